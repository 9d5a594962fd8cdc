/*
 * Shows which users reacted to a publication, a comment or a reply, with one tab per reaction type
 * above a single list. onCreate reads the "From" extra, sets fromWhere and calls one of three
 * no-argument fetchers. That fetcher loads the first page of all five reaction types at once into
 * five per-type lists, hides the tabs that ended up empty, and shows the first non-empty type.
 * Tapping a tab copies that type's cached list into Useritem, the list the adapter draws, and
 * records the type in currentType. When the list is scrolled to its end, fromWhere and currentType
 * choose a cursor fetcher, which appends the next page of one type to its cache and redraws; a
 * cursor holding "false" stops paging for that type.
 */
package my.game.sntat;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * All screen state lives in the fields below and lasts for the life of the activity. The five
 * per-type lists are only appended to and are not cleared anywhere in this class, while Useritem
 * is emptied and refilled from one of them on every tab change or fetch.
 */
public class UsersLikeActivity extends AppCompatActivity {



    /**
     * The list of reacting users; reaching its bottom edge is what triggers loading the next page,
     * via the scroll listener set up in onCreate.
     */
    private RecyclerView ListUser;
    /**
     * Adapter that draws Useritem; every change to Useritem in this class is followed by
     * notifyDataSetChanged so the rows match the list.
     */
    private UserAdapter User;
    /**
     * The rows currently on screen. It is filled only by clear() followed by addAll() from one
     * per-type list, so it always mirrors exactly one reaction type, or nothing.
     */
    private ArrayList<UserData> Useritem = new ArrayList<>();
    /**
     * Vertical, non-reversed layout, so "bottom" in the scroll check means the last loaded user.
     */
    LinearLayoutManager layoutManager;
    /**
     * Indicator images under the tabs. Each tab listener makes its own indicator visible and sets
     * the other five to GONE; lineTout is only ever hidden here.
     */
    private ImageView lineTout, lineLike , lineHeart, lineEyes,lineAndry, lineEyesCry;
    /**
     * Tapping this text behaves like the back button.
     */
    TextView addcommenttext;
    /**
     * Tab for the sad list; it uses the lineEyesCry indicator and the userListSad cache.
     */
    LinearLayout eyecry;
    /**
     * Tabs for like (likeblue), heart (heartsmile), angry (andrysmile) and smile (eyesmile). A
     * first-page load hides any tab whose type has no users left after the current user is
     * filtered out.
     */
    private LinearLayout likeblue, heartsmile, andrysmile, eyesmile;
    /**
     * Which ids are set depends on "From": idPublication for Comment, Publication and Video;
     * idComment only for Comment; idRepondre only for Reponde. Fetchers read these fields
     * directly, so they stay null when not set.
     */
    String idPublication , idComment, idRepondre;
    /**
     * Per-type caches, one for each of the five reaction types. Every fetch appends to them, and
     * tab clicks copy them into Useritem, so switching tabs never loses pages already loaded.
     */
    List<UserData> userListLike = new ArrayList<>();
    List<UserData> userListHeart = new ArrayList<>();
    List<UserData> userListSmile = new ArrayList<>();
    List<UserData> userListSad = new ArrayList<>();
    List<UserData> userListAngry = new ArrayList<>();

    /**
     * Paging cursors, one per type, as strings returned by the server. They start as "false",
     * which the scroll listener reads as "nothing more to load", and are overwritten by every
     * response that carries them.
     */
    String cursorLike = "false", cursorHeart = "false", cursorSmile = "false", cursorSad = "false", cursorAngry = "false";

    /**
     * The reaction type shown now. It stays empty until a first-page response sets it, then tab
     * clicks change it. An empty value or "empty" matches no case in the scroll listener, so no
     * paging happens.
     */
    String currentType = "";
    /**
     * "reactComment", "reactPublication" or "reactReponde" selects the paging fetcher. Video
     * shares "reactPublication". If "From" matches nothing, this stays empty and the scroll
     * listener falls to its publication branch, but currentType also stays empty, so no request is
     * made.
     */
    String fromWhere = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and the adapter are bound before any fetch is started, because the response
        // callbacks write straight into these fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_like);
        ListUser = findViewById(R.id.ListUser);
        lineTout = findViewById(R.id.lineTout);
        likeblue = findViewById(R.id.likeblue);
        heartsmile = findViewById(R.id.heartsmile);
        andrysmile = findViewById(R.id.andrysmile);
        eyesmile = findViewById(R.id.eyesmile);
        lineLike = findViewById(R.id.lineLike);
        lineHeart = findViewById(R.id.lineHeart);
        lineEyes = findViewById(R.id.lineEyes);
        lineAndry  = findViewById(R.id.lineAndry);
        eyecry = findViewById(R.id.eyecry);
        lineEyesCry = findViewById(R.id.lineEyesCry);
        addcommenttext = findViewById(R.id.addcommenttext);
        // Useritem is passed to the adapter. The rest of the class updates the screen by changing
        // that same list and calling notifyDataSetChanged.
        User  = new UserAdapter(this ,this, Useritem , null);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The layout manager must be set before the RecyclerView can lay out or scroll, which the
        // end-of-list check relies on.
        ListUser.setLayoutManager(layoutManager) ;
        ListUser.setAdapter(User);
        // Closes the screen the same way the system back action does.
        addcommenttext.setOnClickListener(view -> {
            onBackPressed();
        });

        // The "From" extra must be present, because equals is called on it directly. Its value
        // picks the fromWhere mode, which ids are read and which first-page fetcher runs; any
        // other value loads nothing.
        if(getIntent().getStringExtra("From").equals("Comment")){
            fromWhere = "reactComment";
            // Comment mode needs both the publication id and the comment id; both go into the
            // comment request body.
            idPublication = getIntent().getStringExtra("idPublication");
            idComment = getIntent().getStringExtra("idComment");
            getListReactComment();
        }else if(getIntent().getStringExtra("From").equals("Publication")){
            // Publication mode needs only the publication id.
            fromWhere = "reactPublication";
            idPublication = getIntent().getStringExtra("idPublication");
            getListReactPublication();
        }else if(getIntent().getStringExtra("From").equals("Reponde")){
            fromWhere = "reactReponde";
            idRepondre = getIntent().getStringExtra("id");
            getListReactreponde();
        }else if(getIntent().getStringExtra("From").equals("Video")){
            fromWhere = "reactPublication";
            idPublication = getIntent().getStringExtra("idPublication");
            getListReactPublication();
        }

