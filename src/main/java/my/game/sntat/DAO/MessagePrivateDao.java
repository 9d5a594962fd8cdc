/*
 * Room DAO for stored private messages. Because idMessage is the primary key, inserting a message
 * whose id is already stored fails the Completable. The query has no ORDER BY, so rows come back
 * in whatever order SQLite returns.
 */
package my.game.sntat.DAO;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import io.reactivex.rxjava3.core.Completable;

import java.util.List;

import my.game.sntat.Entity.MessagePv;

@Dao
public interface MessagePrivateDao {

    @Insert
    Completable insert(MessagePv messagePv);

    @Query("SELECT * FROM messagepv WHERE idConversation = :idConversation")
    LiveData<List<MessagePv>> getAllByIdConv(String idConversation);
}
