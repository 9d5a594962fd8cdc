/*
 * Lets the signed-in user write a publication made of text, images or both, and uploads it as a
 * multipart request. Picked image URIs collect in myImageList, and the horizontal RecyclerView
 * shows them through its adapter. The save button leads to saveClickListener, which picks one of
 * three upload methods depending on whether the list and the trimmed comment are empty. If the
 * current user record lacks a name, sponsorship code, image or token, saving waits until a
 * RESULT_CURRENT_USER broadcast tagged saveClickListener reaches the receiver. Each upload reports
 * success by opening ListMyPublicationActivity and reports failure by re-enabling the save button.
 */
package my.game.sntat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import my.game.sntat.ui.SecretManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPublicationActivity extends AppCompatActivity {

    /**
     * Request code shared by every permission request in AddPhoto; onRequestPermissionsResult
     * matches it to decide whether to open the picker.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Ties the chooser launched by openImagePicker to the branch in onActivityResult that collects
     * the chosen URIs.
     */
    private static final int PICK_IMAGES_REQUEST_CODE = 2;
    /**
     * Chosen image URIs in pick order; onActivityResult only appends, so repeated picks
     * accumulate, and the upload methods build one part per URI in this order.
     */
    List<Uri> myImageList = new ArrayList<>();

    /**
     * Built in initVar over myImageList; it must be notified after each change to the list for the
     * strip to redraw.
     */
    RecycleListImageAdapter recycleListImageAdapter;
    ImageView badgetView;

    RecyclerView myImageRV;
    RequestOptions requestOptions;

    ProgressBar pBar;

    private ImageView addImage;
    private TextView username;
    private ImageView userimage;
    private TextView texttoshow;
    private TextView texttoshow1;
    private EditText comment;
    private Button save;
    private ImageView photoPub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initViews looks up views in it, and initVar and
        // the listeners below use the fields initViews fills; keep this order.
        setContentView(R.layout.activity_add_publication);

        /**
         * Find all views
         */
        initViews();

        /**
         * initialise variables
         */
        initVar();

        /**
         * Display badge
         */
        Glide.with(getApplicationContext())
                .load(utils.getCurrentUser().getBadge())
                .into(badgetView);

        /**
         * addImage btn click listener
         */
        addImage.setOnClickListener(view -> AddPhoto());


        /**
         * Listener for save btn
         */
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Disabling the button first stops a second tap from sending a duplicate
                // publication while a request is in flight; the validation and failure branches
                // turn it back on.
                save.setEnabled(false);
                pBar.setVisibility(View.VISIBLE);

                // The name, sponsorship code and token are read again by the upload methods, so a
                // missing field defers saving; the tag passed below is what the receiver compares
                // with fromWhere before calling saveClickListener again.
                if (utils.getCurrentUser().getUserNom() == null
                        || utils.getCurrentUser().getUserCodeParrainage() == null
                        || utils.getCurrentUser().getUserImage() == null
                        || utils.getCurrentUser().getUserToken() == null) {
                    utils.getCurrentUserNotif(getApplicationContext(), "saveClickListener");
                } else {
                    /**
                     * Save click listener for publication
                     */
                    saveClickListener();
                }
            }
        });

    }

    /**
     * Methode permettant de recuperer toutes les donnees de la vue
     */
    public void initViews() {
        addImage = findViewById(R.id.addimage);
        username = findViewById(R.id.username);
        userimage = findViewById(R.id.userimage);
        texttoshow = findViewById(R.id.texttoshow);
        texttoshow1 = findViewById(R.id.texttoshow1);
        comment = findViewById(R.id.comment);
        save = findViewById(R.id.save);
        pBar = findViewById(R.id.pBar);
        myImageRV = findViewById(R.id.myImageRV);
        photoPub = findViewById(R.id.photoPub);

        badgetView = findViewById(R.id.badgetView);
    }


    /**
     * Fills the header with the current user's avatar and name and wires the horizontal image
     * strip; it expects initViews to have run.
     */
    public void initVar() {
        /**
         * request option for imageloader
         */
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide.with(getApplicationContext())
                .load(utils.getCurrentUser().getUserImage())
                .into(userimage);

        username.setText(utils.getCurrentUser().getUserNom());


        /**
         * Recycling view
         */
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL,
                false);
        myImageRV.setLayoutManager(linearLayoutManager);

        // Built over myImageList; onActivityResult appends to that list and then calls
        // notifyDataSetChanged on this adapter.
        recycleListImageAdapter = new RecycleListImageAdapter(
                getApplicationContext(),
                myImageList,
                AddPublicationActivity.this
        );

        myImageRV.setAdapter(recycleListImageAdapter);

    }

    /**
     * Go to accueil page
     * **/
    public void goToAccueil(){
        // Opens the list of the user's publications; this activity is not finished here, so it
        // stays on the back stack behind the new screen.
        Intent succesIntent = new Intent(getApplicationContext(), ListMyPublicationActivity.class);
        startActivity(succesIntent);
    }

    public void saveClickListener() {
        // Trimming means a comment of only spaces counts as empty, so "   " with no images ends at
        // the toast asking for content.
        String commentContent = comment.getText().toString().trim();
        /**
         * confirm that user make some publication and limit the number of images
         */
        if(myImageList.isEmpty()){
            if(!commentContent.isEmpty()){
                savePublicationText(commentContent);
            }else {
                save.setEnabled(true);
                pBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.plzAddPublication, Toast.LENGTH_LONG).show();
            }
        }else {
            // The limit is checked against picked URIs before any are decoded; with a limit of 5,
            // six picks stop here while five go on to upload.
            if(myImageList.size() > utils.maxImageInPublication){
                save.setEnabled(true);
                pBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.maxPublicationImage, Toast.LENGTH_LONG).show();
            }else{
                if(!commentContent.isEmpty()){
                    /**
                     * Save and publish text&image publication
                     */
                    savePublicationTextImage(commentContent);
                }else{
                    /**
                     * Save and publish image
                     */
                    savePublicationImage();
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the publications list is opened as well.
        super.onBackPressed();
        goToAccueil();
    }

    /**
     * Save publication service
     * **/
    public void savePublicationText(String commentContent) {
        // Creates the Retrofit service through ServiceGenerator.createServiceActuality and sends
        // only form fields, with type "text" and no image parts.
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        RequestBody userParrain = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
        // Badge and profile image come from getCurrentUserNotif with the tag "adapter"; when
        // either is null, its part stays null instead of being created.
        RequestBody badgeValue = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() == null
                ? null
                : RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge());
        RequestBody userNamePublicationValue = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
        RequestBody imageValue = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserImage() == null
                ? null
                : RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserImage());
        RequestBody commentaryValue = RequestBody.create(MultipartBody.FORM, commentContent);

        // The type part distinguishes the three upload methods: "text" here, "imageText" and
        // "image" in the other two.
        RequestBody typePublicationValue = RequestBody.create(MultipartBody.FORM, "text");

        // IDENTIFICATION PARAMETER BODY
        RequestBody param1Value = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");

        String token = utils.getCurrentUser().getUserToken();
        // The signature is computed by SecretManager.get_SHA_512 from the same value sent as
        // param1Value and from utils.getRealSecret, so the two must change together.
        String sign = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));

        // The header values come first: the token with a "Bearer " prefix, the signature, and the
        // device id from MyApplication.getAndroidId; the form parts follow.
        Call<SuccesResponseRetrofit> call = fileUploadService.uploadPublicationText("Bearer " + token,
                sign,
                MyApplication.getAndroidId(),
                param1Value,
                userParrain,
                badgeValue,
                userNamePublicationValue,
                imageValue,
                commentaryValue,
                typePublicationValue
        );
        // enqueue sends the call in the background, and on Android Retrofit delivers these
        // callbacks on the main thread, so they can touch views directly.
        call.enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                // A non-2xx answer shows no toast and only restores the button and progress bar so
                // the user can try again.
                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), R.string.addPublicationSuccess, Toast.LENGTH_LONG).show();
                    /**
                     * Go to the accueil page
                     * **/
                    goToAccueil();
                } else {
                    save.setEnabled(true);
                    pBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                save.setEnabled(true);
                pBar.setVisibility(View.GONE);
                Log.e("response  upload image failure", "Erreur de requ\u00eate : " + t.getMessage() + "**" + t.getMessage());
            }
        });
    }

    /**
     * Save publication service
     * **/
    public void savePublicationTextImage(String commentContent) {
        // Follows the same flow as savePublicationText with type "imageText", plus one file part
        // for each readable image in myImageList.
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        List<MultipartBody.Part> imagesParts = new ArrayList<>();
        // Each URI is decoded to a Bitmap, passed through utilsFunction.getImageUri and resolved
        // to a File by FileUtils.getFile, and that file becomes the part body.
        for (Uri uri : myImageList) {
            try {
                // Convertir la Uri en Bitmap
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                // Obtenir un fichier à partir du Bitmap
                File imageFile = FileUtils.getFile(
                        AddPublicationActivity.this,
                        utilsFunction.getImageUri(getApplicationContext(), bitmap)
                );

                // Créer un RequestBody pour le fichier image
                RequestBody imageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);

                // Créer un MultipartBody.Part pour l'image
                MultipartBody.Part imagePart = MultipartBody.Part.createFormData("ajkasizhnkjd[]", imageFile.getName(), imageRequestBody);

                // Every image uses the same form field name, so the server receives them as one
                // repeated field in pick order.
                imagesParts.add(imagePart);

            } catch (IOException e) {
                // Une image illisible est ignorée
            }
        }

        // imagesParts may hold fewer parts than myImageList, or none, because an image that throws
        // IOException while being read is skipped instead of stopping the upload.
        RequestBody userParrain = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
        RequestBody badgeValue = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() == null
                ? null
                : RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge());
        RequestBody userNamePublicationValue = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
        RequestBody imageValue = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserImage() == null
                ? null
                : RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserImage());
        RequestBody commentaryValue = RequestBody.create(MultipartBody.FORM, commentContent);

        RequestBody typePublicationValue = RequestBody.create(MultipartBody.FORM, "imageText");

        // IDENTIFICATION PARAMETER BODY
        RequestBody param1Value = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");

        String token = utils.getCurrentUser().getUserToken();
        String sign = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));

        // Takes the same leading arguments as the text-only call, with the list of image parts
        // last.
        Call<SuccesResponseRetrofit> call = fileUploadService.uploadPublicationTextImage("Bearer " + token,
                sign,
                MyApplication.getAndroidId(),
                param1Value,
                userParrain,
                badgeValue,
                userNamePublicationValue,
                imageValue,
                commentaryValue,
                typePublicationValue,
                imagesParts
        );
        call.enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), R.string.addPublicationSuccess, Toast.LENGTH_LONG).show();
                    /**
                     * Go to the accueil page
                     * **/
                    goToAccueil();
                } else {
                    save.setEnabled(true);
                    pBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                save.setEnabled(true);
                pBar.setVisibility(View.GONE);
                Log.e("response  upload image failure", "Erreur de requ\u00eate : " + t.getMessage() + "**" + t.getMessage());
            }
        });
    }


    /**
     * Save publication service
     * **/
    public void savePublicationImage() {
        // Image-only variant: no commentary part is built and the type is "image"; the image parts
        // are built the same way as in savePublicationTextImage.
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        List<MultipartBody.Part> imagesParts = new ArrayList<>();
        // saveClickListener only calls this with a non-empty list within the limit, yet unreadable
        // images are still skipped, so the part list can end up empty.
        for (Uri uri : myImageList) {
            try {
                // Convertir la Uri en Bitmap
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                // Obtenir un fichier à partir du Bitmap
                File imageFile = FileUtils.getFile(
                        AddPublicationActivity.this,
                        utilsFunction.getImageUri(getApplicationContext(), bitmap)
                );

                // Créer un RequestBody pour le fichier image
                RequestBody imageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);

                // Créer un MultipartBody.Part pour l'image
                MultipartBody.Part imagePart = MultipartBody.Part.createFormData("ajkasizhnkjd[]", imageFile.getName(), imageRequestBody);

                imagesParts.add(imagePart);

            } catch (IOException e) {
                // Une image illisible est ignorée
            }
        }

        RequestBody userParrain = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
        RequestBody badgeValue = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() == null
                ? null
                : RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge());
        RequestBody userNamePublicationValue = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
        RequestBody imageValue = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserImage() == null
                ? null
                : RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserImage());

        RequestBody typePublicationValue = RequestBody.create(MultipartBody.FORM, "image");

        // IDENTIFICATION PARAMETER BODY
        RequestBody param1Value = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");

        String token = utils.getCurrentUser().getUserToken();
        String sign = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));

        Call<SuccesResponseRetrofit> call = fileUploadService.uploadPublicationImage("Bearer " + token,
                sign,
                MyApplication.getAndroidId(),
                param1Value,
                userParrain,
                badgeValue,
                userNamePublicationValue,
                imageValue,
                typePublicationValue,
                imagesParts
        );
        call.enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), R.string.addPublicationSuccess, Toast.LENGTH_LONG).show();
                    /**
                     * Go to the accueil page
                     * **/
                    goToAccueil();
                } else {
                    save.setEnabled(true);
                    pBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                save.setEnabled(true);
                pBar.setVisibility(View.GONE);
                Log.e("response  upload image failure", "Erreur de requ\u00eate : " + t.getMessage() + "**" + t.getMessage());
            }
        });
    }

    /**
     * Resumes a postponed save: it reacts only to RESULT_CURRENT_USER broadcasts whose fromWhere
     * extra is "saveClickListener", and then reruns saveClickListener, not the user-field check in
     * the click handler.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), "RESULT_CURRENT_USER")) {
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "saveClickListener")) {
                    saveClickListener();
                }
            }
        }
    };


    @Override
    protected void onPostResume() {
        super.onPostResume();

        IntentFilter intentFilter = new IntentFilter("RESULT_CURRENT_USER");
        // Unregistering before registering keeps a single registration however many times the
        // activity resumes; the receiver stays registered while the activity is paused and is
        // removed only in onDestroy.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked. A grant opens the picker, while a denial or an empty
        // result from a cancelled dialog does nothing, so the user must tap the add button again.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // L'utilisateur a accordé les autorisations, ouvrez le sélecteur d'images
                openImagePicker();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or any other request code leaves the list untouched.
        if (requestCode == PICK_IMAGES_REQUEST_CODE && resultCode == RESULT_OK) {
            // A multi-selection arrives as ClipData and is checked first; a single pick may come
            // only through getData. In both cases the placeholder and hint texts are hidden and
            // URIs are appended, so picking 2 images and then 3 leaves 5 in the list.
            if (data.getClipData() != null) {
                // L'utilisateur a sélectionné plusieurs images
                photoPub.setVisibility(View.GONE);
                texttoshow.setVisibility(View.GONE);
                texttoshow1.setVisibility(View.GONE);
                int count = data.getClipData().getItemCount();
                for (int i = 0; i < count; i++) {
                    Uri imageUri = data.getClipData().getItemAt(i).getUri();
                    myImageList.add(imageUri);
                }
                recycleListImageAdapter.notifyDataSetChanged();
            } else if (data.getData() != null) {
                // L'utilisateur a sélectionné une seule image
                photoPub.setVisibility(View.GONE);
                texttoshow.setVisibility(View.GONE);
                texttoshow1.setVisibility(View.GONE);

                Uri imageUri = data.getData();
                myImageList.add(imageUri);
                recycleListImageAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Below Android 13 it asks for write access first and read access second, one request per tap;
     * from Android 13 on it asks only for READ_MEDIA_IMAGES. The picker opens directly when the
     * checked permissions are already granted, or later from onRequestPermissionsResult after a
     * grant.
     */
    public void AddPhoto() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
            /**
             * Note that Write permission is no longer needed in  Android 13
             * **/
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                // L'autorisation n'a pas encore été accordée, demandez-la
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }else {
                openImagePicker();
            }
        }else{
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, PERMISSION_REQUEST_CODE);
            } else {
                openImagePicker();
            }
        }
    }
    /**
     * ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE lets the chosen app return several images,
     * which come back to onActivityResult under PICK_IMAGES_REQUEST_CODE.
     */
    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGES_REQUEST_CODE);
    }
}
