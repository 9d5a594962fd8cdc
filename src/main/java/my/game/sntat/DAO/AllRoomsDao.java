/*
 * Room DAO for rooms. update and setRoomAdmin match rows by key or idRoom; when nothing matches
 * they change nothing and still complete. isAdmin is stored as a String.
 */
package my.game.sntat.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.rxjava3.core.Completable;

import java.util.List;

import my.game.sntat.Entity.AllRooms;

@Dao
public interface AllRoomsDao {

    @Insert
    Completable insert(AllRooms allRooms);

    @Update
    Completable update(AllRooms allRooms);

    @Query("UPDATE allrooms SET isAdmin = :isAdmin WHERE idRoom = :idRoom")
    Completable setRoomAdmin(String idRoom, String isAdmin);

    @Query("SELECT * FROM allrooms")
    LiveData<List<AllRooms>> getAll();
}
