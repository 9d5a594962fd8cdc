/*
 * Shows a paged feed of posts in a RecyclerView, fetched through a bound AcceuilService whose
 * replies arrive as local broadcasts with the action ACTUALITY. Each reply is parsed into
 * PubAccData entries that are appended to a full list, one entry per id, while the adapter
 * displays a second list holding either the whole feed or a window of up to ten entries around the
 * visible post. cursorActuality carries the paging state between the service connection, the
 * scroll listener and the parser. The receiver is live only between onPostResume and onPause, and
 * the service is bound from onStart. The screen also lets the adapter's comment area take one
 * image picked from the gallery after a media permission check.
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

public class ListActualityActivity extends AppCompatActivity {
    /**
     * Paging cursor: "false" means no page has arrived yet and makes the parser clear the full
     * list, any non-empty reply overwrites it with the server's "cursor" value, and "fin" makes an
     * end-of-list scroll rebuild the window instead of asking for more.
     */
    String cursorActuality="false";
    /**
     * Every post parsed so far, in arrival order, with at most one entry per id; the adapter
     * receives it but renders pubAccActualitySub.
     */
    private ArrayList<PubAccData> pubAccActuality=new ArrayList<>();
    /**
     * The list the RecyclerView renders: either a copy of all posts, or a slice of up to ten posts
     * made of four before a target post, then the target and five after it.
     */
    private ArrayList<PubAccData> pubAccActualitySub=new ArrayList<>();
    private RecyclePubAccAdapter recyclePubAccAdapterActuality;
    TextView video,edit,trend;
    LinearLayout noPublication;
    RecyclerView ShowAllNews;
    String text;
    ArrayList<String> uriList=new ArrayList<>();
    String videopub;
    /**
     * Ties the chooser launched in openImagePicker to the check in onActivityResult; permission
     * requests use code 1 instead.
     */
    private static final int PICK_IMAGES_REQUEST_CODE = 2;
    LinearLayoutManager layoutManager;
    /**
     * Filled from the "globalList" intent extra once the service connects, and stays false when
     * the extra is absent.
     */
    boolean globalListExist;
    /**
     * Null until onServiceConnected runs and again after a disconnect, which is why the scroll
     * listener tests it before fetching; the receiver below listens for the same ACTUALITY action
     * as the filter built in onPostResume.
     */
    private AcceuilService monService;private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Objects.equals(action, "ACTUALITY")) {
                JSONObject response =null;
                try {
                    // RESPONSE carries the page as JSON text and POSITION an index that the parser
                    // uses to choose between showing everything and re-windowing; malformed JSON
                    // is dropped and leaves both lists untouched.
                    response = new JSONObject(intent.getExtras().getString("RESPONSE"));
                    int currentPosition=intent.getExtras().getInt("POSITION");
                    getListActualityNotif(response,currentPosition);
                } catch (JSONException e) {
                }

            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_actuality);
        // Views must be found before initVar, because initVar attaches the layout manager and the
        // adapter to ShowAllNews.
        initViews();
        initVar();
        // Each of the three tabs stops any playing video before opening its screen; the try keeps
        // navigation going if the adapter call throws.
        trend.setOnClickListener(view -> {
            try {
                recyclePubAccAdapterActuality.stopAllVideo();
            }catch (Exception e){}
            startActivity(new Intent(getApplicationContext(),ListTrendActivity.class));
        });
        video.setOnClickListener(view -> {
            try {
                recyclePubAccAdapterActuality.stopAllVideo();
            }catch (Exception e){}
            startActivity(new Intent(getApplicationContext(),ListVideoActualityActivity.class));
        });
        edit.setOnClickListener(view -> {
            try {
                recyclePubAccAdapterActuality.stopAllVideo();
            }catch (Exception e){}
            startActivity(new Intent(getApplicationContext(),ListMyPublicationActivity.class));
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that returns a URI reaches the adapter; a cancelled chooser or a
        // result for another request code is ignored.
        if (requestCode == PICK_IMAGES_REQUEST_CODE && resultCode == RESULT_OK && data.getData() != null) {
            // Here we get the selected image's URI
            utils.imageUri = data.getData();

            // Display the selected image in the comment section
            if (utils.imageUri!= null) {

                // The picked URI is stored in the utils field before the adapter is asked to
                // refresh the image shown in the comment section.
                recyclePubAccAdapterActuality.updateImageViewInComment();

            }
        }
    }

    /**
     * Opens the gallery only when the needed read permission is already granted; otherwise it
     * requests a single permission with code 1 and returns, so the picker does not open during
     * that same call. On Android 13 and later READ_MEDIA_IMAGES is checked; on older releases
     * WRITE_EXTERNAL_STORAGE is checked first and READ_EXTERNAL_STORAGE second, so a device
     * lacking both needs two request rounds before the picker appears.
     */
    public void AddPhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED) {
                String[] permissions = {Manifest.permission.READ_MEDIA_IMAGES
                };
                requestPermissions(permissions, 1);
            }else {
                openImagePicker();
            }
        }else {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, 1);
            }else {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                    requestPermissions(permissions, 1);
                    return;
                }openImagePicker();
            }
        }
    }
    public void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false); // Set to true to allow selecting multiple images
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGES_REQUEST_CODE);
    }


    public void initViews() {
        ShowAllNews = findViewById(R.id.ShowAllNews);
        trend= findViewById(R.id.trend);
        video= findViewById(R.id.video);
        edit= findViewById(R.id.edit);
        noPublication= findViewById(R.id.noPublication);
    }
    public void initVar() {
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ShowAllNews.setLayoutManager(layoutManager);
        // The adapter is given both the displayed slice and the full list plus the "actuality"
        // mode string, and clearHmap resets its map before any page has arrived.
        recyclePubAccAdapterActuality = new RecyclePubAccAdapter(this,this.getApplicationContext(), pubAccActualitySub,pubAccActuality,"actuality");
        ShowAllNews.setAdapter(recyclePubAccAdapterActuality);
        recyclePubAccAdapterActuality.clearHmap();
    }
    @Override
    public void onBackPressed() {
        // Performs the default back action and also launches AcceuilActivity, after stopping any
        // playing video.
        super.onBackPressed();
        try {
            recyclePubAccAdapterActuality.stopAllVideo();
        }catch (Exception e){}
        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter filter = new IntentFilter("ACTUALITY");
        // Registered on every onPostResume and unregistered in onPause.
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
    }
    @Override
    protected void onPause() {
        try {
            recyclePubAccAdapterActuality.stopAllVideo();
        }catch (Exception e){}
        // Paired with the registration in onPostResume, so broadcasts sent while this screen is
        // paused are not handled here.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }
    /**
     * Does all of its work in onScrollStateChanged; onScrolled only defers to the superclass.
     */
    private RecyclerView.OnScrollListener scrollListenerNews = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The first visible index is read on every state change and feeds the video stop call,
            // the page request and both window rebuilds below.
            int currentPosition = layoutManager.findFirstVisibleItemPosition(); // Récupère la position actuelle
            recyclePubAccAdapterActuality.stopVideoByPosition(currentPosition);
            boolean isEndOfList = !recyclerView.canScrollVertically(1);
            // canScrollVertically(1) is false when nothing remains below, and newState 0 is
            // SCROLL_STATE_IDLE, so this runs once the list has settled at the bottom rather than
            // at every intermediate state.
            if (isEndOfList && newState==0) {
                if(!cursorActuality.equals("fin")){
                    // While pages remain, the next one is requested with the current cursor; the
                    // lists change only later, when the ACTUALITY broadcast reaches the parser.
                    if (monService != null) monService.getListActuality(cursorActuality,currentPosition);
                }else {
                    // Once "fin" is reached and the first visible position is 0, the window is
                    // replaced by the complete feed.
                    if(currentPosition == 0){
                        pubAccActualitySub.clear();
                        pubAccActualitySub.addAll(pubAccActuality);
                        recyclePubAccAdapterActuality.initHmap(pubAccActualitySub);
                        recyclePubAccAdapterActuality.notifyDataSetChanged();
                    }else {
                        // The anchor id is read from the visible slot, falling back to the slot
                        // before it when the position is past the end of the slice, and becomes
                        // null if both reads fail.
                        String idCurrentVisible;
                        try {
                            idCurrentVisible = pubAccActualitySub.get(currentPosition).getId();
                        }catch (Exception e){
                            try {
                                idCurrentVisible =pubAccActualitySub.get(currentPosition-1).getId();
                            }catch (Exception ee){idCurrentVisible = null;}
                        }
                        try {
                            int targetIndex = -1;
                            for (int i = 0; i < pubAccActuality.size(); i++) {
                                if (pubAccActuality.get(i).getId()== idCurrentVisible) {
                                    targetIndex = i;
                                    break;
                                }
                            }
                            // Window example: with 13 posts and targetIndex 10, startIndex is 6,
                            // so sublist1 covers indexes 6 to 9; endIndex is min(13, 16) = 13, so
                            // sublist2 covers 10 to 12, giving a seven-entry slice. With
                            // targetIndex 2, only indexes 0 and 1 come before it. If no index is
                            // found, the old slice stays but is still handed to the adapter.
                            if (targetIndex != -1) {
                                int startIndex = Math.max(0, targetIndex - 4); // 4 elements before
                                List<PubAccData> sublist1 = pubAccActuality.subList(startIndex, targetIndex);
                                int endIndex = Math.min(pubAccActuality.size(), targetIndex + 6); // 6 elements after
                                List<PubAccData> sublist2 = pubAccActuality.subList(targetIndex, endIndex);
                                // Both sublists are views of pubAccActuality, not of the displayed
                                // list, so clearing pubAccActualitySub first does not empty them.
                                pubAccActualitySub.clear();
                                pubAccActualitySub.addAll(sublist1);
                                pubAccActualitySub.addAll(sublist2);
                            }
                        }catch (Exception e){         }
                        // initHmap receives the new slice before notifyDataSetChanged, the same
                        // order used wherever the slice is replaced; the view then jumps to
                        // position 5 of the new slice.
                        recyclePubAccAdapterActuality.initHmap(pubAccActualitySub);
                        recyclePubAccAdapterActuality.notifyDataSetChanged();
                        ShowAllNews.scrollToPosition(5);
                    }
                }
            }
            // At the top of an idle list, a slice whose first entry is not the feed's first post
            // has earlier posts hidden above it, so the slice is rebuilt around its own first
            // entry. For example, a slice starting at feed index 8 becomes indexes 4 to 13.
            if (currentPosition == 0 && newState==0) {
                String idPosition0=pubAccActuality.get(currentPosition).getId();
                String idPosition0All=pubAccActualitySub.get(currentPosition).getId();
                if(!idPosition0.equals(idPosition0All)){
                    int targetIndex = -1;
                    for (int i = 0; i < pubAccActuality.size(); i++) {
                        if (pubAccActuality.get(i).getId()== idPosition0All) {
                            targetIndex = i;
                            break;
                        }
                    }
                    if (targetIndex != -1) {
                        int startIndex = Math.max(0, targetIndex - 4); // 4 elements before
                        List<PubAccData> sublist1 = pubAccActuality.subList(startIndex, targetIndex);
                        int endIndex = Math.min(pubAccActuality.size(), targetIndex + 6); // 6 elements after
                        List<PubAccData> sublist2 = pubAccActuality.subList(targetIndex, endIndex);
                        pubAccActualitySub.clear();
                        pubAccActualitySub.addAll(sublist1);
                        pubAccActualitySub.addAll(sublist2);
                    }
                    recyclePubAccAdapterActuality.initHmap(pubAccActualitySub);
                    recyclePubAccAdapterActuality.notifyDataSetChanged();
                    ShowAllNews.scrollToPosition(5);
                }
            }
        }
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, AcceuilService.class);
        // Binding is asynchronous: monService stays null and no page is requested until
        // onServiceConnected runs.
        bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
        // Removed first, so each restart leaves one copy.
        ShowAllNews.removeOnScrollListener(scrollListenerNews);
        ShowAllNews.addOnScrollListener(scrollListenerNews);
    }

    @Override
    protected void onDestroy() {
        unbindService(serviceConnection);
        super.onDestroy();
    }
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast succeeds only for the service's own local binder type.
            AcceuilService.MonServiceBinder serviceBinder = (AcceuilService.MonServiceBinder) binder;
            monService = serviceBinder.getService();
            if (getIntent().hasExtra("globalList")) {
                globalListExist = getIntent().getExtras().getBoolean("globalList");
            }
            // The first request uses position 0, so its reply fills the slice with the whole feed.
            // On a reconnect after pages have loaded, the current cursor is sent rather than
            // "false".
            monService.getListActuality(cursorActuality,0);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            monService = null;
        }
    };
    /**
     * Turns one page of posts into PubAccData entries and then refreshes the displayed slice,
     * either with the whole feed or with a window anchored at currentPosition.
     */
    private void getListActualityNotif(JSONObject response,int currentPosition) {
        // Only a reply that arrives while the cursor is still "false" clears the earlier posts;
        // later pages are appended.
        if(cursorActuality.equals("false")){
            pubAccActuality.clear();
        }
        try {
            JSONArray jsonArray = response.getJSONArray("posts");
            // An empty posts array leaves the cursor and both lists unchanged and only reveals the
            // no-publication view; a missing key throws JSONException, which is logged.
            if(jsonArray.length()>0){
                // The cursor is taken from the reply before its posts are parsed, so a page that
                // fails partway still advances paging.
                cursorActuality=response.getString("cursor");
                for (int i = 0; i < response.getJSONArray("posts").length(); i++) {
                    String date = utilsFunction.convertDateToSpecificForm(jsonArray.getJSONObject(i).getString("created_at"));
                    String atDate = jsonArray.getJSONObject(i).getString("created_at");
                    String id = jsonArray.getJSONObject(i).getString("_id");
                    String codeparrainage = jsonArray.getJSONObject(i).getString("codeparrainage");
                    String avatar = jsonArray.getJSONObject(i).getString("image");
                    String badge = jsonArray.getJSONObject(i).getString("badge");
                    String name = jsonArray.getJSONObject(i).getString("name");
                    String type = jsonArray.getJSONObject(i).getString("type");
                    String numberApplause = jsonArray.getJSONObject(i).getString("reactCount");
                    String numberComment = jsonArray.getJSONObject(i).getString("commentCount");
                    String trend = jsonArray.getJSONObject(i).getString("trend");
                    String reaction = jsonArray.getJSONObject(i).getString("reaction");
                    JSONArray content=jsonArray.getJSONObject(i).getJSONArray("content");//content
                    // A new list is built for each post, so URIs from one post never carry into
                    // the next; posts of type text keep it empty.
                    uriList =new ArrayList<>();
                    // Each handled type reads only the first element of "content", and any type
                    // other than the five tested here adds nothing. For image posts, "images" is a
                    // string holding a JSON array, hence the second parse.
                    if (jsonArray.getJSONObject(i).getString("type").equals("image")) {
                        String arrayAsString = content.getJSONObject(0).getString("images");
                        JSONArray images = new JSONArray(arrayAsString);
                        for (int j = 0; j < images.length(); j++) {
                            String[] uriStringArray={images.getString(j)};
                            uriList.addAll(Arrays.asList(uriStringArray));
                        }
                        // The id check uses equals, so a page overlapping one already loaded adds
                        // no duplicate entries.
                        if(!pubAccActuality.stream().anyMatch(data -> data.getId().equals(id))){
                            pubAccActuality.add(new PubAccData(name,avatar,""

                                    ,uriList, numberComment,  numberApplause
                                    ,  codeparrainage,"news", reaction
                                    ,  id,  type,  badge
                                    , trend,  date  ,   atDate));
                        }
                    } else if (jsonArray.getJSONObject(i).getString("type").equals("imageText")) {
                        text=content.getJSONObject(0).getString("text");
                        String arrayAsString = content.getJSONObject(0).getString("images");
                        JSONArray images = new JSONArray(arrayAsString);
                        List<String> imageList=new ArrayList<>();
                        for (int j = 0; j < images.length(); j++) {
                            String[] uriStringArray={images.getString(j)};

                            imageList.add(uriStringArray[0]);
                            uriList.addAll(Arrays.asList(uriStringArray));
                        }
                        if(!pubAccActuality.stream().anyMatch(data -> data.getId().equals(id))){
                            pubAccActuality.add(new PubAccData(name,avatar,text

                                    ,uriList, numberComment,  numberApplause
                                    ,  codeparrainage,"news", reaction
                                    ,  id,  type,  badge
                                    , trend,  date  ,   atDate));
                        }
                    } else if (jsonArray.getJSONObject(i).getString("type").equals("video")) {
                        // Video posts carry a single URI, taken from the "video" field of the
                        // first content element.
                        videopub=content.getJSONObject(0).getString("video");
                        String[] uriStringArray={videopub};
                        uriList.addAll(Arrays.asList(uriStringArray));
                        if(!pubAccActuality.stream().anyMatch(data -> data.getId().equals(id))){
                            pubAccActuality.add(new PubAccData(name,avatar,""

                                    ,uriList, numberComment,  numberApplause
                                    ,  codeparrainage,"news", reaction
                                    ,  id,  type,  badge
                                    , trend,  date  ,   atDate));
                        }
                    } else if (jsonArray.getJSONObject(i).getString("type").equals("videoText")) {
                        text=content.getJSONObject(0).getString("text");
                        videopub=content.getJSONObject(0).getString("video");
                        String[] uriStringArray={videopub};
                        uriList.addAll(Arrays.asList(uriStringArray));
                        if(!pubAccActuality.stream().anyMatch(data -> data.getId().equals(id))){
                            pubAccActuality.add(new PubAccData(name,avatar,text

                                    ,uriList, numberComment,  numberApplause
                                    ,  codeparrainage,"news", reaction
                                    ,  id,  type,  badge
                                    , trend,  date  ,   atDate));
                        }
                    } else if (jsonArray.getJSONObject(i).getString("type").equals("text")) {
                        text=content.getJSONObject(0).getString("text");
                        if(!pubAccActuality.stream().anyMatch(data -> data.getId().equals(id))){
                            pubAccActuality.add(new PubAccData(name,avatar,text

                                    ,uriList, numberComment,  numberApplause
                                    ,  codeparrainage,"news", reaction
                                    ,  id,  type,  badge
                                    , trend,  date  ,   atDate));
                        }
                    }
                }
                // A zero position shows the whole feed; any other position rebuilds the same
                // ten-entry window the scroll listener builds, anchored on the post currently
                // visible.
                if(currentPosition == 0){
                    pubAccActualitySub.clear();
                    pubAccActualitySub.addAll(pubAccActuality);
                    recyclePubAccAdapterActuality.initHmap(pubAccActualitySub);
                    recyclePubAccAdapterActuality.notifyDataSetChanged();
                }else {
                    // Same fallback as in the scroll listener: the visible slot first, then the
                    // one before it, then null.
                    String idCurrentVisible;
                    try {
                        idCurrentVisible = pubAccActualitySub.get(currentPosition).getId();
                    }catch (Exception e){
                        try {
                            idCurrentVisible =pubAccActualitySub.get(currentPosition-1).getId();
                        }catch (Exception ee){idCurrentVisible = null;}
                    }
                    try {
                        int targetIndex = -1;
                        for (int i = 0; i < pubAccActuality.size(); i++) {
                            if (pubAccActuality.get(i).getId() == idCurrentVisible) {
                                targetIndex = i;
                                break;
                            }
                        }
                        if (targetIndex != -1) {
                            int startIndex = Math.max(0, targetIndex - 4); // 4 elements before
                            List<PubAccData> sublist1 = pubAccActuality.subList(startIndex, targetIndex);
                            int endIndex = Math.min(pubAccActuality.size(), targetIndex + 6); // 6 elements after
                            List<PubAccData> sublist2 = pubAccActuality.subList(targetIndex, endIndex);
                            // The sublists read from pubAccActuality, so clearing the displayed
                            // list first loses nothing.
                            pubAccActualitySub.clear();
                            pubAccActualitySub.addAll(sublist1);
                            pubAccActualitySub.addAll(sublist2);
                        }
                    }catch (Exception e){         }
                    // The adapter is refreshed even when no anchor was found, in which case it
                    // redraws the old slice.
                    recyclePubAccAdapterActuality.initHmap(pubAccActualitySub);
                    recyclePubAccAdapterActuality.notifyDataSetChanged();
                    ShowAllNews.scrollToPosition(5);
                }
            }else {
                // Reached only when the posts array is empty, and the view is not hidden again by
                // a later non-empty page.
                noPublication.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }
    /**
     * Replaces the displayed slice with every post in the given list; the parameter shadows the
     * field of the same name.
     */
    private void getListActualityNotif(ArrayList<PubAccData> pubAccActuality) {
        pubAccActualitySub.clear();
        pubAccActualitySub.addAll(pubAccActuality);
        recyclePubAccAdapterActuality.initHmap(pubAccActualitySub);
        recyclePubAccAdapterActuality.notifyDataSetChanged();
    }
}
