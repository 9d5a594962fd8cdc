/*
 * Shows a list of ListFriend entries as rows with name, a referral-code text, avatar, badge and
 * two actions. The message icon opens ChattingPrivateActivity for that friend and forwards room
 * extras from the Intent given to the constructor when it carries them. The delete icon opens a
 * confirmation dialog, and its confirm button calls DeleteFriendFromList, which posts a removal
 * request through Volley. On success the host activity finishes and restarts with its own intent,
 * so the screen is rebuilt instead of the row being removed from the list. All rows share one set
 * of Glide options and one dialog field.
 */
package my.game.sntat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecycleListFriendAdapter extends RecyclerView.Adapter<RecycleListFriendAdapter.MyViewHolder> {

    private final Context context;
    private final Activity activity;
    private final List<ListFriend> projectList;
    /**
     * Built once in the constructor and applied to both avatar and badge loads; RESOURCE keeps the
     * decoded, transformed image in the disk cache.
     */
    RequestOptions requestOptions;
    /**
     * Overwritten on every delete click, and both dialog buttons dismiss whatever dialog this
     * field holds when they run.
     */
    AlertDialog alertDialogDeleteFriend;
    /**
     * The intent that launched the host screen, read on every message click to choose which extras
     * go to the chat.
     */
    Intent intentAct;



    public RecycleListFriendAdapter(final android.content.Context context, final List<ListFriend> projectList, final Activity activity, Intent intent) {
        this.context = context;
        this.projectList = projectList;
        this.activity = activity;
        // Sets the static preference handle on utils to the private "UserTel" file each time an
        // adapter is built.
        utils.sharedPreferencesTelNew = context.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        intentAct = intent;

        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    @NonNull
    @Override
    public RecycleListFriendAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_friend_adapter, parent, false);
        return new RecycleListFriendAdapter.MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecycleListFriendAdapter.MyViewHolder holder, final int position) {
        final ListFriend project = projectList.get(position);
        holder.nameU.setText(project.getNom());
        // The row shows getCodeParrainageSpecial, while both actions send getCodeParrainage.
        holder.parrainU.setText(project.getCodeParrainageSpecial());


        // An empty image string skips the load and clears the recycled holder's avatar;
        // getImage() must not be null or equals throws.
        if (!project.getImage().equals("")) {
            // override(43, 43) decodes at 43x43 px and centerCrop fills that square.
            Glide.with(context)
                    .load(project.getImage())
                    .centerCrop()
                    .override(43, 43)
                    .apply(requestOptions)
                    .into(holder.imageU);
        } else {
            Glide.with(context).clear(holder.imageU);
        }

        // A null or empty badge skips the load and clears the recycled holder's badge.
        if (project.getBadge() != null && !project.getBadge().isEmpty()) {
            Glide.with(context)
                    .load(project.getBadge())
                    .centerCrop()
                    .override(43, 43)
                    .apply(requestOptions)
                    .into(holder.badgetView);
        } else {
            Glide.with(context).clear(holder.badgetView);
        }

        holder.iconToSendMsg.setOnClickListener(view1 -> {
            // Chat is allowed unless utils.chatPrive is exactly "false"; any other value, such as
            // "true" or "", launches the chat.
            if (!utils.chatPrive.equals("false")) {
                // Disabled before launch so that a second tap can't start a second chat.
                holder.iconToSendMsg.setEnabled(false);
                // "thisDateGmt" is checked first, so an intent with both it and "accueil" takes
                // the room branch and forwards the six room extras.
                if (intentAct.hasExtra("thisDateGmt")) {
                    Intent intent = new Intent(view1.getContext().getApplicationContext(), ChattingPrivateActivity.class);
                    // Starting from the application context needs NEW_TASK; CLEAR_TASK also
                    // removes the current task, so Back does not return to this list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("visited_user_id", project.getCodeParrainage());
                    // getExtras() is non-null here because hasExtra just returned true.
                    intent.putExtra("thisDateGmt", intentAct.getExtras().getString("thisDateGmt"));
                    intent.putExtra("roomName", intentAct.getExtras().getString("roomName"));
                    intent.putExtra("roomNameName", intentAct.getExtras().getString("roomNameName"));
                    intent.putExtra("roomUserId", intentAct.getExtras().getString("roomUserId"));
                    intent.putExtra("roomImage", intentAct.getExtras().getString("roomImage"));
                    intent.putExtra("roomBackground", intentAct.getExtras().getString("roomBackground"));
                    view1.getContext().startActivity(intent);
                } else if (intentAct.hasExtra("accueil")) {
                    Intent intent = new Intent(view1.getContext().getApplicationContext(), ChattingPrivateActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("visited_user_id", project.getCodeParrainage());
                    intent.putExtra("accueil", "yes");
                    view1.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(view1.getContext().getApplicationContext(), ChattingPrivateActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("visited_user_id", project.getCodeParrainage());
                    view1.getContext().startActivity(intent);
                }
            } else {
                Toast.makeText(context, R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();
            }
        });

        holder.iconToDeleteFriend.setOnClickListener(view12 ->
        {
            // The dialog is built from the activity, not the stored context, because a dialog
            // needs an activity window.
            LayoutInflater inflaterT = LayoutInflater.from(activity);
            View alertLayoutDeleteFriend = inflaterT.inflate(R.layout.confirm_delete_fr_user, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setView(alertLayoutDeleteFriend);
            alertDialogBuilder.setCancelable(true);
            alertLayoutDeleteFriend.setLayoutParams(new ViewGroup.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT));
            final TextView cancelDeletefr = (TextView) alertLayoutDeleteFriend.findViewById(R.id.cancelDeletefr);
            final TextView confirmDeletefr = (TextView) alertLayoutDeleteFriend.findViewById(R.id.confirmDeletefr);

            alertDialogDeleteFriend = alertDialogBuilder.create();
            // A transparent window background lets the inflated layout's own shape show.
            alertDialogDeleteFriend.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialogDeleteFriend.show();


            cancelDeletefr.setOnClickListener(view13 ->
            {
                alertDialogDeleteFriend.dismiss();
            });
            confirmDeletefr.setOnClickListener(view13 ->
            {
                // The request is only queued here, so the dialog closes without waiting for the
                // server.
                DeleteFriendFromList(project.getCodeParrainage());
                alertDialogDeleteFriend.dismiss();
            });
        });

    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so size changes made by the caller show after a notify
        // call.
        return projectList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when earlier items are inserted
        // or removed.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameU, parrainU;
        public LinearLayout thisUserLayout;
        public ImageView imageU, iconToDeleteFriend, iconToSendMsg, badgetView;


        public MyViewHolder(View view) {
            super(view);
            nameU = (TextView) view.findViewById(R.id.nameU);
            thisUserLayout = (LinearLayout) view.findViewById(R.id.thisUserLayout);
            imageU = (ImageView) view.findViewById(R.id.imageU);
            iconToDeleteFriend = (ImageView) view.findViewById(R.id.iconToDeleteFriend);
            iconToSendMsg = (ImageView) view.findViewById(R.id.iconToSendMsg);
            parrainU = (TextView) view.findViewById(R.id.parrainU);
            badgetView = (ImageView) view.findViewById(R.id.badgetView);
        }
    }

    /**
     * Sends the friend's id, the current user's id and the app token as JSON. If building the JSON
     * throws, the error is printed and the request is still sent with whatever keys were set.
     * Errors are only logged.
     */
    public void DeleteFriendFromList(String idUserSend) {
        String URL = utils.baseURLUserManagement + "Q5Q4XDEZ5FC4RTHJOLIUYTEV";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("CDX4SDFRGVRTG", idUserSend);
            jsonBody.put("SXD5SE4FRGTH", utils.getCurrentUserNotif(context, "adapter").getUserId());
            jsonBody.put("FTjnhdGFTh5H8jf", utils.getAppTokenCreated(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                response -> {
                    // On success a long toast is shown, then finish and startActivity with the
                    // same intent recreate the host screen.
                    Toast.makeText(context, "تم حذف الصداقة", Toast.LENGTH_LONG).show();
                    activity.finish();
                    activity.startActivity(activity.getIntent());
                }, error -> {
            Log.e("VOLLEY***v", error.toString());
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are computed from the exact body string that is sent.
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Goes on the app-wide queue, which runs the request off the main thread.
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }
}
