/*
 * Runs the chat-room home screen, with a grid of all rooms sorted by online count, a favourites
 * grid, and a header that either opens the user's own room or offers to create one. onCreate binds
 * AcceuilChatRoomService and, once it connects, asks it to refresh the room list, check block
 * status and fetch the user's own room. Replies arrive as local broadcasts (LIST_ROOM, MY_ROOM,
 * IS_BLOCK, RESULT_CURRENT_USER) that notificationFromReciever dispatches. Room data lives in
 * static state on utils (setAllRoom, setRoomFav, the paging cursor, the current user, my room),
 * which the activity copies into its adapter lists. When the current user's code or token is not
 * loaded yet, each Volley call asks utils.getCurrentUserNotif for it, and the handler re-runs the
 * method whose name comes back in "fromWhere".
 */
package my.game.sntat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.AppSettings;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.Group;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.DAO.MessageRoomDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

public class AcceuilChatRoomActivity extends AppCompatActivity {

    /**
     * grid_view shows every room and roomFavListGV shows favourites; only one of their panels is
     * visible at a time, and inFavList tells which.
     */
    private GridView grid_view, roomFavListGV;
    /**
     * Backing list of arrayAdapter. It is always rebuilt by clearing it, copying utils.setAllRoom
     * and sorting, never edited item by item, so it mirrors the shared list after each refresh.
     */
    private ArrayList<RoomData> list_of_rooms = new ArrayList<>();
    /**
     * Backing list of arrayAdapterFav, refilled from utils.setRoomFav by getFavRoom.
     */
    private ArrayList<RoomData> list_of_rooms_fav = new ArrayList<>();
    private CustomRoomAdapter arrayAdapter;
    private CustomRoomAdapterFav arrayAdapterFav;
    RequestOptions requestOptions;
    ProgressBar pBar,pBarBottom;
    RelativeLayout goToMyRoom,layoutRoom,layoutFav;
    LinearLayout createRoomLL, searchLL, goToFavRoom, goToGeneralRoom, friendListLL;
    TextView nameMyRoom,onlineMyRoom;
    CircleImageView imageRoom;
    ImageView badgetFriend,iconGeneralRoom,iconFavRoom;
    /**
     * Id, image URL and name of the user's own room, copied from utils.getMyRoom().
     * getThemeByUserRoom needs them to join that room and to fill the extras for
     * RoomChattingActivity.
     */
    String thisRoomId,thisRoomImage,thisRoomName;
    /**
     * The friend badge shows the sum of these two counts; both start at 0 in initVar, so the sum
     * never adds a null.
     */
    Integer countFromMessage,countFromInvit;
    /**
     * Loading dialog shown while joining the user's own room. It is kept in a field so a
     * RESULT_CURRENT_USER retry and onDestroy can still reach it.
     */
    AlertDialog alertDialogGoToMyRoom;
    SwipeRefreshLayout refreshLayout;
    /**
     * Null until the binding completes and again after a disconnect; the refresh gesture calls it
     * directly.
     */
    private AcceuilChatRoomService monService;
    AppDatabase db;
    MessageRoomDao messageRoomDao;
    AdminRoomDao adminRoomDao;
    /**
     * True while the favourites panel is showing; LIST_ROOM broadcasts are ignored then, so the
     * hidden general grid is not rebuilt behind it.
     */
    boolean inFavList=false;

