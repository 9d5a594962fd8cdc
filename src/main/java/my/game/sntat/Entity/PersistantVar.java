package my.game.sntat.Entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Holds a single persisted flag that records whether the user is currently in a room.
 */
@Entity
public class PersistantVar {
    @PrimaryKey(autoGenerate = true)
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
