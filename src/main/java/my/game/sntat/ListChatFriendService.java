/*
 * Keeps the current user's private conversations and messages in step with the chat server, as an
 * Android service that can be started or bound. Each start sends, off the main thread, a POST
 * carrying the user's code that asks which conversations to delete, then calls
 * fetchAsyncConversation. The save methods write through DAOs that onCreate takes from
 * AppDatabase; each write runs on the application's pool thread and reports back on the main
 * thread. Each write's Disposable is registered in LiveVar under an id from DisposableTaskInfo,
 * and both the success and error callbacks release that id. Bound clients get the service instance
 * from the binder and can call its public methods directly.
 */
package my.game.sntat;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import my.game.sntat.DAO.ConversationPrivateDao;
import my.game.sntat.DAO.MessagePrivateDao;
import my.game.sntat.Entity.ConversationPrivate;
import my.game.sntat.Entity.MessagePv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListChatFriendService extends Service {
    long count=0;
    AppDatabase db;
    MessagePrivateDao messagePrivateDao;
    ConversationPrivateDao conversationPrivateDao;
    /**
     * Set to true on every start and never reset in this class; being public and static, other
     * code can read it to see whether the service has been started in this process.
     */
    public static boolean started = false;

    @Override  public int onStartCommand(Intent intent, int flags, int startId)
    {
        started = true;

        // Runs on a new thread so onStartCommand returns at once. checkForConvToDelete only queues
        // a request, so fetchAsyncConversation runs without waiting for that request's reply.
        new Thread(() -> {
            checkForConvToDelete();
            fetchAsyncConversation();
        }).start();
        // Returns the base Service result, so restart behaviour after the process is killed is the
        // platform default.
        return super.onStartCommand(intent, flags, startId);

    }
    public void demarrageList(){
        fetchAsyncConversation();
    }

    public void checkForConvToDelete(){
        // faire un appel api pour savoir les conversation a supprimer
        JSONObject jsonBody = new JSONObject();
        try{
            // If put throws, the exception is only printed and the request is still sent, without
            // that field.
            jsonBody.put("bfhvUHDg",utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String requestUrl = utils.baseURLChatroom+"jfIUYsdnIUkq856kjnjJBH";

        // The reply is ignored on success; an error is only logged under the tag "VOLLEY post
        // user".
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, requestUrl, jsonBody, response -> {
        }, error -> Log.e("VOLLEY post user", error.toString())){
            @Override
            public Map<String, String> getHeaders(){
                // Headers are built from the same JSON text as the body. Any header value derived
                // from the body therefore matches only while jsonBody stays unchanged after the
                // request is built.
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json; charset=utf-8";
            }
        };

        MyApplication.getRequestQueue().add(jsonRequest);
    }

    public void sendConfirmDeleteConv(JSONArray jsonArray){
        // confirmer au serveur les conversations supprimees
        JSONObject jsonBody = new JSONObject();
        try{
            jsonBody.put("bfhvUHDg",utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
            // The array is stored as a single JSON array value and is not copied element by
            // element.
            jsonBody.put("FSCDGEFDCG",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String requestUrl = utils.baseURLChatroom+"JHQJOZDHJKXSQZDKJSLEDE";

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, requestUrl, jsonBody, response -> {
        }, error -> Log.e("VOLLEY post user", error.toString())){
            @Override
            public Map<String, String> getHeaders(){
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json; charset=utf-8";
            }
        };
        // Timeout of 10000 ms, one retry, backoff multiplier 1. Volley grows the timeout by
        // timeout times multiplier on each retry, so the retry waits 20000 ms, about 30 s in the
        // worst case.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1
        ));

        MyApplication.getRequestQueue().add(jsonRequest);
    }


    public void fetchAsyncConversation(){

    }
    /**
     * utils.getListConv() acts as a shared record of the conversations already requested. For the
     * first call with "A", the method fetches and records "A"; a second call with "A" only
     * broadcasts LIST_MESSAGE so listeners reread what they have.
     */
    public void getSpecificConversationMessage(String messageRecieverId){
        List<String> listConv = utils.getListConv();

        if(!listConv.contains(messageRecieverId)){
            //pas encore chargee, on la recupere

            fetchAsyncMessage(messageRecieverId);
            // The id is recorded in the shared list itself, so it persists across calls and across
            // every caller of getListConv.
            listConv.add(messageRecieverId);

        }else{
            Intent i = new Intent("LIST_MESSAGE");
            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(i);
        }
    }
    public void fetchAsyncMessage(String messageRecieverId){

    }

    /**
     * Skips every message whose id LiveVar already knows and inserts the others asynchronously.
     * The LIST_MESSAGE broadcast goes out once all inserts are scheduled, not when they finish.
     */
    public void saveMessageToDatabase(List<MessagePv> messagePvList) {
        for (MessagePv messagePv : messagePvList) {
            MessagePv voir = LiveVar.getMessagePvById(messagePv.getIdMessage());
            if(voir==null) {
                // The id is taken before subscribing so both callbacks can release the same
                // LiveVar entry that addDisposableTaskInfo then registers.
                long id = DisposableTaskInfo.getNewId();
                Disposable disposable = messagePrivateDao.insert(messagePv).subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread())).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                    LiveVar.diposeTask(id);
                }, throwable -> {
                    LiveVar.diposeTask(id);
                });
                LiveVar.addDisposableTaskInfo(disposable,id);
            }

        }
        Intent i = new Intent("LIST_MESSAGE");
        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(i);
    }
    /**
     * Replaces each conversation by deleting any row with the same user code and then inserting
     * it. The insert runs whether the delete succeeds or fails, so every item ends up inserted
     * once unless the insert itself fails.
     */
    public void saveConversationToDatabase(List<ConversationPrivate> conversationPrivateList) {
        for (ConversationPrivate conversationPrivate : conversationPrivateList) {
            long id1 = DisposableTaskInfo.getNewId();
            // On a successful delete, both ids (the delete's id1 and the insert's id) are released
            // together once the insert ends.
            Disposable disposable = conversationPrivateDao.deleteById(conversationPrivate.getUserCodeParrainage()).subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread())).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                long id = DisposableTaskInfo.getNewId();
                Disposable disposable2 = conversationPrivateDao.insert(conversationPrivate).subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread())).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                    LiveVar.diposeTask(id1,id);
                }, throwable -> {
                    LiveVar.diposeTask(id1,id);
                });
                LiveVar.addDisposableTaskInfo(disposable2,id);

            }, throwable -> {
                long id = DisposableTaskInfo.getNewId();
                Disposable disposable2 = conversationPrivateDao.insert(conversationPrivate).subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread())).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                    LiveVar.diposeTask(id1,id);
                }, throwable2 -> {
                    LiveVar.diposeTask(id1,id);
                });
                LiveVar.addDisposableTaskInfo(disposable2,id);
                // On a failed delete, id1 is released at once. The insert callbacks later release
                // id1 again together with id.
                LiveVar.diposeTask(id1);
            });
            LiveVar.addDisposableTaskInfo(disposable,id1);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return monServiceBinder;
    }


    /**
     * A single binder per service instance, so every bound client reaches the same
     * ListChatFriendService object.
     */
    private final IBinder monServiceBinder = new MonServiceBinder();
    public class MonServiceBinder extends Binder {
        public ListChatFriendService getService() {
            return ListChatFriendService.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs before onStartCommand and onBind, so the DAOs are set before any started
        // or bound path can reach the save methods.
        db = AppDatabase.getInstance(getApplicationContext());
        conversationPrivateDao = db.conversationPrivateDao();
        messagePrivateDao = db.messagePrivateDao();

    }

}
