/*
 * Registers a new account from a form holding a name, a password and its confirmation, and a
 * verification code. The account is keyed by phone number, or by e-mail when the launching intent
 * carries an address. Submitting validates the fields, locks the button, shows the progress bar
 * and posts a Volley request; failure paths hide the bar and re-enable the button. A successful
 * reply carries a session token, currency and user objects and a chat token, which pass through
 * loginToSDK into updateSharedRegister; that method stores them and opens the home screen. If the
 * create request times out or cannot connect, an existence check for the same phone number or
 * e-mail runs instead and, when the account is found, continues down the same login path.
 */
package my.game.sntat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.User;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity keeps no state between requests beyond its views and the values read in onCreate;
 * each submit starts a fresh chain of callbacks that all run against these same fields.
 */
public class formulaireActivity extends AppCompatActivity {

    EditText password, confirmPassword, nom, codeSms;
    TextView showHidePW1, showHidePW2, valider;
    String numeroMobile;
    AppDatabase db;
    ProgressBar pBar;
    /**
     * Read once from the "codePere" intent extra and sent unchanged with either create request; it
     * may be null when the extra is absent.
     */
    String codePereFromIntent;
    /**
     * Starts as an empty string so the submit handler can test it with equals without a null
     * check; a non-empty value selects the e-mail flow.
     */
    String adresseEmailIntent="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formulaire);
        db = AppDatabase.getInstance(this.getApplicationContext());
        // Sets the shared preferences file that updateSharedRegister later writes to, so it must
        // be assigned before any server reply can arrive; mode 0 is Context.MODE_PRIVATE.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", 0);
        pBar = findViewById(R.id.pBar);
        nom = findViewById(R.id.nom);
        nom.setSingleLine(true);
        nom.setImeOptions(EditorInfo.IME_ACTION_DONE);
        password = findViewById(R.id.password);
        confirmPassword = findViewById(R.id.confirmPassword);
        codeSms = findViewById(R.id.codeSms);
        // Copied once at creation from utils.phoneNumber, so a later change to that value is not
        // seen by createAccount or checkTelExist.
        numeroMobile = utils.phoneNumber;
        valider = findViewById(R.id.valider);
        codePereFromIntent = getIntent().getStringExtra("codePere");
        // An e-mail address switches registration to the e-mail based account creation
        if(getIntent().hasExtra("adresseEmail")){
            adresseEmailIntent=getIntent().getStringExtra("adresseEmail");
        }

