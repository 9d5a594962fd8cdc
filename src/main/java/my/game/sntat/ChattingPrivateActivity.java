/*
 * Shows a one-to-one chat with the user whose id arrives in the visited_user_id extra. It loads
 * message history from CometChat, pages in older messages, appends live messages and sends new
 * text messages. onStart clears the list and loads the newest page through a MessagesRequest,
 * which the top-of-list scroll handler then reuses to page backwards. A local broadcast receiver,
 * registered in onPostResume, reacts to new messages, conversation deletion and current-user
 * results. Methods that need the current user ask utils for it when it is missing and run again
 * when RESULT_CURRENT_USER arrives with their fromWhere tag. Volley POSTs load the peer profile,
 * check the relation (which can hide the input row) and mark messages read.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.AppSettings;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.core.MessagesRequest;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.BaseMessage;
import com.cometchat.chat.models.TextMessage;
import com.google.android.material.imageview.ShapeableImageView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import my.game.sntat.DAO.ConversationPrivateDao;
import my.game.sntat.DAO.MessagePrivateDao;
import my.game.sntat.DAO.OtherusersDao;
import my.game.sntat.Entity.ConversationPrivate;
import my.game.sntat.Entity.MessagePv;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields shared by the callbacks below. list_of_messageP is the
 * only list the adapter renders, so every path that changes it then calls notifyDataSetChanged.
 */
