/*
 * Shows a paged list of people fetched for the current user id, with a lookup by code on top of
 * it. onCreate binds the views and wires two RecyclerViews: recyclerView renders projectList and
 * searchFriendListRV renders projectListOther. It then starts the first page load with
 * getListFriendPage(), which stores the response's data and meta in pageFils and renders it
 * through displayCurrentDataPage. The prev and next buttons look up the link whose label is the
 * current page minus or plus one and load that URL. When user data is not ready, calls go through
 * utils.getCurrentUserNotif with a tag, and the RESULT_CURRENT_USER receiver repeats the matching
 * action. Screens opened from here, and the back target, get the room extras copied from the
 * incoming intent.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bradevik.useekbar.SeekbarD1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

public class FriendRoomActivity extends AppCompatActivity {

    /**
     * The two lists are toggled as a pair: page loads and friend lookups show recyclerView, while
     * a user lookup shows searchFriendListRV and hides the page list.
     */
    private RecyclerView recyclerView,searchFriendListRV;
    RecycleListFriendAdapter adapter;
    RecycleListUserRoomAdapter adapterOther;
    TextView noDataTV;
    LinearLayout goToListInvit;
    LinearLayout goToListChat;
    EditText searchinlistfriend;
    private SwitchCompat idSwitchSerach;


    /**
     * The adapters hold these exact list objects, so they are always cleared and refilled in place
     * and never reassigned; initVar must create them before onCreate builds the adapters.
     */
    List<ListFriend> projectList,projectListOther;
    /**
     * Rows loaded by displayCurrentDataPage are stored here; it is cleared on each page load,
     * so it holds the rows of the current page only.
     */
    List<ListFriend> projectListCache = new ArrayList<>();
    ImageView nextPage, prevPage;
    SeekbarD1 seekbar_one;
    /**
     * Stays null until a page response has parsed; prevPageClickListener and nextpageClickListener
     * use null as the signal to reload the first page instead.
     */
    PageObj pageFils;
    TextView numberCurrentPageTV;
    private ImageButton searchClickFR;
    /**
     * A snapshot of utils.totalUnreadMessageCount, taken once in getCountPrivateMessage.
     */
    int countOfMsgPr = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_room);

        // initViews has to run first: initVar attaches listeners to seekbar_one, nextPage and
        // prevPage, and it also creates the lists that the adapters below receive.
        initViews();
        initVar();

        adapterOther = new RecycleListUserRoomAdapter(FriendRoomActivity.this, this,projectListOther );
        LinearLayoutManager mLayoutManagerOther = new LinearLayoutManager(FriendRoomActivity.this);
        searchFriendListRV.setLayoutManager(mLayoutManagerOther);
        searchFriendListRV.setItemAnimator(new DefaultItemAnimator());
        searchFriendListRV.setAdapter(adapterOther);

        // Three cases, checked in order: with a thisDateGmt extra, all eight room extras are
        // forwarded; otherwise an accueil extra is passed on as "yes"; otherwise the screen opens
        // with no extras. onBackPressed uses the same checks.
        goToListInvit.setOnClickListener(view -> {
            if (getIntent().hasExtra("thisDateGmt")) {
                Intent invitationRoom =new Intent(getApplicationContext(), FriendInvitationRoom.class);
                invitationRoom.putExtra("thisDateGmt",getIntent().getExtras().getString("thisDateGmt"));
                invitationRoom.putExtra("isMuted",getIntent().getExtras().getString("isMuted"));
                invitationRoom.putExtra("isMeMuted",getIntent().getExtras().getString("isMeMuted"));
                invitationRoom.putExtra("roomName",getIntent().getExtras().getString("roomName"));
                invitationRoom.putExtra("roomNameName",getIntent().getExtras().getString("roomNameName"));
                invitationRoom.putExtra("roomUserId",getIntent().getExtras().getString("roomUserId"));
                invitationRoom.putExtra("roomImage",getIntent().getExtras().getString("roomImage"));
                invitationRoom.putExtra("roomBackground",getIntent().getExtras().getString("roomBackground"));
                startActivity(invitationRoom);
            }
            else if (getIntent().hasExtra("accueil")) {
                Intent accueil =new Intent(getApplicationContext(), FriendInvitationRoom.class);
                accueil.putExtra("accueil", "yes");
                startActivity(accueil);
            }
            else {
                startActivity(new Intent(getApplicationContext(), FriendInvitationRoom.class));
            }
        });
        goToListChat.setOnClickListener(view -> {
            // Only the exact string "false" blocks the chat list and shows a toast; any other
            // value opens it, with the same extra forwarding as the invitation button.
            if (!utils.chatPrive.equals("false")) {
                if (getIntent().hasExtra("thisDateGmt")) {
                    Intent chatsRoom =new Intent(getApplicationContext(), ListChatFriendActivity.class);
                    chatsRoom.putExtra("thisDateGmt",getIntent().getExtras().getString("thisDateGmt"));
                    chatsRoom.putExtra("isMuted",getIntent().getExtras().getString("isMuted"));
                    chatsRoom.putExtra("isMeMuted",getIntent().getExtras().getString("isMeMuted"));
                    chatsRoom.putExtra("roomName",getIntent().getExtras().getString("roomName"));
                    chatsRoom.putExtra("roomNameName",getIntent().getExtras().getString("roomNameName"));
                    chatsRoom.putExtra("roomUserId",getIntent().getExtras().getString("roomUserId"));
                    chatsRoom.putExtra("roomImage",getIntent().getExtras().getString("roomImage"));
                    chatsRoom.putExtra("roomBackground",getIntent().getExtras().getString("roomBackground"));
                    startActivity(chatsRoom);
                }
                else if (getIntent().hasExtra("accueil")) {
                    Intent accueil =new Intent(getApplicationContext(), ListChatFriendActivity.class);
                    accueil.putExtra("accueil", "yes");
                    startActivity(accueil);
                }
                else {
                    startActivity(new Intent(getApplicationContext(), ListChatFriendActivity.class));
                }
            }
            else {
                Toast.makeText(getApplicationContext(),R.string.chatroomInPrepare,Toast.LENGTH_LONG).show();
            }

        });

        // The adapter gets this activity's intent, so rows can read the same room extras.
        adapter = new RecycleListFriendAdapter(FriendRoomActivity.this, projectList,this,getIntent());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(FriendRoomActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        searchinlistfriend.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an emptied box has an effect: both result lists are cleared, the search
                // list is hidden, and the current page rows are copied back. Typing non-empty text
                // changes nothing here.
                if(s.toString().isEmpty()){
                    projectList.clear();
                    projectListOther.clear();
                    searchFriendListRV.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The cache holds the rows of the current page.
                    projectList.addAll(projectListCache);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchClickFR.setOnClickListener(view -> {
            // If the token or id is missing, the request is tagged "searchClickFRClickListener",
            // and the receiver calls the search again once the user result arrives.
            if (utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
                searchClickFRClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "searchClickFRClickListener");
            }
        });

        // The badge number is read from utils.countInvitation once, when the activity is created.
        QBadgeView badge = new QBadgeView(getApplicationContext());
        badge.bindTarget(goToListInvit).setBadgeNumber(utils.countInvitation).setBadgeTextSize(7,true);

        getListFriendPage();
        getCountPrivateMessage();


    }


    /**
     * Binds every view field; all other methods assume these are non-null, so this must run before
     * anything touches the views.
     */
    public void initViews() {
        noDataTV = findViewById(R.id.noDataTV);
        idSwitchSerach = findViewById(R.id.idSwitchSerach);
        searchFriendListRV = findViewById(R.id.searchFriendListRV);
        goToListInvit = findViewById(R.id.goToListInvit);
        goToListChat = findViewById(R.id.goToListChat);
        searchinlistfriend = findViewById(R.id.searchinlistfriend);
        searchClickFR = findViewById(R.id.searchClickFR);
        recyclerView = findViewById(R.id.friendListRecycle);
        seekbar_one = findViewById(R.id.seekbar_one);
        numberCurrentPageTV = findViewById(R.id.numberCurrentPageTV);
        nextPage = findViewById(R.id.nextPage);
        prevPage = findViewById(R.id.prevPage);

    }

    public void initVar() {
        projectListOther = new ArrayList<>();
        projectList = new ArrayList<>();

        // The seekbar only shows the current page; touches are swallowed
        seekbar_one.setOnTouchListener((v, event) -> true);

        // Paging also requires the login date, unlike search, which checks only the token and id.
        // When data is missing, the tag passed is the listener's own name.
        nextPage.setOnClickListener(view -> {
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
                nextpageClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "nextpageClickListener");
            }
        });
        prevPage.setOnClickListener(view -> {
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
                prevPageClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "prevPageClickListener");
            }
        });

    }


    /**
     * While no page has been parsed, a click reloads the first page instead of stepping back.
     */
    public void prevPageClickListener() {

        if (pageFils != null) {
            goToPrevPage();
        } else {
            getListFriendPage();
        }
    }

    public void nextpageClickListener() {

        if (pageFils != null) {
            goToNextPage();
        } else {
            getListFriendPage();

        }

    }

    /**
     * Hides both lists and shows noDataTV while loading. It builds the target label as current
     * page + 1 (page 2 gives "3") and scans the links for an entry with that exact label, then
     * loads its url. A link without a label or url is skipped by the catch. If nothing matches, no
     * request is sent and the lists stay hidden until a later page render.
     */
    public void goToNextPage() {
        noDataTV.setVisibility(View.VISIBLE);
        searchFriendListRV.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        JSONArray lp = pageFils.getLinksPosition();
        String currentP = String.valueOf(pageFils.getCurrentPage() + 1);
        for (int i = 0; i < lp.length(); i++) {
            try {
                JSONObject jOlabelPos = lp.getJSONObject(i);
                if (jOlabelPos.getString("label").equals(currentP)) {
                    getListFriendPage(jOlabelPos.getString("url"));
                }
            } catch (Exception r) {
            }
        }

    }

    /**
     * Same scan with current page - 1. On page 1 the label "0" would match nothing, but
     * displayCurrentDataPage disables prevPage on page 1, so this path is not reached from the
     * button.
     */
    public void goToPrevPage() {
        noDataTV.setVisibility(View.VISIBLE);
        searchFriendListRV.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        JSONArray lp = pageFils.getLinksPosition();
        String currentP = String.valueOf(pageFils.getCurrentPage() - 1);
        for (int i = 0; i < lp.length(); i++) {
            try {
                JSONObject jOlabelPos = lp.getJSONObject(i);
                if (jOlabelPos.getString("label").equals(currentP)) {
                    getListFriendPage(jOlabelPos.getString("url"));
                }
            } catch (Exception r) {
            }

        }
    }

    /**
     * Loads one page by its URL. The page number goes only into jSONObject1page, which feeds the
     * header computation. The POST body is postparam1page without it, so the server reads the page
     * from the URL itself. Unlike the no-argument version, this one does not touch the seekbar
     * maximum or numberCurrentPageTV.
     */
    public void getListFriendPage(String urlNeeded) {
        try {
            JSONObject postparam1page = new JSONObject();
            postparam1page.put("rtgyrtgc", "zecvrgevrzfgev");
            JSONObject jSONObject1page = new JSONObject();
            jSONObject1page.put("rtgyrtgc", "zecvrgevrzfgev");
            // Takes the text after the last '=' in the URL, so "...?page=3" gives "3". With no '='
            // at all, lastIndexOf returns -1 and the whole URL is used.
            jSONObject1page.put("page", urlNeeded.substring(urlNeeded.lastIndexOf("=") + 1));
            // Make request for JSONObject
            final JsonObjectRequest jsonObjReq1 = new JsonObjectRequest(Request.Method.POST,
                    urlNeeded, postparam1page,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                // The response needs a data array and a meta object holding
                                // current_page, last_page and links. Any missing key falls into
                                // the catch, and the previous page stays on screen.
                                JSONObject meta = response.getJSONObject("meta");
                                pageFils = new PageObj(response.getJSONArray("data"),
                                        meta.getInt("current_page"),
                                        meta.getInt("last_page"),
                                        meta.getJSONArray("links"));

                                displayCurrentDataPage();
                            } catch (Exception y) {

                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The headers are derived from the JSON text of jSONObject1page, the object
                    // that includes the page number.
                    return utilsFunction.requestHeader(getApplicationContext(), jSONObject1page.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjReq1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * First page load. The URL is the base, then a fixed path segment, then "/" and the user id.
     * An empty data array disables both arrows, resets the seekbar, sets the noDataTV text and the
     * label to "0", and leaves pageFils unchanged.
     */
    public void getListFriendPage() {
        if (utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
            try {
                String url = utils.baseURLUserManagement + "WBGT54HY2NJUOMPOKIJUYTEF" + "/" + utils.getCurrentUser().getUserId();
                // prepare the Request
                JSONObject postparam = new JSONObject();
                postparam.put("rtgyrtgc", "zecvrgevrzfgev");
                final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                        url, postparam,
                        response -> {
                            try {
                                if (response.getJSONArray("data").length() == 0) {
                                    prevPage.setImageResource(R.drawable.perviousom);
                                    prevPage.setEnabled(false);
                                    nextPage.setImageResource(R.drawable.nextnotgreenom);
                                    nextPage.setEnabled(false);
                                    seekbar_one.setProgress(0);
                                    noDataTV.setText("لا يوجد أصدقاء");
                                    numberCurrentPageTV.setText("0");
                                } else {
                                    JSONObject meta = response.getJSONObject("meta");
                                    pageFils = new PageObj(response.getJSONArray("data"),
                                            meta.getInt("current_page"),
                                            meta.getInt("last_page"),
                                            meta.getJSONArray("links"));
                                    // The seekbar maximum and numberCurrentPageTV are set to
                                    // last_page only here. For example, a 4-page result shows "4"
                                    // and leaves it unchanged while paging.
                                    displayCurrentDataPage();
                                    seekbar_one.setMax(meta.getInt("last_page"));
                                    numberCurrentPageTV.setText(String.valueOf(meta.getInt("last_page")));
                                }
                            } catch (Exception e) {

                            }
                        }, error -> {
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader(getApplicationContext(), postparam.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                MyApplication.getRequestQueue().add(jsonObjReq);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Tagged "getListFriendPage" so the receiver calls this method again once the user
            // data is available.
            utils.getCurrentUserNotif(getApplicationContext(), "getListFriendPage");
        }


    }


    /**
     * Rebuilds both projectList and projectListCache from pageFils, one row per data entry. A row
     * missing any of its six fields is skipped in both lists. The two lists get separate
     * ListFriend objects for each row. Arrow states: on page 1, prev is off and next is on unless
     * the total is 1. On later pages, prev is on and next is off only on the last page. For
     * example, 2 of 3 enables both arrows, and 3 of 3 disables next.
     */
    public void displayCurrentDataPage() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        projectList.clear();
        projectListCache.clear();
        for (int i = 0; i < pageFils.getData().length(); i++) {
            try {
                JSONObject jo_inside = pageFils.getData().getJSONObject(i);
                projectList.add(new ListFriend(jo_inside.getString("nomprenom"), jo_inside.getString("image"), jo_inside.getString("codeparrainage"), "", jo_inside.getString("badge"), jo_inside.getString("codeparrainageSpecial")));
                projectListCache.add(new ListFriend(jo_inside.getString("nomprenom"), jo_inside.getString("image"), jo_inside.getString("codeparrainage"), "", jo_inside.getString("badge"), jo_inside.getString("codeparrainageSpecial")));
            } catch (JSONException e) {

            }
        }
        // The adapter must be told after the in-place refill, because it renders projectList
        // directly.
        adapter.notifyDataSetChanged();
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

        // Progress is the current page number; getListFriendPage() sets the maximum to last_page.
        seekbar_one.setProgress(pageFils.getCurrentPage());
        // Undoes the loading state set by goToNextPage and goToPrevPage, but only shows the page
        // list; searchFriendListRV keeps whatever visibility it had.
        noDataTV.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The receiver is registered on every resume and unregistered on pause.
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);

    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onPostResume, so the retry callbacks fire only while this
        // screen is in the foreground.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Repeats the action named by the fromWhere extra after utils has loaded the current user.
     * Only "searchClickFRClickListener" and "getListFriendPage" are acted on here.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {

                if (intent.getExtras().getString("fromWhere").equals("searchClickFRClickListener")) {
                    searchClickFRClickListener();
                }
                if (intent.getExtras().getString("fromWhere").equals("getListFriendPage")) {
                    getListFriendPage();
                }

            }
        }
    };

    /**
     * The switch picks the lookup: when checked, the code is searched with getOneUsersFriend, and
     * when unchecked, with getOneUsersRoom. Empty input and the user's own special code send no
     * request.
     */
    public void searchClickFRClickListener() {
        if(idSwitchSerach.isChecked()){
            if (!searchinlistfriend.getText().toString().equals(utils.getCurrentUser().getUserCodeParrainageSpecial()) && !TextUtils.isEmpty(searchinlistfriend.getText().toString())) {
                getOneUsersFriend(searchinlistfriend.getText().toString());
            }
        }
        else {
            if (!searchinlistfriend.getText().toString().equals(utils.getCurrentUser().getUserCodeParrainageSpecial()) && !TextUtils.isEmpty(searchinlistfriend.getText().toString())) {
                getOneUsersRoom(searchinlistfriend.getText().toString());
            }
        }

    }


    /**
     * Dismisses any dialog the adapters still show before the activity goes, so no dialog window
     * stays attached to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if(adapter.alertDialogDeleteFriend != null && adapter.alertDialogDeleteFriend.isShowing()){
            adapter.alertDialogDeleteFriend.dismiss();
        }
        if(adapterOther.alertDialogConfirmSignal != null && adapterOther.alertDialogConfirmSignal.isShowing()){
            adapterOther.alertDialogConfirmSignal.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Posts the search text together with the app token. A response containing a "success" key
     * counts as no match: the results are cleared and a toast is shown. Any other response is read
     * as one user's fields and shown as the only row in searchFriendListRV, with the page list
     * hidden. Network errors are only logged.
     */
    private void getOneUsersRoom(String varSearch) {
        String url = utils.baseURLUserManagement + "CVBNHJIOES4W12478Q0E4ZED";
        JSONObject postparam = new JSONObject();
        try {
            postparam.put("SXZ54DE35FRFGVT", varSearch);
            postparam.put("FTjnhdGFTh5H8jf", utils.getAppTokenCreated(getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, postparam,
                response -> {

                    try {
                        if (response.has("success")) {
                            projectListOther.clear();
                            adapterOther.notifyDataSetChanged();
                            Toast.makeText(getApplicationContext(), "لا يوجد مستخدم بهذا الرمز", Toast.LENGTH_LONG).show();
                        } else
                            {
                                searchFriendListRV.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                // The list is cleared and notified before the new row is added and
                                // notified again, so at most one result row is ever shown.
                                projectListOther.clear();
                                adapterOther.notifyDataSetChanged();
                                projectListOther.add(new ListFriend(response.getString("nomprenom"), response.getString("image"), response.getString("codeparrainage"),"", response.getString("badge"), response.getString("codeparrainageSpecial")));
                                adapterOther.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> Log.e("VOLLEY***v", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), postparam.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(jsonObjReq);

    }

    /**
     * The user id for the URL comes from getCurrentUserNotif with the tag "adapter", not from
     * getCurrentUser. A match replaces the rows of projectList itself but leaves projectListCache
     * alone, so emptying the search box restores the page that was shown.
     */
    private void getOneUsersFriend(String varSearch) {
        String url = utils.baseURLUserManagement + "UIOJG12RE24ZA200Q5A454AS" + "/" + utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserId();
        // prepare the Request
        JSONObject postparam = new JSONObject();
        try {
            postparam.put("Y0RFR0R52ZR", varSearch);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, postparam,
                response -> {
                    try {
                        // A "success" key again marks no match; here it empties the page list
                        // itself until the search box is cleared.
                        if (response.has("success")) {
                            projectList.clear();
                            adapter.notifyDataSetChanged();
                            Toast.makeText(getApplicationContext(), "لا يوجد مستخدم بهذا الرمز", Toast.LENGTH_LONG).show();
                        }
                        else  {
                            searchFriendListRV.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            projectList.clear();
                            adapter.notifyDataSetChanged();
                            projectList.add(new ListFriend(response.getString("nomprenom"), response.getString("image"), response.getString("codeparrainage"), "", response.getString("badge"), response.getString("codeparrainageSpecial")));
                            adapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> Log.e("VOLLEY***v", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), postparam.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(jsonObjReq);

    }

    /**
     * The destination follows the incoming extras. With thisDateGmt, the room chat screen reopens
     * with the eight extras and a cleared task. With accueil, AcceuilActivity starts with no
     * flags. Otherwise, AcceuilChatRoomActivity starts in a cleared task.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().hasExtra("thisDateGmt")) {
            Intent chatRoomActt = new Intent(getApplicationContext(), RoomChattingActivity.class);
            chatRoomActt.putExtra("thisDateGmt",getIntent().getExtras().getString("thisDateGmt"));
            chatRoomActt.putExtra("isMuted",getIntent().getExtras().getString("isMuted"));
            chatRoomActt.putExtra("isMeMuted",getIntent().getExtras().getString("isMeMuted"));
            chatRoomActt.putExtra("roomName",getIntent().getExtras().getString("roomName"));
            chatRoomActt.putExtra("roomNameName",getIntent().getExtras().getString("roomNameName"));
            chatRoomActt.putExtra("roomUserId",getIntent().getExtras().getString("roomUserId"));
            chatRoomActt.putExtra("roomImage",getIntent().getExtras().getString("roomImage"));
            chatRoomActt.putExtra("roomBackground",getIntent().getExtras().getString("roomBackground"));

            chatRoomActt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(chatRoomActt);
        }
        else if (getIntent().hasExtra("accueil")) {
            startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
        }
        else {
            Intent acceuilc =new Intent(getApplicationContext(), AcceuilChatRoomActivity.class);
            acceuilc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(acceuilc);
        }
    }
    /**
     * Matches rows from projectListCache, not from the shown list, so repeated calls never narrow
     * an already narrowed result. Name matching ignores case, while the special code must contain
     * the text with the same case. For example, "ab" matches the name "ABC" but not the code
     * "XAB1".
     */
    void filter(String text) {
        List<ListFriend> temp = new ArrayList<>();
        for (ListFriend d : projectListCache) {
            if (d.getNom().toLowerCase().contains(text.toLowerCase()) || d.getCodeParrainageSpecial().contains(text)) {
                temp.add(d);
            }
        }
        projectList.clear();
        projectList.addAll(temp);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the shared unread count once and shows it as a badge on goToListChat; later changes to
     * the count are not reflected here.
     */
    private void getCountPrivateMessage() {
        countOfMsgPr = utils.totalUnreadMessageCount ;
        QBadgeView badge = new QBadgeView(getApplicationContext());
        badge.bindTarget(goToListChat).setBadgeNumber(countOfMsgPr).setBadgeTextSize(7,true);
    }
}
