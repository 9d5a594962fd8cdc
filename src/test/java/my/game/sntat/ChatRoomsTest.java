/*
 * Robolectric tests that drive the chat-room screens against the backend TestBackend starts. Each
 * test seeds rooms straight into backend.state() and CometChatServer, works the screens as a user
 * would, then checks the backend, the group membership and the toasts. roomOf builds the rooms.
 * home and forgetRooms give a rooms home with no cached rooms, because utils keeps rooms in static
 * fields between tests. tapRoom enters a room through that home, and enterRoom then builds the
 * room screen with next, which runs the activity the previous screen started. forgetRooms must run
 * before any rooms home is built, or cached rooms leak into the lists.
 */
package my.game.sntat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.cometchat.chat.core.CometChatServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import my.game.sntat.server.Backend;
import my.game.sntat.server.RoomState;
import my.game.sntat.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Rooms home, create a room, enter a room, search a room, room animations, blocked from rooms. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomsTest {

    private Backend backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        // A fresh backend and a signed-in user for every test; the user object is the backend's
        // own record, so the tests change its points, block state and memberships directly.
        backend = TestBackend.start();
        me = TestBackend.signIn("Amira", "secret1");
        // Each test starts with no current user held in utils.
        utils.setCurrentUser(null);
    }

    /** Another user with a room, online in it with `guests` more users. */
    private RoomState.Room roomOf(String owner, int guests) throws Exception {
        // The owner is a full test user and is logged in, so the owner counts as online.
        State.User user = FeedTest.user(backend, owner);
        backend.state().login(user);
        // Registers the room under the owner's code; the other arguments are passed through as
        // given.
        RoomState.Room room = backend.state().rooms.add(user.codeparrainage, owner + "'s room", "", 30);
        // The owner joins the group first, so a room made with g guests has g + 1 members. For
        // example, roomOf(owner, 2) gives the 3 that the hub test reads as the number online.
        CometChatServer.addMember(room.id, user.codeparrainage);
        for (int i = 0; i < guests; i++) {
            // Guests are bare users, each added, logged in and made a member, so they only swell
            // the online count.
            State.User guest = new State.User();
            backend.state().login(backend.state().addUser(guest));
            CometChatServer.addMember(room.id, guest.codeparrainage);
        }
        return room;
    }

    static <A extends Activity> A next(Class<A> type) throws InterruptedException {
        // Builds the activity of the given class from the intent TestBackend.started returns for
        // it, and runs it through setup so its views and first loads exist.
        return Robolectric.buildActivity(type, TestBackend.started(type)).setup().get();
    }

    /** Drops the rooms an earlier test left in memory. */
    static void forgetRooms() {
        // An empty flag means "owns no room"; after a room is created the tests expect the string
        // "true" here.
        utils.iHaveRoom = "";
        utils.setMyRoom(null);
        // Puts the room paging cursor back to "0", the first page, so the home loads from the
        // start.
        utils.setCursorString("0");
        // Empties the cached room lists in place, because the home screens read these shared
        // collections.
        utils.setAllRoom.clear();
        utils.setRoomFav.clear();
    }

    /** The rooms home, with nothing kept in memory from an earlier test. */
    static AcceuilChatRoomActivity home() {
        forgetRooms();
        return Robolectric.buildActivity(AcceuilChatRoomActivity.class).setup().get();
    }

    /** On the rooms home, the user taps the room's tile, or their own room's button when they own it. */
    static void tapRoom(RoomState.Room room, State.User user) throws Exception {
        AcceuilChatRoomActivity home = home();
        // An owner enters through the own-room button rather than a tile, and that button only
        // shows once the home has loaded the owner's room, hence the wait.
        if (room.owner.equals(user.codeparrainage)) {
            assertTrue(TestBackend.waitFor(() -> home.findViewById(R.id.goToMyRoom).isShown(), 20_000));
            home.findViewById(R.id.goToMyRoom).performClick();
            return;
        }
        GridView grid = home.findViewById(R.id.roomListGV);
        // A one-slot array, because the lambda below can only change an effectively final holder;
        // -1 means the tile has not appeared yet.
        int[] tile = {-1};
        assertTrue(TestBackend.waitFor(() -> {
            // Scans every loaded item on each poll and keeps the position whose id matches; the
            // wait ends once the room is in the adapter.
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (((RoomData) grid.getAdapter().getItem(i)).getId().equals(room.id)) {
                    tile[0] = i;
                }
            }
            return tile[0] >= 0;
        }, 20_000));
        // Builds the tile's view straight from the adapter for that position and clicks its inner
        // layout, so the grid's child views play no part.
        grid.getAdapter().getView(tile[0], null, grid).findViewById(R.id.specificRoomLayout).performClick();
    }

    /** The room screen as the rooms home opens it. */
    static RoomChattingActivity enterRoom(RoomState.Room room, State.User user) throws Exception {
        tapRoom(room, user);
        return next(RoomChattingActivity.class);
    }

    @Test
    public void theGamesHubOpensTheRoomsByUsersOnlineWithFavouritesAndTheCreateButton() throws Exception {
        // One room with only its owner online, and a busier room with 3 online that the signed-in
        // user has marked as a favourite.
        roomOf("Badr", 0);
        RoomState.Room busy = roomOf("Chadia", 2);
        busy.fans.add(me.codeparrainage);

        // The hub flow starts from the main screen, so the room caches are cleared here by hand
        // instead of through home().
        forgetRooms();
        AcceuilActivity start = Robolectric.buildActivity(AcceuilActivity.class).setup().get();
        ((BottomNavigationView) start.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_notifications);
        ChoixChatGame hub = next(ChoixChatGame.class);
        hub.findViewById(R.id.goToChatRoomLL).performClick();
        AcceuilChatRoomActivity home = next(AcceuilChatRoomActivity.class);
        GridView grid = home.findViewById(R.id.roomListGV);

        // Both rooms loaded and the create button shown, because this user owns no room.
        assertTrue(TestBackend.waitFor(() -> grid.getAdapter().getCount() == 2 && home.findViewById(R.id.createRoomLL).isShown(), 20_000));
        // The 3-online room comes before the 1-online room.
        assertEquals("Chadia's room", ((RoomData) grid.getAdapter().getItem(0)).getName());
        assertEquals("3", ((RoomData) grid.getAdapter().getItem(0)).getNumberOnline());

        // The favourites tab lists only the room whose fans include this user.
        home.findViewById(R.id.goToFavRoom).performClick();
        GridView favourites = home.findViewById(R.id.roomFavListGV);
        assertEquals(1, favourites.getAdapter().getCount());
        assertEquals(busy.id, ((RoomData) favourites.getAdapter().getItem(0)).getId());

        home.findViewById(R.id.goToGeneralRoom).performClick();
        // A third room with 5 online is added only after the list loaded, so it can appear only
        // through a refresh.
        roomOf("Dounia", 4);
        // The refresh listener sits in a private field of SwipeRefreshLayout. It is read by
        // reflection and called directly, as a pull-down would, without any touch gesture.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(home.findViewById(R.id.refreshLayout))).onRefresh();
        assertTrue(TestBackend.waitFor(() -> grid.getAdapter().getCount() == 3, 20_000));
        // With 5 online, the new room now heads the list.
        assertEquals("Dounia's room", ((RoomData) grid.getAdapter().getItem(0)).getName());
    }

    /** Opens the create screen from the rooms home and picks a picture as the gallery would. */
    private CreateRoomActivity createScreen() throws Exception {
        AcceuilChatRoomActivity home = home();
        assertTrue(TestBackend.waitFor(() -> home.findViewById(R.id.createRoomLL).isShown(), 20_000));
        home.findViewById(R.id.createRoomLL).performClick();
        CreateRoomActivity create = next(CreateRoomActivity.class);
        // Writes a real 8x8 PNG into the cache, so the Uri handed back as the gallery result
        // points at a file that can be read and uploaded.
        File picture = new File(create.getCacheDir(), "room.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted before the image button is tapped, so the screen goes straight to the picker.
        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The create button stays hidden until a picture has been picked.
        assertFalse(create.findViewById(R.id.crateRoomTV).isShown());
        create.findViewById(R.id.getPhotoRoom).performClick();
        // Takes the intent the screen started for a result and answers it with RESULT_OK and the
        // file's Uri, the way the gallery would.
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ((EditText) create.findViewById(R.id.roomNameET)).setText("Amira's room");
        return create;
    }

    @Test
    public void aRoomIsCreatedWithAPictureAndPaidInPoints() throws Exception {
        // The room price is read from the backend's settings under this key, so the test follows
        // whatever price the backend holds.
        long price = backend.state().data.getJSONObject("BYH4FD4Q54ZD8E54FR12Q57A").getLong("prix_room");
        // The balance is the price plus 50, so paying leaves exactly 50 (checked below).
        me.pointAmount = price + 50;
        CreateRoomActivity create = createScreen();
        TextView priceShown = create.findViewById(R.id.roomPrice);
        // The screen loads the price itself; the label must show the same number before creating.
        assertTrue(TestBackend.waitFor(() -> priceShown.getText().toString().equals(String.valueOf(price)), 10_000));

        TestBackend.tap(create.findViewById(R.id.crateRoomTV));
        next(AcceuilChatRoomActivity.class);
        RoomState.Room room = backend.state().rooms.roomOf(me.codeparrainage);
        assertEquals("Amira's room", room.name);
        // The picture was uploaded, and the room keeps its stored file path.
        assertTrue(room.image.contains("/files/"));
        assertEquals(50, me.pointAmount);
        // After creation the app flags the user as a room owner.
        assertEquals("true", utils.getiHaveRoom());
    }

    @Test
    public void aRoomIsRefusedWithoutANameOrWhenThePointsAreShort() throws Exception {
        // One point short of the price, so only the balance check can refuse once a name is given.
        me.pointAmount = backend.state().data.getJSONObject("BYH4FD4Q54ZD8E54FR12Q57A").getLong("prix_room") - 1;
        long points = me.pointAmount;
        CreateRoomActivity create = createScreen();
        EditText name = create.findViewById(R.id.roomNameET);
        // With an empty name the tap sends nothing, and the create button stays enabled.
        name.setText("");
        TestBackend.tap(create.findViewById(R.id.crateRoomTV));
        assertTrue(create.findViewById(R.id.crateRoomTV).isEnabled());
        name.setText("Amira's room");
        TestBackend.tap(create.findViewById(R.id.crateRoomTV));

        // The toast must match the app's short-points text exactly.
        assertTrue(TestBackend.waitFor(() -> "رصيدك من النقاط غير كافي".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 20_000));
        // Refused: no room was made and no point was taken.
        assertEquals(null, backend.state().rooms.roomOf(me.codeparrainage));
        assertEquals(points, me.pointAmount);
    }

    @Test
    public void tappingARoomChecksItJoinsItsGroupAndOpensTheRoomScreenWithTheMenuForAnAdmin() throws Exception {
        RoomState.Room room = roomOf("Badr", 0);
        // Made an admin before entering, so the room screen shows the settings entry.
        room.admins.add(me.codeparrainage);
        RoomChattingActivity screen = enterRoom(room, me);
        // Entering the room joined this user to its chat group on the CometChat side.
        assertTrue(CometChatServer.members(room.id).contains(me.codeparrainage));
        assertTrue(screen.findViewById(R.id.roomSettingsTV).isShown());
        assertEquals(room.name, ((TextView) screen.findViewById(R.id.roomNameTV)).getText().toString());
        TextView online = screen.findViewById(R.id.countUserTV);
        // Online count of 2: the owner plus this user, who has just joined.
        assertTrue(TestBackend.waitFor(() -> online.getText().toString().equals("2"), 20_000));
    }

    @Test
    public void aPasswordRoomAsksForItAndRefusesAWrongOne() throws Exception {
        RoomState.Room room = roomOf("Badr", 0);
        // A room with a password makes the tap open a dialog instead of entering.
        room.password = "1234";
        tapRoom(room, me);
        // Waits for the latest dialog to be the password one, recognised by its input field.
        assertTrue(TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.passwordToSend) != null, 20_000));
        Dialog popup = ShadowDialog.getLatestDialog();

        ((EditText) popup.findViewById(R.id.passwordToSend)).setText("0000");
        popup.findViewById(R.id.confirmSend).performClick();
        String refused = RuntimeEnvironment.getApplication().getString(R.string.passwordIncorrect);
        assertTrue(TestBackend.waitFor(() -> refused.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 20_000));
        // A wrong password leaves the owner as the only member.
        assertTrue(CometChatServer.members(room.id).size() == 1);

        ((EditText) popup.findViewById(R.id.passwordToSend)).setText("1234");
        popup.findViewById(R.id.confirmSend).performClick();
        // The right password in the same dialog opens the room screen and joins the group.
        next(RoomChattingActivity.class);
        assertTrue(CometChatServer.members(room.id).contains(me.codeparrainage));
    }

    @Test
    public void aBlockedUserIsKeptOutOfTheRoomAndEveryoneOutOfAFullOne() throws Exception {
        RoomState.Room room = roomOf("Badr", 0);
        // This user is on the room's block list before tapping.
        room.blocked.add(me.codeparrainage);
        tapRoom(room, me);

        assertTrue(TestBackend.waitFor(() -> "تم حظرك من الغرفة".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 20_000));
        // The block toast shows and the user was not added: the owner stays the only member.
        assertEquals(1, CometChatServer.members(room.id).size());

        // Owner plus one guest makes 2 members, and a cap of 2 makes the room full before this
        // user tries.
        RoomState.Room full = roomOf("Chadia", 1);
        full.maxAffiliations = 2;
        tapRoom(full, me);
        assertTrue(TestBackend.waitFor(() -> "غرفة ممتلئة".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 20_000));
        // The full room keeps its 2 members.
        assertEquals(2, CometChatServer.members(full.id).size());
    }

    @Test
    public void aRoomIsFoundByItsId() throws Exception {
        RoomState.Room room = roomOf("Badr", 0);
        SearchRoomActivity search = Robolectric.buildActivity(SearchRoomActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.searchRoomListRV);

        ((EditText) search.findViewById(R.id.searchFriendET)).setText("999999");
        search.findViewById(R.id.searchRoomClick).performClick();
        assertTrue(TestBackend.waitFor(() -> "لا يوجد غرفة".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 20_000));

        ((EditText) search.findViewById(R.id.searchFriendET)).setText(room.id);
        search.findViewById(R.id.searchRoomClick).performClick();
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1, 20_000));
    }

    @Test
    public void aUserBlockedFromTheRoomsSeesTheBlockScreenWithTheDays() throws Exception {
        // A 3-day block on the user makes the rooms home send them to the block screen.
        me.block(3);
        home();

        BloquageActivity blocked = next(BloquageActivity.class);
        // The block screen shows the day count followed by its unit word.
        assertEquals("3 يوم", ((TextView) blocked.findViewById(R.id.dayNumber)).getText().toString());
    }

    @Test
    public void theRoomAnimationsAreDownloadedIntoTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An earlier test's home screen may have started the service already in this process.
        AcceuilChatRoomService.started = false;
        // Setting up the main screen starts the service that downloads the room animations into
        // the cache.
        Robolectric.buildActivity(AcceuilActivity.class).setup();

        // Waits for the last file, vid56, and compares it byte for byte with the copy the local
        // server hands out from stubs/server/storage.
        File video = new File(app.getCacheDir(), "vid56.mp4");
        assertTrue(TestBackend.waitFor(() -> video.length() > 0, 20_000));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/storage/vid56.mp4")), Files.readAllBytes(video.toPath()));
        // All eight files, vid49 to vid56, must be present and non-empty.
        for (int id = 49; id <= 56; id++) {
            File file = new File(app.getCacheDir(), "vid" + id + ".mp4");
            assertTrue(TestBackend.waitFor(() -> file.length() > 0, 10_000));
        }
    }

    @Test
    public void anOwnerSeesTheirRoomInsteadOfTheCreateButton() throws Exception {
        // The room exists before the home loads, so the home shows it as the user's own room.
        RoomState.Room mine = backend.state().rooms.add(me.codeparrainage, "Amira's room", "", 30);

        AcceuilChatRoomActivity home = home();
        TextView name = home.findViewById(R.id.nameMyRoom);

        assertTrue(TestBackend.waitFor(() -> home.findViewById(R.id.goToMyRoom).isShown(), 20_000));
        assertEquals(mine.name, name.getText().toString());
        // An owner gets no create button: it is GONE, not just out of sight.
        assertEquals(View.GONE, home.findViewById(R.id.createRoomLL).getVisibility());
    }
}
