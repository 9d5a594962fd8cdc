/*
 * Shows store icons from a list of Store items and lets the user pick one as their badge. Binding
 * loads each icon with Glide and sets a click handler that disables the choose button and posts
 * the icon id to the store endpoint for the current user. On a response, the returned icon URL
 * becomes the current user's badge both in memory and in utils.sharedPreferencesTelNew. The button
 * is enabled again whether the request succeeds or fails.
 */
package my.game.sntat;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Map;

import my.game.sntat.DAO.DateConditionDao;

import org.json.JSONException;
import org.json.JSONObject;

public class RecycleListMyStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * The field starts as an empty list, but the constructor replaces it with the caller's list,
     * which is held rather than copied.
     */
    ArrayList<Store> list=new ArrayList<>();
    RequestOptions requestOptions;
    private final Context context;
    AppDatabase db;
    DateConditionDao dateConditionDao;
    public RecycleListMyStoreAdapter(Context context, ArrayList<Store> list) {
        this.context = context;
        this.list = list;
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        db = AppDatabase.getInstance(context);
        dateConditionDao = db.dateConditionDao();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return (new CustomAdapterItemView(LayoutInflater.from(context).inflate(R.layout.my_store_adapter,
                parent, false)));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ((CustomAdapterItemView) holder).bind(position);

    }



    @Override
    public int getItemCount() {
        return list.size();
    }

    public void checkIconFromStore(final String idIcon, final TextView clickChoseIcon) {

        // The current user's id is appended to the path, so only the icon id goes in the body.
        final String url = utils.baseURLStore+"AQD8E4F778GVTYHY878HY7/"+
                utils.getCurrentUserNotif(context,"adapter").getUserId();
        JSONObject jsonBody=new JSONObject();
        try {
            jsonBody.put("SSFR5G478TRGGV", idIcon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, url,
                jsonBody,
                response -> {

                    // The success toast appears before the response is parsed, so it shows even
                    // when urliconchecked is missing.
                    Toast.makeText(context, R.string.badgetModifierAvecsuccess,
                            Toast.LENGTH_LONG).show();
                    try {
                        // If urliconchecked is missing, getString throws before either update, so
                        // neither the in-memory badge nor the stored preference changes.
                        utils.getCurrentUser().setBadge(response.getString("urliconchecked"));
                        SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                        editor.putString("badge", response.getString("urliconchecked"));
                        // commit writes synchronously, so the badge is saved before this callback
                        // returns.
                        editor.commit();
                    }catch (JSONException ignored){
                    }
                    // Because the button is re-enabled in both callbacks, it stays disabled only
                    // while the request is pending.
                    clickChoseIcon.setEnabled(true);
                },
                error -> clickChoseIcon.setEnabled(true)){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(myRequest);

    }

    private class CustomAdapterItemView extends RecyclerView.ViewHolder {
        final ImageView iconStoreIV;
        final TextView clickChoseIcon;

        CustomAdapterItemView(final View itemView) {
            super(itemView);
            iconStoreIV = itemView.findViewById(R.id.iconStoreIV);
            clickChoseIcon = itemView.findViewById(R.id.clickChoseIcon);
        }

        /**
         * Each bind replaces the click handler, so the handler captures the Store at the row's
         * current position.
         */
        void bind(int listPosition) {

            Store currentList = list.get(listPosition);
            Glide.with(context)
                    .load(currentList.getIconUrl())
                    .apply(requestOptions)
                    .into(iconStoreIV);
            clickChoseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickChoseIcon.setEnabled(false);
                    checkIconFromStore(currentList.getId(), clickChoseIcon);

                }
            });

        }


    }
}
