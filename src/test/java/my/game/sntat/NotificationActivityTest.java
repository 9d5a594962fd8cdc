/*
 * Tests the notification list reached from the home screen's bell, backed by notifications written
 * straight into the test backend for the signed-in user. The first test fills twelve notifications
 * and checks that the list loads them newest first in pages of ten, shows an icon for each type,
 * and makes no further fetch once everything is loaded. It also checks that opening the list
 * stores the server's diamond and point balances on the device. The second test checks which
 * detail screen each notification type starts and which extras it passes.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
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

/** The notifications list; a notification opens its item. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private Backend backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Ali", "secret1");
    }

    /** The list as the home screen's bell opens it. */
    private notificationActivity open() throws InterruptedException {
        // The list is opened the way a user reaches it: the bell click on the home screen starts
        // it, and that started Intent is used to build the activity.
        AcceuilActivity home = Robolectric.buildActivity(AcceuilActivity.class).setup().get();
        home.findViewById(R.id.notificationIV).performClick();
        return Robolectric.buildActivity(notificationActivity.class, TestBackend.started(notificationActivity.class)).setup().get();
    }

    private static View row(RecyclerView rows, int position) {
        // Looks rows up by adapter position rather than child index, because after scrolling the
        // child order no longer follows the data; the result is null for a position that is not
        // laid out.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void notificationsComePagedNewestFirstWithTheirIconsAndTheBalancesAreRefreshed() throws Exception {
        me.diamondAmount = 40;
        me.pointAmount = 7;
        for (int i = 1; i <= 11; i++) {
            // Eleven reactions are written oldest first and the invitation is written last, so the
            // invitation is the newest of the twelve and must head the list.
            backend.state().notifications.notify(me.codeparrainage, "reactPost", "reaction " + i, "", "p" + i);
        }
        backend.state().notifications.notify(me.codeparrainage, "invitation", "Sara invited you", "", "");
        notificationActivity list = open();
        RecyclerView rows = list.findViewById(R.id.listNotification);
        // The first page holds 10 of the 12 notifications; the test also waits for more than one
        // child so that rows 0 and 1 are laid out.
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 10 && rows.getChildCount() > 1, 10_000));
        assertEquals("Sara invited you", ((TextView) row(rows, 0).findViewById(R.id.myText)).getText().toString());
        // Each type has its own icon: an invitation uses the team drawable, and a post reaction
        // uses notifmedia with its number badge hidden.
        assertEquals(R.drawable.team, shadowOf(((ImageView) row(rows, 0).findViewById(R.id.myIcon)).getDrawable()).getCreatedFromResId());
        assertEquals("reaction 11", ((TextView) row(rows, 1).findViewById(R.id.myText)).getText().toString());
        assertEquals(R.drawable.notifmedia, shadowOf(((ImageView) row(rows, 1).findViewById(R.id.myIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.myNumber).getVisibility());

        // Fixed pauses of this kind never meet their condition and only let pending work settle
        // before scrolling.
        TestBackend.waitFor(() -> false, 500);
        // Scrolling towards the end of the first page must fetch the second, which holds the last
        // two notifications, bringing the count to 12.
        rows.smoothScrollToPosition(9);
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 12, 10_000));
        rows.scrollToPosition(11);
        assertTrue(TestBackend.waitFor(() -> rows.findViewHolderForAdapterPosition(11) != null, 20_000));
        assertEquals("reaction 1", ((TextView) row(rows, 11).findViewById(R.id.myText)).getText().toString());

        TestBackend.waitFor(() -> false, 500);
        // Scrolling to the end once all 12 are loaded must not fetch again: the count stays 12 and
        // the backend has seen exactly two requests under this key.
        rows.smoothScrollToPosition(11);
        TestBackend.waitFor(() -> false, 1_000);
        assertEquals(12, rows.getAdapter().getItemCount());
        assertEquals(2, backend.state().requests("QKXBZKDJNZEJKNJENCFJFR787FR").size());

        // The balances set on the account at the start (40 diamonds, 7 points) must end up in the
        // device's preferences.
        assertEquals("40", TestBackend.prefs().getString("userMontant", null));
        assertEquals("7", TestBackend.prefs().getString("userMontantPoint", null));
    }

    @Test
    public void aCommentNotificationOpensTheCommentAndAPostOneThePost() throws Exception {
        // The reply is written last, so it is row 0 and the comment notification is row 1.
        backend.state().notifications.notify(me.codeparrainage, "commentPost", "Sara commented", "c7", "p3");
        backend.state().notifications.notify(me.codeparrainage, "replyComment", "Sara replied", "c9", "p4");
        notificationActivity list = open();
        RecyclerView rows = list.findViewById(R.id.listNotification);
        assertTrue(TestBackend.waitFor(() -> rows.getChildCount() == 2, 10_000));

        // A reply notification opens the comment screen with its type and with both the comment id
        // and the post id.
        row(rows, 0).performClick();
        Intent comment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailsCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("replyComment", comment.getStringExtra("type"));
        assertEquals("c9", comment.getStringExtra("idComment"));
        assertEquals("p4", comment.getStringExtra("idPublication"));

        // A comment on a post opens the post screen with its type and post id; the comment id is
        // not checked here.
        row(rows, 1).performClick();
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DtailsPublicationFromNotifActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("commentPost", post.getStringExtra("type"));
        assertEquals("p3", post.getStringExtra("idPublication"));
    }
}