    /**
     * Once bound, the service is asked for a fresh room list and a block check. The own room is
     * fetched only when utils.getiHaveRoom() is still the empty string, because "true" or "false"
     * means it is already known.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            AcceuilChatRoomService.MonServiceBinder binder = (AcceuilChatRoomService.MonServiceBinder) service;
            monService = binder.getService();
            monService.refreshListRoom();
            monService.getUserToCheckBlock();
            if(utils.getiHaveRoom().equals("")){
                monService.getmyRoom();
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            monService = null;
        }
    };

    /**
     * One receiver for all four actions registered in onPostResume; every intent goes through
     * notificationFromReciever.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notificationFromReciever(intent);
        }
    };

    /**
     * initViews and initVar must run before anything else here, because the listeners, adapters
     * and database deletes below use the views and DAOs they set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acceuil_chat_room);

        initViews();
        initVar();

        // CometChat is initialised only once per process; the app id comes from the private
        // "AppId" preferences, and a missing entry passes null to initComet.
        if (!CometChat.isInitialized()) {
            utils.sharedPreferencesAppId = getSharedPreferences("AppId", MODE_PRIVATE);
            initComet(utils.sharedPreferencesAppId.getString("KAJQBHDKJEZBKJCE",null));
        }

        // Clears the locally stored room messages on a pool thread and observes on the main
        // thread. The task is registered in LiveVar under a fresh id and disposed by that id on
        // completion or on error, so it does not stay tracked either way.
        long newId= DisposableTaskInfo.getNewId();
        LiveVar.addDisposableTaskInfo(
                messageRoomDao.deleteAll()
                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(()-> {
                            LiveVar.diposeTask(newId);
                        },e->{
                            LiveVar.diposeTask(newId);
                        })
            ,newId);
        // Also resets the in-memory message list, so it matches the emptied table.
        LiveVar.setMessageRmList(new ArrayList<>());
        // Same pattern for the stored admin rows, with its own id so the two tasks are disposed
        // independently.
        long newId1= DisposableTaskInfo.getNewId();
        LiveVar.addDisposableTaskInfo(
                adminRoomDao.deleteAll()
                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(()-> {
                            LiveVar.diposeTask(newId1);
                        },e->{
                            LiveVar.diposeTask(newId1);
                        })
            ,newId1);

        // BIND_AUTO_CREATE starts the service if needed; the binding is released in onDestroy.
        Intent monServicIntent = new Intent(AcceuilChatRoomActivity.this, AcceuilChatRoomService.class);
        bindService(monServicIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // utils.createRoom is a string flag: any value other than "false" opens
        // CreateRoomActivity, while "false" shows the room limit message.
        createRoomLL.setOnClickListener(v -> {
            if(!utils.createRoom.equals("false")){
                SendUserToCreateRoomActivity();
            }else{
                Toast.makeText(getApplicationContext(), R.string.limitRoom, Toast.LENGTH_LONG).show();
            }
        });

        friendListLL.setOnClickListener(v-> SendUserToFriendRoomActivity());

        searchLL.setOnClickListener(v-> SendUserToSearchActivity());

        // Both adapters receive the activity and their grid; they create the dialogs that
        // onDestroy dismisses.
        arrayAdapter = new CustomRoomAdapter(getApplicationContext(), R.layout.list_room_adapter, list_of_rooms,this,grid_view);
        grid_view.setAdapter(arrayAdapter);

        arrayAdapterFav = new CustomRoomAdapterFav(getApplicationContext(), R.layout.list_room_adapter, list_of_rooms_fav,this,roomFavListGV);
        roomFavListGV.setAdapter(arrayAdapterFav);

        // The button and the grid are disabled for as long as the loading dialog is up, so
        // repeated taps cannot start overlapping joins. The dismiss listener turns them back on
        // whichever path closes the dialog.
        goToMyRoom.setOnClickListener(v -> {
            goToMyRoom.setEnabled(false);
            grid_view.setEnabled(false);
            View layoutView = LayoutInflater.from(AcceuilChatRoomActivity.this).inflate(R.layout.display_load, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(AcceuilChatRoomActivity.this);
            builder.setView(layoutView);
            builder.setCancelable(false);
            layoutView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            alertDialogGoToMyRoom= builder.create();
            alertDialogGoToMyRoom.setOnDismissListener(d -> {
                goToMyRoom.setEnabled(true);
                grid_view.setEnabled(true);
            });
            alertDialogGoToMyRoom.setCancelable(false);
            // Transparent window background, so only the loading layout is visible.
            alertDialogGoToMyRoom.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialogGoToMyRoom.show();
            // The dialog is passed in so every outcome of the request and of the group join can
            // dismiss it.
            getThemeByUserRoom(alertDialogGoToMyRoom);
        });

        // Switches to the favourites panel. It hides the pull-to-refresh container with the
        // general grid and sets inFavList before filling the favourites list; the declared
        // JSONException is swallowed.
        goToFavRoom.setOnClickListener(v -> {
            layoutRoom.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            layoutFav.setVisibility(View.VISIBLE);
            inFavList=true;
            iconFavRoom.setImageResource(R.drawable.favmenu);
            iconGeneralRoom.setImageResource(R.drawable.roommenu);
            try {
                getFavRoom();
            } catch (JSONException ignored) {
            }
        });

        // Switches back to the general panel and rebuilds the list from the shared room set.
        goToGeneralRoom.setOnClickListener(v -> {
            layoutFav.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            layoutRoom.setVisibility(View.VISIBLE);
            inFavList=false;
            iconGeneralRoom.setImageResource(R.drawable.roommenuactive);
            iconFavRoom.setImageResource(R.drawable.favmenunonactive);
            list_of_rooms.clear();
            list_of_rooms.addAll(utils.setAllRoom);
            // Sorts by online count, highest first; counts 3, 10 and 7 end up in the order 10, 7,
            // 3.
            Comparator<RoomData> comparator = Comparator.comparing(RoomData::getNumericUserOnlineNumber).reversed();
            list_of_rooms.sort(comparator);
            arrayAdapter.notifyDataSetChanged();
        });

        // utils.getiHaveRoom() is a three-state string: "true" shows the own-room header, "false"
        // shows the create button, and any other value, such as the still-empty state, hides both.
        // The MY_ROOM handler repeats this logic when the answer arrives later.
        if(utils.getiHaveRoom().equals("true")){
            try {
                // Each getString throws on a missing key. The ignored exception then ends the
                // block early, and the remaining header fields keep their previous values.
                thisRoomId = utils.getMyRoom().getString("id");
                thisRoomImage = utils.getMyRoom().getString("image");
                thisRoomName = utils.getMyRoom().getString("name");
                utils.setMyThemeRoom(utils.getMyRoom().getString("background"));
                // Loads the room image into a 50×50 centre-cropped circle, using the resource disk
                // cache set in initVar.
                Glide.with(getApplicationContext()).load(thisRoomImage).centerCrop().override(50,50).apply(requestOptions).into(imageRoom);
                nameMyRoom.setText(thisRoomName);
                // affiliations_count is an int in the JSON, shown as text in the header.
                onlineMyRoom.setText(String.valueOf(utils.getMyRoom().getInt("affiliations_count")));
                goToMyRoom.setVisibility(View.VISIBLE);
                createRoomLL.setVisibility(View.GONE);
            } catch (Exception ignore) {
            }
        }else{
            if(utils.getiHaveRoom().equals("false")){
                createRoomLL.setVisibility(View.VISIBLE);
                goToMyRoom.setVisibility(View.GONE);
            }else{
                goToMyRoom.setVisibility(View.GONE);
                createRoomLL.setVisibility(View.GONE);
            }
        }

        // The spinner is stopped at once because the new list arrives later through a LIST_ROOM
        // broadcast; this needs the service connection to have completed.
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(false);
            monService.refreshListRoom();
        });

        // If an earlier visit already filled the shared list, it is shown right away without
        // waiting for the service. An empty list only hides the spinner, and a null list leaves it
        // running.
        if (utils.setAllRoom != null) {
            if (utils.setAllRoom.isEmpty()) {
                pBar.setVisibility(View.GONE);
            } else {
                pBar.setVisibility(View.GONE);
                list_of_rooms.clear();
                list_of_rooms.addAll(utils.setAllRoom);
                Comparator<RoomData> comparator = Comparator.comparing(RoomData::getNumericUserOnlineNumber).reversed();
                list_of_rooms.sort(comparator);
                arrayAdapter.notifyDataSetChanged();
            }
        }

        // Pull-to-refresh is enabled only when the grid has items and its first row is visible, so
        // scrolling back up inside the grid is not taken as a refresh gesture.
        grid_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {}
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // pull-to-refresh only when the list is scrolled to its top
                boolean enable = ((list_of_rooms != null) && (list_of_rooms.size() > 0) &&(grid_view.getFirstVisiblePosition() == 0));
                refreshLayout.setEnabled(enable);
            }
        });

        // Fetches the invitation count for the friend badge as soon as the screen opens.
        getCountInvit();
    }

    /**
     * Initialises CometChat for the "eu" region with presence for all users and an automatic
     * socket connection. Both callbacks are empty, so the outcome is not reported here.
     */
    public void initComet(String cometId) {
        CometChat.init(AcceuilChatRoomActivity.this, cometId, new AppSettings.AppSettingsBuilder().subscribePresenceForAllUsers().setRegion("eu").autoEstablishSocketConnection(true).build(), new CometChat.CallbackListener<String>() {
            @Override
            public void onSuccess(String s) {
            }
            @Override
            public void onError(CometChatException e) {
            }
        });
    }

