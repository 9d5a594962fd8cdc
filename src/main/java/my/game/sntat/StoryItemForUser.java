/*
 * Holds one story's fields as the constructors set them, read back only through getters. The
 * nine-argument constructor sets every field but countVue, which then stays at the int default 0;
 * the ten-argument one delegates to it and then sets countVue, so callers that know the view count
 * use that one.
 */
package my.game.sntat;

/**
 * One story; countVue is known only for the user's own stories.
 */
public class StoryItemForUser {
    String id;
    String urlStory;
    String text;
    String type;
    int countVue;
    String frame;
    String color;
    String size;
    String position;
    String createdAt;

    public StoryItemForUser(String id, String urlStory, String text, String type, int countVue, String frame,
                            String color, String size, String position, String createdAt) {
        // Delegating keeps the shared assignments in one place; countVue is set afterwards because
        // the this() call must be the first statement.
        this(id, urlStory, text, type, frame, color, size, position, createdAt);
        this.countVue = countVue;
    }

    public StoryItemForUser(String id, String urlStory, String text, String type, String frame,
                            String color, String size, String position, String createdAt) {
        this.id = id;
        this.urlStory = urlStory;
        this.text = text;
        this.type = type;
        this.frame = frame;
        this.color = color;
        this.size = size;
        this.position = position;
        this.createdAt = createdAt;
    }

    public String getId() {
        return id;
    }

    public String getUrlStory() {
        return urlStory;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public int getCountVue() {
        return countVue;
    }

    public String getFrame() {
        return frame;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public String getPosition() {
        return position;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
