/*
 * Lets the owner of a chat room create, change or remove the room password, using POST requests to
 * the chatroom service and switching which layouts and buttons are visible. On start it reads
 * roomId and roomUserId from the launching intent and asks the server about the room's password. A
 * "true" reply shows the change/delete panel, and any other reply shows the create form. Before
 * most requests it checks the current user's token (and usually getUserCodeParrainage); if one is
 * null, it asks utils to fetch the user, and the receiver replays checkRoomPassword,
 * openPopupDeletePassword or createNewPassword when a "RESULT_CURRENT_USER" broadcast names it in
 * "fromWhere". A successful create or delete updates the cached room held by utils, and every
 * success reopens RoomChattingActivity in a new task.
 */
package my.game.sntat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen serves three flows: create, update and delete. Which flow is reachable depends on the
 * visibility state set by checkRoomPassword and the updateMp click.
 */
public class UpdatePasswordActivity extends AppCompatActivity {
    EditText makePassword , confirmMakePassword,confirmCurrentPassword,currentPassword ;
    Button createPasswordBtn,updatePasswordBtn;
    /**
     * Both are copied from the intent extras in initVar. roomId goes into every request body, and
     * roomUserId decides whether the cached room in utils is rewritten.
     */
    String roomId,roomUserId;
    ImageButton updateMp,deleteMp ;
    /**
     * These three groups are always toggled together: the new-password form, the change/delete
     * panel and the old-password row.
     */
    LinearLayout layoutCreateUpdateMp, layoutDeleteUpdateMp  , layoutAncienPassword;
    /**
     * Kept as a field so the cancel button and onDestroy can reach the dialog after
     * openPopupDeletePassword returns.
     */
    AlertDialog alertDialogDeletePassword;
    TextView  showHidePW, showHidePW1, showHidePW2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        // Order matters: the views must exist before checkRoomPassword's reply changes their
        // visibility, and initVar must set roomId before it is put into the request body.
        initView();
        initVar();
        checkRoomPassword();

        createPasswordBtn.setOnClickListener(view-> {
            // If either user value is missing, the action is deferred. utils is asked to load the
            // user, tagged "createNewPassword", and the receiver calls createNewPassword once the
            // result is broadcast while this screen is resumed.
            if (utils.getCurrentUser().getUserCodeParrainage() == null || utils.getCurrentUser().getUserToken() == null) {
                utils.getCurrentUserNotif(getApplicationContext(), "createNewPassword");
            } else {
                createNewPassword();
            }
        });

        updatePasswordBtn.setOnClickListener(view-> {
            if (utils.getCurrentUser().getUserCodeParrainage() == null || utils.getCurrentUser().getUserToken() == null) {
                utils.getCurrentUserNotif(getApplicationContext(), "updatePasswordBtnListener");
            } else {
                updatePasswordBtnListener();
            }
        });

        // Only switches to the update form and sends no request: it shows the old-password row and
        // the form, swaps the create button for the update button, and hides the change/delete
        // panel.
        updateMp.setOnClickListener(view->{
            layoutAncienPassword.setVisibility(View.VISIBLE);
            layoutCreateUpdateMp.setVisibility(View.VISIBLE);
            createPasswordBtn.setVisibility(View.GONE);
            updatePasswordBtn.setVisibility(View.VISIBLE);
            layoutDeleteUpdateMp.setVisibility(View.GONE);
        });

        deleteMp.setOnClickListener(view->{
            if (utils.getCurrentUser().getUserCodeParrainage() == null || utils.getCurrentUser().getUserToken() == null) {
                utils.getCurrentUserNotif(getApplicationContext(), "openPopupDeletePassword");
            } else {
                openPopupDeletePassword();
            }
        });

