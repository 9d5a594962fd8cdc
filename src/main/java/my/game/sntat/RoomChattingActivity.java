/*
 * Shows one chat room and keeps its views in step with what the bound RoomChattingService reports.
 * onCreate reads the room from the intent extras and builds the message, gift, newcomer and
 * connected-user lists, whose adapters hold these same list objects. It then binds the service,
 * and once bound it registers the receiver and asks the service to join and load the room, so
 * every later change arrives through notificationFromService. The role and the room's message
 * switch live in utils, and updateAdminViews and updateMessageInput read them again whenever the
 * service reports a change. Own messages go straight through CometChat, gifts are posted once per
 * recipient, and music plays audio files from the cache directory through a single MediaPlayer.
 */
package my.game.sntat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.bumptech.glide.Glide;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.TextMessage;

import java.io.File;
import java.net.URLConnection;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import my.game.sntat.Entity.MessageRm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat room: "roomName" is the room id, "roomNameName" its name and "roomUserId" its owner. It binds
 * RoomChattingService, which joins the room and tells this screen by local broadcasts of the messages,
 * members, gifts, seats and admin changes; the owner and the room's admins open the room's admin
 * screens from here.
 */
public class RoomChattingActivity extends AppCompatActivity {

    /**
     * Request code for the audio picker started from the music dialog; onActivityResult acts only
     * on results carrying this code.
     */
    static final int PICK_MUSIC = 2;

