/*
 * Runs a bound Android service that keeps one client in one chat room at a time. It listens to
 * CometChat group and message events, posts requests to the app's backend with Volley, and turns
 * each result into a local broadcast with an action string that screens receive. demarrageService
 * opens the Room DAOs, stores the room id in static state and registers both listeners under that
 * room id. getAllDetailsChatroom loads the member list, which sendNotificationForListUser uses to
 * rebuild the admin table and the other-user cache. stopService and disjoinRoomFromPubCher cancel
 * the pending member request, reset the temporary list, and then ask the server to remove the
 * member and leave the group.
 */
package my.game.sntat;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.Action;
import com.cometchat.chat.models.CustomMessage;
import com.cometchat.chat.models.Group;
import com.cometchat.chat.models.TextMessage;
import com.cometchat.chat.models.User;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.DAO.AllRoomsDao;
import my.game.sntat.DAO.OtherusersDao;
import my.game.sntat.Entity.AdminRoom;
import my.game.sntat.Entity.MessageRm;
import my.game.sntat.Entity.OtherUsers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clients bind to it through MonServiceBinder and call its public methods directly. Most per-room
 * state is static, so it is shared with any code that reads it through the static accessors.
 */
public class RoomChattingService extends Service {
    /**
     * allRoomsDao and adminRoomDao stay null until demarrageService runs, so group-listener
     * callbacks that write to them need that call to have happened first.
     */
    AllRoomsDao allRoomsDao;
    AdminRoomDao adminRoomDao;
    OtherusersDao otherusersDao;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
    AppDatabase db;
    /**
     * onBind hands out the same binder instance on every call.
     */
    private final IBinder monServiceBinder = new MonServiceBinder();
    /**
     * Shared by every instance and read by updateRoomInOffline, sendAnnulation,
     * sendUserOutFromRoom, sendNotificationForListUser and onUnbind. All of them act on whichever
     * room was set last.
     */
    static String currentRoomId;
    static String thereisChannel = "false";
    /**
     * Written and read only through the static accessors below. Nothing else in this class uses
     * it.
     */
    static String CurrentRoomUserId;

    public static String getCurrentRoomUserId() {
        return CurrentRoomUserId;
    }

    public static void setCurrentRoomUserId(String currentRoomUserId) {
        CurrentRoomUserId = currentRoomUserId;
    }

    public static String getCurrentRoomId() {
        return currentRoomId;
    }

    /**
     * demarrageService calls this before registering listeners, so the static id matches the room
     * those listeners watch.
     */
    public static void setCurrentRoomId(String currentRoomId) {
        RoomChattingService.currentRoomId = currentRoomId;
    }

    /**
     * Temporary member list in the form {"data":[...]}. A fresh JSONObject has no "data" key, so
     * appends are dropped until getUserConnectedListTemp adds the key or setUserConnectedListTemp
     * replaces the object.
     */
    JSONObject jsonObjectResponse = new JSONObject();
    /**
     * Inserted as the "data" value when the temporary list lacks one. The same array object is
     * shared, so later appends also show up here until the field is reset.
     */
    JSONArray jsonArrayData = new JSONArray();

    /**
     * Holds only the most recent member-list request. Each getAllDetailsChatroom call overwrites
     * it, so cancel() reaches only the latest one. The leave paths call cancel() on it, so
     * getAllDetailsChatroom must have run before them.
     */
    JsonObjectRequest requestListMember;

    /**
     * The database and DAOs are set up before joinRoom because joinRoom's group callbacks write
     * through adminRoomDao and allRoomsDao. The room id is stored before joining so that static
     * readers see the new room.
     */
    public void demarrageService(String room_id) {

        db = AppDatabase.getInstance(getApplicationContext());
        allRoomsDao = db.allRoomsDao();
        adminRoomDao = db.adminRoomDao();
        setCurrentRoomId(room_id);
        joinRoom(room_id);
    }

    /**
     * Posts a fixed parameter, saves one string field from the reply through utils, and only then
     * calls setupVoiceSDKEngine. A missing field or any other exception skips that setup without a
     * trace, and network errors are ignored too.
     */
    public void fetchVoiceSettingAndSetupVoice() {
        String URL_POST = utils.baseURL + "edhjGFTRYsd5442DFRFRG852KJH";
        JSONObject params = new JSONObject();

        try {
            params.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Parsing and setup share one try block, so setupVoiceSDKEngine runs only after the value
        // has been stored.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_POST, params, response -> {
            try {
                utils.setJgfrnGYHkds(response.getString("jgfrnGYHkds"), getApplicationContext());
                setupVoiceSDKEngine();
            } catch (Exception ignored) {
            }
        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers come from the serialized params, so they are built from the same
                // JSON that goes out as the body.
                return utilsFunction.requestHeader(getApplicationContext(), params.toString());
            }
        };
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Gives bound clients a direct reference to this instance. Methods they call run on the
     * caller's thread, not on a separate service thread.
     */
    public class MonServiceBinder extends Binder {
        public RoomChattingService getService() {
            return RoomChattingService.this;
        }
    }

