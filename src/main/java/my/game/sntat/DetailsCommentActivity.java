/*
 * Shows one comment or one reply that a notification points to, and lets the current user react to
 * it, reply to it, send it a gift, edit it or delete it. onStart reads idPublication, type and
 * idComment from the intent and calls showComment or showReplay. Those POST to the server and fill
 * the shared fields item (a CommentData) or item1 (a RepondeCommentData), and most click handlers
 * then read those fields, using typeNotif "reactReply" to choose item1 over item. When
 * current-user data is missing, an action calls utils.getCurrentUserNotif with a tag instead of
 * running, and the receiver registered in onPostResume runs the method whose name matches the
 * "fromWhere" extra of a "RESULT_CURRENT_USER" broadcast. Replies are uploaded as multipart
 * requests through a Retrofit service, and other calls go through the shared Volley queue with
 * headers from utilsFunction.requestHeader.
 */
package my.game.sntat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.imageview.ShapeableImageView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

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

/**
 * One screen serves three notification types. "reactComment" and "replyComment" load a comment
 * into item, and "reactReply" loads a reply into item1. The reply input area, commentPartie, is
 * hidden for the two "react" types.
 */
public class DetailsCommentActivity extends AppCompatActivity {
    LinearLayoutManager layoutManager;
    LinearLayout likeLayout,showMore , giftComment;
    View verticalLine;
    RepondeCommentAdapter repondeCommentAdapter;
    public ImageView commentButton;
    ImageView likeButton, giftButton, userImage , settingPub, likeblue, heartsmile, eyesmile, andrysmile, imageCommentView , picGiftComment , addImage;
    private ImageView addcomment;
    private ImageView ImageCmtrView;
    private FrameLayout ImageCmtr;
    ImageView badgetView;
    private ImageView fermerepondre, fermerRepondeToReponde;
    TextView textComment , numberGiftComment, nameUser, Comment, nbrComment, nbrLike, More;
    LinearLayout commentPartie , likeBar;
    ImageView ShowPost;
    private LinearLayout RepondeToReponde;
    private TextView repondre, UserNameRepondeToReponde, RepondeToRepondeText, UserNameRepon;
    private ImageView deleteImage;
    public LinearLayout RepondeText;
    private EditText commenttext;
    private LinearLayout comnentDeleted;
    private NestedScrollView commentDetails;
    /**
     * Its text is the string form of the picked image URI. addCommentClickListener treats any
     * non-empty text here as "an image is attached", so the text must be cleared together with
     * ImageUri.
     */
    public TextView uriimage;
    RecyclerView ListReponde;
    /**
     * These are the replies bound to ListReponde. getListRepondre appends to this list and skips
     * ids it already holds, and the callers that want a fresh list replace it with a new ArrayList
     * before fetching.
     */
    private ArrayList<RepondeCommentData> Commentitem = new ArrayList<>();
    /**
     * Set only in showComment's response handler, and replaced on each reload. The avatar and gift
     * handlers return early while it is null, because the response may not have arrived yet.
     */
    CommentData item;
    /**
     * Set only in showReplay's response handler. It is read in place of item whenever typeNotif is
     * "reactReply".
     */
    RepondeCommentData item1;
    /**
     * Set by addRepondeToReponde when a reply in the list is chosen. While it is non-null and the
     * RepondeToReponde bar is visible, addCommentClickListener answers this reply and not the main
     * comment.
     */
    RepondeCommentData itemSelected;
    /**
     * Pagination cursor sent as "item" in getListRepondre. It starts as "false" and is replaced by
     * the server's "cursor" value after each page, so later fetches continue from where the last
     * one stopped.
     */
    String cursor = "false";
    /**
     * These three values come from intent extras and are reread on every onStart.
     */
    String idComment = "";
    String idPublication = "";
    String typeNotif = "";
    /**
     * Holds the picked image from onActivityResult; deleteImage sets it back to null. The save
     * methods decode this URI into a bitmap before uploading.
     */
    Uri ImageUri = null;
    /**
     * Matched in onActivityResult to recognise the result of the picker that openImagePicker
     * starts.
     */
    private static final int PICK_IMAGES_REQUEST_CODE = 2;
    /**
     * Kept as a field so the confirm and cancel listeners, created after the dialog, can both
     * dismiss it.
     */
    AlertDialog alertDialogDelete;

