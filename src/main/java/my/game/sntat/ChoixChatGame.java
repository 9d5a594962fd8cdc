/*
 * Shows a menu screen whose three buttons lead to the chat room, the game and the roulette. On
 * creation it posts a request whose response fills utils.principalCode and supplies a list of
 * names that checkCheck compares with the array returned by a native method. When the current
 * user's login date, token or id is missing, a method hands off to utils.getCurrentUserNotif with
 * its own name as a tag. The receiver registered in onPostResume reruns the matching method when a
 * RESULT_CURRENT_USER broadcast carries that tag in fromWhere. Any names that checkCheck finds are
 * posted by sendBlockFromCheck together with a "true" or "false" flag.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoixChatGame extends AppCompatActivity {

    /**
     * goToChatRoomLL is disabled for the three-second wait and re-enabled only in
     * SendUserToChatRoomActivity.
     */
    Button goToGame, goToChatRoomLL, goToRoulette;
    /**
     * Made visible when the chat room wait starts and hidden again just before the room opens.
     */
    ProgressBar pBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choix_chat_game);

        initViews();
        initVar();

        // Runs on every creation, before any listener is set; its network response arrives later
        // and asynchronously.
        checkSuperAdmin();


        goToChatRoomLL.setOnClickListener(v -> {
            // Any value other than the string "false" lets the user through; the string "false"
            // shows a toast saying the room is being prepared.
            if (!utils.goToRoom.equals("false")) {
                pBar.setVisibility(View.VISIBLE);
                // Disabled before the timer so repeated taps during the wait cannot start several
                // timers and open the room several times. It is re-enabled once the room is opened.
                goToChatRoomLL.setEnabled(false);
                // 3000 ms in total with a 1000 ms tick; onTick is empty, so the only effect is
                // onFinish opening the room after three seconds.
                new CountDownTimer(3000, 1000) {

                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        SendUserToChatRoomActivity();
                    }


                }.start();
            }
            else Toast.makeText(getApplicationContext(), R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();
        });

        goToGame.setOnClickListener(v -> {
            // All three of login date, token and id must be non-null; otherwise the call is
            // deferred under the tag "goToGameClickListener", and the receiver calls
            // goToGameClickListener when that tag comes back.
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
                goToGameClickListener();
            }
            else {
                utils.getCurrentUserNotif(getApplicationContext(), "goToGameClickListener");
            }


        });

        // The roulette opens without any user-data check.
        goToRoulette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), RouletteAcceuilActivity.class);
                startActivity(i);
            }
        });
    }








    public void initViews(){
        goToGame = (Button) findViewById(R.id.goToGame);
        pBar = (ProgressBar) findViewById(R.id.pBar);
        goToChatRoomLL = (Button) findViewById(R.id.goToChatRoomLL);
        goToRoulette = (Button) findViewById(R.id.goToRoulette);
    }

    public void initVar(){
        // Stores the "UserTel" preferences in a static field of utils, which other screens share;
        // ChoixDelegateActivity assigns the same field.
        utils.sharedPreferencesTelNew = this.getSharedPreferences("UserTel", Context.MODE_PRIVATE);

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Registration in onPostResume is paired with unregistration in onPause, so broadcasts
        // sent while this screen is paused are not handled here.
        IntentFilter i = new IntentFilter("RESULT_CURRENT_USER");



        // Register to receive message event
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, i);

    }

    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Dispatches on the fromWhere extra. Each of the three tags reruns a method that deferred
     * itself for missing user data, and any other tag is ignored.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {


            // Extract data included in the Intent
            String action = intent.getAction();
            if(action.equals("RESULT_CURRENT_USER")) {

                if(intent.getExtras().getString("fromWhere").equals("checkAppId")){
                    checkAppId();
                }
                if(intent.getExtras().getString("fromWhere").equals("checkSuperAdmin")) {
                    checkSuperAdmin();
                }
                if(intent.getExtras().getString("fromWhere").equals("goToGameClickListener")) {
                    goToGameClickListener();
                }

            }
        }

    };

    public void goToGameClickListener(){
        // Only the exact string "true" leads to ConditionFiveActivity; any other value leads to
        // ConditionTwoActivity.
        if(utils.getCurrentUser().getUserConfirmCondition().equals("true"))
            startActivity(new Intent(getApplicationContext(), ConditionFiveActivity.class));
        else
            startActivity(new Intent(getApplicationContext(), ConditionTwoActivity.class));
    }

    /**
     * Called from the chat room timer and from a successful checkAppId response; it restores the
     * progress bar and the button before starting the room.
     */
    private void SendUserToChatRoomActivity() {
        pBar.setVisibility(View.GONE);
        goToChatRoomLL.setEnabled(true);
        Intent i = new Intent(getApplicationContext(), AcceuilChatRoomActivity.class);
        startActivity(i);
    }

    public void checkSuperAdmin(){
        if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {

            String URL = utils.baseURLChatroom + "ZRLCCFKRFCOKRVCKQSXEKCKL";
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("kjsdfhvYUGtyfe", "jgrjrgffhdfg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The same JSON text is passed to requestHeader, so the headers are computed from the
            // exact body that is sent.
            final String requestBody = jsonBody.toString();

            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                    response -> {
                        try {

                            // Each element of superUsers is appended as a string to
                            // utils.principalCode, which is added to and never cleared here.
                            for(int i = 0; i < response.getJSONArray("superUsers").length(); i++)
                                utils.principalCode.add(response.getJSONArray("superUsers").get(i).toString());

                            // Any exception while reading the response is swallowed, and the error
                            // listener is empty, so a failed or malformed reply quietly skips
                            // checkCheck.
                            checkCheck(utilsFunction.toStringArray(response.getJSONArray("packages")));

                        } catch (Exception e) {

                        }
                    },
                    error -> {

                    }
            ) {

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), requestBody);
                }

            };


            MyApplication.getRequestQueue().add(stringRequest);

        }
        else utils.getCurrentUserNotif(getApplicationContext(), "checkSuperAdmin");


    }

    /**
     * Native method whose returned array is what checkCheck compares against the server list.
     */
    public native String[] rehjfuiYTGHBNoin(Context context);

    public void checkCheck(String[] list){
        // Starts empty so that if the native call throws an Exception, both passes below run
        // against nothing and nothing is sent.
        String[] packagesInstalled = new String[0];
        try {
            packagesInstalled = rehjfuiYTGHBNoin(getApplicationContext());
        }
        catch (Exception e){

        }

        JSONArray packagesInstalledFiltred = new JSONArray();

        // Three states: "" means nothing found, "true" means a server-listed name matched, and
        // "false" means only names containing the substring below were found.
        String isBlocked = "";



        // Example: list {"a","b"} and a native array {"b","c"} put "b" into the JSON array and set
        // isBlocked to "true".
        for (String s : list) {
            boolean Contains = Arrays.asList(packagesInstalled).contains(s);

            if (Contains) {
                packagesInstalledFiltred.put(s);
                isBlocked = "true";

            }

        }
        // The second pass runs only when no server-listed name matched.
        if(isBlocked.equals("")) {

            List<String> packagesInstalledSNT = new ArrayList<String>();

            for(String s : packagesInstalled){
                // A plain substring test, so this app's own "my.game.sntat" also matches and has
                // to be removed next.
                if(s.contains("y.game.snt"))
                    packagesInstalledSNT.add(s);
            }

            // List.remove(Object) drops only the first equal element, so the occurrences are
            // counted and removed that many times; two entries lead to two removals.
            long sameExtractedCount = packagesInstalledSNT.stream()
                    .filter(e -> e.equals("my.game.sntat"))
                    .count();

            // drop every entry of this app itself
            for (int i = 0; i < sameExtractedCount; i++) {
                packagesInstalledSNT.remove("my.game.sntat");
            }

            // Every remaining entry is reported with "false"; if none remain, isBlocked stays ""
            // and nothing is sent.
            for(String s : packagesInstalledSNT){
                packagesInstalledFiltred.put(s);
                isBlocked = "false";
            }

        }

        if(!isBlocked.equals("")) {
            sendBlockFromCheck(packagesInstalledFiltred, isBlocked);
        }
    }

    public void sendBlockFromCheck(JSONArray packagesInstalledFiltred, String isBlocked){

            // The user id is appended without a check here; the shown call path starts in
            // checkSuperAdmin, which already requires a non-null id.
            String URL = utils.baseURL + "NHJIUYTRXS2DX6E54F2WQASE/" + utils.getCurrentUser().getUserId();

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("HY102Q4CFRF", packagesInstalledFiltred);
                jsonBody.put("DF5VG4TY58F0", isBlocked);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String requestBody = jsonBody.toString();

            // Both callbacks are empty, so the outcome of the report is never seen on this screen.
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                    response -> {
                    },
                    error -> {

                    }
            ) {

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), requestBody);
                }

            };


            MyApplication.getRequestQueue().add(stringRequest);
    }

    public void checkAppId(){
        // Only the token is checked here, unlike checkSuperAdmin, which also needs the login date
        // and id.
        if(utils.getCurrentUser().getUserToken() == null){
            utils.getCurrentUserNotif(getApplicationContext(), "checkAppId");
        }
        else {
            String URL = utils.baseURL + "edhjGFTRYsd5442DFRFRG852KJH";
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("faefaef", "kdfvkjkj855sdf");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String requestBody = jsonBody.toString();

            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                    response -> {
                        try {

                            // Any successful reply opens the room, whatever its content; an error
                            // reply shows a toast asking the user to repeat.
                            SendUserToChatRoomActivity();
                        } catch (Exception e) {

                        }
                    },
                    error -> {
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();

                    }
            ) {

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), requestBody);
                }

            };


            MyApplication.getRequestQueue().add(stringRequest);
        }
    }

    public void signOut() {
        // CometChat.logout is called unless utils.chatPrive is the string "false"; both callbacks
        // are empty.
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

    @Override
    public void onBackPressed()
    {
        // super finishes this activity, and AcceuilActivity is then started in its place.
        super.onBackPressed();

        Intent i = new Intent(getApplicationContext(), AcceuilActivity.class);
        startActivity(i);
    }
}
