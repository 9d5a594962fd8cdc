/*
 * Holds one reacting user for UserAdapter: the image and badge as Glide loads them, with badge
 * possibly null; the reaction as an int resource id for setImageResource; and the codeParrainage
 * passed on to the profile screen.
 */
package my.game.sntat;

/**
 * A user who reacted; react is the reaction's drawable.
 */
public class UserData {
    String name;
    String image;
    int react;
    String codeParrainage;
    String badge;

    public UserData(String name, String image, int react, String codeParrainage, String badge) {
        this.name = name;
        this.image = image;
        this.react = react;
        this.codeParrainage = codeParrainage;
        this.badge = badge;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getReact() {
        return react;
    }

    public String getCodeParrainage() {
        return codeParrainage;
    }

    public String getBadge() {
        return badge;
    }
}
