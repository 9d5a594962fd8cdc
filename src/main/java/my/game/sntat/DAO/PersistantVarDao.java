/*
 * Room DAO that clears the persistantvar table when its Completable is subscribed.
 */
package my.game.sntat.DAO;

import androidx.room.Dao;
import androidx.room.Query;

import io.reactivex.rxjava3.core.Completable;

@Dao
public interface PersistantVarDao {

    @Query("DELETE FROM persistantvar")
    Completable deleteAll();
}
