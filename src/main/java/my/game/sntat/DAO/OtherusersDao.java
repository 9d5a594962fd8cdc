/*
 * Declares OtherUsers table operations: writes return lazy Completables and reads return LiveData
 * that refresh when the table changes.
 */
package my.game.sntat.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import io.reactivex.rxjava3.core.Completable;

import java.util.List;

import my.game.sntat.Entity.OtherUsers;

@Dao
public interface OtherusersDao {

    @Insert
    Completable insert(OtherUsers otherUsers);

    @Insert
    Completable insertAll(List<OtherUsers> otherUsers);

    @Delete
    Completable delete(OtherUsers otherUsers);

    @Query("DELETE FROM otherusers")
    Completable deleteAll();

    @Query("DELETE FROM otherusers WHERE codeParrainage =:codeParrainage")
    Completable deleteByCodeParrainage(String codeParrainage);

    @Query("SELECT * FROM OtherUsers")
    LiveData<List<OtherUsers>> getAll();

    /**
     * Runs the same query as getAll, so both yield identical lists.
     */
    @Query("SELECT * FROM OtherUsers")
    LiveData<List<OtherUsers>> getAllLive();

    /**
     * Parameters bind by name, so their order can differ from the SQL; a name matching no row
     * updates nothing.
     */
    @Query("UPDATE otherusers SET followers = :followers WHERE nameVip =:name")
    Completable updateUser(String name, String followers);
}
