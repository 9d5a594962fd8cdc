/*
 * Shows the current user's transaction history one server page at a time. onCreate binds the
 * views, attaches the adapter to projectList and posts a first request. That response fills the
 * date range and stores the page in pageFils. The next and previous arrows read pageFils to find
 * the adjacent page's URL in its links array, then request it through the URL overload. Each
 * successful response goes through displayCurrentDataPage, which refills projectList, refreshes
 * the adapter and sets the arrow states. The arrow handlers and the first request go ahead only
 * when the current user has a login date, token and id.
 */
package my.game.sntat;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bradevik.useekbar.SeekbarD1;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListHistoriqueActivity extends AppCompatActivity  {
    TextView dateDebutTV;
    TextView dateFinTV;
    ProgressBar pBar;
    SeekbarD1 seekbar_one;
    TextView numberCurrentPageTV;
    RecyclerView historiqueListRecycle;
    ImageView prevPage;
    ImageView nextPage;

    /**
     * Handed to the adapter in initVars, then cleared and refilled in place by
     * displayCurrentDataPage around each notifyDataSetChanged call.
     */
    List<Historique> projectList = new ArrayList<>();
    RecycleListHistoriqueAdapter recycleListHistoriqueAdapter;

    /**
     * Holds the most recently parsed page from the server. It is null until a response parses, and
     * while it is null both arrows send a fresh first request instead of following a link.
     */
    PageObj pageFils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_historique);
        // initViews must run before initVars, which attaches the adapter to the RecyclerView that
        // initViews looks up.
        initViews();
        initVars();
        getListHistorique();

        // When the user's login date, token or id is missing, getCurrentUserNotif is called with
        // the handler's name and no page is requested.
        nextPage.setOnClickListener(View ->{
            if((utils.getCurrentUser().getUserDateLogin() != null)&& (utils.getCurrentUser().getUserToken() != null)
                    &&(utils.getCurrentUser().getUserId() != null)){

                nextPageClickListener();
            }
            else{
                utils.getCurrentUserNotif(getApplicationContext(),"nextPageClickListener");
            }

        });
        prevPage.setOnClickListener(View ->{
            if((utils.getCurrentUser().getUserDateLogin() != null)&& (utils.getCurrentUser().getUserToken() != null)
                    &&(utils.getCurrentUser().getUserId() != null)){
                prevPageClickListener();
            }
            else{
                utils.getCurrentUserNotif(getApplicationContext(),"prevPageClickListener");
            }

        });

        // Asks parent views not to intercept touches that start on the list, so the list can
        // scroll itself; returning false leaves the event to the list.
        historiqueListRecycle.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });

        // The seekbar only shows the current page; user touches are consumed
        seekbar_one.setOnTouchListener((v,event)->{
            return  true;
        });


    }

    /**
     * Before any page has loaded there are no links to follow, so the first request is retried
     * instead.
     */
    public void prevPageClickListener(){
        if(pageFils != null){
            goToPrevPage();
        }else{
            getListHistorique();
        }
    }

    public void nextPageClickListener(){
        if(pageFils != null){
            goToNextPage();
        }else{
            getListHistorique();
        }
    }
    /**
     * Looks for the link whose label equals the current page plus one; on page 3 it looks for
     * label "4" and requests that entry's URL. Entries that fail to parse are skipped. The spinner
     * is shown and the list hidden before the search starts.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void goToNextPage(){
        pBar.setVisibility(View.VISIBLE);
        historiqueListRecycle.setVisibility(View.GONE);
        JSONArray pageLinks = pageFils.getLinksPosition();
        String nextPage = String.valueOf(pageFils.getCurrentPage() + 1);
        for(int i = 0 ; i < pageLinks.length() ; i++){
            try {
                if (pageLinks.getJSONObject(i).getString("label").equals(nextPage)) {
                    getListHistorique(pageLinks.getJSONObject(i).getString("url"));
                }
            }catch (Exception e){

            }

        }
    }

    /**
     * Same search as goToNextPage, using the current page minus one; from page 3 it matches label
     * "2".
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void goToPrevPage(){
        pBar.setVisibility(View.VISIBLE);
        historiqueListRecycle.setVisibility(View.GONE);

        JSONArray pageLinks = pageFils.getLinksPosition();
        String prevpage = String.valueOf(pageFils.getCurrentPage() - 1);

        for(int i = 0 ; i < pageLinks.length() ; i++){
            try {
                if (pageLinks.getJSONObject(i).getString("label").equals(prevpage)) {
                    getListHistorique(pageLinks.getJSONObject(i).getString("url"));
                }
            }catch (Exception e){

            }

        }
    }
    public void initViews(){
        dateDebutTV = (TextView) findViewById(R.id.dateDebutTV);
        dateFinTV = (TextView) findViewById(R.id.dateFinTV);
        pBar = (ProgressBar) findViewById(R.id.pBar);
        nextPage = (ImageView) findViewById(R.id.nextPage);
        prevPage = (ImageView) findViewById(R.id.prevPage);
        seekbar_one = (SeekbarD1) findViewById(R.id.seekbar_one);
        numberCurrentPageTV = (TextView) findViewById(R.id.numberCurrentPageTV);
        historiqueListRecycle = (RecyclerView) findViewById(R.id.historiqueListRecycle);
    }

    /**
     * The adapter, layout manager and animator are set only here; later pages change only the
     * contents of projectList.
     */
    public void initVars(){
        recycleListHistoriqueAdapter = new RecycleListHistoriqueAdapter(ListHistoriqueActivity.this, ListHistoriqueActivity.this,projectList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ListHistoriqueActivity.this);
        historiqueListRecycle.setLayoutManager(mLayoutManager);
        historiqueListRecycle.setItemAnimator(new DefaultItemAnimator());
        historiqueListRecycle.setAdapter(recycleListHistoriqueAdapter);



    }

    /**
     * First-page request to the history endpoint, with the user id in the body. The headers are
     * built from the same JSON text as the body. Any exception while reading the response is
     * swallowed, so the views keep their earlier content.
     */
    public void getListHistorique(){

        if((utils.getCurrentUser().getUserDateLogin() != null)&& (utils.getCurrentUser().getUserToken() != null)
                &&(utils.getCurrentUser().getUserId() != null)){
            try{
                String linkListHistorique = utils.baseURLActuality+"FNKNDNHFHTG58RHY75GYYH7T";
                JSONObject objectTohash = new JSONObject();
                objectTohash.put("HJBDXJEDBGEJ", (utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserId()));

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, linkListHistorique, objectTohash, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Keeps the first ten characters of each date string; a shorter string
                            // throws, and the catch below skips the rest of this handler.
                            dateDebutTV.setText((response.getString("startDate")).substring(0,10));
                            dateFinTV.setText((response.getString("endDate")).substring(0,10));


                            // Replacing pageFils here changes what the arrow handlers read on
                            // their next click.
                            pageFils = new PageObj(response.getJSONObject("historiques").getJSONArray("data"),
                                    response.getJSONObject("historiques").getInt("current_page"),
                                    response.getJSONObject("historiques").getInt("last_page"),
                                    response.getJSONObject("historiques").getJSONArray("links")
                            );
                            displayCurrentDataPage();

                            // Both the seekbar maximum and the page-number text are set to
                            // last_page, the total page count, not the current page.
                            seekbar_one.setMax(response.getJSONObject("historiques").getInt("last_page"));
                            numberCurrentPageTV.setText(String.valueOf(response.getJSONObject("historiques").getInt("last_page")));

                        }catch (Exception e){

                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }){
                    @Override
                    public Map<String, String> getHeaders()  {
                        return utilsFunction.requestHeader(ListHistoriqueActivity.this.getApplicationContext(),objectTohash.toString());
                    }
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }

                };

                // The timeout is 20 seconds, with one retry that uses Volley's default backoff
                // multiplier.
                int socketTimeout = 20000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsonObjectRequest.setRetryPolicy(policy);
                // Volley delivers responses on the main thread, so the listeners above can update
                // views directly.
                MyApplication.getRequestQueue().add(jsonObjectRequest);
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
        else{
            utils.getCurrentUserNotif(getApplicationContext(),"getListHistorique");
        }

    }

    /**
     * Rebuilds projectList from the data array in pageFils. Each entry's
     * created_at.$date.$numberLong is read as epoch milliseconds and turned into text with
     * Instant.toString, which is UTC ISO-8601. The first ten characters of that text
     * (year-month-day) are kept. An entry missing any of the read fields throws JSONException and
     * is left out.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void displayCurrentDataPage(){
        projectList.clear();
        // Notifying right after the clear means the adapter sees an empty list before the rows are
        // added back.
        recycleListHistoriqueAdapter.notifyDataSetChanged();
        for (int i = 0; i < pageFils.getData().length(); i++){
            try {
                JSONObject obj = pageFils.getData().getJSONObject(i);
                String montant = obj.getString("amount");
                String natureTarn = obj.getString("nature_transaction");
                String typeOp = obj.getString("type_operation");
                String transaction = obj.getString("transaction");
                String type = obj.getString("type");
                String dateTarn = Instant.ofEpochMilli((Long.parseLong((obj.getJSONObject("created_at")).getJSONObject("$date").getString("$numberLong")))).toString().substring(0,10);
                Historique historique = new Historique(montant,natureTarn,typeOp,transaction,type,dateTarn);
                projectList.add(historique);

            }catch (JSONException e){

            }
        }
        recycleListHistoriqueAdapter.notifyDataSetChanged();


        // Arrow states follow the current position: on page 1 of 1 both are disabled, on page 1 of
        // 5 only next is enabled, on page 3 of 5 both are enabled, and on page 5 of 5 only
        // previous is enabled.
        if(pageFils.getCurrentPage() == 1){
            prevPage.setImageResource(R.drawable.pervious);
            prevPage.setEnabled(false);
            if(pageFils.getTotalPage() != 1){
                nextPage.setImageResource(R.drawable.next);
                nextPage.setEnabled(true);
            }
            else{
                nextPage.setImageResource(R.drawable.nextnotgreen);
                nextPage.setEnabled(false);
            }
        }
        else{
            prevPage.setImageResource(R.drawable.perviousgreen);
            prevPage.setEnabled(true);

            if(pageFils.getTotalPage() != pageFils.getCurrentPage()){
                nextPage.setImageResource(R.drawable.next);
                nextPage.setEnabled(true);
            }else{
                nextPage.setImageResource(R.drawable.nextnotgreen);
                nextPage.setEnabled(false);
            }
        }

        // The list was hidden when the request started and is shown again only after a successful
        // parse, or by the error handler when a page request fails.
        seekbar_one.setProgress(pageFils.getCurrentPage());
        pBar.setVisibility(View.GONE);
        historiqueListRecycle.setVisibility(View.VISIBLE);

    }

    /**
     * Requests the page at a URL taken from the server's links array. The body carries only the
     * user id. Unlike the first request, it does not update the dates or the seekbar maximum, and
     * its error handler hides the spinner and shows the list again.
     */
    public void getListHistorique(String urlPage){

        try{
            String linkListHistorique = urlPage;
            JSONObject objectTohash = new JSONObject();
            objectTohash.put("HJBDXJEDBGEJ", (utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserId()));

            // Data used to sign the request headers: user id plus requested page number
            JSONObject envoiephaser = new JSONObject();

            envoiephaser.put("HJBDXJEDBGEJ", (utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserId()));
            // The page number is everything after the last '=' in the URL, so ".../list?page=4"
            // gives "4". With no '=' at all, lastIndexOf returns -1 and the whole URL is used.
            envoiephaser.put("page",linkListHistorique.substring(linkListHistorique.lastIndexOf("=") + 1));

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, linkListHistorique, objectTohash, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {


                        pageFils = new PageObj(response.getJSONObject("historiques").getJSONArray("data"),
                                response.getJSONObject("historiques").getInt("current_page"),
                                response.getJSONObject("historiques").getInt("last_page"),
                                response.getJSONObject("historiques").getJSONArray("links")
                        );

                        displayCurrentDataPage();


                    }catch (Exception e){

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pBar.setVisibility(View.GONE);
                    historiqueListRecycle.setVisibility(View.VISIBLE);
                }
            }){
                @Override
                public Map<String, String> getHeaders()  {
                    // The headers are computed over envoiephaser, which also holds the page
                    // number, not over the body object that is sent.
                    return utilsFunction.requestHeader(ListHistoriqueActivity.this.getApplicationContext(),envoiephaser.toString());
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            int socketTimeout = 20000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjectRequest.setRetryPolicy(policy);
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
}
