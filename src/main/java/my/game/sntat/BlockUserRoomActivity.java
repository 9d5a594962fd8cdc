/*
 * Shows the members of one chat room in a searchable list and lets the user pick one, with the
 * adapter owning the dialogs that appear. onCreate reads the room ids from the launching Intent
 * and binds a RecycleListMemberRoomAdapter to projectList. It then loads members with a Volley
 * POST; every returned entry that is not the signed-in user is appended to projectList, which is
 * shown, and to projectListCache, which keeps the full set. Typing in the search box filters the
 * cache into projectList, and clearing the box reloads from the server. When the current user id
 * is not known yet, the load waits for the RESULT_CURRENT_USER broadcast.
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
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockUserRoomActivity extends AppCompatActivity {

    EditText searchinlistuserroom;
    /**
     * Created once in initVar and afterwards only mutated with clear, add and addAll, each change
     * followed by adapter.notifyDataSetChanged().
     */
    List<ListFriend> projectList;
    /**
     * Unfiltered copy of every loaded member; filter always reads from here, so a second search
     * does not narrow an already filtered list.
     */
    List<ListFriend> projectListCache = new ArrayList<>();
    /**
     * Both come from the launching Intent extras "roomId" and "roomUserId"; currentRoomId is the
     * only value sent in the member-list request body.
     */
    String currentRoomId, currentUserRoomId;
    RecyclerView userRoomListRecycle;
    RecycleListMemberRoomAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_room);

        // initVar has to run before the adapter is built, because it creates projectList and sets
        // currentRoomId, and both are passed to the constructor.
        initViews();
        initVar();

        adapter = new RecycleListMemberRoomAdapter(this, currentRoomId, this, projectList, getIntent().getExtras().getString("roomUserId"));


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        userRoomListRecycle.setLayoutManager(layoutManager);
        userRoomListRecycle.setItemAnimator(new DefaultItemAnimator());
        userRoomListRecycle.setAdapter(adapter);

        // Initial load; when the user id is still null this only asks for the user, and the
        // broadcast receiver performs the real load later.
        try {
            getListMemberRoom();
        } catch (JSONException e) {

        }

        searchinlistuserroom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty query reloads from the server instead of copying projectListCache back,
                // so clearing the search also refreshes the membership.
                if (s.toString().isEmpty()) {
                    try {
                        getListMemberRoom();
                    } catch (JSONException e) {

                    }

                } else {
                    filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void initViews() {
        searchinlistuserroom = findViewById(R.id.searchinlistuserroom);
        userRoomListRecycle = findViewById(R.id.userRoomListRecycle);
    }


    public void initVar() {
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
        // getExtras() and both strings must be present, otherwise toString() or getString() on
        // null throws here and the screen never builds.
        currentRoomId = getIntent().getExtras().getString("roomId").toString();
        currentUserRoomId = getIntent().getExtras().getString("roomUserId").toString();
        projectList = new ArrayList<>();
    }

    @Override
    public void onBackPressed()
    {
        // Going back rebuilds the room screen from the same eight extras this activity was
        // launched with, passing each one along unchanged.
        Intent intentToRoom = new Intent(getApplicationContext(), RoomChattingActivity.class);

        intentToRoom.putExtra("thisDateGmt", getIntent().getExtras().getString("thisDateGmt"));
        intentToRoom.putExtra("isMuted", getIntent().getExtras().getString("isMuted"));
        intentToRoom.putExtra("isMeMuted", getIntent().getExtras().getString("isMeMuted"));
        intentToRoom.putExtra("roomName", getIntent().getExtras().getString("roomName"));
        intentToRoom.putExtra("roomNameName", getIntent().getExtras().getString("roomNameName"));
        intentToRoom.putExtra("roomUserId", getIntent().getExtras().getString("roomUserId"));
        intentToRoom.putExtra("roomImage", getIntent().getExtras().getString("roomImage"));
        intentToRoom.putExtra("roomBackground", getIntent().getExtras().getString("roomBackground"));


        // NEW_TASK together with CLEAR_TASK empties the current task, so this activity and
        // everything under it are removed and the room screen becomes the new root.
        intentToRoom.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentToRoom);
    }

    @Override
    protected void onDestroy() {
        // Any of the adapter's three dialogs still showing is dismissed before the window goes
        // away.
        if (adapter.alertDialogToBlock != null && adapter.alertDialogToBlock.isShowing()) {
            adapter.alertDialogToBlock.dismiss();
        }

        if (adapter.alertDialogConfirmBlock != null && adapter.alertDialogConfirmBlock.isShowing()) {
            adapter.alertDialogConfirmBlock.dismiss();
        }

        if (adapter.alertDialogConfirmBlockTwo != null && adapter.alertDialogConfirmBlockTwo.isShowing()) {
            adapter.alertDialogConfirmBlockTwo.dismiss();
        }

        super.onDestroy();

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Reacts only when fromWhere is "getListMemberRoom"; a broadcast carrying any other
            // tag is ignored here.
            if (intent.getAction().equals("RESULT_CURRENT_USER")
                    && intent.getExtras().getString("fromWhere").equals("getListMemberRoom")) {

                try {
                    getListMemberRoom();
                } catch (JSONException e) {

                }
            }

        }
    };

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The receiver is registered on every onPostResume and unregistered again in onPause.
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");

        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);

    }

    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    public void getListMemberRoom() throws JSONException {

        // A null user id means the current user is not loaded; "getListMemberRoom" is the same tag
        // the receiver checks in fromWhere before retrying.
        if (utils.getCurrentUser().getUserId() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getListMemberRoom");

        } else {
            // Both lists are emptied before the request so a reload replaces rather than appends,
            // and the adapter is told at once, so the list shows empty until the response arrives.
            if (projectList != null) {
                projectList.clear();
                projectListCache.clear();
                adapter.notifyDataSetChanged();
            }

            String urlToDisplayListMembers = utils.baseURLChatroom + "IUFE54S8Z21Q8A77S67DEDEB";
            JSONObject requestInscrireMessage = new JSONObject();

            try {
                requestInscrireMessage.put("RGD52SX4D88FD5R", currentRoomId);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Volley delivers both callbacks on the main thread, which is why they can touch the
            // lists and the adapter directly.
            JsonObjectRequest jsonObjectRequestInscrireMessage = new JsonObjectRequest(Request.Method.POST, urlToDisplayListMembers, requestInscrireMessage, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {

                        JSONArray array = response.getJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject obj = array.getJSONObject(i);

                            String nameCurrent, imageCurrent, phoneCurrent, ext, badge;

                            // An entry holding the member key is handled as a member even if it
                            // also has owner, and an entry with neither key is skipped.
                            if (obj.has("member")) {

                                nameCurrent = obj.getString("member");

                                // Drops the signed-in user by comparing getUserCodeParrainage()
                                // with the member value, so the user never appears in their own
                                // list.
                                if (!utils.getCurrentUser().getUserCodeParrainage().equals(nameCurrent)) {
                                    String prenomCurrent = obj.getString("nomprenom");
                                    imageCurrent = obj.getString("image");
                                    phoneCurrent = obj.getString("member");
                                    ext = obj.getString("ext");
                                    badge = obj.getString("badge");
                                    // Two separate ListFriend objects are built, so the displayed
                                    // list and the cache never share an instance; the member value
                                    // fills the third argument, where owner entries pass the owner
                                    // value.
                                    projectList.add(new ListFriend(prenomCurrent, imageCurrent, phoneCurrent, ext, badge, ""));
                                    projectListCache.add(new ListFriend(prenomCurrent, imageCurrent, phoneCurrent, ext, badge, ""));
                                    adapter.notifyDataSetChanged();
                                }


                            } else if (obj.has("owner")) {

                                if (!utils.getCurrentUser().getUserCodeParrainage().equals(obj.getString("owner"))) {
                                    String prenomCurrent, owner;
                                    prenomCurrent = obj.getString("nomprenom");
                                    imageCurrent = obj.getString("image");
                                    owner = obj.getString("owner");
                                    ext = obj.getString("ext");

                                    if (obj.getString("badge") != null) {
                                        badge = obj.getString("badge");
                                    } else {
                                        badge = "";
                                    }

                                    projectList.add(new ListFriend(prenomCurrent, imageCurrent, owner, ext, badge, ""));
                                    projectListCache.add(new ListFriend(prenomCurrent, imageCurrent, owner, ext, badge, ""));
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        }


                    } catch (JSONException e) {

                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Errors are only logged, so after a failed reload both lists stay empty from
                    // the clear above.
                    Log.e("VOLLEY post user", error.toString());

                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The header map is built from the same JSON body string the request sends.
                    return utilsFunction.requestHeader(
                            getApplicationContext(), requestInscrireMessage.toString()
                    );
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

            };

            // A 10000 ms timeout with 0 retries means the call is tried once and then goes to the
            // error listener.
            jsonObjectRequestInscrireMessage.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getRequestQueue().add(jsonObjectRequestInscrireMessage);

        }

    }

    /**
     * Keeps an entry when its lowercased getNom() contains the lowercased text, or its
     * getCodeParrainage() contains the text exactly. Example: cache holds nom "Sara Ali" with code
     * "b7"; text "ALI" keeps it by name, "b7" keeps it by code, but "B7" drops it because the code
     * check is case-sensitive.
     */
    void filter(String text) {
        List<ListFriend> temp = new ArrayList<>();
        for (ListFriend d : projectListCache) {
            if (d.getNom().toLowerCase().contains(text.toLowerCase()) || d.getCodeParrainage().contains(text)) {
                temp.add(d);
            }
        }
        //update recyclerview
        projectList.clear();
        // temp has to be a separate list, because projectList is cleared just before it is
        // refilled.
        projectList.addAll(temp);
        adapter.notifyDataSetChanged();
    }

}
