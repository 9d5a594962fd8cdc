package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import my.game.sntat.ui.SecretManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter for publication items that also runs the comment bottom sheet opened from an item. It
 * keeps that sheet's views and the chosen reply target in fields, so they always refer to the
 * sheet opened last.
 */
public class RecyclePubAccAdapter extends RecyclerView.Adapter<RecyclePubAccAdapter.ViewHolder> {

    /**
     * Paging cursor for the comment list. The string "false" marks that there are no more pages to
     * fetch.
     */
    String cursor = "false";
    LinearLayout likeBar;
    ImageView likeButton;

    Uri selectedImageUri;
    ImageView addImage;
    FrameLayout ImageCmtr;
    ImageView ImageCmtrView;
    ImageView deleteImage;

    TextView uriimage;

    TextView nbrLike;

    TextView repondre;
    LinearLayout RepondeText;
    LinearLayout RepondeToReponde;

    TextView UserNameRepon;

    TextView UserNameRepondeToReponde;
    TextView RepondeToRepondeText;
    ImageView fermerRepondeToReponde;

    ImageView addcomment;
    private final Context context;
    EditText commenttext;

    /**
     * Comment chosen as the reply target for a reply to a comment. Set only by
     * addCommentToComment.
     */
    CommentData itemCommentSelected;
    /**
     * Reply chosen as the target for a reply to a reply. Set only by addRepondeToReponde.
     */
    RepondeCommentData itemSelected;
    Activity myAct;

    /**
     * Toggles the blue like on a publication and keeps the visible count and the item's like type
     * in step with the request sent.
     */
    public void likeBlueClickListener(PubAccData currentItem) {

        Drawable likeDrawable = likeButton.getDrawable();
        Drawable addLikeDrawable = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.likeblueacc);

        if (likeDrawable != null && likeDrawable.getConstantState() != null) {

            // The current icon is identified by comparing drawable constant states against the
            // blue like resource. Any other icon counts as "not liked blue".
            if (likeDrawable.getConstantState().equals(addLikeDrawable.getConstantState())) {
                deleteReact(currentItem.getId(), currentItem.getLikeType());

                currentItem.setLikeType("false");
                // The count is parsed back from the label text, so the label must always hold a
                // plain integer.
                nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                likeButton.setImageResource(R.drawable.like);
            } else {
                updateFeedbackPublication(currentItem.getId(), currentItem.getLikeType(), utils.getLike());
                likeButton.setImageResource(R.drawable.likeblueacc);
                // The count only goes up when there was no reaction before. Switching from another
                // reaction type to like leaves the total unchanged.
                if (currentItem.getLikeType().equals("false")) {
                    nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                }
                currentItem.setLikeType(utils.getLike());

            }

        }

