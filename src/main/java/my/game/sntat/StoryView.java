/*
 * Holds one story entry for the viewer screen as strings; the constructor fixes every field, and
 * setIsSelected is the only way to change one afterwards.
 */
package my.game.sntat;

/**
 * An own story on the viewers screen; isSelected is "true" for the one listed.
 */
public class StoryView {
    String id;
    String image;
    String isSelected;
    String text;
    String color;
    String typeStory;

    public StoryView(String id, String image, String isSelected, String text, String color, String typeStory) {
        this.id = id;
        this.image = image;
        this.isSelected = isSelected;
        this.text = text;
        this.color = color;
        this.typeStory = typeStory;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    /**
     * isSelected is a String, not a boolean, so callers pass text rather than true or false.
     */
    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public String getTypeStory() {
        return typeStory;
    }
}