        showHidePW.setOnClickListener(view->{
            // Comparing by identity works because PasswordTransformationMethod.getInstance()
            // returns one shared instance. A masked field becomes plain text with the ofmp
            // background, and any other state becomes masked with showmp.
            if(confirmCurrentPassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()){
                showHidePW.setBackgroundResource(R.drawable.ofmp);
                confirmCurrentPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showHidePW.setBackgroundResource(R.drawable.showmp);
                confirmCurrentPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the cursor after the last character, so typing continues at the end of the text
            // after the toggle.
            confirmCurrentPassword.setSelection(confirmCurrentPassword.getText().length());

        });


        // Same toggle as above, applied to the new-password field.
        showHidePW1.setOnClickListener(view->{
            if(makePassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()){
                showHidePW1.setBackgroundResource(R.drawable.ofmp);
                makePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showHidePW1.setBackgroundResource(R.drawable.showmp);
                makePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            makePassword.setSelection(makePassword.getText().length());

        });

        // Same toggle again, for the confirmation field.
        showHidePW2.setOnClickListener(view->{
            if(confirmMakePassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()){
                showHidePW2.setBackgroundResource(R.drawable.ofmp);
                confirmMakePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showHidePW2.setBackgroundResource(R.drawable.showmp);
                confirmMakePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            confirmMakePassword.setSelection(confirmMakePassword.getText().length());

        });

    }

    public void initView() {
        layoutCreateUpdateMp = findViewById(R.id.layoutCreateUpdateMp);
        layoutDeleteUpdateMp = findViewById(R.id.layoutDeleteUpdateMp);
        layoutAncienPassword = findViewById(R.id.layoutAncienPassword);
        makePassword = findViewById(R.id.makePassword);
        confirmMakePassword=findViewById(R.id.confirmMakePassword);
        confirmCurrentPassword=findViewById(R.id.confirmCurrentPassword);
        currentPassword=findViewById(R.id.currentPassword);

        createPasswordBtn = findViewById(R.id.createPasswordBtn);
        updatePasswordBtn=findViewById(R.id.updatePasswordBtn);

        updateMp =findViewById(R.id.updateMp);
        deleteMp = findViewById(R.id.deleteMp);
        showHidePW =findViewById(R.id.showHidePW);
        showHidePW1 =findViewById(R.id.showHidePW1);
        showHidePW2 =findViewById(R.id.showHidePW2);
    }

    public  void initVar(){
        // The launching intent must carry string extras "roomId" and "roomUserId". If there are no
        // extras or a key is missing, the chained calls throw and the screen fails to start.
        roomId = getIntent().getExtras().getString( "roomId").toString();
        roomUserId  = getIntent().getExtras().getString( "roomUserId").toString();
    }

    /**
     * Unlike the other actions, this one checks only the token before asking the server. The reply
     * decides the starting layout: "true" hides the form and both buttons and shows the
     * change/delete panel, and anything else shows the create form with only the create button.
     */
    public void checkRoomPassword() {
        if (utils.getCurrentUser().getUserToken() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "checkRoomPassword");
        } else {
        String url = utils.baseURLChatroom + "QXVVR52GTRH58Y8JUJ5U9UY7";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("PMHCDFZSD", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            try {
                JSONObject resposeObject = response;
                // getString throws if "success" is absent. The catch swallows that error, so the
                // layouts keep whatever visibility they had from the XML.
                if (resposeObject.getString("success").equals("true")) {
                    layoutCreateUpdateMp.setVisibility(View.GONE);
                    layoutDeleteUpdateMp.setVisibility(View.VISIBLE);
                    layoutAncienPassword.setVisibility(View.GONE);
                    createPasswordBtn.setVisibility(View.GONE);
                    updatePasswordBtn.setVisibility(View.GONE);
                } else {
                    layoutCreateUpdateMp.setVisibility(View.VISIBLE);
                    layoutDeleteUpdateMp.setVisibility(View.GONE);
                    layoutAncienPassword.setVisibility(View.GONE);
                    createPasswordBtn.setVisibility(View.VISIBLE);
                    updatePasswordBtn.setVisibility(View.GONE);
                }
            } catch (Exception e) {
        }
            }, error -> Log.e( "VOLLEY***v get my room",  error.toString())
        ){
            @Override
            public Map<String, String>  getHeaders() {
                // The headers are built by utilsFunction.requestHeader from the serialized body,
                // so jsonBody must be complete before the request is queued, as it is here.
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());

            }


            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        // Sending is asynchronous, so the method returns at once, and the visibility changes
        // happen later on the reply callback.
        MyApplication.getRequestQueue().add(jsonObjectRequest);
        }


    }

    /**
     * Sends the change only when all three fields are filled and the new password equals its
     * confirmation. For example, new "abc" with confirmation "abd" shows passwordNotConfirmed and
     * no request is made. The old password is read from confirmCurrentPassword.
     */
    public void updatePasswordBtnListener() {
        if (!TextUtils.isEmpty(makePassword.getText().toString())
                && !TextUtils.isEmpty(confirmMakePassword.getText().toString())
                && !TextUtils.isEmpty(confirmCurrentPassword.getText().toString())) {
            // The comparison is exact and case-sensitive, so "Abc" and "abc" do not match.
            if (Objects.equals(makePassword.getText().toString(), confirmMakePassword.getText().toString())) {
                updateRoomPassword(confirmCurrentPassword.getText().toString(),makePassword.getText().toString());
            } else {
                Toast.makeText(getApplicationContext(),R.string.passwordNotConfirmed, Toast.LENGTH_LONG).show();
                createPasswordBtn.setEnabled(true);
            }
        } else {
            Toast.makeText(getApplicationContext(),R.string.plzenterpassword, Toast.LENGTH_LONG).show();
            createPasswordBtn.setEnabled(true);
        }
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The receiver is registered on every resume and unregistered on every pause, so only one
        // registration is active at a time.
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
    }
    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it is not left attached to a window
        // that is going away.
        if (alertDialogDeletePassword  != null && alertDialogDeletePassword.isShowing()) {
            alertDialogDeletePassword.dismiss();
        }

