/*
 * Robolectric tests that drive the app's feed screens (news, trends, videos, the user's own
 * publications and a reacting user's profile) against the test backend. Each test seeds users and
 * posts straight into the backend's state, then checks what the screens' adapters show and which
 * requests the backend recorded. setUp starts the backend and signs in before each test. A screen
 * that a tap starts is built from the intent TestBackend.started returns for it. Results arrive
 * asynchronously, so checks poll with TestBackend.waitFor and a timeout; waitFor on a condition
 * that is never true works as a fixed pause.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;

import my.game.sntat.server.Backend;
import my.game.sntat.server.FeedState;
import my.game.sntat.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The feeds, paged by cursor from the posts the stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private Backend backend;
    /**
     * The signed-in user, whose id is the key for their reaction in a post's reactions map.
     */
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Amina", "secret12");
    }

    @Test
    public void newsFeedPagesByCursorUntilTheEnd() throws Exception {
        // Twelve posts against a page of ten: the first page holds post 12 down to post 3, newest
        // first, and one more page brings post 2 and post 1.
        State.User karim = user(backend, "Karim");
        for (int i = 1; i <= 12; i++) {
            post(backend, karim, "text", "post " + i);
        }
        AcceuilActivity home = home();
        // The feed's button is tapped only once the home screen has set an adapter on its own
        // list.
        assertTrue(TestBackend.waitFor(() -> ((RecyclerView) home.findViewById(R.id.ShowAllNews)).getAdapter() != null, 60_000));
        ListActualityActivity feed = open(home, R.id.displayPlus, ListActualityActivity.class);
        RecyclerView list = feed.findViewById(R.id.ShowAllNews);
        RecyclePubAccAdapter posts = (RecyclePubAccAdapter) list.getAdapter();
        assertTrue(TestBackend.waitFor(() -> posts.getItemCount() == 10, 60_000));
        assertEquals("post 12", posts.getItem(0).getTextPub());
        assertEquals("Karim", posts.getItem(0).getUserName());

        // Flinging far down reaches the end of the list and asks for the next page; the screen
        // sets cursorActuality to "fin" once no page is left.
        list.fling(0, 20000);
        assertTrue(TestBackend.waitFor(() -> "fin".equals(feed.cursorActuality), 20_000));
        // A fixed half-second pause gives the second page's rows time to reach the adapter after
        // the cursor has changed.
        TestBackend.waitFor(() -> false, 500);
        assertEquals("post 1", posts.getItem(posts.getItemCount() - 1).getTextPub());
        // A fling past the end: the count below is taken after it, so a request made once the
        // cursor is "fin" would push the total above three.
        list.fling(0, 20000);
        TestBackend.waitFor(() -> false, 1000);
        assertEquals(3, backend.state().requests("POY4T534DFV4EA4DSQX5346Xe").size());
    }

    @Test
    public void aPostTrendsFromItsThirdReactionOn() throws Exception {
        // With no post trending yet, the trends screen shows its empty-state view.
        ListTrendActivity none = open(home(), R.id.trend, ListTrendActivity.class);
        assertTrue(TestBackend.waitFor(() -> none.findViewById(R.id.noPublication).getVisibility() == View.VISIBLE, 60_000));

        State.User karim = user(backend, "Karim");
        // "quiet" is added first, so the newer "popular" is the home feed's first row; two other
        // users' reactions leave it one short of the three that make it trend.
        post(backend, karim, "text", "quiet");
        FeedState.Post popular = post(backend, karim, "text", "popular");
        popular.reactions.put(user(backend, "Lina").id, "heart");
        popular.reactions.put(user(backend, "Omar").id, "smile");
        AcceuilActivity home = home();
        View row = firstRow(home.findViewById(R.id.ShowAllNews));
        // The like button opens a popup of reactions; likeblue adds the signed-in user's reaction,
        // the third, after which the backend sets trendAt.
        row.findViewById(R.id.likeButton).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.likeblue).performClick();
        assertTrue(TestBackend.waitFor(() -> popular.trendAt != null, 20_000));

        ListTrendActivity trend = open(home, R.id.trend, ListTrendActivity.class);
        RecyclerView trending = trend.findViewById(R.id.showAllTrend);
        assertTrue(TestBackend.waitFor(() -> trending.getAdapter().getItemCount() == 1, 20_000));
        PubAccData shown = ((RecyclePubAccAdapter) trending.getAdapter()).getItem(0);
        assertEquals("popular", shown.getTextPub());
        assertEquals("accepted", shown.getTrend());
        assertEquals("3", shown.getNbrLike());
        assertEquals("like", shown.getLikeType());
        // The home row's date must equal createdAt, an ISO-8601 instant, formatted with that
        // pattern in the JVM's default time zone.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(Date.from(Instant.parse(popular.createdAt))),
                ((TextView) row.findViewById(R.id.datePublicationTV)).getText().toString());
    }

    @Test
    public void videosOpenThePlayerWhichPagesFurtherVideos() throws Exception {
        State.User karim = user(backend, "Karim");
        for (int i = 1; i <= 3; i++) {
            // Three video posts, each given a URL after being added; the text post added next must
            // stay out of the video list, which expects exactly three rows.
            post(backend, karim, "videoText", "clip " + i).video = "http://127.0.0.1:1/clip" + i + ".mp4";
        }
        post(backend, karim, "text", "no video");
        ListVideoActualityActivity videos = open(home(), R.id.video, ListVideoActualityActivity.class);
        RecyclerView list = videos.findViewById(R.id.showVideo);
        // The row at position 0 exists only once the list has been laid out, hence the second
        // condition.
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(0) != null, 60_000));
        View player = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video);
        player.performClick();
        player.performClick();
        // The player screen is built from the intent the click started; Videoitem comes newest
        // first, and cursorVideo is "fin" because all three videos fit in one page.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, TestBackend.started(VideoActivity.class)).setup().get();
        assertTrue(TestBackend.waitFor(() -> video.Videoitem.size() == 3, 20_000));
        assertEquals("clip 3", video.Videoitem.get(0).getTextVideo());
        assertEquals("clip 1", video.Videoitem.get(2).getTextVideo());
        assertEquals("fin", video.cursorVideo);
        RecyclerView pages = video.findViewById(R.id.ListVideo);
        assertTrue(TestBackend.waitFor(() -> pages.findViewHolderForAdapterPosition(0) != null, 20_000));
        View page = pages.findViewHolderForAdapterPosition(0).itemView;
        page.findViewById(R.id.likeButton).performClick();
        // The count on the page updates at once, with no wait, while the backend records "heart"
        // under the signed-in user's id asynchronously.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.heartsmile).performClick();
        assertEquals("1", ((TextView) page.findViewById(R.id.nbrLike)).getText().toString());
        FeedState.Post clip3 = backend.state().feed.posts.get(1);
        assertTrue(TestBackend.waitFor(() -> "heart".equals(clip3.reactions.get(me.id)), 20_000));
    }

    @Test
    public void myPublicationsShowMineOnly() throws Exception {
        State.User karim = user(backend, "Karim");
        // Another user's post is not one of mine, so the screen shows its empty state.
        post(backend, karim, "text", "not mine");
        ListMyPublicationActivity none = open(home(), R.id.edit, ListMyPublicationActivity.class);
        assertTrue(TestBackend.waitFor(() -> none.findViewById(R.id.noPublication).getVisibility() == View.VISIBLE, 60_000));

        // An image post with empty text and one image URL; its row must show the single-image view
        // and settingPub.
        post(backend, me, "image", "").images.add("http://127.0.0.1:1/a.png");
        RecyclerView list = open(home(), R.id.edit, ListMyPublicationActivity.class).findViewById(R.id.mur);
        View row = firstRow(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.seulImage).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.settingPub).getVisibility());
    }

    @Test
    public void myPublicationsShownAgainAskOnceForTheNextPageAndReleaseTheServiceWhenClosed() throws Exception {
        // Thirty posts of mine, more than one page, so that a fling has a next page to ask for.
        for (int i = 1; i <= 30; i++) {
            post(backend, me, "text", "mine " + i);
        }
        home().findViewById(R.id.edit).performClick();
        ActivityController<ListMyPublicationActivity> screen = Robolectric.buildActivity(ListMyPublicationActivity.class, TestBackend.started(ListMyPublicationActivity.class)).setup();
        RecyclerView list = screen.get().findViewById(R.id.mur);
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getItemCount() >= 10, 60_000));
        // A full stop and restart of the screen; the count taken after it is the baseline, so
        // whatever the restart loads is excluded and the fling must add exactly one request.
        screen.pause().stop().restart().resume().postResume();
        TestBackend.waitFor(() -> false, 1000);
        int asked = backend.state().requests("DEPILUKJHBGFD6QS5X63E5ZVT").size();
        list.fling(0, 20000);
        TestBackend.waitFor(() -> false, 1000);
        assertEquals(asked + 1, backend.state().requests("DEPILUKJHBGFD6QS5X63E5ZVT").size());

        // Unbound service connections are counted before and after destroy: closing the screen
        // must unbind exactly one.
        int released = shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size();
        screen.pause().stop().destroy();
        assertEquals(released + 1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void aUserWhoReactedOpensOnTheirOwnPostsPaged() throws Exception {
        State.User lina = user(backend, "Lina");
        // Eleven posts by Lina: a first page of ten starting at "lina 11", then one more page for
        // the last.
        for (int i = 1; i <= 11; i++) {
            post(backend, lina, "text", "lina " + i);
        }
        // Karim's post is added last, so it is the home feed's first row; Lina's reaction puts her
        // in the list of reacting users that the reaction area opens.
        post(backend, user(backend, "Karim"), "text", "by karim").reactions.put(lina.id, "smile");
        firstRow(home().findViewById(R.id.ShowAllNews)).findViewById(R.id.likeLayout).performClick();
        RecyclerView who = ShadowDialog.getLatestDialog().findViewById(R.id.ListUser);
        assertTrue(TestBackend.waitFor(() -> who.findViewHolderForAdapterPosition(0) != null, 20_000));
        who.findViewHolderForAdapterPosition(0).itemView.performClick();

        ProfilActualityActivity screen = Robolectric.buildActivity(ProfilActualityActivity.class, TestBackend.started(ProfilActualityActivity.class)).setup().get();
        assertEquals("Lina", ((TextView) screen.findViewById(R.id.userName)).getText().toString());
        RecyclerView posts = screen.findViewById(R.id.listPublication);
        assertTrue(TestBackend.waitFor(() -> posts.getAdapter().getItemCount() == 10, 20_000));
        assertEquals("lina 11", ((RecyclePubAccAdapter) posts.getAdapter()).getItem(0).getTextPub());
        posts.fling(0, 20000);
        assertTrue(TestBackend.waitFor(() -> "fin".equals(screen.cursor), 20_000));
        // Two requests under that key: the first page and the one the fling asked for.
        assertEquals(2, backend.state().requests("LOHFVFX524BG2F4B245X2DF4B").size());
    }

    /** The home screen, as the app opens it for a signed-in user. */
    static AcceuilActivity home() {
        return Robolectric.buildActivity(AcceuilActivity.class).setup().get();
    }

    /** Taps the button and opens the screen the app starts for it. */
    static <T extends Activity> T open(Activity from, int button, Class<T> screen) throws InterruptedException {
        from.findViewById(button).performClick();
        return Robolectric.buildActivity(screen, TestBackend.started(screen)).setup().get();
    }

    static View firstRow(RecyclerView list) throws InterruptedException {
        // Waits up to 60 s because position 0 has a view holder only after the adapter is filled
        // and the list is laid out.
        assertTrue(TestBackend.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 60_000));
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Sets only author, type and text before adding; callers then set fields such as video, images
     * or reactions on the returned post.
     */
    static FeedState.Post post(Backend backend, State.User author, String type, String text) {
        FeedState.Post post = new FeedState.Post();
        post.authorId = author.id;
        post.type = type;
        post.text = text;
        return backend.state().feed.add(post);
    }

    /**
     * Only the display name is set; addUser returns the user whose id and codeparrainage the tests
     * use.
     */
    static State.User user(Backend backend, String name) {
        State.User user = new State.User();
        user.nomprenom = name;
        return backend.state().addUser(user);
    }
}
