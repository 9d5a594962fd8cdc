/*
 * Opened from ConditionTwoTwo, this screen sends a PUT with the login date to the user-management
 * server and then opens ConditionFiveActivity. If the token, id and login date are all cached, the
 * request is queued and the next screen starts at once, without waiting for the reply. Otherwise
 * it asks for the user data tagged "putConditionUserById", and the receiver does the same two
 * steps when the matching RESULT_CURRENT_USER broadcast arrives. The receiver is registered only
 * from onPostResume to onPause. A reply either opens the block screen, wipes the session and goes
 * to login, or saves the returned confirmCondition in memory and in preferences.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConditionFourActivity extends AppCompatActivity {


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                // Only this tag is handled here; it queues the PUT and starts
                // ConditionFiveActivity in the same step as goToConditionFive does.
                if (intent.getExtras().getString("fromWhere").equals("putConditionUserById")) {
                putConditionUserById();
                Intent intent1 = new Intent(ConditionFourActivity.this.getApplicationContext(),
                        ConditionFiveActivity.class);
                ConditionFourActivity.this.startActivity(intent1);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_condition_four);
        // The reply handler of putConditionUserById reads and edits utils.sharedPreferencesTelNew,
        // so it is assigned when the screen is created.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);


    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        // Registered on each resume and unregistered in onPause.
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);

    }

    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    public void goToConditionFive(View view) {
        // Unlike the game start in ConditionFiveActivity, the amount is not needed here, only the
        // token, id and login date.
        if (utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null && utils.getCurrentUser().getUserDateLogin() != null  )  {
            putConditionUserById();
            Intent intent3 = new Intent(getApplicationContext(),
                    ConditionFiveActivity.class);
            startActivity(intent3);
        }else {
            utils.getCurrentUserNotif(getApplicationContext(),"putConditionUserById");
        }

    }

    public void putConditionUserById() {
        // The user id ends the path and the login date is the body; the body string is also given
        // to requestHeader.
        String URL_PUT_CONDITION = utils.baseURLUserManagement + "QHJK4K540Z17ZS24FGYHJKIUY/" + utils.getCurrentUser().getUserId();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Q52F4CS5DV4GFRF", utils.getCurrentUser().getUserDateLogin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.PUT, URL_PUT_CONDITION, jsonBody,
                response -> {
                    try {
                        // isBlock is checked before isOpen, so a reply that holds both only opens
                        // BloquageActivity.
                        if (response.has("isBlock")) {
                            utils.numberDayBlock = response.getInt("isBlock");
                            startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                        } else {
                            if (response.has("isOpen")) {
                                if (utils.progressBar != null) {
                                    utils.progressBar.setProgressDisplayAndInvalidate(0);
                                }
                                // The stored session is cleared only when it holds a userId;
                                // commit finishes the write before the sign-out and the switch to
                                // LoginActivity.
                                if (utils.sharedPreferencesTelNew.contains("userId")) {
                                    SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                    editor.clear();
                                    editor.commit();
                                }
                                signOut();
                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            } else {
                                // The value is copied into the in-memory current user and into
                                // UserTel under userConfirmCondition. A reply without this key
                                // throws JSONException, which is printed, and nothing is stored.
                                String confirmCondition = response.getString("confirmCondition");
                                utils.getCurrentUser().setUserConfirmCondition(confirmCondition);
                                SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                editor.putString("userConfirmCondition", confirmCondition);
                                editor.commit();

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(ConditionFourActivity.this.getApplicationContext(), jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(postRequest);
    }

    @Override
    public void onBackPressed() {
        // Back opens AcceuilActivity without calling super, so this screen stays on the stack.
        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
    }

    public void signOut() {
        // The CometChat logout is skipped only when utils.chatPrive is exactly "false"; its
        // callbacks do nothing.
        if (!utils.chatPrive.equals("false")) {
            CometChat.logout(new CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String successMessage) {

                }

                @Override
                public void onError(CometChatException e) {

                }
            });
        }
    }

}
