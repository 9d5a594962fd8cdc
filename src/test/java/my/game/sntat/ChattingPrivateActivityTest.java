/*
 * Robolectric tests that drive the private chat screen the way a user reaches it: the
 * conversations list is built, Sara's row is tapped, and the intent that tap starts opens the
 * chat. Each test seeds the backend first, through the TestBackend, FeedTest and
 * ListChatFriendActivityTest helpers. It then polls with TestBackend.waitFor until the
 * asynchronous callbacks have filled the screen. setUp must run before any helper here, since they
 * all read the backend and the two users it stores. Each test decides the friendship on its own,
 * because that decides whether the input bar is shown.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.core.CometChatServer;
import com.cometchat.chat.exceptions.CometChatException;

import java.util.HashMap;
import java.util.List;

import my.game.sntat.server.Backend;
import my.game.sntat.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The one-to-one chat. */
@RunWith(RobolectricTestRunner.class)
public class ChattingPrivateActivityTest {

    /**
     * A new backend per test, so messages, friendships and recorded requests never carry over
     * between tests.
     */
    private Backend backend;
    private State.User me;
    private State.User sara;

    @Before
    public void setUp() throws Exception {
        // The backend must be running before signIn and user, which both write into its state.
        backend = TestBackend.start();
        me = TestBackend.signIn("Ali", "secret1");
        sara = FeedTest.user(backend, "Sara");
        // Sara is created and then logged in, as the counterpart whose messages the tests post.
        backend.state().login(sara);
    }

