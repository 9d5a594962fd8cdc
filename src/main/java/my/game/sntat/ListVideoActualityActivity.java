/*
 * Shows a vertical, paged feed of video posts. In onStart the activity binds to AcceuilService,
 * and once connected it asks the service for the first page with cursor "false". Pages come back
 * as local "VIDEO" broadcasts. getListVideoNotif parses each page into pubAccVideo, the full list
 * with no repeated ids. The adapter shows pubAccVideoSub, which is either the whole list or a
 * window of at most ten items cut from pubAccVideo around the current item. The scroll listener
 * asks for the next page when the list reaches its end, and only rebuilds the window once the
 * cursor is "fin".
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

import androidx.annotation.Nullable;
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

public class ListVideoActualityActivity extends AppCompatActivity {
    RecyclerView showVideo;
    LinearLayout noPublication;
    ProgressBar paginationProg;
    TextView news;
    TextView trend;
    TextView edit;

    LinearLayoutManager layoutManager;

    /**
     * Matched in onActivityResult to recognise the result of the gallery chooser started by
     * openImagePicker.
     */
    private static final int PICK_IMAGES_REQUEST_CODE=2;
    /**
     * Pagination cursor. "false" means no page has been parsed yet, and getListVideoNotif clears
     * pubAccVideo in that state. After that it holds the cursor the server returned. "fin" makes
     * the scroll listener rebuild the window instead of requesting more.
     */
    String cursorVideo="false";
    String text;
    String videopub;
    private RecyclePubAccAdapter recyclePubAccAdapterVideo;
    /**
     * Every parsed video post in arrival order; a post whose id is already present is not added
     * again.
     */
    private ArrayList<PubAccData> pubAccVideo=new ArrayList<>();
    /**
     * The list the adapter actually displays: a copy of pubAccVideo or a window cut from it.
     */
    private ArrayList<PubAccData> pubAccVideoSub=new ArrayList<>();



    /**
     * Set in onServiceConnected; the scroll listener checks it for null before requesting a page.
     */
    private AcceuilService monService;

    /**
     * Reassigned for each parsed post, so every PubAccData gets its own list.
     */
    ArrayList<String> uriList=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_video_actuality);

        initViews();
        initVar();

        // Each navigation button stops playback first; any exception from stopAllVideo is ignored
        // so the next activity still starts.
        news.setOnClickListener(v -> {
            try{
                recyclePubAccAdapterVideo.stopAllVideo();
            }catch (Exception e){

            }
            startActivity(new Intent(getApplicationContext(),ListActualityActivity.class));
        });
        trend.setOnClickListener(v -> {
            try{
                recyclePubAccAdapterVideo.stopAllVideo();
            }catch (Exception e){

            }
            startActivity(new Intent(getApplicationContext(),ListTrendActivity.class));
        });
        edit.setOnClickListener(v -> {
            try{
                recyclePubAccAdapterVideo.stopAllVideo();
            }catch (Exception e){

            }
            startActivity(new Intent(getApplicationContext(),ListMyPublicationActivity.class));
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check if the user picked images from the gallery
        if (requestCode == PICK_IMAGES_REQUEST_CODE && resultCode == RESULT_OK && data.getData() != null) {
            // The picked image is stored in the shared utils.imageUri, and the adapter is told to
            // show it in its comment view.
            utils.imageUri = data.getData();
            if(utils.imageUri!=null){
                recyclePubAccAdapterVideo.updateImageViewInComment();
            }
        }
    }

    /**
     * Chooses the permission by SDK level: READ_MEDIA_IMAGES from Android 13 (TIRAMISU) on, and
     * the storage permissions below it. When a permission has to be requested, this call returns
     * without opening the picker.
     */
    public void AddPhoto(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) ==
                    PackageManager.PERMISSION_DENIED) {
                // Request permission from the user
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1);
            } else {
                // Permission has already been granted

                // Open the image picker

                openImagePicker();
            }

        } else {
            // Below Android 13, WRITE_EXTERNAL_STORAGE is checked before READ_EXTERNAL_STORAGE,
            // and each call requests at most one of them.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_DENIED) {
                // Request permission from the user
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            }else{
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_DENIED) {
                    // Request permission from the user
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    // Permission has already been granted

                    // Open the image picker

                    openImagePicker();
                }
            }
        }
    }
    public void openImagePicker(){

        // A GET_CONTENT chooser limited to image MIME types with multiple selection off, so the
        // result carries a single Uri in getData().
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGES_REQUEST_CODE);

    }

    public void initViews(){
        showVideo=findViewById(R.id.showVideo);
        paginationProg=findViewById(R.id.paginationProg);
        noPublication=findViewById(R.id.noPublication);
        news=findViewById(R.id.news);
        trend=findViewById(R.id.trend);
        edit=findViewById(R.id.edit);

    }
    public void initVar(){


        // The layout manager is kept in a field because the scroll listener reads the first
        // visible position from it.
        layoutManager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        showVideo.setLayoutManager(layoutManager);

        // The adapter receives both the displayed window and the full list, with the mode string
        // "video".
        recyclePubAccAdapterVideo=new RecyclePubAccAdapter(this,getApplicationContext(),pubAccVideoSub,pubAccVideo,"video");
        showVideo.setAdapter(recyclePubAccAdapterVideo);


        // Resets the adapter's hmap before any page has arrived.
        recyclePubAccAdapterVideo.clearHmap();



    }

    @Override
    public void onBackPressed() {
        // super runs first, then playback is stopped and AcceuilActivity is started explicitly.
        super.onBackPressed();

        try{
            recyclePubAccAdapterVideo.stopAllVideo();
        }catch (Exception e){

        }
        startActivity(new Intent(getApplicationContext(),AcceuilActivity.class));
    }

    /**
     * Handles only the "VIDEO" action. RESPONSE is the page as a JSON string and POSITION is the
     * first visible position sent with the request. A JSON parse error drops the page without any
     * change on screen.
     */
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Objects.equals(intent.getAction(), "VIDEO")){
                JSONObject response = null;
                try {
                    response = new JSONObject(intent.getExtras().getString("RESPONSE"));
                    int currentPosition= intent.getExtras().getInt("POSITION");
                    getListVideoNotif(response,currentPosition);
                } catch (JSONException e) {


                }


            }

        }
    };


    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Registered here and unregistered in onPause, so pages are handled only while the screen
        // is in the foreground.
        IntentFilter filter=new IntentFilter("VIDEO");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver,filter);
    }

    @Override
    protected void onPause() {
        try{
            recyclePubAccAdapterVideo.stopAllVideo();
        }catch (Exception e){

        }
        // Playback is stopped before the receiver is removed, and both happen before
        // super.onPause.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Connecting requests a page with the current cursor and position 0. After a reconnect the
     * cursor is no longer "false", so the next page is fetched and getListVideoNotif then shows
     * the whole list, because the position is 0.
     */
    private final ServiceConnection serviceConnection =new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AcceuilService.MonServiceBinder binder=(AcceuilService.MonServiceBinder)service;
            monService=binder.getService();
            monService.getListVideo(cursorVideo,0);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the service disconnects; a scroll to the end skips the request until
            // the next connection.
            monService=null;

        }
    };
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent =new Intent(this, AcceuilService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the connection is released in
        // onDestroy.
        bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
        // Removed first, so the screen returning from the background keeps one copy.
        showVideo.removeOnScrollListener(scrollListenerVideo);
        showVideo.addOnScrollListener(scrollListenerVideo);



    }

    @Override
    protected void onDestroy() {
        unbindService(serviceConnection);
        super.onDestroy();
    }



    /**
     * Handles both video stopping and pagination. The window rebuilding here uses the same window
     * rule as getListVideoNotif.
     */
    private RecyclerView.OnScrollListener scrollListenerVideo = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Despite the variable name, this is the first item that is even partly visible, not
            // the first one fully visible.
            int firstCompletelyVisibleItemPosition= layoutManager.findFirstVisibleItemPosition();
            // On every scroll state change, the video at that position is stopped.
            recyclePubAccAdapterVideo.stopVideoByPosition(firstCompletelyVisibleItemPosition);
            // canScrollVertically(1) is false only at the bottom; requiring SCROLL_STATE_IDLE
            // makes this fire once the scroll settles, not during a fling.
            if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {

                // ListView has reached the end
                if (cursorVideo.equals("fin")){
                    // With no further pages and the first item visible, the window is widened back
                    // to the whole list.
                    if(firstCompletelyVisibleItemPosition==0){
                        pubAccVideoSub.clear();
                        pubAccVideoSub.addAll(pubAccVideo);
                        recyclePubAccAdapterVideo.initHmap(pubAccVideoSub);

                        paginationProg.setVisibility(View.GONE);
                        recyclePubAccAdapterVideo.notifyDataSetChanged();
                    }else{
                        // Looks up the id shown at that position in the full list and rebuilds the
                        // window around it. If reading the position throws, the catch below
                        // retries with the previous position.
                        try {
                            String myId=pubAccVideoSub.get(firstCompletelyVisibleItemPosition).getId();
                            try {
                                int indexToMatch = -1;

                                for (int i = 0; i < pubAccVideo.size(); i++) {
                                    String value = pubAccVideo.get(i).getId();
                                    if (value == myId) {
                                        indexToMatch = i;
                                        break;
                                    }
                                }

                                if (indexToMatch != -1) {



                                    // The window is up to 4 items before the match and up to 6
                                    // from it. For example, with 20 items and a match at 12, start
                                    // is 8 and end is 18, giving 10 items with the match at index
                                    // 4. With a match at 2, start is 0 and end is 8, giving 8
                                    // items.
                                    int startIndex = Math.max(0, indexToMatch - 4);
                                    // subList returns views over pubAccVideo; they are copied into
                                    // pubAccVideoSub at once, before pubAccVideo changes again.
                                    List<PubAccData> beforeList = pubAccVideo.subList(startIndex, indexToMatch);
                                    int endIndex = Math.min(pubAccVideo.size(), indexToMatch + 6);
                                    List<PubAccData> afterList = pubAccVideo.subList(indexToMatch, endIndex);
                                    // Handle the found match
                                    pubAccVideoSub.clear();
                                    pubAccVideoSub.addAll(beforeList);
                                    pubAccVideoSub.addAll(afterList);

                                }
                            } catch (Exception e) {

                            }
                        } catch (Exception e) {

                            // Same lookup one position earlier, used when the position is past the
                            // end of the current window.
                            try {
                                String myId = pubAccVideoSub.get(firstCompletelyVisibleItemPosition - 1).getId();
                                try {
                                    int indexToMatch = -1;

                                    for (int i = 0; i < pubAccVideo.size(); i++) {
                                        String value = pubAccVideo.get(i).getId();
                                        if (value == myId) {
                                            indexToMatch = i;
                                            break;
                                        }
                                    }

                                    if (indexToMatch != -1) {


                                        // Handle the found match
                                        int startIndex = Math.max(0, indexToMatch - 4);
                                        List<PubAccData> beforeList = pubAccVideo.subList(startIndex, indexToMatch);
                                        int endIndex = Math.min(pubAccVideo.size(), indexToMatch + 6);
                                        List<PubAccData> afterList = pubAccVideo.subList(indexToMatch, endIndex);
                                        // Handle the found match
                                        pubAccVideoSub.clear();
                                        pubAccVideoSub.addAll(beforeList);
                                        pubAccVideoSub.addAll(afterList);

                                    }
                                } catch (Exception ex) {

                                }
                            } catch (Exception ex) {

                            }

                        }
                        // The adapter's hmap is rebuilt for the new window before the refresh. The
                        // list is then moved to the fixed position 5, whatever index the match
                        // ended on.
                        recyclePubAccAdapterVideo.initHmap(pubAccVideoSub);

                        paginationProg.setVisibility(View.GONE);
                        recyclePubAccAdapterVideo.notifyDataSetChanged();
                        showVideo.scrollToPosition(5);
                    }

                }else if (monService != null){
                    // Requests the next page with the saved cursor and the current position. The
                    // answer arrives later through the "VIDEO" receiver.
                    monService.getListVideo(cursorVideo,firstCompletelyVisibleItemPosition);

                }

            }
            // At the top, when idle, the window may start in the middle of the full list, which
            // shows as a first id that differs from the full list's first id. In that case the
            // window is rebuilt around its first item. For example, a window starting at full
            // index 8 becomes indices 4 to 13, so earlier posts come back into view.
            if(firstCompletelyVisibleItemPosition==0&&newState==RecyclerView.SCROLL_STATE_IDLE){
                String myId1=pubAccVideo.get(firstCompletelyVisibleItemPosition).getId();
                String myId2=pubAccVideoSub.get(firstCompletelyVisibleItemPosition).getId();
                if(!myId1.equals(myId2)){
                    int indexToMatch = -1;

                    for (int i = 0; i < pubAccVideo.size(); i++) {
                        String value = pubAccVideo.get(i).getId();
                        if (value == myId2) {
                            indexToMatch = i;
                            break;
                        }
                    }

                    if (indexToMatch != -1) {



                        int startIndex = Math.max(0, indexToMatch - 4);
                        List<PubAccData> beforeList = pubAccVideo.subList(startIndex, indexToMatch);
                        int endIndex = Math.min(pubAccVideo.size(), indexToMatch + 6);
                        List<PubAccData> afterList = pubAccVideo.subList(indexToMatch, endIndex);
                        // Handle the found match
                        pubAccVideoSub.clear();
                        pubAccVideoSub.addAll(beforeList);
                        pubAccVideoSub.addAll(afterList);

                    }

                    // This refresh and the jump to position 5 run whenever the first ids differ,
                    // even if no match was found.
                    recyclePubAccAdapterVideo.initHmap(pubAccVideoSub);

                    paginationProg.setVisibility(View.GONE);
                    recyclePubAccAdapterVideo.notifyDataSetChanged();
                    showVideo.scrollToPosition(5);


                }
            }

        }
    };




    /**
     * Parses one page into pubAccVideo and then updates the window. currentPosition is the first
     * visible position that was sent with the request.
     */
    private void getListVideoNotif(JSONObject response,int currentPosition){

        // While the cursor is still "false", this page is the first one, so any earlier list
        // content is cleared.
        if(cursorVideo.equals("false")){
            pubAccVideo.clear();
        }

        try {
            JSONArray posts=response.getJSONArray("posts");


            // An empty page leaves the cursor unchanged, hides the progress bar and shows the
            // empty-state layout.
            if(posts.length()>0){
                // The cursor is saved before parsing, so the next scroll request asks for the page
                // after this one.
                cursorVideo=response.getString("cursor");


                for (int i=0;i<response.getJSONArray("posts").length();i++) {
                    String date= utilsFunction.convertDateToSpecificForm(posts.getJSONObject(i).getString("created_at"));
                    String dateSecondForm= posts.getJSONObject(i).getString("created_at");
                    // The variable named type holds the post's _id, used as the PubAccData id and
                    // for the duplicate check; etat holds the post's type field.
                    String type= posts.getJSONObject(i).getString("_id");
                    String codeparrainage= posts.getJSONObject(i).getString("codeparrainage");
                    String image= posts.getJSONObject(i).getString("image");
                    String badge= posts.getJSONObject(i).getString("badge");
                    String nameUser= posts.getJSONObject(i).getString("name");
                    String etat= posts.getJSONObject(i).getString("type");
                    String nbrReact= posts.getJSONObject(i).getString("reactCount");
                    String nbrComment= posts.getJSONObject(i).getString("commentCount");
                    String trend= posts.getJSONObject(i).getString("trend");
                    String reaction= posts.getJSONObject(i).getString("reaction");
                    JSONArray content= posts.getJSONObject(i).getJSONArray("content");
                    uriList=new ArrayList<>();
                    // Only "video" and "videoText" posts are kept, and each uses the first element
                    // of content. Posts of any other type are skipped.
                    if(posts.getJSONObject(i).getString("type").equals("video")) {
                        videopub = content.getJSONObject(0).getString("video");
                        uriList.addAll(Arrays.asList(new String []{videopub}));


                        if(!pubAccVideo.stream().anyMatch(data -> data.getId().equals(type))){
                            // A plain video post gets an empty text, and "news" is passed in the
                            // same argument slot for both kinds.
                            pubAccVideo.add(new PubAccData(nameUser, image, "",uriList, nbrComment,nbrReact,codeparrainage,"news",reaction,type,etat,badge,trend,date,dateSecondForm));
                        }

                    }
                    else if (posts.getJSONObject(i).getString("type").equals("videoText")) {
                        text=content.getJSONObject(0).getString("text");
                        videopub = content.getJSONObject(0).getString("video");
                        uriList.addAll(Arrays.asList(new String []{videopub}));

                        if(!pubAccVideo.stream().anyMatch(data -> data.getId().equals(type))) {
                            pubAccVideo.add(new PubAccData(nameUser, image, text,uriList, nbrComment,nbrReact, codeparrainage, "news", reaction,type,etat,badge,trend,date,dateSecondForm));
                        }
                    }

                }
                // Position 0 shows the whole list. Any other position rebuilds a window around the
                // item shown there, using the 4-before and 6-from rule.
                if(currentPosition==0){
                    pubAccVideoSub.clear();
                    pubAccVideoSub.addAll(pubAccVideo);
                    recyclePubAccAdapterVideo.initHmap(pubAccVideoSub);
                    paginationProg.setVisibility(View.GONE);
                    recyclePubAccAdapterVideo.notifyDataSetChanged();

                }else{
                    try {
                        String myId=pubAccVideoSub.get(currentPosition).getId();
                        try {
                            int indexToMatch = -1;

                            for (int i = 0; i < pubAccVideo.size(); i++) {
                                String value = pubAccVideo.get(i).getId();
                                if (value == myId) {
                                    indexToMatch = i;
                                    break;
                                }
                            }

                            if (indexToMatch != -1) {


                                // Handle the found match
                                int startIndex = Math.max(0, indexToMatch - 4);
                                List<PubAccData> beforeList = pubAccVideo.subList(startIndex, indexToMatch);
                                int endIndex = Math.min(pubAccVideo.size(), indexToMatch + 6);
                                List<PubAccData> afterList = pubAccVideo.subList(indexToMatch, endIndex);
                                // Handle the found match
                                pubAccVideoSub.clear();
                                pubAccVideoSub.addAll(beforeList);
                                pubAccVideoSub.addAll(afterList);

                            }
                        } catch (Exception ex) {

                        }
                    } catch (Exception e) {

                        try {

                            // Used when currentPosition is past the end of the current window: the
                            // previous position is tried instead.
                            String myId = pubAccVideoSub.get(currentPosition - 1).getId();
                            try {
                                int indexToMatch = -1;

                                for (int i = 0; i < pubAccVideo.size(); i++) {
                                    String value = pubAccVideo.get(i).getId();
                                    if (value == myId) {
                                        indexToMatch = i;
                                        break;
                                    }
                                }

                                if (indexToMatch != -1) {

                                    // Handle the found match
                                    int startIndex = Math.max(0, indexToMatch - 4);
                                    List<PubAccData> beforeList = pubAccVideo.subList(startIndex, indexToMatch);
                                    int endIndex = Math.min(pubAccVideo.size(), indexToMatch + 6);
                                    List<PubAccData> afterList = pubAccVideo.subList(indexToMatch, endIndex);
                                    // Handle the found match
                                    pubAccVideoSub.clear();
                                    pubAccVideoSub.addAll(beforeList);
                                    pubAccVideoSub.addAll(afterList);

                                }
                            } catch (Exception ex) {

                            }
                        } catch (Exception ex) {

                        }

                    }
                    recyclePubAccAdapterVideo.initHmap(pubAccVideoSub);

                    paginationProg.setVisibility(View.GONE);
                    recyclePubAccAdapterVideo.notifyDataSetChanged();
                    // The display is refreshed and the list moved to position 5, as in the scroll
                    // listener.
                    showVideo.scrollToPosition(5);

                }

            }else{
                paginationProg.setVisibility(View.GONE);
                noPublication.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {

            // A missing field stops parsing. Posts added before it stay in pubAccVideo, but the
            // display is not refreshed for this page.
            e.printStackTrace();

        }




    }

}
