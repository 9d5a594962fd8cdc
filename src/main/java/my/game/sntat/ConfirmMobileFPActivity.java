/*
 * Starts password recovery by phone number or by email address. Two image toggles switch which
 * input block is shown, and the email field is checked on each edit. Each send handler disables
 * the shared send button, posts the number or the address with headers built without a token, and
 * opens UpdatePwdFPActivity when the server accepts. Replies are checked for isBlock first, then
 * for the success value, and the email path also shows a server message. Rejections, bad JSON and
 * network errors enable the button again. The phone path keeps the country code plus the number in
 * utils.phoneNumber, while the email path gives the address to the next screen as the fromEmail
 * extra.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.hbb20.CountryCodePicker;

import es.dmoral.toasty.Toasty;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmMobileFPActivity extends AppCompatActivity {
    Button checkmobileBtn;
    CountryCodePicker ccp;
    EditText phonenumber, emailAdresse;
    ImageView switchEmailTel, switchTelEmail;
    LinearLayout forgetFromPhone, forgetFromEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_mobile_fp);
        initViews();
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
        // Only afterTextChanged acts; it sets or clears the field's error on each edit, while
        // sending is gated separately by sendConfirmSMSEmail.
        emailAdresse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!utilsFunction.isValidEmail(editable.toString().trim())) {
                    emailAdresse.setError("ايميل خاطئ");
                } else {
                    emailAdresse.setError(null);

                }
            }
        });
        // switchEmailTel shows the phone block and hides the email block, and switchTelEmail does
        // the reverse, so one block is visible after either tap.
        switchEmailTel.setOnClickListener(view -> {
            forgetFromPhone.setVisibility(View.VISIBLE);
            forgetFromEmail.setVisibility(View.GONE);
        });
        switchTelEmail.setOnClickListener(view -> {
            forgetFromPhone.setVisibility(View.GONE);
            forgetFromEmail.setVisibility(View.VISIBLE);
        });
    }

    public void initViews() {
        ccp = findViewById(R.id.ccp);
        phonenumber = findViewById(R.id.phoneNumber);
        emailAdresse = findViewById(R.id.emailAdresse);
        checkmobileBtn = findViewById(R.id.checkmobileBtn);
        switchEmailTel = findViewById(R.id.switchEmailTel);
        switchTelEmail = findViewById(R.id.switchTelEmail);
        forgetFromPhone = findViewById(R.id.forgetFromPhone);
        forgetFromEmail = findViewById(R.id.forgetFromEmail);
    }

    public void sendConfirmSMS(View view) {
        // Only emptiness is checked here; any non-empty text, even a single digit, is sent to the
        // server.
        if (phonenumber.getText().length() != 0) {
            // Both send paths share checkmobileBtn, so it stays disabled until the reply or an
            // error enables it again.
            checkmobileBtn.setEnabled(false);
            ccp.getSelectedCountryCode();
            // send confirm code to phone number and keep the number in utils.phoneNumber
            sendCodeSMS(ccp.getSelectedCountryCode(), phonenumber.getText().toString());
        } else {
            checkmobileBtn.setEnabled(true);
            Toast.makeText(getApplicationContext(), R.string.phoneObligatoire, Toast.LENGTH_LONG).show();
        }
    }

    public void sendConfirmSMSEmail(View view) {
        String emailString = emailAdresse.getText().toString().trim();
        // Uses the same isValidEmail check as the text watcher, applied to the trimmed text.
        if (utilsFunction.isValidEmail(emailString)) {
            checkmobileBtn.setEnabled(false);
            sendCodeSMSEmail(emailString);
        } else {
            checkmobileBtn.setEnabled(true);
            Toast.makeText(getApplicationContext(), R.string.phoneObligatoire, Toast.LENGTH_LONG).show();
        }
    }

    public void sendCodeSMSEmail(String emailText) {
        try {
            // The address is the only body field; requestHeaderNoToken receives the body string,
            // and the content type is forced to JSON in UTF-8.
            String URL_FORGET_PWD = utils.baseURL + "VQGF4H1Y52HNJULO41SDE2E";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("KIF021R5FSEZK", emailText);
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, URL_FORGET_PWD, jsonBody,
                    response -> {
                        try {
                            if (response.has("isBlock")) {
                                utils.numberDayBlock = response.getInt("isBlock");
                                startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                            } else {
                                if (response.has("success")) {
                                    // success is compared as a string: "false" shows
                                    // haveLimitOfSmsToday, "accountNotExist" shows
                                    // accountNoteExist, and any other value opens
                                    // UpdatePwdFPActivity with the address as fromEmail.
                                    if (response.getString("success").equals("false")) {
                                        checkmobileBtn.setEnabled(true);
                                        Toast.makeText(getApplicationContext(), R.string.haveLimitOfSmsToday, Toast.LENGTH_LONG).show();
                                    } else if (response.getString("success").equals("accountNotExist")) {
                                        checkmobileBtn.setEnabled(true);
                                        Toast.makeText(getApplicationContext(), R.string.accountNoteExist, Toast.LENGTH_LONG).show();
                                    } else {
                                        Intent intent3 = new Intent(getApplicationContext(),
                                                UpdatePwdFPActivity.class);
                                        intent3.putExtra("fromEmail", emailText);
                                        startActivity(intent3);
                                    }
                                } else if (response.has("message")) {
                                    checkmobileBtn.setEnabled(true);
                                    Toasty.error(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG, true).show();
                                }
                            }
                        } catch (JSONException e) {
                            checkmobileBtn.setEnabled(true);
                            e.printStackTrace();
                        }
                    },
                    error -> checkmobileBtn.setEnabled(true)
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeaderNoToken(ConfirmMobileFPActivity.this.getApplicationContext(), jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(postRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendCodeSMS(String codePays, String phoneNumber) {
        // The country code and the number are joined without a plus sign; for example, code "216"
        // and number "12345678" give "21612345678", while the body sends "+216" and the number as
        // separate fields.
        utils.phoneNumber = codePays + phoneNumber;
        try {
            String URL_FORGET_PWD = utils.baseURL + "GSWD4SE5D4R68GT0DF45RRF";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("codepays", "+" + codePays);
            jsonBody.put("numerotele", phoneNumber);
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, URL_FORGET_PWD, jsonBody,
                    response -> {
                        try {
                            // isBlock is checked first, so a blocked reply opens BloquageActivity
                            // without looking at success.
                            if (response.has("isBlock")) {
                                utils.numberDayBlock = response.getInt("isBlock");
                                startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                            } else {
                                if (response.has("success")) {
                                    if (response.getString("success").equals("false")) {
                                        checkmobileBtn.setEnabled(true);
                                        Toast.makeText(getApplicationContext(), R.string.haveLimitOfSmsToday, Toast.LENGTH_LONG).show();
                                    } else if (response.getString("success").equals("accountNotExist")) {
                                        checkmobileBtn.setEnabled(true);
                                        Toast.makeText(getApplicationContext(), R.string.accountNoteExist, Toast.LENGTH_LONG).show();
                                    } else {
                                        // Unlike the email path, no fromEmail extra is added; the
                                        // number is left in utils.phoneNumber.
                                        startActivity(new Intent(getApplicationContext(), UpdatePwdFPActivity.class));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            checkmobileBtn.setEnabled(true);
                            e.printStackTrace();
                        }
                    },
                    error -> checkmobileBtn.setEnabled(true)
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeaderNoToken(ConfirmMobileFPActivity.this.getApplicationContext(), jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(postRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens LoginActivity; super is not called, so this screen is not finished.
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
    }

}
