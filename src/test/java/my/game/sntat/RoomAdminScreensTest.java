/*
 * Tests the owner's admin screens. setUp builds a room owned by the signed-in user, with two
 * guests logged in and added as chat members. Each test opens the room screen, taps one item of
 * its settings menu and works on the screen that starts. Rows are found by row(), which binds
 * holders itself so it needs no layout. Results are polled in room state, in chat membership or in
 * the device's cached admins. The current user and the cached admin list are static app state that
 * survives between tests, so setUp clears them first.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cometchat.chat.core.CometChatServer;

import my.game.sntat.server.Backend;
import my.game.sntat.server.RoomState;
import my.game.sntat.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The owner's admin screens, opened from the room screen. */
@RunWith(RobolectricTestRunner.class)
public class RoomAdminScreensTest {

    private Backend backend;
    private State.User me;
    private State.User badr;
    private State.User chadia;
    private RoomState.Room room;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Amira", "secret1");
        // The last test's answers still arriving during the sign-in may have kept its user in memory.
        utils.setCurrentUser(null);
        // Cleared so the check that only the new admin is cached can't see entries another test
        // left.
        LiveVar.setAdminRoomList(new java.util.ArrayList<>());
        room = backend.state().rooms.add(me.codeparrainage, "Amira's room", "", 30);
        badr = guest("Badr");
        chadia = guest("Chadia");
    }

    /**
     * A user logged into the backend and added to the room's chat members, so the members screen
     * lists it.
     */
    private State.User guest(String name) throws Exception {
        State.User user = FeedTest.user(backend, name);
        backend.state().login(user);
        CometChatServer.addMember(room.id, user.codeparrainage);
        return user;
    }

    /** The owner's room screen, and the admin screen opened from its menu. */
    private <A extends Activity> A open(int menuItem, Class<A> screen) throws Exception {
        RoomChattingActivity roomScreen = ChatRoomsTest.enterRoom(room, me);
        // The settings toggle is tapped before the menu item; next() then returns the admin screen
        // that item starts.
        roomScreen.findViewById(R.id.roomSettingsTV).performClick();
        roomScreen.findViewById(menuItem).performClick();
        return ChatRoomsTest.next(screen);
    }

    /** The row of the list that shows the name, once the list has it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, String name) throws Exception {
        // A one-element array, because the polled lambda can't assign a local variable.
        View[] found = new View[1];
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        assertTrue(TestBackend.waitFor(() -> {
            // Each poll creates and binds a fresh holder per item and stops at the first row whose
            // nameU matches. Rows that arrive later are seen on a later poll, and after 20 seconds
            // without a match the assert fails. The returned view is not attached to the list, but
            // its click listeners are bound.
            for (int i = 0; i < adapter.getItemCount() && found[0] == null; i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                if (((TextView) holder.itemView.findViewById(R.id.nameU)).getText().toString().equals(name)) {
                    found[0] = holder.itemView;
                }
            }
            return found[0] != null;
        }, 20_000));
        return found[0];
    }

    @Test
    public void theOwnerMakesAnAdminAndBlocksAndPutsOutMembers() throws Exception {
        BlockUserRoomActivity members = open(R.id.menuMembersTV, BlockUserRoomActivity.class);
        RecyclerView list = members.findViewById(R.id.userRoomListRecycle);

        row(list, "Badr").findViewById(R.id.iconToSetAdmin).performClick();
        // The new admin is polled first in room state, then in the device's cached admin list,
        // which holds the new admin but not the owner.
        assertTrue(TestBackend.waitFor(() -> room.admins.contains(badr.codeparrainage), 10_000));
        // The room's admins are kept on the device as the service hears of the change.
        assertTrue(TestBackend.waitFor(() -> LiveVar.getAdminRoomByUserId(badr.codeparrainage) != null, 10_000));
        assertNull(LiveVar.getAdminRoomByUserId(me.codeparrainage));

        row(list, "Chadia").findViewById(R.id.iconToBlock).performClick();
        // Blocking needs the confirmation dialog's okBlock, and a blocked user also leaves the
        // chat members.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBlock).performClick();
        assertTrue(TestBackend.waitFor(() -> room.blocked.contains(chadia.codeparrainage), 10_000));
        assertFalse(CometChatServer.members(room.id).contains(chadia.codeparrainage));

        // Putting a member out removes the membership without adding the user to the blocked set.
        row(list, "Badr").findViewById(R.id.removeMember).performClick();
        assertTrue(TestBackend.waitFor(() -> !CometChatServer.members(room.id).contains(badr.codeparrainage), 10_000));
        assertFalse(room.blocked.contains(badr.codeparrainage));
    }

    @Test
    public void theOwnerRevokesAnAdmin() throws Exception {
        // Written straight into room state before the screen opens, so its list loads this admin.
        room.admins.add(badr.codeparrainage);
        RoomAdminActivity admins = open(R.id.menuAdminsTV, RoomAdminActivity.class);

        row(admins.findViewById(R.id.userRoomAdminListRecycle), "Badr").findViewById(R.id.iconToCancelSetAdmin).performClick();
        // Success shows only as a toast, polled by its exact text; the admins set must then be
        // empty.
        assertTrue(TestBackend.waitFor(() -> "تم إلغاء المسؤول".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10_000));
        assertTrue(room.admins.isEmpty());
    }

    @Test
    public void theOwnerUnblocksAUser() throws Exception {
        room.blocked.add(chadia.codeparrainage);
        ListBlockUserActivity blocked = open(R.id.menuBlockedTV, ListBlockUserActivity.class);

        row(blocked.findViewById(R.id.userRoomListBlockRecycle), "Chadia").findViewById(R.id.deblocMember).performClick();
        assertTrue(TestBackend.waitFor(() -> room.blocked.isEmpty(), 10_000));
    }

    @Test
    public void theOwnerBuysABackgroundWithDiamondsGoesBackToTheDefaultAndPicksAFreeOne() throws Exception {
        // The balance of 50 is set both in backend state and in the app's cached current user.
        me.diamondAmount = 50;
        utils.getCurrentUser().setUserMontant("50");
        RoomBackgroundActivity backgrounds = open(R.id.menuBackgroundTV, RoomBackgroundActivity.class);
        GridView forSale = backgrounds.findViewById(R.id.roomBackListGV);
        // Two backgrounds are for sale and one is owned already.
        assertTrue(TestBackend.waitFor(() -> forSale.getAdapter().getCount() == 2, 10_000));
        RecyclerView owned = backgrounds.findViewById(R.id.myThemePayed);
        assertEquals(1, owned.getAdapter().getItemCount());

        // The second background is refused with a toast and nothing is bought. Buying the first
        // then drops the balance from 50 to 10, so it costs 40, and room and device hold the same
        // value.
        forSale.getAdapter().getView(1, null, forSale).findViewById(R.id.choiceBackRoom).performClick();
        assertEquals("رصيدك من المجوهرات غير كافي", ShadowToast.getTextOfLatestToast());
        forSale.getAdapter().getView(0, null, forSale).findViewById(R.id.choiceBackRoom).performClick();
        assertTrue(TestBackend.waitFor(() -> utils.getCurrentRoomBackground().endsWith("theme2.png"), 10_000));
        assertEquals(utils.getCurrentRoomBackground(), room.background);
        assertEquals(10, me.diamondAmount);

        backgrounds.findViewById(R.id.defaultRoomTheme).performClick();
        assertTrue(TestBackend.waitFor(() -> utils.getCurrentRoomBackground().equals("default"), 10_000));
        assertEquals("default", room.background);

        // The owned list is bound by hand to reach its first item; picking it sets theme1 and
        // leaves the balance at 10.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> free = (RecyclerView.Adapter<RecyclerView.ViewHolder>) owned.getAdapter();
        RecyclerView.ViewHolder theme = free.createViewHolder(owned, free.getItemViewType(0));
        free.bindViewHolder(theme, 0);
        theme.itemView.findViewById(R.id.choiceBackRoom).performClick();
        assertTrue(TestBackend.waitFor(() -> utils.getCurrentRoomBackground().endsWith("theme1.png"), 10_000));
        assertEquals(utils.getCurrentRoomBackground(), room.background);
        assertEquals(10, me.diamondAmount);
    }

    @Test
    public void theOwnerSetsChangesAndRemovesThePassword() throws Exception {
        UpdatePasswordActivity screen = open(R.id.menuPasswordTV, UpdatePasswordActivity.class);
        // The create button is polled, since it need not be shown when the screen opens.
        assertTrue(TestBackend.waitFor(() -> screen.findViewById(R.id.createPasswordBtn).isShown(), 10_000));
        ((EditText) screen.findViewById(R.id.makePassword)).setText("1234");
        ((EditText) screen.findViewById(R.id.confirmMakePassword)).setText("1234");
        screen.findViewById(R.id.createPasswordBtn).performClick();
        // Creating returns to the room screen, and the room then holds 1234.
        ChatRoomsTest.next(RoomChattingActivity.class);
        assertEquals("1234", room.password);

        UpdatePasswordActivity again = open(R.id.menuPasswordTV, UpdatePasswordActivity.class);
        // With a password set, the reopened screen offers updateMp instead.
        assertTrue(TestBackend.waitFor(() -> again.findViewById(R.id.updateMp).isShown(), 10_000));
        again.findViewById(R.id.updateMp).performClick();
        ((EditText) again.findViewById(R.id.confirmCurrentPassword)).setText("9999");
        ((EditText) again.findViewById(R.id.makePassword)).setText("5678");
        ((EditText) again.findViewById(R.id.confirmMakePassword)).setText("5678");
        // A wrong current password, 9999, is refused with the ancienPasswordIncorrect string and
        // 1234 stays. The same form with 1234 then saves 5678.
        again.findViewById(R.id.updatePasswordBtn).performClick();
        String refused = RuntimeEnvironment.getApplication().getString(R.string.ancienPasswordIncorrect);
        assertTrue(TestBackend.waitFor(() -> refused.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10_000));
        assertEquals("1234", room.password);
        ((EditText) again.findViewById(R.id.confirmCurrentPassword)).setText("1234");
        again.findViewById(R.id.updatePasswordBtn).performClick();
        assertTrue(TestBackend.waitFor(() -> "5678".equals(room.password), 10_000));

        // Removal goes through a confirmation dialog and leaves the room password null.
        again.findViewById(R.id.deleteMp).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirmDeleteMp).performClick();
        assertTrue(TestBackend.waitFor(() -> room.password == null, 10_000));
    }
}
