package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile feed screen: shows one user's header (name, picture, badge, referral code) above a
 * paginated list of that user's posts. It keeps every loaded post in pubAcc and shows a window of
 * them through pubAccSub.
 */
public class ProfilActualityActivity extends AppCompatActivity {

    //paginated list
    ProgressBar paginationProg;
    LinearLayoutManager layoutManager;

    /**
     * Pagination cursor sent as "item" with each request. It starts as "false" for the first page,
     * is then replaced by the server's "cursor" value, and reads "fin" once no more pages remain.
     */
    String cursor = "false";
    ArrayList<String> uriList = new ArrayList<String>();
    /**
     * The adapter holds pubAccSub, so every change to pubAccSub must be followed by initHmap and
     * notifyDataSetChanged, as done below.
     */
    private RecyclePubAccAdapter recyclePubAccAdapter;

    //will be shown if no publication exist
    LinearLayout noPublication;

    //list container
    RecyclerView listPublication;


    //data
    private ArrayList<PubAccData> pubAcc;
    /**
     * pubAcc grows only by appending unique posts, in server order. pubAccSub is the slice handed
     * to the adapter: either all of pubAcc or a window of up to ten posts around the current one.
     */
    private ArrayList<PubAccData> pubAccSub;

    String codeParrinage = "" , codeParrinageSpecial = "" , nameUser = "" , badge = "" , imageUser = "" ;

    TextView friendCodeParrainage , userName ;
    ImageView badgetView , userimage  ;

    /**
     * Both lists are created here, not in onCreate, so they exist before the adapter is built
     * around them.
     */
    public ProfilActualityActivity() {
        pubAcc = new ArrayList<PubAccData>();
        pubAccSub = new ArrayList<PubAccData>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profil_actuality);

