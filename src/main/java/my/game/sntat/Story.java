/*
 * Groups one user's story items under that user's profile fields. listStory is the only field that
 * can be replaced after construction, through setListStory. The list is stored as the caller
 * passed it, not copied, so changes to it show through getListStory. id has no getter.
 */
package my.game.sntat;

import java.util.List;

/**
 * One user's stories; seen marks a row rebuilt from stories this device already viewed.
 */
public class Story {
    String id;
    String codeParrinage;
    String image;
    String badge;
    String createdAt;
    List<StoryItemForUser> listStory;
    String name;
    boolean seen;

    public Story(String id, String codeParrinage, String image, String badge, String createdAt,
                 List<StoryItemForUser> listStory, String name, boolean seen) {
        this.id = id;
        this.codeParrinage = codeParrinage;
        this.image = image;
        this.badge = badge;
        this.createdAt = createdAt;
        this.listStory = listStory;
        this.name = name;
        this.seen = seen;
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

    public List<StoryItemForUser> getListStory() {
        return listStory;
    }

    public void setListStory(List<StoryItemForUser> listStory) {
        this.listStory = listStory;
    }

    public String getName() {
        return name;
    }

    public boolean isSeen() {
        return seen;
    }
}