        // A tab click only swaps cached data, with no network call. It shows the heart indicator,
        // replaces Useritem with everything cached for heart, and sets currentType so the next
        // end-of-list scroll pages hearts.
        heartsmile.setOnClickListener(view -> {
            lineTout.setVisibility(View.GONE);
            lineAndry.setVisibility(View.GONE);
            lineEyes.setVisibility(View.GONE);
            lineLike.setVisibility(View.GONE);
            lineHeart.setVisibility(View.VISIBLE);
            lineEyesCry.setVisibility(View.GONE);
            // Clear before addAll; without it the new type's users would be appended under the old
            // type's rows.
            Useritem.clear();
            Useritem.addAll(userListHeart);
            User.notifyDataSetChanged();
            // This must match the "heart" case in the scroll listener, or paging for this tab
            // would stop.
            currentType = "heart";
        });

        // Same swap for the like tab: like indicator, like cache, and currentType "like" for
        // paging.
        likeblue.setOnClickListener(view -> {
            lineTout.setVisibility(View.GONE);
            lineAndry.setVisibility(View.GONE);
            lineEyes.setVisibility(View.GONE);
            lineLike.setVisibility(View.VISIBLE);
            lineHeart.setVisibility(View.GONE);
            lineEyesCry.setVisibility(View.GONE);
            Useritem.clear();
            Useritem.addAll(userListLike);
            User.notifyDataSetChanged();
            currentType = "like";
        });

        // Same swap for the smile tab, which the layout names eyesmile: smile indicator, smile
        // cache, and currentType "smile".
        eyesmile.setOnClickListener(view -> {
            lineTout.setVisibility(View.GONE);
            lineAndry.setVisibility(View.GONE);
            lineEyes.setVisibility(View.VISIBLE);
            lineLike.setVisibility(View.GONE);
            lineHeart.setVisibility(View.GONE);
            lineEyesCry.setVisibility(View.GONE);
            Useritem.clear();
            Useritem.addAll(userListSmile);
            User.notifyDataSetChanged();
            currentType = "smile";
        });

        // Same swap for the angry tab: angry indicator, angry cache, and currentType "angry".
        andrysmile.setOnClickListener(view -> {
            lineTout.setVisibility(View.GONE);
            lineAndry.setVisibility(View.VISIBLE);
            lineEyes.setVisibility(View.GONE);
            lineLike.setVisibility(View.GONE);
            lineHeart.setVisibility(View.GONE);
            lineEyesCry.setVisibility(View.GONE);
            Useritem.clear();
            Useritem.addAll(userListAngry);
            User.notifyDataSetChanged();
            currentType = "angry";
        });

        // Same swap for the sad tab (eyecry): crying indicator, sad cache, and currentType "sad".
        eyecry.setOnClickListener(view -> {
            lineTout.setVisibility(View.GONE);
            lineAndry.setVisibility(View.GONE);
            lineEyes.setVisibility(View.GONE);
            lineLike.setVisibility(View.GONE);
            lineHeart.setVisibility(View.GONE);
            lineEyesCry.setVisibility(View.VISIBLE);
            Useritem.clear();
            Useritem.addAll(userListSad);
            User.notifyDataSetChanged();
            currentType = "sad";
        });

