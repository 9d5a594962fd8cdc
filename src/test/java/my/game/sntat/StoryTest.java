/*
 * Robolectric tests for stories: the paged story row on the home screen, the viewer that plays
 * them and records views and reactions, the owner's view list and deletion, and the screen that
 * creates each kind of story. Stories are seeded straight into the backend's story state; seen
 * stories live in the app's Room table, which `setUp` empties. Screens are opened through `open`,
 * which records their controllers so `tearDown` can destroy them, and `next` picks a started
 * intent and builds that screen. Media comes from gallery entries written through the content
 * resolver, a cropped generated PNG and a generated WAV file.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.core.MessagesRequest;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.BaseMessage;
import com.cometchat.chat.models.TextMessage;
import com.cometchat.chat.models.User;
import com.google.android.material.imageview.ShapeableImageView;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import my.game.sntat.DAO.StorySeenDao;
import my.game.sntat.Entity.StorySeen;
import my.game.sntat.server.Backend;
import my.game.sntat.server.State;
import my.game.sntat.server.StoryState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The story row on the home screen, the story viewer, creating a story. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {

    private Backend backend;
    private State.User me;
    private StorySeenDao seen;
    /**
     * Every controller opened in a test, kept so the screens can be torn down after it.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Amel", "secret1");
        seen = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).storySeenDao();
        // The seen-story table persists across tests through the database singleton, so it is
        // cleared on the IO scheduler and awaited before each test.
        seen.deleteAll().subscribeOn(Schedulers.io()).blockingAwait();
        // Granting gallery access up front lets the creation screen open its picker without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Another member, with a session on the stand-in (and so known to CometChat). */
    private State.User member(String name) throws Exception {
        // Logging the new member in on the backend gives them a session, so story replies can
        // reach them over CometChat.
        State.User user = FeedTest.user(backend, name);
        backend.state().login(user);
        return user;
    }

    private StoryState.Story story(State.User owner, String type, JSONObject content) throws Exception {
        // The owner is stored with each story as a small profile: code, image, badge and name.
        JSONObject who = new JSONObject().put("codeparrainage", owner.codeparrainage).put("image", owner.image)
                .put("badge", owner.badge).put("name", owner.nomprenom);
        return backend.state().story.add(who, type, content, null);
    }

    private StoryState.Story text(State.User owner, String text) throws Exception {
        // Text stories are given a background color, size and position like those the creation
        // screen sends.
        return story(owner, "text", new JSONObject().put("backgroundColor", "#bd1919").put("text", text)
                .put("size", "16.0").put("position", "10:20"));
    }

    /** Destroys the screens a test opened: their Room observers would outlive it. */
    @After
    public void tearDown() {
        // Controllers are destroyed in reverse order of opening, each taken through pause and stop
        // before destroy.
        while (!opened.isEmpty()) {
            opened.remove(opened.size() - 1).pause().stop().destroy();
        }
    }

    private <A extends Activity> A open(Class<A> type, Intent intent) {
        // `setup()` takes the activity through create, start and resume, so the screen is running
        // when it is returned.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Waits for the given screen to be started and then builds it from that intent.
     */
    private <A extends Activity> A next(Class<A> type) throws InterruptedException {
        Intent[] intent = new Intent[1];
        assertTrue(type.getSimpleName(), TestBackend.waitFor(() -> {
            Intent started;
            // Intents for other screens are taken from the queue and dropped, so a screen started
            // in between cannot hide the one wanted.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && started.getComponent().getClassName().equals(type.getName())) {
                    intent[0] = started;
                    return true;
                }
            }
            return false;
        }, 10_000));
        return open(type, intent[0]);
    }

    /** The home screen once its story row shows the given number of users. */
    private AcceuilActivity home(int users) throws InterruptedException {
        AcceuilActivity home = open(AcceuilActivity.class, null);
        RecyclerView row = home.findViewById(R.id.storyRecycle);
        // The item count alone is not enough; the test also waits until a request under that key
        // has reached the backend.
        assertTrue(TestBackend.waitFor(() -> row.getAdapter().getItemCount() == users
                && !backend.state().requests("JUYHBGFVCDSX2IKC3F54R5VRG").isEmpty(), 10_000));
        // A fixed half-second pause with a condition that never holds, so the row settles before
        // it is read.
        TestBackend.waitFor(() -> false, 500);
        return home;
    }

    /**
     * Finds the row item by its shown name; it returns null when that user's item is not laid out.
     */
    private static View rowItem(AcceuilActivity home, String name) {
        RecyclerView row = home.findViewById(R.id.storyRecycle);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((TextView) row.getChildAt(i).findViewById(R.id.nameUser)).getText().toString().equals(name)) {
                return row.getChildAt(i);
            }
        }
        return null;
    }

    /** The viewer, opened as a tap on the user in the row opens it. */
    private OtherUserStoryActivity watch(AcceuilActivity home, String name) throws InterruptedException {
        // Throws if the name has no laid-out item in the row.
        rowItem(home, name).performClick();
        OtherUserStoryActivity viewer = next(OtherUserStoryActivity.class);
        // Draining the main looper lets the viewer bind its first story before callers read it.
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    /** Whose story the viewer shows, and its text. */
    private static String shown(OtherUserStoryActivity viewer) {
        // Reads the item at the adapter's current position through the viewer's layout manager. It
        // returns "owner: text", for example "Bob: hello".
        View item = viewer.layoutManager.findViewByPosition(viewer.storyAdapter.currentPosition);
        return viewer.nameUser.getText() + ": " + ((TextView) item.findViewById(R.id.storieText)).getText();
    }

    /**
     * A two-event drag at height 300: down at `fromX`, then up at `toX` 100 ms later, after which
     * the main looper runs the resulting scroll.
     */
    private static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> viewers(StoryState.Story story) {
        // Copies the map's keys, so the list is a snapshot and does not track later views.
        return new ArrayList<>(story.views.keySet());
    }

    @Test
    public void theRowShowsMyStoriesFirstThenOthersPageByPage() throws Exception {
        text(me, "mine");
        // Twelve other members each post one text story; with the signed-in member's own story
        // there are thirteen owners.
        for (int i = 1; i <= 12; i++) {
            text(member("User" + i), "hello " + i);
        }
        // The first page fills ten row items; the member's own story is not counted here, since it
        // opens from the avatar.
        AcceuilActivity home = home(10);
        RecyclerView row = home.findViewById(R.id.storyRecycle);
        assertNotNull(rowItem(home, "User12"));
        // The first page request starts from cursor "0".
        assertEquals("0", backend.state().requests("YGVF1D52RG2FTG45TQW05Z45R").get(0).json().getString("cursor"));

        // Scrolling to the last loaded item asks for the next page at cursor "10". That page
        // returns the last two members, taking the row to 12, and sets the cursor to "fin" because
        // nothing is left.
        row.smoothScrollToPosition(9);
        assertTrue(TestBackend.waitFor(() -> row.getAdapter().getItemCount() == 12, 10_000));
        assertEquals("10", backend.state().requests("YGVF1D52RG2FTG45TQW05Z45R").get(1).json().getString("cursor"));
        assertEquals("fin", utils.cursorStory);

        // With a story of their own, tapping the avatar opens the viewer on it, and the delete
        // control is shown to its owner.
        home.findViewById(R.id.imageU).performClick();
        OtherUserStoryActivity viewer = next(OtherUserStoryActivity.class);
        assertEquals("Amel: mine", shown(viewer));
        assertTrue(viewer.deleteStory.isShown());
    }

    @Test
    public void withoutAStoryMyAvatarOpensStoryCreation() throws Exception {
        text(member("Bob"), "hello");
        AcceuilActivity home = home(1);
        // Without a story of their own, the same avatar tap opens story creation instead.
        home.findViewById(R.id.imageU).performClick();
        assertNotNull(next(AddStoryActivity.class));
    }

    @Test
    public void aSeenStoryStaysGreyInTheRowForADayAndADeletedOneLeavesIt() throws Exception {
        State.User bob = member("Bob");
        State.User cat = member("Cat");
        State.User dan = member("Dan");
        StoryState.Story bobs = text(bob, "hello");
        // An entry in `views` under the member's code marks that story as already seen on the
        // server.
        bobs.views.put(me.codeparrainage, new JSONObject().put("reacts", new JSONArray()));
        StoryState.Story cats = text(cat, "hi");
        // This story is deleted on the server, yet the app's table still holds a seen entry for
        // it.
        backend.state().story.delete(cats);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        // Each row gives a story id, its owner and how many hours ago it was seen. "old" was seen
        // 25 hours ago, past a day.
        for (Object[] s : new Object[][] {{bobs.id, bob, 1}, {cats.id, cat, 1}, {"old", dan, 25}}) {
            State.User owner = (State.User) s[1];
            // Hours become milliseconds: 1 h is 3,600,000 ms and 25 h is 90,000,000 ms back from
            // now.
            String createdAt = format.format(new Date(System.currentTimeMillis() - (int) s[2] * 3_600_000L));
            seen.add(new StorySeen((String) s[0], owner.codeparrainage, "", "", createdAt, owner.nomprenom, null, "seen",
                    "text", 0, null, "#000000", true, "[]", "16.0", "10:20")).subscribeOn(Schedulers.io()).blockingAwait();
        }

        AcceuilActivity home = home(1);
        ShapeableImageView bobsRing = rowItem(home, "Bob").findViewById(R.id.imageU);
        // A seen story's avatar ring uses the light grey stroke color.
        assertEquals(ContextCompat.getColor(home, R.color.gris_clair), bobsRing.getStrokeColor().getDefaultColor());
        List<List<StorySeen>> kept = new ArrayList<>();
        // The observer collects every emission of the table. Of the three seeded entries, only the
        // story that is both live and seen within a day is expected to remain.
        seen.getAll().observeForever(kept::add);
        assertTrue(TestBackend.waitFor(() -> !kept.isEmpty() && kept.get(kept.size() - 1).size() == 1, 20_000));
        assertEquals(bobs.id, kept.get(kept.size() - 1).get(0).getId());
    }

    @Test
    public void theRowKeepsTheTimeEachStoryWasPostedAt() throws Exception {
        StoryState.Story mine = text(me, "mine");
        StoryState.Story bobs = text(member("Bob"), "hello");
        // Posted at a fraction of a second, which the server writes with six digits.
        mine.createdAt -= 1;
        bobs.createdAt -= 1;
        home(1);
        assertTrue(TestBackend.waitFor(() -> !utils.myStory.isEmpty(), 10_000));
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        // Timestamps are compared at whole-second precision, with the format the row uses for its
        // times.
        assertEquals(format.format(new Date(mine.createdAt)), utils.myStory.get(0).getCreatedAt());
        // Story lists of other members live in `utils.story`; the member's own stories live in
        // `utils.myStory`.
        Story bobsRow = utils.story.stream().filter(story -> story.getName().equals("Bob")).findFirst().get();
        assertEquals(format.format(new Date(bobs.createdAt)), bobsRow.getCreatedAt());
    }

    @Test
    public void watchingMovesOnAfter15SecondsAndAtAVideosEndThenSendsTheViews() throws Exception {
        State.User bob = member("Bob");
        StoryState.Story first = text(bob, "hello");
        // Making the text story a minute older puts it ahead of the video in the viewer.
        first.createdAt -= 60_000;
        // The video story points at a WAV file, because Robolectric can play PCM audio to its end
        // while it decodes no video.
        StoryState.Story clip = story(bob, "video", new JSONObject().put("video", Uri.fromFile(wav()).toString()).put("frame", ""));
        AcceuilActivity home = home(1);
        OtherUserStoryActivity viewer = watch(home, "Bob");
        assertEquals("Bob: hello", shown(viewer));

        // Advancing the main looper by 15 seconds ends the text story's display time and brings up
        // the video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, ((View) viewer.findViewById(R.id.video)).getVisibility());
        // When the clip ends, the viewer finishes and returns to home, and only then does it send
        // the views for both stories.
        assertTrue(TestBackend.waitFor(viewer::isFinishing, 10_000));
        assertNotNull(next(AcceuilActivity.class));
        assertTrue(TestBackend.waitFor(() -> viewers(clip).contains(me.codeparrainage), 20_000));
        assertEquals(List.of(me.codeparrainage), viewers(first));
    }

    @Test
    public void swipesAndButtonsMoveBetweenUsers() throws Exception {
        State.User bob = member("Bob");
        // Cat's story is newer, so Cat is opened first; Bob sits on the neighbouring page.
        text(bob, "hello").createdAt -= 60_000;
        State.User cat = member("Cat");
        StoryState.Story cats = text(cat, "hi");
        AcceuilActivity home = home(2);
        OtherUserStoryActivity viewer = watch(home, "Cat");
        assertEquals("Cat: hi", shown(viewer));
        View list = viewer.findViewById(R.id.listStory);

        // A drag from x=100 to x=400 is expected to show Bob's story, and the reverse drag returns
        // to Cat's.
        swipe(list, 100, 400);
        assertEquals("Bob: hello", shown(viewer));
        swipe(list, 400, 100);
        assertEquals("Cat: hi", shown(viewer));
        viewer.nextStory.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bob: hello", shown(viewer));
        // The next button on the last user's story closes the viewer, which then sends the views
        // it collected.
        viewer.nextStory.performClick();
        assertTrue(TestBackend.waitFor(viewer::isFinishing, 20_000));
        assertTrue(TestBackend.waitFor(() -> viewers(cats).contains(me.codeparrainage), 20_000));
    }

    @Test
    public void aReactionIsKeptWithTheViewAndAReplyReachesTheOwnersChat() throws Exception {
        State.User bob = member("Bob");
        StoryState.Story bobs = text(bob, "hello");
        OtherUserStoryActivity viewer = watch(home(1), "Bob");
        // Reactions are recorded in the order tapped, so the stored array reads heart, then like.
        viewer.heartsmile.performClick();
        viewer.likeblue.performClick();
        ((EditText) viewer.findViewById(R.id.messageToSend)).setText("nice story");
        viewer.sendMessage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving with back ends the session, and only then is the view sent with its reactions.
        viewer.onBackPressed();
        assertTrue(TestBackend.waitFor(() -> viewers(bobs).contains(me.codeparrainage), 20_000));
        assertEquals("[\"heart\",\"like\"]", bobs.views.get(me.codeparrainage).getJSONArray("reacts").toString());

        List<BaseMessage> chat = new ArrayList<>();
        // Logs in as the story owner over CometChat to fetch their conversation with the viewer.
        // Both error callbacks are empty, so a failure only shows up as the wait below timing out.
        CometChat.login(bob.cometToken, new CometChat.CallbackListener<User>() {
            @Override
            public void onSuccess(User user) {
                // Fetches up to 30 earlier messages with the viewer's code as UID, filling `chat`
                // on the SDK's callback thread.
                new MessagesRequest.MessagesRequestBuilder().setUID(me.codeparrainage).setLimit(30).build()
                        .fetchPrevious(new CometChat.CallbackListener<List<BaseMessage>>() {
                            @Override
                            public void onSuccess(List<BaseMessage> messages) {
                                chat.addAll(messages);
                            }

                            @Override
                            public void onError(CometChatException e) {
                            }
                        });
            }

            @Override
            public void onError(CometChatException e) {
            }
        });
        assertTrue(TestBackend.waitFor(() -> !chat.isEmpty(), 20_000));
        TextMessage reply = (TextMessage) chat.get(0);
        assertEquals("nice story", reply.getText());
        // The reply carries metadata marking it as a story message and quoting the story text it
        // answers.
        assertEquals("msgStory", reply.getMetadata().getString("type"));
        assertEquals("hello", reply.getMetadata().getString("text"));
    }

    @Test
    public void theOwnerSeesWhoViewedTheStoryWithTheirReactions() throws Exception {
        StoryState.Story mine = text(me, "mine");
        // A view is seeded directly with the viewer's profile and two reactions.
        mine.views.put("BOBCODE1", new JSONObject().put("codeparrainage", "BOBCODE1").put("name", "Bob").put("image", "")
                .put("badge", "").put("reacts", new JSONArray().put("like").put("heart")));
        // No other member has a story, so the row holds zero users and the viewer opens from the
        // avatar.
        AcceuilActivity home = home(0);
        home.findViewById(R.id.imageU).performClick();
        OtherUserStoryActivity viewer = next(OtherUserStoryActivity.class);
        // The view count shown in the viewer equals the number of entries in `views`.
        assertEquals("1", viewer.tV_nbrVue.getText().toString());
        viewer.nbrVue.performClick();

        ListViewsActivity views = next(ListViewsActivity.class);
        TextView count = views.findViewById(R.id.viewsNumber);
        // The list screen loads its views from the server, so its count is polled for.
        assertTrue(TestBackend.waitFor(() -> count.getText().toString().equals("1"), 20_000));
        RecyclerView viewersList = views.findViewById(R.id.listUserStoryViews);
        // This wait's result is not asserted; the name check below fails if no row was laid out.
        TestBackend.waitFor(() -> viewersList.getChildCount() == 1, 2_000);
        assertEquals("Bob", ((TextView) viewersList.getChildAt(0).findViewById(R.id.nameUserView)).getText().toString());
    }

    @Test
    public void theOwnerDeletesStoriesOneByOne() throws Exception {
        // The older story comes first, so deleting moves the viewer on to "second".
        text(me, "first").createdAt -= 60_000;
        text(me, "second");
        AcceuilActivity home = home(0);
        home.findViewById(R.id.imageU).performClick();
        OtherUserStoryActivity viewer = next(OtherUserStoryActivity.class);
        assertEquals("Amel: first", shown(viewer));

        viewer.deleteStory.performClick();
        assertTrue(TestBackend.waitFor(() -> backend.state().story.live().size() == 1, 20_000));
        // A short pause lets the adapter rebind after the deletion before the shown story is read.
        TestBackend.waitFor(() -> false, 200);
        assertEquals("Amel: second", shown(viewer));
        viewer.deleteStory.performClick();
        assertTrue(TestBackend.waitFor(viewer::isFinishing, 20_000));
        assertTrue(backend.state().story.live().isEmpty());
        // Deleted stories leave the live list but stay in `deleted`, so both are counted there.
        assertEquals(2, backend.state().story.deleted.size());
    }

    /** A file in the gallery. */
    private static Uri gallery(String mime, byte[] bytes) throws IOException {
        // Inserting a row into external files with only a MIME type gives a content URI whose
        // bytes are then written through the resolver.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
        return uri;
    }

    private static byte[] png() {
        // A solid-color 200×200 bitmap compressed to PNG gives the picker real image bytes to
        // decode.
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xff336699);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    /** Picks the file from the gallery through the picker that the button opens. */
    private static void pick(AddStoryActivity add, int button, Uri file) {
        add.findViewById(button).performClick();
        // The button is expected to launch a `GET_CONTENT` picker. The test answers it directly
        // with the file as the result data.
        Intent picker = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An image picked and passed through the cropper. */
    private void pickImage(AddStoryActivity add) throws Exception {
        pick(add, R.id.addImage, gallery("image/png", png()));
        // An image pick makes the screen start the cropper. The cropper is built from that intent
        // and its own result is passed back as the answer.
        Intent crop = shadowOf(add).getNextStartedActivity();
        ActivityController<CropImageActivity> cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup();
        shadowOf(add).receiveResult(crop, shadowOf(cropper.get()).getResultCode(), shadowOf(cropper.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void write(AddStoryActivity add, String text, int colorList, int color) throws InterruptedException {
        add.findViewById(R.id.addText).performClick();
        ((EditText) add.findViewById(R.id.writeText)).setText(text);
        RecyclerView colors = add.findViewById(colorList);
        // The color list shows only after text mode opens, so the wait covers both its visibility
        // and a child at the wanted index.
        assertTrue(TestBackend.waitFor(() -> colors.isShown() && colors.getChildCount() > color, 2_000));
        colors.getChildAt(color).performClick();
    }

    private AcceuilActivity send(AddStoryActivity add) throws InterruptedException {
        add.findViewById(R.id.addStoryClick).performClick();
        // Sending returns to home, and that home screen is taken as the next started activity.
        return next(AcceuilActivity.class);
    }

    private StoryState.Story last() {
        List<StoryState.Story> stories = backend.state().story.live();
        // The newest story is the last one in the live list.
        return stories.get(stories.size() - 1);
    }

    @Test
    public void eachKindOfStoryIsStoredAndShowsUnderMyAvatar() throws Exception {
        // After each story is sent, the add button on the returned home screen opens the creation
        // screen again.
        open(AcceuilActivity.class, null).findViewById(R.id.addStory).performClick();

        AddStoryActivity add = next(AddStoryActivity.class);
        // The first color in the text-background list is expected to be stored as "#bd1919".
        write(add, "hello world", R.id.listColors, 0);
        send(add).findViewById(R.id.addStory).performClick();
        assertEquals("text", last().type);
        assertEquals("#bd1919", last().content.getString("backgroundColor"));
        assertEquals("hello world", last().content.getString("text"));

        add = next(AddStoryActivity.class);
        // A picked and cropped image is stored as an "image" story; its URL is kept to compare
        // with the row's entry later.
        pickImage(add);
        send(add).findViewById(R.id.addStory).performClick();
        assertEquals("image", last().type);
        String image = last().content.getString("image");

        add = next(AddStoryActivity.class);
        pickImage(add);
        // Index 3 of the text-color list is expected to give "#F8B600", and text over an image
        // makes the type "imageText".
        write(add, "on the image", R.id.listColorsText, 3);
        send(add).findViewById(R.id.addStory).performClick();
        assertEquals("imageText", last().type);
        assertEquals("#F8B600", last().content.getString("color"));

        add = next(AddStoryActivity.class);
        Uri video = gallery("video/mp4", "a short film".getBytes());
        // Robolectric's metadata retriever knows only what is registered, so the video's duration
        // is set to 8000 ms by hand.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(add, video), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        // The frame is registered on the cache copy the screen is expected to make of the video,
        // named from the URI's last segment.
        String copy = new File(add.getCacheDir(), "audioStory" + video.getLastPathSegment() + ".mp4").getPath();
        ShadowMediaMetadataRetriever.addFrame(copy, 0, Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));
        // Picking a video through the image button skips the cropper, so `pick` is used here and
        // not `pickImage`.
        pick(add, R.id.addImage, video);
        write(add, "on the film", R.id.listColorsText, 5);
        send(add).findViewById(R.id.addStory).performClick();
        assertEquals("videoText", last().type);
        assertEquals("on the film", last().content.getString("text"));
        assertFalse(last().content.getString("frame").isEmpty());

        add = next(AddStoryActivity.class);
        pickImage(add);
        Uri song = gallery("audio/mpeg", "a song".getBytes());
        // The song's duration is registered with both the retriever and the media player, so the
        // seek bar's max and playback agree at 60000 ms.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(add, song), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(add, song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        pick(add, R.id.addMusic, song);
        SeekBar seekBar = add.findViewById(R.id.seekBar);
        assertEquals(60000, seekBar.getMax());
        long now = SystemClock.uptimeMillis();
        // Tapping the bar's horizontal middle sets the progress to half of 60000 ms, 30000 ms. It
        // is stored as the music start in seconds, "30".
        float middle = seekBar.getWidth() / 2f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, middle, seekBar.getHeight() / 2f, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, middle, seekBar.getHeight() / 2f, 0));
        AcceuilActivity home = send(add);
        assertEquals("imageMusic", last().type);
        assertEquals("30", last().musicStart);

        // The result of this wait is not asserted. It gives the home screen time to load the
        // member's own stories before the avatar is tapped.
        TestBackend.waitFor(() -> !utils.myStory.isEmpty(), 5_000);
        home.findViewById(R.id.imageU).performClick();
        OtherUserStoryActivity viewer = next(OtherUserStoryActivity.class);
        List<String> types = new ArrayList<>();
        utils.story.get(0).getListStory().forEach(story -> types.add(story.getType()));
        // The five stories listed in the row are expected to carry these types, in the order
        // posted.
        assertEquals(List.of("text", "image", "imageText", "videoText", "video"), types);
        assertEquals(image, utils.story.get(0).getListStory().get(1).getUrlStory());
        assertEquals("Amel", viewer.nameUser.getText().toString());
    }

    @Test
    public void aTextStoryIsSentOnlyWithText() throws Exception {
        AddStoryActivity add = open(AddStoryActivity.class, null);
        add.findViewById(R.id.addText).performClick();
        View button = add.findViewById(R.id.addStoryClick);
        button.performClick();
        // With no text the send is ignored: the button stays enabled, and after a half-second
        // pause no story request under that key has arrived.
        assertTrue(button.isEnabled());
        TestBackend.waitFor(() -> false, 500);
        assertTrue(backend.state().requests("MOKIJHGC41C2Q48E52CDE8T2H").isEmpty());
    }

    @Test
    public void aStoryTheServerRefusesKeepsTheScreen() throws Exception {
        // The server has since given this device another secret: the app's signature no longer holds.
        backend.state().rotateSecret(Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID));
        AddStoryActivity add = open(AddStoryActivity.class, null);
        write(add, "hello", R.id.listColors, 1);
        View button = add.findViewById(R.id.addStoryClick);
        button.performClick();
        // The button is disabled while the send is under way and enabled again once the server
        // refuses it, with no story stored and no screen started.
        assertFalse(button.isEnabled());
        assertTrue(TestBackend.waitFor(button::isEnabled, 10_000));
        assertTrue(backend.state().story.live().isEmpty());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    /** Half a second of silence: Robolectric decodes no video, but plays PCM sound to its end. */
    private static File wav() throws Exception {
        // 4000 16-bit mono samples at 8000 Hz make 0.5 s; the data part is 8000 bytes after a
        // 44-byte header.
        int samples = 4000;
        // A freshly allocated buffer is zero-filled, so the samples are silence. Little-endian
        // order is what WAV's header fields require.
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Standard RIFF/WAVE header: chunk size 36 + data, a 16-byte PCM fmt block (format 1, 1
        // channel, 8000 Hz, 16000 bytes/s, block align 2, 16 bits), then the data size.
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.wav");
        // The file goes in the app's cache dir so the viewer can open it through a file URI.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return file;
    }
}
