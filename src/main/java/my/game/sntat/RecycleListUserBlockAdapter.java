/*
 * Shows a room's blocked members and lets each one be unblocked. onBindViewHolder resets each
 * recycled row to an unblock-only state, loads the name, badge and avatar, and wires the unblock
 * icon. A tap calls deblockUser, which posts the member's code, the acting user's code and the
 * room id kept from construction. It then drops the row from the list at once, without waiting for
 * the server. The adapter keeps the caller's list object, so that list shrinks too.
 */
package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecycleListUserBlockAdapter extends RecyclerView.Adapter<RecycleListUserBlockAdapter.MyViewHolder> {

    private final Context context;
    private final List<ListFriend> projectList;
    String currentRoomId;
    /**
     * Glide options shared by every badge and avatar load here, caching the transformed image on
     * disk.
     */
    RequestOptions requestOptions;
    Activity myAct;

    public RecycleListUserBlockAdapter(Context context,String roomId,Activity Myac,List<ListFriend> projectList) {

        this.context = context;
        this.projectList = projectList;
        this.myAct = Myac;
        this.currentRoomId = roomId;
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);


    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView  nameU;
        public ImageView deblocMember,iconToBlock,iconToSetAdmin,iconToCancelSetAdmin,badgetView;
        public LinearLayout thisUserLayout;
        public ShapeableImageView imageU;

        public MyViewHolder(View view) {
            super(view);
            nameU = (TextView) view.findViewById(R.id.nameU);
            iconToBlock = (ImageView) view.findViewById(R.id.iconToBlock);
            iconToSetAdmin = (ImageView) view.findViewById(R.id.iconToSetAdmin);
            thisUserLayout = (LinearLayout) view.findViewById(R.id.thisUserLayout);
            imageU = (ShapeableImageView) view.findViewById(R.id.imageU);
            iconToCancelSetAdmin = (ImageView) view.findViewById(R.id.iconToCancelSetAdmin);
            deblocMember = (ImageView) view.findViewById(R.id.deblocMember);
            badgetView = (ImageView) view.findViewById(R.id.badgetView);
        }
    }


    @Override
    public int getItemCount() {
        return projectList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        ListFriend project = projectList.get(position);

        // Holders are recycled, so every bind sets all four icons explicitly, leaving only the
        // unblock icon visible in this list.
        holder.iconToBlock.setVisibility(View.GONE);
        holder.iconToSetAdmin.setVisibility(View.GONE);
        holder.iconToCancelSetAdmin.setVisibility(View.GONE);
        holder.deblocMember.setVisibility(View.VISIBLE);
        // A tap disables the unblock icon, so it is re-enabled here to make a reused holder
        // clickable again.
        if (!holder.deblocMember.isEnabled()){
            holder.deblocMember.setEnabled(true);
        }


        holder.nameU.setText(project.getNom());
        if (project.getBadge() != null){
            // Glide decodes and crops to 43 by 43 pixels, which keeps memory small for the small
            // badge and avatar views.
            Glide.with(context).load(project.getBadge()).centerCrop().override(43, 43).apply(requestOptions).into(holder.badgetView);
        }

        Glide.with(context).load(project.getImage()).centerCrop().override(43, 43).apply(requestOptions).into(holder.imageU);


        // The row is removed locally right after the request is queued, so the list changes
        // whatever the server answers.
        holder.deblocMember.setOnClickListener(v -> {

            // Disabling first stops a second tap from queuing another request before the row
            // disappears.
            holder.deblocMember.setEnabled(false);

            deblockUser(project.getCodeParrainage(),currentRoomId);

            projectList.remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one are rebound so their listeners capture their new
            // positions: with five rows and a tap at 1, the rows now at 1 to 4 are refreshed.
            notifyItemRangeChanged(position, projectList.size());
        });



    }

    /**
     * The success and error callbacks are empty, so nothing reports the outcome back to the list
     * or the user.
     */
    public void deblockUser(String codeUserParrain, String currentRoomId) {

        String url = utils.baseURLChatroom + "XQSG6VSDCXW3S5D6QZD69CDE";
        JSONObject jsonBody = new JSONObject();
        try {

            // The body carries the current user's code, the target member's code and the room id.
            jsonBody.put("TREXSQ01E2RT", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            jsonBody.put("T0QS1ES2CF4T", codeUserParrain);
            jsonBody.put("TGEFDEQSZR4R", currentRoomId);


        } catch (JSONException e) {
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {


        }, error -> {
        }) {

            @Override
            public Map<String, String> getHeaders() {

                // The headers are computed from the serialized body, so the body must be complete
                // before the request is queued.
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }


        };
        // Ten-second timeout with zero retries, so the server gets exactly one attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));        MyApplication.getRequestQueue().add(request);

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.room_member_adapter, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public long getItemId(int position) {
        // The item id is the position itself, so ids shift whenever a row is removed.
        return position;
    }


}
