/*
 * Runs the sign-in screen, which supports four ways in: phone number with password, email with
 * password, Facebook, and Google (with an emailed six-digit code as the fallback). On creation it
 * clears the previous session: static values in utils, any CometChat user, two Room tables and two
 * SharedPreferences files. It then writes a fresh "extractSecret" value from the native library
 * and starts fetching the Google client id. Each sign-in path posts JSON with Volley, and every
 * full success response carries token, currency, user and chat-token fields. Those fields pass
 * through loginToSDK, which logs in to CometChat, saves the profile with updateSharedPref and
 * opens AcceuilActivity. Responses holding "isBlock" open BloquageActivity instead, and a 401
 * reply may trigger one of the block* reports described at those methods.
 */
package my.game.sntat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.AppSettings;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.User;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.hbb20.CountryCodePicker;

import es.dmoral.toasty.Toasty;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import my.game.sntat.ui.SecretGetter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity instance owns all sign-in UI state; the Volley and SDK callbacks below write back
 * into its fields, so they assume the activity is still alive when responses arrive.
 */
public class LoginActivity  extends AppCompatActivity {

    /**
     * Phone-login button. It is disabled while a phone request is in flight and enabled again on
     * every failure path, in loginFailed, and by the Google callbacks.
     */
    Button btnConnecter;
    /**
     * CallbackManager that onActivityResult hands every non-Google result to. facebookLogin
     * replaces the instance created in onCreate, so the one it registers with LoginManager is the
     * one that receives results.
     */
    private CallbackManager callbackManager;
    /**
     * Email-code popup built by openPopupToAddGmail. Each opening overwrites this field, and
     * onDestroy dismisses it if it is still showing.
     */
    AlertDialog alertDialogAddEmail;
    private LoginManager loginManager;
    TextView switchToEmail;
    Button btnConnecterEmail;
    RelativeLayout layoutPhoneNumber;
    RelativeLayout layoutAdresseEmail;
    TextView switchToMobile;
    CountryCodePicker ccp;
    /**
     * layoutTextCheck shows or hides the pending-message row driven by utils.pendingFlag, and
     * layoutTextCheckPP is the tappable privacy-policy row.
     */
    RelativeLayout layoutTextCheck,layoutTextCheckPP;
    /**
     * Google client, built only inside signIn once gmailIDClient is known. signOutGmail relies on
     * it having been built there.
     */
    GoogleSignInClient gsc;
    GoogleSignInOptions gso;
    TextView textToDisplay;
    /**
     * Activity-level progress bar. openPopupToAddGmail declares its own local pBar for the popup,
     * and sendCodeToGmail and the three-argument loginWithGmail work with that one instead.
     */
    ProgressBar pBar;
    TextView showHidePW;
    AppDatabase db;
    /**
     * Holds the Google account email when the granted-scope check in onActivityResult fails and
     * the code popup is opened instead.
     */
    String emailUser = "";
    ImageView gmailLogin,facebookLogin;
    LinearLayout layoutMobile;
    TextView tvFp;
    /**
     * Google server client id. It stays empty until getIdClient's response arrives, and while it
     * is empty signIn only asks for it again instead of starting Google sign-in.
     */
    String gmailIDClient = "";

