/*
 * Lets the user build a story from a background color, a picked image or video, optional music and
 * a text that can be dragged and pinch-resized, then uploads it. The pick results arrive in
 * onActivityResult, which sets at most one of imageUri and videoUri, may set audioUri, and
 * switches which color list is shown. The publish click reads those fields, the text's visibility
 * and the selected entries of the shared color lists, and calls one of seven save methods.
 * Text-only stories go out as a Volley JSON POST; the others go as Retrofit multipart uploads
 * built from cache copies of the media. The publish button is disabled before saving and
 * re-enabled on error responses and request failures; a success shows a toast and leaves through
 * onBackPressed.
 */
package my.game.sntat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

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
 * The OnTouchListener method of this class returns false and does nothing else. Pinch zoom is
 * handled in onTouchEvent, and dragging the text uses a separate listener attached in onCreate.
 */
public class AddStoryActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Change in finger distance, in pixels, that doubles or halves the text zoom. In onTouchEvent
     * the distance change divided by this value is used as a power of two, so fingers that move
     * 200 px further apart double ratio.
     */
    static final float move = 200;
    /**
     * Current zoom factor, clamped between 0.1 and 1024. The text size is set to ratio + 15 in
     * both places it changes, so the starting size is 16.
     */
    float ratio = 1.0f;
    /**
     * Finger distance recorded when the second finger touches down. Each later two-finger event
     * scales relative to this value and to baseratio.
     */
    int baseDistance;
    float baseratio;
    RecyclerView listColors, listColorsText;
    LinearLayoutManager layoutManager;
    LinearLayoutManager layoutManager1;
    EditText writeText;
    ImageView addStoryClick, closePage, addText, refreshPage, addImage, storieBackground, addMusic, deleteMusicFromSeek;
    VideoView storieVideoBackground;
    TextView musicDuration;
    LinearLayout displaySeekBar;
    LinearLayout layoutAddToStory;
    /**
     * After any pick, at most one of videoUri and imageUri is non-null, because each pick branch
     * clears the other. audioUri is cleared when a video is accepted and by deleteMusic.
     */
    Uri videoUri;
    Uri imageUri, audioUri;
    /**
     * Becomes true once a video, a cropped image or an audio file is chosen. From then on, the
     * addText toggle shows the text-color list instead of the background-color list.
     */
    boolean updateTextColor = false;
    /**
     * Chosen music start in milliseconds. Only user seeks and a new audio pick change it. The save
     * calls send it as whole seconds (progress / 1000).
     */
    int progress = 0;
    /**
     * Text size sent with text stories, as the string form of ratio + 15. At start this is "16.0".
     */
    String textSize = "";
    private MediaPlayer mediaPlayer;
    /**
     * Shares the value 1 with PERMISSION_REQUEST_CODE. They do not clash, because this one is
     * matched in onActivityResult and the other in onRequestPermissionsResult.
     */
    private static final int REQUEST_PICK_AUDIO = 1;
    /**
     * Message code, not a request code. It drives the once-a-second seek bar refresh.
     */
    private static final int UPDATE_PROGRESS = 1;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int PICK_IMAGES_REQUEST_CODE = 2;
    private SeekBar seekBar;
    /**
     * Offset between the touch point and the text view's top-left corner at ACTION_DOWN. Keeping
     * it constant during ACTION_MOVE keeps the same grab point, so the corner does not jump under
     * the finger.
     */
    private float offsetX, offsetY;
    private float x = 0.0f;
    private float y = 0.0f;

    /**
     * Created with the activity, so it runs on the main thread's looper and can touch views. Each
     * UPDATE_PROGRESS message calls updateSeekBar, which posts the next message itself while music
     * plays.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == UPDATE_PROGRESS) {
                updateSeekBar();
                return true;
            }
            // Any other message code returns false, so the message is not treated as handled here.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_story);
        // intialisation des variables
        writeText = findViewById(R.id.writeText);
        addImage = findViewById(R.id.addImage);
        addMusic = findViewById(R.id.addMusic);
        musicDuration = findViewById(R.id.musicDuration);
        storieBackground = findViewById(R.id.storieBackground);
        storieVideoBackground = findViewById(R.id.storieVideoBackground);
        listColorsText = findViewById(R.id.listColorsText);
        refreshPage = findViewById(R.id.refreshPage);
        listColors = findViewById(R.id.listColors);
        deleteMusicFromSeek = findViewById(R.id.deleteMusicFromSeek);
        layoutAddToStory = findViewById(R.id.layoutAddToStory);
        displaySeekBar = findViewById(R.id.displaySeekBar);
        addStoryClick = findViewById(R.id.addStoryClick);
        addText = findViewById(R.id.addText);
        closePage = findViewById(R.id.closePage);
        seekBar = findViewById(R.id.seekBar);
        // append event
        closePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden onBackPressed, which releases the music and opens
                // the home activity.
                onBackPressed();
            }
        });
        // Resets the shared color selections to a black background and white text, then restarts
        // this activity with its own intent. The new instance starts with no media, no text and
        // ratio 1.
        refreshPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // initial theme
                for (int iteration = 0; iteration < utils.colorList.size(); iteration++) {
                    if (utils.colorList.get(iteration).colorName.equals("black")) {
                        utils.colorList.get(iteration).selected = true;
                    } else {
                        utils.colorList.get(iteration).selected = false;
                    }
                }
                for (int iteration = 0; iteration < utils.colorListText.size(); iteration++) {
                    if (utils.colorListText.get(iteration).colorName.equals("white")) {
                        utils.colorListText.get(iteration).selected = true;
                    } else {
                        utils.colorListText.get(iteration).selected = false;
                    }
                }
                // Starting the new instance before finish() keeps a screen on display during the
                // swap.
                AddStoryActivity.this.startActivity(AddStoryActivity.this.getIntent());
                AddStoryActivity.this.finish();
            }
        });
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the text also hides the text-color list. Showing it picks the list that
                // fits the state: text colors once media was chosen (updateTextColor true),
                // otherwise background colors.
                if (writeText.getVisibility() == View.VISIBLE) {
                    writeText.setVisibility(View.GONE);
                    listColorsText.setVisibility(View.GONE);
                } else {
                    writeText.setVisibility(View.VISIBLE);
                    if (updateTextColor) {
                        listColorsText.setVisibility(View.VISIBLE);
                        listColors.setVisibility(View.GONE);
                    } else {
                        listColorsText.setVisibility(View.GONE);
                        listColors.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AddPhoto checks and requests storage or media permission first. The picker may
                // open only after the permission result.
                AddPhoto();
            }
        });
        // initlaise the background colors

        layoutManager = new LinearLayoutManager(AddStoryActivity.this, RecyclerView.HORIZONTAL, false);
        // Both color lists scroll horizontally. The adapters get the same shared lists that the
        // refresh button resets and the publish click searches for the selected entry.
        listColors.setLayoutManager(layoutManager);
        RecycleListColorAdapter listColorAdapter = new RecycleListColorAdapter(utils.colorList, AddStoryActivity.this);
        listColors.setAdapter(listColorAdapter);
        // initlaise the text colors

        layoutManager1 = new LinearLayoutManager(AddStoryActivity.this, RecyclerView.HORIZONTAL, false);
        listColorsText.setLayoutManager(layoutManager1);
        RecycleListColorTextAdapter listColorTextAdapter = new RecycleListColorTextAdapter(utils.colorListText, AddStoryActivity.this);
        listColorsText.setAdapter(listColorTextAdapter);

        addMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickAudioFile();
            }
        });
        // A player exists from the start, so the seek bar callbacks can use it. deleteMusic
        // releases and nulls it, and the audio pick handler creates a new one when needed.
        mediaPlayer = new MediaPlayer();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // the chosen start point must leave at least 15 s of track
                if (fromUser) {
                    // Fallback start used when the drag leaves too little track. With a 60000 ms
                    // track, a drag to 50000 fails 50000 + 15000 < 60000, so the player seeks to
                    // 43000 and progress becomes 43000. A drag to 40000 passes and is used as it
                    // is.
                    int value = seekBar.getMax() - 17000;
                    if (progressValue + 15000 < seekBar.getMax()) {
                        mediaPlayer.seekTo(progressValue);
                        progress = progressValue;
                    } else {
                        mediaPlayer.seekTo(value);
                        progress = value;
                    }
                }
                // This also runs for changes made by updateSeekBar (fromUser false). Once playback
                // passes 15 s beyond the chosen start, the player jumps back to progress, so the
                // preview loops over a 15 s window. Example: start 20000, a reported position of
                // 35500 triggers a seek to 20000.
                if (progressValue > progress + 15000) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the player seeks to the bar's own position, which can be past the
                // clamped progress that is kept for the upload.
                mediaPlayer.seekTo(seekBar.getProgress());
            }
        });
        // Chooses the save path. A video wins over an image, and an image with audio wins over an
        // image alone. With no media, only visible, non-empty text and no audio becomes a text
        // story; each other case re-enables the button and sends nothing.
        addStoryClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first so repeated taps cannot start a second upload. The no-op branches
                // below and the failure branches in the save methods turn it back on.
                addStoryClick.setEnabled(false);
                String textStory = writeText.getText().toString().trim();
                // At least one entry in each shared list must be selected, otherwise get() throws
                // NoSuchElementException. The refresh button keeps that rule by selecting black
                // and white.
                ItemColorData itemColorData = utils.colorList.stream().filter(itemColorData1 -> itemColorData1.isSelected()).findFirst().get();
                ItemColorData itemColorTextData = utils.colorListText.stream().filter(itemColorData1 -> itemColorData1.isSelected()).findFirst().get();
                if (videoUri != null) {
                    // Typed text that is hidden is not sent. Only visible, non-empty text selects
                    // the Text variants, and the same rule is repeated for every media combination
                    // below.
                    if (writeText.getVisibility() == View.VISIBLE) {
                        if (textStory.isEmpty()) {
                            saveStoryVideo(videoUri);
                        } else {
                            saveStoryVideoText(videoUri, textStory, itemColorTextData.getCodeColor());
                        }
                    } else {
                        saveStoryVideo(videoUri);
                    }
                } else if (imageUri != null) {
                    if (audioUri != null) {
                        if (writeText.getVisibility() == View.VISIBLE) {
                            if (textStory.isEmpty()) {
                                // The start is truncated to whole seconds: a progress of 43500 ms
                                // is sent as "43".
                                saveStoryImageMusic(imageUri, audioUri, String.valueOf(progress / 1000));
                            } else {
                                saveStoryImageMusicText(imageUri, audioUri, String.valueOf(progress / 1000), textStory, itemColorTextData.getCodeColor());
                            }
                        } else {
                            saveStoryImageMusic(imageUri, audioUri, String.valueOf(progress / 1000));
                        }
                    } else {
                        if (writeText.getVisibility() == View.VISIBLE) {
                            if (textStory.isEmpty()) {
                                saveStoryImage(imageUri);
                            } else {
                                saveStoryImageText(imageUri, textStory, itemColorTextData.getCodeColor());
                            }
                        } else {
                            saveStoryImage(imageUri);
                        }
                    }
                } else {
                    if (writeText.getVisibility() == View.VISIBLE) {
                        if (textStory.isEmpty()) {
                            addStoryClick.setEnabled(true);
                        } else if (audioUri != null) {
                            addStoryClick.setEnabled(true);
                        } else if (itemColorData != null) {
                            // For a text-only story, the selected background color code is sent,
                            // not the text color.
                            saveStoryText(textStory, itemColorData.getCodeColor());
                        } else {
                            addStoryClick.setEnabled(true);
                        }
                    } else {
                        addStoryClick.setEnabled(true);
                    }

                }
            }
        });
        deleteMusicFromSeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMusic();
            }
        });
        // Starting size is ratio + 15, which is 16 with ratio 1.0. textSize keeps the same value
        // as a string for the upload.
        writeText.setTextSize(ratio + 15);
        textSize = String.valueOf(ratio + 15);
        // Deletes cache copies whose names contain audioStory. getFileNameFromUri gives that
        // prefix to every cached copy, video copies included, so this clears copies left behind by
        // uploads that did not finish.
        File outputDirectory = getApplicationContext().getCacheDir();
        File[] files = outputDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().contains("audioStory")) {
                    file.delete();
                }
            }
        }
        // Dragging only works once the text has content. Returning false lets the EditText still
        // handle the touch itself for focus and the cursor.
        writeText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!writeText.getText().toString().trim().isEmpty()) {
                    switch (motionEvent.getAction()) {
                        // Raw screen coordinates are used because the view moves under the finger.
                        // Subtracting the offset recorded on ACTION_DOWN keeps the grab point
                        // fixed.
                        case (MotionEvent.ACTION_MOVE):
                            x = motionEvent.getRawX() - offsetX;
                            y = motionEvent.getRawY() - offsetY;
                            view.setX(x);
                            view.setY(y);
                            break;
                        case (MotionEvent.ACTION_DOWN):
                            // Records where inside the view the finger landed. Example: a touch at
                            // raw x 500 on a view whose x is 420 gives offsetX 80, so later moves
                            // place the view at rawX - 80.
                            offsetX = motionEvent.getRawX() - view.getX();
                            offsetY = motionEvent.getRawY() - view.getY();
                            break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Distance in pixels between the first two pointers, truncated to int. It needs at least two
     * pointers, which onTouchEvent checks. Pointers at (0,0) and (300,400) give 500.
     */
    private int getDistance(MotionEvent event) {
        int x = (int) (event.getX(0) - event.getX(1));
        int y = (int) (event.getY(0) - event.getY(1));
        return (int) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            // Gestion du zoom
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                // ACTION_POINTER_DOWN marks the second finger, so the starting distance and ratio
                // are recorded here. Every other two-pointer event is scaled against them.
                baseDistance = getDistance(event);
                baseratio = ratio;
            } else {
                // The int distance change is divided by the float move, so the scale keeps its
                // fraction. Fingers 300 px further apart than at the start give scale 1.5 and
                // factor 2^1.5 ≈ 2.83, so base ratio 1 becomes about 2.83 and the text size about
                // 17.83. Fingers 200 px closer give factor 0.5.
                float scale = (getDistance(event) - baseDistance) / move;
                float factor = (float) Math.pow(2, scale);
                // The clamp keeps ratio between 0.1 and 1024, so the text size stays between 15.1
                // and 1039.
                ratio = Math.min(1024.0f, Math.max(.1f, baseratio * factor));
                writeText.setTextSize(ratio + 15);
                textSize = String.valueOf(ratio + 15);
            }
        }
        return true;
    }

    /**
     * Takes the sync frame nearest time 0 from a file path, not a content Uri. The callers wrap it
     * in a catch of Exception, so any failure here only leaves the thumbnail part unset.
     */
    public Bitmap generateThumbnail(String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

// Définir le chemin du fichier vidéo
        retriever.setDataSource(path);

// Obtenir une vignette à partir de la première image
        Bitmap thumbnailBitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

// Libérer les ressources du MediaMetadataRetriever
        retriever.release();
        // MediaMetadataRetriever returns null when no frame can be extracted, so callers can
        // receive null here.
        return thumbnailBitmap;
    }

    @Override
    protected void onDestroy() {
        // The pending UPDATE_PROGRESS messages are removed before the player is released, so the
        // polling loop stops with the activity.
        super.onDestroy();
        handler.removeMessages(UPDATE_PROGRESS);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    /**
     * Toggles between play and pause. Its only caller is onPrepared, where the player is not yet
     * playing, so it starts playback there. An IllegalStateException from a player in the wrong
     * state is printed and ignored.
     */
    private void startAudio() {
try {
    if (mediaPlayer.isPlaying()) {
        mediaPlayer.pause();
    } else {
        mediaPlayer.start();
    }
}catch (IllegalStateException e){e.printStackTrace();}
    }

    /**
     * Polls once per second while music plays. Setting the bar's progress triggers
     * onProgressChanged, which applies the 15 s loop. When playback stops, the chain ends until
     * the next onPrepared.
     */
    private void updateSeekBar() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            handler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
        }
    }

    private void pickAudioFile() {
        // The picked audio comes back to onActivityResult under REQUEST_PICK_AUDIO.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        startActivityForResult(intent, REQUEST_PICK_AUDIO);
    }

    /**
     * From Android 13 (TIRAMISU) it asks for READ_MEDIA_IMAGES. Earlier versions ask for write and
     * then read storage, one permission per call. The picker opens at once when the needed
     * permission is held, and otherwise only after onRequestPermissionsResult reports a grant.
     */
    public void AddPhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, PERMISSION_REQUEST_CODE);
            } else {
                openImagePicker();
            }
        } else {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            } else {
                openImagePicker();
            }
        }
    }

    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        startActivityForResult(intent, PICK_IMAGES_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Each request here asks for one permission, so checking the first result is enough. A
            // denial leaves the picker closed with no message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == PICK_IMAGES_REQUEST_CODE && resultCode == Activity.RESULT_OK && resultData != null) {
            // The type comes from the content resolver. A null type skips both branches and
            // changes nothing.
            String mimeType = getContentResolver().getType(resultData.getData());
            if (mimeType != null) {
                if (mimeType.startsWith("image/")) {
                    // C'est une image
                    CropImage.activity(resultData.getData()).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(9, 16).start(AddStoryActivity.this);
                } else if (mimeType.startsWith("video/")) {
                    // C'est une vidéo
                    updateTextColor = true;
                    // The color lists are switched before the duration check, so they change even
                    // when the video is then rejected.
                    listColors.setVisibility(View.GONE);
                    if (writeText.getVisibility() == View.VISIBLE) {
                        listColorsText.setVisibility(View.VISIBLE);
                    } else {
                        listColorsText.setVisibility(View.GONE);
                    }
                    // Vérifiez si la durée de la vidéo est inférieure à 10;mn
                    if (getVideoDuration(resultData.getData()) > 600000) {
                        Toast.makeText(getApplicationContext(), R.string.limitvideo, Toast.LENGTH_LONG).show();
                    } else {
                        // An accepted video replaces any image and drops the music. The player is
                        // stopped, the music button and seek bar are hidden, and both imageUri and
                        // audioUri are cleared.
                        videoUri = resultData.getData();
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                        }
                        addMusic.setVisibility(View.GONE);
                        displaySeekBar.setVisibility(View.GONE);
                        imageUri = null;
                        audioUri = null;
                        storieBackground.setVisibility(View.GONE);
                        storieVideoBackground.setVisibility(View.VISIBLE);
                        storieVideoBackground.setVideoURI(videoUri);
                        storieVideoBackground.start();
                        // Restarting on completion makes the video preview loop.
                        storieVideoBackground.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                storieVideoBackground.start();
                            }
                        });
                    }
                }
            }
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(resultData);

            // On a successful crop the image replaces any video, while chosen music is kept.
            // addMusic is shown again because the video path hid it.
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                updateTextColor = true;
                listColors.setVisibility(View.GONE);
                addMusic.setVisibility(View.VISIBLE);
                if (writeText.getVisibility() == View.VISIBLE) {
                    listColorsText.setVisibility(View.VISIBLE);
                } else {
                    listColorsText.setVisibility(View.GONE);
                }
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    // The cropped bitmap is saved again through getImageUri, and that Uri becomes
                    // imageUri; any earlier video is cleared here.
                    imageUri = utilsFunction.getImageUri(getApplicationContext(), bitmap);
                    videoUri = null;
                    storieVideoBackground.stopPlayback();
                    storieVideoBackground.setVisibility(View.GONE);
                    storieBackground.setVisibility(View.VISIBLE);
                    BitmapDrawable background = new BitmapDrawable(this.getResources(), bitmap);
                    storieBackground.setBackground(background);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        if (requestCode == REQUEST_PICK_AUDIO && resultCode == Activity.RESULT_OK && resultData != null) {
            // The audio length is read with the same helper as videos, so audio longer than 10
            // minutes is refused with the video limit message.
            if (getVideoDuration(resultData.getData()) > 600000) {
                Toast.makeText(getApplicationContext(), R.string.limitvideo, Toast.LENGTH_LONG).show();
            } else {
                audioUri = resultData.getData();
                // A new track resets the chosen start to its beginning.
                progress = 0;
                updateTextColor = true;
                listColors.setVisibility(View.GONE);
                if (writeText.getVisibility() == View.VISIBLE) {
                    listColorsText.setVisibility(View.VISIBLE);
                } else {
                    listColorsText.setVisibility(View.GONE);
                }
                try{
                    // deleteMusic nulls the player, so a new one is created here when needed.
                    // reset() returns a reused player to its idle state, which setDataSource
                    // requires.
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(AddStoryActivity.this, audioUri);
                    // prepareAsync returns at once. The rest of the setup waits for onPrepared.
                    mediaPlayer.prepareAsync();

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // The seek bar range is the track length in milliseconds, so bar
                            // positions, progress and seekTo all share one unit.
                            int duration = AddStoryActivity.this.mediaPlayer.getDuration();
                            seekBar.setMax(duration);
                            // Formats the duration as minutes and seconds: 215000 ms shows as
                            // 03:35. Tracks are capped at 10 minutes above, so the mm field covers
                            // them.
                            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                            String formattedDuration = sdf.format(new Date(duration));
                            musicDuration.setText(formattedDuration);
                            seekBar.setProgress(0);
                            seekBar.setEnabled(true);
                            // Starts the once-a-second polling loop that moves the bar with
                            // playback.
                            handler.sendEmptyMessage(UPDATE_PROGRESS);
                            startAudio();
                        }
                    });
                    // The bar stays disabled until onPrepared sets its maximum, so no user seek
                    // reaches a player that is still preparing.
                    seekBar.setEnabled(false);
                    displaySeekBar.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
                
            }
        }
    }

    /**
     * Sends a text-only story as a Volley JSON POST. The body holds the user's code, image,
     * optional badge and name, the type "text", the text, the color code, textSize and the text's
     * screen position.
     */
    public void saveStoryText(String textInStory, String colorOfText) {
        String url = utils.baseURLActuality + "MOKIJHGC41C2Q48E52CDE8T2H";
        int[] location = new int[2];
        // getLocationOnScreen gives the view's top-left corner in screen pixels. It is sent as
        // "x:y", for example "120:640".
        writeText.getLocationOnScreen(location);
        String position = location[0] + ":" + location[1];
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("RFVSGDRTBHGV", utils.getCurrentUser().getUserCodeParrainage());
            jsonObject.put("QAZSEDFRGHV", utils.getCurrentUser().getUserImage());
            // The badge is only put into the body when getCurrentUserNotif returns a non-null
            // badge; otherwise that key is absent.
            if(utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() != null){
                jsonObject.put("CQGVFRESQZCDF", utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge());
            }
            jsonObject.put("YTHRTGRFEDQ", utils.getCurrentUser().getUserNom());
            jsonObject.put("ertvhhfuhpmp", "text");
            jsonObject.put("HBCXHJBSKHJUD", textInStory);
            jsonObject.put("WKSLKXJKENF", colorOfText);
            jsonObject.put("TJHNCDSJKNHKJ", textSize);
            jsonObject.put("OLIKQDSFC5RR", position);
        } catch (JSONException e) {
            // A JSONException is only printed. The request is still sent with whatever fields were
            // put before it.
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Toast.makeText(getApplicationContext(), R.string.storyAdded, Toast.LENGTH_LONG).show();
                // On success the toast is shown and the overridden onBackPressed opens the home
                // activity.
                AddStoryActivity.this.onBackPressed();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error only re-enables the button, with no message to the user.
                addStoryClick.setEnabled(true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are computed by utilsFunction.requestHeader from the serialized
                // body, the same jsonObject that is sent.
                return utilsFunction.requestHeader(getApplicationContext(), jsonObject.toString());
            }
        };
        MyApplication.getRequestQueue().add(jsonRequest);

    }

    /**
     * Uploads an image story with text as a multipart request. The image is decoded from its Uri
     * and stored again through getImageUri, and FileUtils.getFile turns that stored Uri into the
     * file sent as the part named image.
     */
    public void saveStoryImageText(Uri fileUriImage, String textInStory, String colorOfText) {
        // Créez une instance de votre interface de service
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        int[] location = new int[2];
        writeText.getLocationOnScreen(location);

        // Same "x:y" screen-pixel position format as saveStoryText.
        String position = location[0] + ":" + location[1];
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileUriImage);
            File fileImage = FileUtils.getFile(this, utilsFunction.getImageUri(getApplicationContext(), bitmap));
            // create RequestBody instance from file
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), fileImage);
            // MultipartBody.Part is used to send also the actual filename
            MultipartBody.Part image = MultipartBody.Part.createFormData("image", fileImage.getName(), requestFile);
            // add another part within the multipart request
            RequestBody userCodeBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            // Stays null when the user has no badge, and is passed to the upload call as null.
            RequestBody badgeBody = null;
            if(utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() != null){
                badgeBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge());
            }
            RequestBody userNameBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody userImageBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage());
            RequestBody storyTypeBody = RequestBody.create(MultipartBody.FORM, "imageText");
            RequestBody storyTextBody = RequestBody.create(MultipartBody.FORM, textInStory);
            RequestBody textColorBody = RequestBody.create(MultipartBody.FORM, colorOfText);
            RequestBody textSizeBody = RequestBody.create(MultipartBody.FORM, textSize);

            RequestBody appKeyBody = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
            // The request carries the user's bearer token, a hash computed by
            // SecretManager.get_SHA_512 from the app key and utils.getRealSecret, and the device
            // id from MyApplication.
            String authorization = "Bearer " + utils.getCurrentUser().getUserToken();
            String secure = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));
            RequestBody positionBody = RequestBody.create(MultipartBody.FORM, position);
            // finally, execute the request
            Call<SuccesResponseRetrofit> call = fileUploadService.uploadStoryImageText(authorization, secure, MyApplication.getAndroidId(), appKeyBody, userCodeBody, badgeBody, userNameBody, userImageBody, storyTypeBody, storyTextBody, textColorBody, textSizeBody, image, positionBody);
            // enqueue runs the upload in the background and returns at once. The button stays
            // disabled until one of the callbacks below runs.
            call.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    if (response.isSuccessful()) {
                        Toast.makeText(getApplicationContext(), R.string.storyAdded, Toast.LENGTH_LONG).show();
                        AddStoryActivity.this.onBackPressed();
                    } else {
                        addStoryClick.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    addStoryClick.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());
                }
            });
        } catch (IOException ex) {
            // A failure while decoding or storing the image re-enables the button, and nothing is
            // sent.
            addStoryClick.setEnabled(true);
        }
    }

    /**
     * Same multipart upload as saveStoryImageText without the text, color, size and position
     * parts. The story type is "image".
     */
    public void saveStoryImage(Uri fileUriImage) {
        // Créez une instance de votre interface de service

        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileUriImage);
            File fileImage = FileUtils.getFile(this, utilsFunction.getImageUri(getApplicationContext(), bitmap));
            // create RequestBody instance from file
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), fileImage);
            // MultipartBody.Part is used to send also the actual filename
            MultipartBody.Part image = MultipartBody.Part.createFormData("image", fileImage.getName(), requestFile);
            RequestBody userCodeBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            RequestBody badgeBody = null;
            if(utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() != null){
                badgeBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge());
            }
            RequestBody userNameBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody userImageBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage());
            RequestBody storyTypeBody = RequestBody.create(MultipartBody.FORM, "image");
            RequestBody appKeyBody = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
            String authorization = "Bearer " + utils.getCurrentUser().getUserToken();
            String secure = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));
            // finally, execute the request
            Call<SuccesResponseRetrofit> call = fileUploadService.uploadStoryImage(authorization, secure, MyApplication.getAndroidId(), appKeyBody, userCodeBody, badgeBody, userNameBody, userImageBody, storyTypeBody, image);
            call.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    if (response.isSuccessful()) {
                        Toast.makeText(getApplicationContext(), R.string.storyAdded, Toast.LENGTH_LONG).show();
                        AddStoryActivity.this.onBackPressed();
                    } else {
                        addStoryClick.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    String errorMessage = t.getMessage();
                    addStoryClick.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + errorMessage + "**" + t.getMessage());
                }
            });
        } catch (IOException ex) {
            addStoryClick.setEnabled(true);
        }
    }

    /**
     * Uploads a video story with text. The video is copied into the cache, its first frame is
     * stored as an image part, and both go with the text, color, size and position fields.
     */
    public void saveStoryVideoText(Uri fileUriVideo, String textInStory, String colorOfText) {
        // Créez une instance de votre interface de service
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);
        int[] location = new int[2];
        writeText.getLocationOnScreen(location);

        String position = location[0] + ":" + location[1];
        File fileVideo = null;
        // Despite its name this holds the thumbnail image part. It stays null when thumbnail
        // creation fails, and it is passed to the upload as it is.
        MultipartBody.Part video = null;
        try {
            // The content Uri is copied into the cache first so the upload and the thumbnail work
            // on a real file path. The loop below then takes the cache file whose name matches
            // this copy.
            String cachedName = getFileNameFromUri(fileUriVideo);
            copyFile(getContentResolver().openInputStream(fileUriVideo), cachedName);
            File outputDirectory = getApplicationContext().getCacheDir();
            File[] files = outputDirectory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().equals(cachedName)) {
                        fileVideo = new File(file.getPath());
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException comes from openInputStream, before copyFile runs. The Uri's
            // own path is then used directly as a file path.
            fileVideo = new File(fileUriVideo.getPath());
        }
        // Any failure while making the thumbnail is swallowed, so the video is still uploaded
        // without the image part.
        try {
            Bitmap thumbnailBitmap = generateThumbnail(fileVideo.getPath());
            File imageFile = FileUtils.getFile(this, utilsFunction.getImageUri(getApplicationContext(), thumbnailBitmap));
            RequestBody requestImage = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
            video = MultipartBody.Part.createFormData("image", imageFile.getName(), requestImage);
        } catch (Exception e) {
        }
        // fileVideo is null here if the cache scan found no file of that name, and the calls below
        // would then throw.
        RequestBody requestFileVideo = RequestBody.create(MediaType.parse("multipart/form-data"), fileVideo);
        // MultipartBody.Part is used to send also the actual filename
        MultipartBody.Part videoReq = MultipartBody.Part.createFormData("video", fileVideo.getName(), requestFileVideo);
        RequestBody userCodeBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
        RequestBody badgeBody = null;
        if(utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() != null){
            badgeBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge());
        }
        RequestBody userNameBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
        RequestBody userImageBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage());
        RequestBody storyTypeBody = RequestBody.create(MultipartBody.FORM, "videoText");
        RequestBody storyTextBody = RequestBody.create(MultipartBody.FORM, textInStory);
        RequestBody textColorBody = RequestBody.create(MultipartBody.FORM, colorOfText);
        RequestBody textSizeBody = RequestBody.create(MultipartBody.FORM, textSize);

        RequestBody appKeyBody = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
        String authorization = "Bearer " + utils.getCurrentUser().getUserToken();
        String secure = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));
        RequestBody positionBody = RequestBody.create(MultipartBody.FORM, position);
        // finally, execute the request
        Call<SuccesResponseRetrofit> call = fileUploadService.uploadStoryVideoText(authorization, secure, MyApplication.getAndroidId(), appKeyBody, userCodeBody, badgeBody, userNameBody, userImageBody, storyTypeBody, storyTextBody, textColorBody, textSizeBody, videoReq, video, positionBody);
        // Here the audioStory cache copies, including this video's copy, are deleted on any
        // response, successful or not.
        call.enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                File outputDirectory = getApplicationContext().getCacheDir();
                File[] files = outputDirectory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.getName().contains("audioStory")) {
                            file.delete();
                        }
                    }
                }
                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), R.string.storyAdded, Toast.LENGTH_LONG).show();
                    AddStoryActivity.this.onBackPressed();
                } else {
                    addStoryClick.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                addStoryClick.setEnabled(true);
                Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());
            }
        });

    }

    /**
     * Same as saveStoryVideoText without the text, color, size and position parts. The story type
     * is "video".
     */
    public void saveStoryVideo(Uri fileUriVideo) {
        // Créez une instance de votre interface de service
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);
        File fileVideo = null;
        MultipartBody.Part video = null;
        try {
            // Same copy-then-scan steps as saveStoryVideoText: the cache file matching this
            // copy's name becomes the upload source.
            String cachedName = getFileNameFromUri(fileUriVideo);
            copyFile(getContentResolver().openInputStream(fileUriVideo), cachedName);
            File outputDirectory = getApplicationContext().getCacheDir();
            File[] files = outputDirectory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().equals(cachedName)) {
                        fileVideo = new File(file.getPath());
                    }
                }
            }
        } catch (FileNotFoundException e) {
            fileVideo = new File(fileUriVideo.getPath());
        }
        try {
            Bitmap thumbnailBitmap = generateThumbnail(fileVideo.getPath());
            File imageFile = FileUtils.getFile(this, utilsFunction.getImageUri(getApplicationContext(), thumbnailBitmap));
            RequestBody requestImage = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
            video = MultipartBody.Part.createFormData("image", imageFile.getName(), requestImage);
        } catch (Exception e) {
        }
        RequestBody requestFileVideo = RequestBody.create(MediaType.parse("multipart/form-data"), fileVideo);
        // MultipartBody.Part is used to send also the actual filename
        MultipartBody.Part videoReq = MultipartBody.Part.createFormData("video", fileVideo.getName(), requestFileVideo);
        RequestBody userCodeBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
        RequestBody badgeBody = null;
        if(utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() != null){
            badgeBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge());
        }
        RequestBody userNameBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
        RequestBody userImageBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage());
        RequestBody storyTypeBody = RequestBody.create(MultipartBody.FORM, "video");
        RequestBody appKeyBody = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
        String authorization = "Bearer " + utils.getCurrentUser().getUserToken();
        String secure = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));
        // finally, execute the request
        Call<SuccesResponseRetrofit> call = fileUploadService.uploadStoryVideo(authorization, secure, MyApplication.getAndroidId(), appKeyBody, userCodeBody, badgeBody, userNameBody, userImageBody, storyTypeBody, videoReq, video);
        call.enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                // Cache copies are deleted on any response here too, before the success check.
                File outputDirectory = getApplicationContext().getCacheDir();
                File[] files = outputDirectory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.getName().contains("audioStory")) {
                            file.delete();
                        }
                    }
                }
                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), R.string.storyAdded, Toast.LENGTH_LONG).show();
                    AddStoryActivity.this.onBackPressed();
                } else {
                    addStoryClick.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                addStoryClick.setEnabled(true);
                Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());
            }
        });
    }

    /**
     * Uploads an image with music and text. The audio is copied into the cache and sent as the
     * part named audio, the image is stored again as in saveStoryImage, and beginTime carries the
     * start in seconds.
     */
    public void saveStoryImageMusicText(Uri fileUriImage, Uri fileUriAudio, String beginTime, String textInStory, String colorOfText) {
        // Créez une instance de votre interface de service
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        int[] location = new int[2];
        writeText.getLocationOnScreen(location);

        String position = location[0] + ":" + location[1];
        try {
            File fileAudio = null;
            try {
                // The audio is copied into the cache under an "audioStory" name so it can be sent
                // as a file part; the scan picks the cache file with that name.
                String cachedName = getFileNameFromUri(fileUriAudio);
                copyFile(getContentResolver().openInputStream(fileUriAudio), cachedName);
                File outputDirectory = getApplicationContext().getCacheDir();

                File[] files = outputDirectory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.getName().equals(cachedName)) {
                            fileAudio = new File(file.getPath());
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                fileAudio = new File(fileUriAudio.getPath());
            }
            // create RequestBody instance from file
            RequestBody requestFileAudio = RequestBody.create(MediaType.parse("audio/mp3"), fileAudio);
            // MultipartBody.Part is used to send also the actual filename
            MultipartBody.Part audio = MultipartBody.Part.createFormData("audio", fileAudio.getName(), requestFileAudio);
            // add another part within the multipart request
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileUriImage);
            File fileImage = FileUtils.getFile(this, utilsFunction.getImageUri(getApplicationContext(), bitmap));
            // create RequestBody instance from file
            RequestBody requestFileImage = RequestBody.create(MediaType.parse("multipart/form-data"), fileImage);
            // MultipartBody.Part is used to send also the actual filename
            MultipartBody.Part image = MultipartBody.Part.createFormData("image", fileImage.getName(), requestFileImage);
            // add another part within the multipart request
            RequestBody userCodeBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            RequestBody badgeBody = null;
            if(utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() != null){
                badgeBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge());
            }
            RequestBody userNameBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody userImageBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage());
            RequestBody storyTypeBody = RequestBody.create(MultipartBody.FORM, "imageMusicText");
            RequestBody storyTextBody = RequestBody.create(MultipartBody.FORM, textInStory);
            RequestBody textColorBody = RequestBody.create(MultipartBody.FORM, colorOfText);
            RequestBody textSizeBody = RequestBody.create(MultipartBody.FORM, textSize);

            // beginTime arrives already as a string of whole seconds from the publish click.
            RequestBody beginTimeBody = RequestBody.create(MultipartBody.FORM, beginTime);
            RequestBody appKeyBody = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
            String authorization = "Bearer " + utils.getCurrentUser().getUserToken();
            String secure = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));
            RequestBody positionBody = RequestBody.create(MultipartBody.FORM, position);
            // finally, execute the request
            Call<SuccesResponseRetrofit> call = fileUploadService.uploadStoryImageMusicText(authorization, secure, MyApplication.getAndroidId(), appKeyBody, userCodeBody, badgeBody, userNameBody, userImageBody, storyTypeBody, storyTextBody, textColorBody, textSizeBody, beginTimeBody, image, audio, positionBody);
            call.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    // Unlike the video uploads, the audioStory cache copies are removed only on a
                    // successful response. After a failure they stay until a later success or the
                    // next onCreate.
                    if (response.isSuccessful()) {
                        File outputDirectory = getApplicationContext().getCacheDir();
                        File[] files = outputDirectory.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                if (file.getName().contains("audioStory")) {
                                    file.delete();
                                }
                            }
                        }
                        Toast.makeText(getApplicationContext(), R.string.storyAdded, Toast.LENGTH_LONG).show();
                        AddStoryActivity.this.onBackPressed();
                    } else {
                        addStoryClick.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    addStoryClick.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());
                }
            });
        } catch (IOException ex) {
            // An IOException here comes from decoding or storing the image. The button is
            // re-enabled and nothing is sent.
            addStoryClick.setEnabled(true);
        }

    }

    /**
     * Same as saveStoryImageMusicText without the text, color, size and position parts. The story
     * type is "imageMusic".
     */
    public void saveStoryImageMusic(Uri fileUriImage, Uri fileUriAudio, String beginTime) {
        // Créez une instance de votre interface de service
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);
        try {
            File fileAudio = null;
            try {
                String cachedName = getFileNameFromUri(fileUriAudio);
                copyFile(getContentResolver().openInputStream(fileUriAudio), cachedName);
                File outputDirectory = getApplicationContext().getCacheDir();

                File[] files = outputDirectory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.getName().equals(cachedName)) {
                            fileAudio = new File(file.getPath());
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                fileAudio = new File(fileUriAudio.getPath());
            }
            // create RequestBody instance from file
            RequestBody requestFileAudio = RequestBody.create(MediaType.parse("audio/mp3"), fileAudio);
            // MultipartBody.Part is used to send also the actual filename
            MultipartBody.Part audio = MultipartBody.Part.createFormData("audio", fileAudio.getName(), requestFileAudio);
            // add another part within the multipart request
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileUriImage);
            File fileImage = FileUtils.getFile(this, utilsFunction.getImageUri(getApplicationContext(), bitmap));
            // create RequestBody instance from file
            RequestBody requestFileImage = RequestBody.create(MediaType.parse("multipart/form-data"), fileImage);
            // MultipartBody.Part is used to send also the actual filename
            MultipartBody.Part image = MultipartBody.Part.createFormData("image", fileImage.getName(), requestFileImage);
            // add another part within the multipart request
            RequestBody userCodeBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            RequestBody badgeBody = null;
            if(utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() != null){
                badgeBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge());
            }
            RequestBody userNameBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody userImageBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage());
            RequestBody storyTypeBody = RequestBody.create(MultipartBody.FORM, "imageMusic");
            RequestBody beginTimeBody = RequestBody.create(MultipartBody.FORM, beginTime);
            RequestBody appKeyBody = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
            String authorization = "Bearer " + utils.getCurrentUser().getUserToken();
            String secure = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));
            // finally, execute the request
            Call<SuccesResponseRetrofit> call = fileUploadService.uploadStoryImageMusic(authorization, secure, MyApplication.getAndroidId(), appKeyBody, userCodeBody, badgeBody, userNameBody, userImageBody, storyTypeBody, beginTimeBody, image, audio);
            call.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    // As in saveStoryImageMusicText, the cached audio copy is deleted only when
                    // the upload succeeds.
                    if (response.isSuccessful()) {
                        File outputDirectory = getApplicationContext().getCacheDir();
                        File[] files = outputDirectory.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                if (file.getName().contains("audioStory")) {
                                    file.delete();
                                }
                            }
                        }
                        Toast.makeText(getApplicationContext(), R.string.storyAdded, Toast.LENGTH_LONG).show();
                        AddStoryActivity.this.onBackPressed();
                    } else {
                        addStoryClick.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    addStoryClick.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());
                }
            });
        } catch (IOException ex) {
            addStoryClick.setEnabled(true);
        }

    }

    /**
     * Copies the stream into the cache dir under the given name, in 1 KB chunks, replacing any
     * file of that name. It closes the input stream itself. A copy error is only printed and is
     * not reported to the caller.
     */
    private void copyFile(InputStream input, String name) {
        File outputDirectory = getApplicationContext().getCacheDir();
        File outputFile = new File(outputDirectory, name);
        try {
            FileOutputStream fos = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];

            int length;
            // read returns -1 at the end of the stream, which ends the loop. With a non-empty
            // buffer it never returns 0.
            while ((length = input.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            input.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // the "audioStory" prefix marks cached copies so they can be found and deleted later
    private String getFileNameFromUri(Uri uri) {
        // Prefers the provider's display name. If the query fails or returns no row, the last
        // segment of the Uri path is used instead. The display name "my song.mp3" becomes
        // "audioStorymy_song.mp3".
        String result = null;
        String[] projection = {OpenableColumns.DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == null) {
            result = uri.getPath();
            int lastSlash = result.lastIndexOf('/');
            if (lastSlash != -1) {
                result = result.substring(lastSlash + 1);
            }
        }
        // Every name gets the audioStory prefix, which is how onCreate and the upload callbacks
        // find these copies to delete them.
        return getCleanName("audioStory" + result);
    }

    /**
     * Keeps each character that appears in the allowed string (the escaped characters, ASCII
     * letters, digits and '.') and replaces every other one with '_', so the length never changes.
     * "a-b(1).mp3" becomes "a_b_1_.mp3".
     */
    public String getCleanName(String name) {
        StringBuilder cleanName = new StringBuilder();
        for (char char_ : name.toCharArray()) {
            if ("\u0623\u0628\u062c\u062f\u0647\u0640\u0648\u0632\u062d\u0637\u064a\u0643\u0644\u0645\u0646\u0633\u0639\u0641\u0635\u0642\u0631\u0634\u062a\u062b\u062e\u0630\u0636\u063a\u0637abcdefghijklmnopqrstuvwxyz\u00e9\u00e8\u00c9\u00c8\u00c0\u00e0\u00e7ABCDEFGHIJKLMNOPQRSTUVWXYZ.1234567890".indexOf(char_) > -1) {
                cleanName.append(char_);
            } else {
                cleanName.append("_");
            }
        }
        return cleanName.toString();
    }

    /**
     * Used for both video and audio Uris. It returns the duration in milliseconds, or 0 when the
     * source reports none, so a source with no duration always passes the 10-minute check.
     */
    private long getVideoDuration(Uri videoUri) {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(this, videoUri);
        // The duration metadata is in milliseconds; a source that reports none counts as 0.
        String duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            metadataRetriever.release();
        } catch (IOException ignored) {
        }
        // Example: metadata "125000" gives 125000 ms, which is about 2 minutes, under the 600000
        // limit.
        return duration != null ? Long.parseLong(duration) : 0;

    }

    /**
     * Stops the polling loop, releases the player and hides the seek bar. audioUri is cleared so
     * the next publish takes a path without music. progress is left as it is and is reset when new
     * audio is picked.
     */
    public void deleteMusic() {
        handler.removeMessages(UPDATE_PROGRESS);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        displaySeekBar.setVisibility(View.GONE);
        audioUri =null;
    }

    /**
     * Sets the background color and picks a contrasting text color: opaque black text on the color
     * named "white", opaque white text on any other.
     */
    public void updateBackground(int color, String colorName) {
        storieBackground.setBackgroundColor(color);
        if (colorName.equals("white")) {
            writeText.setTextColor(0xFF000000);
        } else {
            writeText.setTextColor(0xFFFFFFFF);
        }
    }

    /**
     * Shares its name with the boolean field but does not change it. It only sets the text color.
     */
    public void updateTextColor(int color, String colorName) {
        writeText.setTextColor(color);

    }

    @Override
    public void onBackPressed() {
        deleteMusic();
        Intent intent = new Intent(this, AcceuilActivity.class);
        utils.myStory.clear();
        utils.story.clear();
        AddStoryActivity.this.startActivity(intent);
    }
}
