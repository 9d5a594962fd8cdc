/*
 * Shows the user's store screen with two tabs: an icon tab (owned icons in a horizontal list,
 * purchasable icons in a grid) and a grid of parrainage-code products. onCreate binds the views,
 * hands the activity-owned lists to their adapters, wires the tab toggles and fires one POST
 * request for each tab. Each response clears its list, refills it in place and notifies the
 * adapter. On resume a local receiver is registered, and it reloads the store when a
 * RESULT_CURRENT_USER broadcast carries the tag getAllListStore, the same tag this class passes to
 * utils.getCurrentUserNotif.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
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

public class userStoreActivity extends AppCompatActivity {
    ImageView goBackIV, iconStoreInactive, iconStoreActive, parrainageStoreActive, parrainageStoreInactive;
    LinearLayout iconStoreLayout, parrainageStoreLayout, noQuantityLayout, noQuantityLayoutParrainage;
    RecyclerView myStoreRV, recyclerView;
    GridView storeListGV;
    ProgressBar pBar1, pBar2, pBarBottom;

    /**
     * These lists are shared by reference with the adapters built in initVar, so they must be
     * mutated in place and followed by notifyDataSetChanged rather than replaced.
     */
    ArrayList<Store> myStoreList = new ArrayList<>();
    ArrayList<Store> allStoreList = new ArrayList<>();
    List<Product> productList = new ArrayList<>();

    RecycleListMyStoreAdapter recycleListMyStoreAdapter;
    CustomListAllStoreAdapter custemListAllStoreAdapter;
    RecycleListProductAdapter recycleListProductAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_store);
        initViews();
        initVar();

        // Switching to the icon tab only swaps which layout and which active/inactive icon pair is
        // shown; its empty state is set by getAllListStore instead.
        iconStoreInactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconStoreLayout.setVisibility(View.VISIBLE);
                parrainageStoreLayout.setVisibility(View.GONE);
                iconStoreActive.setVisibility(View.VISIBLE);
                iconStoreInactive.setVisibility(View.GONE);
                parrainageStoreActive.setVisibility(View.GONE);
                parrainageStoreInactive.setVisibility(View.VISIBLE);
            }
        });

        parrainageStoreInactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconStoreLayout.setVisibility(View.GONE);
                parrainageStoreLayout.setVisibility(View.VISIBLE);
                iconStoreActive.setVisibility(View.GONE);
                iconStoreInactive.setVisibility(View.VISIBLE);
                parrainageStoreActive.setVisibility(View.VISIBLE);
                parrainageStoreInactive.setVisibility(View.GONE);

                // The product tab's empty view is chosen from productList's contents at click
                // time, so it reflects whatever the product request has loaded so far.
                if (productList.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    noQuantityLayoutParrainage.setVisibility(View.VISIBLE);
                } else {
                    noQuantityLayoutParrainage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });

        goBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent e = new Intent(getApplicationContext(), profilActivity.class);
                startActivity(e);
            }
        });

        // Both loads start as soon as the views and adapters exist; getAllListStore can run again
        // later through the receiver.
        getAllListStore();
        getcodeParrainageProduct();

    }


    public void initViews() {
        goBackIV = findViewById(R.id.goBackIV);
        myStoreRV = findViewById(R.id.myStoreRV);
        pBar1 = findViewById(R.id.pBar1);
        storeListGV = findViewById(R.id.storeListGV);
        pBar2 = findViewById(R.id.pBar2);
        noQuantityLayout = findViewById(R.id.noQuantityLayout);

        parrainageStoreInactive = findViewById(R.id.parrainageStoreInactive);
        parrainageStoreActive = findViewById(R.id.parrainageStoreActive);
        iconStoreInactive = findViewById(R.id.iconStoreInactive);
        iconStoreActive = findViewById(R.id.iconStoreActive);
        iconStoreLayout = findViewById(R.id.iconStoreLayout);
        parrainageStoreLayout = findViewById(R.id.parrainageStoreLayout);
        pBarBottom = findViewById(R.id.pBarBottom);

        recyclerView = findViewById(R.id.recyclerView);
        noQuantityLayoutParrainage = findViewById(R.id.noQuantityLayoutParrainage);

    }

    /**
     * Must run after initViews because it attaches layout managers and adapters to the views found
     * there.
     */
    public void initVar() {

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        myStoreRV.setLayoutManager(linearLayoutManager1);
        recycleListMyStoreAdapter = new RecycleListMyStoreAdapter(getApplicationContext(), myStoreList);
        myStoreRV.setAdapter(recycleListMyStoreAdapter);

        custemListAllStoreAdapter = new CustomListAllStoreAdapter(getApplicationContext(), this, R.layout.all_store_adapter, allStoreList);
        storeListGV.setAdapter(custemListAllStoreAdapter);

        // Products are laid out in two columns scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(
                getApplicationContext(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recycleListProductAdapter = new RecycleListProductAdapter(this,
                productList, this);
        recyclerView.setAdapter(recycleListProductAdapter);
    }

    /**
     * The receiver is registered on every resume and unregistered in onPause.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        //---------Get the data from local------------
        IntentFilter intentFilter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter);

        utils.getCurrentUserNotif(getApplicationContext(), "getAllListStore");
    }

    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context c, Intent intent) {
            // Both checks are needed: other RESULT_CURRENT_USER broadcasts with a different
            // fromWhere tag are ignored here.
            if (intent.getAction().equals("RESULT_CURRENT_USER") && intent.getExtras().getString("fromWhere").equals("getAllListStore")) {
                getAllListStore();
            }
        }
    };

    public void getAllListStore() {
        // Without both a user id and a token no request is sent; the else branch asks utils for
        // the current user under the getAllListStore tag instead.
        if (utils.getCurrentUser().getUserId() != null && utils.getCurrentUser().getUserToken() != null) {
            // The user id is appended as the final path segment of the store URL.
            String url = utils.baseURLStore + "LOOK8EZF58FRFSWFDRN47R/" + utils.getCurrentUser().getUserId();
            JSONObject params = new JSONObject();
            try {

                // The body is fixed, but its exact string is also what getHeaders signs below.
                params.put("fqsdczcezdfsdf", "sdfbvsdvsgdfsg");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, params, response -> {

                // Clearing first makes each reload replace the previous results instead of
                // appending to them.
                myStoreList.clear();
                allStoreList.clear();
                try {
                    // Entries under stock become owned Store items with a null price and the flag
                    // true; entries under store carry their prix value and the flag false.
                    JSONArray myStoreArray = response.getJSONArray("stock");
                    for (int i = 0; i < myStoreArray.length(); i++) {
                        JSONObject row = myStoreArray.getJSONObject(i);
                        myStoreList.add(new Store(
                                row.getString("id"),
                                row.getString("urlicon"),
                                null,
                                true
                        ));
                    }
                    recycleListMyStoreAdapter.notifyDataSetChanged();

                    JSONArray allStoreArray = response.getJSONArray("store");
                    for (int i = 0; i < allStoreArray.length(); i++) {
                        JSONObject row = allStoreArray.getJSONObject(i);
                        allStoreList.add(new Store(
                                row.getString("id"),
                                row.getString("urlicon"),
                                row.getString("prix"),
                                false
                        ));
                    }
                    // Only the purchasable grid has an empty view; the owned-icon row is simply
                    // shown, even with no items.
                    if (allStoreArray.length() == 0) {
                        noQuantityLayout.setVisibility(View.VISIBLE);
                    } else {
                        noQuantityLayout.setVisibility(View.GONE);
                        storeListGV.setVisibility(View.VISIBLE);
                    }
                    pBar1.setVisibility(View.GONE);
                    myStoreRV.setVisibility(View.VISIBLE);
                    pBar2.setVisibility(View.GONE);
                    custemListAllStoreAdapter.notifyDataSetChanged();

                } catch (JSONException e) {

                }
            }, error -> {
                // On a network or server error both spinners are hidden and a toast asks the user
                // to retry; the lists keep their previous contents.
                pBar1.setVisibility(View.GONE);
                pBar2.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
            }) {


                @Override
                public Map<String, String> getHeaders()  {

                    // params.toString() is the same string JsonObjectRequest sends as the body, so
                    // the signature header is computed over the bytes actually sent.
                    return utilsFunction.requestHeader(getApplicationContext(), params.toString());
                }

            };

            // A 10-second timeout with zero retries means a slow response fails once and goes
            // straight to the error handler.
            objectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getRequestQueue().add(objectRequest);
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "getAllListStore");
        }
    }

    public void getcodeParrainageProduct() {

        // Unlike getAllListStore, this request does not check the current user's id or token and
        // is sent only from onCreate.
        String url = utils.baseURLMarket + "SREKCAQZDS4D5EZ85E7Z6F9";
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("dfhbvdjfgbvn", "krgjsdfbgsd");

            JsonObjectRequest productListRequests = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {

                        try {
                            productList.clear();
                            JSONArray eachProduct = response.getJSONArray("codeparrainages");
                            for (int i = 0; i < eachProduct.length(); i++) {

                                // Each product is typed codeParrainage and receives the
                                // codeparrainageSpecial string for both of its last two arguments.
                                productList.add(new Product(
                                        eachProduct.getJSONObject(i).getString("id"),
                                        null,
                                        eachProduct.getJSONObject(i).getString("price"),
                                        "codeParrainage",
                                        eachProduct.getJSONObject(i).getString("codeparrainageSpecial"),
                                        eachProduct.getJSONObject(i).getString("codeparrainageSpecial")));
                            }
                            // The product tab's empty view is not updated here; it is set the next
                            // time that tab is selected.
                            recycleListProductAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {

                        }
                    }, error -> {
            }) {

                @Override
                public Map<String, String> getHeaders() {

                    // The signature covers jsonBody.toString(), which matches the body Volley
                    // sends for this request.
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

            };
            MyApplication.getRequestQueue().add(productListRequests);
        } catch (JSONException e) {
        }
    }
}
