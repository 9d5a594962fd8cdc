/*
 * Shows a scrolling feed of trending posts that is loaded page by page from a bound
 * AcceuilService. The service is bound in onStart, and once connected it is asked for the first
 * page. Results come back as local "TREND" broadcasts, which are listened for only between
 * onPostResume and onPause. getListTrendNotif parses each page into pubAccTrend, the full list,
 * and then copies either all of it or a window of about ten posts into pubAccTrendSub, the list
 * the adapter is told to show. The scroll listener asks for the next page at the bottom,
 * re-windows locally once the cursor reads "fin", and re-windows near the top.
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

public class ListTrendActivity extends AppCompatActivity {
    /**
     * Request code that links the chooser started in openImagePicker to the check in
     * onActivityResult.
     */
    private static final int PICK_IMAGES_REQUEST_CODE = 2;
    RecyclerView showAllTrend;
    ProgressBar paginationProg;
    LinearLayout noPublication;
    LinearLayoutManager layoutManager;
    /**
     * "false" marks that no page has been loaded yet, so the next result replaces pubAccTrend.
     * "fin" stops further page requests. Any other value is the cursor the server returned with
     * the last non-empty page. text holds the caption of the most recently parsed text-bearing
     * post.
     */
    String cursorTrend = "false", text;
    String videopub;
    private RecyclePubAccAdapter recyclePubAccAdapterTrend;
    /**
     * Every post received so far, without duplicate ids. It grows across pages and is cleared only
     * when a result arrives while the cursor is still "false".
     */
    private ArrayList<PubAccData> pubAccTrend = new ArrayList<>();
    /**
     * The subset handed to the adapter: either a full copy of pubAccTrend or a slice of it around
     * the current scroll position.
     */
    private ArrayList<PubAccData> pubAccTrendSub = new ArrayList<>();
    /**
     * Media links for the post being parsed. It is replaced with a fresh list for each post, so
     * every PubAccData keeps its own list.
     */
    ArrayList<String> uriList=new ArrayList<>();
    TextView news,video,edit ;
    /**
     * Receives each page the service broadcasts under the "TREND" action. A RESPONSE extra that is
     * not valid JSON is dropped without any change to the lists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), "TREND")) {
                try {
                    JSONObject result = new JSONObject(intent.getExtras().getString("RESPONSE"));
                    // POSITION carries back the scroll position the request was made with. 0 means
                    // the whole list is shown again; anything else triggers windowing.
                    int index = intent.getExtras().getInt("POSITION");
                    getListTrendNotif(result,index);
                } catch (JSONException exception) {
                }
            }
        }
    };
    private AcceuilService monService;
    /**
     * Once the bind completes, the first request goes out with the current cursor and position 0,
     * so the result fills the list from the top.
     */
    private final ServiceConnection serviceConnection  = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AcceuilService.MonServiceBinder binder = (AcceuilService.MonServiceBinder) service;
            monService = binder.getService();
            monService.getListTrend(cursorTrend,  0);

        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Cleared so that the scroll listener's null check stops it from sending requests to a
            // service that is gone.
            monService = null;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_trend);
        // The views must be looked up first, because initVar attaches the layout manager and
        // adapter to showAllTrend.
        initViews();
        initVar();


        news.setOnClickListener(view -> {
            // Videos playing in the feed are stopped before another screen opens. Any exception
            // from the adapter is ignored so that navigation still goes ahead.
            try{  recyclePubAccAdapterTrend.stopAllVideo();}catch (Exception e){}
            startActivity(new Intent(getApplicationContext(),ListActualityActivity.class));
        });
        video.setOnClickListener(view -> {
            try{  recyclePubAccAdapterTrend.stopAllVideo();}catch (Exception e){}
            startActivity(new Intent(getApplicationContext(), ListVideoActualityActivity.class));
        });
        edit.setOnClickListener(view -> {
            try{  recyclePubAccAdapterTrend.stopAllVideo();}catch (Exception e){}
            startActivity(new Intent(getApplicationContext(), ListMyPublicationActivity.class));
        });
    }
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // data.getData() is called only after the request code and RESULT_OK checks pass. The
        // picked image is stored in the shared utils.imageUri, and the adapter is then asked to
        // show it in its comment view.
        if (requestCode == PICK_IMAGES_REQUEST_CODE && resultCode == RESULT_OK
                && data.getData() != null) {
            utils.imageUri = data.getData();
            if (utils.imageUri != null) {
                recyclePubAccAdapterTrend.updateImageViewInComment();
            }
        }
    }

    /**
     * From API 33 (TIRAMISU) the only permission needed is READ_MEDIA_IMAGES. Earlier versions ask
     * for WRITE_EXTERNAL_STORAGE and then READ_EXTERNAL_STORAGE, one per call. Whenever a
     * permission request is made, the picker is not opened in that call.
     */
    public void AddPhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (this.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED) {
                this.requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1);
            } else {
                openImagePicker();
            }
        } else {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    openImagePicker();
                }
            }
        }
    }

    public void openImagePicker() {

        Intent intent = new Intent();
        // Set the type to accept image files
        intent.setType("image/*");
        // Allow a single image only
        intent.putExtra(intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Start the activity to pick an image
        startActivityForResult(Intent.createChooser(intent,
                "Select Picture"),  PICK_IMAGES_REQUEST_CODE);
    }

    public void initViews() {

        showAllTrend = findViewById(R.id.showAllTrend);
        paginationProg = findViewById(R.id.paginationProg);
        noPublication = findViewById(R.id.noPublication);
        news=findViewById(R.id.news) ;
        video=findViewById(R.id.video) ;
        edit=findViewById(R.id.edit) ;
    }
   public void initVar(){
       layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
       showAllTrend.setLayoutManager(layoutManager);
       // The adapter is given both the windowed list and the full list, plus the "trend" label.
       // From then on, the lists are changed in place and the adapter is notified, so they are
       // never replaced with new objects.
       recyclePubAccAdapterTrend = new RecyclePubAccAdapter(this,getApplicationContext(), pubAccTrendSub, pubAccTrend,"trend");
       showAllTrend.setAdapter(recyclePubAccAdapterTrend);
       recyclePubAccAdapterTrend.clearHmap();
    }
    @Override
    protected void onPause() {
        // Video playback stops and the receiver is removed before the screen leaves the
        // foreground. This pairs with the registration in onPostResume.
        try{  recyclePubAccAdapterTrend.stopAllVideo();}catch (Exception e){}
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the home activity AcceuilActivity is started
        // explicitly.
        super.onBackPressed();
        try{  recyclePubAccAdapterTrend.stopAllVideo();}catch (Exception e){}
        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registered on every resume and removed on every pause, so pages that arrive while the
        // screen is paused are not applied to the lists.
        IntentFilter filter = new IntentFilter("TREND");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent service = new Intent(this, AcceuilService.class);
        // BIND_AUTO_CREATE creates the service if needed. The first page request is sent from
        // onServiceConnected, not from here.
        bindService(service, serviceConnection, BIND_AUTO_CREATE);

        // Removed first, so each start leaves one copy.
        showAllTrend.removeOnScrollListener(scrollListenerTrend);
        showAllTrend.addOnScrollListener(scrollListenerTrend);
    }

    @Override
    protected void onDestroy() {
        // Releases the binding made in onStart.
        unbindService(serviceConnection);
        super.onDestroy();
    }


    /**
     * Parses one page of posts into pubAccTrend, then rebuilds pubAccTrendSub and refreshes the
     * adapter. currentPosition chooses between a full refresh and a window around that position.
     */
    private void getListTrendNotif(JSONObject response,int currentPosition) {
        // Checked before the cursor is overwritten, so only the first page that arrives clears
        // earlier posts.
        if(cursorTrend.equals("false")){
            pubAccTrend.clear();
        }
        try {

            // An empty "posts" array leaves the cursor as it was and shows the empty-state view.
            JSONArray pubAccArray = response.getJSONArray("posts");
            if (pubAccArray.length() > 0) {

                // The next cursor is saved before parsing, so the scroll listener's next request
                // continues from it.
                cursorTrend = response.getString("cursor");
                for (int i = 0; i < response.getJSONArray("posts").length(); i++) {
                    // publicationDate is the converted form of created_at for display. dateCreated
                    // keeps the raw value.
                    String publicationDate = utilsFunction.convertDateToSpecificForm(pubAccArray.getJSONObject(i).getString("created_at"));
                    String trendNotif = pubAccArray.getJSONObject(i).getString("deleteTrend");
                    String dateCreated = pubAccArray.getJSONObject(i).getString("created_at");
                    String pubAccId = pubAccArray.getJSONObject(i).getString("_id");
                    String codeParainage = pubAccArray.getJSONObject(i).getString("codeparrainage");
                    String pubAccImage =pubAccArray.getJSONObject(i).getString("image");
                    String pubAccBadge = pubAccArray.getJSONObject(i).getString("badge");
                    String pubAccName = pubAccArray.getJSONObject(i).getString("name");
                    String pubAccType = pubAccArray.getJSONObject(i).getString("type");
                    String reactCount = pubAccArray.getJSONObject(i).getString("reactCount");
                    String commentCount = pubAccArray.getJSONObject(i).getString("commentCount");
                    String trend = pubAccArray.getJSONObject(i).getString("trend");
                    JSONArray pubAccContent = pubAccArray.getJSONObject(i).getJSONArray("content");
                    String reacted = pubAccArray.getJSONObject(i).getString("reaction");
                    uriList=new ArrayList<>();

                    // Here "images" is a string that itself contains a JSON array, so it is parsed
                    // a second time. Only the first element of "content" is read, for every type.
                    if (pubAccArray.getJSONObject(i).getString("type").equals("image")) {
                        String pandingImages = pubAccContent.getJSONObject(0).getString("images");
                        JSONArray jsonArrayImages = new JSONArray(pandingImages);
                        for (int j = 0; j < jsonArrayImages.length(); j++) {
                            String s = jsonArrayImages.getString(j);
                            String[] stringArray = {s};
                            uriList.addAll(Arrays.asList(stringArray));
                        }
                        // Posts whose _id is already in pubAccTrend are skipped, so a page that
                        // repeats earlier posts does not duplicate them. This holds in every
                        // branch.
                        if (!pubAccTrend.stream().anyMatch(o -> o.getId().equals(pubAccId))) {
                            pubAccTrend.add(new PubAccData(pubAccName, pubAccImage, "",uriList,commentCount,reactCount,codeParainage,"news",reacted,pubAccId,pubAccType,pubAccBadge,trend,publicationDate,dateCreated,trendNotif));
                        }

                    } else {
                        if (pubAccArray.getJSONObject(i).getString("type").equals("imageText")) {
                            text = pubAccContent.getJSONObject(0).getString("text");
                            String pandingImages = pubAccContent.getJSONObject(0).getString("images");
                            JSONArray jsonArrayImages = new JSONArray(pandingImages);
                            List<String> imgs = new ArrayList<>();
                            for (int j = 0; j < jsonArrayImages.length(); j++) {
                                String s = jsonArrayImages.getString(j);
                                imgs.add(s);
                                String[] stringArray = {s};
                                uriList.addAll(Arrays.asList(stringArray));
                            }
                            if (!pubAccTrend.stream().anyMatch(o -> o.getId().equals(pubAccId))) {
                                pubAccTrend.add(new PubAccData(pubAccName, pubAccImage, text, uriList, commentCount,reactCount,codeParainage,"news",reacted,pubAccId,pubAccType, pubAccBadge, trend ,publicationDate,dateCreated,trendNotif));
                            }
                        } else {
                            // Video posts carry a single "video" link, which becomes the only
                            // entry in uriList.
                            if (pubAccArray.getJSONObject(i).getString("type").equals("video")) {
                                videopub = pubAccContent.getJSONObject(0).getString("video");
                                String[] stringArray = {videopub};
                                uriList.addAll(Arrays.asList(stringArray));
                                if (!pubAccTrend.stream().anyMatch(o -> o.getId().equals(pubAccId))) {
                                    pubAccTrend.add(new PubAccData(pubAccName, pubAccImage, "", uriList, commentCount,reactCount,codeParainage,"news",reacted,pubAccId,pubAccType, pubAccBadge, trend ,publicationDate,dateCreated,trendNotif));
                                }
                            } else {
                                if (pubAccArray.getJSONObject(i).getString("type").equals("videoText")) {
                                    text = pubAccContent.getJSONObject(0).getString("text");
                                    videopub = pubAccContent.getJSONObject(0).getString("video");
                                    String[] stringArray = {videopub};
                                    uriList.addAll(Arrays.asList(stringArray));
                                    if (!pubAccTrend.stream().anyMatch(o -> o.getId().equals(pubAccId))) {
                                        pubAccTrend.add(new PubAccData(pubAccName, pubAccImage, text, uriList,commentCount,reactCount,codeParainage,"news",reacted,pubAccId,pubAccType, pubAccBadge, trend ,publicationDate,dateCreated,trendNotif));
                                    }
                                } else {
                                    // Text posts keep an empty uriList, and the tag passed is
                                    // "trend" rather than "news". A type other than the five
                                    // checked here adds no post.
                                    if (pubAccArray.getJSONObject(i).getString("type").equals("text")) {
                                        text = pubAccContent.getJSONObject(0).getString("text");
                                        if (!pubAccTrend.stream().anyMatch(o -> o.getId().equals(pubAccId))) {
                                            pubAccTrend.add(new PubAccData(pubAccName, pubAccImage, text, uriList, commentCount,reactCount,codeParainage,"trend",reacted,pubAccId,pubAccType, pubAccBadge, trend ,publicationDate,dateCreated,trendNotif));
                                        }
                                    }
                                }
                            }
                        }
                    }

                }

                // Position 0 shows everything loaded so far. initHmap is called with the new list
                // before notifyDataSetChanged.
                if(currentPosition==0){
                    pubAccTrendSub.clear();
                    pubAccTrendSub.addAll(pubAccTrend);
                    recyclePubAccAdapterTrend.initHmap(pubAccTrendSub);
                    paginationProg.setVisibility(View.GONE);
                    recyclePubAccAdapterTrend.notifyDataSetChanged();
                }else{
                    // The id of the post at the scroll position is taken from the shown list. If
                    // that index is out of range, the previous item is tried, and if both fail
                    // idPub stays empty.
                    String idPub = "";

                    try {
                        idPub = pubAccTrendSub.get(currentPosition).getId();
                    } catch (Exception e) {
                        try {
                            idPub = pubAccTrendSub.get(currentPosition - 1).getId();
                        } catch (Exception ee) {

                        }
                    }
                    try {

                        // The window keeps up to four posts before the match and up to six from it
                        // onward. For example, indexMessage 10 with 30 posts gives startIndex 6
                        // and endIndex 16, ten posts in all. indexMessage 2 gives 0 to 8. With no
                        // match, pubAccTrendSub is left as it was.
                        int indexMessage = -1;
                        for (int i = 0; i < pubAccTrend.size(); i++) {
                            if (pubAccTrend.get(i).getId() == idPub) {
                                indexMessage = i;
                                break;
                            }
                        }
                        if (indexMessage != -1) {
                            int startIndex = Math.max(0, indexMessage - 4);
                            List<PubAccData> firstSubList = pubAccTrend.subList(startIndex, indexMessage);
                            int endIndex = Math.min(pubAccTrend.size(), indexMessage + 6);
                            List<PubAccData> secondSubList = pubAccTrend.subList(indexMessage, endIndex);
                            pubAccTrendSub.clear();
                            pubAccTrendSub.addAll(firstSubList);
                            pubAccTrendSub.addAll(secondSubList);
                        }
                        // The adapter is refreshed even without a match, and the list scrolls to
                        // position 5 of the newly shown list.
                        recyclePubAccAdapterTrend.initHmap(pubAccTrendSub);
                        paginationProg.setVisibility(View.GONE);
                        recyclePubAccAdapterTrend.notifyDataSetChanged();
                        showAllTrend.scrollToPosition(5);
                    } catch (Exception e) {
                        recyclePubAccAdapterTrend.initHmap(pubAccTrendSub);
                        paginationProg.setVisibility(View.GONE);
                        recyclePubAccAdapterTrend.notifyDataSetChanged();
                        showAllTrend.scrollToPosition(5);
                    }

                }
                } else {
                // The progress bar is hidden and the no-publication view is shown. The view is
                // never hidden again in this class.
                paginationProg.setVisibility(View.GONE);
                noPublication.setVisibility(View.VISIBLE);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on every scroll state change. It stops the video at the first visible row, loads more
     * posts at the bottom, and re-windows near the top.
     */
    private RecyclerView.OnScrollListener scrollListenerTrend = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The first visible row is taken as the current position. It is also sent with page
            // requests and later used as the index into pubAccTrendSub.
            int currentPosition = layoutManager.findFirstVisibleItemPosition();
            recyclePubAccAdapterTrend.stopVideoByPosition(currentPosition);

            // canScrollVertically(1) is false once the list cannot move further down. Together
            // with the idle state, this means the user has stopped at the end.
            if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                // While more pages remain, the service is asked for the next one. A null
                // monService means the binding is not yet connected or was lost, and then nothing
                // is requested.
                if(!cursorTrend.equals("fin")) {
                    if (monService != null) monService.getListTrend(cursorTrend,  currentPosition);
                }else{

                        // Once the cursor is "fin", the window logic from getListTrendNotif runs
                        // locally on the posts already held, without asking the service.
                        if(currentPosition==0){
                            pubAccTrendSub.clear();
                            pubAccTrendSub.addAll(pubAccTrend);
                            recyclePubAccAdapterTrend.initHmap(pubAccTrendSub);
                            paginationProg.setVisibility(View.GONE);
                            recyclePubAccAdapterTrend.notifyDataSetChanged();
                        }else{
                            String idPub = "";

                            try {
                                idPub = pubAccTrendSub.get(currentPosition).getId();
                            } catch (Exception e) {
                                try {
                                    idPub = pubAccTrendSub.get(currentPosition - 1).getId();
                                } catch (Exception ee) {

                                }
                            }
                            try {

                                int indexMessage = -1;
                                for (int i = 0; i < pubAccTrend.size(); i++) {
                                    if (pubAccTrend.get(i).getId() == idPub) {
                                        indexMessage = i;
                                        break;
                                    }
                                }
                                if (indexMessage != -1) {
                                    int startIndex = Math.max(0, indexMessage - 4);
                                    List<PubAccData> firstSubList = pubAccTrend.subList(startIndex, indexMessage);
                                    int endIndex = Math.min(pubAccTrend.size(), indexMessage + 6);
                                    List<PubAccData> secondSubList = pubAccTrend.subList(indexMessage, endIndex);
                                    pubAccTrendSub.clear();
                                    pubAccTrendSub.addAll(firstSubList);
                                    pubAccTrendSub.addAll(secondSubList);
                                }
                                recyclePubAccAdapterTrend.initHmap(pubAccTrendSub);
                                paginationProg.setVisibility(View.GONE);
                                recyclePubAccAdapterTrend.notifyDataSetChanged();
                                showAllTrend.scrollToPosition(5);
                            } catch (Exception e) {
                                recyclePubAccAdapterTrend.initHmap(pubAccTrendSub);
                                paginationProg.setVisibility(View.GONE);
                                recyclePubAccAdapterTrend.notifyDataSetChanged();
                                showAllTrend.scrollToPosition(5);
                            }

                        }

                }
            }

            // At rest on the first row, this block compares the first post of the full list with
            // the first post shown. If they differ, the shown list is a window that does not start
            // at the top, and it is rebuilt around its current first post.
            if(newState == RecyclerView.SCROLL_STATE_IDLE && currentPosition == 0){
                String idPubTop = pubAccTrend.get(currentPosition).getId();
                String idPubNb = pubAccTrendSub.get(currentPosition).getId();
                // Re-centering puts the first shown post at index 4 of the new window when at
                // least four posts come before it, so up to four earlier posts become reachable by
                // scrolling up.
                if(!idPubTop.equals(idPubNb)){
                    String idPub = pubAccTrendSub.get(currentPosition).getId();

                    int indexMessage = -1;
                    for (int i = 0; i < pubAccTrend.size(); i++) {
                        if (pubAccTrend.get(i).getId() == idPub) {
                            indexMessage = i;
                            break;
                        }
                    }
                    if (indexMessage != -1) {
                        int startIndex = Math.max(0, indexMessage - 4);
                        List<PubAccData> firstSubList = pubAccTrend.subList(startIndex, indexMessage);
                        int endIndex = Math.min(pubAccTrend.size(), indexMessage + 6);
                        List<PubAccData> secondSubList = pubAccTrend.subList(indexMessage, endIndex);
                        pubAccTrendSub.clear();
                        pubAccTrendSub.addAll(firstSubList);
                        pubAccTrendSub.addAll(secondSubList);
                    }
                    recyclePubAccAdapterTrend.initHmap(pubAccTrendSub);
                    paginationProg.setVisibility(View.GONE);
                    recyclePubAccAdapterTrend.notifyDataSetChanged();
                    showAllTrend.scrollToPosition(5);
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }
    };

}
