/*
 * Launch screen that starts a bundled intro video, resets the shared LiveVar lists, opens the
 * database, starts a secret fetch keyed by ANDROID_ID, and rebuilds CurrentUser from the UserTel
 * preferences when a userId is saved there. After 4000 ms it checks connectivity and whether phone
 * time is automatic, then testmaj1 posts a fixed client value to the server. A successful response
 * fills several utils fields, stores a 16-character secret derived by the native method, saves an
 * app id, starts CometChat and picks the next activity from whoIsConnected and the stored logged
 * version. The native library is loaded in the static initializer, before any instance can call
 * extractRealSecretFromSecret.
 */
package my.game.sntat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.cometchat.chat.core.AppSettings;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import my.game.sntat.DAO.OtherusersDao;
import my.game.sntat.ui.SecretGetter;

import org.json.JSONException;
import org.json.JSONObject;

public class Splachscreen extends AppCompatActivity {

    VideoView videoView;
    String zegoToken, userDateLogin, sntatVersion;
    AppDatabase db;
    private static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * Obtained at field initialisation, so it is ready before onCreate sets the custom key.
     */
    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    TextView tgone, textToMaj;
    /**
     * Stays "none" unless onCreate finds a saved userId and sets "tel". testmaj1 reads it to
     * choose the next screen.
     */
    String whoIsConnected = "none";
    OtherusersDao otherusersDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splachscreen);
        videoView = findViewById(R.id.videoView);

        // Builds an android.resource URI to the raw intro clip inside this app's own package.
        String uriPath = "android.resource://" + getPackageName() + "/" + R.raw.intro;
        Uri uri = Uri.parse(uriPath);
        videoView.setVideoURI(uri);

        videoView.start();
        crashlytics.setCustomKey("sntatPackage", getApplicationContext().getPackageName());

        getSignatureApp();

        // Clears any response stored globally by an earlier session before other screens run.
        utils.setResponseOfMsgPub(null);
        Glide.get(Splachscreen.this).setMemoryCategory(MemoryCategory.LOW);
        ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        // Each splash creation replaces all six shared lists with new empty ones, dropping
        // whatever an earlier run left there.
        LiveVar.listManagersotherUsersList = new ArrayList<>();
        LiveVar.listManagersmessageRmList = new ArrayList<>();
        LiveVar.listManagersmessagePvList = new ArrayList<>();
        LiveVar.listManagersallRoomsList = new ArrayList<>();
        LiveVar.listManagersconversationPrivateList = new ArrayList<>();
        LiveVar.listManagersadminRoomList = new ArrayList<>();
        db = AppDatabase.getInstance(getApplicationContext());

        // Called before the 4000 ms delay; testmaj1's response handler reads
        // SecretGetter.getSecret() later, and this file has no other wait on the fetch.
        getFID();

        tgone = findViewById(R.id.tgone);
        textToMaj = findViewById(R.id.textToMaj);

        // Mode 0 is MODE_PRIVATE. The same preference object is later cleared by the slot screen
        // and edited in testmaj1.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", 0);
        // Defaults differ by key: the two amounts fall back to "0", pointToDiamond to "1", the
        // special code to "", the logged version to "0.0" and the rest to null. This also means
        // sntatVersion is never null whenever whoIsConnected is "tel".
        if (utils.sharedPreferencesTelNew.contains("userId")) {
            whoIsConnected = "tel";
            String userToken = utils.sharedPreferencesTelNew.getString("userToken", null);
            String userId = utils.sharedPreferencesTelNew.getString("userId", null);
            String userMontant = utils.sharedPreferencesTelNew.getString("userMontant", "0");
            userDateLogin = utils.sharedPreferencesTelNew.getString("userDateLogin", null);
            String userNom = utils.sharedPreferencesTelNew.getString("userNom", null);
            String userMobile = utils.sharedPreferencesTelNew.getString("userMobile", null);
            String userCodeParrainage = utils.sharedPreferencesTelNew.getString("userCodeParrainage", null);
            String userCodeParrainageSpecial = utils.sharedPreferencesTelNew.getString("userCodeParrainageSpecial", "");
            String userStateCount = utils.sharedPreferencesTelNew.getString("userStateCount", null);
            String userConfirmCondition = utils.sharedPreferencesTelNew.getString("userConfirmCondition", null);
            String userImage = utils.sharedPreferencesTelNew.getString("userImage", null);
            String userEmail = utils.sharedPreferencesTelNew.getString("userEmail", null);
            String userIdFacebook = utils.sharedPreferencesTelNew.getString("userIdFacebook", null);
            String userMontantPoint = utils.sharedPreferencesTelNew.getString("userMontantPoint", "0");
            String userBadge = utils.sharedPreferencesTelNew.getString("badge", null);
            sntatVersion = utils.sharedPreferencesTelNew.getString("sntatLogguedVersion", "0.0");
            String currencyDollar = utils.sharedPreferencesTelNew.getString("currencyDollar", null);
            String currencyMin = utils.sharedPreferencesTelNew.getString("currencyMin", null);
            String pointToDiamond = utils.sharedPreferencesTelNew.getString("pointToDiamond", "1");
            String filsContent = utils.sharedPreferencesTelNew.getString("filsContent", null);

            // CurrentUser takes these values by position, and in an order different from the reads
            // above, so the argument order must match its constructor exactly.
            utils.setCurrentUser(new CurrentUser(userToken, userId, userMontant, userDateLogin,
                    userNom, userMobile, userCodeParrainage, userStateCount, userConfirmCondition,
                    userImage,
                    currencyDollar, currencyMin, filsContent, userEmail,userIdFacebook,userMontantPoint,pointToDiamond,userBadge,userCodeParrainageSpecial));

        }
        // Runs on the main looper 4000 ms after creation. With no connection it only shows tgone,
        // and with manual phone time it shows a toast asking for automatic time; in both cases
        // nothing in this file retries.
        new Handler().postDelayed(() -> {
            if (InternetConnection.checkConnection(Splachscreen.this)) {              //connected
                if (utilsFunction.isTimeAutomatic(getApplicationContext())) {
                    testmaj1();

                } else {
                    Toast.makeText(getApplicationContext(), "يرجى ضبط وقت الهاتف على الوضع التلقائي", Toast.LENGTH_LONG).show();
                }

            } else {
                tgone.setVisibility(View.VISIBLE);
            }
        }, 4000);


    }

    /**
     * Initialises CometChat for the eu region with presence for all users and automatic socket
     * connection. Both callbacks are empty, so a failed init is silent and navigation does not
     * wait for it.
     */
    public void initComet(String appId) {

        CometChat.init(this, appId,
                new AppSettings.AppSettingsBuilder()
                        .subscribePresenceForAllUsers()
                        .setRegion("eu")
                        .autoEstablishSocketConnection(true)
                        .build(),
                new CometChat.CallbackListener<String>() {

                    @Override
                    public void onSuccess(String successMessage) {

                    }

                    @Override
                    public void onError(CometChatException e) {

                    }
                }
        );
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity closes every activity of this task below this one as well, not just the
        // splash.
        finishAffinity();
    }

    /**
     * The response handler runs whether or not the server reports success; only a "true" success
     * string leads to another screen.
     */
    public void testmaj1() {
        String URL = utils.baseURL + "RQS52D4SEF4758R7FRTYGHR";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("FR4CE5R0QZ", "6.2");
        } catch (Exception e) {

        }

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST,
                URL,
                jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                        // The secret is derived and stored before the success check, so any
                        // response updates it. substring(0, 16) needs at least 16 characters, and
                        // an exception here falls outside the try below.
                        editor.putString("extractSecret", extractRealSecretFromSecret(SecretGetter.getSecret(), getApplicationContext()).substring(0, 16));
                        editor.commit();

                        utils.setRealSecret(extractRealSecretFromSecret(SecretGetter.getSecret(), getApplicationContext()).substring(0, 16));

                        try {
                            // A missing key makes getString throw; the JSONException is printed
                            // and no screen is started.
                            if (response.getString("success").equals("true")) {
                                utils.TSDDVGSDSD = response.getString("TSDDVGSDSD");
                                utils.UVSQXGNHZD = response.getString("UVSQXGNHZD");
                                utils.FTVGZJSZJUZ = response.getString("FTVGZJSZJUZ");
                                utils.FUQSZSDSFESF = response.getString("FUQSZSDSFESF");
                                utils.FHDGZHGEDGJD = response.getString("FHDGZHGEDGJD");
                                utils.LSJSJSLQXSQV = response.getString("LSJSJSLQXSQV");
                                // The value is saved under a different key than the response key
                                // that carries it, and the same value is passed to initComet.
                                utils.sharedPreferencesAppId = getSharedPreferences("AppId", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editorAppId = utils.sharedPreferencesAppId.edit();
                                editorAppId.putString("KAJQBHDKJEZBKJCE", response.getString("KAJQBHDKJEZBKJCECMT"));
                                editorAppId.commit();

                                initComet(response.getString("KAJQBHDKJEZBKJCECMT"));

                                // No saved user goes to the login choice. A saved user whose
                                // stored version is "6.2" or "6.1" goes to AcceuilActivity, and
                                // any other version, such as the "0.0" default, goes back to the
                                // login choice.
                                if (whoIsConnected.equals("none")) {
                                    startActivity(new Intent(getApplicationContext(), ChoixLoginActivity.class));

                                } else {
                                    if (sntatVersion.equals("6.2") || sntatVersion.equals("6.1")) {
                                        Intent intent = new Intent(getApplicationContext(), AcceuilActivity.class);
                                        startActivity(intent);

                                    } else {
                                        startActivity(new Intent(getApplicationContext(), ChoixLoginActivity.class));

                                    }

                                }

                            } else {
                                // A non-"true" success shows the server's message and the splash
                                // stays on screen.
                                textToMaj.setText(response.getString("message"));
                                textToMaj.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();


                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged; the splash stays with no message and no retry
                        // beyond the retry policy.
                        Log.e("VOLLEY", error.toString());
                    }
                }
        ) {
            @Override
            public String getBodyContentType() {
                // Declares the body as UTF-8 JSON for the server.
                return "application/json; charset=utf-8";
            }
        };
        // With a 10000 ms initial timeout, 2 retries and a multiplier of 1.0, Volley's
        // DefaultRetryPolicy adds the current timeout times 1.0 on each retry. That allows up to
        // three attempts with timeouts of 10000, 20000 and 40000 ms.
        postRequest.setRetryPolicy(
                new DefaultRetryPolicy(10000,
                        2,
                        1.0f));
        MyApplication.getRequestQueue().add(postRequest);
    }

    public void getFID() {
        // The value passed to fetchSecret is the device's ANDROID_ID.
        String hash = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        SecretGetter.fetchSecret(hash, this);
    }

    public void getSignatureApp(){
        try {
            // Looks up the package by a fixed name rather than getPackageName().
            // NameNotFoundException is caught and printed, but an empty signature array would
            // throw at signatures[0], outside that catch.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    "my.game.sntat", PackageManager.GET_SIGNATURES);

            Signature[] signatures = packageInfo.signatures;

            Signature signature = signatures[0];

            final String SigHEX = signature.toCharsString();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }



    /**
     * Implemented in the CSecretManager native library; its result must be at least 16 characters
     * long for the substring calls in testmaj1.
     */
    public native String extractRealSecretFromSecret(final String secret, final Context context);

    static {
        System.loadLibrary("CSecretManager");
    }
}
