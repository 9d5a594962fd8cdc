package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cometchat.chat.core.CometChatServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import my.game.sntat.server.Backend;
import my.game.sntat.server.HomeState;
import my.game.sntat.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import q.rorbin.badgeview.QBadgeView;

/** J15-J20: the home screen, with AcceuilService and AcceuilChatRoomService running. */
@RunWith(RobolectricTestRunner.class)
public class AcceuilActivityTest {

    private Backend backend;
    private HomeState home;
    private State.User user;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        home = backend.state().home;
        user = TestBackend.signIn("Samir", "secret1");
        // A new process has no ad messages yet (the splash screen clears them).
        utils.setResponseOfMsgPub(null);
    }

    private static String next() throws InterruptedException {
        Intent[] next = new Intent[1];
        assertTrue(TestBackend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5_000));
        return next[0].getComponent().getClassName();
    }

    private static String text(AcceuilActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The number that the badge bound to the view shows. */
    private static String badge(View target) {
        ViewGroup container = (ViewGroup) target.getParent();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof QBadgeView) {
                return String.valueOf(container.getChildAt(i).getContentDescription());
            }
        }
        return null;
    }

    /** A counter that gains 100 points and 5 diamonds a day, ending in millisLeft. */
    private void counterRunningFor(long millisLeft) {
        HomeState.Counter counter = home.counter(backend.state(), user);
        counter.pointsPerDay = 100;
        counter.diamondsPerDay = 5;
        counter.end = System.currentTimeMillis() + millisLeft;
        counter.start = counter.end - HomeState.DAY;
        user.stateCount = "true";
    }

    @Test
    public void startingTheCounterRunsItForADayOnTheServer() throws Exception {
        AcceuilActivity screen = Robolectric.buildActivity(AcceuilActivity.class).setup().get();
        screen.findViewById(R.id.imageViewStartStop).performClick();

        assertTrue(TestBackend.waitFor(() -> text(screen, R.id.text_view_countdown).startsWith("23:59:"), 10_000));
        HomeState.Counter counter = home.counters.get(user.id);
        assertEquals(HomeState.DAY, counter.end - counter.start);
        assertEquals("true", user.stateCount);
    }

    @Test
    public void aRunningCounterResumesWithWhatItHasEarned() throws Exception {
        counterRunningFor(HomeState.DAY / 2);
        AcceuilActivity screen = Robolectric.buildActivity(AcceuilActivity.class).setup().get();
        screen.findViewById(R.id.imageViewStartStop).performClick();

        assertTrue(TestBackend.waitFor(() -> text(screen, R.id.text_view_countdown).startsWith("11:59:"), 10_000));
        assertTrue(text(screen, R.id.progress_text2), text(screen, R.id.progress_text2).startsWith("50.0"));
        assertTrue(text(screen, R.id.progress_textDiamond), text(screen, R.id.progress_textDiamond).startsWith("2.50"));
    }

    @Test
    public void aFinishedCounterStopsAndItsDayIsCredited() throws Exception {
        AcceuilActivity screen = Robolectric.buildActivity(AcceuilActivity.class).setup().get();
        counterRunningFor(3_000);
        screen.findViewById(R.id.imageViewStartStop).performClick();

        assertTrue(TestBackend.waitFor(() -> "100".equals(utils.sharedPreferencesTelNew.getString("userMontantPoint", null)), 15_000));
        assertEquals(100, user.pointAmount);
        assertEquals(5, user.diamondAmount);
        assertEquals("24:00:00", text(screen, R.id.text_view_countdown));
    }

    @Test
    public void aStopBeforeTheServersEndIsFakeAndTheCounterGoesOn() throws Exception {
        counterRunningFor(HomeState.DAY / 4);
        // The device believes that the counter ended while the app was away.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("timerRunning", true).putLong("endTime", System.currentTimeMillis() - 1_000).commit();
        AcceuilActivity screen = Robolectric.buildActivity(AcceuilActivity.class).setup().get();

        assertTrue(TestBackend.waitFor(() -> text(screen, R.id.text_view_countdown).startsWith("05:59:"), 10_000));
        assertEquals(0, user.pointAmount);
    }

    @Test
    public void aBlockedAccountOrAReplacedSessionLeavesTheHomeScreen() throws Exception {
        AcceuilActivity screen = Robolectric.buildActivity(AcceuilActivity.class).setup().get();
        TestBackend.waitFor(() -> false, 1_000);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        user.block(3);
        screen.findViewById(R.id.imageViewStartStop).performClick();
        assertEquals(BloquageActivity.class.getName(), next());
        assertEquals(3, utils.numberDayBlock);

        user.blockedUntil = 0;
        backend.state().login(user);
        assertTrue(TestBackend.waitFor(() -> screen.findViewById(R.id.imageViewStartStop).isEnabled(), 5_000));
        screen.findViewById(R.id.imageViewStartStop).performClick();
        assertEquals(LoginActivity.class.getName(), next());
        assertFalse(utils.sharedPreferencesTelNew.contains("userId"));
        assertEquals("false", user.stateCount);
    }

    @Test
    public void withoutAStoredRateTheDollarBalanceUsesTheServersRate() throws Exception {
        user.pointAmount = 250;
        utils.sharedPreferencesTelNew.edit().putString("userMontantPoint", "250").remove("currencyDollar").commit();
        utils.setCurrentUser(null);
        AcceuilActivity screen = Robolectric.buildActivity(AcceuilActivity.class).setup().get();

        assertTrue(TestBackend.waitFor(() -> text(screen, R.id.soldDollar).equals("0.25"), 10_000));
        assertEquals("250", text(screen, R.id.soldPoint));
        assertEquals("0.001", utils.sharedPreferencesTelNew.getString("currencyDollar", null));
    }

    @Test
    public void paidMessagesScrollByAndEachShownOneCountsAView() throws Exception {
        HomeState.AdMessage first = home.addAdMessage("Phones repaired in one hour, call us", 100);
        HomeState.AdMessage second = home.addAdMessage("Fresh bread every morning at the corner bakery", 100);
        home.addAdMessage("Seen by everyone who paid for it", 1).views = 1;
        ActivityController<AcceuilActivity> controller = Robolectric.buildActivity(AcceuilActivity.class).setup();
        RecyclerView ticker = controller.get().findViewById(R.id.messageRecycle);

        assertTrue(TestBackend.waitFor(() -> ticker.getVisibility() == View.VISIBLE, 10_000));
        AdapterMsgPub messages = (AdapterMsgPub) ticker.getAdapter();
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < messages.getItemCount(); i++) {
            shown.add(messages.getItem(i).getmsg());
        }
        assertEquals(new HashSet<>(Arrays.asList(first.text, second.text, " ")), shown);
        TestBackend.waitFor(() -> false, 3_000);
        controller.pause();
        assertTrue(TestBackend.waitFor(() -> first.views > 0 && second.views > 0, 5_000));
    }

    @Test
    public void theStandInsAdImagesShowInTheSlider() throws Exception {
        AcceuilActivity screen = Robolectric.buildActivity(AcceuilActivity.class).setup().get();
        ViewGroup slider = screen.findViewById(R.id.sliderLayout);

        assertTrue(TestBackend.waitFor(() -> slider.getVisibility() == View.VISIBLE, 10_000));
        assertEquals(View.GONE, screen.findViewById(R.id.firstPubImage).getVisibility());
        assertEquals(backend.state().data.getJSONArray("BUDGI4Q2VI1G21DF2I4FFI56").length() + 1, slider.getChildCount());
    }

    @Test
    public void eachBadgeCountsWhatWaitsUnreadAtItsSource() throws Exception {
        home.notifications.add(new HomeState.Waiting(user.id));
        home.notifications.add(new HomeState.Waiting(user.id));
        HomeState.Waiting seen = new HomeState.Waiting(user.id);
        seen.read = true;
        home.notifications.add(seen);
        home.invitations.add(new HomeState.Waiting(user.id));
        backend.state().profile.answer(backend.state().profile.ask(user, "Where are my points?"), "Credited today");
        backend.state().profile.ask(user, "And my diamonds?");
        State.User friend = new State.User();
        friend.nomprenom = "Lina";
        backend.state().addUser(friend);
        backend.state().login(friend);
        CometChatServer.postTextMessage(friend.codeparrainage, user.codeparrainage, "user", "hello", null);
        AcceuilActivity screen = Robolectric.buildActivity(AcceuilActivity.class).setup().get();

        assertTrue(TestBackend.waitFor(() -> "2".equals(badge(screen.findViewById(R.id.notificationIV))), 10_000));
        assertTrue(TestBackend.waitFor(() -> "1".equals(badge(screen.findViewById(R.id.imageViewGoProfil))), 10_000));
        assertTrue(TestBackend.waitFor(() -> "2".equals(badge(screen.findViewById(R.id.navigation_home))), 10_000));
        CometChatServer.postTextMessage(friend.codeparrainage, user.codeparrainage, "user", "are you there?", null);
        assertTrue(TestBackend.waitFor(() -> "3".equals(badge(screen.findViewById(R.id.navigation_home))), 10_000));
    }

    @Test
    public void eachBarItemAndTopButtonOpensItsScreen() throws Exception {
        AcceuilActivity screen = Robolectric.buildActivity(AcceuilActivity.class).setup().get();
        TestBackend.waitFor(() -> false, 1_000);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        screen.findViewById(R.id.navigation_home).performClick();
        assertEquals(FriendInvitationRoom.class.getName(), next());
        screen.findViewById(R.id.navigation_dashboard).performClick();
        assertEquals(acticitefriendslist.class.getName(), next());
        screen.findViewById(R.id.navigation_actuality).performClick();
        assertEquals(ListActualityActivity.class.getName(), next());
        screen.findViewById(R.id.navigation_notifications).performClick();
        assertEquals(ChoixChatGame.class.getName(), next());
        screen.findViewById(R.id.navigation_recharge).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.goToProduct).performClick();
        assertEquals(rechargeTelephoniqueActivity.class.getName(), next());
        screen.findViewById(R.id.navigation_recharge).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.goToDelege).performClick();
        assertEquals(ChoixDelegateActivity.class.getName(), next());
        screen.findViewById(R.id.imageViewGoProfil).performClick();
        assertEquals(profilActivity.class.getName(), next());
        screen.findViewById(R.id.notificationIV).performClick();
        assertEquals(notificationActivity.class.getName(), next());
        screen.findViewById(R.id.goToCountPage).performClick();
        assertEquals(ListOffreActivity.class.getName(), next());
        screen.findViewById(R.id.AddPup).performClick();
        assertEquals(AddPubliciteActivity.class.getName(), next());
    }
}