    /**
     * Only binds views and wires listeners; no data is loaded here. Loading happens in onStart,
     * which runs after this method and again each time the activity returns to the foreground.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_comment);
        // Must run right after setContentView and before any listener below, because every
        // listener uses fields that initViews assigns.
        initViews();

        // Opens a profile popup for the comment's author unless the author is the current user.
        // The comparison uses referral codes, so tapping your own avatar does nothing.
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null) return;
                // In reply mode item is never set, so the null check above makes this handler do
                // nothing for a reply.
                if(!item.getCodeParrinage().equals(utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage())) {
                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View popUpView = layoutInflater.inflate(R.layout.popup_invitation, null);
                    TextView nameFriendClickTextView = popUpView.findViewById(R.id.nameFriendClick);
                    nameFriendClickTextView.setText(item.getUserName());
                    TextView buttonSendInvit = popUpView.findViewById(R.id.clickFAddAmi);
                    TextView buttonSendMsg = popUpView.findViewById(R.id.clickFSendMsg);
                    TextView waitReponse = popUpView.findViewById(R.id.waitReponse);
                    TextView clickFGoProfil = popUpView.findViewById(R.id.clickFGoProfil);
                    ImageView badgeImageView = popUpView.findViewById(R.id.badgetView);

                    Glide.with(getApplicationContext()).load(item.getBadge()).into(badgeImageView);
                    TextView userCode = popUpView.findViewById(R.id.friendCodeParrainage);
                    ShapeableImageView userImagePopup = popUpView.findViewById(R.id.picOfFriend);
                    Glide.with(getApplicationContext()).load(item.getUserImage()).into(userImagePopup);


                    // The buttons in the popup start in their layout state and are switched later
                    // by checkRelation's response, so the popup can appear before the relation is
                    // known.
                    GetUserDataToVerifRelation(item.getCodeParrinage(), buttonSendInvit, buttonSendMsg, waitReponse, clickFGoProfil, userCode);

                    // A focusable popup with a transparent background drawable closes when the
                    // user touches outside it.
                    PopupWindow popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    popupWindow.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
                    // The button is disabled before the request so that repeat taps cannot send
                    // duplicate invitations. The popup closes and the toast appears at once,
                    // without waiting for the server's answer.
                    buttonSendInvit.setOnClickListener(view -> {
                        buttonSendInvit.setEnabled(false);
                        GetUserDataToSendInvit(item.getCodeParrinage());
                        popupWindow.dismiss();
                        Toast.makeText(getApplicationContext(), "تم إرسال طلب الصداقة", Toast.LENGTH_LONG).show();
                    });
                    buttonSendMsg.setOnClickListener(view -> {
                        popupWindow.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();
                    });
                    // userCode holds the "codeparrainageSpecial" value that checkRelation wrote.
                    // If the profile is opened before that response arrives, an empty string is
                    // passed as codeParrinageSpecial.
                    clickFGoProfil.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            Intent intent = new Intent(v.getContext().getApplicationContext(), ProfilActualityActivity.class);
                            intent.putExtra("codeParrinage", item.getCodeParrinage());
                            intent.putExtra("codeParrinageSpecial", userCode.getText().toString());
                            intent.putExtra("nameUser", item.getUserName());
                            intent.putExtra("badge", item.getBadge());
                            intent.putExtra("userImage", item.getUserImage());
                            v.getContext().startActivity(intent);
                        }
                    });
                }
            }
        });

        // Tapping the comment image loads the reply list. When the user's code is not known yet,
        // it requests user data with the tag "getListRepondeClickListener" so the receiver can
        // rerun the load.
        imageCommentView.setOnClickListener(view -> {
            if(utils.getCurrentUser().getUserCodeParrainage() == null)
            {
                utils.getCurrentUserNotif(getApplicationContext() , "getListRepondeClickListener");
            }else {
                getListRepondeClickListener();
            }
        });
        // Reacting needs the user's name, code, image and token all non-null, because
        // updateFeedbackComment sends the first three and the requests are authorised with the
        // user's data. If any of them is missing, the popup is deferred through the
        // "likeButtonClickListener" tag.
        likeButton.setOnClickListener(view -> {
            if((Objects.equals(utils.getCurrentUser().getUserNom(), null)) || (Objects.equals(utils.getCurrentUser().getUserCodeParrainage(), null)) || (Objects.equals(utils.getCurrentUser().getUserImage(), null)) || (Objects.equals(utils.getCurrentUser().getUserToken(), null)))
            {
                utils.getCurrentUserNotif(getApplicationContext(), "likeButtonClickListener");
            }else {
                likeButtonClickListener();
            }
        });
        nbrComment.setOnClickListener(view -> {
            if(utils.getCurrentUser().getUserCodeParrainage() == null)
            {
                utils.getCurrentUserNotif(getApplicationContext() , "getListRepondeClickListener");
            }else {
                getListRepondeClickListener();
            }
        });
        // The like count is parsed from nbrLike's displayed text, so that text must stay a plain
        // integer. At 0 a toast is shown in its place. The layout disables itself so repeated taps
        // cannot start several UsersLikeActivity screens.
        likeLayout.setOnClickListener(view -> {
            if (Integer.parseInt(nbrLike.getText().toString()) > 0) {
                likeLayout.setEnabled(false);
                Intent intent = new Intent(view.getContext().getApplicationContext(), UsersLikeActivity.class);
                // A reply is identified by its own id under "id" with From "Reponde". A comment is
                // identified by "idComment" with From "Comment".
                if(typeNotif.equals("reactReply")) {
                    intent.putExtra("idPublication", item1.getIdPublication());
                    intent.putExtra("id", item1.getId());
                    intent.putExtra("From", "Reponde");
                }else
                {
                    intent.putExtra("idPublication", item.getIdPublication());
                    intent.putExtra("idComment", item.getId());
                    intent.putExtra("From", "Comment");
                }
                view.getContext().startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "لا توجد إعجابات", Toast.LENGTH_LONG).show();
            }
        });
        // Uses the same count check as likeLayout but disables only nbrLike, so the two views each
        // block their own repeat taps.
        nbrLike.setOnClickListener(view -> {
            if (Integer.parseInt(nbrLike.getText().toString()) > 0) {
                nbrLike.setEnabled(false);
                Intent intent = new Intent(view.getContext().getApplicationContext(), UsersLikeActivity.class);
                // As in likeLayout, a reply is sent as "id" with From "Reponde", and a comment as
                // "idComment" with From "Comment".
                if(typeNotif.equals("reactReply")) {
                    intent.putExtra("idPublication", item1.getIdPublication());
                    intent.putExtra("id", item1.getId());
                    intent.putExtra("From", "Reponde");
                }else
                {
                    intent.putExtra("idPublication", item.getIdPublication());
                    intent.putExtra("idComment", item.getId());
                    intent.putExtra("From", "Comment");
                }
                view.getContext().startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "لا توجد إعجابات", Toast.LENGTH_LONG).show();
            }
        });
        // Opens the publication that contains this comment, using the idPublication taken from the
        // intent, not one read from item.
        ShowPost.setOnClickListener(view -> {
            Intent intent = new Intent(this, DtailsPublicationFromNotifActivity.class);
            intent.putExtra("type", "commentPost");
            intent.putExtra("idPublication", idPublication);
            startActivity(intent);
        });
        Comment.setOnClickListener(view -> {
            if(utils.getCurrentUser().getUserCodeParrainage() == null)
            {
                utils.getCurrentUserNotif(getApplicationContext(), "getListRepondeClickListener");
            }else {
                getListRepondeClickListener();
            }
        });

        // A long press on the comment switches the input to reply-to-reply mode and quotes the
        // comment's author and text. It does not set itemSelected, so unless a reply was chosen
        // earlier, addCommentClickListener still sends a plain reply to item.
        Comment.setOnLongClickListener(view -> {
            RepondeToReponde.setVisibility(View.VISIBLE);
            RepondeText.setVisibility(View.GONE);
            UserNameRepondeToReponde.setText(nameUser.getText().toString());
            RepondeToRepondeText.setText(Comment.getText().toString());
            return true;
        });
        textComment.setOnClickListener(view -> {
            if(utils.getCurrentUser().getUserCodeParrainage() == null)
            {
                utils.getCurrentUserNotif(getApplicationContext(), "getListRepondeClickListener");
            }else {
                getListRepondeClickListener();
            }
        });
        // Only shows the reply bar with the quoted comment. Sending happens through addcomment.
        commentButton.setOnClickListener(view -> {
            RepondeText.setVisibility(View.VISIBLE);
            UserNameRepon.setText(nameUser.getText().toString());
            repondre.setText(Comment.getText().toString());
        });
        // Gifts go to the comment in item. In reply mode item stays null, so this does nothing.
        giftButton.setOnClickListener(view -> {
                if (item != null) openPopToSendGiftNew(item);
        });
        // settingPub is visible only when the loaded comment or reply belongs to the current user,
        // which showComment and showReplay check. So this menu only appears for the user's own
        // content.
        settingPub.setOnClickListener(view -> {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popUpView = layoutInflater.inflate(R.layout.popup_setting_pub, null);
            LinearLayout update = popUpView.findViewById(R.id.layout1);
            LinearLayout delete = popUpView.findViewById(R.id.layout2);
            TextView updateText = popUpView.findViewById(R.id.updateTextView);
            TextView deleteText = popUpView.findViewById(R.id.deleteTextView);
            updateText.setText(R.string.updateComment);
            deleteText.setText(R.string.deleteComment);
            // A gift comment or reply cannot be edited, so only the delete entry stays visible for
            // it.
            if(typeNotif.equals("reactReply"))
            {
                if(item1.isGift())
                {
                    update.setVisibility(View.GONE);
                }
            }else {
                if(item.isGift())
                {
                    update.setVisibility(View.GONE);
                }
            }
            PopupWindow popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The offsets move the popup 50 px left and 50 px up from its normal drop-down spot
            // under settingPub.
            popupWindow.showAsDropDown(settingPub, -50, -50);
            update.setOnClickListener(view2 -> {
                popupWindow.dismiss();
                Intent intent = new Intent(view2.getContext().getApplicationContext(), UpdateCommentActivity.class);
                // The comment object is handed to UpdateCommentActivity through the static field
                // utils.commentDataToUpdate. The ids and the notification type travel as extras.
                utils.commentDataToUpdate = item;
                intent.putExtra("idPublication", idPublication);
                intent.putExtra("type", typeNotif);
                intent.putExtra("idComment", idComment);
                view2.getContext().startActivity(intent);
            });
            delete.setOnClickListener(view2 -> {
                popupWindow.dismiss();
                LayoutInflater layoutInflaterDialog = LayoutInflater.from(view2.getContext());
                View deleteDialogView = layoutInflaterDialog.inflate(R.layout.delete_comment, null);
                AlertDialog.Builder alert = new AlertDialog.Builder(view2.getContext());
                alert.setView(deleteDialogView);
                // The dialog's own setCancelable(true), called after create(), replaces the
                // builder's false, so back press and outside touch can close it.
                alert.setCancelable(false);
                deleteDialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView confirmdeletebtn = deleteDialogView.findViewById(R.id.confirmDelete);
                ImageView canceldeletebtn = deleteDialogView.findViewById(R.id.cancelDelete);
                alertDialogDelete = alert.create();
                alertDialogDelete.setCancelable(true);
                // A transparent window background lets the custom delete_comment layout show its
                // own shape with no default dialog frame.
                alertDialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                alertDialogDelete.show();
                confirmdeletebtn.setOnClickListener(view3 -> {
                    // Comments and replies use different delete endpoints. Both open
                    // ListActualityActivity when the server answers successfully.
                    if(!typeNotif.equals("reactReply")) {
                        deleteComment(item.getIdPublication() ,item.getId());
                        alertDialogDelete.dismiss();
                    }else
                    {
                        alertDialogDelete.dismiss();
                        deleteReponde(item1);
                    }
                });
                canceldeletebtn.setOnClickListener(view3 -> {
                    alertDialogDelete.dismiss();
                });
            });
        });
        // Loads the next page of replies without clearing Commentitem or cursor. It is deferred
        // through the "showMoreClickListener" tag when the user's code is missing.
        showMore.setOnClickListener(view -> {
            if(utils.getCurrentUser().getUserCodeParrainage() == null)
            {
                utils.getCurrentUserNotif(getApplicationContext() , "showMoreClickListener");
            }else {
                showMoreClickListener();
            }
        });
        // The send button is disabled first to block double submits. Every later path that ends
        // the attempt turns it back on: the empty-input branch, the upload callbacks and the
        // IOException handlers.
        addcomment.setOnClickListener(view -> {
            addcomment.setEnabled(false);
            if((Objects.equals(utils.getCurrentUser().getUserNom(), null)) || (Objects.equals(utils.getCurrentUser().getUserCodeParrainage(), null)) || (Objects.equals(utils.getCurrentUser().getUserImage(), null)) || (Objects.equals(utils.getCurrentUser().getUserToken(), null)))
            {
                utils.getCurrentUserNotif(getApplicationContext(), "addCommentClickListener");
            }else {
                addCommentClickListener();
            }
        });
        // Closing a bar clears its quoted text and hides it. The message typed so far in
        // commenttext is kept.
        fermerepondre.setOnClickListener(view -> {
            repondre.setText("");
            RepondeText.setVisibility(View.GONE);
        });
        fermerRepondeToReponde.setOnClickListener(view -> {
            RepondeToRepondeText.setText("");
            RepondeToReponde.setVisibility(View.GONE);
        });
        // Permission checks come first; the picker opens only if the needed storage or media
        // permission is already granted.
        addImage.setOnClickListener(view -> {
            AddPhoto();
        });
        // Clears the preview, ImageUri and uriimage together. Clearing uriimage is what makes
        // addCommentClickListener stop treating the reply as an image reply.
        deleteImage.setOnClickListener(view -> {
            Glide.with(DetailsCommentActivity.this).load("").into(ImageCmtrView);
            ImageUri = null;
            uriimage.setText("");
            ImageCmtr.setVisibility(View.GONE);
        });
    }

    /**
     * The friend's code goes in as the first argument, and the current user's id, read through
     * getCurrentUserNotif with the "adapter" tag, goes in as the second.
     */
    private void GetUserDataToVerifRelation(String idFriend, TextView buttonSendInvit, TextView buttonSendMsg,
                                            TextView waitReponse, TextView clickFGoProfil, TextView friendCodeParrainage) {

        checkRelation(idFriend, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserId(),
                buttonSendInvit, buttonSendMsg, waitReponse, clickFGoProfil, friendCodeParrainage);
    }