    /**
     * DiskCacheStrategy.RESOURCE caches the decoded and transformed images, not the originals. The
     * method also resets the music flag and the micro number in utils and stores the "UserTel"
     * preferences there.
     */
    public void initVar(){
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        countFromMessage=countFromInvit=0;
        db= AppDatabase.getInstance(getApplicationContext());
        messageRoomDao=db.messageRoomDao();
        adminRoomDao=db.adminRoomDao();
        utils.thereIsMusic=false;
        utils.setUserMicroNumber("");
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
    }

    /**
     * Binds every view field once; this must run before onCreate attaches listeners and adapters.
     */
    public void initViews(){
        badgetFriend= findViewById(R.id.badgetFriend);
        refreshLayout=findViewById(R.id.refreshLayout);
        roomFavListGV=findViewById(R.id.roomFavListGV);
        layoutFav=findViewById(R.id.layoutFav);
        layoutRoom=findViewById(R.id.layoutRoom);
        friendListLL=findViewById(R.id.friendListLL);
        imageRoom=findViewById(R.id.imageRoom);
        nameMyRoom=findViewById(R.id.nameMyRoom);
        onlineMyRoom=findViewById(R.id.onlineMyRoom);
        pBar = findViewById(R.id.pBar);
        pBarBottom = findViewById(R.id.pBarBottom);
        goToMyRoom=findViewById(R.id.goToMyRoom);
        createRoomLL=findViewById(R.id.createRoomLL);
        searchLL=findViewById(R.id.searchLL);
        grid_view = findViewById(R.id.roomListGV);
        goToFavRoom=findViewById(R.id.goToFavRoom);
        goToGeneralRoom=findViewById(R.id.goToGeneralRoom);
        iconGeneralRoom=findViewById(R.id.iconGeneralRoom);
        iconFavRoom=findViewById(R.id.iconFavRoom);
    }

