/*
 * Shows the comments of a video as rows in a list inside a bottom sheet (CmtA), and gives each
 * comment reactions, replies, owner edit and delete, a profile popup and gift sending.
 * onBindViewHolder fills each row and attaches listeners that open popups and call the private
 * request methods. Those methods send JSON POST requests through the Volley queue from
 * MyApplication, each with headers built by utilsFunction.requestHeader over the body text.
 * Replies for one comment at a time live in the shared fields Commentitem, cursor and replyOwner,
 * so resetReplies must run before a first page is fetched for another comment. Gift choice state
 * lives in static members of utils, which openPopToSendGiftNew resets and the tier loaders and
 * gift adapters overwrite.
 */
package my.game.sntat;

import static android.content.Context.LAYOUT_INFLATER_SERVICE;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.imageview.ShapeableImageView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the comment list, the bottom sheet, the activity and the VideoAdapter passed to the
 * constructor; getItemCount follows the size of the list the caller handed in.
 */
public class RecyclerCommentVideoAdapter extends RecyclerView.Adapter<RecyclerCommentVideoAdapter.ViewHolder> {
    /**
     * Used for Glide loads, toasts, colors and as the context of every request header and reply
     * adapter.
     */
    private Context context;
    /**
     * The caller's own list object; Update and removeItem change it in place, so the caller sees
     * those edits too.
     */
    private List<CommentData> itemList;
    /**
     * Used as the inflater source for the settings and profile popups.
     */
    Activity myAct;
    /**
     * Holds the latest delete dialog so its confirm and cancel listeners can dismiss it; each
     * delete tap replaces it.
     */
    AlertDialog alertDialogDelete;
    /**
     * Receives the comment item when its text is long-pressed or its comment button is tapped.
     */
    VideoAdapter videoAdapter;
    /**
     * Caches the views of one inflated commenter row, so binding does not search the tree each
     * time the row is reused.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout showMore;
        TextView textComment;

        ImageView picGiftComment;

        TextView numberGiftComment;


        LinearLayout giftComment;


        ImageView giftButton;


        ImageView settingPub;


        TextView nameUser;
        ImageView userImage;

        TextView Comment;
        TextView nbrComment;
        TextView nbrLike;
        ImageView likeButton;
        LinearLayout likeBar;
        RecyclerView ListReponde;
        TextView More;
        ImageView andrysmile, eyesmile,heartsmile,likeblue;
        ImageView commentButton;
        ImageView imageComment ;
        LinearLayout likeLayout ;
        ImageView badgetView ;

        /**
         * Looks every view up once; each id must exist in the commenter layout, otherwise the
         * field stays null and its first use in onBindViewHolder throws.
         */
        public ViewHolder(View itemView) {

            super(itemView);
            showMore = itemView.findViewById(R.id.showMore);

            textComment = itemView.findViewById(R.id.textComment);

            picGiftComment = itemView.findViewById(R.id.picGiftComment);

            numberGiftComment = itemView.findViewById(R.id.numberGiftComment);

            giftComment = itemView.findViewById(R.id.giftComment);

            giftButton = itemView.findViewById(R.id.giftButton);


            settingPub = itemView.findViewById(R.id.settingPub);

            
            nameUser = itemView.findViewById(R.id.nameUser);
            userImage = itemView.findViewById(R.id.userimage);
            Comment = itemView.findViewById(R.id.comment);
            nbrComment = itemView.findViewById(R.id.nbrComment);
            nbrLike = itemView.findViewById(R.id.nbrLike);
            likeButton = itemView.findViewById(R.id.likeButton);
            likeBar = itemView.findViewById(R.id.like);
            ListReponde = itemView.findViewById(R.id.ListReponde);
            More = itemView.findViewById(R.id.More);
            andrysmile = itemView.findViewById(R.id.andrysmile);
            eyesmile = itemView.findViewById(R.id.eyesmile);
            heartsmile = itemView.findViewById(R.id.heartsmile);
            likeblue = itemView.findViewById(R.id.likeblue);
     
            commentButton =  itemView.findViewById(R.id.commentButton);
            imageComment = itemView.findViewById(R.id.imageComment);
            likeLayout =  itemView.findViewById(R.id.likeLayout);
            badgetView =  itemView.findViewById(R.id.badgetView);
            

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.commenter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Runs for every new or recycled row, so each visibility and listener is set again here;
     * listeners capture this item and this position at bind time.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        final CommentData item = itemList.get(position);

// A gift comment shows its text, count and gift picture in the gift block and hides the plain text
// and image views, so a recycled row does not show both.
if (item.isGift()) {
    holder.textComment.setText(item.getComment());
    holder.numberGiftComment.setText(item.getNumbergift());
    Glide.with(context).load(item.getUrlGift()).into(holder.picGiftComment);
    holder.giftComment.setVisibility(View.VISIBLE);

    holder.Comment.setVisibility(View.GONE);
    holder.imageComment.setVisibility(View.GONE);
    holder.textComment.setTextColor(ContextCompat.getColor(context,R.color.colorTextMessage));
}else {
    // A plain comment hides the gift block, and the image and text each appear only when present;
    // both visibility states are set because the recycled row may still carry those of another
    // comment.
    holder.giftComment.setVisibility(View.GONE);


    if (item.getImageComment() != null) {
        holder.imageComment.setVisibility(View.VISIBLE);
        Glide.with(holder.itemView.getContext()).load(item.getImageComment()).into(holder.imageComment);
    }  else {
        holder.imageComment.setVisibility(View.GONE);
    }
    // A null comment hides the text view; a non-null one shows it again.
    if (item.getComment() != null) {
        holder.Comment.setText(item.getComment());
        holder.Comment.setVisibility(View.VISIBLE);
    } else {
        holder.Comment.setVisibility(View.GONE);
    }




}

        // The badge is loaded for every row, gift or not.
        Glide.with(context).load(item.getBadge()).into(holder.badgetView);

        // Replies are collapsed on each bind so a recycled row does not keep another comment's
        // replies; the reply listeners below fetch only while ListReponde is hidden, so this also
        // lets them fetch again.
        holder.ListReponde.setVisibility(View.GONE);
        holder.showMore.setVisibility(View.GONE);


        // Maps the stored reaction to its icon, with "false" meaning no reaction; a value outside
        // these six cases leaves whatever icon the recycled view already showed.
        switch (item.getLikeType()){
            case "false":holder.likeButton.setImageResource(R.drawable.like);
                break;
            case "like":holder.likeButton.setImageResource(R.drawable.likeblueacc);
                break;
            case "heart":holder.likeButton.setImageResource(R.drawable.heartsmileacc);
                break;
            case "smile":holder.likeButton.setImageResource(R.drawable.eyesmileacc);
                break;
            case "angry":holder.likeButton.setImageResource(R.drawable.andrysmileacc);
                break;
            case "sad":holder.likeButton.setImageResource(R.drawable.eyecryacc);
                break;

        }
        // The button disables itself at once so repeated taps do not stack popups; the popup's
        // dismiss listener and the reaction request callbacks enable it again.
        holder.likeButton.setOnClickListener(view -> {
            holder.likeButton.setEnabled(false);
            LayoutInflater layoutInflater = (LayoutInflater) view.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            assert layoutInflater != null;
            View popupView = layoutInflater.inflate(R.layout.popup_like, null);
            // Focusable, so a tap outside closes it; the transparent background drawable is what
            // lets PopupWindow dismiss on an outside touch while showing nothing.
            final PopupWindow popupWindow = new PopupWindow(popupView, WRAP_CONTENT, WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Offsets in pixels shift the reaction bar 420 to the left and 110 up from the
            // button's lower left corner.
            popupWindow.showAsDropDown(holder.likeButton, -420, -110);

            ImageView angrysmile = popupView.findViewById(R.id.andrysmile);
            ImageView eyeSmile = popupView.findViewById(R.id.eyesmile);
            ImageView heartSmile = popupView.findViewById(R.id.heartsmile);
            ImageView likeBlu = popupView.findViewById(R.id.likeblue);
            ImageView eyeCry = popupView.findViewById(R.id.eyecry);


            // Each reaction handler compares the icon now shown with this reaction's icon. If they
            // match, the user tapped the reaction already chosen: it is deleted, likeType becomes
            // "false" and the count drops by one. Otherwise the reaction is updated, and the count
            // rises only if there was no reaction before. Example: count 3 and likeType "false",
            // tap like: count 4; tap like again: count 3; tap heart instead: count stays 4.
            likeBlu.setOnClickListener(setlikeBlu -> {



                popupWindow.dismiss();
                Drawable drawable = holder.likeButton.getDrawable();
                Drawable newDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.likeblueacc);
                // Drawables from the same resource share a ConstantState, which is how the shown
                // icon is matched to a resource; if the icon or its state is null neither branch
                // runs and nothing is sent.
                if (drawable != null && drawable.getConstantState() != null && drawable.getConstantState().equals(newDrawable.getConstantState())) {
                    // The request goes out before the local state changes; the row is changed at
                    // once rather than waiting for the reply.
                    deleteReact(item.getId(),item.getIdPublication(),item.getLikeType(),holder.likeButton);
                    holder.likeButton.setImageResource(R.drawable.like);
                    item.setLikeType("false");
                    // The count is parsed from the shown text, so nbrLike must always hold a plain
                    // integer or this throws NumberFormatException.
                    holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));

                }else if (drawable != null && drawable.getConstantState() != null) {
                    // The old likeType is read here and in the count check below before it is
                    // overwritten, so the order of these steps matters.
                    updateFeedbackComment(item.getIdPublication(),item.getId(),item.getLikeType(),utils.getLike(),holder.likeButton);
                    holder.likeButton.setImageResource(R.drawable.likeblueacc);
                    if(item.getLikeType().equals("false")){
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                    }

                    item.setLikeType(utils.getLike());
                }




            });



            // Same rule as the like handler, with the angry constant and its icon.
            angrysmile.setOnClickListener(setangrysmile -> {
                popupWindow.dismiss();
                Drawable drawable = holder.likeButton.getDrawable();
                Drawable newDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.andrysmileacc);
                if (drawable != null && drawable.getConstantState() != null && drawable.getConstantState().equals(newDrawable.getConstantState())) {
                    deleteReact(item.getId(),item.getIdPublication(),item.getLikeType(),holder.likeButton);
                    holder.likeButton.setImageResource(R.drawable.like);
                    item.setLikeType("false");
                    holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));


                }else if (drawable != null && drawable.getConstantState() != null) {
                    updateFeedbackComment(item.getIdPublication(),item.getId(),item.getLikeType(),utils.getAngry(),holder.likeButton);
                    holder.likeButton.setImageResource(R.drawable.andrysmileacc);

                    if(item.getLikeType().equals("false")){
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                    }
                    item.setLikeType(utils.getAngry());
                }



            });


            // Same rule as the like handler, with the smile constant and its icon.
            eyeSmile.setOnClickListener(seteyeSmile -> {
                popupWindow.dismiss();
                Drawable drawable = holder.likeButton.getDrawable();
                Drawable newDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.eyesmileacc);
                if (drawable != null && drawable.getConstantState() != null && drawable.getConstantState().equals(newDrawable.getConstantState())) {
                    deleteReact(item.getId(),item.getIdPublication(),item.getLikeType(),holder.likeButton);
                    holder.likeButton.setImageResource(R.drawable.like);
                    item.setLikeType("false");
                    holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));


                }else if (drawable != null && drawable.getConstantState() != null) {
                    updateFeedbackComment(item.getIdPublication(),item.getId(),item.getLikeType(),utils.getSmile(),holder.likeButton);
                    holder.likeButton.setImageResource(R.drawable.eyesmileacc);
                    if(item.getLikeType().equals("false")){
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                    }
                    item.setLikeType(utils.getSmile());

                }


            });


            // Same rule as the like handler, with the heart constant and its icon.
            heartSmile.setOnClickListener(setheartSmile -> {
                popupWindow.dismiss();
                Drawable drawable = holder.likeButton.getDrawable();
                Drawable newDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.heartsmileacc);
                if (drawable != null && drawable.getConstantState() != null && drawable.getConstantState().equals(newDrawable.getConstantState())) {
                    deleteReact(item.getId(),item.getIdPublication(),item.getLikeType(),holder.likeButton);
                    holder.likeButton.setImageResource(R.drawable.like);
                    item.setLikeType("false");
                    holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));


                }else if (drawable != null && drawable.getConstantState() != null) {
                    updateFeedbackComment(item.getIdPublication(),item.getId(),item.getLikeType(),utils.getHeart(),holder.likeButton);
                    holder.likeButton.setImageResource(R.drawable.heartsmileacc);

                    if(item.getLikeType().equals("false")){
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                    }
                    item.setLikeType(utils.getHeart());
                }


            });


            // Same rule as the like handler, with the sad constant and the eyecryacc icon.
            eyeCry.setOnClickListener(seteyeCry -> {
                popupWindow.dismiss();
                Drawable drawable = holder.likeButton.getDrawable();
                Drawable newDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.eyecryacc);
                if (drawable != null && drawable.getConstantState() != null && drawable.getConstantState().equals(newDrawable.getConstantState())) {
                    deleteReact(item.getId(),item.getIdPublication(),item.getLikeType(),holder.likeButton);
                    holder.likeButton.setImageResource(R.drawable.like);
                    item.setLikeType("false");
                    holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));



                }else if (drawable != null && drawable.getConstantState() != null) {
                    updateFeedbackComment(item.getIdPublication(),item.getId(),item.getLikeType(),utils.getSad(),holder.likeButton);
                    holder.likeButton.setImageResource(R.drawable.eyecryacc);

                    if(item.getLikeType().equals("false")){
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                    }
                    item.setLikeType(utils.getSad());



                }

            });




            // Every dismissal, by a reaction tap or an outside touch, enables the button again;
            // each reaction handler dismisses first, so this always runs.
            popupWindow.setOnDismissListener(() -> {
                holder.likeButton.setEnabled(true);
            });


        });

        holder.nameUser.setText(item.getUserName());

        // The avatar's drawable is later copied into the profile popup, so it shows whatever Glide
        // has loaded so far.
        Glide.with(holder.itemView.getContext()).load(item.getUserImage()).into(holder.userImage);


        // Tapping the image, the comment text, the gift text or the reply count all do the same:
        // if the comment has replies and they are hidden, the shared reply state is reset to this
        // comment and the first page is fetched. Once the replies show, these taps do nothing
        // until the row is bound again.
        holder.imageComment.setOnClickListener(view -> {
            // getNbrComment must be a numeric string; any other text throws here and in the checks
            // below.
            if (Integer.parseInt(item.getNbrComment()) > 0) {
                if (holder.ListReponde.getVisibility() != View.VISIBLE) {
                    resetReplies(item.getId());
                    getListRepondre(item.getId(),item.getIdPublication(),holder.ListReponde,holder.showMore);
                }

            }

        });






        // The reply count view only appears for comments that have replies.
        if (Integer.parseInt(item.getNbrComment()) > 0) {

            holder.nbrComment.setVisibility(View.VISIBLE);
        }else {
            holder.nbrComment.setVisibility(View.GONE);
        }

        holder.nbrComment.setOnClickListener(view -> {
            if (Integer.parseInt(item.getNbrComment()) > 0) {
                if (holder.ListReponde.getVisibility() != View.VISIBLE) {
                    resetReplies(item.getId());
                getListRepondre(item.getId(),item.getIdPublication(),holder.ListReponde,holder.showMore);
            }
            }

        });



        // The count is reset from the model on every bind; the reaction handlers change only the
        // shown text and the item's likeType.
        holder.nbrLike.setText(item.getNbrLike());



        // Opens the list of users who reacted, only when the count is above zero. The view stays
        // disabled until its window regains focus, which happens when the started screen closes,
        // so a double tap does not start two screens.
        holder.nbrLike.setOnClickListener(view -> {
            if(Integer.parseInt(holder.nbrLike.getText().toString())>0){
                holder.nbrLike.setEnabled(false);
                enableWhenFocusReturns(holder.nbrLike);
                // The intent is built with the application context but started from the view's
                // context, an activity, so no new-task flag is needed.
                Intent intent = new Intent(view.getContext().getApplicationContext(), UsersLikeActivity.class);
                intent.putExtra("From", "Comment");
                intent.putExtra("idPublication", item.getIdPublication());
                intent.putExtra("idComment", item.getId());
                view.getContext().startActivity(intent);
            }else{
                Toast.makeText(context, "لا توجد إعجابات", Toast.LENGTH_LONG).show();
            }
        });

        holder.Comment.setOnClickListener(view -> {
            if (Integer.parseInt(item.getNbrComment()) > 0) {
                if (holder.ListReponde.getVisibility() != View.VISIBLE) {
                    resetReplies(item.getId());
                    getListRepondre(item.getId(),item.getIdPublication(),holder.ListReponde,holder.showMore);
                }
        }
        });

        holder.textComment.setOnClickListener(view -> {
            if (Integer.parseInt(item.getNbrComment()) > 0) {
                if (holder.ListReponde.getVisibility() != View.VISIBLE) {
                    resetReplies(item.getId());
                    getListRepondre(item.getId(),item.getIdPublication(),holder.ListReponde,holder.showMore);
                }
            }
        });


        // Returning true consumes the long press, so the short click listener on the same view
        // does not also fire.
        holder.Comment.setOnLongClickListener(view -> {
            videoAdapter.getItemRecycleCommentVd(item);
            return true;
        });

                
                // The current user owns the comment when both codes are equal; owners get the
                // settings icon and never the gift button, everyone else the reverse.
                // Objects.equals also handles a null code on either side.
                if (Objects.equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage(), item.getCodeParrinage())) {
            holder.settingPub.setVisibility(View.VISIBLE);
            holder.giftButton.setVisibility(View.GONE);
        } else {
            holder.settingPub.setVisibility(View.GONE);
            holder.giftButton.setVisibility(View.VISIBLE);
        }


        // Builds the owner menu from popup_setting_pub with its two rows relabelled for comments;
        // gift comments cannot be edited, so for them only delete is offered.
        holder.settingPub.setOnClickListener(view -> {
            LayoutInflater layoutInflater = (LayoutInflater) myAct.getSystemService(LAYOUT_INFLATER_SERVICE);
            assert layoutInflater != null;
            @SuppressLint("InflateParams") View popupView = layoutInflater.inflate(R.layout.popup_setting_pub, null);

            LinearLayout updateExsistCommentListView = popupView.findViewById(R.id.layout1);
            LinearLayout deleteCommentListView = popupView.findViewById(R.id.layout2);
            TextView updateTextView = popupView.findViewById(R.id.updateTextView);
            TextView deleteTextView = popupView.findViewById(R.id.deleteTextView);
            updateTextView.setText(R.string.updateComment);
            deleteTextView.setText(R.string.deleteComment);
            if (item.isGift()) {
            updateExsistCommentListView.setVisibility(View.GONE);
            }

            final PopupWindow popupWindow = new PopupWindow(popupView, WRAP_CONTENT, WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.showAsDropDown(holder.settingPub, -50, -50);

            // The comment is handed to the edit screen through the static
            // utils.commentDataToUpdate field, set before the screen starts; the sheet and popup
            // close first.
            updateExsistCommentListView.setOnClickListener(view1 -> {
                popupWindow.dismiss();
                CmtA.dismiss();
                Intent intent = new Intent(view1.getContext().getApplicationContext(), UpdateCommentActivity.class);
                utils.commentDataToUpdate = item;
                view1.getContext().startActivity(intent);

            });

            // Deletion goes through a confirmation dialog inflated from delete_comment.
            deleteCommentListView.setOnClickListener(view1 -> {

                popupWindow.dismiss();
                @SuppressLint("InflateParams") View myalertDialog = LayoutInflater.from(view1.getContext()).inflate(R.layout.delete_comment, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(view1.getContext());
                builder.setView(myalertDialog);
                builder.setCancelable(false);
                myalertDialog.setLayoutParams(new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
                ImageView confirmDelete = myalertDialog.findViewById(R.id.confirmDelete);
                ImageView cancelDelete = myalertDialog.findViewById(R.id.cancelDelete);

                alertDialogDelete = builder.create();
                // This call on the created dialog is the one in effect, so back can still cancel
                // it even though the builder was set to not cancelable.
                alertDialogDelete.setCancelable(true);
                // A transparent window lets the layout's own background shape show instead of the
                // default dialog frame.
                Objects.requireNonNull(alertDialogDelete.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialogDelete.show();

                // Confirming closes the sheet, sends the delete request and removes the row at
                // once without waiting for the server; the position used is the one captured when
                // this row was last bound.
                confirmDelete.setOnClickListener(view2 -> {
                    CmtA.dismiss();
                    deleteComment(item.getIdPublication(), item.getId());
                    alertDialogDelete.dismiss();
                    removeItem(position);
                });

                cancelDelete.setOnClickListener(view2 -> alertDialogDelete.dismiss());
            });
        });









        // Stores the row position and author name in fields, closes the comment sheet and opens
        // the gift popup for this comment.
        holder.giftButton.setOnClickListener(view -> {
            positionGif = position;
            userName = holder.nameUser.getText().toString();

            CmtA.dismiss();
            openPopToSendGiftNew(item);

        });
        
        
        // Same as the like count listener: opens the list of users who reacted when the count is
        // above zero, otherwise shows a toast.
        holder.likeLayout.setOnClickListener(view -> {
            if(Integer.parseInt(holder.nbrLike.getText().toString())>0){
                holder.likeLayout.setEnabled(false);
                enableWhenFocusReturns(holder.likeLayout);
                Intent intent = new Intent(view.getContext().getApplicationContext(), UsersLikeActivity.class);
    intent.putExtra("From", "Comment");
    intent.putExtra("idPublication", item.getIdPublication());
    intent.putExtra("idComment", item.getId());
    view.getContext().startActivity(intent);
            }else{
                Toast.makeText(context, "لا توجد إعجابات", Toast.LENGTH_LONG).show();
            }
        });

        
        
        
        
        // The button becomes INVISIBLE, keeping its space, while the page loads; getListRepondre
        // shows it again when the server returns another cursor.
        holder.showMore.setOnClickListener(view -> {
            
            holder.showMore.setVisibility(View.INVISIBLE);
            // The next page is appended only when the shared list and cursor hold this comment's
            // replies; otherwise the replies start again from the first page.
            if (!Objects.equals(item.getId(), replyOwner)) {
                resetReplies(item.getId());
            }
            getListRepondre(item.getId(),item.getIdPublication(),holder.ListReponde,holder.showMore);
        });
        
        
        
        // The profile popup opens only for other users and never for the "admin" code; tapping
        // your own avatar does nothing.
        holder.userImage.setOnClickListener(view -> {
            if (!item.getCodeParrinage().equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage()) && !item.getCodeParrinage().equals("admin")) {



                CmtA.dismiss();
                LayoutInflater layoutInflater = (LayoutInflater) myAct.getSystemService(LAYOUT_INFLATER_SERVICE);
                assert layoutInflater != null;
                @SuppressLint("InflateParams") View popupView = layoutInflater.inflate(R.layout.popup_invitation, null);
                TextView nameFriendClick = popupView.findViewById(R.id.nameFriendClick);
                nameFriendClick.setText(item.getUserName());
                TextView clickFAddAmi = popupView.findViewById(R.id.clickFAddAmi);
                TextView clickFSendMsg = popupView.findViewById(R.id.clickFSendMsg);
                TextView waitReponse = popupView.findViewById(R.id.waitReponse);
                TextView clickFGoProfil = popupView.findViewById(R.id.clickFGoProfil);
ImageView  badgetView = popupView.findViewById(R.id.badgetView);
Glide.with(context).load(item.getBadge()).into(badgetView);
TextView friendCodeParrainage  =popupView.findViewById(R.id.friendCodeParrainage) ;


                final ShapeableImageView imageofFriend = popupView.findViewById(R.id.picOfFriend);
                imageofFriend.setImageDrawable((holder.userImage.getDrawable()));

                // The relation request fills in the friend code and which actions show; until it
                // answers, the actions keep the visibility set in the popup_invitation layout.
                GetUserDataToVerifRelation(item.getCodeParrinage(),clickFAddAmi,clickFSendMsg,waitReponse,clickFGoProfil,friendCodeParrainage);

                // A width of -1 is MATCH_PARENT, so the popup spans the window and sits at the
                // bottom.
                final PopupWindow popupWindow = new PopupWindow(popupView, -1, WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

                // The toast appears as soon as the request is queued, whatever the server replies,
                // since sendInvitation ignores the response; disabling the button prevents a
                // second send before the popup closes.
                clickFAddAmi.setOnClickListener(view1 -> {
                    clickFAddAmi.setEnabled(false);


                    GetUserDataToSendInvit(item.getCodeParrinage());
                    popupWindow.dismiss();
                    Toast.makeText(context, "تم إرسال طلب الصداقة", Toast.LENGTH_LONG).show();
                });






                // Chat opens only when utils.chatPrive is not "false"; NEW_TASK with CLEAR_TASK
                // clears the current task, so the chat screen becomes its root.
                clickFSendMsg.setOnClickListener((view1) -> {
                    popupWindow.dismiss();
                    if (!utils.chatPrive.equals("false")) {
                        Intent intent = new Intent(view1.getContext().getApplicationContext(), ChattingPrivateActivity.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("visited_user_id", item.getCodeParrinage());
                        view1.getContext().startActivity(intent);
                    } else {
                        Toast.makeText(context, R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();
                    }
                });

                // Passes the friend code text set by checkRelation; if the profile is opened
                // before that reply, it holds whatever the layout started with.
                clickFGoProfil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        popupWindow.dismiss();
                        Intent intent = new Intent(view1.getContext().getApplicationContext(), ProfilActualityActivity.class);
                        intent.putExtra("codeParrinage", item.getCodeParrinage());
                        intent.putExtra("codeParrinageSpecial", friendCodeParrainage.getText().toString());
                        intent.putExtra("nameUser", item.getUserName());
                        intent.putExtra("badge", item.getBadge());
                        intent.putExtra("userImage", item.getUserImage());
                        view1.getContext().startActivity(intent);

                    }
                });

            }
        });




        // Hands the item to the VideoAdapter, the same call as a long press on the comment text.
        holder.commentButton.setOnClickListener(view -> {

            videoAdapter.getItemRecycleCommentVd(item);
        });


    }
    String userName ;
    /**
     * Registers a one-shot listener: on the first focus gain it enables the view and removes
     * itself, so listeners do not pile up across taps.
     */
    static void enableWhenFocusReturns(View view) {
        view.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    view.setEnabled(true);
                    view.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                }
            }
        });
    }
    /**
     * Adds the current user's id, then sends the invitation.
     */
    private void GetUserDataToSendInvit(String codeParrainage) {
        sendInvitation(codeParrainage,utils.getCurrentUserNotif(context,"adapter").getUserId());
    }

    /**
     * Asks the server how the current user relates to the comment author and sets the popup
     * actions from the reply. Nothing changes unless block is "false". With ami "false" only add
     * friend shows; with "true" chat and profile show and add is hidden; with "En cours" only the
     * pending label shows; any other ami value hides all four.
     */
    private void checkRelation(String codeParrainage,String userId,TextView clickFAddAmi,TextView clickFSendMsg,TextView waitReponse,TextView clickFGoProfil,TextView friendCodeParrainage) {
        RequestQueue queue = MyApplication.getRequestQueue();
        String endPoint = utils.baseURLUserManagement+ "GDGF4B52HR4Y2J52UWJ52UAZ";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("KIJHG5F4DS5QC",userId);
            jsonBody.put("SGH51K42G0RD",codeParrainage);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, endPoint,
                    jsonBody, jsonObject -> {

                try {
                    // The special code is set before the block check, so a blocked user's popup
                    // still receives it.
                    friendCodeParrainage.setText(jsonObject.getString("codeparrainageSpecial"));
                    if (jsonObject.getString("block").equals("false")) {
                    if (!jsonObject.getString("ami").equals("En cours")) {

                        if ((jsonObject.getString("ami").equals("false"))) {
                            clickFAddAmi.setVisibility(View.VISIBLE);
                        } else {
                            clickFAddAmi.setVisibility(View.GONE);
                            waitReponse.setVisibility(View.GONE);
                        }

                        if (jsonObject.getString("ami").equals("true")) {
                            clickFSendMsg.setVisibility(View.VISIBLE);
                            clickFGoProfil.setVisibility(View.VISIBLE);
                        } else {
                            clickFSendMsg.setVisibility(View.GONE);
                            waitReponse.setVisibility(View.GONE);
                            clickFGoProfil.setVisibility(View.GONE);
                        }


                    } else {

                        clickFSendMsg.setVisibility(View.GONE);
                        clickFAddAmi.setVisibility(View.GONE);
                        waitReponse.setVisibility(View.VISIBLE);
                        clickFGoProfil.setVisibility(View.GONE);

                    }
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, volleyError -> Log.e("VOLLEY***v", volleyError.toString())) {
                // States the JSON body type that the server expects.
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                // The header is computed over the same JSON text JsonObjectRequest sends as the
                // body, so the two must be built from the same jsonBody.
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context, jsonBody.toString());
                }
            };
            // Waits 20 seconds per try with Volley's default retry count and backoff, so a slow
            // server can receive this request twice.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the current user's id, then checks the relation for the popup.
     */
    private void GetUserDataToVerifRelation(String codeParrainage,TextView clickFAddAmi,TextView clickFSendMsg,TextView waitReponse,TextView clickFGoProfil,TextView friendCodeParrainage) {
        checkRelation(codeParrainage,utils.getCurrentUserNotif(context,"adapter").getUserId(),clickFAddAmi,clickFSendMsg,waitReponse,clickFGoProfil,friendCodeParrainage);
    }


    /**
     * Sends a friend request from the current user to the author; the response is ignored and
     * errors are only logged.
     */
    private void sendInvitation(String codefriend,String iduser) {
        RequestQueue queue = MyApplication.getRequestQueue();
        String endPoint = utils.baseURLUserManagement+ "POILJI9J546J56NJ8NJHJNHJ";
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("C5FDE4RG5T",iduser);
            jsonBody.put("WXSCE5FTHGT",codefriend);




            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, endPoint,
                    jsonBody, jsonObject -> {

            }, volleyError -> Log.e("VOLLEY***v", volleyError.toString())) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context,jsonBody.toString()) ;
                }
            };


            // A 7 second timeout with zero retries, so Volley never resends this POST.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    7000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(request);
        }
        catch(JSONException e){
            e.printStackTrace();
        }



    }

