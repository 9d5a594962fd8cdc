package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bradevik.useekbar.SeekbarD1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import my.game.sntat.DAO.OtherusersDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

public class FriendInvitationRoom extends AppCompatActivity {




    TextView numberCurrentPageTV, noDataTV;
    ImageView nextPage, prevPage;
    LinearLayout goToListFriend, goToListChat;
    AppDatabase db;
    OtherusersDao otherusersDao;
    private ListView listInvitLV;
    private CustomInvitAdapter arrayAdapter;
    private ArrayList<InvitFriend> list_of_invit = new ArrayList<>() ;
    PageObj pageFils;
    int countOfMsgPr = 0;
    // seekbar
    SeekbarD1 seekbar_one ;


    // if Userdata changed
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Listens for the current user fetch to finish and re-runs whichever paging action was
        // waiting on it. Only the "RESULT_CURRENT_USER" action is acted on.
        @Override
        public void onReceive(Context context, Intent intent) {
            // fired when the current user data has been fetched; resume the pending action
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                // The "fromWhere" values must match the strings passed to
                // utils.getCurrentUserNotif exactly; a caller that passes any other value gets no
                // action when the user data arrives.
                if (intent.getExtras().getString("fromWhere").equals("prevPageClickListener")) {
                    prevPageClickListener();
                }
                if (intent.getExtras().getString("fromWhere").equals("nextpageClickListener")) {
                    nextpageClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("getListInvitPage")){
                    getListInvitPage();
                }
            }
        }
    };






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_invit_room);
        initviews();
        initVar();
        // Returning true consumes every touch, so the seekbar only shows the page position and
        // cannot be dragged.
        seekbar_one.setOnTouchListener((v,event)->{return true;});
        goToListChat.setOnClickListener((v)->{
            // Private chat is gated by a string flag; only the exact value "false" blocks it.
            if(utils.chatPrive.equals("false")) {
                Toast.makeText(getApplicationContext(), R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();
            }else{
            // Room extras are passed through unchanged so the chat list can later return to the
            // same room.
            if(getIntent().hasExtra("thisDateGmt")){
                Intent intent = new Intent(getApplicationContext(), ListChatFriendActivity.class);
                intent.putExtra("thisDateGmt", getIntent().getExtras().getString("thisDateGmt"));
                intent.putExtra("isMuted", getIntent().getExtras().getString("isMuted"));
                intent.putExtra("isMeMuted", getIntent().getExtras().getString("isMeMuted"));
                intent.putExtra("roomName", getIntent().getExtras().getString("roomName"));
                intent.putExtra("roomNameName", getIntent().getExtras().getString("roomNameName"));
                intent.putExtra("roomUserId", getIntent().getExtras().getString("roomUserId"));
                intent.putExtra("roomImage", getIntent().getExtras().getString("roomImage"));
                intent.putExtra("roomBackground", getIntent().getExtras().getString("roomBackground"));
                startActivity(intent);
            }else if(getIntent().hasExtra("accueil")){
                Intent intent = new Intent(getApplicationContext(), ListChatFriendActivity.class);
                intent.putExtra("accueil", "yes");
                startActivity(intent);
            }else {
                Intent intent=new Intent(getApplicationContext(),ListChatFriendActivity.class);
                startActivity(intent);
            }}
        });
        goToListFriend.setOnClickListener((v)->{
            // Same routing as the chat button: room extras, then the home marker, then a plain
            // start.
            if(getIntent().hasExtra("thisDateGmt")){
                Intent intent = new Intent(getApplicationContext(), FriendRoomActivity.class);
                intent.putExtra("thisDateGmt", getIntent().getExtras().getString("thisDateGmt"));
                intent.putExtra("isMuted", getIntent().getExtras().getString("isMuted"));
                intent.putExtra("isMeMuted", getIntent().getExtras().getString("isMeMuted"));
                intent.putExtra("roomName", getIntent().getExtras().getString("roomName"));
                intent.putExtra("roomNameName", getIntent().getExtras().getString("roomNameName"));
                intent.putExtra("roomUserId", getIntent().getExtras().getString("roomUserId"));
                intent.putExtra("roomImage", getIntent().getExtras().getString("roomImage"));
                intent.putExtra("roomBackground", getIntent().getExtras().getString("roomBackground"));
                startActivity(intent);
            }else if(getIntent().hasExtra("accueil")){
                Intent intent = new Intent(getApplicationContext(), FriendRoomActivity.class);
                intent.putExtra("accueil", "yes");
                startActivity(intent);
            }else {
                Intent intent=new Intent(getApplicationContext(),FriendRoomActivity.class);
                startActivity(intent);
            }
        });


        arrayAdapter = new CustomInvitAdapter(getApplicationContext(),
                this,
                R.layout.invit_friend_adapter, list_of_invit);
        listInvitLV.setAdapter(arrayAdapter);
        getListInvitPage();
        retrieveUserData();
        nextPage.setOnClickListener((v)->{
            // Paging needs the login date, token and id. If any of them is missing, the user is
            // fetched first and the receiver retries nextpageClickListener once the result is
            // broadcast.
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
                nextpageClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "nextpageClickListener");
            }
        });

        prevPage.setOnClickListener((v)->{
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
                prevPageClickListener();
            } else {
                // Same deferral as the next button; the receiver resumes with
                // prevPageClickListener.
                utils.getCurrentUserNotif(getApplicationContext(), "prevPageClickListener");
            }
        });
    }


    public void initviews() {
        seekbar_one= (SeekbarD1) findViewById(R.id.seekbar_one) ;
        numberCurrentPageTV = (TextView) findViewById(R.id.numberCurrentPageTV);
        nextPage = (ImageView) findViewById(R.id.nextPage);
        prevPage = (ImageView) findViewById(R.id.prevPage);
        noDataTV = (TextView) findViewById(R.id.noDataTV);
        goToListChat = (LinearLayout) findViewById(R.id.goToListChat);
        goToListFriend = (LinearLayout) findViewById(R.id.goToListFriend);
        listInvitLV= findViewById(R.id.listInvitLV);
    }
    public void initVar() {
        db = AppDatabase.getInstance(getApplicationContext());
        otherusersDao = db.otherusersDao();
    }

    /**
     * With no page loaded yet, this falls back to fetching the first page instead of stepping
     * back.
     */
    public void prevPageClickListener() {
        if (pageFils != null) {
            goToPrevPage();
        } else {
            getListInvitPage();
        }
    }
    /**
     * With no page loaded yet, this falls back to fetching the first page instead of stepping
     * forward.
     */
    public void nextpageClickListener() {
        if (pageFils != null) {
            goToNextPage();
        } else {
            getListInvitPage();
        }
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter intentFile = new IntentFilter();
        intentFile.addAction("RESULT_CURRENT_USER");
        // The receiver is registered here, so deferred actions only resume once the activity has
        // reached post-resume.
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFile);
    }

    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }


    // action to next page
    public void goToNextPage() {
        // The list is hidden and the empty text shown until a response arrives;
        // displayCurrentDataPage swaps them back. If no link matches, the list stays hidden; if
        // the request fails, the previous page is shown again.
        noDataTV.setVisibility(View.VISIBLE);
        listInvitLV.setVisibility(View.GONE);
        JSONArray nextpageJson = pageFils.getLinksPosition();
        // The target is chosen by matching a link's "label" to the page number as text. For
        // example, current page 2 looks for the label "3".
        String newPage = String.valueOf(pageFils.getCurrentPage() + 1);
        for (int i = 0; i < nextpageJson.length(); i++) {
            try {
                if (nextpageJson.getJSONObject(i).getString("label").equals(newPage)) {
                    getListInvitPage(nextpageJson.getJSONObject(i).getString("url"));
                }
            } catch (Exception e) {
            }
        }
    }
    public void goToPrevPage() {
        noDataTV.setVisibility(View.VISIBLE);
        listInvitLV.setVisibility(View.GONE);
        JSONArray nextpageJson = pageFils.getLinksPosition();
        // For example, current page 3 looks for the link labelled "2". Links without a "label" or
        // "url" are skipped by the empty catch.
        String newPage = String.valueOf(pageFils.getCurrentPage() - 1);
        for (int i = 0; i < nextpageJson.length(); i++) {
            try {
                if (nextpageJson.getJSONObject(i).getString("label").equals(newPage)) {
                    getListInvitPage(nextpageJson.getJSONObject(i).getString("url"));
                }
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Returns to the room when room extras are present. The clear-task flags make that room
        // the only activity in a new task.
        if(getIntent().hasExtra("thisDateGmt")){
            Intent intent=new Intent(getApplicationContext(),RoomChattingActivity.class);
            intent.putExtra("thisDateGmt",getIntent().getExtras().getString("thisDateGmt"));
            intent.putExtra("isMuted",getIntent().getExtras().getString("isMuted"));
            intent.putExtra("isMeMuted",getIntent().getExtras().getString("isMeMuted"));
            intent.putExtra("roomName",getIntent().getExtras().getString("roomName"));
            intent.putExtra("roomNameName",getIntent().getExtras().getString("roomNameName"));
            intent.putExtra("roomUserId",getIntent().getExtras().getString("roomUserId"));
            intent.putExtra("roomImage",getIntent().getExtras().getString("roomImage"));
            intent.putExtra("roomBackground",getIntent().getExtras().getString("roomBackground"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if(getIntent().hasExtra("accueil")){
            // From the home entry point the home activity is started without clearing the task.
            Intent intent=new Intent(getApplicationContext(),AcceuilActivity.class);
            startActivity(intent);
        }else{
            Intent intent=new Intent(getApplicationContext(),AcceuilChatRoomActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }




    // retrieve data from user local
    private void retrieveUserData() {
        // The badge count is read once, when the activity is created, and is not refreshed
        // afterwards.
        countOfMsgPr =utils.totalUnreadMessageCount;
        // badge
        new QBadgeView(getApplicationContext())
                .bindTarget(goToListChat)
                .setBadgeNumber(countOfMsgPr)
                .setBadgeTextSize(7, true);
    }



    public void getListInvitPage(String urlNeeded) {
        try {
            JSONObject others = new JSONObject();
            others.put("rtgyrtgc", "zecvrgevrzfgev");
            JSONObject toHash = new JSONObject();
            toHash.put("rtgyrtgc", "zecvrgevrzfgev");
            // The page number is taken as everything after the last "=" in the URL. For example,
            // "...?page=4" gives "4". It goes only into the header hash, not into the request
            // body.
            toHash.put("page", urlNeeded.substring(urlNeeded.lastIndexOf("=") + 1));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlNeeded, others, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONObject meta  = response.getJSONObject("meta");
                        // A response without "meta", "data" or the expected keys is ignored, and
                        // the previous page is shown again.
                        pageFils = new PageObj(response.getJSONArray("data"), meta.getInt("current_page"),meta.getInt("last_page"), meta.getJSONArray("links"));
                        displayCurrentDataPage();
                    } catch (Exception e) {
                        displayCurrentDataPage();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    displayCurrentDataPage();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The header is built from toHash, the body plus the page, so it differs from
                    // the body that is actually sent.
                    return utilsFunction.requestHeader(getApplicationContext(), toHash.toString());
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads the first page for the current user. Without a token and id, it asks for the user
     * first and the receiver calls this method again.
     */
    public void getListInvitPage() {
        if (utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
            try {
                String url = utils.baseURLUserManagement + "CBG02DBG1T5HB4RGQ0SAASZD/" + utils.getCurrentUser().getUserId();
                JSONObject others = new JSONObject();
                others.put("rtgyrtgc", "zecvrgevrzfgev");
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, others, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // With an empty list, both buttons are disabled and the page count
                            // shows 0. pageFils is not reset, so an earlier page object, if any,
                            // stays in place.
                            if(response.getJSONArray("data").length()==0){
                                prevPage.setImageResource(R.drawable.perviousom);
                                prevPage.setEnabled(false);
                                nextPage.setImageResource(R.drawable.nextnotgreenom);
                                nextPage.setEnabled(false);
                                seekbar_one.setProgress(0);
                                noDataTV.setText("لا يوجد طلبات صداقة");
                                numberCurrentPageTV.setText("0");
                            }else{
                                JSONObject meta  = response.getJSONObject("meta");
                                pageFils = new PageObj(response.getJSONArray("data"), meta.getInt("current_page"),meta.getInt("last_page"), meta.getJSONArray("links"));
                                displayCurrentDataPage();
                                // The seekbar range and the number label both use last_page, so
                                // the label shows the total page count, not the current page.
                                seekbar_one.setMax(meta.getInt("last_page"));
                                numberCurrentPageTV.setText(String.valueOf(meta.getInt("last_page")));
                            }

                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // On this first-page request the header is built from the body itself,
                        // with no page value.
                        return utilsFunction.requestHeader(getApplicationContext(), others.toString());
                    }
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "getListInvitPage");
        }
    }




    /**
     * Rebuilds the adapter's list from pageFils in place; the adapter holds this same list object,
     * so notifyDataSetChanged is enough.
     */
    public void displayCurrentDataPage() {
        new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        list_of_invit.clear();
        for (int i = 0; i < pageFils.getData().length(); i++) {
            try {
                JSONObject loop=pageFils.getData().getJSONObject(i);
                // An entry missing any of the five fields is dropped, and the rest of the page is
                // still shown.
                list_of_invit.add(new InvitFriend(loop.getString("nom_userSend"),loop.getString("id"),loop.getString("image"),loop.getString("codeparrainage"),loop.getString("badge")));
            } catch (JSONException e) {
            }
        }
        arrayAdapter.notifyDataSetChanged();
        // page control utils
        if (pageFils.getCurrentPage() == 1) {
            prevPage.setImageResource(R.drawable.perviousom);
            prevPage.setEnabled(false);
            if (pageFils.getTotalPage() != 1) {
                nextPage.setImageResource(R.drawable.nextom);
                nextPage.setEnabled(true);
            } else {
                nextPage.setImageResource(R.drawable.nextnotgreenom);
                nextPage.setEnabled(false);
            }
        } else {
            prevPage.setImageResource(R.drawable.perviousgreenom);
            prevPage.setEnabled(true);
            if (pageFils.getTotalPage() != pageFils.getCurrentPage()) {
                nextPage.setImageResource(R.drawable.nextom);
                nextPage.setEnabled(true);
            } else {
                nextPage.setImageResource(R.drawable.nextnotgreenom);
                nextPage.setEnabled(false);
            }
        }
        // Progress is the current page against the max of last_page set on the first load.
        seekbar_one.setProgress(pageFils.getCurrentPage());
        noDataTV.setVisibility(View.GONE);
        listInvitLV.setVisibility(View.VISIBLE);
    }



}
