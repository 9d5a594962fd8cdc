/*
 * Requests an SMS code for a phone number built from a country-code picker and the typed digits.
 * The server's answer decides what happens next: a daily-limit message, an account-exists message,
 * or the signup form, which receives the codePere extra read at launch. The full number, made of
 * the country code and the digits with no plus sign, is also stored in utils.phoneNumber.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.hbb20.CountryCodePicker;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class verifiernumerophone extends AppCompatActivity {
    CountryCodePicker ccp;
    EditText phonenumber;
    ProgressBar pBar;
    AppDatabase db;
    String codePereFromIntent;
    LinearLayout sendsms;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifiernumerophone);
        initViews();
        initVar();

        phonenumber.setOnClickListener(v->{

        });

        sendsms.setOnClickListener(v->{
            // Only emptiness is checked. The button stays disabled until a response branch or an
            // error re-enables it, and utils.phoneNumber joins the picker digits and the typed
            // text, so 213 and 555123 give 213555123.
            if(phonenumber.getText().length() != 0) {
                sendsms.setEnabled(false);
                String code = ccp.getSelectedCountryCode();
                utils.phoneNumber = ccp.getSelectedCountryCode() + phonenumber.getText();

                sendCodeSMS(ccp.getSelectedCountryCode(), phonenumber.getText().toString());
            }else{
                Toast.makeText(getApplicationContext(), "يرجى إدخال رقم الهاتف", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void initViews(){
        pBar=findViewById(R.id.pBar);
        ccp=findViewById(R.id.ccp);
        phonenumber=findViewById(R.id.phonenumber);
        sendsms=findViewById(R.id.sendsms);
    }
    public void initVar(){
        db=AppDatabase.getInstance(getApplicationContext());
        // Requires a codePere string extra; a missing extra dereferences null here and onCreate
        // throws.
        codePereFromIntent = getIntent().getExtras().getString("codePere").toString();
    }

    public void sendCodeSMS(String code, String numTel){
        try {
            String url = utils.baseURL +"KICD2542DE0QS54SZSX5ZZC";
            JSONObject jsonBody = new JSONObject();
            // The country code is sent with a leading plus, for example +213, and the number is
            // sent separately.
            jsonBody.put("COFCDE4Z1SZ", "+" + code);
            jsonBody.put("KIFBGF5242TV", numTel);

            JsonObjectRequest stringRequest
                    = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // A response without "success" throws JSONException, which is only logged.
                        if(response.getString("success").equals("false")){
                            sendsms.setEnabled(true);
                            Toast.makeText(getApplicationContext(), R.string.haveLimitOfSmsToday, Toast.LENGTH_LONG).show();
                        }else if(response.getString("success").equals("numTelExiste")){
                            sendsms.setEnabled(true);
                            Toast.makeText(getApplicationContext(), R.string.accountExist, Toast.LENGTH_LONG).show();
                        }else{
                            // Only codePere is passed to the form; the number travels through
                            // utils.phoneNumber.
                            Intent i = new Intent(getApplicationContext(), formulaireActivity.class);
                            i.putExtra("codePere", codePereFromIntent);
                            startActivity(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY", error.toString());
                    sendsms.setEnabled(true);
                }
            }) {
                @Override
                public String getBodyContentType()
                {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeaderNoToken(getApplicationContext(), jsonBody.toString());
                }
            };

            // No retry policy is set here, so Volley's defaults apply.
            MyApplication.getRequestQueue().add(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always starts ChoixLoginActivity without finishing this activity.
        Intent i = new Intent(getApplicationContext(), ChoixLoginActivity.class);
        startActivity(i);
    }
}