        // Checks run in order: all four fields must be non-empty, then the password must equal its
        // confirmation; only then is a request sent. Each rejection shows a toast and leaves the
        // button enabled.
        valider.setOnClickListener(view -> {
            String pw = password.getText().toString();
            String name = nom.getText().toString();
            String codeSms1 = codeSms.getText().toString();
            if (!TextUtils.isEmpty(pw) && !TextUtils.isEmpty(confirmPassword.getText().toString())
                    && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(codeSms1)) {
                if (pw.equals(confirmPassword.getText().toString())) {
                    // Disabling the button before the request is queued stops a second tap from
                    // sending a duplicate create request while the first is still pending.
                    valider.setEnabled(false);
                    pBar.setVisibility(View.VISIBLE);
                    // The phone flow reads the fields from the views itself, while the e-mail flow
                    // gets the already-read name, password and code as arguments.
                    if(adresseEmailIntent.equals("")){
                        createAccount();
                    }else{
                        createAccountEmail(name,pw,codeSms1);
                    }
                } else {
                    valider.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "كلمة المرور غير متوافقة", Toast.LENGTH_LONG).show();
                }
            } else {
                valider.setEnabled(true);
                Toast.makeText(getApplicationContext(), "يرجى إدخال كافة البيانات", Toast.LENGTH_LONG).show();
            }
        });

        showHidePW1 = findViewById(R.id.showHidePW1);
        showHidePW2 = findViewById(R.id.showHidePW2);
        showHidePW1.setOnClickListener(view -> {

            // Comparing by reference works because PasswordTransformationMethod.getInstance
            // returns one shared instance, so a masked field matches exactly. The first tap
            // reveals the text and swaps the icon; the next tap masks it again.
            if (password.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                showHidePW1.setBackgroundResource(R.drawable.ofmp);
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showHidePW1.setBackgroundResource(R.drawable.showmp);
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation method redraws the text, so the cursor is moved back to
            // the end to let typing continue where it left off.
            password.setSelection(password.getText().length());
        });
        showHidePW2.setOnClickListener(view -> {
            if (confirmPassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                showHidePW2.setBackgroundResource(R.drawable.ofmp);
                confirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showHidePW2.setBackgroundResource(R.drawable.showmp);
                confirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            confirmPassword.setSelection(confirmPassword.getText().length());
        });
    }

    // Creates an account linked to an e-mail address
    public void createAccountEmail(String nameUser, String passwordUser, String codeUser) {
        // The pattern gives a 15-character stamp: 8 date digits, an underscore, then 6 time digits
        // in 24-hour form. Locale.ENGLISH keeps the digits Western whatever the device language
        // is.
        String dateTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String url = utils.baseURLUserManagement + "PLKIJHBGVFC00021SD2F1GTG";
        JSONObject js = new JSONObject();
        try {
            js.put("DPOLKI3U2JYGTR", nameUser);
            js.put("IOMJHGKVT4GFVD", adresseEmailIntent);
            js.put("GTS52D4XQAZD", dateTime);
            // With org.json on Android, putting a null value removes the key, so when no
            // "codePere" extra was given the field is simply absent from the body.
            js.put("NJUHYGTFD21C5E", codePereFromIntent);
            js.put("BPLFPRSZXSDZ", passwordUser);
            js.put("RCDSMLFPBGTB10", codeUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply is read in priority order: a "loginerror" key first, then a "success" key, and
        // only if neither is present is it treated as a created account.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, js, response -> {
            try {
                valider.setEnabled(true);
                pBar.setVisibility(View.GONE);
                // Error "1" means the address is already registered, so the user is sent to
                // LoginActivity. Codes "2" and "3" keep the user on the form with a toast, and any
                // other code shows nothing.
                if (response.has("loginerror")) {
                    try {
                        if (response.getString("loginerror").equals("1")) {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "يوجد حساب بهذا البريد الإلكتروني", Toast.LENGTH_LONG).show();
                        } else if (response.getString("loginerror").equals("2")) {
                            valider.setEnabled(true);
                            Toast.makeText(getApplicationContext(), "رمز خاطئ", Toast.LENGTH_LONG).show();
                        } else if (response.getString("loginerror").equals("3")) {
                            valider.setEnabled(true);
                            Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.has("success")) {
                    if (response.getString("success").equals("false")) {
                        valider.setEnabled(true);
                        Toasty.error(getApplicationContext(), "حساب موجود", Toast.LENGTH_LONG, true).show();
                    } else if (response.getString("success").equals("invalidCode")) {
                        valider.setEnabled(true);
                        Toasty.error(getApplicationContext(), R.string.codeIncorrect, Toast.LENGTH_LONG, true).show();
                    }

                } else {
                    // Any of these four keys missing throws a JSONException, which jumps to the
                    // outer catch and shows the generic error with the button re-enabled.
                    String requestToken = response.getString("token");
                    JSONObject currencyObject = response.getJSONObject("currency");
                    JSONObject userObject = response.getJSONObject("user");
                    // The chat token comes from the create reply itself and is used by loginToSDK
                    // only when no chat user is already logged in.
                    String cometToken = response.getString("HGSVXJHEDRKI");
                    try {
                        String montantParPoint = currencyObject.getString("montantparpoint");
                        String maxMontant = currencyObject.getString("maxmontant");
                        String diamantParPoint = currencyObject.getString("diamantparpoint");
                    } catch (JSONException e) {
                    }
                    //Login comet chat
                    loginToSDK(requestToken, currencyObject, userObject, cometToken);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                pBar.setVisibility(View.GONE);
                valider.setEnabled(true);
                Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
            }


        }, error -> {
            // A timeout or lost connection does not prove the create failed on the server, so
            // instead of reporting an error an existence check for the same e-mail is sent. If it
            // finds the account, login proceeds as if the create reply had arrived.
            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                checkGmailExist(adresseEmailIntent);
            } else {
                pBar.setVisibility(View.GONE);
                valider.setEnabled(true);
                Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
            }

        }) {
            @Override
            public Map<String, String> getHeaders()
            {
                // The headers are derived from the serialized body, so js must hold every field
                // before the request is queued; the lambda captures that same object.
                return utilsFunction.requestHeaderNoToken(getApplicationContext(),js.toString());
            }


        };
        // Volley's DefaultRetryPolicy here means a 10000 ms timeout, zero retries and a backoff
        // multiplier of 1. A server silent for more than 10 seconds therefore fails once with
        // TimeoutError and is never resent, which triggers the existence check.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1));
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Called only as the fallback after a timeout or lost connection on the e-mail create request.
     * The progress bar is still visible and the button still disabled when it runs, and the paths
     * that end the flow undo both.
     */
    public void checkGmailExist(String userEmail) {
        // Checks whether an account already exists for this e-mail address
        String url = utils.baseURLUserManagement + "XYUJ45IKUYTFR54EFDG45Y4J";
        JSONObject js = new JSONObject();
        try {
            js.put("DSWX254S5ECF", userEmail);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, js, response -> {
            try {
                // "true" returns the same token, currency, user and chat token set as a create
                // reply and logs in with them. "false" asks the user to try again, and a missing
                // "existe" key falls to the catch below.
                if (response.getString("existe").equals("true")) {
                    final String requestToken = response.getString("token");
                    JSONObject currencyObject = response.getJSONObject("currency");
                    JSONObject userObject = response.getJSONObject("user");
                    String cometToken = response.getString("HGSVXJHEDRKI");
                    loginToSDK(requestToken, currencyObject, userObject, cometToken);
                } else if (response.getString("existe").equals("false")) {
                    pBar.setVisibility(View.GONE);
                    valider.setEnabled(true);
                    Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                pBar.setVisibility(View.GONE);
                valider.setEnabled(true);
                Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
                e.printStackTrace();
            }
        }, error -> {
            pBar.setVisibility(View.GONE);
            valider.setEnabled(true);
            Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
        }) {
            @Override
            public Map<String, String> getHeaders()
            {
                return utilsFunction.requestHeaderNoToken(getApplicationContext(),js.toString());
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1));
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Builds the phone-number request from the live view contents and numeroMobile. The whole
     * construction sits in one try, so a JSONException while filling the body takes the same error
     * path as a bad reply and no request is queued.
     */
    public void createAccount() {
        try {
            String url = utils.baseURLUserManagement + "CXSDE10EF424OLKIJ101DXED";
            String dateTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
            JSONObject js = new JSONObject();
            js.put("DSFR4GTFDSZX", nom.getText().toString());
            js.put("FEFRRD5SD4X", numeroMobile);
            js.put("S54Z6DX4HTYH", password.getText().toString());
            js.put("SIOL540OKIGH", dateTime);
            js.put("OLIJU2H1RD2F1", codePereFromIntent);
            js.put("DGR5F4G5HYBTFD", codeSms.getText().toString());

            // Unlike the e-mail flow there is no "success" key check here: any reply without
            // "loginerror" is expected to hold the token, currency, user and chat token.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, js, response -> {
                try {
                    // The bar is hidden before branching, but the button is re-enabled only in the
                    // error branches that keep the user on this screen.
                    pBar.setVisibility(View.GONE);

                    if (response.has("loginerror")) {
                        try {
                            // Error "1" means the phone number is already registered, so the user
                            // is sent to LoginActivity with the account-exists message. Codes "2"
                            // and "3" match the e-mail flow.
                            if (response.getString("loginerror").equals("1")) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                                Toast.makeText(getApplicationContext(), R.string.accountExist, Toast.LENGTH_LONG).show();
                            } else if (response.getString("loginerror").equals("2")) {
                                valider.setEnabled(true);
                                Toast.makeText(getApplicationContext(), "رمز خاطئ", Toast.LENGTH_LONG).show();
                            } else if (response.getString("loginerror").equals("3")) {
                                valider.setEnabled(true);
                                Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String requestToken = response.getString("token");
                        JSONObject currencyObject = response.getJSONObject("currency");
                        JSONObject userObject = response.getJSONObject("user");
                        String cometToken = response.getString("HGSVXJHEDRKI");
                        try {
                            String montantParPoint = currencyObject.getString("montantparpoint");
                            String maxMontant = currencyObject.getString("maxmontant");
                            String diamantParPoint = currencyObject.getString("diamantparpoint");
                        } catch (JSONException e) {
                        }
                        //Login comet chat
                        loginToSDK(requestToken, currencyObject, userObject, cometToken);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pBar.setVisibility(View.GONE);
                    valider.setEnabled(true);
                    Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
                }


            }, error -> {
                // Same fallback as in the e-mail flow: a lost reply leads to an existence check
                // for numeroMobile instead of an error toast.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    checkTelExist(numeroMobile);
                } else {
                    pBar.setVisibility(View.GONE);
                    valider.setEnabled(true);
                    Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
                }
            }) {

                @Override
                public Map<String, String> getHeaders()
                {
                    return utilsFunction.requestHeaderNoToken(getApplicationContext(),js.toString());
                }

                @Override
                public String getBodyContentType() {
                    // Declares the body as UTF-8 JSON, so a name typed in a non-Latin script
                    // reaches the server with its encoding stated.
                    return "application/json; charset=utf-8";
                }


            };
            request.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    1));
            MyApplication.getRequestQueue().add(request);
        } catch (JSONException e) {
            e.printStackTrace();
            pBar.setVisibility(View.GONE);
            valider.setEnabled(true);
            Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
        }
    }

    /**
     * Fallback for the phone flow after a timeout or lost connection; it mirrors checkGmailExist,
     * but the key is the phone number passed in, which is always numeroMobile here.
     */
    public void checkTelExist(String numTel) {
        //Verifier si numéro de téléphone existe en data de votre application
        String url = utils.baseURLUserManagement + "KIJU4HG5F2D458RHTGTY0TH5";
        JSONObject js = new JSONObject();
        try {
            js.put("X5D4V786RGT", numTel);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, js, response -> {
            try {
                // On "true" the returned credentials go through loginToSDK exactly as after a
                // successful create, so both paths end in updateSharedRegister.
                if (response.getString("existe").equals("true")) {
                    final String requestToken = response.getString("token");
                    JSONObject currencyObject = response.getJSONObject("currency");
                    JSONObject userObject = response.getJSONObject("user");
                    String cometToken = response.getString("HGSVXJHEDRKI");
                    loginToSDK(requestToken, currencyObject, userObject, cometToken);
                } else if (response.getString("existe").equals("false")) {
                    pBar.setVisibility(View.GONE);
                    valider.setEnabled(true);
                    Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                pBar.setVisibility(View.GONE);
                valider.setEnabled(true);
                Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
                e.printStackTrace();
            }
        }, error -> {
            pBar.setVisibility(View.GONE);
            valider.setEnabled(true);
            Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
        }) {
            @Override
            public Map<String, String> getHeaders()
            {
                return utilsFunction.requestHeaderNoToken(getApplicationContext(),js.toString());
            }

        };
        // The same single 10-second attempt with no retry; a failure here is final and shows the
        // generic error with the button re-enabled.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1));
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Reads every user and currency field first and writes only after all reads succeed. If any
     * key is missing, the exception is caught, nothing is saved, the current user is not replaced
     * and the home screen is not opened.
     */
    public void updateSharedRegister(String requestToken, JSONObject currencyObject, JSONObject userObject) {
        try {
            //Save userInfo to sharedPref
            final String userId = userObject.getString("id");
            final String userMontant = userObject.getString("diamondAmount");
            final String userDateLogin = userObject.getString("tokenFB");
            final String userNom = userObject.getString("nomprenom");
            final String userMobile = userObject.getString("numerotele");
            final String userCodeParrainage = userObject.getString("codeparrainage");
            final String userStateCount = userObject.getString("stateCount");
            final String userConfirmCondition = userObject.getString("confirmCondition");
            final String userImage = userObject.getString("image");
            final String currencyDollar = currencyObject.getString("montantparpoint");
            final String currencyMin = currencyObject.getString("maxmontant");
            final String userEmail = userObject.getString("email");
            final String userMontantPoint = userObject.getString("pointAmount");
            final String pointToDiamond = currencyObject.getString("diamantparpoint");
            final String badge = userObject.getString("badge");
            final String userIsFacebook = userObject.getString("IDfacebook");
            final String userCodeParrainageSpecial = userObject.getString("codeparrainageSpecial");
            // The current user is set in memory before the preferences are written, so screens
            // that read utils rather than the preferences get the new values at once.
            final CurrentUser current = new CurrentUser(requestToken, userId, userMontant, userDateLogin, userNom, userMobile, userCodeParrainage, userStateCount,
                    userConfirmCondition, userImage, currencyDollar, currencyMin, "", userEmail, userIsFacebook, userMontantPoint, pointToDiamond, badge,userCodeParrainageSpecial);
            utils.setCurrentUser(current);

            //Save data to SharedPreferences
            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
            editor.putString("sntatLogguedVersion","6.2");
            editor.putString("userToken", requestToken);
            editor.putString("userId", userId);
            editor.putString("userMontant", userMontant);
            editor.putString("userDateLogin", userDateLogin);
            editor.putString("userNom", userNom);
            editor.putString("userMobile", userMobile);
            editor.putString("userCodeParrainage", userCodeParrainage);
            editor.putString("userStateCount", userStateCount);
            editor.putString("userConfirmCondition", userConfirmCondition);
            editor.putString("userImage", userImage);
            editor.putString("currencyDollar", currencyDollar);
            editor.putString("currencyMin", currencyMin);
            editor.putString("userEmail", userEmail);
            editor.putString("userMontantPoint", userMontantPoint);
            editor.putString("pointToDiamond", pointToDiamond);
            editor.putString("badge", badge);
            editor.putString("userCodeParrainageSpecial", userCodeParrainageSpecial);
            // commit writes synchronously, so the stored token and user fields are on disk before
            // the home activity is started below.
            editor.commit();
            // The activity start is posted to the UI thread, because this method can be reached
            // from the chat SDK's login callback as well as from a Volley response.
            runOnUiThread(() -> {
                final Intent intent = new Intent(getApplicationContext(), AcceuilActivity.class);
                startActivity(intent);
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Completes registration once server credentials are in hand. It logs into the chat SDK only
     * when no chat user is already logged in, and either way it ends in updateSharedRegister.
     */
    private void loginToSDK(String requestToken, JSONObject currencyObject, JSONObject userObject, String userCometToken) {
        try {
            // This read runs before any branch, so a user object without "codeparrainage" throws
            // and the outer catch ends the flow with nothing saved.
            String userCodeParrainage = userObject.getString("codeparrainage");

            // When a chat session already exists, the login call is skipped and the existing
            // session is kept, even if it belongs to a different chat user.
            if (CometChat.getLoggedInUser() == null) {
                CometChat.login(userCometToken, new CometChat.CallbackListener<User>() {
                    @Override
                    public void onSuccess(User user) {
                        //حفظ بيانات المستضم في SharedPreference
                        updateSharedRegister(requestToken, currencyObject, userObject);
                        // The bar is hidden only after the preferences are saved and the home
                        // screen is requested. A chat login failure instead re-enables the button
                        // so the user can submit again.
                        pBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(CometChatException e) {
                        pBar.setVisibility(View.GONE);
                        valider.setEnabled(true);
                        Toasty.error(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG, true).show();
                    }
                });
            } else {
                updateSharedRegister(requestToken, currencyObject, userObject);
                pBar.setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }

    }

    @Override
    public void onBackPressed() {
        // Back opens ChoixLoginActivity instead of running the default behavior; super is not
        // called, so this activity is not finished by the press and stays on the back stack.
        Intent intent = new Intent(getApplicationContext(), ChoixLoginActivity.class);
        startActivity(intent);
    }
}
