/*
 * Form screen that sends a delegation request once the user's points cover the price passed in the
 * delegatePrice extra. A click validates at once if the cached user has a login date, token and
 * id. Otherwise it asks for a refreshed user and retries when RESULT_CURRENT_USER comes back
 * tagged clickAddDelegateListener. The receiver lives from onPostResume to onPause, and the init
 * request it makes fills the code label. The server reply leads to the block screen, to sign-out
 * and login, or to AcceuilActivity.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import es.dmoral.toasty.Toasty;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDelegateActivity extends AppCompatActivity {

    EditText name;
    EditText country;
    EditText city;
    EditText phoneNumber;
    EditText address;
    EditText code;
    Button clickAddDelegate;
    ProgressBar pBar;
    /**
     * Holds the price that clickAddDelegateListener parses with Long.parseLong, so the extra must
     * be a whole number.
     */
    TextView delegationPrice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_delegate);

        initViews();
        initVar();

        clickAddDelegate.setOnClickListener(v -> {
            // All three of login date, token and id must be non-null to skip the refresh;
            // otherwise the receiver resumes the click when the reply arrives.
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
                clickAddDelegateListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "clickAddDelegateListener");
            }

        });

    }

    public void initViews() {

        pBar = findViewById(R.id.pBar);

        name = findViewById(R.id.name);
        country = findViewById(R.id.country);
        city = findViewById(R.id.city);
        phoneNumber = findViewById(R.id.phoneNumber);
        address = findViewById(R.id.address);
        code = findViewById(R.id.code);
        delegationPrice = findViewById(R.id.delegationPrice);
        clickAddDelegate = findViewById(R.id.clickAddDelegate);
    }

    public void initVar() {
        delegationPrice.setText(getIntent().getStringExtra("delegatePrice"));

    }

    public void clickAddDelegateListener() {

        // Disabled first so a second tap cannot send a duplicate request; the empty-field,
        // reply-parse and network-error paths enable it again.
        clickAddDelegate.setEnabled(false);
        // Example: 500 points against a price of 300 passes; 200 against 300 shows the balance
        // error and opens AcceuilActivity without sending anything.
        if (Long.parseLong(utils.getCurrentUser().getUserMontantPoint()) >= Long.parseLong(delegationPrice.getText().toString())) {
            // Only these five fields are required; the code view is a display label and is not
            // sent.
            if (!TextUtils.isEmpty(name.getText().toString()) && !TextUtils.isEmpty(country.getText().toString()) && !TextUtils.isEmpty(city.getText().toString())
                    && !TextUtils.isEmpty(phoneNumber.getText().toString()) && !TextUtils.isEmpty(address.getText().toString())) {
                pBar.setVisibility(View.VISIBLE);
                sendRequestDelegation(name.getText().toString(), country.getText().toString(), city.getText().toString(),
                        phoneNumber.getText().toString(), address.getText().toString());

            } else {
                clickAddDelegate.setEnabled(true);
                Toast.makeText(getApplicationContext(), R.string.plzAllData, Toast.LENGTH_LONG).show();
            }

        } else {
            Toasty.error(getApplicationContext(), R.string.soldInsufissant, Toast.LENGTH_LONG, true).show();
            startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
        }
    }


    /**
     * Dispatches on the fromWhere extra: init writes getUserCodeParrainageSpecial into the code
     * label, clickAddDelegateListener re-runs the submit with the reloaded user, and other tags
     * are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                if (intent.getExtras().getString("fromWhere").equals("init")) {
                    code.setText("رمز الإحالة : " + utils.getCurrentUser().getUserCodeParrainageSpecial());
                }
                if (intent.getExtras().getString("fromWhere").equals("clickAddDelegateListener")) {
                    clickAddDelegateListener();
                }
            }
        }
    };

    protected void onPostResume() {
        super.onPostResume();

        IntentFilter intentFilter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter);
        // Requested after registering, so the init reply cannot arrive before the receiver is in
        // place; a reply that comes after onPause is not delivered here.
        utils.getCurrentUserNotif(getApplicationContext(), "init");
    }

    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Posts the five form values plus the user's code and login date. The reply is checked in
     * order: isBlock, then isOpen, then the presence of success.
     */
    public void sendRequestDelegation(String myName,String myCountry,String myCity,String myPhoneNumber,String myAddress) {

        try {
            String url = utils.baseURL + "VERYOZIUXF77G0F3DE1F470F";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("PM14V25D6D665D65",myName);
            jsonBody.put("AE81SD568SD536SD",myCountry);
            jsonBody.put("MP5DS654QD45Z2SD",myCity);
            jsonBody.put("NBVC87EDF85EDC85D",myPhoneNumber);
            jsonBody.put("NBGFD854ZED5VFDZ3",myAddress);
            jsonBody.put("ZEDSFCVCGF652ERDF", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("AEZDS8965EZD658EZ5DF", utils.getCurrentUser().getUserDateLogin());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                try {
                    if (response.has("isBlock")) {
                        // The isBlock value is stored in utils.numberDayBlock before
                        // BloquageActivity opens.
                        utils.numberDayBlock = response.getInt("isBlock");
                        startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                    } else if (response.has("isOpen")) {
                        if(utils.progressBar!=null) {
                            utils.progressBar.setProgressDisplayAndInvalidate(0);
                        }
                        if (utils.sharedPreferencesTelNew.contains("userId")) {
                            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            editor.clear();
                            // commit writes synchronously, so the cleared values are saved before
                            // LoginActivity starts.
                            editor.commit();
                        }
                        signOut();
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    }
                    else{
                        // A reply without success is the accepted case and must carry
                        // diamondAmount and pointAmount for the balance update. If one is missing,
                        // the catch below hides the bar and re-enables the button.
                        if(! response.has("success")) {
                            pBar.setVisibility(View.GONE);
                            Toasty.success(getApplicationContext(), "تم إرسال الطلب", Toast.LENGTH_LONG, true).show();

                            // METTRE A JOUR LE MONTANT DE POINTS ET DE DIAMANTS
                            utilsFunction.updateUserPointAndDiamond(response.getString("diamondAmount"),response.getString("pointAmount"));

                            startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
                        }
                        else{pBar.setVisibility(View.GONE);
                            Toasty.error(getApplicationContext(), R.string.soldInsufissant, Toast.LENGTH_LONG, true).show();
                            startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));}
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    pBar.setVisibility(View.GONE);
                    clickAddDelegate.setEnabled(true);
                }
            }, error -> {

                // Network errors and timeouts restore the form without showing any message.
                clickAddDelegate.setEnabled(true);
                pBar.setVisibility(View.GONE);

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());

                }

                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };


            //set up timeout to 10 sec
            request.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    1,
                    1));


            // With one retry and backoff 1, a timed-out first attempt (10 s) is followed by a
            // second one with a 20 s timeout.
            MyApplication.getRequestQueue().add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same chatPrive check that guards the listener setup in AcceuilService; the
     * callbacks do nothing, so LoginActivity opens without waiting for the logout.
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
