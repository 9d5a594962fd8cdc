/*
 * Lists other users from the user-management server and lets the player look up one user by code.
 * On creation the full list is loaded into projectList, which RecycleListUserRoomAdapter displays.
 * Each received user also refreshes its OtherUsers row through the Room DAO on a background pool.
 * Clearing the search field reloads the full list, and the search button fetches one user and
 * replaces the list with it. Both requests need the current user's getUserCodeParrainage value and
 * token. When either is missing, utils.getCurrentUserNotif is called with a tag, and the broadcast
 * receiver re-runs the matching method when RESULT_CURRENT_USER arrives.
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import my.game.sntat.DAO.OtherusersDao;
import my.game.sntat.Entity.OtherUsers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFRActivity extends AppCompatActivity {

    ImageButton searchClick;
    TextView searchInRoom;
    private RecyclerView recyclerView;
    EditText searchFriendET;
    RecycleListUserRoomAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is only changed in place with clear,
     * add and addAll followed by notifyDataSetChanged. initVar must create it before the adapter
     * is built.
     */
    List<ListFriend> projectList;
    /**
     * Collects every entry added by either request; this class only appends to it.
     */
    List<ListFriend> projectListCache = new ArrayList();
    SimpleDateFormat sdf;
    /**
     * Formatted once in initVar as yyyyMMdd_HHmmss, so every OtherUsers row written by this
     * activity instance carries the same timestamp.
     */
    String currentDateandTime;
    AppDatabase db;
    OtherusersDao otherusersDao;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_fr);
        // initViews and initVar must run before the request and the adapter below, because both
        // use the views, projectList and the DAO.
        initViews();
        initVar();
        searchInRoom.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), SearchRoomActivity.class));
        });
        // Called before adapter is assigned. Volley delivers the response later on the main
        // thread, after onCreate has set the adapter.
        getAllUsersRoom();
        adapter = new RecycleListUserRoomAdapter(this, SearchFRActivity.this, projectList);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager1);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        searchFriendET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The list is not filtered as the user types. Only an emptied field does
                // something: it clears the list and fetches the whole list again.
                if (s.length()<1){
                    projectList.clear();
                    adapter.notifyDataSetChanged();
                    getAllUsersRoom();

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchClick.setOnClickListener(v -> {
            // Both the code and the token must be loaded. Otherwise the search is tagged
            // "searchClickListener" and re-run by the receiver once the user result arrives.
            if (utils.getCurrentUser().getUserCodeParrainage()!=null&&
                    utils.getCurrentUser().getUserToken()!=null){
                searchClickListener();
            }
            else {
                utils.getCurrentUserNotif(getApplicationContext(), "searchClickListener");
            }
        });


    }

    public void initViews(){
        searchClick = findViewById(R.id.searchClick);
        searchInRoom =findViewById(R.id.searchInRoom);
        searchFriendET = findViewById(R.id.searchFriendET);
        recyclerView = findViewById(R.id.searchFriendListRV) ;
    }

    public void initVar(){
        // Locale.ENGLISH keeps the timestamp digits ASCII whatever the device locale.
        sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        currentDateandTime = sdf.format(new Date());
        db = AppDatabase.getInstance(getApplicationContext());
        otherusersDao = db.otherusersDao();
        // This sets the shared static preferences that other screens read, for example the
        // Roulette screen's login reset, which clears this file.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        projectList = new ArrayList<>();

    }


    public void searchClickListener(){

        // Searching for the player's own code does nothing: no request is sent and no message is
        // shown.
        if(!searchFriendET.getText().toString().equals(utils.getCurrentUser().getUserCodeParrainage()))
            getOneUsersRoom(searchFriendET.getText().toString());

    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The fromWhere tag picks the method to re-run. "getAllUsersRoom" reloads the list,
            // "searchClickListener" repeats the search, and any other tag is ignored.
            if (intent.getAction().equals("RESULT_CURRENT_USER")){
                if (intent.getExtras().getString("fromWhere").equals("getAllUsersRoom")) {
                    getAllUsersRoom();

                }
                if (intent.getExtras().getString("fromWhere").equals("searchClickListener")) {
                    searchClickListener();
                }


            }
        }
    };

    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter filter0 = new IntentFilter("RESULT_CURRENT_USER");
        // Unregistering first keeps repeated resumes from registering the receiver twice. It stays
        // registered while paused and is removed only in onDestroy, so results that arrive in the
        // background still trigger a reload or search.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver,filter0);
    }

    @Override
    protected void onDestroy() {
        // The adapter's confirmation dialog is dismissed so it is not left attached to the
        // destroyed activity's window.
        if (adapter.alertDialogConfirmSignal!=null) {
            if (adapter.alertDialogConfirmSignal.isShowing())
                adapter.alertDialogConfirmSignal.dismiss();
        }
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish this screen; it opens
        // AcceuilChatRoomActivity on top.
        startActivity(new Intent(getApplicationContext(), AcceuilChatRoomActivity.class));
    }

    /**
     * Fetches all users with the app token, skips the current user's own entry, and refreshes the
     * local cache for each one. It then appends the entries to projectList and projectListCache.
     */
    private void getAllUsersRoom(){
        if (utils.getCurrentUser().getUserCodeParrainage()!=null&&
                utils.getCurrentUser().getUserToken()!=null){
            String url = utils.baseURLUserManagement+"SXWC35DE46VFRGG5T4HB5Y0F";

            JSONObject jsonBody = new JSONObject();
            try{
                jsonBody.put("FTjnhdGFTh5H8jf",utils.getAppTokenCreated(getApplicationContext()));

            }catch (JSONException e){
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {

                        try {
                            // A HashSet collects the entries, so the shown order need not follow
                            // the server's order. Whether duplicate entries collapse depends on
                            // ListFriend's equals and hashCode.
                            Set set = new HashSet();
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                if (!(utils.getCurrentUser().getUserCodeParrainage().equals(jsonObject.getString("codeparrainage")))) {
                                    try {
                                        OtherUsers otherUsers = new OtherUsers(jsonObject.getString("nomprenom"),
                                                jsonObject.getString("codeparrainage"),
                                                jsonObject.getString("image"),
                                                currentDateandTime
                                                , jsonObject.getString("badge")
                                        );
                                        OtherUsers userCache = null;
                                            // The LiveVar cache lookup decides between a plain
                                            // insert and delete-then-insert.
                                            userCache = LiveVar.getOtherUsersByCodeParrainage(otherUsers.getUserCodeParrainage());

                                        if (userCache == null){
                                            // Each DAO chain gets an id registered with LiveVar,
                                            // runs on the live-data pool, and releases that id on
                                            // the main thread whether it completes or fails.
                                            final long id = DisposableTaskInfo.getNewId();
                                            LiveVar.addDisposableTaskInfo(
                                            otherusersDao.insert(otherUsers)
                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe( () -> {
                                                LiveVar.diposeTask(id);
                            },
                                    throwable -> {
                                        LiveVar.diposeTask(id);
                                    }),
                                                    id
                                    );
                                        }
                                        else {
                                            // replace the cached entry: delete first, then insert the fresh one
                                            final long id = DisposableTaskInfo.getNewId();
                                            // The id is released only after the nested insert
                                            // ends, or at once if the delete fails, in which case
                                            // no insert runs.
                                            LiveVar.addDisposableTaskInfo(
                                                    otherusersDao.delete(userCache)
                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe( () -> {
                                                                        otherusersDao.insert(otherUsers)
                                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                                .subscribe( () -> {
                                                                                            LiveVar.diposeTask(id);
                                                                                        },
                                                                                        throwable -> {
                                                                                            LiveVar.diposeTask(id);
                                                                                        });

                                                                    },
                                                                    throwable -> {
                                                                        LiveVar.diposeTask(id);
                                                                    }),
                                                    id
                                            );
                                        }



                                    } catch (JSONException e) {

                                    }
                                    // If this or the cache step hits an entry missing a field, the
                                    // outer catch ends the whole loop before addAll, and nothing
                                    // from this response is shown.
                                    set.add(new ListFriend(
                                    jsonObject.getString("nomprenom"),
                                    jsonObject.getString("image"),
                                    jsonObject.getString("codeparrainage"),
                                    "" ,jsonObject.getString("badge"),
                                            jsonObject.getString("codeparrainageSpecial")));

                                }

                            }
                            // addAll appends without clearing. The text watcher clears the list
                            // before reloading, but the onCreate load and the receiver-triggered
                            // reload do not.
                            projectList.addAll(set);
                            projectListCache.addAll(set);

                            adapter.notifyDataSetChanged();

                        } catch (JSONException jsonException) {
                        }


                    }, error -> {
                // Failures are only logged; the list keeps its current contents.
                Log.e("responce get list user error", error.toString());
            }

            ){
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    // Declares the request body as UTF-8 JSON.
                    return "application/json; charset=utf-8";
                }
            };



            MyApplication .getRequestQueue().add(jsonObjectRequest);
        }
        else {
            // Tagged "getAllUsersRoom" so the receiver retries this load once the user is
            // available.
            utils.getCurrentUserNotif(getApplicationContext(), "getAllUsersRoom");
        }

    }

    private void getOneUsersRoom(String varSearch){
        // Looks up a single user by the typed text, sent with the app token. Then it caches that
        // user and replaces the list with it.
        String url = utils.baseURLUserManagement+"CVBNHJIOES4W12478Q0E4ZED";

        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("SXZ54DE35FRFGVT",varSearch);
            jsonBody.put("FTjnhdGFTh5H8jf", utils.getAppTokenCreated(getApplicationContext()));
        }catch (JSONException e){
            e.printStackTrace();}
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {

                    try {
                        // A response that has a "success" key is treated as no match: the list is
                        // emptied and a toast is shown.
                        if(response.has("success"))
                        {
                            projectList.clear();
                            adapter.notifyDataSetChanged();
                            Toast.makeText(getApplicationContext(), "لا يوجد مستخدم بهذا الرمز", Toast.LENGTH_LONG).show();

                        }
                        else {
                            try {
                                // The cached row uses the typed text as its code, while the list
                                // entry below uses the "codeparrainage" field from the response.
                                OtherUsers otherUsers = new OtherUsers(response.getString("nomprenom"),
                                        varSearch,
                                        response.getString("image"),
                                        currentDateandTime
                                        , response.getString("badge")
                                );
                                OtherUsers userCache = null;

                                userCache = LiveVar.getOtherUsersByCodeParrainage(otherUsers.getUserCodeParrainage());

                                if (userCache == null){
                                    final long id = DisposableTaskInfo.getNewId();
                                    LiveVar.addDisposableTaskInfo(
                                            otherusersDao.insert(otherUsers)
                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe( () -> {
                                                                LiveVar.diposeTask(id);
                                                            },
                                                            throwable -> {
                                                                LiveVar.diposeTask(id);
                                                            }),
                                            id
                                    );
                                }
                                else {
                                    final long id = DisposableTaskInfo.getNewId();
                                    LiveVar.addDisposableTaskInfo(
                                            otherusersDao.delete(userCache)
                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe( () -> {
                                                                otherusersDao.insert(otherUsers)
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe( () -> {
                                                                                    LiveVar.diposeTask(id);
                                                                                },
                                                                                throwable -> {
                                                                                    LiveVar.diposeTask(id);
                                                                                });

                                                            },
                                                            throwable -> {
                                                                LiveVar.diposeTask(id);
                                                            }),
                                            id
                                    );
                                }




                            } catch (JSONException e) {

                            }
                            // Clearing first means a search result replaces the whole list.
                            // projectListCache still only grows.
                            projectList.clear();

                            adapter.notifyDataSetChanged();
                            projectList.add(new ListFriend(response.getString("nomprenom"),response.getString("image"),
                                    response.getString("codeparrainage"),"",
                                    response.getString("badge"),response.getString("codeparrainageSpecial")));
                            projectListCache.add(new ListFriend(response.getString("nomprenom"),response.getString("image"),
                                    response.getString("codeparrainage"),"",
                                    response.getString("badge"),
                                    response.getString("codeparrainageSpecial")));
                            adapter.notifyDataSetChanged();
                        }

                    }
                    catch (JSONException jsonException) {jsonException.printStackTrace();
                    }


                }, error -> {
            // Errors are only logged; the list and the field are left unchanged.
            Log.e("VOLLEY***v", error.toString());
        }

        ){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };


        MyApplication .getRequestQueue().add(jsonObjectRequest);
    }

}
