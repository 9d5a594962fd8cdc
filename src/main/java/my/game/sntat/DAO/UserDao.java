/*
 * Declares the user table's operations: insert, update and delete-all return RxJava Completables
 * that run only when subscribed, while getAll returns LiveData that re-emits the list when the
 * table changes.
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

import my.game.sntat.Entity.User;

@Dao
public interface UserDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    Completable insert(User users);


    @Update
    Completable update(User users);

    @Query("DELETE FROM user")
    Completable deleteAll();

    @Query("SELECT * FROM user")
    LiveData<List<User>> getAll();
}
