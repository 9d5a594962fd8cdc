/*
 * Shows, when the launching intent says so, the current user's own delegation with a tap to toggle
 * between a compact view and a full view and a delete action behind a confirmation dialog. Below
 * it, a RecyclerView lists the delegates that a server POST returns. Both server calls run only
 * when the cached user has a login date, token and id. Otherwise they ask getCurrentUserNotif with
 * their own name as a tag, and the local receiver for "RESULT_CURRENT_USER" calls the method whose
 * name comes back in "fromWhere". Volley callbacks run on the main thread, so they update views
 * directly.
 */
package my.game.sntat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDelegateActivity extends AppCompatActivity {

    /**
     * Hidden once the delegate list request ends, whether it succeeded, failed or its reply could
     * not be read.
     */
    ProgressBar pBar;

    //set values
    TextView myDelegationName, myDelegationCountry, myDelegationCity, myDelegationPhone, myDelegationAdress, myDelegationRemarque, myDelegationCode, myDelegationName1;
    ImageView deleteDelegation;
    RelativeLayout bigLayout;
    LinearLayout smallLayout;
    LinearLayout thisLayout;

    // remove delegate
    AlertDialog alertDialogDeleteDelege;

    //list of people
    RecyclerView listDelegateRV;
    /**
     * The same list instance is given to the adapter. It must be changed in place with clear and
     * add and then notified; reassigning the field would leave the adapter showing the old list.
     */
    List<Delegate> delegateList;
    RecycleListDelegateAdapter recycleListDelegateAdapter;
    PageObj pageFils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because findViewById searches the content view.
        setContentView(R.layout.activity_list_delegate);


        // After the views are bound, the launching intent must carry an "isMeDelegate" extra,
        // otherwise equals is called on null. Only the value "Yes" fills and shows the user's own
        // delegation.
        initViews();

        //check if I am a delegate
        if(getIntent().getStringExtra("isMeDelegate").equals("Yes")){
            myDelegationName.setText(getIntent().getStringExtra("name"));
            myDelegationName1.setText(getIntent().getStringExtra("name"));
            myDelegationCountry.setText(getIntent().getStringExtra("country"));
            myDelegationCity.setText(getIntent().getStringExtra("city"));
            myDelegationPhone.setText(getIntent().getStringExtra("phoneNumber"));
            myDelegationAdress.setText(getIntent().getStringExtra("address"));
            myDelegationCode.setText(getIntent().getStringExtra("codeparrainage"));
            myDelegationRemarque.setText(getIntent().getStringExtra("remarque"));
            // Only the compact view is made visible here; the full view keeps whatever visibility
            // the layout gives it.
            smallLayout.setVisibility(View.VISIBLE);

        }
        // Tapping the full view collapses it to the compact one, and tapping the compact view
        // expands it again, so the two taps toggle.
        thisLayout.setOnClickListener(v -> {
            bigLayout.setVisibility(View.GONE);
            smallLayout.setVisibility(View.VISIBLE);
        });

        smallLayout.setOnClickListener(v -> {
            smallLayout.setVisibility(View.GONE);
            bigLayout.setVisibility(View.VISIBLE);
        });

        deleteDelegation.setOnClickListener(v -> {
            // confirm before deleting the delegation

            View popupView = LayoutInflater.from(ListDelegateActivity.this).inflate(R.layout.popup_delete_delegate, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ListDelegateActivity.this);
            dialogBuilder.setView(popupView);
            dialogBuilder.setCancelable(true);
            popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView cancelDeleteDelegate  = popupView.findViewById(R.id.cancelDeleteDelegate);
            TextView confirmDeleteDelegate  = popupView.findViewById(R.id.confirmDeleteDelegate);

            // Kept in a field so onDestroy can dismiss it if the activity ends while the dialog is
            // open.
            alertDialogDeleteDelege = dialogBuilder.create();
            // ColorDrawable(0) is fully transparent, so only the popup layout's own drawing shows
            // around its content.
            alertDialogDeleteDelege.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            alertDialogDeleteDelege.show();

            // The dialog closes before the request is sent. A user who is not logged in gets no
            // dialog, only the deferred retry.
            confirmDeleteDelegate.setOnClickListener(view -> {
                alertDialogDeleteDelege.dismiss();
                deleteMyDelegation();
            });
            cancelDeleteDelegate.setOnClickListener(view -> {
                alertDialogDeleteDelege.dismiss();
            });

        });
        //--------------------
        listDelegateRV.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Created before getListDelegatePage so the response callback always has a list and
        // adapter to fill.
        delegateList = new ArrayList<>();
        recycleListDelegateAdapter = new RecycleListDelegateAdapter(this, delegateList);
        listDelegateRV.setAdapter(recycleListDelegateAdapter);
        //--------------------

        //fetch delegates
        getListDelegatePage();
    }

    public void initViews(){
        pBar = findViewById(R.id.pBar);
        thisLayout = findViewById(R.id.thisLayout);
        myDelegationName = findViewById(R.id.myDelegationName);
        myDelegationName1 = findViewById(R.id.myDelegationName1);
        myDelegationCountry = findViewById(R.id.myDelegationCountry);
        myDelegationCity = findViewById(R.id.myDelegationCity);
        myDelegationPhone = findViewById(R.id.myDelegationPhone);
        myDelegationAdress = findViewById(R.id.myDelegationAdress);
        myDelegationCode = findViewById(R.id.myDelegationCode);
        deleteDelegation = findViewById(R.id.deleteDelegation);
        bigLayout = findViewById(R.id.bigLayout);
        myDelegationRemarque = findViewById(R.id.myDelegationRemarque);
        smallLayout = findViewById(R.id.smallLayout);
        listDelegateRV = findViewById(R.id.listDelegateRV);
    }

    /**
     * Answers the reply that getCurrentUserNotif triggers. The broadcast's extras must contain
     * "fromWhere"; its value chooses which of the two methods runs again, and any other value is
     * ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                if (intent.getExtras().getString("fromWhere").equals("getListDelegatePage")) {
                    getListDelegatePage();
                }
                if (intent.getExtras().getString("fromWhere").equals("deleteMyDelegation")) {
                    deleteMyDelegation();
                }
            }
        }
    };

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Registered on each resume after removing any earlier registration; unregistered in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {

        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed first.
        if(alertDialogDeleteDelege != null && alertDialogDeleteDelege.isShowing()){ alertDialogDeleteDelege.dismiss(); }
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);

        super.onDestroy();
    }

    public void deleteMyDelegation(){

        // All three user fields must be non-null. If one is missing, the request is deferred, and
        // it runs again only when a RESULT_CURRENT_USER broadcast arrives with fromWhere
        // "deleteMyDelegation" while the receiver is registered.
        if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken()!=null && utils.getCurrentUser().getUserId()!=null){
            try {
                // The user id is appended as the last path segment, so the target is named in the
                // URL and not in the body.
                String requestUrl = utils.baseURL+"IYU45ZD5AQS0POJH21S5ASZ0/"+utils.getCurrentUser().getUserId();

                JSONObject jsonBody = new JSONObject();
                jsonBody.put("rtgyrtgc","zecvrgevrzfgev");

                JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, requestUrl, jsonBody, response -> {

                    // The reply's content is not read; any successful reply hides both views of
                    // the user's delegation. On error nothing changes and no message is shown.
                    try {

                        //we make your layout hidden
                        bigLayout.setVisibility(View.GONE);
                        smallLayout.setVisibility(View.GONE);

                    } catch (Exception ignored) {
                    }
                }, error -> {
                }){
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

                MyApplication.getRequestQueue().add(jsonRequest);

            }catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            //informer le current user vers delegation pour qu'il lance la fonction de demarrage
            utils.getCurrentUserNotif(getApplicationContext(),"deleteMyDelegation");
        }

    }

    public void getListDelegatePage(){

        // Same login check and deferred retry as deleteMyDelegation, using the tag
        // "getListDelegatePage".
        if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken()!=null && utils.getCurrentUser().getUserId()!=null){
            try {
                String requestUrl = utils.baseURL+"ASZQ4FR4ZE75SFI01DF01RRF";

                JSONObject jsonBody = new JSONObject();
                // The body carries only the current user's code.
                jsonBody.put("PBWQ82MGFD92A21",utils.getCurrentUser().getUserCodeParrainage());

                JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, requestUrl, jsonBody, response -> {

                    try {

                        // Cleared first so a reload replaces the list instead of appending. If
                        // "delegates" is missing, getJSONArray throws, the outer catch only hides
                        // the progress bar, and the list stays cleared without notify.
                        delegateList.clear();

                        JSONArray delegateArray = response.getJSONArray("delegates");
                        for (int i=0; i<delegateArray.length(); i++){
                            // Each entry is parsed on its own. With three entries where the second
                            // lacks "city", the first and third are shown and the second is
                            // dropped without notice.
                            try {
                                JSONObject delegate = delegateArray.getJSONObject(i);
                                // Constructor order is remark, name, country, city, phone,
                                // address, code; the code is read here from
                                // "codeparrainageSpecial".
                                delegateList.add(new Delegate(delegate.getString("remark"), delegate.getString("name"), delegate.getString("country"), delegate.getString("city"), delegate.getString("phoneNumber"), delegate.getString("address"), delegate.getString("codeparrainageSpecial")));
                            } catch (JSONException e) {
                            }
                        }

                        // Notified once after all entries are added, so the view redraws one time
                        // for the whole reply.
                        recycleListDelegateAdapter.notifyDataSetChanged();

                        pBar.setVisibility(View.GONE);
                        listDelegateRV.setVisibility(View.VISIBLE);

                    } catch (Exception ignored) {
                        pBar.setVisibility(View.GONE);
                    }
                }, error -> {
                    pBar.setVisibility(View.GONE);
                }){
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
                // Timeout 10000 ms with no retry, so one slow reply gives up after about 10 s and
                // the error callback hides the progress bar.
                jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                        10000,
                        0,
                        1
                ));
                MyApplication.getRequestQueue().add(jsonRequest);

            }catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            //informer le current user vers delegation pour qu'il lance la fonction de demarrage
            utils.getCurrentUserNotif(getApplicationContext(),"getListDelegatePage");
        }

    }

    /**
     * Rebuilds the list from the JSON array in pageFils with the same rule of skipping unreadable
     * entries. Here the code comes from "codeparrainage", and afterwards the progress bar is
     * hidden and the list is shown.
     */
    public void displayCurrentDataPage(){

        delegateList.clear();
        for (int i=0; i<pageFils.getData().length(); i++){
            try {
                JSONObject delegate = pageFils.getData().getJSONObject(i);
                delegateList.add(new Delegate(delegate.getString("remark"), delegate.getString("name"), delegate.getString("country"), delegate.getString("city"), delegate.getString("phoneNumber"), delegate.getString("address"), delegate.getString("codeparrainage")));
            } catch (JSONException e) {
            }
        }

        recycleListDelegateAdapter.notifyDataSetChanged();

        pBar.setVisibility(View.GONE);
        listDelegateRV.setVisibility(View.VISIBLE);


    }

}
