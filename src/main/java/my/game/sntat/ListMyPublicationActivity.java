/*
 * Shows the signed-in user's own publications in a vertical RecyclerView, loading them page by
 * page from the bound AcceuilService. A page is requested when the service connects and again
 * whenever the list comes to rest at its bottom while more pages remain. Each page arrives as a
 * local "MES_PUBLICATIONS" broadcast and is handed to getMesPublicationNotif. That method appends
 * new posts to pubAcc, which holds everything loaded, and rebuilds pubAccSub, the list the adapter
 * displays. pubAccSub becomes either a full copy of pubAcc or a window of at most ten posts around
 * the requested position. Every navigation button stops playing video before leaving, and AddPhoto
 * with onActivityResult passes one picked image to the adapter's comment view.
 */
package my.game.sntat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListMyPublicationActivity extends AppCompatActivity {

    RecyclerView mur;
    private TextView addnewsbutton;
    TextView news, trend, video;
    /**
     * Request code passed to startActivityForResult by openImagePicker and matched in
     * onActivityResult to recognise the picker's answer.
     */
    private static final int PICK_IMAGES_REQUEST_CODE = 2;
    TextView addvideobutton;
    ProgressBar paginationProg;
    private RecyclePubAccAdapter recyclePubAccAdapter;
    LinearLayoutManager layoutManager;
    String text, videopub;
    /**
     * Paging cursor sent to the service with each request. "false" means no page has been parsed
     * yet, so the next response clears pubAcc first. Each non-empty response replaces it with that
     * response's "cursor", and the value "fin" makes the scroll listener stop asking for pages.
     */
    String cursorMesPuplication = "false";
    /**
     * pubAcc collects every loaded publication, with no two sharing an id. pubAccSub is the list
     * object handed to the adapter, so it is always changed in place (clear/addAll) and never
     * reassigned. That way notifyDataSetChanged shows its current contents.
     */
    private ArrayList<PubAccData> pubAcc = new ArrayList<>(), pubAccSub = new ArrayList<>();
    /**
     * Replaced with a fresh list for every parsed post, so each PubAccData gets its own URL list
     * rather than one shared, growing list.
     */
    ArrayList<String> uriList = new ArrayList<>();
    LinearLayout noPublication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publication);

        // initViews must run first because initVar attaches the layout manager and adapter to mur,
        // which is only looked up there.
        initViews();
        initVar();
        // Every navigation listener stops any playing video in the adapter first. Failures there
        // are swallowed so the next activity still starts.
        addnewsbutton.setOnClickListener(v -> {
            try {
                recyclePubAccAdapter.stopAllVideo();
            } catch (Exception ignored) {

            }
            startActivity(new Intent(
                    getApplicationContext(),
                    AddPublicationActivity.class));
        });
        addvideobutton.setOnClickListener(v -> {
            try {
                recyclePubAccAdapter.stopAllVideo();
            } catch (Exception ignored) {

            }
            startActivity(new Intent(
                    getApplicationContext(),
                    AddVideoActivity.class));
        });
        news.setOnClickListener(v -> {
            try {
                recyclePubAccAdapter.stopAllVideo();
            } catch (Exception ignored) {

            }
            startActivity(new Intent(
                    getApplicationContext(),
                    ListActualityActivity.class));
        });

        trend.setOnClickListener(v -> {
            try {
                recyclePubAccAdapter.stopAllVideo();
            } catch (Exception ignored) {

            }
            startActivity(new Intent(
                    getApplicationContext(),
                    ListTrendActivity.class));
        });

        video.setOnClickListener(v -> {
            try {
                recyclePubAccAdapter.stopAllVideo();
            } catch (Exception ignored) {

            }
            startActivity(new Intent(
                    getApplicationContext(),
                    ListVideoActualityActivity.class));
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from this activity's own picker is handled. A cancelled pick or
        // a result without a data Uri leaves the comment image unchanged.
        if (requestCode == PICK_IMAGES_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data.getData() != null) {

                // The picked image goes into the static utils.imageUri, and the adapter is then
                // asked to refresh the image view of the comment being written.
                utils.imageUri = data.getData();
                if (utils.imageUri != null) {

                    recyclePubAccAdapter.updateImageViewInComment();
                }
            }
        }
    }

    /**
     * Chooses the permission by platform level: READ_MEDIA_IMAGES from Android 13 (TIRAMISU) on,
     * otherwise write and then read storage. Only one missing permission is requested per call,
     * always with request code 1. The picker opens only when nothing is missing, so a call that
     * requests a permission does not open it.
     */
    public void AddPhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_DENIED) {
                requestPermissions(
                        new String[]{
                                Manifest.permission.READ_MEDIA_IMAGES},
                        1);
            } else {
                openImagePicker();
            }
        } else {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_DENIED) {
                requestPermissions(
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_DENIED) {
                requestPermissions(
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            } else {
                openImagePicker();
            }

        }
    }

    /**
     * Opens a system chooser for a single image of any image type through ACTION_GET_CONTENT. The
     * chosen Uri comes back to onActivityResult under PICK_IMAGES_REQUEST_CODE.
     */
    public void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGES_REQUEST_CODE);
    }


    public void initViews() {
        mur = findViewById(R.id.mur);
        addnewsbutton = findViewById(R.id.addnewsbutton);
        addvideobutton = findViewById(R.id.addvideobutton);
        paginationProg = findViewById(R.id.paginationProg);
        noPublication = findViewById(R.id.noPublication);
        news = findViewById(R.id.news);
        trend = findViewById(R.id.trend);
        video = findViewById(R.id.video);

    }

    public void initVar() {
        // The layout manager is kept in a field because the scroll listener reads the first
        // visible position from it.
        layoutManager = new LinearLayoutManager(ListMyPublicationActivity.this, LinearLayoutManager.VERTICAL, false);
        mur.setLayoutManager(layoutManager);
        // The adapter receives the displayed list (pubAccSub), the full list (pubAcc) and the
        // "mesPublication" mode string. Later changes to pubAccSub become visible through
        // notifyDataSetChanged.
        recyclePubAccAdapter = new RecyclePubAccAdapter(
                ListMyPublicationActivity.this,
                getApplicationContext(),
                pubAccSub,
                pubAcc, "mesPublication");
        mur.setAdapter(recyclePubAccAdapter);
        recyclePubAccAdapter.clearHmap();
    }

    @Override
    protected void onPause() {
        // Pausing stops video and unregisters the receiver, so a page that arrives while paused is
        // not applied. The receiver is registered again in onPostResume.
        try {
            recyclePubAccAdapter.stopAllVideo();
        } catch (Exception ignored) {

        }
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling closes this screen, the home activity AcceuilActivity is
        // started explicitly.
        super.onBackPressed();
        try {
            recyclePubAccAdapter.stopAllVideo();
        } catch (Exception ignored) {

        }
        startActivity(new Intent(
                getApplicationContext(),
                AcceuilActivity.class));
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registered on every resume to pair with the unregister in onPause, so only one
        // registration is active at a time.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MES_PUBLICATIONS");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE starts the service if needed. The first page is requested from
        // onServiceConnected, not here, because the service reference only exists after the
        // connection callback.
        Intent intent = new Intent(this, AcceuilService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // onStart can run more than once; removing first leaves one copy on mur.
        mur.removeOnScrollListener(scrollListenerMur);
        mur.addOnScrollListener(scrollListenerMur);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the bindService call in onStart.
        unbindService(serviceConnection);
        super.onDestroy();
    }

    /**
     * Reads the page as a JSON string under "RESPONSE" and the list position that triggered the
     * request under "POSITION". A response that is not valid JSON is dropped without changing the
     * list.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (Objects.equals(intent.getAction(), "MES_PUBLICATIONS")) {
                try {
                    JSONObject res = new JSONObject(intent.getExtras().getString("RESPONSE"));
                    int position = intent.getExtras().getInt("POSITION");
                    getMesPublicationNotif(res, position);

                } catch (JSONException ignored) {
                }

            }
        }


    };

    private AcceuilService monService;
    /**
     * When the service connects, the reference is stored and a page is requested with the current
     * cursor and position 0. A position-0 result shows the whole of pubAcc. After a disconnect the
     * reference is null, and the scroll listener checks for that before requesting.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AcceuilService.MonServiceBinder binder = (AcceuilService.MonServiceBinder) service;
            monService = binder.getService();
            monService.getMesPublication(cursorMesPuplication, 0);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            monService = null;
        }
    };

    private RecyclerView.OnScrollListener scrollListenerMur = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The first visible item drives both video control and windowing: video at that
            // position is stopped on every scroll-state change, dragging and settling included.
            int currentPosition = layoutManager.findFirstVisibleItemPosition();
            recyclePubAccAdapter.stopVideoByPosition(currentPosition);
            // Acts only once scrolling has stopped at the very bottom. While pages remain, the
            // next one is requested with the current position, and the response rebuilds the
            // window around that position.
            if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!cursorMesPuplication.equals("fin")) {
                    if (monService != null) monService.getMesPublication(cursorMesPuplication, currentPosition);
                } else {
                    // Once every page is loaded, the display is rebuilt locally from pubAcc.
                    // Position 0 shows the full list, and any other position shows the ten-post
                    // window around it.
                    if (currentPosition == 0) {
                        pubAccSub.clear();
                        pubAccSub.addAll(pubAcc);
                        recyclePubAccAdapter.initHmap(pubAccSub);
                        paginationProg.setVisibility(View.GONE);
                        recyclePubAccAdapter.notifyDataSetChanged();
                    } else {
                        // show a slice of up to 4 publications before and 6 from the current one
                        try {

                            // If currentPosition lies past the end of pubAccSub, get throws and
                            // the inner catch retries with the item just before it. A failure
                            // there as well is swallowed by the outer catch, and the adapter is
                            // refreshed with pubAccSub as it stands.
                            try {
                                int indexCurrentPublication = -1;
                                for (int i = 0; i < pubAcc.size(); i++) {
                                    // Finds where the displayed item sits in the full list by
                                    // walking pubAcc from the start. If no match is found the
                                    // index stays -1 and pubAccSub is left unchanged.
                                    if (pubAcc.get(i).getId() == pubAccSub.get(currentPosition).getId()) {
                                        indexCurrentPublication = i;
                                        break;
                                    }
                                }

                                if (indexCurrentPublication != -1) {
                                    // Worked example: pubAcc has 20 posts and the matched index is
                                    // 12. startIndex = max(0, 8) = 8 and endIndex = min(20, 18) =
                                    // 18, so pubAccSub becomes posts 8–17 with the current one at
                                    // position 4. At index 2, startIndex is 0 and only 2 earlier
                                    // posts are kept, giving 8 items.
                                    int startIndex = Math.max(0, indexCurrentPublication - 4);
                                    List<PubAccData> previousPublication = pubAcc.subList(startIndex, indexCurrentPublication);
                                    int endIndex = Math.min(pubAcc.size(), indexCurrentPublication + 6);
                                    List<PubAccData> nextPublication = pubAcc.subList(indexCurrentPublication, endIndex);
                                    // The subList results are views of pubAcc; addAll copies their
                                    // elements into pubAccSub after it is cleared, so pubAccSub
                                    // does not depend on those views afterwards.
                                    pubAccSub.clear();
                                    pubAccSub.addAll(previousPublication);
                                    pubAccSub.addAll(nextPublication);
                                }
                            } catch (Exception ignored) {
                                int indexCurrentPublication = -1;
                                for (int i = 0; i < pubAcc.size(); i++) {
                                    if (pubAcc.get(i).getId() == pubAccSub.get(currentPosition - 1).getId()) {
                                        indexCurrentPublication = i;
                                        break;
                                    }
                                }
                                if (indexCurrentPublication != -1) {
                                    int startIndex = Math.max(0, indexCurrentPublication - 4);
                                    List<PubAccData> previousPublication = pubAcc.subList(startIndex, indexCurrentPublication);
                                    int endIndex = Math.min(pubAcc.size(), indexCurrentPublication + 6);
                                    List<PubAccData> nextPublication = pubAcc.subList(indexCurrentPublication, endIndex);
                                    pubAccSub.clear();
                                    pubAccSub.addAll(previousPublication);
                                    pubAccSub.addAll(nextPublication);
                                }

                            }

                        } catch (Exception ignored) {
                        }
                        recyclePubAccAdapter.initHmap(pubAccSub);
                        paginationProg.setVisibility(View.GONE);
                        recyclePubAccAdapter.notifyDataSetChanged();
                        // After the rebuild the list is moved to position 5, near the post that
                        // was in view.
                        mur.scrollToPosition(5);
                    }
                }

            }

            // Reaching the top of a window that starts later than the first loaded post re-centres
            // the window on the top item, so up to four earlier posts appear above it. For
            // example, if pubAccSub[0] is pubAcc[8], the new window is pubAcc[4..14) and that post
            // moves to position 4. Position 5 is then scrolled into view.
            if (currentPosition == 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!pubAcc.get(currentPosition).getId().equals(pubAccSub.get(currentPosition).getId())) {
                    int indexCurrentPublication = -1;
                    for (int i = 0; i < pubAcc.size(); i++) {
                        if (pubAcc.get(i).getId() == pubAccSub.get(currentPosition).getId()) {
                            indexCurrentPublication = i;
                            break;
                        }
                    }

                    if (indexCurrentPublication != -1) {
                        int startIndex = Math.max(0, indexCurrentPublication - 4);
                        List<PubAccData> previousPublication = pubAcc.subList(startIndex, indexCurrentPublication);
                        int endIndex = Math.min(pubAcc.size(), indexCurrentPublication + 6);
                        List<PubAccData> nextPublication = pubAcc.subList(indexCurrentPublication, endIndex);
                        pubAccSub.clear();
                        pubAccSub.addAll(previousPublication);
                        pubAccSub.addAll(nextPublication);
                    }
                    recyclePubAccAdapter.initHmap(pubAccSub);
                    paginationProg.setVisibility(View.GONE);
                    recyclePubAccAdapter.notifyDataSetChanged();
                    mur.scrollToPosition(5);
                }
            }

        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }


    };

    /**
     * Appends one page of posts to pubAcc and then rebuilds what is displayed. If the cursor is
     * still "false", pubAcc is emptied first so the first page starts from a clean list. An empty
     * "posts" array shows the no-publication view and leaves the cursor unchanged.
     */
    private void getMesPublicationNotif(JSONObject response, int position) {
        if (cursorMesPuplication.equals("false")) {
            pubAcc.clear();
        }
        try {
            // This local mur shadows the RecyclerView field of the same name, which is why the end
            // of this method reaches the view through ListMyPublicationActivity.this.mur.
            JSONArray mur = response.getJSONArray("posts");
            if (mur.length() > 0) {
                // The cursor is taken only from a non-empty page, so an empty page never moves
                // paging forward.
                cursorMesPuplication = response.getString("cursor");
                for (int i = 0; i < mur.length(); i++) {
                    String np = mur.getJSONObject(i).getString("created_at");

                    // Both the converted display date and the raw "created_at" string are stored
                    // in the post.
                    String dateCreate = utilsFunction.convertDateToSpecificForm(np);
                    String created_at = mur.getJSONObject(i).getString("created_at");
                    String id = mur.getJSONObject(i).getString("_id");
                    String code = mur.getJSONObject(i).getString("codeparrainage");
                    String image = mur.getJSONObject(i).getString("image");
                    String badge = mur.getJSONObject(i).getString("badge");
                    String nomuser = mur.getJSONObject(i).getString("name");
                    String typepub = mur.getJSONObject(i).getString("type");
                    String nbreactcounter = mur.getJSONObject(i).getString("reactCount");
                    String nbrecommentcounter = mur.getJSONObject(i).getString("commentCount");
                    String trend = mur.getJSONObject(i).getString("trend");
                    JSONArray content = mur.getJSONObject(i).getJSONArray("content");
                    String reactPrincipalSuser = mur.getJSONObject(i).getString("reaction");
                    uriList = new ArrayList<>();
                    // The post type decides which fields of content[0] are read. "image" reads
                    // images; "imageText" reads text and images; "video" reads video; "videoText"
                    // reads text and video; "text" reads text. Posts of any other type are
                    // skipped.
                    if (mur.getJSONObject(i).getString("type").equals("image")) {
                        String listImageURL = content.getJSONObject(0).getString("images");
                        // "images" holds a JSON array encoded as a string, so it is parsed a
                        // second time to get the individual URLs.
                        JSONArray tab = new JSONArray(listImageURL);
                        for (int k = 0; k < tab.length(); k++) {
                            String[] nomarray = {tab.getString(k)};
                            uriList.addAll(Arrays.asList(nomarray));
                        }
                        // A post whose id is already in pubAcc is not added again, so receiving
                        // the same page twice does not duplicate entries.
                        boolean containsId = pubAcc.stream().anyMatch(data -> data.getId().equals(id));
                        if (!containsId) {
                            pubAcc.add(new PubAccData(
                                    nomuser,
                                    image,
                                    "",
                                    uriList,
                                    nbrecommentcounter,
                                    nbreactcounter,
                                    code,
                                    "news",
                                    reactPrincipalSuser,
                                    id,
                                    typepub,
                                    badge,
                                    trend,
                                    dateCreate,
                                    created_at));
                        }
                    } else if (mur.getJSONObject(i).getString("type").equals("imageText")) {
                        // text and videopub are fields, so they keep the last parsed post's
                        // values. Each branch that uses them sets them before building its
                        // PubAccData.
                        text = content.getJSONObject(0).getString("text");
                        String listImageURL = content.getJSONObject(0).getString("images");
                        JSONArray tab = new JSONArray(listImageURL);
                        for (int k = 0; k < tab.length(); k++) {
                            String[] nomarray = {tab.getString(k)};
                            uriList.addAll(Arrays.asList(nomarray));
                        }
                        boolean containsId = pubAcc.stream().anyMatch(data -> data.getId().equals(id));
                        if (!containsId) {
                            pubAcc.add(new PubAccData(
                                    nomuser,
                                    image,
                                    text,
                                    uriList,
                                    nbrecommentcounter,
                                    nbreactcounter,
                                    code,
                                    "news",
                                    reactPrincipalSuser,
                                    id,
                                    typepub,
                                    badge,
                                    trend,
                                    dateCreate,
                                    created_at));
                        }
                    } else if (mur.getJSONObject(i).getString("type").equals("video")) {
                        videopub = content.getJSONObject(0).getString("video");
                        String[] nomarray = {videopub};
                        uriList.addAll(Arrays.asList(nomarray));
                        boolean containsId = pubAcc.stream().anyMatch(data -> data.getId().equals(id));
                        if (!containsId) {
                            pubAcc.add(new PubAccData(
                                    nomuser,
                                    image,
                                    "",
                                    uriList,
                                    nbrecommentcounter,
                                    nbreactcounter,
                                    code,
                                    "news",
                                    reactPrincipalSuser,
                                    id,
                                    typepub,
                                    badge,
                                    trend,
                                    dateCreate,
                                    created_at));
                        }
                    } else if (mur.getJSONObject(i).getString("type").equals("videoText")) {
                        text = content.getJSONObject(0).getString("text");
                        videopub = content.getJSONObject(0).getString("video");
                        String[] nomarray = {videopub};
                        uriList.addAll(Arrays.asList(nomarray));
                        boolean containsId = pubAcc.stream().anyMatch(data -> data.getId().equals(id));
                        if (!containsId) {
                            pubAcc.add(new PubAccData(
                                    nomuser,
                                    image,
                                    text,
                                    uriList,
                                    nbrecommentcounter,
                                    nbreactcounter,
                                    code,
                                    "news",
                                    reactPrincipalSuser,
                                    id,
                                    typepub,
                                    badge,
                                    trend,
                                    dateCreate,
                                    created_at));
                        }
                    } else if (mur.getJSONObject(i).getString("type").equals("text")) {
                        text = content.getJSONObject(0).getString("text");
                        boolean containsId = pubAcc.stream().anyMatch(data -> data.getId().equals(id));
                        if (!containsId) {
                            // For text posts uriList stays the empty list created for this post.
                            pubAcc.add(new PubAccData(nomuser,
                                    image,
                                    text,
                                    uriList,
                                    nbrecommentcounter,
                                    nbreactcounter,
                                    code,
                                    "news",
                                    reactPrincipalSuser,
                                    id,
                                    typepub,
                                    badge,
                                    trend,
                                    dateCreate,
                                    created_at));
                        }
                    }
                }
                // The position that came with the broadcast selects the display. 0 shows every
                // loaded post; anything else builds the same at-most-ten-post window as the scroll
                // listener, with the same fallback to the previous item when the position is out
                // of range.
                if (position == 0) {
                    pubAccSub.clear();
                    pubAccSub.addAll(pubAcc);
                    recyclePubAccAdapter.initHmap(pubAccSub);
                    paginationProg.setVisibility(View.GONE);
                    recyclePubAccAdapter.notifyDataSetChanged();
                } else {
                    // show a slice of up to 4 publications before and 6 from the current one
                    try {

                        try {
                            int indexCurrentPublication = -1;
                            for (int i = 0; i < pubAcc.size(); i++) {
                                if (pubAcc.get(i).getId() == pubAccSub.get(position).getId()) {
                                    indexCurrentPublication = i;
                                    break;
                                }
                            }

                            if (indexCurrentPublication != -1) {
                                int startIndex = Math.max(0, indexCurrentPublication - 4);
                                List<PubAccData> previousPublication = pubAcc.subList(startIndex, indexCurrentPublication);
                                int endIndex = Math.min(pubAcc.size(), indexCurrentPublication + 6);
                                List<PubAccData> nextPublication = pubAcc.subList(indexCurrentPublication, endIndex);
                                pubAccSub.clear();
                                pubAccSub.addAll(previousPublication);
                                pubAccSub.addAll(nextPublication);
                            }
                        } catch (Exception ignored) {
                            int indexCurrentPublication = -1;
                            for (int i = 0; i < pubAcc.size(); i++) {
                                if (pubAcc.get(i).getId() == pubAccSub.get(position - 1).getId()) {
                                    indexCurrentPublication = i;
                                    break;
                                }
                            }
                            if (indexCurrentPublication != -1) {
                                int startIndex = Math.max(0, indexCurrentPublication - 4);
                                List<PubAccData> previousPublication = pubAcc.subList(startIndex, indexCurrentPublication);
                                int endIndex = Math.min(pubAcc.size(), indexCurrentPublication + 6);
                                List<PubAccData> nextPublication = pubAcc.subList(indexCurrentPublication, endIndex);
                                pubAccSub.clear();
                                pubAccSub.addAll(previousPublication);
                                pubAccSub.addAll(nextPublication);
                            }

                        }


                    } catch (Exception ignored) {
                    }
                    recyclePubAccAdapter.initHmap(pubAccSub);
                    paginationProg.setVisibility(View.GONE);
                    recyclePubAccAdapter.notifyDataSetChanged();
                    ListMyPublicationActivity.this.mur.scrollToPosition(5);
                }

            } else {
                // An empty page hides the pagination progress and shows the placeholder. Posts
                // already displayed stay in the list.
                noPublication.setVisibility(View.VISIBLE);
                paginationProg.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // On a JSON error, posts parsed before the failing one stay in pubAcc, but the adapter
            // is not notified and the progress bar stays as it was.
            e.printStackTrace();
        }
    }

}
