/*
 * Shows one publication in full and lets the viewer react to it, open its like and comment lists,
 * send it a gift, edit or delete it when they own it, and open a popup about its author.
 * Everything shown is read from utils.getPubAccDataToDetails, and onCreate wires every listener
 * once. Reaction and gift actions first check that the current user is loaded. If not, they call
 * utils.getCurrentUserNotif with a tag, and the broadcast receiver re-runs the matching method
 * when a RESULT_CURRENT_USER broadcast carries that tag. Every server call is a Volley JSON POST
 * whose headers come from utilsFunction.requestHeader, built from the exact body being sent.
 */
package my.game.sntat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.imageview.ShapeableImageView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicationDetailsActivity extends AppCompatActivity {
    private TextView Comment, nbrComment, nbrLike, username;
    private ImageView likeButton;
    /**
     * Copied from the publication by initVar before any listener can run. The owner check and the
     * edit, delete and author popups read these fields, not the publication object.
     */
    String type, codeParrinage, id;
    private LinearLayout likeBar;
    private ImageView userimage, andrysmile, eyesmile, heartsmile, likeblue, eyecry;
    ImageView giftButton, badgetView, ImageComment, settingPub;
    /**
     * Holds the "fromDetails" intent extra. Only whether it is null matters: non-null turns the
     * comment controls on in onCreate.
     */
    String fromDetails;
    ImageView commentButton;
    LinearLayout likeLayout, commentLayout;
    private RecyclerView Image;
    RelativeLayout entetePub;
    private LinearLayoutManager layoutManager;
    /**
     * One ImagePublicationData per media URI. It is rebuilt in onCreate only when the publication
     * has more than one image.
     */
    private ArrayList<ImagePublicationData> Imagepubitem = new ArrayList<>();
    ImagePublicationAdapter imagePublicationAdapter;
    /**
     * Replaced, not filled, by the media list of a multi-image publication. The clear() before the
     * swap empties whatever list the field held before.
     */
    private List<String> imageList = new ArrayList<>();
    /**
     * Kept in a field so the yes and no buttons, created after the dialog, can dismiss the same
     * dialog instance.
     */
    private AlertDialog alertDialogDelete ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publication_details);
        // initViews must run before initVar, because initVar writes the user name and text into
        // views that initViews looks up.
        initViews();
        initVar();
        // Publications whose codeParrinage is "admin" are shown without the author header, so the
        // badge, picture and owner controls in it stay hidden.
        if (utils.getPubAccDataToDetails(getApplicationContext()).getCodeParrinage().equals("admin")){
            entetePub.setVisibility(View.GONE);
        }else{
            entetePub.setVisibility(View.VISIBLE);
        }
        Glide.with(getApplicationContext()).load(utils.getPubAccDataToDetails(getApplicationContext()).getBadge()).into(badgetView);
        Glide.with(getApplicationContext()).load(utils.getPubAccDataToDetails(getApplicationContext()).getUserImage()).into(userimage);

        // The viewer owns the publication when its codeParrinage matches the current user's. An
        // owner gets the settings menu instead of the gift button, so nobody can send a gift to
        // their own post from here.
        if (Objects.equals(codeParrinage, utils.getCurrentUser().getUserCodeParrainage())) {
            settingPub.setVisibility(View.VISIBLE);
            giftButton.setVisibility(View.GONE);
        } else {
            settingPub.setVisibility(View.GONE);
            giftButton.setVisibility(View.VISIBLE);
        }
        // The count is a string parsed as an int. A value that is not a number throws here and
        // stops onCreate. A zero count hides the label instead of showing "0".
        if(Integer.parseInt(utils.getPubAccDataToDetails(getApplicationContext()).getNbrComment()) > 0){
            nbrComment.setText(utils.getPubAccDataToDetails(getApplicationContext()).getNbrComment());
            nbrComment.setVisibility(View.VISIBLE);
        }else {
            nbrComment.setVisibility(View.GONE);
        }
        // Comment controls are switched on only when the screen was opened with a "fromDetails"
        // extra. Without it they keep the state from the layout.
        fromDetails = getIntent().getStringExtra("fromDetails");
        if (fromDetails != null){
            commentButton.setEnabled(true);
            nbrComment.setEnabled(true);
            commentLayout.setEnabled(true);
        }
        // The layout disables itself before starting the likes screen, so a second tap cannot
        // launch it twice. This path also passes "From"="Publication", which the nbrLike path
        // below does not.
        likeLayout.setOnClickListener(v -> {
            if (Integer.parseInt(utils.getPubAccDataToDetails(getApplicationContext()).getNbrLike()) > 0){
                likeLayout.setEnabled(false);
                Intent intentToUsersListLike = new Intent(v.getContext().getApplicationContext(), UsersLikeActivity.class) ;
                intentToUsersListLike.putExtra("From", "Publication");
                intentToUsersListLike.putExtra("idPublication", utils.getPubAccDataToDetails(getApplicationContext()).getId());
                v.getContext().startActivity(intentToUsersListLike);
            }else{
                Toast.makeText(getApplicationContext(),"لا توجد إعجابات" ,Toast.LENGTH_LONG).show();
            }
        });
        // Disabled on tap for the same reason as the like layout. The "fromDetails" extra passed
        // on is what lets the comment controls come back on if this screen is opened again from
        // there.
        commentLayout.setOnClickListener(v -> {
            commentLayout.setEnabled(false);
            Intent intent = new Intent(this, AllCommentActivity.class);
            intent.putExtra("idPublication", utils.getPubAccDataToDetails(getApplicationContext()).getId());
            intent.putExtra("fromDetails","fromDetails");
            startActivity(intent);
        });
        // The icon set here is the reaction state. Each reaction method later compares the
        // button's drawable with its own icon to decide between adding and removing a reaction. A
        // type not in this list keeps the layout's default icon.
        switch (utils.getPubAccDataToDetails(getApplicationContext()).getLikeType()) {
            case "like":
                likeButton.setImageResource(R.drawable.likeblueacc);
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
            case "angry":
                likeButton.setImageResource(R.drawable.andrysmileacc);
                break;
            case "false":
                likeButton.setImageResource(R.drawable.like);
                break;
        }
        // A publication with no media list shows neither image view change. One URI goes to the
        // single ImageView. Any other size, including an empty list, goes to the RecyclerView.
        if (utils.getPubAccDataToDetails(getApplicationContext()).getMediaUri() != null) {
            if (utils.getPubAccDataToDetails(getApplicationContext()).getMediaUri().size() == 1) {
                Image.setVisibility(View.GONE);
                ImageComment.setVisibility(View.VISIBLE);
                // The image is first loaded into a CustomTarget only to read its intrinsic height,
                // then loaded a second time into ImageComment with a size chosen from that height.
                Glide.with(getApplicationContext())
                        .load(utils.getPubAccDataToDetails(getApplicationContext()).getMediaUri().get(0))
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                                int originalHeight = resource.getIntrinsicHeight(); // Hauteur originale de l'image
                                int minTargetHeight = 350; // Hauteur minimale souhaitée

                                if (originalHeight < minTargetHeight) {
                                    // Si l'image est trop petite, on définit une hauteur minimale de 350 px
                                    int newTargetHeight = Math.max(originalHeight, minTargetHeight);
                                    // Since this branch runs only when originalHeight is below
                                    // 350, the max always yields 350. For example, a 200 px tall
                                    // image is loaded with a target height of 350.
                                    Glide.with(getApplicationContext())
                                            .load(utils.getPubAccDataToDetails(getApplicationContext()).getMediaUri().get(0))
                                            .override(ViewGroup.LayoutParams.MATCH_PARENT, newTargetHeight)
                                            .into(ImageComment); // Charge dans la vue cible
                                } else {
                                    // Si l'image est suffisamment grande, on charge avec la largeur "match_parent" et la hauteur "wrap_content"
                                    Glide.with(getApplicationContext())
                                            .load(utils.getPubAccDataToDetails(getApplicationContext()).getMediaUri().get(0))
                                            .override(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                            .into(ImageComment); // Charge dans la vue cible
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });

            } else {
                // Each URI is wrapped in an ImagePublicationData and shown in a vertical list. For
                // example, three URIs give three rows in the adapter.
                Image.setVisibility(View.VISIBLE);
                ImageComment.setVisibility(View.GONE);
                imageList.clear();
                imageList = utils.getPubAccDataToDetails(getApplicationContext()).getMediaUri();
                Imagepubitem = new ArrayList<>();
                for (int i = 0; i < imageList.size(); i++) {
                    Imagepubitem.add(new ImagePublicationData(imageList.get(i)));
                }
                imagePublicationAdapter = new ImagePublicationAdapter(getApplicationContext(), Imagepubitem);
                layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                Image.setLayoutManager(layoutManager);
                Image.setAdapter(imagePublicationAdapter);
            }
        }
        // The shown count is later changed locally by the reaction methods, which parse and
        // rewrite this text rather than reading the publication again.
        nbrLike.setText(utils.getPubAccDataToDetails(getApplicationContext()).getNbrLike());
        // The reaction bar is only a toggle. Each reaction method hides it again after it runs.
        likeButton.setOnClickListener(v -> {
            if (likeBar.getVisibility() == View.VISIBLE) {
                likeBar.setVisibility(View.GONE);
            } else {
                likeBar.setVisibility(View.VISIBLE);
            }
        });

        // All five reaction buttons follow this pattern. They act at once only when the current
        // user's codeParrainage, name and image are all non-null. Otherwise they pass the method's
        // name as a tag so the receiver can call it once the user data arrives.
        likeblue.setOnClickListener(v -> {
            if (utils.getCurrentUser().getUserCodeParrainage()!=null && utils.getCurrentUser().getUserNom()!=null && utils.getCurrentUser().getUserImage()!=null) {
                likeBlueClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(),"likeBlueClickListener");
            }

        });
        andrysmile.setOnClickListener(v -> {
            if (utils.getCurrentUser().getUserCodeParrainage()!=null && utils.getCurrentUser().getUserNom()!=null && utils.getCurrentUser().getUserImage()!=null) {
                andrySmileClickListener();
            }else{
                utils.getCurrentUserNotif(getApplicationContext(),"andrySmileClickListener");
            }
        });
        eyesmile.setOnClickListener(v -> {
            if (utils.getCurrentUser().getUserCodeParrainage()!=null && utils.getCurrentUser().getUserNom()!=null && utils.getCurrentUser().getUserImage()!=null) {
                eyeSmileClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(),"eyeSmileClickListener");
            }
        });
        heartsmile.setOnClickListener(v -> {
            if (utils.getCurrentUser().getUserCodeParrainage()!=null && utils.getCurrentUser().getUserNom()!=null && utils.getCurrentUser().getUserImage()!=null) {
                heartSmileClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(),"heartSmileClickListener");
            }
        });
        eyecry.setOnClickListener(v -> {
            if (utils.getCurrentUser().getUserCodeParrainage()!=null && utils.getCurrentUser().getUserNom()!=null && utils.getCurrentUser().getUserImage()!=null) {
                eyeCryClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(),"eyeCryClickListener");
            }
        });
        // Same check as the like layout: a zero count shows a toast instead of opening the list.
        // This path sends only the publication id.
        nbrLike.setOnClickListener(v -> {
            if (Integer.parseInt(utils.getPubAccDataToDetails(getApplicationContext()).getNbrLike()) > 0){
                nbrLike.setEnabled(false);
                Intent intentToUsersListLike = new Intent(v.getContext().getApplicationContext(), UsersLikeActivity.class) ;
                intentToUsersListLike.putExtra("idPublication", utils.getPubAccDataToDetails(getApplicationContext()).getId());
                v.getContext().startActivity(intentToUsersListLike);
            }else{
                Toast.makeText(getApplicationContext(),"لا توجد إعجابات" ,Toast.LENGTH_LONG).show();
            }
        });
        // A new popup is inflated on each tap. The edit entry is hidden for publications whose
        // typePub is "trend", leaving only delete.
        settingPub.setOnClickListener(v -> {
            // Charger la vue du popup
            LayoutInflater popupinflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = popupinflater.inflate(R.layout.popup_setting_pub, null);
            LinearLayout updatePubBlock = popupView.findViewById(R.id.layout1);
            LinearLayout deletePubBlock = popupView.findViewById(R.id.layout2);

            TextView textUpdatePub = popupView.findViewById(R.id.updateTextView);
            if (Objects.equals(utils.getPubAccDataToDetails(getApplicationContext()).getTypePub(), "trend")) {
                updatePubBlock.setVisibility(View.GONE);
            }

            textUpdatePub.setText(R.string.updatePublication);
            TextView textDeletePub = popupView.findViewById(R.id.deleteTextView);
            textDeletePub.setText(R.string.deletePublication);

            // Initialiser la fenêtre popup
            PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Both offsets shift the popup 50 px left and 50 px up from the point below the
            // settings icon where showAsDropDown would put it.
            int offsetX = -50;
            int offsetY = -50;

            // Afficher le popup ancré à l'ImageView avec les décalages
            popupWindow.showAsDropDown(settingPub, offsetX, offsetY);

            // Gérer le clic sur l'option "Modifier"
            updatePubBlock.setOnClickListener(view -> {
                popupWindow.dismiss();
                // Rediriger vers l'activité "UpdatePublicationActivity" avec l'ID de la publication
                Intent intent = new Intent(view.getContext().getApplicationContext(), UpdatePublicationActivity.class);
                // Only text and imageText publications pass their text on. For trend and image
                // types the edit screen gets no "textPublication" extra. A type outside these
                // cases falls through with no extra as well.
                switch (type) {
                    case "text":
                        intent.putExtra("textPublication", Comment.getText().toString());
                        break;
                    case "imageText":
                        intent.putExtra("textPublication", Comment.getText().toString());
                        break;
                    case "trend":
                    case "image":
                        break;
                }
                // The shared utils.imageSelectedDataList is emptied and refilled with this
                // publication's media before the edit screen starts. A publication without media
                // leaves it empty.
                utils.imageSelectedDataList.clear();
                if (utils.getPubAccDataToDetails(getApplicationContext()).getMediaUri() != null) {
                    for (String image : utils.getPubAccDataToDetails(getApplicationContext()).getMediaUri()) {
                        utils.imageSelectedDataList.add(new ImageSelectedData(image));
                    }
                }
                intent.putExtra("idPublication", id);
                intent.putExtra("typePublication", type);
                view.getContext().startActivity(intent);
            });

            // Deleting asks for confirmation in a dialog built from its own layout, with image
            // buttons for yes and no.
            deletePubBlock.setOnClickListener(view -> {
                popupWindow.dismiss();
                // Créer une boîte de dialogue pour confirmer la suppression
                LayoutInflater inflater = LayoutInflater.from(view.getContext());
                View dialogView = inflater.inflate(R.layout.delete_puplication, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setView(dialogView);
                builder.setCancelable(false);

                // La vue de la boîte de dialogue prend la taille de son contenu
                dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // Récupérer les ImageView des boutons "Oui" et "Non"
                ImageView buttonYes = dialogView.findViewById(R.id.confirmDelete);
                ImageView buttonNo = dialogView.findViewById(R.id.cancelDelete);
                // Créer et afficher la boîte de dialogue
                alertDialogDelete = builder.create();
                // This call on the created dialog comes after the builder's setCancelable(false),
                // so the dialog ends up cancelable.
                alertDialogDelete.setCancelable(true);
                // Supprimer le fond par défaut de la boîte de dialogue
                alertDialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                alertDialogDelete.show();

                // Définir l'action à exécuter lorsque l'utilisateur clique sur "Oui"
                buttonYes.setOnClickListener(v1 -> {
                    alertDialogDelete.dismiss();
                    // The request is only queued here. The list screen starts right away, without
                    // waiting for the server's answer, and the success toast is shown later from
                    // the response callback.
                    deletePublication(id);
                    Intent intentToListpub = new Intent(this, ListActualityActivity.class);
                    startActivity(intentToListpub);
                });

                // Définir l'action à exécuter lorsque l'utilisateur clique sur "Non"
                buttonNo.setOnClickListener(v1 -> {
                    // Fermer la boîte de dialogue
                    alertDialogDelete.dismiss();
                });

            });
        });

        // A missing user id defers the popup through the receiver's "openPopToSendGiftNew" tag.
        // Otherwise the popup opens for the publication now shown.
        giftButton.setOnClickListener(v -> {
            if (utils.getCurrentUser().getUserId() == null) {
                utils.getCurrentUserNotif(getApplicationContext(),"openPopToSendGiftNew");
            }else {
                openPopToSendGiftNew(utils.getPubAccDataToDetails(getApplicationContext()));
            }
        });

        userimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The author popup opens only when the author is not the current user. The current
                // user here is the one returned by utils.getCurrentUserNotif with the "adapter"
                // tag.
                if(!codeParrinage.equals(utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserCodeParrainage())){
                    LayoutInflater popupinflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View popupView = popupinflater.inflate(R.layout.popup_invitation, null);

                    TextView nameFriend = popupView.findViewById(R.id.nameFriendClick);
                    nameFriend.setText(username.getText().toString());

                    TextView clickFAddAmi = popupView.findViewById(R.id.clickFAddAmi);
                    TextView clickFSendMsg = popupView.findViewById(R.id.clickFSendMsg);
                    TextView waitReponse = popupView.findViewById(R.id.waitReponse);
                    TextView clickFGoProfil = popupView.findViewById(R.id.clickFGoProfil);
                    ImageView badgetView = popupView.findViewById(R.id.badgetView);
                    Glide.with(getApplicationContext()).load(utils.getPubAccDataToDetails(getApplicationContext()).getBadge()).into(badgetView);
                    TextView friendCodeParrinageSpecial = popupView.findViewById(R.id.friendCodeParrainage);

                    ShapeableImageView picOfFriend = popupView.findViewById(R.id.picOfFriend);
                    // The author picture is copied from the header's ImageView, so it shows
                    // whatever Glide has loaded there by the time of the tap.
                    picOfFriend.setImageDrawable(userimage.getDrawable());

                    // The relation request runs after the popup's views are found, and its
                    // response changes their visibility. Until it answers, the popup shows the
                    // layout's default buttons.
                    GetUserDataToVerifRelation(codeParrinage, clickFAddAmi, clickFSendMsg, waitReponse, clickFGoProfil, friendCodeParrinageSpecial);
                    // Initialiser la fenêtre popup
                    PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    pw.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
                    // The button disables itself and the popup closes before the invitation's
                    // response arrives. The success toast does not depend on the server's answer.
                    clickFAddAmi.setOnClickListener(view1 -> {
                        clickFAddAmi.setEnabled(false);
                        GetUserDataToSendInvit(codeParrinage);
                        pw.dismiss();
                        Toast.makeText(getApplicationContext(), "تم إرسال طلب الصداقة", Toast.LENGTH_LONG).show();
                    });
                    clickFSendMsg.setOnClickListener(view12 -> {
                        pw.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();
                    });

                    // The profile screen gets the special code that checkRelation wrote into the
                    // hidden TextView. If that response has not arrived yet, the extra is whatever
                    // text the view held before.
                    clickFGoProfil.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pw.dismiss();
                            Intent intent = new Intent(v.getContext().getApplicationContext(), ProfilActualityActivity.class);
                            intent.putExtra("codeParrinage", codeParrinage);
                            intent.putExtra("codeParrinageSpecial", friendCodeParrinageSpecial.getText().toString());
                            intent.putExtra("nameUser", username.getText().toString());
                            intent.putExtra("badge", utils.getPubAccDataToDetails(getApplicationContext()).getBadge());
                            intent.putExtra("userImage", utils.getPubAccDataToDetails(getApplicationContext()).getUserImage());
                            v.getContext().startActivity(intent);
                        }
                    });
                }
            }
        });

    }
    /**
     * Looks up the current user's id and hands it to checkRelation together with the popup's
     * views.
     */
    private void GetUserDataToVerifRelation(String codeParrinage, TextView clickFAddAmi, TextView clickFSendMsg, TextView waitReponse, TextView clickFGoProfil, TextView friendCodeParrinageSpecial) {
        checkRelation(codeParrinage, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserId(),clickFAddAmi,clickFSendMsg,waitReponse,clickFGoProfil,friendCodeParrinageSpecial);
    }
    /**
     * Asks the server how the current user relates to the author and shows the matching popup
     * buttons. Request method 1 is Volley's POST.
     */
    private void checkRelation(String codeParrinage,String myId,TextView clickFAddAmi,TextView clickFSendMsg,TextView waitReponse,TextView clickFGoProfil,TextView friendCodeParrinageSpecial) {
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        String url = utils.baseURLUserManagement + "GDGF4B52HR4Y2J52UWJ52UAZ";
        JSONObject postData = new JSONObject();
        try {
            postData.put("KIJHG5F4DS5QC", myId);
            postData.put("SGH51K42G0RD", codeParrinage);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(1, url, postData, new Response.Listener<org.json.JSONObject>() {
                @Override
                public void onResponse(org.json.JSONObject response) {
                    try {
                        // The author's special code is stored before the block check, so it is set
                        // even when the rest of the response leaves the buttons unchanged.
                        friendCodeParrinageSpecial.setText(response.getString("codeparrainageSpecial"));
                        // Nothing changes unless block is "false". When it is, "En cours" shows
                        // only the waiting label, "false" shows only add-friend, "true" shows
                        // message and profile, and any other value hides all of them.
                        if(response.getString("block").equals("false")){
                            if(!response.getString("ami").equals("En cours")){
                                if(response.getString("ami").equals("false")){
                                    clickFAddAmi.setVisibility(View.VISIBLE);
                                }else{
                                    clickFAddAmi.setVisibility(View.GONE);
                                    waitReponse.setVisibility(View.GONE);
                                }
                                if(response.getString("ami").equals("true")){
                                    clickFSendMsg.setVisibility(View.VISIBLE);
                                    clickFGoProfil.setVisibility(View.VISIBLE);
                                }else{
                                    clickFSendMsg.setVisibility(View.GONE);
                                    waitReponse.setVisibility(View.GONE);
                                    clickFGoProfil.setVisibility(View.GONE);
                                }
                            }else{
                                clickFSendMsg.setVisibility(View.GONE);
                                clickFAddAmi.setVisibility(View.GONE);
                                waitReponse.setVisibility(View.VISIBLE);
                                clickFGoProfil.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY***v", error.toString());
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), postData.toString());
                }
            };
            // 20 second timeout with Volley's default retry count and backoff, unlike the other
            // requests here, which do not retry.
            int socketTimeout = 20000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjectRequest.setRetryPolicy(policy);
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up the current user's id and passes it to sendInvitation.
     */
    private void GetUserDataToSendInvit(String codeParrinage) {
        sendInvitation(codeParrinage, utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserId());
    }
    /**
     * Sends a friend request from the current user to the author. The response body is ignored,
     * and errors are only logged.
     */
    private void sendInvitation(String codeParrinage, String myId) {
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        String url = utils.baseURLUserManagement + "POILJI9J546J56NJ8NJHJNHJ";
        JSONObject postData = new JSONObject();
        try {
            postData.put("C5FDE4RG5T", myId);
            postData.put("WXSCE5FTHGT", codeParrinage);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(1, url, postData, new Response.Listener<org.json.JSONObject>() {
                @Override
                public void onResponse(org.json.JSONObject response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY***v", error.toString());
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), postData.toString());
                }
            };
            // 7 second timeout with zero retries, so a slow server gets the invitation at most
            // once from this call.
            int socketTimeout = 7000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjectRequest.setRetryPolicy(policy);
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Copies the publication's id, type and codeParrinage into fields and fills the name and text
     * views. It has to run after initViews.
     */
    public void initVar() {
        id = utils.getPubAccDataToDetails(getApplicationContext()).getId();
        type = utils.getPubAccDataToDetails(getApplicationContext()).getType();
        codeParrinage = utils.getPubAccDataToDetails(getApplicationContext()).getCodeParrinage();
        username.setText(utils.getPubAccDataToDetails(getApplicationContext()).getUserName());
        Comment.setText(utils.getPubAccDataToDetails(getApplicationContext()).getTextPub());
    }
    /**
     * Toggles the sad reaction. If the button already shows this icon, the reaction is removed on
     * the server, the type becomes "false", the count drops by one and the plain icon returns.
     * Otherwise the new reaction is sent, the icon changes, and the count rises only if there was
     * no reaction before. If the button has no drawable or constant state, nothing is sent and
     * only the bar closes.
     */
    public void eyeCryClickListener() {
        // Obtenir les drawables actuels du bouton et de l'image
        Drawable buttonDrawable = likeButton.getDrawable();
        Drawable imageDrawable = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.eyecryacc);

        // Comparer les états constants des drawables
        if (buttonDrawable != null && buttonDrawable.getConstantState() != null) {
            // Drawables are matched by constant state, which is shared by drawables loaded from
            // the same resource. That is how an icon set in onCreate or by an earlier click is
            // recognised.
            if (buttonDrawable.getConstantState().equals(imageDrawable.getConstantState())) {
                deleteReact(utils.getPubAccDataToDetails(getApplicationContext()).getId(),utils.getPubAccDataToDetails(getApplicationContext()).getLikeType());
                // Les drawables sont identiques
                utils.getPubAccDataToDetails(getApplicationContext()).setLikeType("false");
                // Worked example: the label shows "5" and sad is already chosen, so a tap on sad
                // sends deleteReact and the label becomes "4".
                nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                likeButton.setImageResource(R.drawable.like);
            } else {
                // The previous like type is passed as well as the new reaction value. Only the new
                // value goes into the request body.
                updateFeedbackPublication(utils.getPubAccDataToDetails(getApplicationContext()).getId(),utils.getPubAccDataToDetails(getApplicationContext()).getLikeType(),utils.getSad());
                // Les drawables sont différents
                likeButton.setImageResource(R.drawable.eyecryacc);
                // Switching from another reaction keeps the count. For example, heart to sad
                // leaves "5" as "5", while no reaction to sad turns "5" into "6".
                if (utils.getPubAccDataToDetails(getApplicationContext()).getLikeType().equals("false")){
                    nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                }
                // The new type is stored through setLikeType. The "false" check above reads the
                // type from the publication before this line changes it.
                utils.getPubAccDataToDetails(getApplicationContext()).setLikeType(utils.getSad());
            }
        }
        likeBar.setVisibility(View.GONE);

    }

    /**
     * Same toggle as eyeCryClickListener, using the heart icon and utils.getHeart() as the
     * reaction value.
     */
    public void heartSmileClickListener() {
        // Obtenir les drawables actuels du bouton et de l'image
        Drawable buttonDrawable = likeButton.getDrawable();
        Drawable imageDrawable = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.heartsmileacc);

        // Comparer les états constants des drawables
        if (buttonDrawable != null && buttonDrawable.getConstantState() != null) {
            if (buttonDrawable.getConstantState().equals(imageDrawable.getConstantState())) {
                deleteReact(utils.getPubAccDataToDetails(getApplicationContext()).getId(),utils.getPubAccDataToDetails(getApplicationContext()).getLikeType());
                // Les drawables sont identiques
                utils.getPubAccDataToDetails(getApplicationContext()).setLikeType("false");
                nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                likeButton.setImageResource(R.drawable.like);
            } else {
                updateFeedbackPublication(utils.getPubAccDataToDetails(getApplicationContext()).getId(),utils.getPubAccDataToDetails(getApplicationContext()).getLikeType(),utils.getHeart());
                // Les drawables sont différents
                likeButton.setImageResource(R.drawable.heartsmileacc);
                if (utils.getPubAccDataToDetails(getApplicationContext()).getLikeType().equals("false")){
                    nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                }
                utils.getPubAccDataToDetails(getApplicationContext()).setLikeType(utils.getHeart());
            }
        }
        likeBar.setVisibility(View.GONE);
    }

    /**
     * Same toggle as eyeCryClickListener, using the eyesmile icon and utils.getSmile() as the
     * reaction value.
     */
    public void eyeSmileClickListener() {
        // Obtenir les drawables actuels du bouton et de l'image
        Drawable buttonDrawable = likeButton.getDrawable();
        Drawable imageDrawable = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.eyesmileacc);

        // Comparer les états constants des drawables
        if (buttonDrawable != null && buttonDrawable.getConstantState() != null) {
            if (buttonDrawable.getConstantState().equals(imageDrawable.getConstantState())) {
                deleteReact(utils.getPubAccDataToDetails(getApplicationContext()).getId(),utils.getPubAccDataToDetails(getApplicationContext()).getLikeType());
                // Les drawables sont identiques
                utils.getPubAccDataToDetails(getApplicationContext()).setLikeType("false");
                nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                likeButton.setImageResource(R.drawable.like);
            } else {
                updateFeedbackPublication(utils.getPubAccDataToDetails(getApplicationContext()).getId(),utils.getPubAccDataToDetails(getApplicationContext()).getLikeType(),utils.getSmile());
                // Les drawables sont différents
                likeButton.setImageResource(R.drawable.eyesmileacc);
                if (utils.getPubAccDataToDetails(getApplicationContext()).getLikeType().equals("false")){
                    nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                }
                utils.getPubAccDataToDetails(getApplicationContext()).setLikeType(utils.getSmile());
            }
        }
        likeBar.setVisibility(View.GONE);
    }

    /**
     * Same toggle as eyeCryClickListener, using the andrysmile icon and utils.getAngry() as the
     * reaction value.
     */
    public void andrySmileClickListener() {
        // Obtenir les drawables actuels du bouton et de l'image
        Drawable buttonDrawable = likeButton.getDrawable();
        Drawable imageDrawable = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.andrysmileacc);

        // Comparer les états constants des drawables
        if (buttonDrawable != null && buttonDrawable.getConstantState() != null) {
            if (buttonDrawable.getConstantState().equals(imageDrawable.getConstantState())) {
                deleteReact(utils.getPubAccDataToDetails(getApplicationContext()).getId(),utils.getPubAccDataToDetails(getApplicationContext()).getLikeType());
                // Les drawables sont identiques
                utils.getPubAccDataToDetails(getApplicationContext()).setLikeType("false");
                nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                likeButton.setImageResource(R.drawable.like);
            } else {
                updateFeedbackPublication(utils.getPubAccDataToDetails(getApplicationContext()).getId(),utils.getPubAccDataToDetails(getApplicationContext()).getLikeType(),utils.getAngry());
                // Les drawables sont différents
                likeButton.setImageResource(R.drawable.andrysmileacc);
                if (utils.getPubAccDataToDetails(getApplicationContext()).getLikeType().equals("false")){
                    nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                }
                utils.getPubAccDataToDetails(getApplicationContext()).setLikeType(utils.getAngry());
            }
        }
        likeBar.setVisibility(View.GONE);
    }

    /**
     * Same toggle as eyeCryClickListener, using the blue like icon and utils.getLike() as the
     * reaction value.
     */
    public void likeBlueClickListener() {
        // Obtenir les drawables actuels du bouton et de l'image
        Drawable buttonDrawable = likeButton.getDrawable();
        Drawable imageDrawable = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.likeblueacc);

        // Comparer les états constants des drawables
        if (buttonDrawable != null && buttonDrawable.getConstantState() != null) {
            if (buttonDrawable.getConstantState().equals(imageDrawable.getConstantState())) {
                deleteReact(utils.getPubAccDataToDetails(getApplicationContext()).getId(),utils.getPubAccDataToDetails(getApplicationContext()).getLikeType());
                // Les drawables sont identiques
                utils.getPubAccDataToDetails(getApplicationContext()).setLikeType("false");
                nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                likeButton.setImageResource(R.drawable.like);

            } else {
                updateFeedbackPublication(utils.getPubAccDataToDetails(getApplicationContext()).getId(),utils.getPubAccDataToDetails(getApplicationContext()).getLikeType(),utils.getLike());
                // Les drawables sont différents
                likeButton.setImageResource(R.drawable.likeblueacc);
                if (utils.getPubAccDataToDetails(getApplicationContext()).getLikeType().equals("false")){
                    nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                }
                utils.getPubAccDataToDetails(getApplicationContext()).setLikeType(utils.getLike());
            }
        }
        likeBar.setVisibility(View.GONE);
    }
    /**
     * Resumes an action that was put off because the current user was not loaded. Each "fromWhere"
     * tag passed to utils.getCurrentUserNotif above matches one branch here. A tag with no branch,
     * such as "init" or "adapter", triggers nothing.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action string and the "fromWhere" extra are read without null checks, so the
            // broadcast must carry both.
            if (action.equals("RESULT_CURRENT_USER")){
                if(intent.getExtras().getString("fromWhere").equals("openPopToSendGiftNew")){
                    openPopToSendGiftNew(utils.getPubAccDataToDetails(getApplicationContext()));
                }
                if(intent.getExtras().getString("fromWhere").equals("likeBlueClickListener")){
                    likeBlueClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("andrySmileClickListener")){
                    andrySmileClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("eyeSmileClickListener")){
                    eyeSmileClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("heartSmileClickListener")){
                    heartSmileClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("eyeCryClickListener")){
                    eyeCryClickListener();
                }
            }
        }
    };
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registered on every resume after removing any earlier registration, so the receiver is
        // held only once; it is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter);
        // The "init" tag has no branch in the receiver, so any answer to this call runs no action
        // here.
        utils.getCurrentUserNotif(getApplicationContext(), "init");
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the local broadcast manager stops holding this
        // activity's receiver.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Looks up every view the activity uses. This must run before any code that touches those
     * fields.
     */
    public void initViews() {
        username = (TextView) findViewById(R.id.nameUser);
        Comment = (TextView) findViewById(R.id.comment);
        nbrComment = (TextView) findViewById(R.id.nbrComment);
        nbrLike = (TextView) findViewById(R.id.nbrLike);
        likeButton = findViewById(R.id.likeButton);
        likeBar = findViewById(R.id.like);
        userimage = findViewById(R.id.userimage);
        andrysmile = findViewById(R.id.andrysmile);
        eyesmile = findViewById(R.id.eyesmile);
        heartsmile = findViewById(R.id.heartsmile);
        likeblue = findViewById(R.id.likeblue);
        ImageComment = findViewById(R.id.ImageComment);
        settingPub = findViewById(R.id.settingPub);
        eyecry = findViewById(R.id.eyecry);
        Image = findViewById(R.id.Image);
        giftButton = findViewById(R.id.giftButton);
        commentButton = findViewById(R.id.commentButton);
        likeLayout = findViewById(R.id.likeLayout);
        commentLayout = findViewById(R.id.commentLayout);
        badgetView = findViewById(R.id.badgetView);
        entetePub = findViewById(R.id.entetePub);
    }

    /**
     * Builds and shows the gift popup for the given publication. Gift selection lives in shared
     * utils state: the selected id, price, image, category and page position. The popup's
     * listeners read and reset that state, and the send button checks it.
     */
    public void openPopToSendGiftNew(PubAccData pubAccData) {
        utils.sendGift = "not";
        // "00" marks that no gift is chosen. Every category change sets it back, and the send
        // button refuses to send while it holds this value.
        utils.setIdSelectedGift("00");
        LayoutInflater popupinflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = popupinflater.inflate(R.layout.popup_send_gift_actuality, null);

        TextView montantUser = popupView.findViewById(R.id.montantUser);
        TextView pointUser = popupView.findViewById(R.id.pointUser);
        LinearLayout diamondAmountUser = popupView.findViewById(R.id.diamondAmountUser);
        LinearLayout pointAmountUser = popupView.findViewById(R.id.pointAmountUser);
        // Both balances are shown as text. Only the point balance is compared with the cost when
        // sending, and only the text of the diamond label is checked for being empty.
        montantUser.setText(utils.getCurrentUser().getUserMontant());
        pointUser.setText(utils.getCurrentUser().getUserMontantPoint());
        // Tapping either balance hides it and shows the other one, so only one balance is visible
        // at a time.
        diamondAmountUser.setOnClickListener(view -> {
            diamondAmountUser.setVisibility(View.GONE);
            pointAmountUser.setVisibility(View.VISIBLE);
        });
        pointAmountUser.setOnClickListener(view -> {
            pointAmountUser.setVisibility(View.GONE);
            diamondAmountUser.setVisibility(View.VISIBLE);
        });

        TextView cherGift = popupView.findViewById(R.id.cherGift);
        TextView moyenGift = popupView.findViewById(R.id.moyenGift);
        TextView faibleGift = popupView.findViewById(R.id.faibleGift);
        TextView sendGiftToFriend = popupView.findViewById(R.id.sendGiftToFriend);
        TextView totalSoldToSend = popupView.findViewById(R.id.totalSoldToSend);
        EditText giftNumber = popupView.findViewById(R.id.giftNumber);
        // The count field gets an InputFilterText with the bounds "1" and "999". The watcher below
        // also replaces a leading zero.
        giftNumber.setFilters(new InputFilter[]{new InputFilterText("1", "999")});

        // Gifts scroll horizontally one page at a time through the PagerSnapHelper, with dot
        // indicators drawn by the decoration.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setStackFromEnd(true);
        RecyclerView recyclerView = popupView.findViewById(R.id.myGift);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        int activeColor = ContextCompat.getColor(getApplicationContext(), R.color.black);
        DotsIndicatorDecoration decoration = new DotsIndicatorDecoration(
                30,
                30,
                25,
                activeColor,
                activeColor
        );
        recyclerView.addItemDecoration(decoration);
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        ArrayList<UserGift> list_of_gift = new ArrayList<>();
        // The popup opens on the cheapest category. Its price is set to "0" so the total stays 0
        // until a gift is picked.
        displayFaibleGifts(list_of_gift, recyclerView, totalSoldToSend, giftNumber);
        utils.setMontantSelectedGift("0");
        utils.setTypeSelectedGift("noncher");
        PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pw.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

        giftNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count and price are parsed as ints but multiplied as long. For example,
                // count 3 with price "50" shows 150, and 999 with price 5000000 gives 4995000000
                // without int overflow.
                if (!s.toString().equals("")) {
                    long sold = (long) Integer.parseInt(giftNumber.getText().toString()) * Integer.parseInt(utils.getMontantSelectedGift());
                    totalSoldToSend.setText(String.valueOf((sold)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A count starting with "0" is reset to "1". For example, typing "0" becomes "1",
                // and that setText runs the watcher again with the new text.
                if (s.toString().startsWith("0")) {
                    giftNumber.setText("1");
                }
            }
        });
// On définit la variable getFinish pour vérifier si l'utilisateur a atteint la position finale du recyclerView
        final String[] getFinish = {"false"};
// On définit la variable isyet pour vérifier si l'utilisateur a déjà atteint la position finale du recyclerView
        final String[] isyet = {"false"};
// On ajoute un écouteur de défilement sur le recyclerView
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Any movement away from the start edge, or any move with dx >= 0, resets both
                // flags. Only a backward drag at the very start sets isyet to "true".
                if (recyclerView.canScrollHorizontally(-1) || dx >= 0) {
                    isyet[0] = "false";
                    getFinish[0] = "false";
                } else {
                    isyet[0] = "true";
                }
                // When the last fully visible page differs from the page stored in utils, that
                // page's eight gift slots are drawn as inactive with black prices, so a highlight
                // left on an earlier page does not carry over.
                if (lastVisibleItemPosition != RecyclerView.NO_POSITION && utils.getPagePositionGift() != lastVisibleItemPosition) {
                    layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout1).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout2).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout3).setBackgroundResource(R.drawable.back_gift_inactive);

                    layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout4).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout5).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout6).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout7).setBackgroundResource(R.drawable.back_gift_inactive);

                    TextView text0 = layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix);
                    text0.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    TextView text1 = layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix1);
                    text1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    TextView text2 = layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix2);
                    text2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    TextView text3 = layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix3);
                    text3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));

                    TextView text4 = layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix4);
                    text4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    TextView text5 = layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix5);
                    text5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    TextView text6 = layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix6);
                    text6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                    TextView text7 = layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix7);
                    text7.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));

                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The first idle at the start edge only sets getFinish. The second one moves from
                // noncher to moyen, or from moyen to cher, reloads the list and clears isyet. From
                // cher nothing changes.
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
                                displayMoyenGifts(list_of_gift, recyclerView, totalSoldToSend, giftNumber);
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
                                displayCherGifts(list_of_gift, recyclerView, totalSoldToSend, giftNumber);
                            }
                            isyet[0] = "false";
                        }
                    } else {
                        // A category whose list has a single page cannot be scrolled, so any idle
                        // state on it moves on to the next category at once.
                        if (Objects.requireNonNull(recyclerView.getAdapter()).getItemCount() == 1) {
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
                                displayMoyenGifts(list_of_gift, recyclerView, totalSoldToSend, giftNumber);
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
                                displayCherGifts(list_of_gift, recyclerView, totalSoldToSend, giftNumber);
                            }
                            isyet[0] = "false";
                        }
                    }
                }
            }
        });
        // Each category button stores its category, clears the selected gift to "00", shows itself
        // as active with white text, shows the other two as inactive, and reloads the list.
        cherGift.setOnClickListener(view -> {
            utils.setTypeSelectedGift("cher");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            cherGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnactivecadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            moyenGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            faibleGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
            displayCherGifts(list_of_gift, recyclerView, totalSoldToSend, giftNumber);
        });
        moyenGift.setOnClickListener(view -> {
            utils.setTypeSelectedGift("moyen");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            cherGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            moyenGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnactivecadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            faibleGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
            displayMoyenGifts(list_of_gift, recyclerView, totalSoldToSend, giftNumber);
        });
        faibleGift.setOnClickListener(view -> {
            utils.setTypeSelectedGift("noncher");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            cherGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            moyenGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btncadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            faibleGift.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btnactivecadeaux));
            displayFaibleGifts(list_of_gift, recyclerView, totalSoldToSend, giftNumber);
        });
        // Sending requires a connection, a chosen gift and a non-empty count. When there is no
        // connection, the popup closes and an error toast is shown.
        sendGiftToFriend.setOnClickListener(view -> {
            if (InternetConnection.checkConnection(getApplicationContext())) {
                if (utils.getIdSelectedGift().equalsIgnoreCase("00")) {
                    Toast.makeText(getApplicationContext(), "يرجى إختيار هدية", Toast.LENGTH_LONG).show();
                } else if (giftNumber.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "يرجى إختيار عدد الهدايا", Toast.LENGTH_LONG).show();
                } else {
                    // Worked example: price "20" and count "4" give a cost of 80, which must not
                    // exceed the current user's point balance.
                    long sold = Long.parseLong(utils.getMontantSelectedGift()) * Long.parseLong(giftNumber.getText().toString());
                    if (TextUtils.isEmpty(montantUser.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
                        pw.dismiss();
                    } else {
                        // The cost is compared with the point balance. For example, 50 points
                        // against a cost of 80 closes the popup with the low-balance toast and
                        // sends nothing.
                        if (Long.parseLong(utils.getCurrentUser().getUserMontantPoint()) < sold) {
                            pw.dismiss();
                            Toast.makeText(getApplicationContext(), "رصيدك غير كافي", Toast.LENGTH_LONG).show();

                        } else {
                            String commentAccount = "تم إرسال هدية إلى " + pubAccData.getUserName();
                            // The message names the publication's author, and the gift is sent to
                            // that author's codeParrinage. The popup closes before the request
                            // answers.
                            checkUserAmountOfGiftComment(pubAccData.getId(), commentAccount, giftNumber.getText().toString(), utils.getImageSelectedGift(), pubAccData.getCodeParrinage(), utils.getIdSelectedGift());
                            pw.dismiss();
                        }
                    }
                }
            } else {
                pw.dismiss();
                Toasty.error(getApplicationContext(), R.string.verifConnexion).show();
            }
        });
    }
    /**
     * Asks the server to charge the gift to the current user, whose id is part of the URL. After a
     * successful answer it stores the returned balances and then posts the gift comment. If the
     * request fails, nothing happens and no comment is posted.
     */
    public void checkUserAmountOfGiftComment(String commentId, String commentText, String nbrPointOfGift, String imageGift, String userCodeParrainage, String idGift) {
        String getAmountUser = utils.baseURL + "SXEDGJIJK24157L87OL545OO/"+ utils.getCurrentUser().getUserId();
        JSONObject postData = new JSONObject();
        try {
            postData.put("YCF42SD0E0R", idGift);
            postData.put("E8DS054F8RVFGT", nbrPointOfGift);
            postData.put("S520CDSR52G4Y", userCodeParrainage);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, getAmountUser, postData,
                response -> {
                    try {
                        // Missing balance fields are ignored, and the gift comment is still sent
                        // after them.
                        utilsFunction.updateUserPointAndDiamond(response.getString("diamondAmount"), response.getString("pointAmount"));
                    } catch (JSONException e) {
                    }
                    sendGiftComment(commentId, commentText, nbrPointOfGift, imageGift);
                }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), postData.toString());
            }
        };
        // 10 second timeout with no retries, so the charge request is sent at most once.
        int socketTimeout = 10000; // 10 seconds
        com.android.volley.RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        // Ajouter la requête à la file d'attente
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }
    /**
     * Posts the gift as a comment on the publication, with the current user's code, image, badge
     * and name, the message, the count and the gift image. A toast is shown only on success.
     */
    public void sendGiftComment(String commentId, String commentText, String nbrPointOfGift, String imageGift) {
        String sendGiftData = utils.baseURLActuality + "DVGR54E86GST7847GT8YH05AW";
        JSONObject postData = new JSONObject();
        try {
            postData.put("RE0210S1DXSEF5RF", commentId);// Id de la publication
            postData.put("Y8H5RE5F4VFTG", utils.getCurrentUser().getUserCodeParrainage());// Code de parrainage du user
            postData.put("TPM55F522S582", utils.getCurrentUser().getUserImage());               // Image profil du user
            postData.put("C51DF41SD85Z52", utils.getCurrentUser().getBadge());
            postData.put("ERAZ5SDF5415SF", utils.getCurrentUser().getUserNom());                // Nom du user
            postData.put("HN85SF9Z63S", commentText);                             // Texte du commentaire
            postData.put("RG8932QSF68Q53F", nbrPointOfGift);                          // Nombre de cadeaux
            postData.put("EGGF658SDF89SDF5", imageGift);                          // Image utilisée pour le cadeau
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, sendGiftData, postData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Toast.makeText(getApplicationContext(), R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                    }
                }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), postData.toString());
            }
        };
        int socketTimeout = 10000; // 10 seconds
        com.android.volley.RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(retryPolicy);

        // Ajoutez la requête à la file d'attente Volley
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }
    /**
     * Fills the gift list for the cheapest category. A new adapter is attached to the list right
     * away and stays empty until the response adds one UserGift per array element, each marked
     * "false".
     */
    private void displayFaibleGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSent, EditText nbrGift) {
        // The adapter wraps the same list object the popup clears when the category changes, and
        // it also gets the total label and count field.
        CustemOneGiftActualityRecycleAdapter szadp = new CustemOneGiftActualityRecycleAdapter(getApplicationContext(), list_of_gift, totalSoldToSent, nbrGift);
        list_of_gift.clear();
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        String url = utils.baseURL + "DDETUIOPO5454Q8EW1AQSAZE";
        JSONObject postData = new JSONObject();
        try {
            // The body is a JSON array holding this one fixed object, and its string is what the
            // header helper receives.
            postData.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(postData);
        requestQueue.add(new JsonArrayRequest(Request.Method.POST, url, jsonArray,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                list_of_gift.add(new UserGift(jsonObject.getString("image"), jsonObject.getString("price"), jsonObject.getString("id"), "false"));
                            }
                            // Only this adapter is notified. It is the one attached below, unless
                            // another category has been loaded since.
                            szadp.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonArray.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        });
        myGiftFirst.setAdapter(szadp);
    }

    /**
     * Same as displayFaibleGifts, but it loads the middle price category from its own endpoint.
     */
    private void displayMoyenGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSent, EditText nbrGift) {
        CustemOneGiftActualityRecycleAdapter szadp = new CustemOneGiftActualityRecycleAdapter(getApplicationContext(), list_of_gift, totalSoldToSent, nbrGift);
        list_of_gift.clear();
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        String url = utils.baseURL + "FSGH45584SQ0XDZ4E8Z7ERRR";
        JSONObject postData = new JSONObject();
        try {
            postData.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(postData);
        requestQueue.add(new JsonArrayRequest(Request.Method.POST, url, jsonArray,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                list_of_gift.add(new UserGift(jsonObject.getString("image"), jsonObject.getString("price"), jsonObject.getString("id"), "false"));
                            }
                            szadp.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonArray.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        });
        myGiftFirst.setAdapter(szadp);
    }

    /**
     * Same as displayFaibleGifts, but it loads the most expensive category from its own endpoint.
     */
    private void displayCherGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSent, EditText nbrGift) {
        CustemOneGiftActualityRecycleAdapter szadp = new CustemOneGiftActualityRecycleAdapter(getApplicationContext(), list_of_gift, totalSoldToSent, nbrGift);
        list_of_gift.clear();
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        String url = utils.baseURL + "ITGF0AZS2QAE8771SZA5Z5AS";
        JSONObject postData = new JSONObject();
        try {
            postData.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(postData);
        requestQueue.add(new JsonArrayRequest(Request.Method.POST, url, jsonArray,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                list_of_gift.add(new UserGift(jsonObject.getString("image"), jsonObject.getString("price"), jsonObject.getString("id"), "false"));
                            }
                            szadp.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonArray.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        });

        myGiftFirst.setAdapter(szadp);
    }
    /**
     * Removes the current user's reaction from the publication. Only the user's code and the
     * publication id are sent, and the response is ignored.
     */
    private void deleteReact(String commentId, String likeType) {
        try {
            String deleteData = utils.baseURLActuality + "EZLOKIYH14Y7H8GTF0H41Y5YJ";
            JSONObject postData = new JSONObject();
            postData.put("LOKIJUHYH548", utils.getCurrentUser().getUserCodeParrainage());// code de parrainage du user
            postData.put("WX25S9D7EDD", commentId);// id de la publication

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, deleteData, postData,
                    response -> {
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), postData.toString());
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
    /**
     * Sends the current user's reaction to the publication, together with the user's code, image,
     * badge, name and the device's ANDROID_ID.
     */
    public void updateFeedbackPublication(String id, String typeLike, String feedback) {
        String url = utils.baseURLActuality + "WQLOHZDX187EF0DZEF21GTVGF";
        @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);
        JSONObject postData = new JSONObject();
        try {
            postData.put("GBDSCQ2EF47", id);// id du post
            postData.put("BGDSX048E69E", utils.getCurrentUser().getUserCodeParrainage());// code de parrainage du user
            postData.put("ZRPOI251R0R", utils.getCurrentUser().getUserImage());
            postData.put("HY4S5D4ER0R", utils.getCurrentUser().getBadge());
            postData.put("DAQZ052Z5E", utils.getCurrentUser().getUserNom());
            postData.put("FRJUKIO87KIUER", feedback);
            postData.put("E254GT2SXZ0Z", androidId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData, response -> {
            try {
                // When the response carries this field, its value goes through the native
                // extractRealSecretFromSecret. The first 16 characters of the result are kept in
                // utils and saved under "extractSecret" in the private "UserTel" preferences. A
                // result shorter than 16 characters throws and is dropped by the catch below.
                if (response.has("dfFRFVG5S78Tmdfkp8")) {
                    // Initialize shared preferences
                    utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
                    // Stocking the "secret" value in utils.realSecret variable to be used by the app
                    utils.setRealSecret(extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"), getApplicationContext()).substring(0, 16));
                    // Saving the extracted value in SharedPreferences
                    SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                    editor.putString("extractSecret", extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"), getApplicationContext()).substring(0, 16));
                    // commit writes the preference at once and returns only after the write.
                    editor.commit();
                }
            } catch (Exception ignored) {
            }
        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), postData.toString());
            }
        };
        int socketTimeout = 10000; // 10 seconds
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Asks the server to delete the publication by id. Only a successful answer shows the
     * confirmation toast.
     */
    private void deletePublication(String commentId) {
        try {
            String deleteData = utils.baseURLActuality + "DE8G6JNU60UJ1847656E5AS02";
            JSONObject postData = new JSONObject();
            postData.put("SZ5FR0F45RT5", commentId);// id de la publication

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, deleteData, postData,
                    response -> {
                        Toast.makeText(this, "تم حذف منشورك" ,Toast.LENGTH_LONG).show();
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), postData.toString());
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

    /**
     * super.onBackPressed closes this screen, then the switch opens a list screen chosen by
     * utils.fromWhereDetails. Unknown values fall back to the actuality list.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        switch (utils.fromWhereDetails){
            case "video":
                Intent goToVideo = new Intent(getApplicationContext(), ListVideoActualityActivity.class);
                startActivity(goToVideo);
                break;
            case "actuality":
                Intent intent = new Intent(getApplicationContext(), ListActualityActivity.class);
                startActivity(intent);
                break;
            case "trend":
                Intent intentTrend = new Intent(getApplicationContext(), ListTrendActivity.class);
                startActivity(intentTrend);
                break;
            case "mesPublication":
                Intent intentPub = new Intent(getApplicationContext(), ListMyPublicationActivity.class);
                startActivity(intentPub);
                break;
            default:
                Intent intentDefault = new Intent(getApplicationContext(), ListActualityActivity.class);
                startActivity(intentDefault);
                break;
        }
    }
    /**
     * Implemented in the native library loaded below. updateFeedbackPublication is its only caller
     * here.
     */
    public native String extractRealSecretFromSecret(String secret, Context context);
    static {
        // Runs once when the class is initialised, so the native method is bound before any
        // instance can call it.
        System.loadLibrary("CSecretManager");
    }
}