    /**
     * Asks the server how the current user relates to the tapped author and sets the popup buttons
     * from the answer. When "block" is "false", an "ami" of "En cours" shows only waitReponse,
     * "false" shows only the invite button, and "true" shows the message and profile buttons. Any
     * other "ami" value hides all four. When "block" is anything but "false", only userCode is
     * filled in.
     */
    private void checkRelation(String friendCodeParrainage, String codeParrinage, TextView buttonSendInvit, TextView buttonSendMsg,
                               TextView waitReponse, TextView clickFGoProfil, TextView userCode) {

        RequestQueue ExampleRequestQueue = MyApplication.getRequestQueue();
        String URLsearch = utils.baseURLUserManagement + "GDGF4B52HR4Y2J52UWJ52UAZ";
        JSONObject object = new JSONObject();
        try {
            object.put("KIJHG5F4DS5QC", codeParrinage);
            object.put("SGH51K42G0RD", friendCodeParrainage);

            final JSONObject finalObject = object;
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URLsearch, object
                    , response -> {
                try {
                    // Written before the block check, so the profile extra "codeParrinageSpecial"
                    // gets its value even for a blocked relation.
                    userCode.setText(response.getString("codeparrainageSpecial"));
                    if(response.getString("block").equals("false")){
                    if(!response.getString("ami").equals("En cours")) {
                        // The invite button is shown only when the answer is exactly "false"; any
                        // other value hides both the invite button and waitReponse.
                        if (response.getString("ami").equals("false")){
                            buttonSendInvit.setVisibility(View.VISIBLE);
                        }
                        else {
                            buttonSendInvit.setVisibility(View.GONE);
                            waitReponse.setVisibility(View.GONE);
                        }
                        // A second, separate test: only "true" reveals the message and profile
                        // buttons. For example, "false" reaches the else branch here and hides
                        // them after the invite button was made visible above.
                        if (response.getString("ami").equals("true")){
                            buttonSendMsg.setVisibility(View.VISIBLE);
                            clickFGoProfil.setVisibility(View.VISIBLE);
                        }
                        else {
                            buttonSendMsg.setVisibility(View.GONE);
                            waitReponse.setVisibility(View.GONE);
                            clickFGoProfil.setVisibility(View.GONE);
                        }
                    }
                    else {
                        buttonSendMsg.setVisibility(View.GONE);
                        buttonSendInvit.setVisibility(View.GONE);
                        waitReponse.setVisibility(View.VISIBLE);
                        clickFGoProfil.setVisibility(View.GONE);
                    }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }}, error -> {
                Log.e("VOLLEY***v",error.toString());} ) {
                @Override
                public Map<String, String> getHeaders() {
                    // requestHeader receives the exact JSON text that is sent as the body, so the
                    // headers are built from the same content the server receives.
                    return utilsFunction.requestHeader(getApplicationContext(), finalObject.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Allows a 20000 ms first timeout and one retry. Volley raises the timeout by timeout
            // × multiplier on each retry, so the retry waits 40000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            ExampleRequestQueue.add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the invitation from the current user, whose id is read through the "adapter" tag, to
     * the given friend code.
     */
    private void GetUserDataToSendInvit(String friendCodeParrainage) {

        sendInvitation(friendCodeParrainage, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserId());
    }

    /**
     * Fire-and-forget: the success response is ignored, and a failure is only logged, so the toast
     * shown by the caller does not depend on the result.
     */
    private void sendInvitation( String idFriend , String currentUserId) {

        RequestQueue ExampleRequestQueue = MyApplication.getRequestQueue();
        String URLsearch = utils.baseURLUserManagement + "POILJI9J546J56NJ8NJHJNHJ";
        try {
            JSONObject object = new JSONObject();
            object.put("C5FDE4RG5T", currentUserId);
            object.put("WXSCE5FTHGT", idFriend);

            final JSONObject finalObject = object;
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URLsearch, object
                    , response -> {
            }, error -> {
                Log.e("VOLLEY***v",error.toString());
            } ) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), finalObject.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Zero retries means one attempt with a 7000 ms timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1.0f));
            ExampleRequestQueue.add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All three ids are reread here, so every return to the foreground reloads the item and
     * refreshes counts and reactions. The intent must carry a "type" extra, because
     * typeNotif.equals is called on it directly. A type other than the three listed loads nothing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        idPublication = getIntent().getStringExtra("idPublication");
        typeNotif = getIntent().getStringExtra("type");
        idComment = getIntent().getStringExtra("idComment");
        // For a reaction on a comment, the comment is shown without the reply input area.
        if (typeNotif.equals("reactComment")) {
            showComment();
            commentPartie.setVisibility(View.GONE);
        }
        if (typeNotif.equals("reactReply")) {
            showReplay();
            commentPartie.setVisibility(View.GONE);
        }
        // For a reply notification, the input stays visible, and showComment also loads the reply
        // list because typeNotif is "replyComment".
        if (typeNotif.equals("replyComment")) {
            showComment();
        }
    }
    /**
     * Builds a bottom sheet from the update layout and shows the current user's name, avatar and
     * badge in it. The method looks up the image, text and button views but attaches no listeners
     * to them.
     */
    public  void displayBottomSheetToUpdateComment(View view){
        View popup = LayoutInflater.from(view.getContext()).inflate(
                R.layout.activity_update_comment,
                null
        );
        ImageView ImageComment, deletImage;
        ImageView userimage, badgetView;
        TextView nameUser;
        ImageComment = popup.findViewById(R.id.ImageComment);
        deletImage = popup.findViewById(R.id.deleteImage);
        FrameLayout ImageCmtr= popup.findViewById(R.id.ImageCmtr);
        ImageView addimage= popup.findViewById(R.id.addimage);
        EditText comment=popup.findViewById(R.id.comment);
        userimage = popup.findViewById(R.id.userimage);
        nameUser = popup.findViewById(R.id.nameUser);
        badgetView = popup.findViewById(R.id.badgetView);
        TextView confirmdeletebtn, canceldeletebtn;
        confirmdeletebtn = popup.findViewById(R.id.confirmDelete);
        canceldeletebtn = popup.findViewById(R.id.cancelDelete);
        nameUser.setText(utils.getCurrentUser().getUserNom());
        Glide.with(DetailsCommentActivity.this).load(utils.getCurrentUser().getUserImage()).into(userimage);
        Glide.with(getApplicationContext()).load(utils.getCurrentUser().getBadge()).into(badgetView);


        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(
                view.getContext()
        );
        bottomSheetDialog.setContentView(popup);
        // popup.getParent() is only set once setContentView has placed the view in the dialog, so
        // this lookup must stay after that call. STATE_EXPANDED opens the sheet at full height and
        // not at its peek height.
        BottomSheetBehavior<View> x = BottomSheetBehavior.from((View) popup.getParent());
        x.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.show();
    }
    /**
     * Shows the five-reaction popup. Each choice compares the button's current icon with the
     * chosen reaction's highlighted icon. A match removes the reaction and lowers the count by
     * one. Otherwise the new reaction is sent, and the count rises only if there was no reaction
     * before. Example: with count 3 and no reaction, heart makes it 4; switching to smile keeps 4;
     * tapping smile again gives 3 with likeType "false".
     */
    public void likeButtonClickListener()
    {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popUpView = layoutInflater.inflate(R.layout.popup_like, null);

        PopupWindow popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The negative offsets shift the popup 420 px left and 110 px up from the drop-down spot
        // under likeButton, so it appears over the button row.
        popupWindow.showAsDropDown(likeButton, -420, -110);

        ImageView andrysmile = popUpView.findViewById(R.id.andrysmile);
        ImageView eyesmile = popUpView.findViewById(R.id.eyesmile);
        ImageView heartsmile = popUpView.findViewById(R.id.heartsmile);
        ImageView likeblue = popUpView.findViewById(R.id.likeblue);
        ImageView eyecry = popUpView.findViewById(R.id.eyecry);
        likeblue.setOnClickListener(view -> {
            popupWindow.dismiss();
            Drawable imageViewDrawable = likeButton.getDrawable();
            Drawable likeacc = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.likeblueacc);

            // Drawables loaded from the same resource share a ConstantState, so equal states mean
            // likeButton is showing this reaction's highlighted icon. If the button has no
            // drawable or no constant state, the tap only closes the popup.
            if(imageViewDrawable != null && imageViewDrawable.getConstantState() != null) {
                // In reply mode every call uses item1's ids and likeType; in the other modes it
                // uses item's.
                if(typeNotif.equals("reactReply")) {
                    if (imageViewDrawable.getConstantState().equals(likeacc.getConstantState())) {
                        deleteReact(item1.getId(), item1.getIdPublication(), item1.getLikeType(), likeButton);
                        likeButton.setImageResource(R.drawable.like);
                        item1.setLikeType("false");
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                    } else {
                        // The previous likeType goes in as oldReaction and utils.getLike() as the
                        // new value. The icon, count and likeType change locally before the server
                        // answers, and they are not rolled back if the request fails.
                        updateFeedbackComment(item1.getIdPublication(), item1.getId(), item1.getLikeType(), utils.getLike(), likeButton);
                        likeButton.setImageResource(R.drawable.likeblueacc);
                        // Only a change from no reaction adds to the count. Switching, for example
                        // from heart to like, keeps the count and only changes the type.
                        if (item1.getLikeType().equals("false")) {
                            nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                        }
                        item1.setLikeType(utils.getLike());
                    }
                }else
                {
                    if (imageViewDrawable.getConstantState().equals(likeacc.getConstantState())) {
                        deleteReact(item.getId(), item.getIdPublication(), item.getLikeType(), likeButton);
                        likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getLike(), likeButton);
                        likeButton.setImageResource(R.drawable.likeblueacc);
                        if (item.getLikeType().equals("false")) {
                            nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getLike());
                    }
                }
            }
        });
        // Same flow as likeblue, using the andrysmileacc icon and utils.getAngry() as the reaction
        // value.
        andrysmile.setOnClickListener(view -> {
            popupWindow.dismiss();
            Drawable imageViewDrawable = likeButton.getDrawable();
            Drawable likeacc = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.andrysmileacc);
            if(imageViewDrawable != null && imageViewDrawable.getConstantState() != null) {
                if(typeNotif.equals("reactReply")) {
                    if (imageViewDrawable.getConstantState().equals(likeacc.getConstantState())) {
                        deleteReact(item1.getId(), item1.getIdPublication(), item1.getLikeType(), likeButton);
                        likeButton.setImageResource(R.drawable.like);
                        item1.setLikeType("false");
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackComment(item1.getIdPublication(), item1.getId(), item1.getLikeType(), utils.getAngry(), likeButton);
                        likeButton.setImageResource(R.drawable.andrysmileacc);
                        if (item1.getLikeType().equals("false")) {
                            nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                        }
                        item1.setLikeType(utils.getAngry());
                    }
                }else
                {
                    if (imageViewDrawable.getConstantState().equals(likeacc.getConstantState())) {
                        deleteReact(item.getId(), item.getIdPublication(), item.getLikeType(), likeButton);
                        likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getAngry(), likeButton);
                        likeButton.setImageResource(R.drawable.andrysmileacc);
                        if (item.getLikeType().equals("false")) {
                            nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getAngry());
                    }
                }
            }

        });
        // Same flow, using the eyesmileacc icon and utils.getSmile().
        eyesmile.setOnClickListener(view -> {
            popupWindow.dismiss();
            Drawable imageViewDrawable = likeButton.getDrawable();
            Drawable likeacc = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.eyesmileacc);
            if(imageViewDrawable != null && imageViewDrawable.getConstantState() != null) {
                if(typeNotif.equals("reactReply")) {
                    if (imageViewDrawable.getConstantState().equals(likeacc.getConstantState())) {
                        deleteReact(item1.getId(), item1.getIdPublication(), item1.getLikeType(), likeButton);
                        likeButton.setImageResource(R.drawable.like);
                        item1.setLikeType("false");
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackComment(item1.getIdPublication(), item1.getId(), item1.getLikeType(), utils.getSmile(), likeButton);
                        likeButton.setImageResource(R.drawable.eyesmileacc);
                        if (item1.getLikeType().equals("false")) {
                            nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                        }
                        item1.setLikeType(utils.getSmile());
                    }
                }else
                {
                    if (imageViewDrawable.getConstantState().equals(likeacc.getConstantState())) {
                        deleteReact(item.getId(), item.getIdPublication(), item.getLikeType(), likeButton);
                        likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getSmile(), likeButton);
                        likeButton.setImageResource(R.drawable.eyesmileacc);
                        if (item.getLikeType().equals("false")) {
                            nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getSmile());
                    }
                }
            }

        });
        // Same flow, using the heartsmileacc icon and utils.getHeart().
        heartsmile.setOnClickListener(view -> {
            popupWindow.dismiss();
            Drawable imageViewDrawable = likeButton.getDrawable();
            Drawable likeacc = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.heartsmileacc);
            if(imageViewDrawable != null && imageViewDrawable.getConstantState() != null) {
                if(typeNotif.equals("reactReply")) {
                    if (imageViewDrawable.getConstantState().equals(likeacc.getConstantState())) {
                        deleteReact(item1.getId(), item1.getIdPublication(), item1.getLikeType(), likeButton);
                        likeButton.setImageResource(R.drawable.like);
                        item1.setLikeType("false");
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackComment(item1.getIdPublication(), item1.getId(), item1.getLikeType(), utils.getHeart(), likeButton);
                        likeButton.setImageResource(R.drawable.heartsmileacc);
                        if (item1.getLikeType().equals("false")) {
                            nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                        }
                        item1.setLikeType(utils.getHeart());
                    }
                }else
                {
                    if (imageViewDrawable.getConstantState().equals(likeacc.getConstantState())) {
                        deleteReact(item.getId(), item.getIdPublication(), item.getLikeType(), likeButton);
                        likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getHeart(), likeButton);
                        likeButton.setImageResource(R.drawable.heartsmileacc);
                        if (item.getLikeType().equals("false")) {
                            nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getHeart());
                    }
                }
            }

        });
        // Same flow, using the eyecryacc icon and utils.getSad().
        eyecry.setOnClickListener(view -> {
            popupWindow.dismiss();
            Drawable imageViewDrawable = likeButton.getDrawable();
            Drawable likeacc = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.eyecryacc);
            if(imageViewDrawable != null && imageViewDrawable.getConstantState() != null) {
                if(typeNotif.equals("reactReply")) {
                    if (imageViewDrawable.getConstantState().equals(likeacc.getConstantState())) {
                        deleteReact(item1.getId(), item1.getIdPublication(), item1.getLikeType(), likeButton);
                        likeButton.setImageResource(R.drawable.like);
                        item1.setLikeType("false");
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackComment(item1.getIdPublication(), item1.getId(), item1.getLikeType(), utils.getSad(), likeButton);
                        likeButton.setImageResource(R.drawable.eyecryacc);
                        if (item1.getLikeType().equals("false")) {
                            nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                        }
                        item1.setLikeType(utils.getSad());
                    }
                }else
                {
                    if (imageViewDrawable.getConstantState().equals(likeacc.getConstantState())) {
                        deleteReact(item.getId(), item.getIdPublication(), item.getLikeType(), likeButton);
                        likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getSad(), likeButton);
                        likeButton.setImageResource(R.drawable.eyecryacc);
                        if (item.getLikeType().equals("false")) {
                            nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getSad());
                    }
                }
            }

        });
        // Dismissing the popup, whether by choosing a reaction or touching outside, re-enables
        // likeButton. The request callbacks also re-enable it when the server answers.
        popupWindow.setOnDismissListener(() -> {
            likeButton.setEnabled(true);
        });
    }
    /**
     * Chooses the target and the upload type. With the reply-to-reply bar visible and a reply
     * selected, it answers that reply; otherwise it answers the comment in item. Text with no
     * image uses the text upload, an image with trimmed-empty text uses the image upload, and an
     * image with text uses the image-and-text upload.
     */
    public void addCommentClickListener()
    {
        if (RepondeToReponde.getVisibility() == View.VISIBLE && itemSelected != null) {

            String comm = commenttext.getText().toString().trim();
            // Nothing is sent when both the text box and uriimage are empty. The button is turned
            // back on here because no request will do it.
            if ((TextUtils.isEmpty(commenttext.getText().toString())) && (TextUtils.isEmpty(uriimage.getText().toString()))) {
                addcomment.setEnabled(true);
                Toast.makeText(getApplicationContext(), "يرجى كتابة تعليق", Toast.LENGTH_LONG).show();

            } else if (!TextUtils.isEmpty(uriimage.getText().toString())) {

                if (comm.isEmpty()) {
                    // The reply-to-reply upload passes the selected reply's parent comment id and
                    // its own id, so the server can attach the new reply under the same comment.
                    saveResponseToCommentImage(ImageUri, idPublication, itemSelected.getIdComment(), itemSelected.getId());
                } else {
                    saveResponseToCommentImageText(ImageUri, idPublication, comm, itemSelected.getIdComment(), itemSelected.getId());
                }
            } else {
                saveResponseToCommentText(idPublication, comm, itemSelected.getIdComment(), itemSelected.getId());
            }
        } else {

            if ((TextUtils.isEmpty(commenttext.getText().toString())) && (TextUtils.isEmpty(uriimage.getText().toString()))) {
                addcomment.setEnabled(true);
                Toast.makeText(getApplicationContext(), "يرجى كتابة تعليق", Toast.LENGTH_LONG).show();

            } else {
                String comm = commenttext.getText().toString().trim();
                if (!TextUtils.isEmpty(uriimage.getText().toString())) {

                    if (comm.isEmpty()) {
                        // A plain reply passes item's id as the comment and an empty reply id.
                        saveResponseToCommentImage(ImageUri, idPublication, item.getId(), "");
                    } else {
                        saveResponseToCommentImageText(ImageUri, idPublication, comm, item.getId(), "");
                    }
                } else {
                    saveResponseToCommentText(idPublication, comm, item.getId(), "");
                }
            }
        }
    }
    /**
     * Loads replies only in the comment modes, and only when the comment's reply count parsed from
     * item is above zero. Commentitem is replaced first so the list is rebuilt. getListRepondre
     * returns at once when ListReponde is already visible, so a second tap after the first load
     * does nothing.
     */
    public void getListRepondeClickListener()
    {
        if(!typeNotif.equals("reactReply")) {
            if (Integer.parseInt(item.getNbrComment()) > 0) {
                Commentitem = new ArrayList<>();
                getListRepondre(item.getId(), item.getIdPublication(), ListReponde);
            }
        }
    }
    /**
     * Unlike getListRepondeClickListener, this keeps Commentitem and the cursor, so newly fetched
     * replies are added to those already held, with duplicate ids skipped.
     */
    public void showMoreClickListener()
    {
        if(!typeNotif.equals("reactReply")) {
            getListRepondre(item.getId(), item.getIdPublication(), ListReponde);
        }
    }

    /**
     * The receiver is registered here and unregistered in onPause, so deferred actions only run
     * while the screen is in the foreground. A broadcast sent while the activity is paused is not
     * received.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter intentFilter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    /**
     * Loads the reply named by idComment into item1 and fills the shared views. It needs the
     * user's code for the request, so without it the load is deferred through the "showReplay"
     * tag.
     */
    public void showReplay(){
        if(utils.getCurrentUser().getUserCodeParrainage() == null)
        {
            utils.getCurrentUserNotif(getApplicationContext() , "showReplay");
        }else {
            try {
                String Url = utils.baseURLActuality + "ZE5F4RE8F45T8RG86E7GT5E6T";
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("dxsedqfsqf", idComment);
                jsonBody.put("dzqjknxkejzhnk", utils.getCurrentUser().getUserCodeParrainage());

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url, jsonBody, response -> {
                    try {
                        // The "type" object holds either a "gift" object or a "text" and/or
                        // "image" entry. Parsing errors are ignored, which leaves the view as
                        // filled so far.
                        JSONObject jsonObject = response.getJSONObject("reply");
                        String codeParrinage = jsonObject.getString("codeparrainage");
                        String userImage = jsonObject.getString("image");
                        String userName = jsonObject.getString("name");
                        String badge = jsonObject.getString("badge");
                        String nbrLike = jsonObject.getString("reactCount");
                        String id = jsonObject.getString("_id");
                        String refComment = jsonObject.getString("refComment");
                        String refReply = jsonObject.getString("refReply");
                        String likeType = jsonObject.getString("reaction");
                        JSONObject jsonObjectText = jsonObject.getJSONObject("type");
                        String userReply = jsonObject.getString("userReply");
                        // Text only, text with image, and image only are all accepted. With
                        // neither entry, both values stay null, and the text and image views are
                        // hidden.
                        if (!jsonObjectText.has("gift")) {
                            String comment = null;
                            String commentImage = null;
                            if (jsonObjectText.has("text")) {
                                comment = jsonObjectText.getString("text");
                                if (jsonObjectText.has("image")) {
                                    commentImage = jsonObjectText.getString("image");
                                }
                            } else {
                                if (jsonObjectText.has("image")) {
                                    commentImage = jsonObjectText.getString("image");
                                }
                            }

                            // "0" is passed as the reply count because a reply has no replies of
                            // its own, and nbrComment is hidden further down.
                            item1 = new RepondeCommentData(commentImage, userName, userImage,comment, "0", nbrLike, codeParrinage, likeType,id, idPublication, refComment, refReply, userReply, badge);
                        } else {
                            JSONObject jsonObjectgift = jsonObjectText.getJSONObject("gift");
                            String comment = jsonObjectgift.getString("text");
                            String numbergift = jsonObjectgift.getString("giftCount");
                            String urlGift = jsonObjectgift.getString("image");

                            // The gift form passes no comment image, true as the gift flag, and
                            // the gift count and gift image URL.
                            item1 = new RepondeCommentData(null, userName, userImage, comment, "0", nbrLike, codeParrinage, true,numbergift,urlGift, likeType, id, idPublication, refComment, refReply, userReply, badge);

                        }

                        // A gift shows the gift block with its text, count and image and hides the
                        // normal comment text.
                        if (item1.isGift()) {
                            textComment.setText(item1.getComment());
                            numberGiftComment.setText(item1.getNumbergift());
                            Glide.with(getApplicationContext()).load(item1.getUrlGift()).into(picGiftComment);
                            giftComment.setVisibility(View.VISIBLE);
                            Comment.setVisibility(View.GONE);
                            textComment.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextMessage));
                        } else {
                            if (item1.getImageComment() != null) {
                                imageCommentView.setVisibility(View.VISIBLE);
                                Glide.with(getApplicationContext()).load(item1.getImageComment()).into(imageCommentView);
                            } else {
                                imageCommentView.setVisibility(View.GONE);
                            }
                            if (item1.getComment() != null) {
                                Comment.setText(item1.getComment());
                            } else {
                                Comment.setVisibility(View.GONE);
                            }
                        }
                        Glide.with(getApplicationContext()).load(item1.getBadge()).into(badgetView);
                        // The settings menu is offered only for the user's own reply, and the gift
                        // button only for other people's replies.
                        if (Objects.equals(utils.getCurrentUser().getUserCodeParrainage(), item1.getCodeParrinage())) {
                            settingPub.setVisibility(View.VISIBLE);
                            giftButton.setVisibility(View.GONE);
                        } else {
                            settingPub.setVisibility(View.GONE);
                            giftButton.setVisibility(View.VISIBLE);
                        }
                        nbrComment.setVisibility(View.GONE);
                        this.nbrLike.setText(item1.getNbrLike());

                        // Maps the server's reaction string to the highlighted icon that
                        // likeButtonClickListener later compares against. An unlisted value leaves
                        // whatever icon the button already had.
                        switch (item1.getLikeType()) {
                            case "false":
                                likeButton.setImageResource(R.drawable.like);
                                break;
                            case "like":
                                likeButton.setImageResource(R.drawable.likeblueacc);
                                break;
                            case "angry":
                                likeButton.setImageResource(R.drawable.andrysmileacc);
                                break;
                            case "smile":
                                likeButton.setImageResource(R.drawable.eyesmileacc);
                                break;
                            case "heart":
                                likeButton.setImageResource(R.drawable.heartsmileacc);
                                break;
                            case "sad":
                                likeButton.setImageResource(R.drawable.eyecryacc);
                                break;

                        }
                        nameUser.setText(item1.getUserName());
                        Glide.with(getApplicationContext()).load(item1.getUserImage()).into(this.userImage);

                    } catch (JSONException ignored) {

                    }


                }, error -> {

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
                MyApplication.getRequestQueue().add(jsonObjectRequest);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Binds every view field by id. It must run after setContentView, because findViewById returns
     * null until the layout is set.
     */
    private void initViews() {
        likeLayout = findViewById(R.id.likeLayout);
        settingPub = findViewById(R.id.settingPub);
        verticalLine = findViewById(R.id.verticalLine);
        giftButton = findViewById(R.id.giftButton);
        textComment = findViewById(R.id.textComment);
        picGiftComment = findViewById(R.id.picGiftComment);
        numberGiftComment = findViewById(R.id.numberGiftComment);
        giftComment = findViewById(R.id.giftComment);
        nameUser = findViewById(R.id.nameUser);
        userImage = findViewById(R.id.userimage);
        Comment = findViewById(R.id.comment);
        nbrComment = findViewById(R.id.nbrComment);
        nbrLike = findViewById(R.id.nbrLike);
        likeButton = findViewById(R.id.likeButton);
        likeBar = findViewById(R.id.like);
        ListReponde = findViewById(R.id.ListReponde);
        More = findViewById(R.id.More);
        andrysmile = findViewById(R.id.andrysmile);
        eyesmile = findViewById(R.id.eyesmile);
        heartsmile = findViewById(R.id.heartsmile);
        likeblue = findViewById(R.id.likeblue);
        commentButton = findViewById(R.id.commentButton);
        imageCommentView = findViewById(R.id.imageComment);
        showMore = findViewById(R.id.showMore);
        badgetView = findViewById(R.id.badgetView);
        commentPartie = findViewById(R.id.commentPartie);
        ShowPost = findViewById(R.id.ShowPost);
        UserNameRepon = findViewById(R.id.UserNameRepon);
        RepondeToReponde = findViewById(R.id.RepondeToReponde);
        UserNameRepondeToReponde = findViewById(R.id.UserNameRepondeToReponde);
        RepondeToRepondeText = findViewById(R.id.RepondeToRepondeText);
        RepondeText = findViewById(R.id.RepondeText);
        addcomment = findViewById(R.id.addcomment);
        commenttext = findViewById(R.id.commenttext);
        uriimage = findViewById(R.id.uriimage);
        addImage = findViewById(R.id.addImage);
        ImageCmtr = findViewById(R.id.ImageCmtr);
        ImageCmtrView = findViewById(R.id.ImageCmtrView);
        deleteImage = findViewById(R.id.deleteImage);
        fermerepondre = findViewById(R.id.fermerepondre);
        fermerRepondeToReponde = findViewById(R.id.fermerRepondeToReponde);
        repondre = findViewById(R.id.repondre);
        comnentDeleted = findViewById(R.id.comnentDeleted);
        commentDetails = findViewById(R.id.commentDetails);
    }
    /**
     * From Android 13 (TIRAMISU) on, only READ_MEDIA_IMAGES is checked. On older versions
     * WRITE_EXTERNAL_STORAGE is checked first and then READ_EXTERNAL_STORAGE. A missing permission
     * is requested with request code 1, and in that case the picker is not opened in this call.
     */
    public void AddPhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED) {
                String[] permissions = {Manifest.permission.READ_MEDIA_IMAGES};
                requestPermissions(permissions, 1);
            } else {
                openImagePicker();
            }
        } else {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, 1);
            } else {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                    requestPermissions(permissions, 1);
                } else {
                    openImagePicker();
                }
            }
        }
    }
    public void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGES_REQUEST_CODE);
    }
    /**
     * Back opens notificationActivity; the default back handling is not called.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(getApplicationContext(), notificationActivity.class);
        startActivity(intent);
    }
    /**
     * On a successful pick, the URI is stored in ImageUri and its text in uriimage, the preview
     * frame is shown, and the image is center-cropped into it. A cancelled pick changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGES_REQUEST_CODE && resultCode == RESULT_OK && data.getData() != null) {
            {
                ImageCmtr.setVisibility(View.VISIBLE);
                ImageUri = data.getData();
                uriimage.setText(ImageUri.toString());
                ImageCmtrView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(DetailsCommentActivity.this).load(data.getData()).into(ImageCmtrView);

            }
        }
    }
    /**
     * Loads the comment named by idComment in idPublication into item and fills the shared views.
     * A success response hides the "deleted" notice and shows the details. An error response is
     * treated as a missing comment, so the notice is shown and both the details and the input area
     * are hidden.
     */
    public void showComment() {
        if(utils.getCurrentUser().getUserCodeParrainage() == null)
        {
            utils.getCurrentUserNotif(getApplicationContext() , "showComment");
        }else {
            try {

                String finalUrl = utils.baseURLActuality + "AS415Z4Q5E4D8S5RF4GT41GT0";
                JSONObject object = new JSONObject();
                object.put("da5z48de4sz", idComment);
                object.put("jqd0945gzdjqbzge", idPublication);
                object.put("dzqjknxkejzhnk", utils.getCurrentUser().getUserCodeParrainage());

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, finalUrl, object
                        , response -> {
                    comnentDeleted.setVisibility(View.GONE);
                    commentDetails.setVisibility(View.VISIBLE);
                    // An empty reply list is given to CommentData; the replies shown on screen
                    // live in Commentitem and not here.
                    ArrayList<RepondeCommentData> RepondeItem = new ArrayList<>();
                    try {

                        JSONObject jsonObject = response.getJSONObject("comment");
                        String codeParrinage = jsonObject.getString("codeparrainage");
                        String userImage = jsonObject.getString("image");
                        String userName = jsonObject.getString("name");
                        String badge = jsonObject.getString("badge");
                        String nbrLike = jsonObject.getString("reactCount");
                        String nbrReplay = jsonObject.getString("commentCount");
                        String id = jsonObject.getString("_id");
                        JSONObject jsonObjectText = jsonObject.getJSONObject("type");
                        String likeType = jsonObject.getString("reaction");

                        if (!jsonObjectText.has("gift")) {
                            String comment = null;
                            String commentImage = null;
                            if (jsonObjectText.has("text")) {
                                comment = jsonObjectText.getString("text");
                                if (jsonObjectText.has("image")) {
                                    commentImage = jsonObjectText.getString("image");
                                }
                            } else {
                                if (jsonObjectText.has("image")) {
                                    commentImage = jsonObjectText.getString("image");
                                }
                            }

                            item = new CommentData(commentImage, userName, userImage, comment, nbrReplay, nbrLike, RepondeItem, codeParrinage, likeType, id, idPublication, badge);
                        } else {
                            JSONObject jsonObjectgift = jsonObjectText.getJSONObject("gift");
                            String comment = jsonObjectgift.getString("text");
                            String numbergift = jsonObjectgift.getString("giftCount");
                            String urlGift = jsonObjectgift.getString("image");

                            item = new CommentData(null, userName, userImage, comment, nbrReplay, nbrLike, RepondeItem, codeParrinage,true ,numbergift,urlGift, likeType, id, idPublication, badge);
                        }

                        if (item.isGift()) {
                            textComment.setText(item.getComment());
                            numberGiftComment.setText(item.getNumbergift());
                            Glide.with(getApplicationContext()).load(item.getUrlGift()).into(picGiftComment);
                            giftComment.setVisibility(View.VISIBLE);
                            Comment.setVisibility(View.GONE);
                            textComment.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorTextMessage));
                        } else {
                            if (item.getImageComment() != null) {
                                imageCommentView.setVisibility(View.VISIBLE);
                                Glide.with(getApplicationContext()).load(item.getImageComment()).into(imageCommentView);
                            } else {
                                imageCommentView.setVisibility(View.GONE);
                            }
                            if (item.getComment() != null) {
                                Comment.setText(item.getComment());
                            } else {
                                Comment.setVisibility(View.GONE);
                            }
                        }
                        Glide.with(getApplicationContext()).load(item.getBadge()).into(badgetView);
                        if (Objects.equals(utils.getCurrentUser().getUserCodeParrainage(), item.getCodeParrinage())) {
                            settingPub.setVisibility(View.VISIBLE);
                            giftButton.setVisibility(View.GONE);
                        } else {
                            settingPub.setVisibility(View.GONE);
                            giftButton.setVisibility(View.VISIBLE);
                        }

                        // The reply count text is shown only above zero, and
                        // getListRepondeClickListener applies the same test before loading.
                        if (Integer.parseInt(item.getNbrComment()) > 0) {
                            nbrComment.setVisibility(View.VISIBLE);
                        } else {
                            nbrComment.setVisibility(View.GONE);
                        }
                        this.nbrLike.setText(item.getNbrLike());
                        switch (item.getLikeType()) {
                            case "false":
                                likeButton.setImageResource(R.drawable.like);

                                break;
                            case "like":
                                likeButton.setImageResource(R.drawable.likeblueacc);
                                break;
                            case "angry":
                                likeButton.setImageResource(R.drawable.andrysmileacc);
                                break;
                            case "smile":
                                likeButton.setImageResource(R.drawable.eyesmileacc);
                                break;
                            case "heart":
                                likeButton.setImageResource(R.drawable.heartsmileacc);
                                break;
                            case "sad":
                                likeButton.setImageResource(R.drawable.eyecryacc);
                                break;

                        }
                        nameUser.setText(item.getUserName());
                        Glide.with(getApplicationContext()).load(item.getUserImage()).into(this.userImage);
                        // For a "replyComment" notification the replies are loaded right away with
                        // a fresh list. The other types wait for a tap.
                        if (typeNotif.equals("replyComment")) {
                            Commentitem = new ArrayList<>();
                            getListRepondre(item.getId(), item.getIdPublication(), ListReponde);
                        }

                    } catch (JSONException ignored) {

                    }

                }, error -> {
                    comnentDeleted.setVisibility(View.VISIBLE);
                    commentDetails.setVisibility(View.GONE);
                    commentPartie.setVisibility(View.GONE);

                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader(getApplicationContext(), object.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                MyApplication.getRequestQueue().add(request);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Sends the publication and comment ids. On success the screen moves to ListActualityActivity
     * without reading the response body; errors are ignored and the user stays here.
     */
    private void deleteComment(String idPublication, String id) {
        try {
            String finalUrl = utils.baseURLActuality + "I3ODF52SZDFQ0Z52FR5RFRGFT";
            JSONObject object = new JSONObject();
            object.put("AZ4SD12S57D4", idPublication);
            object.put("QEF7ZEFF5EF8EF", id);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, finalUrl, object, response -> {
                startActivity(new Intent(getApplicationContext(), ListActualityActivity.class));
            }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), object.toString());
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * A reply needs its own id, its publication id and its parent comment id. As with comments,
     * success opens ListActualityActivity.
     */
    private void deleteReponde(RepondeCommentData myItem) {
        try {
            String finalUrl = utils.baseURLActuality + "TYTRZ2D01RLO0SXX0QBUE2D12";
            JSONObject object = new JSONObject();
            object.put("DQ53G4VFR0R1G5", myItem.getId());
            object.put("ETEG2025TG3DE0KI", myItem.getIdPublication());
            object.put("T852QSZ2254528", myItem.getIdComment());

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, finalUrl, object
                    , response -> {
                startActivity(new Intent(getApplicationContext(), ListActualityActivity.class));
            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), object.toString());
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches one page of replies. It runs only while ListReponde is not visible, and the list is
     * made visible before the request, so calls made during or after the fetch return at once. The
     * reply array is walked from last to first, so a page [a, b, c] is appended as c, b, a. An id
     * already in Commentitem is skipped.
     */
    private void getListRepondre(String idcomment, String idPublication  , RecyclerView ListReponde) {
        if(ListReponde.getVisibility() != View.VISIBLE) {
            try {
                ListReponde.setVisibility(View.VISIBLE);

                String url = utils.baseURLActuality + "T75GVQEG7210DWFREGR44EF5G";
                JSONObject object = new JSONObject();
                object.put("dzqjknxkejzhnk", utils.getCurrentUser().getUserCodeParrainage());
                object.put("item", cursor); // CurseurPagination
                object.put("jqd0945gzdjqbzge", idPublication);
                object.put("qdxezdszqecf", idcomment);

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object, response -> {
                    try {
                        JSONArray jsonArray = response.getJSONArray("replies");
                        // The new cursor is stored before parsing the replies, so a parse error
                        // further on still moves the cursor forward.
                        cursor = response.getString("cursor"); // CurseurPagination

                        for (int i = jsonArray.length() - 1; i > -1; i--) {
                            String codeParrinage = jsonArray.getJSONObject(i).getString("codeparrainage");
                            String userImage = jsonArray.getJSONObject(i).getString("image");
                            String userName = jsonArray.getJSONObject(i).getString("name");
                            String userBadge = jsonArray.getJSONObject(i).getString("badge");
                            String nbrLike = jsonArray.getJSONObject(i).getString("reactCount");
                            String id = jsonArray.getJSONObject(i).getString("_id");
                            String refReply = jsonArray.getJSONObject(i).getString("refReply");
                            String likeType = jsonArray.getJSONObject(i).getString("reaction");
                            JSONObject jsonObjectText = jsonArray.getJSONObject(i).getJSONObject("type");
                            String userReply = jsonArray.getJSONObject(i).getString("userReply");
                            if (!jsonObjectText.has("gift")) {

                                String comment = null;
                                String commentImage = null;
                                if (jsonObjectText.has("text")) {
                                    comment = jsonObjectText.getString("text");
                                    if (jsonObjectText.has("image")) {
                                        commentImage = jsonObjectText.getString("image");
                                    }
                                } else {
                                    if (jsonObjectText.has("image")) {
                                        commentImage = jsonObjectText.getString("image");
                                    }
                                }
                                boolean doesIdExist = Commentitem.stream().anyMatch(data1 -> data1.getId().equals(id));
                                if (!doesIdExist) {
                                    Commentitem.add(new RepondeCommentData(commentImage, userName, userImage, comment, "0",
                                            nbrLike, codeParrinage, likeType, id, idPublication, idcomment, refReply,
                                            userReply, userBadge));
                                }
                            } else {
                                JSONObject jsonObjectgift = jsonObjectText.getJSONObject("gift");
                                String comment = jsonObjectgift.getString("text");
                                String numbergift = jsonObjectgift.getString("giftCount");
                                String urlGift = jsonObjectgift.getString("image");
                                boolean doesIdExist = Commentitem.stream().anyMatch(data1 -> data1.getId().equals(id));
                                if (!doesIdExist) {
                                    Commentitem.add(new RepondeCommentData(null,userName,userImage,comment,"0", nbrLike,codeParrinage,true,numbergift,urlGift, likeType, id, idPublication,idcomment,refReply,userReply,userBadge));
                                }
                            }
                        }

                        // A new layout manager and adapter are attached after every page, so the
                        // view rebinds the whole Commentitem list. The adapter receives this
                        // activity along with the list.
                        ListReponde.setLayoutManager(layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
                        ListReponde.setAdapter(repondeCommentAdapter = new RepondeCommentAdapter(getApplicationContext(), this, Commentitem
                                , null, null, null));

                    } catch (JSONException ignored) {
                    }
                }, error -> {
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader(getApplicationContext(), object.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                MyApplication.getRequestQueue().add(jsonObjectRequest);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Records the chosen reply and switches the input to reply-to-reply mode. The quoted name and
     * text are read from the row's views, not from the data object.
     */
    public void addRepondeToReponde(RepondeCommentAdapter.ViewHolder ViewHolder, RepondeCommentData item) {
        this.itemSelected = item;
        RepondeToReponde.setVisibility(View.VISIBLE);
        RepondeText.setVisibility(View.GONE);
        UserNameRepondeToReponde.setText(ViewHolder.nameUser.getText().toString());
        RepondeToRepondeText.setText(ViewHolder.Comment.getText().toString());
    }
    /**
     * Removes the current user's reaction from the item. The button is re-enabled on both success
     * and error, and the icon and count already changed locally stay as they are either way.
     */
    private void deleteReact(String id, String idPublication, String type, ImageView likeButton) {
        try {
            String finalUrl = utils.baseURLActuality + "OPMJUU548KK5KOPLK56PL87PL";
            JSONObject object = new JSONObject();
            object.put("BNQS58D45S65D", idPublication); // idpub
            object.put("DPMSQD4QSD4QSD", utils.getCurrentUser().getUserCodeParrainage()); // code
            object.put("M5ZD68AZ53D53", id); // id
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, finalUrl, object, response -> {
                likeButton.setEnabled(true);
            }, error -> {
                likeButton.setEnabled(true);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), object.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the current user's code, image, badge and name together with the reaction and the
     * target id. The oldReaction value is not put in the body. If building the JSON fails, the
     * error is printed and the request is still sent with the fields added so far.
     */
    public void updateFeedbackComment(String idPublication, String idComment, String oldReaction, String feedback, ImageView likeButton) {
        String Url = utils.baseURLActuality + "AQWEDF4R5GHY54ILOJUHGF0E5";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("DF65F5D2SQD7821F", idPublication);//idpub
            jsonBody.put("DF68ZE52D68ZD2D65", utils.getCurrentUser().getUserCodeParrainage());//code
            jsonBody.put("ZF93A69ZD253", utils.getCurrentUser().getUserImage()); // imageuser
            jsonBody.put("PMQD95QS18F", utils.getCurrentUser().getBadge()); // badge
            jsonBody.put("NBVC5E2F8952E2F", utils.getCurrentUser().getUserNom()); // nameuser
            jsonBody.put("PEZMRFG5658EF5", feedback);
            jsonBody.put("MSPDFJ56SDF53EKJL",idComment);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JSONObject finalObject = jsonBody;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url, jsonBody, response -> {
            likeButton.setEnabled(true);
        }, error -> {
            likeButton.setEnabled(true);

        }) {
            @Override
            public Map<String, String> getHeaders() {

                return utilsFunction.requestHeader(getApplicationContext(), finalObject.toString());
            }
        };
        // A 10000 ms timeout with no retries means one attempt only.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }
    /**
     * Opens the gift picker for a comment. The static selection state is reset first: id "00"
     * means no gift chosen, the tier starts at "noncher", and the price at "0". The cheapest tier
     * is loaded into a horizontal paged carousel. Tier buttons and swipes past the first page
     * change the tier, and the send button checks the choice, quantity and balance before the
     * charge is requested.
     */
    public void openPopToSendGiftNew(CommentData commentData) {

        utils.sendGift = "not";
        utils.setIdSelectedGift("00");
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popUpView = layoutInflater.inflate(R.layout.popup_send_gift_actuality, null);
        TextView montantUser = popUpView.findViewById(R.id.montantUser);
        TextView pointUser = popUpView.findViewById(R.id.pointUser);
        LinearLayout diamondAmountUser = popUpView.findViewById(R.id.diamondAmountUser);
        LinearLayout pointAmountUser = popUpView.findViewById(R.id.pointAmountUser);

        montantUser.setText(utils.getCurrentUser().getUserMontant());
        pointUser.setText(utils.getCurrentUser().getUserMontantPoint());
        diamondAmountUser.setOnClickListener(view1 -> {
            diamondAmountUser.setVisibility(View.GONE);
            pointAmountUser.setVisibility(View.VISIBLE);
        });
        pointAmountUser.setOnClickListener(view1 -> {
            pointAmountUser.setVisibility(View.GONE);
            diamondAmountUser.setVisibility(View.VISIBLE);
        });
        TextView cherGift = popUpView.findViewById(R.id.cherGift);
        TextView moyenGift = popUpView.findViewById(R.id.moyenGift);
        TextView faibleGift = popUpView.findViewById(R.id.faibleGift);
        TextView sendGiftToFriend = popUpView.findViewById(R.id.sendGiftToFriend);
        TextView totalSoldToSend = popUpView.findViewById(R.id.totalSoldToSend);
        EditText giftNumber = popUpView.findViewById(R.id.giftNumber);
        // Single-element arrays let the scroll listener change these flags from inside the
        // anonymous class, where a captured local cannot be reassigned.
        String[] isyet = {"false"};
        String[] getFinish = {"false"};

        // The quantity field only accepts values from 1 to 999 through InputFilterText.
        giftNumber.setFilters(new InputFilter[]{new InputFilterText("1","999")});
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        // Stacking from the end together with the PagerSnapHelper below makes the carousel move
        // one page per swipe and settle on whole pages.
        layoutManager.setStackFromEnd(true);
        RecyclerView myGiftFirst = popUpView.findViewById(R.id.myGift);
        myGiftFirst.setLayoutManager(layoutManager);
        myGiftFirst.setNestedScrollingEnabled(false);
        myGiftFirst.setHasFixedSize(true);
        int horizontalDotMargin = 30;
        int verticalDotMargin = 30;
        int dotColor = ContextCompat.getColor(getApplicationContext(), R.color.claunchgris);
        int highlightColor = ContextCompat.getColor(getApplicationContext(), R.color.claunchgris);
        int dotRadius = 25;
        myGiftFirst.addItemDecoration(new DotsIndicatorDecoration(horizontalDotMargin, verticalDotMargin, dotRadius, dotColor, highlightColor));
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(myGiftFirst);

        ArrayList<UserGift> list_of_gift = new ArrayList<>();
        displayFaibleGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
        utils.setMontantSelectedGift("0");
        utils.setTypeSelectedGift("noncher");

        final PopupWindow popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);

        giftNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("")) {
                    // Shows quantity × selected price. The cast applies to the first factor, so
                    // the product is computed in long; for example, 3 gifts at "50" show 150. An
                    // empty field skips the update and leaves the last total.
                    long sold = (long) Integer.parseInt(giftNumber.getText().toString()) * Integer.parseInt(utils.getMontantSelectedGift());
                    totalSoldToSend.setText(String.valueOf(sold));
                }
            }

            public void afterTextChanged(Editable s) {
                // A leading zero is replaced by "1"; for example, typing "05" becomes "1". Calling
                // setText here fires the watcher again with text that no longer starts with zero.
                if (s.toString().startsWith("0")) {
                    giftNumber.setText("1");
                }
            }
        });
        // Tracks swipes past the start of the carousel. isyet becomes "true" only when the list
        // cannot scroll further left and the last move was leftward; any other move resets both
        // flags.
        myGiftFirst.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int positionitem = layoutManager.findLastCompletelyVisibleItemPosition();
                final boolean canScrollLeft = recyclerView.canScrollHorizontally(-1);
                if (canScrollLeft || dx >= 0) {
                    isyet[0] = "false";
                    getFinish[0] = "false";
                } else {
                    isyet[0] = "true";
                }
                // On the last fully visible page, when it is not the page stored in
                // utils.getPagePositionGift(), all eight gift cells are drawn as inactive with
                // black prices, so the highlight stays only on the page that holds the selection.
                if (positionitem != RecyclerView.NO_POSITION) {
                    if (utils.getPagePositionGift() != positionitem) {
                        layoutManager.findViewByPosition(positionitem).findViewById(R.id.giftLayout).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(positionitem).findViewById(R.id.giftLayout1).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(positionitem).findViewById(R.id.giftLayout2).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(positionitem).findViewById(R.id.giftLayout3).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(positionitem).findViewById(R.id.giftLayout4).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(positionitem).findViewById(R.id.giftLayout5).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(positionitem).findViewById(R.id.giftLayout6).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(positionitem).findViewById(R.id.giftLayout7).setBackgroundResource(R.drawable.back_gift_inactive);
                        ((TextView) layoutManager.findViewByPosition(positionitem).findViewById(R.id.giftPrix)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                        ((TextView) layoutManager.findViewByPosition(positionitem).findViewById(R.id.giftPrix1)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                        ((TextView) layoutManager.findViewByPosition(positionitem).findViewById(R.id.giftPrix2)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                        ((TextView) layoutManager.findViewByPosition(positionitem).findViewById(R.id.giftPrix3)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                        ((TextView) layoutManager.findViewByPosition(positionitem).findViewById(R.id.giftPrix4)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                        ((TextView) layoutManager.findViewByPosition(positionitem).findViewById(R.id.giftPrix5)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                        ((TextView) layoutManager.findViewByPosition(positionitem).findViewById(R.id.giftPrix6)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                        ((TextView) layoutManager.findViewByPosition(positionitem).findViewById(R.id.giftPrix7)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Changing tier needs two idle states at the left edge: the first only sets
                // getFinish, and the second moves "noncher" to "moyen" or "moyen" to "cher".
                // "cher" is the last tier, so nothing changes there.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isyet[0].equals("true")) {
                        if (getFinish[0].equals("false")) {
                            getFinish[0] = "true";
                        } else {
                            if (utils.getTypeSelectedGift().equals("noncher")) {
                                utils.setTypeSelectedGift("moyen");
                                utils.setIdSelectedGift("00");
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                                cherGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
                                moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                                moyenGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnactivecadeaux));
                                faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
                                displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
                            } else if (utils.getTypeSelectedGift().equals("moyen")) {
                                utils.setTypeSelectedGift("cher");
                                utils.setIdSelectedGift("00");
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                                cherGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnactivecadeaux));
                                moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                                moyenGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
                                faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
                                displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
                            }
                            isyet[0] = "false";
                        }
                    } else {
                        // When the current tier holds exactly one item, reaching idle moves to the
                        // next tier right away without the two-step edge check.
                        if (myGiftFirst.getAdapter().getItemCount() == 1) {
                            if (utils.getTypeSelectedGift().equals("noncher")) {
                                utils.setTypeSelectedGift("moyen");
                                utils.setIdSelectedGift("00");
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                                cherGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
                                moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                                moyenGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnactivecadeaux));
                                faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
                                displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
                            } else if (utils.getTypeSelectedGift().equals("moyen")) {
                                utils.setTypeSelectedGift("cher");
                                utils.setIdSelectedGift("00");
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                                cherGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnactivecadeaux));
                                moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                                moyenGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
                                faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
                                displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
                            }
                            isyet[0] = "false";
                        }
                    }
                }
            }
        });
        // Each tier button sets the tier, clears the selected gift to "00", styles itself as
        // active and the other two as inactive, and reloads the shared list from that tier's
        // endpoint.
        cherGift.setOnClickListener(view1 -> {
            utils.setTypeSelectedGift("cher");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            cherGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnactivecadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            moyenGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            faibleGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
            displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
        });
        moyenGift.setOnClickListener(view1 -> {
            utils.setTypeSelectedGift("moyen");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            cherGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            moyenGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnactivecadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            faibleGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
            displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
        });
        faibleGift.setOnClickListener(view1 -> {
            utils.setTypeSelectedGift("noncher");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            cherGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            moyenGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            faibleGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnactivecadeaux));
            displayFaibleGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
        });
        // The popup closes first and the checks follow in order: network, a chosen gift, a
        // quantity, a shown diamond amount, and enough points. The cost is the price × quantity
        // compared with the user's point balance; for example, 5 gifts at 20 cost 100, which 80
        // points cannot cover.
        sendGiftToFriend.setOnClickListener(view1 -> {
            if (InternetConnection.checkConnection(getApplicationContext())) {
                popupWindow.dismiss();
                if (utils.getIdSelectedGift().equalsIgnoreCase("00")) {
                    Toast.makeText(getApplicationContext(), "يرجى إختيار هدية", Toast.LENGTH_LONG).show();
                } else {

                    if (giftNumber.getText().toString().trim().isEmpty()) {
                        Toast.makeText(getApplicationContext(), "يرجى إختيار عدد الهدايا", Toast.LENGTH_LONG).show();
                    } else {
                        long mysold = Long.parseLong(utils.getMontantSelectedGift()) * Long.parseLong(giftNumber.getText().toString());
                        if (TextUtils.isEmpty(montantUser.getText().toString())) {
                            Toast.makeText(getApplicationContext(), "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
                            popupWindow.dismiss();
                        } else if (Long.parseLong(utils.getCurrentUser().getUserMontantPoint()) < mysold) {
                            popupWindow.dismiss();
                            Toast.makeText(getApplicationContext(), "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                        } else {
                            String text = "تم إرسال هدية إلى " + commentData.getUserName();
                            // The gift text names the comment's author, and the receiver of the
                            // charge is the comment author's code.
                            checkUserAmountOfGiftComment(commentData.getIdPublication(), text, giftNumber.getText().toString(), utils.getImageSelectedGift(), commentData.getCodeParrinage(),
                                    utils.getIdSelectedGift(), commentData.getId());
                            popupWindow.dismiss();
                        }
                    }
                }
            } else {
                popupWindow.dismiss();
                Toasty.error(getApplicationContext(), R.string.verifConnexion).show();
            }
        });
    }
    /**
     * Asks the server to charge the current user, whose id is appended to the URL, for the chosen
     * gift and quantity. On success the returned diamond and point balances are stored, and the
     * gift is then posted as a reply. On error nothing is posted and nothing is shown.
     */
    public void checkUserAmountOfGiftComment(String idPub,
                                               String textgift,
                                               String numbergift,
                                               String imageGift, String codeParrinageComment, String giftid, String idcomment) {

            String Url = utils.baseURL + "SXEDGJIJK24157L87OL545OO/" + utils.getCurrentUser().getUserId();

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("YCF42SD0E0R", giftid);
                jsonBody.put("E8DS054F8RVFGT", numbergift);
                jsonBody.put("S520CDSR52G4Y", codeParrinageComment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final JSONObject finalObject = jsonBody;

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url, jsonBody, response -> {
                try {
                    // A missing balance field is ignored, and the gift reply is still sent
                    // afterwards because the call to sendGiftReplyComment sits outside this try
                    // block.
                    utilsFunction.updateUserPointAndDiamond(response.getString("diamondAmount") , response.getString("pointAmount"));
                } catch (JSONException ignored) {
                }
                sendGiftReplyComment(idPub, textgift, numbergift, imageGift, idcomment);
            }, error -> {
            }) {

                @Override
                public Map<String, String> getHeaders() {

                    return utilsFunction.requestHeader(getApplicationContext() , finalObject.toString());
                }
            };
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }
    /**
     * Posts the gift as a reply under the comment. It carries the sender's code, image, badge and
     * name along with the gift text, count, image and the comment id; the last flag field is sent
     * as "false". Only success gives feedback, through a toast.
     */
    public void sendGiftReplyComment(String idPub,
                                              String textgift,
                                              String numbergift,
                                              String imageGift,
                                              String idcomment) {

        String Url = utils.baseURLActuality + "AZPOKI0JUYDF01ED5E4A5Q6PM";
        JSONObject jsonBody = new JSONObject();
        try {

            jsonBody.put("E52RF4Q01FR54F", idPub);//idpub
            jsonBody.put("Z542FERGJUGT0", utils.getCurrentUser().getUserCodeParrainage());//code
            jsonBody.put("TSQDX4SD58EFE",utils.getCurrentUser().getUserImage());//image
            jsonBody.put("ZQS4DE57R8ER",utils.getCurrentUser().getBadge());//badge
            jsonBody.put("JU2DF1F5R4TRT",utils.getCurrentUser().getUserNom());//nom
            jsonBody.put("Y01DSFF5RERRF", textgift);
            jsonBody.put("Z0SQS54D5EF",numbergift);
            jsonBody.put("EQX21S54S5FRY",imageGift);
            jsonBody.put("Y0XZ5DESZ0D2EE","false");
            jsonBody.put("IU5YH02DE0SR",idcomment);//idcomment
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject finalObject = jsonBody;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url, jsonBody
                , response -> {
            Toast.makeText(getApplicationContext(), R.string.addCommentSuccess, Toast.LENGTH_LONG).show();

        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), finalObject.toString());
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        MyApplication.getRequestQueue().add(jsonObjectRequest);

     }
    /**
     * The adapter is attached at once around the shared list, and the list is cleared first, so
     * the carousel is empty until the response fills it and notifyDataSetChanged redraws it. The
     * request body is a one-element JSON array, and each returned gift becomes a UserGift with
     * "false" as its last value.
     */
    private void displayFaibleGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSend, EditText nbrGift) {
        CustemOneGiftActualityRecycleAdapter custemGiftRecycleAdapter = new CustemOneGiftActualityRecycleAdapter(getApplicationContext(), list_of_gift, totalSoldToSend, nbrGift);
        list_of_gift.clear();
        RequestQueue ExampleRequestQueue = MyApplication.getRequestQueue();
        String URLsearch = utils.baseURL + "DDETUIOPO5454Q8EW1AQSAZE";
        try {
            JSONObject object = new JSONObject();
            object.put("faefaef", "kdfvkjkj855sdf");

            JSONArray array = new JSONArray();
            array.put(object);
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, URLsearch, array, response -> {
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        list_of_gift.add(new UserGift(jsonObject.getString("image"), jsonObject.getString("price"), jsonObject.getString("id"), "false"));
                    }
                    custemGiftRecycleAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), array.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            ExampleRequestQueue.add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        myGiftFirst.setAdapter(custemGiftRecycleAdapter);
    }
    /**
     * Same steps as displayFaibleGifts for the middle tier; only the endpoint differs.
     */
    private void displayMoyenGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSend, EditText nbrgift) {
        CustemOneGiftActualityRecycleAdapter custemGiftRecycleAdapter = new CustemOneGiftActualityRecycleAdapter(getApplicationContext(), list_of_gift, totalSoldToSend, nbrgift);
        list_of_gift.clear();
        RequestQueue ExampleRequestQueue = MyApplication.getRequestQueue();
        String URLsearch = utils.baseURL + "FSGH45584SQ0XDZ4E8Z7ERRR";
        try {
            JSONObject object = new JSONObject();
            object.put("faefaef", "kdfvkjkj855sdf");
            JSONArray array = new JSONArray();
            array.put(object);
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, URLsearch, array, response -> {
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        list_of_gift.add(new UserGift(jsonObject.getString("image"), jsonObject.getString("price"), jsonObject.getString("id"), "false"));
                    }
                    custemGiftRecycleAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), array.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            ExampleRequestQueue.add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        myGiftFirst.setAdapter(custemGiftRecycleAdapter);
    }
    /**
     * Same steps as displayFaibleGifts for the top tier; only the endpoint differs.
     */
    private void displayCherGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSend, EditText nbrgift) {
        CustemOneGiftActualityRecycleAdapter custemGiftRecycleAdapter = new CustemOneGiftActualityRecycleAdapter(getApplicationContext(), list_of_gift, totalSoldToSend, nbrgift);
        list_of_gift.clear();
        RequestQueue ExampleRequestQueue = MyApplication.getRequestQueue();
        String URLsearch = utils.baseURL + "ITGF0AZS2QAE8771SZA5Z5AS";
        try {
            JSONObject object = new JSONObject();
            object.put("faefaef", "kdfvkjkj855sdf");
            JSONArray array = new JSONArray();
            array.put(object);
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, URLsearch, array, response -> {
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        list_of_gift.add(new UserGift(jsonObject.getString("image"), jsonObject.getString("price"), jsonObject.getString("id"), "false"));

                    }
                    custemGiftRecycleAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), array.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            ExampleRequestQueue.add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        myGiftFirst.setAdapter(custemGiftRecycleAdapter);
    }
    /**
     * Starts a new instance with the same intent and finishes this one, so onStart in the new
     * instance loads the comment again with the just-added reply.
     */
    public void refreshMyActivity(){
        Intent intent = getIntent();
        startActivity(intent);
        finish();
    }
    /**
     * Decodes the picked image into a bitmap, writes it out through utilsFunction.getImageUri and
     * FileUtils.getFile, and uploads it as a multipart file with type "image". The user's code,
     * badge, name and image go as text parts. An IOException while reading the image only
     * re-enables the send button.
     */
    public void saveResponseToCommentImage(Uri imageUri ,
                                           String idPub , String idCommentaire, String idReply
                                                              ) {
        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);
        try {
            Bitmap myBitmap = MediaStore.Images.Media.getBitmap(DetailsCommentActivity.this.getContentResolver(), imageUri);
            File file = FileUtils.getFile(DetailsCommentActivity.this, utilsFunction.getImageUri(getApplicationContext(), myBitmap));
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), requestFile);
            RequestBody code = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            // The badge part is null when the user has no badge, while the other user fields are
            // sent as read.
            RequestBody badge = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() == null ? null : RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge());
            RequestBody nameUser = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody userImage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage());
            RequestBody idPubToUp = RequestBody.create(MultipartBody.FORM, idPub);
            RequestBody typeComment = RequestBody.create(MultipartBody.FORM, "image");
            RequestBody idCommentt = RequestBody.create(MultipartBody.FORM, idCommentaire);
            RequestBody idReplyupdate = RequestBody.create(MultipartBody.FORM, idReply);
            RequestBody token = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
            String userToken = utils.getCurrentUser().getUserToken();
            // The second header value is a SHA-512 from SecretManager over the fixed token text
            // and utils.getRealSecret; the bearer token and the device's Android id are sent with
            // it.
            String sha = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));

            service.uploadResponseCommentImage("Bearer " + userToken, sha, MyApplication.getAndroidId(), token,
                    code, badge, nameUser, userImage, idPubToUp, typeComment, idCommentt, idReplyupdate, body)
                    .enqueue(new Callback<SuccesResponseRetrofit>() {
                        @Override
                        public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                            addcomment.setEnabled(true);
                            // On success the input is cleared and the screen is restarted. A
                            // non-success answer only re-enables the button and keeps the typed
                            // text.
                            if (response.isSuccessful()) {
                                commenttext.setText("");
                                refreshMyActivity();
                                Toast.makeText(getApplicationContext(), R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                            addcomment.setEnabled(true);
                            Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage()+"**"+ t.getMessage());
                        }

                    });
        } catch (IOException e) {
            addcomment.setEnabled(true);
        }
    }
    /**
     * Same upload as saveResponseToCommentImage, with type "imageText" and the trimmed text as an
     * extra comment part.
     */
    public void saveResponseToCommentImageText(Uri imageUri ,
                                               String idPub , String text, String idCommentaire, String idReply
                                                                        ) {
        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);
        try {
            Bitmap myBitmap = MediaStore.Images.Media.getBitmap(DetailsCommentActivity.this.getContentResolver(), imageUri);
            File file = FileUtils.getFile(DetailsCommentActivity.this, utilsFunction.getImageUri(getApplicationContext(), myBitmap));
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), requestFile);
            RequestBody code = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            RequestBody badge = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() == null ? null : RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge());
            RequestBody nameUser = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody userImage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage());
            RequestBody idPubToUp = RequestBody.create(MultipartBody.FORM, idPub);
            RequestBody comment = RequestBody.create(MultipartBody.FORM, text);
            RequestBody typeComment = RequestBody.create(MultipartBody.FORM, "imageText");
            RequestBody idCommentt = RequestBody.create(MultipartBody.FORM, idCommentaire);
            RequestBody idReplyupdate = RequestBody.create(MultipartBody.FORM, idReply);
            RequestBody token = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
            String userToken = utils.getCurrentUser().getUserToken();
            String sha = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));

            service.uploadResponseCommentImageText("Bearer " + userToken, sha, MyApplication.getAndroidId(), token,
                    code, badge, nameUser, userImage, idPubToUp, typeComment, comment, idCommentt, idReplyupdate, body)
                    .enqueue(new Callback<SuccesResponseRetrofit>() {
                        @Override
                        public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                            addcomment.setEnabled(true);
                            if (response.isSuccessful()) {
                                commenttext.setText("");
                                refreshMyActivity();
                                Toast.makeText(getApplicationContext(), R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                            addcomment.setEnabled(true);
                            Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage()+"**"+ t.getMessage());
                        }

                    });
        } catch (IOException e) {
            addcomment.setEnabled(true);
        }
    }
    /**
     * Text-only reply with type "text". No file is read, so there is no IOException path. The user
     * image and badge parts may be null when getCurrentUserNotif reports none.
     */
    public void saveResponseToCommentText(String idPub ,
                                          String text, String idCommentaire, String idReply
                                                                   ) {

        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);

            RequestBody code = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            RequestBody badge = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() == null ? null : RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge());
            RequestBody nameUser = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody userImage = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserImage() == null ? null : RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserImage());
            RequestBody idPubToUp = RequestBody.create(MultipartBody.FORM, idPub);
            RequestBody typeComment = RequestBody.create(MultipartBody.FORM, "text");
            RequestBody idCommentt = RequestBody.create(MultipartBody.FORM, idCommentaire);
            RequestBody idReplyupdate = RequestBody.create(MultipartBody.FORM, idReply);
            RequestBody comment = RequestBody.create(MultipartBody.FORM, text);
            RequestBody token = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
            String userToken = utils.getCurrentUser().getUserToken();
            String sha = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));
            service.uploadResponseCommentText("Bearer " + userToken, sha, MyApplication.getAndroidId(), token,
                    code, badge, nameUser, userImage, idPubToUp, typeComment, idCommentt, idReplyupdate, comment)
                    .enqueue(new Callback<SuccesResponseRetrofit>() {
                        @Override
                        public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                            addcomment.setEnabled(true);
                            if (response.isSuccessful()) {
                                Toast.makeText(getApplicationContext(), R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                                refreshMyActivity();
                            }
                        }
                        @Override
                        public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                            addcomment.setEnabled(true);
                            Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage()+"**"+ t.getMessage());
                        }

                    });
    }
    // Re-runs the action that was waiting for the current user data to be loaded
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each known "fromWhere" value reruns the method of the same name. Tags such as
            // "adapter", which some calls also pass to getCurrentUserNotif, match none of these
            // checks and trigger nothing.
            if (Objects.equals(intent.getAction(), "RESULT_CURRENT_USER")) {
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "showReplay")) {showReplay();}
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "showComment")) {showComment();}
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "getListRepondeClickListener")) {getListRepondeClickListener();}
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "showMoreClickListener")) {showMoreClickListener();}
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "addCommentClickListener")) {addCommentClickListener();}
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "likeButtonClickListener")) {likeButtonClickListener();}
            }
        }
    };
}
