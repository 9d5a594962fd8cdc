/*
 * Tests the room screen as a plain member. setUp signs in, clears cached state that survives
 * between tests, and makes a room owned by a second user who is also a chat member. enter() opens
 * the room through ChatRoomsTest and waits until the online counter shows the expected count, the
 * sign that the screen is live. The screen field it sets is read by lastMessage(), badrsPopup()
 * and pickTrack(), so enter() must run first. Events come in through CometChatServer calls or
 * backend room state. Results are read back from views, popups, dialogs and state, polled for up
 * to 10 seconds.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cometchat.chat.core.CometChatServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.game.sntat.server.Backend;
import my.game.sntat.server.RoomState;
import my.game.sntat.server.State;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Chat in a room, voice seats, gifts and member actions, on the room screen. */
@RunWith(RobolectricTestRunner.class)
public class RoomChattingTest {

    private Backend backend;
    private State.User me;
    private State.User badr;
    private RoomState.Room room;
    private RoomChattingActivity screen;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Amira", "secret1");
        // The last test's answers still arriving during the sign-in may have kept its user in memory.
        utils.setCurrentUser(null);
        // The three gift lists are emptied so the gifts test's wait for two of each sees a
        // catalogue loaded in that test, not one left over.
        utils.setGiftFaible(new ArrayList<>());
        utils.setGiftMoyen(new ArrayList<>());
        utils.setGiftCher(new ArrayList<>());
        badr = user("Badr");
        room = backend.state().rooms.add(badr.codeparrainage, "Badr's room", "", 30);
        // The owner is a member, so after the device user enters the counter reads 2, the count
        // the default enter() waits for.
        CometChatServer.addMember(room.id, badr.codeparrainage);
    }

    private State.User user(String name) throws Exception {
        State.User user = FeedTest.user(backend, name);
        backend.state().login(user);
        return user;
    }

    private TextView enter() throws Exception {
        return enter("2");
    }

    /** The room screen as the rooms home opens it, once that many users are online. */
    private TextView enter(String online) throws Exception {
        screen = ChatRoomsTest.enterRoom(room, me);
        TextView count = screen.findViewById(R.id.countUserTV);
        assertTrue(TestBackend.waitFor(() -> count.getText().toString().equals(online), 20_000));
        return count;
    }

    private MessageRoom lastMessage() {
        ListView messages = screen.findViewById(R.id.messagesLV);
        // The last item sits at count minus 1, so callers first wait for at least one message.
        return (MessageRoom) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1);
    }

    @Test
    public void messagesGoToTheRoomAndComeFromItsMembers() throws Exception {
        enter();
        // A text message from the owner with the metadata the screen reads; it shows as the list's
        // one item, with its text and the sender's name.
        CometChatServer.postTextMessage(badr.codeparrainage, room.id, "group", "Salam",
                new JSONObject().put("msgType", "texto").put("fromDate", "20260101_120000"));
        assertTrue(TestBackend.waitFor(() -> ((ListView) screen.findViewById(R.id.messagesLV)).getAdapter().getCount() == 1, 10_000));
        assertEquals("Salam", lastMessage().getTextMsg());
        assertEquals("Badr", lastMessage().getNomMsg());

        ((EditText) screen.findViewById(R.id.messageET)).setText("Ahlan");
        // The sent message comes back in the list with the device user's code as sender.
        screen.findViewById(R.id.sendMessageTV).performClick();
        assertTrue(TestBackend.waitFor(() -> "Ahlan".equals(lastMessage().getTextMsg()), 10_000));
        assertEquals(me.codeparrainage, lastMessage().getIdNomMsg());
    }

    @Test
    public void aSystemMessageWithoutABadgeIsShown() throws Exception {
        enter();
        // Sent as the system user with the sender's details in the metadata; it shows with an
        // empty badge.
        CometChatServer.postTextMessage(CometChatServer.SYSTEM_UID, room.id, "group", "Welcome",
                new JSONObject().put("msgType", "texto").put("idNomMsg", badr.codeparrainage).put("fromDate", "20260101_120000")
                        .put("nomMsg", "Badr").put("imageUserMsg", ""));
        assertTrue(TestBackend.waitFor(() -> ((ListView) screen.findViewById(R.id.messagesLV)).getAdapter().getCount() == 1, 10_000));
        assertEquals("Welcome", lastMessage().getTextMsg());
        assertEquals("", lastMessage().getBadgeMsg());
    }

    @Test
    public void newMembersAreAnnouncedAndLeaversDropFromTheUsersOnline() throws Exception {
        TextView online = enter();
        ListView announced = screen.findViewById(R.id.newUserLV);
        List<String> announcements = new ArrayList<>();
        // An announcement slides out and removes itself when its animation ends.
        announced.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (announced.getAdapter().getCount() > 0) {
                    announcements.add(((PubNewUser) announced.getAdapter().getItem(0)).getNameNewUser());
                }
            }
        });
        State.User chadia = user("Chadia");
        CometChatServer.addMember(room.id, chadia.codeparrainage);
        // A third member makes the counter 3, and exactly one announcement, for that member, is
        // seen.
        assertTrue(TestBackend.waitFor(() -> online.getText().toString().equals("3"), 10_000));
        assertEquals(List.of("Chadia"), announcements);

        CometChatServer.removeMember(room.id, chadia.codeparrainage);
        // Removing the member brings the counter back to 2.
        assertTrue(TestBackend.waitFor(() -> online.getText().toString().equals("2"), 10_000));
    }

    @Test
    public void anAdminTurnsTheMessagesOffAndOn() throws Exception {
        enter();
        EditText message = screen.findViewById(R.id.messageET);
        backend.state().rooms.setMessages(room, false);
        // Turning messages off disables the input, and turning them on enables it again.
        assertTrue(TestBackend.waitFor(() -> !message.isEnabled(), 10_000));
        backend.state().rooms.setMessages(room, true);
        assertTrue(TestBackend.waitFor(message::isEnabled, 10_000));
    }

    @Test
    public void aMemberMadeAdminGetsTheAdminMenuAndMayWriteWhileMessagesAreOff() throws Exception {
        enter();
        View menu = screen.findViewById(R.id.roomSettingsTV);
        EditText message = screen.findViewById(R.id.messageET);
        // The settings menu is hidden from a member who isn't admin.
        assertFalse(menu.isShown());
        backend.state().rooms.setMessages(room, false);
        assertTrue(TestBackend.waitFor(() -> !message.isEnabled(), 10_000));

        // The owner makes the device user admin: the menu shows and writing is allowed though
        // messages are off, but the password item stays hidden. Returning to participant undoes
        // both.
        CometChatServer.changeScope(room.id, me.codeparrainage, badr.codeparrainage, "admin");
        assertTrue(TestBackend.waitFor(() -> menu.isShown() && message.isEnabled(), 10_000));
        assertFalse(screen.findViewById(R.id.menuPasswordTV).getVisibility() == View.VISIBLE);
        CometChatServer.changeScope(room.id, me.codeparrainage, badr.codeparrainage, "participant");
        assertTrue(TestBackend.waitFor(() -> !menu.isShown() && !message.isEnabled(), 10_000));
    }

    @Test
    public void leavingTheRoomGoesBackToTheRooms() throws Exception {
        enter();
        // Leaving starts the rooms home and drops the device user from the chat members.
        screen.findViewById(R.id.exitRoomTV).performClick();
        ChatRoomsTest.next(AcceuilChatRoomActivity.class);
        assertFalse(CometChatServer.members(room.id).contains(me.codeparrainage));

        // Entering again: the screen hears the service only once bound to it (a member's exit needs it).
        RoomChattingActivity again = Robolectric.buildActivity(RoomChattingActivity.class, screen.getIntent()).create().get();
        utils.getLocalBroadcastManager(again).sendBroadcastSync(new Intent("RESULT_LIST_USER")
                .putExtra("RESULTLISTUSER", "{\"data\":[]}").putExtra("USEREXIT", badr.codeparrainage));
    }

    @Test
    public void aMemberPutOutOfTheRoomIsTakenBackToTheRooms() throws Exception {
        enter();
        // The owner puts the device user out, and the screen goes to the rooms home.
        CometChatServer.kickMember(room.id, me.codeparrainage, badr.codeparrainage);
        ChatRoomsTest.next(AcceuilChatRoomActivity.class);
    }

    /** The popup the screen shows last. */
    private static View popup() {
        // Each tap replaces the popup, so this returns the one shown last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the gift shown first in the popup's gift pages. */
    @SuppressWarnings("unchecked")
    private static void tapFirstGift(View popup) {
        RecyclerView pages = popup.findViewById(R.id.myGift);
        // Idling the main looper runs pending work, so the page list has had its chance to lay out
        // before its children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        if (pages.getChildCount() == 0) {
            // The popup isn't laid out: the page is bound as the list would bind it.
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) pages.getAdapter();
            RecyclerView.ViewHolder page = adapter.createViewHolder(pages, 0);
            adapter.bindViewHolder(page, 0);
            page.itemView.findViewById(R.id.giftLayout).performClick();
        } else {
            pages.getChildAt(0).findViewById(R.id.giftLayout).performClick();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void giftsGoToEveryoneOnlineOrToOneMemberAndArePaid() throws Exception {
        // A second guest makes three online; the device user holds 25 diamonds and 300 points.
        State.User chadia = user("Chadia");
        CometChatServer.addMember(room.id, chadia.codeparrainage);
        me.diamondAmount = 25;
        me.pointAmount = 300;
        // The home screen starts the rooms' service, which loads the gift catalogue.
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), AcceuilChatRoomService.class));
        assertTrue(TestBackend.waitFor(() -> utils.getGiftCher().size() == 2 && utils.getGiftFaible().size() == 2, 10_000));
        enter("3");

        screen.findViewById(R.id.giftRoomTV).performClick();
        View popup = popup();
        TextView diamonds = popup.findViewById(R.id.montantUser);
        assertTrue(TestBackend.waitFor(() -> diamonds.getText().toString().equals("25"), 10_000));
        ((EditText) popup.findViewById(R.id.giftNumber)).setText("3");
        tapFirstGift(popup);
        // Three of the first gift total 30, more than the 25 held, so sending is refused with a
        // toast.
        assertEquals("30", ((TextView) popup.findViewById(R.id.totalSoldToSend)).getText().toString());
        popup.findViewById(R.id.sendGiftToFriend).performClick();
        assertEquals("رصيدك غير كافي", ShadowToast.getTextOfLatestToast());

        ((EditText) popup.findViewById(R.id.giftNumber)).setText("2");
        // The gift is tapped again after the number changes, as before. Two cost 20, leaving 5 of
        // 25. The list then holds two messages, the last from the device user with the colour
        // vert.
        tapFirstGift(popup);
        popup.findViewById(R.id.sendGiftToFriend).performClick();
        ListView messages = screen.findViewById(R.id.messagesLV);
        assertTrue(TestBackend.waitFor(() -> messages.getAdapter().getCount() == 2, 10_000));
        assertEquals(5, me.diamondAmount);
        assertEquals("vert", lastMessage().getColor());
        assertEquals("Amira", lastMessage().getNomMsg());

        screen.findViewById(R.id.giftRoomTV).performClick();
        View toOne = popup();
        // chooseFriendTV opens a second popup whose content is the users list. Its rows are bound
        // by hand, and the row showing the second guest's name is tapped, which puts that name in
        // the gift popup.
        toOne.findViewById(R.id.chooseFriendTV).performClick();
        RecyclerView users = (RecyclerView) popup();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) users.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder user = adapter.createViewHolder(users, 0);
            adapter.bindViewHolder(user, i);
            if (TestBackend.withText(user.itemView, "Chadia") != null) {
                user.itemView.findViewById(R.id.connectedLayoutU).performClick();
            }
        }
        assertEquals("Chadia", ((TextView) toOne.findViewById(R.id.friendNameTV)).getText().toString());
        // The expensive tab pays in points: the balance is polled at 300 before sending and is 0
        // after. An announcement naming the receiver then appears.
        toOne.findViewById(R.id.cherGift).performClick();
        tapFirstGift(toOne);
        assertTrue(TestBackend.waitFor(() -> ((TextView) toOne.findViewById(R.id.pointUser)).getText().toString().equals("300"), 10_000));
        toOne.findViewById(R.id.sendGiftToFriend).performClick();

        TextView announced = screen.findViewById(R.id.pubCherTV);
        assertTrue(TestBackend.waitFor(() -> announced.isShown(), 10_000));
        assertEquals(0, me.pointAmount);
        assertTrue(announced.getText().toString().contains("Chadia"));
    }

    /** Badr writes in the room; his avatar on the message is tapped and its popup comes with its checked actions. */
    private View badrsPopup(int action) throws Exception {
        ListView messages = screen.findViewById(R.id.messagesLV);
        if (messages.getAdapter().getCount() == 0) {
            CometChatServer.postTextMessage(badr.codeparrainage, room.id, "group", "Salam",
                    new JSONObject().put("msgType", "texto").put("fromDate", "20260101_120000"));
            assertTrue(TestBackend.waitFor(() -> messages.getAdapter().getCount() == 1, 10_000));
        }
        messages.getAdapter().getView(0, null, messages).findViewById(R.id.picFriend).performClick();
        View popup = popup();
        assertTrue(TestBackend.waitFor(() -> popup.findViewById(action).isShown(), 10_000));
        return popup;
    }

    @Test
    public void aMemberGetsAGiftFromTheirMessagesPopup() throws Exception {
        // With 20 diamonds, sending three of the first gift leaves 5, and the message carries the
        // number 3.
        me.diamondAmount = 20;
        enter();
        badrsPopup(R.id.clickFSendGift).findViewById(R.id.clickFSendGift).performClick();
        View gift = popup();
        assertTrue(TestBackend.waitFor(() -> ((TextView) gift.findViewById(R.id.montantUser)).getText().toString().equals("20"), 10_000));
        tapFirstGift(gift);
        ((EditText) gift.findViewById(R.id.giftNumber)).setText("3");
        gift.findViewById(R.id.sendGiftToFriend).performClick();

        ListView messages = screen.findViewById(R.id.messagesLV);
        assertTrue(TestBackend.waitFor(() -> messages.getAdapter().getCount() == 2, 10_000));
        assertEquals(5, me.diamondAmount);
        assertEquals("3", lastMessage().getGiftNumber());
    }

    @Test
    public void aMemberIsAskedAsAFriendReportedAndWrittenToOnceAFriend() throws Exception {
        enter();
        // The friend request is polled as pending in social state, and a non-owner's popup hides
        // userOut.
        badrsPopup(R.id.clickFAddAmi).findViewById(R.id.clickFAddAmi).performClick();
        assertTrue(TestBackend.waitFor(() -> backend.state().social.pending(me.codeparrainage, badr.codeparrainage) != null, 10_000));
        assertEquals(View.GONE, popup().findViewById(R.id.userOut).getVisibility());

        badrsPopup(R.id.blockUser).findViewById(R.id.blockUser).performClick();
        // Reporting goes through a confirmation dialog and is checked in social state.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmSendSignal).performClick();
        assertTrue(TestBackend.waitFor(() -> backend.state().social.reported(me.codeparrainage, badr.codeparrainage), 10_000));

        // Once the two are friends in state, the next popup offers messaging instead of
        // add-friend. The message button starts a private chat with the owner's code.
        backend.state().social.befriend(me.codeparrainage, badr.codeparrainage);
        View asFriend = badrsPopup(R.id.clickFSendMsg);
        assertEquals(View.GONE, asFriend.findViewById(R.id.clickFAddAmi).getVisibility());
        asFriend.findViewById(R.id.clickFSendMsg).performClick();
        assertEquals(badr.codeparrainage, TestBackend.started(ChattingPrivateActivity.class).getStringExtra("visited_user_id"));
    }

    @Test
    public void theOwnerPutsOutAndBlocksFromTheMessagesPopup() throws Exception {
        // The room is replaced by one the device user owns, with the other user as member, so the
        // counter still reads 2 and the owner actions are offered.
        room = backend.state().rooms.add(me.codeparrainage, "Amira's room", "", 30);
        CometChatServer.addMember(room.id, badr.codeparrainage);
        enter();
        badrsPopup(R.id.userOut).findViewById(R.id.userOut).performClick();
        assertTrue(TestBackend.waitFor(() -> !CometChatServer.members(room.id).contains(badr.codeparrainage), 10_000));

        // The user is added back so he can be blocked; blocking confirms with okBlock and also
        // ends the membership.
        CometChatServer.addMember(room.id, badr.codeparrainage);
        badrsPopup(R.id.userBlock).findViewById(R.id.userBlock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBlock).performClick();
        assertTrue(TestBackend.waitFor(() -> room.blocked.contains(badr.codeparrainage), 10_000));
        assertFalse(CometChatServer.members(room.id).contains(badr.codeparrainage));
    }

    /** Picks an audio file as the phone's file picker gives it. */
    private void pickTrack(AlertDialog list, String name) throws Exception {
        // The positive button opens the file picker. After idling, the request is taken from the
        // screen's started activities, and a content stream holding the name's bytes is registered
        // for a document address. The result is then handed back as the picker would return it.
        list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri track = Uri.parse("content://com.android.providers.downloads.documents/document/" + name);
        shadowOf(screen.getContentResolver()).registerInputStream(track, new ByteArrayInputStream(name.getBytes()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(track));
    }

    private static View track(AlertDialog list, int position, int button) {
        // The dialog's custom view holds the track ListView as its first child; each call builds a
        // new row view, and button 0 returns the row itself.
        ListView tracks = (ListView) ((ViewGroup) list.findViewById(android.R.id.custom)).getChildAt(0);
        View row = tracks.getAdapter().getView(position, null, tracks);
        return button == 0 ? row : row.findViewById(button);
    }

    @Test
    public void tracksAreAddedFromThePhonePlayedAndDeleted() throws Exception {
        enter();
        screen.findViewById(R.id.musicTV).performClick();
        pickTrack((AlertDialog) ShadowDialog.getLatestDialog(), "first.mp3");
        pickTrack((AlertDialog) ShadowDialog.getLatestDialog(), "second.mp3");
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // A picked track is copied into the cache directory under its own name.
        File first = new File(screen.getCacheDir(), "first.mp3");
        assertTrue(first.exists());

        // Media info for the cached path, 60 seconds long, lets the shadow player prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getPath()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The order of the tracks isn't fixed, so the row of first.mp3 is found by its name.
        int playing = ((TextView) track(list, 0, R.id.nameOfMusicTV)).getText().toString().equals("first.mp3") ? 0 : 1;
        track(list, playing, R.id.playThisMusic).performClick();
        TextView music = screen.findViewById(R.id.musicTV);
        assertTrue(TestBackend.waitFor(() -> music.getText().toString().equals("first.mp3"), 10_000));
        // Playing shows the track's name on the music button and sets utils.thereIsMusic.
        assertTrue(utils.thereIsMusic);

        screen.findViewById(R.id.musicTV).performClick();
        list = (AlertDialog) ShadowDialog.getLatestDialog();
        track(list, playing, R.id.deleteThisMusic).performClick();
        // Both delete buttons are tapped; the playing track's file remains while second.mp3's is
        // removed.
        track(list, 1 - playing, R.id.deleteThisMusic).performClick();
        assertTrue(first.exists());
        assertFalse(new File(screen.getCacheDir(), "second.mp3").exists());
    }

    @Test
    public void deletingATrackKeepsATrackWhoseNameEndsWithItsName() throws Exception {
        enter();
        screen.findViewById(R.id.musicTV).performClick();
        pickTrack((AlertDialog) ShadowDialog.getLatestDialog(), "song.mp3");
        pickTrack((AlertDialog) ShadowDialog.getLatestDialog(), "oldsong.mp3");
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deleting song.mp3 must not also remove oldsong.mp3, whose name ends with it.
        int song = ((TextView) track(list, 0, R.id.nameOfMusicTV)).getText().toString().equals("song.mp3") ? 0 : 1;
        track(list, song, R.id.deleteThisMusic).performClick();
        assertFalse(new File(screen.getCacheDir(), "song.mp3").exists());
        assertTrue(new File(screen.getCacheDir(), "oldsong.mp3").exists());
    }

    @Test
    public void theSeatsShowWhoSitsAndAMemberLeavesTheirs() throws Exception {
        // The owner takes a seat before the screen opens, so it shows in the first seat.
        backend.state().rooms.takeSeat(room, badr.codeparrainage);
        enter();
        TextView first = screen.findViewById(R.id.micro1TV);
        TextView second = screen.findViewById(R.id.micro2TV);
        assertTrue(TestBackend.waitFor(() -> first.getText().toString().equals("Badr"), 10_000));

        // The device user then takes the second seat, which shows its name and the leave button.
        backend.state().rooms.takeSeat(room, me.codeparrainage);
        View leave = screen.findViewById(R.id.leaveMicroTV);
        assertTrue(TestBackend.waitFor(() -> second.getText().toString().equals("Amira") && leave.isShown(), 10_000));
        leave.performClick();
        // Leaving shows the empty-seat text in the second label. room.seats[1] is the second seat,
        // as the array counts from 0, and the first seat keeps the owner.
        assertTrue(TestBackend.waitFor(() -> second.getText().toString().equals("فارغ"), 10_000));
        assertEquals("a", room.seats[1]);
        assertEquals("Badr", first.getText().toString());
    }
}
