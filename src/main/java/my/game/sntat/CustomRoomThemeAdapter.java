/*
 * Shows a list of room background themes, each with its image and price, and lets the user buy one
 * for the current room. Tapping a row's choice button compares the stored user amount with the
 * theme price and, when it is enough, posts a purchase request. The server reply then takes one of
 * three paths: open the block screen, clear the stored login and go to the login screen, or apply
 * the returned theme, update the user's diamonds and points and restart the hosting activity.
 */
package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomRoomThemeAdapter extends ArrayAdapter<RoomTheme> {

    Context context;
    int resource;
    List<RoomTheme> roomThemeList;
    Activity myAct;
    String currentRoomId;
    String currentRoomUserId;
    RequestOptions requestOptions;

    public CustomRoomThemeAdapter(Context context, String currentRoomId, Activity myAct, int resource, List<RoomTheme> roomThemeList, String currentRoomUserId) {
        super(context, resource, roomThemeList);
        this.context = context;
        this.resource = resource;
        this.roomThemeList = roomThemeList;
        this.myAct = myAct;
        this.currentRoomId = currentRoomId;

        // With the RESOURCE strategy, Glide caches the decoded, transformed image on disk, so each
        // 700x700 centre-cropped theme image is reused without being transformed again.
        requestOptions = new RequestOptions();
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        this.currentRoomUserId = currentRoomUserId;
    }

    @Override
    public int getCount() {
        return roomThemeList.size();
    }

    @Override
    public RoomTheme getItem(int position) {
        return roomThemeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids only stay tied to a theme while the list is not
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(resource, parent, false);
        RoomTheme roomTheme = roomThemeList.get(position);

        ImageView roomThemeImageIV = view.findViewById(R.id.roomThemeImageIV);
        Glide.with(context).load(roomTheme.getThemeImage()).centerCrop().override(700, 700).apply(requestOptions).into(roomThemeImageIV);

        TextView roomThemePrixTV = view.findViewById(R.id.roomThemePrixTV);
        roomThemePrixTV.setText(roomTheme.getThemeprix());

        TextView choiceBackRoom = view.findViewById(R.id.choiceBackRoom);

        choiceBackRoom.setOnClickListener(v -> {
            // The stored amount and the price are both strings parsed as floats. For example, 120
            // against a price of 100 sends the purchase, while 80 shows the toast saying the
            // diamond balance is not enough.
            if (Float.parseFloat(utils.getCurrentUserNotif(context, "adapter").getUserMontant()) >= Float.parseFloat(roomTheme.getThemeprix())) {
                buyThemeRoom(roomTheme.getThemeId(), currentRoomId);
            } else {
                Toast.makeText(context, "رصيدك من المجوهرات غير كافي", Toast.LENGTH_LONG).show();
            }
        });

        return view;
    }

    public void buyThemeRoom(String theme_id, String room_id) {
        String url = utils.baseURLChatroom + "IKOLJPHLGJXNZ548SZDS0E";
        JSONObject body = new JSONObject();
        try {
            // The body carries the stored user's id, referral code and login date, plus the room
            // and theme ids passed in.
            body.put("UTIOGJVCJEDGT", utils.getCurrentUserNotif(context, "adapter").getUserId());
            body.put("CVEJHBZURGHYJU", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            body.put("GBQAZSXMLDEFR", room_id);
            body.put("RUI0XD52EZZD", theme_id);
            body.put("GVGdxdszFDCZs", utils.getCurrentUserNotif(context, "adapter").getUserDateLogin());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A successful reply is checked for isBlock first, then for isOpen. Only when neither key
        // is present is it read as a completed purchase carrying diamondAmount, pointAmount and
        // theme.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, response -> {
            try {
                if (response.has("isBlock")) {
                    // The isBlock value is stored in utils before the block screen opens.
                    utils.numberDayBlock = response.getInt("isBlock");
                    Intent intent = new Intent(context, BloquageActivity.class);
                    context.startActivity(intent);
                } else if (response.has("isOpen")) {
                    if (utils.progressBar != null) {
                        utils.progressBar.setProgressDisplayAndInvalidate(0);
                    }
                    // This clears every entry in that preference file, not only userId, before the
                    // CometChat logout and the move to the login screen.
                    if (utils.sharedPreferencesTelNew.contains("userId")) {
                        SharedPreferences.Editor editor3 = utils.sharedPreferencesTelNew.edit();
                        editor3.clear();
                        editor3.commit();
                    }
                    signOut();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    String diamondAmount = response.getString("diamondAmount");
                    String pointAmount = response.getString("pointAmount");
                    // The theme is saved as the user's own room theme only when the room owner's
                    // code matches the current user's referral code. The current room background
                    // is set in either case.
                    if (currentRoomUserId.equals(utils.getCurrentUser().getUserCodeParrainage()))
                        utils.setMyThemeRoom(response.getString("theme"));
                    utils.setCurrentRoomBackground(response.getString("theme"));
                    utilsFunction.updateUserPointAndDiamond(diamondAmount, pointAmount);
                    Toast.makeText(context, "تم تغيير الخلفية", Toast.LENGTH_LONG).show();
                    // Finishing and then restarting with the activity's own intent, tagged
                    // fromAdapter=yes, reloads the screen with the new background.
                    myAct.finish();
                    myAct.getIntent().putExtra("fromAdapter", "yes");
                    myAct.startActivity(myAct.getIntent());
                }
            } catch (JSONException error) {
                error.printStackTrace();
            }
        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are built from the body's JSON text, so they match exactly what is
                // posted.
                return utilsFunction.requestHeader(context, body.toString());
            }
        };

        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Navigation does not wait for this call, because both callbacks are empty and the caller
     * opens the login screen right after it.
     */
    public void signOut() {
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
