/*
 * Declares the message table operations: writes return lazy Completables that run only when
 * subscribed, and the full-table read returns LiveData.
 */
package my.game.sntat.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.rxjava3.core.Completable;

import java.util.List;

import my.game.sntat.Entity.MessageRm;

@Dao
public interface MessageRoomDao {

    /**
     * With ABORT, a row that breaks a constraint fails the insert instead of replacing the stored
     * one.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    Completable insert(MessageRm messageRm);


    @Update(onConflict = OnConflictStrategy.ABORT)
    Completable update(MessageRm messageRm);


    /**
     * A null room id binds as SQL NULL, which idRoom= never matches, so nothing is deleted.
     */
    @Query("DELETE FROM messagerm WHERE idRoom=:idRoom")
    Completable deleteByIdRoom(String idRoom);

    @Query("DELETE FROM messagerm WHERE idMessage=:id")
    Completable deleteByIdMsg(String id);





    @Query("DELETE FROM messagerm")
    Completable deleteAll();

    @Query("SELECT * FROM MessageRm")
    LiveData<List<MessageRm>> getAll();
}
