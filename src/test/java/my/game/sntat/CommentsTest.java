package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import my.game.sntat.server.Backend;
import my.game.sntat.server.CommentState;
import my.game.sntat.server.FeedState;
import my.game.sntat.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J32–J36: comments on a post, replies, edit, delete and reactions. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private Backend backend;
    private State.User me;
    private State.User author;
    private FeedState.Post post;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        author = new State.User();
        author.nomprenom = "Lina";
        backend.state().addUser(author);
        me = TestBackend.signIn("Samir", "secret1");
        // The home screen, on the way here, loads the session's user into utils, where the screens read it.
        utils.getCurrentUserNotif(RuntimeEnvironment.getApplication(), "");
        post = new FeedState.Post();
        post.authorId = author.id;
        post.text = "hello";
        backend.state().feed.add(post);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @Test
    public void commentsPageByCursorAndTakeTextAnImageOrBoth() throws Exception {
        for (int i = 1; i <= 12; i++) {
            comment(author, post.id, "c" + i);
        }
        AllCommentActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.ListComment);
        assertTrue(TestBackend.waitFor(() -> count(list) == 10, 10_000));
        assertEquals("c3", text(list, 0));
        ViewGroup parent = (ViewGroup) list.getParent();
        View showMore = parent.getChildAt(parent.indexOfChild(list) + 1);
        assertEquals(View.VISIBLE, showMore.getVisibility());
        showMore.performClick();
        assertTrue(TestBackend.waitFor(() -> count(list) == 12, 10_000));
        assertEquals("c1", text(list, 10));
        assertEquals(View.INVISIBLE, showMore.getVisibility());

        ((EditText) screen.findViewById(R.id.commenttext)).setText("  nice post ");
        screen.findViewById(R.id.addcomment).performClick();
        assertReloaded(screen);
        CommentState.Comment text = newest();
        assertEquals("nice post", text.text);
        assertEquals(me.codeparrainage, text.code);
        assertEquals("Samir", text.name);
        assertNull(text.picture);

        screen = open();
        pickImage(screen);
        screen.findViewById(R.id.addcomment).performClick();
        assertReloaded(screen);
        assertNull(newest().text);
        assertNotNull(newest().picture);

        screen = open();
        pickImage(screen);
        ((EditText) screen.findViewById(R.id.commenttext)).setText("look");
        screen.findViewById(R.id.addcomment).performClick();
        assertReloaded(screen);
        assertEquals("look", newest().text);
        assertTrue(newest().picture.startsWith(TestBackend.start().baseUrls().get("baseURLStorage")));
    }

    private AllCommentActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllCommentActivity.class)
                .putExtra("idPublication", post.id).putExtra("fromDetails", "fromDetails");
        return Robolectric.buildActivity(AllCommentActivity.class, intent).setup().get();
    }

    private CommentState.Comment comment(State.User by, String postId, String text) {
        CommentState.Comment comment = new CommentState.Comment();
        comment.postId = postId;
        comment.code = by.codeparrainage;
        comment.name = by.nomprenom;
        comment.text = text;
        return backend.state().comments.add(comment);
    }

    private CommentState.Comment newest() {
        return backend.state().comments.comments(post.id).get(0);
    }

    /** A successful post reloads the screen: it starts itself again and finishes. */
    private static void assertReloaded(Activity screen) throws InterruptedException {
        assertTrue(TestBackend.waitFor(screen::isFinishing, 10_000));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(screen.getClass().getName(), next.getComponent().getClassName());
    }

    /** The user taps the image button and picks a picture in the chooser. */
    private static void pickImage(Activity screen) throws Exception {
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(R.id.addImage).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String text(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 100_000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.comment)).getText().toString();
    }
}
