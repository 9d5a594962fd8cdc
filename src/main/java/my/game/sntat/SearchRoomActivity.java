/*
 * Lets the user look up a chat room by the id typed into a text field and shows the matches in a
 * RecyclerView backed by projectList. The list starts with the rooms held in utils.setAllRoom and
 * goes back to them whenever the field is cleared. A search click posts the typed id to the
 * chatroom server with Volley and replaces the list with the single room returned. If the current
 * user's getUserCodeParrainage or getUserToken is null, the click instead calls
 * utils.getCurrentUserNotif with the tag searchRoomClickListener, and the search re-runs when a
 * matching RESULT_CURRENT_USER local broadcast arrives while the screen is resumed.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRoomActivity extends AppCompatActivity {

    TextView searchInFriend,searchRoomClick;
    EditText searchFriendET;
    private RecyclerView recyclerView;
    /**
     * Changed only in place (clear, add, addAll) and followed by notifyDataSetChanged, so it must
     * exist before the adapter is built in onCreate.
     */
    List<RoomData> projectList;
    RecycleListRoomAdapter adapter;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_room);

        initViews();
        initVar();

        searchInFriend.setOnClickListener(view -> {

            startActivity(new Intent(getApplicationContext(),SearchFRActivity.class));
        });

        searchRoomClick.setOnClickListener(view -> {

            // searchRoom puts getUserCodeParrainage into the request body, so both values are
            // checked first; when either is null the search waits for the broadcast handled by
            // receiver.
            if(utils.getCurrentUser().getUserCodeParrainage()!=null &&
                    utils.getCurrentUser().getUserToken()!=null ) {
                searchRoomClickListener();
            } else{
                utils.getCurrentUserNotif(getApplicationContext(),"searchRoomClickListener");
            }
        });

        searchFriendET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only an emptied field resets the list to all rooms; typing does not filter, and
                // searching happens only on click.
                if (s.toString().equals("")) {

                    getAllUsersRoom();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // projectList is already created by initVar here; building the adapter before initVar
        // would hand it a null list.
        adapter = new RecycleListRoomAdapter(this,projectList,this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        getAllUsersRoom();
    }

    public  void initViews() {
        searchInFriend = findViewById(R.id.searchInFriend);
        searchRoomClick = findViewById(R.id.searchRoomClick);
        searchFriendET = findViewById(R.id.searchFriendET);
        recyclerView = findViewById(R.id.searchRoomListRV);
    }
    public   void  initVar() {
        projectList = new ArrayList<>();
    }

    /**
     * Does nothing on blank input. With no room of the user's own, it searches the untrimmed text.
     * With one, it compares the trimmed input to that room's "id": input "42 " against id "42"
     * shows a toast and skips the search, while any other id searches. A JSONException from
     * reading "id" is caught, so the method ends without a search.
     */
    public void searchRoomClickListener() {

        if (!TextUtils.isEmpty(searchFriendET.getText().toString())) {

            try {
                if (utils.getMyRoom() != null) {
                    if (!utils.getMyRoom().getString("id").equals(searchFriendET.getText().toString().trim())) {
                        searchRoom(searchFriendET.getText().toString());
                    } else {
                        Toast.makeText(getApplicationContext(), " غرفتي", Toast.LENGTH_LONG).show();
                    }
                }else {
                    searchRoom(searchFriendET.getText().toString());

                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Re-runs the deferred search only for the broadcast tagged searchRoomClickListener, the tag
     * the click handler passes to utils.getCurrentUserNotif.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER") && intent.getExtras().getString("fromWhere").equals("searchRoomClickListener")){
                searchRoomClickListener();
            }
        }
    };
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registered in onPostResume and unregistered in onPause, so the receiver is active only
        // while the activity is in the foreground, and each registration is paired with one
        // removal.
        IntentFilter intentFilter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext())
                .registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(getApplicationContext())
                .unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-showing adapter dialog keeps it from outliving the activity's window.
        if (adapter.alertDialogPassword != null && adapter.alertDialogPassword.isShowing()){
            adapter.alertDialogPassword.dismiss();
        }
        super.onDestroy();
    }
    /**
     * Sends the user's code and the room id as a JSON POST to the chatroom base URL. A response
     * with the key "existe" shows a toast and leaves the list as is. Any other response replaces
     * the list with exactly one RoomData, built from its fields, with affiliations_count turned
     * into a string and "false" as the sixth argument. Network errors are only logged.
     */
    public void searchRoom(String idRoom) {

        String url = utils.baseURLChatroom + "VCX0DQ1S52F15R4F58GTTGYH";

        final JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("CXQ01XDER412G", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("QSX0DSEFRFGT", idRoom);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {

                    try {

                        if (response.has("existe")) {

                            Toast.makeText(getApplicationContext(), "لا يوجد غرفة", Toast.LENGTH_LONG).show();
                        } else {

                            projectList.clear();
                            projectList.add(new RoomData(response.getString("name"), response.getString("id"), response.getString("image"),
                                    String.valueOf(response.getInt("affiliations_count")), response.getString("owner"),
                                    "false", response.getString("fav"), response.getString("background"),response.getString("admin"),response.getInt("maxAffiliations")));
                            adapter.notifyDataSetChanged();

                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {

            Log.e("VOLLEY***v", error.toString());

        }) {

            @Override
            public Map<String, String> getHeaders() {

                // The headers are computed from the serialized body, so jsonBody must be complete
                // before the request is queued.
                return  utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {

        // Back always opens AcceuilChatRoomActivity.
        startActivity(new Intent(getApplicationContext(),AcceuilChatRoomActivity.class));
    }

    /**
     * Reloads the full room list from the shared utils.setAllRoom cache; no network call is made.
     */
    private void getAllUsersRoom() {

        projectList.clear();
        projectList.addAll(utils.setAllRoom);
        adapter.notifyDataSetChanged();
    }

}
