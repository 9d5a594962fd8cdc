/*
 * Drives the feed with Robolectric against a local test backend. Each test writes users, posts and
 * reactions straight into the backend state, then clicks views in the first feed row or in the
 * dialog, activity or popup that the row opens. It then checks both the views and the backend
 * state. setUp signs in the device user before any post is made, so the post a test creates is the
 * one firstRow() reads. Server effects arrive asynchronously and are polled with
 * TestBackend.waitFor for up to 20 seconds, while view counters are asserted at once.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import my.game.sntat.server.Backend;
import my.game.sntat.server.FeedState;
import my.game.sntat.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A post's details, the five reactions, who reacted, and the author's popup. */
@RunWith(RobolectricTestRunner.class)
public class ReactionTest {

    private Backend backend;
    /**
     * The signed-in device user; its id is the key of its entry in a post's reactions map.
     */
    private State.User me;
    private State.User karim;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Amina", "secret12");
        karim = FeedTest.user(backend, "Karim");
    }

    @Test
    public void detailsShowTheImagesAndCountersAndWhoReacted() throws Exception {
        FeedState.Post post = FeedTest.post(backend, karim, "imageText", "three pictures");
        post.images.addAll(Arrays.asList("http://127.0.0.1:1/1.png", "http://127.0.0.1:1/2.png", "http://127.0.0.1:1/3.png"));
        post.commentCount = 2;
        // A reaction from a third user is stored before the sheet opens, so the counter starts at
        // 1 and the device user's like makes it 2 rather than 1.
        post.reactions.put(FeedTest.user(backend, "Lina").id, "heart");
        // Clicking the post body opens the details sheet, which is read back as the latest dialog.
        firstRow().findViewById(R.id.publication).performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Karim", text(sheet.findViewById(R.id.nameUser)));
        assertEquals("three pictures", text(sheet.findViewById(R.id.comment)));
        assertEquals("2", text(sheet.findViewById(R.id.nbrComment)));
        assertEquals(3, ((RecyclerView) sheet.findViewById(R.id.Image)).getAdapter().getItemCount());
        // The post belongs to another user; for it the sheet is expected to hide the settings
        // control and show the gift button.
        assertEquals(View.GONE, sheet.findViewById(R.id.settingPub).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.giftButton).getVisibility());

        // The like button opens the reaction choices and likeblue picks the like reaction; the
        // counter is read at once, while the backend is polled.
        sheet.findViewById(R.id.likeButton).performClick();
        sheet.findViewById(R.id.likeblue).performClick();
        assertEquals("2", text(sheet.findViewById(R.id.nbrLike)));
        assertTrue(TestBackend.waitFor(() -> "like".equals(post.reactions.get(me.id)), 20_000));

        sheet.findViewById(R.id.likeLayout).performClick();
        // Robolectric only records the started intent, so the activity is built from it by hand;
        // the From extra marks it as opened from a post.
        Intent who = TestBackend.started(UsersLikeActivity.class);
        assertEquals("Publication", who.getStringExtra("From"));
        UsersLikeActivity users = Robolectric.buildActivity(UsersLikeActivity.class, who).setup().get();
        RecyclerView list = users.findViewById(R.id.ListUser);
        // the user's own reaction is not listed: the heart tab opens
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1, 20_000));
        // The device user's own like is left out, so the like tab is hidden and the screen starts
        // on the heart reaction.
        assertEquals(View.GONE, users.findViewById(R.id.likeblue).getVisibility());
        assertEquals("heart", users.currentType);
    }

    @Test
    public void aReactionIsChangedThenTakenBackAndTheCountFollows() throws Exception {
        FeedState.Post post = FeedTest.post(backend, karim, "text", "hello");
        View row = firstRow();
        // Heart then like: changing a reaction replaces it, so the count stays 1 and the map holds
        // the newest value.
        CommentsTest.react(row.findViewById(R.id.likeButton), R.id.heartsmile);
        assertEquals("1", text(row.findViewById(R.id.nbrLike)));
        assertTrue(TestBackend.waitFor(() -> "heart".equals(post.reactions.get(me.id)), 20_000));
        CommentsTest.react(row.findViewById(R.id.likeButton), R.id.likeblue);
        assertEquals("1", text(row.findViewById(R.id.nbrLike)));
        assertTrue(TestBackend.waitFor(() -> "like".equals(post.reactions.get(me.id)), 20_000));
        // Two reactions in a row leave the author a single notification, and it names this post.
        assertEquals(1, backend.state().notifications.before(karim.codeparrainage, 0).size());
        assertEquals(post.id, backend.state().notifications.before(karim.codeparrainage, 0).get(0).getString("post_id"));
        // Choosing the reaction already held takes it back: the counter drops to 0 and the map
        // empties.
        CommentsTest.react(row.findViewById(R.id.likeButton), R.id.likeblue);
        assertEquals("0", text(row.findViewById(R.id.nbrLike)));
        assertTrue(TestBackend.waitFor(() -> post.reactions.isEmpty(), 20_000));
    }

    @Test
    public void aNewSecretSentWithAReactionSignsTheNextRequests() throws Exception {
        // rotateEvery is set to 1 on that config entry so the backend's secret for this device
        // changes during the test. The wait needs the new secret to differ from the one read
        // before and to match what the app holds. The next reaction must then still be accepted.
        backend.state().data.getJSONObject("WQLOHZDX187EF0DZEF21GTVGF").put("rotateEvery", 1);
        FeedState.Post post = FeedTest.post(backend, karim, "text", "hello");
        String androidId = MyApplication.getAndroidId();
        String before = backend.state().secretOf(androidId);
        View row = firstRow();
        CommentsTest.react(row.findViewById(R.id.likeButton), R.id.eyecry);
        assertTrue(TestBackend.waitFor(() -> !before.equals(backend.state().secretOf(androidId))
                && backend.state().secretOf(androidId).equals(utils.getRealSecret(app)), 20_000));
        CommentsTest.react(row.findViewById(R.id.likeButton), R.id.eyecry);
        assertTrue(TestBackend.waitFor(() -> post.reactions.isEmpty(), 20_000));
    }

    @Test
    public void whoReactedPagesEachReaction() throws Exception {
        FeedState.Post post = FeedTest.post(backend, karim, "text", "popular");
        // 25 likes and one heart: the list loads 20 rows first, a fling pages in the other 5 for
        // 25, and the heart tab then shows its 1.
        for (int i = 1; i <= 25; i++) {
            post.reactions.put(FeedTest.user(backend, "fan " + i).id, "like");
        }
        post.reactions.put(FeedTest.user(backend, "Lina").id, "heart");
        // From a feed row the reactors list opens in a dialog over the feed, not in
        // UsersLikeActivity.
        firstRow().findViewById(R.id.likeLayout).performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.ListUser);
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 20, 20_000));
        list.fling(0, 20000);
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 25, 20_000));
        sheet.findViewById(R.id.heartsmile).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theAuthorsPopupFollowsTheRelationAndSendsTheFriendRequest() throws Exception {
        // The author's special code is set so the popup has a known value to show.
        karim.codeparrainageSpecial = "777777";
        FeedTest.post(backend, karim, "text", "hello");
        View row = firstRow();
        View stranger = authorPopup(row);
        // A stranger's popup shows add-friend and no profile button; visibility is polled since it
        // may change after the popup opens.
        assertTrue(TestBackend.waitFor(() -> stranger.findViewById(R.id.clickFAddAmi).getVisibility() == View.VISIBLE, 20_000));
        assertEquals("777777", text(stranger.findViewById(R.id.friendCodeParrainage)));
        assertEquals(View.GONE, stranger.findViewById(R.id.clickFGoProfil).getVisibility());
        stranger.findViewById(R.id.clickFAddAmi).performClick();
        assertTrue(TestBackend.waitFor(() -> backend.state().social.invitationsTo(karim.codeparrainage).size() == 1, 20_000));

        // Once the invitation exists, a new popup shows the waiting state instead of add-friend.
        View waiting = authorPopup(row);
        assertTrue(TestBackend.waitFor(() -> waiting.findViewById(R.id.waitReponse).getVisibility() == View.VISIBLE, 20_000));
        assertEquals(View.GONE, waiting.findViewById(R.id.clickFAddAmi).getVisibility());

        // The invitation is accepted in backend state. The next popup offers profile and message,
        // and each button starts its screen with the author's code as extra.
        backend.state().social.answer(me.codeparrainage, karim.codeparrainage, true);
        View friend = authorPopup(row);
        assertTrue(TestBackend.waitFor(() -> friend.findViewById(R.id.clickFGoProfil).getVisibility() == View.VISIBLE, 20_000));
        assertEquals(View.VISIBLE, friend.findViewById(R.id.clickFSendMsg).getVisibility());
        friend.findViewById(R.id.clickFSendMsg).performClick();
        assertEquals(karim.codeparrainage, TestBackend.started(ChattingPrivateActivity.class).getStringExtra("visited_user_id"));
        friend.findViewById(R.id.clickFGoProfil).performClick();
        assertEquals(karim.codeparrainage, TestBackend.started(ProfilActualityActivity.class).getStringExtra("codeParrinage"));
    }

    /**
     * Each call taps the avatar again and returns the newest popup, so views of an earlier popup
     * are never reused.
     */
    private View authorPopup(View row) {
        row.findViewById(R.id.userimage).performClick();
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /**
     * The first row of the home feed's ShowAllNews list, fetched anew on each call through
     * FeedTest's helpers.
     */
    private View firstRow() throws InterruptedException {
        return FeedTest.firstRow(FeedTest.home().findViewById(R.id.ShowAllNews));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
