package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import my.game.sntat.ui.SecretManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecyclePubAccAdapter extends RecyclerView.Adapter<RecyclePubAccAdapter.ViewHolder> {


    private final Context context;
    Activity myAct;
    ImageView ImageCmtrView;
    ImageView addcomment;
    EditText commenttext;
    FrameLayout ImageCmtr;
    TextView uriimage;

    Uri selectedImageUri;
     
    LinearLayout showMore;


    ArrayList<CommentData> Commentitem = new ArrayList<>();


    RecyclerCommentAdapter recyclerCommentAdapter;

    String cursor = "false";

    /**
     * Chooses between three upload endpoints: image only, image with text, or text only.
     */
    private void addCommentPublication(PubAccData pubAccData,BottomSheetDialog dialog){
        String contentComment = commenttext.getText().toString().trim();

        // Emptiness is tested on the raw text, but the trimmed text decides between the image-only
        // and image-plus-text uploads below.
        if (TextUtils.isEmpty(commenttext.getText().toString()) &&
                TextUtils.isEmpty(uriimage.getText().toString())) {
            // Every exit path of this method and of the three upload methods re-enables
            // addcomment, so the send button never stays disabled after one attempt.
            addcomment.setEnabled(true);
            Toast.makeText(context, "يرجى كتابة تعليق", Toast.LENGTH_LONG).show();

        } else if (!TextUtils.isEmpty(uriimage.getText().toString())) {
            if (contentComment.isEmpty()) {
                saveCommentImageToPublication(selectedImageUri,pubAccData.getId(),dialog);
            } else {
                saveCommentImageTextToPublication(selectedImageUri,pubAccData.getId(),contentComment,dialog);
            }
        } else {
            saveCommentTextToPublication(pubAccData.getId(),contentComment,dialog);
        }

    }

    /**
     * Sends a comment with both a picture and text as one multipart request. On IOException while
     * reading the image, nothing is sent and only the button is re-enabled.
     */
    public void saveCommentImageTextToPublication(Uri imageUri,String idPublication,String contentComment,BottomSheetDialog dialog) {
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        try {
            // The picked image is decoded and written back through getImageUri so that FileUtils
            // can resolve a real File for the multipart part.
            Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(myAct.getContentResolver(), imageUri);
            Uri newUri = utilsFunction.getImageUri(context, imageBitmap);

            File file = FileUtils.getFile(context, newUri);

            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), requestBody);
            RequestBody currentUserCodeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            // Badge and user image are left null when the profile has none, rather than sent as
            // empty strings.
            RequestBody currentBadge = utils.getCurrentUserNotif(context,"adapter").getBadge() != null ? RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getBadge()) : null;
            RequestBody currentUserName = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody currentUserImage = utils.getCurrentUserNotif(context,"adapter").getUserImage() != null ? RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getUserImage()) : null;

            RequestBody idPub = RequestBody.create(MultipartBody.FORM, idPublication);

            RequestBody contentCommentAction = RequestBody.create(MultipartBody.FORM, contentComment);

            RequestBody type = RequestBody.create(MultipartBody.FORM, "imageText");
            RequestBody fuser = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
            String token = utils.getCurrentUser().getUserToken();
            // The secret header is derived from the same fuser value sent in the body, so the two
            // must change together.
            String secret = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(context));

            Call<SuccesResponseRetrofit> call = fileUploadService.uploadCommentImageText("Bearer " + token, secret, MyApplication.getAndroidId(), fuser, currentUserCodeParrainage, currentBadge, currentUserName, currentUserImage, idPub, type, contentCommentAction, body);
            call.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    addcomment.setEnabled(true);
                    if (response.isSuccessful()) {
                        // The input is cleared only on success, so a rejected comment can be
                        // resent without retyping.
                        commenttext.setText("");

                        // The sheet is closed on any server response, successful or not. On
                        // network failure it stays open with the input kept.
                        refreshMyBottomSheet(dialog);

                        Toast.makeText(context, R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                    }else {
                        refreshMyBottomSheet(dialog);
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    addcomment.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());

                }
            });

        } catch (IOException e) {
            addcomment.setEnabled(true);
        }
    }
    /**
     * Image-only variant. Unlike the other two, it reads the user image from getCurrentUser and
     * sends it without a null check.
     */
    public void saveCommentImageToPublication(Uri imageUri,String idPublication,BottomSheetDialog dialog) {
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        try {
            Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(myAct.getContentResolver(), imageUri);
            Uri newUri = utilsFunction.getImageUri(context, imageBitmap);

            File file = FileUtils.getFile(context, newUri);

            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), requestBody);
            RequestBody currentUserCodeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            RequestBody currentBadge = utils.getCurrentUserNotif(context,"adapter").getBadge() != null ? RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getBadge()) : null;
            RequestBody currentUserName = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody currentUserImage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage());

            RequestBody idPub = RequestBody.create(MultipartBody.FORM, idPublication);
            RequestBody type = RequestBody.create(MultipartBody.FORM, "image");
            RequestBody fuser = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
            String token = utils.getCurrentUser().getUserToken();
            String secret = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(context));

            Call<SuccesResponseRetrofit> call = fileUploadService.uploadCommentImage("Bearer " + token, secret, MyApplication.getAndroidId(), fuser, currentUserCodeParrainage, currentBadge, currentUserName, currentUserImage, idPub, type, body);
            call.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    addcomment.setEnabled(true);
                    // Closes the sheet before the result is checked. The text field is not cleared
                    // here because no text was entered.
                    refreshMyBottomSheet(dialog);

                    if (response.isSuccessful()) {
                        Toast.makeText(context, R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    addcomment.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());

                }
            });

        } catch (IOException e) {
            addcomment.setEnabled(true);
        }
    }
    /**
     * Text-only variant. It sends no file part, so it has no IOException path.
     */
    public void saveCommentTextToPublication(String idPost, String contentComment, BottomSheetDialog dialog) {
        FileUploadService apiService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        RequestBody currentUserCodeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
        RequestBody currentBadge = utils.getCurrentUserNotif(context,"adapter").getBadge() != null ? RequestBody.create(MultipartBody.FORM,  utils.getCurrentUserNotif(context,"adapter").getBadge()) : null;
        RequestBody currentUserName = RequestBody.create(MultipartBody.FORM,  utils.getCurrentUserNotif(context,"adapter").getUserNom());
        RequestBody currentUserImage = utils.getCurrentUserNotif(context,"adapter").getUserImage() != null ? RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getUserImage()) : null;

        RequestBody idPub = RequestBody.create(MultipartBody.FORM, idPost);

        RequestBody type = RequestBody.create(MultipartBody.FORM, "text");

        // The comment text travels in this part, with type "text".
        RequestBody typeAction = RequestBody.create(MultipartBody.FORM, contentComment);
        RequestBody fuser = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
        String token = utils.getCurrentUserNotif(context,"adapter").getUserToken();
        String secret = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(context));

        Call<SuccesResponseRetrofit> call = apiService.uploadCommentText("Bearer " + token, secret, MyApplication.getAndroidId(), fuser, currentUserCodeParrainage, currentBadge, currentUserName, currentUserImage, idPub, type, typeAction);
        call.enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                addcomment.setEnabled(true);
                if (response.isSuccessful()) {
                    commenttext.setText("");
                    refreshMyBottomSheet(dialog);

                    Toast.makeText(context, R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                }else {
                    refreshMyBottomSheet(dialog);

                }
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                addcomment.setEnabled(true);
                Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());
            }
        });
    }
    /**
     * Closing the sheet is the only refresh done here. Dismissing happens only if the sheet is
     * still showing, so a late callback after the user closed it does nothing.
     */
    public void refreshMyBottomSheet(BottomSheetDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Requires utils.imageUri to be set already, since toString() is called on it directly.
     */
    public void updateImageViewInComment() {

        ImageCmtr.setVisibility(View.VISIBLE);
        selectedImageUri = utils.imageUri;
        // Writing the URI into the label is what lets addCommentPublication detect an attached
        // image.
        uriimage.setText(selectedImageUri.toString());

        ImageCmtrView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Glide.with(context).load(selectedImageUri).into(ImageCmtrView);

    }

    /**
     * Loads one page of comments for a publication and appends it to Commentitem. Items from
     * earlier pages are kept, so each call continues the list from the current cursor.
     */
    private void getListCommenter(String idPublication) {
        // Without a referral code no request is made. The call only asks for the notification user
        // to be loaded, and the list stays as it is.
        if (utils.getCurrentUser().getUserCodeParrainage() == null) {
            utils.getCurrentUserNotif(context,"getListCommenter");
        } else {
            try {
                String url = utils.baseURLActuality + "XWS26E5F06G6HY4L5Z6Z5F64R";
                JSONObject jsonBody = new JSONObject();

                jsonBody.put("VF54282S852ZSD", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
                // cursor starts at "false" for the first page and is replaced by the server value
                // after each response.
                jsonBody.put("SDF895SEF8SF558D", cursor);
                jsonBody.put("PM6ZE5623SD85", idPublication);



                JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                        response -> {

                            ArrayList<RepondeCommentData> responseComnt = new ArrayList<>();
                            CommentData commentData;
                            try {
                                JSONArray listAr = response.getJSONArray("comments");
                                // The new cursor is stored before parsing the items. A
                                // JSONException later in the page still moves paging forward.
                                cursor = response.getString("cursor");
                                // comments are added in reverse order of the server list
                                for (int d = listAr.length() - 1; d > -1; d--) {
                                    String codeparrainCommmenter = listAr.getJSONObject(d).getString("codeparrainage");
                                    String imc = listAr.getJSONObject(d).getString("image");
                                    String name = listAr.getJSONObject(d).getString("name");
                                    String badge = listAr.getJSONObject(d).getString("badge");
                                    String reactCount = listAr.getJSONObject(d).getString("reactCount");
                                    String commentCount = listAr.getJSONObject(d).getString("commentCount");
                                    String commentId = listAr.getJSONObject(d).getString("_id");
                                    JSONObject typeAr = listAr.getJSONObject(d).getJSONObject("type");
                                    String iReact = listAr.getJSONObject(d).getString("reaction");

                                    // Gift comments use a dedicated constructor that carries the
                                    // gift count and gift image in place of a comment image.
                                    if (typeAr.has("gift")) {
                                        JSONObject gift = typeAr.getJSONObject("gift");
                                        String textGift = gift.getString("text");

                                        commentData = new CommentData(null, name, imc, textGift, commentCount, reactCount, responseComnt, codeparrainCommmenter, true, gift.getString("giftCount"), gift.getString("image"), iReact, commentId, idPublication, badge);
                                        Commentitem.add(commentData);
                                    } else {

                                        String image = null;
                                        String text = null;

                                        // A comment may have text with an optional image, or an
                                        // image alone. Fields that are absent stay null.
                                        if (typeAr.has("text")) {
                                            text = typeAr.getString("text");
                                            if (typeAr.has("image")) {
                                                image = typeAr.getString("image");
                                            }
                                        } else if (typeAr.has("image")) {
                                            image = typeAr.getString("image");
                                        }

                                        commentData = new CommentData(image, name, imc, text, commentCount, reactCount, responseComnt, codeparrainCommmenter, iReact, commentId, idPublication, badge);

                                        Commentitem.add(commentData);
                                    }
                                }

                                // The adapter is notified once, after the whole page is appended,
                                // rather than once per item.
                                recyclerCommentAdapter.notifyDataSetChanged();

                                // The string "false" from the server means there are no more
                                // pages, so the show-more control is hidden.
                                if (cursor.equals("false")) {
                                    showMore.setVisibility(View.INVISIBLE);
                                } else {
                                    showMore.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                // On a malformed response, the items parsed before the error
                                // remain in Commentitem but are not announced to the adapter, and
                                // paging stops.
                                showMore.setVisibility(View.INVISIBLE);

                            }
                        },
                        error -> showMore.setVisibility(View.INVISIBLE)
                ) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // The headers are computed from the serialized body, so jsonBody must not
                        // be modified after the request is built.
                        return utilsFunction.requestHeader(context, jsonBody.toString());
                    }

                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                MyApplication.getRequestQueue().add(postRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
