/*
 * Room DAO that declares no methods, so it offers no queries.
 */
package my.game.sntat.DAO;

import androidx.room.Dao;

@Dao
public interface DateConditionDao {
}
