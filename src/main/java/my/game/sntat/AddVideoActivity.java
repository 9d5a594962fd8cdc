/*
 * Lets the signed-in user publish a video of at most 91 seconds, with or without a caption, or
 * change the caption of an existing video publication. A picked clip above 6 MB is compressed on a
 * worker thread by VideoCompressor, and a smaller one is used as picked; on success the result
 * goes into selectedVideoUri and plays as a preview. Saving copies that video into the cache
 * directory and sends it through Retrofit as a multipart request with the user's profile fields, a
 * fixed nonce and its SHA-512 signature. Caption edits go out as a Volley JSON POST instead. The
 * local "RESULT_CURRENT_USER" broadcast resumes a save that had to wait for user data.
 */
package my.game.sntat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.abedelazizshe.lightcompressorlibrary.CompressionListener;
import com.abedelazizshe.lightcompressorlibrary.VideoCompressor;
import com.abedelazizshe.lightcompressorlibrary.VideoQuality;
import com.abedelazizshe.lightcompressorlibrary.config.Configuration;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

import my.game.sntat.ui.SecretManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The screen has two modes, decided once in onCreate: edit mode when the launching intent carries
 * a "video" extra, create mode otherwise. Both modes share the same views, and the methods below
 * switch their visibility for each state, so a newly added view has to be handled in each of those
 * places.
 */
public class AddVideoActivity extends AppCompatActivity {

    ImageView addimage;
    VideoView videoView;

    /**
     * Null until a picked clip passes the duration check. It then holds the picker URI for a small
     * clip, or a URI parsed from the compressor's output path. saveClickListener treats null as
     * nothing to upload and only moves to the publication list. Edit mode leads to that path,
     * since its picker button is hidden.
     */
    private Uri selectedVideoUri;

    /**
     * Passed to startActivityForResult by openVideoPicker and checked again in onActivityResult;
     * both places must use the same value for the picked video to be handled.
     */
    private static final int REQUEST_VIDEO_PICKER = 1;
    /**
     * Compared only in onRequestPermissionsResult, where a grant under this code opens the video
     * picker.
     */
    private static final int PERMISSION_REQUEST_CODE = 2; // Code de demande de permission

    ImageView save;
    ImageView userimage;
    ImageView badgetView;

    FrameLayout video;
    ImageView photoPub;
    TextView texttoshow;
    TextView texttoshow2;
    TextView username;
    TextView textError;
    ImageView play;
    /**
     * Shows compression progress. The compression callbacks also look it up again by R.id.prog and
     * set its value in onProgress.
     */
    ProgressBar Prog;

    /**
     * Shown while an upload is in flight; the failure paths of both the upload and the caption
     * update hide it again.
     */
    ProgressBar pBar;


    //update
    String idPublication;
    /**
     * Edit-mode panel holding the confirm and cancel buttons for the caption. It is shown in edit
     * mode and hidden as soon as a new video is picked.
     */
    LinearLayout Modifier;
    TextView addVideotext;
    EditText comment;
    TextView confirmUpdate, cancelUpdate;


