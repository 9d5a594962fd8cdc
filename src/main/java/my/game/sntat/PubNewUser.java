package my.game.sntat;

/**
 * Announcement of a user entering a room; id is the user's sponsor code.
 */
public class PubNewUser {
    String id;
    String nameNewUser;
    /**
     * May be null; RoomChattingActivity builds this with optString and a null fallback.
     */
    String badge;

    public PubNewUser(String id, String nameNewUser, String badge) {
        this.id = id;
        this.nameNewUser = nameNewUser;
        this.badge = badge;
    }

    public String getId() {
        return id;
    }

    public String getNameNewUser() {
        return nameNewUser;
    }

    public String getBadge() {
        return badge;
    }
}
