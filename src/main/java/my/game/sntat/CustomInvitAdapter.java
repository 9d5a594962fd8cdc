/*
 * Lists incoming friend invitations, each row with the sender's name, photo, optional badge and
 * accept and refuse buttons. Either button sends a PATCH for the current user id carrying the
 * sender's getCodeParrainage value. On success a toast is shown and the host activity is finished
 * and started again with its own intent, which rebuilds the list. On failure a retry message is
 * shown, and a failed accept also redraws the rows.
 */
package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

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

public class CustomInvitAdapter extends ArrayAdapter<InvitFriend> {

    Context context;
    int resource;
    List<InvitFriend> invitFriendList;
    Activity myAct;
    RequestOptions requestOptions;

    public CustomInvitAdapter(Context mcontext, Activity myAct, int resource, List<InvitFriend> invitFriendList) {
        super(mcontext, resource, invitFriendList);
        this.context = mcontext;
        this.resource = resource;
        this.invitFriendList = invitFriendList;
        this.myAct = myAct;
        // Writes the app-wide utils preferences handle, pointing it at the same UserTel file the
        // room theme adapter uses.
        utils.sharedPreferencesTelNew = context.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    @Override
    public int getCount() {
        return invitFriendList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public InvitFriend getItem(int i) {
        return invitFriendList.get(i);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        // A new row is inflated on every call and convertView is never used, so no view state
        // carries over between rows.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View view = layoutInflater.inflate(resource,parent,false);

        final InvitFriend invitFriend = invitFriendList.get(position);

        TextView textInvit = (TextView) view.findViewById(R.id.textInvit);
        ShapeableImageView imageProfilIV = (ShapeableImageView) view.findViewById(R.id.imageProfilIV);
        textInvit.setText(invitFriend.getNom_userSend());

        TextView refInviteTV = (TextView) view.findViewById(R.id.refusInvit);
        TextView accpetInviteTV = (TextView) view.findViewById(R.id.acceptInvit);
        ImageView badgetView  = (ImageView) view.findViewById(R.id.badgetView);

        // An empty image string falls back to the bundled firstuser drawable; any other string is
        // passed to Glide as the image source.
        if (invitFriend.getImage_userSend().equals("")) {
            Glide.with(context)
                    .load(R.drawable.firstuser)
                    .centerCrop()
                    .override(100, 100)
                    .apply(requestOptions)
                    .into(imageProfilIV);
        }else {
            Glide.with(context)
                    .load(invitFriend.getImage_userSend())
                    .centerCrop()
                    .override(100, 100)
                    .apply(requestOptions)
                    .into(imageProfilIV);
        }

        // No else branch is needed: each row is freshly inflated, so a null badge leaves an empty
        // view rather than an old badge.
        if (invitFriend.getBadge() != null) {

            Glide.with(context)
                    .load(invitFriend.getBadge())
                    .centerCrop()
                    .override(100, 100)
                    .apply(requestOptions)
                    .into(badgetView);
        }

        refInviteTV.setOnClickListener(view13 -> refuseInvitation(invitFriend.getCodeParrainage()));

        accpetInviteTV.setOnClickListener(view12 -> {
            // Disabled before sending so repeated taps don't send duplicate accepts; a failed
            // request redraws the rows, which enables it again.
            accpetInviteTV.setEnabled(false);
            acceptInvitation(invitFriend.getCodeParrainage());
        });

        return view;
    }

    /**
     * Sends the accept for one sender; the URL ends with the current user's id and the body holds
     * only the sender's code.
     */
    private void acceptInvitation(final String codeFriend) {

        String url = utils.baseURLUserManagement + "CVSZQ3W5X4SQA654WQZDCFRGH/" + utils.getCurrentUser().getUserId();

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("SQASG1B5YHJUCF", codeFriend);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PATCH, url, jsonBody,
                response -> {
                    Toast.makeText(context,"تم قبول طلب الصداقة",Toast.LENGTH_LONG).show();
                    // finish only schedules the teardown, so startActivity still runs from this
                    // activity and reopens it with the same intent, reloading the invitations.
                    myAct.finish();
                    myAct.startActivity(myAct.getIntent());
                },
                error -> {
                    Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                    // Only the accept path redraws on failure; the refuse path needs no redraw
                    // because its button is never disabled.
                    notifyDataSetChanged();
                }
        ) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                // Headers are derived from the serialized body, the same way as in the refuse
                // request.
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };

        // The request goes on the app-wide Volley queue, and its response lambdas run on the main
        // thread, so the toasts and activity calls are made there.
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    private void refuseInvitation(final String codeFriend) {

        // Mirrors acceptInvitation with its own endpoint suffix and body key, and the same reload
        // on success.
        String url = utils.baseURLUserManagement + "WGTFEQS1CF528HYUJUIC02DER/"+ utils.getCurrentUser().getUserId();
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("WXS241S56ZD4",codeFriend);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PATCH, url, jsonBody,
                response -> {
                    Toast.makeText(context,"تم رفض طلب الصداقة",Toast.LENGTH_LONG).show();
                    // Reloads the activity the same way as after an accept.
                    myAct.finish();
                    myAct.startActivity(myAct.getIntent());

                },
                error -> Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show()
                ) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };

        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }
}
