package my.game.sntat;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adaptateur de RecyclerView pour afficher une liste d'objets PubAccData.
 * Cet adaptateur gère l'affichage des divers évènements liés à la publication, comme les images,
 * des vidéos, des textes, les like, les commentaires, les cadeaux,.... etc.
 * */
public class RecyclePubAccAdapter extends RecyclerView.Adapter<RecyclePubAccAdapter.ViewHolder> {
    private final List<PubAccData> itemList;
    private final Context context;


    //check user amount for the gift, then send the gift comment
    public void checkUserAmountOfGiftComment(String idPub, String giftText, String giftCount, String giftImage, String userCodeParrainage, String giftId) {
        // The user id is added to the path. The same current-user lookup is also used to fill the
        // body in sendGiftComment.
        String url = utils.baseURL + "SXEDGJIJK24157L87OL545OO/" + utils.getCurrentUserNotif(context, "adapter").getUserId();
        JSONObject jsonObjectBody = new JSONObject();

        try {
            jsonObjectBody.put("YCF42SD0E0R", giftId);
            jsonObjectBody.put("E8DS054F8RVFGT", giftCount);
            jsonObjectBody.put("S520CDSR52G4Y", userCodeParrainage);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObjectBody, response -> {
            try {
                // The balance shown locally is refreshed from the amounts the server returns,
                // before the comment is posted.
                utilsFunction.updateUserPointAndDiamond(response.getString("diamondAmount"), response.getString("pointAmount"));
            } catch (JSONException e) {

            }
            // sendGiftComment runs after any successful reply, even when the balance fields are
            // missing and the JSON error is swallowed. If the request fails, no gift comment is
            // posted.
            sendGiftComment(idPub, giftText, giftCount, giftImage);
        }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The header map is built from the exact serialized body. Any change to the body
                // after this point must keep the same JSON text, or the headers will no longer
                // match.
                return utilsFunction.requestHeader(context, jsonObjectBody.toString());
            }
        };
        // Zero retries: the request charges the user's balance, so a timeout is never resent, and
        // a late server reply cannot produce a second charge. The timeout is 10000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getRequestQueue().add(jsonObjectRequest);

    }

    /**
     * Posts a gift comment under the current user's identity: parrainage code, image, badge and
     * name. Only success is reported to the user, and failures are silent.
     */
    public void sendGiftComment(String idPub, String gift, String nbr, String giftImage) {
        String url = utils.baseURLActuality + "DVGR54E86GST7847GT8YH05AW";
        JSONObject jsonObjectBody = new JSONObject();

        try {
            jsonObjectBody.put("RE0210S1DXSEF5RF", idPub);
            jsonObjectBody.put("Y8H5RE5F4VFTG", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            jsonObjectBody.put("TPM55F522S582", utils.getCurrentUserNotif(context, "adapter").getUserImage());
            jsonObjectBody.put("C51DF41SD85Z52", utils.getCurrentUserNotif(context, "adapter").getBadge());
            jsonObjectBody.put("ERAZ5SDF5415SF", utils.getCurrentUserNotif(context, "adapter").getUserNom());
            jsonObjectBody.put("HN85SF9Z63S", gift);
            jsonObjectBody.put("RG8932QSF68Q53F", nbr);
            jsonObjectBody.put("EGGF658SDF89SDF5", giftImage);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObjectBody, response -> {
            Toast.makeText(context, R.string.addCommentSuccess, Toast.LENGTH_LONG).show();

        }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonObjectBody.toString());
            }
        };
        // No retry, so a timed-out post cannot create a duplicate comment.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }


    //------------for gift loading start----------------------

    private void displayFaibleGifts(ArrayList<UserGift> list_of_gift, RecyclerView recyclerView_gift, TextView totalPoint, EditText nbr_gift) {
        CustemOneGiftActualityRecycleAdapter customOneGiftRecycleAdapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalPoint, nbr_gift);

        // Clearing happens after the adapter is built and before the request is queued. Because
        // the adapter holds this same list, the emptied list shows right away, until the response
        // comes back.
        list_of_gift.clear();

        // A new RequestQueue is created on every call, unlike MyApplication.getRequestQueue() used
        // for the gift purchase.
        RequestQueue queue = Volley.newRequestQueue(context);
        String urlToGetGift = utils.baseURL + "DDETUIOPO5454Q8EW1AQSAZE";
        JSONObject jsonObjectSend = new JSONObject();
        try {
            jsonObjectSend.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObjectSend);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, urlToGetGift, jsonArray, response -> {
            try {

                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    // Every gift is added unselected ("false"). A missing image, price or id field
                    // throws, which stops the loop. Gifts added before the failing entry stay in
                    // the list, but notifyDataSetChanged is skipped for them.
                    list_of_gift.add(new UserGift(jsonObject.getString("image"), jsonObject.getString("price"), jsonObject.getString("id"), "false"));
                }
                customOneGiftRecycleAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The signed header is built from the array form of the body, because
                // JsonArrayRequest sends the JSONArray, not the inner object.
                return utilsFunction.requestHeader(context, jsonArray.toString());
            }

            @Override
            public String getBodyContentType() {

                // Set explicitly so the array body is sent as UTF-8 JSON.
                return "application/json; charset=utf-8";
            }
        };

        queue.add(jsonArrayRequest);
        // The adapter is attached at once, before the response. The list fills in later through
        // notifyDataSetChanged in the callback.
        recyclerView_gift.setAdapter(customOneGiftRecycleAdapter);
    }

    /**
     * Same flow as displayFaibleGifts, but it loads the gift tier from a different endpoint.
     */
    private void displayMoyenGifts(ArrayList<UserGift> list_of_gift, RecyclerView recyclerView_gift, TextView totalPoint, EditText nbr_gift) {
        CustemOneGiftActualityRecycleAdapter customOneGiftRecycleAdapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalPoint, nbr_gift);

        list_of_gift.clear();

        RequestQueue queue = Volley.newRequestQueue(context);
        String urlToGetGift = utils.baseURL + "FSGH45584SQ0XDZ4E8Z7ERRR";
        JSONObject jsonObjectSend = new JSONObject();
        try {
            jsonObjectSend.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObjectSend);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, urlToGetGift, jsonArray, response -> {
            try {

                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    list_of_gift.add(new UserGift(jsonObject.getString("image"), jsonObject.getString("price"), jsonObject.getString("id"), "false"));
                }
                customOneGiftRecycleAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonArray.toString());
            }

            @Override
            public String getBodyContentType() {

                return "application/json; charset=utf-8";
            }
        };

        queue.add(jsonArrayRequest);
        recyclerView_gift.setAdapter(customOneGiftRecycleAdapter);
    }

    /**
     * Same flow as displayFaibleGifts, but it loads the gift tier from a different endpoint.
     */
    private void displayCherGifts(ArrayList<UserGift> list_of_gift, RecyclerView recyclerView_gift, TextView totalPoint, EditText nbr_gift) {
        CustemOneGiftActualityRecycleAdapter customOneGiftRecycleAdapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalPoint, nbr_gift);

        list_of_gift.clear();

        RequestQueue queue = Volley.newRequestQueue(context);
        String urlToGetGift = utils.baseURL + "ITGF0AZS2QAE8771SZA5Z5AS";
        JSONObject jsonObjectSend = new JSONObject();
        try {
            jsonObjectSend.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObjectSend);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, urlToGetGift, jsonArray, response -> {
            try {

                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    list_of_gift.add(new UserGift(jsonObject.getString("image"), jsonObject.getString("price"), jsonObject.getString("id"), "false"));
                }
                customOneGiftRecycleAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonArray.toString());
            }

            @Override
            public String getBodyContentType() {

                return "application/json; charset=utf-8";
            }
        };

        queue.add(jsonArrayRequest);
        recyclerView_gift.setAdapter(customOneGiftRecycleAdapter);
    }
    //------------for gift loading end----------------------

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Returns null for a position outside 0..size-1 instead of throwing, so callers must check for
     * null.
     */
    public PubAccData getItem(int position) {
        if (position >= 0 && position < itemList.size()) {
            return itemList.get(position);
        }
        return null;
    }

    /**
     * Positions out of range are ignored quietly, and no change is notified for them.
     */
    public void Update(int position, PubAccData updatedData) {
        if (position >= 0 && position < itemList.size()) {
            itemList.set(position, updatedData);
            notifyItemChanged(position);
        }
    }



    /**
     * No bounds check here: a stale or out-of-range position throws IndexOutOfBoundsException from
     * List.remove.
     */
    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from position onward, so holders that captured their old position get
        // fresh indexes. For example, removing row 2 from 6 items rebinds the rows starting at 2.
        notifyItemRangeChanged(position, itemList.size());
    }

    /**
     * Implemented in native code, so its library must be loaded before this is called.
     */
    public native String extractRealSecretFromSecret(String stringToChange, Context context);


    /**
     * Caches every view of one publication row. There are separate image groups for 1, 2, 3 and
     * 4-or-more pictures, and countRestImage goes with the last group.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView datePublicationTV, nameUser, Comment, nbrComment, nbrLike, countRestImage;
        ImageView userImage, andrysmile, badgetView, eyesmile, heartsmile, likeblue, image1_1, image2_1, image2_2, image3_1, image3_2,
                image3_3, image4_1, image4_2, image4_3, image4_4, giftButton, likeButton, settingPub, commentButton, play, eyecry;
        LinearLayout likeLayout, commentLayout, quatreouplus, likeBar, publication, allImage, seulImage, twoImage, troisImage;
        RelativeLayout userDetails;
        FrameLayout showVideo;
        PlayerView video;

        public ViewHolder(View itemView) {
            super(itemView);
            datePublicationTV = (TextView) itemView.findViewById(R.id.datePublicationTV);
            userDetails = (RelativeLayout) itemView.findViewById(R.id.userDetails);
            settingPub = (ImageView) itemView.findViewById(R.id.settingPub);
            nameUser = (TextView) itemView.findViewById(R.id.nameUser);
            userImage = (ImageView) itemView.findViewById(R.id.userimage);
            Comment = (TextView) itemView.findViewById(R.id.comment);
            nbrComment = (TextView) itemView.findViewById(R.id.nbrComment);
            nbrLike = (TextView) itemView.findViewById(R.id.nbrLike);
            likeButton = (ImageView) itemView.findViewById(R.id.likeButton);
            likeBar = (LinearLayout) itemView.findViewById(R.id.like);
            andrysmile = (ImageView) itemView.findViewById(R.id.andrysmile);
            eyesmile = (ImageView) itemView.findViewById(R.id.eyesmile);
            heartsmile = (ImageView) itemView.findViewById(R.id.heartsmile);
            likeblue = (ImageView) itemView.findViewById(R.id.likeblue);
            publication = (LinearLayout) itemView.findViewById(R.id.publication);
            video = (PlayerView) itemView.findViewById(R.id.video);
            showVideo = (FrameLayout) itemView.findViewById(R.id.showVideo);
            play = (ImageView) itemView.findViewById(R.id.play);
            commentButton = (ImageView) itemView.findViewById(R.id.commentButton);
            eyecry = (ImageView) itemView.findViewById(R.id.eyecry);
            seulImage = (LinearLayout) itemView.findViewById(R.id.seulImage);
            image1_1 = (ImageView) itemView.findViewById(R.id.image1_1);
            twoImage = (LinearLayout) itemView.findViewById(R.id.twoImage);
            image2_1 = (ImageView) itemView.findViewById(R.id.image2_1);
            image2_2 = (ImageView) itemView.findViewById(R.id.image2_2);
            troisImage = (LinearLayout) itemView.findViewById(R.id.troisImage);
            image3_1 = (ImageView) itemView.findViewById(R.id.image3_1);
            image3_2 = (ImageView) itemView.findViewById(R.id.image3_2);
            image3_3 = (ImageView) itemView.findViewById(R.id.image3_3);
            quatreouplus = (LinearLayout) itemView.findViewById(R.id.quatreouplus);
            image4_1 = (ImageView) itemView.findViewById(R.id.image4_1);
            image4_2 = (ImageView) itemView.findViewById(R.id.image4_2);
            image4_3 = (ImageView) itemView.findViewById(R.id.image4_3);
            image4_4 = (ImageView) itemView.findViewById(R.id.image4_4);
            countRestImage = (TextView) itemView.findViewById(R.id.countRestImage);
            allImage = (LinearLayout) itemView.findViewById(R.id.allImage);
            giftButton = (ImageView) itemView.findViewById(R.id.giftButton);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.likeLayout);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.commentLayout);
            badgetView = (ImageView) itemView.findViewById(R.id.badgetView);


        }


    }
}
