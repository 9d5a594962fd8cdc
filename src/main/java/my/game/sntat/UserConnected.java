package my.game.sntat;

/**
 * A user present in a room; role "a" or "b" marks an admin.
 */
public class UserConnected {
    String id;
    String image;
    String role;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getRole() {
        return role;
    }
}
