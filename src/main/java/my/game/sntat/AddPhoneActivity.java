/*
 * Runs a two-step flow that attaches a phone number and a password to the signed-in account. In
 * the first step, the user enters a number with a country code: sendSMSClickListenerPhone builds
 * fullPhoneNumber, and sendSMSRequest posts it, hiding layoutPhone and showing layoutCode when the
 * server answers "true". In the second step, the user types a six-character code into six
 * single-character fields and a password twice; saveMobileClickListenerPhone checks them, and
 * sendRequestSaveMobile posts the code, the password and the number kept from the first step. Both
 * buttons first require the cached user's login date, token and id; if any is null, a reload is
 * requested, and the receiver re-runs the same action when the "RESULT_CURRENT_USER" broadcast
 * arrives.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.hbb20.CountryCodePicker;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPhoneActivity extends AppCompatActivity {

    EditText numTel, passwordET , passwordET1 , code1 , code2 , code3 , code4 , code5 , code6;
    CountryCodePicker ccp;
    TextView showHidePW1,showHidePW2;
    Button sendSMS , saveMobile;
    ProgressBar pBarMobile , pBarCode;
    LinearLayout layoutPhone , layoutCode;
    /**
     * Set only by sendSMSClickListenerPhone and read by saveMobileClickListenerPhone, so the code
     * step depends on the SMS step having run first; until then it stays empty. Example: country
     * code 33 and number "612345678" give "+33612345678".
     */
    String fullPhoneNumber = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_phone);
        initViews();

        // The three null checks guard the user values that the requests read later. The string
        // passed to getCurrentUserNotif is the tag the receiver compares against to know which
        // handler to re-run.
        sendSMS.setOnClickListener(v -> {
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
                sendSMSClickListenerPhone();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "sendSMSClickListenerPhone");
            }

        });




        saveMobile.setOnClickListener(v -> {
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
                saveMobileClickListenerPhone();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "saveMobileClickListenerPhone");
            }


        });

        // Moves focus to the next code field once a digit has been typed
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Focus advances only when a field holds exactly one character, so deleting a
                // character (length 0) leaves focus where it is. Because one watcher is shared by
                // all six fields, it finds the current field by checking focus rather than by
                // inspecting s. code6 has no successor, so typing there keeps focus.
                if (s.length() == 1) {
                    if (code1.isFocused()) {
                        code2.requestFocus();
                    } else if (code2.isFocused()) {
                        code3.requestFocus();
                    } else if (code3.isFocused()) {
                        code4.requestFocus();
                    } else if (code4.isFocused()) {
                        code5.requestFocus();
                    } else if (code5.isFocused()) {
                        code6.requestFocus();
                    }
                }


            }
        };

        code1.addTextChangedListener(textWatcher);
        code2.addTextChangedListener(textWatcher);
        code3.addTextChangedListener(textWatcher);
        code4.addTextChangedListener(textWatcher);
        code5.addTextChangedListener(textWatcher);
        code6.addTextChangedListener(textWatcher);

        showHidePW1.setOnClickListener(v -> {
            // Comparing by identity works because this toggle only ever assigns the two
            // getInstance singletons. Any other method on the field falls to the else branch and
            // gets masked. Example: the first tap on a masked field reveals the text and switches
            // the icon to ofmp.
            if (passwordET.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                showHidePW1.setBackgroundResource(R.drawable.ofmp);
                passwordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showHidePW1.setBackgroundResource(R.drawable.showmp);
                passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            // Puts the cursor after the last character so that typing continues at the end after
            // the toggle.
            passwordET.setSelection(passwordET.getText().length());
        });

        // Same toggle for the confirmation field passwordET1, with its own icon.
        showHidePW2.setOnClickListener(v -> {
            if (passwordET1.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                showHidePW2.setBackgroundResource(R.drawable.ofmp);
                passwordET1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showHidePW2.setBackgroundResource(R.drawable.showmp);
                passwordET1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            passwordET1.setSelection(passwordET1.getText().length());
        });

    }

    /**
     * Must run after setContentView and before any listener is attached, since onCreate
     * dereferences these fields right after calling it.
     */
    public void initViews() {
        numTel = (EditText) findViewById(R.id.numTel);
        passwordET = (EditText) findViewById(R.id.passwordET);
        passwordET1 = (EditText) findViewById(R.id.passwordET1);
        sendSMS = (Button) findViewById(R.id.sendSMS);
        saveMobile = findViewById(R.id.saveMobile);
        code1 = (EditText) findViewById(R.id.code1);
        code2 = (EditText) findViewById(R.id.code2);
        code3 = (EditText) findViewById(R.id.code3);
        code4 = (EditText) findViewById(R.id.code4);
        code5 = (EditText) findViewById(R.id.code5);
        code6 = (EditText) findViewById(R.id.code6);
        ccp = (CountryCodePicker) findViewById(R.id.ccp);
        showHidePW1 = (TextView) findViewById(R.id.showHidePW1);
        showHidePW2 = (TextView) findViewById(R.id.showHidePW2);
        pBarCode = (ProgressBar) findViewById(R.id.pBarCode);
        pBarMobile = (ProgressBar) findViewById(R.id.pBarMobile);
        layoutPhone = (LinearLayout) findViewById(R.id.layoutPhone);
        layoutCode = (LinearLayout) findViewById(R.id.layoutCode);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Because the receiver is registered here and removed in onPause, a broadcast sent while
        // the screen is paused is not received, and the pending action is not resumed.
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    // Resumes the pending action once the current user has been reloaded
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "fromWhere" extra carries the tag given to getCurrentUserNotif. A matching tag
            // calls its handler directly, without repeating the null checks made in the click
            // listeners.
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {

                if (intent.getExtras().getString("fromWhere").equals("sendSMSClickListenerPhone")) {
                    sendSMSClickListenerPhone();
                }

                if (intent.getExtras().getString("fromWhere").equals("saveMobileClickListenerPhone")) {
                    saveMobileClickListenerPhone();
                }

            }
        }
    };

    public void saveMobileClickListenerPhone() {
        // Disabled at once so that a second tap cannot send a duplicate request. Each branch that
        // sends nothing re-enables it; once a request is sent, only the error path, a thrown
        // exception or a "success" answer re-enables it.
        saveMobile.setEnabled(false);
        String CodeOne = code1.getText().toString().trim();
        String CodeTow = code2.getText().toString().trim();
        String CodeThree = code3.getText().toString().trim();
        String CodeFore = code4.getText().toString().trim();
        String CodeFive = code5.getText().toString().trim();
        String CodeSix = code6.getText().toString().trim();

        // Each field is trimmed and must be non-empty; nothing else about its length or characters
        // is checked here. The six are joined in order, so fields 1, 2, 3, 4, 5, 6 give "123456".
        if (!TextUtils.isEmpty(CodeOne) && !TextUtils.isEmpty(CodeTow) && !TextUtils.isEmpty(CodeThree) && !TextUtils.isEmpty(CodeFore) && !TextUtils.isEmpty(CodeFive) && !TextUtils.isEmpty(CodeSix)) {
           String fullCode = CodeOne + CodeTow + CodeThree + CodeFore + CodeFive + CodeSix;
            String Password = passwordET.getText().toString().trim();
            String Password1 = passwordET1.getText().toString().trim();
            if (!TextUtils.isEmpty(Password)) {
                // Both values are compared after trimming, so "abc " and "abc" count as a match.
                if (!TextUtils.isEmpty(Password1) && Password.equals(Password1)) {


                    pBarCode.setVisibility(View.VISIBLE);

                    sendRequestSaveMobile(fullPhoneNumber, fullCode, Password, saveMobile);

                } else {
                    saveMobile.setEnabled(true);
                    Toast.makeText(getApplicationContext(), R.string.passwordNotConfirmed, Toast.LENGTH_LONG).show();
                }
            } else {
                saveMobile.setEnabled(true);
                // An empty password and an incomplete code show this same fixed message.
                Toast.makeText(getApplicationContext(), "\u06cc\u0631\u062c\u0649 \u0645\u0644\u0621 \u0627\u0644\u0628\u06cc\u0627\u0646\u0627\u062a", Toast.LENGTH_LONG).show();
            }
        } else {
            saveMobile.setEnabled(true);
            Toast.makeText(getApplicationContext(), "\u06cc\u0631\u062c\u0649 \u0645\u0644\u0621 \u0627\u0644\u0628\u06cc\u0627\u0646\u0627\u062a", Toast.LENGTH_LONG).show();
        }


    }

    public void sendSMSClickListenerPhone() {
        // Same disable-then-re-enable pattern as the save button. On a "true" answer the button
        // stays disabled, because the phone layout is hidden anyway.
        sendSMS.setEnabled(false);
        String Phone = numTel.getText().toString().trim();
        // getSelectedCountryCode gives digits only, so the plus sign is prefixed here. The server
        // receives the prefix and the number as separate fields, while fullPhoneNumber joins them
        // for the second step.
        String ccpS = "+" + ccp.getSelectedCountryCode();
        if (!TextUtils.isEmpty(Phone)) {
            fullPhoneNumber = ccpS + Phone;
            pBarMobile.setVisibility(View.VISIBLE);
            sendSMSRequest(Phone, ccpS, sendSMS);

        }else{
            sendSMS.setEnabled(true);
            Toast.makeText(getApplicationContext(), R.string.please, Toast.LENGTH_LONG).show();
        }
    }

    public void sendSMSRequest(String Phone , String ccpS , Button sendSMS) {

        String url = utils.baseURL + "ST523I0G2R121SZ25AZS041";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("S8Y2K0I5T6E", ccpS);
            jsonBody.put("SDGT4G5TFH", Phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body text is captured once so that getHeaders can pass requestHeader the same text
        // the request sends.
        final String mRequestBody = jsonBody.toString();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {

                    try {
                        // The "success" value picks the outcome: "false" shows the daily SMS limit
                        // message, "numTelExiste" the account-exists message, and "true" moves to
                        // the code step. Any other value changes nothing on screen. A missing key
                        // throws and lands in the catch, which restores the button and hides the
                        // progress bar.
                        if (response.getString("success").equals("false")) {
                            sendSMS.setEnabled(true);
                            pBarMobile.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), R.string.haveLimitOfSmsToday, Toast.LENGTH_LONG).show();
                        }else if(response.getString("success").equals("numTelExiste")){
                            sendSMS.setEnabled(true);
                            pBarMobile.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), R.string.accountExist, Toast.LENGTH_LONG).show();

                        } else if (response.getString("success").equals("true")) {

                            layoutPhone.setVisibility(View.GONE);
                            layoutCode.setVisibility(View.VISIBLE);

                        }

                    } catch (Exception e) {
                        sendSMS.setEnabled(true);
                        pBarMobile.setVisibility(View.GONE);
                    }


                }, error -> {
            sendSMS.setEnabled(true);
            pBarMobile.setVisibility(View.GONE);
            Log.e("VOLLEY***v", error.toString());

        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            // Headers are computed for each request from its body text by requestHeader.
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), mRequestBody);
            }
        };


        // The request runs asynchronously on the shared application queue, and Volley delivers the
        // response or the error on the main thread.
        MyApplication.getRequestQueue().add(jsonObjectRequest);

    }


    public void sendRequestSaveMobile(String fullPhoneNumber , String fullCode, String Password, Button saveMobile) {

        // The user id is appended as a path segment. This relies on the click guards, which check
        // that the id is not null before this method is reached.
        String requestURL = utils.baseURLUserManagement + "CDS2E1FR5E41SE53RG5TGVRD/" + utils.getCurrentUser().getUserId();

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("DC54JU5HNYTRE", utils.getCurrentUser().getUserDateLogin());
            jsonBody.put("SMP56BG9F623D", fullPhoneNumber);
            jsonBody.put("SZQZER4GHHY", Password);
            jsonBody.put("OLKI5JUGFR4D", fullCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String mRequestBody = jsonBody.toString();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, requestURL, jsonBody,
                response -> {

                    try {
                        // The response keys are tested in the order isBlock, isOpen, success,
                        // numerotele, and the first one present wins. The isBlock value is stored
                        // in utils.numberDayBlock before BloquageActivity opens. In the block,
                        // open and numerotele branches, another activity is started, and the
                        // button and progress bar are left as they are.
                        if (response.has("isBlock")) {
                            utils.numberDayBlock = response.getInt("isBlock");
                            Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                            startActivity(intent);
                        } else if (response.has("isOpen")) {

                            if(utils.progressBar != null){
                                utils.progressBar.setProgressDisplayAndInvalidate(0);
                            }
                            // Stored preferences are cleared only when they hold a userId. signOut
                            // does not wait for its callbacks, so LoginActivity starts right
                            // after.
                            if (utils.sharedPreferencesTelNew.contains("userId")) {
                                SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                editor.clear();
                                editor.commit();
                            }
                            signOut();
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);

                        } else if (response.has("success")) {

                            saveMobile.setEnabled(true);
                            pBarCode.setVisibility(View.GONE);

                            // "false" shows the phone-not-joinable message; any other value shows
                            // the incorrect-code message.
                            if (response.getString("success").equals("false")) {
                                Toast.makeText(getApplicationContext(), R.string.phoneNotJoinable, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.codeIncorrect, Toast.LENGTH_LONG).show();
                            }


                        }else if (response.has("numerotele")) {

                            // The number stored is the one the server returns, kept both on the
                            // in-memory user and in sharedPreferencesTelNew. commit writes
                            // synchronously before profilActivity is started.
                            utils.getCurrentUser().setUserMobile(response.getString("numerotele"));

                            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            editor.putString("userMobile", response.getString("numerotele"));
                            editor.commit();

                            Intent intent = new Intent(getApplicationContext(), profilActivity.class);
                            startActivity(intent);

                        }
                    } catch (Exception e) {
                        saveMobile.setEnabled(true);
                        pBarCode.setVisibility(View.GONE);
                    }


                }, error -> {
            Log.e("VOLLEY***v", error.toString());
            saveMobile.setEnabled(true);
            pBarCode.setVisibility(View.GONE);

        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), mRequestBody);
            }
        };


        MyApplication.getRequestQueue().add(jsonObjectRequest);

    }

    /**
     * Logs out of CometChat only when chatPrive is anything other than "false". Both callbacks are
     * empty, so the result of the logout is ignored.
     */
    public void signOut() {
        if (!utils.chatPrive.equals("false")) {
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

}
