package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecyclePubAccAdapter extends RecyclerView.Adapter<RecyclePubAccAdapter.ViewHolder> {
    private final Context context;
    Activity myAct;
    UserAdapter User;

    String cursorLike = "false";
    String cursorHeart = "false";
    String cursorSmile = "false";
    String cursorSad = "false";
    String cursorAngry = "false";
    String currentType = "";

    List<UserData> userListLike = new ArrayList<>();
    List<UserData> userListHeart = new ArrayList<>();
    List<UserData> userListSmile = new ArrayList<>();
    List<UserData> userListSad = new ArrayList<>();
    List<UserData> userListAngry = new ArrayList<>();
    ArrayList<UserData> Useritem = new ArrayList<>();

    /**
     * Opens the reactions sheet for one publication. The five per-reaction lists, their cursors
     * and Useritem are fields, so each call clears the lists and reloads them, and the last opened
     * sheet owns them.
     */
    public void displayUsersLike(View v, PubAccData item){
        View view = LayoutInflater.from(v.getContext()).inflate(R.layout.activity_users_like, null);

        RecyclerView ListUser = view.findViewById(R.id.ListUser);
        ImageView line_tout = view.findViewById(R.id.lineTout);
        LinearLayout like = view.findViewById(R.id.likeblue);
        LinearLayout heart = view.findViewById(R.id.heartsmile);
        LinearLayout angry = view.findViewById(R.id.andrysmile);
        LinearLayout smile = view.findViewById(R.id.eyesmile);

        ImageView line_like = view.findViewById(R.id.lineLike);
        ImageView line_heart = view.findViewById(R.id.lineHeart);
        ImageView line_smile = view.findViewById(R.id.lineEyes);
        ImageView line_Angry = view.findViewById(R.id.lineAndry);

        LinearLayout cry = view.findViewById(R.id.eyecry);
        ImageView line_cry = view.findViewById(R.id.lineEyesCry);

        TextView addcommenttext = view.findViewById(R.id.addcommenttext);


        BottomSheetDialog dialog1 = new BottomSheetDialog(v.getContext());
        dialog1.setContentView(view);
        // The sheet's container exists only after setContentView, so getParent must come after it.
        // Forcing STATE_EXPANDED shows the whole list at once instead of the half-height peek.
        BottomSheetBehavior.from((View) view.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog1.setCanceledOnTouchOutside(true);
        dialog1.setCancelable(true);
        dialog1.show();

        // Lists are cleared before the first fetch is sent because the response appends to them.
        // Without this, users from the previously opened publication would stay at the top of
        // every tab.
        Useritem.clear();
        userListLike.clear();
        userListAngry.clear();
        userListHeart.clear();
        userListSad.clear();
        userListSmile.clear();

        // The adapter is built on Useritem itself, not on a copy. Every later clear and addAll on
        // Useritem is what the list shows after notifyDataSetChanged.
        User = new UserAdapter(context, myAct, Useritem, dialog1);
        ListUser.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        ListUser.setAdapter(User);

        // The first load fills all five lists and the five cursors in one request. It also hides
        // tabs that have nobody to show and picks the tab that opens first.
        getListReactPublication(item.getId(), like, heart, angry, smile, cry);

        addcommenttext.setOnClickListener(i->{
            dialog1.dismiss();
        });

        // Each tab shows only its own underline and swaps the whole list for that reaction's
        // cached users. No request is sent. currentType records the tab, so scroll paging and the
        // paging request body use the matching cursor and type.
        heart.setOnClickListener(item3->{
            line_tout.setVisibility(View.GONE);
            line_Angry.setVisibility(View.GONE);
            line_smile.setVisibility(View.GONE);
            line_like.setVisibility(View.GONE);
            line_heart.setVisibility(View.VISIBLE);
            line_cry.setVisibility(View.GONE);
            Useritem.clear();
            Useritem.addAll(userListHeart);
            User.notifyDataSetChanged();
            currentType = "heart";
        });

        like.setOnClickListener(item3->{
            line_tout.setVisibility(View.GONE);
            line_Angry.setVisibility(View.GONE);
            line_smile.setVisibility(View.GONE);
            line_like.setVisibility(View.VISIBLE);
            line_heart.setVisibility(View.GONE);
            line_cry.setVisibility(View.GONE);
            Useritem.clear();
            Useritem.addAll(userListLike);
            User.notifyDataSetChanged();
            currentType = "like";
        });

        smile.setOnClickListener(item3->{
            line_tout.setVisibility(View.GONE);
            line_Angry.setVisibility(View.GONE);
            line_smile.setVisibility(View.VISIBLE);
            line_like.setVisibility(View.GONE);
            line_heart.setVisibility(View.GONE);
            line_cry.setVisibility(View.GONE);
            Useritem.clear();
            Useritem.addAll(userListSmile);
            User.notifyDataSetChanged();
            currentType = "smile";
        });

        angry.setOnClickListener(item3->{
            line_tout.setVisibility(View.GONE);
            line_Angry.setVisibility(View.VISIBLE);
            line_smile.setVisibility(View.GONE);
            line_like.setVisibility(View.GONE);
            line_heart.setVisibility(View.GONE);
            line_cry.setVisibility(View.GONE);
            Useritem.clear();
            Useritem.addAll(userListAngry);
            User.notifyDataSetChanged();
            currentType = "angry";
        });

        cry.setOnClickListener(item3->{
            line_tout.setVisibility(View.GONE);
            line_Angry.setVisibility(View.GONE);
            line_smile.setVisibility(View.GONE);
            line_like.setVisibility(View.GONE);
            line_heart.setVisibility(View.GONE);
            line_cry.setVisibility(View.VISIBLE);
            Useritem.clear();
            Useritem.addAll(userListSad);
            User.notifyDataSetChanged();
            currentType = "sad";
        });

        // Paging is triggered only when the list is at rest and cannot scroll further down, which
        // means the last row is visible. Lists too short to scroll satisfy this as soon as a
        // scroll gesture ends.
        ListUser.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1)
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // A cursor of "false" means no further page for that reaction. It is the
                    // initial value and the value the first load sends, and the server can return
                    // it to stop paging. If currentType matches no case, including "" before the
                    // first response or "empty" when every list was empty, nothing is fetched.
                    switch (currentType){
                        case "like":
                            if (!cursorLike.equals("false")) {
                                getListReactPublication(cursorLike, item.getId());
                            }
                            break;
                        case "smile":
                            if (!cursorSmile.equals("false")) {
                                getListReactPublication(cursorSmile, item.getId());
                            }
                            break;
                        case "angry":
                            if (!cursorAngry.equals("false")) {
                                getListReactPublication(cursorAngry, item.getId());
                            }
                            break;
                        case "sad":
                            if (!cursorSad.equals("false")) {
                                getListReactPublication(cursorSad, item.getId());
                            }
                            break;
                        case "heart":
                            if (!cursorHeart.equals("false")) {
                                getListReactPublication(cursorHeart, item.getId());
                            }
                            break;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Fetches the next page of one reaction. The request carries the cursor of the tab that was
     * visible and currentType at the time of sending. The reply is routed by which reaction key it
     * contains, not by the current tab.
     */
    private void getListReactPublication(String cursor, String idPublication) {
        try{
            String url = utils.baseURLActuality+"5G4E86R4GVFE47ET4G87HY7JU";
            JSONObject jsonBody  = new JSONObject();
            jsonBody.put("bvhjbsezjhdbx",idPublication);
            // currentType is read when the body is built. If the tab changes before the reply
            // arrives, the reply still goes to the list of the requested reaction. Useritem is
            // replaced by that list, though, so the visible list can differ from the highlighted
            // tab.
            jsonBody.put("hbdjegzdhjx",currentType);
            jsonBody.put("item",cursor);

            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,url, jsonBody,
                    object -> {
                        try {
                            // The branches are checked in a fixed order: like, smile, angry,
                            // heart. Any reply without one of those four keys is treated as "sad",
                            // and a missing "sad" array throws and is swallowed below.
                            if(object.has("like")){
                                // The new cursor is stored before the rows are parsed. If a row
                                // then fails to parse, the next scroll asks for the page after
                                // this one, and the failed page's remaining rows are not retried.
                                cursorLike = object.getString("cursorLike");

                                JSONArray likeArray = object.getJSONArray("like");
                                for(int i = 0; i < likeArray.length(); i++) {
                                    String userCodeParrainage = likeArray.getJSONObject(i).getString("codeparrainage");
                                    String userCodePhoto = likeArray.getJSONObject(i).getString("image");
                                    String userCodeName = likeArray.getJSONObject(i).getString("name");
                                    String userCodeBadge = likeArray.getJSONObject(i).getString("badge");

                                    // The current user's own reaction is never listed. A page made
                                    // up only of that user therefore adds nothing, but the cursor
                                    // still advances.
                                    if(!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListLike.add(new UserData(userCodeName, userCodePhoto, R.drawable.likebluemini, userCodeParrainage, userCodeBadge));
                                    }
                                }

                                // New rows were appended to the cached list, so Useritem is
                                // rebuilt from the full list rather than extended. With 20 cached
                                // and 20 fetched, it ends up holding 40.
                                Useritem.clear();
                                Useritem.addAll(userListLike);
                            }else if(object.has("smile")){
                                JSONArray smileArray = object.getJSONArray("smile");
                                cursorSmile = object.getString("cursorSmile");

                                for(int i = 0; i < smileArray.length(); i++) {
                                    String userCodeParrainage = smileArray.getJSONObject(i).getString("codeparrainage");
                                    String userCodePhoto = smileArray.getJSONObject(i).getString("image");
                                    String userCodeName = smileArray.getJSONObject(i).getString("name");
                                    String userCodeBadge = smileArray.getJSONObject(i).getString("badge");
                                    if(!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListSmile.add(new UserData(userCodeName, userCodePhoto, R.drawable.eyesmilemini, userCodeParrainage, userCodeBadge));
                                    }
                                }

                                Useritem.clear();
                                Useritem.addAll(userListSmile);
                            }else if(object.has("angry")){
                                JSONArray angryArray = object.getJSONArray("angry");
                                cursorAngry = object.getString("cursorAngry");
                                for(int i = 0; i < angryArray.length(); i++) {
                                    String userCodeParrainage = angryArray.getJSONObject(i).getString("codeparrainage");
                                    String userCodePhoto = angryArray.getJSONObject(i).getString("image");
                                    String userCodeName = angryArray.getJSONObject(i).getString("name");
                                    String userCodeBadge = angryArray.getJSONObject(i).getString("badge");
                                    if(!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListAngry.add(new UserData(userCodeName, userCodePhoto, R.drawable.andrysmilemini, userCodeParrainage, userCodeBadge));
                                    }
                                }

                                Useritem.clear();
                                Useritem.addAll(userListAngry);
                            }else if(object.has("heart")){
                                JSONArray heartArray = object.getJSONArray("heart");
                                cursorHeart = object.getString("cursorHeart");
                                for(int i = 0; i < heartArray.length(); i++) {
                                    String userCodeParrainage = heartArray.getJSONObject(i).getString("codeparrainage");
                                    String userCodePhoto = heartArray.getJSONObject(i).getString("image");
                                    String userCodeName = heartArray.getJSONObject(i).getString("name");
                                    String userCodeBadge = heartArray.getJSONObject(i).getString("badge");
                                    if(!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListHeart.add(new UserData(userCodeName, userCodePhoto, R.drawable.heartsmilemini, userCodeParrainage, userCodeBadge));
                                    }
                                }

                                Useritem.clear();
                                Useritem.addAll(userListHeart);
                            }else{
                                JSONArray cryArray = object.getJSONArray("sad");
                                cursorSad = object.getString("cursorSad");
                                for(int i = 0; i < cryArray.length(); i++) {
                                    String userCodeParrainage = cryArray.getJSONObject(i).getString("codeparrainage");
                                    String userCodePhoto = cryArray.getJSONObject(i).getString("image");
                                    String userCodeName = cryArray.getJSONObject(i).getString("name");
                                    String userCodeBadge = cryArray.getJSONObject(i).getString("badge");
                                    if(!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListSad.add(new UserData(userCodeName, userCodePhoto, R.drawable.eyecrymini, userCodeParrainage, userCodeBadge));
                                    }
                                }

                                Useritem.clear();
                                Useritem.addAll(userListSad);
                            }
                            // This runs only after a branch completes. A JSONException anywhere in
                            // the reply skips the refresh, and the silently ignored error handler
                            // does the same for network failures.
                            User.notifyDataSetChanged();
                        } catch (JSONException ignored) { }
                    },
                    error -> { }) {

                @Override
                public Map<String, String> getHeaders() {
                    // Headers are built from the exact serialized body. Changing the body after
                    // this request is created would make the headers describe different content.
                    return utilsFunction.requestHeader(context, jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the first-page request ("item" is "false") for all reactions of one publication. All
     * five arrays and all five cursor keys must be present, or the getJSONArray or getString calls
     * throw and the whole reply is dropped with no tab hidden and no list shown.
     */
    private void getListReactPublication(String idPublication, LinearLayout like, LinearLayout heart, LinearLayout angry, LinearLayout smile, LinearLayout cry) {
        try{
            String url = utils.baseURLActuality+"HQZFCE527HG58F7U5J47T5BHE";
            JSONObject jsonBody  = new JSONObject();
            jsonBody.put("bvhjbsezjhdbx",idPublication);
            jsonBody.put("item","false");

            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,url, jsonBody,
                    object -> {
                        try {
                            // "empty" marks that no default tab has been chosen yet. The first
                            // non-empty reaction, in the order like, smile, angry, heart, sad,
                            // becomes the tab that opens.
                            String currentReact = "empty";
                            JSONObject reactionDetails = object.getJSONObject("reactionDetails");

                            JSONArray likeArray = reactionDetails.getJSONArray("like");
                            JSONArray smileArray = reactionDetails.getJSONArray("smile");
                            JSONArray angryArray = reactionDetails.getJSONArray("angry");
                            JSONArray heartArray = reactionDetails.getJSONArray("heart");
                            JSONArray cryArray = reactionDetails.getJSONArray("sad");

                            cursorLike = reactionDetails.getString("cursorLike");
                            cursorHeart = reactionDetails.getString("cursorHeart");
                            cursorSmile = reactionDetails.getString("cursorSmile");
                            cursorAngry = reactionDetails.getString("cursorAngry");
                            cursorSad = reactionDetails.getString("cursorSad");

                            // A tab is shown while its array has entries. The tab is hidden again
                            // if every entry was the current user. For example, a like array
                            // holding only the current user and a smile array with two others
                            // hides like and opens on smile.
                            if(likeArray.length() > 0){
                                like.setVisibility(View.VISIBLE);
                                for(int i = 0; i < likeArray.length(); i++) {
                                    String userCodeParrainage = likeArray.getJSONObject(i).getString("codeparrainage");
                                    String userCodePhoto = likeArray.getJSONObject(i).getString("image");
                                    String userCodeName = likeArray.getJSONObject(i).getString("name");
                                    String userCodeBadge = likeArray.getJSONObject(i).getString("badge");
                                    if(!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListLike.add(new UserData(userCodeName, userCodePhoto, R.drawable.likebluemini, userCodeParrainage, userCodeBadge));
                                    }
                                }

                                // Like is the first reaction checked, so it takes the default
                                // whenever it has anyone. The later reactions only take it while
                                // currentReact is still "empty".
                                if(!userListLike.isEmpty()){
                                    currentReact = utils.getLike();
                                }else {
                                    like.setVisibility(View.GONE);
                                }

                            }else{
                                like.setVisibility(View.GONE);
                            }


                            if(smileArray.length() > 0){
                                smile.setVisibility(View.VISIBLE);
                                for(int i = 0; i < smileArray.length(); i++) {
                                    String userCodeParrainage = smileArray.getJSONObject(i).getString("codeparrainage");
                                    String userCodePhoto = smileArray.getJSONObject(i).getString("image");
                                    String userCodeName = smileArray.getJSONObject(i).getString("name");
                                    String userCodeBadge = smileArray.getJSONObject(i).getString("badge");
                                    if(!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListSmile.add(new UserData(userCodeName, userCodePhoto, R.drawable.eyesmilemini, userCodeParrainage, userCodeBadge));
                                    }
                                }

                                if(userListSmile.isEmpty()){
                                    smile.setVisibility(View.GONE);
                                }else {
                                    if(currentReact.equals("empty")){
                                        currentReact = utils.getSmile();
                                    }
                                }

                            }else{
                                smile.setVisibility(View.GONE);
                            }

                            if(angryArray.length() > 0){
                                angry.setVisibility(View.VISIBLE);
                                for(int i = 0; i < angryArray.length(); i++) {
                                    String userCodeParrainage = angryArray.getJSONObject(i).getString("codeparrainage");
                                    String userCodePhoto = angryArray.getJSONObject(i).getString("image");
                                    String userCodeName = angryArray.getJSONObject(i).getString("name");
                                    String userCodeBadge = angryArray.getJSONObject(i).getString("badge");
                                    if(!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListAngry.add(new UserData(userCodeName, userCodePhoto, R.drawable.andrysmilemini, userCodeParrainage, userCodeBadge));
                                    }
                                }

                                if(userListAngry.isEmpty()){
                                    angry.setVisibility(View.GONE);
                                }else {
                                    if(currentReact.equals("empty")){
                                        currentReact = utils.getAngry();
                                    }
                                }

                            }else{
                                angry.setVisibility(View.GONE);
                            }

                            if(heartArray.length() > 0){
                                heart.setVisibility(View.VISIBLE);
                                for(int i = 0; i < heartArray.length(); i++) {
                                    String userCodeParrainage = heartArray.getJSONObject(i).getString("codeparrainage");
                                    String userCodePhoto = heartArray.getJSONObject(i).getString("image");
                                    String userCodeName = heartArray.getJSONObject(i).getString("name");
                                    String userCodeBadge = heartArray.getJSONObject(i).getString("badge");
                                    if(!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListHeart.add(new UserData(userCodeName, userCodePhoto, R.drawable.heartsmilemini, userCodeParrainage, userCodeBadge));
                                    }
                                }

                                if(userListHeart.isEmpty()){
                                    heart.setVisibility(View.GONE);
                                }else {
                                    if(currentReact.equals("empty")){
                                        currentReact = utils.getHeart();
                                    }
                                }

                            }else{
                                heart.setVisibility(View.GONE);
                            }

                            if(cryArray.length() > 0){
                                cry.setVisibility(View.VISIBLE);
                                for(int i = 0; i < cryArray.length(); i++) {
                                    String userCodeParrainage = cryArray.getJSONObject(i).getString("codeparrainage");
                                    String userCodePhoto = cryArray.getJSONObject(i).getString("image");
                                    String userCodeName = cryArray.getJSONObject(i).getString("name");
                                    String userCodeBadge = cryArray.getJSONObject(i).getString("badge");
                                    if(!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListSad.add(new UserData(userCodeName, userCodePhoto, R.drawable.eyecrymini, userCodeParrainage, userCodeBadge));
                                    }
                                }
                                if(userListSad.isEmpty()){
                                    cry.setVisibility(View.GONE);
                                }else {
                                    if(currentReact.equals("empty")){
                                        currentReact = utils.getSad();
                                    }
                                }

                            }else{
                                cry.setVisibility(View.GONE);
                            }

                            // Useritem is filled only with the default tab's list. If no reaction
                            // had anyone, currentReact stays "empty", no case matches, the list
                            // stays blank, and currentType becomes "empty", which disables scroll
                            // paging.
                            Useritem.clear();
                            // currentType must be set here so the first scroll to the bottom pages
                            // the reaction that is actually shown.
                            currentType = currentReact;
                            switch (currentReact){
                                case "like":
                                    // Each list was already checked for emptiness before it could
                                    // become the default, so these hide branches only repeat that
                                    // check. The cases match only if the utils getters return
                                    // these exact strings.
                                    if(userListLike.isEmpty()){
                                        like.setVisibility(View.GONE);
                                    }else {
                                        Useritem.addAll(userListLike);
                                    }
                                    break;
                                case "smile":
                                    if(userListSmile.isEmpty()){
                                        smile.setVisibility(View.GONE);
                                    }else {
                                        Useritem.addAll(userListSmile);
                                    }
                                    break;
                                case "angry":
                                    if(userListAngry.isEmpty()){
                                        angry.setVisibility(View.GONE);
                                    }else {
                                        Useritem.addAll(userListAngry);
                                    }
                                    break;
                                case "sad":
                                    if(userListSad.isEmpty()){
                                        cry.setVisibility(View.GONE);
                                    }else {
                                        Useritem.addAll(userListSad);
                                    }
                                    break;
                                case "heart":
                                    if(userListHeart.isEmpty()){
                                        heart.setVisibility(View.GONE);
                                    }else {
                                        Useritem.addAll(userListHeart);
                                    }
                                    break;
                            }
                            // This one refresh covers every change made above. An exception
                            // partway through leaves lists partly filled with no refresh, so the
                            // sheet stays blank until a tab is tapped.
                            User.notifyDataSetChanged();
                        } catch (JSONException ignored) { }
                    },
                    error -> { }) {

                @Override
                public Map<String, String> getHeaders() {
                    // Uses the same header scheme as the paging request, so both endpoints receive
                    // headers derived from their own body.
                    return utilsFunction.requestHeader(context, jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

}
