package my.game.sntat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.media3.common.Player;
import androidx.media3.common.util.RepeatModeUtil;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class RecyclePubAccAdapter extends RecyclerView.Adapter<RecyclePubAccAdapter.ViewHolder> {

    AlertDialog alertDialogDelete;
    ImageView likeButton;
    TextView nbrLike;
    private int openVideoPosition = -1 ;
    private int clickCount = 0;
    private final Handler handler = new Handler();
    HashMap<String , ExoPlayer> players ;
    HashMap<String, PlayerView> playerViews;
    String fromWhere ;
    Activity myAct;

    private final List<PubAccData> itemList;

    private final Context context;
    List<PubAccData> itemListBack;


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        PubAccData item = itemList.get(position);
        // Views are keyed by post id. A recycled holder bound to a new post overwrites that post's
        // entry, and the last bound view wins.
        playerViews.put(item.getId(),holder.video);
        // The player is prepared and set to loop one item on every bind, before the view is
        // attached to it.
        if(players.get(item.getId()) != null){
            players.get(item.getId()).prepare();
            players.get(item.getId()).setRepeatMode(Player.REPEAT_MODE_ONE);
            holder.video.setPlayer(players.get(item.getId()));
            holder.video.setRepeatToggleModes(RepeatModeUtil.REPEAT_TOGGLE_MODE_NONE);
        }

        // Each case sets every media container, because holders are recycled and would otherwise
        // keep the layout of the previous post. Types outside these four change nothing.
        switch (item.getType()){
            case "image" :
                holder.Comment.setVisibility(View.GONE);
                // The layout is chosen by media count: 1, 2, 3, exactly 4, or more than 4. An
                // empty list in an image type sets none of the containers.
                if(item.getMediaUri().size() == 1){
                    String uti = item.getMediaUri().get(0);
                    holder.seulImage.setVisibility(View.VISIBLE);
                    holder.twoImage.setVisibility(View.GONE);
                    holder.troisImage.setVisibility(View.GONE);
                    holder.quatreouplus.setVisibility(View.GONE);
                    holder.showVideo.setVisibility(View.GONE);
                    Glide.with(holder.itemView.getContext())
                            .load(uti)
                            .into(holder.image1_1);

                }
                else  if(item.getMediaUri().size() == 2){
                    holder.twoImage.setVisibility(View.VISIBLE);
                    holder.seulImage.setVisibility(View.GONE);
                    holder.showVideo.setVisibility(View.GONE);
                    holder.troisImage.setVisibility(View.GONE);
                    holder.quatreouplus.setVisibility(View.GONE);
                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(0))
                            .into(holder.image2_1);

                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(1))
                            .into(holder.image2_2);

                }
                else  if(item.getMediaUri().size() == 3){
                    holder.troisImage.setVisibility(View.VISIBLE);
                    holder.twoImage.setVisibility(View.GONE);
                    holder.seulImage.setVisibility(View.GONE);
                    holder.showVideo.setVisibility(View.GONE);
                    holder.quatreouplus.setVisibility(View.GONE);

                    // In the three-image layout, the second URI goes into the first slot and the
                    // first URI into the second slot.
                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(1))
                            .into(holder.image3_1);

                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(0))
                            .into(holder.image3_2);

                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(2))
                            .into(holder.image3_3);

                }
                else  if(item.getMediaUri().size() == 4){
                    holder.quatreouplus.setVisibility(View.VISIBLE);
                    holder.troisImage.setVisibility(View.GONE);
                    holder.twoImage.setVisibility(View.GONE);
                    holder.seulImage.setVisibility(View.GONE);
                    holder.showVideo.setVisibility(View.GONE);
                    // With exactly four images there is no overflow, so the "+N" counter is
                    // hidden.
                    holder.countRestImage.setVisibility(View.GONE);
                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(1))
                            .into(holder.image4_1);

                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(0))
                            .into(holder.image4_2);

                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(2))
                            .into(holder.image4_3);

                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(3))
                            .into(holder.image4_4);


                }
                else  if(item.getMediaUri().size() > 4){
                    holder.quatreouplus.setVisibility(View.VISIBLE);
                    holder.troisImage.setVisibility(View.GONE);
                    holder.twoImage.setVisibility(View.GONE);
                    holder.seulImage.setVisibility(View.GONE);
                    holder.showVideo.setVisibility(View.GONE);
                    holder.countRestImage.setVisibility(View.VISIBLE);
                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(1))
                            .into(holder.image4_1);

                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(0))
                            .into(holder.image4_2);

                    // With more than four images, only the first four URIs are shown. The third
                    // and fourth slots take indices 3 and 2 here, the reverse of the exactly-four
                    // case.
                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(3))
                            .into(holder.image4_3);


                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(2))
                            .into(holder.image4_4);

                    // The counter shows the images left over after the four shown. For example, 7
                    // URIs give "+3".
                    holder.countRestImage.setText("+" + (item.getMediaUri().size()-4));
                    // Créer une matrice de couleur qui convertit l'image en noir et blanc
                    ColorMatrix colorMatrix = new ColorMatrix();
                    // Saturation 0 turns the last tile grey so the "+N" text stands out over it.
                    colorMatrix.setSaturation(0f);
                    ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);

                    // Appliquer le filtre à l'image
                    holder.image4_4.setColorFilter(colorFilter);
                    // The filter and alpha are set only in the more-than-four branch and are not
                    // cleared in the other branches, so a recycled holder can keep them on
                    // image4_4.
                    holder.image4_4.setAlpha(0.9f);

                }
                break;
            case "imageText" :
                holder.Comment.setVisibility(View.VISIBLE);
                holder.Comment.setText(item.getTextPub());
                if(item.getMediaUri().size() == 1){
                    String uti = item.getMediaUri().get(0);
                    holder.seulImage.setVisibility(View.VISIBLE);
                    holder.twoImage.setVisibility(View.GONE);
                    holder.troisImage.setVisibility(View.GONE);
                    holder.quatreouplus.setVisibility(View.GONE);
                    holder.showVideo.setVisibility(View.GONE);
                    Glide.with(holder.itemView.getContext())
                            .load(uti)
                            .into(holder.image1_1);

                }
                else  if(item.getMediaUri().size() == 2){
                    holder.twoImage.setVisibility(View.VISIBLE);
                    holder.seulImage.setVisibility(View.GONE);
                    holder.showVideo.setVisibility(View.GONE);
                    holder.troisImage.setVisibility(View.GONE);
                    holder.quatreouplus.setVisibility(View.GONE);
                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(0))
                            .into(holder.image2_1);

                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(1))
                            .into(holder.image2_2);

                }
                else  if(item.getMediaUri().size() == 3){
                    holder.troisImage.setVisibility(View.VISIBLE);
                    holder.twoImage.setVisibility(View.GONE);
                    holder.seulImage.setVisibility(View.GONE);
                    holder.showVideo.setVisibility(View.GONE);
                    holder.quatreouplus.setVisibility(View.GONE);

                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(1))
                            .into(holder.image3_1);

                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(0))
                            .into(holder.image3_2);

                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(2))
                            .into(holder.image3_3);


                }
                else  if(item.getMediaUri().size() == 4){
                    holder.quatreouplus.setVisibility(View.VISIBLE);
                    holder.troisImage.setVisibility(View.GONE);
                    holder.twoImage.setVisibility(View.GONE);
                    holder.seulImage.setVisibility(View.GONE);
                    holder.showVideo.setVisibility(View.GONE);
                    holder.countRestImage.setVisibility(View.GONE);
                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(1))
                            .into(holder.image4_1);

                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(0))
                            .into(holder.image4_2);

                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(2))
                            .into(holder.image4_3);


                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(3))
                            .into(holder.image4_4);

                }
                else  if(item.getMediaUri().size() > 4){
                    holder.quatreouplus.setVisibility(View.VISIBLE);
                    holder.troisImage.setVisibility(View.GONE);
                    holder.twoImage.setVisibility(View.GONE);
                    holder.seulImage.setVisibility(View.GONE);
                    holder.showVideo.setVisibility(View.GONE);
                    holder.countRestImage.setVisibility(View.VISIBLE);
                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(1))
                            .into(holder.image4_1);

                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(0))
                            .into(holder.image4_2);

                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(3))
                            .into(holder.image4_3);

                    Glide.with(holder.itemView.getContext())
                            .load(item.getMediaUri().get(2))
                            .into(holder.image4_4);

                    holder.countRestImage.setText("+" + (item.getMediaUri().size()-4));
                    // Créer une matrice de couleur qui convertit l'image en noir et blanc
                    ColorMatrix colorMatrix = new ColorMatrix();
                    colorMatrix.setSaturation(0f);
                    ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);

                    // Appliquer le filtre à l'image
                    holder.image4_4.setColorFilter(colorFilter);
                    holder.image4_4.setAlpha(0.9f);


                }
                break;
            case "text" :
                holder.Comment.setVisibility(View.VISIBLE);
                holder.Comment.setText(item.getTextPub());
                holder.seulImage.setVisibility(View.GONE);
                holder.twoImage.setVisibility(View.GONE);
                holder.troisImage.setVisibility(View.GONE);
                holder.quatreouplus.setVisibility(View.GONE);
                holder.showVideo.setVisibility(View.GONE);
                break;

            case "video" :
                holder.Comment.setVisibility(View.GONE);
                holder.twoImage.setVisibility(View.GONE);
                holder.troisImage.setVisibility(View.GONE);
                holder.quatreouplus.setVisibility(View.GONE);
                holder.seulImage.setVisibility(View.GONE);
                holder.showVideo.setVisibility(View.VISIBLE);
                if(players.get(item.getId()) != null) {
                    // This goes through the view stored for this id, which line 57 set to
                    // holder.video just above, so it reaches the same player.
                    playerViews.get(item.getId()).getPlayer().setMediaItem(players.get(item.getId()).getCurrentMediaItem());
                }
                holder.video.setShowPreviousButton(false);
                holder.video.setShowNextButton(false);

                break;

            case "videoText" :
                // With an empty media list, none of the visibilities are set, so this row keeps
                // whatever the recycled holder last showed.
                if(item.getMediaUri().size() != 0){
                    holder.Comment.setVisibility(View.VISIBLE);
                    holder.Comment.setText(item.getTextPub());
                    holder.twoImage.setVisibility(View.GONE);
                    holder.troisImage.setVisibility(View.GONE);
                    holder.quatreouplus.setVisibility(View.GONE);
                    holder.seulImage.setVisibility(View.GONE);
                    holder.showVideo.setVisibility(View.VISIBLE);
                    if(players.get(item.getId()) != null){
                        playerViews.get(item.getId()).getPlayer().setMediaItem(players.get(item.getId()).getCurrentMediaItem());
                    }
                    holder.video.setShowPreviousButton(false);
                    holder.video.setShowNextButton(false);
                }

                break;
        }
        // An unrecognised like type leaves the icon from the previously bound post.
        switch (item.getLikeType()){
            case "like" :
                holder.likeButton.setImageResource(R.drawable.likeblueacc);
                break;
            case "false" :
                holder.likeButton.setImageResource(R.drawable.like);
                break;
            case "angry" :
                holder.likeButton.setImageResource(R.drawable.andrysmileacc);
                break;
            case "smile" :
                holder.likeButton.setImageResource(R.drawable.eyesmileacc);
                break;
            case "heart" :
                holder.likeButton.setImageResource(R.drawable.heartsmileacc);
                break;
            case "sad" :
                holder.likeButton.setImageResource(R.drawable.eyecryacc);
                break;
        }

        // Posts coded "admin" show no author details or name.
        if(item.getCodeParrinage().equals("admin")){
            holder.userDetails.setVisibility(View.GONE);
            holder.nameUser.setVisibility(View.GONE);
            holder.nameUser.setVisibility(View.GONE);
        }else{
            holder.userDetails.setVisibility(View.VISIBLE);
            holder.nameUser.setVisibility(View.VISIBLE);
            holder.nameUser.setVisibility(View.VISIBLE);
        }

        Glide.with(context)
                .load(item.getBadge())
                .into(holder.badgetView);
        holder.datePublicationTV.setText(item.getDatePublication());
        holder.nameUser.setText(item.getUserName());

        Glide.with(holder.itemView.getContext())
                .load(item.getUserImage())
                .into(holder.userImage);

        /**
         * cacher la setting si l'utilisateur ne pas proprietaire
         */
        if(Objects.equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage(), item.getCodeParrinage())) {

            holder.settingPub.setVisibility(View.VISIBLE);
            holder.giftButton.setVisibility(View.GONE);
        }
        else {
            holder.settingPub.setVisibility(View.GONE);
            holder.giftButton.setVisibility(View.VISIBLE);

        }
        // The counts are bound as text. The like handlers later parse this text back as an
        // integer, so it must stay numeric.
        holder.nbrComment.setText(item.getNbrComment());
        holder.nbrLike.setText(item.getNbrLike());

        holder.play.setOnClickListener(view -> {

            // Mark this video as the one to play, then rebind all items
            if (openVideoPosition != holder.getAdapterPosition()) {

                openVideoPosition = holder.getAdapterPosition();

            }

            // Every row is rebound rather than only this one, so that the previously open row also
            // rebinds, sees it is no longer openVideoPosition and pauses.
            notifyDataSetChanged();

        });


        // Rows without a player under their id skip all play/pause handling, so image and text
        // posts are never touched here.
        if(players.get(item.getId()) != null){
            // Update UI based on openVideoPosition using holder
            if (position != openVideoPosition) {
                holder.play.setVisibility(View.VISIBLE);

                playerViews.get(item.getId()).getPlayer().pause();
                // Pause and play failures are swallowed on purpose so that binding continues for
                // the row.
                try {
                    players.get(item.getId()).pause();
                }catch (Exception e){

                }

                if (holder.video.isControllerFullyVisible()) {
                    holder.video.hideController();
                }

            } else {
                holder.play.setVisibility(View.GONE);
                try {
                    players.get(item.getId()).play();
                    playerViews.get(item.getId()).setPlayer(players.get(item.getId()));

                }catch (Exception e){

                }


                holder.video.showController();
            }
        }

        holder.publication.setOnClickListener((view) -> {

            // Video posts do not open the details view on tap, because taps on them are handled by
            // the video's own listener.
            if(!item.getType().equals("videoText") && !item.getType().equals("video")){
                // The view is disabled before opening the details so a repeated tap cannot open it
                // twice. Re-enabling is left to displayPublicationDetails, which receives the
                // view.
                holder.publication.setEnabled(false);
                pauseAllVideo();
                displayPublicationDetails(view,item,holder.publication);
            }


        });

        holder.nbrComment.setOnClickListener((view) ->{
            holder.nbrComment.setEnabled(false);
            pauseAllVideo();
            displayUsersComment(view,item);
            holder.commentLayout.setEnabled(true);
        });


        holder.userImage.setOnClickListener((view) -> {
            // The popup opens only for other users' posts that are not "admin". Tapping one's own
            // picture does nothing.
            if (!(item.getCodeParrinage().equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage()))) {
                if (!item.getCodeParrinage().equals("admin")) {
                    LayoutInflater inflater = (LayoutInflater) myAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View popupView = inflater.inflate(R.layout.popup_invitation, null);

                    TextView nameFriendClick = popupView.findViewById(R.id.nameFriendClick);
                    nameFriendClick.setText(item.getUserName());
                    TextView clickFAddAmi = popupView.findViewById(R.id.clickFAddAmi);
                    TextView clickFSendMsg = popupView.findViewById(R.id.clickFSendMsg);
                    TextView waitReponse = popupView.findViewById(R.id.waitReponse);
                    TextView clickFGoProfil = popupView.findViewById(R.id.clickFGoProfil);
                    ImageView badgetView = popupView.findViewById(R.id.badgetView);
                    Glide .with(context)
                            .load(item.getBadge())
                            .into(badgetView);
                    TextView friendCodeParrainage = popupView.findViewById(R.id.friendCodeParrainage);

                    // Trouver la ShapeableImageView par son ID
                    ShapeableImageView shapeableImageView = popupView.findViewById(R.id.picOfFriend);

                    // Récupérer la Drawable à partir de l'ImageView dans le ViewHolder
                    Drawable drawable = holder.userImage.getDrawable();

                    // Assigner directement la Drawable à la ShapeableImageView
                    shapeableImageView.setImageDrawable(drawable);


                    // The relation lookup receives the popup's buttons and code field, so it
                    // decides which actions are shown and fills the code used for the profile
                    // intent.
                    GetUserDataToVerifRelation(item.getCodeParrinage(),clickFAddAmi,clickFSendMsg,waitReponse,clickFGoProfil,friendCodeParrainage);

                    PopupWindow popUp = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popUp.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); // Set transparent background

                    // Show the popup at the bottom of the screen
                    popUp.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
                    clickFAddAmi.setOnClickListener((view1) -> {
                        // Disabled at once so that a double tap cannot send two invitations.
                        clickFAddAmi.setEnabled(false);
                        GetUserDataToSendInvit(item.getCodeParrinage());
                        popUp.dismiss();
                        Toast.makeText(context,"تم إرسال طلب الصداقة",Toast.LENGTH_LONG).show();
                    });

                    clickFSendMsg.setOnClickListener((view1) -> {
                        popUp.dismiss();
                        // Private chat opens unless the flag holds the string "false". Otherwise
                        // only a notice is shown.
                        if (!utils.chatPrive.equals("false")){
                            pauseAllVideo();
                            Intent intent = new Intent(view1.getContext().getApplicationContext(), ChattingPrivateActivity.class);
                            // The task is cleared, so the chat becomes the only activity in a new
                            // task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("visited_user_id", item.getCodeParrinage());
                            view1.getContext().startActivity(intent);
                        }else{
                            Toast.makeText(context,R.string.chatroomInPrepare ,Toast.LENGTH_LONG).show();
                        }

                    });

                    clickFGoProfil.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pauseAllVideo();
                            Intent intent = new Intent(view.getContext().getApplicationContext(), ProfilActualityActivity.class);
                            intent.putExtra("codeParrinage", item.getCodeParrinage());
                            // The code field is read when the click happens, so it holds whatever
                            // the relation lookup wrote into it by then.
                            intent.putExtra("codeParrinageSpecial", friendCodeParrainage.getText().toString());
                            intent.putExtra("nameUser", item.getUserName());
                            intent.putExtra("badge", item.getBadge());
                            intent.putExtra("userImage", item.getUserImage());
                            view.getContext().startActivity(intent);
                        }
                    });

                }
            }
        });

        holder.commentButton.setOnClickListener((view) ->{
            pauseAllVideo();
            holder.commentButton.setEnabled(false);
            displayUsersComment(view,item);
            holder.commentLayout.setEnabled(true);
        });




        holder.likeButton.setOnClickListener((view) ->{


            // The button stays disabled while the popup is open. The dismiss listener at the end
            // turns it back on, whichever way the popup closes.
            holder.likeButton.setEnabled(false);
            LayoutInflater inflater = (LayoutInflater) myAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup_like, null);
            PopupWindow popUp = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popUp.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            popUp.setOutsideTouchable(true);
            // The negative offsets pull the reaction bar up and left so that it overlaps the
            // button.
            popUp.showAsDropDown(holder.likeButton, -110, -110);

            ImageView andrysmile =   popupView.findViewById(R.id.andrysmile);
            ImageView eyesmile =   popupView.findViewById(R.id.eyesmile);
            ImageView heartsmile =   popupView.findViewById(R.id.heartsmile);
            ImageView likeblue =   popupView.findViewById(R.id.likeblue);
            ImageView eyecry =   popupView.findViewById(R.id.eyecry);

            likeblue.setOnClickListener((view1) ->{
                popUp.dismiss();
                Drawable currentDrawable = holder.likeButton.getDrawable();
                Drawable targetDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.likeblueacc);

                // The icon now showing decides the outcome. The same reaction again removes it,
                // and a different one replaces it. A drawable without a constant state does
                // nothing.
                if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                    // Check if the constant state is equal to the constant state of the target drawable
                    if (currentDrawable.getConstantState().equals(targetDrawable.getConstantState())) {
                        // Current drawable is the target drawable
                        deleteReact(item.getId(),item.getLikeType(),holder.likeButton);
                        item.setLikeType("false");
                        holder.likeButton.setImageResource(R.drawable.like);
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));

                    } else {
                        // Current drawable is not the target drawable
                        updateFeedbackPublication(item.getId(),item.getLikeType(),utils.getLike(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.likeblueacc);
                        // The count rises only when there was no reaction before. Switching
                        // between reactions keeps the count the same.
                        if(item.getLikeType().equals("false")){
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getLike());

                    }
                    // The displayed count is copied back into the item so that a rebind shows the
                    // same number.
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }


            });

            andrysmile.setOnClickListener((view1) ->{
                popUp.dismiss();
                Drawable currentDrawable = holder.likeButton.getDrawable();
                Drawable targetDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.andrysmileacc);

                if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                    // Check if the constant state is equal to the constant state of the target drawable
                    if (currentDrawable.getConstantState().equals(targetDrawable.getConstantState())) {
                        // Current drawable is the target drawable
                        deleteReact(item.getId(),item.getLikeType(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                    } else {
                        // Current drawable is not the target drawable
                        updateFeedbackPublication(item.getId(),item.getLikeType(),utils.getAngry(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.andrysmileacc);
                        if(item.getLikeType().equals("false")){
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getAngry());

                    }
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }

            });

            eyesmile.setOnClickListener((view1) ->{
                popUp.dismiss();
                Drawable currentDrawable = holder.likeButton.getDrawable();
                Drawable targetDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.eyesmileacc);

                if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                    // Check if the constant state is equal to the constant state of the target drawable
                    if (currentDrawable.getConstantState().equals(targetDrawable.getConstantState())) {
                        // Current drawable is the target drawable
                        deleteReact(item.getId(),item.getLikeType(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));

                    } else {
                        // Current drawable is not the target drawable
                        updateFeedbackPublication(item.getId(),item.getLikeType(),utils.getSmile(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.eyesmileacc);
                        if(item.getLikeType().equals("false")){
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                        }

                        item.setLikeType(utils.getSmile());

                    }
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }

            });

            heartsmile.setOnClickListener((view1) ->{
                popUp.dismiss();
                Drawable currentDrawable = holder.likeButton.getDrawable();
                Drawable targetDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.heartsmileacc);

                if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                    // Check if the constant state is equal to the constant state of the target drawable
                    if (currentDrawable.getConstantState().equals(targetDrawable.getConstantState())) {
                        // Current drawable is the target drawable
                        deleteReact(item.getId(),item.getLikeType(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                    } else {
                        // Current drawable is not the target drawable
                        updateFeedbackPublication(item.getId(),item.getLikeType(),utils.getHeart(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.heartsmileacc);
                        if(item.getLikeType().equals("false")){
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getHeart());

                    }
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }

            });

            eyecry.setOnClickListener((view1) ->{
                popUp.dismiss();
                Drawable currentDrawable = holder.likeButton.getDrawable();
                Drawable targetDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.eyecryacc);

                if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                    // Check if the constant state is equal to the constant state of the target drawable
                    if (currentDrawable.getConstantState().equals(targetDrawable.getConstantState())) {
                        // Current drawable is the target drawable
                        deleteReact(item.getId(),item.getLikeType(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                    } else {
                        // Current drawable is not the target drawable
                        updateFeedbackPublication(item.getId(),item.getLikeType(),utils.getSad(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.eyecryacc);
                        if(item.getLikeType().equals("false")){
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                        }

                        item.setLikeType(utils.getSad());

                    }
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }

            });

            popUp.setOnDismissListener(() -> {
                holder.likeButton.setEnabled(true);
            });
        });

        holder.settingPub.setOnClickListener((view) ->{
            LayoutInflater inflater = (LayoutInflater) myAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup_setting_pub, null);
            LinearLayout   layout1 =  popupView.findViewById(R.id.layout1);
            LinearLayout   layout2 =   popupView.findViewById(R.id.layout2);

            TextView updateTextView = popupView.findViewById(R.id.updateTextView);
            // Publications whose trend is "accepted" cannot be edited, only deleted.
            if(item.getTrend().equals("accepted")){
                layout1.setVisibility(View.GONE);
            }
            updateTextView.setText(R.string.updatePublication);

            TextView deleteTextView = popupView.findViewById(R.id.deleteTextView);
            deleteTextView.setText(R.string.deletePublication);
            // Plain video posts also lose the edit option.
            if (item.getType().equals("video")) {
                layout1.setVisibility(View.GONE);
            }

            PopupWindow popUp = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popUp.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            popUp.showAsDropDown(holder.settingPub, -50, -50);

            layout1.setOnClickListener((view1) -> {
                popUp.dismiss();
                // Whether a player is attached to this row's view decides if the edit goes to the
                // video editor or the publication editor.
                if (holder.video.getPlayer() != null) {
                    pauseAllVideo();

                    Intent intent = new Intent(view1.getContext().getApplicationContext(), AddVideoActivity.class);
                    intent.putExtra("video", item.getMediaUri().get(0).toString());
                    intent.putExtra("username", item.userName);
                    intent.putExtra("Comment", item.textPub);
                    intent.putExtra("position", position);
                    intent.putExtra("idPublication", item.getId());
                    view1.getContext().startActivity(intent);

                } else {
                    pauseAllVideo();

                    Intent intent = new Intent(view1.getContext().getApplicationContext(), UpdatePublicationActivity.class);
                    // Only text-bearing types pass their text. Other types open the editor without
                    // it.
                    switch (item.getType()) {
                        case "imageText":
                            intent.putExtra("textPublication", item.getTextPub());
                            break;
                        case "text":
                            intent.putExtra("textPublication", item.getTextPub());
                            break;
                    }
                    // The shared selection list is cleared before refilling, so the editor starts
                    // with only this post's media.
                    utils.imageSelectedDataList.clear();
                    for (String i : item.getMediaUri()) {
                        utils.imageSelectedDataList.add(new ImageSelectedData(i));
                    }
                    intent.putExtra("idPublication", item.getId());
                    intent.putExtra("typePublication", item.getType());
                    view1.getContext().startActivity(intent);
                }

            });

            layout2.setOnClickListener((view1) ->{

                popUp.dismiss();

                View view3 =
                        LayoutInflater.from(view1.getContext()).inflate(R.layout.delete_puplication,null);
                AlertDialog.Builder builder1 = new AlertDialog.Builder(view1.getContext());
                builder1.setView(view3);
                builder1.setCancelable(false);
                view3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

                ImageView confirmDelete = view3.findViewById(R.id.confirmDelete);
                ImageView cancelDelete = view3.findViewById(R.id.cancelDelete);

                alertDialogDelete = builder1.create();
                // The builder's non-cancelable setting is overridden here, so back and outside
                // taps can close the dialog.
                alertDialogDelete.setCancelable(true);

                alertDialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                alertDialogDelete.show();

                confirmDelete.setOnClickListener((view2) ->{
                    alertDialogDelete.dismiss();
                    // This position was captured when the row was bound. The backup list is
                    // filtered by id instead, so it does not depend on position.
                    removeItem(position);
                    itemListBack.removeIf(data -> data.getId().equals(item.getId()));
                    deletePublication(item.getId());
                });
                cancelDelete.setOnClickListener((view2) ->{
                    alertDialogDelete.dismiss();

                });



            });




        });



        holder.commentLayout.setOnClickListener((view) ->{
            holder.commentLayout.setEnabled(false);
            pauseAllVideo();
            displayUsersComment(view,item);
            // The layout is re-enabled straight after the call returns, so it is disabled only
            // while displayUsersComment runs.
            holder.commentLayout.setEnabled(true);

        });


        holder.likeLayout.setOnClickListener((view) ->{

            // Users with likes are listed only when the displayed count is above zero. Otherwise a
            // notice is shown.
            if(Integer.parseInt(holder.nbrLike.getText().toString()) > 0){
                pauseAllVideo();
                holder.likeLayout.setEnabled(false);
                displayUsersLike(view,item);
                holder.likeLayout.setEnabled(true);
            }else{
                Toast.makeText(context, "لا توجد إعجابات", Toast.LENGTH_LONG).show();
            }

        });


        holder.video.setOnClickListener((view) -> {
            // Taps are counted here and judged later in the posted runnable, so one tap and two
            // taps are told apart by timing, not by separate listeners.
            clickCount++;
            // Each tap posts its own check 300 ms later, and the first check to run reads the
            // total. Two taps inside that window make it see 2 and open the full-screen video. It
            // then resets the count to 0, so the second tap's check sees 0 and does nothing.
            handler.postDelayed(() -> {
                if(clickCount == 1) {
                    // Single click
                    if(players.get(item.getId()).isPlaying()){
                        // Show or hide controller
                        holder.video.setUseController(true);
                        if (holder.video.isControllerFullyVisible()) {
                            holder.video.hideController();
                        } else {
                            holder.video.showController();
                        }
                    }else{
                        holder.play.setVisibility(View.VISIBLE);

                    }


                } else if(clickCount == 2) {
                    // Double click
                    // Redirect to another activity
                    pauseAllVideo();
                    // NEW_TASK is set below because the adapter's context may not be an activity.
                    Intent intent = new Intent(context, VideoActivity.class);
                    switch (item.getType()){
                        case "video":
                            intent.putExtra("videoText", "");
                            break;
                        case "videoText":
                            intent.putExtra("videoText", item.getTextPub());
                            break;
                    }
                    intent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("fromWhere", fromWhere);
                    intent.putExtra("video",item.getMediaUri().get(0).toString());
                    intent.putExtra("id",item.getId());
                    intent.putExtra("codeParrinageVideo",item.getCodeParrinage());
                    intent.putExtra("usernameVideo",item.getUserName());
                    intent.putExtra("userImageVideo",item.getUserImage());

                    // This overwrites the "videoText" extra chosen in the switch above, so the
                    // post's text is always the one sent.
                    intent.putExtra("videoText",item.getTextPub());
                    intent.putExtra("nbrCommentVideo",item.getNbrComment());
                    intent.putExtra("nbrLikeVideo",item.getNbrLike());
                    intent.putExtra("typeVideo",item.getType());
                    intent.putExtra("badgeVideo",item.getBadge());
                    intent.putExtra("trendVideo",item.getTrend());
                    intent.putExtra("reactionVideo",item.getLikeType());
                    intent.putExtra("createdAtVideo",item.getCreated_at());
                    intent.putExtra("createdAtVideoTrend",item.getDatePublicationTrend());

                    context.startActivity(intent);
                }
                // Resetting here means the next tap starts a fresh count. A third tap inside the
                // window is counted, but neither branch handles a total of 3.
                clickCount = 0;
            }, 300);
        });

        holder.giftButton.setOnClickListener(v -> {
            openPopToSendGiftNew(item);
        });
    }
}
