/*
 * Lists room users as rows showing a name, a special code, a badge and an avatar. Tapping a row
 * opens a bottom popup offering add-friend, private-message and report actions. The popup first
 * asks the server about the relation through checkRelation, and that reply decides which of the
 * three actions become visible. Each action then calls sendInvitation or signaleruser, or starts
 * the private chat. All requests go to the shared Volley queue with headers built from their JSON
 * body, and they identify the current user through utils.getCurrentUserNotif.
 */
package my.game.sntat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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

public class RecycleListUserRoomAdapter extends RecyclerView.Adapter<RecycleListUserRoomAdapter.MyViewHolder> {

    private final Context context;
    private final List<ListFriend> projectList;
    RequestOptions requestOptions;
    Activity myAct;
    /**
     * Holds the latest report-confirmation dialog. One field serves every row, and the dialog's
     * own buttons dismiss it through this field.
     */
    AlertDialog alertDialogConfirmSignal;


    public RecycleListUserRoomAdapter(Context context, Activity ac, List<ListFriend> projectList) {

        this.context = context;
        this.projectList = projectList;
        myAct = ac;
        // Building the adapter sets a static preference handle in utils; mode 0 is private mode.
        utils.sharedPreferencesTelNew = context.getSharedPreferences("UserTel", 0);
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);


    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameU, parrainU;
        public ImageView iconToSendMsg, iconToDeleteFriend, badgetView;
        public LinearLayout thisUserLayout;
        public ShapeableImageView imageU;