        super.onDestroy();
    }
    /**
     * Replays deferred actions after utils has loaded the current user. It only hears broadcasts
     * between onPostResume and onPause, and a result that arrives while paused is not replayed.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The three checks are independent, so a single broadcast triggers at most the action
            // whose name equals its "fromWhere" extra. The extra must be present, or equals is
            // called on null.
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                if (intent.getExtras().getString("fromWhere").equals("checkRoomPassword")) {
                    checkRoomPassword();
                }
                if (intent.getExtras().getString("fromWhere").equals("openPopupDeletePassword")) {
                    openPopupDeletePassword();
                }
                if (intent.getExtras().getString("fromWhere").equals("createNewPassword")) {
                    createNewPassword();
                }

            }
        }

    };
    /**
     * Forwards the room extras this screen was started with back to RoomChattingActivity.
     */
    public  void returnToRoom(){
        Intent intent = new Intent(getApplicationContext(), RoomChattingActivity.class);
        intent.putExtra("thisDateGmt", getIntent().getExtras().getString( "thisDateGmt"));
        intent.putExtra("isMuted", getIntent().getExtras().getString( "isMuted") );
        intent.putExtra("isMeMuted", getIntent().getExtras().getString( "isMeMuted"));
        intent.putExtra("roomName", getIntent().getExtras().getString( "roomName") );
        intent.putExtra("roomNameName", getIntent().getExtras().getString( "roomNameName") );
        intent.putExtra("roomUserId",getIntent().getExtras().getString( "roomUserId"));
        intent.putExtra("roomImage", getIntent().getExtras().getString( "roomImage"));
        intent.putExtra("roomBackground", getIntent().getExtras().getString( "roomBackground"));
        // CLEAR_TASK with NEW_TASK replaces the whole current task, so this screen is gone and
        // Back cannot return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK  |Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The button is disabled first to stop repeated taps. Each validation failure re-enables it,
     * and a valid entry hands the button to apiPostNewPassword, which re-enables it on a failure
     * reply or a network error.
     */
    public void createNewPassword() {
        createPasswordBtn.setEnabled(false);
        if (!TextUtils.isEmpty(makePassword.getText().toString()) && !TextUtils.isEmpty(confirmMakePassword.getText().toString())) {
            if (Objects.equals(makePassword.getText().toString(), confirmMakePassword.getText().toString())) {
                apiPostNewPassword(makePassword.getText().toString(),createPasswordBtn);
            } else {
                Toast.makeText(getApplicationContext(),R.string.passwordNotConfirmed, Toast.LENGTH_LONG).show();
                createPasswordBtn.setEnabled(true);
            }
        } else {
            Toast.makeText(getApplicationContext(),R.string.plzenterpassword, Toast.LENGTH_LONG).show();
            createPasswordBtn.setEnabled(true);
        }
    }

    /**
     * Rewrites the cached room only when this room's roomUserId equals the current user's
     * getUserCodeParrainage. It copies the cached fields and replaces "password" with the given
     * value. Callers pass "true" after create and "false" after delete, so the cache stores a
     * flag, not the password.
     */
    public void createNewJsonObjectMyRoom(String password) {
        try {
            if (roomUserId.equals( utils.getCurrentUser().getUserCodeParrainage())) {
                JSONObject myRoomnerc = new JSONObject();
                myRoomnerc.put("image", utils.getMyRoom().getString("image"));
                myRoomnerc.put("background", utils.getMyRoom().getString("background"));
                myRoomnerc.put("password", password);
                myRoomnerc.put("id", utils.getMyRoom().getString("id"));
                myRoomnerc.put("name", utils.getMyRoom().getString("name"));
                myRoomnerc.put("owner", utils.getMyRoom().getString("owner"));
                myRoomnerc.put("affiliations_count", utils.getMyRoom().getString("affiliations_count"));
                myRoomnerc.put("admins", utils.getMyRoom().getString("admins"));
                // setMyRoom is reached only after every field has been copied. If any getString
                // throws, the catch leaves the previous cached room untouched.
                utils.setMyRoom(myRoomnerc);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends roomId, the new password and the user's getUserCodeParrainage. On a "true" reply it
     * shows a toast, marks the cached room, and leaves through returnToRoom, so the button stays
     * disabled on success.
     */
    public void apiPostNewPassword(String password, Button btnEnable) {
        String url = utils.baseURLChatroom + "JKDF01EDZ75RFG8VTFGHYEEZ";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("PMHCDFZSD", roomId);
            jsonBody.put("CDHFDEFETPZO", password);
            jsonBody.put("SXVR4F5G58HY", utils.getCurrentUser().getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            try {
                JSONObject resposeObject = response;
                if (resposeObject.getString("success").equals("true")) {
                    Toast.makeText(getApplicationContext(),R.string.passwordCreateSuccess, Toast.LENGTH_LONG).show();
                    createNewJsonObjectMyRoom("true");
                    returnToRoom();
                } else {
                    // The button is re-enabled on an explicit failure reply and on a network
                    // error.
                    btnEnable.setEnabled(true);
                    Toast.makeText(getApplicationContext(),R.string.pleaseRepeat, Toast.LENGTH_LONG).show();

                }
            } catch (Exception e) {
            }

        }, error -> {

            Log.e( "VOLLEY***v",  error.toString());
            btnEnable.setEnabled(true);

        }
        ){
            @Override
            public Map<String, String>  getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());

            }


            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }
    /**
     * Each call builds a new dialog and overwrites alertDialogDeletePassword. The view is inflated
     * without a parent, so its layout params are set by hand, and the transparent window
     * background lets the popup layout's own shape show.
     */
    public void openPopupDeletePassword() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_delete_password, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView cancelTv = view.findViewById(R.id.cancelDeleteMp);
        TextView confirmTv = view.findViewById(R.id.confirmDeleteMp);
        alertDialogDeletePassword = builder.create();
        // getWindow is only usable after create, which is why the background is set between create
        // and show.
        alertDialogDeletePassword .getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialogDeletePassword .show();
        cancelTv.setOnClickListener(view1 -> alertDialogDeletePassword .dismiss());

        confirmTv.setOnClickListener(view12 -> {
            // Disables confirm at once, so repeated taps cannot queue several delete requests.
            confirmTv.setEnabled(false);
            apiDeletePassword(alertDialogDeletePassword);
        });
    }

    /**
     * Sends roomId and the user's getUserCodeParrainage. On "true" it marks the cached room with
     * "false" and returns to the room. A network error is only logged, and the dialog stays open.
     */
    public void apiDeletePassword(AlertDialog alertDialog) {
        String url = utils.baseURLChatroom + "UGHRT6RZT9SQ6X539A8Z9TVG";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("PMHCDFZSD", roomId);
            jsonBody.put("SXVR4F5G58HY", utils.getCurrentUser().getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            try {
                // Dismissing before parsing closes the dialog on any reply, even one that then
                // fails to parse.
                alertDialog.dismiss();
                JSONObject resposeObject = response;
                if (resposeObject.getString("success").equals("true")) {
                    createNewJsonObjectMyRoom("false");
                    returnToRoom();

                } else {
                    Toast.makeText(getApplicationContext(),R.string.pleaseRepeat, Toast.LENGTH_LONG).show();

                }
            } catch (Exception e) {
            }

        }, error -> Log.e( "VOLLEY***v",  error.toString())
        ){
            @Override
            public Map<String, String>  getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());

            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        MyApplication.getRequestQueue().add(jsonObjectRequest);

    }
    /**
     * Sends the new and the old password together. Any reply other than "true" is reported as
     * ancienPasswordIncorrect. The cached room is not touched, because the room still has a
     * password.
     */
    public void updateRoomPassword(String ancienPassword,String newPassword) {
        String url = utils.baseURLChatroom + "WSX2ES4DE4867BHYGYH87J8U";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("PMHCDFZSD", roomId);
            jsonBody.put("CDHFDEFETPZO", newPassword);
            jsonBody.put("PHGVDGCDEGF", ancienPassword);
            jsonBody.put("SXVR4F5G58HY", utils.getCurrentUser().getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            try {
                JSONObject resposeObject = response;
                if (resposeObject.getString("success").equals("true")) {
                    Toast.makeText(getApplicationContext(),R.string.passwordUpdateSuccess, Toast.LENGTH_LONG).show();
                    returnToRoom();
                } else {
                    Toast.makeText(getApplicationContext(),R.string.ancienPasswordIncorrect, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
            }
        }, error -> Log.e("VOLLEY***v",error.toString())
        ){
            @Override
            public Map<String, String>  getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());

            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        MyApplication.getRequestQueue().add(jsonObjectRequest);

    }


}
