package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import my.game.sntat.server.Backend;
import my.game.sntat.server.FeedState;
import my.game.sntat.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J21-J24, J39: the feeds, paged by cursor from the posts the stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private Backend backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Amina", "secret12");
    }

    @Test
    public void newsFeedPagesByCursorUntilTheEnd() throws Exception {
        State.User karim = user("Karim");
        for (int i = 1; i <= 12; i++) {
            backend.state().feed.add(karim.id, "text", "post " + i);
        }
        ListActualityActivity feed = Robolectric.buildActivity(ListActualityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListActualityActivity.class).putExtra("globalList", true)).setup().get();
        RecyclerView list = feed.findViewById(R.id.ShowAllNews);
        RecyclePubAccAdapter posts = (RecyclePubAccAdapter) list.getAdapter();
        assertTrue(TestBackend.waitFor(() -> posts.getItemCount() == 10, 60_000));
        assertEquals("post 12", posts.getItem(0).getTextPub());
        assertEquals("Karim", posts.getItem(0).getUserName());

        list.fling(0, 20000);
        assertTrue(TestBackend.waitFor(() -> "fin".equals(feed.cursorActuality), 20_000));
        TestBackend.waitFor(() -> false, 500);
        assertEquals("post 1", posts.getItem(posts.getItemCount() - 1).getTextPub());
        list.fling(0, 20000);
        TestBackend.waitFor(() -> false, 1000);
        assertEquals(2, backend.state().requests("POY4T534DFV4EA4DSQX5346Xe").size());
    }

    private State.User user(String name) {
        State.User user = new State.User();
        user.nomprenom = name;
        return backend.state().addUser(user);
    }

    /** Clicks the view and opens the screen that the click started. */
    private <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(screen.getName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
