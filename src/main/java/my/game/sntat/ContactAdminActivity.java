/*
 * Shows the signed-in user's past questions with their answers in a list and lets them send a new
 * question to the server. onCreate builds the views, creates the shared Contactlist, starts an
 * asynchronous POST whose response fills that list, and then attaches the adapter that renders it.
 * When a required current-user field is missing, the work goes to utils.getCurrentUserNotif with a
 * tag. The receiver is registered only between onPostResume and onPause, and it reruns the
 * matching method when a RESULT_CURRENT_USER broadcast carries that tag back. The send path
 * disables the button, and each server outcome moves to another screen: blocking, login or
 * profile.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

///////////////////////////////////// Class Contact ///////////////////////////////////////////////
public class ContactAdminActivity extends AppCompatActivity {

    /**
     * Disabled in goToMain before the profile screen is started.
     */
    LinearLayout gotoAcceuilLL;
    ListView listContact;
    /**
     * The same list instance is given to the adapter in onCreate and appended to by
     * getAllContact's response. It must be created in initVar before either of them and never
     * reassigned, or the adapter would keep rendering the old list.
     */
    List<Contact> Contactlist;
    CustomContactAdapter customAdapterContact;
    TextView sendContact;
    EditText questionToSend;

    /////////////////////////////////////////////////////////////////////////
    static {
        // Runs once when the class is initialised, so the native method below is bound before any
        // instance can call it; if the library cannot be loaded, class initialisation fails.
        System.loadLibrary("CSecretManager");
    }

    /**
     * Implemented in the library loaded above. sendContactRequest keeps only the first 16
     * characters of its result, so a shorter result makes substring throw and that path falls back
     * to the profile screen.
     */
    public native String extractRealSecretFromSecret(String s, Context ctx);

    //////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_admin);
        initViews();
        initVar();
        // This only enqueues the request. Its callback calls notifyDataSetChanged on
        // customAdapterContact, which is assigned on the next line, so the adapter must be in
        // place before any response is handled.
        getAllContact();
        customAdapterContact = new CustomContactAdapter(ContactAdminActivity.this, R.layout.contact_adapter, Contactlist);
        listContact.setAdapter(customAdapterContact);

        sendContact.setOnClickListener(view -> {
            // Sending needs a login date, token and user id. Otherwise the user is re-resolved,
            // and the tag passed must equal the string the receiver checks so that the click is
            // replayed when the broadcast returns.
            if((utils.getCurrentUser().getUserDateLogin()==null)||(utils.getCurrentUser().getUserToken() == null)||(utils.getCurrentUser().getUserId() == null)
            )
            {
                utils.getCurrentUserNotif(getApplicationContext(), "sendContactClickListener");
            }else {
                sendContactClickListener();
            }

        });

    }
    ////////////////////////////// INIT VIEWS /////////////////////////////////////////////
    public void initViews(){
        gotoAcceuilLL = (LinearLayout) findViewById(R.id.gotoAcceuilLL);
        listContact = (ListView) findViewById(R.id.contactListView);
        sendContact = (TextView) findViewById(R.id.sendContact);
        questionToSend = (EditText) findViewById(R.id.questionToSend);
    }
    // ///////////////////////// INIT VARIABLES ////////////////////////////////////////
    public void initVar(){
        // Held in utils so other screens share it; the isOpen branch of sendContactRequest may
        // clear this UserTel file.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        Contactlist = new ArrayList<>();
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The receiver is registered on every resume and unregistered in onPause.
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        // Broadcasts sent while paused reach no receiver here, so a tagged retry that resolves
        // during that time is not replayed.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    public void sendContactClickListener(){
        try {
            // The test trims, so text made only of spaces counts as empty, but sendContactRequest
            // sends the untrimmed text.
            if(questionToSend.getText().toString().trim().isEmpty()){
                Toast.makeText(this, R.string.enterYourQuestion, Toast.LENGTH_LONG).show();
            }else {
                // Nothing in this class re-enables the button; every response path leaves for
                // another screen instead.
                sendContact.setEnabled(false);
                sendContactRequest();
            }
        }catch (JSONException e){
            // Raised by the JSONObject.put calls that build the body; in that case no request is
            // enqueued.
            e.printStackTrace();
        }
    }

    public void getAllContact(){
        // Listing needs only the login date and user id, not the token the send path also
        // requires.
        if((utils.getCurrentUser().getUserDateLogin()!= null)&&(utils.getCurrentUser().getUserId() != null)
        )
        {
        // The user id becomes the last path segment: for example, id 42 gives baseURL plus the
        // fixed segment plus "/42".
        String url = utils.baseURL + "BYQ4SFJ452LO4KIJUHGFD45Z/" + utils.getCurrentUser().getUserId();
        JSONObject jSONObject = new JSONObject();
        try {
            // The body is one fixed key/value pair wrapped in a one-element array and carries no
            // user data.
            jSONObject.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jSONArray = new JSONArray();
        jSONArray.put(jSONObject);
        // Each element of the returned array becomes one Contact. Rows are appended, not replaced,
        // so a second call, such as a replay from the receiver, adds its rows after those already
        // shown.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url,jSONArray, response -> {
            try {
                // loop through each object
                for (int i = 0; i < response.length(); i++) {
                    JSONObject contact = response.getJSONObject(i);
                    String question = contact.getString("question");
                    String reponse = contact.getString("reponse");
                    // Each field is read strictly. A missing or mistyped value throws, and the
                    // catch below drops that element and all later ones but keeps those already
                    // added: if the third of five objects lacks "reponse", two rows are shown.
                    int repondu = contact.getInt("repondu");
                    Contactlist.add(new Contact(question, reponse, repondu));
                    // Runs once per element, so the list redraws after each row instead of once at
                    // the end.
                    customAdapterContact.notifyDataSetChanged();
                }
            } catch (Exception e) {

            }

        }, error -> {
        }){@Override
        public Map<String, String> getHeaders() {
            // The headers are derived from the same serialized array that is sent as the body.
            return utilsFunction.requestHeader(getApplicationContext(),jSONArray.toString()) ;
        }
        };
        MyApplication.getRequestQueue().add(jsonArrayRequest);
    } else {
            // The tag "getAllContact" is what the receiver matches to call this method again.
            utils.getCurrentUserNotif(getApplicationContext(), "getAllContact");
        }


    }

    public void sendContactRequest() throws JSONException {
        // Sent as the fourth body field, together with the user id and the login date.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String url = utils.baseURL+"HOLGF21QZS0DZ5QWDERFRRFC";
        JSONObject jsonObject = new JSONObject();
        // The raw EditText text is sent, including any surrounding spaces the empty check ignored.
        jsonObject.put("DQD5E486E05T4G",questionToSend.getText().toString());
        jsonObject.put("YH5SD4CF68R0",utils.getCurrentUser().getUserId());
        jsonObject.put("I52R41F2DS5Z",utils.getCurrentUser().getUserDateLogin());
        jsonObject.put("E254GT2SXZ0Z",android_id);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, response -> {
            try {
                // Keys are checked in order: isBlock wins over isOpen, and the reply counts as
                // success only when neither is present.
                if(response.has("isBlock")){
                    //on retourne vers la page de bloquage
                    utils.numberDayBlock = response.getInt("isBlock");
                    startActivity(new Intent(getApplicationContext(),BloquageActivity.class));
                } else if(response.has("isOpen")){
                    // isOpen ends the session. It resets the progress display, wipes UserTel only
                    // if it holds a userId, logs out of chat, then opens the login screen.
                    if(utils.progressBar!=null)
                        utils.progressBar.setProgressDisplayAndInvalidate(0);
                    //on retourne vers le page login
                    if(utils.sharedPreferencesTelNew.contains("userId")) {
                        SharedPreferences.Editor editorUserTel;
                        editorUserTel = utils.sharedPreferencesTelNew.edit();
                        editorUserTel.clear();
                        // commit writes synchronously, so the cleared preferences are stored
                        // before the login screen starts.
                        editorUserTel.commit();
                    }
                    signOut();
                    startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                }else {
                    if(response.has("dfFRFVG5S78Tmdfkp8")) {
                        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", Context.MODE_PRIVATE);
                        // The native result is cut to 16 characters and kept twice: in memory
                        // through setRealSecret and in UserTel under extractSecret. The native
                        // call runs once for each copy. A result shorter than 16 characters throws
                        // here, so the user lands on the profile screen without the success toast.
                        utils.setRealSecret(extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"),getApplicationContext()).substring(0,16));
                        SharedPreferences.Editor editorUserTelSittingActivity = utils.sharedPreferencesTelNew.edit();
                        editorUserTelSittingActivity.putString("extractSecret", extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"),getApplicationContext()).substring(0,16));
                        editorUserTelSittingActivity.commit();
                    }
                    Toast.makeText(this, R.string.questionSend, Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), profilActivity.class));
                }
            } catch ( Exception e) {
                // Any exception above, whether a failed JSON read or a short native result, still
                // leads to the profile screen.
                startActivity(new Intent(getApplicationContext(), profilActivity.class));
            }

        }, error -> {
            // Network and server errors are not shown to the user; they open the profile screen
            // just as success does, but without the toast.
            startActivity(new Intent(getApplicationContext(), profilActivity.class));

        }){@Override
        public Map<String, String> getHeaders() {
            return utilsFunction.requestHeader(getApplicationContext(),jsonObject.toString()) ;
        }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }
    //////////////// BrodcastReceiver //////////////////////////////
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Equals is called on the fromWhere extra, so the broadcast must carry it. The two
            // tags are tested separately, and each one reruns the method that sent it.
            if(intent.getAction().equals("RESULT_CURRENT_USER")){
                if(intent.getExtras().getString("fromWhere").equals("sendContactClickListener")) {
                    sendContactClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("getAllContact")) {
                    getAllContact();
                }
            }
        }
    };
    /////////////////////////////// LogOUt chatPrive and broadcast /////////////////////////////////////////
    public void signOut(){
        // The chat logout runs only when utils.chatPrive is not "false". Both of its callbacks are
        // empty, so the caller opens the login screen without waiting for the logout to finish.
        if (!utils.chatPrive.equals("false")) {
            CometChat.logout(new CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String successMessage) {
                }
                @Override
                public void onError(CometChatException e) {

                }
            });
        }

    }
    @Override
    public void onBackPressed(){
        // The profile screen is started before the default back handling closes this one.
        startActivity(new Intent(getApplicationContext(),profilActivity.class));
        super.onBackPressed();
    }

    /**
     * The View parameter matches the signature that a layout onClick attribute requires.
     */
    public void goToMain(View v){
        gotoAcceuilLL.setEnabled(false);
        startActivity(new Intent(getApplicationContext(),profilActivity.class));
    }
}
