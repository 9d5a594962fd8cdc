/*
 * Shows a paged list of child records fetched from the server, one POST per page, in a
 * RecyclerView with previous/next arrows and a display-only seekbar. The first page comes from the
 * no-argument getListChildPage, whose URL ends with the current user id. Later pages use the links
 * array from the last response's meta: goToNextPage or goToPrevPage finds the link by its page
 * label and getListChildPage(String) fetches it. Each response replaces pageFils, the shared page
 * state, then displayCurrentDataPage rebuilds listFils and sets the arrows. If the current user is
 * incomplete, a user lookup is requested with a tag naming the action, and the receiver reruns
 * that action when RESULT_CURRENT_USER arrives.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bradevik.useekbar.SeekbarD1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class listFilsActivity extends AppCompatActivity {
    RecyclerView listFilsRV;
    RecycleListFilsAdapter recycleListFilsAdapter;
    /**
     * The same list instance is passed to the adapter, so it must be cleared and refilled in
     * place, not reassigned, or the adapter will keep showing the old list.
     */
    List<Fils> listFils;

    SeekbarD1 seekbar_one;
    TextView numberCurrentPageTV;
    TextView childTotalCount;
    ProgressBar pBar;
    ImageView nextPage;
    ImageView prevPage;

    /**
     * Stays null until the first page response is parsed; the previous/next handlers check it to
     * choose between navigating and loading the first page.
     */
    PageObj pageFils;



    /**
     * Only receives while registered, which is between onPostResume and onPause, so a user result
     * that arrives while paused is not acted on.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The fromWhere extra holds the tag passed to getCurrentUserNotif, and each tag is
            // compared separately to pick the method to rerun.
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                // Resume the action that was waiting for the current user
                if(intent.getExtras().getString("fromWhere").equals("prevPageClickListener")){
                    prevPageClickListener();
                }

                if(intent.getExtras().getString("fromWhere").equals("nextPageClickListener")){
                    nextPageClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("getListChildPage")){
                    getListChildPage();
                }


            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_fils);
        initViews();
        initVar();
        getListChildPage();



        // Consuming every touch keeps the user from dragging the seekbar; its position is set only
        // by displayCurrentDataPage.
        seekbar_one.setOnTouchListener((view, motionEvent) -> {
            return true;
        });




        nextPage.setOnClickListener(view -> {
            // All three user fields must be non-null to navigate; otherwise a user lookup is
            // requested, tagged so the receiver later calls nextPageClickListener.
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null  ){
                nextPageClickListener();
            }else {
                utils.getCurrentUserNotif(getApplicationContext(),"nextPageClickListener");
            }

        });

        prevPage.setOnClickListener(view -> {
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null  ){
                prevPageClickListener();
            }else {
                utils.getCurrentUserNotif(getApplicationContext(),"prevPageClickListener");
            }

        });




        // Stops the parent from taking over the scroll gesture; returning false still lets the
        // RecyclerView handle the touch itself.
        listFilsRV.setOnTouchListener((view, motionEvent) -> {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });




    }


    public void initViews(){
        seekbar_one = findViewById(R.id.seekbar_one);
        numberCurrentPageTV = findViewById(R.id.numberCurrentPageTV);
        childTotalCount = findViewById(R.id.childTotalCount);
        pBar = findViewById(R.id.pBar);
        nextPage = findViewById(R.id.nextPage);
        prevPage = findViewById(R.id.prevPage);
        listFilsRV = findViewById(R.id.listFilsRV);
    }
    public void initVar(){

        listFils = new ArrayList<>();
        recycleListFilsAdapter = new RecycleListFilsAdapter(listFilsActivity.this,listFilsActivity.this,listFils);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listFilsRV.setLayoutManager(layoutManager);
        listFilsRV.setItemAnimator(new DefaultItemAnimator());
        listFilsRV.setAdapter(recycleListFilsAdapter);

    }

    /**
     * With no page loaded there is no links array to search, so it loads the first page instead of
     * moving back.
     */
    public void prevPageClickListener(){
        if (pageFils != null){
            goToPrevPage();
        }else {
            getListChildPage();
        }
    }

    public void nextPageClickListener(){
        if (pageFils != null){
            goToNextPage();
        }else {
            getListChildPage();
        }
    }



    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The receiver is registered on every post-resume and unregistered on pause.
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver,filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    /**
     * Hides the list behind the spinner, then sends a request only for a link whose label is
     * current page plus one, e.g. page 3 looks for label "4". Entries without a label or url throw
     * and are skipped by the empty catch.
     */
    public void goToNextPage(){

        pBar.setVisibility(View.VISIBLE);
        listFilsRV.setVisibility(View.GONE);


        JSONArray linksArray = pageFils.getLinksPosition();
        String nextPageWishWeWant = String.valueOf(pageFils.getCurrentPage()+1);

        for (int position = 0 ; position< linksArray.length();position++){
            try {
                if (linksArray.getJSONObject(position).getString("label").equals(nextPageWishWeWant)){

                    getListChildPage(linksArray.getJSONObject(position).getString("url"));
                }
            }
            catch (Exception e){
            }
        }


    }

    public void goToPrevPage(){

        pBar.setVisibility(View.VISIBLE);
        listFilsRV.setVisibility(View.GONE);


        JSONArray linksArray = pageFils.getLinksPosition();
        String nextPageWishWeWant = String.valueOf(pageFils.getCurrentPage()-1);

        for (int position = 0 ; position< linksArray.length();position++){
            try {
                if (linksArray.getJSONObject(position).getString("label").equals(nextPageWishWeWant)){

                    getListChildPage(linksArray.getJSONObject(position).getString("url"));
                }
            }
            catch (Exception e){
            }
        }

    }



    /**
     * Requires a token and user id; the response's meta supplies current_page, last_page, links
     * and total, and data holds the records for this page.
     */
    public void getListChildPage( ){
        if (utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() !=null){

            try {
                String url =utils.baseURLUserManagement + "QWSC3DE56GVFRT56HHYJUJUU/"+utils.getCurrentUser().getUserId();

                JSONObject jsonBody = new JSONObject();
                jsonBody.put("rtgyrtgc","zecvrgevrzfgev");
                // Volley runs these callbacks on the main thread, so they can update the views
                // directly.
                JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url , jsonBody,

                        response -> {
                            try {


                                JSONObject jsonObjectMeta =response.getJSONObject("meta");
                                pageFils = new PageObj(response.getJSONArray("data"),jsonObjectMeta.getInt("current_page"),jsonObjectMeta.getInt("last_page"),jsonObjectMeta.getJSONArray("links"));
                                childTotalCount.setText(String.valueOf(jsonObjectMeta.getInt("total")));





                                // Must run after pageFils is replaced above, because it reads the
                                // new data and page numbers from it.
                                displayCurrentDataPage();


                                // Setting the max to last_page lets the seekbar progress equal the
                                // page number, e.g. page 2 of 5 sits at 2 of 5.
                                seekbar_one.setMax(jsonObjectMeta.getInt("last_page"));
                                numberCurrentPageTV.setText(String.valueOf(jsonObjectMeta.getInt("last_page")));


                            }catch (Exception e){

                            }


                        },
                        error -> {
                        }
                ) {


                    /** Passing some request headers
                     * */
                    @Override
                    public Map<String, String> getHeaders() {
                        // The headers are built from the body's JSON text, so jsonBody must not
                        // change after this request is created.
                        Map<String, String> headers = utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
                        return headers;
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }


                };



                //2. add the request to the RequestQueue.
                MyApplication.getRequestQueue().add(objectRequest);
            } catch (JSONException e) {
                e.printStackTrace();

            }

        }else {
            // Tagged with this method's name so the receiver calls it again once the current user
            // is available.
            utils.getCurrentUserNotif(getApplicationContext(),"getListChildPage");
        }



    }


    /**
     * Fetches a page from a full link URL taken from the previous response, with no check of the
     * current user.
     */
    public void getListChildPage( String urlNeeded){

        try {
            String url =urlNeeded;
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("rtgyrtgc","zecvrgevrzfgev");


            // A separate object carrying the page number is used only for the headers; the posted
            // body stays the same as the first-page body.
            JSONObject jsonBodyToHash = new JSONObject();
            jsonBodyToHash.put("rtgyrtgc","zecvrgevrzfgev");
            // For a link ending in "?page=4" this gives "4"; with no '=' lastIndexOf returns -1,
            // so the whole URL is used.
            jsonBodyToHash.put("page",urlNeeded.substring(urlNeeded.lastIndexOf("=")+1)); // page number taken from the end of the link



            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url , jsonBody,

                    response -> {
                        try {


                            JSONObject jsonObjectMeta =response.getJSONObject("meta");




                            pageFils = new PageObj(response.getJSONArray("data"),jsonObjectMeta.getInt("current_page"),jsonObjectMeta.getInt("last_page"),jsonObjectMeta.getJSONArray("links"));

                            displayCurrentDataPage();



                        }catch (Exception e){
                            // On a parse failure the old list is shown again, since pageFils and
                            // listFils are left unchanged.
                            pBar.setVisibility(View.GONE);
                            listFilsRV.setVisibility(View.VISIBLE);
                        }


                    },
                    error -> {
                        pBar.setVisibility(View.GONE);
                        listFilsRV.setVisibility(View.VISIBLE);
                    }
            ) {


                /** Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = utilsFunction.requestHeader(getApplicationContext(),jsonBodyToHash.toString());
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }


            };



            //2. add the request to the RequestQueue.
            MyApplication.getRequestQueue().add(objectRequest);
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    /**
     * Rebuilds listFils from pageFils; any item that is missing one of the five fields is skipped
     * by the catch, and the rest are still added.
     */
    public void displayCurrentDataPage(){
        listFils.clear();

        for(int position = 0 ; position <pageFils.getData().length();position++){
            try {
                JSONObject filsItem = pageFils.getData().getJSONObject(position);
                //filsItem  get and added in the listFils
                listFils.add(new Fils(filsItem.getString("nomprenom"),filsItem.getString("image"),filsItem.getString("etat"),filsItem.getString("created_at"),filsItem.getString("badge")));

            }catch (JSONException exception){
            }

        }

        recycleListFilsAdapter.notifyDataSetChanged();
        // Page 1 disables previous, and enables next unless there is only one page. Any later page
        // enables previous, and disables next on the last page, e.g. page 3 of 3.
        if (pageFils.getCurrentPage() == 1){

            prevPage.setImageResource(R.drawable.perviousom);
            prevPage.setEnabled(false);

            if (pageFils.getTotalPage() != 1){
                nextPage.setImageResource(R.drawable.nextom);
                nextPage.setEnabled(true);
            }else {
                nextPage.setImageResource(R.drawable.nextnotgreenom);
                nextPage.setEnabled(false);
            }


        }else {
            prevPage.setImageResource(R.drawable.perviousgreenom);
            prevPage.setEnabled(true);

            if (pageFils.getTotalPage() != pageFils.getCurrentPage()){
                nextPage.setImageResource(R.drawable.nextom);
                nextPage.setEnabled(true);
            }else {
                nextPage.setImageResource(R.drawable.nextnotgreenom);
                nextPage.setEnabled(false);
            }
        }

        seekbar_one.setProgress(pageFils.getCurrentPage());


        // The list is shown again only after the adapter and arrows are updated, which ends the
        // loading state that goToNextPage and goToPrevPage started.
        pBar.setVisibility(View.GONE);
        listFilsRV.setVisibility(View.VISIBLE);
    }

    /**
     * The View parameter gives this method the signature Android requires for a click handler set
     * in a layout.
     */
    public void goToProfil(View v){
        startActivity(new Intent(getApplicationContext(),profilActivity.class));
    }
}
