/*
 * Collects either card details or a Zain Cash payment (a phone number and/or a picked image) for
 * the amount passed in the launching intent, and posts them as a JSON request to the server. The
 * confirm click first checks that the current user has a login date, token and id; if any is null,
 * it asks utils to refresh the user and waits for a local "RESULT_CURRENT_USER" broadcast tagged
 * "layoutconfirmClickListener" before running the same validation. Card data goes straight to
 * postCarteInfo. Zain Cash data either goes straight to postCarteInfoZain or first passes through
 * uploadFile, whose server reply becomes the image name. Both posts handle the same three reply
 * shapes: blocked, logged out, or accepted.
 */
package my.game.sntat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InfoCarteActivity extends AppCompatActivity {
    LinearLayout layoutconfirm;
    LinearLayout declineSendCarte;
    LinearLayout layoutOfZainCash;
    ImageView clickUploadPicZain;
    /**
     * Kept mutually exclusive by hand in onRadioButtonClicked; layoutconfirmClickListener treats
     * r1 checked as card mode and anything else as Zain Cash.
     */
    RadioButton r1, r3;
    /**
     * Taken unchanged from the "wantedMontantConvert" intent extra and sent as-is in both
     * requests; it stays null if the extra is absent.
     */
    String montant;
    String typeCarte;
    String numCarte;
    String nomSurCarte;
    EditText carteNumberET, nameInCarteET, expirationA, expirationM, zainCashNumET;
    TextView separatorTV;
    RequestOptions requestOptions;
    /**
     * Set only after an image is picked and converted in onActivityResult. A non-null value is
     * what tells the Zain Cash path that there is a file to upload.
     */
    Uri downloadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_carte);
        // Views must be bound before the listeners below use them, and initVar must build
        // requestOptions before any image result can arrive.
        initViews();
        initVar();
        layoutconfirm.setOnClickListener((View v) -> {
            // All three session values are needed by the posts: the user id goes into the URL and
            // the login date into the body.
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
                layoutconfirmClickListener();
            } else {
                // The tag string must match the one the broadcast receiver compares against, or
                // the confirm is never retried after the refresh.
                utils.getCurrentUserNotif(getApplicationContext(), "layoutconfirmClickListener");
            }
        });
        declineSendCarte.setOnClickListener((View v) -> {
            //decline change
            startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
        });
        clickUploadPicZain.setOnClickListener((View v) -> {
            //click to select pic from gallery
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // When a permission is missing, this click only requests it and does not open the
                // picker; a later click with the permission granted opens it. Below Android 13,
                // write storage is requested before read storage, one per click.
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
                    String[] permission1 = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(permission1, 1);
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    String[] permission1 = {Manifest.permission.READ_EXTERNAL_STORAGE};
                    requestPermissions(permission1, 1);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    public void initViews() {
        layoutconfirm = findViewById(R.id.layoutconfirm);
        declineSendCarte = findViewById(R.id.declineSendCarte);
        layoutOfZainCash = findViewById(R.id.layoutOfZainCash);
        clickUploadPicZain = findViewById(R.id.clickUploadPicZain);
        r1 = findViewById(R.id.radio1);
        r3 = findViewById(R.id.radio3);
        Intent t = getIntent();
        montant = t.getStringExtra("wantedMontantConvert");
        carteNumberET = findViewById(R.id.carteNumberET);
        nameInCarteET = findViewById(R.id.nameInCarteET);
        expirationA = findViewById(R.id.expirationA);
        expirationM = findViewById(R.id.expirationM);
        zainCashNumET = findViewById(R.id.zainCashNumET);
        separatorTV = findViewById(R.id.separatorTV);
    }

    public void initVar() {
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 here refers only to the image picker; the permission requests reuse 1
        // through a different callback.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Picking an image switches the form to the Zain Cash layout even if the card
                    // radio is still checked.
                    layoutOfZainCash.setVisibility(View.VISIBLE);
                    carteNumberET.setVisibility(View.GONE);
                    nameInCarteET.setVisibility(View.GONE);
                    expirationA.setVisibility(View.GONE);
                    expirationM.setVisibility(View.GONE);
                    separatorTV.setVisibility(View.GONE);

                    Uri selectedImage = data.getData();
                    try {
                        // The picked content is decoded to a Bitmap and re-saved through
                        // utilsFunction.getImageUri, so the uploaded file is that copy, not the
                        // picked URI. On IOException, downloadUrl keeps its previous value, which
                        // is null if nothing was picked before.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                        downloadUrl = utilsFunction.getImageUri(getApplicationContext(), bitmap);
                    } catch (IOException ignored) {
                    }
                    // The preview is loaded from the original URI, not the re-saved copy, at 700
                    // by 700 pixels, center-cropped, with the RESOURCE disk cache set in initVar.
                    Glide.with(getApplicationContext())
                            .load(selectedImage)
                            .centerCrop()
                            .override(700, 700)
                            .apply(requestOptions)
                            .into(clickUploadPicZain);
                }
            }
        }
    }

    /**
     * Re-runs the confirm validation once the user refresh started by the confirm click reports
     * back. Broadcasts with any other fromWhere value are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                Bundle fromWhere = intent.getExtras();
                String from = fromWhere.getString("fromWhere");
                if (from.equals("layoutconfirmClickListener")) {
                    layoutconfirmClickListener();
                }
            }
        }
    };

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registered in onPostResume and unregistered in onPause, so a refresh result that arrives
        // while the activity is paused is not received.
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Reads the form and, if it validates, disables the confirm button so it cannot be submitted
     * twice. The button is enabled again only on a network or parse failure. Every rejection shows
     * an error toast and leaves the button enabled.
     */
    public void layoutconfirmClickListener() {
        if (r1.isChecked()) {
            typeCarte = "Master Card";
            // The emptiness check on the next line uses the untrimmed text, while the all-zero
            // test uses the trimmed text. For example, " 00 " passes the emptiness check, trims to
            // "00", and is rejected as all zeros.
            String testForeNullMaster = carteNumberET.getText().toString().trim();
            if (!carteNumberET.getText().toString().equals("") && !nameInCarteET.getText().toString().equals("") && !expirationA.getText().toString().equals("") && !expirationM.getText().toString().equals("")) {
                boolean isAllZeros = true;
                for (int i = 0; i < testForeNullMaster.length(); i++) {
                    if (testForeNullMaster.charAt(i) != '0') {
                        isAllZeros = false;
                        break;
                    }
                }
                if (isAllZeros) {
                    Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
                } else {
                    try {
                        // Any non-numeric year or month makes Integer.parseInt throw. The catch
                        // below turns that into the expiry error toast.
                        int yearOfExpiration = Calendar.getInstance().get(Calendar.YEAR);
                        int monthOfExpiration = Calendar.getInstance().get(Calendar.MONTH);
                        int yearExpirationOfCart = Integer.parseInt(expirationA.getText().toString());
                        int monthExpirationOfCart = Integer.parseInt(expirationM.getText().toString());
                        // Accepts a year later than the current four-digit calendar year, or the
                        // same year with a month greater than Calendar.MONTH. Every other year is
                        // rejected.
                        if (yearExpirationOfCart > yearOfExpiration) {
                            numCarte = carteNumberET.getText().toString();
                            nomSurCarte = nameInCarteET.getText().toString();
                            // Formats today as dd/MM/yyyy and keeps the text from index 8 onward,
                            // which is the last two digits of the year. The entered year must not
                            // be below that number, and the month must be between 1 and 12. For
                            // example, a month of 13 is rejected here even when the year check
                            // passed.
                            String todayDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date()).substring(8);
                            if (Integer.parseInt(expirationA.getText().toString()) < Integer.parseInt(todayDate) || Integer.parseInt(expirationM.getText().toString()) <= 0 || Integer.parseInt(expirationM.getText().toString()) > 12) {
                                Toasty.error(getApplicationContext(), "تاريخ الإنتهاء خاطئ", Toast.LENGTH_LONG, true).show();
                            } else {
                                layoutconfirm.setEnabled(false);
                                // The expiry is sent as month/year exactly as typed, for example
                                // "7/30", without zero padding.
                                String dateCarte = expirationM.getText().toString() + "/" + expirationA.getText().toString();
                                postCarteInfo(typeCarte, montant, numCarte, nomSurCarte, dateCarte);
                            }
                        } else if (yearExpirationOfCart == yearOfExpiration) {
                            // Same acceptance and checks as the later-year branch, reached only
                            // when the month is strictly after the current Calendar.MONTH value.
                            if (monthExpirationOfCart > monthOfExpiration) {
                                numCarte = carteNumberET.getText().toString();
                                nomSurCarte = nameInCarteET.getText().toString();
                                String todayDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date()).substring(8);
                                if (Integer.parseInt(expirationA.getText().toString()) < Integer.parseInt(todayDate) || Integer.parseInt(expirationM.getText().toString()) <= 0 || Integer.parseInt(expirationM.getText().toString()) > 12) {
                                    Toasty.error(getApplicationContext(), "تاريخ الإنتهاء خاطئ", Toast.LENGTH_LONG, true).show();
                                } else {
                                    layoutconfirm.setEnabled(false);
                                    String dateCarte = expirationM.getText().toString() + "/" + expirationA.getText().toString();
                                    postCarteInfo(typeCarte, montant, numCarte, nomSurCarte, dateCarte);
                                }
                            } else {
                                Toasty.error(getApplicationContext(), "تاريخ الإنتهاء خاطئ", Toast.LENGTH_LONG, true).show();
                            }
                        } else {
                            Toasty.error(getApplicationContext(), "تاريخ الإنتهاء خاطئ", Toast.LENGTH_LONG, true).show();
                        }
                    } catch (Exception ignored) {
                        Toasty.error(getApplicationContext(), "تاريخ الإنتهاء خاطئ", Toast.LENGTH_LONG, true).show();
                    }
                }
            } else {
                Toasty.error(getApplicationContext(), "الرجاء إدخال كافة المعلومات", Toast.LENGTH_LONG, true).show();
            }
        } else {
            // Any state where r1 is not checked is treated as Zain Cash, including neither radio
            // being checked.
            typeCarte = "Zain Cash";
            String testForeNullZain = zainCashNumET.getText().toString().trim();
            // An empty number with no image is rejected at once. An empty string counts as all
            // zeros in the loop below, which is why the next condition separately allows an image
            // with no number.
            if (downloadUrl != null || !zainCashNumET.getText().toString().equals("")) {
                boolean isAllZeros = true;
                for (int i = 0; i < testForeNullZain.length(); i++) {
                    if (testForeNullZain.charAt(i) != '0') {
                        isAllZeros = false;
                        break;
                    }
                }
                // an image alone, without a number, is accepted
                if (isAllZeros && (downloadUrl == null || !testForeNullZain.isEmpty())) {
                    Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
                } else {
                    layoutconfirm.setEnabled(false);
                    // The literal "empty" is a marker that postCarteInfoZain uses to leave the
                    // phone or image field out of the JSON body. Only the image-plus-number and
                    // image-only cases go through uploadFile first.
                    if (downloadUrl != null && !zainCashNumET.getText().toString().equals("")) {
                        uploadFile(downloadUrl, typeCarte, montant, zainCashNumET.getText().toString());
                    } else if (downloadUrl != null) {
                        uploadFile(downloadUrl, typeCarte, montant, "empty");
                    } else {
                        postCarteInfoZain(typeCarte, montant, zainCashNumET.getText().toString(), "empty");
                    }
                }
            } else {
                Toasty.error(getApplicationContext(), "يرجى إدخال البيانات", Toast.LENGTH_LONG, true).show();
            }
        }
    }

    //upload image qit zain cash
    private void uploadFile(Uri fileUri, String typeCarte, String montant, String phoneNumberZain) {
        // create upload service client
        FileUploadService service = ServiceGenerator.createService(FileUploadService.class);
        // use the FileUtils to get the actual file by uri
        File file = FileUtils.getFile(this, fileUri);

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse(getContentResolver().getType(fileUri)),
                        file
                );
        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData("AYTSYJGUKZED", file.getName(), requestFile);

        // finally, execute the request
        Call<String> call = service.uploadImageZain(body);
        // Sends the file as a multipart part under the fixed form name shown, using the MIME type
        // the content resolver reports for the URI. A successful response body is passed on as the
        // image name, so the card info is posted only after the upload finishes.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call,
                                   Response<String> response) {
                if (response.isSuccessful()) {
                    postCarteInfoZain(typeCarte, montant, phoneNumberZain, response.body());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure re-enables confirm so the user can retry. A non-successful
                // HTTP response does neither of these things.
                layoutconfirm.setEnabled(true);
            }
        });
    }

    /**
     * Each branch unchecks the other radio and switches the visible fields. The layout switch runs
     * even when the clicked button reports unchecked.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.radio1:
                if (checked) {
                    r3.setChecked(false);
                }
                layoutOfZainCash.setVisibility(View.GONE);
                carteNumberET.setVisibility(View.VISIBLE);
                nameInCarteET.setVisibility(View.VISIBLE);
                expirationA.setVisibility(View.VISIBLE);
                expirationM.setVisibility(View.VISIBLE);
                separatorTV.setVisibility(View.VISIBLE);

                break;
            case R.id.radio3:
                if (checked) {
                    r1.setChecked(false);
                }
                layoutOfZainCash.setVisibility(View.VISIBLE);
                carteNumberET.setVisibility(View.GONE);
                nameInCarteET.setVisibility(View.GONE);
                expirationA.setVisibility(View.GONE);
                expirationM.setVisibility(View.GONE);
                separatorTV.setVisibility(View.GONE);
                break;
        }
    }

    public void postCarteInfo(String typeCarte, String montant, String numCarte, String nomSurCarte, String dateExpirationCarte) {
        try {
            // The endpoint path is fixed and ends with the current user's id, so the session
            // checks in onCreate must have passed first.
            String URL = utils.baseURL + "JISQUNEZDF470D54D8E7H0G1/" + utils.getCurrentUser().getUserId();

            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("DKLFGJIEGJFEGFERGER", typeCarte);
            jsonBody.put("VY586KL557LKJKJ", montant);
            jsonBody.put("II65651GHJ5GH5J1", numCarte);
            jsonBody.put("FGH545FGH5FGH54FG", nomSurCarte);
            jsonBody.put("FGB4TFG42FG42FHH", dateExpirationCarte);
            // The body fields are put under the fixed keys shown, and the login date of the
            // current user is sent along with the card data.
            jsonBody.put("UJ55Z52S224F552RE", utils.getCurrentUser().getUserDateLogin());

            JsonObjectRequest jsonOblect = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                    (JSONObject response) -> {
                        try {
                            // An "isBlock" reply stores its integer in utils.numberDayBlock before
                            // opening the block screen. "isOpen" takes precedence over a normal
                            // reply only when "isBlock" is absent.
                            if (response.has("isBlock")) {
                                utils.numberDayBlock = response.getInt("isBlock");
                                startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                            } else if (response.has("isOpen")) {
                                // For "isOpen", the progress bar display is reset, the stored
                                // phone preferences are wiped only if they hold a "userId", the
                                // chat session is logged out, and the login screen opens.
                                if (utils.progressBar != null) {
                                    utils.progressBar.setProgressDisplayAndInvalidate(0);
                                }
                                if (utils.sharedPreferencesTelNew.contains("userId")) {
                                    SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                    editor.clear();
                                    editor.commit();
                                }
                                // signOut does not wait for the chat logout callback, so the login
                                // screen starts while that logout may still be running.
                                signOut();
                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            } else {
                                // Any reply without "isBlock" or "isOpen" counts as accepted: it
                                // is handed to utilsFunction.updateSharedPref, then the success
                                // toast shows and the home screen opens.
                                utilsFunction.updateSharedPref(response);
                                Toasty.success(getApplicationContext(), "يرجى إنتظار الموافقة", Toast.LENGTH_LONG, true).show();
                                startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, (VolleyError error) -> {
                        // Only a network or HTTP error re-enables confirm here; a JSONException
                        // inside the success handler only prints its stack trace.
                        layoutconfirm.setEnabled(true);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Headers are computed from the serialized body, so the body must be complete
                    // before the request is queued.
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // A 7000 ms timeout with zero retries means a timed-out POST is never resent
            // automatically.
            jsonOblect.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1.0f));
            MyApplication.getRequestQueue().add(jsonOblect);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void signOut(){
        // Chat logout runs unless utils.chatPrive is exactly "false". Both callbacks are empty, so
        // a failed logout is ignored.
        if(!utils.chatPrive.equals("false")){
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

    public void postCarteInfoZain(String typeCarte, String montant, String phoneNumberZain, String imageName) {
        try {
            // Works like postCarteInfo but uses its own endpoint and key set, and the phone and
            // image fields are optional.
            String URL = utils.baseURL + "NTY4ZQ2S0Q5454ZZD01XY8R0/" + utils.getCurrentUser().getUserId();

            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("D85D265D26565", typeCarte);
            jsonBody.put("U52Z52PP55ZE2D5", montant);
            jsonBody.put("B18S544N8SDRUSD", utils.getCurrentUser().getUserDateLogin());
            // "empty" is the marker from layoutconfirmClickListener and uploadFile callers. When
            // it is present, the key is left out of the body entirely instead of being sent with
            // that text.
            if (!phoneNumberZain.equals("empty")) {
                jsonBody.put("ERRF8T6Z55F2ED5RF", phoneNumberZain);
            }
            if (!imageName.equals("empty")) {
                jsonBody.put("AZ25SEF55Z36ZR8", imageName);
            }

            JsonObjectRequest jsonOblect = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                    (JSONObject response) -> {
                        try {
                            if (response.has("isBlock")) {
                                utils.numberDayBlock = response.getInt("isBlock");
                                startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                            } else if (response.has("isOpen")) {
                                if (utils.progressBar != null) {
                                    utils.progressBar.setProgressDisplayAndInvalidate(0);
                                }
                                if (utils.sharedPreferencesTelNew.contains("userId")) {
                                    SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                    editor.clear();
                                    editor.commit();
                                }
                                signOut();
                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            } else {
                                utilsFunction.updateSharedPref(response);
                                Toasty.success(getApplicationContext(), "يرجى إنتظار الموافقة", Toast.LENGTH_LONG, true).show();
                                startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
                            }
                        } catch (JSONException e) {
                            // Unlike the card post, a malformed reply here also re-enables
                            // confirm.
                            layoutconfirm.setEnabled(true);
                            e.printStackTrace();
                        }
                    }, (VolleyError error) -> {
                        layoutconfirm.setEnabled(true);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // Same 7000 ms timeout with no retry as the card post.
            jsonOblect.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1.0f));
            MyApplication.getRequestQueue().add(jsonOblect);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the home screen through a new intent, the same target as the decline button.
        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
    }
}