    /**
     * roomId holds the "roomName" extra and roomName the "roomNameName" extra; withRoomExtras
     * writes them back under those same keys. isMuted and isMeMuted are the strings "true" or
     * "false", and onCreate sets them to "false" when the extra is absent.
     */
    String roomId, roomName, roomUserId, roomImage, roomBackground, thisDateGmt, isMuted, isMeMuted;
    RoomChattingService roomChattingService;
    TextView roomNameTV, countUserTV, speedNetworkTV, privateMessagesTV, roomSettingsTV, leaveMicroTV, pubCherTV, pubCherOtherRoomTV, musicTV;
    /**
     * Five seat views: microTV[i] shows seat i + 1 of MicroClass2.
     */
    TextView[] microTV;
    EditText messageET;
    LinearLayout adminMenuLL;
    /**
     * These lists are final because the adapters keep references to them; each change must be
     * followed by notifyDataSetChanged on the adapter that shows the list.
     */
    final List<MessageRoom> messageRoomList = new ArrayList<>();
    final List<UserConnected> listConnectedUser = new ArrayList<>();
    final List<PubNewUser> newUserList = new ArrayList<>();
    /**
     * Both gift lists are also handed to CustomMessageAdapter, so this screen and that adapter
     * fill the same lists.
     */
    final ArrayList<PubGift> list_of_moyenfaible_gift = new ArrayList<>();
    final List<PubGift> videoListPub = new ArrayList<>();
    /** The users online but this one, for the gift popup's choice. */
    final ArrayList<ListFriend> connectedFriends = new ArrayList<>();
    CustomMessageAdapter messageAdapter;
    RecycleListUserConnected userConnectedAdapter;
    CustomNewUserAdapter newUserAdapter;
    CustomMoyenFaibleGiftAdapter moyenFaibleGiftAdapter;
    /**
     * The handler and runnable are shared with CustomMessageAdapter; the runnable hides both gift
     * banners at once.
     */
    final Handler handlerCherOR = new Handler(Looper.getMainLooper());
    final Runnable runnable = () -> {
        pubCherTV.setVisibility(View.GONE);
        pubCherOtherRoomTV.setVisibility(View.GONE);
    };
    /**
     * Null when nothing plays; stopMusic releases the player and sets this back to null.
     */
    MediaPlayer mediaPlayer;
    /**
     * Gets its actions in onCreate before bindService, but the receiver is registered with it only
     * when the service connects.
     */
    private final IntentFilter filter = new IntentFilter();

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName component, IBinder binder) {
            // The receiver is registered before the service is asked to start, so broadcasts
            // answering the calls below already have somewhere to go.
            roomChattingService = ((RoomChattingService.MonServiceBinder) binder).getService();
            utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
            roomChattingService.demarrageService(roomId);
            roomChattingService.getAllDetailsChatroom(roomId);
            roomChattingService.checkChannelAttributes(roomId);
            roomChattingService.fetchVoiceSettingAndSetupVoice();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Runs when the service's process goes away; the binding remains, and
            // onServiceConnected runs again if the service comes back.
            roomChattingService = null;
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast whose JSON payload cannot be parsed is ignored, and the views keep their
            // earlier state.
            try {
                notificationFromService(intent);
            } catch (JSONException ignored) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_chatting);
        roomId = getIntent().getStringExtra("roomName");
        roomName = getIntent().getStringExtra("roomNameName");
        roomUserId = getIntent().getStringExtra("roomUserId");
        roomImage = getIntent().getStringExtra("roomImage");
        roomBackground = getIntent().getStringExtra("roomBackground");
        thisDateGmt = getIntent().getStringExtra("thisDateGmt");
        // With no date passed in, the current UTC time is used, in the utils.formatterEN format
        // that sendMessage and sendGift also write into fromDate.
        if (thisDateGmt == null) {
            thisDateGmt = LocalDateTime.now(ZoneOffset.UTC).format(utils.formatterEN);
        }
        isMuted = getIntent().hasExtra("isMuted") ? getIntent().getStringExtra("isMuted") : "false";
        isMeMuted = getIntent().hasExtra("isMeMuted") ? getIntent().getStringExtra("isMeMuted") : "false";
        // Put into a static utils field before the rest of onCreate runs.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);

        roomNameTV = findViewById(R.id.roomNameTV);
        countUserTV = findViewById(R.id.countUserTV);
        speedNetworkTV = findViewById(R.id.speedNetworkTV);
        privateMessagesTV = findViewById(R.id.privateMessagesTV);
        roomSettingsTV = findViewById(R.id.roomSettingsTV);
        leaveMicroTV = findViewById(R.id.leaveMicroTV);
        pubCherTV = findViewById(R.id.pubCherTV);
        pubCherOtherRoomTV = findViewById(R.id.pubCherOtherRoomTV);
        musicTV = findViewById(R.id.musicTV);
        messageET = findViewById(R.id.messageET);
        adminMenuLL = findViewById(R.id.adminMenuLL);
        microTV = new TextView[]{findViewById(R.id.micro1TV), findViewById(R.id.micro2TV), findViewById(R.id.micro3TV), findViewById(R.id.micro4TV), findViewById(R.id.micro5TV)};

        roomNameTV.setText(roomName);
        Glide.with(getApplicationContext()).load(roomImage).centerCrop().into((ImageView) findViewById(R.id.roomImageIV));
        // "default" means the room has no picture of its own, so the layout's background stays.
        if (!"default".equals(roomBackground)) {
            Glide.with(getApplicationContext()).load(roomBackground).centerCrop().into((ImageView) findViewById(R.id.roomBackgroundIV));
        }

        // The messages this session already received are shown again when the screen is rebuilt.
        for (MessageRm m : LiveVar.getMessageRoomByIdRoom(roomId)) {
            // A null colour or a null reply name becomes ""; every other field passes through as
            // it is.
            messageRoomList.add(new MessageRoom(m.getIdMessage(), m.getMsgTime(), m.getNameSender(), m.getBody(), m.getSender(), m.getUrlSender(),
                    m.getColor() == null ? "" : m.getColor(), m.getNameUserToReply() == null ? "" : m.getNameUserToReply(),
                    m.getBodyToReply(), m.getGiftImage(), m.getGiftNumber(), m.getBadgeSender()));
        }
        ListView moyenFaibleGiftLV = findViewById(R.id.moyenFaibleGiftLV);
        // Built before the message adapter, which receives this adapter and its ListView.
        moyenFaibleGiftAdapter = new CustomMoyenFaibleGiftAdapter(this, this, R.layout.custom_moyen_faible_gift_adapter, list_of_moyenfaible_gift);
        moyenFaibleGiftLV.setAdapter(moyenFaibleGiftAdapter);
        // Receives the shared lists together with the same handler and runnable that showBanner
        // uses.
        messageAdapter = new CustomMessageAdapter(this, this, R.layout.custom_message_adapter, messageRoomList, roomId, thisDateGmt,
                roomName, roomUserId, roomImage, roomBackground, list_of_moyenfaible_gift, moyenFaibleGiftAdapter, moyenFaibleGiftLV,
                videoListPub, (FadingEdgeLayout) findViewById(R.id.fading_edge_layout), handlerCherOR, runnable, listConnectedUser);
        ((ListView) findViewById(R.id.messagesLV)).setAdapter(messageAdapter);
        newUserAdapter = new CustomNewUserAdapter(this, this, R.layout.custom_new_user_adapter, newUserList);
        ((ListView) findViewById(R.id.newUserLV)).setAdapter(newUserAdapter);
        RecyclerView userConnectedRV = findViewById(R.id.userConnectedRV);
        userConnectedRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        userConnectedAdapter = new RecycleListUserConnected(this, listConnectedUser, roomId, roomUserId, this);
        userConnectedRV.setAdapter(userConnectedAdapter);

        // The seats start from MicroClass2's initial state; the real seats arrive later with
        // RESULT_CHANNEL_ATTRIBUTE.
        MicroClass2.initMicros();
        showMicros();
        // Leaving a seat goes through the service; the seat views change only when a later
        // broadcast redraws them.
        leaveMicroTV.setOnClickListener(v -> roomChattingService.sendAnnulation());
        // The role comes from the cached room list and must be set before the two update calls
        // that follow, because both of them read it.
        utils.setRoleAdmin(isAdmin() ? "second" : "");
        updateAdminViews();
        updateMessageInput();

        findViewById(R.id.sendMessageTV).setOnClickListener(v -> sendMessage());
        // Exiting is left to the service; the screen closes only when USER_EXIT_ROOM arrives and
        // goToRooms runs.
        findViewById(R.id.exitRoomTV).setOnClickListener(v -> roomChattingService.stopService(roomId));
        // Shows or hides the admin menu each time it is tapped.
        roomSettingsTV.setOnClickListener(v -> adminMenuLL.setVisibility(adminMenuLL.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.menuMembersTV).setOnClickListener(v -> openRoomScreen(BlockUserRoomActivity.class));
        findViewById(R.id.menuAdminsTV).setOnClickListener(v -> openRoomScreen(RoomAdminActivity.class));
        findViewById(R.id.menuBlockedTV).setOnClickListener(v -> openRoomScreen(ListBlockUserActivity.class));
        findViewById(R.id.menuBackgroundTV).setOnClickListener(v -> openRoomScreen(RoomBackgroundActivity.class));
        findViewById(R.id.menuPasswordTV).setOnClickListener(v -> openRoomScreen(UpdatePasswordActivity.class));
        privateMessagesTV.setOnClickListener(v -> startActivity(withRoomExtras(new Intent(this, ListChatFriendActivity.class))));
        // Going to the room of another room's gift banner first leaves this room through the
        // service, then stops the service without its notification.
        pubCherOtherRoomTV.setOnClickListener(v -> {
            roomChattingService.disjoinRoomFromPubCher(roomId);
            roomChattingService.stopServiceWithoutNotif();
        });
        musicTV.setOnClickListener(v -> showMusicList());
        findViewById(R.id.giftRoomTV).setOnClickListener(v -> openGiftRoom());

        // Each action must be a string the service broadcasts and a case in
        // notificationFromService; an action missing from this list never reaches the screen.
        String[] actions = {"RESULT_CHANNEL_ATTRIBUTE", "RESULT_LIST_USER", "RESULT_LIST_USER_PUB", "USER_RECIEVE_TXT_MSG",
                "USER_RECIEVE_PUB_CHER", "USER_RECIEVE_PUB_CHER_OTHER_ROOM", "USER_RECIEVE_PUB_NOT_CHER", "USER_RECIEVE_MSG_PRV",
                "MESSAGE_ENABLED", "MESSAGE_DISABLED", "NOTIF_ADMIN_ADD", "NOTIF_ADMIN_REMOVE", "USER_CHANGE_STATE_TO_ADMIN",
                "USER_EXIT_ROOM", "USER_EXIT_ROOM_TO_ROOM", "SPEED_NETWORK"};
        for (String action : actions) {
            filter.addAction(action);
        }
        // BIND_AUTO_CREATE starts the service if it is not running; all work that needs the
        // service waits for onServiceConnected.
        bindService(new Intent(this, RoomChattingService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    boolean isOwner() {
        // roomUserId is compared with the current user's sponsor code, not with the user id.
        return utils.getCurrentUserNotif(getApplicationContext(), "room").getUserCodeParrainage().equals(roomUserId);
    }

    /** Whether the user is an admin of this room, as the room lists and the service keep it. */
    boolean isAdmin() {
        // Scans the cached room list for the first room with this id; if none has it, the result
        // is false. For example, a room whose getIsAdmin() is "true" gives true.
        for (RoomData room : utils.setAllRoom) {
            if (room.getId().equals(roomId)) {
                return room.getIsAdmin().equals("true");
            }
        }
        return false;
    }

    /** An admin ("second" role) and the owner see the admin menu; the password is the owner's. */
    void updateAdminViews() {
        // The owner sees the settings button even without the "second" role.
        roomSettingsTV.setVisibility(isOwner() || utils.getRoleAdmin().equals("second") ? View.VISIBLE : View.GONE);
        findViewById(R.id.menuPasswordTV).setVisibility(isOwner() ? View.VISIBLE : View.GONE);
    }

    /** The owner and the admins may write while the room's messages are turned off. */
    void updateMessageInput() {
        // For example, with the room message switch at "false", a plain member gets a disabled
        // field and the stopped-messages hint, while the owner or an admin can still write.
        boolean on = utils.getRoomMessage().equals("true") || isOwner() || utils.getRoleAdmin().equals("second");
        messageET.setEnabled(on);
        messageET.setHint(on ? "اكتب رسالة" : "الرسائل متوقفة في الغرفة");
    }

    /**
     * Uses the same keys that onCreate reads, so a screen given this intent can rebuild the same
     * room.
     */
    Intent withRoomExtras(Intent intent) {
        return intent.putExtra("thisDateGmt", thisDateGmt)
                .putExtra("isMuted", isMuted)
                .putExtra("isMeMuted", isMeMuted)
                .putExtra("roomName", roomId)
                .putExtra("roomNameName", roomName)
                .putExtra("roomUserId", roomUserId)
                .putExtra("roomImage", roomImage)
                .putExtra("roomBackground", roomBackground);
    }

    void openRoomScreen(Class<?> screen) {
        adminMenuLL.setVisibility(View.GONE);
        // The menu is closed first, and the admin screens also receive the room id under "roomId".
        startActivity(withRoomExtras(new Intent(this, screen)).putExtra("roomId", roomId));
    }

    void sendMessage() {
        // Text that is empty or only whitespace sends nothing and leaves the field as it was.
        String text = messageET.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The room id is used as the receiver id, with receiver type "group".
        TextMessage textMessage = new TextMessage(roomId, text, "group");
        JSONObject metadata = new JSONObject();
        try {
            // onSuccess reads fromDate back from the returned message's metadata and uses it as
            // the message time.
            metadata.put("msgType", "texto");
            metadata.put("fromDate", LocalDateTime.now(ZoneOffset.UTC).format(utils.formatterEN));
        } catch (JSONException ignored) {
        }
        textMessage.setMetadata(metadata);
        // The field is cleared at once, before the server answers; onError shows a toast and does
        // not put the text back.
        messageET.setText("");
        CometChat.sendMessage(textMessage, new CometChat.CallbackListener<TextMessage>() {
            @Override
            public void onSuccess(TextMessage message) {
                String date = message.getMetadata().optString("fromDate");
                // The sent message is stored in LiveVar so that onCreate can show it again when
                // the screen is rebuilt, then appended to the visible list.
                LiveVar.addMessageRmList(new MessageRm(message.getText(), message.getSender().getUid(), roomId, String.valueOf(message.getId()), date,
                        message.getSender().getName(), message.getSender().getAvatar(), "", "", "", message.getSender().getLink()));
                messageRoomList.add(new MessageRoom(String.valueOf(message.getId()), date, message.getSender().getName(), message.getText(),
                        message.getSender().getUid(), message.getSender().getAvatar(), message.getSender().getLink()));
                messageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(CometChatException e) {
                Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
            }
        });
    }

    void showMicros() {
        // The user's seat number is reset to "" and set again only if a taken seat carries the
        // current user's sponsor code; the leave button shows only in that case.
        MicroClass2.getMicros();
        utils.setUserMicroNumber("");
        for (int i = 0; i < microTV.length; i++) {
            Micro micro = MicroClass2.getMicro(i + 1);
            if (micro.getState() == MicroStats.USED_MEMBER) {
                microTV[i].setText(micro.getUserName());
                if (micro.getCodeParrainage().equals(utils.getCurrentUserNotif(getApplicationContext(), "room").getUserCodeParrainage())) {
                    utils.setUserMicroNumber(String.valueOf(micro.getId()));
                }
            } else {
                // An open seat shows "فارغ" (empty); every other state that is not a member's
                // shows "مغلق" (closed).
                microTV[i].setText(micro.getState() == MicroStats.OPEN ? "فارغ" : "مغلق");
            }
        }
        leaveMicroTV.setVisibility(utils.getUserMicroNumber().isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebuilds both lists from scratch. The owner gets role "a", a member with ext "true" gets
     * "b", and any other member gets "c". An entry with neither key is skipped, because its code
     * is "".
     */
    void setConnectedUsers(JSONArray data) throws JSONException {
        listConnectedUser.clear();
        connectedFriends.clear();
        for (int i = 0; i < data.length(); i++) {
            JSONObject user = data.getJSONObject(i);
            // For example, {"member":"X1","image":"u.png","ext":"true"} gives the code X1 and,
            // below, UserConnected("X1", "u.png", "b").
            String code = user.has("owner") ? user.getString("owner") : user.optString("member");
            if (user.has("owner")) {
                listConnectedUser.add(new UserConnected(code, user.getString("image"), "a"));
            } else if (user.has("member")) {
                listConnectedUser.add(new UserConnected(code, user.getString("image"), user.optString("ext").equals("true") ? "b" : "c"));
            }
            // The current user is never added to connectedFriends, so a gift cannot go to the
            // sender.
            if (!code.isEmpty() && !code.equals(utils.getCurrentUserNotif(getApplicationContext(), "room").getUserCodeParrainage())) {
                connectedFriends.add(new ListFriend(user.optString("nomprenom"), user.optString("image"), code, user.optString("ext"), user.optString("badge", null), ""));
            }
        }
        userConnectedAdapter.notifyDataSetChanged();
        countUserTV.setText(String.valueOf(listConnectedUser.size()));
    }

    void setRole(String code, String role) {
        for (int i = 0; i < listConnectedUser.size(); i++) {
            UserConnected user = listConnectedUser.get(i);
            // The owner's "a" role is never replaced, and every entry with this code is updated.
            if (user.getId().equals(code) && !user.getRole().equals("a")) {
                listConnectedUser.set(i, new UserConnected(code, user.getImage(), role));
            }
        }
        userConnectedAdapter.notifyDataSetChanged();
    }

    void goToRooms() {
        startActivity(new Intent(getApplicationContext(), AcceuilChatRoomActivity.class));
        finish();
    }

    void notificationFromService(Intent intent) throws JSONException {
        switch (intent.getAction()) {
            case "RESULT_CHANNEL_ATTRIBUTE":
                // Copies the five seats from utils.getMicroClass into MicroClass2, then redraws
                // all of them.
                MicroClass micros = utils.getMicroClass();
                MicroClass2.useMicro(1, micros.getMicro1Nom(), micros.getMicro1Image(), micros.getMicro1());
                MicroClass2.useMicro(2, micros.getMicro2Nom(), micros.getMicro2Image(), micros.getMicro2());
                MicroClass2.useMicro(3, micros.getMicro3Nom(), micros.getMicro3Image(), micros.getMicro3());
                MicroClass2.useMicro(4, micros.getMicro4Nom(), micros.getMicro4Image(), micros.getMicro4());
                MicroClass2.useMicro(5, micros.getMicro5Nom(), micros.getMicro5Image(), micros.getMicro5());
                showMicros();
                break;
            case "RESULT_LIST_USER":
                setConnectedUsers(new JSONObject(intent.getStringExtra("RESULTLISTUSER")).getJSONArray("data"));
                if (intent.hasExtra("USEREXIT")) {
                    // When a member has left, the service is told to mark that member as offline.
                    roomChattingService.updateRoomInOffline(intent.getStringExtra("USEREXIT"));
                }
                break;
            case "RESULT_LIST_USER_PUB":
                // A newcomer is added to the newcomer list. The removeIf calls keep a single entry
                // per code in both user lists, and the new entry is placed at the end with role
                // "c" and ext "false".
                JSONObject newUser = new JSONObject(intent.getStringExtra("RESULTLISTUSERPUB"));
                String code = intent.getStringExtra("userCodeParrainage");
                newUserList.add(new PubNewUser(code, newUser.optString("userNom"), newUser.optString("badge", null)));
                newUserAdapter.notifyDataSetChanged();
                listConnectedUser.removeIf(user -> user.getId().equals(code));
                listConnectedUser.add(new UserConnected(code, newUser.optString("userImage"), "c"));
                connectedFriends.removeIf(user -> user.getCodeParrainage().equals(code));
                connectedFriends.add(new ListFriend(newUser.optString("userNom"), newUser.optString("userImage"), code, "false", newUser.optString("badge", null), ""));
                userConnectedAdapter.notifyDataSetChanged();
                countUserTV.setText(String.valueOf(listConnectedUser.size()));
                break;
            case "USER_RECIEVE_TXT_MSG":
                messageRoomList.add(new MessageRoom(intent.getStringExtra("idMessage"), intent.getStringExtra("dateMsg"), intent.getStringExtra("nomMsg"),
                        intent.getStringExtra("textMsg"), intent.getStringExtra("idNomMsg"), intent.getStringExtra("imageUserMsg"), intent.getStringExtra("color"),
                        intent.getStringExtra("userToReply"), intent.getStringExtra("bodyToReply"), intent.getStringExtra("giftImage"),
                        intent.getStringExtra("giftNumber"), intent.getStringExtra("badgeMsg")));
                messageAdapter.notifyDataSetChanged();
                break;
            case "USER_RECIEVE_PUB_CHER":
                // A costly gift in this room is kept in videoListPub and shown in the banner; one
                // from another room only shows a banner, with the room name added; cheaper gifts
                // go to list_of_moyenfaible_gift.
                videoListPub.add(pubGift(intent));
                // For example, msg "A", time "B" and multiGift "3" produce the text "A ➜ B ×3".
                showBanner(pubCherTV, intent.getStringExtra("msg") + " ➜ " + intent.getStringExtra("time") + " ×" + intent.getStringExtra("multiGift"));
                break;
            case "USER_RECIEVE_PUB_CHER_OTHER_ROOM":
                showBanner(pubCherOtherRoomTV, intent.getStringExtra("msg") + " ➜ " + intent.getStringExtra("time") + " ×" + intent.getStringExtra("multiGift")
                        + " (" + intent.getStringExtra("nameRoom") + ")");
                break;
            case "USER_RECIEVE_PUB_NOT_CHER":
                list_of_moyenfaible_gift.add(pubGift(intent));
                moyenFaibleGiftAdapter.notifyDataSetChanged();
                break;
            case "USER_RECIEVE_MSG_PRV":
                privateMessagesTV.setText("الرسائل " + intent.getStringExtra("nombreMsg"));
                break;
            case "MESSAGE_ENABLED":
            // Both actions only make the screen read utils.getRoomMessage again; nothing in the
            // intent is used here.
            case "MESSAGE_DISABLED":
                updateMessageInput();
                break;
            case "NOTIF_ADMIN_ADD":
                setRole(intent.getStringExtra("codeParrainage"), "b");
                break;
            case "NOTIF_ADMIN_REMOVE":
                setRole(intent.getStringExtra("codeParrainage"), "c");
                break;
            case "USER_CHANGE_STATE_TO_ADMIN":
                // "true" gives the user the "second" role and anything else clears it; both the
                // admin views and the message field are then refreshed.
                utils.setRoleAdmin(intent.getStringExtra("USERCHANGESTATETOADMIN").equals("true") ? "second" : "");
                updateAdminViews();
                updateMessageInput();
                break;
            case "USER_EXIT_ROOM":
            case "USER_EXIT_ROOM_TO_ROOM":
                goToRooms();
                break;
            case "SPEED_NETWORK":
                // The first extra present decides the label: BIEN before MOYEN, and MOYEN before
                // FAIBLE.
                if (intent.hasExtra("BIEN")) {
                    speedNetworkTV.setText("جيد " + intent.getStringExtra("BIEN"));
                } else if (intent.hasExtra("MOYEN")) {
                    speedNetworkTV.setText("متوسط " + intent.getStringExtra("MOYEN"));
                } else {
                    speedNetworkTV.setText("ضعيف " + intent.getStringExtra("FAIBLE"));
                }
                break;
        }
    }

    PubGift pubGift(Intent intent) {
        // The "date" extra fills both the first and the eighth argument.
        return new PubGift(intent.getStringExtra("date"), intent.getStringExtra("idRoom"), intent.getStringExtra("msg"), intent.getStringExtra("time"),
                intent.getStringExtra("typeGift"), intent.getStringExtra("urlPicGift"), intent.getStringExtra("multiGift"), intent.getStringExtra("date"),
                intent.getStringExtra("badge"));
    }

    void showBanner(TextView banner, String text) {
        banner.setText(text);
        banner.setVisibility(View.VISIBLE);
        // Removing before posting restarts the five-second wait from the latest banner. Because
        // one runnable hides both banners, a new banner of either kind also delays the hiding of
        // the other.
        handlerCherOR.removeCallbacks(runnable);
        handlerCherOR.postDelayed(runnable, 5000);
    }

    /**
     * A gift to a user online picked with the connected users' list, or to each of them ("الجميع"):
     * the price times the number sent, for each one it goes to.
     */
    void openGiftRoom() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_send_one_gift, null);
        view.findViewById(R.id.giftToLL).setVisibility(View.VISIBLE);
        TextView friendNameTV = view.findViewById(R.id.friendNameTV);
        TextView totalTV = view.findViewById(R.id.totalSoldToSend);
        TextView diamondsTV = view.findViewById(R.id.montantUser);
        TextView pointsTV = view.findViewById(R.id.pointUser);
        EditText nbrGift = view.findViewById(R.id.giftNumber);
        RecyclerView myGift = view.findViewById(R.id.myGift);
        myGift.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The choice is reset to everyone (null code) each time the popup opens; the chooser's
        // dismiss listener writes utils.connectedName into friendNameTV.
        utils.connectedName = "الجميع";
        utils.connectedCodeP = null;
        // Fills the diamond and point balance views that the send check reads later.
        messageAdapter.getUserByIdToSendGift(utils.getCurrentUserNotif(getApplicationContext(), "room").getUserId(), diamondsTV, pointsTV);
        showGifts("noncher", utils.getGiftFaible(), myGift, totalTV, nbrGift, friendNameTV);
        view.findViewById(R.id.faibleGift).setOnClickListener(v -> showGifts("noncher", utils.getGiftFaible(), myGift, totalTV, nbrGift, friendNameTV));
        view.findViewById(R.id.moyenGift).setOnClickListener(v -> showGifts("moyen", utils.getGiftMoyen(), myGift, totalTV, nbrGift, friendNameTV));
        view.findViewById(R.id.cherGift).setOnClickListener(v -> showGifts("cher", utils.getGiftCher(), myGift, totalTV, nbrGift, friendNameTV));
        view.findViewById(R.id.chooseFriendTV).setOnClickListener(v -> {
            RecyclerView users = new RecyclerView(this);
            users.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            PopupWindow choose = new PopupWindow(users, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            users.setAdapter(new CustemConnectedRecycleAdapter(this, connectedFriends, choose));
            choose.setOnDismissListener(() -> friendNameTV.setText(utils.connectedName));
            choose.showAtLocation(view, Gravity.CENTER, 0, 0);
        });
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.sendGiftToFriend).setOnClickListener(v -> {
            List<ListFriend> to = new ArrayList<>();
            for (ListFriend friend : connectedFriends) {
                // With a null code every connected friend receives the gift; otherwise only the
                // friend whose sponsor code matches.
                if (utils.connectedCodeP == null || friend.getCodeParrainage().equals(utils.connectedCodeP)) {
                    to.add(friend);
                }
            }
            // Costly gifts are paid with points and all others with diamonds; the balance is read
            // from the text shown in the popup.
            String balance = (utils.getTypeSelectedGift().equals("cher") ? pointsTV : diamondsTV).getText().toString();
            // "00" is the value showGifts sets, meaning no gift has been picked yet on this tab.
            if (utils.getIdSelectedGift().equals("00") || TextUtils.isEmpty(nbrGift.getText()) || to.isEmpty()) {
                Toast.makeText(getApplicationContext(), "يرجى إختيار هدية", Toast.LENGTH_LONG).show();
            } else if (Long.parseLong(balance) < Long.parseLong(utils.getMontantSelectedGift()) * Long.parseLong(nbrGift.getText().toString()) * to.size()) {
                Toast.makeText(getApplicationContext(), "رصيدك غير كافي", Toast.LENGTH_LONG).show();
            } else {
                for (ListFriend friend : to) {
                    // One request is queued per recipient; the success toast shows once the
                    // requests are queued, not once they are answered.
                    sendGift(friend, nbrGift.getText().toString());
                }
                Toast.makeText(getApplicationContext(), "تم إرسال الهدية", Toast.LENGTH_LONG).show();
                popup.dismiss();
            }
        });
        popup.showAtLocation(musicTV, Gravity.BOTTOM, 0, 0);
    }

    void showGifts(String type, ArrayList<UserGift> gifts, RecyclerView myGift, TextView totalTV, EditText nbrGift, TextView friendNameTV) {
        // Changing tabs resets the selected gift and the total, so a gift picked on another tab
        // cannot be sent.
        utils.setTypeSelectedGift(type);
        utils.setIdSelectedGift("00");
        totalTV.setText("0");
        // The adapter gets a copy of the gift list, along with the number of connected friends.
        myGift.setAdapter(new CustemGiftRecycleAdapter(this, new ArrayList<>(gifts), totalTV, connectedFriends.size(), nbrGift, friendNameTV, "NO"));
    }

    void sendGift(ListFriend friend, String nbrGift) {
        CurrentUser me = utils.getCurrentUserNotif(getApplicationContext(), "room");
        JSONObject body = new JSONObject();
        try {
            body.put("id_cadeaux", utils.getIdSelectedGift())
                    .put("id_friend", friend.getCodeParrainage())
                    .put("multi_gift", nbrGift)
                    .put("ELXLV5FRLGKTVG", roomId)
                    .put("bodyToSend", friend.getNom())
                    .put("name_room", roomName)
                    .put("fromDate", LocalDateTime.now(ZoneOffset.UTC).format(utils.formatterEN))
                    .put("fromName", me.getUserNom());
            // fromBadge is added only when the user has a badge.
            if (me.getBadge() != null) {
                body.put("fromBadge", me.getBadge());
            }
            body.put("BDJSENFHJFR", me.getUserCodeParrainage())
                    .put("JNFSJNJRNT", me.getUserImage())
                    .put("HDBSJEHBFRRGFT", "\u200fأرسل " + me.getUserNom() + " هدية إلى " + friend.getNom())
                    .put("RFNSJKFHRHTG", me.getUserNom());
        } catch (JSONException ignored) {
        }
        // The response and error handlers do nothing. The headers are built from body.toString(),
        // so the body must not change after this request is created.
        MyApplication.getRequestQueue().add(new JsonObjectRequest(Request.Method.POST, utils.baseURLChatroom + "UYGDFSCX2Z57Q87A7A8Q7Z/" + me.getUserId(), body,
                response -> {
                }, error -> {
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), body.toString());
            }
        });
    }

    /** The tracks kept on the device, with play and delete; a track is added from the phone's audio. */
    void showMusicList() {
        List<MusicStore> tracks = new ArrayList<>();
        // listFiles returns null when the directory cannot be read, and that case is treated as an
        // empty list.
        File[] files = getCacheDir().listFiles();
        for (File file : files == null ? new File[0] : files) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (type != null && type.startsWith("audio/")) {
                tracks.add(new MusicStore(file.getName(), file.getPath()));
            }
        }
        ListView musicLV = new ListView(this);
        AlertDialog alertDialogMusic = new AlertDialog.Builder(this)
                .setView(musicLV)
                .setPositiveButton("إضافة", (dialog, which) -> {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                    pick.setType("audio/*");
                    // The chosen audio comes back through onActivityResult, which reopens this
                    // list.
                    startActivityForResult(pick, PICK_MUSIC);
                })
                .create();
        musicLV.setAdapter(new CustemMusicListAdapter(this, alertDialogMusic, this, R.layout.custom_music_list_adapter, tracks));
        alertDialogMusic.setOnDismissListener(dialog -> {
            // The list adapter raises utils.clickedMusic when a track is chosen; the flag is
            // cleared before the chosen path plays, so the next dismiss does not play it again.
            if (utils.clickedMusic) {
                utils.clickedMusic = false;
                playMusic(utils.getpathCurrentMusic());
            }
        });
        alertDialogMusic.show();
    }

    void playMusic(String path) {
        // Stopping first keeps a single player alive; stopMusic also clears thereIsMusic and the
        // path, which are set again only after start succeeds.
        stopMusic();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            utils.thereIsMusic = true;
            utils.setpathCurrentMusic(path);
            musicTV.setText(new File(path).getName());
        } catch (Exception e) {
            stopMusic();
            Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
        }
    }

    void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        utils.thereIsMusic = false;
        utils.setpathCurrentMusic("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_MUSIC && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // After FileUtils.getFile handles the picked uri, showMusicList scans the cache
            // directory again.
            FileUtils.getFile(getApplicationContext(), uri);
            showMusicList();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity here; it closes when the service broadcasts the exit
        // and goToRooms runs.
        roomChattingService.stopService(roomId);
    }

    @Override
    protected void onDestroy() {
        // Teardown: the receiver is unregistered, the pending banner hiding is cancelled, the
        // player is released, and the service is unbound.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        handlerCherOR.removeCallbacks(runnable);
        stopMusic();
        unbindService(serviceConnection);
        super.onDestroy();
    }
}
