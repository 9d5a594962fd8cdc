package my.game.sntat;

/**
 * A user present in a room; role "a" marks the owner, "b" an admin, "c" a member.
 */
public class UserConnected {
    String id;
    String image;
    String role;

    public UserConnected(String id, String image, String role) {
        this.id = id;
        this.image = image;
        this.role = role;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the one-letter code, so callers compare it with "a", "b" or "c".
     */
    public String getRole() {
        return role;
    }
}