        public MyViewHolder(View view) {
            super(view);
            nameU = (TextView) view.findViewById(R.id.nameU);
            iconToSendMsg = (ImageView) view.findViewById(R.id.iconToSendMsg);
            thisUserLayout = (LinearLayout) view.findViewById(R.id.thisUserLayout);
            imageU = (ShapeableImageView) view.findViewById(R.id.imageU);
            parrainU = (TextView) view.findViewById(R.id.parrainU);
            iconToDeleteFriend = (ImageView) view.findViewById(R.id.iconToDeleteFriend);
            badgetView = (ImageView) view.findViewById(R.id.badgetView);

        }
    }


    @Override
    public int getItemCount() {
        return projectList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        ListFriend friend = projectList.get(position);


        holder.nameU.setText(friend.getNom());
        holder.parrainU.setText(friend.getCodeParrainageSpecial());

        // Both row icons are hidden on every bind, because the row's actions are offered in the
        // popup instead.
        holder.iconToSendMsg.setVisibility(View.GONE);
        holder.iconToDeleteFriend.setVisibility(View.GONE);

        // With no badge, the pending Glide load is cleared and the image emptied, so a recycled
        // row does not keep showing the previous user's badge.
        if (friend.getBadge() != null){
            Glide.with(context).load(friend.getBadge()).centerCrop().override(43, 43).apply(requestOptions).into(holder.badgetView);
        } else {
            Glide.with(context).clear(holder.badgetView);
            holder.badgetView.setImageDrawable(null);
        }

        Glide.with(context).load(friend.getImage()).centerCrop().override(43, 43).apply(requestOptions).into(holder.imageU);




        holder.thisUserLayout.setOnClickListener(v -> {
            // The keyboard is hidden first so it does not cover the popup shown at the bottom of
            // the screen.
            hideKeyboard(myAct);



            LayoutInflater inflater = (LayoutInflater) myAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View customView = inflater.inflate(R.layout.popup_info_msgfriend, null);

            ImageView badgetImage = (ImageView) customView.findViewById(R.id.badgetView);

            Glide.with(context).load(friend.getBadge()).centerCrop().override(43, 43).apply(requestOptions).into(badgetImage);

            TextView nameFriendClick = customView.findViewById(R.id.nameFriendClick);

            TextView friendCodeParrainage = customView.findViewById(R.id.friendCodeParrainage);
            nameFriendClick.setText(friend.getNom());

            TextView clickFAddAmi = customView.findViewById(R.id.clickFAddAmi);

            TextView clickFSendMsg = customView.findViewById(R.id.clickFSendMsg);

            ImageView blockUser = customView.findViewById(R.id.blockUser);

            ShapeableImageView picOfFriend = customView.findViewById(R.id.picOfFriend);

            // Reuses the avatar already loaded in the row instead of fetching it again.
            picOfFriend.setImageDrawable(holder.imageU.getDrawable());


            // The request runs asynchronously. The three controls and the code text change only
            // when the reply arrives, which can be after the popup has been closed.
            checkRelation(friend.getCodeParrainage(), clickFAddAmi, clickFSendMsg, blockUser,friendCodeParrainage);





            // A full-width, focusable popup. With a background drawable set, touching outside it
            // dismisses it.
            final PopupWindow pw = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The transparent background lets the layout's own shape show through.
            pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);

            clickFAddAmi.setOnClickListener(a -> {
                // Disabled before the request so a second tap cannot send a second invitation. The
                // toast confirms immediately, before any server reply.
                clickFAddAmi.setEnabled(false);
                sendInvitation(friend.getCodeParrainage());
                pw.dismiss();
                Toast.makeText(context, "تم إرسال طلب الصداقة", Toast.LENGTH_LONG).show();


            });


            clickFSendMsg.setOnClickListener(a -> {
                pw.dismiss();


                // Any value other than "false" opens the private chat with the friend's code as
                // "visited_user_id". A value of "false" only shows the chatroomInPrepare message.
                if(!utils.chatPrive.equals("false")){
                    Intent intent = new Intent(a.getContext().getApplicationContext(), ChattingPrivateActivity.class);
                    // NEW_TASK together with CLEAR_TASK starts the chat in a fresh task and
                    // finishes the existing task's activities, so back does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("visited_user_id", friend.getCodeParrainage());
                    a.getContext().startActivity(intent);

                }else{
                    Toast.makeText(context, R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();


                }



            });

            blockUser.setOnClickListener(x -> {

                View customView2 = LayoutInflater.from(myAct).inflate(R.layout.popup_confirm_signal, null);

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(myAct);
                dialogBuilder.setView(customView2);
                // Not cancelable, so only the cancel or confirm button can close it.
                dialogBuilder.setCancelable(false);

                customView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                TextView cancelSendSignal = customView2.findViewById(R.id.cancelSendSignal);

                TextView confirmSendSignal = customView2.findViewById(R.id.confirmSendSignal);

                TextView nameOfSignaledUser = customView2.findViewById(R.id.nameOfUser);

                // The reported user's name is copied from the popup's name field.
                nameOfSignaledUser.setText(nameFriendClick.getText().toString());

                // create and show
                alertDialogConfirmSignal = dialogBuilder.create();
                // The window exists once create() has run, so its background can be made
                // transparent before show.
                alertDialogConfirmSignal.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                alertDialogConfirmSignal.show();

                cancelSendSignal.setOnClickListener(l->{
                    // Cancelling re-enables the report icon so the user can try again.
                    blockUser.setEnabled(true);
                    alertDialogConfirmSignal.dismiss();

                });


                confirmSendSignal.setOnClickListener(k -> {
                    // Confirming disables the icon, sends the report and closes both the dialog
                    // and the popup beneath it.
                    blockUser.setEnabled(false);
                    signaleruser(friend.getCodeParrainage());
                    alertDialogConfirmSignal.dismiss();
                    pw.dismiss();


                });

            });




        });


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.room_friend_adapter, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Posts the current user's id and the reported user's code. On success it shows a toast; on
     * failure it only logs. The request is built inside the try, so if a put throws, nothing is
     * sent.
     */
    private void signaleruser(String userToSignlId) {

        String url = utils.baseURL + "OF5SV4F8R70SD15Z78D54EF";

        JSONObject requestBodyObjectSignal = new JSONObject();
        try {

            requestBodyObjectSignal.put("UTY54FQDX8ZSD0", utils.getCurrentUserNotif(context, "adapter").getUserId());
            requestBodyObjectSignal.put("D21EDF5F4R0TG", userToSignlId);

            JsonObjectRequest jsObjRequest2 = new JsonObjectRequest(Request.Method.POST, url, requestBodyObjectSignal, response -> {

                Toast.makeText(context, "إرسال شكوى إلى إدارة التطبيق", Toast.LENGTH_LONG).show();

            }, error -> {
                Log.e("VOLLEY***v", error.toString());
            }) {

                @Override
                public Map<String, String> getHeaders() {

                    return utilsFunction.requestHeader(context, requestBodyObjectSignal.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }


            };
            // Seven-second timeout with no retry.
            jsObjRequest2.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1));            // Add the request to the RequestQueue.
            MyApplication.getRequestQueue().add(jsObjRequest2);
        } catch (JSONException e) {
            e.printStackTrace();

        }


    }

    /**
     * Asks the server how the current user relates to idFriend and reveals popup controls from the
     * reply. It only ever makes controls visible and never hides one.
     */
    private void checkRelation(String idFriend, TextView buttonSendInvit, TextView buttonSendMsg,
                               ImageView blockUser,TextView friendCodeParrainage) {
        String url = utils.baseURLUserManagement + "GDGF4B52HR4Y2J52UWJ52UAZ";
        JSONObject jsonBody = new JSONObject();
        try {

            jsonBody.put("KIJHG5F4DS5QC", utils.getCurrentUserNotif(context, "adapter").getUserId());
            jsonBody.put("SGH51K42G0RD", idFriend);


            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

try{
    // Keys are read in order: "codeparrainageSpecial", "block", "ami", "signal". A missing key
    // throws and skips the rest; with "ami" missing, for example, the code text is set but no
    // control is revealed.
    friendCodeParrainage.setText(response.getString("codeparrainageSpecial"));
                    // Controls are revealed only when "block" is "false"; any other value leaves
                    // just the code text set. Within that branch, "ami" "false" shows the invite
                    // button, "true" shows the message button and any other value shows neither,
                    // while "signal" "false" shows the report icon.
                    if (response.getString("block").equals("false")) {

                        if (response.getString("ami").equals("false"))
                            buttonSendInvit.setVisibility(View.VISIBLE);
                        else if (response.getString("ami").equals("true"))
                            buttonSendMsg.setVisibility(View.VISIBLE);


                        if (response.getString("signal").equals("false"))
                            blockUser.setVisibility(View.VISIBLE);
                    }
}catch (JSONException e){
    e.printStackTrace();
}
                }
            }, error -> {
                Log.e("VOLLEY***v", error.toString());
            }) {
                @Override
                public Map<String, String> getHeaders() {

                    return utilsFunction.requestHeader(context, jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }


            };
            // Twenty-second timeout with one retry; with a backoff multiplier of 1, Volley doubles
            // the timeout, so the retry may wait up to forty seconds.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));            // Add the request to the RequestQueue.
            MyApplication.getRequestQueue().add(request);
        } catch (JSONException e) {
            e.printStackTrace();

        }


    }

    /**
     * Posts an invitation from the current user to idFriend. The reply is ignored and errors are
     * only logged.
     */
    private void sendInvitation(String idFriend) {
        String url = utils.baseURLUserManagement + "POILJI9J546J56NJ8NJHJNHJ";


        JSONObject requestBodyObject = new JSONObject();
        try {

            requestBodyObject.put("C5FDE4RG5T", utils.getCurrentUserNotif(context, "adapter").getUserId());
            requestBodyObject.put("WXSCE5FTHGT", idFriend);


            JsonObjectRequest jsObjRequest2 = new JsonObjectRequest(Request.Method.POST, url, requestBodyObject, response -> {


            }, error -> {
                Log.e("VOLLEY***v", error.toString());
            }) {

                @Override
                public Map<String, String> getHeaders() {

                    return utilsFunction.requestHeader(context, requestBodyObject.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }


            };
            jsObjRequest2.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1));            // Add the request to the RequestQueue.
            MyApplication.getRequestQueue().add(jsObjRequest2);
        } catch (JSONException e) {
            e.printStackTrace();

        }


    }


    private void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flag value 0 requests a plain hide with no extra conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
