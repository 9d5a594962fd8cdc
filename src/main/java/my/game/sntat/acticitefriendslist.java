/*
 * Runs one screen with three tabs that move a user's points: sending points to a friend found by
 * code, converting points to cash through InfoCarteActivity, and converting points to diamonds.
 * Whenever a needed field of utils.getCurrentUser() is null, a method calls
 * utils.getCurrentUserNotif with a tag and returns; the local broadcast receiver later gets
 * RESULT_CURRENT_USER with that tag in "fromWhere" and calls the matching method again.
 * GetCurrency loads the conversion rates into myCurrency and myPointToDiamond, which the text
 * watchers use for live previews. The convert and send requests share one response pattern:
 * "isBlock" opens the block screen, "isOpen" clears saved preferences and signs out, and other
 * replies update stored user data and return to AcceuilActivity.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.exceptions.CometChatException;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import my.game.sntat.DAO.OtherusersDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The receiver is registered in onPostResume and removed in onPause, so retries from
 * getCurrentUserNotif reach this screen only while it is in the foreground.
 */
public class acticitefriendslist extends AppCompatActivity {

    ImageView badgetView,badgetView1;
    LinearLayout LLSearchFriend,layoutOfMyFriend,transfertLayout,confirmTransfert,enDiamond,enCash,enAmi,LLCashConvert;
    RelativeLayout RLConvertToDiamond;
    EditText uploadET,wantedmontantET,wantedmontantETFR,montantDollarET,numberPoint,numberDiamond;
    TextView userNom,friendName,montant,convertPointToDiamond,confirm;
    RequestOptions requestOptions;
    AppDatabase db;
    /**
     * Holds the code returned by the last successful lookup in GetUserByParrain. searchFriend
     * resets it to "" before each search, and confirmClickListener sends it to postHistorique as
     * the recipient.
     */
    String friendSearchedCodeParrainage="";
    /**
     * The last point amount read by convertPointToDiamondClickListener. It is kept so the
     * receiver's "sendRequestToConvert" branch can resend that same amount after the user data
     * reloads.
     */
    String montantContent;
    ImageView userFBPhoto;
    SwipeRefreshLayout refreshLayout;
    /**
     * Both rates start at 0 and stay 0 until GetCurrency or the "init" broadcast parses them. The
     * point watcher uses a zero myPointToDiamond to mean the rates are not loaded yet.
     */
    private double myCurrency=0.0,myPointToDiamond=0.0;
    ShapeableImageView userimg;
    OtherusersDao otherusersDao;

    static{
        // Loads the native library that implements extractRealSecretFromSecret and
        // rehjfuiYTGHBNoin. It runs once, when the class is initialised, before any instance can
        // call those methods.
        System.loadLibrary("CSecretManager");
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acticitefriendslist);

        // Views must be bound and the preferences and database set up before the listeners below
        // use them and before GetCurrency writes to utils.sharedPreferencesTelNew.
        initViews();
        initVar();

