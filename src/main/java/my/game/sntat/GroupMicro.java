/*
 * Holds two strings, codeP and isTalk, set by the constructor and replaceable through setters; the
 * getters return exactly what was stored.
 */
package my.game.sntat;

public class GroupMicro {
    String codeP;
    String isTalk;

    public GroupMicro(String codeP, String isTalk) {
        this.codeP = codeP;
        this.isTalk = isTalk;
    }

    public String getCodeP() {
        return codeP;
    }

    public void setCodeP(String codeP) {
        this.codeP = codeP;
    }

    public String getIsTalk() {
        return isTalk;
    }

    public void setIsTalk(String isTalk) {
        this.isTalk = isTalk;
    }
}