public class ChattingPrivateActivity extends AppCompatActivity {
    AppDatabase db;
    ConversationPrivateDao conversationPrivateDao;
    MessagePrivateDao messagePrivateDao;
    OtherusersDao otherusersDao;
    LinearLayout sendmessagelayout;
    int latestId;
    LinearLayoutManager layoutManager;
    RequestOptions requestOptions;
/**
 * Paging cursor for the conversation. displayListMessage rebuilds it on each start, and the scroll
 * handler reuses it, so each fetchPrevious returns the page before the last one fetched.
 */
MessagesRequest messagesRequest;
    /**
     * Dispatches local broadcasts by action. For RESULT_CURRENT_USER, the fromWhere extra selects
     * which waiting method to resume: init attaches the Room observer, and the other two tags call
     * markeMessageCommeLue or getUserById.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("LIST_MESSAGE")) { }
            if (intent.getAction().equals("NEW_MESSAGE")) getNewMsg();
            if (intent.getAction().equals("DELETE_CONV")) quitActivity();
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                if (intent.getExtras().getString("fromWhere").equals("init")){
                    // Each emission of the Room query for this peer replaces the LiveVar list and
                    // reloads the peer profile. The observer is bound to this activity's
                    // lifecycle, so it stops after destroy.
                    Observer<List<MessagePv>> listObserverMP = listMessagePv -> {
                        LiveVar.setMessagePvList(listMessagePv);
                        getUserById(messageRecieverId);
                    };
                    messagePrivateDao.getAllByIdConv(messageRecieverId).observe(ChattingPrivateActivity.this, listObserverMP);
                }
                if (intent.getExtras().getString("fromWhere").equals("markeMessageCommeLue"))
                    markeMessageCommeLue();
                if (intent.getExtras().getString("fromWhere").equals("getUserById"))
                    getUserById(messageRecieverId);
            }
        }
    };


    private AcceuilService monServiceAcceuil;
    /**
     * Bound in initVar and unbound in onDestroy. monServiceAcceuil holds the service only while it
     * is connected and is reset to null on disconnect.
     */
    private final ServiceConnection serviceAcceuilConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            AcceuilService.MonServiceBinder myBinder = (AcceuilService.MonServiceBinder) binder;
            monServiceAcceuil = myBinder.getService();
        }
        public void onServiceDisconnected(ComponentName arg0) {
            monServiceAcceuil = null;
        }
    };
    List<MessagePv> copieListMessagePv = new ArrayList<>();

    ImageView sendMessage, badgetView;
    TextView userCodeParrain,userName;
    ProgressBar progMessage;
    EditText messageToSend;
    ShapeableImageView userPhoto;
    private RecyclerView listMessageLVP;
    /**
     * Peer user id read from the visited_user_id extra. It serves as the CometChat UID for
     * fetching and sending, as the Room query key and as the sender filter in getNewMsg.
     */
    String messageRecieverId;
    /**
     * Filled from the profile response in getUserById. ImageFriend is reset to empty when the
     * response image is empty.
     */
    String ImageFriend = "", NameFriend = "";
    /**
     * Backing list held by reference by arrayAdapterP. The adapter only reflects changes after
     * notifyDataSetChanged.
     */
    private ArrayList<MessagePrivate> list_of_messageP = new ArrayList<>();
    private MessagePvAdapter arrayAdapterP;
    /**
     * checkCycle is true from sameStartAndResume until the next sameStopAndPause. checkCycleLeave
     * is reset to false on each start.
     */
    boolean checkCycle = false, checkCycleLeave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting_private);
        // Views must be bound before the listeners below read them. initVar then sets
        // messageRecieverId and the DAOs that the receiver uses.
        initViews();
        initVar();
        // The SDK is initialized only when it is not already initialized. The app id comes from
        // the AppId preferences, and getString returns null if it was never stored.
        if (!CometChat.isInitialized()) {
            utils.sharedPreferencesAppId = getSharedPreferences("AppId", MODE_PRIVATE);
            String appId = utils.sharedPreferencesAppId.getString("KAJQBHDKJEZBKJCE", null);
            initComet(appId);
        }
        // With reverseLayout false, index 0 is drawn at the top. Older pages inserted at 0
        // therefore appear above, and appended messages appear at the bottom.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        listMessageLVP.setLayoutManager(layoutManager);
        arrayAdapterP = new MessagePvAdapter(getApplicationContext(), list_of_messageP);
        listMessageLVP.setAdapter(arrayAdapterP);
        sendMessage.setOnClickListener(v -> sendMessage());
        // Load older messages once the list is scrolled to the top
        listMessageLVP.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(-1) is false only when the list is at its top. Waiting for
                // SCROLL_STATE_IDLE starts the fetch once scrolling settles, not while the user
                // drags.
                if (!recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    progMessage.setVisibility(View.VISIBLE);
                    // Uses the cursor built in displayListMessage, which onStart assigns before
                    // the list can be scrolled.
                    messagesRequest.fetchPrevious(new CometChat.CallbackListener<List<BaseMessage>>() {
                        @Override
                        public void onSuccess(List<BaseMessage> baseMessages) {
                            // The page comes oldest first: taken newest first, each older message
                            // inserted at index 0 keeps the page in order above the list.
                            Collections.reverse(baseMessages);
                            for (BaseMessage msg : baseMessages) {
                                if (msg instanceof TextMessage) {
                                    try {
                                        // As in displayListMessage, a message without metadata is a plain private message.
                                        if (msg.getMetadata() == null) msg.setMetadata(new JSONObject().put("type", "msgPV"));
                                        if (msg.getMetadata().getString("type").equals("msgStory")) {
                                            list_of_messageP.add(0, new MessagePrivate(((TextMessage) msg).getText(), msg.getSender().getUid(), String.valueOf(msg.getSentAt()), msg.getSender().getAvatar(), msg.getSender().getName(), msg.getMetadata().getString("date"), msg.getMetadata().getString("imageStory"), msg.getMetadata().getString("type"), msg.getMetadata().getString("typeStory"), msg.getMetadata().getString("text"), msg.getMetadata().getString("color")));
                                        } else {
                                            list_of_messageP.add(0, new MessagePrivate(((TextMessage) msg).getText(), msg.getSender().getUid(), String.valueOf(msg.getSentAt()), msg.getSender().getAvatar(), msg.getSender().getName(), msg.getMetadata().getString("type")));
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            }
                            // ArrayList.sort is stable. Items end up grouped by type in
                            // String.compareTo order, while messages of the same type keep the
                            // order built above.
                            list_of_messageP.sort((mp1, mp2) -> mp1.getType().compareTo(mp2.getType()));
                            progMessage.setVisibility(View.GONE);
                            arrayAdapterP.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(CometChatException e) {

                        }
                    });

                }
            }
        });

    }

    public void initViews() {
        userPhoto = findViewById(R.id.userPhoto);
        sendmessagelayout = findViewById(R.id.sendmessagelayout);
        userName = findViewById(R.id.userName);
        userCodeParrain = findViewById(R.id.userCodeParrain);
        listMessageLVP = findViewById(R.id.listMessageLVP);
        messageToSend = findViewById(R.id.messageToSend);
        sendMessage = findViewById(R.id.sendMessage);
        badgetView = findViewById(R.id.badgetView);
        progMessage = findViewById(R.id.progMessage);
    }

    /**
     * Configures the eu region, presence for every user and an automatic socket connection. Both
     * callbacks are empty, so nothing here waits for init to finish.
     */
    public void initComet(String appId) {
        AppSettings appSettings = new AppSettings.AppSettingsBuilder().subscribePresenceForAllUsers().setRegion("eu").autoEstablishSocketConnection(true).build();
        CometChat.init(this, appId, appSettings, new CometChat.CallbackListener<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(CometChatException e) {
            }
        });
    }

    /**
     * Must run before any code that touches the DAOs or messageRecieverId. If the intent lacks
     * visited_user_id, the toString call throws NullPointerException.
     */
    public void initVar() {
        requestOptions = new RequestOptions();
        // Configured once here and applied to the profile photo load in getUserById.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        bindService(new Intent(this, AcceuilService.class), serviceAcceuilConnection, Context.BIND_AUTO_CREATE);
        db = AppDatabase.getInstance(getApplicationContext());
        conversationPrivateDao = db.conversationPrivateDao();
        messagePrivateDao = db.messagePrivateDao();
        otherusersDao = db.otherusersDao();
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
        messageRecieverId = getIntent().getExtras().getString("visited_user_id").toString();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Unregistering first keeps one registration per action when the activity resumes again,
        // so a broadcast is not delivered twice.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, new IntentFilter("LIST_MESSAGE"));
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, new IntentFilter("NEW_MESSAGE"));
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, new IntentFilter("DELETE_CONV"));
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, new IntentFilter("RESULT_CURRENT_USER"));
        // Requests the current user with tag init. The receiver's init branch then attaches the
        // Room observer.
        utils.getCurrentUserNotif(getApplicationContext(), "init");
    }

    /**
     * Looks up the stored message by thisDateGmt and idMessage and, only when it is found, marks
     * it read on CometChat. The stored id must be numeric, or Integer.parseInt throws
     * NumberFormatException.
     */
    public void refreshListMessage(ConversationPrivate conversationPrivate, String idMessage, String thisDateGmt) {
        MessagePv messagePv = LiveVar.getMessagePvByIdConversationAndMessage(thisDateGmt, idMessage);
        if (messagePv != null)
            CometChat.markAsRead(Integer.parseInt(messagePv.getIdMessage()), messagePv.getSender(), "user", messagePv.getSender());
    }

    /**
     * Marks the conversation read, then fetches up to 20 of the newest messages with this peer and
     * appends them in the order returned. Only TextMessage items are shown. A message missing a
     * required metadata key throws JSONException and is skipped on its own, because the catch sits
     * inside the loop.
     */
    public void displayListMessage(String idMessage) {
        markeMessageCommeLue();
        // Built fresh on every call, so paging restarts from the newest messages and the scroll
        // handler continues from this page.
        messagesRequest = new MessagesRequest.MessagesRequestBuilder().setLimit(20).setUID(messageRecieverId).build();
        messagesRequest.fetchPrevious(new CometChat.CallbackListener<List<BaseMessage>>() {
            @Override
            public void onSuccess(List<BaseMessage> baseMessages) {
                for (BaseMessage msg : baseMessages) {
                    if (msg instanceof TextMessage) {
                        try {
                            // A message without metadata gets type msgPV, so the type lookup below
                            // never runs on a null object.
                            if (msg.getMetadata() == null) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("type", "msgPV");
                                } catch (JSONException e) {
                                }
                                msg.setMetadata(jsonObject);
                            }
                            if (msg.getMetadata().getString("type").equals("msgStory")) {
                                // Text stories pass a fixed string as the image argument instead
                                // of reading imageStory, so they need no imageStory key. Every
                                // other story type must carry that key.
                                if (msg.getMetadata().getString("typeStory").equals("text")) {
                                    list_of_messageP.add(new MessagePrivate(((TextMessage) msg).getText(), msg.getSender().getUid(), String.valueOf(msg.getSentAt()), msg.getSender().getAvatar(), msg.getSender().getName(), msg.getMetadata().getString("date"), "bgdhgd", msg.getMetadata().getString("type"), msg.getMetadata().getString("typeStory"), msg.getMetadata().getString("text"), msg.getMetadata().getString("color")));
                                } else {
                                    list_of_messageP.add(new MessagePrivate(((TextMessage) msg).getText(), msg.getSender().getUid(), String.valueOf(msg.getSentAt()), msg.getSender().getAvatar(), msg.getSender().getName(), msg.getMetadata().getString("date"), msg.getMetadata().getString("imageStory"), msg.getMetadata().getString("type"), msg.getMetadata().getString("typeStory"), msg.getMetadata().getString("text"), msg.getMetadata().getString("color")));
                                }
                            } else {
                                list_of_messageP.add(new MessagePrivate(((TextMessage) msg).getText(), msg.getSender().getUid(), String.valueOf(msg.getSentAt()), msg.getSender().getAvatar(), msg.getSender().getName(), msg.getMetadata().getString("type")));
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
                list_of_messageP.sort((mp1, mp2) -> mp1.getType().compareTo(mp2.getType()));
                arrayAdapterP.notifyDataSetChanged();
                // The size check avoids scrolling to position -1 on an empty list. The 50 ms delay
                // lets the RecyclerView lay out the new rows first.
                if (list_of_messageP.size() > 0)
                    listMessageLVP.postDelayed(() -> listMessageLVP.smoothScrollToPosition(arrayAdapterP.getItemCount() - 1), 50);
            }
            @Override
            public void onError(CometChatException e) {
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        sameStartAndResume();
        // Clearing drops what the previous start showed, since displayListMessage appends a whole
        // fresh first page each time.
        list_of_messageP.clear();
        displayListMessage(messageRecieverId);
    }

    /**
     * Reads messageRecieverId for the profile and relation requests before reassigning it from the
     * intent. Those two calls therefore use the value set by initVar or by the previous start.
     */
    public void sameStartAndResume() {
        checkCycleLeave = false;
        getUserById(messageRecieverId);
        checkRelation(messageRecieverId, utils.getCurrentUser().getUserId());
        messageRecieverId = getIntent().getExtras().getString("visited_user_id").toString();
        checkCycle = true;
    }

    @Override
    protected void onPause() {
        sameStopAndPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        sameStopAndPause();
        // Registered again in onPostResume; the list is reloaded in onStart.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the bindService call in initVar.
        unbindService(serviceAcceuilConnection);
        super.onDestroy();
    }

    public void sameStopAndPause() {
        checkCycle = false;
    }

    /**
     * Asks the user-management backend about the relation between the current user and the peer.
     * When ami is false or En cours, the message input row is hidden, and any other value leaves
     * it as it is. A missing ami key is only logged.
     */
    private void checkRelation(String userSelectedId, String userId) {
        String url = utils.baseURLUserManagement + "GDGF4B52HR4Y2J52UWJ52UAZ";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("KIJHG5F4DS5QC", userId);
            jsonBody.put("SGH51K42G0RD", userSelectedId);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                try {
                    if (response.getString("ami").equals("false") || response.getString("ami").equals("En cours")) {
                        sendmessagelayout.setVisibility(View.GONE);
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }, error -> Log.e("VOLLEY***v", error.toString())) {
                @Override
                public Map<String, String> getHeaders() {
                    // The headers are built from the serialized body, so the body must not change
                    // after the request is created.
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // 20 s initial timeout, one retry, multiplier 1.0. On retry Volley adds the timeout
            // times the multiplier, so the second attempt waits 40 s.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        quitActivity();
    }

    /**
     * Leaving always opens ListChatFriendActivity and finishes this screen, also from back and
     * DELETE_CONV. If the intent carried thisDateGmt, the room extras received are forwarded
     * unchanged. With accueil, only that flag is passed.
     */
    public void quitActivity() {
        // Unregistered here so that no further broadcast reaches the activity while it finishes.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        if (getIntent().hasExtra("thisDateGmt")) {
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
        } else if (getIntent().hasExtra("accueil")) {
            Intent intent = new Intent(getApplicationContext(), ListChatFriendActivity.class);
            intent.putExtra("accueil", "yes");
            startActivity(intent);
        } else {
            startActivity(new Intent(getApplicationContext(), ListChatFriendActivity.class));
        }
        finish();
    }

    /**
     * Sends the typed text to the peer as a user-type TextMessage tagged msgPV, the same type the
     * loaders give to messages without metadata. The SDK's returned copy is appended only on
     * success. Empty input does nothing.
     */
    private void sendMessage() {
        String textMessage = messageToSend.getText().toString();
        if (!TextUtils.isEmpty(textMessage)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "msgPV");
            } catch (JSONException e) {
            }
            TextMessage message = new TextMessage(messageRecieverId, textMessage, "user");
            message.setMetadata(jsonObject);
            CometChat.sendMessage(message, new CometChat.CallbackListener<TextMessage>() {
                @Override
                public void onSuccess(TextMessage message) {
                    try {
                        list_of_messageP.add(new MessagePrivate(message.getText(), message.getSender().getUid(), String.valueOf(message.getSentAt()), message.getSender().getAvatar(), message.getSender().getName(), message.getMetadata().getString("type")));
                        arrayAdapterP.notifyDataSetChanged();
                        listMessageLVP.postDelayed(() -> listMessageLVP.smoothScrollToPosition(arrayAdapterP.getItemCount() - 1), 100);
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onError(CometChatException e) {
                    Log.d("ContentValues", "Message sending failed with exception: " + e.getMessage());
                    // Only the missing-user error shows a toast. Other failures are only logged.
                    if (e.getMessage().contains("does not exist, please make sure you have created a user")) {
                        Toasty.error(getApplicationContext(), R.string.userNotUpdated, Toast.LENGTH_LONG, true).show();
                    }
                }
            });
            // Runs as soon as the send starts, before either callback, so the field is already
            // empty if sending fails.
            messageToSend.setText("");
        }
    }

    /**
     * Loads the peer profile into the header. Without a user token, it first asks utils for the
     * current user with tag getUserById, and the matching receiver branch calls this method again
     * with messageRecieverId.
     */
    public void getUserById(String currentUserId) {
        if (utils.getCurrentUser().getUserToken() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getUserById");
        } else {
            String url = utils.baseURLUserManagement + "GJN52UYJ4HBFT7U5621F5E1D";
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("ZDSCDES21FGTB", currentUserId);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                try {
                    // A missing key throws JSONException and stops filling the remaining fields,
                    // while fields already set keep their new values.
                    userName.setText(response.getString("nomprenom"));
                    NameFriend = response.getString("nomprenom");
                    userCodeParrain.setText(response.getString("codeparrainageSpecial"));
                    // An empty image leaves the current photo in place and clears ImageFriend.
                    if (!response.getString("image").equals("")) {
                        Glide
                                .with(getApplicationContext())
                                .load(response.getString("image"))
                                .fitCenter()
                                .override(80, 80)
                                .apply(requestOptions)
                                .into(userPhoto);
                        ImageFriend = response.getString("image");
                    } else {
                        ImageFriend = "";
                    }
                    if (response.getString("badge") != null)
                        Glide
                                .with(getApplicationContext())
                                .load(response.getString("badge"))
                                .into(badgetView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                Log.e("VOLLEY***v", error.toString());
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }
    }

    /**
     * Handles a NEW_MESSAGE broadcast by reading the message stored in utils.textMessage. Only
     * messages sent by this peer are shown. Objects.equals lets a null uid simply fail to match.
     */
    public void getNewMsg() {
        if (Objects.equals(utils.textMessage.getSender().getUid(), messageRecieverId)) {
            markeMessageCommeLue();
            try {
                // Missing metadata defaults to msgPV, as in the loaders. For a story, a missing
                // date, imageStory, typeStory, text or color key throws JSONException, and the
                // message is not added.
                if (utils.textMessage.getMetadata() == null) utils.textMessage.setMetadata(new JSONObject().put("type", "msgPV"));
                if (utils.textMessage.getMetadata().getString("type").equals("msgStory")) {
                    String dateGmt = utils.textMessage.getMetadata().getString("date");
                    String msgImage = utils.textMessage.getMetadata().getString("imageStory");
                    list_of_messageP.add(new MessagePrivate(utils.textMessage.getText(), utils.textMessage.getSender().getUid(), String.valueOf(utils.textMessage.getSentAt()), utils.textMessage.getSender().getAvatar(), utils.textMessage.getSender().getName(), dateGmt, msgImage, utils.textMessage.getMetadata().getString("type"), utils.textMessage.getMetadata().getString("typeStory"), utils.textMessage.getMetadata().getString("text"), utils.textMessage.getMetadata().getString("color")));
                    arrayAdapterP.notifyDataSetChanged();
                    // The 100 ms delay lets the list lay out the new row before scrolling to the
                    // last position.
                    listMessageLVP.postDelayed(() -> listMessageLVP.smoothScrollToPosition(arrayAdapterP.getItemCount() - 1), 100);
                } else {
                    list_of_messageP.add(new MessagePrivate(utils.textMessage.getText(), utils.textMessage.getSender().getUid(), String.valueOf(utils.textMessage.getSentAt()), utils.textMessage.getSender().getAvatar(), utils.textMessage.getSender().getName(), utils.textMessage.getMetadata().getString("type")));
                    arrayAdapterP.notifyDataSetChanged();
                    listMessageLVP.postDelayed(() -> listMessageLVP.smoothScrollToPosition(arrayAdapterP.getItemCount() - 1), 100);
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Tells the chatroom backend that the peer's messages are read, then refreshes the app-wide
     * unread total from CometChat. It needs the current user's code; while that is null, the call
     * is deferred through utils with tag markeMessageCommeLue.
     */
    private void markeMessageCommeLue() {
        if (utils.getCurrentUser().getUserCodeParrainage() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "markeMessageCommeLue");
        } else {
            String url = utils.baseURLChatroom + "FRVEZFR1HY5R2QSZE78ZER";
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("ERJKCNXSKLJIFR", messageRecieverId);
                jsonBody.put("JNHBGVFCQ6S5R", utils.getCurrentUser().getUserCodeParrainage());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            // The response body is not read; any successful reply triggers the recount.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                CometChat.getUnreadMessageCountForAllUsers(new CometChat.CallbackListener<HashMap<String, Integer>>() {
                    @Override
                    public void onSuccess(HashMap<String, Integer> stringIntegerHashMap) {
                        // Sums the counts over all users, e.g. a:2 and b:3 give 5, and an empty
                        // map gives 0. An error leaves the previous total unchanged.
                        int total = 0;
                        for (int value : stringIntegerHashMap.values()) {
                            total += value;
                        }
                        utils.totalUnreadMessageCount = total;
                    }

                    @Override
                    public void onError(CometChatException e) {
                    }
                });
            }, error -> {
                Log.e("VOLLEY***v", error.toString());
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }
    }
}
