/*
 * Shows the signed-in user's one-to-one chats as a list sorted newest first, fed by CometChat
 * conversation pages and by profile details fetched over HTTP. onStart loads the first page of 20
 * conversations, and scrolling to the bottom loads the next page through the same shared
 * ConversationsRequest. Each text conversation goes through GetUserByParrain, which posts the
 * peer's code to a user endpoint, caches the returned profile in the Room table and then merges
 * one row into projectList via addToList. A local broadcast receiver, registered on resume,
 * reloads the list or removes a row when other components announce new messages, deletions or a
 * refreshed current user. The two header buttons and back navigation unregister that receiver and
 * forward the room extras this screen was opened with.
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.AppSettings;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.core.ConversationsRequest;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.Conversation;
import com.cometchat.chat.models.TextMessage;
import com.cometchat.chat.models.User;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import my.game.sntat.DAO.ConversationPrivateDao;
import my.game.sntat.DAO.OtherusersDao;
import my.game.sntat.Entity.ConversationPrivate;
import my.game.sntat.Entity.OtherUsers;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

public class ListChatFriendActivity extends AppCompatActivity {
    ConversationPrivateDao conversationPrivateDao;
    OtherusersDao otherusersDao;
    AppDatabase db;


    /**
     * The adapter gets this same list reference in onCreate, so rows must be changed in place on
     * this object and followed by notifyDataSetChanged; assigning a new list here would leave the
     * adapter showing the old one.
     */
    List<LastMessage> projectList;
    /**
     * Pager over the user's conversations. getListConversationFromdb replaces it with a fresh
     * request on every full reload, which restarts paging at the first page, while
     * getSuiteListConversation keeps calling fetchNext on whichever request was built last.
     */
    ConversationsRequest conversationsRequest;

    TextView noDataTV;

    RecycleListMessageAdapter adapter;
    RecyclerView chatRecycleList;

    LinearLayout goToListInvit,goToListFriend;

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_chat_friend);
        // initVar must run before the adapter is built below, because it creates projectList;
        // initViews must run first so the view fields are set before any listener or callback
        // touches them.
        initViews();
        initVar();
       // The SDK is initialised only once per process. The app id comes from the AppId preferences
       // under a fixed key and is null when nothing was stored; initComet then loads the list
       // itself on success.
       if (!CometChat.isInitialized()) {
           utils.sharedPreferencesAppId = getSharedPreferences("AppId", MODE_PRIVATE);
           String cometId = utils.sharedPreferencesAppId.getString("KAJQBHDKJEZBKJCE",null);
           initComet(cometId);
       }
       Intent intentAcceuil = new Intent(this, AcceuilService.class);
       // Bound with BIND_AUTO_CREATE so the service starts if needed; onDestroy unbinds it, and
       // both calls must stay paired.
       this.bindService(intentAcceuil, serviceAcceuilConnection, Context.BIND_AUTO_CREATE);
       chatRecycleList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
       adapter = new RecycleListMessageAdapter(this,projectList);
       chatRecycleList.setItemAnimator(new DefaultItemAnimator());
       chatRecycleList.setAdapter(adapter);
       chatRecycleList.addOnScrollListener(new RecyclerView.OnScrollListener() {
           @Override
           public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
               super.onScrollStateChanged(recyclerView, newState);
               // canScrollVertically(1) is false once the list cannot move further down, and state
               // 0 is the idle state, so the next page is requested once per fling that ends at
               // the bottom rather than on every scroll frame.
               if (!recyclerView.canScrollVertically(1)) {
                   if (newState == 0) {
                       getSuiteListConversation();
                   }
               }
           }
       });

       // The receiver is unregistered before leaving so broadcasts stop reaching this screen while
       // another one is in front; onPostResume registers it again on return.
       goToListInvit.setOnClickListener(v -> {
           if (receiver != null){
               utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
           }
           // When opened from a chat room, every room extra is copied onto the next screen so it
           // can lead back to the same room; with the accueil extra only that marker is passed on,
           // otherwise nothing is.
           if(getIntent().hasExtra("thisDateGmt")){
               Intent intent = new Intent(getApplicationContext(), FriendInvitationRoom.class);
               intent.putExtra("thisDateGmt",getIntent().getExtras().getString("thisDateGmt"));
               intent.putExtra("isMuted",getIntent().getExtras().getString("isMuted"));
               intent.putExtra("isMeMuted",getIntent().getExtras().getString("isMeMuted"));
               intent.putExtra("roomName",getIntent().getExtras().getString("roomName"));
               intent.putExtra("roomNameName",getIntent().getExtras().getString("roomNameName"));
               intent.putExtra("roomUserId",getIntent().getExtras().getString("roomUserId"));
               intent.putExtra("roomImage",getIntent().getExtras().getString("roomImage"));
               intent.putExtra("roomBackground",getIntent().getExtras().getString("roomBackground"));
               startActivity(intent);
           }else{
               if (getIntent().hasExtra("accueil")) {
                   Intent intent = new Intent(getApplicationContext(), FriendInvitationRoom.class);
                   intent.putExtra("accueil", "yes");
                   startActivity(intent);
               } else {
                   startActivity(new Intent(getApplicationContext(), FriendInvitationRoom.class));
               }
           }

       });
       goToListFriend.setOnClickListener(v ->{
            if (receiver != null){
                utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
            }
           if(getIntent().hasExtra("thisDateGmt")){
               Intent intent = new Intent(getApplicationContext(), FriendRoomActivity.class);
               intent.putExtra("thisDateGmt",getIntent().getExtras().getString("thisDateGmt"));
               intent.putExtra("isMuted",getIntent().getExtras().getString("isMuted"));
               intent.putExtra("isMeMuted",getIntent().getExtras().getString("isMeMuted"));
               intent.putExtra("roomName",getIntent().getExtras().getString("roomName"));
               intent.putExtra("roomNameName",getIntent().getExtras().getString("roomNameName"));
               intent.putExtra("roomUserId",getIntent().getExtras().getString("roomUserId"));
               intent.putExtra("roomImage",getIntent().getExtras().getString("roomImage"));
               intent.putExtra("roomBackground",getIntent().getExtras().getString("roomBackground"));
               startActivity(intent);
           }else{
               if (getIntent().hasExtra("accueil")) {
                   Intent intent = new Intent(getApplicationContext(), FriendRoomActivity.class);
                   intent.putExtra("accueil", "yes");
                   startActivity(intent);
               } else {
                   startActivity(new Intent(getApplicationContext(), FriendRoomActivity.class));
               }
           }
       });



       // The badge shows utils.countInvitation as it is when onCreate runs and is not updated
       // later by this class.
       QBadgeView badgeTotMsg = new QBadgeView(getApplicationContext());
       badgeTotMsg.bindTarget(goToListInvit).setBadgeNumber(utils.countInvitation).setBadgeTextSize(7, true);
    }

    public void initViews() {
        noDataTV = findViewById(R.id.noDataTV);
        chatRecycleList = findViewById(R.id.chatRecycleList);
        goToListInvit = findViewById(R.id.goToListInvit);
        goToListFriend = findViewById(R.id.goToListFriend);
    }
    public void initVar(){
        // Gets the database from AppDatabase and keeps its two DAOs; GetUserByParrain writes
        // profiles through otherusersDao.
        db = AppDatabase.getInstance(this);
        conversationPrivateDao = db.conversationPrivateDao();
        otherusersDao = db.otherusersDao();
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
        projectList = new ArrayList<>();
    }

   @Override
   protected void onPostResume() {
       super.onPostResume();

       // Unregistering first keeps the same receiver from being registered twice each time the
       // activity resumes; the four filters then route every listed action to
       // notificationFromReciever.
       utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
       IntentFilter iff = new IntentFilter("LIST_CONVERSATION");
       utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, iff);

       IntentFilter iff2 = new IntentFilter("NEW_MESSAGE");
       utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver,iff2);

       IntentFilter iff3 = new IntentFilter("DELETE_CONV");
       utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver,iff3);

       IntentFilter iff4 = new IntentFilter("RESULT_CURRENT_USER");
       utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, iff4);
   }

   @Override
   protected void onDestroy() {
       // A dialog still showing when its activity is destroyed leaks its window, so any delete
       // dialog opened from the adapter is dismissed first.
       if (adapter.alertDialogDeleteMsg!= null && adapter.alertDialogDeleteMsg.isShowing()){
           adapter.alertDialogDeleteMsg.dismiss();
       }
       unbindService(serviceAcceuilConnection);
       super.onDestroy();
   }

   public void deleteConvFromCmd(String idConv){
       // Removes the first row whose user id matches and returns at once; the return also ends the
       // for-each right after the removal, which a further iteration step would fail on.
       for (LastMessage mm : projectList){
           if (mm.getMessageUserId().equals(idConv)){
               projectList.remove(mm);
               adapter.notifyDataSetChanged();
               return;
           }
       }
       // Reached only when no row matched. Sums the per-user unread counts into
       // utils.totalUnreadMessageCount, for example counts of 2 and 3 give 5; errors leave the old
       // total unchanged.
       CometChat.getUnreadMessageCountForAllUsers(new CometChat.CallbackListener<HashMap<String, Integer>>() {
           @Override
           public void onSuccess(HashMap<String, Integer> stringIntegerHashMap) {
               int TotalNoMsg = 0;
               for(Integer c : stringIntegerHashMap.values()){
                   TotalNoMsg = TotalNoMsg + c;
               }
               utils.totalUnreadMessageCount =TotalNoMsg;
           }

           @Override
           public void onError(CometChatException e) {

           }
       });
   }
   public void getListConversationFromdb(){
       if (CometChat.isInitialized()) {
           // Asks for pages of at most 20 conversations and only user conversations, so group
           // chats never appear here.
           conversationsRequest = new ConversationsRequest.ConversationsRequestBuilder().setLimit(20).setConversationType("user").build();
           conversationsRequest.fetchNext(new CometChat.CallbackListener<List<Conversation>>() {
               @Override
               public void onSuccess(List<Conversation> conversations) {
                   // An empty first page only changes the placeholder text; the visibility of the
                   // list and the placeholder is left as it was.
                   if (conversations.isEmpty()) {
                       noDataTV.setText("لا يوجد رسائل");
                   } else {
                       noDataTV.setVisibility(View.GONE);
                       chatRecycleList.setVisibility(View.VISIBLE);
                       for (Conversation conversation : conversations) {
                           // Only conversations whose last message is a text message are shown;
                           // any other last-message type is skipped without a row.
                           if (conversation.getLastMessage() instanceof TextMessage) {
                               try {
                                   // The read flag is passed as a string, "true" only when the
                                   // unread count is 0, so 3 unread messages give "false"; the
                                   // sent-at time becomes a decimal string used later for sorting.
                                   GetUserByParrain(((User) conversation.getConversationWith()).getUid(), ((TextMessage) conversation.getLastMessage()).getText().toString(), conversation.getUnreadMessageCount() == 0 ? "true" : "false", String.valueOf(conversation.getLastMessage().getSentAt()));
                               } catch (Exception e) {
                                   // The catch covers exceptions thrown while the request is being
                                   // built, not a failed network call. In that case a row is added
                                   // at once with a placeholder name, "empty" as image and the
                                   // user's link in the badge slot.
                                   addToList(((TextMessage) conversation.getLastMessage()).getText().toString(), "غير متوفر", "empty", ((User) conversation.getConversationWith()).getUid(), conversation.getUnreadMessageCount() == 0 ? "true" : "false", String.valueOf(conversation.getLastMessage().getSentAt()),((User) conversation.getConversationWith()).getLink());
                               }
                           }
                       }
                   }
               }

               @Override
               public void onError(CometChatException e) {

               }
           });
       }else {
           // The SDK was not ready, so init is started and the first page is fetched right away
           // without waiting for init to finish. Init's success callback calls this method again,
           // and addToList merges the repeated conversations into the rows they already have.
           utils.sharedPreferencesAppId = getSharedPreferences("AppId", MODE_PRIVATE);
           String cometId = utils.sharedPreferencesAppId.getString("KAJQBHDKJEZBKJCE", null);
           initComet(cometId);
           conversationsRequest = new ConversationsRequest.ConversationsRequestBuilder().setLimit(20).setConversationType("user").build();
           conversationsRequest.fetchNext(new CometChat.CallbackListener<List<Conversation>>() {
               @Override
               public void onSuccess(List<Conversation> conversations) {
                   if (conversations.isEmpty()) {
                       noDataTV.setText("لا يوجد رسائل");
                   } else {
                       noDataTV.setVisibility(View.GONE);
                       chatRecycleList.setVisibility(View.VISIBLE);
                       for (Conversation conversation : conversations) {
                           if (conversation.getLastMessage() instanceof TextMessage) {
                               try {
                                   GetUserByParrain(((User) conversation.getConversationWith()).getUid(), ((TextMessage) conversation.getLastMessage()).getText().toString(), conversation.getUnreadMessageCount() == 0 ? "true" : "false", String.valueOf(conversation.getLastMessage().getSentAt()));
                               } catch (Exception e) {
                                   addToList(((TextMessage) conversation.getLastMessage()).getText().toString(), "غير متوفر", "empty", ((User) conversation.getConversationWith()).getUid(), conversation.getUnreadMessageCount() == 0 ? "true" : "false", String.valueOf(conversation.getLastMessage().getSentAt()),((User) conversation.getConversationWith()).getLink());
                               }
                           }
                       }
                   }
               }

               @Override
               public void onError(CometChatException e) {

               }
           });
       }
   }

    public void getSuiteListConversation(){
       // Uses the request built by the last full reload, so getListConversationFromdb must have
       // run at least once (onStart does this). An empty page adds nothing and leaves the
       // placeholder as it is.
       conversationsRequest.fetchNext(new CometChat.CallbackListener<List<Conversation>>() {
           @Override
           public void onSuccess(List<Conversation> conversations) {
               for (Conversation conversation : conversations) {
                   if (conversation.getLastMessage() instanceof TextMessage) {
                       try {
                           GetUserByParrain(((User) conversation.getConversationWith()).getUid(), ((TextMessage) conversation.getLastMessage()).getText().toString(), conversation.getUnreadMessageCount() == 0 ? "true" : "false", String.valueOf(conversation.getLastMessage().getSentAt()));
                       } catch (Exception e) {
                           addToList(((TextMessage) conversation.getLastMessage()).getText().toString(), "غير متوفر", "empty", ((User) conversation.getConversationWith()).getUid(), conversation.getUnreadMessageCount() == 0 ? "true" : "false", String.valueOf(conversation.getLastMessage().getSentAt()),((User) conversation.getConversationWith()).getLink());
                       }
                   }
               }
           }

           @Override
           public void onError(CometChatException e) {

           }
       });
    }

   @Override
   protected void onStart() {
        super.onStart();
       // The field initializer below already sets receiver, so this block builds a replacement
       // only if the field is null at that point.
       if (receiver == null){
           System.gc();
           receiver = new BroadcastReceiver() {
               @Override
               public void onReceive(Context context, Intent intent) {
                   notificationFromReciever(intent);
               }
           };
       }
       getListConversationFromdb();
   }

   public void notificationFromReciever(Intent i){
       if (i.getAction().equals("LIST_CONVERSATION")) {

       }

       // A new message reloads from the first page; existing rows are updated in place by
       // addToList instead of being duplicated.
       if (i.getAction().equals("NEW_MESSAGE")){
           getListConversationFromdb();
       }
       // The sender must put the conversation's user id under idConv, which is matched against
       // each row's message user id.
       if (i.getAction().equals("DELETE_CONV")){
           deleteConvFromCmd(i.getExtras().getString("idConv"));
       }

       if (i.getAction().equals("RESULT_CURRENT_USER")){
           // Only current-user results tagged with fromWhere equal to getListConversationFromdb
           // reload the list; results meant for other callers are ignored.
           if (i.getExtras().getString("fromWhere").equals("getListConversationFromdb")){
               getListConversationFromdb();
           }
       }
   }
    private ListChatFriendService monService;
    private AcceuilService monServiceAcceuil;
    /**
     * Keeps the bound AcceuilService instance taken from its binder while connected and clears it
     * when the service disconnects.
     */
    private final ServiceConnection serviceAcceuilConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            AcceuilService.MonServiceBinder b = (AcceuilService.MonServiceBinder) binder;
            monServiceAcceuil = b.getService();
        }

        public void onServiceDisconnected(ComponentName className) {
            monServiceAcceuil = null;
        }
    };
    /**
     * Forwards every action it was registered for to notificationFromReciever, which chooses by
     * action name.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notificationFromReciever(intent);
        }
    };

    private void getListConversationFromNotif(ConversationPrivate resultFromServise) {
        List<ConversationPrivate> conversationPrivateList = utils.conversationPrivateList;
        if (conversationPrivateList.isEmpty()) {
            noDataTV.setText("لا يوجد رسائل");
        } else {
            noDataTV.setVisibility(View.GONE);
            chatRecycleList.setVisibility(View.VISIBLE);
            for (ConversationPrivate cp: conversationPrivateList) {
                if (cp.getUserCodeParrainage().equals(resultFromServise.getUserCodeParrainage())){
                    try{
                        GetUserByParrain(resultFromServise.getUserCodeParrainage(),
                                resultFromServise.getBodyLastMsg(),
                                resultFromServise.isRead() ? "true" : "false",
                                String.valueOf(resultFromServise.getLastUpdate()));
                    }catch (Exception e){
                        addToList(resultFromServise.getBodyLastMsg(),
                                "غير متوفر", "empty",
                                resultFromServise.getUserCodeParrainage(),
                                resultFromServise.isRead() ? "true" : "false",
                                String.valueOf(resultFromServise.getLastUpdate()),""
                        );
                    }
                }else{
                    try{
                        GetUserByParrain(cp.getUserCodeParrainage(),
                                cp.getBodyLastMsg(),
                                cp.isRead() ? "true" : "false",
                                String.valueOf(cp.getLastUpdate()));
                    }catch (Exception e){
                        addToList(cp.getBodyLastMsg(),
                                "غير متوفر", "empty",
                                cp.getUserCodeParrainage(),
                                cp.isRead() ? "true" : "false",
                                String.valueOf(cp.getLastUpdate()),""
                        );
                    }
                }
            }
        }
    }

    public void GetUserByParrain(String codeParrainage, String messageBody, String isRead, String msgTime) throws JSONException {
        // The endpoint is the shared user-management base URL plus a fixed path, and the peer's
        // code is sent in the JSON body under a fixed key.
        String url = utils.baseURLUserManagement + "GJN52UYJ4HBFT7U5621F5E1D";

        JSONObject postData = new JSONObject();
        postData.put("ZDSCDES21FGTB", codeParrainage);

        // The POST goes out asynchronously, so this method returns before any row exists. Only
        // JSONException from building the body reaches the caller's fallback.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData
                , response -> {
            try {
                // getString throws when a field is missing. The catch below then swallows it, so
                // no row is added for that conversation and nothing is cached.
                String nomPrenom = response.getString("nomprenom");
                String image = response.getString("image");
                String badgeFriend = response.getString("badge");
                String codeParrainageSpecial = response.getString("codeparrainageSpecial");
                OtherUsers otherUsers = new OtherUsers(nomPrenom, codeParrainage, image,badgeFriend,codeParrainageSpecial);

                // LiveVar holds the cached profile for this code; its presence decides between
                // replacing the stored profile and inserting a new one.
                OtherUsers ou = LiveVar.getOtherUsersByCodeParrainage(otherUsers.getUserCodeParrainage());
                if (ou != null) {
                    // Replace the cached user: delete the old row, then insert the fresh one
                    long IdIncre = DisposableTaskInfo.getNewId();
                    // Each chain is registered under its id from DisposableTaskInfo.getNewId, and
                    // every success and error path calls diposeTask with that same id so no entry
                    // is left behind.
                    LiveVar.addDisposableTaskInfo(otherusersDao.delete(ou)
                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> {
                                // The insert is started only from the delete's completion, so the
                                // fresh row is written after the old one is gone; if the delete
                                // fails, no insert happens and only the task is released.
                                otherusersDao.insert(otherUsers)
                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(() -> LiveVar.diposeTask(IdIncre), throwable -> {
                                            LiveVar.diposeTask(IdIncre);
                                        });
                            }, throwable -> {
                                LiveVar.diposeTask(IdIncre);
                            }), IdIncre);
                } else {
                    long IncreId = DisposableTaskInfo.getNewId();
                    LiveVar.addDisposableTaskInfo(otherusersDao.insert(otherUsers).subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> LiveVar.diposeTask(IncreId), throwable -> {
                                LiveVar.diposeTask(IncreId);
                            }), IncreId);
                }
                // The row is added right away with the server's name, image and badge, without
                // waiting for the database work above to finish.
                addToList(messageBody, nomPrenom, image, codeParrainage, isRead, msgTime,badgeFriend);
            } catch (Exception e) {

            }
        }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers come from utilsFunction.requestHeader, which is given the exact JSON
                // body being sent.
                return utilsFunction.requestHeader(getApplicationContext(), postData.toString());
            }
        };
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    public synchronized void addToList(String messageBody, String nomPrenom, String image,String codeParrainage, String isRead, String msgTime,String badgeFriend) {
       // Retries after a random pause until the list update goes through
       boolean isSucess = false;
       while (!isSucess){
           try {
               // Rows are matched on their message-from value against the peer's code. A matching
               // row gets only new text, read flag and date; its name, image and badge keep the
               // values from when it was first added.
               if (projectList.stream().anyMatch(m -> m.getMessageFrom().equals(codeParrainage))){
                   for (LastMessage mm : projectList) {
                       if (mm.getMessageFrom().equals(codeParrainage)) {
                           mm.setMessageText(messageBody);
                           mm.setMessageFrom(codeParrainage);
                           mm.setMessageLu(isRead);
                           mm.setMessageDate(msgTime);
                       }
                   }
                   // Sorted in descending order of message date so the newest conversation comes
                   // first, using the date values' own compareTo.
                   projectList.sort((o1, o2) -> -o1.getMessageDate().compareTo(o2.getMessageDate()));
               } else {
                   // The peer's code is passed twice, in the fourth and seventh positions of the
                   // LastMessage constructor.
                   projectList.add(new LastMessage(messageBody, nomPrenom, image, codeParrainage, isRead, msgTime, codeParrainage,badgeFriend));
                   projectList.sort((o1, o2) -> -o1.getMessageDate().compareTo(o2.getMessageDate()));
               }
               // The adapter is notified only when at least one row exists, so an empty list
               // triggers no redraw.
               if (projectList.size() > 0){
                   adapter.notifyDataSetChanged();
               }
               isSucess = true;
           }catch (Exception e){
               try {
                   // The pause is 500 ms plus a random 0 to 1000 ms; for example, Math.random() of
                   // 0.3 gives 300 + 500 = 800 ms. The method is synchronized on the activity, so
                   // other calls to addToList wait during the pause.
                   Thread.sleep(Math.round(Math.random() * 1000) + 500);
               } catch (InterruptedException ex) {
               }
           }
       }
    }

    @Override
    public void onBackPressed() {
        // Stops the broadcasts before navigating, as the header buttons do.
        if (receiver != null){
            utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        }
       // Coming from a chat room, it reopens that room with the same extras, and NEW_TASK together
       // with CLEAR_TASK replaces the whole task so this screen is not left beneath it.
       if(getIntent().hasExtra("thisDateGmt")){
           Intent intent = new Intent(getApplicationContext(), RoomChattingActivity.class);
           intent.putExtra("thisDateGmt",getIntent().getExtras().getString("thisDateGmt"));
           intent.putExtra("isMuted",getIntent().getExtras().getString("isMuted"));
           intent.putExtra("isMeMuted",getIntent().getExtras().getString("isMeMuted"));
           intent.putExtra("roomName",getIntent().getExtras().getString("roomName"));
           intent.putExtra("roomNameName",getIntent().getExtras().getString("roomNameName"));
           intent.putExtra("roomUserId",getIntent().getExtras().getString("roomUserId"));
           intent.putExtra("roomImage",getIntent().getExtras().getString("roomImage"));
           intent.putExtra("roomBackground",getIntent().getExtras().getString("roomBackground"));
           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
           startActivity(intent);
       }else{
           // Opened with the accueil extra, it starts the home screen without flags; otherwise the
           // chat room home replaces the task. super.onBackPressed is not called, so leaving
           // happens only through these intents.
           if (getIntent().hasExtra("accueil")){
               startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
           }else{
               Intent intent = new Intent(getApplicationContext(), AcceuilChatRoomActivity.class);
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
               startActivity(intent);
           }
       }
    }

    public void initComet(String cometId) {
        // Presence is subscribed for all users and the socket connects automatically once init
        // completes. The error callback is empty, so a failed init gives no signal here.
        AppSettings appSettings = new AppSettings.AppSettingsBuilder().subscribePresenceForAllUsers().setRegion("eu").autoEstablishSocketConnection(true).build();
        // cometId is passed unchanged and may be null when no app id was stored. The context given
        // is this activity, and success starts the conversation load.
        CometChat.init(this, cometId, appSettings, new CometChat.CallbackListener<String>() {
            @Override
            public void onSuccess(String s) {
                getListConversationFromdb();
            }

            @Override
            public void onError(CometChatException e) {

            }
        });
    }
}
