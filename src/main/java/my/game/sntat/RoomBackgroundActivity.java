/*
 * Lets a user change a chat room's background: it reads the room's identity from the launching
 * intent, fetches the room's paid and unpaid themes from the server into a horizontal RecyclerView
 * and a GridView, and can reset the room to the default theme. Both server calls first check the
 * cached current user; if its data is missing they ask utils.getCurrentUserNotif to load it with a
 * tag, and the local broadcast RESULT_CURRENT_USER, carrying that tag back in "fromWhere", makes
 * the receiver retry the same call. The receiver is registered only between onPostResume and
 * onPause, so broadcasts sent while paused are not acted on. Going back rebuilds the room chat
 * screen with the room data and the current background.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomBackgroundActivity extends AppCompatActivity {
    ProgressBar pBar1, pBar2;
    private GridView roomBackListGV;
    private TextView userMontant, defaultRoomTheme;
    /**
     * Filled from intent extras in initVar; currentRoomBackground becomes "default" after a
     * successful reset.
     */
    private String currentRoomId, currentRoomUserId , currentRoomName,currentImageRoom,currentRoomBackground;
    RecyclerView myThemePayed;
    private CustomRoomThemeAdapter arrayAdapter;
    private CustemRoomThemeRecycleAdapter arrayRecycleAdapter;
    /**
     * The adapters keep these same list instances, so the server response appends to them in place
     * and then notifies the adapters.
     */
    private ArrayList<RoomTheme> list_of_room_theme_payed = new ArrayList<>();
    private ArrayList<RoomTheme> list_of_room_theme = new ArrayList<>();

    /**
     * Dispatches on the "fromWhere" tag to rerun whichever call asked for the user. A tag not
     * listed here, such as "adapter", does nothing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                if (intent.getExtras().getString("fromWhere").equals("getDefaultThemeRoom")) {
                    // Retries with currentRoomId, the same argument the click listener passes.
                    getDefaultThemeRoom(currentRoomId);
                }
                if (intent.getExtras().getString("fromWhere").equals("getAllRoomTheme"))
                    getAllRoomTheme();

                if (intent.getExtras().getString("fromWhere").equals("init")) {
                    // The "init" tag comes from the request made in onPostResume, so the balance
                    // refreshes on each resume.
                    userMontant.setText(utils.getCurrentUser().getUserMontant());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_room);

        initViews();
        initVar();


        // Orientation 0 is LinearLayoutManager.HORIZONTAL, not reversed.
        LinearLayoutManager layoutManager1
                = new LinearLayoutManager(
                this, 0,
                false);

        myThemePayed.setLayoutManager(layoutManager1);
        // Runs before the adapters exist, but Volley delivers the response later on the main
        // thread, after onCreate has set the adapters the callback notifies.
        getAllRoomTheme();
        arrayAdapter = new CustomRoomThemeAdapter(getApplicationContext(), currentRoomId, RoomBackgroundActivity.this, R.layout.theme_room_adapter, list_of_room_theme,currentRoomUserId);
        roomBackListGV.setAdapter(arrayAdapter);
        arrayRecycleAdapter = new CustemRoomThemeRecycleAdapter(getApplicationContext(), list_of_room_theme_payed, currentRoomId,currentRoomUserId);
        myThemePayed.setAdapter(arrayRecycleAdapter);

        defaultRoomTheme.setOnClickListener(v -> {
            getDefaultThemeRoom(currentRoomId);
        });
        // Both lists stay hidden, with pBar1 and pBar2 spinning from initVar, until
        // getAllRoomTheme's response fills them.
        myThemePayed.setVisibility(View.GONE);
        roomBackListGV.setVisibility(View.GONE);
    }

    public void initViews() {

        pBar1 = findViewById(R.id.pBar1);
        pBar2 = findViewById(R.id.pBar2);

        userMontant = findViewById(R.id.userMontant);
        defaultRoomTheme = findViewById(R.id.defaultRoomTheme);

        myThemePayed = findViewById(R.id.myThemePayed);
        roomBackListGV = findViewById(R.id.roomBackListGV);
    }

    /**
     * Must run after initViews because it uses pBar1 and pBar2. The intent must carry extras with
     * every key read below, since toString on a missing value throws NullPointerException.
     */
    public void initVar() {

        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        pBar1.setVisibility(View.VISIBLE);
        pBar2.setVisibility(View.VISIBLE);

        currentRoomId = getIntent().getExtras().getString("roomId").toString();
        currentRoomName = getIntent().getExtras().getString("roomNameName").toString();
        currentImageRoom = getIntent().getExtras().getString("roomImage").toString();
        currentRoomBackground = getIntent().getExtras().getString("roomBackground").toString();
        currentRoomUserId = getIntent().getExtras().getString("roomUserId").toString();

        // When opened with "fromAdapter", the stored current background is kept instead of being
        // overwritten by the intent's value.
        if(!getIntent().hasExtra("fromAdapter"))
            utils.setCurrentRoomBackground(currentRoomBackground);
    }

    /**
     * Registers on each resume; onPause unregisters, so only one registration is live at a time.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Registers before requesting the user with "init", so the receiver is live when the
        // answer is broadcast.
        final IntentFilter intentFilter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter);
        utils.getCurrentUserNotif(getApplicationContext(), "init");

    }

    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }


    /**
     * typeTheme is sent as the request's value; both callers pass currentRoomId. On success the
     * room's background becomes "default" both here and in utils, which is what onBackPressed
     * forwards. Server errors are only logged, and an exception while building the body skips the
     * request.
     */
    private void getDefaultThemeRoom(String typeTheme) {
        if (utils.getCurrentUser().getUserToken() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getDefaultThemeRoom");
        } else {

            final String url = utils.baseURLChatroom + "YUJVBFJNKIRDLSDEJFJRPE";
            final JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("ER50NQCBKJZ7", typeTheme);
                // Uses the user object returned by this call; its "adapter" tag is one the
                // receiver ignores.
                jsonBody.put("CVEJHBZURGHYJU", utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage());
                final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, (Response.Listener<JSONObject>) object -> {
                    // The room's own owner also gets "default" recorded as their own room's theme.
                    if (utils.getCurrentUser().getUserCodeParrainage().equals(currentRoomUserId)) {
                        utils.setMyThemeRoom("default");
                    }
                    currentRoomBackground="default";
                    utils.setCurrentRoomBackground("default");
                    Toast.makeText(getApplicationContext(), "تم تغيير الخلفية", Toast.LENGTH_LONG).show();


                }, e -> {
                    Log.e("VOLLEY***v", e.toString());
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // Headers are derived from the exact body string sent.
                        return utilsFunction.requestHeader(RoomBackgroundActivity.this.getApplicationContext(), jsonBody.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Needs both a token and a user id before asking. The response's "themesNonPaye" entries go to
     * the grid and "themesPaye" entries to the recycler, each built from "id", "image" and "prix".
     */
    private void getAllRoomTheme() {
        if (utils.getCurrentUser().getUserToken() == null || utils.getCurrentUser().getUserId() == null) {

            utils.getCurrentUserNotif(getApplicationContext(), "getAllRoomTheme");

        } else {

            final String url = utils.baseURLChatroom + "SAKSBHGDFQ01E587TGKIEC";
            final JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("QCQSEZ4TGR4Y", currentRoomId);
                final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, (Response.Listener<JSONObject>) object -> {
                    try {
                        // Both arrays are read before anything is added, so if either key is
                        // absent the catch swallows the error, nothing is added, and both lists
                        // stay hidden with spinners showing.
                        JSONArray jsonArray = object.getJSONArray("themesPaye");
                        JSONArray jsonArray1 = object.getJSONArray("themesNonPaye");

                        // Entries are appended; the list is not cleared first.
                        for (int i = 0; i < jsonArray1.length() ; i++) {
                            JSONObject jsonObject = jsonArray1.getJSONObject(i);
                            list_of_room_theme.add(new RoomTheme(jsonObject.getString("id"), jsonObject.getString("image"), jsonObject.getString("prix")));
                            arrayAdapter.notifyDataSetChanged();
                        }

                        // The grid is shown and pBar2 hidden once the unpaid themes are in, before
                        // the paid array is read; a bad paid entry leaves pBar1 spinning with the
                        // grid already shown.
                        roomBackListGV.setVisibility(View.VISIBLE);
                        pBar2.setVisibility(View.GONE);

                        for (int i = 0; i < jsonArray.length() ; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            list_of_room_theme_payed.add(new RoomTheme(jsonObject.getString("id"), jsonObject.getString("image"), jsonObject.getString("prix")));
                            arrayRecycleAdapter.notifyDataSetChanged();
                        }
                        myThemePayed.setVisibility(View.VISIBLE);
                        pBar1.setVisibility(View.GONE);
                    } catch (Exception ignored) {
                    }


                }, e -> {
                    Log.e("VOLLEY", e.toString());
                }) {
                    // With no getBodyContentType override, JsonObjectRequest's default JSON
                    // content type is used.
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader(RoomBackgroundActivity.this.getApplicationContext(), jsonBody.toString());
                    }
                };
                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onBackPressed() {

        // NEW_TASK with CLEAR_TASK clears the current task, so the chat screen starts as its root
        // instead of stacking over this one. The room id is passed under "roomName" and the name
        // under "roomNameName"; "thisDateGmt", "isMuted" and "isMeMuted" are forwarded unchanged
        // from the launching intent.
        Intent intent = new Intent(RoomBackgroundActivity.this, RoomChattingActivity.class);
        // Reflects a reset made here, or else the value set in initVar.
        intent.putExtra("roomBackground", utils.getCurrentRoomBackground());
        intent.putExtra("thisDateGmt", getIntent().getExtras().getString("thisDateGmt"));

        intent.putExtra("isMuted", getIntent().getExtras().getString("isMuted"));
        intent.putExtra("isMeMuted", getIntent().getExtras().getString("isMeMuted"));

        intent.putExtra("roomName", currentRoomId);
        intent.putExtra("roomNameName", currentRoomName);
        intent.putExtra("roomUserId", currentRoomUserId);
        intent.putExtra("roomImage", currentImageRoom);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }
}