    /**
     * Sends the room id and the current user's code. The reply carries eight microphone slots,
     * each with an id, a name and an image (24 strings), which become one MicroClass.
     * RESULT_CHANNEL_ATTRIBUTE is then broadcast with meet_id.
     */
    public void checkChannelAttributes(String room_id) {

        String URL_POST = utils.baseURLChatroom + "ZLKZDCKNRKLNVLRKINTVT";
        JSONObject params = new JSONObject();
        try {
            params.put("TEKFDJNCKLJR", room_id);
            params.put("SVHXBZDKJDEF", utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_POST, params, response -> {
            try {
                // Every getString is evaluated before setMicroClass runs. If any of the 24 keys is
                // missing, the JSONException skips both the MicroClass update and the broadcast.
                utils.setMicroClass(new MicroClass(response.getString("micro1"), response.getString("micro2"), response.getString("micro3"), response.getString("micro4"), response.getString("micro5"), response.getString("micro6"), response.getString("micro7"), response.getString("micro8"),
                        response.getString("micro1Nom"), response.getString("micro2Nom"), response.getString("micro3Nom"), response.getString("micro4Nom"), response.getString("micro5Nom"), response.getString("micro6Nom"), response.getString("micro7Nom"), response.getString("micro8Nom"),
                        response.getString("micro1Image"), response.getString("micro2Image"), response.getString("micro3Image"), response.getString("micro4Image"), response.getString("micro5Image"), response.getString("micro6Image"), response.getString("micro7Image"), response.getString("micro8Image")));
                Intent intent = new Intent("RESULT_CHANNEL_ATTRIBUTE");
                // Android's org.json reads a JSON null through getString as the text "null". A
                // reply of {"meet_id":null} therefore sends "empty", {"meet_id":"abc"} sends
                // "abc", and a reply without the key throws and sends nothing.
                if (!response.getString("meet_id").equals(null) && !response.getString("meet_id").equals("null"))
                    intent.putExtra("meet_id", response.getString("meet_id"));
                else
                    intent.putExtra("meet_id", "empty");
                utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);

            } catch (JSONException ignored) {
            }
        }, error -> Log.e("VOLLEY post user", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), params.toString());
            }

            @Override
            public String getBodyContentType() {
                // Sets the JSON content type explicitly for the POST body.
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(request);
    }

    public void setupVoiceSDKEngine() {
    }

