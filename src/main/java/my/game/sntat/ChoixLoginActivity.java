/*
 * Runs the sign-up choice screen. Each of the three buttons opens a referral-code dialog, and
 * goToSignup checks that code on the server before starting Facebook login or opening the email or
 * phone verification screen. At startup initVar resets earlier session state and stores a value
 * derived by native code in the "UserTel" preferences. A Facebook login result comes back through
 * onActivityResult into the callback from facebookLogin, and registerFB posts the profile; on a
 * network failure checkFbExist looks the account up instead. Both paths end in loginToSDK, which
 * saves the user and opens AcceuilActivity only after the chat SDK login succeeds.
 */
package my.game.sntat;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import es.dmoral.toasty.Toasty;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import my.game.sntat.ui.SecretGetter;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoixLoginActivity extends AppCompatActivity {
    ImageButton registerFacebook;
    ImageButton registerGmail;
    ImageButton registerWhatsapp;
    LinearLayout registerLayout;
    AlertDialog alertDialogParrainage;
    /**
     * Holds the referral code the server returned in goToSignup, which sets it just before
     * Facebook login starts; registerFB sends it, and it stays empty until a check succeeds.
     */
    String codePere = "";
    /**
     * Receives Facebook login results forwarded by onActivityResult; the instance that counts is
     * the one facebookLogin creates and registers the login callback on.
     */
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    AppDatabase db;

     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choix_login);
         // initViews must run before initVar, because initVar shows or hides registerFacebook and
         // would otherwise hit a null field.
         initViews();
         initVar();

        registerFacebook.setOnClickListener(v -> openMyPopupParrainage("facebook"));
        registerGmail.setOnClickListener(v -> openMyPopupParrainage("gmail"));
        registerWhatsapp.setOnClickListener(v -> openMyPopupParrainage("whatsapp"));

         // Drops any Facebook session left over, so a new login starts without an old token.
         disconnectFromFacebook();

         FacebookSdk.sdkInitialize((this));

         callbackManager = CallbackManager.Factory.create();
         // Registers the handler for the login that goToSignup later starts with
         // logInWithReadPermissions.
         facebookLogin();

    }

    public void initViews() {
        registerLayout = findViewById(R.id.registerLayout);
        registerFacebook = findViewById(R.id.registerFacebook);
        registerGmail = findViewById(R.id.registerGmail);
        registerWhatsapp = findViewById(R.id.registerWhatsapp);
    }


    public void initVar(){
        // Clears the admin role held in utils before anyone is signed in on this screen.
        utils.setRoleAdmin("");
        // The same "UserTel" store is shared through utils, and updateRegisterFbShared later
        // writes the user record into it.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);

        SharedPreferences.Editor prefs = utils.sharedPreferencesTelNew.edit();
        // Keeps only the first 16 characters of the value the native method returns; a shorter
        // result would make substring throw and stop onCreate.
        prefs.putString("extractSecret",extractRealSecretFromSecret(SecretGetter.getSecret(),getApplicationContext()).substring(0,16));
        prefs.commit();
        // Logs out any chat user, because loginToSDK only logs in when no chat user is present and
        // would otherwise do nothing.
        if(CometChat.getLoggedInUser()!=null) {
            CometChat.logout(new CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String s) {
                }
                @Override
                public void onError(CometChatException e) {

                }
            });
        }
        // The Facebook button shows only when enabledFlag is exactly the string "true"; any other
        // value hides it and frees its space.
        if (utils.enabledFlag.equals("true")) {
            registerFacebook.setVisibility(View.VISIBLE);
        }else {
            registerFacebook.setVisibility(View.GONE);
        }

        db = AppDatabase.getInstance(getApplicationContext());
        // Resets the signature-check flag and the cached conversation list, so nothing from an
        // earlier account carries over.
        utils.setSigCheck(false);
        utils.getListConv().clear();
        // Each delete gets a fresh id so LiveVar can track its disposable and drop it on
        // completion or on error; the work runs on the live-data pool thread and reports back on
        // the main thread.
        long id = DisposableTaskInfo.getNewId();
        LiveVar.addDisposableTaskInfo(db.compteurDao().deleteAll().subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread())).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> LiveVar.diposeTask(id), throwable -> LiveVar.diposeTask(id)), id);
        long id1 = DisposableTaskInfo.getNewId();
        LiveVar.addDisposableTaskInfo(db.storySeenDao().deleteAll().subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread())).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> LiveVar.diposeTask(id1), throwable -> LiveVar.diposeTask(id1)), id1);

    }
    public void facebookLogin() {
        loginManager = LoginManager.getInstance();
        callbackManager = CallbackManager.Factory.create();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The callback reads name, id and picture.data.url; if any is missing, the
                // JSONException or null is only printed and no registration request is sent.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {
                    if (null != object) {
                        try {
                            JSONObject dataObject = object.getJSONObject("picture").getJSONObject("data");
                            registerFB(object.getString("name"),object.getString("id"),dataObject.getString("url"));
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Requests several profile fields, but only id, name and the large picture URL are
                // passed on to registerFB.
                parameters.putString("fields", "id, name, email, gender, birthday,picture.type(large)");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.v("LoginScreen", "---onCancel");
                // Enables the button again, since goToSignup disabled it when it started the
                // login.
                registerFacebook.setEnabled(true);
            }

            @Override
            public void onError(FacebookException error) {
                Log.v("LoginScreen", "----onError: " + error.getMessage());
                registerFacebook.setEnabled(true);
            }
        });
    }

    public void registerFB(String nom,String IDfacebook,String urlImage) {
        // Builds a timestamp in the device's local time as year, month and day, an underscore,
        // then hour, minute and second, and sends it with the registration.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        String getTime = sdf.format(new Date());
        String url = utils.baseURLUserManagement + "OL0JHVFC21SD21F5R4C0245R";
        JSONObject postData = new JSONObject();

        // If a put fails, the error is only printed and the request is still sent with the fields
        // added so far.
        try {
            postData.put("B5214QIJ23RZS", nom);
            postData.put("SPO32GFTRSZ", IDfacebook);
            postData.put("C5V241FR6GTT", getTime);
            postData.put("MP5DC63FEX", codePere);
            postData.put("U7YDFRGVJH5GR", urlImage);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, postData, response -> {
            try {
                // A "success" key here means the account already exists, so the Facebook session
                // is dropped and an error toast is shown instead of logging in.
                if(response.has("success")){
                    disconnectFromFacebook();
                    Toasty.error(getApplicationContext(), "حساب موجود",   Toast.LENGTH_LONG, true).show();
                }else if(response.has("loginerror")){
                    // Only loginerror "3" gets a reply (drop the session, ask to retry); any other
                    // loginerror value leaves the screen unchanged.
                    if(response.getString("loginerror").equals("3")){
                        disconnectFromFacebook();
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                    }
                }else {
                    // In any other case the response must carry token, currency, user and the chat
                    // token; if one is missing, control jumps to the catch and shows the error
                    // toast.
                    String token = response.getString("token");
                    JSONObject currentCurrency = response.getJSONObject("currency");
                    JSONObject user = response.getJSONObject("user");
                    String cometToken = response.getString("HGSVXJHEDRKI");
                    // A missing currency field is ignored here, but updateRegisterFbShared reads
                    // the same fields again, and there a missing one stops the save.
                    try {
                        currentCurrency.getString("montantparpoint");
                        currentCurrency.getString("maxmontant");
                        currentCurrency.getString("diamantparpoint");
                    } catch (JSONException ignored) {
                    }
                    loginToSDK(token,currentCurrency,user,cometToken);
                }
            } catch (JSONException e) {
                Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة",   Toast.LENGTH_LONG, true).show();
                e.printStackTrace();
            }
        }, error -> {

            // On a timeout or no connection, checkFbExist looks up the Facebook id and logs in if
            // the server already holds an account for it; other errors only show a toast.
            if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
                checkFbExist(IDfacebook);

            }else{
                Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers come from utilsFunction, computed from the serialized body of this
                // request.
                return utilsFunction.requestHeaderNoToken(getApplicationContext(), postData.toString());
            }
        };
        // 10 second timeout, zero retries and backoff multiplier 1: one attempt only, so a timeout
        // goes straight to the error listener.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1));
        MyApplication.getRequestQueue().add(postRequest);

    }

    public void checkFbExist(String user_id) {
        String url = utils.baseURLUserManagement + "MGPTLGPKJUOFDS52D45Z40GR";

        JSONObject postData = new JSONObject();

        try {
            postData.put("VF4G58TFRDE2ZQA", user_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, postData, response -> {
            try {
                // "existe" equal to "true" logs in, "false" asks for a retry, and any other value
                // does nothing; a missing key lands in the catch and its error toast.
                if (response.getString("existe").equals("true")) {
                    String token = response.getString("token");
                    JSONObject currentCurrency = response.getJSONObject("currency");
                    JSONObject user = response.getJSONObject("user");
                    String cometToken = response.getString("HGSVXJHEDRKI");

                    loginToSDK(token,currentCurrency,user,cometToken);
                } else if (response.getString("existe").equals("false")){
                    Toast.makeText(getApplicationContext(),"يرجى إعادة المحاولة",   Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();

                e.printStackTrace();
            }
        }, error -> {
            Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeaderNoToken(getApplicationContext(), postData.toString());
            }
        };
        // Same single-attempt policy as registerFB, so a second timeout here ends with the error
        // toast.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1));
        MyApplication.getRequestQueue().add(postRequest);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the Facebook SDK so that it calls the callback registered in
        // facebookLogin; without this, onSuccess, onCancel and onError would never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void disconnectFromFacebook() {
        // With no current token there is no session to end, so the method does nothing.
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }
        // Sends a DELETE on /me/permissions, then logs out locally in the response callback
        // whatever the response was.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, graphResponse -> {
            LoginManager.getInstance().logOut();
        }).executeAsync();
    }

    public void updateRegisterFbShared(String token,JSONObject currentCurrency,JSONObject user){
        try {
            // Every field is read before anything is set or written, so one missing key throws
            // first; the empty catch then leaves both utils and the preferences unchanged.
            String id = user.getString("id");
            String montant = user.getString("diamondAmount");
            String tokenfb = user.getString("tokenFB");
            String nomPrenom = user.getString("nomprenom");
            String numeroTelephone = user.getString("numerotele");
            String codeParrainage = user.getString("codeparrainage");
            String codeParrainageSpecial = user.getString("codeparrainageSpecial");
            String confirmCondition = user.getString("confirmCondition");
            String image = user.getString("image");
            String email = user.getString("email");
            String IDfacebook = user.getString("IDfacebook");
            String montantPoint  = user.getString("pointAmount");
            String badge  = user.getString("badge");
            String montantParPoint = currentCurrency.getString("montantparpoint");
            String maxMontant = currentCurrency.getString("maxmontant");
            String diamantParPoint = currentCurrency.getString("diamantparpoint");

            // The state-count argument is fixed to "false" and one argument is passed as an empty
            // string, matching the "userStateCount" and "filsContent" values written below.
            CurrentUser currentUser = new CurrentUser(token,id,montant,tokenfb,nomPrenom,
                    numeroTelephone,codeParrainage,"false",confirmCondition,image,montantParPoint,maxMontant,
                    "",email,IDfacebook,montantPoint,diamantParPoint,badge,codeParrainageSpecial);
            utils.setCurrentUser(currentUser);

            SharedPreferences.Editor prefs = utils.sharedPreferencesTelNew.edit();
            prefs.putString("sntatLogguedVersion","6.2");

            prefs.putString("userToken", token);
            prefs.putString("userId", id);
            prefs.putString("userMontant", montant);
            prefs.putString("userDateLogin", tokenfb);
            prefs.putString("userNom", nomPrenom);
            prefs.putString("userMobile", numeroTelephone);
            prefs.putString("userCodeParrainage", codeParrainage);
            prefs.putString("userStateCount", "false");
            prefs.putString("userConfirmCondition", confirmCondition);
            prefs.putString("userImage", image);
            prefs.putString("currencyDollar", montantParPoint);
            prefs.putString("currencyMin",maxMontant);
            prefs.putString("filsContent","");
            prefs.putString("userEmail", email);
            prefs.putString("userIdFacebook", IDfacebook);
            prefs.putString("userMontantPoint", montantPoint);
            prefs.putString("pointToDiamond", diamantParPoint);
            prefs.putString("badge", badge);
            prefs.putString("userCodeParrainageSpecial", codeParrainageSpecial);

            // commit writes at once, so the stored user is in place before loginToSDK starts
            // AcceuilActivity.
            prefs.commit();
        } catch (Exception e) {
        }
    }

    private void loginToSDK(String account_token,JSONObject currentCurrency,JSONObject user,String cometToken){
        try {
            // Reading "codeparrainage" first means a user object without it throws into the empty
            // catch, so no login and no screen change happen.
            user.getString("codeparrainage");

            // When a chat user is already logged in, this method does nothing: no save and no
            // navigation.
            if (CometChat.getLoggedInUser() == null) {
                CometChat.login(cometToken, new CometChat.CallbackListener<User>() {
                    @Override
                    public void onSuccess(User loggedUser) {
                        // The user is saved only after the chat login succeeds, then the home
                        // screen opens; if the chat login fails, nothing is saved and a retry
                        // toast appears.
                        updateRegisterFbShared(account_token,currentCurrency,user);
                        Intent in = new Intent(getApplicationContext(), AcceuilActivity.class);
                        startActivity(in);
                    }

                    @Override
                    public void onError(CometChatException e) {
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                        }
                });
            }
        } catch (Exception e) {

            }
        }

    public void goToLogin(View view) {
        // Opens LoginActivity and leaves this screen on the back stack.
        Intent in = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(in);
    }

    public void goToSignup(String codepere, String fromWhere) {
        try {
            String url = utils.baseURLUserManagement + "QXS545CFFR45YJ45U2HNGTRFE";
            JSONObject postData = new JSONObject();
            // Sends the code the user typed for the server to check.
            postData.put("KIHJUYGT56FDE", codepere);

            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, postData, response -> {
                try {
                    if(response.getString("existe").equals("true")) {
                        // Stores the code the server sends back rather than the typed text, and
                        // the later steps use that returned value.
                        codePere = response.getString("codeparrainage");
                        // Chooses the sign-up path by the button type; a value not listed here
                        // does nothing after the check.
                        switch (fromWhere) {
                            case "facebook":
                                // Starts the Facebook login, whose result comes back through
                                // onActivityResult; the button stays disabled until onCancel or
                                // onError enables it again.
                                loginManager.logInWithReadPermissions(this, Arrays.asList("email", "public_profile", "user_birthday"));
                                registerFacebook.setEnabled(false);
                                break;
                            case "gmail":
                                // The email and phone paths pass the checked code on as the
                                // "codePere" extra instead of using the field.
                                Intent in2 = new Intent(getApplicationContext(), verifierAdresseEmail.class);
                                in2.putExtra("codePere", response.getString("codeparrainage"));
                                startActivity(in2);
                                break;
                            case "whatsapp":
                                Intent in1 = new Intent(getApplicationContext(), verifiernumerophone.class);
                                in1.putExtra("codePere", response.getString("codeparrainage"));
                                startActivity(in1);
                                break;
                        }
                    }else{
                            // Enables the dialog's save button again; sauvParrain is the view from
                            // the most recently opened dialog.
                            sauvParrain.setEnabled(true);
                            Toast.makeText(getApplicationContext(),R.string.codeParrainageNotExist,   Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeaderNoToken(getApplicationContext(), postData.toString());
                }

                @Override
                public String getBodyContentType() {
                    // Declares the JSON body as UTF-8 for the server.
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
        super.onBackPressed();
        // Closes every activity of this task below this one as well, so going back leaves the app
        // rather than returning to an earlier screen.
        finishAffinity();
    }
    @Override
    protected void onDestroy() {
        // Dismisses a dialog still on screen before the activity is destroyed, so its window does
        // not outlive the activity.
        if(alertDialogParrainage!=null) {
            if (alertDialogParrainage.isShowing()) {
                alertDialogParrainage.dismiss();
            }

        }
        super.onDestroy();

    }
    /**
     * Kept as a field so that goToSignup's response handler can enable the dialog's button again
     * after a failed check.
     */
    LinearLayout sauvParrain;
    public void openMyPopupParrainage(String type) {
        LayoutInflater li = LayoutInflater.from(this);

        // Inflated with no parent, so no layout params come from a container; they are set by hand
        // below.
        View views = li.inflate(R.layout.popup_parrainage, null);
        EditText parrianage = views.findViewById(R.id.codeparinage);
        sauvParrain = views.findViewById(R.id.sauvParrain);
        LinearLayout noParrain = views.findViewById(R.id.noParrain);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(views);
        builder.setCancelable(true);

        views.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        alertDialogParrainage = builder.create();
        // A transparent window background lets the popup layout's own background and shape show.
        alertDialogParrainage.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialogParrainage.show();

        sauvParrain.setOnClickListener(view -> {
            // The dialog closes before the input is checked, so an empty code shows its toast with
            // the dialog already gone and needs a new button tap.
            alertDialogParrainage.dismiss();
            sauvParrain.setEnabled(false);

            if (TextUtils.isEmpty(parrianage.getText().toString())) {
                sauvParrain.setEnabled(true);

                Toast.makeText(getApplicationContext(),R.string.pleaseEnterCodeParrainage,   Toast.LENGTH_LONG).show();
            } else {

                // Passes the button type through so that goToSignup picks the Facebook, email or
                // phone path.
                goToSignup(parrianage.getText().toString(),type);

            }

        });
        // Declining a referral only closes the dialog; no sign-up starts without a code.
        noParrain.setOnClickListener(view -> {
            noParrain.setEnabled(false);
            alertDialogParrainage.dismiss();
        });

    }

    public void displayChoixRegister(View view){
        // Clears all of the "prefs" preferences on every tap, before the layout is toggled.
        SharedPreferences.Editor prefs = getSharedPreferences("prefs",MODE_PRIVATE).edit();
        prefs.clear();
        prefs.commit();
        // Toggles between VISIBLE and INVISIBLE, so the hidden layout still takes up its space.
        if(registerLayout.getVisibility() ==  View.VISIBLE){
            registerLayout.setVisibility(View.INVISIBLE);
        }else{
            registerLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Implemented in the native library loaded below; initVar calls it with the value from
     * SecretGetter.
     */
    public native String extractRealSecretFromSecret(String secretWithExtendedChars,  android.content.Context context);
    static {
        // Loading in a static block binds the native method when the class loads, before onCreate
        // can call it.
        System.loadLibrary("CSecretManager");
    }
}
