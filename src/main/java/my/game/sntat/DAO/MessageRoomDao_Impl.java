/*
 * Implements the message DAO against a Room database. The constructor builds one insert adapter,
 * one update adapter and three reusable delete statements, all bound to the same database. Each
 * write method wraps its work in a Completable that, once subscribed, binds values, runs the SQL
 * inside a transaction and commits only if nothing threw. getAll instead returns LiveData that
 * re-runs a SELECT whenever the MessageRm table changes and maps every row into a fresh MessageRm.
 * All thirteen columns are written and read as nullable text, with null stored as SQL NULL.
 */
package my.game.sntat.DAO;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import my.game.sntat.Entity.MessageRm;

/**
 * Keeps one long-lived adapter or statement per write operation, so each call reuses a compiled
 * SQL statement instead of preparing it again; every one of them is tied to the RoomDatabase given
 * to the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageRoomDao_Impl implements MessageRoomDao {
  // Database that owns every transaction, statement and invalidation notification used below.
  private final RoomDatabase __db;

  // Binds the INSERT OR ABORT statement; a constraint violation makes the statement fail and the
  // Completable emit an error rather than overwriting the row.
  private final EntityInsertionAdapter<MessageRm> __insertionAdapterOfMessageRm;

  // Binds the UPDATE that rewrites every column of the row whose idMessage matches the entity's.
  private final EntityDeletionOrUpdateAdapter<MessageRm> __updateAdapterOfMessageRm;

  // The three shared statements are acquired before each delete and released afterwards, so one
  // compiled statement is reused across calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByIdRoom;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByIdMsg;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MessageRoomDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageRm = new EntityInsertionAdapter<MessageRm>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the placeholder numbers used in bind, body being 1 and
        // badgeSender 13, so adding or moving a column means renumbering the binds to match.
        return "INSERT OR ABORT INTO `MessageRm` (`body`,`sender`,`idRoom`,`idMessage`,`msgTime`,`nameSender`,`urlSender`,`color`,`bodyToReply`,`nameUserToReply`,`giftImage`,`giftNumber`,`badgeSender`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageRm value) {
        // Each field is null-checked because bindString does not take null; a null getter result
        // is stored as SQL NULL.
        if (value.getBody() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBody());
        }
        if (value.getSender() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSender());
        }
        if (value.getIdRoom() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdRoom());
        }
        if (value.getIdMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIdMessage());
        }
        if (value.getMsgTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMsgTime());
        }
        if (value.getNameSender() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNameSender());
        }
        if (value.getUrlSender() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUrlSender());
        }
        if (value.getColor() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getColor());
        }
        if (value.getBodyToReply() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBodyToReply());
        }
        if (value.getNameUserToReply() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNameUserToReply());
        }
        if (value.getGiftImage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGiftImage());
        }
        if (value.getGiftNumber() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getGiftNumber());
        }
        if (value.getBadgeSender() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBadgeSender());
        }
      }
    };
    this.__updateAdapterOfMessageRm = new EntityDeletionOrUpdateAdapter<MessageRm>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 13 set the new values in insert order and placeholder 14 selects the
        // row; idMessage is among the set columns too, so the row is found by the entity's
        // idMessage and that value is rewritten unchanged.
        return "UPDATE OR ABORT `MessageRm` SET `body` = ?,`sender` = ?,`idRoom` = ?,`idMessage` = ?,`msgTime` = ?,`nameSender` = ?,`urlSender` = ?,`color` = ?,`bodyToReply` = ?,`nameUserToReply` = ?,`giftImage` = ?,`giftNumber` = ?,`badgeSender` = ? WHERE `idMessage` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageRm value) {
        if (value.getBody() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBody());
        }
        if (value.getSender() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSender());
        }
        if (value.getIdRoom() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdRoom());
        }
        if (value.getIdMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIdMessage());
        }
        if (value.getMsgTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMsgTime());
        }
        if (value.getNameSender() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNameSender());
        }
        if (value.getUrlSender() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUrlSender());
        }
        if (value.getColor() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getColor());
        }
        if (value.getBodyToReply() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBodyToReply());
        }
        if (value.getNameUserToReply() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNameUserToReply());
        }
        if (value.getGiftImage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGiftImage());
        }
        if (value.getGiftNumber() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getGiftNumber());
        }
        if (value.getBadgeSender() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBadgeSender());
        }
        // Binds the WHERE value; with a null idMessage the test idMessage = NULL is never true, so
        // nothing is updated and no error is raised.
        if (value.getIdMessage() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getIdMessage());
        }
      }
    };
    this.__preparedStmtOfDeleteByIdRoom = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM messagerm WHERE idRoom=?";
      }
    };
    this.__preparedStmtOfDeleteByIdMsg = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM messagerm WHERE idMessage=?";
      }
    };
    // No WHERE clause, so every message row in every room is removed.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM messagerm";
      }
    };
  }

  // Nothing is written until subscription, and each new subscription inserts the same entity
  // again, so a repeated subscription can fail under the abort rule.
  @Override
  public Completable insert(final MessageRm messageRm) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction makes the write atomic: if insert throws, setTransactionSuccessful is
        // skipped, endTransaction rolls back, and the exception reaches the subscriber as an
        // error.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMessageRm.insert(messageRm);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable update(final MessageRm messageRm) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle runs the UPDATE and returns the affected-row count, which is discarded here, so
          // an entity with no matching row still completes normally.
          __updateAdapterOfMessageRm.handle(messageRm);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteByIdRoom(final String idRoom) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is acquired and bound before the transaction starts; release sits
        // in finally so it is returned even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdRoom.acquire();
        // Binding NULL makes idRoom=NULL, which SQL never treats as true, so a null id deletes
        // nothing rather than clearing rows that have no room.
        if (idRoom == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, idRoom);
        }
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows removed; zero matches is not an error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByIdRoom.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteByIdMsg(final String id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Same acquire, bind, transaction and release sequence as deleteByIdRoom, keyed on
        // idMessage; a null id again removes nothing.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdMsg.acquire();
        if (id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, id);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByIdMsg.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Nothing to bind; the whole table is cleared in one transaction, so a failure leaves
        // every row in place.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  // The LiveData runs the query only while observed, off the main thread, and re-runs it each time
  // the invalidation tracker reports a write to MessageRm, including the inserts, updates and
  // deletes above.
  @Override
  public LiveData<List<MessageRm>> getAll() {
    final String _sql = "SELECT * FROM MessageRm";
    // Zero arguments; the query object is acquired once per getAll call and reused for every
    // re-run until the callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // SQLite treats messagerm and MessageRm as one table, so the lowercase delete statements also
    // trigger this observer; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"MessageRm"}, false, new Callable<List<MessageRm>>() {
      @Override
      public List<MessageRm> call() throws Exception {
        // The cursor is used without being copied; with no ORDER BY in the SQL, row order is not
        // guaranteed and callers should not rely on it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are resolved by name once per run, so physical column order does not matter,
          // and a missing column throws instead of reading the wrong data.
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfIdRoom = CursorUtil.getColumnIndexOrThrow(_cursor, "idRoom");
          final int _cursorIndexOfIdMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "idMessage");
          final int _cursorIndexOfMsgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "msgTime");
          final int _cursorIndexOfNameSender = CursorUtil.getColumnIndexOrThrow(_cursor, "nameSender");
          final int _cursorIndexOfUrlSender = CursorUtil.getColumnIndexOrThrow(_cursor, "urlSender");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfBodyToReply = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyToReply");
          final int _cursorIndexOfNameUserToReply = CursorUtil.getColumnIndexOrThrow(_cursor, "nameUserToReply");
          final int _cursorIndexOfGiftImage = CursorUtil.getColumnIndexOrThrow(_cursor, "giftImage");
          final int _cursorIndexOfGiftNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "giftNumber");
          final int _cursorIndexOfBadgeSender = CursorUtil.getColumnIndexOrThrow(_cursor, "badgeSender");
          // Pre-sized to the row count; an empty table yields an empty list, never null.
          final List<MessageRm> _result = new ArrayList<MessageRm>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageRm _item;
            // Each row becomes a new MessageRm built with the no-argument constructor and filled
            // through setters, so the entity has to keep both.
            _item = new MessageRm();
            final String _tmpBody;
            // isNull is checked first so a NULL column becomes a null field explicitly instead of
            // depending on what getString returns for NULL.
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            _item.setBody(_tmpBody);
            final String _tmpSender;
            if (_cursor.isNull(_cursorIndexOfSender)) {
              _tmpSender = null;
            } else {
              _tmpSender = _cursor.getString(_cursorIndexOfSender);
            }
            _item.setSender(_tmpSender);
            final String _tmpIdRoom;
            if (_cursor.isNull(_cursorIndexOfIdRoom)) {
              _tmpIdRoom = null;
            } else {
              _tmpIdRoom = _cursor.getString(_cursorIndexOfIdRoom);
            }
            _item.setIdRoom(_tmpIdRoom);
            final String _tmpIdMessage;
            if (_cursor.isNull(_cursorIndexOfIdMessage)) {
              _tmpIdMessage = null;
            } else {
              _tmpIdMessage = _cursor.getString(_cursorIndexOfIdMessage);
            }
            _item.setIdMessage(_tmpIdMessage);
            final String _tmpMsgTime;
            if (_cursor.isNull(_cursorIndexOfMsgTime)) {
              _tmpMsgTime = null;
            } else {
              _tmpMsgTime = _cursor.getString(_cursorIndexOfMsgTime);
            }
            _item.setMsgTime(_tmpMsgTime);
            final String _tmpNameSender;
            if (_cursor.isNull(_cursorIndexOfNameSender)) {
              _tmpNameSender = null;
            } else {
              _tmpNameSender = _cursor.getString(_cursorIndexOfNameSender);
            }
            _item.setNameSender(_tmpNameSender);
            final String _tmpUrlSender;
            if (_cursor.isNull(_cursorIndexOfUrlSender)) {
              _tmpUrlSender = null;
            } else {
              _tmpUrlSender = _cursor.getString(_cursorIndexOfUrlSender);
            }
            _item.setUrlSender(_tmpUrlSender);
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            _item.setColor(_tmpColor);
            final String _tmpBodyToReply;
            if (_cursor.isNull(_cursorIndexOfBodyToReply)) {
              _tmpBodyToReply = null;
            } else {
              _tmpBodyToReply = _cursor.getString(_cursorIndexOfBodyToReply);
            }
            _item.setBodyToReply(_tmpBodyToReply);
            final String _tmpNameUserToReply;
            if (_cursor.isNull(_cursorIndexOfNameUserToReply)) {
              _tmpNameUserToReply = null;
            } else {
              _tmpNameUserToReply = _cursor.getString(_cursorIndexOfNameUserToReply);
            }
            _item.setNameUserToReply(_tmpNameUserToReply);
            final String _tmpGiftImage;
            if (_cursor.isNull(_cursorIndexOfGiftImage)) {
              _tmpGiftImage = null;
            } else {
              _tmpGiftImage = _cursor.getString(_cursorIndexOfGiftImage);
            }
            _item.setGiftImage(_tmpGiftImage);
            final String _tmpGiftNumber;
            if (_cursor.isNull(_cursorIndexOfGiftNumber)) {
              _tmpGiftNumber = null;
            } else {
              _tmpGiftNumber = _cursor.getString(_cursorIndexOfGiftNumber);
            }
            _item.setGiftNumber(_tmpGiftNumber);
            final String _tmpBadgeSender;
            if (_cursor.isNull(_cursorIndexOfBadgeSender)) {
              _tmpBadgeSender = null;
            } else {
              _tmpBadgeSender = _cursor.getString(_cursorIndexOfBadgeSender);
            }
            _item.setBadgeSender(_tmpBadgeSender);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor whether mapping succeeds or throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The reusable query goes back to Room's pool only when this callable is
        // garbage-collected, because the LiveData may re-run it at any time before then.
        _statement.release();
      }
    });
  }

  // Empty because every column maps directly to String and needs no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
