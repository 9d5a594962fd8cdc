/*
 * Drives the conversations screen end to end against a local test backend, with Ali as the
 * signed-in user and Sara as the peer. Each test posts chat messages through the chat server
 * helper, starts the home screen so its message listener runs, then opens the list and polls its
 * RecyclerView until rows appear. The tests check how a row shows the last message, how live
 * messages replace it, and how a conversation is deleted from either side. Deleting from this side
 * is also checked from Sara's chat session, which must end with a deletion notice.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.core.CometChatServer;
import com.cometchat.chat.core.MessagesRequest;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.BaseMessage;
import com.cometchat.chat.models.CustomMessage;
import com.cometchat.chat.models.User;

import java.util.List;

import my.game.sntat.server.Backend;
import my.game.sntat.server.State;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The conversations list. */
@RunWith(RobolectricTestRunner.class)
public class ListChatFriendActivityTest {

    private Backend backend;
    private State.User me;
    private State.User sara;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Ali", "secret1");
        // Sara is a second account on the same backend; logging her in on its state lets these
        // tests post messages as her and sign her into chat.
        sara = FeedTest.user(backend, "Sara");
        backend.state().login(sara);
    }

    /**
     * Posts a plain text message between two accounts, using their codeparrainage values as the
     * chat user ids and tagging it with type msgPV, as every message in these tests is tagged.
     */
    static void says(State.User from, State.User to, String text) throws Exception {
        CometChatServer.postTextMessage(from.codeparrainage, to.codeparrainage, "user", text, new JSONObject().put("type", "msgPV"));
    }

    @Test
    public void conversationsShowUnreadTakeNewMessagesLiveAndDeleteTellingThePeer() throws Exception {
        says(sara, me, "hello there");
        // The home screen starts AcceuilService's message listener, which the list relies on.
        Robolectric.buildActivity(AcceuilActivity.class).setup();
        ListChatFriendActivity list = Robolectric.buildActivity(ListChatFriendActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.chatRecycleList);
        // Rows are filled asynchronously, so the test polls for up to ten seconds instead of
        // checking right after setup.
        assertTrue(TestBackend.waitFor(() -> rows.getChildCount() == 1, 10_000));
        View row = rows.getChildAt(0);
        assertEquals("Sara", ((TextView) row.findViewById(R.id.nameU)).getText().toString());
        assertEquals("hello there", ((TextView) row.findViewById(R.id.lastMsg)).getText().toString());
        // While the message is still unread, the row's background must be created from the
        // messagelu drawable.
        assertEquals(R.drawable.messagelu, shadowOf(row.findViewById(R.id.thisUserLayout).getBackground()).getCreatedFromResId());

        says(sara, me, "a much longer second message");
        // A new message replaces the preview in place. The 28-character text is cut to its first
        // 20 characters plus "...", giving "a much longer second...", and the adapter must still
        // hold one row rather than adding a second.
        assertTrue(TestBackend.waitFor(() -> ((TextView) rows.getChildAt(0).findViewById(R.id.lastMsg)).getText().toString().equals("a much longer second..."), 10_000));
        assertEquals(1, rows.getAdapter().getItemCount());

        // Deleting takes two clicks, the row's delete icon and then the confirm button in the
        // dialog that icon opens; the row leaves the adapter at once, before any server answer.
        rows.getChildAt(0).findViewById(R.id.deleteMsgFr).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirmAddFav).performClick();
        assertEquals(0, rows.getAdapter().getItemCount());
        // The deletion reaches the backend, which records a request under this key.
        assertTrue(TestBackend.waitFor(() -> !backend.state().requests("KH1S4DEZ54Z8HYRZD1EGFT").isEmpty(), 10_000));
        // The condition is never true, so this is a fixed 300 ms pause that lets the work
        // following the delete settle before the global unread counter is read.
        TestBackend.waitFor(() -> false, 300);
        assertEquals(Integer.valueOf(0), utils.totalUnreadMessageCount);

        // A fresh list built after the delete must find no conversation on the server and show its
        // empty-state text.
        ListChatFriendActivity again = Robolectric.buildActivity(ListChatFriendActivity.class).setup().get();
        TextView noData = again.findViewById(R.id.noDataTV);
        assertTrue(TestBackend.waitFor(() -> noData.getText().toString().equals("لا يوجد رسائل"), 10_000));

        // Sara's side: the notice that the conversation was deleted.
        Object[] last = new Object[1];
        // The chat callbacks run on another thread, so they write their result into a one-element
        // array that the test thread polls below; onError leaves it null, and the wait then fails.
        CometChat.login(sara.cometToken, new CometChat.CallbackListener<User>() {
            @Override
            public void onSuccess(User user) {
                new MessagesRequest.MessagesRequestBuilder().setUID(me.codeparrainage).build().fetchPrevious(new CometChat.CallbackListener<List<BaseMessage>>() {
                    @Override
                    public void onSuccess(List<BaseMessage> messages) {
                        // fetchPrevious hands back messages oldest first here, so the last element
                        // is the newest, which must be the deletion notice.
                        last[0] = messages.get(messages.size() - 1);
                    }

                    @Override
                    public void onError(CometChatException e) {
                    }
                });
            }

            @Override
            public void onError(CometChatException e) {
            }
        });
        assertTrue(TestBackend.waitFor(() -> last[0] != null, 20_000));
        // The notice is a custom message whose custom data has notif set to deleteMsg, the same
        // shape the peer-deletion test sends the other way.
        assertEquals("deleteMsg", ((CustomMessage) last[0]).getCustomData().getString("notif"));
    }

    @Test
    public void aPeerDeletingTheConversationRemovesItsRow() throws Exception {
        says(sara, me, "hello there");
        Robolectric.buildActivity(AcceuilActivity.class).setup();
        ListChatFriendActivity list = Robolectric.buildActivity(ListChatFriendActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.chatRecycleList);
        assertTrue(TestBackend.waitFor(() -> rows.getChildCount() == 1, 10_000));

        // Sara sends the same kind of custom notice the delete step produces; receiving it must
        // remove the conversation from this list without any click.
        CometChatServer.postCustomMessage(sara.codeparrainage, me.codeparrainage, "user", "Notification", new JSONObject().put("notif", "deleteMsg"));
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 0, 10_000));
    }

    @Test
    public void aFirstLineLongOnlyByItsTrailingSpacesIsShownWhole() throws Exception {
        // The first line is "see you soon" followed by ten spaces, 22 characters, which is over
        // the 20-character cut. Trailing spaces are dropped before the length is checked, leaving
        // 12 characters, so the preview shows the line whole with no "..." and nothing of the
        // second line.
        says(sara, me, "see you soon          \nbye");
        Robolectric.buildActivity(AcceuilActivity.class).setup();
        ListChatFriendActivity list = Robolectric.buildActivity(ListChatFriendActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.chatRecycleList);
        assertTrue(TestBackend.waitFor(() -> rows.getChildCount() == 1, 10_000));
        assertEquals("see you soon", ((TextView) rows.getChildAt(0).findViewById(R.id.lastMsg)).getText().toString());
    }
}