    /**
     * Dispatches on the intent action. RESULT_CURRENT_USER re-runs the method named by the
     * "fromWhere" extra once the current user is available, and the other actions refresh the
     * list, refresh the own-room header or open the block screen.
     */
    public void notificationFromReciever(Intent intent){
    if (intent.getAction().equals("RESULT_CURRENT_USER")) {
        if (intent.getExtras().getString("fromWhere").equals("getAllRoomsFromService")) {
            try {
                getAllRoomsFromService();
            } catch (JSONException ignored) {
            }
        }
        if (intent.getExtras().getString("fromWhere").equals("getCountInvit")) {
            getCountInvit();
        }
        if (intent.getExtras().getString("fromWhere").equals("getThemeByUserRoom")) {
            getThemeByUserRoom(alertDialogGoToMyRoom);
        }
    }

        // Skipped while the favourites panel is showing. An empty or null shared list leaves the
        // grid as it was.
        if(intent.getAction().equals("LIST_ROOM") && !inFavList ){
                if (utils.setAllRoom != null && !utils.setAllRoom.isEmpty()) {
                        pBar.setVisibility(View.GONE);
                        list_of_rooms.clear();
                        list_of_rooms.addAll(utils.setAllRoom);
                        Comparator<RoomData> comparator = Comparator.comparing(RoomData::getNumericUserOnlineNumber).reversed();
                        list_of_rooms.sort(comparator);
                        arrayAdapter.notifyDataSetChanged();
                }
        }

        // Same three-state handling of getiHaveRoom() as in onCreate, run when the service reports
        // the user's own room.
        if(intent.getAction().equals("MY_ROOM")){
                if(utils.getiHaveRoom().equals("true")){
                    try {
                        thisRoomId = utils.getMyRoom().getString("id");
                        thisRoomImage = utils.getMyRoom().getString("image");
                        thisRoomName = utils.getMyRoom().getString("name");
                        utils.setMyThemeRoom(utils.getMyRoom().getString("background"));
                        Glide.with(getApplicationContext()).load(thisRoomImage).centerCrop().override(50,50).apply(requestOptions).into(imageRoom);
                        nameMyRoom.setText(thisRoomName);
                        onlineMyRoom.setText(String.valueOf(utils.getMyRoom().getInt("affiliations_count")));
                        goToMyRoom.setVisibility(View.VISIBLE);
                        createRoomLL.setVisibility(View.GONE);
                    } catch (Exception ignore) {
                    }
                }else{
                    if(utils.getiHaveRoom().equals("false")){
                        createRoomLL.setVisibility(View.VISIBLE);
                        goToMyRoom.setVisibility(View.GONE);
                    }else{
                        goToMyRoom.setVisibility(View.GONE);
                        createRoomLL.setVisibility(View.GONE);
                    }
                }
        }

        // "numberDay" must parse as a long, otherwise Long.parseLong throws NumberFormatException.
        // The value is stored in utils before BloquageActivity opens.
        if (intent.getAction().equals("IS_BLOCK")) {
            utils.numberDayBlock = Long.parseLong(intent.getStringExtra("numberDay"));
            Intent monService = new Intent(getApplicationContext(), BloquageActivity.class);
            startActivity(monService);
        }
    }

