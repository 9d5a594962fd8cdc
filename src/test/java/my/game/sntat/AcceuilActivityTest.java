/*
 * Robolectric tests of AcceuilActivity against TestBackend's in-process server state. Each test
 * sets up state through Backend (the earning counter, paid offers, feed posts, notifications, chat
 * messages), builds the activity, and then polls with TestBackend.waitFor until the views, the
 * preferences or the server records show the expected result. setUp starts the backend, signs in
 * one user and clears the cached ad messages, so every test begins from the same state. Counter
 * tests work with HomeState.DAY and the counter's start and end in epoch milliseconds.
 */
package my.game.sntat;

import static my.game.sntat.ProfilActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cometchat.chat.core.CometChatServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import my.game.sntat.server.Backend;
import my.game.sntat.server.FeedState;
import my.game.sntat.server.HomeState;
import my.game.sntat.server.NotificationState;
import my.game.sntat.server.OfferState;
import my.game.sntat.server.State;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import q.rorbin.badgeview.QBadgeView;

/** The home screen, with AcceuilService and AcceuilChatRoomService running. */
@RunWith(RobolectricTestRunner.class)
public class AcceuilActivityTest {

    /**
     * Set up again before each test by setUp.
     */
    private Backend backend;
    private HomeState home;
    private State.User user;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        home = backend.state().home;
        // The returned record is the one the server uses, so tests change its amounts, state and
        // block fields directly.
        user = TestBackend.signIn("Samir", "secret1");
        // A new process has no ad messages yet (the splash screen clears them).
        utils.setResponseOfMsgPub(null);
    }

    /** The number that the badge bound to the view shows. */
    private static String badge(View target) {
        // Looks for a QBadgeView among the target's siblings and returns its content description;
        // returns null when the parent has no badge.
        ViewGroup container = (ViewGroup) target.getParent();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof QBadgeView) {
                return String.valueOf(container.getChildAt(i).getContentDescription());
            }
        }
        return null;
    }

    /** A counter ending in millisLeft, that gains 100 points and 5 diamonds a day (the operator's base). */
    private void counterRunningFor(long millisLeft) throws Exception {
        // Sets the rates that the counter pays per day under the backend's configuration key.
        backend.state().data.put("PMLOKIJUHYGTFRDES534EDED", new JSONObject().put("pointAmountCounter", "100").put("diamondAmountCounter", "5"));
        HomeState.Counter counter = home.counter(user);
        // The counter started exactly one day before its end, so the part already earned is 1 −
        // millisLeft / DAY.
        counter.end = System.currentTimeMillis() + millisLeft;
        counter.start = counter.end - HomeState.DAY;
        // "true" marks the counter as running on the server.
        user.stateCount = "true";
    }

    @Test
    public void startingTheCounterRunsItForADayOnTheServer() throws Exception {
        AcceuilActivity screen = Robolectric.buildActivity(AcceuilActivity.class).setup().get();
        screen.findViewById(R.id.imageViewStartStop).performClick();

        // A day that has just started already shows a little under 24:00:00, hence the "23:59:"
        // prefix.
        assertTrue(TestBackend.waitFor(() -> text(screen, R.id.text_view_countdown).startsWith("23:59:"), 10_000));
        HomeState.Counter counter = home.counter(user);
        assertEquals(HomeState.DAY, counter.end - counter.start);
        assertEquals("true", user.stateCount);
        assertEquals(user.badge, TestBackend.prefs().getString("badge", null));
    }

    @Test
    public void aRunningCounterResumesWithWhatItHasEarned() throws Exception {
        counterRunningFor(HomeState.DAY / 2);
        AcceuilActivity screen = Robolectric.buildActivity(AcceuilActivity.class).setup().get();
        screen.findViewById(R.id.imageViewStartStop).performClick();

        // Half a day left gives "11:59:" and half a day's pay: 100 × 0.5 = 50.0 points and 5 × 0.5
        // = 2.50 diamonds.
        assertTrue(TestBackend.waitFor(() -> text(screen, R.id.text_view_countdown).startsWith("11:59:"), 10_000));
        assertTrue(text(screen, R.id.progress_text2), text(screen, R.id.progress_text2).startsWith("50.0"));
        assertTrue(text(screen, R.id.progress_textDiamond), text(screen, R.id.progress_textDiamond).startsWith("2.50"));
    }

    @Test
    public void aFinishedCounterStopsAndItsDayIsCredited() throws Exception {
        AcceuilActivity screen = Robolectric.buildActivity(AcceuilActivity.class).setup().get();
        // The screen is built before the counter is set, so it starts idle; the counter then ends
        // three seconds later, inside the fifteen-second wait below.
        counterRunningFor(3_000);
        screen.findViewById(R.id.imageViewStartStop).performClick();

        assertTrue(TestBackend.waitFor(() -> "100".equals(TestBackend.prefs().getString("userMontantPoint", null)), 15_000));
        assertEquals(100, user.pointAmount);
        assertEquals(5, user.diamondAmount);
        // Once the day is credited, the countdown shows a full day again.
        assertEquals("24:00:00", text(screen, R.id.text_view_countdown));
        assertEquals(user.badge, TestBackend.prefs().getString("badge", null));
    }

    @Test
    public void aStopBeforeTheServersEndIsFakeAndTheCounterGoesOn() throws Exception {
        // The server has a quarter day (six hours) left, while the stored preferences claim the
        // counter ended a second ago.
        counterRunningFor(HomeState.DAY / 4);
        // The device believes that the counter ended while the app was away.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("timerRunning", true).putLong("endTime", System.currentTimeMillis() - 1_000).commit();
        AcceuilActivity screen = Robolectric.buildActivity(AcceuilActivity.class).setup().get();

        // The server's end time wins: about six hours remain, and nothing has been paid.
        assertTrue(TestBackend.waitFor(() -> text(screen, R.id.text_view_countdown).startsWith("05:59:"), 10_000));
        assertEquals(0, user.pointAmount);
    }

    @Test
    public void aBlockedAccountOrAReplacedSessionLeavesTheHomeScreen() throws Exception {
        AcceuilActivity screen = Robolectric.buildActivity(AcceuilActivity.class).setup().get();
        // The certificate report answered first, so that only the counter meets the block.
        assertTrue(TestBackend.waitFor(utils::isSigCheck, 10_000));
        // A three-day block makes the next counter tap open BloquageActivity, carrying the number
        // of days.
        user.block(3);
        screen.findViewById(R.id.imageViewStartStop).performClick();
        TestBackend.started(BloquageActivity.class);
        assertEquals(3, utils.numberDayBlock);

        // The block is lifted, and a new login replaces the session; the next tap then logs out,
        // removes userId and stops the counter on the server.
        user.blockedUntil = 0;
        backend.state().login(user);
        assertTrue(TestBackend.waitFor(() -> screen.findViewById(R.id.imageViewStartStop).isEnabled(), 20_000));
        screen.findViewById(R.id.imageViewStartStop).performClick();
        TestBackend.started(LoginActivity.class);
        assertFalse(TestBackend.prefs().contains("userId"));
        assertEquals("false", user.stateCount);
    }

    @Test
    public void withoutAStoredRateTheDollarBalanceUsesTheServersRate() throws Exception {
        user.pointAmount = 250;
        // 250 points with no stored rate: the server's rate of 0.001 gives 250 × 0.001 = 0.25
        // dollars, and the rate is then stored.
        TestBackend.prefs().edit().putString("userMontantPoint", "250").remove("currencyDollar").commit();
        utils.setCurrentUser(null);
        AcceuilActivity screen = Robolectric.buildActivity(AcceuilActivity.class).setup().get();

        assertTrue(TestBackend.waitFor(() -> text(screen, R.id.soldDollar).equals("0.25"), 10_000));
        assertEquals("250", text(screen, R.id.soldPoint));
        assertEquals("0.001", TestBackend.prefs().getString("currencyDollar", null));
    }

    @Test
    public void paidMessagesScrollByAndEachShownOneCountsAView() throws Exception {
        OfferState offers = backend.state().offers;
        OfferState.Publicite first = offers.publish(user, "Phones repaired in one hour, call us", 100);
        OfferState.Publicite second = offers.publish(user, "Fresh bread every morning at the corner bakery", 100);
        // A message allowed one view that has already had one view must not show; neither must the
        // unapproved one.
        OfferState.Publicite seen = offers.publish(user, "Seen by everyone who paid for it", 1);
        offers.publish(user, "Not approved yet", 100);
        first.approved = second.approved = seen.approved = true;
        seen.views = 1;
        ActivityController<AcceuilActivity> controller = Robolectric.buildActivity(AcceuilActivity.class).setup();
        RecyclerView ticker = controller.get().findViewById(R.id.messageRecycle);

        assertTrue(TestBackend.waitFor(() -> ticker.getVisibility() == View.VISIBLE, 10_000));
        AdapterMsgPub messages = (AdapterMsgPub) ticker.getAdapter();
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < messages.getItemCount(); i++) {
            shown.add(messages.getItem(i).getmsg());
        }
        // Besides the two approved messages, the ticker holds one blank item.
        assertEquals(new HashSet<>(Arrays.asList(first.text, second.text, " ")), shown);
        // The condition is never true, so this simply waits three seconds while the messages are
        // on screen before the pause.
        TestBackend.waitFor(() -> false, 3_000);
        controller.pause();
        assertTrue(TestBackend.waitFor(() -> first.views > 0 && second.views > 0, 20_000));
    }

    @Test
    public void theStandInsAdImagesShowInTheSlider() throws Exception {
        AcceuilActivity screen = Robolectric.buildActivity(AcceuilActivity.class).setup().get();
        ViewGroup slider = screen.findViewById(R.id.sliderLayout);

        assertTrue(TestBackend.waitFor(() -> slider.getVisibility() == View.VISIBLE, 10_000));
        assertEquals(View.GONE, screen.findViewById(R.id.firstPubImage).getVisibility());
        // The slider has one child more than the images listed under that data key.
        assertEquals(backend.state().data.getJSONArray("BUDGI4Q2VI1G21DF2I4FFI56").length() + 1, slider.getChildCount());
    }

    @Test
    public void theThreeLatestPostsShowWithALinkToTheRest() throws Exception {
        // Four posts are added; only the three latest show, newest first, along with the link to
        // the rest.
        for (int i = 1; i <= 4; i++) {
            FeedState.Post post = new FeedState.Post();
            post.authorId = user.id;
            post.text = "post " + i;
            backend.state().feed.add(post);
        }
        AcceuilActivity screen = Robolectric.buildActivity(AcceuilActivity.class).setup().get();
        RecyclerView posts = screen.findViewById(R.id.ShowAllNews);

        assertTrue(TestBackend.waitFor(() -> posts.getAdapter() != null, 10_000));
        RecyclePubAccAdapter shown = (RecyclePubAccAdapter) posts.getAdapter();
        assertEquals(3, shown.getItemCount());
        assertEquals("post 4", shown.getItem(0).getTextPub());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.displayPlus).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.noPublication).getVisibility());
    }

    @Test
    public void eachBadgeCountsWhatWaitsUnreadAtItsSource() throws Exception {
        State.User friend = FeedTest.user(backend, "Lina");
        backend.state().login(friend);
        NotificationState notifications = backend.state().notifications;
        notifications.notify(user.codeparrainage, "invitation", "Lina wants to be your friend", "", "");
        // The invitation is marked as seen, so only the two later notifications count toward the
        // badge.
        home.seeNotifications(user, notifications.before(user.codeparrainage, 0));
        notifications.notify(user.codeparrainage, "reactPost", "Lina liked your post", "", "p1");
        notifications.notify(user.codeparrainage, "commentPost", "Lina commented on your post", "", "p1");
        backend.state().social.invite(friend.codeparrainage, user.codeparrainage);
        // One answered question gives the profile badge 1; the question still waiting for an
        // answer does not count.
        backend.state().profile.answer(backend.state().profile.ask(user, "Where are my points?"), "Credited today");
        backend.state().profile.ask(user, "And my diamonds?");
        CometChatServer.postTextMessage(friend.codeparrainage, user.codeparrainage, "user", "hello", null);
        AcceuilActivity screen = Robolectric.buildActivity(AcceuilActivity.class).setup().get();

        assertTrue(TestBackend.waitFor(() -> "2".equals(badge(screen.findViewById(R.id.notificationIV))), 10_000));
        assertTrue(TestBackend.waitFor(() -> "1".equals(badge(screen.findViewById(R.id.imageViewGoProfil))), 10_000));
        // Lina's invitation and one unread chat message give 2; a second message raises the badge
        // to 3.
        assertTrue(TestBackend.waitFor(() -> "2".equals(badge(screen.findViewById(R.id.navigation_home))), 10_000));
        CometChatServer.postTextMessage(friend.codeparrainage, user.codeparrainage, "user", "are you there?", null);
        assertTrue(TestBackend.waitFor(() -> "3".equals(badge(screen.findViewById(R.id.navigation_home))), 10_000));
    }

    @Test
    public void theProfileAndNotificationButtonsOpenTheirScreensAgainAfterComingBack() throws Exception {
        ActivityController<AcceuilActivity> controller = Robolectric.buildActivity(AcceuilActivity.class).setup();
        AcceuilActivity screen = controller.get();
        // Two rounds with a pause, stop, restart and resume between them check that both buttons
        // still open their screens after the user comes back.
        for (int visit = 0; visit < 2; visit++) {
            TestBackend.tap(screen.findViewById(R.id.imageViewGoProfil));
            TestBackend.started(profilActivity.class);
            TestBackend.tap(screen.findViewById(R.id.notificationIV));
            TestBackend.started(notificationActivity.class);
            controller.pause().stop().restart().resume();
        }
    }

    @Test
    public void eachBarItemAndTopButtonOpensItsScreen() throws Exception {
        AcceuilActivity screen = Robolectric.buildActivity(AcceuilActivity.class).setup().get();
        screen.findViewById(R.id.navigation_home).performClick();
        TestBackend.started(FriendInvitationRoom.class);
        screen.findViewById(R.id.navigation_dashboard).performClick();
        TestBackend.started(acticitefriendslist.class);
        screen.findViewById(R.id.navigation_actuality).performClick();
        TestBackend.started(ListActualityActivity.class);
        screen.findViewById(R.id.navigation_notifications).performClick();
        TestBackend.started(ChoixChatGame.class);
        // The recharge item opens a dialog with two choices, so it is tapped twice, once for each
        // choice.
        screen.findViewById(R.id.navigation_recharge).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.goToProduct).performClick();
        TestBackend.started(rechargeTelephoniqueActivity.class);
        screen.findViewById(R.id.navigation_recharge).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.goToDelege).performClick();
        TestBackend.started(ChoixDelegateActivity.class);
        screen.findViewById(R.id.imageViewGoProfil).performClick();
        TestBackend.started(profilActivity.class);
        screen.findViewById(R.id.notificationIV).performClick();
        TestBackend.started(notificationActivity.class);
        screen.findViewById(R.id.goToCountPage).performClick();
        TestBackend.started(ListOffreActivity.class);
        screen.findViewById(R.id.AddPup).performClick();
        TestBackend.started(AddPubliciteActivity.class);
    }
}