    /**
     * Tells the server that userExit left currentRoomId, together with the current user's code.
     * The reply body is ignored and errors are only logged.
     */
    public void updateRoomInOffline(String userExit) throws JSONException {
        String URL_POST = utils.baseURL + "OLIOZDYHUSBZDHAJQSKJASJ";
        JSONObject params = new JSONObject();
        try {
            // Reads the static room id, so setCurrentRoomId must already hold the room being left.
            params.put("erf5f5sedf", currentRoomId);
            params.put("dsd5JJJdf5K", userExit);
            params.put("kdf8dflo8d", utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_POST, params, response -> {

        }, error -> Log.e("VOLLEY post user", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), params.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Registers the group listener first and the message listener second. Neither call waits for
     * the other or for the server.
     */
    public void joinRoom(String room_id) {
        roomAttribute(room_id);
        DisplayMessage(room_id);
    }

    /**
     * An overload with a String argument, separate from Context.stopService(Intent). Cancelling
     * first stops a late member-list reply from broadcasting a stale list after leaving. The
     * temporary list is then emptied and the alerting removal is sent, which ends with
     * USER_EXIT_ROOM.
     */
    public void stopService(String room_id) {
        requestListMember.cancel();
        jsonObjectResponse = new JSONObject();
        jsonArrayData = new JSONArray();
        deleteMemberByAdminWithAlert(room_id);
    }
    /**
     * Only broadcasts USER_EXIT_ROOM_TO_ROOM. It does not cancel requests, unregister listeners or
     * leave the group.
     */
    public void stopServiceWithoutNotif() {
        Intent intent = new Intent("USER_EXIT_ROOM_TO_ROOM");
        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
    }
    /**
     * Same teardown as stopService, but it also clears the shared microphone state and uses the
     * variant that sends no USER_EXIT_ROOM broadcast.
     */
    public void disjoinRoomFromPubCher(String room_id) {
        utils.setMicroClassNull();
        requestListMember.cancel();
        jsonObjectResponse = new JSONObject();
        jsonArrayData = new JSONArray();
        deleteMemberByAdminWithoutAlert(room_id);
    }

    /**
     * Asks the server to remove the member and cleans up CometChat only after the request
     * succeeds. On an HTTP error it just logs, so both listeners stay registered and the group is
     * not left.
     */
    public void deleteMemberByAdminWithoutAlert(String room_id) {
        String URL_POST = utils.baseURLChatroom + "BNH0DC5FEASWIYYG0XFDG12R";
        JSONObject params = new JSONObject();
        try {
            params.put("TGCDS012SF4RG", room_id);
            params.put("JZDNKLCDEJLIJTG", utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage());
            // Unlike the alerting variant, this third field comes from utils.getCurrentUser()
            // rather than getCurrentUserNotif.
            params.put("RFCGBDJGJDHRY", utils.getCurrentUser().getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_POST, params, response -> {
            // The two tags match the two registrations: DisplayMessage uses the room id, and
            // getCountPrivateMessage uses the current user's code.
            CometChat.removeMessageListener(room_id);
            CometChat.removeMessageListener(utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage());
            CometChat.removeGroupListener(room_id);
            // The outcome of leaving the group is ignored in both callbacks.
            CometChat.leaveGroup(room_id, new CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onError(CometChatException e) {

                }
            });
        }, error -> Log.e("VOLLEY post user", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), params.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * The success and error callbacks do the same cleanup and both broadcast USER_EXIT_ROOM, so
     * the UI leaves the room even when the server call fails.
     */
    public void deleteMemberByAdminWithAlert(String room_id) {
        String URL_POST = utils.baseURLChatroom + "BNH0DC5FEASWIYYG0XFDG12R";
        JSONObject params = new JSONObject();
        try {
            params.put("TGCDS012SF4RG", room_id);
            params.put("JZDNKLCDEJLIJTG", utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage());
            // Both user fields carry the current user's code in this variant.
            params.put("RFCGBDJGJDHRY", utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_POST, params, response -> {
            CometChat.removeMessageListener(room_id);
            CometChat.removeMessageListener(utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage());
            CometChat.removeGroupListener(room_id);
            CometChat.leaveGroup(room_id, new CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onError(CometChatException e) {

                }
            });
            // Sent after leaveGroup is only requested, not finished, so receivers may act before
            // CometChat confirms the leave.
            Intent intent = new Intent("USER_EXIT_ROOM");
            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
        }, error -> {
            CometChat.removeMessageListener(room_id);
            CometChat.removeMessageListener(utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage());
            CometChat.removeGroupListener(room_id);
            CometChat.leaveGroup(room_id, new CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onError(CometChatException e) {

                }
            });
            Intent intent = new Intent("USER_EXIT_ROOM");
            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), params.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Starts the private-message counter and then installs the room listener. Any earlier listener
     * under the same room-id tag is removed first, so rejoining the same room does not deliver
     * each message twice.
     */
    public void DisplayMessage(String room_id) {
        getCountPrivateMessage();
        CometChat.removeMessageListener(room_id);
        CometChat.addMessageListener(room_id, new CometChat.MessageListener() {
            @Override
            public void onCustomMessageReceived(CustomMessage customMessage) {
                super.onCustomMessageReceived(customMessage);
                try {
                    if (customMessage.getSender().getUid().equals("app_system")) {
                        // For a "cher" gift, id_room decides between this room and another room.
                        // For example, id_room "R2" arriving on the listener for "R1" goes out as
                        // USER_RECIEVE_PUB_CHER_OTHER_ROOM. Any other typeGift becomes
                        // USER_RECIEVE_PUB_NOT_CHER.
                        if (customMessage.getCustomData().getString("msgType").equals("pub")) {
                            if (customMessage.getCustomData().getString("typeGift").equals("cher")) {
                                if (customMessage.getCustomData().getString("id_room").equals(room_id)) {
                                    Intent intent = new Intent("USER_RECIEVE_PUB_CHER");
                                    intent.putExtra("date", customMessage.getCustomData().getString("fromDate"));
                                    intent.putExtra("idRoom", customMessage.getCustomData().getString("id_room"));
                                    intent.putExtra("msg", customMessage.getCustomData().getString("fromName"));
                                    // fromBadge is optional and becomes an empty string when
                                    // absent. The other keys are required.
                                    if (customMessage.getCustomData().has("fromBadge")) {
                                        intent.putExtra("badge", customMessage.getCustomData().getString("fromBadge"));
                                    } else
                                        intent.putExtra("badge", "");
                                    // The "time" extra carries the message's bodyToSend value.
                                    intent.putExtra("time", customMessage.getCustomData().getString("bodyToSend"));
                                    intent.putExtra("typeGift", customMessage.getCustomData().getString("typeGift"));
                                    intent.putExtra("urlPicGift", customMessage.getCustomData().getString("urlPicGift"));
                                    intent.putExtra("multiGift", customMessage.getCustomData().getString("multiGift"));
                                    intent.putExtra("nameRoom", customMessage.getCustomData().getString("name_room"));
                                    utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                                } else {
                                    Intent intent = new Intent("USER_RECIEVE_PUB_CHER_OTHER_ROOM");
                                    intent.putExtra("date", customMessage.getCustomData().getString("fromDate"));
                                    intent.putExtra("idRoom", customMessage.getCustomData().getString("id_room"));
                                    intent.putExtra("msg", customMessage.getCustomData().getString("fromName"));
                                    if (customMessage.getCustomData().has("fromBadge")) {
                                        intent.putExtra("badge", customMessage.getCustomData().getString("fromBadge"));
                                    } else
                                        intent.putExtra("badge", "");
                                    intent.putExtra("time", customMessage.getCustomData().getString("bodyToSend"));
                                    intent.putExtra("typeGift", customMessage.getCustomData().getString("typeGift"));
                                    intent.putExtra("urlPicGift", customMessage.getCustomData().getString("urlPicGift"));
                                    intent.putExtra("multiGift", customMessage.getCustomData().getString("multiGift"));
                                    intent.putExtra("nameRoom", customMessage.getCustomData().getString("name_room"));
                                    utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                                }
                            } else {
                                // Unlike the two "cher" intents, this one has no nameRoom extra.
                                Intent intent = new Intent("USER_RECIEVE_PUB_NOT_CHER");
                                intent.putExtra("date", customMessage.getCustomData().getString("fromDate"));
                                intent.putExtra("idRoom", customMessage.getCustomData().getString("id_room"));
                                intent.putExtra("msg", customMessage.getCustomData().getString("fromName"));
                                if (customMessage.getCustomData().has("fromBadge")) {
                                    intent.putExtra("badge", customMessage.getCustomData().getString("fromBadge"));
                                } else
                                    intent.putExtra("badge", "");
                                intent.putExtra("time", customMessage.getCustomData().getString("bodyToSend"));
                                intent.putExtra("typeGift", customMessage.getCustomData().getString("typeGift"));
                                intent.putExtra("urlPicGift", customMessage.getCustomData().getString("urlPicGift"));
                                intent.putExtra("multiGift", customMessage.getCustomData().getString("multiGift"));
                                utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                            }
                        }
                        // The msgType test comes first and && stops there, so "room_id" is read
                        // only for stateMessage. This branch uses the key "room_id", while the pub
                        // branch uses "id_room".
                        if (customMessage.getCustomData().getString("msgType").equals("stateMessage") && customMessage.getCustomData().getString("room_id").equals(room_id)) {
                            // Any action other than "messageEnabled" counts as disabled.
                            if (customMessage.getCustomData().getString("action").equals("messageEnabled")) {
                                utils.setRoomMessage("true");
                                Intent intent = new Intent("MESSAGE_ENABLED");
                                utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                            } else {
                                utils.setRoomMessage("false");
                                Intent intent = new Intent("MESSAGE_DISABLED");
                                utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                            }
                        }
                        // Only "microUpdated" causes a refetch. The new slots arrive later,
                        // asynchronously, as RESULT_CHANNEL_ATTRIBUTE from checkChannelAttributes.
                        if (customMessage.getCustomData().getString("msgType").equals("micro") && customMessage.getCustomData().getString("room_id").equals(room_id)) {
                            if (customMessage.getCustomData().getString("action").equals("microUpdated")){
                                checkChannelAttributes(room_id);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onTextMessageReceived(TextMessage textMessage) {
                try {
                    if (textMessage.getMetadata().getString("msgType").equals("texto")) {
                        if (textMessage.getSender().getUid().equals("app_system")) {
                            // These defaults survive partial metadata because the assignments run
                            // in order. With only "color" present, couleur is set and the missing
                            // giftImage throws, leaving imageGift as "" and giftNumber as "".
                            String couleur = "";
                            String imageGift = "";
                            String giftNumber;
                            try {
                                couleur = textMessage.getMetadata().getString("color");
                                imageGift = textMessage.getMetadata().getString("giftImage");
                                giftNumber = textMessage.getMetadata().getString("giftNumber");
                            } catch (Exception ignored) {
                                giftNumber = "";
                            }
                            try {
                                String badgeMsg = "";
                                if (textMessage.getMetadata().has("badgeMsg"))
                                    badgeMsg = textMessage.getMetadata().getString("badgeMsg");
                                // The message is added to the LiveVar list before the broadcast,
                                // so receivers can find it there. If building it fails, the error
                                // is printed and the broadcast is still attempted.
                                MessageRm m = new MessageRm(textMessage.getText(), textMessage.getMetadata().getString("idNomMsg"), room_id, String.valueOf(textMessage.getId()), textMessage.getMetadata().getString("fromDate"), textMessage.getMetadata().getString("nomMsg"), textMessage.getMetadata().getString("imageUserMsg"), couleur, "", "", imageGift, giftNumber, badgeMsg);
                                LiveVar.addMessageRmList(m);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The metadata reads in these putExtra calls can still throw. That
                            // skips the broadcast through the outer catch, even if the message was
                            // already stored.
                            Intent intent = new Intent("USER_RECIEVE_TXT_MSG");
                            intent.putExtra("idMessage", String.valueOf(textMessage.getId()));
                            intent.putExtra("dateMsg", textMessage.getMetadata().getString("fromDate"));
                            intent.putExtra("nomMsg", textMessage.getMetadata().getString("nomMsg"));
                            if (textMessage.getMetadata().has("badgeMsg"))
                                intent.putExtra("badgeMsg", textMessage.getMetadata().getString("badgeMsg"));
                            else
                                intent.putExtra("badgeMsg", "");
                            intent.putExtra("textMsg", textMessage.getText());
                            intent.putExtra("idNomMsg", textMessage.getMetadata().getString("idNomMsg"));
                            intent.putExtra("imageUserMsg", textMessage.getMetadata().getString("imageUserMsg"));
                            intent.putExtra("color", couleur);
                            intent.putExtra("userToReply", "");
                            intent.putExtra("bodyToReply", "");
                            intent.putExtra("giftImage", imageGift);
                            intent.putExtra("giftNumber", giftNumber);
                            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                        } else {
                            // Drops the first six characters of the conversation id and compares
                            // the rest with room_id, so "xxxxxxR1" matches room "R1". An id
                            // shorter than six characters throws and is ignored silently.
                            if (textMessage.getConversationId().substring(6).equals(room_id)) {
                                String userToReply = "";
                                String BodyToReply = "";
                                // Reply fields are optional. If userToReply is present but
                                // bodyToReply is missing, userToReply keeps its value and the body
                                // stays "".
                                try {
                                    userToReply = textMessage.getMetadata().getString("userToReply");
                                    BodyToReply = textMessage.getMetadata().getString("bodyToReply");
                                } catch (Exception ignored) {
                                }
                                try {
                                    // For user messages the sender's uid, name and avatar take the
                                    // place of the metadata fields, and the sender's link is
                                    // passed in the badge position. Color and gift fields are left
                                    // empty.
                                    MessageRm m = new MessageRm(textMessage.getText(), textMessage.getSender().getUid(), room_id, String.valueOf(textMessage.getId()), textMessage.getMetadata().getString("fromDate"), textMessage.getSender().getName(), textMessage.getSender().getAvatar(), "", userToReply, BodyToReply, "", "", textMessage.getSender().getLink());
                                    LiveVar.addMessageRmList(m);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Intent intent = new Intent("USER_RECIEVE_TXT_MSG");
                                intent.putExtra("idMessage", String.valueOf(textMessage.getId()));
                                intent.putExtra("dateMsg", textMessage.getMetadata().getString("fromDate"));
                                intent.putExtra("nomMsg", textMessage.getSender().getName());
                                // The badge extra is taken from the sender's link field, the same
                                // value that was stored in MessageRm.
                                intent.putExtra("badgeMsg", textMessage.getSender().getLink());
                                intent.putExtra("textMsg", textMessage.getText());
                                intent.putExtra("idNomMsg", textMessage.getSender().getUid());
                                intent.putExtra("imageUserMsg", textMessage.getSender().getAvatar());
                                intent.putExtra("color", "");
                                intent.putExtra("userToReply", userToReply);
                                intent.putExtra("bodyToReply", BodyToReply);
                                intent.putExtra("giftImage", "");
                                intent.putExtra("giftNumber", "");
                                utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Used when the current user is banned or kicked. It removes the same two listener tags and
     * the group listener for the static room id, leaves the group, and returns to
     * AcceuilChatRoomActivity. It sends no server request and does not cancel requestListMember.
     */
    public void sendUserOutFromRoom() {
        CometChat.removeMessageListener(currentRoomId);
        CometChat.removeMessageListener(utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage());
        CometChat.removeGroupListener(currentRoomId);
        CometChat.leaveGroup(currentRoomId, new CometChat.CallbackListener<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(CometChatException e) {

            }
        });
        Intent myIntent = new Intent(getApplicationContext(),
                AcceuilChatRoomActivity.class);
        // NEW_TASK is required to start an activity from a service context, and CLEAR_TASK empties
        // the existing back stack so Back cannot return to the room screen.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(myIntent);
    }

    /**
     * Posts the current room id and user code and ignores the reply. It does not override
     * getBodyContentType, so it uses JsonObjectRequest's default content type. Errors while
     * building params are swallowed.
     */
    public void sendAnnulation() {
        String URL_POST = utils.baseURL + "IUSKZHGEYGDASJHGAJQHFXJN";
        JSONObject params = new JSONObject();

        try {
            params.put("erf5f5sedf", currentRoomId);
            params.put("dsd5JJJdf5K", utils.getCurrentUser().getUserCodeParrainage());

        } catch (Exception ignored) {
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_POST, params, response -> {

        }, error -> Log.e("VOLLEY***v", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), params.toString());
            }
        };
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * One group listener is registered per room, tagged with the room id. Every callback first
     * checks the event's group guid against room_id and compares uids with the current user's code
     * to tell self from others.
     */
    public void roomAttribute(String room_id) {
        CometChat.addGroupListener(room_id, new CometChat.GroupListener() {
            @Override
            public void onGroupMemberJoined(Action action, User joinedUser, Group joinedGroup) {
                try {
                    if (joinedGroup.getGuid().equals(room_id) && !utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage().equals(joinedUser.getUid())) {
                        JSONObject newUser = new OtherUsers(joinedUser.getName(), joinedUser.getUid(), joinedUser.getAvatar(), joinedUser.getLink()).objectToJson();
                        Intent intent = new Intent("RESULT_LIST_USER_PUB");
                        intent.putExtra("RESULTLISTUSERPUB", newUser.toString());
                        intent.putExtra("userCodeParrainage", joinedUser.getUid());
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                    }
                } catch (JSONException ignored) {
                }
            }

            @Override
            public void onGroupMemberLeft(Action action, User leftUser, Group leftGroup) {
                getAllDetailsChatroom(room_id, leftUser.getUid());
            }

            @Override
            public void onGroupMemberScopeChanged(Action action, User changedBy, User changedUser, String scopeChangedTo, String scopeChangedFrom, Group group) {
                super.onGroupMemberScopeChanged(action, changedBy, changedUser, scopeChangedTo, scopeChangedFrom, group);
                if (group.getGuid().equals(room_id)) {
                    if (scopeChangedTo.equals("admin")) {
                        if (!changedUser.getUid().equals(utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage())) {
                            // An admin row is added only when LiveVar has none for that user, so
                            // repeated events do not create duplicates.
                            if (LiveVar.getAdminRoomByUserId(changedUser.getUid()) == null) {
                                // Write pattern used throughout: take a new id, run the DAO
                                // Completable on the pool thread, deliver the result on the main
                                // thread, and register the disposable under that id. Success and
                                // error both dispose it, so finished tasks do not stay in the
                                // registry.
                                final long newId = DisposableTaskInfo.getNewId();
                                LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(room_id, changedUser.getUid())).subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(() ->
                                                        LiveVar.diposeTask(newId),
                                                throwable -> LiveVar.diposeTask(newId)), newId);
                            }
                            Intent intent = new Intent("NOTIF_ADMIN_ADD");
                            intent.putExtra("codeParrainage", changedUser.getUid());
                            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                        } else if (changedUser.getUid().equals(utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage())) {

                            // Updates the Room table and the cached RoomData in utils.setAllRoom
                            // together, so both report the same admin flag.
                            for (RoomData room : utils.setAllRoom) {
                                if (room.getId().equals(room_id)) {
                                    final long newId = DisposableTaskInfo.getNewId();
                                    LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(room_id, "true").subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(() ->
                                                            LiveVar.diposeTask(newId),
                                                    throwable -> LiveVar.diposeTask(newId)), newId);
                                    room.setIsAdmin("true");
                                }
                            }
                            if (LiveVar.getAdminRoomByUserId(changedUser.getUid()) == null) {
                                final long newId = DisposableTaskInfo.getNewId();
                                LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(room_id, changedUser.getUid())).subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(() ->
                                                        LiveVar.diposeTask(newId),
                                                throwable -> LiveVar.diposeTask(newId)), newId);
                            }

                            // The flag travels as the string "true" or "false" in the
                            // USERCHANGESTATETOADMIN extra.
                            Intent intent = new Intent("USER_CHANGE_STATE_TO_ADMIN");
                            intent.putExtra("USERCHANGESTATETOADMIN", "true");
                            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                        }
                    }
                    if (scopeChangedTo.equals("participant")) {
                        if (changedUser.getUid().equals(utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage())) {
                            // The intent is built first but sent only after the database tasks are
                            // queued, not finished.
                            Intent intent = new Intent("USER_CHANGE_STATE_TO_ADMIN");
                            intent.putExtra("USERCHANGESTATETOADMIN", "false");
                            for (RoomData room : utils.setAllRoom) {
                                if (room.getId().equals(room_id)) {
                                    final long newId = DisposableTaskInfo.getNewId();
                                    LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(room_id, "false").subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(() ->
                                                            LiveVar.diposeTask(newId),
                                                    throwable -> LiveVar.diposeTask(newId)), newId);
                                    room.setIsAdmin("false");
                                }
                            }
                            // The row is deleted without checking LiveVar first, unlike the insert
                            // paths.
                            final long newId = DisposableTaskInfo.getNewId();
                            LiveVar.addDisposableTaskInfo(adminRoomDao.delete(new AdminRoom(room_id, changedUser.getUid())).subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(() ->
                                                    LiveVar.diposeTask(newId),
                                            throwable -> LiveVar.diposeTask(newId)), newId);
                            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                        } else {
                            // Another user was demoted: their admin row is removed and
                            // NOTIF_ADMIN_REMOVE carries their uid.
                            final long newId = DisposableTaskInfo.getNewId();
                            LiveVar.addDisposableTaskInfo(adminRoomDao.delete(new AdminRoom(room_id, changedUser.getUid())).subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(() ->
                                                    LiveVar.diposeTask(newId),
                                            throwable -> LiveVar.diposeTask(newId)), newId);
                            Intent intent = new Intent("NOTIF_ADMIN_REMOVE");
                            intent.putExtra("codeParrainage", changedUser.getUid());
                            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                        }
                    }
                }
            }

            @Override
            public void onGroupMemberBanned(Action action, User bannedUser, User bannedBy, Group bannedFrom) {
                super.onGroupMemberBanned(action, bannedUser, bannedBy, bannedFrom);
                if (bannedFrom.getGuid().equals(room_id)) {
                    try {
                        if (bannedUser.getUid().equals(utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage())) {
                            sendUserOutFromRoom();
                        } else {
                            getAllDetailsChatroom(room_id, bannedUser.getUid());
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onGroupMemberKicked(Action action, User kickedUser, User kickedBy, Group kickedFrom) {
                super.onGroupMemberKicked(action, kickedUser, kickedBy, kickedFrom);
                if (kickedFrom.getGuid().equals(room_id)) {
                    try {
                        if (!kickedUser.getUid().equals(utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage())) {
                            getAllDetailsChatroom(room_id, kickedUser.getUid());
                        } else {
                            sendUserOutFromRoom();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Looks up a user by code, inserts or updates them in the LiveVar other-user cache, and
     * broadcasts the raw reply as RESULT_LIST_USER_PUB. The params.put JSONException is not caught
     * here, so it reaches the caller.
     */
    public void GetUserByParrainInPubNewUser(String ParrainCode) throws JSONException {
        String URL_POST = utils.baseURLUserManagement + "GJN52UYJ4HBFT7U5621F5E1D";
        JSONObject params = new JSONObject();
        params.put("ZDSCDES21FGTB", ParrainCode);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_POST, params, response -> {
            try {
                try {
                    // The inner catch covers only a bad reply shape. The broadcast below is still
                    // sent even if the cache update was skipped.
                    OtherUsers user = new OtherUsers(response.getString("nomprenom"), ParrainCode,
                            response.getString("image"), response.getString("badge"));
                    if (LiveVar.getOtherUsersByCodeParrainage(user.getUserCodeParrainage()) == null) {
                        LiveVar.addOtherUser(user);
                    } else LiveVar.updateOtherUser(user);
                } catch (JSONException ignored) {
                }
                Intent intent = new Intent("RESULT_LIST_USER_PUB");
                intent.putExtra("RESULTLISTUSERPUB", response.toString());
                intent.putExtra("userCodeParrainage", ParrainCode);
                utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);

            } catch (Exception ignored) {
            }

        }, error -> Log.e("VOLLEY***v", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), params.toString());
            }
        };
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Registers under the current user's code and, on each incoming text message, asks CometChat
     * for unread counts for all users and sums them. For example, {a:2, b:3} is broadcast as "5"
     * in USER_RECIEVE_MSG_PRV. Errors are ignored.
     */
    public void getCountPrivateMessage() {
        CometChat.addMessageListener(utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage(), new CometChat.MessageListener() {
            @Override
            public void onTextMessageReceived(TextMessage textMessage) {
                super.onTextMessageReceived(textMessage);
                CometChat.getUnreadMessageCountForAllUsers(new CometChat.CallbackListener<HashMap<String, Integer>>() {

                    @Override
                    public void onSuccess(HashMap<String, Integer> counts) {
                        int total = 0;
                        // The total is a plain int sum of every per-user count.
                        for (int c : counts.values()) total += c;
                        Intent intent = new Intent("USER_RECIEVE_MSG_PRV");
                        intent.putExtra("nombreMsg", String.valueOf(total));
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                    }

                    @Override
                    public void onError(CometChatException e) {

                    }
                });
            }
        });
    }

    /**
     * Rebuilds the admin table from one member-list reply and updates the other-user cache, then
     * broadcasts the reply. The one outer try wraps all parsing, so the first bad entry stops the
     * loop, but the broadcast at the end still runs.
     */
    public void sendNotificationForListUser(JSONObject jsonObjectResponse, String UserExist) {
        try {
            final long nec = DisposableTaskInfo.getNewId();
            // Clearing all admin rows is queued before any re-adds from this reply.
            LiveVar.addDisposableTaskInfo(adminRoomDao.deleteAll().subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() ->
                                    LiveVar.diposeTask(nec),
                            throwable -> LiveVar.diposeTask(nec)), nec);


            // Each entry is either a "member" or an "owner". Entries for the current user are
            // skipped. A member with ext "true" gets an admin row, and an owner is added to or
            // updated in the other-user cache. Example: [{"member":"u1","ext":"true",...}] adds
            // AdminRoom(currentRoomId, "u1").
            JSONArray jsonArray = jsonObjectResponse.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobject = jsonArray.getJSONObject(i);
                if (jsonobject.has("member")) {
                    String memberCodeParrainage = jsonobject.getString("member");
                    if (!utils.getCurrentUser().getUserCodeParrainage().equals(memberCodeParrainage)) {
                        String nomPrenom = jsonobject.getString("nomprenom");
                        String imageURL = jsonobject.getString("image");
                        // Admin status is the string value of "ext" and is compared with "true"
                        // exactly.
                        String isAdmin = jsonobject.getString("ext");
                        String badge = jsonobject.getString("badge");

                        if (isAdmin.equals("true")) {
                            try {
                                if (LiveVar.getAdminRoomByUserId(memberCodeParrainage) == null) {
                                    final long newId = DisposableTaskInfo.getNewId();
                                    // Rows are tagged with the static currentRoomId, not a room
                                    // passed in, so they belong to whichever room was set last.
                                    LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(currentRoomId, memberCodeParrainage)).subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(() ->
                                                            LiveVar.diposeTask(newId),
                                                    throwable -> LiveVar.diposeTask(newId)), newId);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } else if (jsonobject.has("owner")) {
                    // An owner entry updates the cache only. It never adds an admin row here.
                    if (!utils.getCurrentUser().getUserCodeParrainage().equals(jsonobject.getString("owner"))) {
                        String nomPrenom = jsonobject.getString("nomprenom");
                        String imageURL = jsonobject.getString("image");
                        String ownerCodeParrainage = jsonobject.getString("owner");
                        String badge = jsonobject.getString("badge");
                        try {
                            if (LiveVar.getOtherUsersByCodeParrainage(ownerCodeParrainage) == null) {
                                LiveVar.addOtherUser(new OtherUsers(nomPrenom, ownerCodeParrainage,
                                        imageURL, badge));
                            } else
                                LiveVar.updateOtherUser(new OtherUsers(nomPrenom, ownerCodeParrainage,
                                        imageURL, badge));
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // Both branches send the full JSON as RESULT_LIST_USER. USEREXIT is added only when
        // UserExist is not "none". TextUtils.equals accepts null, so a null UserExist takes the
        // else branch.
        if (TextUtils.equals(UserExist, "none")) {
            Intent intent = new Intent("RESULT_LIST_USER");
            intent.putExtra("RESULTLISTUSER", jsonObjectResponse.toString());
            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
        } else {
            Intent intent = new Intent("RESULT_LIST_USER");
            intent.putExtra("RESULTLISTUSER", jsonObjectResponse.toString());
            intent.putExtra("USEREXIT", UserExist);
            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
        }
    }

    /**
     * If there is no "data" key, for example right after a reset, getJSONArray throws and the
     * entry is dropped silently.
     */
    public void addToUserConnectedListTemp(JSONObject newObjectToAdd) {
        try {
            jsonObjectResponse.getJSONArray("data").put(newObjectToAdd);
        } catch (Exception ignored) {
        }
    }

    /**
     * Keeps the given object by reference, so later appends change the caller's object as well.
     */
    public void setUserConnectedListTemp(JSONObject UserConnectedListTemp) {
        jsonObjectResponse = UserConnectedListTemp;
    }

    /**
     * Makes sure "data" exists, then broadcasts the temporary list as RESULT_LIST_USER with no
     * USEREXIT.
     */
    public void getUserConnectedListTemp() {
        try {
            if (!jsonObjectResponse.has("data"))
                jsonObjectResponse.put("data", jsonArrayData);
            sendNotificationForListUser(jsonObjectResponse, "none");
        } catch (Exception ignored) {
        }
    }

    /**
     * Broadcasts the temporary list right away so receivers get something at once, then requests
     * the real list. The reply goes straight to sendNotificationForListUser and is not stored in
     * jsonObjectResponse.
     */
    public void getAllDetailsChatroom(String room_id) {
        getUserConnectedListTemp();
        String URL_POST = utils.baseURLChatroom + "IUFE54S8Z21Q8A77S67DEDEB";
        JSONObject params = new JSONObject();
        try {
            params.put("RGD52SX4D88FD5R", room_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Taken before the request is queued, so the measured time includes queueing and any
        // retries.
        long startTime = System.currentTimeMillis();
        requestListMember = new JsonObjectRequest(Request.Method.POST, URL_POST, params, response -> {
            try {
                if (response.has("jobTime")) {
                    long RESTserverResponseTime = response.getLong("jobTime");
                    long maxTime = response.getLong("maxTime");
                    long minTime = response.getLong("minTime");
                    // Network time is the round trip minus the server's reported jobTime. For
                    // example, 900 ms elapsed with jobTime 300 gives 600. With minTime 500 and
                    // maxTime 1000 that falls in the middle class. The extra's key names the class
                    // and its value holds the milliseconds.
                    long responseTime = System.currentTimeMillis() - startTime - RESTserverResponseTime;
                    if (responseTime < minTime) {
                        Intent intent = new Intent("SPEED_NETWORK");
                        intent.putExtra("BIEN", String.valueOf(responseTime));
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                    } else if (responseTime >= minTime && responseTime < maxTime) {
                        Intent intent = new Intent("SPEED_NETWORK");
                        intent.putExtra("MOYEN", String.valueOf(responseTime));
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent("SPEED_NETWORK");
                        intent.putExtra("FAIBLE", String.valueOf(responseTime));
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                    }
                }
            } catch (Exception ignored) {
            }
            // Runs outside the timing try, so the list is still sent when the timing fields are
            // missing or malformed.
            sendNotificationForListUser(response, "none");
        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), params.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Each attempt waits up to 10 seconds, with up to two retries and Volley's default backoff
        // multiplier.
        requestListMember.setRetryPolicy(new DefaultRetryPolicy(10000, 2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(requestListMember);
    }

    /**
     * Unlike the one-argument form, it sends no cached list first and passes UserExist through, so
     * the broadcast can name the user who left.
     */
    public void getAllDetailsChatroom(String room_id, String UserExist) {
        String URL_POST = utils.baseURLChatroom + "IUFE54S8Z21Q8A77S67DEDEB";
        JSONObject params = new JSONObject();
        try {
            params.put("RGD52SX4D88FD5R", room_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long startTime = System.currentTimeMillis();
        // Also overwrites requestListMember, so a later cancel reaches this request instead of an
        // earlier one.
        requestListMember = new JsonObjectRequest(Request.Method.POST, URL_POST, params, response -> {
            try {
                if (response.has("jobTime")) {
                    long RESTserverResponseTime = response.getLong("jobTime");
                    long maxTime = response.getLong("maxTime");
                    long minTime = response.getLong("minTime");
                    long responseTime = System.currentTimeMillis() - startTime - RESTserverResponseTime;
                    if (responseTime < minTime) {
                        Intent intent = new Intent("SPEED_NETWORK");
                        intent.putExtra("BIEN", String.valueOf(responseTime));
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                    } else if (responseTime >= minTime && responseTime < maxTime) {
                        Intent intent = new Intent("SPEED_NETWORK");
                        intent.putExtra("MOYEN", String.valueOf(responseTime));
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent("SPEED_NETWORK");
                        intent.putExtra("FAIBLE", String.valueOf(responseTime));
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                    }
                }
            } catch (Exception ignored) {
            }
            sendNotificationForListUser(response, UserExist);
        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), params.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        requestListMember.setRetryPolicy(new DefaultRetryPolicy(10000, 2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(requestListMember);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return monServiceBinder;
    }

    String thisRoomId = "";

    @Override
    public boolean onUnbind(Intent intent) {
        thisRoomId = currentRoomId;
        return super.onUnbind(intent);
    }

}