    /**
     * Clears the admin role every time the screen comes back to the front, and rebuilds the
     * receiver if the field is null.
     */
    @Override
    protected void onStart() {
        super.onStart();
        utils.setRoleAdmin("");
        if(receiver==null){
            System.gc();
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    notificationFromReciever(intent);
                }
            };
        }
    }

    /**
     * POSTs the room id and the user's code. If the response says "block" is "true", the loading
     * dialog is just closed. Otherwise it stores token_uid and joins the CometChat group. A
     * successful join, or an error saying the user already joined, opens RoomChattingActivity; any
     * other join error, a JSON error or a network error only dismisses the dialog.
     */
    public void getThemeByUserRoom(AlertDialog alertDialog) {
        if (utils.getCurrentUser().getUserCodeParrainage() != null && utils.getCurrentUser().getUserToken() != null) {
        String url = utils.baseURLChatroom + "HBJ7T5F58E58SA08A9DESRFG";
        // A one-element array lets the response lambda and the nested join callbacks share the
        // response; it is written once per call.
        final JSONObject[] ObjectStatusMsg = new JSONObject[1];
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("RTDEVGTBGYU", thisRoomId);
            jsonBody.put("FSZO7R41EYH", utils.getCurrentUser().getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The serialised body is handed to requestHeader, so the headers can be built from the
        // exact body sent.
        final String requestBody = jsonBody.toString();
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    ObjectStatusMsg[0] = response;
                    try {
                        if (ObjectStatusMsg[0].getString("block").equals("true")) {
                            alertDialog.dismiss();
                        } else {
                            utils.setTokenMicro(ObjectStatusMsg[0].getString("token_uid"));
                            // Joins as a public group with an empty password.
                            CometChat.joinGroup(thisRoomId, "public", "", new CometChat.CallbackListener<Group>() {
                                @Override
                                public void onSuccess(Group group) {
                                    try {
                                        alertDialog.dismiss();
                                        // The room's status message is put in shared state before
                                        // the chat screen starts, so that screen can read it.
                                        utils.setRoomMessage(ObjectStatusMsg[0].getString("statusMessage"));
                                        Intent intent = new Intent(getApplicationContext(), RoomChattingActivity.class);
                                        intent.putExtra("roomBackground", utils.getMyThemeRoom());
                                        intent.putExtra("roomName", thisRoomId);
                                        intent.putExtra("roomNameName", thisRoomName);
                                        intent.putExtra("roomUserId", utils.getCurrentUser().getUserCodeParrainage());
                                        intent.putExtra("roomImage", thisRoomImage);
                                        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing
                                        // RoomChattingActivity in the task and clears the screens
                                        // above it, instead of stacking a second one.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } catch (Exception ignore) {
                                    }
                                }
                                @Override
                                public void onError(CometChatException e) {
                                    // An "already joined" error is treated like a successful join,
                                    // so re-entering a room the user is already in still opens it.
                                    if (e.getMessage().contains("has already joined the group")) {
                                        try {
                                            alertDialog.dismiss();
                                            utils.setRoomMessage(ObjectStatusMsg[0].getString("statusMessage"));
                                            Intent intent = new Intent(getApplicationContext(), RoomChattingActivity.class);
                                            intent.putExtra("roomBackground", utils.getMyThemeRoom());
                                            intent.putExtra("roomName", thisRoomId);
                                            intent.putExtra("roomNameName", thisRoomName);
                                            intent.putExtra("roomUserId", utils.getCurrentUser().getUserCodeParrainage());
                                            intent.putExtra("roomImage", thisRoomImage);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } catch (Exception ignore) {
                                        }
                                    }else{
                                        alertDialog.dismiss();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e1) {
                        alertDialog.dismiss();
                    }
                },
                error -> {
                    alertDialog.dismiss();
                }
        ) {
            @Override
            public Map<String, String> getHeaders(){
                return utilsFunction.requestHeader(AcceuilChatRoomActivity.this.getApplicationContext(),requestBody);
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(jsonRequest);
        }else{
            utils.getCurrentUserNotif(getApplicationContext(),"getThemeByUserRoom");
        }
    }

    /**
     * The receiver is unregistered first, because LocalBroadcastManager keeps one entry per
     * registration and repeated resumes would otherwise deliver each broadcast several times. It
     * is then registered once for each of the four actions.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        IntentFilter filter = new IntentFilter("LIST_ROOM");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
        IntentFilter filterMyRoom = new IntentFilter("MY_ROOM");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filterMyRoom);
        IntentFilter filterBlockStatus = new IntentFilter("IS_BLOCK");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filterBlockStatus);
        IntentFilter filterCurrentUserNotif = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filterCurrentUserNotif);
    }

    /**
     * Copies the shared favourites and sorts them by online count, highest first, like the general
     * grid.
     */
    public void getFavRoom() throws JSONException {
        list_of_rooms_fav.clear();
        list_of_rooms_fav.addAll(utils.setRoomFav);
        Comparator<RoomData> comparator = Comparator.comparing(RoomData::getNumericUserOnlineNumber).reversed();
        list_of_rooms_fav.sort(comparator);
        arrayAdapterFav.notifyDataSetChanged();
    }

    /**
     * Fetches the pending invitation count for the current user id and keeps it both locally and
     * in utils.countInvitation. It then redraws the friend badge with the sum of both counts, for
     * example 0 messages and 4 invitations shows 4, and starts RoomChattingService once the count
     * is in.
     */
    public void getCountInvit() {
        if (utils.getCurrentUser()!=null && utils.getCurrentUser().getUserId() != null && utils.getCurrentUser().getUserToken() != null) {
        String url = utils.baseURLUserManagement + "QDFVD542TBH0QZD5ZSASTONJ/" + utils.getCurrentUser().getUserId();
        final JSONObject[] ObjectStatusMsg = new JSONObject[1];
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = jsonBody.toString();
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    ObjectStatusMsg[0] = response;
                    try {
                        countFromInvit = ObjectStatusMsg[0].getInt("countInv");
                        utils.countInvitation = ObjectStatusMsg[0].getInt("countInv");
                        // A new badge view is bound to badgetFriend on every response, and its
                        // number is the value shown.
                        QBadgeView numberMessage = new QBadgeView(getApplicationContext());
                        Integer fullNumberCount = countFromMessage + countFromInvit;
                        numberMessage.bindTarget(badgetFriend).setBadgeNumber(fullNumberCount).setBadgeTextSize(7, true);
                        startService(new Intent(getApplicationContext(), RoomChattingService.class));
                    } catch (Exception ignore) {
                    }
                },
                error -> {
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(AcceuilChatRoomActivity.this.getApplicationContext(), requestBody);
            }
        };
        MyApplication.getRequestQueue().add(jsonRequest);
        }else{
            // Without a user id or token, waits for a RESULT_CURRENT_USER broadcast tagged
            // "getCountInvit", which re-runs this method.
            utils.getCurrentUserNotif(getApplicationContext(),"getCountInvit");
        }
    }

    /**
     * Loads one page of rooms using the cursor kept in utils. A cursor of "false" marks the first
     * page, so the shared list is cleared before the request. Each later call sends the stored
     * cursor and appends the returned rooms, and the response's cursor replaces the stored one for
     * the next page.
     */
    public void getAllRoomsFromService() throws JSONException {
        if (utils.getCurrentUser().getUserCodeParrainage() != null && utils.getCurrentUser().getUserToken() != null) {
        if (utils.getCursorString().equals("false")) {
            utils.setAllRoom.clear();
        }
        String url = utils.baseURLChatroom + "YVFRE4387GT7HY6DCZAZDEZ0";
        final JSONObject[] ObjectStatusMsg = new JSONObject[1];
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("TDSC4D6E87FRFG", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("A6FRDEFDS54ERF", utils.getCursorString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = jsonBody.toString();
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    ObjectStatusMsg[0] = response;
                    try {
                        JSONArray array = ObjectStatusMsg[0].getJSONArray("data");
                        utils.setCursorString(ObjectStatusMsg[0].getString("cursor"));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject secondObject = array.getJSONObject(i);
                            // Every room is built with "false" as its sixth argument, plus the
                            // fav, background, admin and maxAffiliations values from the server. A
                            // missing key in any item stops the loop, keeping the rooms added
                            // before it, and skips the grid update below.
                            utils.setAllRoom.add(new RoomData(secondObject.getString("name"),
                                    secondObject.getString("id"),
                                    secondObject.getString("image"),
                                    String.valueOf(secondObject.getInt("affiliations_count")),
                                    secondObject.getString("owner"),
                                    "false",
                                    secondObject.getString("fav"),
                                    secondObject.getString("background"),
                                    secondObject.getString("admin"),
                                    secondObject.getInt("maxAffiliations"))
                            );
                        }
                        // After the page is appended, the grid list is rebuilt from the whole
                        // shared set and sorted, so rooms from all pages are mixed by online
                        // count.
                        list_of_rooms.clear();
                        list_of_rooms.addAll(utils.setAllRoom);
                        Comparator<RoomData> comparator = Comparator.comparing(RoomData::getNumericUserOnlineNumber).reversed();
                        list_of_rooms.sort(comparator);
                        arrayAdapter.notifyDataSetChanged();
                        pBarBottom.setVisibility(View.GONE);
                        pBar.setVisibility(View.GONE);
                        grid_view.setVisibility(View.VISIBLE);
                        // Clears the shared scroll-down flag once the page has been shown.
                        utils.setScrollDown(false);
                    } catch (Exception ignore) {
                    }
                },
                error -> {
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(AcceuilChatRoomActivity.this.getApplicationContext(),requestBody);
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(jsonRequest);
        }else{
            // Without the user's code or token, waits for a RESULT_CURRENT_USER broadcast tagged
            // "getAllRoomsFromService", which re-runs this method.
            utils.getCurrentUserNotif(getApplicationContext(),"getAllRoomsFromService");
        }
    }

    /**
     * Opens the room creation screen; onCreate only wires this to createRoomLL when
     * utils.createRoom is not "false".
     */
    private void SendUserToCreateRoomActivity(){
        Intent uploadIntent = new Intent(getApplicationContext(),CreateRoomActivity.class);
        startActivity(uploadIntent);
    }

    private void SendUserToFriendRoomActivity(){
        Intent friendIntent = new Intent(getApplicationContext(),ListChatFriendActivity.class);
        startActivity(friendIntent);
    }

    private void SendUserToSearchActivity(){
        Intent searchIntent = new Intent(getApplicationContext(), SearchFRActivity.class);
        startActivity(searchIntent);
    }

    /**
     * Dismisses every dialog still showing, both the activity's own and those the adapters opened,
     * because a dialog left open on a destroyed activity leaks its window. Then it removes the
     * broadcast receiver and unbinds the service before the superclass tears down.
     */
    @Override
    protected void onDestroy() {
        if (arrayAdapter.alertDialog !=null && arrayAdapter.alertDialog.isShowing()) {arrayAdapter.alertDialog.dismiss();}
        if (arrayAdapter.alertDialogPassword !=null && arrayAdapter.alertDialogPassword.isShowing()) {arrayAdapter.alertDialogPassword.dismiss();}
        if (alertDialogGoToMyRoom !=null && alertDialogGoToMyRoom.isShowing()) {alertDialogGoToMyRoom.dismiss();}
        if (arrayAdapterFav.alertDialogSpecificRoom !=null && arrayAdapterFav.alertDialogSpecificRoom.isShowing()) {arrayAdapterFav.alertDialogSpecificRoom.dismiss();}
        if (arrayAdapterFav.alertDialogPassword !=null && arrayAdapterFav.alertDialogPassword.isShowing()) {arrayAdapterFav.alertDialogPassword.dismiss();}
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        unbindService(serviceConnection);
        super.onDestroy();
    }

    /**
     * In favourites mode, back returns to the general panel and refills its list from
     * utils.setAllRoom. Otherwise it starts AcceuilActivity; super is not called, so back never
     * just finishes this screen.
     */
    @Override
    public void onBackPressed() {
        if(inFavList){
            inFavList=false;
            iconGeneralRoom.setImageResource(R.drawable.roommenuactive);
            iconFavRoom.setImageResource(R.drawable.favmenunonactive);
            list_of_rooms.clear();
            list_of_rooms.addAll(utils.setAllRoom);
            arrayAdapter.notifyDataSetChanged();
            layoutFav.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            layoutRoom.setVisibility(View.VISIBLE);
        }else{
            Intent accIntent = new Intent(getApplicationContext(), AcceuilActivity.class);
            startActivity(accIntent);
        }
    }
}
