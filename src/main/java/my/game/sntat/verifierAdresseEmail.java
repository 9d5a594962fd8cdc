/*
 * Registers a new user either by email, where the server is asked to send a code before the signup
 * form opens, or through Google Sign-In, where the Google account details are posted to the server
 * and a login follows on success. The codePere extra read at launch is passed along both paths.
 * The Google path needs a client ID from the server first: a tap with none stored only fetches it
 * into gmailIDClient, and a later tap starts sign-in. After a sign-in result, registerWithGmail
 * posts the account and falls back to checkGmailExist on a timeout or lost connection. Both
 * success paths go through loginToSDK and updateSharedRegister, which store the session and open
 * AcceuilActivity.
 */
package my.game.sntat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.User;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class verifierAdresseEmail extends AppCompatActivity {
    EditText adresseEmail;
    LinearLayout sendEmail;
    String codePereFromIntent;
    AppDatabase db;
    GoogleSignInOptions gso;
    GoogleSignInClient gsc;
    /**
     * Stays empty until getIdClient succeeds; the Google button compares against the empty string
     * to choose between fetching the ID and starting sign-in.
     */
    String gmailIDClient="";
    ImageView gmailRegister;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verif_adresse_email);
        initViews();
        initVar();
        // The Google button shows only when this shared flag holds exactly the string "true"; any
        // other value hides it with GONE, so it takes no layout space.
        if(utils.LSJSJSLQXSQV.equals("true")){
            gmailRegister.setVisibility(View.VISIBLE);
        }else{
            gmailRegister.setVisibility(View.GONE);
        }

        sendEmail.setOnClickListener(v -> {
            String adresseEmailS=adresseEmail.getText().toString();
            if (utilsFunction.isValidEmail(adresseEmailS)) {
                // Disabled before the request so that repeated taps cannot send several code
                // requests; the failure branches of sendCodeEmail re-enable it, while the success
                // branch leaves it disabled and opens the form.
                sendEmail.setEnabled(false);
                sendCodeEmail(adresseEmailS);
            } else {
                Toast.makeText(getApplicationContext(), "يرجى إدخال رقم الهاتف", Toast.LENGTH_LONG).show();
            }
        });

        adresseEmail.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Validation runs on the trimmed text after every edit, and passing null to
                // setError removes the error mark once the address is valid.
                String data = s.toString().trim();
                if (utilsFunction.isValidEmail(data)) {
                    adresseEmail.setError(null);

                }else {
                    adresseEmail.setError("ايميل خاطئ");
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        gmailRegister.setOnClickListener(v->{
            // With no client ID yet, the tap only starts the fetch and does not open sign-in; the
            // user taps again once getIdClient has stored the ID.
            if(gmailIDClient.equals("")){
                getIdClient();
            }else{
                // requestIdToken makes the sign-in result carry an ID token issued for this client
                // ID, which registerWithGmail sends to the server; requestEmail adds the account
                // address.
                gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(gmailIDClient)
                        .requestEmail()
                        .build();
                gsc= GoogleSignIn.getClient(this, gso);
                Intent signInIntent = gsc.getSignInIntent();
                // Request code 1000 is the value matched in onActivityResult.
                startActivityForResult(signInIntent, 1000);
            }
        });
    }

    public void initViews(){
        gmailRegister=findViewById(R.id.gmailRegister);
        adresseEmail=findViewById(R.id.adresseEmail);
        sendEmail=findViewById(R.id.sendEmail);
    }
    public void initVar(){
        // Requires the launching intent to carry a codePere string extra; if there are no extras
        // or the key is missing, a null is dereferenced here and onCreate throws.
        codePereFromIntent = getIntent().getExtras().getString("codePere").toString();
        db=AppDatabase.getInstance(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1000){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, and the
                // empty catch then ends the handler; on success the account is read back through
                // getLastSignedInAccount.
                task.getResult(ApiException.class);
                GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
                if (acct != null) {
                    // An account without a photo URL sends the string "false" in its place.
                    registerWithGmail(acct.getDisplayName(), acct.getEmail(), acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "false", acct.getIdToken(), acct.getId());
                }
            } catch (ApiException e) {
            }
        }
    }

    public void registerWithGmail(String nomprenom, String email, String photo, String token, String googleAccountId){
        String url = utils.baseURLUserManagement + "DQ0S1XDE41FJN4H12BG87TGG";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("DF55DSF258SD", token);
            jsonBody.put("JHGF65DJF475", googleAccountId);
            jsonBody.put("NJHJI586KI7PO", nomprenom);
            jsonBody.put("YDE5S2F4ERV", email);
            // Request time formatted as year, month and day, an underscore, then hours, minutes
            // and seconds; the English locale keeps the digits ASCII.
            jsonBody.put("DV47CFRNJUKF", new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()));
            jsonBody.put("HKNJK54K5JK54", codePereFromIntent);
            jsonBody.put("C53TGFR4D21SZQ", photo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest stringRequest
                = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // First pass: a "success" key means the account already exists, so Google is
                // signed out and an error is shown; no "loginerror" key means login data are
                // present; otherwise Google is signed out.
                try {
                    if(response.has("success")){
                        signOutGmail();
                        Toasty.error(getApplicationContext(), "حساب موجود", Toast.LENGTH_LONG, true).show();
                        return;
                    }else if(!response.has("loginerror")){
                        // A missing token, currency, user or chat token throws JSONException,
                        // which the catch below turns into a sign-out and an error toast.
                        String token=response.getString("token");
                        JSONObject jsonCurrency=response.getJSONObject("currency");
                        JSONObject jsonUser=response.getJSONObject("user");
                        String cometToken=response.getString("HGSVXJHEDRKI");
                        loginToSDK(token, jsonCurrency, jsonUser, cometToken);
                    }else{
                        signOutGmail();
                    }
                } catch (JSONException e) {
                    signOutGmail();
                    Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
                    e.printStackTrace();
                }
                try {
                    // Runs after the first pass in every case; when loginerror is absent,
                    // getString throws and the empty catch ends the handler, so only error
                    // responses reach these branches. Code 1 opens LoginActivity, 2 and 3 only
                    // show messages.
                    if(response.getString("loginerror").equals("1")){
                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(i);
                        Toast.makeText(getApplicationContext(), "يوجد حساب بهذا البريد الإلكتروني", Toast.LENGTH_LONG).show();
                    }else if(response.getString("loginerror").equals("2")){
                        Toast.makeText(getApplicationContext(), "رمز خاطئ", Toast.LENGTH_LONG).show();
                    }
                    else if(response.getString("loginerror").equals("3")){
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override

            public void onErrorResponse(VolleyError error) {
                // Google is signed out on every error first; timeouts and lost connections then
                // ask checkGmailExist by email whether the account exists and log in if it does,
                // and other errors show a toast.
                signOutGmail();
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    checkGmailExist(email);
                } else{
                    Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
                }
            }
        }){

            @Override
            public Map<String, String> getHeaders() {
                // Volley calls getHeaders when sending, so the header helper receives the same
                // serialized body that goes out.
                return utilsFunction.requestHeaderNoToken(getApplicationContext(), jsonBody.toString());
            }

        };
        // 10000 ms timeout with zero retries, so this registration POST is sent once and a timeout
        // goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }




    /**
     * Logs in to the CometChat SDK only when no user is logged in there; otherwise it goes
     * straight to storing the session. A failed chat login ends without storing anything or
     * leaving the screen.
     */
    private void loginToSDK(String token, JSONObject jsonCurrency, JSONObject jsonUser, String cometToken){
        try{
            // A user object without codeparrainage makes getString throw here, and the empty catch
            // ends the method before any login.
            String codeparrainage=jsonUser.getString("codeparrainage");
            if (CometChat.getLoggedInUser() == null) {
                CometChat.login(cometToken, new CometChat.CallbackListener<User>() {
                    @Override
                    public void onSuccess(User user) {
                        updateSharedRegister(token, jsonCurrency, jsonUser);
                    }
                    @Override
                    public void onError(CometChatException e) {

                    }
                });
            } else {
                updateSharedRegister(token, jsonCurrency, jsonUser);
            }
        }catch (Exception e){
        }

    }

    public void checkGmailExist(String gmail){
        String url = utils.baseURLUserManagement + "XYUJ45IKUYTFR54EFDG45Y4J";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("DSWX254S5ECF", gmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest stringRequest
                = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // existe is compared as the strings "true" and "false"; any other value does
                    // nothing, and a missing key shows the error toast through the catch.
                    if(response.getString("existe").equals("true")){
                        String token=response.getString("token");
                        JSONObject jsonCurrency=response.getJSONObject("currency");
                        JSONObject jsonUser=response.getJSONObject("user");
                        String cometToken=response.getString("HGSVXJHEDRKI");
                        loginToSDK(token, jsonCurrency, jsonUser, cometToken);
                    }else if(response.getString("existe").equals("false")){
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
                    e.printStackTrace();
                }
            }
        },  new Response.ErrorListener() {
            @Override

            public void onErrorResponse(VolleyError error) {
                Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeaderNoToken(getApplicationContext(), jsonBody.toString());
            }
        };
        // Same single-attempt policy as registration: 10000 ms timeout and no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Every field is read with getString before anything is written, so one missing key throws and
     * the empty catch leaves both the current user and the preferences unchanged and stays on this
     * screen.
     */
    public void updateSharedRegister(String token, JSONObject currency, JSONObject user){
        try{
            String userId= user.getString("id");
            String diamondAmount = user.getString("diamondAmount");
            String tokenFB = user.getString("tokenFB");
            String nomprenom = user.getString("nomprenom");
            String numerotele = user.getString("numerotele");
            String codeparrainage = user.getString("codeparrainage");
            String codeparrainageSpecial = user.getString("codeparrainageSpecial");
            String stateCount = user.getString("stateCount");
            String confirmCondition = user.getString("confirmCondition");
            String image = user.getString("image");
            String email = user.getString("email");
            String pointAmount = user.getString("pointAmount");
            String badge = user.getString("badge");
            String currencyDollar = currency.getString("montantparpoint");
            String currencyMin = currency.getString("maxmontant");
            String pointToDiamond = currency.getString("diamantparpoint");
            String idFacebook= user.getString("IDfacebook");
            // The position between currencyMin and email receives an empty string.
            utils.setCurrentUser(new CurrentUser(token, userId, diamondAmount, tokenFB, nomprenom,
                    numerotele, codeparrainage, stateCount, confirmCondition, image, currencyDollar, currencyMin, "", email, idFacebook, pointAmount, pointToDiamond, badge, codeparrainageSpecial));
            SharedPreferences.Editor editorTel= utils.sharedPreferencesTelNew.edit();
            // Stores the fixed string "6.2" under sntatLogguedVersion along with the session
            // values.
            editorTel.putString("sntatLogguedVersion","6.2");
            editorTel.putString("userToken", token);
            editorTel.putString("userId", userId);
            editorTel.putString("userMontant", diamondAmount);
            // The tokenFB value is stored under the userDateLogin key.
            editorTel.putString("userDateLogin", tokenFB);
            editorTel.putString("userNom", nomprenom);
            editorTel.putString("userMobile", numerotele);
            editorTel.putString("userCodeParrainage", codeparrainage);
            editorTel.putString("userStateCount", stateCount);
            editorTel.putString("userConfirmCondition", confirmCondition);
            editorTel.putString("userImage", image);
            editorTel.putString("currencyDollar", currencyDollar);
            editorTel.putString("currencyMin", currencyMin);
            editorTel.putString("userEmail", email);
            editorTel.putString("userMontantPoint", pointAmount);
            editorTel.putString("pointToDiamond", pointToDiamond);
            editorTel.putString("badge", badge);
            editorTel.putString("userCodeParrainageSpecial", codeparrainageSpecial);
            // commit writes synchronously, so the values are saved before the next activity is
            // started.
            editorTel.commit();
            // runOnUiThread runs the start on the main thread whichever thread the caller is on,
            // and at once when already on it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), AcceuilActivity.class);
                    startActivity(intent);
                }
            });
        }catch (Exception e){
        }
    }
    /**
     * A default client is created when this instance never built one, for example after the
     * activity was recreated, so sign-out always has a client; the completion result is ignored.
     */
    void signOutGmail() {
        if (gsc == null) {
            gsc = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN);
        }
        gsc.signOut().addOnCompleteListener(
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task)
                    {
                    }
                });
    }


    public void sendCodeEmail(String numTel){
        // numTel holds the email address here; it is sent as given and, on success, handed to
        // formulaireActivity as adresseEmail.
        String mailP = numTel;
        String url = utils.baseURL+"E20F1DE53R4G5RTYHYH05JU";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("GT4Q0S2Z458E", mailP);
        }catch (Exception e){

        }

        JsonObjectRequest stringRequest
                = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    // success "false" shows the daily-limit message and "accountExist" the
                    // account-exists error; any other success value opens the form with codePere
                    // and the address. A response with "message" instead shows that server text.
                    if(response.has("success")){
                        if(response.getString("success").equals("false")){
                            sendEmail.setEnabled(true);
                            Toast.makeText(getApplicationContext(), R.string.haveLimitOfSmsToday, Toast.LENGTH_LONG).show();
                        }else if(response.getString("success").equals("accountExist")){
                            sendEmail.setEnabled(true);
                            Toasty.error(getApplicationContext(), "حساب موجود", Toast.LENGTH_LONG, true).show();
                        }else{
                            Intent intent = new Intent(getApplicationContext(), formulaireActivity.class);
                            intent.putExtra("codePere", codePereFromIntent);
                            intent.putExtra("adresseEmail", mailP);
                            startActivity(intent);
                        }
                    }else if(response.has("message")){
                        sendEmail.setEnabled(true);
                        Toasty.error(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG, true).show();
                    }
                }catch (Exception e){
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendEmail.setEnabled(true);
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeaderNoToken(getApplicationContext(), jsonBody.toString());
            }
        };
        // Unlike the registration calls, one retry is allowed, with the same 10000 ms timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);

    }

    @Override
    public void onBackPressed() {
        // Back always starts ChoixLoginActivity; neither finish nor super is called, so this
        // activity stays on the back stack.
        Intent i = new Intent(getApplicationContext(), ChoixLoginActivity.class);
        startActivity(i);
    }


    /**
     * Fetches the Google client ID into gmailIDClient; on any failure nothing is shown and the
     * field stays empty, so the next tap on the Google button fetches again. No retry policy is
     * set, so Volley's default applies.
     */
    public void getIdClient(){
        String url = utils.baseURLUserManagement+"HGFTVJHM554GB52GFVT4455HHYU";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("gbfdbvrgbv", "fdvgfdgbfg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest stringRequest
                = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    gmailIDClient=response.getString("hjfbvhdbvdaezrf");
                }catch (Exception e){
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return utilsFunction.requestHeaderNoToken(getApplicationContext(), jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(stringRequest);

    }
}
