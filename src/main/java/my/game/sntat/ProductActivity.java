/*
 * Runs a shop screen that shows an image slider of promotional pictures, a two-column grid of
 * products under four category tabs, and a badge with the number of items in the cart. Each
 * category fetch posts a JSON body through the shared Volley queue, appends the parsed Product
 * items to productList and notifies the adapter. The "all", "mobile" and "specific" tabs page
 * through results with a server cursor kept in cursorToSend, and the next page is fetched when the
 * grid is scrolled to its end. displayedType names the active tab and each request captures it, so
 * a reply for a tab that is no longer shown is dropped. A fetch that finds no user token asks
 * utils to load the user, and the broadcast receiver re-runs it when RESULT_CURRENT_USER arrives
 * with the matching fromWhere tag.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

public class ProductActivity extends AppCompatActivity {
    private SliderLayout mDemoSlider;
    RecyclerView recyclerView;
    ProgressBar pBarBottom;
    TextView specificProduct,codeParrainageproduct,mobileProduct,allProduct;
    /**
     * Adapter for the grid, built over productList; this activity is passed to it both as context
     * and as itself, and onDestroy reaches into its two dialogs.
     */
    RecycleListProductAdapter recycleListProductAdapter;
    LinearLayout noQuantityLayout;
    ImageView pubInitLayout,showMyCart,goToMain;

    /**
     * List given to the adapter. Fetches append to it and tab clicks clear it, and each change is
     * followed by notifyDataSetChanged so the grid matches the list.
     */
    List<Product> productList = new ArrayList<>();
    /**
     * Paging cursor sent as the item field of the next "all", "mobile" or "specific" request.
     * "false" marks both the first request of a tab and the end of paging, because the scroll
     * listener fetches again only when it holds another value. Example: the first request sends
     * "false" and the reply stores the server's cursor. A scroll to the bottom then sends that
     * cursor, and a reply whose cursor is "false" stops further loads.
     */
    String cursorToSend = "false";
    /**
     * True while a scroll-triggered page fetch is in flight, so more scroll events at the bottom
     * cannot send the same page twice. The reply, error and JSON-failure paths of the paged
     * fetches all set it back to false.
     */
    boolean isOnLoad = false;
    /**
     * Active tab: "all", "specific", "mobile" or "codeParrainage". Fetch methods copy it when
     * sending and compare it on reply.
     */
    String displayedType = "all";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        // initViews must run before initVar, which configures the slider and progress bar that
        // initViews looks up.
        initViews();
        initVar();
        // Starts loading slider images. The slider is made visible only when the reply contains at
        // least one image.
        getAllPubProduct();

        // Two columns, scrolling vertically, so one row holds two product cards.
        GridLayoutManager layoutManager =new GridLayoutManager(getApplicationContext(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recycleListProductAdapter = new RecycleListProductAdapter( this, productList,this);
        recyclerView.setAdapter(recycleListProductAdapter);
        // Loads the next page of the current category once the list is scrolled to the bottom
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot move further down.
                // Requiring the IDLE state gives one check when a scroll settles rather than one
                // per scroll frame.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Skips when the last reply gave no next cursor or a page is already loading.
                    // The switch handles only the three paged tabs, so the referral-code tab never
                    // fetches more here.
                    if(!cursorToSend.equals("false") && !isOnLoad){
                        isOnLoad = true;
                        pBarBottom.setVisibility(View.VISIBLE);
                        switch (displayedType){
                            case "all" : getAllProduct();break;
                            case  "specific": getSpecificProduct();break;
                            case "mobile": getMobileProduct();break;
                        }
                    }

                }
            }
        });
        // First page of the default "all" tab, sent with cursorToSend still "false". It runs after
        // the adapter is assigned, because its reply calls notifyDataSetChanged on that adapter.
        getAllProduct();


        // Switching tabs empties the grid at once, colours the chosen tab teal and the others
        // black, hides the empty-state panel and resets the cursor to "false" so the server
        // returns a first page. displayedType is set before the fetch because the request captures
        // it to filter out stale replies.
        allProduct.setOnClickListener(view -> {
            productList.clear();
            recycleListProductAdapter.notifyDataSetChanged();
            codeParrainageproduct.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
            mobileProduct.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
            specificProduct.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
            allProduct.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.teal_700));
            displayedType = "all";
            cursorToSend = "false";
            pBarBottom.setVisibility(View.VISIBLE);
            noQuantityLayout.setVisibility(View.GONE);
            getAllProduct();
        });

        // Same reset as the other tabs, for the mobile category. Replies still in flight for the
        // previous tab are discarded by their displayedType check.
        mobileProduct.setOnClickListener(view -> {
            productList.clear();
            recycleListProductAdapter.notifyDataSetChanged();
            codeParrainageproduct.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
            mobileProduct.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.teal_700));
            specificProduct.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
            allProduct.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
            displayedType = "mobile";
            cursorToSend = "false";
            pBarBottom.setVisibility(View.VISIBLE);
            noQuantityLayout.setVisibility(View.GONE);
            getMobileProduct();
        });

        // Same reset as the other tabs, for the specific category, whose items carry several
        // images.
        specificProduct.setOnClickListener(view -> {
            productList.clear();
            recycleListProductAdapter.notifyDataSetChanged();
            codeParrainageproduct.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
            mobileProduct.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
            specificProduct.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.teal_700));
            allProduct.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
            displayedType = "specific";
            cursorToSend = "false";
            pBarBottom.setVisibility(View.VISIBLE);
            noQuantityLayout.setVisibility(View.GONE);
            getSpecificProduct();
        });

        // Referral-code tab: clears and recolours like the others, but its fetch sends no cursor
        // and its reply is not paged.
        codeParrainageproduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productList.clear();
                recycleListProductAdapter.notifyDataSetChanged();
                codeParrainageproduct.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.teal_700));
                mobileProduct.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
                specificProduct.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
                allProduct.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
                displayedType = "codeParrainage";
                cursorToSend = "false";
                pBarBottom.setVisibility(View.VISIBLE);
                getcodeParrainageProduct();
            }
        });

        showMyCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMyCart.setEnabled(false);
                // Opens the cart screen. onStart refreshes the badge when this screen comes back
                // into view.
                Intent intent = new Intent(getApplicationContext(),ShowCartActivity.class);
                startActivity(intent);
                showMyCart.setEnabled(true);
            }
        });

        goToMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),AcceuilActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the cart screen refreshes the badge count and
        // the user's balances.
        getCountCart();
    }

    @Override
    public void onBackPressed() {
        // Starts the home screen before the default back handling finishes this one, so back leads
        // to AcceuilActivity rather than to whatever activity lies beneath.
        startActivity(new Intent(getApplicationContext(),AcceuilActivity.class));
        super.onBackPressed();
    }

    /**
     * Looks up every view field. All other methods use these fields directly, so this must run
     * first in onCreate.
     */
    public void initViews(){
        pBarBottom = findViewById(R.id.pBarBottom);
        mDemoSlider = findViewById(R.id.sliderLayout);
        pubInitLayout = findViewById(R.id.pubInitLayout);
        specificProduct  = findViewById(R.id.specificProduct);
        mobileProduct = findViewById(R.id.mobileProduct);
        allProduct = findViewById(R.id.allProduct);
        recyclerView = findViewById(R.id.recyclerView);
        codeParrainageproduct = findViewById(R.id.codeParrainageproduct);
        noQuantityLayout = findViewById(R.id.noQuantityLayout);
        showMyCart = findViewById(R.id.showMyCart);
        goToMain = findViewById(R.id.goToMain);
    }

    public void initVar(){
        // The slider rotates every 4000 ms with accordion transitions and a bottom-centre
        // indicator. The progress bar stays visible until a product reply hides it.
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(4000);
        pBarBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches referral codes in one request with no cursor and no user-token check. Each code
     * becomes a Product with no image list, its price field as price, type "codeParrainage", and
     * codeparrainageSpecial as both name and description.
     */
    public void getcodeParrainageProduct(){
        try {
            String urlPayement = utils.baseURLMarket + "SREKCAQZDS4D5EZ85E7Z6F9";
            JSONObject jsonObjectSend1 = new JSONObject();
            jsonObjectSend1.put("dfhbvdjfgbvn","krgjsdfbgsd");
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    urlPayement, jsonObjectSend1,
                    rep -> {
                        // Drops the reply if the user left this tab while it was in flight, so
                        // codes never mix into another category's list.
                        if (!"codeParrainage".equals(displayedType)) return;
                        try {
                            pBarBottom.setVisibility(View.GONE);
                            JSONArray cards = rep.getJSONArray("codeparrainages");
                            for (int i = 0; i < cards.length(); i++) {
                                productList.add(new Product(cards.getJSONObject(i).getString("id"),
                                        null, cards.getJSONObject(i).getString("price"),
                                        "codeParrainage",
                                        cards.getJSONObject(i).getString("codeparrainageSpecial"),
                                        cards.getJSONObject(i).getString("codeparrainageSpecial")

                                ));
                            }
                            // Shows the empty-state panel when the list is still empty after this
                            // reply, meaning the server returned no codes.
                            if(productList.isEmpty()){
                                noQuantityLayout.setVisibility(View.VISIBLE);
                            }else{
                                noQuantityLayout.setVisibility(View.GONE);
                            }
                            recycleListProductAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {}
                    }, rep -> {

            }){
                @Override
                public Map<String, String> getHeaders() {
                    // Headers are built by utilsFunction from the serialized body, the same JSON
                    // object handed to the request as its body.
                    return utilsFunction.requestHeader(getApplicationContext(),jsonObjectSend1.toString());
                }
                @Override
                public String getBodyContentType() { return "application/json; charset=utf-8"; }
            };
            // Queued on the app-wide Volley queue. Volley delivers the reply on the main thread,
            // which is why the listeners update views directly.
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException e) { }
    }

    /**
     * Rebuilds the referral-code list by clearing it and fetching again. The adapter is notified
     * only when the reply arrives, and only if displayedType is still "codeParrainage".
     */
    public void refreshMyActivity(){
        productList.clear();
        getcodeParrainageProduct();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        // Unregistering before registering means repeated resumes leave a single registration, so
        // one broadcast triggers one retry.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver,filter);
    }
    // Retries the request that was waiting for the current user to be loaded
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Each fromWhere value matches the tag a fetch passes to getCurrentUserNotif when it
            // found no user token, so only the fetch that was waiting runs again. That fetch
            // checks the token afresh when it is called.
            if (intent.getAction().equals("RESULT_CURRENT_USER")){
                if(intent.getExtras().getString("fromWhere").equals("getAllProduct")){
                    getAllProduct();
                }
                if(intent.getExtras().getString("fromWhere").equals("getMobileProduct")){
                    getMobileProduct();
                }
                if(intent.getExtras().getString("fromWhere").equals("getSpecificProduct")){
                    getSpecificProduct();
                }
                if(intent.getExtras().getString("fromWhere").equals("getAllPubProduct")){
                    getAllPubProduct();
                }
                if(intent.getExtras().getString("fromWhere").equals("getCountCart")){
                    getCountCart();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Dialogs opened by the adapter are dismissed here so that none stays attached to this
        // activity's window after it is destroyed.
        if(recycleListProductAdapter.alertDialogMobileCard!=null && recycleListProductAdapter.alertDialogMobileCard.isShowing()){
            recycleListProductAdapter.alertDialogMobileCard.dismiss();
        }
        if(recycleListProductAdapter.alertDialogProductCard!=null && recycleListProductAdapter.alertDialogProductCard.isShowing()){
            recycleListProductAdapter.alertDialogProductCard.dismiss();
        }
        // Stops broadcasts from re-running fetches against views of a destroyed activity.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Loads promotional images into the slider. Without a user token it only requests the current
     * user, tagged "getAllPubProduct", so the receiver calls this method again later.
     */
    public void getAllPubProduct(){
        if(utils.getCurrentUser().getUserToken() == null){
            utils.getCurrentUserNotif(getApplicationContext(),"getAllPubProduct");
        }else {
            try {
                String urlPayement = utils.baseURLMarket + "SXXQ01SD580G5T4G5R454ZZD";
                JSONObject jsonObjectSend1 = new JSONObject();
                jsonObjectSend1.put("dfhbvdjfgbvn", "krgjsdfbgsd");
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                        urlPayement, jsonObjectSend1,
                        rep -> {
                            try {
                                // Images are keyed by their position in the events array, and each
                                // image becomes one slide.
                                Map<Integer, String> pub = new HashMap<>();
                                JSONArray products = rep.getJSONArray("events");
                                // With an empty events array nothing is added, and the visibility
                                // of the slider and the placeholder image is left unchanged.
                                if (products.length() != 0) {
                                    for (int i = 0; i < products.length(); i++) {
                                        JSONObject result = products.getJSONObject(i);
                                        pub.put(i, result.getString("image"));
                                    }
                                    for (Integer name : pub.keySet()) {

                                        TextSliderView textSliderView = new TextSliderView(this);
                                        textSliderView
                                                .image(pub.get(name))
                                                .setScaleType(BaseSliderView.ScaleType.Fit);
                                        mDemoSlider.addSlider(textSliderView);
                                    }
                                    // The slider replaces the placeholder image only after at
                                    // least one slide has been added.
                                    mDemoSlider.setVisibility(View.VISIBLE);
                                    pubInitLayout.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                            }
                        }, rep -> {

                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader(getApplicationContext(), jsonObjectSend1.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Posts to a URL ending with the current user id. cartCount from the reply becomes the badge
     * number on the cart icon, and the diamond and point amounts are passed to utilsFunction.
     */
    public void getCountCart(){
        if(utils.getCurrentUser().getUserToken() == null){
            utils.getCurrentUserNotif(getApplicationContext(),"getCountCart");
        }else {
            try {
                String urlPayement = utils.baseURLMarket + "AJZNSJZKNHUKJNFRJLNGTIBV" + "/"
                        + utils.getCurrentUser().getUserId();
                JSONObject jsonObjectSend1 = new JSONObject();
                jsonObjectSend1.put("qerfvqevef", "fevfdvfdvfdv");
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                        urlPayement, jsonObjectSend1,
                        rep -> {
                            try {
                                // A new badge view is bound to the cart icon on each successful
                                // reply.
                                new QBadgeView(getApplicationContext())
                                        .bindTarget(showMyCart)
                                        .setBadgeNumber(rep.getInt("cartCount"));
                                // If cartCount is missing, getInt throws before this line, so the
                                // balances are left unchanged for that reply.
                                utilsFunction.updateUserPointAndDiamond(rep.getString("diamondAmount"),rep.getString("pointAmount"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }, rep -> {

                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader(getApplicationContext(), jsonObjectSend1.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Fetches one page of the mixed catalogue. The cursor sent is whatever the previous reply
     * stored, so the tab handlers reset it to "false" before their first call.
     */
    public void getAllProduct(){
        if(utils.getCurrentUser().getUserToken() == null){
            utils.getCurrentUserNotif(getApplicationContext(),"getAllProduct");
        }else {
            try {
                String urlPayement = utils.baseURLMarket + "GRTGR545T5HYHQSW0AQ4ZS4E";
                JSONObject jsonObjectSend1 = new JSONObject();
                jsonObjectSend1.put("item", cursorToSend);
                // Snapshot of the tab at send time. If the user switches tabs before the reply
                // arrives, the check below discards the reply.
                final String requestType = displayedType;
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                        urlPayement, jsonObjectSend1,
                        rep -> {
                            if (!requestType.equals(displayedType)) return;
                            try {
                                pBarBottom.setVisibility(View.GONE);
                                isOnLoad = false;
                                // The cursor is stored before the items are read, so the next
                                // scroll asks for the page after this one.
                                cursorToSend = rep.getString("cursor");
                                JSONArray cards = rep.getJSONArray("recharges");
                                for (int i = 0; i < cards.length(); i++) {
                                    // A "recharge" item has a single image, its img. Other items
                                    // list their images array first and add img last. Example:
                                    // images ["a","b"] with img "c" gives ["a","b","c"].
                                    if (cards.getJSONObject(i).getString("type").equals("recharge")) {
                                        List<String> listImg = new ArrayList<>();
                                        listImg.add(cards.getJSONObject(i).getString("img"));
                                        productList.add(new Product(cards.getJSONObject(i).getString("id"),
                                                listImg, cards.getJSONObject(i).getString("prix"),
                                                cards.getJSONObject(i).getString("type"),
                                                cards.getJSONObject(i).getString("name"),
                                                cards.getJSONObject(i).getString("description")

                                        ));
                                    } else {
                                        List<String> listImg = new ArrayList<>();
                                        JSONArray jsonArray = cards.getJSONObject(i).getJSONArray("images");
                                        for (int in = 0; in < jsonArray.length(); in++) {
                                            listImg.add(jsonArray.getString(in));
                                        }
                                        listImg.add(cards.getJSONObject(i).getString("img"));
                                        productList.add(new Product(cards.getJSONObject(i).getString("id"),
                                                listImg, cards.getJSONObject(i).getString("prix"),
                                                cards.getJSONObject(i).getString("type"),
                                                cards.getJSONObject(i).getString("name"),
                                                cards.getJSONObject(i).getString("description")
                                        ));
                                    }
                                }
                                // The empty state depends on the whole list, not only this page. A
                                // later empty page keeps the panel hidden as long as earlier items
                                // remain.
                                if(productList.isEmpty()){
                                    noQuantityLayout.setVisibility(View.VISIBLE);
                                }else{
                                    noQuantityLayout.setVisibility(View.GONE);
                                }
                                recycleListProductAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                pBarBottom.setVisibility(View.GONE);
                                isOnLoad = false;
                            }
                        }, rep -> {
                    // On a network or server error the spinner is hidden and isOnLoad is cleared,
                    // so another scroll to the bottom retries with the unchanged cursor.
                    pBarBottom.setVisibility(View.GONE);
                    isOnLoad = false;
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader(getApplicationContext(), jsonObjectSend1.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (JSONException e) {
                // If the request body cannot be built, the spinner is hidden and isOnLoad is
                // cleared, so scrolling is not blocked.
                e.printStackTrace();
                pBarBottom.setVisibility(View.GONE);
                isOnLoad = false;
            }
        }
    }

    /**
     * Same paging flow as getAllProduct against another endpoint. Every item gets only its img as
     * its image and an empty description.
     */
    public void getMobileProduct(){
        if(utils.getCurrentUser().getUserToken() == null){
            utils.getCurrentUserNotif(getApplicationContext(),"getMobileProduct");
        }else {
            try {
                String urlPayement = utils.baseURLMarket + "XDSQ245Z4DES54DF0521R4TG";
                JSONObject jsonObjectSend1 = new JSONObject();
                jsonObjectSend1.put("item", cursorToSend);
                // Captured for the same stale-reply check as in getAllProduct.
                final String requestType = displayedType;

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                        urlPayement, jsonObjectSend1,
                        rep -> {
                            if (!requestType.equals(displayedType)) return;
                            try {
                                pBarBottom.setVisibility(View.GONE);
                                isOnLoad = false;
                                // Stores the next cursor before reading items, so further scrolls
                                // continue from here.
                                cursorToSend = rep.getString("cursor");
                                JSONArray cards = rep.getJSONArray("recharges");
                                for (int i = 0; i < cards.length(); i++) {
                                    List<String> listImg = new ArrayList<>();
                                    listImg.add(cards.getJSONObject(i).getString("img"));
                                    productList.add(new Product(cards.getJSONObject(i).getString("id"),
                                            listImg, cards.getJSONObject(i).getString("prix"),
                                            cards.getJSONObject(i).getString("type"),
                                            cards.getJSONObject(i).getString("name"),
                                            ""
                                    ));
                                }
                                if(productList.isEmpty()){
                                    noQuantityLayout.setVisibility(View.VISIBLE);
                                }else{
                                    noQuantityLayout.setVisibility(View.GONE);
                                }
                                recycleListProductAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                pBarBottom.setVisibility(View.GONE);
                                isOnLoad = false;
                            }
                        }, rep -> {
                    // On error the spinner is hidden and isOnLoad is cleared, so a later scroll
                    // can retry the same cursor.
                    pBarBottom.setVisibility(View.GONE);
                    isOnLoad = false;
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader(getApplicationContext(), jsonObjectSend1.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (JSONException e) {
                pBarBottom.setVisibility(View.GONE);
                isOnLoad = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Same paging flow as getAllProduct. Each item's images array is followed by its img, and the
     * description is empty. Example: images [] with img "x" gives ["x"].
     */
    public void getSpecificProduct(){
        if(utils.getCurrentUser().getUserToken() == null){
            utils.getCurrentUserNotif(getApplicationContext(),"getSpecificProduct");
        }else {
            try {
                String urlPayement = utils.baseURLMarket + "BFJYUGHG2F1S541Z4EFRGYFR";
                JSONObject jsonObjectSend1 = new JSONObject();
                jsonObjectSend1.put("item", cursorToSend);
                // Captured for the same stale-reply check as in the other paged fetches.
                final String requestType = displayedType;
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                        urlPayement, jsonObjectSend1,
                        rep -> {
                            if (!requestType.equals(displayedType)) return;
                            try {
                                pBarBottom.setVisibility(View.GONE);
                                isOnLoad = false;
                                cursorToSend = rep.getString("cursor");
                                JSONArray cards = rep.getJSONArray("recharges");
                                for (int i = 0; i < cards.length(); i++) {
                                    List<String> listImg = new ArrayList<>();
                                    JSONArray jsonArray = cards.getJSONObject(i).getJSONArray("images");
                                    for (int in = 0; in < jsonArray.length(); in++) {
                                        listImg.add(jsonArray.getString(in));
                                    }
                                    // img is always appended after the array entries, so the list
                                    // has at least one image per item.
                                    listImg.add(cards.getJSONObject(i).getString("img"));
                                    productList.add(new Product(cards.getJSONObject(i).getString("id"),
                                            listImg, cards.getJSONObject(i).getString("prix"),
                                            cards.getJSONObject(i).getString("type"),
                                            cards.getJSONObject(i).getString("name"),
                                            ""
                                    ));
                                }
                                if(productList.isEmpty()){
                                    noQuantityLayout.setVisibility(View.VISIBLE);
                                }else{
                                    noQuantityLayout.setVisibility(View.GONE);
                                }
                                recycleListProductAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                pBarBottom.setVisibility(View.GONE);
                                isOnLoad = false;
                            }
                        }, rep -> {
                    // On error the spinner is hidden and isOnLoad is cleared, so paging can be
                    // retried.
                    pBarBottom.setVisibility(View.GONE);
                    isOnLoad = false;
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader(getApplicationContext(), jsonObjectSend1.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (JSONException e) {
                pBarBottom.setVisibility(View.GONE);
                isOnLoad = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens AcceuilActivity without finishing this screen, as the goToMain icon's listener does.
     */
    public void goToMain(View view) {
        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
    }
}
