/*
 * Read-only Room DAO whose LiveData emits all currency rows again after each table change.
 */
package my.game.sntat.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

import my.game.sntat.Entity.Currency;

@Dao
public interface CurrencyDao {

    @Query("SELECT * FROM currency")
    LiveData<List<Currency>> getAll();
}
