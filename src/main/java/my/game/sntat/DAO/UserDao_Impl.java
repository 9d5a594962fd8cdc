/*
 * Implements the user DAO on a Room database. Two entity adapters and one shared delete statement
 * are built once in the constructor and reused by later calls. Each write method wraps its work in
 * a Completable that, on subscription, opens a transaction, runs its statement, marks success and
 * ends the transaction in finally. If the work throws, the transaction is rolled back and the
 * exception becomes the Completable's error. getAll instead registers a query with the
 * invalidation tracker and maps each cursor row into a User, rerunning while observed whenever the
 * user table changes.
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

import my.game.sntat.Entity.User;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  // Database shared by the adapters and queries here; it also supplies the transactions and the
  // invalidation tracker used below.
  private final RoomDatabase __db;

  // Compiles the insert SQL and binds one User per call; insert reuses it.
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  // Compiles the update SQL keyed on id; update reuses it through handle.
  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  // Holds one compiled DELETE statement that deleteAll acquires and releases on each run, so it
  // can be reused instead of recompiled.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Columns are listed in the order bind fills them: placeholder n takes the nth column.
        // nullif(?, 0) turns an id of 0 into NULL, which lets SQLite choose the key when id is an
        // integer primary key. Any other id is inserted as given, and a row that breaks a
        // constraint aborts the statement with an error.
        return "INSERT OR ABORT INTO `User` (`id`,`userToken`,`userId`,`userMontant`,`userDateLogin`,`userNom`,`userMobile`,`userCodeParrainage`,`userStateCount`,`userConfirmCondition`,`userImage`,`userEmail`,`userIdFacebook`,`userMontantPoint`,`userBadge`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Position 1 is the raw id; the nullif in the SQL handles the zero case.
        stmt.bindLong(1, value.id);
        // Every text column below follows one pattern: a null getter result is bound explicitly as
        // SQL NULL instead of being passed to bindString.
        if (value.getUserToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserToken());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        if (value.getUserMontant() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserMontant());
        }
        if (value.getUserDateLogin() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserDateLogin());
        }
        if (value.getUserNom() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserNom());
        }
        if (value.getUserMobile() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserMobile());
        }
        if (value.getUserCodeParrainage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserCodeParrainage());
        }
        if (value.getUserStateCount() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserStateCount());
        }
        if (value.getUserConfirmCondition() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUserConfirmCondition());
        }
        if (value.getUserImage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserImage());
        }
        if (value.getUserEmail() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUserEmail());
        }
        if (value.getUserIdFacebook() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUserIdFacebook());
        }
        if (value.getUserMontantPoint() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUserMontantPoint());
        }
        if (value.getUserBadge() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUserBadge());
        }
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Sixteen placeholders: 1 to 15 set every column, including id, and 16 selects the row by
        // id. Both come from the same field, so an update never moves a row to a new id. If no row
        // has that id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `User` SET `id` = ?,`userToken` = ?,`userId` = ?,`userMontant` = ?,`userDateLogin` = ?,`userNom` = ?,`userMobile` = ?,`userCodeParrainage` = ?,`userStateCount` = ?,`userConfirmCondition` = ?,`userImage` = ?,`userEmail` = ?,`userIdFacebook` = ?,`userMontantPoint` = ?,`userBadge` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // The SET value for id; it must match the WHERE value bound at 16.
        stmt.bindLong(1, value.id);
        if (value.getUserToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserToken());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        if (value.getUserMontant() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserMontant());
        }
        if (value.getUserDateLogin() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserDateLogin());
        }
        if (value.getUserNom() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserNom());
        }
        if (value.getUserMobile() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserMobile());
        }
        if (value.getUserCodeParrainage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserCodeParrainage());
        }
        if (value.getUserStateCount() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserStateCount());
        }
        if (value.getUserConfirmCondition() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUserConfirmCondition());
        }
        if (value.getUserImage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserImage());
        }
        if (value.getUserEmail() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUserEmail());
        }
        if (value.getUserIdFacebook() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUserIdFacebook());
        }
        if (value.getUserMontantPoint() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUserMontantPoint());
        }
        if (value.getUserBadge() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUserBadge());
        }
        // Binds the WHERE id. It must stay at index 16 because the SET list takes 1 to 15.
        stmt.bindLong(16, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes no arguments, so the statement can be acquired and run with no binding step.
        String _query = "DELETE FROM user";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final User users) {
    // fromCallable defers the work: nothing touches the database until subscription, and each new
    // subscription runs the insert again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction makes the insert all-or-nothing. If insert throws,
        // setTransactionSuccessful is skipped, endTransaction rolls back, and the exception
        // reaches the subscriber.
        __db.beginTransaction();
        try {
          __insertionAdapterOfUser.insert(users);
          __db.setTransactionSuccessful();
          // A Void callable must return null; Completable only cares whether the call completes or
          // throws.
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable update(final User users) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Same transaction pattern as insert: an exception skips the success mark and is reported
        // as the Completable's error.
        __db.beginTransaction();
        try {
          // handle runs the UPDATE for this one User; the changed-row count it yields is not used
          // here.
          __updateAdapterOfUser.handle(users);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Acquired before the transaction and released in finally after it ends, so the compiled
        // statement goes back to the shared holder even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Removes all rows; on an empty table it affects zero rows and still completes normally.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Release follows endTransaction so the statement is not handed back while the
          // transaction is still open.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public LiveData<List<User>> getAll() {
    final String _sql = "SELECT * FROM user";
    // The statement has zero bind arguments because the SQL has no placeholders. It is held for
    // the LiveData's lifetime and released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells the invalidation tracker which table to watch. When user changes
    // while the LiveData has active observers, the callable runs again and emits a fresh list.
    // false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user"}, false, new Callable<List<User>>() {
      @Override
      public List<User> call() throws Exception {
        // The cursor is read fully and then closed in finally, including when mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by column name once per run, so the row loop does not depend on
          // the column order of SELECT *. A missing column throws here, before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserToken = CursorUtil.getColumnIndexOrThrow(_cursor, "userToken");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUserMontant = CursorUtil.getColumnIndexOrThrow(_cursor, "userMontant");
          final int _cursorIndexOfUserDateLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "userDateLogin");
          final int _cursorIndexOfUserNom = CursorUtil.getColumnIndexOrThrow(_cursor, "userNom");
          final int _cursorIndexOfUserMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "userMobile");
          final int _cursorIndexOfUserCodeParrainage = CursorUtil.getColumnIndexOrThrow(_cursor, "userCodeParrainage");
          final int _cursorIndexOfUserStateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "userStateCount");
          final int _cursorIndexOfUserConfirmCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "userConfirmCondition");
          final int _cursorIndexOfUserImage = CursorUtil.getColumnIndexOrThrow(_cursor, "userImage");
          final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userEmail");
          final int _cursorIndexOfUserIdFacebook = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdFacebook");
          final int _cursorIndexOfUserMontantPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "userMontantPoint");
          final int _cursorIndexOfUserBadge = CursorUtil.getColumnIndexOrThrow(_cursor, "userBadge");
          // Presized to the row count. An empty table gives an empty list, never null.
          final List<User> _result = new ArrayList<User>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final User _item;
            _item = new User();
            // id is copied directly. Each later column is checked with isNull first, so a NULL
            // column always becomes a null field rather than depending on what getString returns.
            _item.id = _cursor.getInt(_cursorIndexOfId);
            final String _tmpUserToken;
            if (_cursor.isNull(_cursorIndexOfUserToken)) {
              _tmpUserToken = null;
            } else {
              _tmpUserToken = _cursor.getString(_cursorIndexOfUserToken);
            }
            _item.setUserToken(_tmpUserToken);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final String _tmpUserMontant;
            if (_cursor.isNull(_cursorIndexOfUserMontant)) {
              _tmpUserMontant = null;
            } else {
              _tmpUserMontant = _cursor.getString(_cursorIndexOfUserMontant);
            }
            _item.setUserMontant(_tmpUserMontant);
            final String _tmpUserDateLogin;
            if (_cursor.isNull(_cursorIndexOfUserDateLogin)) {
              _tmpUserDateLogin = null;
            } else {
              _tmpUserDateLogin = _cursor.getString(_cursorIndexOfUserDateLogin);
            }
            _item.setUserDateLogin(_tmpUserDateLogin);
            final String _tmpUserNom;
            if (_cursor.isNull(_cursorIndexOfUserNom)) {
              _tmpUserNom = null;
            } else {
              _tmpUserNom = _cursor.getString(_cursorIndexOfUserNom);
            }
            _item.setUserNom(_tmpUserNom);
            final String _tmpUserMobile;
            if (_cursor.isNull(_cursorIndexOfUserMobile)) {
              _tmpUserMobile = null;
            } else {
              _tmpUserMobile = _cursor.getString(_cursorIndexOfUserMobile);
            }
            _item.setUserMobile(_tmpUserMobile);
            final String _tmpUserCodeParrainage;
            if (_cursor.isNull(_cursorIndexOfUserCodeParrainage)) {
              _tmpUserCodeParrainage = null;
            } else {
              _tmpUserCodeParrainage = _cursor.getString(_cursorIndexOfUserCodeParrainage);
            }
            _item.setUserCodeParrainage(_tmpUserCodeParrainage);
            final String _tmpUserStateCount;
            if (_cursor.isNull(_cursorIndexOfUserStateCount)) {
              _tmpUserStateCount = null;
            } else {
              _tmpUserStateCount = _cursor.getString(_cursorIndexOfUserStateCount);
            }
            _item.setUserStateCount(_tmpUserStateCount);
            final String _tmpUserConfirmCondition;
            if (_cursor.isNull(_cursorIndexOfUserConfirmCondition)) {
              _tmpUserConfirmCondition = null;
            } else {
              _tmpUserConfirmCondition = _cursor.getString(_cursorIndexOfUserConfirmCondition);
            }
            _item.setUserConfirmCondition(_tmpUserConfirmCondition);
            final String _tmpUserImage;
            if (_cursor.isNull(_cursorIndexOfUserImage)) {
              _tmpUserImage = null;
            } else {
              _tmpUserImage = _cursor.getString(_cursorIndexOfUserImage);
            }
            _item.setUserImage(_tmpUserImage);
            final String _tmpUserEmail;
            if (_cursor.isNull(_cursorIndexOfUserEmail)) {
              _tmpUserEmail = null;
            } else {
              _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
            }
            _item.setUserEmail(_tmpUserEmail);
            final String _tmpUserIdFacebook;
            if (_cursor.isNull(_cursorIndexOfUserIdFacebook)) {
              _tmpUserIdFacebook = null;
            } else {
              _tmpUserIdFacebook = _cursor.getString(_cursorIndexOfUserIdFacebook);
            }
            _item.setUserIdFacebook(_tmpUserIdFacebook);
            final String _tmpUserMontantPoint;
            if (_cursor.isNull(_cursorIndexOfUserMontantPoint)) {
              _tmpUserMontantPoint = null;
            } else {
              _tmpUserMontantPoint = _cursor.getString(_cursorIndexOfUserMontantPoint);
            }
            _item.setUserMontantPoint(_tmpUserMontantPoint);
            final String _tmpUserBadge;
            if (_cursor.isNull(_cursorIndexOfUserBadge)) {
              _tmpUserBadge = null;
            } else {
              _tmpUserBadge = _cursor.getString(_cursorIndexOfUserBadge);
            }
            _item.setUserBadge(_tmpUserBadge);
            // Rows are added in cursor order; this query has no ORDER BY, so the order is whatever
            // SQLite returns.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query statement when this callable is garbage-collected. Every rerun
        // reuses the statement, so it cannot be released after a single query.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because every User column maps directly to a String or the numeric id, so no type
    // converters are needed.
    return Collections.emptyList();
  }
}