        likeBar.setVisibility(View.GONE);

    }


    LinearLayoutManager layoutManager;
    RecyclerView ListCommenter;
    RecyclerCommentAdapter recyclerCommentAdapter;
    NestedScrollView scrollView;
    LinearLayout showMore;
    ImageView fermerepondre;

    ArrayList<CommentData> Commentitem = new ArrayList<>();


    /**
     * Builds and shows the comments bottom sheet for one publication, then rebinds every sheet
     * view field to it.
     */
    public void displayUsersComment(View v, PubAccData currentPub) {


        View view1 = LayoutInflater.from(v.getContext()).inflate(R.layout.activity_all_comment, null);
        ListCommenter = view1.findViewById(R.id.ListComment);
        addcomment = view1.findViewById(R.id.addcomment);

        commenttext = view1.findViewById(R.id.commenttext);
        scrollView = view1.findViewById(R.id.scrollView);

        showMore = view1.findViewById(R.id.showMore);
        RepondeText = view1.findViewById(R.id.RepondeText);
        repondre = view1.findViewById(R.id.repondre);
        fermerepondre = view1.findViewById(R.id.fermerepondre);
        addImage = view1.findViewById(R.id.addImage);
        ImageCmtr = view1.findViewById(R.id.ImageCmtr);
        ImageCmtrView = view1.findViewById(R.id.ImageCmtrView);
        deleteImage = view1.findViewById(R.id.deleteImage);
        uriimage = view1.findViewById(R.id.uriimage);

        UserNameRepon = view1.findViewById(R.id.UserNameRepon);

        RepondeToReponde = view1.findViewById(R.id.RepondeToReponde);
        UserNameRepondeToReponde = view1.findViewById(R.id.UserNameRepondeToReponde);
        RepondeToRepondeText = view1.findViewById(R.id.RepondeToRepondeText);
        fermerRepondeToReponde = view1.findViewById(R.id.fermerRepondeToReponde);


        RepondeToReponde.setVisibility(View.GONE);
        RepondeText.setVisibility(View.GONE);

        BottomSheetDialog dialog = new BottomSheetDialog(v.getContext());
        dialog.setContentView(view1);
        // The parent of view1 exists only after setContentView, so this line must stay after it.
        // Expanding it opens the sheet at full height rather than peeking.
        BottomSheetBehavior.from((View) view1.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        ListCommenter.setLayoutManager(layoutManager);

        // Commentitem is shared with the new adapter, so it is cleared before the adapter is
        // built. This drops comments left from a previously opened publication.
        Commentitem.clear();
        recyclerCommentAdapter = new RecyclerCommentAdapter(context, myAct, Commentitem, this, dialog);
        ListCommenter.setAdapter(recyclerCommentAdapter);

        getListCommenter(currentPub.getId());
        showMore.setOnClickListener(view -> {
            showMore.setVisibility(View.INVISIBLE);
            // A cursor of "false" means the last page was already loaded. The button is hidden
            // either way.
            if (!cursor.equals("false")) {
                getListCommenter(currentPub.getId());
            }


        });

        addImage.setOnClickListener(view -> {
            // The image picker lives in the host activity. Hosts not listed here do nothing when
            // the add-image button is tapped.
            if (myAct instanceof AcceuilActivity) {
                ((AcceuilActivity)myAct).AddPhoto();
            } else if (myAct instanceof ListActualityActivity) {
                ((ListActualityActivity)myAct).AddPhoto();
            } else if (myAct instanceof ListTrendActivity) {
                ((ListTrendActivity)myAct).AddPhoto();
            } else if (myAct instanceof ListVideoActualityActivity) {
                ((ListVideoActualityActivity)myAct).AddPhoto();
            } else if (myAct instanceof ListMyPublicationActivity) {
                ((ListMyPublicationActivity)myAct).AddPhoto();
            }


        });


        // Clears every trace of the chosen image: the preview, the shared utils.imageUri, the
        // field, and the uriimage marker text. The send logic uses that marker text to decide
        // whether an image is attached.
        deleteImage.setOnClickListener(view -> {
            Glide.with(context).load("").into(ImageCmtrView);
            utils.imageUri = null;
            selectedImageUri = null;
            uriimage.setText("");
            ImageCmtr.setVisibility(View.GONE);
        });

        fermerepondre.setOnClickListener(view -> {
            repondre.setText("");
            RepondeText.setVisibility(View.GONE);

        });
        fermerRepondeToReponde.setOnClickListener(view -> {
            RepondeToRepondeText.setText("");
            RepondeToReponde.setVisibility(View.GONE);

        });


        addcomment.setOnClickListener(view -> {
            addCommentClickListener(currentPub, dialog);
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Empties the shared list on dismiss so the next sheet starts empty.
                Commentitem.clear();
            }
        });

    }

    /**
     * Switches to reply-to-comment mode. Only one reply bar is shown at a time, because the send
     * logic routes on which bar is visible.
     */
    public void addCommentToComment(RecyclerCommentAdapter.ViewHolder holder, CommentData item) {

        itemCommentSelected = item;
        UserNameRepon.setText((holder.nameUser.getText().toString()));
        repondre.setText(holder.Comment.getText().toString());
        RepondeText.setVisibility(View.VISIBLE);
        RepondeToReponde.setVisibility(View.GONE);
        holder.ListReponde.setVisibility(View.VISIBLE);


    }

    /**
     * Switches to reply-to-reply mode and hides the reply-to-comment bar, for the same routing
     * reason.
     */
    public void addRepondeToReponde(RepondeCommentAdapter.ViewHolder holder, RepondeCommentData item) {


        itemSelected = item;

        RepondeToReponde.setVisibility(View.VISIBLE);
        RepondeText.setVisibility(View.GONE);
        UserNameRepondeToReponde.setText((holder.nameUser.getText().toString()));
        RepondeToRepondeText.setText(holder.Comment.getText().toString());

    }


    /**
     * Routes the send action by the visible reply bar. No bar means a top-level comment, the
     * nested bar means a reply to a reply, and otherwise it is a reply to itemCommentSelected.
     */
    public void addCommentClickListener(PubAccData currentPub, BottomSheetDialog dialog) {

        // Disabled to block double sends. Every exit path, including validation failure, network
        // failure and IOException, must re-enable it.
        addcomment.setEnabled(false);

        // Relies on the bars being toggled only through the add/close handlers above, so their
        // visibility reflects the current mode.
        if (RepondeText.getVisibility() == View.GONE && RepondeToReponde.getVisibility() == View.GONE) {

            addCommentPublication(currentPub, dialog);

        } else {

            if (RepondeToReponde.getVisibility() == View.VISIBLE) {

                String comment = commenttext.getText().toString().trim();

                // The message is rejected only when there is neither text nor an attached image.
                // An attached image is signalled by non-empty uriimage text.
                if (TextUtils.isEmpty(commenttext.getText().toString()) && TextUtils.isEmpty(uriimage.getText().toString())) {
                    addcomment.setEnabled(true);
                    Toast.makeText(context, "يرجى كتابة تعليق", Toast.LENGTH_LONG).show();
                } else {
                    if (!TextUtils.isEmpty(uriimage.getText().toString())) {
                        if (comment.isEmpty()) {
                            // A reply to a reply sends both the parent comment id and the reply
                            // id.
                            saveResponseToCommentImage(selectedImageUri, currentPub.getId(), itemSelected.getIdComment(), itemSelected.getId(), dialog);
                        } else {
                            saveResponseToCommentImageText(selectedImageUri, currentPub.getId(), comment, itemSelected.getIdComment(), itemSelected.getId(), dialog);

                        }
                    } else {
                        saveResponseToCommentText(currentPub.getId(), comment, itemSelected.getIdComment(), itemSelected.getId(), dialog);

                    }

                }

            } else {

                if (TextUtils.isEmpty(commenttext.getText().toString()) && TextUtils.isEmpty(uriimage.getText().toString())) {
                    addcomment.setEnabled(true);

                    Toast.makeText(context, "يرجى كتابة تعليق", Toast.LENGTH_LONG).show();

                } else {

                    String comment = commenttext.getText().toString().trim();

                    if (!TextUtils.isEmpty(uriimage.getText().toString())) {

                        if (comment.isEmpty()) {
                            // A direct reply to a comment sends an empty reply id, which keeps it
                            // distinct from a reply to a reply.
                            saveResponseToCommentImage(selectedImageUri, currentPub.getId(), itemCommentSelected.getId(), "", dialog);
                        } else {
                            saveResponseToCommentImageText(selectedImageUri, currentPub.getId(), comment, itemCommentSelected.getId(), "", dialog);

                        }
                    } else {
                        saveResponseToCommentText(currentPub.getId(), comment, itemCommentSelected.getId(), "", dialog);

                    }

                }
            }

        }


    }

    /**
     * Uploads an image-only reply as multipart. The "type" field "image" tells it apart from the
     * "imageText" and "text" variants.
     */
    public void saveResponseToCommentImage(Uri imagePath, String idPub, String idCommentaire, String idReply, BottomSheetDialog bottomSheetDialog) {
        FileUploadService demandeCommentService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        try {
            // Convertir le fichier en RequestBody
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(myAct.getContentResolver(), imagePath);
            // The picked image is decoded and stored again under a new Uri so that FileUtils can
            // resolve it to a real File for upload.
            Uri image = utilsFunction.getImageUri(context, bitmap);

            File file = FileUtils.getFile(context, image);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), requestFile);
            RequestBody usercodeparainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            // With no badge the part is null. Retrofit leaves null @Part parameters out of the
            // request.
            RequestBody badge = utils.getCurrentUserNotif(context, "adapter").getBadge() != null ? RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context, "adapter").getBadge()) : null
                    ;
            RequestBody username = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context, "adapter").getUserNom());
            RequestBody userImage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context, "adapter").getUserImage());
            RequestBody idpublication = RequestBody.create(MultipartBody.FORM, idPub);

            RequestBody RequestType = RequestBody.create(MultipartBody.FORM, "image");
            RequestBody RequestIdCmt = RequestBody.create(MultipartBody.FORM, idCommentaire);
            RequestBody RequestIdReply = RequestBody.create(MultipartBody.FORM, idReply);

            RequestBody keyBody = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
            String userToken = utils.getCurrentUserNotif(context, "adapter").getUserToken();
            // The signature is a SHA-512 value derived from the same key sent in keyBody and from
            // the app secret. Both must stay in step with the key field.
            String signature = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(context));

            // Envoyer la requête REST avec Retrofit

            Call<SuccesResponseRetrofit> call = demandeCommentService.uploadResponseCommentImage("Bearer " + userToken, signature, MyApplication.getAndroidId(), keyBody, usercodeparainage, badge, username, userImage, idpublication, RequestType, RequestIdCmt, RequestIdReply, filePart);

            call.enqueue(new Callback<SuccesResponseRetrofit>() {

                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {


                    // Re-enabled before checking the status, so a rejected response still allows
                    // another attempt. The input text and the sheet are reset only on success.
                    addcomment.setEnabled(true);

                    if (response.isSuccessful()) {


                        commenttext.setText("");

                        refreshMyBottomSheet(bottomSheetDialog);
                        Toast.makeText(context, R.string.addCommentSuccess, Toast.LENGTH_LONG).show();

                    }


                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    // Gérer les erreurs de requête
                    addcomment.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());

                }
            });
        } catch (IOException e) {
            // A failure to read or convert the image skips the request entirely. The only visible
            // effect is that the button becomes usable again.
            addcomment.setEnabled(true);
        }
    }

    /**
     * Same as saveResponseToCommentImage but also sends the trimmed text, with type "imageText".
     */
    public void saveResponseToCommentImageText(Uri imagePath, String idPub, String comment, String idCommentaire, String idReply, BottomSheetDialog bottomSheetDialog) {
        FileUploadService demandeCommentService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        try {
            // Convertir le fichier en RequestBody

            Bitmap bitmap = MediaStore.Images.Media.getBitmap(myAct.getContentResolver(), imagePath);
            Uri image = utilsFunction.getImageUri(context, bitmap);
            File file = FileUtils.getFile(context, image);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), requestFile);
            RequestBody usercodeparainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            RequestBody badge = utils.getCurrentUserNotif(context, "adapter").getBadge() != null ? RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context, "adapter").getBadge()) : null
                    ;
            RequestBody username = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context, "adapter").getUserNom());
            RequestBody userImage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context, "adapter").getUserImage());
            RequestBody idpublication = RequestBody.create(MultipartBody.FORM, idPub);
            RequestBody textcomment = RequestBody.create(MultipartBody.FORM, comment);
            RequestBody RequestType = RequestBody.create(MultipartBody.FORM, "imageText");
            RequestBody RequestIdCmt = RequestBody.create(MultipartBody.FORM, idCommentaire);
            RequestBody RequestIdReply = RequestBody.create(MultipartBody.FORM, idReply);
            RequestBody keyBody = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
            String userToken = utils.getCurrentUserNotif(context, "adapter").getUserToken();
            String signature = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(context));

            // Envoyer la requête REST avec Retrofit

            Call<SuccesResponseRetrofit> call = demandeCommentService.uploadResponseCommentImageText("Bearer " + userToken, signature, MyApplication.getAndroidId(), keyBody, usercodeparainage, badge, username, userImage, idpublication, RequestType, textcomment, RequestIdCmt, RequestIdReply, filePart);

            call.enqueue(new Callback<SuccesResponseRetrofit>() {

                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {


                    addcomment.setEnabled(true);

                    if (response.isSuccessful()) {


                        commenttext.setText("");

                        refreshMyBottomSheet(bottomSheetDialog);

                        Toast.makeText(context, R.string.addCommentSuccess, Toast.LENGTH_LONG).show();

                    }


                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    // Gérer les erreurs de requête
                    addcomment.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());

                }
            });
        } catch (IOException e) {
            addcomment.setEnabled(true);
        }
    }

    /**
     * Text-only reply. The user image part is left out when the user has no image.
     */
    public void saveResponseToCommentText(String idPub, String comment, String idCommentaire, String idReply, BottomSheetDialog bottomSheetDialog) {
        FileUploadService demandeCommentService = ServiceGenerator.createServiceActuality(FileUploadService.class);


        RequestBody usercodeparainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
        RequestBody badge = utils.getCurrentUserNotif(context, "adapter").getBadge() != null ? RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context, "adapter").getBadge()) : null
                ;
        RequestBody username = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context, "adapter").getUserNom());

        RequestBody userImage = utils.getCurrentUserNotif(context, "adapter").getUserImage() != null ?
                RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context, "adapter").getUserImage()) : null
                ;

        RequestBody idpublication = RequestBody.create(MultipartBody.FORM, idPub);
        RequestBody RequestType = RequestBody.create(MultipartBody.FORM, "text");
        RequestBody RequestIdCmt = RequestBody.create(MultipartBody.FORM, idCommentaire);
        RequestBody textcomment = RequestBody.create(MultipartBody.FORM, comment);

        RequestBody RequestIdReply = RequestBody.create(MultipartBody.FORM, idReply);

        RequestBody keyBody = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
        String userToken = utils.getCurrentUserNotif(context, "adapter").getUserToken();
        String signature = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(context));

        // Envoyer la requête REST avec Retrofit

        Call<SuccesResponseRetrofit> call = demandeCommentService.uploadResponseCommentText("Bearer " + userToken, signature, MyApplication.getAndroidId(), keyBody, usercodeparainage, badge, username, userImage, idpublication, RequestType ,RequestIdCmt, RequestIdReply, textcomment);

        // The toast and the refresh here run on any HTTP response. They do not depend on
        // response.isSuccessful().
        call.enqueue(new Callback<SuccesResponseRetrofit>() {

            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {


                addcomment.setEnabled(true);

                Toast.makeText(context, R.string.addCommentSuccess, Toast.LENGTH_LONG).show();

                refreshMyBottomSheet(bottomSheetDialog);

            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                // Gérer les erreurs de requête
                addcomment.setEnabled(true);
                Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());

            }
        });

    }


}
