/*
 * One colour choice. Only codeColor and the selected flag can be read, and selected is the only
 * field with a setter.
 */
package my.game.sntat;

public class ItemColorData {
    String id;
    String colorName;
    String codeColor;
    boolean selected;

    public ItemColorData(String id, String colorName, String codeColor, boolean selected) {
        this.id = id;
        this.colorName = colorName;
        this.codeColor = codeColor;
        this.selected = selected;
    }

    public String getCodeColor() {
        return codeColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
