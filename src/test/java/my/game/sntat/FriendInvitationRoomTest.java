/*
 * Robolectric tests of the friend requests screen against the test backend. Invitations are seeded
 * straight into the backend's social state, and the screen is opened from the home bottom bar or
 * from the conversations list. Each test checks what the screen shows and what accepting or
 * refusing leaves in that state. The static initializer rewrites the JDK HttpURLConnection's
 * accepted method list once, when the class loads, before any request runs. setUp signs in as the
 * invited user before each test.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.Arrays;

import my.game.sntat.server.Backend;
import my.game.sntat.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Friend requests. */
@RunWith(RobolectricTestRunner.class)
public class FriendInvitationRoomTest {

    // Android's HttpURLConnection sends PATCH; the JDK's, which Volley gets under Robolectric, refuses
    // any method its list does not name. PATCH takes TRACE's place in that list (the array itself:
    // the field is final, and compiled code may hold it).
    static {
        try {
            // Unsafe is reached by name through its theUnsafe field, and each of its methods is
            // called through reflection.
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            Field methods = HttpURLConnection.class.getDeclaredField("methods");
            // The static field's base and offset let getObject read the array reference directly,
            // without making the final field writable.
            Object base = unsafeClass.getMethod("staticFieldBase", Field.class).invoke(unsafe, methods);
            long offset = (long) unsafeClass.getMethod("staticFieldOffset", Field.class).invoke(unsafe, methods);
            String[] known = (String[]) unsafeClass.getMethod("getObject", Object.class, long.class).invoke(unsafe, base, offset);
            // indexOf gives -1 when TRACE is not in the list, and the array is then left as it is.
            int trace = Arrays.asList(known).indexOf("TRACE");
            if (trace >= 0) {
                known[trace] = "PATCH";
            }
        } catch (ReflectiveOperationException e) {
            // Any reflective failure stops the class from loading, so every test here errors
            // instead of running with PATCH refused.
            throw new ExceptionInInitializerError(e);
        }
    }

    private Backend backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Ali", "secret1");
    }

    /**
     * Adds a user and an invitation from that user to the signed-in user, keyed by both users'
     * codeparrainage values.
     */
    private State.User invitedBy(String name) {
        State.User user = FeedTest.user(backend, name);
        backend.state().social.invite(user.codeparrainage, me.codeparrainage);
        return user;
    }

    /** The requests screen as the conversations list's tab opens it. */
    private FriendInvitationRoom open() {
        ListChatFriendActivity list = Robolectric.buildActivity(ListChatFriendActivity.class).setup().get();
        list.findViewById(R.id.goToListInvit).performClick();
        // Robolectric does not run the started activity, so the intent the tab's click started is
        // taken and the screen is built from it.
        Intent invitations = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(FriendInvitationRoom.class, invitations).setup().get();
    }

    @Test
    public void requestsFromTheHomeBarArePagedAndAcceptedOneMakesFriends() throws Exception {
        State.User sara = invitedBy("Sara");
        // Sara plus U2 to U11 makes eleven requests: ten on the first page and U11 alone on the
        // second, with requests listed in the order they were made.
        for (int i = 2; i <= 11; i++) {
            invitedBy("U" + i);
        }
        AcceuilActivity home = Robolectric.buildActivity(AcceuilActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
        Intent opened = TestBackend.started(FriendInvitationRoom.class);
        assertEquals("yes", opened.getStringExtra("accueil"));
        FriendInvitationRoom invitations = Robolectric.buildActivity(FriendInvitationRoom.class, opened).setup().get();
        ListView rows = invitations.findViewById(R.id.listInvitLV);
        // Both the adapter count and the child count are awaited, because rows become child views
        // only after layout.
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getCount() == 10 && rows.getChildCount() > 0, 10_000));
        assertEquals("2", ((TextView) invitations.findViewById(R.id.numberCurrentPageTV)).getText().toString());
        invitations.findViewById(R.id.nextPage).performClick();
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1, 10_000));
        assertEquals("U11", ((TextView) rows.getChildAt(0).findViewById(R.id.textInvit)).getText().toString());
        invitations.findViewById(R.id.prevPage).performClick();
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getCount() == 10 && rows.getChildCount() > 0, 10_000));
        assertEquals("Sara", ((TextView) rows.getChildAt(0).findViewById(R.id.textInvit)).getText().toString());

        // Accepting closes the screen and shows the acceptance toast; the backend must then hold a
        // friendship and no pending request between the two users.
        rows.getChildAt(0).findViewById(R.id.acceptInvit).performClick();
        assertTrue(TestBackend.waitFor(invitations::isFinishing, 10_000));
        assertEquals("تم قبول طلب الصداقة", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.state().social.friends(me.codeparrainage, sara.codeparrainage));
        assertNull(backend.state().social.pending(me.codeparrainage, sara.codeparrainage));
    }

    @Test
    public void anAcceptTheServerFailsCanBeTappedAgain() throws Exception {
        State.User omar = invitedBy("Omar");
        FriendInvitationRoom invitations = open();
        ListView rows = invitations.findViewById(R.id.listInvitLV);
        assertTrue(TestBackend.waitFor(() -> rows.getChildCount() == 1, 10_000));
        String base = utils.baseURLUserManagement;
        // A path the server doesn't serve: it answers 404.
        utils.baseURLUserManagement = base + "gone/";
        // The original base is restored in finally, so the retry below and later tests reach the
        // served path even if the assertion fails.
        try {
            rows.getChildAt(0).findViewById(R.id.acceptInvit).performClick();
            assertTrue(TestBackend.waitFor(() -> invitations.getString(R.string.pleaseRepeat).equals(ShadowToast.getTextOfLatestToast()), 10_000));
        } finally {
            utils.baseURLUserManagement = base;
        }
        // After the failure the row must still be there with its accept button enabled again, so a
        // second tap can succeed.
        assertTrue(TestBackend.waitFor(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.acceptInvit).isEnabled(), 10_000));
        rows.getChildAt(0).findViewById(R.id.acceptInvit).performClick();
        assertTrue(TestBackend.waitFor(invitations::isFinishing, 10_000));
        assertTrue(backend.state().social.friends(me.codeparrainage, omar.codeparrainage));
    }

    @Test
    public void aRefusedRequestIsGoneWithoutFriendship() throws Exception {
        State.User omar = invitedBy("Omar");
        FriendInvitationRoom invitations = open();
        ListView rows = invitations.findViewById(R.id.listInvitLV);
        assertTrue(TestBackend.waitFor(() -> rows.getChildCount() == 1, 10_000));

        // Refusing closes the screen and shows the refusal toast, leaving neither a friendship nor
        // a pending request.
        rows.getChildAt(0).findViewById(R.id.refusInvit).performClick();
        assertTrue(TestBackend.waitFor(invitations::isFinishing, 10_000));
        assertEquals("تم رفض طلب الصداقة", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.state().social.friends(me.codeparrainage, omar.codeparrainage));
        assertNull(backend.state().social.pending(me.codeparrainage, omar.codeparrainage));

        // The screen is rebuilt from the same intent: with no request left, it shows its no-data
        // text and disables the next-page button.
        FriendInvitationRoom again = Robolectric.buildActivity(FriendInvitationRoom.class, invitations.getIntent()).setup().get();
        TextView noData = again.findViewById(R.id.noDataTV);
        assertTrue(TestBackend.waitFor(() -> noData.getText().toString().equals("لا يوجد طلبات صداقة"), 10_000));
        assertFalse(again.findViewById(R.id.nextPage).isEnabled());
    }
}
