/*
 * Shows a list of offers, each with a price, a view count and an id, in a two-column grid.
 * GetListOffre posts a fixed JSON body through the shared Volley queue. For each entry of the
 * offerPublicities array it appends one OffreData to offreData, the list the adapter was built
 * over. When the current user has no token or login date, loading is deferred, and a
 * RESULT_CURRENT_USER broadcast whose fromWhere is "GetListOffre" makes the receiver call
 * GetListOffre again.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPubliciteActivity extends AppCompatActivity {

    RecyclerView OffreList;
    ProgressBar pBar;
    OffreAdapter offreAdapter;
    ArrayList<OffreData> offreData = new ArrayList<>();
    LinearLayout layoutAfterList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_publicite);

        /**
         * initialise views
         * **/
        initViews();

        /**
         * initialise adapter
         * */
        offreAdapter = new OffreAdapter(getApplicationContext(), offreData);
        OffreList.setAdapter(offreAdapter);
        OffreList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));


        /**
         * Get list of offers
         * **/
        GetListOffre();
    }

    public void initViews(){
        OffreList = findViewById(R.id.OffreList);
        pBar = findViewById(R.id.pBar);
        layoutAfterList= findViewById(R.id.layoutAfterList);

    }

    /**
     * Registered in onPostResume and removed in onPause, so a deferred load only restarts while
     * the screen is in front.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                if (intent.getExtras().getString("fromWhere").equals("GetListOffre")) {
                    GetListOffre();
                }
            }
        }
    };


    @Override
    protected void onPostResume() {
        super.onPostResume();

        IntentFilter intentFilter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }


    public void GetListOffre(){
        // Both the token and the login date must be present; if either is null, the request is
        // skipped for the else branch.
        if (!(utils.getCurrentUser().getUserToken() == null || utils.getCurrentUser().getUserDateLogin() == null)) {
            String url = utils.baseURL + "NIUS5487AS0ARC0GL2F15S0Z";
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("sdfcerqfeccfe", "dgfbhdfbghghn");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(
                            Request.Method.POST,
                            url,
                            jsonBody,
                            response -> {
                                try {

                                    // Without an offerPublicities key nothing is updated, and the
                                    // progress bar stays visible.
                                    if(response.has("offerPublicities")){

                                        JSONArray offerPublicitiesArray = response.getJSONArray("offerPublicities");

                                        // Each entry's id, numberViews and price are read as
                                        // strings; entries are appended, so calling this again
                                        // adds to the entries already in the list.
                                        for (int i = 0; i < offerPublicitiesArray.length(); i++) {
                                            JSONObject offerObject = offerPublicitiesArray.getJSONObject(i);
                                            String id = offerObject.getString("id");
                                            String numberViews = offerObject.getString("numberViews");
                                            String price = offerObject.getString("price");

                                            if(offreData == null){
                                                offreData = new ArrayList<>();
                                            }
                                            offreData.add(new OffreData(price, id, numberViews));

                                        }
                                        /**
                                         * notify adapter
                                         * **/
                                        offreAdapter.notifyDataSetChanged();

                                        // The grid and the section below it become visible only
                                        // after a response with offers has been parsed.
                                        pBar.setVisibility(View.GONE);
                                        OffreList.setVisibility(View.VISIBLE);
                                        layoutAfterList.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception ex) {
                                }
                            },
                            error -> {
                                // On a network or HTTP error only the progress bar is hidden and a
                                // connection toast shown; the grid stays hidden.
                                pBar.setVisibility(View.GONE);
                                Toasty.error(getApplicationContext(), R.string.verifConnexion).show();
                            }
                    ) {
                        @Override
                        public Map<String, String> getHeaders() {
                            // utilsFunction.requestHeader builds the headers from the serialized
                            // body, so they must come from the same JSON that is sent.
                            return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                        }
                    };
            // 10 s timeout with no retries: with a retry count of 0 the backoff multiplier has no
            // effect, so a slow answer goes straight to the error handler.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "GetListOffre");
        }
    }


    /**
     * Logs out of CometChat only when utils.chatPrive is anything other than "false"; both success
     * and error are ignored.
     */
    public void signOut(){
        if(!utils.chatPrive.equals("false")){
            CometChat.logout(new CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onError(CometChatException e) {
                }
            });
        }
    }

}
