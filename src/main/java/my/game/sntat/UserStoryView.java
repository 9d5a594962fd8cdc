/*
 * Holds one viewer of a story: referral code, badge, name, image and reactions as strings. The
 * reaction list is stored by reference, and getReactList returns that same list, so a change made
 * through either side shows in both.
 */
package my.game.sntat;

import java.util.List;

/**
 * A viewer of a story with the reactions they left.
 */
public class UserStoryView {
    String codeParrainage;
    String badge;
    String name;
    String image;
    List<String> reactList;

    public UserStoryView(String codeParrainage, String badge, String name, String image, List<String> reactList) {
        this.codeParrainage = codeParrainage;
        this.badge = badge;
        this.name = name;
        this.image = image;
        this.reactList = reactList;
    }

    public String getBadge() {
        return badge;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public List<String> getReactList() {
        return reactList;
    }
}