    /** The chat as the conversations list opens it, from Sara's row. */
    private ActivityController<ChattingPrivateActivity> openFromTheList() throws Exception {
        // setup() takes the list through create, start and resume. Only Sara has written to the
        // viewer, so exactly one conversation row is expected.
        ListChatFriendActivity list = Robolectric.buildActivity(ListChatFriendActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.chatRecycleList);
        assertTrue(TestBackend.waitFor(() -> rows.getChildCount() == 1, 10_000));
        // The click only records the started intent; getNextStartedActivity takes it from the
        // application shadow so the test can build the chat with the same extras the app passes.
        rows.getChildAt(0).findViewById(R.id.thisUserLayout).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(sara.codeparrainage, chat.getStringExtra("visited_user_id"));
        // The controller is returned rather than the activity so a test can drive the lifecycle
        // (pause, stop, restart) itself.
        return Robolectric.buildActivity(ChattingPrivateActivity.class, chat).setup();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out yet. Callers wait
     * for a non-null holder before calling this.
     */
    private static String text(RecyclerView messages, int position, int id) {
        return ((TextView) messages.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void historyPagesBackwardsAndTheConversationIsMarkedRead() throws Exception {
        // Befriending comes first so the input layout is visible once the chat loads.
        backend.state().social.befriend(me.codeparrainage, sara.codeparrainage);
        // The oldest message, on the older page, carries no metadata.
        CometChatServer.postTextMessage(sara.codeparrainage, me.codeparrainage, "user", "m1", null);
        // m2 to m25 make 24 messages; with m1 there are 25. The first load shows 20 of them, which
        // leaves 5 for the older page.
        for (int i = 2; i <= 25; i++) {
            ListChatFriendActivityTest.says(sara, me, "m" + i);
        }
        ChattingPrivateActivity chat = openFromTheList().get();
        TextView name = chat.findViewById(R.id.userName);
        RecyclerView messages = chat.findViewById(R.id.listMessageLVP);
        // Both conditions are needed: the page count and the friend's name arrive through separate
        // callbacks.
        assertTrue(TestBackend.waitFor(() -> messages.getAdapter().getItemCount() == 20 && name.getText().length() > 0, 10_000));
        assertEquals("Sara", name.getText().toString());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.sendmessagelayout).getVisibility());

        // A one-slot array gives the anonymous callback somewhere to store its result, since a
        // lambda may only capture effectively final locals.
        HashMap<?, ?>[] unread = new HashMap<?, ?>[1];
        assertTrue(TestBackend.waitFor(() -> {
            // A new request goes out on each poll. onError leaves the slot null, so the poll
            // simply keeps going.
            CometChat.getUnreadMessageCountForAllUsers(new CometChat.CallbackListener<HashMap<String, Integer>>() {
                @Override
                public void onSuccess(HashMap<String, Integer> counts) {
                    unread[0] = counts;
                }

                @Override
                public void onError(CometChatException e) {
                }
            });
            // An empty map means no sender has unread messages left for the viewer, so opening the
            // chat has marked Sara's messages read.
            return unread[0] != null && unread[0].isEmpty();
        }, 10_000));

        // Scrolled to the top once the list has settled at its end, the older page comes above, in order.
        TestBackend.waitFor(() -> false, 1000);
        // The one-second wait before this lets the list finish its first scroll to the newest
        // message. Only then does scrolling to position 0 ask for the older page.
        messages.smoothScrollToPosition(0);
        assertTrue(TestBackend.waitFor(() -> messages.getAdapter().getItemCount() == 25, 10_000));
        // The adapter's own list is read, so the check covers messages that are not on screen.
        List<MessagePrivate> shown = ((MessagePvAdapter) messages.getAdapter()).messageRoomList;
        // After the merge the order is oldest first: index 0 holds m1 and index 24 holds m25.
        for (int i = 0; i < 25; i++) {
            assertEquals("m" + (i + 1), shown.get(i).getMessage());
        }
    }

    @Test
    public void aMessageArrivesInTheOpenChatAndOneIsSent() throws Exception {
        backend.state().social.befriend(me.codeparrainage, sara.codeparrainage);
        ListChatFriendActivityTest.says(sara, me, "hi");
        Robolectric.buildActivity(AcceuilActivity.class).setup();
        ChattingPrivateActivity chat = openFromTheList().get();
        RecyclerView messages = chat.findViewById(R.id.listMessageLVP);
        assertTrue(TestBackend.waitFor(() -> messages.getAdapter().getItemCount() == 1, 10_000));
        // The number of requests already recorded under this key before the new message arrives.
        // The later wait needs it to grow while the chat is open.
        int marked = backend.state().requests("FRVEZFR1HY5R2QSZE78ZER").size();

        CometChatServer.postTextMessage(sara.codeparrainage, me.codeparrainage, "user", "are you there?", null);
        // The holder must exist too, because text() dereferences it.
        assertTrue(TestBackend.waitFor(() -> messages.getAdapter().getItemCount() == 2 && messages.findViewHolderForAdapterPosition(1) != null, 10_000));
        // A message from Sara is drawn in the friend's text view at the next position.
        assertEquals("are you there?", text(messages, 1, R.id.messageFromFriend));
        // The open chat sends another request under the same key once the live message is shown.
        assertTrue(TestBackend.waitFor(() -> backend.state().requests("FRVEZFR1HY5R2QSZE78ZER").size() > marked, 10_000));

        EditText input = chat.findViewById(R.id.messageToSend);
        input.setText("yes, here");
        chat.findViewById(R.id.sendMessage).performClick();
        // The input is cleared as soon as send is tapped, before the sent message comes back.
        assertEquals("", input.getText().toString());
        assertTrue(TestBackend.waitFor(() -> messages.getAdapter().getItemCount() == 3 && messages.findViewHolderForAdapterPosition(2) != null, 10_000));
        // The viewer's own message is drawn in the messageFromMe view.
        assertEquals("yes, here", text(messages, 2, R.id.messageFromMe));
    }

    @Test
    public void aMessageComingWhileTheChatIsHiddenStaysUnreadUntilItShowsAgainAndBackClosesIt() throws Exception {
        backend.state().social.befriend(me.codeparrainage, sara.codeparrainage);
        ListChatFriendActivityTest.says(sara, me, "hi");
        Robolectric.buildActivity(AcceuilActivity.class).setup();
        ActivityController<ChattingPrivateActivity> controller = openFromTheList();
        RecyclerView messages = controller.get().findViewById(R.id.listMessageLVP);
        assertTrue(TestBackend.waitFor(() -> messages.getAdapter().getItemCount() == 1, 10_000));
        // A half-second pause lets the requests made on opening finish before the count is taken.
        TestBackend.waitFor(() -> false, 500);

        // Pausing and stopping puts the chat in the background, as when the user switches away.
        controller.pause().stop();
        int marked = backend.state().requests("FRVEZFR1HY5R2QSZE78ZER").size();
        ListChatFriendActivityTest.says(sara, me, "later");
        TestBackend.waitFor(() -> false, 500);
        // An unchanged count shows the hidden chat sent nothing under this key for "later".
        assertEquals(marked, backend.state().requests("FRVEZFR1HY5R2QSZE78ZER").size());
        // The return follows Android's order, restart then resume then postResume. After it, the
        // list must include the message that arrived while hidden.
        controller.restart().resume().postResume();
        assertTrue(TestBackend.waitFor(() -> messages.getAdapter().getItemCount() == 2, 10_000));

        controller.get().onBackPressed();
        // Back starts the conversations list explicitly and finishes the chat.
        assertEquals(ListChatFriendActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void withoutFriendshipTheInputIsHidden() throws Exception {
        // No befriend call here, so the two users are not friends when the chat loads.
        ListChatFriendActivityTest.says(sara, me, "hi");
        ChattingPrivateActivity chat = openFromTheList().get();
        View input = chat.findViewById(R.id.sendmessagelayout);
        assertTrue(TestBackend.waitFor(() -> input.getVisibility() == View.GONE, 10_000));
    }
}
