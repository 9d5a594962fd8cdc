/*
 * Room DAO for private conversations. deleteById removes every row whose userCodeParrainage
 * matches, which can be more than one row, because the match is not on a key.
 */
package my.game.sntat.DAO;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import io.reactivex.rxjava3.core.Completable;

import my.game.sntat.Entity.ConversationPrivate;

@Dao
public interface ConversationPrivateDao {

    @Insert
    Completable insert(ConversationPrivate conversationPrivate);

    @Query("DELETE FROM conversationprivate WHERE userCodeParrainage = :userCodeParrainage")
    Completable deleteById(String userCodeParrainage);
}
