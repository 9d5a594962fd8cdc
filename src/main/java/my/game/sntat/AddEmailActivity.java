/*
 * Drives a two-step screen that first sends a code to an email address typed into numTel, then
 * saves that address using a six-box code and a confirmed password. Each button first checks that
 * the current user has a login date, a token and an id. If any of these is missing, it calls
 * utils.getCurrentUserNotif with a tag, and the receiver reruns the matching click handler when a
 * RESULT_CURRENT_USER broadcast brings that tag back. sendSMSClickListener stores the accepted
 * address in fullPhoneNumber, which sendRequestSaveMobile later posts, so the second step relies
 * on the first. Both requests go through the shared Volley queue and reset their button and
 * spinner on failure.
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

import es.dmoral.toasty.Toasty;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEmailActivity extends AppCompatActivity {
    EditText numTel;
    EditText passwordET;
    EditText passwordET1;
    EditText code1;
    EditText code2;
    EditText code3;
    EditText code4;
    EditText code5;
    EditText code6;
    TextView showHidePW1;
    TextView showHidePW2;
    Button sendSMS;
    Button saveMobile;
    ProgressBar pBarCode;
    ProgressBar pBarMobile;
    LinearLayout layoutPhone;
    LinearLayout layoutCode;
    /**
     * Holds the address accepted by sendSMSClickListener. It stays empty until that check passes,
     * and it is what sendRequestSaveMobile posts, not the current text of numTel.
     */
    String fullPhoneNumber = "";


    /**
     * Registered only between onPostResume and onPause, so a broadcast sent while the activity is
     * paused is not handled. The fromWhere extra names which click handler to resume.
     */
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("RESULT_CURRENT_USER")) {
                // The two tag checks are independent, and a tag matching neither does nothing.
                if(intent.getExtras().getString("fromWhere").equals("saveMobileClickListener")) {
                    saveMobileClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("sendSMSClickListener")) {
                    sendSMSClickListener();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_email);
        initViews();

        sendSMS.setOnClickListener(v -> {
            // All three session values must be present, because sendSMSRequest reads the user id
            // and the login date. Otherwise a refresh is requested, and the receiver resumes this
            // click once the result is broadcast.
            if(utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null)
                sendSMSClickListener();
            else utils.getCurrentUserNotif(getApplicationContext(), "sendSMSClickListener");
        });

        // Uses the same session check as sendSMS, but with its own tag so the receiver reruns the
        // save step rather than the send step.
        saveMobile.setOnClickListener(v -> {
            if(utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null)
                saveMobileClickListener();
            else utils.getCurrentUserNotif(getApplicationContext(), "saveMobileClickListener");
        });


        // moves focus to the next code box once a digit is typed
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Advances only when the box holds exactly one character, so deleting leaves focus
                // in place. code6 has no next box, so typing there moves nothing.
                if (s.length() == 1) {
                    if (code1.isFocused()) {
                        code2.requestFocus();
                    } else if (code2.isFocused()) {
                        code3.requestFocus();
                    } else if (code3.isFocused()) {
                        code4.requestFocus();
                    }  else if (code4.isFocused()) {
                        code5.requestFocus();
                    } else if (code5.isFocused()) {
                        code6.requestFocus();
                    }
                }
            }
        };

        // One watcher is shared by all six boxes, so it finds the source box from whichever one
        // currently has focus rather than from the Editable.
        code1.addTextChangedListener(textWatcher);
        code2.addTextChangedListener(textWatcher);
        code3.addTextChangedListener(textWatcher);
        code4.addTextChangedListener(textWatcher);
        code5.addTextChangedListener(textWatcher);
        code6.addTextChangedListener(textWatcher);

        showHidePW1.setOnClickListener(v -> {
            // Compares by identity against the shared instance from getInstance. A field using any
            // other method falls to the else branch, so the first tap masks it.
            if (passwordET.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                showHidePW1.setBackgroundResource(R.drawable.ofmp);
                passwordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showHidePW1.setBackgroundResource(R.drawable.showmp);
                passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the caret back after the last character once the transformation method has been
            // replaced.
            passwordET.setSelection(passwordET.getText().length());
        });

        showHidePW2.setOnClickListener(v -> {
            if (passwordET1.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                showHidePW2.setBackgroundResource(R.drawable.ofmp);
                passwordET1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showHidePW2.setBackgroundResource(R.drawable.showmp);
                passwordET1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Same caret placement as the first password field, applied to the confirmation field.
            passwordET1.setSelection(passwordET1.getText().length());
        });

        numTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so the error mark appears as soon as the text stops being a
                // valid address and clears once it is one again. This only marks the field;
                // sendSMSClickListener repeats the check before anything is sent.
                if(utilsFunction.isValidEmail(s.toString().trim())){
                    numTel.setError(null);
                }else{
                    numTel.setError("ايميل خاطئ");
                }
            }
        });


    }

    /**
     * Must run after setContentView and before onCreate attaches any listener, since those calls
     * dereference these fields right away.
     */
    public void initViews() {
        numTel = (EditText) findViewById(R.id.numTel);
        passwordET = (EditText) findViewById(R.id.passwordET);
        passwordET1 = (EditText) findViewById(R.id.passwordET1);
        sendSMS = (Button) findViewById(R.id.sendSMS);
        saveMobile = (Button) findViewById(R.id.saveMobile);
        code1 = (EditText) findViewById(R.id.code1);
        code2 = (EditText) findViewById(R.id.code2);
        code3 = (EditText) findViewById(R.id.code3);
        code4 = (EditText) findViewById(R.id.code4);
        code5 = (EditText) findViewById(R.id.code5);
        code6 = (EditText) findViewById(R.id.code6);
        showHidePW1 = (TextView) findViewById(R.id.showHidePW1);
        showHidePW2 = (TextView) findViewById(R.id.showHidePW2);
        pBarCode = (ProgressBar) findViewById(R.id.pBarCode);
        pBarMobile = (ProgressBar) findViewById(R.id.pBarMobile);
        layoutPhone = (LinearLayout) findViewById(R.id.layoutPhone);
        layoutCode = (LinearLayout) findViewById(R.id.layoutCode);
    }

    public void saveMobileClickListener() {
        // Disabled first so that repeated taps cannot queue a second request. Every rejecting
        // branch below re-enables it, and the request callbacks do so on failure.
        saveMobile.setEnabled(false);
        String codeV1 = code1.getText().toString().trim();
        String codeV2 = code2.getText().toString().trim();
        String codeV3 = code3.getText().toString().trim();
        String codeV4 = code4.getText().toString().trim();
        String codeV5 = code5.getText().toString().trim();
        String codeV6 = code6.getText().toString().trim();

        // Each box is trimmed, so a box holding only spaces counts as empty. Nothing here limits a
        // box to one character, so the joined code can be longer than six.
        if(!TextUtils.isEmpty(codeV1) && !TextUtils.isEmpty(codeV2) && !TextUtils.isEmpty(codeV3)
                && !TextUtils.isEmpty(codeV4) && !TextUtils.isEmpty(codeV5) && !TextUtils.isEmpty(codeV6)) {

            // Joins the boxes in order, for example boxes 1 through 6 holding 4,0,7,2,9,1 give
            // "407291".
            String fullCode = codeV1 + codeV2 + codeV3 + codeV4 + codeV5 + codeV6;

            String newPassword = passwordET.getText().toString().trim();
            String newPassword1 = passwordET1.getText().toString().trim();
            // An empty field, two empty fields or a mismatch all show the same
            // passwordNotConfirmed message and re-enable the button.
            if(!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(newPassword1) ) {
                if(newPassword.equals(newPassword1)) {
                    pBarCode.setVisibility(View.VISIBLE);
                    // fullPhoneNumber comes from an earlier accepted sendSMSClickListener call.
                    // The spinner shown here is hidden again only on the request's rejection or
                    // failure paths.
                    sendRequestSaveMobile(fullPhoneNumber, fullCode, newPassword, saveMobile);
                }
                else {
                    saveMobile.setEnabled(true);
                    Toast.makeText(this.getApplicationContext(), R.string.passwordNotConfirmed, Toast.LENGTH_LONG).show();
                }

            }
            else {
                saveMobile.setEnabled(true);
                Toast.makeText(this.getApplicationContext(), R.string.passwordNotConfirmed, Toast.LENGTH_LONG).show();
            }
        }
        else {
            saveMobile.setEnabled(true);
            Toast.makeText(this.getApplicationContext(), R.string.codeIncorrect, Toast.LENGTH_LONG).show();
        }

    }

    public void sendSMSClickListener() {
        sendSMS.setEnabled(false);
        String phoneNumber = numTel.getText().toString().trim();

        // The trimmed numTel text is kept only if it passes the email check; otherwise
        // fullPhoneNumber keeps its previous value.
        if(utilsFunction.isValidEmail(phoneNumber)) {
            fullPhoneNumber = phoneNumber;
            pBarMobile.setVisibility(View.VISIBLE);
            sendSMSRequest(fullPhoneNumber, sendSMS);
        }
        else {
            sendSMS.setEnabled(true);
            Toast.makeText(this.getApplicationContext(), R.string.pleaseEmail, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registered on every resume and unregistered in onPause.
        IntentFilter intentFilter=new IntentFilter("RESULT_CURRENT_USER");
        // onPause goes through the same helper to unregister, which keeps registration and removal
        // paired across every resume cycle.
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver,intentFilter);
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, so the click handlers cannot be rerun by a broadcast
        // while the activity is paused.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }


    /**
     * Posts the address and the user's login date to an endpoint keyed by user id, then checks the
     * reply for isBlock, isOpen, success and message in that order. The first key present decides
     * the outcome.
     */
    public void sendSMSRequest(String number, Button sendSMS) {
        // The user id is appended to the path; the click handler makes sure it is non-null before
        // this runs.
        String url = utils.baseURL+"YR24QS5D4E87SZD01X4A85Q4/"+utils.getCurrentUser().getUserId();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("DFGJ5SD2155QSD6", number);
            jsonBody.put("DFGBHJHBGH58FDG4",utils.getCurrentUser().getUserDateLogin());
        }catch (JSONException ex) {
            ex.printStackTrace();
        }

        final JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {

                    try {
                        if (response.has("isBlock")) {
                            // The block length is stored in utils.numberDayBlock before the block
                            // screen is started.
                            utils.numberDayBlock = response.getInt("isBlock");
                            Intent loginIntent = new Intent(this.getApplicationContext(), BloquageActivity.class);
                            startActivity(loginIntent);
                        } else if (response.has("isOpen")) {
                            // The shared progress bar is reset only when it has been set.
                            if(utils.progressBar != null)
                                utils.progressBar.setProgressDisplayAndInvalidate(0);

                            // supprimer les donnee du user
                            if(utils.sharedPreferencesTelNew.contains("userId")){
                                // Preferences are cleared only when they hold userId, and commit
                                // writes them synchronously before the login screen starts.
                                SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                editor.clear(); // supprimer tous
                                editor.commit();
                            }

                            Intent loginIntent = new Intent(this.getApplicationContext(), LoginActivity.class);
                            startActivity(loginIntent);
                        } else {
                            // A success value other than false, accountExist or true matches no
                            // branch, which leaves the button disabled and the spinner shown.
                            if (response.has("success") ) {
                                if (response.getString("success").equals("false")) {
                                    sendSMS.setEnabled(true);
                                    pBarMobile.setVisibility(View.GONE);
                                    Toast.makeText(this.getApplicationContext(), R.string.haveLimitOfSmsToday, Toast.LENGTH_LONG).show();
                                }
                                else if (response.getString("success").equals("accountExist")) {
                                    sendSMS.setEnabled(true);
                                    pBarMobile.setVisibility(View.GONE);
                                    Toasty.error(this.getApplicationContext(), "حساب موجود", Toast.LENGTH_LONG, true).show();
                                }
                                else if (response.getString("success").equals("true")) {
                                    // Switches the screen to the code entry step, leaving sendSMS
                                    // disabled while the code is entered.
                                    layoutPhone.setVisibility(View.GONE);
                                    layoutCode.setVisibility(View.VISIBLE);
                                }

                            }
                            else if(response.has("message")){
                                // The server message is shown, and the button and spinner are
                                // reset so the user can retry.
                                sendSMS.setEnabled(true);
                                pBarMobile.setVisibility(View.GONE);
                                Toasty.error(this.getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG, true).show();
                            }
                        }

                    }catch (Exception ex) {
                        // Any exception while reading the reply or updating views restores the
                        // button and spinner without showing a message.
                        sendSMS.setEnabled(true);
                        pBarMobile.setVisibility(View.GONE);
                    }

                },
                error -> {
                    sendSMS.setEnabled(true);
                    pBarMobile.setVisibility(View.GONE);
                    Log.e("VOLLEY***v", error.toString());
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are built from the serialized body each time Volley asks for them.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Queued on the application-wide request queue; the response and error lambdas capture
        // this activity and its views.
        MyApplication.getRequestQueue().add(mRequest);
    }


    /**
     * Posts the saved address, the new password and the joined code to an endpoint keyed by user
     * id. A reply with email updates the cached user and the stored userEmail, then opens the
     * profile screen.
     */
    public void sendRequestSaveMobile(String mobileNumber, String fullCode, String password, Button saveMobile) {
        String url = utils.baseURLUserManagement+"CD5V4SD86F5G478TD2FSQ0AZ/"+utils.getCurrentUser().getUserId();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("CDV25GH4TD5REFDS", mobileNumber);
            jsonBody.put("BGJUO5KI456UJY", password);
            jsonBody.put("SX52D45FERG", fullCode);
        }catch (JSONException ex) {
            ex.printStackTrace();
        }

        final JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {

                    try {
                        // The mere presence of success counts as a wrong code, whatever its value.
                        if (response.has("success") ) {
                            saveMobile.setEnabled(true);
                            pBarCode.setVisibility(View.GONE);
                            Toast.makeText(this.getApplicationContext(), R.string.codeIncorrect, Toast.LENGTH_LONG).show();
                        }
                        else{
                            // A reply with neither success nor email leaves the button disabled
                            // and the code spinner visible.
                            if(response.has("email")) {
                                utils.getCurrentUser().setUserEmail(response.getString("email"));
                                // The cached user and the preferences are updated together so that
                                // the new email is kept across restarts; commit writes it before
                                // the profile screen starts.
                                SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                editor.putString("userEmail", response.getString("email"));
                                editor.commit();
                                Intent goto_profile = new Intent(this.getApplicationContext(), profilActivity.class);
                                startActivity(goto_profile);
                            }
                        }
                    }catch (Exception ex) {
                        saveMobile.setEnabled(true);
                        pBarCode.setVisibility(View.GONE);
                    }

                },
                error -> {
                    // A network or server error logs the error and re-enables the save button so
                    // the code can be submitted again.
                    Log.e("VOLLEY***v", error.toString());
                    saveMobile.setEnabled(true);
                    pBarCode.setVisibility(View.GONE);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        MyApplication.getRequestQueue().add(mRequest);
    }


    /**
     * Logs out of CometChat unless utils.chatPrive equals "false", and both callbacks ignore the
     * result.
     */
    public void signOut() {
        // equals is called on chatPrive itself, so it must be non-null whenever this runs.
        if(!utils.chatPrive.equals("false")) {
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
