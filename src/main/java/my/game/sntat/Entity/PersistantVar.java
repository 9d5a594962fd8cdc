package my.game.sntat.Entity;

/**
 * Holds a single persisted flag that records whether the user is currently in a room.
 */
public class PersistantVar {
    public int id;

    boolean userInRoom;

    public boolean isUserInRoom() {
        return userInRoom;
    }

    public void setUserInRoom(boolean userInRoom) {
        this.userInRoom = userInRoom;
    }

    public PersistantVar(boolean userInRoom) {
        this.userInRoom = userInRoom;
    }
}
