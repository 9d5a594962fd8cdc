package my.game.sntat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.imageview.ShapeableImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Adapter for account publications. The details sheet stores its like button, like counter and
 * reaction bar in fields, so the reaction handlers always act on the sheet opened most recently.
 */
public class RecyclePubAccAdapter extends RecyclerView.Adapter<RecyclePubAccAdapter.ViewHolder> {

    private final Context context;
    List<PubAccData> itemListBack;
    //Activité associée au recyclview
    Activity myAct;
    AlertDialog alertDialogDelete;
    LinearLayoutManager layoutManager;
    /**
     * These three views are reassigned each time displayPublicationDetails runs, and the reaction
     * methods below read them.
     */
    LinearLayout likeBar;
    ImageView likeButton;
    TextView nbrLike;

    /**
     * Builds and shows a bottom sheet for one publication. The caller's publication view is
     * re-enabled whenever the sheet is dismissed or cancelled.
     */
    public void displayPublicationDetails(View view, PubAccData item, LinearLayout publication) {
        // Gonfler la mise en page de la BottomSheet
        View bottomSheetView = LayoutInflater.from(view.getContext()).inflate(R.layout.activity_publication_details, null);

        // Initialiser les vues de la BottomSheet
        TextView userName = bottomSheetView.findViewById(R.id.nameUser);
        TextView comment = bottomSheetView.findViewById(R.id.comment);
        TextView nbrComment = bottomSheetView.findViewById(R.id.nbrComment);
        // Stored in fields, not locals, so the reaction click handlers can update the icon and the
        // count.
        nbrLike = bottomSheetView.findViewById(R.id.nbrLike);
        likeButton = bottomSheetView.findViewById(R.id.likeButton);
        likeBar = bottomSheetView.findViewById(R.id.like);
        ImageView userImage = bottomSheetView.findViewById(R.id.userimage);
        ImageView sad = bottomSheetView.findViewById(R.id.andrysmile);
        ImageView smile = bottomSheetView.findViewById(R.id.eyesmile);
        ImageView haert = bottomSheetView.findViewById(R.id.heartsmile);
        ImageView like = bottomSheetView.findViewById(R.id.likeblue);
        ImageView image = bottomSheetView.findViewById(R.id.ImageComment);
        ImageView setting_pub = bottomSheetView.findViewById(R.id.settingPub);
        ImageView angry = bottomSheetView.findViewById(R.id.eyecry);
        RecyclerView recyclerView = bottomSheetView.findViewById(R.id.Image);
        ImageView gift = bottomSheetView.findViewById(R.id.giftButton);
        LinearLayout likeLayout = bottomSheetView.findViewById(R.id.likeLayout);
        LinearLayout commentLayout = bottomSheetView.findViewById(R.id.commentLayout);
        ImageView badge = bottomSheetView.findViewById(R.id.badgetView);
        RelativeLayout entete = bottomSheetView.findViewById(R.id.entetePub);

        // Remplir les vues avec les données de la publication
        userName.setText(item.getUserName());
        comment.setText(item.getTextPub());

        // getCodeParrinage() must not be null here, because equals is called on it. An "admin"
        // publication shows no author header.
        if(item.getCodeParrinage().equals("admin")){
            entete.setVisibility(View.GONE);
        }else {
            entete.setVisibility(View.VISIBLE);
        }

        Glide.with(context).load(item.getBadge()).into(badge);
        Glide.with(context).load(item.getUserImage()).into(userImage);
        // Only the author sees the settings menu. Everyone else sees the gift button instead.
        if(Objects.equals(item.getCodeParrinage(), utils.getCurrentUser().getUserCodeParrainage())){
            setting_pub.setVisibility(View.VISIBLE);
            gift.setVisibility(View.GONE);
        }else {
            setting_pub.setVisibility(View.GONE);
            gift.setVisibility(View.VISIBLE);
        }

        // getNbrComment() must hold a decimal integer, or parseInt throws. A count of zero hides
        // the label instead of showing "0".
        if(Integer.parseInt(item.getNbrComment())> 0){
            nbrComment.setText(item.getNbrComment());
            nbrComment.setVisibility(View.VISIBLE);
        }else{
            nbrComment.setVisibility(View.GONE);
        }

        // Any like type not listed here leaves the like button with the icon from the layout.
        switch (item.getLikeType()){
            case "heart":
                likeButton.setImageResource(R.drawable.heartsmileacc);
                break;
            case "smile":
                likeButton.setImageResource(R.drawable.eyesmileacc);
                break;
            case "angry":
                likeButton.setImageResource(R.drawable.andrysmileacc);
                break;
            case "like":
                likeButton.setImageResource(R.drawable.likeblueacc);
                break;
            case "sad":
                likeButton.setImageResource(R.drawable.eyecryacc);
                break;
            case "false":
                // "false" means the current user has no reaction, so the neutral like icon is
                // shown.
                likeButton.setImageResource(R.drawable.like);
                break;
        }

        List<Drawable> myDrawable = new ArrayList<>();
        List<Drawable> drawable1 = new ArrayList<>();

        // When the media list is null, neither the single image nor the image list is set up, and
        // both keep their layout visibility.
        if (item.getMediaUri() != null){
            // A single media item is shown in the plain ImageView. Two or more go in a vertical
            // RecyclerView.
            if (item.getMediaUri().size() == 1){
                recyclerView.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);

                Glide.with(context)
                        .load(item.getMediaUri().get(0))
                        .into(new CustomTarget<Drawable>(){
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // La hauteur de l'image est lue après le chargement réussi de l'image dans l'objet Drawable
                                int imageWidth = resource.getIntrinsicHeight();

                                // Short images are loaded again with a fixed height. Math.max
                                // always gives 350 in this branch, so a 200 px image is shown 350
                                // px tall.
                                if (imageWidth < 350){
                                    int newHeight = Math.max(imageWidth, 350); // Hauteur minimale fixée à 350
                                    Glide.with(context)
                                            .load(item.getMediaUri().get(0))
                                            .override(ViewGroup.LayoutParams.MATCH_PARENT, newHeight) // Nouvelle hauteur de la vue d'image
                                            .into(image);
                                }else {
                                    // Adapter la taille de l'image à l'ImageView en conservant le ratio et en ajustant en hauteur
                                    Glide.with(context)
                                            .load(item.getMediaUri().get(0))
                                            .override(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) // Largeur remplissant la vue, hauteur en fonction du ratio
                                            .into(image);
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            }else {
                recyclerView.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                drawable1.clear();

                List<String> Uri = item.getMediaUri();
                List<ImagePublicationData> imagePublicationData = new ArrayList<>();

                // Wraps each URI in an ImagePublicationData, keeping the original order.
                for (int j = 0; j < Uri.size(); j++) {
                    imagePublicationData.add(new ImagePublicationData(Uri.get(j)));
                }


                RecyclerView.Adapter mAdapter = new ImagePublicationAdapter(context, imagePublicationData);


                layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(mAdapter);
            }

        }

        nbrLike.setText(item.getNbrLike());

        // Créer une BottomSheetDialog avec la mise en page gonflée
        BottomSheetDialog publicationBottomSheetDialog = new BottomSheetDialog(view.getContext());
        publicationBottomSheetDialog.setContentView(bottomSheetView);
        // Définition de l'état de la BottomSheet pour la rendre entièrement visible
        BottomSheetBehavior.from((View) bottomSheetView.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
        publicationBottomSheetDialog.setCanceledOnTouchOutside(true);
        publicationBottomSheetDialog.setCancelable(true);

        publicationBottomSheetDialog.show();

        // Dismiss and cancel both re-enable the publication so it can be opened again.
        publicationBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                publication.setEnabled(true);
            }
        });

        publicationBottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                publication.setEnabled(true);
            }
        });


        // Gérer le clic sur les icônes
        likeLayout.setOnClickListener(view1 -> {
            // getNbrLike() must be numeric. The list of people who reacted opens only when there
            // is at least one like. Otherwise a toast is shown.
            if((Integer.parseInt(item.getNbrLike()) > 0)){
                // The layout is disabled and then re-enabled in the same call, immediately after
                // startActivity returns.
                likeLayout.setEnabled(false);
                Intent intent = new Intent(view1.getContext().getApplicationContext(), UsersLikeActivity.class);
                intent.putExtra("From","Publication");
                intent.putExtra("idPublication",item.getId());
                view1.getContext().startActivity(intent);
                likeLayout.setEnabled(true);
            }else {
                Toast.makeText(context, "لا توجد إعجابات", Toast.LENGTH_LONG).show();
            }
        });

        commentLayout.setOnClickListener(view12 -> {
            commentLayout.setEnabled(false);
            Intent intent = new Intent(context, AllCommentActivity.class);
            intent.putExtra("idPublication", item.getId());
            intent.putExtra("fromDetails","fromDetails");
            view12.getContext().startActivity(intent);
            commentLayout.setEnabled(true);
        });

        // The like button only toggles the reaction bar. The actual reactions are the five icons
        // below.
        likeButton.setOnClickListener(view14 -> {
            if(likeBar.getVisibility() == View.VISIBLE) {
                likeBar.setVisibility(View.GONE);
            } else {
                likeBar.setVisibility(View.VISIBLE);
            }
        });

        like.setOnClickListener(view13 -> {
            likeBlueClickListener(item);
        });

        sad.setOnClickListener(view13 -> {
            andrySmileClickListener(item);

        });

        smile.setOnClickListener(view13 -> {
            eyeSmileClickListener(item);
        });

        haert.setOnClickListener(view13 -> {
            heartSmileClickListener(item);
        });

        angry.setOnClickListener(view13 -> {
            eyeCryClickListener(item);
        });

        setting_pub.setOnClickListener(view13 -> {
            // Lors du clic sur le menu paramètres
            // Obtner une instance de LayoutInflater
            LayoutInflater inflater = (LayoutInflater) myAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Configurer le parent View requis lors de l'inflate du layout
            View popupView = inflater.inflate(R.layout.popup_setting_pub, null);
            LinearLayout back = popupView.findViewById(R.id.layout1);
            LinearLayout setting = popupView.findViewById(R.id.layout2);
            TextView modifyLabel = popupView.findViewById(R.id.updateTextView);
            // Trend publications cannot be edited, so the edit entry is hidden.
            if (Objects.equals(item.getTypePub(), "trend")){
                back.setVisibility(View.GONE);
            }
            modifyLabel.setText(R.string.updatePublication);
            TextView settingLabel = popupView.findViewById(R.id.deleteTextView);
            settingLabel.setText(R.string.deletePublication);

            PopupWindow popup = new PopupWindow(popupView,ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The negative offsets move the popup up and to the left of the settings icon.
            popup.showAsDropDown(setting_pub,-50,-50);

            back.setOnClickListener(view131 -> {
                popup.dismiss();

                Intent intent = new Intent(view131.getContext().getApplicationContext(), UpdatePublicationActivity.class);
                // Only text and image-text publications pass their text on. Other types send just
                // the id and the type.
                switch (item.getType()){
                    case "imageText":
                        intent.putExtra("textPublication",comment.getText().toString());
                        break;
                    case "text":
                        intent.putExtra("textPublication",comment.getText().toString());
                        break;
                }
                // This is a shared list. It is cleared first so the edit screen receives only this
                // publication's media. getMediaUri() must not be null at this point.
                utils.imageSelectedDataList.clear();
                for (String img : item.getMediaUri()){
                    utils.imageSelectedDataList.add(new ImageSelectedData(img));
                }
                intent.putExtra("idPublication",item.getId());
                intent.putExtra("typePublication",item.getType());
                view131.getContext().startActivity(intent);
            });

            setting.setOnClickListener(view132 -> {
                popup.dismiss();

                View view2 = LayoutInflater.from(view132.getContext()).inflate(R.layout.delete_puplication, null);

                // Créer un constructeur d'alerte
                AlertDialog.Builder builder = new AlertDialog.Builder(view132.getContext());
                builder.setView(view2);
                // The builder is set non-cancelable, but setCancelable(true) on the created dialog
                // below overrides it.
                builder.setCancelable(false);

                view2.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));

                ImageView btnDelete = view2.findViewById(R.id.confirmDelete);
                ImageView btnQuit = view2.findViewById(R.id.cancelDelete);

                // Créer la boîte de dialogue d'alerte
                alertDialogDelete = builder.create();
                alertDialogDelete.setCancelable(true);
                alertDialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Afficher la boîte de dialogue d'alerte
                alertDialogDelete.show();

                // Ajouter des écouteurs de clics aux boutons
                btnDelete.setOnClickListener(view4 -> {
                    alertDialogDelete.dismiss();


                    //Action a réaliser
                    itemListBack.removeIf(data -> data.getId().equals(item.getId()));

                    deletePublication(item.getId());

                    Intent intent= new Intent(context, ListActualityActivity.class);
                    view4.getContext().startActivity(intent);
                });

                btnQuit.setOnClickListener(view1 -> {
                    // fermer la boîte de dialogue d'alerte
                    alertDialogDelete.dismiss();
                });
            });

        });


        //Vers envoi de gift
        gift.setOnClickListener(view1 -> {
            // The sheet is closed before the gift popup opens, so the two are not stacked.
            publicationBottomSheetDialog.dismiss();
            openPopToSendGiftNew(item);
        });

        //Pour envoie d'une demande d'ami si nous avons pas deja une relation d'amitié
        //et accès au détail de profile utilisateur
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The friend popup opens only for other users' publications. Tapping your own
                // picture does nothing.
                if(!item.getCodeParrinage().equals(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage())){
                    publicationBottomSheetDialog.dismiss();
                    // Obtner une instance de LayoutInflater
                    LayoutInflater inflater = (LayoutInflater) myAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    // Configurer le parent View requis lors de l'inflate du layout
                    View popupView = inflater.inflate(R.layout.popup_invitation, null);
                    TextView nameUser = popupView.findViewById(R.id.nameFriendClick);
                    nameUser.setText(userName.getText().toString());

                    TextView addFriend = popupView.findViewById(R.id.clickFAddAmi);
                    TextView sendMsg = popupView.findViewById(R.id.clickFSendMsg);
                    TextView waitReponse = popupView.findViewById(R.id.waitReponse);
                    TextView goProfil = popupView.findViewById(R.id.clickFGoProfil);

                    ImageView badge = popupView.findViewById(R.id.badgetView);
                    Glide.with(context).load(item.getBadge()).into(badge);

                    TextView friendCodeParrainage = popupView.findViewById(R.id.friendCodeParrainage);

                    ShapeableImageView pictureFriend = popupView.findViewById(R.id.picOfFriend);
                    // Reuses the drawable already loaded in the sheet, so the image is not fetched
                    // again.
                    pictureFriend.setImageDrawable(userImage.getDrawable());

                    // Receives the popup's action views and the referral-code label, so the
                    // visible actions and the special code depend on the current relation.
                    GetUserDataToVerifRelation(item.codeParrinage, addFriend,
                            sendMsg, waitReponse, goProfil, friendCodeParrainage);

                    final PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The popup is full width and anchored to the bottom of the screen.
                    pw.showAtLocation(popupView, Gravity.BOTTOM, 0,0);


                    addFriend.setOnClickListener(view4 -> {
                        // envoie de la demande d'amitié
                        addFriend.setEnabled(false);

                        GetUserDataToSendInvit(item.codeParrinage);

                        pw.dismiss();

                        Toast.makeText(context,"تم إرسال طلب الصداقة",Toast.LENGTH_LONG).show();

                    });

                    sendMsg.setOnClickListener(v -> {
                        // envoi de message
                        pw.dismiss();

                        Toast.makeText(context,R.string.chatroomInPrepare,Toast.LENGTH_LONG).show();
                    });

                    goProfil.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pw.dismiss();

                            Intent intent = new Intent(v.getContext().getApplicationContext(), ProfilActualityActivity.class);
                            intent.putExtra("codeParrinage",item.codeParrinage);
                            // Reads the label filled in by GetUserDataToVerifRelation. It is empty
                            // if that has not completed yet.
                            intent.putExtra("codeParrinageSpecial",friendCodeParrainage.getText().toString());
                            intent.putExtra("nameUser",userName.getText().toString());
                            intent.putExtra("badge",item.getBadge());
                            intent.putExtra("userImage",item.getUserImage());
                            v.getContext().startActivity(intent);
                        }
                    });
                }

            }
        });

    }

    /**
     * Handles the sad reaction. The other three handlers below follow the same rules with their
     * own drawable and type. If the icon already shows this reaction, the reaction is removed and
     * the count goes down by one. Otherwise the reaction is switched, and the count goes up only
     * when there was no reaction before. For example: count 5 with no reaction, pick this one and
     * it becomes 6; pick another and it stays 6; tap that one again and it drops to 5.
     */
    public void eyeCryClickListener(PubAccData item) {
        Drawable imageDrawable = likeButton.getDrawable();
        Drawable myDrawable = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.eyecryacc);
        // Un nouveau clic sur la réaction déjà choisie la retire
        if (imageDrawable != null && imageDrawable.getConstantState() != null) {
            if (imageDrawable.getConstantState().equals(myDrawable.getConstantState())) {
                deleteReact(item.getId(), item.getLikeType());
                item.setLikeType("false");
                // The count is taken from the displayed text, so the label must hold an integer.
                nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                likeButton.setImageResource(R.drawable.like);
            } else {
                // The previous type is passed so the server-side reaction is replaced rather than
                // added a second time.
                updateFeedbackPublication(item.getId(), item.getLikeType(), utils.getSad());
                likeButton.setImageResource(R.drawable.eyecryacc);
                // This check has to run before setLikeType, because it needs the previous type.
                if (item.getLikeType().equals("false")){
                    nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                }
                item.setLikeType(utils.getSad());
            }
        }
        likeBar.setVisibility(View.GONE);
    }
    public void heartSmileClickListener(PubAccData item) {
        Drawable imageDrawable = likeButton.getDrawable();
        Drawable myDrawable = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.heartsmileacc);
        // Un nouveau clic sur la réaction déjà choisie la retire
        if (imageDrawable != null && imageDrawable.getConstantState() != null) {
            if (imageDrawable.getConstantState().equals(myDrawable.getConstantState())) {
                deleteReact(item.getId(), item.getLikeType());
                item.setLikeType("false");
                nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                likeButton.setImageResource(R.drawable.like);
            } else {
                updateFeedbackPublication(item.getId(), item.getLikeType(), utils.getHeart());
                likeButton.setImageResource(R.drawable.heartsmileacc);
                if (item.getLikeType().equals("false")){
                    nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                }
                item.setLikeType(utils.getHeart());
            }
        }
        likeBar.setVisibility(View.GONE);
    }

    public void eyeSmileClickListener(PubAccData item) {
        Drawable imageDrawable = likeButton.getDrawable();
        Drawable myDrawable = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.eyesmileacc);
        // Un nouveau clic sur la réaction déjà choisie la retire
        if (imageDrawable != null && imageDrawable.getConstantState() != null) {
            if (imageDrawable.getConstantState().equals(myDrawable.getConstantState())) {
                deleteReact(item.getId(), item.getLikeType());
                item.setLikeType("false");
                nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                likeButton.setImageResource(R.drawable.like);
            } else {
                updateFeedbackPublication(item.getId(), item.getLikeType(), utils.getSmile());
                likeButton.setImageResource(R.drawable.eyesmileacc);
                if (item.getLikeType().equals("false")){
                    nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                }
                item.setLikeType(utils.getSmile());
            }
        }
        likeBar.setVisibility(View.GONE);

    }

    public void andrySmileClickListener(PubAccData item) {
        Drawable imageDrawable = likeButton.getDrawable();
        Drawable myDrawable = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.andrysmileacc);
        // Un nouveau clic sur la réaction déjà choisie la retire
        if (imageDrawable != null && imageDrawable.getConstantState() != null) {
            if (imageDrawable.getConstantState().equals(myDrawable.getConstantState())) {
                deleteReact(item.getId(), item.getLikeType());
                item.setLikeType("false");
                nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                likeButton.setImageResource(R.drawable.like);
            } else {
                updateFeedbackPublication(item.getId(), item.getLikeType(), utils.getAngry());
                likeButton.setImageResource(R.drawable.andrysmileacc);
                if (item.getLikeType().equals("false")){
                    nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                }
                item.setLikeType(utils.getAngry());
            }
        }
        likeBar.setVisibility(View.GONE);
    }

}
