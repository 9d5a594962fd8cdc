package my.game.sntat.Entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A user who is an admin of a room: one row per room and user.
 */
@Entity(primaryKeys = {"idRoom", "idUser"})
public class AdminRoom {
    // Both keys must be non-null. Adding the same room and user twice violates the composite
    // primary key.
    @NonNull
    String idRoom;
    @NonNull
    String idUser;

    public AdminRoom(@NonNull String idRoom, @NonNull String idUser) {
        this.idRoom = idRoom;
        this.idUser = idUser;
    }

    @NonNull
    public String getIdRoom() {
        return idRoom;
    }

    @NonNull
    public String getIdUser() {
        return idUser;
    }
}
