/*
 * Shows one chat room's admin list a page at a time, fetched from the server with Volley POST
 * requests. onCreate wires the views and the adapter and asks for the first page; each response
 * becomes a PageObj (rows, current page, last page, links), and displayCurrentDataPage refills
 * both lists and sets the arrows and seekbar. The next and previous arrows look up the link whose
 * label is the current page plus or minus one and fetch its url. When the stored user is
 * incomplete, utils.getCurrentUserNotif is called with a tag, and a local RESULT_CURRENT_USER
 * broadcast carrying that tag in fromWhere reruns the matching action. The receiver for it is only
 * registered between onPostResume and onPause.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class RoomAdminActivity extends AppCompatActivity {
    EditText searchinlistuserroom;
    RecyclerView userRoomListRecycle;
    ImageView nextPage, prevPage;
    /**
     * Rows the adapter shows; after filtering it holds only the matching subset of
     * projectListCache.
     */
    List<ListFriend> projectList;
    /**
     * Full copy of the current page's rows, so filter can rebuild projectList whenever the search
     * text changes.
     */
    List<ListFriend> projectListCache = new ArrayList<>();
    /**
     * Stays null until a response with a non-empty data array arrives; next and previous fall back
     * to reloading the first page while it is null.
     */
    PageObj pageFils;
    RecycleListAdminRoomAdapter adapter;
    String currentRoomId, currentUserRoomId;
    SeekbarD1 seekbar_one;
    TextView numberCurrentPageTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_room);
        initViews();
        initVar();
        // Built after initVar because that is where projectList is created; the room user id is
        // read from the extras again here.
        adapter = new RecycleListAdminRoomAdapter(this, currentRoomId,
                this, projectList, projectListCache, getIntent().getExtras().getString("roomUserId"));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        userRoomListRecycle.setLayoutManager(linearLayoutManager);
        userRoomListRecycle.setItemAnimator(new DefaultItemAnimator());
        userRoomListRecycle.setAdapter(adapter);
        // Loads the first page; a JSONException is swallowed and the list stays empty.
        try {
            getListAdminRoom();
        } catch (
                JSONException ignored) {
        }
        searchinlistuserroom.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, using the full text typed so far.
                filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //pagination
        nextPage.setOnClickListener(view -> {
            // The click only proceeds when login date, token and id are all known; otherwise the
            // user is requested with the tag nextPageClickListener, and the receiver repeats the
            // click once the result broadcast arrives.
            if (utils.getCurrentUser().getUserDateLogin() != null &&
                    utils.getCurrentUser().getUserToken() != null &&
                    utils.getCurrentUser().getUserId() != null) {
                nextPageClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "nextPageClickListener");
            }
        });
        prevPage.setOnClickListener(view -> {
            if (utils.getCurrentUser().getUserDateLogin() != null &&
                    utils.getCurrentUser().getUserToken() != null &&
                    utils.getCurrentUser().getUserId() != null) {
                prevPageClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "prevPageClickListener");
            }
        });
        // Returning false lets the RecyclerView still handle the touch itself after the parent is
        // stopped from intercepting it.
        userRoomListRecycle.setOnTouchListener((v, event) -> {
            // Disallow the touch request for parent scroll on touch of child view
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
        // Returning true consumes every touch, so the seekbar acts only as a page indicator set
        // from code.
        seekbar_one.setOnTouchListener((v, event) -> {
            // consume touches so the seekbar cannot be dragged by the user
            return true;
        });
    }


    /**
     * With no page loaded yet there are no links to follow, so it reloads the first page instead.
     */
    public void prevPageClickListener() {
        if (pageFils != null) {
            goToPrevPage();
        } else {
            try {
                getListAdminRoom();
            } catch (JSONException ignored) {
            }
        }
    }

    public void nextPageClickListener() {
        if (pageFils != null) {
            goToNextPage();
        } else {
            try {
                getListAdminRoom();
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * The list is hidden until displayCurrentDataPage makes it visible again. For example, on page
     * 3 it looks for the link labelled "4" and requests that link's url; if no link has that
     * label, no request is sent.
     */
    public void goToNextPage() {
        userRoomListRecycle.setVisibility(View.GONE);
        JSONArray linksPosition = pageFils.getLinksPosition();
        String lablelInt = String.valueOf(pageFils.getCurrentPage() + 1);
        for (int i = 0; i < linksPosition.length(); i++) {
            try {
                if (linksPosition.getJSONObject(i).getString("label").equals(lablelInt)) {
                    getListAdminRoom(linksPosition.getJSONObject(i).getString("url"));
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Mirrors goToNextPage with the current page minus one, so page 3 looks for label "2". On page
     * 1 the arrow is already disabled by displayCurrentDataPage.
     */
    public void goToPrevPage() {
        userRoomListRecycle.setVisibility(View.GONE);
        JSONArray linksPosition = pageFils.getLinksPosition();
        String lablelInt = String.valueOf(pageFils.getCurrentPage() - 1);
        for (int i = 0; i < linksPosition.length(); i++) {
            try {
                if (linksPosition.getJSONObject(i).getString("label").equals(lablelInt)) {
                    getListAdminRoom(linksPosition.getJSONObject(i).getString("url"));
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void initViews() {
        searchinlistuserroom = findViewById(R.id.searchinlistuserroom);
        userRoomListRecycle = findViewById(R.id.userRoomAdminListRecycle);
        nextPage = findViewById(R.id.nextPage);
        prevPage = findViewById(R.id.prevPage);
        seekbar_one = findViewById(R.id.seekbar_one);
        numberCurrentPageTV = findViewById(R.id.numberCurrentPageTV);
    }

    /**
     * The extras roomId and roomUserId must be present. The shared preferences are stored in utils
     * before any user lookup, and projectList is created here so the adapter can take it.
     */
    public void initVar() {
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        currentRoomId = getIntent().getExtras().getString("roomId").toString();
        currentUserRoomId = getIntent().getExtras().getString("roomUserId").toString();
        projectList = new ArrayList<>();
    }

    /**
     * Does not call super; instead it restarts RoomChattingActivity with the room extras copied
     * from this activity's intent. NEW_TASK together with CLEAR_TASK clears the existing task, so
     * the chat screen becomes its root.
     */
    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent(getApplicationContext(), RoomChattingActivity.class);
        myIntent.putExtra("thisDateGmt", getIntent().getExtras().getString("thisDateGmt"));
        myIntent.putExtra("isMuted", getIntent().getExtras().getString("isMuted"));
        myIntent.putExtra("isMeMuted", getIntent().getExtras().getString("isMeMuted"));
        myIntent.putExtra("roomName", getIntent().getExtras().getString("roomName"));
        myIntent.putExtra("roomNameName", getIntent().getExtras().getString("roomNameName"));
        myIntent.putExtra("roomUserId", getIntent().getExtras().getString("roomUserId"));
        myIntent.putExtra("roomImage", getIntent().getExtras().getString("roomImage"));
        myIntent.putExtra("roomBackground", getIntent().getExtras().getString("roomBackground"));
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(myIntent);
    }

    @Override
    protected void onDestroy() {
        // Dismisses any adapter dialog that is still showing, so no dialog window outlives the
        // activity.
        if (adapter.alertDialogToBlock != null) {
            if (adapter.alertDialogToBlock.isShowing()) {
                adapter.alertDialogToBlock.dismiss();
            }
        }
        if (adapter.alertDialogConfirmBlock != null) {
            if (adapter.alertDialogConfirmBlock.isShowing()) {
                adapter.alertDialogConfirmBlock.dismiss();
            }
        }
        if (adapter.alertDialogConfirmBlockTwo != null) {
            if (adapter.alertDialogConfirmBlockTwo.isShowing()) {
                adapter.alertDialogConfirmBlockTwo.dismiss();
            }
        }
        super.onDestroy();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Routes on fromWhere: getListMemberRoom reloads the first page, and the other two
            // tags repeat the matching arrow click. Each tag must equal the string passed to
            // getCurrentUserNotif.
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                if (intent.getExtras().getString("fromWhere").equals("getListMemberRoom")) {
                    try {
                        getListAdminRoom();
                    } catch (JSONException ignored) {
                    }
                }
                if (intent.getExtras().getString("fromWhere").equals("nextPageClickListener")) {
                    nextPageClickListener();
                }
                if (intent.getExtras().getString("fromWhere").equals("prevPageClickListener")) {
                    prevPageClickListener();
                }
            }
        }
    };

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registered here and removed in onPause, so user results are only handled while the
        // screen is in the foreground.
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Fetches the first page. If the user id is unknown, it only requests the user and waits for
     * the broadcast. Otherwise it clears both lists before sending, so old rows vanish while the
     * request runs.
     */
    public void getListAdminRoom() throws JSONException {
        if (utils.getCurrentUser().getUserId() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getListMemberRoom");
        } else {
            if (projectList != null) {
                projectList.clear();
                projectListCache.clear();
                adapter.notifyDataSetChanged();
            }
            // Fixed endpoint path appended to the chat room base URL.
            String urlPage = utils.baseURLChatroom + "DT5G457JHYR02SZQD47SX86E";
            final JSONObject json = new JSONObject();
            try {
                json.put("UIO021SR4VRF", currentRoomId);
                // The referral code comes from the object returned by getCurrentUserNotif.
                json.put("KJDZBNFYZGF", utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Request a json response from the provided URL
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, urlPage, json,
                    response -> {
                        try {
                            // An empty page disables both arrows, resets the seekbar to 0 and
                            // shows "0". pageFils is left as it was, so on a first load it stays
                            // null and the arrows would reload the first page.
                            if (response.getJSONArray("data").length() == 0) {
                                prevPage.setImageResource(R.drawable.perviousom);
                                prevPage.setEnabled(false);
                                nextPage.setImageResource(R.drawable.nextnotgreenom);
                                nextPage.setEnabled(false);
                                seekbar_one.setProgress(0);
                                numberCurrentPageTV.setText("0");
                            } else {
                                // The label shows last_page, the total number of pages, and the
                                // seekbar's maximum matches it. For example, last_page 5 gives max
                                // 5 and the text "5", while the progress is set to current_page in
                                // displayCurrentDataPage.
                                pageFils = new PageObj(response.getJSONArray("data"), response.getInt("current_page"),
                                        response.getInt("last_page"), response.getJSONArray("links"));
                                displayCurrentDataPage();
                                seekbar_one.setMax(response.getInt("last_page"));
                                numberCurrentPageTV.setText(String.valueOf(response.getInt("last_page")));
                            }
                        } catch (Exception ignored) {
                        }
                    }, error -> Log.e("VOLLEY post user", error.toString())) {
                @Override
                public Map<String, String> getHeaders() {
                    // Headers are derived from the same JSON string that is sent as the body.
                    return utilsFunction.requestHeader(getApplicationContext(), json.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // 10 second timeout with zero retries, so a slow reply fails once and is not resent.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getRequestQueue().add(jsonObjReq);
        }
    }

    /**
     * Fetches a page from a link url; it is reached through goToNextPage or goToPrevPage, so
     * pageFils is already set. The body matches the first-page request, but the headers are built
     * from jsonSecure, which adds the page number.
     */
    public void getListAdminRoom(String urlPage) throws JSONException {
        if (utils.getCurrentUser().getUserId() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getListMemberRoom");
        } else {
            if (projectList != null) {
                projectList.clear();
                projectListCache.clear();
                adapter.notifyDataSetChanged();
            }
            final JSONObject json = new JSONObject();
            final JSONObject jsonSecure = new JSONObject();
            try {
                json.put("UIO021SR4VRF", currentRoomId);
                json.put("KJDZBNFYZGF", utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage());
                jsonSecure.put("UIO021SR4VRF", currentRoomId);
                jsonSecure.put("KJDZBNFYZGF", utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage());
                // Takes the text after the last "=", so "...?page=4" gives "4". With no "=",
                // lastIndexOf returns -1 and the whole url is used.
                jsonSecure.put("page", urlPage.substring(urlPage.lastIndexOf("=") + 1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Request a json response from the provided URL
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, urlPage, json,
                    response -> {
                        // Both parse failures and network errors still call displayCurrentDataPage
                        // with the previous pageFils. That refills the cleared lists and makes the
                        // list visible again, which goToNextPage and goToPrevPage had hidden.
                        try {
                            pageFils = new PageObj(response.getJSONArray("data"), response.getInt("current_page"),
                                    response.getInt("last_page"), response.getJSONArray("links"));
                            displayCurrentDataPage();
                        } catch (Exception ignored) {
                            displayCurrentDataPage();
                        }
                    }, error -> {
                        Log.e("VOLLEY post user", error.toString());
                        displayCurrentDataPage();
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonSecure.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

            };

            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getRequestQueue().add(jsonObjReq);
        }
    }

    /**
     * Rebuilds both lists from pageFils. A row missing any of nomprenom, image, member or badge is
     * skipped. Each list gets its own ListFriend object for every row.
     */
    public void displayCurrentDataPage() {
        projectList.clear();
        projectListCache.clear();
        for (int i = 0; i < pageFils.getData().length(); i++) {
            try {
                JSONObject objJson = pageFils.getData().getJSONObject(i);
                String nom = objJson.getString("nomprenom");
                String image = objJson.getString("image");
                String idAdminSuper = objJson.getString("member");
                String badge = objJson.getString("badge");
                projectList.add(new ListFriend(nom, image, idAdminSuper, "", badge, ""));
                projectListCache.add(new ListFriend(nom, image, idAdminSuper, "", badge, ""));
            } catch (JSONException ignored) {
            }
        }
        adapter.notifyDataSetChanged();
        // Arrow states: on page 1 the previous arrow is disabled, and next is enabled unless there
        // is only one page. On later pages previous is enabled, and next is enabled unless this is
        // the last page. For example, page 2 of 2 enables previous and disables next.
        if (pageFils.getCurrentPage() == 1) {
            prevPage.setImageResource(R.drawable.pervious);
            prevPage.setEnabled(false);
            if (pageFils.getTotalPage() != 1) {
                nextPage.setImageResource(R.drawable.next);
                nextPage.setEnabled(true);
            } else {
                nextPage.setImageResource(R.drawable.nextnotgreen);
                nextPage.setEnabled(false);
            }
        } else {
            prevPage.setImageResource(R.drawable.perviousgreen);
            prevPage.setEnabled(true);
            if (pageFils.getTotalPage() != pageFils.getCurrentPage()) {
                nextPage.setImageResource(R.drawable.next);
                nextPage.setEnabled(true);
            } else {
                nextPage.setImageResource(R.drawable.nextnotgreen);
                nextPage.setEnabled(false);
            }
        }
        // Progress equals the current page, against the maximum set from last_page on the first
        // load.
        seekbar_one.setProgress(pageFils.getCurrentPage());
        userRoomListRecycle.setVisibility(View.VISIBLE);
    }

    /**
     * The name match ignores case, but the getCodeParrainage match is case-sensitive. Empty text
     * matches every row, because contains("") is true. Because it starts from projectListCache,
     * deleting characters brings entries back.
     */
    void filter(String text) {
        List<ListFriend> temp = new ArrayList();
        for (ListFriend d : projectListCache) {
            if (d.getNom().toLowerCase().contains(text.toLowerCase()) || d.getCodeParrainage().contains(text)) {
                temp.add(d);
            }
        }
        //update recyclerview
        projectList.clear();
        projectList.addAll(temp);
        adapter.notifyDataSetChanged();

    }
}
