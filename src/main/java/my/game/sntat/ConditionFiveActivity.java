/*
 * Shows the player's two balances and starts a paid game. A tap on the start text needs the cached
 * user's token, id, login date and amount; if one is missing, it asks for the user data tagged
 * "goToQuestionTVClickListener", and the receiver retries the start when a RESULT_CURRENT_USER
 * broadcast with that tag arrives. With a balance of at least 100, a PUT carrying the login date
 * is sent. Its reply either opens the block screen, wipes the stored session and goes to login,
 * shows the daily limit, or leads to a POST that loads the questions for questionGameActivity. The
 * receiver is registered only from onPostResume to onPause, and each resume asks for user data
 * tagged "init" to refresh the balances.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConditionFiveActivity extends AppCompatActivity {
    TextView goToQuestionTV, soldJeuxTV, soldJeuxDollarTV;
    AppDatabase db;
    /**
     * Filled by getAllQuestion and sent to the question screen as a parcelable list; it is emptied
     * only in the parse-failure branch of that method.
     */
    ArrayList<Question> questionArrayList = new ArrayList<>();
    /**
     * Acts only while registered and chooses by the fromWhere extra: "goToQuestionTVClickListener"
     * repeats the start attempt, "init" copies the current user's amount and point amount into the
     * two balance views, and any other tag does nothing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                if (intent.getExtras().getString("fromWhere").equals("goToQuestionTVClickListener")) {
                    goToQuestionTVClickListener();
                }
                if (intent.getExtras().getString("fromWhere").equals("init")) {
                    soldJeuxTV.setText(utils.getCurrentUser().getUserMontant());
                    soldJeuxDollarTV.setText(utils.getCurrentUser().getUserMontantPoint());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_condition_five);
        initViews();
        initVar();
        goToQuestionTV.setOnClickListener(view -> {
            // All four values must be present before charging, so a null amount never reaches
            // parseDouble; otherwise the refresh is tagged so that the receiver calls
            // goToQuestionTVClickListener once the user data broadcast comes back.
            if (utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null && utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserMontant() != null) {
                goToQuestionTVClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "goToQuestionTVClickListener");
            }
        });
        ImageView finishCheck = findViewById(R.id.finishCheck);
        finishCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public void initViews() {
        goToQuestionTV = findViewById(R.id.goToQuestionTV);
        soldJeuxTV = findViewById(R.id.soldJeuxTV);
        soldJeuxDollarTV = findViewById(R.id.soldJeuxDollarTV);
    }

    public void initVar() {
        // putSoldBeginGame reads and clears utils.sharedPreferencesTelNew in its logout branch, so
        // it has to be assigned here before any reply can arrive.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
        db = AppDatabase.getInstance(getApplicationContext());
    }

    public void goToQuestionTVClickListener() {
        // The amount is stored as a string and parsed on each tap: "150" starts the charge, "99.5"
        // shows the insufficient-balance toast, and a non-numeric string makes parseDouble throw
        // NumberFormatException.
        if (Double.parseDouble(utils.getCurrentUser().getUserMontant()) >= 100) {
            // Disabled before the request so a second tap cannot charge the game start twice.
            // Only a failed question load enables it again.
            goToQuestionTV.setEnabled(false);
            putSoldBeginGame();
        } else {
            Toast.makeText(getApplicationContext(), R.string.soldInsufissant, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registered on every resume and unregistered again in onPause.
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
        // Runs on every resume so the balance views follow the server after returning from another
        // screen; the receiver's init branch fills them in.
        utils.getCurrentUserNotif(getApplicationContext(), "init");
    }

    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }
    // get all questions from server and open the game screen with them

    public void getAllQuestion() {
        // The user id ends the path, and the same one-item array is serialized both as the body
        // and as the string given to requestHeader.
        String URL_GET_QUESTION_BY_TYPE = utils.baseURLGame + "XWNAPODFKFR870F6D851R47R/" + utils.getCurrentUser().getUserId();
        JSONObject firstObject = new JSONObject();
        try {
            firstObject.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(firstObject);
        JsonArrayRequest updateInfoReq = new JsonArrayRequest(Request.Method.POST, URL_GET_QUESTION_BY_TYPE, jsonArray,
                response -> {
                    try {
                        // An empty reply opens nothing. A malformed item, like a failed request,
                        // asks the user to try again and enables the start again.
                        if (response.length() > 0) {
                            // Each item must hold all eight string keys; a missing one throws
                            // JSONException, which the catch below turns into the retry toast.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                questionArrayList.add(new Question(jsonObject.getString("type"), jsonObject.getString("text"), jsonObject.getString("niveau"), jsonObject.getString("id"), jsonObject.getString("choixA"), jsonObject.getString("choixB"), jsonObject.getString("choixC"), jsonObject.getString("choixD")));
                            }
                            Intent intent = new Intent(getApplicationContext(), questionGameActivity.class);
                            // Question instances are passed with putParcelableArrayListExtra, so
                            // the type has to implement Parcelable.
                            intent.putParcelableArrayListExtra("questionArray", questionArrayList);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        questionArrayList.clear();
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                        goToQuestionTV.setEnabled(true);
                    }
                },
                error -> {
                    Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                    goToQuestionTV.setEnabled(true);
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(ConditionFiveActivity.this.getApplicationContext(), jsonArray.toString());
            }
        };
        MyApplication.getRequestQueue().add(updateInfoReq);
    }

    @Override
    public void onBackPressed() {
        // Back always opens AcceuilActivity; super.onBackPressed is not called, so this activity
        // is not finished and stays on the back stack.
        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
    }
    // update sold on the server when a game begins

    public void putSoldBeginGame() {
        // The reply keys are checked in a fixed order: isBlock, then isOpen, then success, then
        // the normal case. A reply that holds both isBlock and isOpen is therefore treated only as
        // blocked.
        String URL_GET_SOLD = utils.baseURLGame + "HYFR5421QD54Z545ZSDXEDEED/" + utils.getCurrentUser().getUserId();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("E4GF54TGFXQ", utils.getCurrentUser().getUserDateLogin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.PUT, URL_GET_SOLD, jsonBody,
                response -> {
                    try {
                        if (response.has("isBlock")) {
                            // The integer under isBlock is stored in the shared utils field before
                            // BloquageActivity starts.
                            utils.numberDayBlock = response.getInt("isBlock");
                            startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                        } else {
                            if (response.has("isOpen")) {
                                if (utils.progressBar != null) {
                                    utils.progressBar.setProgressDisplayAndInvalidate(0);
                                }
                                // The UserTel preferences are wiped only if they hold a userId
                                // key; commit writes synchronously, so the cleared state is saved
                                // before LoginActivity starts.
                                if (utils.sharedPreferencesTelNew.contains("userId")) {
                                    SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                    editor.clear();
                                    editor.commit();
                                }
                                signOut();
                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            } else if (response.has("success")) {
                                Toasty.error(getApplicationContext(), R.string.limitOfTheDay, Toast.LENGTH_LONG, true).show();
                            } else {
                                // The reply is handed to updateSharedPref before the questions are
                                // requested; if the currency object or any of its three keys is
                                // missing, the getters throw and getAllQuestion is not reached.
                                utilsFunction.updateSharedPref(response);
                                JSONObject currencyObject = response.getJSONObject("currency");
                                currencyObject.getString("montantparpoint");
                                currencyObject.getString("maxmontant");
                                currencyObject.getString("diamantparpoint");
                                getAllQuestion();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                },
                error -> {
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(ConditionFiveActivity.this.getApplicationContext(), jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(postRequest);
    }

    public void signOut() {
        // The CometChat logout runs unless utils.chatPrive is exactly "false"; both callbacks are
        // empty, and the caller opens LoginActivity without waiting for the result.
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
