/*
 * Room DAO for room admins. Each Completable does its work only when subscribed. Adding a (idRoom,
 * idUser) pair that already exists makes add fail with an error, and loadAdminByIdRoom emits again
 * whenever the table changes.
 */
package my.game.sntat.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import io.reactivex.rxjava3.core.Completable;

import java.util.List;

import my.game.sntat.Entity.AdminRoom;

@Dao
public interface AdminRoomDao {

    @Insert
    Completable add(AdminRoom adminRoom);

    @Delete
    Completable delete(AdminRoom adminRoom);

    @Query("DELETE FROM adminroom")
    Completable deleteAll();

    @Query("SELECT * FROM adminroom")
    LiveData<List<AdminRoom>> getAll();

    @Query("SELECT * FROM adminroom WHERE idRoom = :idRoom")
    LiveData<List<AdminRoom>> loadAdminByIdRoom(String idRoom);
}