    /**
     * Static, so every instance of this activity shares it. Each tap on an inline preview replaces
     * it with a newly built full-screen dialog.
     */
    static AlertDialog alertDialogDelete;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_add_video);
        // Order matters: initVar writes into badgetView, userimage and username, which only exist
        // once initViews has bound them, and initViews needs the layout set just above.
        initViews ();
        initVar ();



        // Edit mode allows only the caption to change. Save and the picker button are hidden, and
        // the existing video is loaded without autoplay, behind the play button. idPublication is
        // read here because updateTextInVideo sends it to name the publication being updated.
        if (getIntent ().getStringExtra ("video") != null) {
            idPublication = getIntent ().getExtras ().getString ("idPublication");
            save.setVisibility (View.INVISIBLE);
            Modifier.setVisibility (View.VISIBLE);
            addVideotext.setText ("تعديل فيديو");
            video.setVisibility (View.VISIBLE);
            videoView.setVisibility (View.VISIBLE);
            Prog.setVisibility (View.GONE);
            photoPub.setVisibility (View.GONE);
            texttoshow.setVisibility (View.GONE);
            texttoshow2.setVisibility (View.GONE);
            textError.setVisibility (View.GONE);
            // Brings the play button back when playback ends so the clip can be replayed; the play
            // button's own listener hides it again while the video runs.
            videoView.setOnCompletionListener (mp -> play.setVisibility (View.VISIBLE));
            videoView.setVideoURI (Uri.parse (getIntent ().getStringExtra ("video")));

            username.setText (getIntent ().getStringExtra ("username"));
            // Preloads the current caption, so confirming unchanged text still sends it again
            // through updateTextInVideo; an empty-string caption leaves the field blank.
            if (!Objects.equals (getIntent ().getStringExtra ("Comment"), ""))
                comment.setText (getIntent ().getStringExtra ("Comment"));
            addimage.setVisibility (View.GONE);
            play.setVisibility (View.VISIBLE);

        }


        // The picked result arrives in onActivityResult, which checks duration and size before
        // anything can be saved.
        addimage.setOnClickListener (view -> openVideoPicker ());

        play.setOnClickListener (view -> {
            videoView.start ();
            play.setVisibility (View.GONE);
        });

        // Saving needs getUserCodeParrainage, getUserNom and getUserImage of the cached user for
        // the upload form. If any of them is null, getCurrentUserNotif is called with the tag
        // "saveClickListener", and the save waits for the receiver below to call saveClickListener
        // when the matching broadcast arrives. Otherwise the save starts at once.
        save.setOnClickListener (view -> {
            if ((utils.getCurrentUser ().getUserCodeParrainage () == null
                    || utils.getCurrentUser ().getUserNom () == null || utils.getCurrentUser ().getUserImage () == null)
            ) {
                utils.getCurrentUserNotif (getApplicationContext (), "saveClickListener");

            } else {
                saveClickListener ();
            }


        });

        // Disabled at once so repeated taps do not send several updates; only the Volley error
        // callback enables it again. An empty caption sends nothing and just returns to the
        // publication list.
        confirmUpdate.setOnClickListener (view -> {
            confirmUpdate.setEnabled (false);
            pBar.setVisibility (View.GONE);
            String txt = comment.getText ().toString ().trim ();

            if (!txt.isEmpty ()) {
                updateTextInVideo (txt);
            } else {
                goToAccueil ();
            }

        });

        // Leaves edit mode without sending anything.
        cancelUpdate.setOnClickListener (view -> goToAccueil ());


    }

    /**
     * Binds each view field used elsewhere in the class. An id missing from activity_add_video
     * makes findViewById return null, and the first use of that field then throws.
     */
    public void initViews() {
        save = findViewById (R.id.save);
        addimage = findViewById (R.id.addimage);
        videoView = findViewById (R.id.videoView);
        photoPub = findViewById (R.id.photoPub);
        texttoshow = findViewById (R.id.texttoshow);
        texttoshow2 = findViewById (R.id.texttoshow2);
        video = findViewById (R.id.video);
        username = findViewById (R.id.username);
        textError = findViewById (R.id.textError);
        play = findViewById (R.id.play);
        Prog = findViewById (R.id.prog);
        Modifier = findViewById (R.id.Modifier);
        userimage = findViewById (R.id.userimage);
        addVideotext = findViewById (R.id.addVideotext);
        comment = findViewById (R.id.comment);
        confirmUpdate = findViewById (R.id.confirmUpdate);
        cancelUpdate = findViewById (R.id.cancelUpdate);
        badgetView = findViewById (R.id.badgetView);
        pBar = findViewById (R.id.pBar);

    }

    /**
     * Fills the header from the cached current user. Glide loads the badge and the avatar
     * asynchronously; the name is set directly.
     */
    public void initVar() {
        Glide.with (getApplicationContext ()).load (utils.getCurrentUser ().getBadge ()).into (badgetView);
        Glide.with (getApplicationContext ()).load (utils.getCurrentUser ().getUserImage ()).into (userimage);
        username.setText (utils.getCurrentUser ().getUserNom ());
    }

    /**
     * Registered here and removed in onPause, so the receiver only listens while the screen is in
     * the foreground. A user-data result broadcast while the screen is paused is not seen, and the
     * pending save does not resume.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume ();

        IntentFilter filter = new IntentFilter ("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager (getApplicationContext ()).registerReceiver (receiver, filter);

    }

    @Override
    protected void onPause() {
        super.onPause ();
        utils.getLocalBroadcastManager (getApplicationContext ()).unregisterReceiver (receiver);
    }

    /**
     * Entry point for publishing, reached from the save button or from the receiver once user data
     * is ready. The button is disabled first so a second upload cannot start. The trimmed caption
     * picks between the plain video upload and the video-with-text upload. Without a selected
     * video nothing is sent.
     */
    public void saveClickListener() {

        save.setEnabled (false);
        String txt = comment.getText ().toString ().trim ();
        if (selectedVideoUri != null) {
            pBar.setVisibility (View.VISIBLE);
            if (txt.isEmpty ()) {
                uploadVideoPublication ();
            } else {
                uploadVideoTextPublication (txt);
            }
        } else {
            goToAccueil ();
        }
    }

    /**
     * Reacts only to broadcasts whose "fromWhere" extra is "saveClickListener". A result carrying
     * another tag, such as "adapter", is ignored and does not start a save.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver () {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction ().equals ("RESULT_CURRENT_USER")) {
                if ((intent.getExtras ().getString ("fromWhere").equals ("saveClickListener"))) {
                    saveClickListener ();
                }
            }
        }
    };

    /**
     * Sends the edited caption for idPublication as a JSON POST to the path appended to
     * utils.baseURLActuality, with the two JSON keys used exactly as written. A JSONException
     * while filling the body is only logged, and the request still goes out.
     */
    public void updateTextInVideo(String txt) {
        String url = utils.baseURLActuality + "NV54YIK4870RMPQ21SZ54Z5ED";
        JSONObject jsonBody = new JSONObject ();
        try {
            jsonBody.put ("SZ5DEF4E5RF", idPublication);
            jsonBody.put ("YH53D4SR05RT", txt);

        } catch (JSONException e) {
            e.printStackTrace ();
        }


        // On success it shows the update toast and opens the publication list. On error it enables
        // confirmUpdate again and hides pBar so the user can retry by hand.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest (Request.Method.POST, url, jsonBody, response -> {
            Toast.makeText(getApplicationContext(), R.string.updatePublicationSuccess, Toast.LENGTH_LONG).show();
            goToAccueil();
        }, error -> {
            confirmUpdate.setEnabled(true);
            pBar.setVisibility(View.GONE);
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // The header map is built from the same serialized JSON text that Volley sends as
                // the body.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
        };

        // Applique la politique de réessai à la requête

        jsonObjectRequest.setRetryPolicy (new DefaultRetryPolicy (10000
                , 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy above allows 10 000 ms per attempt and zero retries, so a slow server
        // gives one error callback rather than a repeated POST.
        MyApplication.getRequestQueue ().add (jsonObjectRequest);
    }

    /**
     * Starts the publication list from the application context. This activity is not finished, so
     * it stays on the back stack.
     */
    public void goToAccueil() {
        Intent i = new Intent (getApplicationContext (), ListMyPublicationActivity.class);
        startActivity (i);
    }

    /**
     * Upload for a video without a caption. The selected video is first copied into the cache
     * directory, because the request body here is created from a File, and is then sent with the
     * user fields and the signature.
     */
    public void uploadVideoPublication() {
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality (FileUploadService.class);


        File videoFile = null;
        try {

            // openInputStream throws FileNotFoundException when the resolver cannot open the URI,
            // which sends control to the fallback below. After a successful copy, the cache
            // listing finds the file by the cleaned name that getFileNameFromUri returns again for
            // the same URI.
            copyFile (getContentResolver ().openInputStream (selectedVideoUri), getFileNameFromUri (selectedVideoUri));
            File[] filesList = getApplicationContext ().getCacheDir ().listFiles ();
            if (filesList != null) // check for null value
            {
                for (File file : filesList) {
                    // Only the file just copied under this name matches. A successful upload
                    // deletes every cache file with the prefix.
                    if (file.getName ().equals (getFileNameFromUri (selectedVideoUri))) {
                        videoFile = new File (file.getPath ());
                    }

                }
            }
        } catch (FileNotFoundException e) {
            // Fallback: the URI's path is taken as a plain file path, as for a URI made from a
            // file path.
            videoFile = new File (selectedVideoUri.getPath ());
        }


        // The file part is sent under the fixed form key, with videoFile's own name as its file
        // name.
        RequestBody requestVideo = RequestBody.create (MediaType.parse ("multipart/form-data"), videoFile);

        MultipartBody.Part videoFilePart = MultipartBody.Part.createFormData ("ajkasizhnkjd", videoFile.getName (), requestVideo);


        // getUserCodeParrainage and getUserNom are read straight from utils.getCurrentUser; the
        // save button checks both for null before it calls saveClickListener.
        RequestBody userCodeParrainage = RequestBody.create (MultipartBody.FORM, utils.getCurrentUser ().getUserCodeParrainage ());

        // Badge and image come from getCurrentUserNotif with the "adapter" tag and are sent only
        // when present. Retrofit leaves out a multipart parameter whose value is null, so a
        // missing badge just drops that part.
        RequestBody badget = utils.getCurrentUserNotif (getApplicationContext (), "adapter").getBadge () != null ?
                RequestBody.create (MultipartBody.FORM, utils.getCurrentUserNotif (getApplicationContext (), "adapter").getBadge ()) : null;

        RequestBody userName = RequestBody.create (MultipartBody.FORM, utils.getCurrentUser ().getUserNom ());
        RequestBody userImage = utils.getCurrentUserNotif (getApplicationContext (), "adapter").getUserImage () != null ?
                RequestBody.create (MultipartBody.FORM, utils.getCurrentUserNotif (getApplicationContext (), "adapter").getUserImage ()) : null;

        // The "video" type value tells this request apart from the "videoText" one built by
        // uploadVideoTextPublication.
        RequestBody type = RequestBody.create (MultipartBody.FORM, "video");

        // The same nonce literal is sent as a form part and is also hashed by
        // SecretManager.get_SHA_512 with utils.getRealSecret into the signature argument.
        // uploadVideoTextPublication repeats both uses.
        RequestBody nonceKey = RequestBody.create (MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");

        String currentUserToken = utils.getCurrentUser ().getUserToken ();

        String sha512_signature = SecretManager.get_SHA_512 ("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret (getApplicationContext ()));


        // Passes the bearer token, the signature and MyApplication.getAndroidId ahead of the form
        // parts, with the file part last. Retrofit runs the call in the background and delivers
        // the callbacks on Android's main thread, so the callbacks can change views directly.
        Call<SuccesResponseRetrofit> call = fileUploadService.uploadPublicationVideo ("Bearer " + currentUserToken, sha512_signature, MyApplication.getAndroidId (), nonceKey, userCodeParrainage, badget, userName, userImage, type, videoFilePart);
        call.enqueue (new Callback<> () {

            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                // A successful response deletes every cache file whose name contains
                // "videoActuality", which clears this copy and any left by earlier attempts, then
                // returns to the list. A non-2xx response keeps the user here, with save enabled
                // again.
                if (response.isSuccessful ()) {

                    File[] filesList = getApplicationContext ().getCacheDir ().listFiles ();
                    if (filesList != null)
                        for (File file : filesList) {
                            if (file.getName ().contains ("videoActuality")) {
                                file.delete ();
                            }
                        }
                    Toast.makeText (getApplicationContext (), "تم إضافة الفيديو", Toast.LENGTH_LONG).show ();
                    goToAccueil ();

                } else {
                    save.setEnabled (true);
                    pBar.setVisibility (View.GONE);
                }
            }


            // A transport failure, with no response at all, hides pBar, logs the message and moves
            // to the publication list. The cached copy stays until a later successful upload
            // clears the prefix.
            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                save.setEnabled (false);
                pBar.setVisibility (View.GONE);
                String errorMessage = t.getMessage (); // Obtient le message d'erreur de l'exception t
                goToAccueil ();
                Log.e ("response  upload video failure", "Erreur de requête : " + errorMessage + "**" + t.getMessage ());
            }
        });

    }

    /**
     * Follows the same steps as uploadVideoPublication, adds the caption as an extra form part and
     * sends the type "videoText" through uploadPublicationVideoText. A change to the copy, the
     * shared parts or the cleanup has to be made in both methods.
     */
    public void uploadVideoTextPublication(String textOfPublication) {
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality (FileUploadService.class);

        File videoFile = null;
        try {

            // Same copy-then-lookup as in the plain upload. getFileNameFromUri runs a resolver
            // query on each call: once for the copy and once for every cache file in the loop
            // below.
            copyFile (getContentResolver ().openInputStream (selectedVideoUri), getFileNameFromUri (selectedVideoUri));
            File[] filesList = getApplicationContext ().getCacheDir ().listFiles ();
            if (filesList != null) // check for null value
            {
                for (File file : filesList) {
                    if (file.getName ().equals (getFileNameFromUri (selectedVideoUri))) {
                        videoFile = new File (file.getPath ());
                    }

                }
            }
        } catch (FileNotFoundException e) {
            // Same file-path fallback as in uploadVideoPublication.
            videoFile = new File (selectedVideoUri.getPath ());

        }

        RequestBody requestVideo = RequestBody.create (MediaType.parse ("multipart/form-data"), videoFile);

        MultipartBody.Part videoFilePart = MultipartBody.Part.createFormData ("ajkasizhnkjd", videoFile.getName (), requestVideo);


        RequestBody userCodeParrainage = RequestBody.create (MultipartBody.FORM, utils.getCurrentUser ().getUserCodeParrainage ());

        RequestBody badget = utils.getCurrentUserNotif (getApplicationContext (), "adapter").getBadge () != null ?
                RequestBody.create (MultipartBody.FORM, utils.getCurrentUserNotif (getApplicationContext (), "adapter").getBadge ()) : null;

        RequestBody userName = RequestBody.create (MultipartBody.FORM, utils.getCurrentUser ().getUserNom ());
        RequestBody userImage = utils.getCurrentUserNotif (getApplicationContext (), "adapter").getUserImage () != null ?
                RequestBody.create (MultipartBody.FORM, utils.getCurrentUserNotif (getApplicationContext (), "adapter").getUserImage ()) : null;

        RequestBody type = RequestBody.create (MultipartBody.FORM, "videoText");
        // textOfPublication arrives from saveClickListener already trimmed and non-empty.
        RequestBody textType = RequestBody.create (MultipartBody.FORM, textOfPublication);
        RequestBody nonceKey = RequestBody.create (MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");


        String currentUserToken = utils.getCurrentUser ().getUserToken ();

        String sha512_signature = SecretManager.get_SHA_512 ("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret (getApplicationContext ()));

        // Same argument order as the plain upload, with textType inserted just before the file
        // part.
        Call<SuccesResponseRetrofit> call = fileUploadService.uploadPublicationVideoText ("Bearer " + currentUserToken, sha512_signature, MyApplication.getAndroidId (), nonceKey, userCodeParrainage, badget, userName, userImage, type, textType, videoFilePart);
        call.enqueue (new Callback<> () {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                // The cleanup and navigation on success match the plain upload, so both must
                // change together.
                if (response.isSuccessful ()) {

                    File[] filesList = getApplicationContext ().getCacheDir ().listFiles ();
                    if (filesList != null)
                        for (File file : filesList) {
                            if (file.getName ().contains ("videoActuality")) {
                                file.delete ();
                            }
                        }
                    Toast.makeText (getApplicationContext (), "تم إضافة الفيديو", Toast.LENGTH_LONG).show ();
                    goToAccueil ();
                } else {
                    save.setEnabled (true);
                    pBar.setVisibility (View.GONE);
                }
            }


            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                // Same transport-failure handling as the plain upload.
                save.setEnabled (false);
                pBar.setVisibility (View.GONE);
                String errorMessage = t.getMessage (); // Obtient le message d'erreur de l'exception t
                goToAccueil ();
                Log.e ("response  upload video failure", "Erreur de requête : " + errorMessage + "**" + t.getMessage ());
            }
        });

    }

    /**
     * Streams in into a file of that name in the cache directory, replacing any file already
     * there, in 1024-byte chunks. A 2 500-byte video takes reads of 1024, 1024 and 452 bytes
     * before read returns -1 and ends the loop. An IOException is only logged, and the caller then
     * searches the cache for whatever was written.
     */
    private void copyFile(InputStream in, String name) {
        OutputStream out;
        File file = new File (getApplicationContext ().getCacheDir (), name);
        try {
            out = new FileOutputStream (file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read (buf)) > 0) {
                out.write (buf, 0, len);
            }
            in.close ();
            out.close ();
        } catch (IOException e) {
            e.printStackTrace ();
        }
    }

    /**
     * Builds the cache file name for a URI. It uses the provider's DISPLAY_NAME when the query
     * yields a row, and otherwise the last segment of the URI path. For example,
     * "/storage/emulated/0/Movies/clip 1.mp4" gives "clip 1.mp4" and finally
     * "videoActualityclip_1.mp4". Query errors are only logged and lead to the path fallback.
     */
    private String getFileNameFromUri(Uri uri) {
        String fileName = null;
        String[] projection = {OpenableColumns.DISPLAY_NAME};
        try (Cursor cursor = getContentResolver ().query (uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst ()) {
                int nameIndex = cursor.getColumnIndex (OpenableColumns.DISPLAY_NAME);
                fileName = cursor.getString (nameIndex);
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }
        if (fileName == null) {
            fileName = uri.getPath ();
            int cut = fileName.lastIndexOf ('/');
            if (cut != -1) {
                fileName = fileName.substring (cut + 1);
            }
        }
        // The "videoActuality" prefix is how a successful upload later finds and deletes the cached
        // copies. Any character outside the allowed set becomes "_", so "my clip.mp4"
        // gives "videoActualitymy_clip.mp4".
        return getCleanName ("videoActuality" + fileName);
    }

    /**
     * Keeps each character found in characAuthorized and replaces any other with "_", so the
     * output has as many chars as the input. For example, "a-b (2).mp4" becomes "a_b__2_.mp4". A
     * character outside the Basic Multilingual Plane is two chars, so it becomes "__".
     */
    public String getCleanName(String cleanName) {
        StringBuilder stringBuilder = new StringBuilder ();
        String characAuthorized = "أبجدهـوزحطيكلمنسعفصقرشتثخذضغطabcdefghijklmnopqrstuvwxyzéèÉÈÀàçABCDEFGHIJKLMNOPQRSTUVWXYZ.1234567890";
        for (char c : cleanName.toCharArray ()) {
            if (characAuthorized.indexOf (c) > -1) {
                stringBuilder.append (c);
            } else {
                stringBuilder.append ("_");
            }
        }
        return stringBuilder.toString ();
    }

    /**
     * Handles only PERMISSION_REQUEST_CODE and checks only the first result. An empty grantResults
     * array, as after a cancelled request, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult (requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Vérifiez si la permission a été accordée ou non
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission a été accordée
                    openVideoPicker ();
                } else {
                    // Permission a été refusée
                    Toast.makeText (this, "Permission denied. Cannot select a video.", Toast.LENGTH_SHORT).show ();
                }
                break;
        }
    }

    private void openVideoPicker() {

        Intent intent = new Intent (Intent.ACTION_GET_CONTENT);
        intent.setType ("video/*");
        startActivityForResult (intent, REQUEST_VIDEO_PICKER);
    }

    /**
     * Handles only a successful pick; a cancelled pick or another request code changes nothing.
     * The preview area switches to its loading state before the checks, so the progress bar shows
     * while size and compression are worked out.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);

        if (requestCode == REQUEST_VIDEO_PICKER && resultCode == RESULT_OK && data != null) {
            video.setVisibility (View.VISIBLE);
            Prog.setVisibility (View.VISIBLE);
            photoPub.setVisibility (View.GONE);
            texttoshow.setVisibility (View.GONE);
            texttoshow2.setVisibility (View.GONE);
            textError.setVisibility (View.GONE);
            Modifier.setVisibility (View.GONE);
            long duration = getVideoDuration (data.getData ());

            // Durations are in milliseconds, so the limit is 91 seconds: a 90 500 ms clip passes
            // and a 91 001 ms clip is rejected. A rejected clip brings back the picker, hides save
            // and leaves selectedVideoUri as it was.
            if (duration > 91000) {
                Toasty.error (this, "مدة هذا الفيديو اكثر من دقيقة و نصف", Toast.LENGTH_LONG, true).show ();

                textError.setVisibility (View.VISIBLE);
                Prog.setVisibility (View.GONE);
                video.setVisibility (View.GONE);
                photoPub.setVisibility (View.VISIBLE);
                addimage.setVisibility (View.VISIBLE);
                save.setVisibility (View.GONE);
            } else {
                addimage.setVisibility (View.GONE);
                save.setVisibility (View.VISIBLE);
                // VideoCompressor.start takes a list of URIs, so the single picked URI is wrapped
                // in a list.
                ArrayList<Uri> videoUri = new ArrayList<> ();
                videoUri.addAll (Arrays.asList (data.getData ()));

                // Dividing bytes by 1 048 576 gives MB. 7 340 032 bytes is 7.0 MB and is
                // compressed; 5 242 880 bytes is 5.0 MB and is used as picked. A size of 0,
                // returned when the provider reports none, also skips compression.
                double fileSize = (double) getVideoSize (this, data.getData ()) / (1024 * 1024);
                if (fileSize > 6) {
                    // compressVideo runs on this new thread, and every view change it or its
                    // callbacks make goes through runOnUiThread.
                    Thread thread = new Thread (() -> compressVideo (getApplicationContext (), this, videoUri));
                    thread.start ();
                } else {
                    // Small clip: the picker URI itself becomes the upload source and plays inline
                    // at once.
                    selectedVideoUri = data.getData ();
                    videoView.setVisibility (View.VISIBLE);
                    Prog.setVisibility (View.GONE);
                    videoView.setVideoURI (selectedVideoUri);
                    videoView.start ();

                    // Tapping the inline preview pauses it and plays the same URI in a cancelable
                    // dialog inflated from video_interface, with a transparent window background.
                    // The local VideoView shadows the field only inside this listener.
                    videoView.setOnClickListener (view -> {

                        videoView.pause ();
                        LayoutInflater inflater = LayoutInflater.from (view.getContext ());
                        final View dialogView = inflater.inflate (R.layout.video_interface, null);
                        VideoView videoView = dialogView.findViewById (R.id.videoView);

                        videoView.setVideoURI (selectedVideoUri);
                        videoView.start ();

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder (view.getContext ());
                        dialogBuilder.setView (dialogView);
                        dialogBuilder.setCancelable (true);

                        alertDialogDelete = dialogBuilder.create ();
                        alertDialogDelete.setCancelable (true);
                        alertDialogDelete.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
                        alertDialogDelete.show ();
                    });
                }
            }


        }


    }

    /**
     * Reads the byte size from the MediaStore SIZE column of the URI's row. It returns 0 when
     * there is no row or the query throws, and the caller treats 0 as a small clip.
     */
    public long getVideoSize(Context context, Uri videoUri) {
        long videoSize = 0;

        try {
            ContentResolver contentResolver = context.getContentResolver ();
            Cursor cursor = contentResolver.query (videoUri, new String[]{MediaStore.Video.Media.SIZE}, null, null, null);

            if (cursor != null && cursor.moveToFirst ()) {
                int sizeColumnIndex = cursor.getColumnIndex (MediaStore.Video.Media.SIZE);
                videoSize = cursor.getLong (sizeColumnIndex);
                cursor.close ();
            }
        } catch (Exception e) {
            Log.e ("VideoSizeFetcher", "Erreur lors de la récupération de la taille de la vidéo", e);
        }

        return videoSize;
    }


    /**
     * Runs on the worker thread started by onActivityResult. It reads the source resolution, then
     * picks one of four VideoCompressor calls by orientation and by whether the source already
     * fits the 720 by 480 box. Output quality is LOW where width is below height and VERY_LOW
     * otherwise. Each successful call replaces selectedVideoUri with the output path and previews
     * it.
     */
    public void compressVideo(Context context, Activity activity, ArrayList<Uri> videoUri) {

        Pair<Integer, Integer> res;
        try {
            res = getVideoResolution (context, videoUri.get (0));
        } catch (NumberFormatException e) {
            // When the resolution cannot be read, the picker comes back, save is hidden and no
            // compression starts.
            activity.runOnUiThread (() -> {
                Prog.setVisibility (View.GONE);
                addimage.setVisibility (View.VISIBLE);
                save.setVisibility (View.GONE);
                Toast.makeText (getApplicationContext (), R.string.cantPlayVideo, Toast.LENGTH_LONG).show ();
            });
            return;
        }

        // Target box: width 720 and height 480, at 30 frames per second.
        int width = 720;
        int height = 480;
        double calculate_width;
        double calculate_height;
        int calculate_fps = 30;

        double taux;
        // Branch for res.first (width) below res.second (height). taux and calculate_height start
        // as the two scale ratios, and the smaller one decides. For 1080 by 1920, taux = 720/1080
        // ≈ 0.667 and calculate_height = 480/1920 = 0.25, so calculate_width = 1080 × 0.25 = 270
        // and calculate_height becomes 480.
        if (res.first < res.second) {
            taux = (double) width / res.first;
            calculate_height = ((double) height / res.second);

            // Sélectionnez le taux le plus petit

            if (taux < calculate_height) {
                calculate_height = res.second * taux;
                calculate_width = width;
            } else {
                calculate_width = res.first * calculate_height;
                calculate_height = height;
            }
            // The source already fits within 720 by 480, for example 360 by 480 here, so the
            // original height and width are passed instead of the scaled values.
            if (res.first <= width && res.second <= height) {
                VideoCompressor.start (context, videoUri, true,
                        Environment.DIRECTORY_MOVIES, new CompressionListener () {
                            @Override
                            public void onStart(int index) {
                                // Compression start
                            }

                            // On the UI thread the output path becomes selectedVideoUri, the
                            // progress bar hides and the result plays inline, with the views
                            // fetched by id through activity.
                            @Override
                            public void onSuccess(int index, long size, String path) {
                                activity.runOnUiThread (() -> {
                                    selectedVideoUri = Uri.parse (path);
                                    ProgressBar progressBar = activity.findViewById (R.id.prog);
                                    VideoView videoView = activity.findViewById (R.id.videoView);

                                    videoView.setVisibility (View.VISIBLE);

                                    progressBar.setVisibility (View.GONE);
                                    videoView.setVideoURI (Uri.parse (path));
                                    videoView.start ();


                                    // Same tap-to-enlarge dialog as for a small clip, playing the
                                    // compressed output path.
                                    videoView.setOnClickListener (view -> {

                                        videoView.pause ();
                                        LayoutInflater inflater = LayoutInflater.from (view.getContext ());
                                        final View dialogView = inflater.inflate (R.layout.video_interface, null);
                                        VideoView videoView1 = dialogView.findViewById (R.id.videoView);

                                        videoView1.setVideoURI (Uri.parse (path));
                                        videoView1.start ();

                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder (view.getContext ());
                                        dialogBuilder.setView (dialogView);
                                        dialogBuilder.setCancelable (true);

                                        alertDialogDelete = dialogBuilder.create ();
                                        alertDialogDelete.setCancelable (true);
                                        alertDialogDelete.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
                                        alertDialogDelete.show ();
                                    });
                                });
                            }

                            // On failure the picker comes back, save is hidden and a toast shows.
                            // selectedVideoUri keeps its previous value.
                            @Override
                            public void onFailure(int index, String failureMessage) {
                                activity.runOnUiThread (() -> {
                                    Prog.setVisibility (View.GONE);
                                    addimage.setVisibility (View.VISIBLE);
                                    save.setVisibility (View.GONE);
                                    Toast.makeText (getApplicationContext (), R.string.cantPlayVideo, Toast.LENGTH_LONG).show ();
                                });

                            }

                            // A percent of 42.6 sets the bar to 42, because the cast truncates,
                            // and the text to "43%", because the format rounds.
                            @Override
                            public void onProgress(int index, float percent) {

                                Activity currentActivity = activity;

                                // Exécutez la mise à jour de la vue de progression dans le thread principal
                                currentActivity.runOnUiThread (() -> {
                                    ProgressBar progressBar = currentActivity.findViewById (R.id.prog);
                                    TextView progressText = currentActivity.findViewById (R.id.progressText);
                                    float calculate_percent = percent;
                                    progressBar.setProgress ((int) calculate_percent);
                                    // Mettre à jour le texte du pourcentage
                                    progressText.setText (String.format ("%.0f%%", percent));
                                });
                            }

                            @Override
                            public void onCancelled(int index) {
                                // On Cancelled
                            }

                        }, new Configuration (
                                VideoQuality.LOW, // Qualité de la vidéo de sortie
                                calculate_fps,
                                false,
                                null,
                                false,
                                true,
                                Double.parseDouble("" + res.second),
                                Double.parseDouble("" + res.first)
                        )
                );
            } else {
                // The source is larger than the box in this branch, so the scaled calculate_height
                // and calculate_width from above are passed, for example 480 and 270 for a 1080 by
                // 1920 source.
                VideoCompressor.start (context, videoUri, true,
                        Environment.DIRECTORY_MOVIES, new CompressionListener () {
                            @Override
                            public void onStart(int index) {
                                // Compression start
                            }

                            // Same success handling as the fitting portrait call above.
                            @Override
                            public void onSuccess(int index, long size, String path) {
                                activity.runOnUiThread (() -> {
                                    selectedVideoUri = Uri.parse (path);
                                    ProgressBar progressBar = activity.findViewById (R.id.prog);
                                    VideoView videoView = activity.findViewById (R.id.videoView);

                                    videoView.setVisibility (View.VISIBLE);

                                    progressBar.setVisibility (View.GONE);
                                    videoView.setVideoURI (Uri.parse (path));
                                    videoView.start ();

                                    videoView.setOnClickListener (view -> {

                                        videoView.pause ();
                                        LayoutInflater inflater = LayoutInflater.from (view.getContext ());
                                        final View dialogView = inflater.inflate (R.layout.video_interface, null);
                                        VideoView videoView1 = dialogView.findViewById (R.id.videoView);

                                        videoView1.setVideoURI (Uri.parse (path));
                                        videoView1.start ();

                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder (view.getContext ());
                                        dialogBuilder.setView (dialogView);
                                        dialogBuilder.setCancelable (true);

                                        alertDialogDelete = dialogBuilder.create ();
                                        alertDialogDelete.setCancelable (true);
                                        alertDialogDelete.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
                                        alertDialogDelete.show ();
                                    });

                                });
                            }

                            // Same failure handling as the fitting portrait call.
                            @Override
                            public void onFailure(int index, String failureMessage) {
                                activity.runOnUiThread (() -> {
                                    Prog.setVisibility (View.GONE);
                                    addimage.setVisibility (View.VISIBLE);
                                    save.setVisibility (View.GONE);
                                    Toast.makeText (getApplicationContext (), R.string.cantPlayVideo, Toast.LENGTH_LONG).show ();
                                });

                            }

                            // Same progress mapping: the cast truncates for the bar and the format
                            // rounds for the text.
                            @Override
                            public void onProgress(int index, float percent) {
                                Activity currentActivity = activity;

                                // Exécutez la mise à jour de la vue de progression dans le thread principal
                                currentActivity.runOnUiThread (() -> {
                                    ProgressBar progressBar = currentActivity.findViewById (R.id.prog);
                                    TextView progressText = currentActivity.findViewById (R.id.progressText);
                                    float calculate_percent = percent;
                                    progressBar.setProgress ((int) calculate_percent);
                                    // Mettre à jour le texte du pourcentage
                                    progressText.setText (String.format ("%.0f%%", percent));
                                });
                            }


                            @Override
                            public void onCancelled(int index) {
                                // On Cancelled
                            }
                        }, new Configuration (
                                VideoQuality.LOW, // Qualité de la vidéo de sortie
                                calculate_fps,
                                false,
                                null,
                                false,
                                true,
                                calculate_height,
                                calculate_width
                        )
                );


            }
        } else {
            // Branch for width not below height. taux is 480/res.first and is then multiplied by
            // res.first, so calculate_width always comes out as 480 up to rounding, and
            // calculate_height is set to 720. For 1920 by 1080, taux = 0.25 and 0.25 × 1920 = 480.
            taux = (double) height / res.first;
            calculate_height = width;
            calculate_width = (taux * res.first);
            // The source fits when height is at most 720 and width at most 480. Width is at least
            // height in this branch, so 480 by 360 fits, while 640 by 480 goes to the scaled call
            // below.
            if (res.second <= width && res.first <= height) {
                VideoCompressor.start (context, videoUri, true,
                        Environment.DIRECTORY_MOVIES, new CompressionListener () {
                            @Override
                            public void onStart(int index) {
                                // Compression start
                            }

                            @Override
                            public void onSuccess(int index, long size, String path) {
                                // Same preview and dialog wiring as the portrait success
                                // callbacks, here with selectedVideoUri assigned just before the
                                // UI work is posted.
                                selectedVideoUri = Uri.parse (path);
                                activity.runOnUiThread (() -> {
                                    ProgressBar progressBar = activity.findViewById (R.id.prog);
                                    VideoView videoView = activity.findViewById (R.id.videoView);

                                    videoView.setVisibility (View.VISIBLE);

                                    progressBar.setVisibility (View.GONE);
                                    videoView.setVideoURI (Uri.parse (path));
                                    videoView.start ();


                                    videoView.setOnClickListener (view -> {

                                        videoView.pause ();
                                        LayoutInflater inflater = LayoutInflater.from (view.getContext ());
                                        final View dialogView = inflater.inflate (R.layout.video_interface, null);
                                        VideoView videoView1 = dialogView.findViewById (R.id.videoView);

                                        videoView1.setVideoURI (Uri.parse (path));
                                        videoView1.start ();

                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder (view.getContext ());
                                        dialogBuilder.setView (dialogView);
                                        dialogBuilder.setCancelable (true);

                                        alertDialogDelete = dialogBuilder.create ();
                                        alertDialogDelete.setCancelable (true);
                                        alertDialogDelete.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
                                        alertDialogDelete.show ();
                                    });

                                });
                            }

                            // Same failure handling as the portrait calls.
                            @Override
                            public void onFailure(int index, String failureMessage) {
                                activity.runOnUiThread (() -> {
                                    Prog.setVisibility (View.GONE);
                                    addimage.setVisibility (View.VISIBLE);
                                    save.setVisibility (View.GONE);
                                    Toast.makeText (getApplicationContext (), R.string.cantPlayVideo, Toast.LENGTH_LONG).show ();
                                });

                            }

                            // Same progress mapping as above.
                            @Override
                            public void onProgress(int index, float percent) {
                                Activity currentActivity = activity;
                                // Exécutez la mise à jour de la vue de progression dans le thread principal
                                currentActivity.runOnUiThread (() -> {
                                    ProgressBar progressBar = currentActivity.findViewById (R.id.prog);
                                    TextView progressText = currentActivity.findViewById (R.id.progressText);
                                    float calculate_percent = percent;
                                    progressBar.setProgress ((int) calculate_percent);
                                    // Mettre à jour le texte du pourcentage
                                    progressText.setText (String.format ("%.0f%%", percent));
                                });
                            }

                            @Override
                            public void onCancelled(int index) {
                                // On Cancelled
                            }
                        }, new Configuration (
                                VideoQuality.VERY_LOW, // Qualité de la vidéo de sortie
                                calculate_fps,
                                false,
                                null,
                                false,
                                true,
                                Double.parseDouble("" + res.second),
                                Double.parseDouble("" + res.first)
                        )
                );
            } else {
                // Scaled landscape call: it passes calculate_width and then calculate_height,
                // which are 480 and 720.
                VideoCompressor.start (context, videoUri, true,
                        Environment.DIRECTORY_MOVIES, new CompressionListener () {
                            @Override
                            public void onStart(int index) {
                                // Compression start
                            }

                            @Override
                            public void onSuccess(int index, long size, String path) {
                                // Same success handling as the fitting landscape call.
                                selectedVideoUri = Uri.parse (path);
                                activity.runOnUiThread (() -> {
                                    ProgressBar progressBar = activity.findViewById (R.id.prog);
                                    VideoView videoView = activity.findViewById (R.id.videoView);

                                    videoView.setVisibility (View.VISIBLE);
                                    progressBar.setVisibility (View.GONE);
                                    videoView.setVideoURI (Uri.parse (path));
                                    videoView.start ();

                                    videoView.setOnClickListener (view -> {

                                        videoView.pause ();
                                        LayoutInflater inflater = LayoutInflater.from (view.getContext ());
                                        final View dialogView = inflater.inflate (R.layout.video_interface, null);
                                        VideoView videoView1 = dialogView.findViewById (R.id.videoView);

                                        videoView1.setVideoURI (Uri.parse (path));
                                        videoView1.start ();

                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder (view.getContext ());
                                        dialogBuilder.setView (dialogView);
                                        dialogBuilder.setCancelable (true);

                                        alertDialogDelete = dialogBuilder.create ();
                                        alertDialogDelete.setCancelable (true);
                                        alertDialogDelete.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
                                        alertDialogDelete.show ();
                                    });

                                });

                            }

                            // Same failure handling as the other three calls.
                            @Override
                            public void onFailure(int index, String failureMessage) {

                                activity.runOnUiThread (() -> {
                                    Prog.setVisibility (View.GONE);
                                    addimage.setVisibility (View.VISIBLE);
                                    save.setVisibility (View.GONE);
                                    Toast.makeText (getApplicationContext (), R.string.cantPlayVideo, Toast.LENGTH_LONG).show ();
                                });

                            }

                            // Same progress mapping as the other three calls.
                            @Override
                            public void onProgress(int index, float percent) {

                                Activity currentActivity = activity;

                                // Exécutez la mise à jour de la vue de progression dans le thread principal
                                currentActivity.runOnUiThread (() -> {
                                    ProgressBar progressBar = currentActivity.findViewById (R.id.prog);
                                    TextView progressText = currentActivity.findViewById (R.id.progressText);
                                    float calculate_percent = percent;
                                    progressBar.setProgress ((int) calculate_percent);
                                    // Mettre à jour le texte du pourcentage
                                    progressText.setText (String.format ("%.0f%%", percent));
                                });

                            }

                            @Override
                            public void onCancelled(int index) {
                                // On Cancelled
                            }
                        }, new Configuration (
                                VideoQuality.VERY_LOW, // Qualité de la vidéo de sortie
                                calculate_fps,
                                false,
                                null,
                                false,
                                true,
                                calculate_width,
                                calculate_height
                        )
                );


            }
        }

    }

    /**
     * Integer.parseInt throws if the retriever cannot report a width or height; compressVideo then
     * shows the failure state instead of starting the compression.
     */
    private static Pair<Integer, Integer> getVideoResolution(Context context, Uri videoUri) {
        // The retriever reads metadata from the content URI through the given context, without
        // decoding frames.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever ();
        retriever.setDataSource (context, videoUri);

        String widthStr = retriever.extractMetadata (MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String heightStr = retriever.extractMetadata (MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        try {
            // release is declared with IOException in the SDK this code compiles against, so the
            // exception has to be caught. Both values are already read by this point.
            retriever.release ();
        } catch (IOException ignored) {
        }

        // Width goes into first and height into second, which is the order compressVideo relies on
        // when it compares res.first with res.second.
        return new Pair<> (Integer.parseInt (widthStr), Integer.parseInt (heightStr));
    }

    /**
     * When no duration metadata is available it returns 0, which the picker result handler treats
     * as a short clip.
     */
    private long getVideoDuration(Uri videoUri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever ();
        retriever.setDataSource (this, videoUri);
        // The duration string is in milliseconds, so "90500" becomes 90 500, which the 91 000
        // limit in onActivityResult accepts.
        String durationStr = retriever.extractMetadata (MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release ();
        } catch (IOException ignored) {
        }
        return durationStr != null ? Long.parseLong (durationStr) : 0;
    }


}
