/*
 * Binds a list of LastMessage conversation summaries to rows that show the other user's name, a
 * one-line preview of the last message, an avatar and a badge. Each row's background depends on
 * who sent the message and on its read flag. Tapping a row opens ChattingPrivateActivity for that
 * user and copies extras from the hosting Activity's intent when they are present. The delete icon
 * opens a confirmation dialog. Confirming notifies the other user through a CometChat custom
 * message, removes the row, posts the deletion to the chat-room server with Volley and, on
 * success, refreshes the global unread count.
 */
package my.game.sntat;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.CustomMessage;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecycleListMessageAdapter extends RecyclerView.Adapter<RecycleListMessageAdapter.MyViewHolder>{
    /**
     * This is the same list object the caller passed in, so the delete flow removes entries from
     * the caller's list as well.
     */
    private final List<LastMessage> projectList;
    /**
     * Every image in the adapter shares these Glide options; the RESOURCE strategy stores the
     * decoded, transformed image on disk so a rebound row can reuse the 43-by-43 result.
     */
    RequestOptions requestOptions;
    private final Context context;
    /**
     * Holds the dialog opened by the most recent delete tap; the dialog's buttons read this field
     * when pressed, so they act on whichever dialog was assigned last.
     */
    AlertDialog alertDialogDeleteMsg;
    public RecycleListMessageAdapter(Context context,
                                     List<LastMessage> projectList) {
        super();
        this.context = context;
        this.projectList = projectList;
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType)
    {
        // Inflating with attachToRoot false leaves adding the row to the parent to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_msg_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override

    public long getItemId(int position) {
        // The id is simply the row's current position, not a value taken from the LastMessage.
        return position;
    }

    @Override
    public int getItemCount()
    {
        return projectList.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final @NonNull MyViewHolder holder,
                                 int position)
    {

        LastMessage currentList
                = projectList.get(position);
        // When the current user sent the last message, the row always uses the messagenonlu
        // background. Otherwise the message's flag decides: the text "false" gives messagelu and
        // any other value gives messagenonlu. The sender is compared with the current user's
        // getUserCodeParrainage value, which is looked up on every bind.
        if(currentList.getMessageFrom().equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage())){
            holder.thisUserLayout.setBackgroundResource(R.drawable.messagenonlu);
        }else{
            if (currentList.getMessageLu().equals("false")) {
                holder.thisUserLayout.setBackgroundResource(R.drawable.messagelu);
            } else {
                holder.thisUserLayout.setBackgroundResource(R.drawable.messagenonlu);
            }
        }
        holder.nameU
                .setText(currentList.getMessageUserName());
        // Only the first line of the trimmed text is previewed; split always returns at least one
        // element, so lastmsg[0] exists even for empty text. For example, "Hello there, how are
        // you today?\nBye" has a 31-character first line, which shows as "Hello there, how
        // are...".
        String[] lastmsg=(currentList.getMessageText().trim().split("\n"));
        if(lastmsg.length>0){
            String msgDecode=lastmsg[0];
            // Length is tested after trimming, so a longer line is cut to 20 characters plus
            // "...", giving 23 characters.
            if(msgDecode.trim().length()>20){
                holder.lastMsg
                        .setText(msgDecode.trim().substring(0, 20)+"...");
            }else {
                holder.lastMsg
                        .setText(msgDecode.trim());
            }

        }
        // With no image URL the row shows the bundled firstuser drawable; either way Glide
        // center-crops the image and decodes it at 43 by 43 pixels.
        if(currentList.getMessageUserImage()==null){
            Glide.with(context)
                    .load(R.drawable.firstuser)
                    .centerCrop()
                    .override(43, 43)
                    .apply(requestOptions)
                    .into(holder.imageU);
        }else{
            Glide.with(context)
                    .load(currentList.getMessageUserImage())
                    .centerCrop()
                    .override(43, 43)
                    .apply(requestOptions)
                    .into(holder.imageU);
        }
        // The badge view is loaded only when a badge URL exists; for a null badge nothing is set
        // on the view.
        if(currentList.getMessageUserBadge()!=null){
            Glide.with(context)
                    .load(currentList.getMessageUserBadge())
                    .centerCrop()
                    .override(43, 43)
                    .apply(requestOptions)
                    .into(holder.badgetView);
        }

        // The cast requires the adapter's context to be an Activity; the intent that launched it
        // decides which extras the chat screen receives.
        holder.thisUserLayout.setOnClickListener(v-> {
            Intent intent = ((Activity) context).getIntent();
            // When the host screen was opened with thisDateGmt, all the room-related extras it
            // carries are passed on unchanged, together with the tapped user's id.
            if (intent.hasExtra("thisDateGmt")) {
                Intent it = new Intent(v.getContext()
                        .getApplicationContext(), ChattingPrivateActivity.class);
                // NEW_TASK combined with CLEAR_TASK clears the current task, so the chat screen
                // starts as its root and Back does not return to this list.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                it.putExtra("visited_user_id", currentList.getMessageUserId());
                it.putExtra("thisDateGmt", intent.getExtras().getString("thisDateGmt"));
                it.putExtra("isMuted", intent.getExtras().getString("isMuted"));
                it.putExtra("isMeMuted", intent.getExtras().getString("isMeMuted"));
                it.putExtra("roomName", intent.getExtras().getString("roomName"));
                it.putExtra("roomNameName", intent.getExtras().getString("roomNameName"));
                it.putExtra("roomUserId", intent.getExtras().getString("roomUserId"));
                it.putExtra("roomImage", intent.getExtras().getString("roomImage"));
                it.putExtra("roomBackground", intent.getExtras().getString("roomBackground"));
                v.getContext().startActivity(it);
            } else if (intent.hasExtra("accueil")) {
                Intent it = new Intent(v.getContext()
                        .getApplicationContext(), ChattingPrivateActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                it.putExtra("visited_user_id", currentList.getMessageUserId());
                it.putExtra("accueil", "yes");
                v.getContext().startActivity(it);
            } else {
                Intent it = new Intent(v.getContext()
                        .getApplicationContext(), ChattingPrivateActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                it.putExtra("visited_user_id", currentList.getMessageUserId());

                v.getContext().startActivity(it);
            }
        });
        holder.deleteMsgFr.setOnClickListener(v->{
            View customLayout = LayoutInflater.from(context).inflate(R.layout.confirm_delete_msg,
                    null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(customLayout);
            // The dialog is not cancelable, so Back and outside taps do nothing and it closes only
            // through its two buttons.
            builder.setCancelable(false);
            customLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView cancelAddImage = customLayout.findViewById(R.id.cancelAddFav);
            TextView confirmAddImage = customLayout.findViewById(R.id.confirmAddFav);
            alertDialogDeleteMsg = builder.create();
            // A transparent window background lets the custom layout's own shape show in place of
            // the default dialog frame.
            alertDialogDeleteMsg.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            alertDialogDeleteMsg.show();
            cancelAddImage.setOnClickListener(view -> alertDialogDeleteMsg.dismiss());
            confirmAddImage.setOnClickListener(view -> {
                // Both buttons are disabled first so that a queued second tap cannot run the
                // delete again.
                cancelAddImage.setEnabled(false);
                confirmAddImage.setEnabled(false);
                // The steps run in this order: notify the other user, drop the row locally,
                // renumber the following rows, close the dialog, then ask the server. The row
                // therefore disappears even if the server request fails later.
                sendCmdMessage(currentList.getMessageFrom());
                projectList.remove(position);
                notifyItemRemoved(position);
                // Rebinds every row from the removed index to the end, so their click handlers
                // capture their new positions.
                notifyItemRangeChanged(position, projectList.size());
                alertDialogDeleteMsg.dismiss();
                // The body pairs the current user's getUserCodeParrainage value with the sender of
                // this conversation's last message. A JSONException here is only printed, and the
                // request is still sent.
                JSONObject jsonBody=new JSONObject();
                try {
                    jsonBody.put("JEHBCJDSNCKJVGT",
                            utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
                    jsonBody.put("CDX4SDFRGVRTG", currentList.getMessageFrom());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String url= utils.baseURLChatroom+"KH1S4DEZ54Z8HYRZD1EGFT";
                JsonObjectRequest myRequestWS=new JsonObjectRequest(Request.Method.POST, url,
                        jsonBody,
                        response -> {
                            try{
                                // The refresh runs only when the success field equals the string
                                // "true"; a missing field throws, and the catch below ignores it.
                                if(response.getString("success").equals("true")){
                                    // Adds up the unread counts CometChat reports for each user
                                    // and stores the total in utils.totalUnreadMessageCount. For
                                    // example, {a=2, b=3} stores 5 and an empty map stores 0. On
                                    // an error the previous total stays.
                                    CometChat.getUnreadMessageCountForAllUsers(
                                            new CometChat.CallbackListener<HashMap<String, Integer>>() {
                                                @Override
                                                public void onSuccess(HashMap<String, Integer> result) {
                                                    Collection<Integer> val = result.values();
                                                    int total = 0;
                                                    for (int value : val) {
                                                        total = total + value;
                                                    }
                                                    utils.totalUnreadMessageCount=total;
                                                }

                                                @Override
                                                public void onError(CometChatException e) {

                                                }
                                            });
                                }
                            }catch (Exception ignored){
                            }

                        },
                        error -> Log.e("VOLLEY post user JHUDEZfthdzGDFTR4hjbguyT ",
                                error.toString())){
                    @Override
                    public Map<String, String> getHeaders() {
                        // Headers are built from the serialized body text, so the body must be
                        // complete before the request is queued.
                        return utilsFunction.requestHeader(context, jsonBody.toString());
                    }
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                // The request goes to the application-wide Volley queue; its callbacks arrive
                // later, after the dialog has already closed.
                MyApplication.getRequestQueue().add(myRequestWS);


            });


        });

    }
    // Tells the other user, through a custom CometChat message, that the conversation was deleted
    public void sendCmdMessage(String userToSend){
        JSONObject customData = new JSONObject();
        try {
            customData.put("notif", "deleteMsg");
        } catch (JSONException ignored) {
        }
        // The message goes to a single user (receiver type "user") with custom type "Notification"
        // and data {"notif":"deleteMsg"}. Both callbacks are empty, so a failed send is silent and
        // the local delete goes ahead anyway.
        CustomMessage customMessage = new CustomMessage(userToSend, "user", "Notification", customData);
        CometChat.sendCustomMessage(customMessage, new CometChat.CallbackListener<CustomMessage>() {
            @Override
            public void onSuccess(CustomMessage message) {

            }

            @Override
            public void onError(CometChatException e) {

            }
        });

    }
    /**
     * Finds each row view once when the holder is created, so binding does not search the layout
     * again.
     */
    public  class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView nameU;
        public ShapeableImageView imageU;
        public ImageView deleteMsgFr;
        public ImageView badgetView;
        public LinearLayout thisUserLayout;
        public TextView lastMsg;
        public MyViewHolder(View view)
        {
            super(view);
            nameU =view.findViewById(R.id.nameU);
            lastMsg =view.findViewById(R.id.lastMsg);
            imageU =view.findViewById(R.id.imageU);
            thisUserLayout =view.findViewById(R.id.thisUserLayout);
            deleteMsgFr=view.findViewById(R.id.deleteMsgFr);
            badgetView=view.findViewById(R.id.badgetView);
        }


    }
}
