/*
 * Holds a page number and whether that page is the current one, as a plain mutable value with
 * getters and setters and no checks on either field.
 */
package my.game.sntat;

public class PagePosition {
    int positionNumber;

    public PagePosition(int positionNumber, boolean isCurrent) {
        this.positionNumber = positionNumber;
        this.isCurrent = isCurrent;
    }

    public int getPositionNumber() {
        return positionNumber;
    }

    public void setPositionNumber(int positionNumber) {
        this.positionNumber = positionNumber;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    boolean isCurrent;
}