        // Views must be looked up before initVar, because initVar writes into them and attaches
        // the adapter.
        initViews();
        initVar();

    }

    /**
     * Reads the profile extras, fills the header and starts the first page load. getExtras() is
     * dereferenced directly, so this screen must be started with an extras bundle.
     */
    private void initVar()
    {

        codeParrinage = getIntent().getExtras().getString("codeParrinage");
        nameUser = getIntent().getExtras().getString("nameUser");
        badge = getIntent().getExtras().getString("badge");
        imageUser = getIntent().getExtras().getString("userImage");
        codeParrinageSpecial = getIntent().getExtras().getString("codeParrinageSpecial");

        Glide.with( ProfilActualityActivity.this )
                .load( badge )
                .into( badgetView );

        Glide.with( ProfilActualityActivity.this )
                .load( imageUser )
                .into( userimage );

        friendCodeParrainage.setText(codeParrinageSpecial);
        userName.setText(nameUser);

        //paginated list
        layoutManager = new LinearLayoutManager( ProfilActualityActivity.this, RecyclerView.VERTICAL, false); // this applies to the RecyclerView

        listPublication.setLayoutManager(layoutManager);
        // The adapter gets both the shown slice and the full list, with "profil" as its mode
        // argument.
        recyclePubAccAdapter = new RecyclePubAccAdapter( this, getApplicationContext(), pubAccSub, pubAcc , "profil" );
        listPublication.setAdapter( recyclePubAccAdapter);

        //in order to clear from previous data
        recyclePubAccAdapter.clearHmap();
        // A position of 0 makes the response show the whole list instead of a centred window.
        getPublication( 0 );
    }

    private void initViews()
    {
        //paginated list
        paginationProg = findViewById( R.id.paginationProg );
        noPublication = findViewById( R.id.noPublication );
        listPublication = findViewById( R.id.listPublication );

        friendCodeParrainage = findViewById( R.id.friendCodeParrainage );
        userName = findViewById( R.id.userName );
        userimage = findViewById( R.id.userimage );
        badgetView = findViewById( R.id.badgetView );
    }

    /**
     * Video playback is stopped when the screen leaves the foreground. Any exception from the
     * adapter is swallowed so that super.onPause still runs.
     */
    @Override
    protected void onPause() {


        try
        {
            // stop playing videos
            recyclePubAccAdapter.stopAllVideo();
        }
        catch (Exception e)
        {

        }

        super.onPause();
    }

    /**
     * After the default back handling, videos are stopped and AcceuilActivity is started
     * explicitly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        try
        {
            // stop playing videos
            recyclePubAccAdapter.stopAllVideo();
        }
        catch (Exception e)
        {

        }

        startActivity(new Intent(getApplicationContext() , AcceuilActivity.class));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The listener is removed before being added, so returning to this screen keeps one copy.
        listPublication.removeOnScrollListener(scrollListenerPublication);
        listPublication.addOnScrollListener(scrollListenerPublication);


    }

    /**
     * Scroll logic. On each state change it stops the video at the first visible row. When the
     * list rests at the bottom, it loads the next page, or, once the cursor is "fin", re-slices
     * the loaded posts. When the list rests at the top on a post that is not the first loaded one,
     * it re-centres the window around that post.
     */
    private RecyclerView.OnScrollListener scrollListenerPublication = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // This position refers to pubAccSub, the shown slice, not to pubAcc.
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            recyclePubAccAdapter.stopVideoByPosition( firstVisibleItemPosition );

            // If the RecyclerView cannot scroll further down (end of the list reached)
            // and the scroll state is 0 (RecyclerView is idle)
            // then perform the following actions.
            if (!recyclerView.canScrollVertically(1) && newState == 0 )
            {
                // Check if the cursor does not equal "fin"
                if (!cursor.equals("fin"))
                {
                    // If cursor is not "fin", call the getPublication method with the first visible item position
                    getPublication( firstVisibleItemPosition );
                }
                else
                {
                    // If cursor equals "fin"
                    // Check if the first visible item position is 0 (meaning it's at the top of the RecyclerView)
                    if( firstVisibleItemPosition == 0)
                    {
                        // If the first visible item position is 0,
                        // Clear the subset of publications (pubAccSub) and add all publications (pubAcc) to it
                        pubAccSub.clear();
                        // With everything loaded and the view at the top, the whole list is shown.
                        pubAccSub.addAll(pubAcc);
                        // Inform the recyclePubAccAdapter to initialize the HashMap with the full list of publications
                        recyclePubAccAdapter.initHmap(pubAccSub);
                        // Hide the pagination progress indicator
                        paginationProg.setVisibility(View.GONE);
                        // Notify the recyclePubAccAdapter about the data change
                        recyclePubAccAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // If the first visible item position is not 0
                        // do not add the complete list and instead apply a partial as follows
                        // (above 4) , current position , (below 5).
                        String id = "";
                        // If the position is past the end of the slice, the previous row's post is
                        // used instead. If both lookups fail, id stays empty and no window is
                        // built.
                        try {
                            // try to find the post id of the current visible one.
                            id = pubAccSub.get(firstVisibleItemPosition).getId();
                        }
                        catch (Exception e)
                        {
                            try {
                                id = pubAccSub.get(firstVisibleItemPosition - 1).getId();
                            }
                            catch (Exception e1)
                            {
                            }
                        }
                        try {
                            // search for the index in the pubAcc of id of the current visible id
                            int indexToFind = -1;
                            for (int i = 0; i < pubAcc.size(); i++) {
                                if (pubAcc.get(i).getId() == id) {
                                    indexToFind = i;
                                    break; // Found the index, no need to continue searching
                                }
                            }

                            // to start the list with 4 posts above present post (always try to center the post)
                            if (indexToFind != -1) {
                                // Worked example of the window: for indexToFind 10 in 30 posts,
                                // start is 6 and end is 16. This gives posts 6 through 15, ten in
                                // all, with the current post at slice position 4. Near either end
                                // of the list the window is clipped instead of shifted.
                                int startIndex = Math.max(0, indexToFind - 4); // Get the starting index (considering bounds)
                                // subList is a view of pubAcc, so it is copied into pubAccSub by
                                // addAll before pubAcc changes again.
                                List<PubAccData> firstPart = pubAcc.subList(startIndex, indexToFind); // Get the first part of the list

                                // to end the list with 5 posts below present post (always try to center the post)
                                int endIndex = Math.min(pubAcc.size(), indexToFind + 6); // Get the ending index (considering bounds)
                                List<PubAccData> secondPart = pubAcc.subList(indexToFind, endIndex); // Get the second part of the list

                                // do the split
                                pubAccSub.clear();
                                // pubAccSub is cleared before the copy. The sublists view pubAcc,
                                // not pubAccSub, so clearing here does not empty them.
                                pubAccSub.addAll(firstPart);
                                pubAccSub.addAll(secondPart);
                            }
                        }
                        catch (Exception e)
                        {
                        }

                        recyclePubAccAdapter.initHmap(pubAccSub);
                        paginationProg.setVisibility(View.GONE);
                        recyclePubAccAdapter.notifyDataSetChanged();

                        // After the list is replaced, the view jumps to row 5 of the new slice.
                        listPublication.scrollToPosition(5);
                    }
                }
            }
            // at the top of the list, if the first shown post is not the first of all posts,
            // run the same algorithm again to center the shown list around it.
            if (firstVisibleItemPosition == 0 && newState == 0 )
            {

                // Compares the first loaded post with the first shown post. They differ only when
                // a window that does not start at the beginning is displayed.
                String currentValueOfPostPosition0Pub = pubAcc.get(firstVisibleItemPosition).getId();
                String currentValueOfPostPosition0PubCompare = pubAccSub.get(firstVisibleItemPosition).getId();
                if( !currentValueOfPostPosition0Pub.equals(currentValueOfPostPosition0PubCompare) )
                {




                    // search for the index in the pubAcc of id of the current visible id
                    int indexToFind = -1;
                    for (int i = 0; i < pubAcc.size(); i++) {
                        if (pubAcc.get(i).getId() == currentValueOfPostPosition0PubCompare) {
                            indexToFind = i;
                            break; // Found the index, no need to continue searching
                        }
                    }

                    // to start the list with 4 posts above present post (always try to center the post)
                    if (indexToFind != -1) {
                        // Same window rule as above: up to four posts before and five after the
                        // post at the top.
                        int startIndex = Math.max(0, indexToFind - 4); // Get the starting index (considering bounds)
                        List<PubAccData> firstPart = pubAcc.subList(startIndex, indexToFind); // Get the first part of the list

                        // to end the list with 5 posts below present post (always try to center the post)
                        int endIndex = Math.min(pubAcc.size(), indexToFind + 6); // Get the ending index (considering bounds)
                        List<PubAccData> secondPart = pubAcc.subList(indexToFind, endIndex); // Get the second part of the list

                        // do the split
                        pubAccSub.clear();
                        pubAccSub.addAll(firstPart);
                        pubAccSub.addAll(secondPart);
                    }

                    recyclePubAccAdapter.initHmap(pubAccSub);
                    paginationProg.setVisibility(View.GONE);
                    recyclePubAccAdapter.notifyDataSetChanged();

                    listPublication.scrollToPosition(5);

                }


            }
        }
    };

    String videopub , text ;

    /**
     * Requests the next page for this profile and merges it into pubAcc. A currentPosition of 0
     * shows the full list. Any other value re-centres the window on the post at that slice
     * position.
     */
    private void getPublication(int currentPosition)
    {
        try {
            String url = utils.baseURLActuality + "LOHFVFX524BG2F4B245X2DF4B";

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("zdjndnfjrcsz", this.codeParrinage );
            // The current cursor is sent so the server returns the page after the last one
            // received.
            jsonBody.put("item", cursor);
            jsonBody.put("dzqjknxkejzhnk", utils.getCurrentUserNotif(getApplicationContext() , "adapter" ).getUserCodeParrainage());

            // Volley delivers this callback on the main thread, so the lists and views can be
            // changed directly. Errors are ignored, and nothing is shown for a failed request.
            JsonObjectRequest o = new JsonObjectRequest( Request.Method.POST, url,jsonBody, object -> {

                try {


                    // Get the "posts" JSONArray from the response object
                    JSONArray posts = object.getJSONArray("posts");

                    // Check if there are posts in the response
                    if (posts.length() > 0) {
                        // Update the cursor value
                        cursor = object.getString("cursor");

                        // Iterate through each post in the "posts" JSONArray
                        for (int k = 0; k < posts.length(); k++) {

                            // Extract and assign post details to string variables
                            String datetrend = utilsFunction.convertDateToSpecificForm(posts.getJSONObject(k).getString("created_at"));
                            String created_at = posts.getJSONObject(k).getString("created_at");
                            String id = posts.getJSONObject(k).getString("_id");
                            String codeParrainage = posts.getJSONObject(k).getString("codeparrainage");
                            String image = posts.getJSONObject(k).getString("image");
                            String badge = posts.getJSONObject(k).getString("badge");
                            String name = posts.getJSONObject(k).getString("name");
                            String type = posts.getJSONObject(k).getString("type");
                            String like = posts.getJSONObject(k).getString("reactCount");
                            String comment = posts.getJSONObject(k).getString("commentCount");
                            String trend = posts.getJSONObject(k).getString("trend");
                            JSONArray content = posts.getJSONObject(k).getJSONArray("content");
                            String reaction = posts.getJSONObject(k).getString("reaction");
                            // A new list is made for each post because PubAccData keeps the list
                            // passed to it rather than a copy of it.
                            uriList = new ArrayList<>();

                            // Check the type of post and perform specific actions based on the type

                            if (posts.getJSONObject(k).getString("type").equals("image")) {
                                // If the post's type is "image"

                                // Extract the "images" array from the JSON object and parse it as a JSON array
                                String imagesJsonString = content.getJSONObject(0).getString("images");
                                JSONArray imagesJsonArray = new JSONArray(imagesJsonString);

                                // Iterate over the images array to add each URL to the uriList
                                for (int pos = 0; pos < imagesJsonArray.length(); pos++) {
                                    String objectScan = imagesJsonArray.getString(pos);
                                    String[] uviStringsXScan = {objectScan};
                                    uriList.addAll(Arrays.asList(uviStringsXScan));
                                }


                                    // Add the post to the list if it doesn't already exist
                                    if (!pubAcc.stream().anyMatch(data -> data.getId().equals(id) )) {
                                        PubAccData element = new PubAccData(name, image, "", uriList, comment, like, codeParrainage, "news", reaction, id, type, badge, trend, datetrend, created_at);
                                        pubAcc.add(element);
                                    }


                            } else if (posts.getJSONObject(k).getString("type").equals("imageText")) {
                                // If the post's type is "imageText"

                                // Extract and assign the text content of the post
                                text = content.getJSONObject(0).getString("text");

                                // Extract the "images" array from the JSON object and parse it as a JSON array
                                String imagesJsonString = content.getJSONObject(0).getString("images");
                                JSONArray imagesJsonArray = new JSONArray(imagesJsonString);

                                // Initialize an ArrayList to store the URLs of the images
                                List<String> imageUrls = new ArrayList<>();

                                // Iterate over the images array to add each URL to the uriList and imageUrls
                                for (int pos = 0; pos < imagesJsonArray.length(); pos++) {
                                    String objectScan = imagesJsonArray.getString(pos);
                                    imageUrls.add(objectScan);
                                    String[] uviStringsXScan = {objectScan};
                                    uriList.addAll(Arrays.asList(uviStringsXScan));
                                }

                                    // Add the post to the list if it doesn't already exist
                                    if (!pubAcc.stream().anyMatch(data -> data.getId().equals(id) )) {
                                        PubAccData element = new PubAccData(name, image, text, uriList, comment, like, codeParrainage, "news", reaction, id, type, badge, trend, datetrend, created_at);
                                        pubAcc.add(element);
                                    }



                            } else if (posts.getJSONObject(k).getString("type").equals("video")) {
                                // If the post's type is "video"

                                // Extract and assign the video content of the post
                                videopub = content.getJSONObject(0).getString("video");
                                String[] uvistringv = {videopub};
                                uriList.addAll(Arrays.asList(uvistringv));

                                // Check if the post already exists in the list
                                    // Add the post to the list if it doesn't already exist
                                    if (!pubAcc.stream().anyMatch(data -> data.getId().equals(id) )) {
                                        PubAccData element = new PubAccData(name, image, "", uriList, comment, like, codeParrainage, "news", reaction, id, type, badge, trend, datetrend, created_at);
                                        pubAcc.add(element);
                                    }


                            } else if (posts.getJSONObject(k).getString("type").equals("videoText")) {
                                // If the post's type is "videoText"

                                // Extract and assign the text content of the post
                                text = content.getJSONObject(0).getString("text");

                                // Extract and assign the video content of the post
                                videopub = content.getJSONObject(0).getString("video");
                                String[] uvistringv = {videopub};
                                uriList.addAll(Arrays.asList(uvistringv));

                                    // Add the post to the list if it doesn't already exist
                                    if (!pubAcc.stream().anyMatch(data -> data.getId().equals(id) )) {
                                        PubAccData element = new PubAccData(name, image, text, uriList, comment, like, codeParrainage, "news", reaction, id, type, badge, trend, datetrend, created_at);
                                        pubAcc.add(element);
                                    }


                            } else if (posts.getJSONObject(k).getString("type").equals("text")) {
                                // If the post's type is "text"

                                // Extract and assign the text content of the post
                                text = content.getJSONObject(0).getString("text");


                                    // Add the post to the list if it doesn't already exist
                                    if (!pubAcc.stream().anyMatch(data -> data.getId().equals(id) )) {
                                        PubAccData element = new PubAccData(name, image, text, uriList, comment, like, codeParrainage, "news", reaction, id, type, badge, trend, datetrend, created_at);
                                        pubAcc.add(element);
                                    }

                            }
                        }

                        // Position 0 means the first load, or a load while the top row is visible,
                        // so the whole list is shown.
                        if( currentPosition == 0 )
                        {
                            pubAccSub.clear();
                            pubAccSub.addAll(pubAcc);
                            recyclePubAccAdapter.initHmap(pubAccSub);
                            paginationProg.setVisibility(View.GONE);
                            recyclePubAccAdapter.notifyDataSetChanged();
                        }
                        else
                        {

                            // do not add the complete list and instead apply a partial as follows
                            // (above 4) , current position , (below 5).
                            String id = "";
                            try {
                                // try to find the post id of the current visible one.
                                id = pubAccSub.get(currentPosition).getId();
                            }
                            catch (Exception e)
                            {
                                try {
                                    id = pubAccSub.get(currentPosition - 1).getId();
                                }
                                catch (Exception e1)
                                {
                                }
                            }
                            try {
                                // search for the index in the pubAcc of id of the current visible id
                                int indexToFind = -1;
                                for (int i = 0; i < pubAcc.size(); i++) {
                                    if (pubAcc.get(i).getId() == id) {
                                        indexToFind = i;
                                        break; // Found the index, no need to continue searching
                                    }
                                }

                                // to start the list with 4 posts above present post (always try to center the post)
                                if (indexToFind != -1) {
                                    int startIndex = Math.max(0, indexToFind - 4); // Get the starting index (considering bounds)
                                    List<PubAccData> firstPart = pubAcc.subList(startIndex, indexToFind); // Get the first part of the list

                                    // to end the list with 5 posts below present post (always try to center the post)
                                    int endIndex = Math.min(pubAcc.size(), indexToFind + 6); // Get the ending index (considering bounds)
                                    List<PubAccData> secondPart = pubAcc.subList(indexToFind, endIndex); // Get the second part of the list

                                    // do the split
                                    pubAccSub.clear();
                                    pubAccSub.addAll(firstPart);
                                    pubAccSub.addAll(secondPart);
                                }
                            }
                            catch (Exception e)
                            {
                            }

                            recyclePubAccAdapter.initHmap(pubAccSub);
                            paginationProg.setVisibility(View.GONE);
                            recyclePubAccAdapter.notifyDataSetChanged();

                            listPublication.scrollToPosition(5);
                        }



                    } else {
                        // If there are no posts, show no publication message and hide pagination progress
                        noPublication.setVisibility(View.VISIBLE);
                        paginationProg.setVisibility(View.GONE);
                    }

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The header builder is given the serialized body, so headers depend on the
                    // exact payload sent.
                    return utilsFunction.requestHeader( getApplicationContext() , jsonBody.toString() );
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Requests go through the application-wide Volley queue.
            MyApplication.getRequestQueue().add(o);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }
}