        // Drives paging: scrolling to the end of the list loads the next page of the visible type.
        ListUser.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // No per-pixel work; only the settled state below matters.
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The superclass call is kept before this class's own check.
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the last row is fully shown, and
                // SCROLL_STATE_IDLE means motion has stopped. For example, a fling to the bottom
                // passes this check once, when the fling ends.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE){
                    // Reply mode. Each case pages the type on screen, but only when that type's
                    // cursor is not the string "false".
                    if(fromWhere.equals("reactReponde")){
                        // currentType values outside the five labels, such as "" or "empty", fall
                        // through with no call.
                        switch (currentType) {
                            case "like":
                                if (!cursorLike.equals("false")) {
                                    // The stored cursor is sent as "item"; the response appends to
                                    // userListLike and replaces cursorLike.
                                    getListReactreponde(cursorLike);
                                }
                                break;
                            case "heart":
                                if (!cursorHeart.equals("false")) {
                                    getListReactreponde(cursorHeart);
                                }
                                break;
                            case "smile":
                                if (!cursorSmile.equals("false")) {
                                    getListReactreponde(cursorSmile);
                                }
                                break;
                            case "angry":
                                if (!cursorAngry.equals("false")) {
                                    getListReactreponde(cursorAngry);
                                }
                                break;
                            case "sad":
                                if (!cursorSad.equals("false")) {
                                    getListReactreponde(cursorSad);
                                }
                                break;
                        }
                    }else if(fromWhere.equals("reactComment")){
                        // Comment mode, with the same per-type cursor rule, routed to the comment
                        // paging fetcher.
                        switch (currentType){
                            case "like":
                                if(!cursorLike.equals("false")){
                                    // Passes the like cursor; idPublication and idComment are read
                                    // from fields inside the fetcher.
                                    getListReactComment(cursorLike) ;
                                }
                                break;
                            case "heart":
                                if(!cursorHeart.equals("false")){
                                    getListReactComment(cursorHeart);
                                }
                                break;
                            case "smile":
                                if(!cursorSmile.equals("false")){
                                    getListReactComment(cursorSmile);
                                }
                                break;
                            case "angry":
                                if(!cursorAngry.equals("false")){
                                    getListReactComment(cursorAngry);
                                }
                                break;
                            case "sad":
                                if(!cursorSad.equals("false")){
                                    getListReactComment(cursorSad);
                                }
                                break;
                        }
                    }else{
                        // Publication and Video mode, and also the fallback when fromWhere is
                        // empty.
                        switch (currentType) {
                            case "like":
                                if (!cursorLike.equals("false")) {
                                    // Besides the cursor, this fetcher also sends currentType, so
                                    // the tab selected now is part of the request.
                                    getListReactPublication(cursorLike);
                                }
                                break;
                            case "heart":
                                if (!cursorHeart.equals("false")) {
                                    getListReactPublication(cursorHeart);
                                }
                                break;
                            case "smile":
                                if (!cursorSmile.equals("false")) {
                                    getListReactPublication(cursorSmile);
                                }
                                break;
                            case "angry":
                                if (!cursorAngry.equals("false")) {
                                    getListReactPublication(cursorAngry);
                                }
                                break;
                            case "sad":
                                if (!cursorSad.equals("false")) {
                                    getListReactPublication(cursorSad);
                                }
                                break;
                        }
                    }
                }
            }
        });

    }

    /**
     * Loads one further page of a publication's reactions. It posts the publication id, the
     * current type and the cursor given in item, then parses a reply that holds one type's array
     * and its new cursor. It appends that page to the matching cache and shows the whole cache.
     */
    private void  getListReactPublication(String item){
        try {
            // The endpoint path is appended to the shared base URL; the publication first-page
            // fetch uses a different path.
            String url = utils.baseURLActuality + "5G4E86R4GVFE47ET4G87HY7JU";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("bvhjbsezjhdbx", (idPublication));
            // currentType is read when the request is built, so a tab switch after this point does
            // not change what was asked for.
            jsonBody.put("hbdjegzdhjx", currentType);
            jsonBody.put("item", (item));
            // A POST with the JSON body; Volley delivers the response and error callbacks on the
            // main thread, so views can be touched there.
            JsonObjectRequest objectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jsonBody,
                    object -> {
                        // Any missing key or wrong type throws JSONException, which is swallowed
                        // here. What had been updated before the throw stays, and the rest of the
                        // page is dropped.
                        try {
                            // The reply is matched to a type by key presence, in the order like,
                            // smile, angry, heart, then sad. If several keys are present, only the
                            // first one in that order is used.
                            if (object.has("like")) {
                                // In this branch the cursor is stored before the entries are read,
                                // so paging moves on even if an entry later fails to parse.
                                cursorLike = object.getString("cursorLike");
                                JSONArray like = object.getJSONArray("like");
                                for (int i = 0; i < like.length(); i++) {
                                    // Every entry needs codeparrainage, image, name and badge as
                                    // strings; a missing field aborts the rest of this page.
                                    String codeparrainage = like.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = like.getJSONObject(i).getString("image");
                                    String Name = like.getJSONObject(i).getString("name");
                                    String badge = like.getJSONObject(i).getString("badge");
                                    // The signed-in user's own reaction is left out by comparing
                                    // codes. A page of 10 with the user in it adds 9 rows.
                                    if (!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        // Appended to the existing cache. With 20 likes loaded and
                                        // a new page of 20, the cache holds 40.
                                        userListLike.add(new UserData(Name, photoProfile, R.drawable.likebluemini, codeparrainage, badge));
                                    }
                                }
                                // Useritem is rebuilt from the whole cache, not just the new page,
                                // so the list shows every page loaded so far.
                                Useritem.clear();
                                Useritem.addAll(userListLike);
                                User.notifyDataSetChanged();
                            }else if (object.has("smile")) {
                                JSONArray smile = object.getJSONArray("smile");
                                cursorSmile = object.getString("cursorSmile");
                                for (int i = 0; i < smile.length(); i++) {
                                    String codeparrainage = smile.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = smile.getJSONObject(i).getString("image");
                                    String Name = smile.getJSONObject(i).getString("name");
                                    String badge = smile.getJSONObject(i).getString("badge");
                                    if (!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListSmile.add(new UserData(Name, photoProfile, R.drawable.eyesmilemini, codeparrainage, badge));
                                    }
                                }
                                Useritem.clear();
                                Useritem.addAll(userListSmile);
                                User.notifyDataSetChanged();
                            }else if (object.has("angry")) {
                                JSONArray angry = object.getJSONArray("angry");
                                cursorAngry = object.getString("cursorAngry");
                                for (int i = 0; i < angry.length(); i++) {
                                    String codeparrainage = angry.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = angry.getJSONObject(i).getString("image");
                                    String Name = angry.getJSONObject(i).getString("name");
                                    String badge = angry.getJSONObject(i).getString("badge");
                                    if (!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListAngry.add(new UserData(Name, photoProfile, R.drawable.andrysmilemini, codeparrainage, badge));
                                    }
                                }
                                Useritem.clear();
                                Useritem.addAll(userListAngry);
                                User.notifyDataSetChanged();
                            }else if (object.has("heart")) {
                                JSONArray heart = object.getJSONArray("heart");
                                cursorHeart = object.getString("cursorHeart");
                                for (int i = 0; i < heart.length(); i++) {
                                    String codeparrainage = heart.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = heart.getJSONObject(i).getString("image");
                                    String Name = heart.getJSONObject(i).getString("name");
                                    String badge = heart.getJSONObject(i).getString("badge");
                                    if (!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListHeart.add(new UserData(Name, photoProfile, R.drawable.heartsmilemini, codeparrainage, badge));
                                    }
                                }
                                Useritem.clear();
                                Useritem.addAll(userListHeart);
                                User.notifyDataSetChanged();
                            }else {
                                JSONArray sad = object.getJSONArray("sad");
                                cursorSad = object.getString("cursorSad");
                                for (int i = 0; i < sad.length(); i++) {
                                    String codeparrainage = sad.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = sad.getJSONObject(i).getString("image");
                                    String Name = sad.getJSONObject(i).getString("name");
                                    String badge = sad.getJSONObject(i).getString("badge");
                                    if (!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListSad.add(new UserData(Name, photoProfile, R.drawable.eyecrymini, codeparrainage, badge));
                                    }
                                }
                                Useritem.clear();
                                Useritem.addAll(userListSad);
                                // Redraws; the scroll position is kept by the RecyclerView, so new
                                // rows appear below.
                                User.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {

                        }
                    },
                    error -> {
                    }
            ){
                // Request headers come from utilsFunction and are computed from the serialized
                // body, the same JSONObject sent as the payload.
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(UsersLikeActivity.this.getApplicationContext(), jsonBody.toString());
                }
                @Override
                public String getBodyContentType() {
                    // Declares the body as UTF-8 JSON to match the JSONObject payload.
                    return "application/json; charset=utf-8";
                }
            };
            // Queued on the app-wide Volley queue. The method returns at once and the callback
            // above runs later.
            MyApplication.getRequestQueue().add(objectRequest);

        } catch (JSONException e) {
            // Reached only if building the body fails, and then no request is sent; it is only
            // logged.
            e.printStackTrace();
        }
    }

    /**
     * Loads the first page of every reaction type for a publication in one request and sets up the
     * tabs. Any type whose list is non-empty after filtering keeps its tab, and the first such
     * type in the order like, smile, angry, heart, sad becomes the one shown.
     */
    private void getListReactPublication(){
        try {
            // A different endpoint path from the paging call, so first-page and later-page replies
            // have different shapes.
            String url = utils.baseURLActuality + "HQZFCE527HG58F7U5J47T5BHE";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("bvhjbsezjhdbx", (idPublication));
            // "false" as item asks for the first page; it is the same string the cursors use to
            // mean "no more".
            jsonBody.put("item", ("false"));
            JsonObjectRequest objectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jsonBody,
                    object -> {
                        try {
                            // All five arrays and all five cursors are read before any list or tab
                            // is touched. A reply missing any of them therefore aborts with
                            // nothing changed.
                            JSONObject reactionDetails = object.getJSONObject("reactionDetails");
                            JSONArray like = reactionDetails.getJSONArray("like");
                            JSONArray smile = reactionDetails.getJSONArray("smile");
                            JSONArray angry = reactionDetails.getJSONArray("angry");
                            JSONArray heart =  reactionDetails.getJSONArray("heart");
                            JSONArray sad = reactionDetails.getJSONArray("sad");
                            // All five cursors are replaced together; a "false" value turns off
                            // paging for that type.
                            cursorLike = reactionDetails.getString("cursorLike");
                            cursorHeart = reactionDetails.getString("cursorHeart");
                            cursorSmile = reactionDetails.getString("cursorSmile");
                            cursorAngry = reactionDetails.getString("cursorAngry");
                            cursorSad = reactionDetails.getString("cursorSad");

                            // Marks that no type has been chosen yet; each block below may set it
                            // only while it still holds this value.
                            String react = "empty";

                            // Shows the tab first, fills the cache, then hides the tab again if
                            // filtering left nothing. For example, one like that is the user's own
                            // gives an empty cache and a hidden like tab.
                            if (like.length() > 0) {
                                likeblue.setVisibility(View.VISIBLE);
                                for (int i = 0; i < like.length(); i++) {
                                    String codeparrainage = like.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = like.getJSONObject(i).getString("image");
                                    String Name = like.getJSONObject(i).getString("name");
                                    String badge = like.getJSONObject(i).getString("badge");
                                    // The signed-in user is skipped here as in the paging
                                    // handlers, so tab counts exclude the user's own reaction.
                                    if (!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListLike.add(new UserData(Name, photoProfile, R.drawable.likebluemini, codeparrainage, badge));
                                    }
                                }
                                if (userListLike.isEmpty()) {
                                    likeblue.setVisibility(View.GONE);
                                }else{
                                    // Like is checked first, so a non-empty like list always
                                    // becomes the default type.
                                    react = utils.getLike();
                                }
                            } else {
                                likeblue.setVisibility(View.GONE);
                            }

                            // Smile block: same show, fill and re-hide pattern, and it becomes the
                            // default only if no like was kept.
                            if (smile.length() > 0) {
                                eyesmile.setVisibility(View.VISIBLE);
                                for (int i = 0; i < smile.length(); i++) {
                                    String codeparrainage = smile.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = smile.getJSONObject(i).getString("image");
                                    String Name = smile.getJSONObject(i).getString("name");
                                    String badge = smile.getJSONObject(i).getString("badge");
                                    if(!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListSmile.add(new UserData(Name, photoProfile, R.drawable.eyesmilemini, codeparrainage,badge));
                                    }
                                }
                                if(userListSmile.isEmpty()){
                                    eyesmile.setVisibility(View.GONE);
                                }else {
                                    // With likes empty, two smiles and three hearts, react is set
                                    // here and the heart block later leaves it alone.
                                    if(react.equals("empty")){
                                        react = utils.getSmile() ;
                                    }
                                }
                            } else {
                                eyesmile.setVisibility(View.GONE);
                            }

                            // Angry block; it is the third in line for the default type.
                            if (angry.length() > 0) {
                                andrysmile.setVisibility(View.VISIBLE);
                                for (int i = 0; i < angry.length(); i++) {
                                    String codeparrainage = angry.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = angry.getJSONObject(i).getString("image");
                                    String Name = angry.getJSONObject(i).getString("name");
                                    String badge = angry.getJSONObject(i).getString("badge");
                                    if(!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListAngry.add(new UserData(Name, photoProfile, R.drawable.andrysmilemini, codeparrainage,badge));
                                    }
                                }
                                if(userListAngry.isEmpty()){
                                    andrysmile.setVisibility(View.GONE);
                                }else {
                                    if(react.equals("empty")){
                                        react = utils.getAngry();
                                    }
                                }
                            } else {
                                andrysmile.setVisibility(View.GONE);
                            }

                            // Heart block; it is the fourth in line, so it is shown first only
                            // when like, smile and angry all came back empty.
                            if (heart.length() > 0) {
                                heartsmile.setVisibility(View.VISIBLE);
                                for (int i = 0; i < heart.length(); i++) {
                                    String codeparrainage = heart.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = heart.getJSONObject(i).getString("image");
                                    String Name = heart.getJSONObject(i).getString("name");
                                    String badge = heart.getJSONObject(i).getString("badge");
                                    if(!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListHeart.add(new UserData(Name, photoProfile, R.drawable.heartsmilemini, codeparrainage,badge));
                                    }
                                }
                                if(userListHeart.isEmpty()){
                                    heartsmile.setVisibility(View.GONE);
                                }else {
                                    if(react.equals("empty")){
                                        react = utils.getHeart();
                                    }
                                }
                            } else {
                                heartsmile.setVisibility(View.GONE);
                            }

                            // Sad block; it is the last candidate for the default type.
                            if (sad.length() > 0) {
                                eyecry.setVisibility(View.VISIBLE);
                                for (int i = 0; i < sad.length(); i++) {
                                    String codeparrainage = sad.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = sad.getJSONObject(i).getString("image");
                                    String Name = sad.getJSONObject(i).getString("name");
                                    String badge = sad.getJSONObject(i).getString("badge");
                                    if(!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListSad.add(new UserData(Name, photoProfile, R.drawable.eyecrymini, codeparrainage,badge));
                                    }
                                }
                                if(userListSad.isEmpty()){
                                    eyecry.setVisibility(View.GONE);
                                }else {
                                    if(react.equals("empty")){
                                        react = utils.getSad();
                                    }
                                }
                            } else {
                                eyecry.setVisibility(View.GONE);
                            }


                            // Useritem is emptied even when nothing matches, so the list shows no
                            // rows when every type came back empty.
                            Useritem.clear();
                            // currentType takes whatever react holds, including "empty", which
                            // keeps the scroll listener from paging.
                            currentType = react;
                            // Only the chosen type's cache is copied into Useritem. The other
                            // caches stay filled and are shown when their tabs are tapped. A react
                            // value other than the five labels copies nothing.
                            switch (react) {
                                case "like":
                                    // Hides the tab when the cache for the chosen type is empty;
                                    // otherwise the rows are shown.
                                    if (userListLike.isEmpty()) {
                                        likeblue.setVisibility(View.GONE);
                                    } else {
                                        Useritem.addAll(userListLike);
                                    }
                                    break;
                                case "heart":
                                    if (userListHeart.isEmpty()) {
                                        heartsmile.setVisibility(View.GONE);
                                    } else {
                                        Useritem.addAll(userListHeart);
                                    }
                                    break;
                                case "smile":
                                    if (userListSmile.isEmpty()) {
                                        eyesmile.setVisibility(View.GONE);
                                    } else {
                                        Useritem.addAll(userListSmile);
                                    }
                                    break;
                                case "angry":
                                    if (userListAngry.isEmpty()) {
                                        andrysmile.setVisibility(View.GONE);
                                    } else {
                                        Useritem.addAll(userListAngry);
                                    }
                                    break;
                                case "sad":
                                    if (userListSad.isEmpty()) {
                                        eyecry.setVisibility(View.GONE);
                                    } else {
                                        Useritem.addAll(userListSad);
                                    }
                                    break;
                            }
                            // One redraw covers both the tab visibility changes and the new rows.
                            User.notifyDataSetChanged();
                        } catch (JSONException e) {

                        }
                    },
                    error -> {
                    }
            ){
                @Override
                public Map<String, String> getHeaders() {
                    // Headers are derived from this request's own body string, as in the paging
                    // call.
                    return utilsFunction.requestHeader(UsersLikeActivity.this.getApplicationContext(), jsonBody.toString());
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Fire and forget; a failed request leaves all caches, cursors and tabs as they were,
            // because the error callback does nothing.
            MyApplication.getRequestQueue().add(objectRequest);

        } catch (JSONException e) {
            // Logged only; the screen stays empty because no request was sent.
            e.printStackTrace();
        }
    }

    /**
     * Loads one further page of a comment's reactions. The body carries the publication id, the
     * comment id and the cursor in item, but not currentType. The reply is handled like the
     * publication page: one type's array and cursor, appended to its cache, with the full cache
     * shown.
     */
    private void getListReactComment(String item) {
        try {
            // The comment paging endpoint, distinct from the comment first-page path.
            String url = utils.baseURLActuality + "ZERTGHJ52G585GFTY25FY58FG";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("hbdjvdejxdil", (idPublication));
            jsonBody.put("skahzndkjx4u", (idComment));
            // item is the cursor the scroll listener took from the field for the visible type.
            jsonBody.put("item", (item));
            JsonObjectRequest objectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jsonBody,
                    object -> {
                        try {
                            // Key checks run in the order like, smile, angry, heart, with sad as
                            // the fallback, so only one cache grows per reply.
                            if (object.has("like")) {
                                // The like cursor is replaced before the entries are parsed.
                                cursorLike = object.getString("cursorLike");
                                JSONArray like = object.getJSONArray("like");
                                for (int i = 0; i < like.length(); i++) {
                                    String codeparrainage = like.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = like.getJSONObject(i).getString("image");
                                    String Name = like.getJSONObject(i).getString("name");
                                    String badge = like.getJSONObject(i).getString("badge");
                                    // Skips the signed-in user so paging stays consistent with the
                                    // first-page filter.
                                    if (!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListLike.add(new UserData(Name, photoProfile, R.drawable.likebluemini, codeparrainage, badge));
                                    }
                                }
                                // Shows the whole like cache, old pages plus this one.
                                Useritem.clear();
                                Useritem.addAll(userListLike);
                                User.notifyDataSetChanged();
                            }else if (object.has("smile")) {
                                JSONArray smile = object.getJSONArray("smile");
                                cursorSmile = object.getString("cursorSmile");
                                for (int i = 0; i < smile.length(); i++) {
                                    String codeparrainage = smile.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = smile.getJSONObject(i).getString("image");
                                    String Name = smile.getJSONObject(i).getString("name");
                                    String badge = smile.getJSONObject(i).getString("badge");
                                    if (!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListSmile.add(new UserData(Name, photoProfile, R.drawable.eyesmilemini, codeparrainage, badge));
                                    }
                                }
                                Useritem.clear();
                                Useritem.addAll(userListSmile);
                                User.notifyDataSetChanged();
                            }else if (object.has("angry")) {
                                JSONArray angry = object.getJSONArray("angry");
                                cursorAngry = object.getString("cursorAngry");
                                for (int i = 0; i < angry.length(); i++) {
                                    String codeparrainage = angry.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = angry.getJSONObject(i).getString("image");
                                    String Name = angry.getJSONObject(i).getString("name");
                                    String badge = angry.getJSONObject(i).getString("badge");
                                    if (!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListAngry.add(new UserData(Name, photoProfile, R.drawable.andrysmilemini, codeparrainage, badge));
                                    }
                                }
                                Useritem.clear();
                                Useritem.addAll(userListAngry);
                                User.notifyDataSetChanged();
                            }else if (object.has("heart")) {
                                JSONArray heart = object.getJSONArray("heart");
                                cursorHeart = object.getString("cursorHeart");
                                for (int i = 0; i < heart.length(); i++) {
                                    String codeparrainage = heart.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = heart.getJSONObject(i).getString("image");
                                    String Name = heart.getJSONObject(i).getString("name");
                                    String badge = heart.getJSONObject(i).getString("badge");
                                    if (!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListHeart.add(new UserData(Name, photoProfile, R.drawable.heartsmilemini, codeparrainage, badge));
                                    }
                                }
                                Useritem.clear();
                                Useritem.addAll(userListHeart);
                                User.notifyDataSetChanged();
                            }else {
                                JSONArray sad = object.getJSONArray("sad");
                                cursorSad = object.getString("cursorSad");
                                for (int i = 0; i < sad.length(); i++) {
                                    String codeparrainage = sad.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = sad.getJSONObject(i).getString("image");
                                    String Name = sad.getJSONObject(i).getString("name");
                                    String badge = sad.getJSONObject(i).getString("badge");
                                    if (!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListSad.add(new UserData(Name, photoProfile, R.drawable.eyecrymini, codeparrainage, badge));
                                    }
                                }
                                Useritem.clear();
                                Useritem.addAll(userListSad);
                                User.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {

                        }
                    },
                    error -> {

                    }
            ){
                // Same header source as the other requests, tied to this body's text.
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(UsersLikeActivity.this.getApplicationContext(), jsonBody.toString());
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Enqueued on the shared queue; the response handler runs later on the main thread.
            MyApplication.getRequestQueue().add(objectRequest);

        } catch (JSONException e) {
            // Only logged; no request leaves the device in this case.
            e.printStackTrace();
        }
    }

    /**
     * Loads the first page of every reaction type for a comment and sets up the tabs, using the
     * same fill, filter, hide and default-selection steps as the publication first-page load.
     */
    private void  getListReactComment(){
        try {
            String url = utils.baseURLActuality + "WQ4A54Q0DZ456DEHY54UO5O0S";
            JSONObject jsonBody = new JSONObject();
            // Sends both ids; these keys match the comment paging request.
            jsonBody.put("hbdjvdejxdil", idPublication);
            jsonBody.put("skahzndkjx4u", idComment);
            // "false" marks a first-page request.
            jsonBody.put("item", "false");
            JsonObjectRequest objectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jsonBody,
                    object -> {
                        try {
                            // All arrays and cursors are read up front, so a malformed reply
                            // leaves the screen untouched.
                            JSONObject reactionDetails = object.getJSONObject("reactionDetails");
                            JSONArray like = reactionDetails.getJSONArray("like");
                            JSONArray smile = reactionDetails.getJSONArray("smile");
                            JSONArray angry = reactionDetails.getJSONArray("angry");
                            JSONArray heart =  reactionDetails.getJSONArray("heart");
                            JSONArray sad = reactionDetails.getJSONArray("sad");
                            // Cursors for all five types are reset from this reply, which governs
                            // later paging in comment mode.
                            cursorLike = reactionDetails.getString("cursorLike");
                            cursorHeart = reactionDetails.getString("cursorHeart");
                            cursorSmile = reactionDetails.getString("cursorSmile");
                            cursorAngry = reactionDetails.getString("cursorAngry");
                            cursorSad = reactionDetails.getString("cursorSad");

                            // Until a non-empty type is found, react holds "empty".
                            String react = "empty";

                            // Like tab: shown, filled, then hidden again if only the user's own
                            // like was present.
                            if (like.length() > 0) {
                                likeblue.setVisibility(View.VISIBLE);
                                for (int i = 0; i < like.length(); i++) {
                                    String codeparrainage = like.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = like.getJSONObject(i).getString("image");
                                    String Name = like.getJSONObject(i).getString("name");
                                    String badge = like.getJSONObject(i).getString("badge");
                                    if (!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListLike.add(new UserData(Name, photoProfile, R.drawable.likebluemini, codeparrainage, badge));
                                    }
                                }
                                if (userListLike.isEmpty()) {
                                    likeblue.setVisibility(View.GONE);
                                }else{
                                    // First non-empty type wins, and like is checked first.
                                    react = utils.getLike();
                                }
                            } else {
                                likeblue.setVisibility(View.GONE);
                            }

                            // Smile tab for the comment, taken as the default only when react is
                            // still "empty".
                            if (smile.length() > 0) {
                                eyesmile.setVisibility(View.VISIBLE);
                                for (int i = 0; i < smile.length(); i++) {
                                    String codeparrainage = smile.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = smile.getJSONObject(i).getString("image");
                                    String Name = smile.getJSONObject(i).getString("name");
                                    String badge = smile.getJSONObject(i).getString("badge");
                                    if(!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListSmile.add(new UserData(Name, photoProfile, R.drawable.eyesmilemini, codeparrainage,badge));
                                    }
                                }
                                if(userListSmile.isEmpty()){
                                    eyesmile.setVisibility(View.GONE);
                                }else {
                                    if(react.equals("empty")){
                                        react = utils.getSmile() ;
                                    }
                                }
                            } else {
                                eyesmile.setVisibility(View.GONE);
                            }

                            // Angry tab for the comment.
                            if (angry.length() > 0) {
                                andrysmile.setVisibility(View.VISIBLE);
                                for (int i = 0; i < angry.length(); i++) {
                                    String codeparrainage = angry.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = angry.getJSONObject(i).getString("image");
                                    String Name = angry.getJSONObject(i).getString("name");
                                    String badge = angry.getJSONObject(i).getString("badge");
                                    if(!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListAngry.add(new UserData(Name, photoProfile, R.drawable.andrysmilemini, codeparrainage,badge));
                                    }
                                }
                                if(userListAngry.isEmpty()){
                                    andrysmile.setVisibility(View.GONE);
                                }else {
                                    if(react.equals("empty")){
                                        react = utils.getAngry();
                                    }
                                }
                            } else {
                                andrysmile.setVisibility(View.GONE);
                            }

                            // Heart tab for the comment.
                            if (heart.length() > 0) {
                                heartsmile.setVisibility(View.VISIBLE);
                                for (int i = 0; i < heart.length(); i++) {
                                    String codeparrainage = heart.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = heart.getJSONObject(i).getString("image");
                                    String Name = heart.getJSONObject(i).getString("name");
                                    String badge = heart.getJSONObject(i).getString("badge");
                                    if(!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListHeart.add(new UserData(Name, photoProfile, R.drawable.heartsmilemini, codeparrainage,badge));
                                    }
                                }
                                if(userListHeart.isEmpty()){
                                    heartsmile.setVisibility(View.GONE);
                                }else {
                                    if(react.equals("empty")){
                                        react = utils.getHeart();
                                    }
                                }
                            } else {
                                heartsmile.setVisibility(View.GONE);
                            }

                            // Sad tab for the comment, the last fallback for the default type.
                            if (sad.length() > 0) {
                                eyecry.setVisibility(View.VISIBLE);
                                for (int i = 0; i < sad.length(); i++) {
                                    String codeparrainage = sad.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = sad.getJSONObject(i).getString("image");
                                    String Name = sad.getJSONObject(i).getString("name");
                                    String badge = sad.getJSONObject(i).getString("badge");
                                    if(!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListSad.add(new UserData(Name, photoProfile, R.drawable.eyecrymini, codeparrainage,badge));
                                    }
                                }
                                if(userListSad.isEmpty()){
                                    eyecry.setVisibility(View.GONE);
                                }else {
                                    if(react.equals("empty")){
                                        react = utils.getSad();
                                    }
                                }
                            } else {
                                eyecry.setVisibility(View.GONE);
                            }


                            // Resets the visible rows before loading the chosen type.
                            Useritem.clear();
                            // Sets the type the scroll listener will page; "empty" disables
                            // paging.
                            currentType = react;
                            // Copies only the chosen type; a missing match leaves the list empty.
                            switch (react) {
                                case "like":
                                    if (userListLike.isEmpty()) {
                                        likeblue.setVisibility(View.GONE);
                                    } else {
                                        Useritem.addAll(userListLike);
                                    }
                                    break;
                                case "heart":
                                    if (userListHeart.isEmpty()) {
                                        heartsmile.setVisibility(View.GONE);
                                    } else {
                                        Useritem.addAll(userListHeart);
                                    }
                                    break;
                                case "smile":
                                    if (userListSmile.isEmpty()) {
                                        eyesmile.setVisibility(View.GONE);
                                    } else {
                                        Useritem.addAll(userListSmile);
                                    }
                                    break;
                                case "angry":
                                    if (userListAngry.isEmpty()) {
                                        andrysmile.setVisibility(View.GONE);
                                    } else {
                                        Useritem.addAll(userListAngry);
                                    }
                                    break;
                                case "sad":
                                    if (userListSad.isEmpty()) {
                                        eyecry.setVisibility(View.GONE);
                                    } else {
                                        Useritem.addAll(userListSad);
                                    }
                                    break;
                            }
                            // Redraws after the tabs and the rows are final.
                            User.notifyDataSetChanged();
                        } catch (JSONException e) {

                        }
                    },
                    error -> {
                    }
            ){
                @Override
                public Map<String, String> getHeaders() {
                    // Header values computed from this request's body string.
                    return utilsFunction.requestHeader(UsersLikeActivity.this.getApplicationContext(), jsonBody.toString());
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Sent asynchronously; errors are ignored by the empty error callback.
            MyApplication.getRequestQueue().add(objectRequest);
        } catch (JSONException e) {
            // Body construction failed; nothing is sent.
            e.printStackTrace();
        }
    }

    /**
     * Loads one further page of a reply's reactions. The body holds only the reply id and the
     * cursor. The reply is parsed like the other page handlers: one type's array and cursor,
     * appended to its cache, with the full cache shown.
     */
    private void getListReactreponde(String cursor){
        try {
            // The reply paging endpoint, separate from the reply first-page path.
            String url = utils.baseURLActuality + "SD8YJHN7U7878K47D5FQSD547";
            JSONObject jsonBody = new JSONObject();
            // Only idRepondre identifies the target; the publication and comment ids are not used
            // in reply mode.
            jsonBody.put("dxsedqfsqf", idRepondre);
            // The cursor for the visible type, taken from its field by the scroll listener.
            jsonBody.put("item", cursor);
            JsonObjectRequest objectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jsonBody,
                    object -> {
                        try {
                            // Only one type is handled per reply, chosen by the first key found in
                            // the order like, smile, angry, heart, else sad.
                            if (object.has("like")) {
                                // Replacing cursorLike here means the next end-of-list scroll asks
                                // for the page after this one, or stops if it is "false".
                                cursorLike = object.getString("cursorLike");
                                JSONArray like = object.getJSONArray("like");
                                for (int i = 0; i < like.length(); i++) {
                                    String codeparrainage = like.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = like.getJSONObject(i).getString("image");
                                    String Name = like.getJSONObject(i).getString("name");
                                    String badge = like.getJSONObject(i).getString("badge");
                                    // Own reaction skipped, matching the first-page filter.
                                    if (!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListLike.add(new UserData(Name, photoProfile, R.drawable.likebluemini, codeparrainage, badge));
                                    }
                                }
                                // Rebuilds the rows from the full like cache.
                                Useritem.clear();
                                Useritem.addAll(userListLike);
                                User.notifyDataSetChanged();
                            }else if (object.has("smile")) {
                                JSONArray smile = object.getJSONArray("smile");
                                cursorSmile = object.getString("cursorSmile");
                                for (int i = 0; i < smile.length(); i++) {
                                    String codeparrainage = smile.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = smile.getJSONObject(i).getString("image");
                                    String Name = smile.getJSONObject(i).getString("name");
                                    String badge = smile.getJSONObject(i).getString("badge");
                                    if (!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListSmile.add(new UserData(Name, photoProfile, R.drawable.eyesmilemini, codeparrainage, badge));
                                    }
                                }
                                Useritem.clear();
                                Useritem.addAll(userListSmile);
                                User.notifyDataSetChanged();
                            }else if (object.has("angry")) {
                                JSONArray angry = object.getJSONArray("angry");
                                cursorAngry = object.getString("cursorAngry");
                                for (int i = 0; i < angry.length(); i++) {
                                    String codeparrainage = angry.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = angry.getJSONObject(i).getString("image");
                                    String Name = angry.getJSONObject(i).getString("name");
                                    String badge = angry.getJSONObject(i).getString("badge");
                                    if (!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListAngry.add(new UserData(Name, photoProfile, R.drawable.andrysmilemini, codeparrainage, badge));
                                    }
                                }
                                Useritem.clear();
                                Useritem.addAll(userListAngry);
                                User.notifyDataSetChanged();
                            }else if (object.has("heart")) {
                                JSONArray heart = object.getJSONArray("heart");
                                cursorHeart = object.getString("cursorHeart");
                                for (int i = 0; i < heart.length(); i++) {
                                    String codeparrainage = heart.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = heart.getJSONObject(i).getString("image");
                                    String Name = heart.getJSONObject(i).getString("name");
                                    String badge = heart.getJSONObject(i).getString("badge");
                                    if (!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListHeart.add(new UserData(Name, photoProfile, R.drawable.heartsmilemini, codeparrainage, badge));
                                    }
                                }
                                Useritem.clear();
                                Useritem.addAll(userListHeart);
                                User.notifyDataSetChanged();
                            }else {
                                JSONArray sad = object.getJSONArray("sad");
                                cursorSad = object.getString("cursorSad");
                                for (int i = 0; i < sad.length(); i++) {
                                    String codeparrainage = sad.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = sad.getJSONObject(i).getString("image");
                                    String Name = sad.getJSONObject(i).getString("name");
                                    String badge = sad.getJSONObject(i).getString("badge");
                                    if (!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListSad.add(new UserData(Name, photoProfile, R.drawable.eyecrymini, codeparrainage, badge));
                                    }
                                }
                                Useritem.clear();
                                Useritem.addAll(userListSad);
                                User.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {

                        }
                    },
                    error -> {

                    }
            ){
                // Headers computed from this body's text, like every other request here.
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(UsersLikeActivity.this.getApplicationContext(), jsonBody.toString());
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Queued asynchronously; a failure changes nothing because the error callback is
            // empty.
            MyApplication.getRequestQueue().add(objectRequest);
        } catch (JSONException e) {
            // Only logged; no request is made.
            e.printStackTrace();
        }
    }

    /**
     * Loads the first page of every reaction type for a reply and sets up the tabs, with the same
     * fill, filter, hide and default-selection steps as the other first-page loads, keyed only by
     * idRepondre.
     */
    private void getListReactreponde(){
        try {
            // The reply first-page endpoint, different from the reply paging path.
            String url = utils.baseURLActuality + "QSD24Z5F4ER4G8MPI5JH453QC";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("dxsedqfsqf", idRepondre);
            // Item "false" requests the first page.
            jsonBody.put("item", "false");
            JsonObjectRequest objectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jsonBody,
                    object -> {
                        try {
                            // All five arrays and five cursors must be present; if any is missing,
                            // the handler exits before changing anything.
                            JSONObject reactionDetails = object.getJSONObject("reactionDetails");
                            JSONArray like = reactionDetails.getJSONArray("like");
                            JSONArray smile = reactionDetails.getJSONArray("smile");
                            JSONArray angry = reactionDetails.getJSONArray("angry");
                            JSONArray heart =  reactionDetails.getJSONArray("heart");
                            JSONArray sad = reactionDetails.getJSONArray("sad");
                            // Cursors for reply mode are set here and drive the scroll listener's
                            // reply branch.
                            cursorLike = reactionDetails.getString("cursorLike");
                            cursorHeart = reactionDetails.getString("cursorHeart");
                            cursorSmile = reactionDetails.getString("cursorSmile");
                            cursorAngry = reactionDetails.getString("cursorAngry");
                            cursorSad = reactionDetails.getString("cursorSad");

                            // "empty" means no default type has been found yet.
                            String react = "empty";

                            // Like tab for the reply. It is hidden after filtering when the only
                            // like was the user's own.
                            if (like.length() > 0) {
                                likeblue.setVisibility(View.VISIBLE);
                                for (int i = 0; i < like.length(); i++) {
                                    String codeparrainage = like.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = like.getJSONObject(i).getString("image");
                                    String Name = like.getJSONObject(i).getString("name");
                                    String badge = like.getJSONObject(i).getString("badge");
                                    if (!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListLike.add(new UserData(Name, photoProfile, R.drawable.likebluemini, codeparrainage, badge));
                                    }
                                }
                                if (userListLike.isEmpty()) {
                                    likeblue.setVisibility(View.GONE);
                                }else{
                                    // Like takes the default slot whenever it has rows.
                                    react = utils.getLike();
                                }
                            } else {
                                likeblue.setVisibility(View.GONE);
                            }

                            // Smile tab for the reply, the second candidate for the default type.
                            if (smile.length() > 0) {
                                eyesmile.setVisibility(View.VISIBLE);
                                for (int i = 0; i < smile.length(); i++) {
                                    String codeparrainage = smile.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = smile.getJSONObject(i).getString("image");
                                    String Name = smile.getJSONObject(i).getString("name");
                                    String badge = smile.getJSONObject(i).getString("badge");
                                    if(!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListSmile.add(new UserData(Name, photoProfile, R.drawable.eyesmilemini, codeparrainage,badge));
                                    }
                                }
                                if(userListSmile.isEmpty()){
                                    eyesmile.setVisibility(View.GONE);
                                }else {
                                    if(react.equals("empty")){
                                        react = utils.getSmile() ;
                                    }
                                }
                            } else {
                                eyesmile.setVisibility(View.GONE);
                            }

                            // Angry tab for the reply.
                            if (angry.length() > 0) {
                                andrysmile.setVisibility(View.VISIBLE);
                                for (int i = 0; i < angry.length(); i++) {
                                    String codeparrainage = angry.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = angry.getJSONObject(i).getString("image");
                                    String Name = angry.getJSONObject(i).getString("name");
                                    String badge = angry.getJSONObject(i).getString("badge");
                                    if(!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListAngry.add(new UserData(Name, photoProfile, R.drawable.andrysmilemini, codeparrainage,badge));
                                    }
                                }
                                if(userListAngry.isEmpty()){
                                    andrysmile.setVisibility(View.GONE);
                                }else {
                                    if(react.equals("empty")){
                                        react = utils.getAngry();
                                    }
                                }
                            } else {
                                andrysmile.setVisibility(View.GONE);
                            }

                            // Heart tab for the reply.
                            if (heart.length() > 0) {
                                heartsmile.setVisibility(View.VISIBLE);
                                for (int i = 0; i < heart.length(); i++) {
                                    String codeparrainage = heart.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = heart.getJSONObject(i).getString("image");
                                    String Name = heart.getJSONObject(i).getString("name");
                                    String badge = heart.getJSONObject(i).getString("badge");
                                    if(!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListHeart.add(new UserData(Name, photoProfile, R.drawable.heartsmilemini, codeparrainage,badge));
                                    }
                                }
                                if(userListHeart.isEmpty()){
                                    heartsmile.setVisibility(View.GONE);
                                }else {
                                    if(react.equals("empty")){
                                        react = utils.getHeart();
                                    }
                                }
                            } else {
                                heartsmile.setVisibility(View.GONE);
                            }

                            // Sad tab for the reply, the last candidate.
                            if (sad.length() > 0) {
                                eyecry.setVisibility(View.VISIBLE);
                                for (int i = 0; i < sad.length(); i++) {
                                    String codeparrainage = sad.getJSONObject(i).getString("codeparrainage");
                                    String photoProfile = sad.getJSONObject(i).getString("image");
                                    String Name = sad.getJSONObject(i).getString("name");
                                    String badge = sad.getJSONObject(i).getString("badge");
                                    if(!codeparrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListSad.add(new UserData(Name, photoProfile, R.drawable.eyecrymini, codeparrainage,badge));
                                    }
                                }
                                if(userListSad.isEmpty()){
                                    eyecry.setVisibility(View.GONE);
                                }else {
                                    if(react.equals("empty")){
                                        react = utils.getSad();
                                    }
                                }
                            } else {
                                eyecry.setVisibility(View.GONE);
                            }


                            // Clears the rows so that only the chosen type is shown.
                            Useritem.clear();
                            // "empty" here leaves paging off for the whole reply screen until a
                            // tab is tapped, and only types with cached rows have visible tabs.
                            currentType = react;
                            // Fills Useritem from the chosen cache only; other values leave it
                            // empty.
                            switch (react) {
                                case "like":
                                    if (userListLike.isEmpty()) {
                                        likeblue.setVisibility(View.GONE);
                                    } else {
                                        Useritem.addAll(userListLike);
                                    }
                                    break;
                                case "heart":
                                    if (userListHeart.isEmpty()) {
                                        heartsmile.setVisibility(View.GONE);
                                    } else {
                                        Useritem.addAll(userListHeart);
                                    }
                                    break;
                                case "smile":
                                    if (userListSmile.isEmpty()) {
                                        eyesmile.setVisibility(View.GONE);
                                    } else {
                                        Useritem.addAll(userListSmile);
                                    }
                                    break;
                                case "angry":
                                    if (userListAngry.isEmpty()) {
                                        andrysmile.setVisibility(View.GONE);
                                    } else {
                                        Useritem.addAll(userListAngry);
                                    }
                                    break;
                                case "sad":
                                    if (userListSad.isEmpty()) {
                                        eyecry.setVisibility(View.GONE);
                                    } else {
                                        Useritem.addAll(userListSad);
                                    }
                                    break;
                            }
                            // A single redraw for the whole first-page result.
                            User.notifyDataSetChanged();
                        } catch (JSONException e) {

                        }
                    },
                    error -> {
                    }
            ){
                @Override
                public Map<String, String> getHeaders() {
                    // Headers derived from this request's body string.
                    return utilsFunction.requestHeader(UsersLikeActivity.this.getApplicationContext(), jsonBody.toString());
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Sent on the shared queue; the handler above runs when the response arrives.
            MyApplication.getRequestQueue().add(objectRequest);

        } catch (JSONException e) {
            // Body construction failed, so the reply screen stays empty.
            e.printStackTrace();
        }
    }



}
