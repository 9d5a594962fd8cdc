/*
 * Android screen for sending a phone recharge paid for with the user's points. On creation it asks
 * the server for eight recharge cards, each with an image and a price, and fills eight tiles.
 * Tapping a tile reloads that card into a larger "selected" image and price, and remembers its id
 * in idOfRecharge. The send button checks the point balance and the number, then posts the
 * request. Whenever the current user has no token, each action hands a tag to
 * utils.getCurrentUserNotif, and the "RESULT_CURRENT_USER" receiver uses that tag to run the same
 * action again.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.hbb20.CountryCodePicker;

import es.dmoral.toasty.Toasty;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class rechargeTelephoniqueActivity extends AppCompatActivity  {

    CountryCodePicker ccp;

    /**
     * The eight tile layouts, images and price labels match by number; tile N uses card id "N".
     */
    LinearLayout layout1,layout2,layout3,layout4,layout5,layout6,layout7,layout8;
    EditText numtel;
    /**
     * imageTelSelected and pointTelSelected show the card picked last; the send check reads its
     * price back from pointTelSelected.
     */
    ImageView imageTel1,imageTel2,imageTel3,imageTel4,imageTel5,imageTel6,imageTel7,imageTel8,imageTelSelected;
    TextView pointTel1,pointTel2,pointTel3,pointTel4,pointTel5,pointTel6,pointTel7,pointTel8,pointTelSelected;
    TextView sendRecharge;

    /**
     * Id of the card sent with the recharge. It starts at "1" and changes only when a tile's card
     * loads with a usable image, so a send uses the last card that loaded, not simply the last
     * tile tapped.
     */
    String idOfRecharge = "1";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_telephonique);
        // Views must be bound before listeners are attached, and initVar must run before any
        // response handler reads utils.sharedPreferencesTelNew.
        initViews();

        initVar();

        // Runs before the receiver is registered in onPostResume, since onCreate comes first in
        // the lifecycle.
        sendAllRecharge();

        // Every tile needs only a non-null token. The tag passed to getCurrentUserNotif must match
        // a string tested in the receiver, or the tap is not replayed once the user is loaded.
        layout1.setOnClickListener((view) -> {
            if(utils.getCurrentUser() .getUserToken() == null){
                utils.getCurrentUserNotif(getApplicationContext(),"layout1ClickListener");
            }else {
                layout1ClickListener();
            }
        });

        layout2.setOnClickListener((view) -> {
            if(utils.getCurrentUser() .getUserToken() == null){
                utils.getCurrentUserNotif(getApplicationContext(),"layout2ClickListener");
            }else {
                layout2ClickListener();
            }
        });

        layout3.setOnClickListener((view) -> {
            if(utils.getCurrentUser() .getUserToken() == null){
                utils.getCurrentUserNotif(getApplicationContext(),"layout3ClickListener");
            }else {
                layout3ClickListener();
            }
        });

        layout4.setOnClickListener((view) -> {
            if(utils.getCurrentUser() .getUserToken() == null){
                utils.getCurrentUserNotif(getApplicationContext(),"layout4ClickListener");
            }else {
                layout4ClickListener();
            }
        });

        layout5.setOnClickListener((view) -> {
            if(utils.getCurrentUser() .getUserToken() == null){
                utils.getCurrentUserNotif(getApplicationContext(),"layout5ClickListener");
            }else {
                layout5ClickListener();
            }
        });

        layout6.setOnClickListener((view) -> {
            if(utils.getCurrentUser() .getUserToken() == null){
                utils.getCurrentUserNotif(getApplicationContext(),"layout6ClickListener");
            }else {
                layout6ClickListener();
            }
        });

        layout7.setOnClickListener((view) -> {
            if(utils.getCurrentUser() .getUserToken() == null){
                utils.getCurrentUserNotif(getApplicationContext(),"layout7ClickListener");
            }else {
                layout7ClickListener();
            }
        });

        layout8.setOnClickListener((view) -> {
            if(utils.getCurrentUser() .getUserToken() == null){
                utils.getCurrentUserNotif(getApplicationContext(),"layout8ClickListener");
            }else {
                layout8ClickListener();
            }
        });

        sendRecharge.setOnClickListener((view) -> {
            // Sending needs the login date, token and user id, because sendRequestRecharge puts
            // the id and login date in the body and needs the token to be loaded.
            if(utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null  && utils.getCurrentUser().getUserId() != null){
                sendRechargeClickListener();
            }else{
                utils.getCurrentUserNotif(getApplicationContext(),"sendRechargeClickListener");
            }
        });

    }
    public void initViews(){
        imageTel1 = findViewById(R.id.imageTel1);
        imageTel2 = findViewById(R.id.imageTel2);
        imageTel3 = findViewById(R.id.imageTel3);
        imageTel4 = findViewById(R.id.imageTel4);
        imageTel5 = findViewById(R.id.imageTel5);
        imageTel6 = findViewById(R.id.imageTel6);
        imageTel7 = findViewById(R.id.imageTel7);
        imageTel8 = findViewById(R.id.imageTel8);
        imageTelSelected = findViewById(R.id.imageTelSelected);
        sendRecharge = findViewById(R.id.sendRecharge);
        ccp = findViewById(R.id.ccp);

        numtel = findViewById(R.id.numtel);

        pointTel1 = findViewById(R.id.pointTel1);
        pointTel2 = findViewById(R.id.pointTel2);
        pointTel3 = findViewById(R.id.pointTel3);
        pointTel4 = findViewById(R.id.pointTel4);
        pointTel5 = findViewById(R.id.pointTel5);
        pointTel6 = findViewById(R.id.pointTel6);
        pointTel7 = findViewById(R.id.pointTel7);
        pointTel8 = findViewById(R.id.pointTel8);
        pointTelSelected = findViewById(R.id.pointTelSelected);

        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        layout3 = findViewById(R.id.layout3);
        layout4 = findViewById(R.id.layout4);
        layout5 = findViewById(R.id.layout5);
        layout6 = findViewById(R.id.layout6);
        layout7 = findViewById(R.id.layout7);
        layout8 = findViewById(R.id.layout8);

    }
    public void initVar(){
        // Stores the "UserTel" preferences in a shared static field; the sign-out path in
        // sendRequestRecharge clears them.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", Context.MODE_PRIVATE);
    }
    public void layout1ClickListener(){
        // Each tile handler sends its own card id but draws into the shared selected views, so the
        // last response to arrive decides what is shown.
        getAllRechargeNoLayout("1",imageTelSelected, pointTelSelected);
    }
    public void layout2ClickListener(){
        getAllRechargeNoLayout("2",imageTelSelected, pointTelSelected);
    }
    public void layout3ClickListener(){
        getAllRechargeNoLayout("3",imageTelSelected, pointTelSelected);
    }
    public void layout4ClickListener(){
        getAllRechargeNoLayout("4",imageTelSelected, pointTelSelected);
    }
    public void layout5ClickListener(){
        getAllRechargeNoLayout("5",imageTelSelected, pointTelSelected);
    }
    public void layout6ClickListener(){
        getAllRechargeNoLayout("6",imageTelSelected, pointTelSelected);
    }
    public void layout7ClickListener(){
        getAllRechargeNoLayout("7",imageTelSelected, pointTelSelected);
    }
    public void layout8ClickListener(){
        getAllRechargeNoLayout("8",imageTelSelected, pointTelSelected);
    }
    public void sendRechargeClickListener(){
        // The balance is parsed as an int and the shown price as a double. For example, balance
        // "50" and price "75.5" gives 50 < 75.5, so the request is refused before any other check.
        if (Integer.parseInt(utils.getCurrentUser().getUserMontantPoint()) < Double.parseDouble(pointTelSelected.getText().toString())) {
            Toast.makeText(getApplicationContext(), "رصيدك من النقاط غير كاف", Toast.LENGTH_LONG).show();
        } else {
            String numSREcharge = numtel.getText().toString().trim();
            // A price text of "00000" is treated as no card chosen yet.
            if (!pointTelSelected.getText().toString().equals("00000")) {
                // This test uses the untrimmed text, while the zero check below uses the trimmed
                // copy.
                if (!numtel.getText().toString().equals("")) {

                    boolean containsOnlyZero = true;
                    // Scans the trimmed number for a digit other than '0'. "0000" is rejected, and
                    // so is a spaces-only entry, because trimming leaves an empty string and the
                    // loop never clears the flag. "0612" passes at its second digit.
                    for (int i = 0; i < numSREcharge.length(); i++) {
                        if (numSREcharge.charAt(i) != '0') {
                            containsOnlyZero = false;
                            break;
                        }
                    }
                    if(containsOnlyZero){
                        Toasty.error(getApplicationContext(),"يرجى إدخال بيانات صحيحة",Toast.LENGTH_LONG,true).show();
                    }else {
                        try {
                            // Disabling the button before queuing means further taps fire no click
                            // while the request is pending.
                            sendRecharge.setEnabled(false);
                            // The number sent is the picker's dialling code followed by the raw
                            // field text. Code "212" and field "612345678" give "212612345678".
                            sendRequestRecharge(idOfRecharge, ccp.getSelectedCountryCode()+numtel.getText());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    Toast.makeText(this, "الرجاء إدخال رقم الهاتف", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "الرجاء إختيار بطاقة شحن", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Reruns the action named by the "fromWhere" extra. Each tag is tested on its own, and a tag
     * matching none of them is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                if(intent.getExtras().getString("fromWhere").equals("sendRechargeClickListener")){
                    sendRechargeClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("layout1ClickListener")){
                    layout1ClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("layout2ClickListener")){
                    layout2ClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("layout3ClickListener")){
                    layout3ClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("layout4ClickListener")){
                    layout4ClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("layout5ClickListener")){
                    layout5ClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("layout6ClickListener")){
                    layout6ClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("layout7ClickListener")){
                    layout7ClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("layout8ClickListener")){
                    layout8ClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("sendAllRecharge")){
                    sendAllRecharge();
                }

            }
        }
    };
    /**
     * The receiver is registered on every post-resume and unregistered on pause.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter iff = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, iff);
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause(), mirroring the registration in onPostResume, so no
        // replayed action runs while the screen is paused.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * With a token, it fires eight independent requests whose responses may arrive in any order.
     * Without one, it defers the whole batch under the "sendAllRecharge" tag.
     */
    public void sendAllRecharge(){
        if(utils.getCurrentUser().getUserToken() != null){
            getAllRecharge("1",imageTel1, pointTel1);
            getAllRecharge("2",imageTel2, pointTel2);
            getAllRecharge("3",imageTel3, pointTel3);
            getAllRecharge("4",imageTel4, pointTel4);
            getAllRecharge("5",imageTel5, pointTel5);
            getAllRecharge("6",imageTel6, pointTel6);
            getAllRecharge("7",imageTel7, pointTel7);
            getAllRecharge("8",imageTel8, pointTel8);
        }else {
            utils.getCurrentUserNotif(getApplicationContext(),"sendAllRecharge");
        }

    }
    /**
     * Posts the recharge and branches on the response keys: "isBlock" wins over "isOpen", and a
     * response with neither counts as success. Network errors are only logged, and JSON errors in
     * the handler only print a stack trace.
     */
    public void sendRequestRecharge( String id_rectel,String num_sr_echrg) throws JSONException {

        String url = utils.baseURL+"GHFSDFR024ZQSD54ERFR544G";

        // Built before the request and not changed afterwards, because getHeaders derives the
        // headers from this same body string.
        final JSONObject jsonBody = new JSONObject();
        jsonBody.put("Y147E047FREDE",num_sr_echrg);
        jsonBody.put("IG75JUDES021EZ",utils.getCurrentUser().getUserId());
        jsonBody.put("Y0Q214S587ZSDZ",utils.getCurrentUser().getUserNom());
        jsonBody.put("OLJHUY2GTF1D36",id_rectel);
        jsonBody.put("KF5D4FR0S5ED", utils.getCurrentUser() .getUserDateLogin());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url, jsonBody, response ->  {
            try {
                if(response.has("isBlock")){
                    // Stores the server's "isBlock" integer in utils.numberDayBlock before
                    // BloquageActivity starts.
                    utils.numberDayBlock = response.getInt("isBlock");
                    startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                }
                else {
                    if(response.has("isOpen")){
                        // The shared progress bar may not exist, so it is reset only when set.
                        if(utils.progressBar != null){
                            utils.progressBar.setProgressDisplayAndInvalidate(0);
                        }
                        // Clears the stored phone preferences only when they hold a "userId", then
                        // signs out of chat and opens the login screen.
                        if(utils.sharedPreferencesTelNew.contains("userId")){
                            SharedPreferences.Editor edit = utils.sharedPreferencesTelNew.edit();
                            edit.clear();
                            edit.commit();
                        }
                        signOut();
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    }
                    else {
                        // On success it updates the stored user data from the response, empties
                        // the number field, shows a toast and goes to the home screen.
                        utilsFunction.updateSharedPref(response);
                        numtel.setText("");
                        Toasty.success(getApplicationContext(),"يرجى إنتظار الموافقة",Toast.LENGTH_LONG, true).show();
                        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, e ->  Log.e("VOLLEY***", e.toString())){

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };
        // A 12-second timeout, zero retries and a backoff multiplier of 1, so a failed send is
        // never re-posted by Volley.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                12000, //12 seconde time out
                0, // 0 nombre de retry request
                1));
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    public void signOut() {
        // Logs out of CometChat only when utils.chatPrive is anything other than the string
        // "false". Both results of the logout are ignored.
        if(!utils.chatPrive.equals("false")){
            CometChat.logout(new CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onError(CometChatException e) {

                }
            });
            return;
        }

    }
    /**
     * Takes a View so it fits the signature of a click handler.
     */
    public void goToMain(View view) {
        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
    }

    /**
     * Loads one card into a tile. If the returned "img" equals utils.baseURLRecharge, the tile is
     * left as it is. Parse errors and network errors are dropped silently.
     */
    public void getAllRecharge(String idRecharge,ImageView imageRecharge, TextView prixRecharge){

        String url = utils.baseURL+"PM2H1Q54T528T4ZDCTTG0SRE/"+idRecharge;

        final JSONObject jsonBody = new JSONObject();

        try {
            // The body is fixed and the same for every card; only the id at the end of the URL
            // changes.
            jsonBody.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url, jsonBody, response -> {
            try {
                if (!response.getString("img").equals(utils.baseURLRecharge)) {
                    Glide.with(getApplicationContext())
                            .load(response.getString("img"))
                            .centerCrop()
                            .override(122,125)
                            .into(imageRecharge);
                    prixRecharge.setText(response.getString("prix"));

                }
            } catch (Exception e) {
            }
        }, e -> {
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }
    /**
     * Same request as getAllRecharge, drawn into the selected views at 140x140. Only this path
     * updates idOfRecharge, and only after the image and price are applied.
     */
    public void getAllRechargeNoLayout(String idRecharge,ImageView imageRecharge, TextView prixRecharge){

        String url = utils.baseURL+"PM2H1Q54T528T4ZDCTTG0SRE/"+idRecharge;

        final JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url, jsonBody, response -> {
            try {
                if (!response.getString("img").equals(utils.baseURLRecharge)) {
                    Glide.with(getApplicationContext())
                            .load(response.getString("img"))
                            .centerCrop()
                            .override(140,140)
                            .into(imageRecharge);
                    prixRecharge.setText(response.getString("prix"));
                    // Set inside the response, so a tile whose request fails or returns the
                    // placeholder image leaves the earlier selection's id in place.
                    idOfRecharge = idRecharge;
                }
            } catch (Exception e) {
            }
        }, e -> {
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

}