    private EditText adresseEmail;
    /**
     * Phone-number field. userLogin prefixes it with the country code from ccp before sending it.
     */
    private EditText nom;
    /**
     * Password field shared by the phone and email forms; showHidePW switches its masking.
     */
    private EditText codeparinage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initVar, because initVar changes the visibility and text of
        // views that initViews looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_1);
        initViews();
        initVar();
        // Opens the privacy policy in a browser. Any exception is swallowed, for example
        // ActivityNotFoundException when no app can handle the link, so the tap simply does
        // nothing.
        layoutTextCheckPP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/app-policy/privacy-policy.html"));
                    startActivity(browserIntent);
                } catch (Exception ignored) {
                }
            }
        });
        // Email mode: highlights the email tab, shows the email field and btnConnecterEmail, and
        // hides the phone layout and btnConnecter. Only one submit button is ever visible, so only
        // one of userLogin or userEmailLogin can be reached.
        switchToEmail.setOnClickListener(view -> {
            switchToMobile.setBackgroundResource(R.drawable.btninscrit);
            switchToEmail.setBackgroundResource(R.drawable.btninscritactive);
            switchToMobile.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            switchToEmail.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.teal_700));
            layoutPhoneNumber.setVisibility(View.GONE);
            layoutAdresseEmail.setVisibility(View.VISIBLE);
            btnConnecterEmail.setVisibility(View.VISIBLE);
            btnConnecter.setVisibility(View.GONE);
        });
        // Mirror of the email-mode listener. It restores the phone layout and btnConnecter and
        // gives the active style to the mobile tab.
        switchToMobile.setOnClickListener(view -> {
            switchToEmail.setBackgroundResource(R.drawable.btninscrit);
            switchToMobile.setBackgroundResource(R.drawable.btninscritactive);
            switchToMobile.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.teal_700));
            switchToEmail.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            layoutPhoneNumber.setVisibility(View.VISIBLE);
            layoutAdresseEmail.setVisibility(View.GONE);
            btnConnecterEmail.setVisibility(View.GONE);
            btnConnecter.setVisibility(View.VISIBLE);
        });

        adresseEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-checks the trimmed address after every edit and sets or clears an inline
                // invalid-email error. This only gives feedback; userEmailLogin checks the address
                // again on submit.
                if (utilsFunction.isValidEmail(editable.toString().trim())) {
                    adresseEmail.setError(null);
                } else {
                    adresseEmail.setError("ايميل خاطئ");
                }
            }
        });

        // Tapping the pending-message text opens utils.draftText as a URL. Failures such as a
        // malformed or unhandled link are ignored.
        textToDisplay.setOnClickListener(view -> {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(utils.draftText));
                startActivity(browserIntent);
            } catch (Exception e) {
            }
        });
        showHidePW.setOnClickListener(view -> {
            // The check is by identity because PasswordTransformationMethod.getInstance returns a
            // shared singleton. Masked text becomes visible and any other state becomes masked.
            if (codeparinage.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                showHidePW.setBackgroundResource(R.drawable.ofmp);
                codeparinage.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showHidePW.setBackgroundResource(R.drawable.showmp);
                codeparinage.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation method resets the cursor, so it is put back at the end
            // of the text for further typing.
            codeparinage.setSelection(codeparinage.getText().length());
        });
        // The Facebook SDK must be initialised before CallbackManager is created and before
        // facebookLogin asks LoginManager for its instance.
        FacebookSdk.sdkInitialize(LoginActivity.this);
        callbackManager = CallbackManager.Factory.create();
        facebookLogin();
        // Asks Facebook for the email, public_profile and user_birthday permissions. The result
        // arrives in the callback registered in facebookLogin, by way of onActivityResult.
        facebookLogin.setOnClickListener(view -> loginManager.logInWithReadPermissions(LoginActivity.this, Arrays.asList("email", "public_profile", "user_birthday")));

        // Google sign-in may take two taps: the first only fetches the client id if getIdClient
        // has not finished yet.
        gmailLogin.setOnClickListener(view -> signIn());
    }

    public void initViews(){
        gmailLogin=findViewById(R.id.gmailLogin);
        facebookLogin=findViewById(R.id.facebookLogin);
        switchToMobile=findViewById(R.id.switchToMobile);
        switchToEmail=findViewById(R.id.switchToEmail);
        btnConnecter = findViewById(R.id.btnConnecter);
        btnConnecterEmail = findViewById(R.id.btnConnecterEmail);
        layoutMobile=findViewById(R.id.layoutMobile);


        showHidePW = findViewById(R.id.showHidePW);
        textToDisplay = findViewById(R.id.textToDisplay);

        layoutAdresseEmail = findViewById(R.id.layoutAdresseEmail);
        layoutPhoneNumber = findViewById(R.id.layoutPhoneNumber);
        adresseEmail = findViewById(R.id.adresseEmail);
        tvFp=findViewById(R.id.tvFp);

        pBar = findViewById(R.id.pBar);
        nom=findViewById(R.id.nom);
        codeparinage=findViewById(R.id.codeparinage);
        ccp=findViewById(R.id.ccp);
        layoutTextCheck=findViewById(R.id.layoutTextCheck);
        layoutTextCheckPP=findViewById(R.id.layoutTextCheckPP);
    }

    /**
     * Resets the per-session globals in utils (admin role, room list, own room, signature-check
     * flag, conversation list), so nothing from a previous account survives onto this screen.
     */
    public void initVar(){
        utils.setRoleAdmin("");
        utils.setAllRoom.clear();
        utils.setMyRoom(null);
        db= AppDatabase.getInstance(getApplicationContext());
        utils.setSigCheck(false);
        utils.getListConv().clear();
        // CometChat is initialised with the app id stored in the "AppId" preferences under the
        // shown key. If that key is absent, null is passed to init.
        if (!CometChat.isInitialized()) {
            utils.sharedPreferencesAppId = getSharedPreferences("AppId", MODE_PRIVATE);
            initComet(utils.sharedPreferencesAppId.getString("KAJQBHDKJEZBKJCE", null));
        }
        // Logs out any chat user left over, so that loginToSDK later sees no logged-in user and
        // performs a fresh CometChat login with the new token. The logout callbacks ignore the
        // outcome.
        if (CometChat.getLoggedInUser() != null) {
            CometChat.logout(new CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onError(CometChatException e) {
                }
            });
        }
        //////////// clear story seen ///////////////////
        long disposableTaskId = DisposableTaskInfo.getNewId();
        // Each Room deletion runs on the live-data pool thread and is registered in LiveVar under
        // a fresh id. The id is removed on completion and on error, so the tracking entry is
        // released in both cases.
        LiveVar.addDisposableTaskInfo(db.storySeenDao().deleteAll().subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> LiveVar.diposeTask(disposableTaskId), throwable -> LiveVar.diposeTask(disposableTaskId)), disposableTaskId);
        ///////////////////////// delete All from Compteur //////////////////////////
        long disposableTaskId2 = DisposableTaskInfo.getNewId();
        LiveVar.addDisposableTaskInfo(db.compteurDao().deleteAll().subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> LiveVar.diposeTask(disposableTaskId2), throwable -> LiveVar.diposeTask(disposableTaskId2)), disposableTaskId2);

        // The flags are strings compared to "true", so any other value, including an empty one,
        // hides the Facebook button.
        if (utils.enabledFlag.equals("true")){
            facebookLogin.setVisibility(View.VISIBLE);
        }
        else {
            facebookLogin.setVisibility(View.GONE);
        }
        // The Google button is governed by showFooterFlag, which follows the same "true" string
        // rule.
        if (utils.showFooterFlag.equals("true")){
            gmailLogin.setVisibility(View.VISIBLE);
        }
        else {
            gmailLogin.setVisibility(View.GONE);
        }

        // Any value other than the literal "false" is shown as the message text, and tapping it
        // opens utils.draftText. The value "false" hides the row and blanks the text.
        if (!utils.pendingFlag.equals("false")){
            layoutTextCheck.setVisibility(View.VISIBLE);
            textToDisplay.setText(utils.pendingFlag);
        }
        else {
            layoutTextCheck.setVisibility(View.GONE);
            textToDisplay.setText("");
        }
        utils.iHaveRoom = "";
        // The global progress widget is reset to zero only when it exists; it can be null here.
        if (utils.progressBar != null)
            utils.progressBar.setProgressDisplayAndInvalidate(0);
        // Wipes the "UserTel" preferences, where updateSharedPref later stores the user profile.
        // commit writes synchronously, so the wipe is finished before the next steps run.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
        SharedPreferences.Editor clear = utils.sharedPreferencesTelNew.edit();
        clear.clear();
        clear.commit();

        // Also clears the separate "prefs" file, so both stored sessions are empty before a new
        // login.
        SharedPreferences sr = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sr.edit();
        editor.clear();
        editor.commit();

        // Written after the "UserTel" wipe above, so extractSecret is the only value left in that
        // file after the wipe. The native result must be at least 16 characters long, or substring
        // throws and onCreate fails.
        SharedPreferences.Editor editorr = utils.sharedPreferencesTelNew.edit();
        editorr.putString("extractSecret",
                extractRealSecretFromSecret(SecretGetter.getSecret() ,getApplicationContext())
                        .substring(0, 16));
        editorr.commit();
        // Starts fetching the Google client id early, so that gmailIDClient is usually ready by
        // the time the user taps the Google button.
        getIdClient();
    }

    public void initComet(String cometId) {
        // Settings for the CometChat init: presence is subscribed for all users, the region is
        // "eu", and the socket connects automatically.
        AppSettings appSettings = new AppSettings.AppSettingsBuilder()
                .subscribePresenceForAllUsers()
                .setRegion("eu")
                .autoEstablishSocketConnection(true)
                .build();
        // init is asynchronous and both callbacks are empty, so nothing on this screen waits for
        // it or reports an init failure.
        CometChat.init(this, cometId, appSettings, new CometChat.CallbackListener<String>() {
            @Override
            public void onSuccess(String successMessage) {

            }

            @Override
            public void onError(CometChatException e) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resets the shared cursor value to "0" every time the screen becomes visible, not only on
        // first creation.
        utils.setCursorString("0");
    }

    void signIn() {
        // With no client id yet, this only re-requests it and returns; the user has to tap again
        // once getIdClient has stored the value.
        if (gmailIDClient.equals("")){
            getIdClient();
        }
        else {
            // requestIdToken makes the returned account carry an ID token for this client id,
            // which loginWithGmail sends to the backend together with the account id.
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(gmailIDClient)
                    .requestEmail()
                    .build();
            gsc = GoogleSignIn.getClient(this, gso);
            Intent googleSignInIntent = gsc.getSignInIntent();
            // Request code 1000 is the value onActivityResult uses to tell the Google result apart
            // from Facebook results.
            startActivityForResult(googleSignInIntent, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the activity is destroyed avoids
        // Android's leaked-window error.
        if (alertDialogAddEmail != null) {
            if (alertDialogAddEmail.isShowing()) {
                alertDialogAddEmail.dismiss();
            }
        }
        super.onDestroy();
    }

    /**
     * Wires the Facebook login result into a Graph "me" request. Only after that request returns
     * are the profile id and picture URL passed on to loginFB.
     */
    public void facebookLogin() {
        loginManager = LoginManager.getInstance();
        callbackManager = CallbackManager.Factory.create();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The progress bar is shown only after the picture JSON parses. If "picture" or
                // "data" is missing, the exception is logged and nothing visible happens.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {
                    if (object != null) {
                        try {
                            JSONObject profilePic = object.getJSONObject("picture").getJSONObject("data");
                            pBar.setVisibility(View.VISIBLE);
                            loginFB(object.getString("id"), profilePic.getString("url"));
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });

                Bundle parameters = new Bundle();
                // Requests a large profile picture, so the response contains picture.data.url,
                // which the callback above reads.
                parameters.putString("fields", "id, name, email, gender, birthday,picture.type(large)");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // A cancel or error only logs; no UI state changes, because nothing was shown
                // before the Graph request.
                Log.v("LoginScreen", "---onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.v("LoginScreen", "----onError: " + error.getMessage());
            }
        });
    }

    /**
     * Sends the Facebook id, picture URL, a client timestamp and utils.isFromCrash to the
     * user-management endpoint. The reply is dispatched to the block screen, an error toast or
     * loginToSDK.
     */
    public void loginFB(String id_facebook, String imageFacebook) {
        // Client-side timestamp in yyyyMMdd_HHmmss local time. Locale.ENGLISH keeps the digits
        // ASCII whatever the device language.
        String ringID = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String url = utils.baseURLUserManagement;
        url += "VFXQ01V2YJ2U4THR52SZW01D";
        JSONObject postData = new JSONObject();
        try {
            postData.put("DG05X4SWQCFRG", id_facebook);
            postData.put("DE5SD45SQAS0D", imageFacebook);
            postData.put("UJ2HY1GTFR4D2S", ringID);
            postData.put("DE5S4CF56RGT", utils.isFromCrash);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData, response -> {
            try {
                // The progress bar is hidden before any branch runs. A "success" value other than
                // "false" or "agora_problem" therefore just ends silently with nothing else shown.
                pBar.setVisibility(View.GONE);
                if (response.has("isBlock")) {
                    // "isBlock" carries the number of blocked days. It is stored in utils for
                    // BloquageActivity to read, and this screen stays in the back stack.
                    utils.numberDayBlock = response.getInt("isBlock");
                    Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                    startActivity(intent);
                } else if (response.has("success")) {
                    if (response.getString("success").equals("false")) {
                        Toasty.error(getApplicationContext(), "حساب غير موجود", Toast.LENGTH_LONG, true).show();
                    } else if (response.getString("success").equals("agora_problem")) {
                        Toasty.error(getApplicationContext(), "يرجى إعادة المحاولة", Toast.LENGTH_LONG, true).show();
                    }
                } else {
                    // A response without isBlock or success must contain all four fields. If any
                    // is missing, getString or getJSONObject throws and the catch shows the
                    // invalid-data toast.
                    String token = response.getString("token");
                    JSONObject jsonCurrency = response.getJSONObject("currency");
                    JSONObject jsonObject = response.getJSONObject("user");
                    String cometToken = response.getString("HGSVXJHEDRKI");
                    loginToSDK(token, jsonCurrency, jsonObject , cometToken);
                }
            } catch (JSONException e) {
                Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
                e.printStackTrace();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pBar.setVisibility(View.GONE);
                try {
                    // With no network response (timeout or no connection), nothing is shown beyond
                    // hiding the progress bar.
                    if (error.networkResponse != null) {
                        if (error.networkResponse.statusCode != 401) {
                            Toasty.error(getApplicationContext(), "يرجى إعادة المحاولة", Toast.LENGTH_LONG, true).show();
                        }
                        else {
                            // A 401 reply leads to a local device check. If the string from
                            // utils.getRealSecret contains any of the four markers, the Facebook
                            // id is reported through blockFromCloneFb; otherwise nothing is shown.
                            String s =  utils.getRealSecret(getApplicationContext());
                            if (
                                    (s.contains("Cloned APP") ||
                                    s.contains("Emulated APP") ||
                                    s.contains("Rooted APP") ||
                                    s.contains("Costum OS!")))
                                blockFromCloneFb(id_facebook);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built from the same serialized body that is sent, so any value
                // requestHeaderNoToken derives from the body matches the request.
                return  utilsFunction.requestHeaderNoToken(getApplicationContext(),postData.toString());
            }
        };
        // No retry policy is set here, so this request uses Volley's default timeout and retry
        // count, unlike the Google and phone requests.
        MyApplication.getRequestQueue().add(jsonObjectRequest);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1000 is the Google result. Every other request code goes to the Facebook
        // CallbackManager.
        if (requestCode == 1000) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Used only to raise ApiException on failure. The account itself is then read with
                // getLastSignedInAccount.
                task.getResult(ApiException.class);
                GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
                if (signInAccount != null) {
                    pBar.setVisibility(View.VISIBLE);
                    String email = signInAccount.getEmail();
                    String idToken = signInAccount.getIdToken();
                    String id = signInAccount.getId();
                    // The decision rests on the text of the granted-scope set. If it contains a
                    // Google auth scope URL, the account logs in directly with the code value
                    // "false"; otherwise the email-code popup is opened.
                    if (signInAccount.getGrantedScopes().toString().contains("https://www.googleapis.com/auth"))
                        loginWithGmail(email, "false", idToken, id);
                    else {
                        emailUser = signInAccount.getEmail();
                        pBar.setVisibility(View.GONE);
                        // isFinishing guards the popup because showing a dialog for a finishing
                        // activity fails.
                        if (!isFinishing())
                            openPopupToAddGmail();
                    }
                } else {
                    pBar.setVisibility(View.GONE);
                }
            } catch (ApiException e) {
                // Any Google failure other than a user cancel falls back to the email-code popup.
                // A cancel does nothing, and pBar was never shown on that path.
                if (e.getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    if (!isFinishing())
                        openPopupToAddGmail();
                }
            }

        }
        else
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the backend to email a verification code. pBar is the popup's own progress bar, which
     * the callbacks hide.
     */
    public void sendCodeToGmail(String email, ProgressBar pBar) {
        String url = utils.baseURL;
        url += "WSDC4SEDS0FDRF458RF5RRG";
        JSONObject postData = new JSONObject();
        try {
            postData.put("shgdvjsegddfr", email);
        } catch (Exception e) {
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData, response -> {
            try {
                pBar.setVisibility(View.GONE);
                // Responses other than "isBlock", or "success" equal to "false" or
                // "accountNotExist", produce no message; the user simply waits for the code. The
                // "false" case shows the daily send-limit toast.
                if (response.has("isBlock")) {
                    utils.numberDayBlock = response.getInt("isBlock");
                    Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                    startActivity(intent);
                } else if (response.has("success")) {
                    if (response.getString("success").equals("false")) {
                        Toast.makeText(getApplicationContext(), "لقد استنفذت رصيدك اليومي من الإرساليات", Toast.LENGTH_LONG).show();
                    } else if (response.getString("success").equals("accountNotExist")) {
                        Toasty.error(getApplicationContext(), "حساب غير موجود", Toast.LENGTH_LONG, true).show();
                    }
                }
            } catch (Exception ignored) {
            }
        }, error -> {
            pBar.setVisibility(View.GONE);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return  utilsFunction.requestHeaderNoToken(getApplicationContext(),postData.toString());
            }
        };
        // Volley's DefaultRetryPolicy(10000, 1, 1) allows one retry and grows the timeout by
        // timeout × 1. The first attempt waits 10 s and the retry 20 s, so a stalled request fails
        // after about 30 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Builds the two-step popup: an email entry step, then a six-field code step. The first step
     * calls sendCodeToGmail and the second calls the three-argument loginWithGmail.
     */
    public void openPopupToAddGmail() {
        View view = (LayoutInflater.from(LoginActivity.this)).inflate(R.layout.popup_add_email, null);
        EditText gmailEdit = view.findViewById(R.id.gmailEdit);
        TextView gmailButton = view.findViewById(R.id.gmailButton);
        EditText code6 = view.findViewById(R.id.code6);
        EditText code5 = view.findViewById(R.id.code5);
        EditText code4 = view.findViewById(R.id.code4);
        EditText code3 = view.findViewById(R.id.code3);
        EditText code2 = view.findViewById(R.id.code2);
        EditText code1 = view.findViewById(R.id.code1);
        TextView codeButton = view.findViewById(R.id.codeButton);
        LinearLayout layoutGmail = view.findViewById(R.id.layoutGmail);
        LinearLayout layoutCode = view.findViewById(R.id.layoutCode);
        ProgressBar pBar = view.findViewById(R.id.pBar);
        ImageView closePopup = view.findViewById(R.id.closePopup);
        LinearLayout layoutCount = view.findViewById(R.id.layoutCount);
        LinearLayout layoutResend = view.findViewById(R.id.layoutResend);
        TextView countState = view.findViewById(R.id.countState);
        TextView clickResend = view.findViewById(R.id.clickResend);

        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setView(view);
        // The popup cannot be dismissed by tapping outside it or by pressing back; only closePopup
        // or a loginWithGmail outcome closes it.
        builder.setCancelable(false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        alertDialogAddEmail = builder.create();
        // A transparent window background (colour 0) lets the inflated layout's own shape show
        // instead of the default dialog frame.
        alertDialogAddEmail.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialogAddEmail.show();

        // Twenty-second countdown with one-second ticks, started as soon as the popup opens, not
        // when a code is sent. Each tick shows whole seconds by integer division, for example
        // 12500 ms shows "12". When it finishes, the countdown is swapped for the resend link.
        CountDownTimer countDownTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countState.setText("" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                layoutCount.setVisibility(View.GONE);
                layoutResend.setVisibility(View.VISIBLE);
            }
        }.start();

        // Resend requires a non-empty email field. The link is disabled once tapped, so each popup
        // allows a single resend.
        clickResend.setOnClickListener(view1 -> {
            String email = gmailEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(email)) {
                pBar.setVisibility(View.VISIBLE);
                clickResend.setEnabled(false);
                sendCodeToGmail(email, pBar);
            }
        });

        TextWatcher watch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // One watcher serves all six code fields. When the edited field reaches exactly
                // one character, focus moves to the next field. code6 has no successor, and
                // deleting a character never moves focus back.
                if (s.length() == 1) {
                    if (code1.isFocused()) code2.requestFocus();
                    else if (code2.isFocused()) code3.requestFocus();
                    else if (code3.isFocused()) code4.requestFocus();
                    else if (code4.isFocused()) code5.requestFocus();
                    else if (code5.isFocused()) code6.requestFocus();
                }
            }
        };

        code1.addTextChangedListener(watch);
        code2.addTextChangedListener(watch);
        code3.addTextChangedListener(watch);
        code4.addTextChangedListener(watch);
        code5.addTextChangedListener(watch);
        code6.addTextChangedListener(watch);

        gmailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (utilsFunction.isValidEmail(editable.toString().trim())) {
                    gmailEdit.setError(null);
                } else {
                    gmailEdit.setError("ايميل خاطئ");
                }
            }
        });

        // Only emptiness is checked here. The inline invalid-email error does not stop an address
        // that fails validation from being sent.
        gmailButton.setOnClickListener(view12 -> {
            String email = gmailEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(email)) {
                pBar.setVisibility(View.VISIBLE);
                layoutGmail.setVisibility(View.GONE);
                layoutCode.setVisibility(View.VISIBLE);
                sendCodeToGmail(email, pBar);
            }
        });

        codeButton.setOnClickListener(view13 -> {
            String code1st = code1.getText().toString();
            String code2nd = code2.getText().toString();
            String code3rd = code3.getText().toString();
            String code4th = code4.getText().toString();
            String code5th = code5.getText().toString();
            String code6th = code6.getText().toString();
            // Each of the six boxes must be non-empty, or the tap does nothing. The digits are
            // concatenated in order, for example "4","7","1","0","9","2" becomes "471092".
            if (!TextUtils.isEmpty(code1st)) {
                if (!TextUtils.isEmpty(code2nd)) {
                    if (!TextUtils.isEmpty(code3rd)) {
                        if (!TextUtils.isEmpty(code4th)) {
                            if (!TextUtils.isEmpty(code5th)) {
                                if (!TextUtils.isEmpty(code6th)) {
                                    String code = code1st + code2nd + code3rd + code4th + code5th + code6th;
                                    String email = gmailEdit.getText().toString().trim();
                                    pBar.setVisibility(View.VISIBLE);
                                    // The countdown is stopped before the login request, so the
                                    // resend link cannot appear while the code is being checked.
                                    countDownTimer.cancel();
                                    loginWithGmail(email, code, alertDialogAddEmail);
                                }
                            }
                        }
                    }
                }
            }
        });

        closePopup.setOnClickListener(view14 -> {
            // Cancelling the timer here stops later onTick calls from updating views of the
            // dismissed popup.
            countDownTimer.cancel();
            alertDialogAddEmail.dismiss();
        });
    }

    /**
     * Popup variant: sends the typed email and code to the same endpoint as the four-argument
     * overload, without the Google ID token or account id. Results are reported by dismissing pw.
     */
    public void loginWithGmail(String email, String codeEmail, AlertDialog pw) {
        String ringID = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String url = utils.baseURLUserManagement;
        url += "IJHGS0XQ2STHY21FDSQ2DS54";
        JSONObject postData = new JSONObject();
        try {
            postData.put("FMHPGL21FR0E", email);
            postData.put("DS54CF52FRVT", ringID);
            postData.put("TROZLKSC1EGVF", codeEmail);
            postData.put("RCBG2TF45E", utils.isFromCrash);
        } catch (Exception ignored) {
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData, response -> {
            try {
                if (response.has("isBlock")) {
                    utils.numberDayBlock = response.getInt("isBlock");
                    Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                    startActivity(intent);
                } else if (response.has("success")) {
                    if (response.getString("success").equals("false")) {
                        Toasty.error(getApplicationContext(), "حساب غير موجود", Toast.LENGTH_LONG, true).show();
                        // Each recognised failure dismisses the popup. A "success" value that is
                        // not recognised leaves it open with its progress bar still showing.
                        pw.dismiss();
                    } else if (response.getString("success").equals("agora_problem")) {
                        Toasty.error(getApplicationContext(), "يرجى إعادة المحاولة", Toast.LENGTH_LONG, true).show();
                        pw.dismiss();
                    } else if (response.getString("success").equals("invalidCode")) {
                        Toasty.error(getApplicationContext(), R.string.codeIncorrect, Toast.LENGTH_LONG, true).show();
                        pw.dismiss();
                    }
                } else {
                    String token = response.getString("token");
                    JSONObject jsonCurrency = response.getJSONObject("currency");
                    JSONObject jsonObject = response.getJSONObject("user");
                    String cometToken = response.getString("HGSVXJHEDRKI");
                    // On success the popup stays open while loginToSDK runs; onDestroy dismisses
                    // it if it is still showing.
                    loginToSDK(token, jsonCurrency, jsonObject, cometToken);

                }
            } catch (JSONException e) {
                pw.dismiss();
                Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
                e.printStackTrace();
            }
        }, error -> {
            // Every transport error closes the popup first. Only a 401 reply, and then only when
            // the device check finds a marker, sends the email to blockFromClonegmail.
            pw.dismiss();
            try {
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode != 401) {
                        Toasty.error(getApplicationContext(), "يرجى إعادة المحاولة", Toast.LENGTH_LONG, true).show();
                    }
                    else {
                        String s =  utils.getRealSecret(getApplicationContext());
                        if (
                                (s.contains("Cloned APP") ||
                                        s.contains("Emulated APP") ||
                                        s.contains("Rooted APP") ||
                                        s.contains("Costum OS!")))
                            blockFromClonegmail(email);
                    }
                }
            } catch (Exception ignored) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeaderNoToken(getApplicationContext(),postData.toString());
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }


    /**
     * Google variant, reached only from onActivityResult with codeEmail "false". It adds the ID
     * token and account id to the same payload as the popup variant.
     */
    public void loginWithGmail(String email, String codeEmail, String idToken, String id) {
        String ringID = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String url = utils.baseURLUserManagement;
        url += "IJHGS0XQ2STHY21FDSQ2DS54";
        JSONObject postData = new JSONObject();
        try {
            postData.put("JHIU6525IJU", idToken);
            postData.put("MPKKZJS45SD", id);
            postData.put("FMHPGL21FR0E", email);
            postData.put("DS54CF52FRVT", ringID);
            postData.put("TROZLKSC1EGVF", codeEmail);
            postData.put("RCBG2TF45E", utils.isFromCrash);
        } catch (Exception ignored) {
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData, response -> {
            try {
                if (response.has("isBlock")) {
                    utils.numberDayBlock = response.getInt("isBlock");
                    Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                    startActivity(intent);
                } else if (response.has("success")) {
                    // Every failure branch hides the progress bar, re-enables btnConnecter and
                    // signs out of Google, so the next signIn shows the account picker again
                    // instead of reusing this account.
                    if (response.getString("success").equals("false")) {
                        pBar.setVisibility(View.GONE);
                        btnConnecter.setEnabled(true);
                        Toasty.error(getApplicationContext(), "حساب غير موجود", Toast.LENGTH_LONG, true).show();
                        signOutGmail();
                    } else if (response.getString("success").equals("agora_problem")) {
                        pBar.setVisibility(View.GONE);
                        btnConnecter.setEnabled(true);
                        Toasty.error(getApplicationContext(), "يرجى إعادة المحاولة", Toast.LENGTH_LONG, true).show();
                        signOutGmail();
                    } else if (response.getString("success").equals("invalidCode")) {
                        Toasty.error(getApplicationContext(), R.string.codeIncorrect, Toast.LENGTH_LONG, true).show();
                        pBar.setVisibility(View.GONE);
                        btnConnecter.setEnabled(true);
                        signOutGmail();
                    }
                } else {
                    String token = response.getString("token");
                    JSONObject jsonCurrency = response.getJSONObject("currency");
                    JSONObject jsonObject = response.getJSONObject("user");
                    String cometToken = response.getString("HGSVXJHEDRKI");
                    // The Google session is also signed out on success, before loginToSDK, since
                    // the app session continues with the backend token. The isBlock branch skips
                    // the sign-out.
                    signOutGmail();
                    loginToSDK(token, jsonCurrency, jsonObject, cometToken);
                }
            } catch (JSONException e) {
                pBar.setVisibility(View.GONE);
                btnConnecter.setEnabled(true);
                Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
                signOutGmail();
                e.printStackTrace();
            }
        }, error -> {
            // Transport errors undo the UI state and sign out before checking for a 401, so the
            // screen is usable again whichever branch follows.
            pBar.setVisibility(View.GONE);
            btnConnecter.setEnabled(true);
            signOutGmail();
            try {
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode != 401) {
                        Toasty.error(getApplicationContext(), "يرجى إعادة المحاولة",
                                Toast.LENGTH_LONG, true).show();
                    }
                    else {
                        String s =  utils.getRealSecret(getApplicationContext());
                        if (
                                (s.contains("Cloned APP") ||
                                        s.contains("Emulated APP") ||
                                        s.contains("Rooted APP") ||
                                        s.contains("Costum OS!")))
                            blockFromClonegmail(email);
                    }
                }
            } catch (Exception ignored) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeaderNoToken(getApplicationContext(),postData.toString());
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }


    /**
     * Uses gsc as set by signIn. The only caller is the four-argument loginWithGmail, which runs
     * only after signIn has built gsc and returned request code 1000. The completion listener
     * ignores the result.
     */
    void signOutGmail() {
        gsc.signOut()
                .addOnCompleteListener(task -> {
                });
    }

    /**
     * Reads this package's signing certificates and feeds each one into a fresh SHA MessageDigest.
     * Both lookup and algorithm exceptions are swallowed.
     */
    public void printHashKey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("my.game.sntat", PackageManager.GET_SIGNATURES);
            Log.d("cc", "cc");
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {
        }
    }


    /**
     * Copies the login payload into utils' current user and into "UserTel" preferences. If any
     * expected field is missing, getString throws, the catch skips the whole method and nothing is
     * saved.
     */
    public void updateSharedPref(String token, JSONObject jsonCurrency, JSONObject jsonObject) {
        try {
            String id = jsonObject.getString("id");
            String diamondAmount = jsonObject.getString("diamondAmount");
            String tokenFB = jsonObject.getString("tokenFB");
            String nomprenom = jsonObject.getString("nomprenom");
            String numerotele = jsonObject.getString("numerotele");
            String codeparrainage = jsonObject.getString("codeparrainage");
            String codeparrainageSpecial = jsonObject.getString("codeparrainageSpecial");
            String confirmCondition = jsonObject.getString("confirmCondition");
            String image = jsonObject.getString("image");
            String email = jsonObject.getString("email");
            String IDfacebook = jsonObject.getString("IDfacebook");
            String pointAmount = jsonObject.getString("pointAmount");
            String badge = jsonObject.getString("badge");

            String montantParPoint = jsonCurrency.getString("montantparpoint");
            String montantparMin = jsonCurrency.getString("maxmontant");
            String diamantParPoint = jsonCurrency.getString("diamantparpoint");

            // The eighth argument is always "false", matching the userStateCount preference
            // written below. The thirteenth argument is always empty.
            utils.setCurrentUser(new CurrentUser(token, id, diamondAmount, tokenFB,
                    nomprenom, numerotele, codeparrainage, "false",
                    confirmCondition, image, montantParPoint,montantparMin,
                    "", email, IDfacebook, pointAmount, diamantParPoint,badge,codeparrainageSpecial));
            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
            // A fixed marker string is written beside the profile, together with the token and the
            // user fields.
            editor.putString("sntatLogguedVersion", "6.2");
            editor.putString("userToken", token);
            editor.putString("userId", id);
            editor.putString("userMontant", diamondAmount);
            // tokenFB from the payload is stored under the key userDateLogin, and maxmontant is
            // stored as currencyMin. Readers must use these keys, not the JSON names.
            editor.putString("userDateLogin", tokenFB);
            editor.putString("userNom", nomprenom);
            editor.putString("userMobile", numerotele);
            editor.putString("userCodeParrainage", codeparrainage);
            editor.putString("userStateCount", "false");
            editor.putString("userConfirmCondition", confirmCondition);
            editor.putString("userImage", image);
            editor.putString("currencyDollar", montantParPoint);
            editor.putString("currencyMin", montantparMin);
            editor.putString("userEmail", email);
            editor.putString("userIdFacebook", IDfacebook);
            editor.putString("userMontantPoint", pointAmount);
            editor.putString("pointToDiamond", diamantParPoint);
            editor.putString("badge", badge);
            editor.putString("userCodeParrainageSpecial",codeparrainageSpecial);
            // commit is synchronous, so the values are on disk before loginToSDK starts
            // AcceuilActivity.
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Implemented in the CSecretManager native library. initVar keeps the first 16 characters of
     * its result as extractSecret.
     */
    public native String extractRealSecretFromSecret(String secret, Context context);

    static {
        // The static initializer loads the library when the class is initialised, before any
        // instance can call the native method.
        System.loadLibrary("CSecretManager");
    }

    /**
     * Opens ChoixLoginActivity without calling super, so this activity is not finished and stays
     * under the new one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), ChoixLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Click handler named from the layout; the View argument is not used. The button is disabled
     * and the spinner shown before validation, and every exit path shown re-enables the button.
     */
    public void userLogin(View view) {
        btnConnecter.setEnabled(false);
        pBar.setVisibility(View.VISIBLE);
        // Both fields must be non-blank after trimming, but the untrimmed text is what gets sent.
        if (nom.getText().toString().trim().length() > 0 &&
                codeparinage.getText().toString().trim().length() > 0) {
            try {
                String ringID = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
                String url = utils.baseURLUserManagement;
                url += "XQSCD01T2H1BT2KIYBHGVC1R";
                JSONObject postData = new JSONObject();
                // The country code and the number are joined with no separator, for example "216"
                // and "12345678" become "21612345678".
                postData.put("S52DE4C5FRFD", ccp.getSelectedCountryCode() + nom.getText());
                postData.put("PDIEJOLSQDEZR41", codeparinage.getText());
                postData.put("DS5F4GTGTFHY", ringID);
                postData.put("SFSRGVTBH47", utils.isFromCrash);
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData, response -> {
                    try {
                        if (response.has("isBlock")) {
                            pBar.setVisibility(View.GONE);
                            utils.numberDayBlock = response.getInt("isBlock");
                            Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                            startActivity(intent);
                        } else {
                            // This endpoint has no "success" branch. A reply without isBlock that
                            // lacks any of the four fields ends in the JSONException handler and
                            // its invalid-data toast.
                            String token = response.getString("token");
                            JSONObject jsonCurrency = response.getJSONObject("currency");
                            JSONObject jsonObject = response.getJSONObject("user");
                            String cometToken = response.getString("HGSVXJHEDRKI");
                            loginToSDK(token, jsonCurrency, jsonObject, cometToken);

                        }
                    } catch (JSONException e) {
                        pBar.setVisibility(View.GONE);
                        btnConnecter.setEnabled(true);
                        Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
                        e.printStackTrace();
                    }
                }, error -> {
                    pBar.setVisibility(View.GONE);
                    btnConnecter.setEnabled(true);
                    try {
                        if (error.networkResponse != null) {
                            if (error.networkResponse.statusCode != 401) {
                                Toasty.error(getApplicationContext(), R.string.pleaseRepeat,
                                        Toast.LENGTH_LONG, true).show();
                            }
                            else {
                                // On a 401 reply, the device-check markers decide whether
                                // blockFromCloneTel reports the current field values.
                                String s =  utils.getRealSecret(getApplicationContext());
                                if (
                                        (s.contains("Cloned APP") ||
                                                s.contains("Emulated APP") ||
                                                s.contains("Rooted APP") ||
                                                s.contains("Costum OS!")))
                                    blockFromCloneTel();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeaderNoToken(getApplicationContext(),postData.toString());
                    }
                };
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (JSONException e) {
                pBar.setVisibility(View.GONE);
                btnConnecter.setEnabled(true);
                Toasty.error(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG, true).show();
                e.printStackTrace();
            }
        } else {
            pBar.setVisibility(View.GONE);
            btnConnecter.setEnabled(true);
            Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
        }
    }

    /**
     * Email counterpart of userLogin, posting to the same endpoint. The address is validated
     * untrimmed, and failures re-enable btnConnecterEmail instead of btnConnecter.
     */
    public void userEmailLogin(View view) {
        btnConnecterEmail.setEnabled(false);
        pBar.setVisibility(View.VISIBLE);
        String gmail=adresseEmail.getText().toString();
        if (utilsFunction.isValidEmail(gmail) &&
                codeparinage.getText().toString().trim().length() > 0) {
            try {
                String ringID = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
                String url = utils.baseURLUserManagement;
                url += "XQSCD01T2H1BT2KIYBHGVC1R";
                JSONObject postData = new JSONObject();
                postData.put("S52DE4C5FRFD", gmail);
                postData.put("PDIEJOLSQDEZR41", codeparinage.getText());
                postData.put("DS5F4GTGTFHY", ringID);
                // This extra field marks the request as email-based; the phone path leaves it out.
                postData.put("DZPSLDEF1220", "email");
                postData.put("SFSRGVTBH47", utils.isFromCrash);
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData, response -> {
                    try {
                        if (response.has("isBlock")) {
                            pBar.setVisibility(View.GONE);
                            utils.numberDayBlock = response.getInt("isBlock");
                            Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                            startActivity(intent);
                        } else {
                            String token = response.getString("token");
                            JSONObject jsonCurrency = response.getJSONObject("currency");
                            JSONObject jsonObject = response.getJSONObject("user");
                            String cometToken = response.getString("HGSVXJHEDRKI");
                            loginToSDK(token, jsonCurrency, jsonObject, cometToken);

                        }
                    } catch (JSONException e) {
                        pBar.setVisibility(View.GONE);
                        btnConnecterEmail.setEnabled(true);
                        Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
                        e.printStackTrace();
                    }
                }, error -> {
                    pBar.setVisibility(View.GONE);
                    btnConnecterEmail.setEnabled(true);
                    try {
                        if (error.networkResponse != null) {
                            if (error.networkResponse.statusCode != 401) {
                                Toasty.error(getApplicationContext(), R.string.pleaseRepeat,
                                        Toast.LENGTH_LONG, true).show();
                            }
                            else {
                                String s =  utils.getRealSecret(getApplicationContext());
                                if (
                                        (s.contains("Cloned APP") ||
                                                s.contains("Emulated APP") ||
                                                s.contains("Rooted APP") ||
                                                s.contains("Costum OS!")))
                                    blockFromClonegmail(gmail);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeaderNoToken(getApplicationContext(),postData.toString());
                    }
                };
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (JSONException e) {
                pBar.setVisibility(View.GONE);
                btnConnecterEmail.setEnabled(true);
                Toasty.error(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG, true).show();
                e.printStackTrace();
            }
        } else {
            pBar.setVisibility(View.GONE);
            btnConnecterEmail.setEnabled(true);
            Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
        }
    }


    /**
     * Reports the phone number and password through a separate endpoint. It reads the fields again
     * when it runs, so it sends whatever they hold then. Only Accept is set as a header, and
     * errors are ignored.
     */
    public void blockFromCloneTel() {
        try {
            String url = utils.baseURLUserManagement;
            url += "ZE5D4CZE52RG0TG5HHYY67H";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("OIUHGD1FR0", ccp.getSelectedCountryCode() + nom.getText());
            jsonObject.put("FTR556EZ3Q0", codeparinage.getText());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, response -> {
                try {
                    if (response.has("isBlock")) {
                        utils.numberDayBlock = response.getInt("isBlock");
                        Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                        startActivity(intent);
                    } else if (response.has("success")) {
                        Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
                    }
                } catch (Exception e) {
                }
            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    final Map<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the Facebook id. Only the body content type is overridden, and a reply with
     * "success" shows the invalid-data toast.
     */
    public void blockFromCloneFb(String idFacebook) {
        try {
            String url = utils.baseURLUserManagement;
            url += "LIHJUYGTFRD0D4257ZD4AZD";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("O2HYGTE0QQSZ", idFacebook);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, response -> {
                try {
                    if (response.has("isBlock")) {
                        utils.numberDayBlock = response.getInt("isBlock");
                        Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                        startActivity(intent);
                    } else if (response.has("success")) {
                        Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
                    }
                } catch (Exception e) {
                }
            }, error -> {
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the email used by either Google variant or by userEmailLogin, with the same response
     * handling as the other two report methods.
     */
    public void blockFromClonegmail(String gmail) {
        try {
            String url = utils.baseURLUserManagement;
            url += "SD5S458GT0YRH52EEZ0ASZD";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("AP54SCDSZD0ER", gmail);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, response -> {
                try {
                    if (response.has("isBlock")) {
                        utils.numberDayBlock = response.getInt("isBlock");
                        Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                        startActivity(intent);
                    } else if (response.has("success")) {
                        Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
                    }
                } catch (Exception e) {
                }
            }, error -> {
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    /**
     * Final step shared by every success path. Reading codeparrainage first means a payload
     * without it goes to loginFailed before any chat login.
     */
    private void loginToSDK(String token, JSONObject jsonCurrency, JSONObject jsonObject , String cometToken) {
        try {
            String codeParrainage=jsonObject.getString("codeparrainage");
            // With no logged-in chat user, the profile is saved and the home screen opened only
            // after CometChat login succeeds. A chat user still present skips the chat login and
            // continues at once.
            if (CometChat.getLoggedInUser() == null) {
                CometChat.login(cometToken, new CometChat.CallbackListener<User>() {
                    @Override
                    public void onSuccess(User user) {
                        updateSharedPref(token,jsonCurrency,jsonObject);
                        Intent io = new Intent(getApplicationContext(), AcceuilActivity.class);
                        startActivity(io);
                    }

                    @Override
                    public void onError(CometChatException e) {
                        // A chat login failure keeps this screen and resets it through
                        // loginFailed; no profile is saved.
                        loginFailed();
                    }
                });
            } else {
                updateSharedPref(token,jsonCurrency,jsonObject);
                startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
            }
        } catch (Exception ignored) {
            loginFailed();
        }
    }

    /**
     * Resets both submit buttons, since either login form, Facebook or Google can lead here.
     */
    private void loginFailed() {
        pBar.setVisibility(View.GONE);
        btnConnecter.setEnabled(true);
        btnConnecterEmail.setEnabled(true);
        Toasty.error(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG, true).show();
    }
    public void forgetPassword(View view) {
        // The link is disabled to block a second tap while ConfirmMobileFPActivity opens.
        tvFp.setEnabled(false);
        Intent intent=new Intent(getApplicationContext(),ConfirmMobileFPActivity.class);
        startActivity(intent);
    }

    /**
     * Fetches the Google client id into gmailIDClient. The body is a fixed placeholder pair.
     * Errors or a missing key leave the field empty, so signIn fetches it again on the next tap.
     */
    public void getIdClient() {
        String url = utils.baseURLUserManagement;
        url += "HGFTVJHM554GB52GFVT4455HHYU";
        JSONObject postData = new JSONObject();
        try {
            postData.put("gbfdbvrgbv", "fdvgfdgbfg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData, response -> {
            try {
                gmailIDClient = response.getString("hjfbvhdbvdaezrf");
            } catch (Exception ignored) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Uses the same body-derived header set as the login requests, built from this
                // request's fixed body.
                return utilsFunction.requestHeaderNoToken(getApplicationContext(),postData.toString());
            }
        };
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }
}
