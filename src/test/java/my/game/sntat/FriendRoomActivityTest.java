/*
 * Checks the friends screen: friendships set up in the backend are paged ten at a time, and a row
 * can start a private chat or remove the friend. A code can also be searched among friends or
 * among all users. Each test signs in a user, makes other users through FeedTest.user and
 * befriends some of them in the backend. It opens the screen from the conversations list and reads
 * names from the laid-out rows once the lists have loaded.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import my.game.sntat.server.Backend;
import my.game.sntat.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The friends list. */
@RunWith(RobolectricTestRunner.class)
public class FriendRoomActivityTest {

    private Backend backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Ali", "secret1");
    }

    /**
     * A user who is not a friend still exists in the backend, so a search over all users can find
     * them.
     */
    private State.User user(String name, boolean friend) {
        State.User user = FeedTest.user(backend, name);
        if (friend) {
            backend.state().social.befriend(me.codeparrainage, user.codeparrainage);
        }
        return user;
    }

    /** The friends screen as the conversations list opens it. */
    private FriendRoomActivity open() {
        ListChatFriendActivity list = Robolectric.buildActivity(ListChatFriendActivity.class).setup().get();
        list.findViewById(R.id.goToListFriend).performClick();
        Intent friends = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(FriendRoomActivity.class, friends).setup().get();
    }

    /**
     * findViewHolderForAdapterPosition returns null when that position is not laid out yet, and
     * this then throws, so callers wait for the rows first.
     */
    private static String name(RecyclerView rows, int position) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.nameU)).getText().toString();
    }

    @Test
    public void friendsArePagedAndOneOpensAChatOrIsRemoved() throws Exception {
        State.User last = null;
        // Twelve friends make a first page of 10 starting at F1, the oldest, and a second page of
        // F11 and F12; last ends up as F12.
        for (int i = 1; i <= 12; i++) {
            last = user("F" + i, true);
        }
        FriendRoomActivity friends = open();
        RecyclerView rows = friends.findViewById(R.id.friendListRecycle);
        TextView pages = friends.findViewById(R.id.numberCurrentPageTV);
        View next = friends.findViewById(R.id.nextPage);
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 10 && rows.getChildCount() > 0, 10_000));
        // 12 friends at 10 per page make 2 pages, the value the label shows.
        assertEquals("2", pages.getText().toString());
        assertEquals("F1", name(rows, 0));
        assertTrue(next.isEnabled());
        assertFalse(friends.findViewById(R.id.prevPage).isEnabled());

        next.performClick();
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2, 10_000));
        assertEquals("F12", name(rows, 1));
        // The seek bar follows the current page, now the second, and next is disabled on that last
        // page.
        assertEquals(2, ((SeekBar) friends.findViewById(R.id.seekbar_one)).getProgress());
        assertFalse(next.isEnabled());
        assertTrue(friends.findViewById(R.id.prevPage).isEnabled());

        // Row 1 of the second page is F12, so the chat intent must carry F12's code as
        // visited_user_id.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iconToSendMsg).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChattingPrivateActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(last.codeparrainage, chat.getStringExtra("visited_user_id"));

        // Removal asks for confirmation in a dialog; confirming removes the friendship and
        // finishes the screen, leaving 11 of the 12.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iconToDeleteFriend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmDeletefr).performClick();
        assertTrue(TestBackend.waitFor(friends::isFinishing, 10_000));
        assertEquals("تم حذف الصداقة", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.state().social.friends(me.codeparrainage, last.codeparrainage));
        assertEquals(11, backend.state().social.friendsOf(me.codeparrainage).size());
    }

    @Test
    public void aCodeIsSoughtAmongFriendsOrAmongAllUsers() throws Exception {
        State.User friend = user("Sara", true);
        State.User stranger = user("Omar", false);
        FriendRoomActivity friends = open();
        RecyclerView rows = friends.findViewById(R.id.friendListRecycle);
        RecyclerView found = friends.findViewById(R.id.searchFriendListRV);
        EditText code = friends.findViewById(R.id.searchinlistfriend);
        // The option is found by its visible label in the window rather than by id.
        View amongFriends = TestBackend.withText(friends.getWindow().getDecorView(), "البحث بين الأصدقاء");
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 1, 10_000));

        // The first tap limits the search to friends; the second tap, further down, lifts that
        // limit, so the last search runs over all users.
        TestBackend.tap(amongFriends);
        // Omar is not a friend, so the friends-only search shows a toast and empties the friends
        // list.
        code.setText(stranger.codeparrainage);
        friends.findViewById(R.id.searchClickFR).performClick();
        assertTrue(TestBackend.waitFor(() -> "لا يوجد مستخدم بهذا الرمز".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertEquals(0, rows.getAdapter().getItemCount());

        code.setText(friend.codeparrainage);
        friends.findViewById(R.id.searchClickFR).performClick();
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1, 10_000));
        assertEquals("Sara", name(rows, 0));

        TestBackend.tap(amongFriends);
        code.setText(stranger.codeparrainage);
        friends.findViewById(R.id.searchClickFR).performClick();
        // Results among all users go to the separate search list, and the friends list is hidden
        // meanwhile.
        assertTrue(TestBackend.waitFor(() -> found.isShown() && found.getChildCount() == 1, 10_000));
        assertEquals("Omar", name(found, 0));
        assertEquals(View.GONE, rows.getVisibility());
    }
}
