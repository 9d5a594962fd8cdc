/*
 * Runs the user profile screen. It shows the phone, email and Facebook verification state of the
 * cached current user and lets the user change name or picture, link Facebook, verify an email
 * with a six-digit code, and log out. Most actions first check that the current user has a login
 * date, token and id; otherwise they call utils.getCurrentUserNotif with a tag, and the receiver
 * registered in onPostResume reruns the matching method when a "RESULT_CURRENT_USER" broadcast
 * carries that tag. Server calls go through Volley requests on MyApplication's queue, and several
 * treat "isBlock" and "isOpen" replies the same way. hasPassword, fetched once at creation,
 * chooses between in-screen and separate-activity flows.
 */
package my.game.sntat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.imageview.ShapeableImageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import my.game.sntat.DAO.DateConditionDao;
import my.game.sntat.DAO.UserDao;
import my.game.sntat.ui.SecretManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Keeps view references looked up once in initViews, and keeps each dialog in a field so onDestroy
 * can dismiss any that is still showing.
 */
public class profilActivity extends AppCompatActivity {
    ImageView updateImageUser, groub, progress_text1, clickToEditFacebook, confirmVerifFacebook, clickToEditGmail, clickToEditName, clickToEditPhoneNum, contactAdminIV;
    TextView FBUserName, phoneNumberUser, codeParrainageUser, gmailUser, deconnection, textFacebook, textGmail;
    TextView textmobile;
    LinearLayout layoutVerifMobile, mobileLayout, gmailLayout, layoutVerifGmail, fbLayout,  retourProfileLL;
    ImageView badgetView;
    AppDatabase db;
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    RequestOptions requestOptions;
    /**
     * Each field holds only the most recently built dialog of its kind; opening the same popup
     * again replaces the reference.
     */
    AlertDialog alertDialogEditName, alertDialogLoad, alertDialogAddgmail;
    SwipeRefreshLayout refreshLayout;
    /**
     * Holds the raw "success" string from userHavePassword's reply, and callers compare it to
     * "true". Until that asynchronous reply arrives, or if it fails, the value stays "false", so
     * early taps on phone or email take the no-password route.
     */
    String hasPassword = "false";
    DateConditionDao dateConditionDao;
    UserDao userDao;
    AlertDialog alertDialogImage;
    LinearLayout historiqueLL;
    /**
     * Uri handed to uploadFile. It is set in onActivityResult: the picked Uri for a GIF, or the
     * Uri of the rescaled bitmap for a cropped image.
     */
    Uri imageGetter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);
        initViews();
        initVar();
        // Starts an asynchronous request; hasPassword changes only when its reply arrives, after
        // onCreate has returned.
        userHavePassword();

        // The SDK is initialised before the CallbackManager is created, and facebookLogin then
        // replaces that manager with a new one registered on the LoginManager.
        FacebookSdk.sdkInitialize(profilActivity.this);
        callbackManager = CallbackManager.Factory.create();
        facebookLogin();
        clickToEditFacebook.setOnClickListener(view -> {
            // loginManager stays null when facebookLogin found the user incomplete; this tap only
            // retries registration, and a further tap is needed to open the login.
            if (loginManager == null) {
                facebookLogin();
                return;
            }
            // The result returns through onActivityResult, which forwards it to callbackManager,
            // and then to the onSuccess callback registered in facebookLogin.
            loginManager.logInWithReadPermissions(this,
                    Arrays.asList("email", "public_profile", "user_birthday"));
        });

        clickToEditGmail.setOnClickListener(view -> {
            // A user with a login date, a token and an id can act at once; otherwise a refresh is
            // requested, and the receiver calls the same method when the broadcast with this tag
            // arrives.
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null)
                clickToEditGmailClickListener();
            else
                utils.getCurrentUserNotif(getApplicationContext(), "clickToEditGmailClickListener");
        });

        deconnection.setOnClickListener(view -> {
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null)
                deconnectionClickListener();
            else
                utils.getCurrentUserNotif(getApplicationContext(), "deconnectionClickListener");
        });

        clickToEditName.setOnClickListener(view -> {
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null)
                clickToEditNameClickListener();
            else
                utils.getCurrentUserNotif(getApplicationContext(), "clickToEditNameClickListener");
        });

        clickToEditPhoneNum.setOnClickListener(view -> {
            // Users with a password change their existing number; users without one go to the
            // screen that adds a number.
            if (hasPassword.equals("true"))
                startActivity(new Intent(getApplicationContext(), ChangePhoneActivity.class));
            else
                startActivity(new Intent(getApplicationContext(), AddPhoneActivity.class));
        });

        // Reloads by starting this activity's own intent and finishing the current instance. The
        // spinner is stopped first so it is not left running.
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(false);
            startActivity(getIntent());
            finish();
        });

        updateImageUser.setOnClickListener(view -> {
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null)
                changePicture();
            else
                utils.getCurrentUserNotif(getApplicationContext(), "changePicture");
        });
        // Runs once per instance against the cached user; a pull to refresh rebuilds the activity,
        // which runs it again.
        verifAccountUI();
        groub.setOnClickListener(view -> {
            startActivity(new Intent(profilActivity.this, listFilsActivity.class));
        });

        retourProfileLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), userStoreActivity.class);
                startActivity(intent);
            }
        });

        historiqueLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(profilActivity.this, ListHistoriqueActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Refreshes the unread badge each time the screen becomes visible, including on return from
     * the contact screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getCountNotifNonLu();
    }

    public void initViews() {
        updateImageUser = findViewById(R.id.updateImageUser);

        fbLayout = findViewById(R.id.fbLayout);
        retourProfileLL = findViewById(R.id.retourProfileLL);
        clickToEditFacebook = findViewById(R.id.clickToEditFacebook);
        textFacebook = findViewById(R.id.textFacebook);
        confirmVerifFacebook = findViewById(R.id.confirmVerifFacebook);

        FBUserName = findViewById(R.id.FBUserName);
        codeParrainageUser = findViewById(R.id.codeParrainageUser);
        phoneNumberUser = findViewById(R.id.phoneNumberUser);
        progress_text1 = findViewById(R.id.progress_text1);

        gmailUser = findViewById(R.id.gmailUser);
        mobileLayout = findViewById(R.id.mobileLayout);
        gmailLayout = findViewById(R.id.gmailLayout);

        textmobile = findViewById(R.id.textmobile);
        layoutVerifMobile = findViewById(R.id.layoutVerifMobile);
        textGmail = findViewById(R.id.textGmail);
        layoutVerifGmail = findViewById(R.id.layoutVerifGmail);
        clickToEditGmail = findViewById(R.id.clickToEditGmail);

        deconnection = findViewById(R.id.dex);
        contactAdminIV =  findViewById(R.id.contactAdminIV);
        clickToEditName = findViewById(R.id.clickToEditName);
        clickToEditPhoneNum = findViewById(R.id.clickToEditPhoneNum);
        refreshLayout = findViewById(R.id.refreshLayout);
        groub = findViewById(R.id.groub);
        badgetView = findViewById(R.id.badgetView);
        historiqueLL = findViewById(R.id.historiqueLL);
    }

    /**
     * The Glide options cache only the transformed resource on disk. The "UserTel" preferences are
     * stored in the shared utils field that the logout, Facebook, email, name and picture handlers
     * read and write.
     */
    public void initVar() {
        db = AppDatabase.getInstance(getApplicationContext());
        dateConditionDao = db.dateConditionDao();
        userDao = db.userDao();
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        utils.sharedPreferencesTelNew = this.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
    }

    /**
     * Disables the button first so a second tap cannot start a second logout. The chat logout and
     * the progress reset always run, but the preferences are cleared and the server is told only
     * when "UserTel" holds "userId". Without that key the button stays disabled and nothing
     * navigates.
     */
    public void deconnectionClickListener() {
        deconnection.setEnabled(false);
        utils.setCursorString("0");
        signOut();
        if(utils.progressBar != null)
            utils.progressBar.setProgressDisplayAndInvalidate(0);

        if (utils.sharedPreferencesTelNew.contains("userId")) {
            // Wipes the whole "prefs" file, not single keys.
            SharedPreferences sharedPreferences = this.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();

            // The id and token are passed as arguments here, before "UserTel" is cleared below.
            // LoginActivity opens only when this request gets a successful reply.
            updateStateUser(utils.getCurrentUser().getUserId(), utils.getCurrentUser().getUserToken());

            SharedPreferences.Editor editor2 = utils.sharedPreferencesTelNew.edit();
            editor2.clear();
            editor2.commit();
        }
    }

    /**
     * Builds a cancelable dialog with a single-line field whose keyboard shows a done action. An
     * empty entry shows a toast and leaves the dialog open. Any other entry, including one of only
     * spaces since TextUtils.isEmpty does not trim, disables the save button, closes the dialog
     * and sends the untrimmed text.
     */
    public void clickToEditNameClickListener() {
        View popupView = LayoutInflater.from(profilActivity.this).inflate(R.layout.popup_update_name, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(popupView);
        builder.setCancelable(true);
        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView saveEditName = popupView.findViewById(R.id.saveEditName);
        saveEditName.setEnabled(true);
        EditText newNameEdit = popupView.findViewById(R.id.newNameEdit);
        newNameEdit.setSingleLine(true);
        newNameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        alertDialogEditName = builder.create();
        alertDialogEditName.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogEditName.show();

        saveEditName.setOnClickListener(view -> {
            if (TextUtils.isEmpty(newNameEdit.getText().toString()))
                Toast.makeText(getApplicationContext(), "\u06cc\u0631\u062c\u0649 \u0645\u0644\u0621 \u0627\u0644\u0628\u06cc\u0627\u0646\u0627\u062a", Toast.LENGTH_LONG).show();
            else {
                // Disabling before dismissing keeps a quick second tap from sending the name
                // twice.
                saveEditName.setEnabled(false);
                alertDialogEditName.dismiss();
                saveNewName(newNameEdit.getText().toString());
            }
        });
    }

    /**
     * With a password the email is verified inside this screen's popup; without one the separate
     * AddEmailActivity handles it.
     */
    public void clickToEditGmailClickListener() {
        if (hasPassword.equals("true"))
            openPopupToAddGmail();
        else {
            Intent intent = new Intent(getApplicationContext(), AddEmailActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Unregisters before registering so that repeated resumes do not attach the same receiver
     * twice. The "init" request then makes the receiver fill the name, referral code and picture.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter intentSentFilter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentSentFilter);
        utils.getCurrentUserNotif(getApplicationContext(), "init");
    }

    /**
     * Dismisses any dialog still showing so no window outlives the activity, then stops broadcasts
     * reaching a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if (alertDialogEditName != null && alertDialogEditName.isShowing())
            alertDialogEditName.dismiss();

        if (alertDialogLoad != null && alertDialogLoad.isShowing())
            alertDialogLoad.dismiss();
        if (alertDialogAddgmail != null && alertDialogAddgmail.isShowing())
            alertDialogAddgmail.dismiss();

        if (alertDialogImage != null && alertDialogImage.isShowing())
            alertDialogImage.dismiss();

        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Registers on the shared LoginManager with a new CallbackManager, so onActivityResult must
     * forward results to that same field. On success a Graph "me" request is sent, and only the
     * "id" from its result is used. Cancel and error are only logged. A user without full login
     * data triggers a refresh instead, and the receiver calls this method again.
     */
    public void facebookLogin() {
        if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
            loginManager = LoginManager.getInstance();
            callbackManager = CallbackManager.Factory.create();
            loginManager.registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            GraphRequest request = GraphRequest.newMeRequest(
                                    loginResult.getAccessToken(),

                                    (object, response) -> {
                                        try {
                                            // The id is used only while the activity is alive, so
                                            // a reply that comes back after the screen closed
                                            // opens no dialog. A missing "id" throws
                                            // JSONException, which is caught and printed.
                                            if (object != null && !profilActivity.this.isFinishing()) {
                                                String idToSend = object.getString("id");
                                                displayPopupLoad(idToSend);
                                            }
                                        } catch (JSONException | NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                    });
                            Bundle parameters = new Bundle();
                            // Asks for several profile fields, but the callback above reads only
                            // "id".
                            parameters.putString("fields", "id, name, email, gender, birthday,picture.type(large)");
                            request.setParameters(parameters);
                            request.executeAsync();
                        }

                        @Override
                        public void onCancel() {
                            Log.v("LoginScreen", "---onCancel");
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Log.v("LoginScreen", "----onError: " + error.getMessage());
                        }
                    });

        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "facebookLoginProfil");
        }
    }

    /**
     * Shows a non-cancelable loading dialog and hands it to the request, whose success and error
     * handlers both dismiss it. The dialog therefore blocks the screen until the server answers.
     */
    public void displayPopupLoad(String idToSend) {
        View popupView = LayoutInflater.from(profilActivity.this).inflate(R.layout.popup_load, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(popupView);
        builder.setCancelable(false);
        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        alertDialogLoad = builder.create();
        alertDialogLoad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogLoad.show();
        sendRequestToUpdateFacebook(idToSend, alertDialogLoad);
    }

    /**
     * POSTs the Facebook id and the login date for the current user id. The reply keys are checked
     * in a fixed order: "isBlock", "isOpen", "IDfacebook", "success". Only the first key present
     * acts, so a reply carrying both "isBlock" and "IDfacebook" only opens the block screen.
     */
    public void sendRequestToUpdateFacebook(String idFacebook, AlertDialog alertDialog) {
        String url = utils.baseURLUserManagement + "VTJUMPJUFRDSZ50XQ1XSZDFR/" + utils.getCurrentUser().getUserId();
        JSONObject body = new JSONObject();
        try {
            body.put("DC54FVGTRFEDDZ", idFacebook);
            body.put("DD0S21CF45RF",
                    utils.getCurrentUser().getUserDateLogin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest modifUserReq = new JsonObjectRequest(Request.Method.POST, url, body,

                response -> {
                    alertDialog.dismiss();
                    try {
                        if (response.has("isBlock")) {
                            // Stores the number from "isBlock" in the shared utils field before
                            // opening the block screen.
                            utils.numberDayBlock = response.getInt("isBlock");
                            startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                        } else if (response.has("isOpen")) {
                            if(utils.progressBar != null)
                                utils.progressBar.setProgressDisplayAndInvalidate(0);
                            // Clears "UserTel" only when it holds a session, then always opens the
                            // login screen.
                            if (utils.sharedPreferencesTelNew.contains("userId")) {
                                SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                editor.clear();
                                editor.commit();
                            }
                            Intent intentOpen = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intentOpen);
                        } else if (response.has("IDfacebook")) {
                            // Shows the same linked state that verifAccountUI shows, then saves
                            // the id to the cached user and to "UserTel" so that later screens see
                            // it.
                            textFacebook.setText("حساب الفيسبوك موثق");
                            clickToEditFacebook.setVisibility(View.GONE);
                            confirmVerifFacebook.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(), "تم توثيق حساب الفيسبوك", Toast.LENGTH_LONG).show();
                            utils.getCurrentUser().setUserIdfacebook(response.getString("IDfacebook"));
                            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            editor.putString("userIdFacebook", response.getString("IDfacebook"));
                            editor.commit();
                        } else if (response.has("success"))
                            Toasty.error(getApplicationContext(), "حساب موجود", Toast.LENGTH_LONG, true).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },

                error -> {
                    alertDialog.dismiss();
                    Log.e("VOLLEY***v", error.toString());
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // The header map is derived from the same serialized JSON that Volley sends as the
                // body.
                return utilsFunction.requestHeader(profilActivity.this.getApplicationContext(), body.toString());
            }

            @Override
            public String getBodyContentType() {
                // The content type is declared explicitly to match the JSON body.
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(modifUserReq);
    }

    /**
     * Opens a non-cancelable two-stage popup: the email entry layout first, then the code layout
     * with six single-character fields. A 20-second countdown starts as soon as the popup opens,
     * not when the code is sent; when it ends, the resend link replaces the count. Only the close
     * icon or a code submission closes the popup.
     */
    public void openPopupToAddGmail() {
        View popupView = LayoutInflater.from(profilActivity.this).inflate(R.layout.popup_add_email, null);
        EditText gmailEdit = popupView.findViewById(R.id.gmailEdit);
        TextView gmailButton = popupView.findViewById(R.id.gmailButton);
        EditText code6 = popupView.findViewById(R.id.code6);
        EditText code5 = popupView.findViewById(R.id.code5);
        EditText code4 = popupView.findViewById(R.id.code4);
        EditText code3 = popupView.findViewById(R.id.code3);
        EditText code2 = popupView.findViewById(R.id.code2);
        EditText code1 = popupView.findViewById(R.id.code1);
        TextView codeButton = popupView.findViewById(R.id.codeButton);
        LinearLayout layoutGmail = popupView.findViewById(R.id.layoutGmail);
        LinearLayout layoutCode = popupView.findViewById(R.id.layoutCode);
        ProgressBar pBar = popupView.findViewById(R.id.pBar);
        ImageView closePopup = popupView.findViewById(R.id.closePopup);
        LinearLayout layoutCount = popupView.findViewById(R.id.layoutCount);
        LinearLayout layoutResend = popupView.findViewById(R.id.layoutResend);
        TextView countState = popupView.findViewById(R.id.countState);
        TextView clickResend = popupView.findViewById(R.id.clickResend);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(popupView);
        builder.setCancelable(false);
        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        alertDialogAddgmail = builder.create();
        alertDialogAddgmail.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogAddgmail.show();

        // Counts down from 20 000 ms with a tick every 1 000 ms.
        CountDownTimer timer = new CountDownTimer(20000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division turns the remaining time into whole seconds; for example, 19
                // 998 ms shows "19".
                countState.setText(millisUntilFinished / 1000 + "");
            }

            public void onFinish() {
                layoutCount.setVisibility(View.GONE);
                layoutResend.setVisibility(View.VISIBLE);
            }
        };
        timer.start();

        // Resends to whatever address is currently typed. The link is disabled after one use and
        // the timer is not restarted, so only one resend is possible per popup.
        clickResend.setOnClickListener(view -> {
            String email = gmailEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(email)) {
                pBar.setVisibility(View.VISIBLE);
                clickResend.setEnabled(false);
                sendCodeToGmail(email, pBar);
            }
        });

        // Moves the focus to the next code digit once one is typed
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (length == 1) {
                    if (code1.isFocused()) {
                        code2.requestFocus();
                    } else if (code2.isFocused()) {
                        code3.requestFocus();
                    } else if (code3.isFocused()) {
                        code4.requestFocus();
                    } else if (code4.isFocused()) {
                        code5.requestFocus();
                    } else if (code5.isFocused()) {
                        code6.requestFocus();
                    }
                }
            }
        };
        code1.addTextChangedListener(textWatcher);
        code2.addTextChangedListener(textWatcher);
        code3.addTextChangedListener(textWatcher);
        code4.addTextChangedListener(textWatcher);
        code5.addTextChangedListener(textWatcher);
        code6.addTextChangedListener(textWatcher);

        gmailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String email = editable.toString().trim();
                if (isValidEmail(email)) {
                    gmailEdit.setError(null);
                } else {
                    gmailEdit.setError("ايميل خاطئ");
                }
            }
        });

        // Switches to the code layout before the server answers. sendCodeToGmail hides pBar on its
        // reply or error, but never switches back to the email layout.
        gmailButton.setOnClickListener(view -> {
            String email = gmailEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(email)) {
                pBar.setVisibility(View.VISIBLE);
                layoutGmail.setVisibility(View.GONE);
                layoutCode.setVisibility(View.VISIBLE);
                sendCodeToGmail(email, pBar);
            }
        });

        // Acts only when all six fields are filled and joins them in field order; for example,
        // "1","2","3","4","5","6" gives "123456". The timer is cancelled so that its finish does
        // not show the resend link while verification runs.
        codeButton.setOnClickListener(view -> {
            String code1Ed = code1.getText().toString();
            String code2Ed = code2.getText().toString();
            String code3Ed = code3.getText().toString();
            String code4Ed = code4.getText().toString();
            String code5Ed = code5.getText().toString();
            String code6Ed = code6.getText().toString();
            if (!TextUtils.isEmpty(code1Ed) && !TextUtils.isEmpty(code2Ed) && !TextUtils.isEmpty(code3Ed) && !TextUtils.isEmpty(code4Ed) && !TextUtils.isEmpty(code5Ed) && !TextUtils.isEmpty(code6Ed)) {
                String code = code1Ed + code2Ed + code3Ed + code4Ed + code5Ed + code6Ed;
                String email = gmailEdit.getText().toString().trim();
                pBar.setVisibility(View.VISIBLE);
                timer.cancel();
                sendRequestToUpdateGmail(email, code, alertDialogAddgmail);
            }
        });

        // Cancelling the timer keeps its onFinish from changing views of a dialog that is gone.
        closePopup.setOnClickListener(view -> {
            timer.cancel();
            alertDialogAddgmail.dismiss();
        });
    }

    /**
     * POSTs the email and code for the current user. The popup is dismissed on any reply or error,
     * so a wrong code ends the popup and the user must open it again.
     */
    public void sendRequestToUpdateGmail(String gmail, String code, AlertDialog alertDialog) {
        String url = utils.baseURLUserManagement + "HY63RRTFFG53RQ0SZ564EE6R/" + utils.getCurrentUser().getUserId();
        JSONObject body = new JSONObject();
        try {
            body.put("SDCCE8VF7G48R", gmail);
            body.put("XCSDS5FRGBV", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest modifUserReq = new JsonObjectRequest(Request.Method.POST, url, body,

                response -> {
                    alertDialog.dismiss();
                    try {
                        // A reply carrying "email" is taken as verified: the screen, the cached
                        // user and the "userEmail" key in "UserTel" are all updated to that
                        // address.
                        if (response.has("email")) {
                            gmailUser.setText(response.getString("email"));
                            textGmail.setText("بريد الكتروني موثق");
                            layoutVerifGmail.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(), "تم توثيق البريد الالكتروني", Toast.LENGTH_LONG).show();
                            utils.getCurrentUser().setUserEmail(response.getString("email"));
                            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            editor.putString("userEmail", response.getString("email"));
                            editor.commit();
                        } else if (response.has("success"))
                            Toasty.error(getApplicationContext(), R.string.codeIncorrect, Toast.LENGTH_LONG, true).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },

                error -> {
                    alertDialog.dismiss();
                    Log.e("VOLLEY***v", error.toString());
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(profilActivity.this.getApplicationContext(), body.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(modifUserReq);
    }

    private boolean isValidEmail(String email) {
        String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
        return email.matches(emailPattern);
    }

    /**
     * POSTs the address and the login date to the base URL rather than the user-management one.
     * The progress bar is hidden on every reply and on error. Body-building and reply-handling
     * exceptions are swallowed, so a malformed reply gives no feedback.
     */
    public void sendCodeToGmail(String gmail, ProgressBar bar) {
        String url = utils.baseURL + "YR24QS5D4E87SZD01X4A85Q4/" + utils.getCurrentUser().getUserId();
        JSONObject body = new JSONObject();
        try {
            body.put("DFGJ5SD2155QSD6", gmail);
            body.put("DFGBHJHBGH58FDG4", utils.getCurrentUser().getUserDateLogin());
        } catch (Exception ignored) {
        }
        final JsonObjectRequest modifUserReq = new JsonObjectRequest(Request.Method.POST, url, body,

                response -> {
                    try {
                        bar.setVisibility(View.GONE);
                        if (response.has("isBlock")) {
                            utils.numberDayBlock = response.getInt("isBlock");
                            startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                        } else if (response.has("isOpen")) {
                            if(utils.progressBar != null)
                                utils.progressBar.setProgressDisplayAndInvalidate(0);
                            if (utils.sharedPreferencesTelNew.contains("userId")) {
                                SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                editor.clear();
                                editor.commit();
                            }
                            Intent intentOpen = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intentOpen);
                        } else if (response.has("success")) {
                            // "false" shows the daily-limit message and "accountExist" shows the
                            // account-exists error; any other "success" value shows nothing.
                            if (response.getString("success").equals("false"))
                                Toast.makeText(getApplicationContext(), R.string.haveLimitOfSmsToday, Toast.LENGTH_LONG).show();
                            else if (response.getString("success").equals("accountExist"))
                                Toasty.error(getApplicationContext(), "حساب موجود", Toast.LENGTH_LONG, true).show();
                        } else if (response.has("message")) {
                            // The server's "message" text is shown as it is.
                            Toasty.error(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG, true).show();
                        }
                    } catch (Exception e) {
                    }
                },

                error -> bar.setVisibility(View.GONE)) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(profilActivity.this.getApplicationContext(), body.toString());
            }
        };
        // The first attempt waits up to 10 000 ms. Volley's DefaultRetryPolicy adds timeout ×
        // multiplier for the single retry, giving 10 000 + 10 000 × 1.0 = 20 000 ms.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        modifUserReq.setRetryPolicy(policy);
        MyApplication.getRequestQueue().add(modifUserReq);
    }

    /**
     * Sets each row from the cached user. For the phone and the email, null and the literal text
     * "null" both count as unverified. For Facebook, null or an empty id counts as unlinked; the
     * row then shows the link action only when utils.FTVGZJSZJUZ equals "true", and otherwise
     * hides the whole row. INVISIBLE keeps the check badge's space in the layout, while GONE
     * removes the row.
     */
    public void verifAccountUI() {

        // Glide loads the badge image from whatever value getBadge returns.
        Glide.with(getApplicationContext()).load(utils.getCurrentUser().getBadge()).into(badgetView);

        if (utils.getCurrentUser().getUserMobile() != null) {
            if (!utils.getCurrentUser().getUserMobile().equals("null")) {
                phoneNumberUser.setText(utils.getCurrentUser().getUserMobile());
                textmobile.setText("رقم الهاتف موثق");
                layoutVerifMobile.setVisibility(View.VISIBLE);
            } else {
                textmobile.setText("توثيق رقم الهاتف");
                layoutVerifMobile.setVisibility(View.INVISIBLE);
            }
        } else {
            textmobile.setText("توثيق رقم الهاتف");
            layoutVerifMobile.setVisibility(View.INVISIBLE);
        }

        if (utils.getCurrentUser().getUserEmail() != null) {
            if (!utils.getCurrentUser().getUserEmail().equals("null")) {
                gmailUser.setText(utils.getCurrentUser().getUserEmail());
                textGmail.setText("بريد الكتروني موثق");
                layoutVerifGmail.setVisibility(View.VISIBLE);
            } else {
                textGmail.setText("توثيق البريد الالكتروني");
                layoutVerifGmail.setVisibility(View.INVISIBLE);
            }
        } else {
            textGmail.setText("توثيق البريد الالكتروني");
            layoutVerifGmail.setVisibility(View.INVISIBLE);
        }

        if (utils.getCurrentUser().getUserIdfacebook() != null) {
            if (!utils.getCurrentUser().getUserIdfacebook().equals("")) {
                textFacebook.setText("حساب الفيسبوك موثق");
                clickToEditFacebook.setVisibility(View.GONE);
                confirmVerifFacebook.setVisibility(View.VISIBLE);
            } else {

                if (utils.FTVGZJSZJUZ.equals("true")) {
                    textFacebook.setText("توثيق حساب الفيسبوك");
                    clickToEditFacebook.setVisibility(View.VISIBLE);
                    confirmVerifFacebook.setVisibility(View.GONE);

                } else {
                    fbLayout.setVisibility(View.GONE);
                }
            }
        } else {

            if (utils.FTVGZJSZJUZ.equals("true")) {
                textFacebook.setText("توثيق حساب الفيسبوك");
                clickToEditFacebook.setVisibility(View.VISIBLE);
                confirmVerifFacebook.setVisibility(View.GONE);

            } else {
                fbLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logs out of the chat SDK unless utils.chatPrive is exactly "false". The call is asynchronous
     * and its outcome is ignored, so the rest of the logout does not wait for it.
     */
    public void signOut() {
        if (!utils.chatPrive.equals("false")) {
            CometChat.logout(new CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onError(CometChatException e) {
                }
            });
        }
    }

    /**
     * Guards only on token and id, not on the login date like the click handlers do. The count
     * arrives as a string under "nbrcontact" and is parsed to an int; a missing or non-numeric
     * value is swallowed and no badge is added. Each successful call binds a new QBadgeView to
     * contactAdminIV.
     */
    public void getCountNotifNonLu() {
        if (utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
            String url = utils.baseURL + "NMPY1Q545SZ2Z1S1ED01W5A4/" + utils.getCurrentUser().getUserId();
            JSONObject body = new JSONObject();
            try {
                // The body has one fixed field; the request depends on the URL, the user id and
                // the headers.
                body.put("faefaef", "kdfvkjkj855sdf");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final JsonObjectRequest modifUserReq = new JsonObjectRequest(Request.Method.POST, url, body,

                    response -> {
                        try {
                            int nbNonLu = Integer.parseInt(response.getString("nbrcontact"));
                            new QBadgeView(getApplicationContext()).bindTarget(contactAdminIV).setBadgeNumber(nbNonLu);

                        } catch (Exception e) {

                        }
                    },

                    error -> Log.e("VOLLEY", error.toString())) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(profilActivity.this.getApplicationContext(), body.toString());
                }
            };
            MyApplication.getRequestQueue().add(modifUserReq);
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "getCountNotifNonLuProfil");
        }
    }

    /**
     * Stores the reply's "success" value unchanged. A reply without it leaves the previous value
     * in place, and an error only logs.
     */
    public void userHavePassword() {
        if (utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
            String url = utils.baseURLUserManagement + "GTUFVCDESQSZX58S7DFRFDRR/" + utils.getCurrentUser().getUserId();
            JSONObject body = new JSONObject();
            try {
                body.put("faefaef", "kdfvkjkj855sdf");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final JsonObjectRequest modifUserReq = new JsonObjectRequest(Request.Method.POST, url, body,

                    response -> {
                        try {
                            hasPassword = response.getString("success");
                        } catch (Exception e) {

                        }
                    },

                    error -> Log.e("VOLLEY", error.toString())) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(profilActivity.this.getApplicationContext(), body.toString());
                }
            };
            MyApplication.getRequestQueue().add(modifUserReq);
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "userHavePassword");
        }
    }

    /**
     * Has the public View-argument form that a layout's onClick attribute requires.
     */
    public void GoToContact(View view) {
        startActivity(new Intent(getApplicationContext(), ContactAdminActivity.class));
    }

    /**
     * Sends the name, the login date and the app token with a PUT. "nomprenom" in the reply
     * updates the label, the cached user and the "userNom" key in "UserTel". "date" means the
     * change was refused, and the toast shows the day count from
     * utilsFunction.diffBetweenDatesInDays; a failure while computing it shows nothing.
     */
    public void saveNewName(String newName) {
        String url = utils.baseURLUserManagement + "E5F45DE4FR5GTRG4T5H4MPHYA/" + utils.getCurrentUser().getUserId();
        JSONObject body = new JSONObject();
        try {
            body.put("MP43RF3XSQFE", newName);
            body.put("QOG54R20QS5Z", utils.getCurrentUser().getUserDateLogin());
            body.put("FTjnhdGFTh5H8jf", utils.getAppTokenCreated(getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest modifUserReq = new JsonObjectRequest(Request.Method.PUT, url, body,

                response -> {
                    try {
                        if (response.has("isBlock")) {
                            utils.numberDayBlock = response.getInt("isBlock");
                            startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                        } else if (response.has("isOpen")) {
                            if(utils.progressBar != null)
                                utils.progressBar.setProgressDisplayAndInvalidate(0);
                            if (utils.sharedPreferencesTelNew.contains("userId")) {
                                SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                editor.clear();
                                editor.commit();
                            }
                            Intent intentOpen = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intentOpen);
                        } else if (response.has("nomprenom")) {
                            String nameNew = response.getString("nomprenom");
                            FBUserName.setText(nameNew);
                            Toast.makeText(getApplicationContext(), "تم تغيير الإسم", Toast.LENGTH_LONG).show();
                            utils.getCurrentUser().setUserNom(response.getString("nomprenom"));
                            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            editor.putString("userNom", response.getString("nomprenom"));
                            editor.commit();
                        } else if (response.has("date")) {
                            try {

                                long nbrday = utilsFunction.diffBetweenDatesInDays(response.getString("date"));

                                Toast.makeText(getApplicationContext(), " يمكن تغيير الإسم بعد " + nbrday + "يوم", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },

                error -> Log.e("VOLLEY***v", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(profilActivity.this.getApplicationContext(), body.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(modifUserReq);
    }

    // Resumes the action that was waiting for the current user to be loaded
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {

                if (intent.getExtras().getString("fromWhere").equals("facebookLoginProfil")) {
                    facebookLogin();
                }

                if (intent.getExtras().getString("fromWhere").equals("clickToEditGmailClickListener")) {
                    clickToEditGmailClickListener();
                }

                if (intent.getExtras().getString("fromWhere").equals("getCountNotifNonLuProfil")) {
                    getCountNotifNonLu();
                }

                if (intent.getExtras().getString("fromWhere").equals("userHavePassword")) {
                    userHavePassword();
                }

                if (intent.getExtras().getString("fromWhere").equals("clickToEditNameClickListener")) {
                    clickToEditNameClickListener();
                }

                if (intent.getExtras().getString("fromWhere").equals("changePicture")) {
                    changePicture();
                }

                if (intent.getExtras().getString("fromWhere").equals("deconnectionClickListener")) {
                    deconnectionClickListener();
                }

                // Sent from onPostResume on every resume, so the name, referral code and picture
                // are refreshed each time the screen returns.
                if (intent.getExtras().getString("fromWhere").equals("init")) {
                    FBUserName.setText(utils.getCurrentUser().getUserNom());
                    codeParrainageUser.setText(utils.getCurrentUser().getUserCodeParrainageSpecial());
                    Glide.with(getApplicationContext())
                            .load(utils.getCurrentUser().getUserImage())
                            .centerCrop()
                            .override(500, 500)
                            .apply(requestOptions).into(progress_text1);
                }
            }
        }
    };

    /**
     * Disabled to block repeated taps. The home screen is started without finishing this one.
     */
    public void goToMain(View view) {
        retourProfileLL.setEnabled(false);
        Intent intent = new Intent(getApplicationContext(), AcceuilActivity.class);
        startActivity(intent);
    }

    /**
     * Sends a PUT with a fixed body to the given user id. Any successful reply opens the login
     * screen; an error is only logged, and the user stays on this screen.
     */
    public void updateStateUser(String UserId, String myToken) {
        String url = utils.baseURLUserManagement + "SGFH87T54QA0QAWA54ZDEFQAA/" + UserId;
        JSONObject body = new JSONObject();
        try {
            body.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest modifUserReq = new JsonObjectRequest(Request.Method.PUT, url, body,

                response -> {
                    Intent intentLogOut = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intentLogOut);
                },

                error -> Log.e("VOLLEY", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(profilActivity.this.getApplicationContext(), body.toString());
            }
        };
        MyApplication.getRequestQueue().add(modifUserReq);
    }

    /**
     * On API 33 and above only READ_MEDIA_IMAGES is needed; below that WRITE and then READ
     * external storage are checked, with one request per tap. When a permission is requested the
     * picker does not open; it opens on a later call once everything is granted. Request code 1 is
     * used for both the permission and the picker.
     */
    public void changePicture() {

        if (Build.VERSION.SDK_INT >= 33) {

            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 1);

            }
        } else {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 1);

            }
        }
    }

    /**
     * A successful pick under code 1 goes one of two ways: a GIF type goes straight to a preview
     * that uploads the original Uri, keeping it uncropped, and any other type goes to a 1:1
     * cropper. Every other result, including cancelled picks and crop results, is passed to the
     * Facebook callbackManager. The crop check below then runs on its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (requestCode == 1 && resultCode == RESULT_OK && imageReturnedIntent != null) {
            Uri uri = imageReturnedIntent.getData();
            // A null content type is not treated as a GIF, so that image goes to the cropper.
            if (getContentResolver().getType(uri) != null && getContentResolver().getType(uri).contains("gif")) {
                View dialogAdd = LayoutInflater.from(profilActivity.this).inflate(R.layout.popup_image_profil, null);
                ShapeableImageView shapeableImageView = dialogAdd.findViewById(R.id.imageprofilShape);
                Glide.with(getApplicationContext()).load(uri).into(shapeableImageView);
                imageGetter = uri;
                LinearLayout sendMultFile = dialogAdd.findViewById(R.id.sendMultFile);
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(dialogAdd);
                builder.setCancelable(true);
                dialogAdd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                alertDialogImage = builder.create();
                alertDialogImage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Window window = alertDialogImage.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.BOTTOM;
                // Clearing the dim flag keeps the profile visible behind the bottom-anchored
                // dialog.
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                alertDialogImage.show();
                sendMultFile.setOnClickListener(view -> {
                    // Disabled before the upload starts so a second tap cannot send the file
                    // twice.
                    sendMultFile.setEnabled(false);
                    uploadFile(imageGetter);
                    alertDialogImage.cancel();
                });

            } else {

                CropImage.activity(imageReturnedIntent.getData())
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAspectRatio(1, 1)
                        .start(this);
            }
        } else {

            callbackManager.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        }

        // Checked separately from the branch above, because the cropper returns under its own
        // request code.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(imageReturnedIntent);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                imageGetter = result.getUri();

                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);

                    View dialogAdd = LayoutInflater.from(profilActivity.this).inflate(R.layout.popup_image_profil, null);
                    ShapeableImageView shapeableImageView = dialogAdd.findViewById(R.id.imageprofilShape);
                    // Scales to 250 × 250 whatever the source size; the 1:1 crop ratio keeps this
                    // from stretching the image.
                    bitmap = Bitmap.createScaledBitmap(bitmap, 250, 250, true);
                    shapeableImageView.setImageBitmap(bitmap);

                    // Replaces the crop Uri with the Uri of the scaled bitmap, so the 250 × 250
                    // version is what gets uploaded.
                    imageGetter = utilsFunction.getImageUri(getApplicationContext(), bitmap);

                    LinearLayout sendMultFile = dialogAdd.findViewById(R.id.sendMultFile);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(dialogAdd);
                    builder.setCancelable(true);
                    dialogAdd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    alertDialogImage = builder.create();
                    alertDialogImage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    Window window = alertDialogImage.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.gravity = Gravity.BOTTOM;
                    wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    window.setAttributes(wlp);
                    alertDialogImage.show();
                    sendMultFile.setOnClickListener(view -> {
                        sendMultFile.setEnabled(false);
                        uploadFile(imageGetter);
                        alertDialogImage.cancel();
                    });


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a Retrofit multipart upload with the file as part "image", named after the file and
     * typed by the ContentResolver, plus the user id as a form part. The bearer token, a SHA-512
     * value from SecretManager built from the id and the secret, and the Android id go as separate
     * arguments. On success the new picture is shown and saved to the cached user and "userImage";
     * unsuccessful responses and failures are silent.
     */
    private void uploadFile(Uri fileUri) {
        FileUploadService service =
                ServiceGenerator.createServiceUserManagemnt(FileUploadService.class);
        File file = FileUtils.getFile(this, fileUri);
        // The media type comes from the ContentResolver, so the Uri passed in must be one the
        // resolver can type.
        RequestBody requestFile = RequestBody.create(MediaType.parse(getContentResolver().getType(fileUri)), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        String myID = utils.getCurrentUser().getUserId();
        RequestBody userId = RequestBody.create(MultipartBody.FORM, myID);
        String Authorization = utils.getCurrentUser().getUserToken();
        String decrypteCode = SecretManager.get_SHA_512(myID, utils.getRealSecret(getApplicationContext()));
        Call<ImageProfilPay> call = service.uploadImageProfil("Bearer " + Authorization, decrypteCode, MyApplication.getAndroidId(), userId, body);
        call.enqueue(new Callback<ImageProfilPay>() {
            @Override
            public void onResponse(Call<ImageProfilPay> call, retrofit2.Response<ImageProfilPay> response) {

                if (response.isSuccessful()) {
                    ImageProfilPay serverResponse = response.body();
                    Glide.with(getApplicationContext())
                            .load(serverResponse.getImage())
                            .centerCrop()
                            .override(500, 500)
                            .apply(requestOptions).into(progress_text1);
                    utils.getCurrentUser().setUserImage(serverResponse.getImage());
                    SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                    editor.putString("userImage", serverResponse.getImage());
                    editor.commit();
                    try {
                        // A positive day count from the returned date means another change must
                        // wait, and the toast says how many days.
                        long nbrday = utilsFunction.diffBetweenDatesInDays(serverResponse.getDate());
                        if (nbrday > 0) {
                            Toast.makeText(getApplicationContext(), "يمكن تغيير الصورة بعد " + nbrday + " يوم", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ignored) {

                    }
                }
            }

            @Override
            public void onFailure(Call<ImageProfilPay> call, Throwable t) {

            }
        });
    }

    /**
     * Opens the home screen without calling super, so back never finishes this activity and it
     * stays in the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), AcceuilActivity.class);
        startActivity(intent);
    }

    public void updateDateName(String dateUpdate, String fromWhere) {

    }
}
