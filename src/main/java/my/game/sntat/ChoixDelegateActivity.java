/*
 * Presents two image buttons: one lists delegates and the other opens the add form, which stays
 * disabled until the server allows it. checkIsDelegate posts the device's ANDROID_ID for the
 * current user. A reply with a success key either keeps adding disabled or enables it with a
 * price, and it may carry a value that the native extractRealSecretFromSecret turns into a secret
 * stored in utils and in the UserTel preferences. A reply without that key marks the user as a
 * delegate, and its details fill fields that the list button forwards as extras. Missing user data
 * is deferred through utils.getCurrentUserNotif, and the receiver reruns checkIsDelegate.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoixDelegateActivity extends AppCompatActivity {

    /**
     * addDelegateDisabled is shown until the server allows adding; then it is hidden and
     * addDelegate is shown and enabled.
     */
    ImageButton addDelegate, addDelegateDisabled;
    ImageButton listDelegate;

    /**
     * isMeDelegate stays "No" until a reply without a success key sets it to "Yes"; the detail
     * fields are null until then, except remarque, which starts as "".
     */
    String isMeDelegate = "No",
    codeparrainage,
    name,
    country,
    city,
    address,
    phoneNumber,
    remarque = "";

    /**
     * Sent to AddDelegateActivity. addDelegate is enabled only in the branch that sets the price,
     * so a click carries the server's value rather than this default.
     */
    String delegatePrice = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choix_delegate);

        initViews();
        initVar();
        // Runs after initVar has disabled the add button, so only a server reply can enable it.
        checkIsDelegate();

        listDelegate.setOnClickListener(v -> {
            Intent i = new Intent(getApplicationContext(), ListDelegateActivity.class);
            i.putExtra("isMeDelegate", isMeDelegate);
            // The delegate's details are attached only for "Yes"; otherwise ListDelegateActivity
            // receives just the flag.
            if(isMeDelegate.equals("Yes")){
                i.putExtra("codeparrainage", codeparrainage);
                i.putExtra("name", name);
                i.putExtra("country", country);
                i.putExtra("city", city);
                i.putExtra("address", address);
                i.putExtra("phoneNumber", phoneNumber);
                i.putExtra("remarque", remarque);
            }
            startActivity(i);
        });

        addDelegate.setOnClickListener(v -> {
            Intent i = new Intent(getApplicationContext(), AddDelegateActivity.class);
            i.putExtra("delegatePrice", delegatePrice);
            startActivity(i);
        });
    }

    public void initViews(){
        addDelegateDisabled = (ImageButton) findViewById(R.id.addDelegateDisabled);
        addDelegate = (ImageButton) findViewById(R.id.addDelegate);
        listDelegate = (ImageButton) findViewById(R.id.listDelegate);
    }

    public void initVar(){
        addDelegate.setEnabled(false);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Same pairing as onPause: the receiver is active only while the screen is in front.
        IntentFilter i = new IntentFilter("RESULT_CURRENT_USER");



        // Register to receive message event
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, i);

    }

    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {


            // Extract data included in the Intent
            String action = intent.getAction();
            if(action.equals("RESULT_CURRENT_USER")) {

                // Only the "checkIsDelegate" tag is handled; any other tag is ignored.
                if(intent.getExtras().getString("fromWhere").equals("checkIsDelegate")){
                    checkIsDelegate();
                }

            }
        }

    };

    public void checkIsDelegate(){

        // Needs the token and the user id; the login date is not checked on this screen.
        if (utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {

            try {
                String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                String URL = utils.baseURL + "BC1VDS4FR4E2HY5TU0Q1Z4A5/" + utils.getCurrentUser().getUserId();
                JSONObject jsonBody = new JSONObject();

                jsonBody.put("E254GT2SXZ0Z", deviceID);

                JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                        response -> {
                            try {

                                // A present "success" key means "not yet a delegate". A value of
                                // "true" keeps adding disabled, and any other value reveals the
                                // add button with a price, e.g.
                                // {"success":"false","prix_delegate":"10"} sets delegatePrice to
                                // "10".
                                if (response.has("success")) {
                                    if (response.getString("success").equals("true")) {
                                        addDelegate.setEnabled(false);
                                    }
                                    else {

                                        delegatePrice = response.getString("prix_delegate");
                                        addDelegateDisabled.setVisibility(View.GONE);
                                        addDelegate.setVisibility(View.VISIBLE);
                                        addDelegate.setEnabled(true);

                                    }
                                    // This optional key is handled whatever the success value is.
                                    if(response.has("dfFRFVG5S78Tmdfkp8")){
                                        // Inside the lambda, this is the activity, so the shared
                                        // preferences field is set even if no other screen has set
                                        // it.
                                        utils.sharedPreferencesTelNew = this.getSharedPreferences("UserTel", Context.MODE_PRIVATE);

                                        // The native call runs twice on the same input, once for
                                        // utils and once for storage; its result needs at least 16
                                        // characters, and only the first 16 are kept.
                                        utils.setRealSecret(extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"), getApplicationContext()).substring(0, 16));

                                        SharedPreferences.Editor edit = utils.sharedPreferencesTelNew.edit();
                                        edit.putString("extractSecret", extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"), getApplicationContext()).substring(0, 16));
                                        // commit writes synchronously and returns a success flag,
                                        // which is ignored here.
                                        edit.commit();
                                    }

                                } else {
                                    // the user is already a delegate
                                    addDelegate.setEnabled(false);

                                    // getString throws JSONException on a missing key, which the
                                    // catch below logs; fields assigned before that point keep
                                    // their new values.
                                    isMeDelegate = "Yes";
                                    codeparrainage = response.getString("codeparrainageSpecial");
                                    name = response.getString("name");
                                    country = response.getString("country");
                                    city = response.getString("city");
                                    address = response.getString("address");
                                    phoneNumber = response.getString("phoneNumber");

                                    // The literal string "null" counts as no remark and leaves
                                    // remarque at "".
                                    if(!response.getString("remark").equals("null"))
                                        remarque = response.getString("remark");

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        },
                        error -> {
                        }
                ) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                    @Override
                    public Map<String, String> getHeaders() {
                        // Headers are computed from the same JSON text that is sent as the body.
                        return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                    }

                };


                MyApplication.getRequestQueue().add(stringRequest);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "checkIsDelegate");
        }
    }

    /**
     * Native method whose result is cut to 16 characters and stored as the secret.
     */
    public native String extractRealSecretFromSecret(String secret, Context context);

    static {
        // Runs once when the class is initialized, so the library is loaded before any native call
        // from this class.
        System.loadLibrary("CSecretManager");
    }
}
