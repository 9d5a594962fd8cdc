/*
 * Room entity holding one story in a single flat row. It repeats the owner fields that Story also
 * carries (codeParrinage, image, badge, createdAt, name) alongside the single story's own display
 * fields: url, text, type, frame, colour, size and position. There are no setters, so rows are
 * changed only through DAO queries.
 */
package my.game.sntat.Entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A story the user has opened, kept with what is needed to show it again, and the reactions
 * (a JSON array as text) that the user gave it.
 */
@Entity
public class StorySeen {
    /**
     * Primary key. Adding the same id twice fails StorySeenDao.add, and loadStoryById finds at
     * most one row.
     */
    @PrimaryKey
    @NonNull
    String id;
    String codeParrinage;
    String image;
    String badge;
    String createdAt;
    String name;
    String urlStory;
    String text;
    String type;
    int countVue;
    String frame;
    String color;
    /**
     * Stored by Room as an integer column, 0 or 1.
     */
    boolean seen;
    /**
     * The only column that StorySeenDao.updateReact rewrites in place; the other fields change
     * only by deleting and adding the row again.
     */
    String react;
    String size;
    String position;

    /**
     * Each parameter name matches a field, which lets Room build rows through this constructor;
     * there is no no-argument constructor.
     */
    public StorySeen(@NonNull String id, String codeParrinage, String image, String badge, String createdAt, String name, String urlStory, String text, String type, int countVue, String frame, String color, boolean seen, String react, String size, String position) {
        this.id = id;
        this.codeParrinage = codeParrinage;
        this.image = image;
        this.badge = badge;
        this.createdAt = createdAt;
        this.name = name;
        this.urlStory = urlStory;
        this.text = text;
        this.type = type;
        this.countVue = countVue;
        this.frame = frame;
        this.color = color;
        this.seen = seen;
        this.react = react;
        this.size = size;
        this.position = position;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getCodeParrinage() {
        return codeParrinage;
    }

    public String getImage() {
        return image;
    }

    public String getBadge() {
        return badge;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getName() {
        return name;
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

    public boolean isSeen() {
        return seen;
    }

    public String getReact() {
        return react;
    }

    public String getSize() {
        return size;
    }

    public String getPosition() {
        return position;
    }
}
