/*
 * Shows purchasable offers in a grid and the user's diamond and point counters, filling both from
 * two POST requests sent through the shared Volley queue. Each request needs the current user's
 * data: a token for the offer list, and a login date and id for the counters. When that data is
 * missing, utils.getCurrentUserNotif is called with a tag. A later "RESULT_CURRENT_USER" broadcast
 * whose "fromWhere" carries that tag re-runs the matching request.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListOffreActivity extends AppCompatActivity {

    GridView gridViewOffre;
    CustomOffreAdapter customOffreAdapter;
    TextView gagnerPoint, gagnerDiamond;
    ProgressBar pBar;


    /**
     * List shared with the grid adapter. getListOffre appends to it and nothing here clears it, so
     * each successful call adds that response's offers again.
     */
    private ArrayList<OffreCount> offreList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_offre);
        initViews();

        // The adapter also receives the two counter TextViews, so it can update them itself.
        customOffreAdapter = new CustomOffreAdapter(
                ListOffreActivity.this,
                ListOffreActivity.this,
                R.layout.list_offre_adapter,
                offreList,
                gagnerPoint,
                gagnerDiamond);

        gridViewOffre.setAdapter(customOffreAdapter);
        // Both requests start at creation. Either one may instead defer itself until the user data
        // broadcast arrives.
        getListOffre();
        getCurrentOffre();
    }


    public void initViews() {

        gagnerDiamond = findViewById(R.id.gagnerDiamond);
        gagnerPoint = findViewById(R.id.gagnerPoint);
        pBar = findViewById(R.id.pBar);
        gridViewOffre = findViewById(R.id.gridViewOffre);


    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RESULT_CURRENT_USER");
        // onPostResume runs on every resume, so the receiver is unregistered before registering to
        // keep a single registration active.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // A dialog opened by the adapter is dismissed before the activity goes away, so it does
        // not outlive the activity's window.
        if (customOffreAdapter.alertDialogClickOffre != null && customOffreAdapter.alertDialogClickOffre.isShowing()) {
            customOffreAdapter.alertDialogClickOffre.dismiss();
        }
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onDestroy();

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "fromWhere" tag matches the string each method passed to getCurrentUserNotif, so
            // only the request that was waiting for user data is repeated.
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {

                if (intent.getExtras().getString("fromWhere").equals("getCurrentOffre")) {
                    getCurrentOffre();

                }

                if (intent.getExtras().getString("fromWhere").equals("getListOffre")) {
                    getListOffre();

                }


            }
        }
    };


    public void goToMain(View view) {
        startActivity(new Intent(
                getApplicationContext(),
                AcceuilActivity.class));
    }

    public void getListOffre() {
        // Sends the offer request only when a user token exists.
        if (utils.getCurrentUser().getUserToken() != null) {
            JSONObject jsonBody = new JSONObject();

            try {
                jsonBody.put("cerfre52cfer521", "crf5r215r4cr2f");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String finalURL = utils.baseURL + "HYIKOLDQ54X0SZ45S8ZZS4XZ";
            // Each entry of "offers" becomes an OffreCount built from its id, name, point, price
            // and type strings. The progress bar is hidden only after the whole array parses. On a
            // JSON or network error nothing happens and the bar stays visible.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, finalURL, jsonBody, response -> {
                try {

                    JSONArray jsonArray = response.getJSONArray("offers");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject offerObject = jsonArray.getJSONObject(i);
                        OffreCount offer = new OffreCount(
                                offerObject.getString("id"),
                                offerObject.getString("name"),
                                offerObject.getString("point"),
                                offerObject.getString("price"),
                                offerObject.getString("type")
                        );
                        offreList.add(offer);
                    }
                    pBar.setVisibility(View.GONE);
                    customOffreAdapter.notifyDataSetChanged();

                } catch (JSONException ignored) {

                }
            }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Headers are built from the serialized request body, so the body must be
                    // complete before the request is queued.
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
            };
            // 10 000 ms timeout with zero retries: a slow or failed request is not re-sent.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10_000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "getListOffre");
        }
    }

    public void getCurrentOffre() {
        // The counters request needs both a login date and a user id. The id is also part of the
        // URL.
        if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserId() != null) {
            JSONObject jsonBody = new JSONObject();

            try {
                jsonBody.put("shdvgYGFhdv", "sgrEDFEDD");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String finalURL = utils.baseURLUserManagement + "PMLOKIJUHYGTFRDES534EDED/" + utils.getCurrentUser().getUserId();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, finalURL, jsonBody, response -> {
                try {
                    // Each counter is shown in parentheses, e.g. a "diamondAmountCounter" of 12
                    // appears as "(12)".
                    gagnerDiamond.setText("(" + response.getString("diamondAmountCounter") + ")");
                    gagnerPoint.setText("(" + response.getString("pointAmountCounter") + ")");

                } catch (JSONException ignored) {

                }
            }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
            };

            // This request is queued with Volley's default retry policy, unlike the offer list.
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "getCurrentOffre");
        }
    }

    public native String extractRealSecretFromSecret(String secret, Context context);
    static {
        System.loadLibrary("CSecretManager");
    }
}
