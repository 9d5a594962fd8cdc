/*
 * Tests publishing from my publications against the test backend: text with images, video with a
 * caption, editing, and deletion. Screens are reached through FeedTest's helpers from the home
 * feed, and the file picker is answered by pick. pick reads the activity-for-result intent the
 * screen started and returns local files made by image and video. The video helper registers a
 * duration with Robolectric's MediaMetadataRetriever shadow so the screen can read the clip's
 * length. Results are checked on the backend's FeedState posts and, for uploads, by fetching the
 * served files.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Publish, edit and delete from my publications. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    private Backend backend;
    private State.User me;
    /**
     * The shared application is used for the cache directory, string resources, permissions and
     * the popup shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Amina", "secret12");
        // The user let the app read the gallery once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @Test
    public void textAndImagesAppearInTheFeedServedBack() throws Exception {
        AddPublicationActivity add = FeedTest.open(myPublications(), R.id.addnewsbutton, AddPublicationActivity.class);
        ((EditText) add.findViewById(R.id.comment)).setText("  sunset  ");
        // Tapping add starts the picker; pick answers that request with two generated PNGs.
        add.findViewById(R.id.addimage).performClick();
        pick(add, image("a.png"), image("b.png"));
        add.findViewById(R.id.save).performClick();

        // The screen returns to my publications only after the send completes, so the post can be
        // read right after.
        TestBackend.started(ListMyPublicationActivity.class);
        FeedState.Post post = backend.state().feed.posts.get(0);
        // Text with images is stored as "imageText", and the spaces around the caption are trimmed
        // before sending.
        assertEquals("imageText", post.type);
        assertEquals("sunset", post.text);
        assertEquals(2, post.images.size());
        // The second image URL is fetched from the backend to prove the upload was stored and
        // served.
        try (InputStream served = new URL(post.images.get(1)).openStream()) {
            assertTrue(served.readAllBytes().length > 0);
        }
    }

    @Test
    public void nothingOrTooManyImagesIsRefusedBeforeSending() throws Exception {
        AddPublicationActivity add = FeedTest.open(myPublications(), R.id.addnewsbutton, AddPublicationActivity.class);
        // Saving with neither text nor image is refused by a toast before any request is made.
        add.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.plzAddPublication), ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.addimage).performClick();
        // The same PNG nine times is enough to exceed the image limit.
        Uri[] nine = new Uri[9];
        Arrays.fill(nine, image("a.png"));
        pick(add, nine);
        add.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.maxPublicationImage), ShadowToast.getTextOfLatestToast());
        // After a refusal save stays enabled, and no request reached the backend under that key.
        assertTrue(add.findViewById(R.id.save).isEnabled());
        assertTrue(backend.state().requests("BYUJH456DES021QALOHYDS052").isEmpty());
    }

    @Test
    public void videoWithCaptionIsPublishedAndItsCaptionEdited() throws Exception {
        AddVideoActivity add = FeedTest.open(myPublications(), R.id.addvideobutton, AddVideoActivity.class);
        add.findViewById(R.id.addimage).performClick();
        // A 30 000 ms clip is within the length limit, so the screen accepts it.
        pick(add, video("clip.mp4", 30_000));
        ((EditText) add.findViewById(R.id.comment)).setText("my clip");
        TestBackend.tap(add.findViewById(R.id.save));
        // My publications is rebuilt from the intent that was started, so its list shows the new
        // post.
        ListMyPublicationActivity mine = Robolectric.buildActivity(ListMyPublicationActivity.class, TestBackend.started(ListMyPublicationActivity.class)).setup().get();
        FeedState.Post post = backend.state().feed.posts.get(0);
        assertEquals("videoText", post.type);
        assertEquals("my clip", post.text);

        View row = firstRow(mine);
        // The row's settings open a popup in which layout1 is edit; the edit screen opens with the
        // current caption.
        row.findViewById(R.id.settingPub).performClick();
        popup().findViewById(R.id.layout1).performClick();
        AddVideoActivity edit = Robolectric.buildActivity(AddVideoActivity.class, TestBackend.started(AddVideoActivity.class)).setup().get();
        assertEquals("my clip", ((EditText) edit.findViewById(R.id.comment)).getText().toString());
        ((EditText) edit.findViewById(R.id.comment)).setText("my first clip");
        edit.findViewById(R.id.confirmUpdate).performClick();
        // The backend changes the same Post object, so polling its text shows when the update has
        // landed.
        assertTrue(TestBackend.waitFor(() -> "my first clip".equals(post.text), 20_000));
    }

    @Test
    public void aLongVideoIsRefusedAndALargeOneCompressedFirst() throws Exception {
        AddVideoActivity add = FeedTest.open(myPublications(), R.id.addvideobutton, AddVideoActivity.class);
        add.findViewById(R.id.addimage).performClick();
        // A 120 000 ms clip is refused: the error text shows and save is hidden.
        pick(add, video("long.mp4", 120_000));
        assertEquals(View.VISIBLE, add.findViewById(R.id.textError).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.save).getVisibility());

        // 7 × 1024 × 1024 = 7 340 032 zero bytes. The file is registered in MediaStore so its
        // content Uri resolves to a DataSource that the metadata below is keyed to: 20 s at 1280 ×
        // 720.
        File large = new File(app.getCacheDir(), "large.mp4");
        try (FileOutputStream out = new FileOutputStream(large)) {
            out.write(new byte[7 * 1024 * 1024]);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, large.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, large.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        Uri uri = app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        DataSource source = DataSource.toDataSource(app, uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        add.findViewById(R.id.addimage).performClick();
        pick(add, uri);
        // The progress view goes away when the processing of the large file ends; only then is
        // save pressed.
        assertTrue(TestBackend.waitFor(() -> add.findViewById(R.id.prog).getVisibility() == View.GONE, 20_000));
        TestBackend.tap(add.findViewById(R.id.save));
        assertTrue(TestBackend.waitFor(() -> !backend.state().feed.posts.isEmpty(), 20_000));
        try (InputStream served = new URL(backend.state().feed.posts.get(0).video).openStream()) {
            // The served video has the same byte count as the file that was picked.
            assertEquals(large.length(), served.readAllBytes().length);
        }
    }

    @Test
    public void aVideoWithoutADurationIsPublished() throws Exception {
        AddVideoActivity add = FeedTest.open(myPublications(), R.id.addvideobutton, AddVideoActivity.class);
        add.findViewById(R.id.addimage).performClick();
        // No metadata is registered for this file, so the screen finds no duration.
        File file = new File(app.getCacheDir(), "noduration.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        pick(add, Uri.fromFile(file));
        TestBackend.tap(add.findViewById(R.id.save));
        assertTrue(TestBackend.waitFor(() -> !backend.state().feed.posts.isEmpty(), 20_000));
        // A video without a caption is stored as "video".
        assertEquals("video", backend.state().feed.posts.get(0).type);
    }

    @Test
    public void editChangesTheTextRemovesAnImageAndAddsOne() throws Exception {
        // The post starts with two image URLs, so one can be removed and one added.
        FeedState.Post post = FeedTest.post(backend, me, "imageText", "old text");
        post.images.addAll(Arrays.asList("http://127.0.0.1:1/one.png", "http://127.0.0.1:1/two.png"));
        View row = firstRow(myPublications());
        row.findViewById(R.id.settingPub).performClick();
        popup().findViewById(R.id.layout1).performClick();
        UpdatePublicationActivity edit = Robolectric.buildActivity(UpdatePublicationActivity.class, TestBackend.started(UpdatePublicationActivity.class)).setup().get();
        assertEquals("old text", ((EditText) edit.findViewById(R.id.comment)).getText().toString());
        ((EditText) edit.findViewById(R.id.comment)).setText("new text");

        RecyclerView strip = edit.findViewById(R.id.myImageRV);
        // Tapping the first image opens SelectedImageActivity, where it is deleted after
        // confirmation. Going back starts the edit screen again.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pubImageView).performClick();
        SelectedImageActivity selected = Robolectric.buildActivity(SelectedImageActivity.class, TestBackend.started(SelectedImageActivity.class)).setup().get();
        RecyclerView images = selected.findViewById(R.id.ImageList);
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirmDelete).performClick();
        selected.onBackPressed();

        // The edit screen is rebuilt from the intent started on back, and the new text has been
        // carried through it.
        edit = Robolectric.buildActivity(UpdatePublicationActivity.class, TestBackend.started(UpdatePublicationActivity.class)).setup().get();
        assertEquals("new text", ((EditText) edit.findViewById(R.id.comment)).getText().toString());
        edit.findViewById(R.id.addimage).performClick();
        pick(edit, image("c.png"));
        edit.findViewById(R.id.save).performClick();

        assertTrue(TestBackend.waitFor(() -> "new text".equals(post.text), 20_000));
        // The first image is gone, so two.png comes first, followed by the newly uploaded c.png,
        // and the type stays "imageText".
        assertEquals(2, post.images.size());
        assertEquals("http://127.0.0.1:1/two.png", post.images.get(0));
        assertTrue(post.images.get(1).contains("c.png"));
        assertEquals("imageText", post.type);
    }

    @Test
    public void anEditThatLeavesNothingIsRefusedBeforeSending() throws Exception {
        FeedTest.post(backend, me, "text", "old text");
        firstRow(myPublications()).findViewById(R.id.settingPub).performClick();
        popup().findViewById(R.id.layout1).performClick();
        UpdatePublicationActivity edit = Robolectric.buildActivity(UpdatePublicationActivity.class, TestBackend.started(UpdatePublicationActivity.class)).setup().get();
        ((EditText) edit.findViewById(R.id.comment)).setText(" ");
        edit.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.plzAddPublication), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.state().requests("VBOU5Z1S4F5T0HKL5PIO20HTE").isEmpty());
    }

    @Test
    public void myPostIsDeletedAndOthersOfferNoSettings() throws Exception {
        // Karim's post comes first and mine second, so my publications shows only mine while the
        // home feed shows both until mine is deleted.
        State.User karim = FeedTest.user(backend, "Karim");
        FeedTest.post(backend, karim, "text", "not mine");
        FeedState.Post mine = FeedTest.post(backend, me, "text", "mine");

        View row = firstRow(myPublications());
        TestBackend.tap(row.findViewById(R.id.settingPub));
        // In the settings popup layout2 is delete, and the post is removed only after the
        // confirmation dialog.
        popup().findViewById(R.id.layout2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirmDelete).performClick();
        assertTrue(TestBackend.waitFor(() -> backend.state().feed.post(mine.id) == null, 20_000));

        RecyclerView list = FeedTest.home().findViewById(R.id.ShowAllNews);
        // Karim's remaining post in the home feed shows no settings button.
        assertEquals(View.GONE, FeedTest.firstRow(list).findViewById(R.id.settingPub).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Opens the home feed, then my publications through its edit button.
     */
    private ListMyPublicationActivity myPublications() throws InterruptedException {
        return FeedTest.open(FeedTest.home(), R.id.edit, ListMyPublicationActivity.class);
    }

    private View firstRow(ListMyPublicationActivity screen) throws InterruptedException {
        return FeedTest.firstRow(screen.findViewById(R.id.mur));
    }

    /**
     * The settings popup is a PopupWindow, and its content holds the edit and delete entries.
     */
    private View popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup.getContentView();
    }


    /** The picker returns the files to the screen that asked for them. */
    private void pick(Activity screen, Uri... uris) {
        // Reads the picker request the screen just started, so pick must follow the tap that
        // opened the picker.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent data = new Intent();
        // One file is returned as the intent's data and several as ClipData. The first item
        // creates the clip and the rest are appended in order.
        if (uris.length == 1) {
            data.setData(uris[0]);
        } else {
            data.setClipData(ClipData.newRawUri("images", uris[0]));
            for (int i = 1; i < uris.length; i++) {
                data.getClipData().addItem(new ClipData.Item(uris[i]));
            }
        }
        // Delivers the result to the screen as a successful pick.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, data);
    }

    private Uri image(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 8 × 8 PNG, so code that decodes or uploads it receives valid image bytes.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private Uri video(String name, long millis) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is 4096 zero bytes; the duration comes only from the metadata registered
            // for this Uri.
            out.write(new byte[4096]);
        }
        Uri uri = Uri.fromFile(file);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        return uri;
    }
}
