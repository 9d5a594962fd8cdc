/*
 * Read-only Room DAO whose LiveData emits all favorie rows again after each table change.
 */
package my.game.sntat.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import my.game.sntat.Entity.Favorie;

@Dao
public interface FavorieDao {

    @Query("SELECT * FROM favorie")
    LiveData<List<Favorie>> getAll();
}
