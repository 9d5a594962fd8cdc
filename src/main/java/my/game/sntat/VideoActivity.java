/*
 * Shows a vertical feed of video posts, one per page. When the launching intent carries a "video"
 * extra, that video is placed first; more posts are then fetched page by page from a server
 * endpoint chosen by the intent's "fromWhere" extra. loadVideos picks the profile or general
 * request. Each request posts the current user's code, the paging cursor and the last item's
 * timestamp, appends the returned video posts to Videoitem and refreshes VideoAdapter. The scroll
 * listener asks for the next page when the snapped item nears the end, guarded by loadingVideo and
 * the "fin" cursor. If the current user is not known yet, the reply comes back as a local
 * broadcast to the receiver, which is only registered while the activity is resumed.
 */
package my.game.sntat;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends AppCompatActivity {
    RecyclerView ListVideo;
    /**
     * Stays null unless the intent has a "video" extra; only then is an opening item built from
     * the intent.
     */
    Uri videoUri =null;
    LinearLayoutManager layoutManager;
    /**
     * Backing list shared with VideoAdapter; both request methods append to it and read its last
     * element to build the next request.
     */
    ArrayList<VideoData> Videoitem =new ArrayList<>();
    VideoAdapter videoAdapter;
    SnapHelper snapHelper;
    /**
     * Scratch fields reused for each parsed post; they only carry values into the VideoData
     * constructors.
     */
    String videopub,text;
    // Reloads the list once the current user has been fetched
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to replies tagged "getListVideo", the tag both request methods pass when
            // the user is missing, so replies meant for other screens are ignored.
            if(intent.getAction().equals("RESULT_CURRENT_USER") && intent.getExtras().getString("fromWhere").equals("getListVideo")){
                loadVideos();
            }
        }
    };
    /**
     * Sent as "item" with each request and replaced by the response's "cursor"; once it equals
     * "fin", the scroll listener stops asking for pages.
     */
    String cursorVideo = "false";
    /**
     * Suffix appended to utils.baseURLActuality; this default is kept when "fromWhere" is absent
     * or matches no case below.
     */
    String currentUrl ="XAQD5ZQ458FER7S87ERZ8G7EP";
    /**
     * Stays "" without the extra, which makes loadVideos use the non-profile request.
     */
    String fromWhere ="";
    ProgressBar paginationProg;
    /**
     * Profile owner's code, sent only by the profile request.
     */
    String userCodeParrainage ="";
    /**
     * Set true just before a request is queued and false in both callbacks, so the scroll listener
     * does not start a second page while one is in flight.
     */
    boolean loadingVideo = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        ListVideo = findViewById(R.id.ListVideo);
        paginationProg = findViewById(R.id.paginationProg);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ListVideo.setLayoutManager(layoutManager);
        // Replaces the list built at field initialisation, so the adapter below gets this fresh
        // instance.
        Videoitem =new ArrayList<>();
        userCodeParrainage = getIntent().getStringExtra("codeParrinageVideo");
        if(getIntent().getStringExtra("video") !=null){
            videoUri = Uri.parse(getIntent().getStringExtra("video"));
        }
        // The opened video becomes item 0; the response handlers skip a post whose id equals this
        // item's id, so it is not shown twice.
        if(videoUri !=null){
            Videoitem.add(new VideoData(
                    getIntent().getStringExtra("usernameVideo"),
                    getIntent().getStringExtra("userImageVideo"),
                    getIntent().getStringExtra("videoText"),
                    videoUri.toString(),
                    getIntent().getStringExtra("nbrCommentVideo"),
                    getIntent().getStringExtra("nbrLikeVideo"),
                    getIntent().getStringExtra("codeParrinageVideo"),
                    getIntent().getStringExtra("reactionVideo"),
                    getIntent().getStringExtra("id"),
                    getIntent().getStringExtra("typeVideo"),
                    getIntent().getStringExtra("badgeVideo"),
                    getIntent().getStringExtra("trendVideo"),
                    getIntent().getStringExtra("createdAtVideo"),
                    getIntent().getStringExtra("createdAtVideoTrend")));
        }
        // "video" and "actuality" map to the same endpoint; only "profil" also changes which
        // request method loadVideos calls.
        if(getIntent().hasExtra("fromWhere")){
            fromWhere = getIntent().getExtras().getString("fromWhere");
            switch (fromWhere){
                case "video":
                    currentUrl ="APQHBXJEHBFJRHBHJRFCJEHJF";
                    break;
                case "actuality":
                    currentUrl ="APQHBXJEHBFJRHBHJRFCJEHJF";
                    break;
                case "trend":
                    currentUrl ="SEF8E5R4GV8R65TG58YHJUWZZ";
                    break;
                case "profil":
                    currentUrl ="DF5V4QDFVR4FD4TGVDF4VQLON";
                    break;
                case "mesPublication":
                    currentUrl ="FSREG4V6R5T4G65Y84HJGBWQA";
                    break;
            }
        }
        // The activity itself is passed too, so the adapter can call back, for example into swipe
        // or AddPhoto.
        videoAdapter = new VideoAdapter(getApplicationContext(),Videoitem,VideoActivity.this);
        ListVideo.setAdapter(videoAdapter);
        // Clears the adapter's map before the first initHmap call made by the response handler.
        videoAdapter.clearHmap();
        // First page is requested right away; later pages come from the scroll listener.
        loadVideos();

        // PagerSnapHelper lets each fling settle on exactly one item, so the middle visible item
        // is the one being watched.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(ListVideo);

        ListVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Acts only once the snap has settled, so it runs once per page change rather than
                // on every scroll frame.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    int position = recyclerView.getChildAdapterPosition(findCenterView());
                    if(position != RecyclerView.NO_POSITION){
                        // loadmore
                        if (position >= Videoitem.size() - (3) && !cursorVideo.equals("fin") && !loadingVideo) {
                            paginationProg.setVisibility(View.VISIBLE);
                            loadVideos();
                        }
                        // Tells the adapter which item is now on screen.
                        videoAdapter.setCurrentVisiblePosition(position);
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Profile feeds must send the owner's code as well, so they go through the overload; every
     * other source uses the plain request.
     */
    private void loadVideos() {
        if(fromWhere.equals("profil")){
            getListVideo(userCodeParrainage);
        }else{
            getListVideo();
        }
    }

    /**
     * The receiver is registered each time the activity resumes and unregistered when it pauses.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);

    }

    /**
     * Returns the view of the middle visible item, or null when that position has no laid-out
     * view.
     */
    private View findCenterView(){
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // Integer division rounds down: first 4 and last 5 give 4; with one full-screen page,
        // first and last are equal and that item is returned.
        int d = (firstVisiblePosition + lastVisiblePosition) / 2;
        View itemView = layoutManager.findViewByPosition(d);
        return itemView;

    }
    /**
     * Jumps straight to the item after i with no animation.
     */
    public void swipe(int i){
        ListVideo.scrollToPosition(i+1);

    }
    /**
     * Requests the next page for a non-profile source and appends the result.
     */
    private void getListVideo() {

        // Without a known user code nothing is sent; the user is fetched instead, and the receiver
        // calls loadVideos again when the reply tagged "getListVideo" arrives.
        if(utils.getCurrentUser().getUserCodeParrainage() ==null){
            utils.getCurrentUserNotif(
                    getApplicationContext(),
                    "getListVideo");
        }else{
            JSONObject jsonBody;
            try {
                String url = utils.baseURLActuality + currentUrl;
                jsonBody = new JSONObject();

                jsonBody.put("dzqjknxkejzhnk",utils.getCurrentUser().getUserCodeParrainage());
                // Paging cursor from the previous response, or "false" before the first one.
                jsonBody.put("item",cursorVideo);
                // The trend endpoint pages on the trend timestamp; all others page on the creation
                // date of the last item in the list.
                if(currentUrl.equals("SEF8E5R4GV8R65TG58YHJUWZZ")) {
                    jsonBody.put("ndjcnzaakzsedc", Videoitem.get(Videoitem.size() - 1).getCreatedAtVideoTrend());
                }else{
                    jsonBody.put("ndjcnzaakzsedc", Videoitem.get(Videoitem.size() - 1).getCreatedAtVideo());
                }
                // Set before the request is queued so the scroll listener sees it at once.
                loadingVideo = true;
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                    // Hides the spinner the scroll listener showed; the first load never showed
                    // it.
                    paginationProg.setVisibility(View.GONE);
                    loadingVideo = false;
                    try {
                        JSONArray jsonArray =response.getJSONArray("posts");
                        // Stored before the loop so the next request uses it even if parsing of a
                        // post fails.
                        cursorVideo = response.getString("cursor");
                        // Posts whose type is neither "video" nor "videoText" are read but not
                        // added.
                        for (int i = 0; i < response.getJSONArray("posts").length(); i++) {
                            String creatAt = jsonArray.getJSONObject(i).getString("created_at");
                            String deleteTrend = jsonArray.getJSONObject(i).getString("deleteTrend");
                            String id = jsonArray.getJSONObject(i).getString("_id");
                            String codeParrinage = jsonArray.getJSONObject(i).getString("codeparrainage");
                            String userImage = jsonArray.getJSONObject(i).getString("image");
                            String badge = jsonArray.getJSONObject(i).getString("badge");
                            String userName = jsonArray.getJSONObject(i).getString("name");
                            String publicationType = jsonArray.getJSONObject(i).getString("type");
                            String nbrLike = jsonArray.getJSONObject(i).getString("reactCount");
                            String nbrComment = jsonArray.getJSONObject(i).getString("commentCount");
                            String trend = jsonArray.getJSONObject(i).getString("trend");
                            JSONArray jrai = jsonArray.getJSONObject(i).getJSONArray("content");
                            String reaction = jsonArray.getJSONObject(i).getString("reaction");
                                // For "video" posts the text is empty and the URL comes from the
                                // first element of "content".
                                if (jsonArray.getJSONObject(i).getString("type").equals("video")) {
                                    videopub  = jrai.getJSONObject(0).getString("video");
                                    // Compares only with item 0, the video opened from the intent;
                                    // the server list is not otherwise checked for ids already
                                    // present.
                                    if(!Videoitem.get(0).getId().equals(id)){
                                        // "deleteTrend" goes into the createdAtVideoTrend slot, so
                                        // for the trend endpoint it becomes the "ndjcnzaakzsedc"
                                        // value of the next request.
                                        Videoitem.add(new VideoData(
                                                userName,
                                                userImage,
                                                "",
                                                videopub,
                                                nbrComment,
                                                nbrLike,
                                                codeParrinage,
                                                reaction,
                                                id,
                                                publicationType,
                                                badge,
                                                trend,
                                                creatAt,
                                                deleteTrend));
                                    }
                                } else if (jsonArray.getJSONObject(i).getString("type").equals("videoText")) {
                                    // "videoText" posts take both caption and video URL from the
                                    // first element of "content".
                                    text  = jrai.getJSONObject(0).getString("text");
                                    videopub  = jrai.getJSONObject(0).getString("video");
                                    if(!Videoitem.get(0).getId().equals(id)){
                                        Videoitem.add(new VideoData(
                                                userName,
                                                userImage,
                                                text,
                                                videopub,
                                                nbrComment,
                                                nbrLike,
                                                codeParrinage,
                                                reaction,
                                                id,
                                                publicationType,
                                                badge,
                                                trend,
                                                creatAt,
                                                deleteTrend));
                                    }
                                }
                        }
                        // The whole list is handed to the adapter again after each page, then
                        // every row is redrawn.
                        videoAdapter.initHmap(Videoitem);
                        videoAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
                    // Only the flag is reset, so the next settled scroll near the end retries the
                    // same cursor.
                    loadingVideo = false;
                }){
                    @Override
                    public Map<String, String> getHeaders() {
                        // Headers are built from the exact JSON text of the body sent, so the body
                        // must not change after this request is made.
                        String cleAPI = jsonBody.toString();
                        Map<String, String> headers = utilsFunction.requestHeader(getApplicationContext(),cleAPI);
                        return headers;
                    }
                    @Override
                    public String getBodyContentType() {
                        // Makes the body go out as JSON, matching the JSONObject passed to the
                        // request.
                        return  "application/json; charset=utf-8";
                    }
                };
                // Note that you need to add this request to the request queue
                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same as getListVideo() but for a profile. It also sends the profile owner's code under
     * "zdjndnfjrcsz". If the user is missing, the broadcast reply calls this version again.
     */
    private void getListVideo(String vraiUserCodeParrainage) {

        // The user check and the broadcast retry work as in getListVideo().
        if(utils.getCurrentUser().getUserCodeParrainage() ==null){
            utils.getCurrentUserNotif(
                    getApplicationContext(),
                    "getListVideo");
        }else{
            JSONObject jsonBody;
            try {
                String url = utils.baseURLActuality + currentUrl;
                jsonBody = new JSONObject();

                jsonBody.put("dzqjknxkejzhnk",utils.getCurrentUser().getUserCodeParrainage());
                jsonBody.put("zdjndnfjrcsz",vraiUserCodeParrainage);
                jsonBody.put("item",cursorVideo);
                if(currentUrl.equals("SEF8E5R4GV8R65TG58YHJUWZZ")) {
                    jsonBody.put("ndjcnzaakzsedc", Videoitem.get(Videoitem.size() - 1).getCreatedAtVideoTrend());
                }else{
                    jsonBody.put("ndjcnzaakzsedc", Videoitem.get(Videoitem.size() - 1).getCreatedAtVideo());
                }
                loadingVideo = true;
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                    paginationProg.setVisibility(View.GONE);
                    loadingVideo = false;
                    try {
                        JSONArray jsonArray =response.getJSONArray("posts");
                        // The response is handled the same way as in getListVideo(): cursor first,
                        // then only "video" and "videoText" posts are appended.
                        cursorVideo = response.getString("cursor");
                        for (int i = 0; i < response.getJSONArray("posts").length(); i++) {
                            String deleteTrend = jsonArray.getJSONObject(i).getString("deleteTrend");
                            String creatAt = jsonArray.getJSONObject(i).getString("created_at");
                            String id = jsonArray.getJSONObject(i).getString("_id");
                            String codeParrinage = jsonArray.getJSONObject(i).getString("codeparrainage");
                            String userImage = jsonArray.getJSONObject(i).getString("image");
                            String badge = jsonArray.getJSONObject(i).getString("badge");
                            String userName = jsonArray.getJSONObject(i).getString("name");
                            String publicationType = jsonArray.getJSONObject(i).getString("type");
                            String nbrLike = jsonArray.getJSONObject(i).getString("reactCount");
                            String nbrComment = jsonArray.getJSONObject(i).getString("commentCount");
                            String trend = jsonArray.getJSONObject(i).getString("trend");
                            JSONArray jrai = jsonArray.getJSONObject(i).getJSONArray("content");
                            String reaction = jsonArray.getJSONObject(i).getString("reaction");
                            if (jsonArray.getJSONObject(i).getString("type").equals("video")) {
                                videopub  = jrai.getJSONObject(0).getString("video");
                                if(!Videoitem.get(0).getId().equals(id)){
                                    // As in getListVideo(), "deleteTrend" fills the trend
                                    // timestamp slot.
                                    Videoitem.add(new VideoData(
                                            userName,
                                            userImage,
                                            "",
                                            videopub,
                                            nbrComment,
                                            nbrLike,
                                            codeParrinage,
                                            reaction,
                                            id,
                                            publicationType,
                                            badge,
                                            trend,
                                            creatAt,
                                            deleteTrend));
                                }
                            } else if (jsonArray.getJSONObject(i).getString("type").equals("videoText")) {
                                text  = jrai.getJSONObject(0).getString("text");
                                videopub  = jrai.getJSONObject(0).getString("video");
                                if(!Videoitem.get(0).getId().equals(id)){
                                    Videoitem.add(new VideoData(
                                            userName,
                                            userImage,
                                            text,
                                            videopub,
                                            nbrComment,
                                            nbrLike,
                                            codeParrinage,
                                            reaction,
                                            id,
                                            publicationType,
                                            badge,
                                            trend,
                                            creatAt,
                                            deleteTrend));
                                }
                            }
                        }
                        // Same full-list refresh as in getListVideo().
                        videoAdapter.initHmap(Videoitem);
                        videoAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
                    loadingVideo = false;
                }){
                    @Override
                    public Map<String, String> getHeaders() {
                        String cleAPI = jsonBody.toString();
                        Map<String, String> headers = utilsFunction.requestHeader(getApplicationContext(),cleAPI);
                        return headers;
                    }
                    @Override
                    public String getBodyContentType() {
                        return  "application/json; charset=utf-8";
                    }
                };
                // Note that you need to add this request to the request queue
                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Stops playback when the screen leaves the foreground; any exception thrown by the adapter is
     * swallowed so the pause still completes.
     */
    @Override
    protected void onPause() {
        // Pairs with the registration in onPostResume, so broadcasts that arrive while paused are
        // not delivered.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        try{
            videoAdapter.stopAllVideo();
        }catch (Exception e){

        }
        super.onPause();

    }

    /**
     * Stops playback before leaving; a failure inside the adapter does not block going back.
     */
    @Override
    public void onBackPressed() {
        try{
            videoAdapter.stopAllVideo();
        }catch (Exception e){
        }
        super.onBackPressed();
    }

    /**
     * Opens a single-image picker after checking storage or media permission. When the permission
     * is missing, this call only asks for it; the picker opens on a later call once it is granted.
     */
    public  void AddPhoto(){
        // From Android 13 onward, image access uses READ_MEDIA_IMAGES; older versions check the
        // storage permissions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED){
                //Demander l'authorisation
                String[] permission = {Manifest.permission.READ_MEDIA_IMAGES};
                requestPermissions(permission, 1);
            }
            else{
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,false); //ne permet pas de mettre plusieurs images
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 2 is what onActivityResult checks to recognise the chosen image.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"),2);
            }
        } else {
            //PAS ANDROID TIRAMISU
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
                //Demander l'authorisation
                String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Only one permission is asked per call: write first, then read on a later call.
                requestPermissions(permission, 1);
            }
            else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
                //Demander l'authorisation
                String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermissions(permission, 1);

            }
            else{
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,false); //ne permet pas de mettre plusieurs images
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"),2);
            }
        }

    }
    /**
     * Both permission paths use request code 1; a grant only sets utils.permission and does not
     * open the picker.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[],
            int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                utils.permission = true;
            }
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from the chooser with request code 2 and a returned URI is
        // handled; a cancel leaves utils.imageUri unchanged.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data.getData() != null) {

            // The picked image is kept in the shared utils field, then the adapter is asked to
            // refresh the comment image.
            utils.imageUri = data.getData();
            if(utils.imageUri!=null){

                videoAdapter.updateImageInComment();
            }

        }
    }

}
