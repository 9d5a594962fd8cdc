/*
 * Lets a user pick an image and a name to create a chat room, and shows the room price fetched at
 * start. Picking goes through a runtime permission check, the system content picker and
 * onActivityResult, which re-saves the image and stores the new URI in downloadUrl. The create
 * button uploads that file with Retrofit, and only the string from a successful upload reaches
 * createRoomAfterImage. That method posts the room details with Volley and opens the chat room
 * home on success. Missing session fields go through utils.getCurrentUserNotif with a tag that the
 * receiver, registered between onPostResume and onPause, uses to rerun the same method.
 */
package my.game.sntat;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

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
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateRoomActivity extends AppCompatActivity {



    EditText roomNameET;
    TextView roomPrice, crateRoomTV, getPhotoRoom;
    ImageView roomProfileIV;
    /**
     * Set only in onActivityResult after a successful decode. It holds the re-saved copy of the
     * picked image, not the picker's own URI, and stays null until then.
     */
    Uri downloadUrl;
    /**
     * Set in initVar to cache decoded resources on disk, and applied to the preview load.
     */
    RequestOptions requestOptions;
    /**
     * Shown when an image is picked; hidden on a decode failure or when the room is created.
     */
    ProgressBar pBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_room);
        initViews();
        initVar();
        GetCurrency();
        crateRoomTV.setOnClickListener(view -> {
            // Creating a room needs a login date, token, user id and a getUserCodeParrainage
            // value. If any is null, the user is re-resolved and the tag brings the click back
            // through the receiver.
            if((utils.getCurrentUser().getUserDateLogin()==null)||(utils.getCurrentUser().getUserToken() == null)||(utils.getCurrentUser().getUserId() == null)
                    ||(utils.getCurrentUser().getUserCodeParrainage() == null)
            )
            {
                utils.getCurrentUserNotif(getApplicationContext(), "crateRoomTVClickListener");
            }else {
                crateRoomTVClickListener();
            }
        });

        getPhotoRoom.setOnClickListener(view -> {
            // From API 33, images are read with READ_MEDIA_IMAGES; older versions need both
            // external storage permissions, requested one at a time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Que si la version ANDROID supérieur au 12 (ANDROID 13)
                if (checkSelfPermission(READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED){
                    // When a permission is requested, the picker does not open on the same tap.
                    requestPermissions(new String[]{READ_MEDIA_IMAGES}, 1);
                } else{
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    // onActivityResult accepts the picked image only for request code 1.
                    startActivityForResult(intent, 1);
                }
            } else {
                // Que si la version ANDROID inferieur au 13
                if (checkSelfPermission(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
                    // Write permission is checked before read, so the picker opens on the first
                    // tap that finds both granted; when both start denied, that is the third tap.
                    requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 1);
                } else if (checkSelfPermission(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
                    requestPermissions(new String[]{READ_EXTERNAL_STORAGE}, 1);
                } else{
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    public void initViews(){
        roomPrice = (TextView) findViewById(R.id.roomPrice);
        pBar = (ProgressBar) findViewById(R.id.pBar);
        roomProfileIV = (ImageView) findViewById(R.id.roomProfileIV);
        crateRoomTV = (TextView) findViewById(R.id.crateRoomTV);
        getPhotoRoom = (TextView) findViewById(R.id.getPhotoRoom);
        roomNameET = (EditText) findViewById(R.id.roomNameET);
    }
    public void initVar(){
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // The isOpen branch of createRoomAfterImage may clear this UserTel file.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", Context.MODE_PRIVATE);
    }

    public void crateRoomTVClickListener(){
        // The check uses the untrimmed text, while the trimmed name is what gets sent.
        if(!TextUtils.isEmpty(roomNameET.getText().toString())){
            crateRoomTV.setText("جاري التسجيل");
            crateRoomTV.setEnabled(false);
            // uploadFile needs downloadUrl from an earlier pick; onActivityResult makes this
            // button visible only after it has set that value.
            uploadFile(downloadUrl, roomNameET.getText().toString().trim());
        }

    }




    //////////////// BrodcastReceiver //////////////////////////////
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("RESULT_CURRENT_USER")){
                // Equals is called on the fromWhere extra, so the broadcast must carry it; each
                // tag reruns the method that sent it.
                if(intent.getExtras().getString("fromWhere").equals("crateRoomTVClickListener")) {
                    crateRoomTVClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("GetCurrencyCreateRoom")) {
                    GetCurrency();
                }
            }
        }
    };


    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Broadcasts sent while paused are not delivered here, so a user lookup that finishes then
        // does not rerun the pending action.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }
    ///////////////////////////////// UPLOAD IMAGE PROFIL ///////////////////////////////////////////////////////
    private void uploadFile(Uri fileUri, String roomCreatedName) {
        // create upload service client
        FileUploadService service = ServiceGenerator.createServiceChatroom(FileUploadService.class);

        // use the FileUtils to get the actual file by uri

        File file = FileUtils.getFile(getApplicationContext(), fileUri);

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse(getContentResolver().getType(fileUri)),
                        file
                );

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        // finally, execute the request
        Call<String> call = service.uploadRoomProfil(body);
        // The upload runs asynchronously. A 2xx reply passes its body on as the room image URL;
        // any other reply or a transport failure restores the button's label and re-enables it so
        // the user can try again.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call,
                                   Response<String> response) {
                if (response.isSuccessful()) {
                    // The body string is passed unchanged and becomes the first field of the room
                    // request.
                    createRoomAfterImage(response.body(), roomCreatedName);
                } else {
                    Toast.makeText(getApplicationContext(), "يرجى المحاولة لاحقا", Toast.LENGTH_LONG).show();
                    crateRoomTV.setText("التسجيل");
                    crateRoomTV.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "يرجى المحاولة لاحقا", Toast.LENGTH_LONG).show();
                crateRoomTV.setText("التسجيل");
                crateRoomTV.setEnabled(true);
            }
        });
    }


    ///////////// valider la creation de room ///////////
    public void createRoomAfterImage(String urlCapture, String roomName){
        // This uses the chatroom base URL, not the utils.baseURL used to fetch the price.
        String url = utils.baseURLChatroom+"LOGFC01SDX53AZ02G1HYTJUS";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Y2FD5RE4584AQZ", urlCapture);
            jsonObject.put("UYJ1DF1C52ER45", utils.getCurrentUser().getUserId());
            jsonObject.put("T0QDSDCE5ZVFR", roomName);
            jsonObject.put("EE2R1FCSE5R45T", utils.getCurrentUser().getUserDateLogin());
            jsonObject.put("YDGR10QEZDZ5E", utils.getCurrentUser().getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same key order as on the other screens applies: isBlock first, then isOpen, and only
        // then diamondAmount or soldeInsuffisant.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, response -> {
            try {
                if(response.has("isBlock")){
                    //on retourne vers la page de bloquage
                    utils.numberDayBlock = response.getInt("isBlock");
                    startActivity(new Intent(getApplicationContext(),BloquageActivity.class));
                } else if(response.has("isOpen")){
                    if(utils.progressBar!=null)
                        utils.progressBar.setProgressDisplayAndInvalidate(0);
                    //on retourne vers le page login
                    if(utils.sharedPreferencesTelNew.contains("userId")) {
                        SharedPreferences.Editor editorUserTel;
                        editorUserTel = utils.sharedPreferencesTelNew.edit();
                        editorUserTel.clear();
                        editorUserTel.commit();
                    }
                    signOut();
                    startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                }else {
                    if(response.has("diamondAmount")) {
                        // Both totals are read as strings. A missing pointAmount throws, and the
                        // catch below shows the retry toast even though diamondAmount was present.
                        utilsFunction.updateUserPointAndDiamond(response.getString("diamondAmount"), response.getString("pointAmount"));
                        // iHaveRoom is a string flag, set to "true" rather than a boolean.
                        utils.iHaveRoom = "true";
                        pBar.setVisibility(View.GONE);
                        startActivity(new Intent(getApplicationContext(), AcceuilChatRoomActivity.class));
                    } else if(response.has("soldeInsuffisant")) {
                        // Toasty.error shows a styled error toast for the insufficient balance
                        // case.
                        Toasty.error(getApplicationContext(), "رصيدك من النقاط غير كافي", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "يرجى المحاولة لاحقا", Toast.LENGTH_LONG).show();
                        crateRoomTV.setText("التسجيل");
                        crateRoomTV.setEnabled(true);
                    }
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "يرجى المحاولة لاحقا", Toast.LENGTH_LONG).show();
                crateRoomTV.setText("التسجيل");
                crateRoomTV.setEnabled(true);
            }

        }, error -> {
            Toast.makeText(getApplicationContext(), "يرجى المحاولة لاحقا", Toast.LENGTH_LONG).show();
            crateRoomTV.setText("التسجيل");
            crateRoomTV.setEnabled(true);
        }){@Override
        public Map<String, String> getHeaders() {
            return utilsFunction.requestHeader(getApplicationContext(),jsonObject.toString()) ;
        }};
        // A 10 second timeout with zero retries means Volley sends the create call once; a timeout
        // goes to the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }
    /////////////////////////////// LogOUt chatPrive and broadcast /////////////////////////////////////////
    public void signOut(){
        // Here the chat logout does not depend on utils.chatPrive, and both callbacks ignore the
        // result.
        CometChat.logout(new CometChat.CallbackListener<String>() {
            @Override
            public void onSuccess(String successMessage) {
            }
            @Override
            public void onError(CometChatException e) {

            }
        });
    }
    ///////////////// GET ROOM PRICE /////////////////////////////////////////////
    public void GetCurrency(){
        // Reading the price needs only the token.
        if ((utils.getCurrentUser().getUserToken() == null)
        ) {
            // The tag GetCurrencyCreateRoom is what the receiver matches to call this method
            // again.
            utils.getCurrentUserNotif(getApplicationContext(), "GetCurrencyCreateRoom");
        }else{
            String url = utils.baseURL + "BYH4FD4Q54ZD8E54FR12Q57A";
            JSONObject jSONObject = new JSONObject();
            try {
                // The body is a fixed key/value pair with no user data.
                jSONObject.put("faefaef", "kdfvkjkj855sdf");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jSONObject, response -> {
                try {
                    // The price is shown as the raw prix_room string. If the key is missing or the
                    // request fails, roomPrice keeps its layout text.
                    roomPrice.setText(response.getString("prix_room"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jSONObject.toString());
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }

    }
    ///////////////////////////// Get Image Room capture ///////////////////////////////////////////////
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the picker started by getPhotoRoom. A cancelled pick leaves
        // downloadUrl and the preview unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                // After a successful pick the bar stays visible until createRoomAfterImage
                // succeeds.
                pBar.setVisibility(View.VISIBLE);
                // Get the Uri of the selected file
                Uri uri = data.getData();
                try {
                    // The picked image is decoded and saved again through getImageUri, and that
                    // new URI is what gets uploaded. If decoding fails, a toast is shown and this
                    // pick does not reveal the create button.
                    Bitmap photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    downloadUrl  = utilsFunction.getImageUri(getApplicationContext(),photo);

                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), "يرجى المحاولة لاحقا", Toast.LENGTH_LONG).show();
                    pBar.setVisibility(View.GONE);
                    return;
                }
                // The preview loads the picker's URI, not downloadUrl, center-cropped to 700 by
                // 700 pixels with the disk cache setting from initVar.
                Glide.with(getApplicationContext())
                        .load(uri)
                        .centerCrop()
                        .override(700, 700)
                        .apply(requestOptions)
                        .into(roomProfileIV);
                crateRoomTV.setVisibility(View.VISIBLE);
            }
        }
    }
}
