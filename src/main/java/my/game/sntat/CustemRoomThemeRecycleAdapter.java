/*
 * Shows room background themes as rows of images, and tapping a row's choice button posts the
 * theme, room and current user details to the server. The reply is read in a fixed order. An
 * isBlock field opens BloquageActivity. An isOpen field clears the stored login, signs out of
 * CometChat and opens LoginActivity. Otherwise the new theme and balances are written into utils
 * and utilsFunction, and a toast is shown.
 */
package my.game.sntat;

import android.content.Context;
import android.content.Intent;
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
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustemRoomThemeRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<RoomTheme> list = new ArrayList<>();
    private final Context context;
    RequestOptions requestOptions;
    private String currentRoomId;
    private String currentRoomUserId;

    public CustemRoomThemeRecycleAdapter(Context context, ArrayList<RoomTheme> list,
                                         String currentRoomId, String currentRoomUserId) {
        this.context = context;
        this.list = list;
        this.currentRoomId = currentRoomId;
        // Points the app-wide utils preferences handle at the UserTel file, so it is set before
        // any reply reaches the isOpen branch that clears it.
        utils.sharedPreferencesTelNew = context.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        this.currentRoomUserId = currentRoomUserId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CustomAdapterItemView(LayoutInflater.from(context).inflate(R.layout.theme_room_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CustomAdapterItemView item = (CustomAdapterItemView) holder;
        item.bind(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class CustomAdapterItemView extends RecyclerView.ViewHolder {
        final TextView roomThemePrixTV;
        final TextView picCent;
        final ImageView roomThemeImageIV;
        final TextView choiceBackRoom;

        CustomAdapterItemView(@NonNull final View itemView) {
            super(itemView);

            roomThemePrixTV = (TextView) itemView.findViewById(R.id.roomThemePrixTV);
            picCent = (TextView) itemView.findViewById(R.id.picCent);
            roomThemeImageIV = (ImageView) itemView.findViewById(R.id.roomThemeImageIV);
            choiceBackRoom = (TextView) itemView.findViewById(R.id.choiceBackRoom);
        }

        void bind(final int position) {
            RoomTheme bean = list.get(position);
            // Both text views are removed from the layout on every bind, so rows show only the
            // image and the choice button.
            roomThemePrixTV.setVisibility(View.GONE);
            picCent.setVisibility(View.GONE);

            // Theme images are requested at 700 by 700 pixels and center-cropped.
            Glide.with(context)
                    .load(bean.getThemeImage())
                    .centerCrop()
                    .override(700, 700)
                    .apply(requestOptions)
                    .into(roomThemeImageIV);

            // The user id is looked up when the button is tapped, not when the row is bound, so a
            // tap uses whatever user utils returns at that moment.
            choiceBackRoom.setOnClickListener(view -> buyThemeRoom(utils.getCurrentUserNotif(context, "adapter").getUserId(), bean.getThemeId(), currentRoomId));
        }
    }

    public void buyThemeRoom(String user_id, String theme_id, String room_id) {

        // The endpoint path is a fixed suffix on the chatroom base URL.
        String url = utils.baseURLChatroom + "IKOLJPHLGJXNZ548SZDS0E";

        // Values go under fixed keys; put with literal keys and String values does not throw, so
        // the catch only satisfies the checked exception.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("UTIOGJVCJEDGT", user_id);
            jsonBody.put("CVEJHBZURGHYJU", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            jsonBody.put("GBQAZSXMLDEFR", room_id);
            jsonBody.put("RUI0XD52EZZD", theme_id);
            jsonBody.put("GVGdxdszFDCZs", utils.getCurrentUserNotif(context, "adapter").getUserDateLogin());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {

                    try {

                        // isBlock is checked first, so a blocked reply never reaches the sign-out
                        // or theme branches.
                        if (response.has("isBlock")) {

                            utils.numberDayBlock = response.getInt("isBlock");

                            Intent blockAct = new Intent(context, BloquageActivity.class);
                            context.startActivity(blockAct);
                            return;
                        }

                        if (response.has("isOpen")) {
                            if (utils.progressBar != null) {
                                utils.progressBar.setProgressDisplayAndInvalidate(0);
                            }

                            // Every UserTel entry is removed, but only when a userId is stored.
                            // commit writes synchronously, so the preferences are empty before the
                            // login screen opens.
                            if (utils.sharedPreferencesTelNew.contains("userId")) {
                                SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                editor.clear();
                                editor.commit();
                            }

                            // logout runs asynchronously and both of its callbacks are empty, so
                            // the login screen opens without waiting for it to finish.
                            signOut();
                            Intent act = new Intent(context, LoginActivity.class);
                            act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(act);
                            return;
                        }

                        // getString throws JSONException if a key is absent, and the catch
                        // swallows it; nothing after the failing read is applied and no toast
                        // shows.
                        String userDiamond = response.getString("diamondAmount");
                        String userPoint = response.getString("pointAmount");

                        // Only when the current user's getUserCodeParrainage value equals
                        // currentRoomUserId is the theme also saved through setMyThemeRoom; the
                        // current room background below changes either way.
                        if (utils.getCurrentUser().getUserCodeParrainage().equals(currentRoomUserId)) {
                            utils.setMyThemeRoom(response.getString("theme"));
                        }

                        utils.setCurrentRoomBackground(response.getString("theme"));

                        // Both balances come from the reply as strings and are passed on unparsed.
                        utilsFunction.updateUserPointAndDiamond(userDiamond, userPoint);

                        Toast.makeText(context, "تم تغيير الخلفية", Toast.LENGTH_LONG).show();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {

                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built from the serialized body, so they reflect exactly the fields
                // put above.
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };

        // Volley delivers the reply on the main thread, which the toast and startActivity calls
        // rely on.
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    public void signOut() {
        // The sign-out outcome is ignored, because the success and error callbacks both do
        // nothing.
        CometChat.logout(new CometChat.CallbackListener<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(CometChatException e) {
            }
        });
    }
}
