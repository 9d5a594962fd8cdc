/*
 * Robolectric tests for the screen that lists other members and finds one by referral code. It is
 * opened exactly as the chat-room home opens it, against the backend that `TestBackend.start()`
 * returns. `setUp` seeds three members: the signed-in one, a friend (`sara`) and a stranger
 * (`omar`). The first test checks the list and the code search. The second taps rows, waits for
 * the popup to settle, and checks what each relation allows. Server work finishes on other
 * threads, so every check on its outcome polls with `TestBackend.waitFor` under a timeout rather
 * than asserting at once.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

import my.game.sntat.server.Backend;
import my.game.sntat.server.State;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Finding users. */
@RunWith(RobolectricTestRunner.class)
public class SearchFRActivityTest {

    private Backend backend;
    private State.User me;
    private State.User sara;
    private State.User omar;

    @Before
    public void setUp() throws Exception {
        // The backend must be running before `signIn`, since the session and the other members are
        // created in its state.
        backend = TestBackend.start();
        me = TestBackend.signIn("Ali", "secret1");
        sara = FeedTest.user(backend, "Sara");
        omar = FeedTest.user(backend, "Omar");
        // Only the signed-in member and `sara` become friends, so `omar` stays a stranger; the
        // second test's popup checks depend on that split.
        backend.state().social.befriend(me.codeparrainage, sara.codeparrainage);
    }

    /** The search screen as the rooms home opens it. */
    private SearchFRActivity open() {
        // Robolectric records the search intent but does not launch it, so the test reads it back
        // as the next started activity. It then builds the search screen from that very intent,
        // keeping any extras the home screen puts in it.
        AcceuilChatRoomActivity rooms = Robolectric.buildActivity(AcceuilChatRoomActivity.class).setup().get();
        rooms.findViewById(R.id.searchLL).performClick();
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SearchFRActivity.class, search).setup().get();
    }

    /**
     * Reads the name shown at an adapter position. The row must already be laid out, or the
     * view-holder lookup returns null and this throws.
     */
    private static String name(RecyclerView rows, int position) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.nameU)).getText().toString();
    }

    /** Taps the row and gives the popup once the relation check has revealed the view. */
    private View popupOf(RecyclerView rows, int position, int revealed) throws InterruptedException {
        // The popup opens at once, but its buttons are shown only after the relation check
        // answers, so callers name the view whose visibility proves that check has finished.
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thisUserLayout).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(TestBackend.waitFor(() -> popup.findViewById(revealed).getVisibility() == View.VISIBLE, 10_000));
        return popup;
    }

    @Test
    public void everyOtherUserIsListedAndOneIsFoundByCode() throws Exception {
        SearchFRActivity search = open();
        RecyclerView rows = search.findViewById(R.id.searchFriendListRV);
        // The list holds every member except the signed-in one, so two rows are expected; their
        // order is not fixed, which is why names are compared as a set.
        assertTrue(TestBackend.waitFor(() -> rows.getChildCount() == 2, 10_000));
        Set<String> names = new HashSet<>(Set.of(name(rows, 0), name(rows, 1)));
        assertEquals(Set.of("Sara", "Omar"), names);

        EditText code = search.findViewById(R.id.searchFriendET);
        // Searching by `omar`'s referral code narrows the list. Both the adapter count and the
        // laid-out children must reach one before position 0 can be read.
        code.setText(omar.codeparrainage);
        search.findViewById(R.id.searchClick).performClick();
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1, 10_000));
        assertEquals("Omar", name(rows, 0));

        // An unknown code must show the expected toast and also empty the adapter, not leave the
        // earlier result in place.
        code.setText("NOSUCHCODE");
        search.findViewById(R.id.searchClick).performClick();
        assertTrue(TestBackend.waitFor(() -> "لا يوجد مستخدم بهذا الرمز".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void aStrangerIsInvitedAndReportedAFriendIsWrittenTo() throws Exception {
        SearchFRActivity search = open();
        RecyclerView rows = search.findViewById(R.id.searchFriendListRV);
        assertTrue(TestBackend.waitFor(() -> rows.getChildCount() == 2, 10_000));
        // Row order is not fixed, so the stranger's position is found by name; `1 - omarAt` later
        // picks the other row, the friend's.
        int omarAt = name(rows, 0).equals("Omar") ? 0 : 1;

        // For a stranger the add-friend button is the one revealed, and the send-message button
        // must stay hidden.
        View popup = popupOf(rows, omarAt, R.id.clickFAddAmi);
        assertEquals(View.GONE, popup.findViewById(R.id.clickFSendMsg).getVisibility());
        popup.findViewById(R.id.clickFAddAmi).performClick();
        assertEquals("تم إرسال طلب الصداقة", ShadowToast.getTextOfLatestToast());
        // The toast appears at once, but the pending request is written on the server later, so it
        // is polled for.
        assertTrue(TestBackend.waitFor(() -> backend.state().social.pending(me.codeparrainage, omar.codeparrainage) != null, 10_000));
        // The newest notification for the invitee is expected first in the list. Its message
        // begins with the sender's display name.
        JSONObject notification = backend.state().notifications.before(omar.codeparrainage, 0).get(0);
        assertEquals("invitation", notification.getString("type"));
        assertTrue(notification.getString("message").startsWith("Ali"));

        // Reopening the stranger's popup after the invitation reveals the block button instead.
        // Add-friend is now gone, because a request is already pending.
        popup = popupOf(rows, omarAt, R.id.blockUser);
        assertEquals(View.GONE, popup.findViewById(R.id.clickFAddAmi).getVisibility());
        popup.findViewById(R.id.blockUser).performClick();
        // Blocking asks for confirmation in a dialog; only the confirm button there sends the
        // report.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmSendSignal).performClick();
        assertTrue(TestBackend.waitFor(() -> backend.state().social.reported(me.codeparrainage, omar.codeparrainage), 10_000));
        assertTrue(TestBackend.waitFor(() -> "إرسال شكوى إلى إدارة التطبيق".equals(ShadowToast.getTextOfLatestToast()), 10_000));

        // The friend's popup reveals send-message. Tapping it must start the private chat with the
        // friend's referral code as `visited_user_id`.
        popup = popupOf(rows, 1 - omarAt, R.id.clickFSendMsg);
        popup.findViewById(R.id.clickFSendMsg).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(ChattingPrivateActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(sara.codeparrainage, chat.getStringExtra("visited_user_id"));
    }
}
