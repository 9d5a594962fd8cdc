/*
 * Shows a paged list of the users blocked in one chat room, fetched by POST from the server, with
 * a search box that filters the loaded page locally. The first page comes from getListBlockPage()
 * with no argument. Later pages are reached by matching the target page number against each
 * "label" in the response's "links" array and posting to that entry's "url". Each response is
 * wrapped in a PageObj held in pageFils, and displayCurrentDataPage() rebuilds the shown and
 * cached lists, the arrow states and the seekbar. When the current user's login date, token or id
 * is missing, an action is deferred under a tag, and the broadcast receiver re-runs it once
 * "RESULT_CURRENT_USER" arrives.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bradevik.useekbar.SeekbarD1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListBlockUserActivity extends AppCompatActivity {

    /**
     * The list handed to the adapter and shown by the RecyclerView; while a search is active it
     * holds only the matching subset of the current page.
     */
    List<ListFriend> projectList;
    /**
     * Unfiltered copy of the current page; filter() always reads from here, so deleting search
     * characters widens the result again without a request.
     */
    List<ListFriend> projectListCache = new ArrayList<>();

    RecycleListUserBlockAdapter adapter;
    RecyclerView userRoomListBlockRecycle;

    /**
     * Display only: its touch listener consumes every event, so its max and progress are set from
     * code to the last and current page.
     */
    SeekbarD1 seekbar_one;

    ProgressBar pBar;
    ImageView prevPage,nextPage;

    /**
     * Room id from the "roomId" extra; sent in every request body and passed to the adapter.
     */
    String currentRoomId;
    EditText searchinlistuserblockroom;

    /**
     * Null until the first successful response; the paging clicks check it to choose between
     * moving one page and reloading the first page.
     */
    PageObj pageFils;
    TextView numberCurrentPageTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_block_user);

        // Both must run before the adapter is built, because the adapter takes currentRoomId and
        // projectList, which initVar sets.
        initViews();
        initVar();

        // The adapter gets the same projectList instance that is later cleared and refilled in
        // place, which is why each change is followed by notifyDataSetChanged.
        adapter = new RecycleListUserBlockAdapter( this,currentRoomId,this,projectList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        userRoomListBlockRecycle.setLayoutManager(layoutManager);
        userRoomListBlockRecycle.setItemAnimator(new DefaultItemAnimator());
        userRoomListBlockRecycle.setAdapter(adapter);
        searchinlistuserblockroom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the search drops the local page and reloads page 1 from the server
                // instead of restoring from the cache; a search made on page 3 and then cleared
                // returns to page 1.
                if (charSequence.toString().isEmpty()){
                    if (projectList != null){
                        projectList.clear();
                        projectListCache.clear();
                        adapter.notifyDataSetChanged();
                    }
                    getListBlockPage();
                }else{
                    // Non-empty text filters only the rows already loaded; no request is sent.
                    filter(charSequence.toString());

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        getListBlockPage();

        nextPage.setOnClickListener(view -> {

            // If any of the three user fields is missing the click is not handled now; the tag
            // lets the receiver call nextPageClickListener once the user data arrives.
            if (utils.getCurrentUser().getUserDateLogin() == null
                    ||utils.getCurrentUser().getUserToken() == null||utils.getCurrentUser().getUserId() == null){
                utils.getCurrentUserNotif(getApplicationContext(),"nextPageClickListener");
            }else{
                nextPageClickListener();
            }

        });
        prevPage.setOnClickListener(view -> {

            if (utils.getCurrentUser().getUserDateLogin() == null
                    ||utils.getCurrentUser().getUserToken() == null||utils.getCurrentUser().getUserId() == null){
                utils.getCurrentUserNotif(getApplicationContext(),"prevPageClickListener");
            }else{
                prevPageClickListener();
            }

        });

        userRoomListBlockRecycle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the parent from intercepting touch events.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Let the RecyclerView handle the touch events.
                return false;
            }
        });

        // Returning true consumes every touch, so the seekbar cannot be dragged and only mirrors
        // the page set in displayCurrentDataPage.
        seekbar_one.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                return true;
            }
        });
    }

    public void initViews(){
        pBar = findViewById(R.id.pBar);
        nextPage = findViewById(R.id.nextPage);
        prevPage = findViewById(R.id.prevPage);
        seekbar_one =  findViewById(R.id.seekbar_one);
        numberCurrentPageTV = findViewById(R.id.numberCurrentPageTV);
        searchinlistuserblockroom = findViewById(R.id.searchinlistuserblockroom);

        userRoomListBlockRecycle = findViewById(R.id.userRoomListBlockRecycle);
    }

    public void initVar(){
        // The launching intent must carry extras with a "roomId" string; if either is absent the
        // chained calls throw a NullPointerException.
        currentRoomId = getIntent().getExtras().getString("roomId").toString();

        projectList = new ArrayList<>();
    }
    /**
     * Re-runs the deferred action named by the "fromWhere" extra; the three tags checked here are
     * the ones this class passes to utils.getCurrentUserNotif.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("RESULT_CURRENT_USER")){
                if (intent.getExtras().getString("fromWhere").equals("nextPageClickListener")){
                    nextPageClickListener();
                }
                if (intent.getExtras().getString("fromWhere").equals("prevPageClickListener")){
                    prevPageClickListener();
                }
                if (intent.getExtras().getString("fromWhere").equals("getListBlockPage")){
                    getListBlockPage();
                }
            }

        }
    };
    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RESULT_CURRENT_USER");

        // Registered here and removed in onPause, so deferred actions only resume while the
        // activity is in the foreground.
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver,intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    public void prevPageClickListener(){

        // Without a loaded page there are no links to navigate by, so the first page is requested
        // instead.
        if (pageFils != null){
            goToPrevPage();
        }else{
            getListBlockPage();
        }

    }
    public void nextPageClickListener(){

        if (pageFils != null){
            goToNextPage();
        }else{
            getListBlockPage();
        }


    }
    /**
     * Shows the progress bar, then looks for the link whose label equals the current page plus
     * one; on current_page 2 it looks for label "3" and posts to that link's url. If no label
     * matches, no request is made.
     */
    public void goToNextPage(){
        pBar.setVisibility(View.VISIBLE);
        userRoomListBlockRecycle.setVisibility(View.GONE);
        JSONArray links = pageFils.getLinksPosition();
        String currentP = String.valueOf(pageFils.getCurrentPage()+1);
        for (int x = 0; x < links.length(); x++)
        {
            // Entries lacking "label" or "url" throw and are skipped by the empty catch.
            try {
                if (links.getJSONObject(x).getString("label").equals(currentP)){
                    getListBlockPage(links.getJSONObject(x).getString("url"));
                }
            }catch (Exception e){}
        }
    }
    /**
     * Mirror of goToNextPage using current page minus one; from page 1 it would look for "0", but
     * displayCurrentDataPage disables the previous arrow there.
     */
    public void goToPrevPage(){
        pBar.setVisibility(View.VISIBLE);
        userRoomListBlockRecycle.setVisibility(View.GONE);
        JSONArray links = pageFils.getLinksPosition();
        String currentP = String.valueOf(pageFils.getCurrentPage()-1);
        for (int x = 0; x < links.length(); x++)
        {
            try {
                if (links.getJSONObject(x).getString("label").equals(currentP)){
                    getListBlockPage(links.getJSONObject(x).getString("url"));
                }
            }catch (Exception e){}
        }
    }
    /**
     * Posts to a url taken from the links array. The sent body holds only the room id; the page
     * number, read as the text after the last "=" in the url, goes only into the object used to
     * build the headers, so a url ending "page=4" gives "4".
     */
    public void getListBlockPage(String urlRequest){

        try {
            final JSONObject jsonBody =  new JSONObject();
            jsonBody.put("SZJGTRNJHNYH",currentRoomId);

            // A second object is needed because the headers are computed from the room id plus the
            // page, while the sent body omits the page.
            final JSONObject jsonBodyToHash =  new JSONObject();
            jsonBodyToHash.put("SZJGTRNJHNYH",currentRoomId);
            jsonBodyToHash.put("page",urlRequest.substring(urlRequest.lastIndexOf("=")+1));

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    urlRequest,
                    jsonBody,
                    response -> {

                        try {

                            // The response must contain "data", "current_page", "last_page" and
                            // "links"; if any is missing the exception is swallowed and pageFils
                            // and the list stay as they were.
                            pageFils = new PageObj(response.getJSONArray("data"),response.getInt("current_page"),response.getInt("last_page"), response.getJSONArray("links"));

                            displayCurrentDataPage();


                        } catch (Exception e) {
                        }

                    }, error -> {
                // On failure the list is shown again with the rows it already had.
                pBar.setVisibility(View.GONE);
                userRoomListBlockRecycle.setVisibility(View.VISIBLE);
            })



            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    return utilsFunction.requestHeader(ListBlockUserActivity.this.getApplicationContext(),jsonBodyToHash.toString());
                }

                @Override
                public String getBodyContentType()
                {
                    return "application/json; charset=utf-8";
                }
            };
            // 20-second timeout and one retry; Volley adds timeout times multiplier before
            // retrying, so with 1.0 the retry waits 40 seconds.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            MyApplication.getRequestQueue().add(jsonObjectRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads page 1 from the fixed endpoint utils.baseURLChatroom plus place, after the same
     * user-data check as the paging clicks. Unlike the url variant, its headers are computed from
     * the sent body itself and it also sets the seekbar maximum and the page text.
     */
    public void getListBlockPage(){

        if (utils.getCurrentUser().getUserDateLogin() == null
                ||utils.getCurrentUser().getUserToken() == null||utils.getCurrentUser().getUserId() == null){
            utils.getCurrentUserNotif(getApplicationContext(),"getListBlockPage");
        }else{

            try {
                final String place = "TYGFD02QZDE5D4Z37IKJGYHR";

                final JSONObject jsonBody =  new JSONObject();

                jsonBody.put("SZJGTRNJHNYH",currentRoomId);

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, utils.baseURLChatroom+place,jsonBody, response -> {

                    try {

                        pageFils = new PageObj(response.getJSONArray("data"),response.getInt("current_page"),response.getInt("last_page"), response.getJSONArray("links"));
                        displayCurrentDataPage();

                        // numberCurrentPageTV shows the total page count, not the current page,
                        // and is only set from this first-page response.
                        seekbar_one.setMax(response.getInt("last_page"));
                        numberCurrentPageTV.setText(String.valueOf(response.getInt("last_page")));

                    } catch (Exception e) {
                    }

                }, error -> {


                })



                {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        return utilsFunction.requestHeader(ListBlockUserActivity.this.getApplicationContext(),jsonBody.toString());
                    }

                    @Override
                    public String getBodyContentType()
                    {
                        return "application/json; charset=utf-8";
                    }
                };
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                MyApplication.getRequestQueue().add(jsonObjectRequest);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
    /**
     * Rebuilds both lists from pageFils data with separate ListFriend objects per row, skipping
     * any row missing one of the four fields. On page 1 the previous arrow is disabled and next is
     * enabled unless the total is 1; on later pages previous is enabled and next is disabled only
     * on the last page, so page 3 of 3 gives a green previous and a grey, disabled next.
     */
    public void displayCurrentDataPage(){
        projectList.clear();
        projectListCache.clear();
        // Notifying right after clearing keeps the adapter consistent with the emptied list before
        // it is refilled.
        adapter.notifyDataSetChanged();
        for (int x = 0; x < pageFils.getData().length(); x++)
        {
            try {
                JSONObject c = pageFils.getData().getJSONObject(x);

                final String name = c.getString("nomprenom");
                final String photo = c.getString("image");
                final String idUserFrined = c.getString("member");
                final String codeParrain = c.getString("badge");

                projectList.add(new ListFriend(name,photo,idUserFrined,"",codeParrain,""));
                projectListCache.add(new ListFriend(name, photo, idUserFrined,"", codeParrain,""));

            } catch (JSONException e) {

            }
        }
        // Any search text still in the box is not reapplied; the new page is shown in full.
        adapter.notifyDataSetChanged();
        if (pageFils.getCurrentPage() == 1){
            prevPage.setImageResource(R.drawable.pervious);
            prevPage.setEnabled(false);

            if (pageFils.getTotalPage() != 1){
                nextPage.setImageResource(R.drawable.next);
                nextPage.setEnabled(true);
            }else{
                nextPage.setImageResource(R.drawable.nextnotgreen);
                nextPage.setEnabled(false);
            }

        }else{
            prevPage.setImageResource(R.drawable.perviousgreen);
            prevPage.setEnabled(true);
            if (pageFils.getTotalPage() != pageFils.getCurrentPage()){
                nextPage.setImageResource(R.drawable.next);
                nextPage.setEnabled(true);
            }else{
                nextPage.setImageResource(R.drawable.nextnotgreen);
                nextPage.setEnabled(false);
            }
        }
        // The RecyclerView stays hidden from goToNextPage or goToPrevPage until these last two
        // lines run.
        seekbar_one.setProgress(pageFils.getCurrentPage());

        pBar.setVisibility(View.GONE);
        userRoomListBlockRecycle.setVisibility(View.VISIBLE);
    }

    /**
     * Does not call super, so this activity is not simply finished; it starts RoomChattingActivity
     * as a new task that clears the current one, forwarding the room extras it was given.
     */
    @Override
    public void onBackPressed() {
        Intent ViewIntent = new Intent(getApplicationContext(), RoomChattingActivity.class);

        ViewIntent.putExtra("thisDateGmt",getIntent().getExtras().getString("thisDateGmt"));
        ViewIntent.putExtra("isMuted",getIntent().getExtras().getString("isMuted"));
        ViewIntent.putExtra("isMeMuted",getIntent().getExtras().getString("isMeMuted"));
        ViewIntent.putExtra("roomName",getIntent().getExtras().getString("roomName"));
        ViewIntent.putExtra("roomNameName",getIntent().getExtras().getString("roomNameName"));
        ViewIntent.putExtra("roomUserId",getIntent().getExtras().getString("roomUserId"));
        ViewIntent.putExtra("roomImage",getIntent().getExtras().getString("roomImage"));
        ViewIntent.putExtra("roomBackground",getIntent().getExtras().getString("roomBackground"));

        ViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(ViewIntent);
    }

    /**
     * Matches the name case-insensitively and the parrainage code case-sensitively, so "ab"
     * matches name "Abel" but not code "AB12". The result replaces projectList's contents while
     * projectListCache keeps the full page.
     */
    void filter(String text){
        List<ListFriend> temp = new ArrayList();
        for(ListFriend d: projectListCache){
            if( d.getNom().toLowerCase().contains(text.toLowerCase()) || d.getCodeParrainage().contains(text)){
                temp.add(d);
            }
        }
        //update recyclerview
        projectList.clear();
        projectList.addAll(temp);
        adapter.notifyDataSetChanged();

    }
}