/**
 * Asks the server to delete one comment of a post; success shows a toast, errors are dropped, and
 * with no retry policy set Volley's defaults apply.
 */
private void deleteComment(String idPublication, String idCommet ){
    try {
        
        
        String url = utils.baseURLActuality+"I3ODF52SZDFQ0Z52FR5RFRGFT";
        JSONObject jsonBody = new JSONObject();
        
        jsonBody.put("AZ4SD12S57D4",idPublication);
        jsonBody.put("QEF7ZEFF5EF8EF",idCommet);

    
        JsonObjectRequest o = new JsonObjectRequest(Request.Method.POST, url,
                jsonBody, object -> Toast.makeText(context, "تم حذف التعليق", Toast.LENGTH_LONG).show(),
                volleyError -> {
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context,jsonBody.toString()) ;
            }
        };
        MyApplication.getRequestQueue().add(o);


    }
    catch(JSONException e){
        e.printStackTrace();
    }

}
    /**
     * The replies now shown, shared by every row; only one comment's replies are held at a time,
     * and each page is appended to it.
     */
    private ArrayList<RepondeCommentData> Commentitem = new ArrayList<>();

    /**
     * Recreated on each reply page, so it always belongs to the list that loaded last.
     */
    LinearLayoutManager layoutManager;
    /**
     * Rebuilt on each reply page over the whole Commentitem list.
     */
    RepCommentVdAdapter repondeCommentAdapter;
    /**
     * Paging token sent as "item"; "false" asks for the first page, and a returned "false" means
     * there are no more pages.
     */
    String cursor = "false";
    // Id of the comment whose replies Commentitem and cursor currently hold.
    private String replyOwner = "";

    /**
     * Starts the shared reply list and cursor afresh for the given comment.
     */
    private void resetReplies(String owner) {
        // A new list is made rather than the old one cleared, so a reply adapter still attached to
        // another row keeps its own list object.
        Commentitem = new ArrayList<>();
        cursor = "false";
        replyOwner = owner;
    }
    /**
     * Makes the reply list visible at once, then posts the current user's code, the cursor, the
     * post id and the comment id. The reply gives a "replies" array and the next cursor. Each page
     * is appended to Commentitem and the adapter is rebuilt over all pages loaded so far.
     */
    private void getListRepondre(String idcomment, String idPost, RecyclerView recyclerView, LinearLayout showMore){
        try {
            recyclerView.setVisibility(View.VISIBLE);
            String url = utils.baseURLActuality+"T75GVQEG7210DWFREGR44EF5G";
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("dzqjknxkejzhnk", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
        jsonBody.put("item", cursor);
            jsonBody.put("jqd0945gzdjqbzge",idPost);
            jsonBody.put("qdxezdszqecf",idcomment);
       

        JsonObjectRequest o = new JsonObjectRequest(Request.Method.POST, url,
                jsonBody, object -> {
                try {
                JSONArray  jsonArray = object.getJSONArray("replies");

                // The cursor advances before the replies are parsed; if parsing then fails, the
                // next tap asks for the page after this one.
                cursor = object.getString("cursor");
                // Replies are read from last to first, so a page arriving as A, B, C is added as
                // C, B, A after the earlier pages.
                int itemCount = jsonArray.length() - 1;
                for (int i = itemCount; i > -1; i--) {

                        String codeParrinage = jsonArray.getJSONObject(i).getString("codeparrainage");
                        String imageUser = jsonArray.getJSONObject(i).getString("image");
                        String userName = jsonArray.getJSONObject(i).getString("name");
                        String badge = jsonArray.getJSONObject(i).getString("badge");
                        String likeNbr = jsonArray.getJSONObject(i).getString("reactCount");
                        String idComment = jsonArray.getJSONObject(i).getString("_id");
                            String nameReply = jsonArray.getJSONObject(i).getString("refReply");

                            String likeType = jsonArray.getJSONObject(i).getString("reaction");
                        JSONObject jsonObject = jsonArray.getJSONObject(i).getJSONObject("type");
                        String userCodeReply = jsonArray.getJSONObject(i).getString("userReply");


                            // A reply without a "gift" object may hold text, an image or both, and
                            // a missing one stays null; a gift reply takes its fields from the
                            // nested gift object and uses the gift constructor.
                            if (!jsonObject.has("gift")) {

                                String comment = null;
                                if (jsonObject.has("text")) {
                                    comment = jsonObject.getString("text");
                                }
                                String imageComment = null;
                                if (jsonObject.has("image")) {
                                    imageComment = jsonObject.getString("image");
                                }

                                Commentitem.add(new RepondeCommentData(imageComment, userName, imageUser, comment, "0", likeNbr, codeParrinage, likeType, idComment, idPost, idcomment, nameReply, userCodeReply,badge));

                            } else  {

                                JSONObject attachment = jsonObject.getJSONObject("gift");
                                String urlGift = attachment.getString("text");
                                String numerGift = attachment.getString("giftCount");
                                String giftId = attachment.getString("image");
                                Commentitem.add(new RepondeCommentData(null, userName, imageUser, urlGift, "0", likeNbr, codeParrinage, true, numerGift, giftId, likeType, idComment, idPost, idcomment, nameReply, userCodeReply,badge));

                            }



            }

                // A new layout manager and adapter are set on every page instead of notifying the
                // old adapter of the added rows.
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
               repondeCommentAdapter = new RepCommentVdAdapter(context, CmtA, Commentitem,myAct,videoAdapter);
                recyclerView.setAdapter(repondeCommentAdapter);

                // The button shows only while the server returns a cursor other than "false". The
                // JSON error and network error paths apply the same rule, so the button never
                // stays INVISIBLE after a tap; after a network error the cursor is unchanged, and
                // a tap asks for the same page again.
                if(cursor.equals("false")){
                    showMore.setVisibility(View.INVISIBLE);
                    
                }else{
                    showMore.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {

                
                if(cursor.equals("false")){
                    showMore.setVisibility(View.INVISIBLE);
                    
                }else{
                    showMore.setVisibility(View.VISIBLE);
                }
            }
        },
                volleyError -> {
                    
                    if(cursor.equals("false")){
                        showMore.setVisibility(View.INVISIBLE);
                        
                    }else{
                        showMore.setVisibility(View.VISIBLE);
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context,jsonBody.toString()) ;
            }
        };

        MyApplication.getRequestQueue().add(o);

    }
    catch(JSONException e){
        e.printStackTrace();
    }

}
/**
 * Removes the current user's reaction from a comment; success and error both enable the like
 * button again, and Volley's default retry policy applies.
 */
private void deleteReact(String commentId,String idPost, String oldEmoji,ImageView likeButton){
    try {


        String url = utils.baseURLActuality+"OPMJUU548KK5KOPLK56PL87PL";

        JSONObject jsonBody = new JSONObject();
        jsonBody.put("BNQS58D45S65D",idPost);
        jsonBody.put("DPMSQD4QSD4QSD",utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
        jsonBody.put("M5ZD68AZ53D53",commentId);



        JsonObjectRequest o = new JsonObjectRequest(Request.Method.POST, url,
                jsonBody, object ->
                likeButton.setEnabled(true),
                volleyError->   likeButton.setEnabled(true)){


            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context,jsonBody.toString()) ;
            }
        };
        MyApplication.getRequestQueue().add(o);

    }
    catch(JSONException e){
        e.printStackTrace();
    }
}

    /**
     * Sends the new reaction with the post, comment and current user details; a JSON error while
     * filling the body is only printed and the request is still sent. Both callbacks enable the
     * like button again.
     */
    public void updateFeedbackComment(String idPost,String idComment,String oldEmoji,String newEmoji,ImageView likeButton){

        String url = utils.baseURLActuality+"AQWEDF4R5GHY54ILOJUHGF0E5";

            JSONObject parameter = new JSONObject();
            try {
                parameter.put("DF65F5D2SQD7821F", idPost);
                parameter.put("DF68ZE52D68ZD2D65", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
                parameter.put("ZF93A69ZD253", utils.getCurrentUserNotif(context,"adapter").getUserImage());
                parameter.put("PMQD95QS18F", utils.getCurrentUserNotif(context,"adapter"));
                parameter.put("NBVC5E2F8952E2F", utils.getCurrentUserNotif(context,"adapter").getUserNom());
                parameter.put("PEZMRFG5658EF5", newEmoji);
                parameter.put("MSPDFJ56SDF53EKJL", idComment);


            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, parameter
                    , response -> likeButton.setEnabled(true), error ->
                likeButton.setEnabled(true)) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context,parameter.toString());
                }
            };

            // A 10 second timeout with zero retries, so Volley never resends this POST.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getRequestQueue().add(jsonObjectRequest);

}

    /**
     * Opens the gift picker for a comment's author. It resets the static gift choice to none
     * ("00"), loads the lowest price tier first and sets the price to "0" until a gift is picked.
     * Tapping the balance switches between the diamond view and the points view. Sending checks
     * the choice, count and points balance, then hands off to checkUserAmountOfGiftComment.
     */
    public void openPopToSendGiftNew(CommentData commentData){
        utils.sendGift = "not";
        utils.setIdSelectedGift("00");

        RecyclerView myGiftFirst;



        // Inflates through the sheet's context; the sheet was dismissed just before, but its
        // context is still usable.
        LayoutInflater layoutInflater = (LayoutInflater) CmtA.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        assert layoutInflater != null;
        @SuppressLint("InflateParams") View popupView = layoutInflater.inflate(R.layout.popup_send_gift_actuality, null);
        

        TextView montantUser = popupView.findViewById(R.id.montantUser);
        TextView pointUser = popupView.findViewById(R.id.pointUser);
        LinearLayout diamondAmountUser = popupView.findViewById(R.id.diamondAmountUser);
        LinearLayout pointAmountUser = popupView.findViewById(R.id.pointAmountUser);
        montantUser.setText(utils.getCurrentUserNotif(context,"adapter").getUserMontant());
        pointUser.setText(utils.getCurrentUserNotif(context,"adapter").getUserMontantPoint());
        diamondAmountUser.setOnClickListener(view -> {
            diamondAmountUser.setVisibility(View.GONE);
            pointAmountUser.setVisibility(View.VISIBLE);
        });
        pointAmountUser.setOnClickListener(view -> {
            pointAmountUser.setVisibility(View.GONE);
            diamondAmountUser.setVisibility(View.VISIBLE);
        });

        TextView cherGift= popupView.findViewById(R.id.cherGift);
        TextView moyenGift = popupView.findViewById(R.id.moyenGift);
        TextView faibleGift = popupView.findViewById(R.id.faibleGift);
        TextView sendGiftToFriend = popupView.findViewById(R.id.sendGiftToFriend);
        TextView totalSoldToSend = popupView.findViewById(R.id.totalSoldToSend) ;
        EditText giftNumber = popupView.findViewById(R.id.giftNumber);
        giftNumber.setFilters(new InputFilter[]{new InputFilterText("1", "999")});

        // A horizontal list where each page is one set of gifts; the snap helper moves one page
        // per swipe.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        layoutManager.setStackFromEnd(true);
        myGiftFirst = popupView.findViewById(R.id.myGift);
        myGiftFirst.setLayoutManager(layoutManager);
        myGiftFirst.setNestedScrollingEnabled(false);
        myGiftFirst.setHasFixedSize(true);
        myGiftFirst.addItemDecoration(new DotsIndicatorDecoration(30, 30, 25, ContextCompat.getColor(context, R.color.claunchgris), ContextCompat.getColor(context, R.color.claunchgris)));


        PagerSnapHelper snapHelper = new PagerSnapHelper() ;
        snapHelper.attachToRecyclerView(myGiftFirst);
        // One list shared by all tiers; each display method clears and refills it and sets a new
        // adapter on the pager.
        ArrayList<UserGift>list_of_gift = new ArrayList<>();
        displayFaibleGifts(list_of_gift,myGiftFirst,totalSoldToSend,giftNumber);
        // With the price at "0", the total shown stays 0 until a gift adapter sets a real price.
        utils.setMontantSelectedGift("0");
        utils.setTypeSelectedGift("noncher");
        final PopupWindow popupWindow = new PopupWindow(popupView, -1, WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        
        
        // Keeps the count valid and updates the total as the user types.
        giftNumber.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // A leading zero becomes "1", so "05" turns into "1"; the setText call fires the
                // watcher again, which then stops because "1" does not start with zero.
                if(s.toString().startsWith("0")){
                    giftNumber.setText("1");
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals("")){
                    // The cast makes the product a long, so 999 gifts at a price of 5000000 give
                    // 4995000000 without overflow; the price must be an integer string.
                    long  total = (long) Integer.parseInt(giftNumber.getText().toString()) * Integer.parseInt(utils.getMontantSelectedGift());
                    totalSoldToSend.setText(String.valueOf(total));
                }

            }
        });

        // One-element arrays let the anonymous scroll listener change these flags, because
        // captured locals must be effectively final.
        String[] getFinish = {"false"};
        String[] isyet = {"false"};

        // Swiping back past the first page twice moves on to the next price tier
        myGiftFirst.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Being at the left edge while moving left arms the tier switch; any other scroll
                // clears both flags, so the two idle states must come from swipes against the edge
                // with no scroll in between.
                if (!recyclerView.canScrollHorizontally(-1) && dx < 0) {
                    isyet[0] = "true";
                }else {
                    isyet[0] = "false";
                    getFinish[0] = "false";
                }
                // When the last fully visible page differs from the one saved in utils, all eight
                // gift cells on that page get the inactive background and black price, clearing
                // any highlight left there.
                if (lastCompletelyVisibleItemPosition != RecyclerView.NO_POSITION && utils.getPagePositionGift() != lastCompletelyVisibleItemPosition) {
                    layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftLayout).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftLayout1).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftLayout2).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftLayout3).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftLayout4).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftLayout5).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftLayout6).setBackgroundResource(R.drawable.back_gift_inactive);
                    layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftLayout7).setBackgroundResource(R.drawable.back_gift_inactive);

                    ((TextView) layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftPrix)).setTextColor(ContextCompat.getColor(context,R.color.black));
                    ((TextView) layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftPrix1)).setTextColor(ContextCompat.getColor(context,R.color.black));
                    ((TextView) layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftPrix2)).setTextColor(ContextCompat.getColor(context,R.color.black));
                    ((TextView) layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftPrix3)).setTextColor(ContextCompat.getColor(context,R.color.black));
                    ((TextView) layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftPrix4)).setTextColor(ContextCompat.getColor(context,R.color.black));
                    ((TextView) layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftPrix5)).setTextColor(ContextCompat.getColor(context,R.color.black));
                    ((TextView) layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftPrix6)).setTextColor(ContextCompat.getColor(context,R.color.black));
                    ((TextView) layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition).findViewById(R.id.giftPrix7)).setTextColor(ContextCompat.getColor(context,R.color.black));

                }

            }



            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // The first idle state with the flag armed only sets getFinish; the second
                    // moves noncher to moyen or moyen to cher, and cher has no next tier.
                    if (isyet[0].equals("true")) {
                        if (getFinish[0].equals("false")) {
                            getFinish[0] = "true";
                        } else {

                            if (utils.getTypeSelectedGift().equals("noncher")) {
                                utils.setTypeSelectedGift("moyen");
                                utils.setIdSelectedGift("00");
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(context,R.color.black));
                                cherGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btncadeaux));

                                moyenGift.setTextColor(ContextCompat.getColor(context,R.color.white));
                                moyenGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btnactivecadeaux));

                                faibleGift.setTextColor(ContextCompat.getColor(context,R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btncadeaux));
                                displayMoyenGifts(list_of_gift,myGiftFirst,totalSoldToSend,giftNumber);
                            } else if (utils.getTypeSelectedGift().equals("moyen")) {
                                utils.setTypeSelectedGift("cher");
                                utils.setIdSelectedGift("00");
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(context,R.color.white));
                                cherGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btnactivecadeaux));

                                moyenGift.setTextColor(ContextCompat.getColor(context,R.color.black));
                                moyenGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btncadeaux));

                                faibleGift.setTextColor(ContextCompat.getColor(context,R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btncadeaux));
                                displayCherGifts(list_of_gift,myGiftFirst,totalSoldToSend,giftNumber);
                            }

                            isyet[0] = "false";
                        }
                    } else {

                        // A tier that fits on one page has nothing to swipe through, so each time
                        // scrolling settles it moves straight to the next tier.
                        if (myGiftFirst.getAdapter().getItemCount() == 1) {
                            if (utils.getTypeSelectedGift().equals("noncher")) {
                                utils.setTypeSelectedGift("moyen");
                                utils.setIdSelectedGift("00");
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(context,R.color.black));
                                cherGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btncadeaux));

                                moyenGift.setTextColor(ContextCompat.getColor(context,R.color.white));
                                moyenGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btnactivecadeaux));

                                faibleGift.setTextColor(ContextCompat.getColor(context,R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btncadeaux));

                                displayMoyenGifts(list_of_gift,myGiftFirst,totalSoldToSend,giftNumber);
                            } else if (utils.getTypeSelectedGift().equals("moyen")) {
                                utils.setTypeSelectedGift("cher");
                                utils.setIdSelectedGift("00");
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(context,R.color.white));
                                cherGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btnactivecadeaux));

                                moyenGift.setTextColor(ContextCompat.getColor(context,R.color.black));
                                moyenGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btncadeaux));

                                faibleGift.setTextColor(ContextCompat.getColor(context,R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btncadeaux));

                                displayCherGifts(list_of_gift,myGiftFirst,totalSoldToSend,giftNumber);
                            }

                            isyet[0] = "false";

                        }
                    }

                }

            }
        });

        // Each tier button sets its type, clears the chosen gift to "00", makes itself the only
        // highlighted button and reloads the pager with that tier.
        cherGift . setOnClickListener( view -> {
            utils.setTypeSelectedGift("cher");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(context,R.color.white));
            cherGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btnactivecadeaux));

            moyenGift.setTextColor(ContextCompat.getColor(context,R.color.black));
            moyenGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btncadeaux));

            faibleGift.setTextColor(ContextCompat.getColor(context,R.color.black));
            faibleGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btncadeaux));
            displayCherGifts(list_of_gift,myGiftFirst,totalSoldToSend,giftNumber);
        });

        moyenGift . setOnClickListener( view -> {
            utils.setTypeSelectedGift("moyen");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(context,R.color.black));
            cherGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btncadeaux));

            moyenGift.setTextColor(ContextCompat.getColor(context,R.color.white));
            moyenGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btnactivecadeaux));

            faibleGift.setTextColor(ContextCompat.getColor(context,R.color.black));
            faibleGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btncadeaux));

            displayMoyenGifts(list_of_gift,myGiftFirst,totalSoldToSend,giftNumber);
        });

        faibleGift . setOnClickListener( view -> {
            utils.setTypeSelectedGift("noncher");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(context,R.color.black));
            cherGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btncadeaux));

            moyenGift.setTextColor(ContextCompat.getColor(context,R.color.black));
            moyenGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btncadeaux));

            faibleGift.setTextColor(ContextCompat.getColor(context,R.color.white));
            faibleGift.setBackground(ContextCompat.getDrawable(context,R.drawable.btnactivecadeaux));
            displayFaibleGifts(list_of_gift,myGiftFirst,totalSoldToSend,giftNumber);
        });



        // Needs a connection; the popup closes and the comment sheet shows again before any check,
        // so a failed check means opening the picker again.
        sendGiftToFriend.setOnClickListener(view -> {
            if (InternetConnection.checkConnection(context)) {
                popupWindow.dismiss();
                CmtA.show();

                    // "00" means no gift chosen, as set when the picker opened or the tier
                    // changed.
                    if (utils.getIdSelectedGift().equalsIgnoreCase("00")) {
                        Toast.makeText(context, "يرجى إختيار هدية", Toast.LENGTH_LONG).show();
                    } else if (giftNumber.getText().toString().trim().isEmpty()) {
                        Toast.makeText(context, "يرجى إختيار عدد الهدايا", Toast.LENGTH_LONG).show();
                    }  else {
                                // Price times count, as longs: a price of 50 and a count of 3 give
                                // 150.
                                long calcul = Long.parseLong(utils.getMontantSelectedGift()) * Long.parseLong(giftNumber.getText().toString());

                                if (TextUtils.isEmpty(montantUser.getText().toString())) {
                                    Toast.makeText(context, "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
                                    popupWindow.dismiss();
                                } else {
                                    // The total is compared with the points balance, not the
                                    // diamonds: with 100 points, a total of 150 shows the
                                    // insufficient balance toast.
                                    if (Long.parseLong(utils.getCurrentUserNotif(context,"adapter").getUserMontantPoint()) < calcul) {
                                        popupWindow.dismiss();

                                        Toast.makeText(context, "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                                    } else {

                                        String msgSucess = "تم إرسال هدية إلى " + commentData.getUserName();

                                      // The success message carries the author's name and is
                                      // posted as the text of the gift reply.
                                      checkUserAmountOfGiftComment(commentData.getIdPublication(),msgSucess,giftNumber.getText().toString(), utils.getImageSelectedGift(),commentData.getCodeParrinage(), utils.getIdSelectedGift(),commentData.getId());


                                        popupWindow.dismiss();

                                    }

                }
            }
            } else {
                popupWindow.dismiss();

                Toasty.error(context, R.string.verifConnexion).show();

            }
        });


    }


    /**
     * Charges the gift: the user id goes in the path and the gift id, count and recipient code in
     * the body. On success it stores the new point and diamond amounts and then posts the gift
     * reply; a reply missing those amounts still posts it, because that call is outside the try.
     * On error nothing happens and no message is shown.
     */
    public void checkUserAmountOfGiftComment(String    idPublication, String       msgSucess, String   giftNumber,  String      urlGift,String userCodeParrainageReply,String  idgift, String refComment ) {
        String url = utils.baseURL+"SXEDGJIJK24157L87OL545OO/"+utils.getCurrentUserNotif(context,"adapter").getUserId();

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("YCF42SD0E0R",idgift);
            jsonBody.put("E8DS054F8RVFGT",giftNumber);
            jsonBody.put("S520CDSR52G4Y",userCodeParrainageReply);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody
                , response -> {

            try {
                String diamondAmount = response.getString("diamondAmount");
                String pointAmount = response.getString("pointAmount");
                utilsFunction.updateUserPointAndDiamond(diamondAmount, pointAmount);
            } catch (JSONException e) {
            }
sendGiftReplyComment(idPublication,msgSucess,giftNumber,urlGift,refComment);



                },
                error -> {
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };

        // A 10 second timeout with zero retries, so Volley never resends this POST.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }


    /**
     * Posts the gift as a reply to the comment given by refComment, with the sender's code, image,
     * badge and name, the message, the count and the gift image; success shows a toast, errors are
     * dropped.
     */
    public void sendGiftReplyComment(String idPublication,String msgSucess, String giftNumber, String urlGift,String  refComment){
        String url = utils.baseURLActuality+"AZPOKI0JUYDF01ED5E4A5Q6PM";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("E52RF4Q01FR54F",idPublication);
            jsonBody.put("Z542FERGJUGT0", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            jsonBody.put("TSQDX4SD58EFE", utils.getCurrentUserNotif(context,"adapter").getUserImage());
            jsonBody.put("ZQS4DE57R8ER", utils.getCurrentUserNotif(context,"adapter").getBadge());
            jsonBody.put("JU2DF1F5R4TRT", utils.getCurrentUserNotif(context,"adapter").getUserNom());
            jsonBody.put("Y01DSFF5RERRF",msgSucess);
            jsonBody.put("Z0SQS54D5EF",giftNumber);
            jsonBody.put("EQX21S54S5FRY",urlGift);
            jsonBody.put("Y0XZ5DESZ0D2EE","false");
            jsonBody.put("IU5YH02DE0SR",refComment);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody
                , response -> {

            Toast.makeText(context, R.string.addCommentSuccess, Toast.LENGTH_LONG).show();


        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }


    /**
     * The adapter wraps the list before it is cleared and is attached at once, so the pager is
     * empty until the response fills the list and notifyDataSetChanged redraws it; on error it
     * stays empty. The body is an array holding one fixed object.
     */
    private void displayFaibleGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSend, EditText nbrGift) {

        CustemOneGiftActualityRecycleAdapter custemGiftRecycleAdapter  = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalSoldToSend, nbrGift) ;
        list_of_gift.clear();
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURL+"DDETUIOPO5454Q8EW1AQSAZE";

        JSONObject jsonBody = new JSONObject();
        try {

            jsonBody.put("faefaef", "kdfvkjkj855sdf");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray parameter = new JSONArray();
        parameter.put(jsonBody);

        // Each gift is added unselected, marked "false", with its price, image and id.
        queue.add(new JsonArrayRequest(Request.Method.POST, url, parameter, response -> {
            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject giftobject = response.getJSONObject(i);
                    String price = giftobject.getString("price");
                    String image = giftobject.getString("image");
                    String id = giftobject.getString("id");
                    list_of_gift.add(new UserGift(image, price,id,"false"));

                }
                custemGiftRecycleAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, parameter.toString());
            }


            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        });

        myGiftFirst.setAdapter(custemGiftRecycleAdapter);
    }


    /**
     * Same as the lowest tier loader, with the middle tier's endpoint.
     */
    private void displayMoyenGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSend, EditText nbrGift) {

        CustemOneGiftActualityRecycleAdapter custemGiftRecycleAdapter  = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalSoldToSend, nbrGift) ;
        list_of_gift.clear();
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURL+"FSGH45584SQ0XDZ4E8Z7ERRR";

        JSONObject jsonBody = new JSONObject();
        try {

            jsonBody.put("faefaef", "kdfvkjkj855sdf");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray parameter = new JSONArray();
        parameter.put(jsonBody);

        queue.add(new JsonArrayRequest(Request.Method.POST, url, parameter, response -> {
            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject giftobject = response.getJSONObject(i);
                    String price = giftobject.getString("price");
                    String image = giftobject.getString("image");
                    String id = giftobject.getString("id");
                    list_of_gift.add(new UserGift(image, price,id,"false"));

                }
                custemGiftRecycleAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, parameter.toString());
            }


            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        });

        myGiftFirst.setAdapter(custemGiftRecycleAdapter);
    }

    /**
     * Same as the lowest tier loader, with the highest tier's endpoint.
     */
    private void displayCherGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSend, EditText nbrGift) {

        CustemOneGiftActualityRecycleAdapter custemGiftRecycleAdapter  = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalSoldToSend, nbrGift) ;
        list_of_gift.clear();
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURL+"ITGF0AZS2QAE8771SZA5Z5AS";

        JSONObject jsonBody = new JSONObject();
        try {

            jsonBody.put("faefaef", "kdfvkjkj855sdf");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray parameter = new JSONArray();
        parameter.put(jsonBody);

        queue.add(new JsonArrayRequest(Request.Method.POST, url, parameter, response -> {
            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject giftobject = response.getJSONObject(i);
                    String price = giftobject.getString("price");
                    String image = giftobject.getString("image");
                    String id = giftobject.getString("id");
                    list_of_gift.add(new UserGift(image, price,id,"false"));

                }
                custemGiftRecycleAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, parameter.toString());
            }


            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        });

        myGiftFirst.setAdapter(custemGiftRecycleAdapter);
    }



    @Override
    public int getItemCount() {
        return itemList.size();
    }
        /**
         * The sheet that holds this list; it is dismissed before other screens and popups open,
         * and shown again after a gift is sent.
         */
        BottomSheetDialog CmtA ;
    /**
     * Keeps the given references without copying the list.
     */
    public RecyclerCommentVideoAdapter(Context context,BottomSheetDialog CmtA, List<CommentData> itemList, Activity myAct, VideoAdapter videoAdapter) {
        this.CmtA = CmtA ;
        this.itemList = itemList;
        this.context = context;
        this.myAct = myAct;


        this.videoAdapter = videoAdapter;

    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    public CommentData getItem(int position) {
        if (position >= 0 && position < itemList.size()) {
            return itemList.get(position);
        }
        return null;
    }

    /**
     * Replaces one item and redraws only its row; an out-of-range position is ignored.
     */
    public void Update(int position, CommentData newData) {
        if (position >= 0 && position < itemList.size()) {
            itemList.set(position, newData);
            notifyItemChanged(position);
        }
    }
    /**
     * Stays -1 until a gift button is tapped.
     */
    int positionGif= -1;
    /**
     * Rows bound after this position still hold their old position in their listeners, so
     * notifyItemRangeChanged rebinds them, and their next delete or gift tap uses the new index;
     * an out-of-range position throws from remove.
     */
    public void removeItem(int position) {
        itemList.remove(position);

        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemList.size());
    }

}
