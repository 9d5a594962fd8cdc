/*
 * Each test starts from empty tables and writes through a DAO on an io thread, blocking until the
 * write is done. It then reads back by observing the DAO's LiveData through await while idling the
 * main looper. Four rules are pinned: a duplicate message insert fails and keeps the first row;
 * deleting by room spares other rooms; getAll keeps emitting as rows come and go; and an update
 * touches only the matching room.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteConstraintException;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import my.game.sntat.Entity.AdminRoom;
import my.game.sntat.Entity.AllRooms;
import my.game.sntat.Entity.MessageRm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The DAO rules that the app's jobs rest on, through AppDatabase as MyApplication builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private AppDatabase db;

    @Before
    public void setUp() {
        // Every table is cleared before each test, so the row counts asserted below are exact
        // whatever an earlier test wrote.
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Room refuses the main thread, and the test runs on it.
        run(Completable.fromAction(db::clearAllTables));
    }

    private static void run(Completable work) {
        // blockingAwait waits for the work and rethrows its error on the test thread, which is how
        // assertThrows sees the constraint failure.
        work.subscribeOn(Schedulers.io()).blockingAwait();
    }

    /** Observes until an emitted value passes the check, as the app's observers see it. */
    private static <T> T await(LiveData<T> live, Predicate<T> check) {
        List<T> seen = new ArrayList<>();
        Observer<T> observer = seen::add;
        live.observeForever(observer);
        try {
            long end = System.currentTimeMillis() + 10_000;
            while (System.currentTimeMillis() < end) {
                // Idling the main looper delivers the values Room posts from its background query,
                // and only the latest value is checked. Example: getAll emitting an empty list and
                // then one row meets list.size() == 1 on the second value.
                shadowOf(Looper.getMainLooper()).idle();
                if (!seen.isEmpty() && check.test(seen.get(seen.size() - 1))) {
                    return seen.get(seen.size() - 1);
                }
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            live.removeObserver(observer);
        }
        // Reached after 10 s with no match, or after an interrupt whose flag was restored above.
        throw new AssertionError("no matching value, last seen: " + seen);
    }

    private static MessageRm message(String idRoom, String idMessage, String body) {
        // Only the room, id and body vary between test messages; the other fields are fixed.
        return new MessageRm(body, "sender1", idRoom, idMessage, "20240105_134502", "Sami", "");
    }

    @Test
    public void conflictingInsertAbortsAndLeavesTheTableAsItWas() {
        run(db.messageRoomDao().insert(message("room1", "m1", "first")));

        assertThrows(SQLiteConstraintException.class,
                () -> run(db.messageRoomDao().insert(message("room1", "m1", "second"))));

        // list -> true accepts the first emission, which already holds both writes, since run
        // blocked until each was done.
        List<MessageRm> rows = await(db.messageRoomDao().getAll(), list -> true);
        assertEquals(1, rows.size());
        assertEquals("first", rows.get(0).getBody());
    }

    @Test
    public void deleteByIdRoomRemovesOnlyThatRoomsMessages() {
        run(db.messageRoomDao().insert(message("room1", "m1", "a")));
        run(db.messageRoomDao().insert(message("room1", "m2", "b")));
        run(db.messageRoomDao().insert(message("room2", "m3", "c")));

        run(db.messageRoomDao().deleteByIdRoom("room1"));

        List<MessageRm> rows = await(db.messageRoomDao().getAll(), list -> true);
        assertEquals(1, rows.size());
        assertEquals("m3", rows.get(0).getIdMessage());
    }

    @Test
    public void getAllFollowsTheTable() {
        LiveData<List<AdminRoom>> admins = db.adminRoomDao().getAll();
        // Waiting for the empty start state first means the later waits match values produced by
        // the add and the delete.
        await(admins, List::isEmpty);

        run(db.adminRoomDao().add(new AdminRoom("room1", "user1")));
        List<AdminRoom> afterAdd = await(admins, list -> list.size() == 1);
        assertEquals("user1", afterAdd.get(0).getIdUser());

        run(db.adminRoomDao().delete(new AdminRoom("room1", "user1")));
        await(admins, List::isEmpty);
    }

    @Test
    public void updateByIdRoomChangesThatRoomOnly() {
        run(db.allRoomsDao().insert(new AllRooms("Salon", "room1", "", "3", "owner1", "false", "", "false", "false", 20)));
        run(db.allRoomsDao().insert(new AllRooms("Jeux", "room2", "", "5", "owner2", "false", "", "false", "false", 20)));

        // Passes a room1 row with a new name, count, flags and max; room2's name and count are
        // then checked as unchanged.
        run(db.allRoomsDao().update(new AllRooms("Salon VIP", "room1", "", "4", "owner1", "false", "", "true", "true", 50)));

        List<AllRooms> rooms = await(db.allRoomsDao().getAll(), list -> list.size() == 2);
        for (AllRooms room : rooms) {
            if (room.getIdRoom().equals("room1")) {
                assertEquals("Salon VIP", room.getName());
                assertEquals(50, room.getMaxUser());
            } else {
                assertEquals("Jeux", room.getName());
                assertEquals("5", room.getNumberOnline());
            }
        }
    }
}
