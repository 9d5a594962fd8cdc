/*
 * Shows the user's notifications in a RecyclerView with cursor-based paging, and on creation also
 * refreshes the user's diamond and point totals. getListNotification posts the current cursor,
 * appends the returned notifications to Notificationlist, which the adapter shows, and stores the
 * cursor the server sends back. The scroll listener calls it again when the list is at the bottom
 * and idle, the cursor is nonzero and no request is in flight. GetNotifcationByUserId needs the
 * current user's token and id; without them it requests the user, and the receiver reruns it when
 * RESULT_CURRENT_USER arrives. Both back navigation and goToMain open AcceuilActivity.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class notificationActivity extends AppCompatActivity {

    RecyclerView listNotification ;
    ProgressBar pBar ;
    RecycleNotificatonAdater recycleNotificatonAdater;
    /**
     * Shared with the adapter and only ever appended to, so each loaded page adds to the ones
     * already shown.
     */
    List<Notifications>Notificationlist;

    LinearLayoutManager layoutManager;


    /**
     * Starts at 0 for the first request and then holds the server's returned value; a value of 0
     * stops the scroll listener from loading more.
     */
    int cursor;

    /** True while a notification page request is in flight. */
    private boolean loading;



    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                if(intent.getExtras().getString("fromWhere").equals("GetNotifcationByUserId")){
                    GetNotifcationByUserId();
                }

            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        initViews();
        initVar();

        // Set up after initVar because the adapter needs Notificationlist to exist.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listNotification.setLayoutManager(layoutManager);
        recycleNotificatonAdater = new RecycleNotificatonAdater(notificationActivity.this ,Notificationlist);
        listNotification.setAdapter(recycleNotificatonAdater);
        // The totals refresh and the first notification page are sent one after the other, and
        // their responses can arrive in any order.
        GetNotifcationByUserId();

        getListNotification();


        listNotification.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Load the next page once the bottom is reached and more notifications remain
                if(!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (cursor != 0 && !loading){
                        pBar.setVisibility(View.VISIBLE);
                        getListNotification();
                    }

                }
            }




            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });



    }


    public void initViews(){
        listNotification = findViewById(R.id.listNotification);
        pBar = findViewById(R.id.pBar);
    }
    public void initVar(){
        // Stores the UserTel preferences in a static field on utils before onCreate sends any
        // request.
        utils.sharedPreferencesTelNew= getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        Notificationlist = new ArrayList<>();


        // The spinner stays visible until the first page response or error hides it.
        pBar.setVisibility(View.VISIBLE);
        cursor = 0;



    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver,filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }



    public void goToMain(View v){

        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
    }


    /**
     * Posts to a URL ending with the user id and hands the response's diamondAmount and
     * pointAmount strings to updateUserPointAndDiamond. A parse failure is ignored and a network
     * error is only logged.
     */
    public void GetNotifcationByUserId() {
        if (utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() !=null) {
            String url = utils.baseURLUserManagement + "GRTS4D87FR6Z24DSX58FR21C/" + utils.getCurrentUser().getUserId();

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("fjnfvjnfj", "gvjhgkgk");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {
                        try {


                            String diamondAmmount = response.getString("diamondAmount");
                            String pointAmount = response.getString("pointAmount");

                            utilsFunction.updateUserPointAndDiamond( diamondAmmount,pointAmount);



                        } catch (Exception exception) {
                        }


                    },
                    error -> {
                        Log.e("VOLLEY", error.toString());

                    }
            )

            {
                /** Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() {
                    // The headers are built from the posted body's JSON text, so the body must be
                    // final before the request is queued.
                    Map<String, String> headers = utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                    return headers;
                }


            };

            //2. add the request to the RequestQueue.
            MyApplication.getRequestQueue().add(objectRequest);

        } else {
           // Tagged so the receiver calls this method again once the current user is available.
           utils.getCurrentUserNotif(getApplicationContext(),"GetNotifcationByUserId");
        }



    }




    /**
     * Sends the current cursor and appends the returned notifications; the URL ends with the value
     * from getCodeParrainageWithSubString.
     */
    public void getListNotification()
    {
        try {

            String url = utils.baseURLNotification + "QKXBZKDJNZEJKNJENCFJFR787FR/"+utils.getCodeParrainageWithSubString(getApplicationContext());

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("cursor", cursor);
                loading = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }


            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {
                        try {


                            loading = false;
                            // The cursor is stored before the items are parsed, so a later parse
                            // failure still moves paging forward.
                            cursor=response.getInt("cursor");
                            JSONArray listObject = response.getJSONArray("notifications");


                            for(int i = 0;i<listObject.length();i++) {
                                JSONObject testobj = listObject.getJSONObject(i);

                                String message = testobj.getString("message");
                                String type = testobj.getString("type");
                                // Items with an accepte key carry montant and a boolean; all
                                // others must carry comment_id and post_id. A missing field jumps
                                // to the catch, and items already appended stay in the list.
                                if(testobj.has("accepte")){
                                    String montant = testobj.getString("montant");
                                    Boolean accepte = testobj.getBoolean("accepte");
                                    Notificationlist.add(new Notifications(message,accepte,type,montant));
                                }
                                else{
                                    String comment_id=testobj.getString("comment_id");
                                    String post_id=testobj.getString("post_id");
                                    Notificationlist.add(new Notifications(message,type,comment_id,post_id));
                                }


                            }
                            recycleNotificatonAdater.notifyDataSetChanged();
                            pBar.setVisibility(View.GONE);



                        }

                     catch (Exception exception) {
                         // This path hides the spinner without clearing loading, because loading
                         // was already set to false at the start of the handler.
                         pBar.setVisibility(View.GONE);
                        }


                    },
                    error -> {
                        // Clearing loading on error lets the next scroll to the bottom retry with
                        // the same cursor.
                        loading = false;
                        pBar.setVisibility(View.GONE);
                        Log.e("VOLLEY", error.toString());

                    }
            )

            {
                /** Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                    return headers;
                }


            };

            //2. add the request to the RequestQueue.
            MyApplication.getRequestQueue().add(objectRequest);




        }catch (Exception exception){
            // Any exception while building or queueing the request sends the user to Splachscreen
            // instead.
            startActivity(new Intent(getApplicationContext(), Splachscreen.class));

        }



    }
    /**
     * Opens AcceuilActivity without calling super, so back does not finish this activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
    }
}
