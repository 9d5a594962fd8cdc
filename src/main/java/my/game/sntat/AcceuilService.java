/*
 * Bound service that fetches paged feeds and listens for private chat messages, turning every
 * result it receives into a local broadcast. Each feed method posts the current user's code and a
 * cursor through the shared Volley queue. On success it broadcasts the raw JSON under its own
 * action, along with the caller's position. activeListenerMessage hooks CometChat listeners that
 * rebroadcast new text messages, conversation deletions and the summed unread count. onCreate
 * queues the message-list fetch and opens the DAOs kept in fields.
 */
package my.game.sntat;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.AppSettings;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.CustomMessage;
import com.cometchat.chat.models.TextMessage;

import java.util.HashMap;
import java.util.Map;

import my.game.sntat.DAO.ConversationPrivateDao;
import my.game.sntat.DAO.MessagePrivateDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceuilService extends Service {
    /**
     * One binder instance is returned by every onBind; it hands clients this service object so
     * they call the fetch methods directly.
     */
    private final IBinder monServiceBinder = new MonServiceBinder();

    /**
     * Set in onCreate; these fields are null before onCreate has run.
     */
    AppDatabase db;
    ConversationPrivateDao conversationPrivateDao;
    MessagePrivateDao messagePrivateDao;



    /**
     * Returns the base class's default start mode, so restart behaviour after the process is
     * killed follows Service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Thread startServiceThread = new Thread(() -> {

        });
        startServiceThread.start();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Requests one page of publications. The cursor tells the server where the page starts, and
     * position is echoed back unchanged in MES_PUBLICATIONS so the receiver knows which slot
     * asked. The call returns before any reply, and a failed request sends no broadcast.
     */
    public void getMesPublication(String cursorMesPuplication, int position) {
        try {
            String url = utils.baseURLActuality+"DEPILUKJHBGFD6QS5X63E5ZVT";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("UK56BGF4DF5R4", utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
            jsonBody.put("QLXDVMPDFFR", cursorMesPuplication);

            // The JSON is flattened to a string because Intent extras have no JSONObject overload;
            // receivers must parse it again.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                Intent intent = new Intent("MES_PUBLICATIONS");
                intent.putExtra("RESPONSE",response.toString());
                intent.putExtra("POSITION",position);
                utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
            }, error -> {
            }) {
                // Headers are derived from the serialized body, so every key must be put into
                // jsonBody before the request is queued.
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }

                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getMesPublication, but with another endpoint, the keys dzqjknxkejzhnk and item,
     * and the ACTUALITY action.
     */
    public void getListActuality(String cursorActuality, int position) {
        try {
            String url = utils.baseURLActuality+"POY4T534DFV4EA4DSQX5346Xe";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("dzqjknxkejzhnk", utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
            jsonBody.put("item", cursorActuality);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                Intent intent = new Intent("ACTUALITY");
                intent.putExtra("RESPONSE",response.toString());
                intent.putExtra("POSITION",position);
                utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Identical in shape to getListActuality; only the endpoint and the TREND action differ, so
     * receivers tell the feeds apart by action.
     */
    public void getListTrend(String cursorTrend, int position) {
        try {
            String url = utils.baseURLActuality+"G6E8RGS0d4ze8AZSZQEFRFRFB";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("dzqjknxkejzhnk", utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
            jsonBody.put("item", cursorTrend);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                Intent intent = new Intent("TREND");
                intent.putExtra("RESPONSE",response.toString());
                intent.putExtra("POSITION",position);
                utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern again, broadcasting the page under VIDEO.
     */
    public void getListVideo(String cursorVideo, int position) {
        try {
            String url = utils.baseURLActuality+"XAQD5ZQ458FER7S87ERZ8G7EP";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("dzqjknxkejzhnk", utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
            jsonBody.put("item", cursorVideo);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                Intent intent = new Intent("VIDEO");
                intent.putExtra("RESPONSE",response.toString());
                intent.putExtra("POSITION",position);
                utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);

            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once per service creation from onCreate. The response is saved through
     * utils.setResponseOfMsgPub before the LIST_MSG_PUB broadcast, so the stored copy is already
     * set when any receiver runs.
     */
    public void GetListMsgPub() {
        String url = utils.baseURL + "G8B752DQX102SDC5S8475GFR";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("GVGdxdszFDCZs", "kjgkg56erfefr");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            utils.setResponseOfMsgPub(response);
            Intent intent = new Intent("LIST_MSG_PUB");
            intent.putExtra("RESPONSE",response.toString());
            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
        };
        // 10 s timeout, zero retries, backoff 1: a single attempt, so a slow server produces no
        // broadcast at all.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1));
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Does nothing when utils.chatPrive is the string "false", which must be non-null. Otherwise
     * it makes sure the chat SDK is initialised with the app id stored in the AppId preferences.
     * It then replaces the listener registered under the user's code and asks once for the unread
     * totals.
     */
    public void activeListenerMessage() {
        if (!utils.chatPrive.equals("false")) {
            if (!CometChat.isInitialized()) {
                utils.sharedPreferencesAppId = getSharedPreferences("AppId", MODE_PRIVATE);
                String appId= utils.sharedPreferencesAppId.getString("KAJQBHDKJEZBKJCE",null);
                initComet(appId);
            }
            // Removing by the same listener id before adding keeps a single listener when this
            // method runs again, so each message is broadcast once.
            CometChat.removeMessageListener(utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
            CometChat.addMessageListener(utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage(), new CometChat.MessageListener() {
                @Override
                public void onTextMessageReceived(TextMessage textMessage) {
                    // NEW_MESSAGE carries only the id; a receiver needing the message body must
                    // read utils.textMessage, which holds the latest message.
                    utils.textMessage = textMessage;
                    //quand on reçois un nouveau message on diffuse ce message et on met aussi a jour le nombre total de message non lu
                    Intent intent = new Intent("NEW_MESSAGE");
                    intent.putExtra("msgId",textMessage.getId());
                    utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);

                    CometChat.getUnreadMessageCountForAllUsers(new CometChat.CallbackListener<HashMap<String, Integer>>() {
                        @Override
                        public void onSuccess(HashMap<String, Integer> stringIntegerHashMap) {

                            // The unread counts per user are summed, e.g. {a: 2, b: 3} gives
                            // countFromMessage 5.
                            int countFromMessage =0;
                            for(Integer i:stringIntegerHashMap.values())
                            {
                                countFromMessage += i;
                            }

                            Intent intent = new Intent("COUNT_MESSAGE");
                            intent.putExtra("countFromMessage",countFromMessage);
                            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                        }

                        @Override
                        public void onError(CometChatException e) {

                        }
                    });
                }

                @Override
                public void onCustomMessageReceived(CustomMessage customMessage) {
                    //quand on reçois une notification de suppression de conversation, on diffuse l'id de la conversation a supprimer

                    try {
                        // Only notif equal to deleteMsg is acted on, with the sender's uid used as
                        // the conversation id; custom data without notif throws JSONException and
                        // is ignored.
                        String notifyType = customMessage.getCustomData().getString("notif").toString();
                        if (notifyType.equals("deleteMsg")) {
                            JSONArray idConvList = new JSONArray();
                            idConvList.put(customMessage.getSender().getUid());
                            Intent intent = new Intent("DELETE_CONV");
                            intent.putExtra("idConv",customMessage.getSender().getUid());
                            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                        }
                    } catch (JSONException e) {
                    }
                }
            });

            utils.sharedPreferencesAppId = getSharedPreferences("AppId", MODE_PRIVATE);
            String appId= utils.sharedPreferencesAppId.getString("KAJQBHDKJEZBKJCE",null);
            initComet(appId);

            // Initial total, so COUNT_MESSAGE receivers get a count before any new message
            // arrives.
            CometChat.getUnreadMessageCountForAllUsers(new CometChat.CallbackListener<HashMap<String, Integer>>() {
                @Override
                public void onSuccess(HashMap<String, Integer> stringIntegerHashMap) {

                    int countFromMessage =0;
                    for(Integer i:stringIntegerHashMap.values())
                    {
                        countFromMessage += i;
                    }

                    Intent intent = new Intent("COUNT_MESSAGE");
                    intent.putExtra("countFromMessage",countFromMessage);
                    utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(intent);
                }

                @Override
                public void onError(CometChatException e) {

                }
            });
        }
    }

    /**
     * Configures region eu, presence for all users and an automatic socket. init finishes
     * asynchronously, and its outcome is not reported to callers.
     */
    public void initComet(String appId) {
        AppSettings appSettings = new AppSettings.AppSettingsBuilder().subscribePresenceForAllUsers().
                setRegion("eu").autoEstablishSocketConnection(true).build();
        CometChat.init(this, appId, appSettings, new CometChat.CallbackListener<String>() {
            @Override
            public void onSuccess(String s) { }
            @Override
            public void onError(CometChatException e) { }
        });
    }

    public AcceuilService() { }

    @Override
    public IBinder onBind(Intent intent) {
        return monServiceBinder;
    }

    /**
     * onCreate runs once per service instance, so the message list is fetched once per creation;
     * that request does not use the DAO fields set after it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        GetListMsgPub();
        db = AppDatabase.getInstance(getApplicationContext());
        conversationPrivateDao = db.conversationPrivateDao();
        messagePrivateDao = db.messagePrivateDao();
    }


    /**
     * Local binder: only clients in the same process can cast the IBinder to this type and call
     * getService.
     */
    public class MonServiceBinder extends Binder {
        public AcceuilService getService() {
            return AcceuilService.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


}