        // A refresh turns off the spinner and then restarts the screen: it launches the activity's
        // own intent and finishes this instance. All fields and the friend lookup are lost.
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(false);
            startActivity(getIntent());
            finish();
        });

        numberPoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // matches("") is true only for the empty string. A cleared field therefore blanks
                // the diamond preview instead of being parsed.
                if (!s.toString().matches("")){
                    // If the rate is still 0, the field is disabled rather than showing a zero
                    // preview. GetCurrency re-enables it once the rates arrive.
                    if(myPointToDiamond==0){
                        numberPoint.setEnabled(false);
                    }else{
                        // Example: 50 points at a rate of 0.2 diamonds per point shows "10.0". The
                        // result is a raw double string, not rounded.
                        numberDiamond.setText(String.valueOf(Double.parseDouble(s.toString())*myPointToDiamond));
                    }

                }else{
                    numberDiamond.setText("");

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        convertPointToDiamond.setOnClickListener(v12 -> {
            // A null point balance means the current user is not loaded. The reload is tagged so
            // the receiver calls convertPointToDiamondClickListener again once the data is there.
            if(utils.getCurrentUser().getUserMontantPoint()==null){
                utils.getCurrentUserNotif(getApplicationContext(),"convertPointToDiamondClickListener");
            }else{
                convertPointToDiamondClickListener();
            }
        });

        confirm.setOnClickListener( v13 -> {
            // Sending to a friend needs the balance, the token and the login date. postHistorique
            // reads the login date, and the balance is used in the amount checks.
            if(utils.getCurrentUser().getUserMontantPoint()==null || utils.getCurrentUser().getUserToken()==null || utils.getCurrentUser().getUserDateLogin()==null){
                utils.getCurrentUserNotif(getApplicationContext(),"confirmClickListener");

            }else{
                confirmClickListener();
            }
        });


        // Each tab button shows its own panel, hides the others and marks itself with the active
        // background. enAmi clears the search field but does not touch layoutOfMyFriend, which the
        // other two tabs hide, so the friend card shows again only after a new successful lookup.
        enCash.setOnClickListener(v1 ->{
            LLSearchFriend.setVisibility(View.GONE);
            LLCashConvert.setVisibility(View.VISIBLE);
            layoutOfMyFriend.setVisibility(View.GONE);
            RLConvertToDiamond.setVisibility(View.GONE);
            enCash.setBackgroundResource(R.drawable.btnsendactiv);
            enDiamond.setBackgroundResource(R.drawable.btnsend);
            enAmi.setBackgroundResource(R.drawable.btnsend);
        });
        enAmi.setOnClickListener(v12 ->{
            uploadET.setText("");
            uploadET.setHint(R.string.P888);
            LLSearchFriend.setVisibility(View.VISIBLE);
            LLCashConvert.setVisibility(View.GONE);
            RLConvertToDiamond.setVisibility(View.GONE);
            enCash.setBackgroundResource(R.drawable.btnsend);
            enDiamond.setBackgroundResource(R.drawable.btnsend);
            enAmi.setBackgroundResource(R.drawable.btnsendactiv);
        });
        enDiamond.setOnClickListener(v13 ->{
            LLSearchFriend.setVisibility(View.GONE);
            LLCashConvert.setVisibility(View.GONE);
            layoutOfMyFriend.setVisibility(View.GONE);
            RLConvertToDiamond.setVisibility(View.VISIBLE);
            enCash.setBackgroundResource(R.drawable.btnsend);
            enDiamond.setBackgroundResource(R.drawable.btnsendactiv);
            enAmi.setBackgroundResource(R.drawable.btnsend);
        });

        wantedmontantET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher updates on afterTextChanged, while the point watcher above uses
                // onTextChanged.
                if (!s.toString().matches("")){
                    // An amount of exactly "1" shows the rate itself through
                    // convertirScientifiqueEnDecimal. String.valueOf(double) writes values below
                    // 0.001 in E notation, for example 1.0E-4. Other amounts are multiplied: 200
                    // at 0.005 gives "1.0".
                    if(s.toString().matches("1")){
                        montantDollarET.setText(utilsFunction.convertirScientifiqueEnDecimal(myCurrency));
                    }else{
                        montantDollarET.setText(String.valueOf(Double.parseDouble(s.toString())*myCurrency));
                    }

                }else{
                    montantDollarET.setText("");

                }
            }
        });
        confirmTransfert.setOnClickListener( v ->  {
            // The cash flow needs the minimum amount, currencyMin, from the current user. When it
            // is null, the user is reloaded and the receiver calls back
            // confirmTransfertClickListener.
            if(utils.getCurrentUser().getCurrencyMin()==null){
                utils.getCurrentUserNotif(getApplicationContext(),"confirmTransfertClickListener");

            }else{
                confirmTransfertClickListener();

            }
        });

        // Loads the rates when the screen is created. If the token is missing, the call is
        // deferred through the "GetCurrency" broadcast tag.
        GetCurrency();

    }

    public void initViews(){

        enCash=findViewById(R.id.enCash);
        enAmi=findViewById(R.id.enAmi);
        enDiamond=findViewById(R.id.enDiamond);
        RLConvertToDiamond=findViewById(R.id.RLConvertToDiamond);
        numberDiamond=findViewById(R.id.numberDiamond);
        numberPoint=findViewById(R.id.numberPoint);
        convertPointToDiamond=findViewById(R.id.convertPointToDiamond);
        uploadET= findViewById(R.id.uploadET);
        LLSearchFriend= findViewById(R.id.LLSearchFriend);
        transfertLayout= findViewById(R.id.transfertLayout);
        LLCashConvert= findViewById(R.id.LLCashConvert);
        layoutOfMyFriend= findViewById(R.id.layoutOfMyFriend);
        userNom= findViewById(R.id.textView2);
        friendName= findViewById(R.id.friendName);
        // confirm is the send-to-friend button, bound to R.id.msg2. userNom is bound to
        // R.id.textView2.
        confirm =findViewById(R.id.msg2);
        userimg= findViewById(R.id.userimg);
        wantedmontantETFR= findViewById(R.id.wantedmontantETFR);
        refreshLayout= findViewById(R.id.refreshLayout);
        montant= findViewById(R.id.montant);
        userFBPhoto= findViewById(R.id.userFBPhoto);
        confirmTransfert= findViewById(R.id.confirmTransfert);
        wantedmontantET= findViewById(R.id.wantedmontantET);
        montantDollarET= findViewById(R.id.montantDollarET);
        badgetView= findViewById(R.id.badgetView);
        badgetView1= findViewById(R.id.badgetView1);
    }

    public void initVar(){
        // Sets the shared static preferences that GetCurrency and the response handlers write to.
        // It must run before any of those callbacks.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        db= AppDatabase.getInstance(getApplicationContext());
        otherusersDao=db.otherusersDao();
        requestOptions = new RequestOptions();
        // Glide options that cache the decoded, transformed images on disk. They are reused for
        // every profile and badge image on this screen.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    }

    /**
     * Runs four checks in order: the field is not empty, the amount is no more than the balance
     * shown in montant, the amount is at least currencyMin, and the balance is at least 1000.
     * Example: balance 1500, minimum 500, entry 600 passes and opens InfoCarteActivity with "600".
     * An entry of 400 shows the minimum message. A balance of 800 with an entry of 600 shows
     * soldInsufissantForConvert.
     */
    public void confirmTransfertClickListener(){
        if (TextUtils.isEmpty(wantedmontantET.getText().toString())) {
            Toast.makeText(getApplicationContext() ,R.string.pleaseEnterElement , Toast.LENGTH_LONG).show();
        } else {
            // The balance comes from the montant TextView, which the "init" broadcast fills, not
            // from the user object.
            if (Double.parseDouble(wantedmontantET.getText().toString()) <= Double.parseDouble(montant.getText().toString())){
                if (Double.parseDouble(wantedmontantET.getText().toString()) >= Double.parseDouble(utils.getCurrentUser().getCurrencyMin())) {
                   if(Double.parseDouble(montant.getText().toString())>=1000){
                       // The button is disabled before InfoCarteActivity opens and nothing here
                       // re-enables it, so a second tap cannot start a second conversion from this
                       // instance.
                       confirmTransfert.setEnabled(false);
                       Intent in = new Intent(getApplicationContext(), InfoCarteActivity.class);
                       in.putExtra("wantedMontantConvert",wantedmontantET.getText().toString());
                       startActivity(in);
                   }else{
                       Toast.makeText(getApplicationContext(), R.string.soldInsufissantForConvert, Toast.LENGTH_LONG).show();
                   }
                }else{
                    // Builds the minimum-amount message inline, with the currencyMin value placed
                    // in the text.
                    Toast.makeText(getApplicationContext(), "الحد الأدنى للتحويل هو " +utils.getCurrentUser().getCurrencyMin()+" نقطه", Toast.LENGTH_LONG).show();
                }

            }else{
                Toast.makeText(getApplicationContext(), R.string.soldInsufissantForConvertGlobal, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Disables the button first so repeated taps cannot send twice. Every rejection path
     * re-enables it. The request path leaves it disabled until the network error handler runs or
     * the screen changes.
     */
    public void convertPointToDiamondClickListener(){
        convertPointToDiamond.setEnabled(false);
        // The amount is saved in a field so the receiver can retry sendRequestToConvert with the
        // same value after a user reload.
        montantContent = numberPoint.getText().toString();

        if (TextUtils.isEmpty(montantContent)) {
            convertPointToDiamond.setEnabled(true);
            Toast.makeText(getApplicationContext(), R.string.incorrectAmount, Toast.LENGTH_LONG).show();
        } else {
            // Amounts are compared as whole numbers with Long.parseLong. Example: with a balance
            // of "120", an entry of "150" is rejected, "0" is rejected by the next check, and
            // "100" is sent.
            if (Long.parseLong(montantContent) > Long.parseLong(utils.getCurrentUser().getUserMontantPoint())) {
                convertPointToDiamond.setEnabled(true);
                Toast.makeText(getApplicationContext(), R.string.incorrectAmount, Toast.LENGTH_LONG).show();
            } else {
                if(Long.parseLong(montantContent)>0){
                    sendRequestToConvert(montantContent);
                }else{
                    convertPointToDiamond.setEnabled(true);
                    Toast.makeText(getApplicationContext(), R.string.incorrectAmount, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void confirmClickListener(){
        // Rejects empty, non-positive or over-balance amounts. The check below always passes
        // once this one has failed.
        if(TextUtils.isEmpty(wantedmontantETFR.getText().toString()) || Double.parseDouble(wantedmontantETFR.getText().toString())>Double.parseDouble(utils.getCurrentUser().getUserMontantPoint()) || Double.parseDouble(wantedmontantETFR.getText().toString())<=0){
            Toast.makeText(getApplicationContext(), R.string.incorrectAmount, Toast.LENGTH_LONG).show();
        }else {
            if(Double.parseDouble(wantedmontantETFR.getText().toString())<=Double.parseDouble(utils.getCurrentUser().getUserMontantPoint())){
                // Disabled so the transfer is not posted twice. postHistorique re-enables it on a
                // network error or a "message" reply.
                confirm.setEnabled(false);
                String userMontantSend=wantedmontantETFR.getText().toString();
                String userId=utils.getCurrentUser().getUserId();
                // If no lookup has succeeded since the last search, this sends "" as the friend
                // code.
                postHistorique(userId,userMontantSend,friendSearchedCodeParrainage );
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        // The receiver is registered on every resume and unregistered in onPause.
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
        // The "init" tag makes the receiver fill in the balance, profile photo and rates once the
        // user data is fresh.
        utils.getCurrentUserNotif(getApplicationContext(),"init");
    }

    @Override
    protected void onPause() {
        super.onPause();
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

        private BroadcastReceiver receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Each "fromWhere" tag names the method that asked for the reload, and the
                // receiver calls that method again. The tags are distinct strings, so one
                // broadcast runs at most one branch.
                if (intent.getAction().equals("RESULT_CURRENT_USER")) {

                    if(intent.getExtras().getString("fromWhere").equals("confirmTransfertClickListener")){
                        confirmTransfertClickListener();
                    }
                    if(intent.getExtras().getString("fromWhere").equals("convertPointToDiamondClickListener")){
                        convertPointToDiamondClickListener();
                    }
                    if(intent.getExtras().getString("fromWhere").equals("sendRequestToConvert")){
                        sendRequestToConvert(montantContent);
                    }

                    if(intent.getExtras().getString("fromWhere").equals("init")){
                        try{

                            // If getPointToDiamond or getCurrencyDollar is null or not a number,
                            // parseDouble throws. The empty catch then skips the rest of this
                            // block, including the photo and myCurrency.
                            montant.setText(utils.getCurrentUser().getUserMontantPoint());
                            myPointToDiamond=Double.parseDouble(utils.getCurrentUser().getPointToDiamond());

                             // A null or empty image URL falls back to the bundled firstuser
                             // drawable. Both paths crop to 70x70.
                             if (utils.getCurrentUser().getUserImage() != null) {

                            if(utils.getCurrentUser().getUserImage().equals("")){
                                Glide.with(getApplicationContext()).load(R.drawable.firstuser).centerCrop().override(70, 70).apply(requestOptions).into(userFBPhoto);

                        }else{
                                Glide.with(getApplicationContext()).load(utils.getCurrentUser().getUserImage()).centerCrop().override(70, 70).apply(requestOptions).into(userFBPhoto);

                            }


                        } else {
                                Glide.with(getApplicationContext()).load(R.drawable.firstuser).centerCrop().override(70, 70).apply(requestOptions).into(userFBPhoto);

                            }

                            // Set last, so a failure earlier in the block leaves myCurrency at its
                            // previous value.
                            myCurrency=Double.parseDouble(utils.getCurrentUser().getCurrencyDollar());

                        }catch (Exception e){
                        }
                    }

                    if(intent.getExtras().getString("fromWhere").equals("GetUserByParrain")){
                        try{
                            GetUserByParrain();
                        }catch (JSONException e){
                        }
                    }
                    if(intent.getExtras().getString("fromWhere").equals("confirmClickListener")){
                        confirmClickListener();
                    }
                    if(intent.getExtras().getString("fromWhere").equals("GetCurrency")){
                        GetCurrency();
                    }
                }
            }
        };
    /**
     * Needs the login date, token and user id. Otherwise the reload is tagged
     * "sendRequestToConvert", and the receiver retries with montantContent.
     */
    public void sendRequestToConvert(String montantToConvert) {
        if(utils.getCurrentUser().getUserDateLogin()==null||utils.getCurrentUser().getUserToken()==null||utils.getCurrentUser().getUserId()==null){
            utils.getCurrentUserNotif(getApplicationContext(),"sendRequestToConvert");
        }else{
            try {
                // POSTs to a path that ends with the user id. The body carries the amount and the
                // login date.
                String url = utils.baseURL + "SQW5V44HT01YJ5OLU01GRRZD/" + utils.getCurrentUser().getUserId();
                JSONObject jsonBody = new JSONObject();

                jsonBody.put("MP785EZERZERFDF", montantToConvert);
                jsonBody.put("AQ482D2D52S696D5", utils.getCurrentUser().getUserDateLogin());

                JsonObjectRequest sendConvert = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                        response -> {
                            try {
                                // A block reply stores the number of days in utils.numberDayBlock
                                // and opens BloquageActivity.
                                if(response.has("isBlock")){
                                    utils.numberDayBlock=response.getInt("isBlock");
                                    startActivity(new Intent(getApplicationContext(),BloquageActivity.class));

                                }else if(response.has("isOpen")){
                                    if (utils.progressBar!=null){
                                        utils.progressBar.setProgressDisplayAndInvalidate(0);
                                    }

                                    if(utils.sharedPreferencesTelNew.contains("userId")){
                                        SharedPreferences.Editor editor=utils.sharedPreferencesTelNew.edit();
                                        editor.clear();
                                        editor.commit();
                                    }

                                    signOut();
                                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));

                                }else if(response.has("diamondAmount")){
                                    updateRoomDataBase(response);
                                    Toast.makeText(getApplicationContext(), "تم تحويل النقاط إلى مجوهرات", Toast.LENGTH_LONG).show();
                                    startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
                                    checkCheck(utilsFunction.toStringArray(response.getJSONArray("packages")));

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        },
                        error -> {
                            // The button is re-enabled only on network failure. A reply with none
                            // of the three known keys leaves it disabled.
                            convertPointToDiamond.setEnabled(true);
                        }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        // Headers are built from the exact JSON body string, so the body must be
                        // fully built before the request is queued.
                        return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };

                // A 10-second timeout with zero retries, so Volley never resends the conversion on
                // a timeout.
                sendConvert.setRetryPolicy(new DefaultRetryPolicy(10000, 0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                MyApplication.getRequestQueue().add(sendConvert);
            } catch (JSONException e) {
                ;
            }
        }

    }

    /** Reports installed packages found in the given list, or else other installed variants of this app. */
    public void checkCheck(String[] thisP){
        // ES stays empty if the native call throws, so nothing matches and no report is sent.
        String[] ES={};
        String p="";
        try{
             ES=rehjfuiYTGHBNoin(getApplicationContext());
        }catch (Exception e){}

        JSONArray a=new JSONArray();

        // First pass: if any listed package is in ES, it is collected and p becomes "true", and
        // the second pass is skipped. Example: with thisP ["a.b","c.d"] and ES holding "c.d", the
        // report is ["c.d"] with "true".
        for (String s:thisP){
            if(Arrays.asList(ES).contains(s)){
                a.put(s);
                p="true";
            }
        }
        // Second pass, run only when nothing matched: it keeps ES entries containing "y.game.snt"
        // other than "my.game.sntat". If any remain, p becomes "false".
        if(p.equals("")){
            List<String> result = new ArrayList<>();

            for (String str : ES) {
                if (str.contains("y.game.snt")) {
                    result.add(str);
                }
            }

            // List.remove(Object) drops only the first occurrence, so the matches are counted
            // first and removed that many times, leaving no copy of "my.game.sntat".
            long nombreElements = result.stream().filter(ele -> ele.equals("my.game.sntat")).count();
            for (int w=0;w<nombreElements;w++){
                result.remove("my.game.sntat");
            }

            for (String s:result){
                a.put(s);
                p="false";
            }
        }
        // p is still "" when neither pass found anything, and in that case no request is sent.
        if(!p.equals("")){
            sendBlockFromCheck(a,p);
        }

    }

    /**
     * Posts the package list and the "true"/"false" flag under the user's id. Both the reply and
     * any error are ignored, and the default retry policy and content type apply.
     */
    public void sendBlockFromCheck(JSONArray thisP,String from){
        String url = utils.baseURL + "NHJIUYTRXS2DX6E54F2WQASE/" + utils.getCurrentUser().getUserId();
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("HY102Q4CFRF", thisP);
            jsonBody.put("DF5VG4TY58F0", from);
        } catch (JSONException e){
            e.printStackTrace();
        }

        JsonObjectRequest sendBlock = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                },
                error -> {
                }) {

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
            }
        };

        MyApplication.getRequestQueue().add(sendBlock);
    }

    /**
     * Looks up a user by the code typed in uploadET. The raw, untrimmed text is sent even though
     * searchFriend compares trimmed text.
     */
    public void GetUserByParrain() throws JSONException {

        if(utils.getCurrentUser().getUserToken()==null){
            utils.getCurrentUserNotif(getApplicationContext(),"GetUserByParrain");

        }else{
            String url2 = utils.baseURLUserManagement + "SFVSDR5GV4BGTD3FGF6TBVGT";
            JSONObject jsonBody = new JSONObject();

            jsonBody.put("SDC54XEFRBGVF", uploadET.getText().toString());


            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url2, jsonBody,
                    response -> {
                        try {
                            // getString throws if any of the four keys is missing. The catch then
                            // shows noUserWithCode, and friendSearchedCodeParrainage stays "".
                            String nomprenom=response.getString("nomprenom");
                            String image=response.getString("image");
                            String badge=response.getString("badge");
                            String codeparrainage=response.getString("codeparrainage");

                            if(badge!=null) {
                                // The same badge is loaded at two sizes, 70x70 for the card and
                                // 30x30 for the small badge view.
                                Glide.with(getApplicationContext()).load(badge).centerCrop().override(70, 70).apply(requestOptions).into(badgetView);
                                Glide.with(getApplicationContext()).load(badge).centerCrop().override(30, 30).apply(requestOptions).into(badgetView1);

                            }

                            // An empty image string leaves whatever userimg already shows.
                            if (!image.equals("")) {
                                Glide.with(getApplicationContext()).load(image).centerCrop().override(70, 70).apply(requestOptions).into(userimg);

                            }
                            userNom.setText(nomprenom);
                            friendName.setText(nomprenom);

                            layoutOfMyFriend.setVisibility(View.VISIBLE);
                            // The code is stored only after every view is updated, so it is set
                            // only when the whole reply parsed.
                            friendSearchedCodeParrainage=codeparrainage;
                            
                        }catch (Exception e){
                            Toast.makeText(getApplicationContext(), R.string.noUserWithCode, Toast.LENGTH_LONG).show();
                        }

                    },
                    error -> {

                        Toast.makeText(getApplicationContext(), R.string.noUserWithCode, Toast.LENGTH_LONG).show();
                    }) {

                @Override
                public Map<String, String> getHeaders() {

                    return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
                }
            };

            MyApplication.getRequestQueue().add(request);
        }

    }

    /**
     * Needs a token. Otherwise the call is deferred through the "GetCurrency" tag. The request
     * body is a fixed value.
     */
    public void GetCurrency(){
        if(utils.getCurrentUser().getUserToken()==null){
            utils.getCurrentUserNotif(getApplicationContext(),"GetCurrency");
        }else{
            String url2 = utils.baseURL + "BYH4FD4Q54ZD8E54FR12Q57A";
            JSONObject jsonBody = new JSONObject();
            try {

                jsonBody.put("faefaef", "kdfvkjkj855sdf");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest GetCurrency = new JsonObjectRequest(Request.Method.POST, url2, jsonBody,
                    Response -> {

                        String montantparpoint;
                        String maxmontant;
                        String DiamondPerPoint;

                        try {
                            montantparpoint = Response.getString("montantparpoint");
                            maxmontant = Response.getString("maxmontant");
                            DiamondPerPoint  = Response.getString("diamantparpoint");

                            // The three rates are saved under currencyDollar, currencyMin and
                            // pointToDiamond. The server's "maxmontant" value is the one saved as
                            // currencyMin.
                            SharedPreferences.Editor editor=utils.sharedPreferencesTelNew.edit();
                            editor.putString("currencyDollar",montantparpoint);
                            editor.putString("currencyMin",maxmontant);
                            editor.putString("pointToDiamond",DiamondPerPoint);
                            editor.commit();

                            myPointToDiamond=Double.parseDouble(DiamondPerPoint);
                            myCurrency=Double.parseDouble(montantparpoint);
                            // Re-enables the point field that the watcher disables while the rate
                            // is 0.
                            numberPoint.setEnabled(true);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    },
                    error -> {
                    }) {

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());

                }
            };
            MyApplication.getRequestQueue().add(GetCurrency);
        }

    }

    /**
     * Called from the layout, as the View parameter shows. It clears any earlier result and skips
     * the lookup when the entered code equals either of the user's own codes.
     */
    public void searchFriend(View view)  {
        friendSearchedCodeParrainage="";
        if(!uploadET.getText().toString().trim().equals(utils.getCurrentUser().getUserCodeParrainage()) && !uploadET.getText().toString().trim().equals(utils.getCurrentUser().getUserCodeParrainageSpecial())){
        try{
            GetUserByParrain();
        }catch (JSONException ignored) {
        }
        }

    }

    public void goToMain(View view) {
        Intent in = new Intent(getApplicationContext(), AcceuilActivity.class);
        startActivity(in);
    }

    /**
     * Does not call super and does not finish, so this activity stays in the back stack under
     * AcceuilActivity.
     */
    @Override
    public void onBackPressed() {
        Intent in = new Intent(getApplicationContext(), AcceuilActivity.class);
        startActivity(in);

    }

    /**
     * Posts the sender id, friend code, amount, login date and the device's ANDROID_ID. It uses
     * the same 10-second, no-retry policy as the conversion.
     */
    public void postHistorique(String idUser,String userMontantSend,String codeParrainFriend) {
        try{
            String android_id = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String urll = utils.baseURL + "VRF87KI5421W5S4ZD54FRGHY";
            JSONObject jsonBody = new JSONObject();

            jsonBody.put("GF52H4FC2F85ERFV87RF", idUser);
            jsonBody.put("GDF4SE5DFZQE0SD1E4CF", codeParrainFriend);
            jsonBody.put("UDG4FSDC5875D2S01E8", userMontantSend);
            jsonBody.put("UJDF57SESDCECD", utils.getCurrentUser().getUserDateLogin());
            jsonBody.put("E254GT2SXZ0Z", android_id);



            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, urll, jsonBody,
                    response -> {
                        try {
                            if(response.has("isBlock")){
                                utils.numberDayBlock=response.getInt("isBlock");
                                startActivity(new Intent(getApplicationContext(),BloquageActivity.class));

                            }else if(response.has("isOpen")){
                                if (utils.progressBar!=null){
                                    utils.progressBar.setProgressDisplayAndInvalidate(0);
                                }

                                if(utils.sharedPreferencesTelNew.contains("userId")){
                                    SharedPreferences.Editor editor=utils.sharedPreferencesTelNew.edit();
                                    editor.clear();
                                    editor.commit();
                                }
                                signOut();
                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));

                            }else  if(response.has("success")){



                                // The "success" key shows the maxConvertByDay message and returns
                                // home. It does not update stored user data.
                                Toast.makeText(getApplicationContext(), R.string.maxConvertByDay, Toast.LENGTH_LONG).show();
                                Intent in = new Intent(getApplicationContext(), AcceuilActivity.class);
                                startActivity(in);
                            }else  if(response.has("message")){



                                // A "message" reply shows the server's own text and re-enables
                                // confirm so the user can try again.
                                Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                                confirm.setEnabled(true);

                            } else{
                                // When this key is present, the native method is called twice on
                                // the same value. The first 16 characters of its result go into
                                // utils and into the "extractSecret" preference.
                                if(response.has("dfFRFVG5S78Tmdfkp8")){
                                    utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", Context.MODE_PRIVATE);
                                    utils.setRealSecret(extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"), getApplicationContext()).substring(0,16));
                                    SharedPreferences.Editor editor=utils.sharedPreferencesTelNew.edit();
                                    editor.putString("extractSecret",extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"), getApplicationContext()).substring(0,16));
                                    editor.commit();
                                }

                                // The final branch handles any reply without the four keys above
                                // as a completed transfer.
                                updateRoomDataBase(response);
                                Toast.makeText(getApplicationContext(), R.string.pointSendWithSuccess, Toast.LENGTH_LONG).show();
                                Intent in = new Intent(getApplicationContext(), AcceuilActivity.class);
                                startActivity(in);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    },
                    error -> {
                        // A network error re-enables confirm. On a JSONException in the handler,
                        // it stays disabled.
                        confirm.setEnabled(true);
                    }) {

                @Override
                public Map<String, String> getHeaders() {

                    return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {

                    return "application/json; charset=utf-8";
                }


            };

            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            MyApplication.getRequestQueue().add(request);
        }catch (JSONException e){;}

    }

    public native String extractRealSecretFromSecret(String text,Context context);
    public native String[] rehjfuiYTGHBNoin(Context Mon);

    public void signOut() {
        // Chat logout runs unless utils.chatPrive is exactly "false". Both callbacks are empty, so
        // the result is ignored and the caller goes on before logout finishes.
        if (!utils.chatPrive.equals("false")) {

            com.cometchat.chat.core.CometChat.logout(new com.cometchat.chat.core.CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String reason) {

                }

                @Override
                public void onError(CometChatException e) {

                }

            });
        }
    }

    /**
     * Delegates to utilsFunction.updateSharedPref with the whole reply and drops any exception, so
     * a failed update is silent.
     */
    public void updateRoomDataBase(JSONObject response){
        try{
            utilsFunction.updateSharedPref(response);
        }catch (Exception e1){

        }
    }

}
