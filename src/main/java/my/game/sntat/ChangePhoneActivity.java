/*
 * Changes the account's phone number in two steps. Step one, saveEditPhoneNumClickListener then
 * sendToConfirmNum, POSTs the new number, country code, password and login date; a "true" reply
 * locks the form and reveals the code field. Step two, confirmAndsaveCodeClickListener then
 * recieveCodeSms, PUTs the joined number with the code. A successful reply carries the new mobile
 * value, which is saved in memory and in "UserTel" before profilActivity opens. Both steps need
 * the cached user loaded first and otherwise resume through the RESULT_CURRENT_USER broadcast, and
 * either reply can instead signal a block or a forced logout.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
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

public class ChangePhoneActivity extends AppCompatActivity {

    /**
     * newNumTelEdit and myPassword are disabled once step one returns "true"; myCodeS is made
     * visible only at that point.
     */
    EditText newNumTelEdit, myPassword, myCodeS;
    CountryCodePicker ccpEditTel;

    ProgressBar pBar;
    LinearLayout retourProfileLL;
    TextView saveEditPhoneNum, confirmAndsaveCode, showHidePW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);

        initViews();

        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);

        // Starts profilActivity without finishing this screen.
        retourProfileLL.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), profilActivity.class)));

        saveEditPhoneNum.setOnClickListener(view -> {
            // Login date, token and id must all be non-null before step one runs; otherwise the
            // user is fetched, and the broadcast tagged "saveEditPhoneNumClickListener" replays
            // this click.
            if(utils.getCurrentUser().getUserDateLogin() != null &&
                    utils.getCurrentUser().getUserToken() != null &&
                    utils.getCurrentUser().getUserId() != null){
                saveEditPhoneNumClickListener();
            }else{
                utils.getCurrentUserNotif(getApplicationContext(), "saveEditPhoneNumClickListener");
            }
        });

        confirmAndsaveCode.setOnClickListener(v -> {
            if(utils.getCurrentUser().getUserDateLogin() != null &&
                    utils.getCurrentUser().getUserToken() != null &&
                    utils.getCurrentUser().getUserId() != null){
                confirmAndsaveCodeClickListener();
            }else{
                utils.getCurrentUserNotif(getApplicationContext(), "confirmAndsaveCodeClickListener");
            }
        });


        showHidePW.setOnClickListener(view -> {

            // Compares by identity with the singleton from
            // PasswordTransformationMethod.getInstance(), so the toggle always sets that same
            // instance when hiding.
            if (myPassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                showHidePW.setBackgroundResource(R.drawable.ofmp);

                //Show Password
                myPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showHidePW.setBackgroundResource(R.drawable.showmp);

                //Hide Password
                myPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the cursor after the last character once the display mode changes.
            myPassword.setSelection(myPassword.getText().length());
        });

    }

    public void initViews() {

        retourProfileLL = findViewById(R.id.retourProfileLL);
        newNumTelEdit = findViewById(R.id.newNumTelEdit);
        myPassword = findViewById(R.id.myPassword);
        myCodeS = findViewById(R.id.myCodeS);
        ccpEditTel = findViewById(R.id.ccpEditTel);
        pBar = findViewById(R.id.pBar);
        saveEditPhoneNum = findViewById(R.id.saveEditPhoneNum);
        confirmAndsaveCode = findViewById(R.id.confirmAndsaveCode);
        showHidePW = findViewById(R.id.showHidePW);
    }

    public void confirmAndsaveCodeClickListener() {
        // Only the code is checked here; the number and country were locked or hidden in step one.
        if ((TextUtils.isEmpty(myCodeS.getText().toString()))) {

            Toast.makeText(getApplicationContext(), R.string.fillElement, Toast.LENGTH_LONG).show();
        } else {

            // The button is hidden while the request runs, so the code cannot be sent twice; the
            // numTelExiste, false and network-error branches bring it back.
            confirmAndsaveCode.setVisibility(View.GONE);
            pBar.setVisibility(View.VISIBLE);


            recieveCodeSms(ccpEditTel.getSelectedCountryCode(), newNumTelEdit.getText().toString(),
                    myCodeS.getText().toString());

        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each fromWhere tag is checked on its own and replays the click that was waiting for
            // the user to load.
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {

                if (intent.getExtras().getString("fromWhere").equals("confirmAndsaveCodeClickListener")) {

                    confirmAndsaveCodeClickListener();
                }

                if (intent.getExtras().getString("fromWhere").equals("saveEditPhoneNumClickListener")) {

                    saveEditPhoneNumClickListener();
                }
            }

        }
    };

    @Override
    protected void onPostResume() {
        super.onPostResume();

        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");

        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);

    }

    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }


    public void saveEditPhoneNumClickListener() {


        // Password and new number must both be non-empty; the country code comes from the picker
        // and is not checked.
        if ((TextUtils.isEmpty(myPassword.getText().toString()))
                || (TextUtils.isEmpty(newNumTelEdit.getText().toString()))) {

            Toast.makeText(getApplicationContext(), R.string.fillElement, Toast.LENGTH_LONG).show();
        } else {
            saveEditPhoneNum.setVisibility(View.GONE);
            pBar.setVisibility(View.VISIBLE);

            sendToConfirmNum(newNumTelEdit.getText().toString(), myPassword.getText().toString(), ccpEditTel.getSelectedCountryCode());

        }

    }

    public void sendToConfirmNum(final String newNumTelEditS, final String passwordToEditS, final String codePaysS) {

        try {

            // The user id is the last path segment, and the login date travels in the body.
            String url = utils.baseURL + "ERSZXCHNLOHY5R41DS54QS52/" + utils.getCurrentUser().getUserId();
            JSONObject jsonBody = new JSONObject();

            jsonBody.put("DQ524FR5H4T", codePaysS);
            jsonBody.put("SW0524QDEF", newNumTelEditS);
            jsonBody.put("MW56SZS05RV", passwordToEditS);
            jsonBody.put("WZS452RGTH", utils.getCurrentUser().getUserDateLogin());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {

                try {

                    // Checked in order: isBlock takes priority over isOpen, and "success" is read
                    // only when neither key is present. The isBlock int is stored in
                    // utils.numberDayBlock for BloquageActivity to display.
                    if (response.has("isBlock")) {
                        utils.numberDayBlock = response.getInt("isBlock");
                        Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                        startActivity(intent);

                    } else if (response.has("isOpen")) {

                        // isOpen resets the progress bar, wipes "UserTel", logs out of chat and
                        // sends the user to LoginActivity.
                        if(utils.progressBar != null) {
                            utils.progressBar.setProgressDisplayAndInvalidate(0);
                        }

                        //remove utilisateur details
                        if (utils.sharedPreferencesTelNew.contains("userId")) {
                            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            editor.clear();
                            editor.commit();
                        }

                        signOut();

                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    } else {

                        String result = response.getString("success");

                        // numTelExiste, passwordIncorrect and false each show their own message
                        // and restore the save button; "true" moves on to the code step.
                        if (result.equals("numTelExiste")) {

                            Toast.makeText(getApplicationContext(), R.string.phoneNotJoinable, Toast.LENGTH_LONG).show();
                            pBar.setVisibility(View.GONE);
                            saveEditPhoneNum.setVisibility(View.VISIBLE);

                        } else if (result.equals("passwordIncorrect")) {

                            Toast.makeText(getApplicationContext(), R.string.checkYourInfo, Toast.LENGTH_LONG).show();
                            pBar.setVisibility(View.GONE);
                            saveEditPhoneNum.setVisibility(View.VISIBLE);

                        } else if (result.equals("false")) {

                            Toast.makeText(getApplicationContext(), R.string.maxSmsByDay, Toast.LENGTH_LONG).show();
                            pBar.setVisibility(View.GONE);
                            saveEditPhoneNum.setVisibility(View.VISIBLE);

                        } else if (result.equals("true")) {

                            // Locks the number and password and hides the picker, so step two
                            // sends the same values as step one.
                            pBar.setVisibility(View.GONE);
                            myCodeS.setVisibility(View.VISIBLE);
                            newNumTelEdit.setEnabled(false);
                            myPassword.setEnabled(false);
                            ccpEditTel.setVisibility(View.GONE);

                            confirmAndsaveCode.setVisibility(View.VISIBLE);

                        }
                    }

                } catch (JSONException e) {

                }


            }, error -> {
                // Network or HTTP errors only restore the button, with no message shown.
                pBar.setVisibility(View.GONE);
                saveEditPhoneNum.setVisibility(View.VISIBLE);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(
                            getApplicationContext(), jsonBody.toString()
                    );
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

            };

            // No retry policy is set, so Volley's DefaultRetryPolicy applies.
            MyApplication.getRequestQueue().add(jsonObjectRequest);

        } catch (JSONException e) {


        }

    }

    public void signOut() {
        // The logout callbacks ignore the result, so the navigation that follows signOut does not
        // wait for it.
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


    public void recieveCodeSms(final String codePaysToSend, final String newNumTelEditToSend, final String codeToSend) {
        try {

            String url = utils.baseURLUserManagement + "SD24552H4GJNQSXEFBGFDJL14/" + utils.getCurrentUser().getUserId();
            JSONObject jsonBody = new JSONObject();

            // Country code and number are joined with nothing between them, e.g. "33" and
            // "612345678" give "33612345678".
            jsonBody.put("F4S545G4TFR5GSZ", codePaysToSend + newNumTelEditToSend);
            jsonBody.put("Q54T5YHYJUJU101D", codeToSend);
            jsonBody.put("Z54DE5FR5IKLMP", utils.getCurrentUser().getUserDateLogin());

            // Step two uses PUT against baseURLUserManagement, unlike step one, which uses POST
            // against baseURL.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, url, jsonBody, response -> {


                try {

                    // Same order as step one: isBlock first, then isOpen, then "success".
                    if (response.has("isBlock")) {
                        utils.numberDayBlock = response.getInt("isBlock");
                        Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                        startActivity(intent);

                    } else if (response.has("isOpen")) {

                        if(utils.progressBar != null) {
                            utils.progressBar.setProgressDisplayAndInvalidate(0);
                        }

                        //remove utilisateur details
                        if (utils.sharedPreferencesTelNew.contains("userId")) {
                            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            editor.clear();
                            editor.commit();
                        }

                        signOut();

                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    } else {

                        String result = response.getString("success");

                        // numTelExiste and false restore the confirm button with a message; any
                        // other success value is taken to be the new mobile number itself.
                        if (result.equals("numTelExiste")) {

                            Toast.makeText(getApplicationContext(), R.string.phoneNotJoinable, Toast.LENGTH_LONG).show();

                            confirmAndsaveCode.setVisibility(View.VISIBLE);
                            pBar.setVisibility(View.GONE);

                        } else if (result.equals("false")) {

                            Toast.makeText(getApplicationContext(), R.string.codeIncorrect, Toast.LENGTH_LONG).show();
                            confirmAndsaveCode.setVisibility(View.VISIBLE);
                            pBar.setVisibility(View.GONE);

                        } else {

                            // The value is stored on the in-memory user and under "userMobile" in
                            // "UserTel", committed before profilActivity starts, so both agree
                            // there.
                            utils.getCurrentUser().setUserMobile(response.getString("success"));

                            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            editor.putString("userMobile", response.getString("success"));
                            editor.commit();

                            Intent intent = new Intent(getApplicationContext(), profilActivity.class);
                            startActivity(intent);

                        }
                    }

                } catch (JSONException e) {

                }


            }, error -> {
                // Errors restore the confirm button and hide the spinner, with no message shown.
                confirmAndsaveCode.setVisibility(View.VISIBLE);
                pBar.setVisibility(View.GONE);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(
                            getApplicationContext(), jsonBody.toString()
                    );
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

            };


            MyApplication.getRequestQueue().add(jsonObjectRequest);

        } catch (JSONException e) {

        }


    }
}
