/*
 * Lets the signed-in user edit one of their comments or replies to comments. onCreate reads the
 * item being edited from static fields on utils: repondeCommentDataUpdate when an "isReply" extra
 * is present, otherwise commentDataToUpdate. It fills the text field and image preview from that
 * item and wires the buttons. The confirm handler compares the original content with the screen
 * state (a newly picked ImageUri, whether the preview is visible, the trimmed text) and calls one
 * of six save methods, each of which enqueues a Retrofit call. On success every save leaves
 * through onBackPressed; on failure it re-enables the confirm button.
 */
package my.game.sntat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;

import my.game.sntat.ui.SecretManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateCommentActivity extends AppCompatActivity {

    /**
     * Passed to startActivityForResult by openImagePicker; onActivityResult accepts a picked image
     * only when this code comes back.
     */
    private static final int PICK_IMAGES_REQUEST_CODE = 2;

    /**
     * Matched in onRequestPermissionsResult, which opens the picker once the first requested
     * permission is granted.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    ImageView ImageComment;
    ImageView deleteImage;
    FrameLayout ImageCmtr;
    ImageView addimage;
    /**
     * The replacement image the user picked in this session; null means no new image (never
     * picked, or cleared by deleteImage), and the confirm handler treats non-null as "change the
     * image".
     */
    Uri ImageUri = null;
    EditText comment;
    ImageView userimage;
    TextView nameUser;
    ImageView badgetView;
    TextView cancelUpdate;
    TextView confirmUpdate;

    /**
     * Set from the mere presence of the "isReply" extra; the extra's value is never read.
     */
    boolean isReply;


    /**
     * Copies of commentDataToUpdate fields, filled only in non-reply mode; the original text and
     * image decide at confirm time which kind of update is allowed.
     */
    String idCommentIntent;
    String textCommentIntent;

    String idPublicationIntent;

    String imageCommentIntent;

    /**
     * Empty defaults; onBackPressed takes an empty idPublication to mean that no details screen
     * should be restarted.
     */
    String idPublication="";
    String type="";
    String idComment="";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initVar and before any listener is set, because both read the
        // view fields it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_comment);
        initViews();
        initVar();

        // The three extras are read together only when idPublication is present; a missing type or
        // idComment comes back null from getString and is later put back into the return intent as
        // null.
        if(getIntent().hasExtra("idPublication")){
            idPublication=getIntent().getExtras().getString("idPublication");
            type=getIntent().getExtras().getString("type");
            idComment=getIntent().getExtras().getString("idComment");
        }


        // Clearing the preview also drops ImageUri so a previously picked file is not uploaded;
        // the hidden preview then tells the confirm handler that the user removed the image.
        deleteImage.setOnClickListener(e->{
            ImageCmtr.setVisibility(View.GONE);
            addimage.setVisibility(View.VISIBLE);
            ImageUri = null;
        });

        addimage.setOnClickListener(v-> AddPhoto());

        // Must be evaluated before the branch below, which chooses which static source (reply or
        // comment) feeds the form.
        if(getIntent().hasExtra("isReply")){
            isReply=true;
        }

        // In both branches an item without an image hides the add-image button, so a text-only
        // item stays text-only, and an item without text hides the text field, so an image-only
        // item can only swap its image.
        if(isReply){

            if(utils.repondeCommentDataUpdate.getImageComment()!=null) {
                Glide.with(this).load(utils.repondeCommentDataUpdate.getImageComment()).into(ImageComment);
                ImageCmtr.setVisibility(View.VISIBLE);
            }else{
                addimage.setVisibility(View.GONE);
            }


            if(utils.repondeCommentDataUpdate.getComment()!=null){
                comment.setText(utils.repondeCommentDataUpdate.getComment());
                comment.setVisibility(View.VISIBLE);
            }else{
                comment.setVisibility(View.GONE);
            }

        }else {
            // The original values are cached here so the confirm handler decides from what the
            // comment held before editing, not from what is now on screen.
            idCommentIntent = utils.commentDataToUpdate.getId();
            idPublicationIntent = utils.commentDataToUpdate.getIdPublication();
            textCommentIntent = utils.commentDataToUpdate.getComment();
            imageCommentIntent = utils.commentDataToUpdate.getImageComment();

            if (imageCommentIntent != null) {
                Glide.with(this).load(imageCommentIntent).into(ImageComment);
                ImageCmtr.setVisibility(View.VISIBLE);
            }else{
                addimage.setVisibility(View.GONE);
            }


            if (textCommentIntent != null) {
                comment.setText(textCommentIntent);
                comment.setVisibility(View.VISIBLE);
            }else{
                comment.setVisibility(View.GONE);
            }
        }

        // Cancel goes through the overridden onBackPressed, so it follows the same return rule as
        // a successful save.
        cancelUpdate.setOnClickListener(v-> onBackPressed());

        confirmUpdate.setOnClickListener(v->{


            // Trimmed so that whitespace counts as empty; for example "   " becomes "" and the
            // text-only paths show plzAddText instead of sending.
            String commentContent=comment.getText().toString().trim();


            // Disabled before branching so a second tap cannot start a second request; every
            // branch that neither starts a request nor leaves the screen turns it back on.
            confirmUpdate.setEnabled(false);

            if(isReply){// reply comment

                // An original reply with no image can only get new text, and that text must be
                // non-empty.
                if(utils.repondeCommentDataUpdate.getImageComment()==null){

                    // text update
                    if(!commentContent.isEmpty()){
                        saveUpdateTextReplyComment(utils.repondeCommentDataUpdate.getId(),commentContent);
                    }else{
                        confirmUpdate.setEnabled(true);
                        Toast.makeText(getApplicationContext(), R.string.plzAddText,Toast.LENGTH_LONG).show();
                    }
                }else {  // l'image nest pas nulle

                    // An original reply with both image and text: a newly picked image sends image
                    // and text together, a still-visible preview sends only the text and keeps the
                    // old image, and a removed preview is refused because an image is required.
                    if(utils.repondeCommentDataUpdate.getComment()!=null){// l'ancienne commentaire contient un texte


                        if(ImageUri!=null) { // il veut changer image

                            saveUpdateImageTextReplyComment(ImageUri,utils.repondeCommentDataUpdate.getId(),commentContent);

                        }else if(ImageCmtr.getVisibility() == View.VISIBLE){ // il na pas changer l'image donc il  veut changer x kan l commentaire seulement

                            saveUpdateTextReplyComment(utils.repondeCommentDataUpdate.getId(),commentContent);

                        }else {// ImageCmtr==GONE

                            confirmUpdate.setEnabled(true);
                            Toast.makeText(getApplicationContext(), R.string.plzAddImage,Toast.LENGTH_LONG).show();
                        }

                    }else {// old commentaire ne contient pas de texte donc il ne peux que changer l image

                        // An original image-only reply can only change its image; a visible
                        // preview with no new pick means nothing changed, so the screen is left
                        // without a request.
                        if(ImageUri!=null){
                            saveUpdateImageReplyComment(ImageUri,utils.repondeCommentDataUpdate.getId());
                        }else{ // il ne veut pas modifier son image

                            if(ImageCmtr.getVisibility() == View.VISIBLE){
                                onBackPressed();
                            }else{
                                confirmUpdate.setEnabled(true);
                                Toast.makeText(getApplicationContext(), R.string.plzAddImage,Toast.LENGTH_LONG).show();
                            }


                        }
                    }

                }
            }else // update comment
            if(imageCommentIntent==null){ // commentaire sans image

                // Non-reply comment without an image; same rule as the text-only reply case, using
                // the cached publication and comment ids.
                if(!commentContent.isEmpty()){
                    saveUpdateTextComment(idPublicationIntent,idCommentIntent,commentContent);
                }else{
                    confirmUpdate.setEnabled(true);
                    Toast.makeText(getApplicationContext(), R.string.plzAddText,Toast.LENGTH_LONG).show();
                }

            }else{// imageCommentIntent !=null

                // Same three-way choice as for replies: new image, unchanged preview, or removed
                // preview.
                if(textCommentIntent!=null){ // l'image et texte existe

                    if(ImageUri!=null) { // il veut changer image

                        saveUpdateImageTextComment(ImageUri,idPublicationIntent,idCommentIntent,commentContent);

                    }else if(ImageCmtr.getVisibility() == View.VISIBLE){ // il na pas changer l'image donc il  veut changer x kan l commentaire seulement

                        saveUpdateTextComment(idPublicationIntent,idCommentIntent,commentContent);
                    }else {// ImageCmtr==GONE

                        confirmUpdate.setEnabled(true);
                        Toast.makeText(getApplicationContext(), R.string.plzAddImage,Toast.LENGTH_LONG).show();
                    }

                }else {// image sans texte

                    // Image-only comment: upload only when a new image was picked, leave when the
                    // old preview is still shown, otherwise ask for an image.
                    if(ImageUri!=null){
                        saveUpdateImageComment(ImageUri,idPublicationIntent,idCommentIntent);
                    }else{ // il ne veut pas modifier son image

                        if(ImageCmtr.getVisibility() == View.VISIBLE){
                            onBackPressed();
                        }else{
                            confirmUpdate.setEnabled(true);
                            Toast.makeText(getApplicationContext(), R.string.plzAddImage,Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }


        });


    }


    @Override
    public void onBackPressed() {

        // When opened with "idPublication", back navigation starts a new DetailsCommentActivity
        // with the same type, idComment and idPublication and finishes this one instead of popping
        // the back stack. Save callbacks also come through here, so after a save the user lands on
        // a newly started details screen.
        if(!idPublication.equals("")) {
            Intent intent=new Intent(getApplicationContext(),DetailsCommentActivity.class);
            intent.putExtra("type",type);
            intent.putExtra("idComment",idComment);
            intent.putExtra("idPublication",idPublication);
            startActivity(intent);
            finish();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Fields are bound by id; cancelUpdate takes R.id.confirmDelete and confirmUpdate takes
     * R.id.cancelDelete, so any layout change must keep that pairing.
     */
    public void initViews(){
        ImageComment=findViewById(R.id.ImageComment);
        deleteImage=findViewById(R.id.deleteImage);
        ImageCmtr=findViewById(R.id.ImageCmtr);
        addimage=findViewById(R.id.addimage);
        comment=findViewById(R.id.comment);
        userimage=findViewById(R.id.userimage);
        nameUser=findViewById(R.id.nameUser);
        badgetView=findViewById(R.id.badgetView);
        cancelUpdate=findViewById(R.id.confirmDelete);
        confirmUpdate=findViewById(R.id.cancelDelete);

    }

    /**
     * Dereferences utils.getCurrentUser() with no null check, so a current user must be set before
     * this activity starts.
     */
    public void initVar(){
        nameUser.setText(utils.getCurrentUser().getUserNom());
        Glide.with(this).load(utils.getCurrentUser().getUserImage()).into(userimage);
        Glide.with(getApplicationContext()).load(utils.getCurrentUser().getBadge()).into(badgetView);
    }


    /**
     * Uploads a replacement image for a reply. The picked URI is decoded into a Bitmap, turned
     * into a URI by utilsFunction.getImageUri, resolved to a File by FileUtils.getFile, and sent
     * as the multipart file part along with the reply id and the fixed tz field.
     */
    public void saveUpdateImageReplyComment(Uri fileUri,String idReply) {

        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        try {
            // getBitmap and the file steps can throw IOException; the catch below re-enables
            // confirm and shows pleaseRepeat, and no request is made in that case.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
            File file = FileUtils.getFile(this, utilsFunction.getImageUri(getApplicationContext(), bitmap));
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("sdbhjzebdjkzab", file.getName(), requestBody);
            RequestBody idun = RequestBody.create(MultipartBody.FORM, idReply);
            RequestBody tz = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
            String token = utils.getCurrentUser().getUserToken();
            // The request carries the user's bearer token, the value SecretManager.get_SHA_512
            // returns for the same fixed string sent in tz plus utils.getRealSecret, and the
            // Android id from MyApplication.
            String shaTime = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));
            Call<SuccesResponseRetrofit> fileUpload = fileUploadService.updateReplyCommentImage("Bearer " + token, shaTime, MyApplication.getAndroidId(), tz, idun, multipartBody);


            // enqueue returns at once; Retrofit on Android delivers these callbacks on the main
            // thread, so they may touch views directly. A non-2xx response only re-enables confirm
            // and shows no message.
            fileUpload.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    if (response.isSuccessful()) {
                        // The toast uses the application context, so it still shows after
                        // onBackPressed finishes this activity.
                        onBackPressed();
                        Toast.makeText(getApplicationContext(), R.string.updateCommentSuccess,Toast.LENGTH_LONG).show();
                    } else {
                        confirmUpdate.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    // Network or conversion failure: the button is re-enabled so the user can
                    // retry, and the cause is only logged.
                    confirmUpdate.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());
                }
            });


        } catch (IOException e) {
            confirmUpdate.setEnabled(true);
            Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Same pipeline as saveUpdateImageReplyComment, with an added form part for the new text; the
     * service call takes tz, reply id, text and then the file part, in that order.
     */
    public void saveUpdateImageTextReplyComment(Uri fileUri,String idReply, String textComment) {

        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
            File file = FileUtils.getFile(this, utilsFunction.getImageUri(getApplicationContext(), bitmap));
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("sdbhjzebdjkzab", file.getName(), requestBody);
            RequestBody idun = RequestBody.create(MultipartBody.FORM, idReply);
            RequestBody com = RequestBody.create(MultipartBody.FORM, textComment);
            RequestBody tz = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
            String token = utils.getCurrentUser().getUserToken();
            String shaTime = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));
            Call<SuccesResponseRetrofit> fileUpload = fileUploadService.updateReplyCommentImageText("Bearer " + token, shaTime, MyApplication.getAndroidId(), tz, idun, com, multipartBody);

            fileUpload.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    if (response.isSuccessful()) {
                        onBackPressed();
                        Toast.makeText(getApplicationContext(), R.string.updateCommentSuccess, Toast.LENGTH_LONG).show();
                    } else {
                        confirmUpdate.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    confirmUpdate.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());
                }
            });
        } catch (IOException e) {
            confirmUpdate.setEnabled(true);
            Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Text-only reply update; no file is read, so there is no IOException path, and the callbacks
     * behave as in the image variants.
     */
    public void saveUpdateTextReplyComment(String idReply, String textComment) {

        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        RequestBody idun = RequestBody.create(MultipartBody.FORM, idReply);
        RequestBody com = RequestBody.create(MultipartBody.FORM, textComment);
        RequestBody tz = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");

        String token = utils.getCurrentUser().getUserToken();
        String shaTime = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));
        Call<SuccesResponseRetrofit> fileUpload = fileUploadService.updateReplyCommentText("Bearer " +token, shaTime, MyApplication.getAndroidId(), tz, idun,com);


        fileUpload.enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                if (response.isSuccessful()) {
                    onBackPressed();
                    Toast.makeText(getApplicationContext(), R.string.updateCommentSuccess, Toast.LENGTH_LONG).show();
                } else {
                    confirmUpdate.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                confirmUpdate.setEnabled(true);
                Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());
            }
        });


    }


    /**
     * Image update for a top-level comment; the second form part (mycomment) carries the comment
     * id, not text, and the call order is tz, publication id, comment id, file.
     */
    public void saveUpdateImageComment(Uri fileUri,String idPub,String idCommentaire) {

        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
            File file = FileUtils.getFile(this, utilsFunction.getImageUri(getApplicationContext(), bitmap));
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("sdbhjzebdjkzab", file.getName(), requestBody);
            RequestBody idpublication = RequestBody.create(MultipartBody.FORM, idPub);
            RequestBody mycomment = RequestBody.create(MultipartBody.FORM, idCommentaire);
            RequestBody tz = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
            String token = utils.getCurrentUser().getUserToken();
            String shaTime = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));
            Call<SuccesResponseRetrofit> fileUpload = fileUploadService.updateCommentImage("Bearer " +token, shaTime, MyApplication.getAndroidId(), tz, idpublication,mycomment, multipartBody);


            fileUpload.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    if (response.isSuccessful()) {
                        onBackPressed();
                        Toast.makeText(getApplicationContext(), R.string.updateCommentSuccess, Toast.LENGTH_LONG).show();
                    } else {
                        confirmUpdate.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    confirmUpdate.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());
                }
            });


        } catch (IOException e) {
            confirmUpdate.setEnabled(true);
            Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Image and text update for a comment; here the order is tz, publication id, text, comment id,
     * file, which differs from saveUpdateImageComment, so each call must keep matching its
     * FileUploadService method.
     */
    public void saveUpdateImageTextComment(Uri fileUri,String idPub,String idCommentaire, String textComment) {

        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
            File file = FileUtils.getFile(this, utilsFunction.getImageUri(getApplicationContext(), bitmap));
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("sdbhjzebdjkzab", file.getName(), requestBody);
            RequestBody idpublication = RequestBody.create(MultipartBody.FORM, idPub);
            RequestBody com = RequestBody.create(MultipartBody.FORM, textComment);
            RequestBody id_comment_tbl = RequestBody.create(MultipartBody.FORM, idCommentaire);
            RequestBody tz = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
            String token = utils.getCurrentUser().getUserToken();
            String shaTime = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));
            Call<SuccesResponseRetrofit> fileUpload = fileUploadService.updateCommentImageText("Bearer " +token, shaTime, MyApplication.getAndroidId(), tz, idpublication, com,id_comment_tbl, multipartBody);

            fileUpload.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    if (response.isSuccessful()) {
                        onBackPressed();
                        Toast.makeText(getApplicationContext(), R.string.updateCommentSuccess, Toast.LENGTH_LONG).show();
                    } else {
                        confirmUpdate.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    confirmUpdate.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());
                }
            });
        } catch (IOException e) {
            confirmUpdate.setEnabled(true);
            Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Text-only comment update with the same part order as the image-and-text variant, minus the
     * file.
     */
    public void saveUpdateTextComment(String idPub, String idCommentaire, String textComment) {

        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        RequestBody idpublication = RequestBody.create(MultipartBody.FORM, idPub);
        RequestBody com = RequestBody.create(MultipartBody.FORM, textComment);
        RequestBody id_comment_tbl = RequestBody.create(MultipartBody.FORM, idCommentaire);
        RequestBody tz = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");

        String token = utils.getCurrentUser().getUserToken();
        String shaTime = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));
        Call<SuccesResponseRetrofit> fileUpload = fileUploadService.updateCommentText("Bearer " +token, shaTime, MyApplication.getAndroidId(), tz, idpublication, com,id_comment_tbl);


        fileUpload.enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                if (response.isSuccessful()) {
                    onBackPressed();
                    Toast.makeText(getApplicationContext(), R.string.updateCommentSuccess, Toast.LENGTH_LONG).show();
                } else {
                    confirmUpdate.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                confirmUpdate.setEnabled(true);
                Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());
            }
        });


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; an empty result array, as from a cancelled
        // request, leaves the picker closed.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Accepts only this activity's request code, an OK result and a single URI from getData;
        // the preview is shown, but the add-image button's visibility is left unchanged.
        if (requestCode == PICK_IMAGES_REQUEST_CODE && resultCode == RESULT_OK && data.getData() != null) {
            ImageUri = data.getData();
            Glide.with(this).load(ImageUri).into(ImageComment);
            ImageCmtr.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Bound to the add-image button; goes straight to openImagePicker, the same method the
     * permission callback calls.
     */
    public void AddPhoto() {

        openImagePicker();

    }

    /**
     * Builds an ACTION_GET_CONTENT request for any image type, wrapped in a chooser; the chosen
     * image comes back through onActivityResult under PICK_IMAGES_REQUEST_CODE.
     */
    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGES_REQUEST_CODE);
    }


}
