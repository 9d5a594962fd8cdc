/*
 * Binds the replies under a comment into RecyclerView rows and handles the actions each row
 * offers: reactions, the list of users who reacted, replying, editing or deleting one's own reply,
 * sending a gift, and a popup about the reply's author. Each row's click handlers capture that
 * row's RepondeCommentData and its holder. They update the views and the data object at once, then
 * send a Volley POST through MyApplication's request queue, with headers built by
 * utilsFunction.requestHeader from the body text. The current user is read from
 * utils.getCurrentUserNotif at each use. The gift popup keeps its selection (tier type, gift id,
 * unit amount) in static fields on utils and resets them each time it opens. Refreshing the
 * surrounding screen goes through recyclePubAccAdapter when one was given, otherwise through the
 * hosting activity, picked by its class name.
 */
package my.game.sntat;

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
import androidx.recyclerview.widget.SnapHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
 * Adapter for reply rows inflated from R.layout.reponde_commenter. Besides binding, it builds the
 * reaction, settings, profile and gift popups itself, so most of its logic runs inside click
 * handlers set during onBindViewHolder.
 */
public class RepondeCommentAdapter extends RecyclerView.Adapter<RepondeCommentAdapter.ViewHolder> {

    /**
     * The caller's own list, since the constructor stores the reference without copying it;
     * removeItem deletes from it, so whoever passed it in sees the removal too.
     */
    private List<RepondeCommentData> itemList;
    private Context context;
    /**
     * Hosting screen. It supplies the LayoutInflater for the popups and, when recyclePubAccAdapter
     * is null, decides by its simple class name which activity gets reply and refresh calls.
     */
    Activity activity;
    BottomSheetDialog commentBottomSheet;
    /**
     * May be null. The reply button then routes to the activity, and each refreshMyBottomSheet
     * call inside a try block falls through to its catch.
     */
    RecyclePubAccAdapter recyclePubAccAdapter;
    /**
     * Sheet handed to recyclePubAccAdapter.refreshMyBottomSheet before the edit screen, the
     * profile popup or the gift popup opens, and after a gift reply is posted.
     */
    BottomSheetDialog dialog;

    /**
     * Stores every reference as given, with no null checks; which of them may be null decides the
     * routing described on the fields.
     */
    public RepondeCommentAdapter(Context context, Activity activity, List<RepondeCommentData> itemList,
                                 BottomSheetDialog commentBottomSheet, RecyclePubAccAdapter recyclePubAccAdapter,
                                 BottomSheetDialog dialog) {
        this.itemList = itemList;
        this.context = context;
        this.activity = activity;
        this.commentBottomSheet = commentBottomSheet;
        this.recyclePubAccAdapter = recyclePubAccAdapter;
        this.dialog = dialog;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; the parent
        // is still passed so the layout params from the XML are applied to the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reponde_commenter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final RepondeCommentData item = itemList.get(position);

        // Only the last row shows the short vertical line; the others show the tall one that joins
        // the next reply. With three replies, positions 0 and 1 get the tall line and position 2
        // the short one. Both views are set on each bind because holders are recycled between
        // rows.
        if(position == getItemCount() - 1){
            holder.miniLineVertical.setVisibility(View.VISIBLE);
            holder.tallLineVertical.setVisibility(View.GONE);
        }else {
            holder.miniLineVertical.setVisibility(View.GONE);
            holder.tallLineVertical.setVisibility(View.VISIBLE);

        }

        // A gift reply shows its text, gift count and gift picture in the giftComment block, and
        // hides the plain text and image views so a holder recycled from a text reply does not
        // keep them.
        if(item.isGift()){
            holder.textComment.setText(item.getComment());
            holder.textComment.setTextColor(ContextCompat.getColor(context,R.color.colorTextMessage));
            holder.numberGiftComment.setText(item.getNumbergift());
            // The gift picture is loaded by URL with Glide, which also replaces whatever picture a
            // recycled holder still showed.
            Glide.with(context).load(item.getUrlGift()).into(holder.picGiftComment);
            holder.giftComment.setVisibility(View.VISIBLE);
            holder.Comment.setVisibility(View.GONE);
            holder.imageComment.setVisibility(View.GONE);
            // The name of the user being replied to has its own view in each block; an empty
            // string hides it, a non-empty one shows it with that text.
            if(!item.getUserReply().isEmpty()){
                holder.textCommentReplyName.setVisibility(View.VISIBLE);
                holder.textCommentReplyName.setText(item.getUserReply());
            }else {
                holder.textCommentReplyName.setVisibility(View.GONE);

            }

        }else {
            // Non-gift reply: the gift block is hidden, and the attached image is loaded and shown
            // only when the reply carries one.
            holder.giftComment.setVisibility(View.GONE);
            if (item.getImageComment() != null) {
                Glide.with(context).load(item.getImageComment()).into(holder.imageComment);
                holder.imageComment.setVisibility(View.VISIBLE);
            } else {
                holder.imageComment.setVisibility(View.GONE);
            }

            // When the comment is null the text view is hidden, otherwise it is shown again, since
            // a recycled holder may have hidden it for an earlier row.
            if (item.getComment() != null) {
                holder.Comment.setText(item.getComment());
                holder.Comment.setVisibility(View.VISIBLE);
            } else {
                holder.Comment.setVisibility(View.GONE);
            }

            if(!item.getUserReply().isEmpty()){
                holder.commentReplyName.setVisibility(View.VISIBLE);
                holder.commentReplyName.setText(item.getUserReply());
            }else {
                holder.commentReplyName.setVisibility(View.GONE);

            }

        }

        // The author's badge is loaded for every row, gift or not.
        Glide.with(context).load(item.getBadge()).into(holder.badgetView);

        // Picks the reaction icon from the stored likeType; "false" means the current user has not
        // reacted and shows the plain like icon.
        switch (item.getLikeType()){

            case "like":
                holder.likeButton.setImageResource(R.drawable.likeblueacc);
                break;
            case "false":
                holder.likeButton.setImageResource(R.drawable.like);
                break;
            case "smile":
                holder.likeButton.setImageResource(R.drawable.eyesmileacc);
                break;
            case "heart":
                holder.likeButton.setImageResource(R.drawable.heartsmileacc);
                break;
            case "angry":
                holder.likeButton.setImageResource(R.drawable.andrysmileacc);
                break;
            case "sad":
                holder.likeButton.setImageResource(R.drawable.eyecryacc);
                break;
        }

        // Tapping the like area opens the list of users who reacted, with "From" set to "Reponde"
        // plus the publication, comment and reply ids. The count is parsed back from the nbrLike
        // text, so a count of 0 shows a toast instead of opening the screen.
        holder.likeLayout.setOnClickListener(v -> {
            if(Integer.parseInt(holder.nbrLike.getText().toString()) > 0){
                holder.likeLayout.setEnabled(false);
                Intent intent = new Intent(v.getContext().getApplicationContext(), UsersLikeActivity.class);
                intent.putExtra("From", "Reponde");
                intent.putExtra("idPublication", item.getIdPublication());
                intent.putExtra("idComment", item.getIdComment());
                intent.putExtra("id", item.getId());
                v.getContext().startActivity(intent);
                holder.likeLayout.setEnabled(true);
            }else {
                Toast.makeText(context,"لا توجد إعجابات",Toast.LENGTH_LONG).show();
            }
        });

        // Opens the reaction picker under the button. The button is disabled while the picker is
        // up and enabled again by the dismiss listener set at the end of this handler, so a second
        // tap cannot stack a second picker.
        holder.likeButton.setOnClickListener(view -> {
            holder.likeButton.setEnabled(false);

            LayoutInflater layoutInflaterAndroid = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View messageReaction = layoutInflaterAndroid.inflate(R.layout.popup_like, null);
            // focusable true together with a background drawable lets a touch outside the popup
            // close it; the transparent background keeps the picker's own layout as the only
            // visible part.
            final PopupWindow popUp = new PopupWindow(messageReaction, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The -300 and -110 offsets move the picker left and up from the button's lower-left
            // corner so it sits over the row rather than below it.
            popUp.showAsDropDown(holder.likeButton, -300, -110);
            ImageView andry = messageReaction.findViewById(R.id.andrysmile);
            ImageView eye = messageReaction.findViewById(R.id.eyesmile);
            ImageView heart = messageReaction.findViewById(R.id.heartsmile);
            ImageView like = messageReaction.findViewById(R.id.likeblue);
            ImageView tear = messageReaction.findViewById(R.id.eyecry);

            // Each of the five picker icons runs the same toggle: picking the reaction already
            // shown removes it, picking any other one sets it and replaces the previous one.
            like.setOnClickListener(v -> {
                popUp.dismiss();
                Drawable sourceDrawable = holder.likeButton.getDrawable();
                Drawable targetDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.likeblueacc);

                // Whether this reaction is already active is read from the button's current
                // drawable, not from item: drawables loaded from the same resource share a
                // ConstantState, so equal states mean the button already shows this reaction.
                if(sourceDrawable != null && sourceDrawable.getConstantState() != null){

                    if (sourceDrawable.getConstantState().equals(targetDrawable.getConstantState())) {
                        // deleteReact reads item.getLikeType() before it is reset to "false", so
                        // the server receives the reaction being removed. The count then drops by
                        // one, for example "5" becomes "4".
                        deleteReact(item.getId(),item.getLikeType(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));

                    } else {
                        // The old value passed here is item.getLikeType() read before setLikeType
                        // replaces it, so the request carries both the previous and the new
                        // reaction.
                        updateFeedbackReplyComment(item.getIdPublication(),item.getId(), item.getLikeType(),
                                utils.getLike(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.likeblueacc);
                        // The count rises only when there was no reaction before: going from none
                        // to like turns "4" into "5", while switching from heart to like leaves
                        // "5" as it is.
                        if(item.getLikeType().equals("false")){
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getLike());
                    }
                }
            });
            // Same toggle for the angry icon, storing utils.getAngry() as the new reaction.
            andry.setOnClickListener(v -> {
                popUp.dismiss();
                Drawable sourceDrawable = holder.likeButton.getDrawable();
                Drawable targetDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.andrysmileacc);

                if(sourceDrawable != null && sourceDrawable.getConstantState() != null){
                    if (sourceDrawable.getConstantState().equals(targetDrawable.getConstantState())) {
                        deleteReact(item.getId(),item.getLikeType(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackReplyComment(item.getIdPublication(),item.getId(), item.getLikeType(),
                                utils.getAngry(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.andrysmileacc);
                        if(item.getLikeType().equals("false")){
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getAngry());
                    }
                }

            });
            // Same toggle for the smile icon, storing utils.getSmile().
            eye.setOnClickListener(v -> {
                popUp.dismiss();
                Drawable sourceDrawable = holder.likeButton.getDrawable();
                Drawable targetDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.eyesmileacc);

                if(sourceDrawable != null && sourceDrawable.getConstantState() != null){
                    if (sourceDrawable.getConstantState().equals(targetDrawable.getConstantState())) {
                        deleteReact(item.getId(),item.getLikeType(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackReplyComment(item.getIdPublication(),item.getId(), item.getLikeType(),
                                utils.getSmile(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.eyesmileacc);
                        if(item.getLikeType().equals("false")){
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getSmile());
                    }
                }
            });
            // Same toggle for the heart icon, storing utils.getHeart().
            heart.setOnClickListener(v -> {
                popUp.dismiss();
                Drawable sourceDrawable = holder.likeButton.getDrawable();
                Drawable targetDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.heartsmileacc);

                if(sourceDrawable != null && sourceDrawable.getConstantState() != null){
                    if (sourceDrawable.getConstantState().equals(targetDrawable.getConstantState())) {
                        deleteReact(item.getId(),item.getLikeType(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackReplyComment(item.getIdPublication(),item.getId(), item.getLikeType(),
                                utils.getHeart(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.heartsmileacc);
                        if(item.getLikeType().equals("false")){
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getHeart());
                    }
                }
            });
            // Same toggle for the crying icon, storing utils.getSad().
            tear.setOnClickListener(v -> {
                popUp.dismiss();
                Drawable sourceDrawable = holder.likeButton.getDrawable();
                Drawable targetDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.eyecryacc);

                if(sourceDrawable != null && sourceDrawable.getConstantState() != null){
                    if (sourceDrawable.getConstantState().equals(targetDrawable.getConstantState())) {
                        deleteReact(item.getId(),item.getLikeType(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                    } else {
                        updateFeedbackReplyComment(item.getIdPublication(),item.getId(), item.getLikeType(),
                                utils.getSad(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.eyecryacc);
                        if(item.getLikeType().equals("false")){
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getSad());
                    }
                }
            });
            // Both ways the picker closes, by a pick or by an outside touch, end here and
            // re-enable the button; deleteReact and updateFeedbackReplyComment also re-enable it
            // when their request finishes.
            popUp.setOnDismissListener(() -> holder.likeButton.setEnabled(true));

        });

        // These bindings run on every bind; nbrLike holds the count as text, which the like
        // handlers above parse and rewrite in place rather than keeping a separate number.
        holder.nameUser.setText(item.getUserName());
        Glide.with(holder.itemView.getContext()).load(item.getUserImage()).into(holder.userImage);
        holder.nbrLike.setText(item.getNbrLike());
        holder.nbrComment.setText(item.getNbrComment());

        // The settings menu appears only on the current user's own replies, matched by referral
        // code; other users' replies get the gift button instead, so the gift button is hidden on
        // one's own reply.
        if (Objects.equals(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage(), item.getCodeParrinage())) {
            holder.settingPub.setVisibility(View.VISIBLE);
            holder.giftButton.setVisibility(View.GONE);

        } else {
            holder.settingPub.setVisibility(View.GONE);
            holder.giftButton.setVisibility(View.VISIBLE);

        }
        // Same as tapping the like area: opens the likers list when the parsed count is above
        // zero, otherwise shows a toast.
        holder.nbrLike.setOnClickListener(v -> {
            if(Integer.parseInt(holder.nbrLike.getText().toString()) > 0){
                holder.nbrLike.setEnabled(false);
                Intent intent = new Intent(v.getContext().getApplicationContext(), UsersLikeActivity.class);
                intent.putExtra("From", "Reponde");
                intent.putExtra("idPublication", item.getIdPublication());
                intent.putExtra("idComment", item.getIdComment());
                intent.putExtra("id", item.getId());
                holder.nbrLike.setEnabled(true);
                v.getContext().startActivity(intent);
            }else {
                Toast.makeText(context,"لا توجد إعجابات",Toast.LENGTH_LONG).show();
            }

        });
        // Replying to a reply is handled by whoever owns the input field: recyclePubAccAdapter if
        // one was given, otherwise the hosting activity.
        holder.commentButton.setOnClickListener(v -> {
            if(recyclePubAccAdapter != null){
                recyclePubAccAdapter.addRepondeToReponde(holder, item);
            }else{
                // The activity is chosen by simple class name; any name other than the first two
                // is cast to DetailsCommentActivity.
                if(activity.getClass().getSimpleName().equals("AllCommentActivity")){
                    ((AllCommentActivity)activity).addRepondeToReponde(holder, item);
                }else if(activity.getClass().getSimpleName().equals("DtailsPublicationFromNotifActivity")){
                    ((DtailsPublicationFromNotifActivity)activity).addRepondeToReponde(holder, item);
                }else {
                    ((DetailsCommentActivity)activity).addRepondeToReponde(holder, item);
                }
            }

        });

        // Opens the gift popup for this reply; the button is only visible on replies written by
        // other users.
        holder.giftButton.setOnClickListener(v -> {
            openPopToSendGiftNew(item);
        });

        // Menu for one's own reply, reusing the popup_setting_pub layout with comment-specific
        // labels for its edit and delete entries.
        holder.settingPub.setOnClickListener(v -> {

            LayoutInflater layoutInflaterAndroid = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View messageReaction = layoutInflaterAndroid.inflate(R.layout.popup_setting_pub, null);
            LinearLayout updatePublication = (LinearLayout)messageReaction.findViewById(R.id.layout1);
            LinearLayout layout2 = (LinearLayout)messageReaction.findViewById(R.id.layout2);
            TextView textView = messageReaction.findViewById(R.id.updateTextView);
            TextView textView2 = messageReaction.findViewById(R.id.deleteTextView);

            textView.setText(R.string.updateComment);
            textView2.setText(R.string.deleteComment);
            // Gift replies can be deleted but not edited, so the edit entry is hidden for them.
            if(item.isGift()){
                updatePublication.setVisibility(View.GONE);
            }
            // Same popup setup as the reaction picker: focusable with a transparent background so
            // an outside touch closes it; the -50 offsets pull it up and left over the settings
            // icon.
            final PopupWindow popUp = new PopupWindow(messageReaction, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popUp.showAsDropDown(holder.settingPub,-50,-50);
            updatePublication.setOnClickListener(v12 -> {
                popUp.dismiss();

                // Refreshes the bottom sheet before leaving; with a null adapter, or if the
                // refresh throws, the empty catch lets the edit screen open anyway.
                try {
                    recyclePubAccAdapter.refreshMyBottomSheet(dialog);

                }catch (Exception e){

                }

                Intent intent = new Intent( v12.getContext().getApplicationContext(), UpdateCommentActivity.class);
                // Publication id, type and comment id are added only when hosted by
                // DetailsCommentActivity; other hosts send just the "isReply" flag.
                if(activity instanceof DetailsCommentActivity){
                    intent.putExtra("idPublication",item.getIdPublication());
                    intent.putExtra("type", "replyComment");
                    intent.putExtra("idComment",item.getIdComment());
                }
                // The reply object goes to the edit screen through a static field on utils rather
                // than through the intent, so it must be assigned before startActivity for the new
                // screen to find it.
                utils.repondeCommentDataUpdate = item;
                intent.putExtra("isReply", "true");
                v12.getContext().startActivity(intent);
            });
            layout2.setOnClickListener(v1 -> {
                popUp.dismiss();

                //to show custom dialog
                View dialogView = LayoutInflater.from(v1.getContext()).inflate(R.layout.delete_comment, null);
                // The confirmation uses a custom layout with its own confirm and cancel icons.
                // setCancelable(false) on the builder is followed by setCancelable(true) on the
                // built dialog, which is the setting that applies, so back or an outside touch
                // also close it.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(v1.getContext());
                alertDialog.setView(dialogView);
                alertDialog.setCancelable(false);
                dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                final ImageView confirmDelete = (ImageView)dialogView.findViewById(R.id.confirmDelete);
                final ImageView cancelDelete = (ImageView)dialogView.findViewById(R.id.cancelDelete);
                // Kept in a field so the confirm and cancel handlers, created later, can dismiss
                // it.
                alertDialogDelete = alertDialog.create();
                alertDialogDelete.setCancelable(true);
                alertDialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialogDelete.show();

                // Confirming removes the row locally first and then sends the delete; the request
                // has empty callbacks, so the row stays removed whatever the server answers.
                // position is the one captured at bind time, which removeItem's range rebind keeps
                // current after earlier deletions.
                confirmDelete.setOnClickListener(v112 -> {
                    alertDialogDelete.dismiss();
                    removeItem(position);
                    deleteReponde(item);
                });
                cancelDelete.setOnClickListener(v113 -> alertDialogDelete.dismiss());

            });

        });

        // Tapping an author's picture opens a bottom popup about that user, but only for someone
        // else; tapping one's own picture does nothing.
        holder.userImage.setOnClickListener(view -> {
            if (!item.getCodeParrinage().equals(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage())) {

                try {
                    recyclePubAccAdapter.refreshMyBottomSheet(dialog);

                }catch (Exception e){

                }

                LayoutInflater layoutInflaterAndroid = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The popup_invitation layout holds the author's name, badge, picture and four
                // actions whose visibility is set later by the relation check.
                View messageReaction = layoutInflaterAndroid.inflate(R.layout.popup_invitation, null);
                final TextView name_of_user = messageReaction.findViewById(R.id.nameFriendClick);
                name_of_user.setText(item.getUserName());
                final TextView send_invitation = (TextView) messageReaction.findViewById(R.id.clickFAddAmi);
                final TextView send_message = (TextView) messageReaction.findViewById(R.id.clickFSendMsg);
                final TextView clickFWaitAmi = (TextView) messageReaction.findViewById(R.id.waitReponse);
                final TextView clickFGoProfil = (TextView) messageReaction.findViewById(R.id.clickFGoProfil);

                final ImageView badgetView = (ImageView)messageReaction.findViewById(R.id.badgetView);
                Glide.with(context)
                        .load(item.getBadge())
                        .into(badgetView);

                final TextView friendCodeParrainage = (TextView) messageReaction.findViewById(R.id.friendCodeParrainage);

                final ShapeableImageView imageFriend = (ShapeableImageView) messageReaction.findViewById(R.id.picOfFriend);

                // Reuses the picture already loaded in the row instead of loading the URL again,
                // so it shows at once.
                imageFriend.setImageDrawable(holder.userImage.getDrawable());

                // The relation check is asynchronous: the popup opens with the layout's default
                // button states, and checkRelation changes their visibility and fills
                // friendCodeParrainage when the answer arrives.
                GetUserDataToVerifRelation(item.getCodeParrinage(), send_invitation, send_message, clickFWaitAmi, clickFGoProfil,friendCodeParrainage);
                // Full width and shown at the bottom of the window, so it behaves like a bottom
                // sheet over the current screen.
                final PopupWindow popUp = new PopupWindow(messageReaction, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                popUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                popUp.showAtLocation(messageReaction, Gravity.BOTTOM, 0, 0);
                // The button is disabled at once so a second tap cannot send a second invitation;
                // the toast appears right away without waiting for the request, whose response is
                // ignored.
                send_invitation.setOnClickListener(v -> {
                    send_invitation.setEnabled(false);
                    GetUserDataToSendInvit(item.getCodeParrinage());
                    popUp.dismiss();
                    Toast.makeText(context, "تم إرسال طلب الصداقة", Toast.LENGTH_LONG).show();
                });

                send_message.setOnClickListener(v -> {
                    popUp.dismiss();
                    // Private chat opens only when utils.chatPrive is not "false"; otherwise a
                    // toast with R.string.chatroomInPrepare is shown and nothing opens.
                    if(!utils.chatPrive.equals("false")){
                        Intent intent = new Intent(v.getContext().getApplicationContext(), ChattingPrivateActivity.class);
                        // NEW_TASK with CLEAR_TASK makes the chat the root of a fresh task, so the
                        // screens under it are finished.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("visited_user_id", item.getCodeParrinage());
                        v.getContext().startActivity(intent);
                    } else { Toast.makeText(context, R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();  }
                });
                // Opens the author's profile with their referral code, name, badge and picture URL
                // taken from the reply.
                clickFGoProfil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popUp.dismiss();

                        Intent intent = new Intent( v.getContext().getApplicationContext(), ProfilActualityActivity.class);
                        intent.putExtra("codeParrinage", item.getCodeParrinage());
                        // The special referral code is read from the text view that checkRelation
                        // fills; if that request has not answered yet, the text is whatever the
                        // layout holds.
                        intent.putExtra("codeParrinageSpecial", friendCodeParrainage.getText().toString());
                        intent.putExtra("nameUser", item.getUserName());
                        intent.putExtra("badge", item.getBadge());
                        intent.putExtra("userImage", item.getUserImage());
                        v.getContext().startActivity(intent);

                    }
                });

            }

        });

    }

    /**
     * Sends a friend invitation from the current user, identified by user id, to the user with the
     * given referral code.
     */
    private void GetUserDataToSendInvit( String tharef) {
        String tharef1 = utils.getCurrentUserNotif(context, "adapter").getUserId();
        sendInvitation(tharef,tharef1 );
    }

    /**
     * Asks the server how the current user relates to another user and sets which popup actions
     * are visible. urlCheckRelation carries the other user's referral code, as
     * GetUserDataToVerifRelation passes it, and userId carries the current user's id.
     */
    private void checkRelation(String urlCheckRelation, String userId, final TextView send_invitation, final TextView send_message, final TextView clickFWaitAmi,final TextView clickFGoProfil,final TextView friendCodeParrainage) {
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        String url = utils.baseURLUserManagement+"GDGF4B52HR4Y2J52UWJ52UAZ";
        JSONObject params = new JSONObject();
        try {
            // Body keys are fixed strings the server expects; only the two values vary.
            params.put("KIJHG5F4DS5QC", userId);
            params.put("SGH51K42G0RD", urlCheckRelation);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        friendCodeParrainage.setText(response.getString("codeparrainageSpecial"));
                        // When the other user is not blocked, "ami" drives the buttons: "En cours"
                        // shows only the waiting label; "false" shows invite and hides message,
                        // waiting and profile; "true" hides invite and waiting and shows message
                        // and profile; any other value hides all four. When block is not "false",
                        // only the special code is set and the buttons keep their layout states.
                        if(response.getString("block").equals("false")){
                            //amiPendant now
                            if(response.getString("ami").equals("En cours")){

                                send_message.setVisibility(View.GONE);
                                send_invitation.setVisibility(View.GONE);
                                clickFWaitAmi.setVisibility(View.VISIBLE);
                                clickFGoProfil.setVisibility(View.GONE);

                            }else {

                                if(response.getString("ami").equals("false")){
                                    send_invitation.setVisibility(View.VISIBLE);
                                }else {
                                    send_invitation.setVisibility(View.GONE);
                                    clickFWaitAmi.setVisibility(View.GONE);

                                }
                                //friend
                                if(response.getString("ami").equals("true")){
                                    send_message.setVisibility(View.VISIBLE);
                                    clickFGoProfil.setVisibility(View.VISIBLE);
                                }else {
                                    send_message.setVisibility(View.GONE);
                                    clickFWaitAmi.setVisibility(View.GONE);
                                    clickFGoProfil.setVisibility(View.GONE);
                                }

                            }
                        }
                    }catch (JSONException ex ) {
                        ex.printStackTrace();
                    }
                }}, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only logged; the popup keeps its default buttons and the
                    // special code text.
                    Log.e("VOLLEY***v", error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Headers are computed from the exact body text, so params must be complete
                    // before the request is queued.
                    return utilsFunction.requestHeader(context, params.toString());
                }
                //set content type
                @Override
                public String getBodyContentType()
                {
                    return "application/json; charset=utf-8";
                }
            };
            // 20 second timeout, one retry, and a backoff multiplier of 1 so the retry keeps the
            // same timeout.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the current user's id and starts the relation check against the user with the given
     * referral code.
     */
    private void GetUserDataToVerifRelation(String CurrentCodeParrain,final TextView send_invitation, final TextView send_message, final TextView clickFWaitAmi,final TextView clickFGoProfil,final TextView friendCodeParrainage) {
        String userId = utils.getCurrentUserNotif(context, "adapter").getUserId();
        checkRelation(CurrentCodeParrain,userId, send_invitation, send_message, clickFWaitAmi,clickFGoProfil,friendCodeParrainage);
    }

    /**
     * tharef is the target's referral code and tharef1 the sender's user id; the success callback
     * is empty and errors are only logged.
     */
    private void sendInvitation( String tharef, String tharef1) {
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        String url = utils.baseURLUserManagement+"POILJI9J546J56NJ8NJHJNHJ";
        JSONObject params = new JSONObject();
        try {
            params.put("C5FDE4RG5T", tharef1);
            params.put("WXSCE5FTHGT", tharef);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY***v", error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context, params.toString());
                }
                //set content type
                @Override
                public String getBodyContentType()
                {
                    return "application/json; charset=utf-8";
                }
            };
            // 7 second timeout with no retries, so a request that times out is not sent again.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1.0f));
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Removes the current user's reaction from the reply with id idC, identifying the user by
     * referral code and sending the reaction being removed as oldFeed. The like button is
     * re-enabled on success and on error; with no retry policy set, Volley's default policy
     * applies.
     */
    private void deleteReact(String idC , String oldFeed, ImageView likeButton){
        try {

            String url = utils.baseURLActuality+"JUY54Q0S54ZDHJWQ52Z4T5UPM";

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("MPED52SD52ZED", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            jsonBody.put("ZE8SS52FS5SFSD", idC);
            jsonBody.put("SEFCZE54S53D5ES", oldFeed);


            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {
                        likeButton.setEnabled(true);
                    },error -> {
                likeButton.setEnabled(true);
            }){
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context, jsonBody.toString());
                }
                //set content type
                @Override
                public String getBodyContentType()
                {
                    return "application/json; charset=utf-8";
                }

            };
            MyApplication.getRequestQueue().add(request);


        }catch (JSONException e){
            e.printStackTrace();
        }


    }


    /**
     * Deletes a reply on the server by its own id, its publication id and its parent comment id.
     * Both callbacks are empty, so nothing in the app reacts to the answer; the row has already
     * been removed locally by the caller.
     */
    private void deleteReponde(RepondeCommentData myRepondeCommentData){

        try {
            String url = utils.baseURLActuality+"TYTRZ2D01RLO0SXX0QBUE2D12";

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("DQ53G4VFR0R1G5", myRepondeCommentData.getId());
            jsonBody.put("ETEG2025TG3DE0KI", myRepondeCommentData.getIdPublication());
            jsonBody.put("T852QSZ2254528", myRepondeCommentData.getIdComment());



            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {

                    },error -> {

            }){
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context, jsonBody.toString());
                }
                //set content type
                @Override
                public String getBodyContentType()
                {
                    return "application/json; charset=utf-8";
                }

            };
            MyApplication.getRequestQueue().add(request);


        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Sets the current user's reaction on a reply, sending the user's referral code, image, badge
     * and name together with newFeed. The like handlers pass item.getId() as idComment, so the id
     * sent is the reply's own id. The like button is re-enabled when the request ends either way.
     */
    public void updateFeedbackReplyComment(String idPublication, String idComment, String oldFeed, String newFeed, ImageView likeButton){
        String url = utils.baseURLActuality+"E86702T452ESEF486A20QS5AE";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CEEZ658C4EZ54E", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            jsonObject.put("IYED52FDG5SSFZEEFD", utils.getCurrentUserNotif(context, "adapter").getUserImage());
            jsonObject.put("R74D652S6521DFG",  utils.getCurrentUserNotif(context, "adapter").getBadge());
            jsonObject.put("BDSVDFM4S12FS", utils.getCurrentUserNotif(context, "adapter").getUserNom());
            jsonObject.put("YTRE8521D8G5H", newFeed);
            jsonObject.put("PZ5S84FR5421DFG", idComment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No getBodyContentType override here, so JsonObjectRequest's default JSON content type is
        // used.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,jsonObject,
                response -> {
                    likeButton.setEnabled(true);
                }, error -> {
            likeButton.setEnabled(true);
        }){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonObject.toString());
            }
        };
        int TIMEOUT = 10000;
        // 10 second timeout with no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(request);


    }

    /**
     * Dialog from the last tap on the delete entry; each tap replaces it, and the confirm and
     * cancel handlers read it from here.
     */
    AlertDialog alertDialogDelete;


    /**
     * Builds and shows the gift popup for a reply. It loads the noncher tier first and lets the
     * user switch tiers with three buttons or by pushing past the start of the gift list. It
     * tracks the chosen gift and its unit amount through utils. On send, it checks the input and
     * the stored balance, then chains checkUserAmountOfGiftComment and sendGiftReplyComment.
     */
    public void openPopToSendGiftNew(RepondeCommentData repondeCommentData) {

        // Same guarded bottom-sheet refresh as in the edit path; a null recyclePubAccAdapter lands
        // in the empty catch and the popup still opens.
        try {
            recyclePubAccAdapter.refreshMyBottomSheet(dialog);

        }catch (Exception e){

        }

        // Resets the static selection so nothing from an earlier popup carries over; "00" is the
        // gift id meaning nothing chosen, which the send button checks.
        utils.sendGift = "not";
        utils.setIdSelectedGift("00");

        LayoutInflater layoutInflaterAndroid = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View messageReaction = layoutInflaterAndroid.inflate(R.layout.popup_send_gift_actuality, null);

        //diamond amount
        final TextView moneyAmount = (TextView) messageReaction.findViewById(R.id.montantUser);
        final TextView pointAmount = (TextView) messageReaction.findViewById(R.id.pointUser);

        final LinearLayout cardUserDimond = messageReaction.findViewById(R.id.diamondAmountUser);
        final LinearLayout cardUserPoint = messageReaction.findViewById(R.id.pointAmountUser);

        // Balances come from the stored current user, not from the server, so they show the stored
        // values at the moment the popup opens.
        moneyAmount.setText(utils.getCurrentUserNotif(context, "adapter").getUserMontant());
        pointAmount.setText(utils.getCurrentUserNotif(context, "adapter").getUserMontantPoint());

        // Tapping either balance card hides it and shows the other one, switching the display
        // between the diamond and point amounts.
        cardUserDimond.setOnClickListener(view -> {
            cardUserDimond.setVisibility(View.GONE);
            cardUserPoint.setVisibility(View.VISIBLE);
        });
        cardUserPoint.setOnClickListener(view -> {
            cardUserPoint.setVisibility(View.GONE);
            cardUserDimond.setVisibility(View.VISIBLE);
        });

        //logic faible moyen cher
        final TextView cherGift = messageReaction.findViewById(R.id.cherGift);
        final TextView moyenGift = messageReaction.findViewById(R.id.moyenGift);
        final TextView faibleGift = messageReaction.findViewById(R.id.faibleGift);

        //send gift
        final TextView sendGiftBtn = messageReaction.findViewById(R.id.sendGiftToFriend);
        final TextView totalMSold = messageReaction.findViewById(R.id.totalSoldToSend);

        //number Gift
        final EditText usernumberGift = messageReaction.findViewById(R.id.giftNumber);
        // The count field gets an InputFilterText built with the bounds "1" and "999"; the watcher
        // below also replaces a leading zero.
        usernumberGift.setFilters(new InputFilter[]{new InputFilterText("1", "999")});

        // Horizontal list laid out from its end; with the PagerSnapHelper attached below, each
        // fling settles on one page of gifts.
        final LinearLayoutManager recyclLaoutManag = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclLaoutManag.setStackFromEnd(true);
        final RecyclerView recycleMyGift = messageReaction.findViewById(R.id.myGift);
        recycleMyGift.setLayoutManager(recyclLaoutManag);
        recycleMyGift.setNestedScrollingEnabled(false);
        recycleMyGift.setHasFixedSize(true);
        // Dots under the gift pages come from DotsIndicatorDecoration; the active and inactive
        // colours passed are the same colour resource.
        int dotsHeight = ContextCompat.getColor(context, R.color.claunchgris);
        int inactive = ContextCompat.getColor(context, R.color.claunchgris);
        DotsIndicatorDecoration decoration1 = new DotsIndicatorDecoration (30, 30, 25, dotsHeight, inactive);
        recycleMyGift.addItemDecoration (decoration1);
        final SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recycleMyGift);

        // One list is shared by the adapter of whichever tier is shown; each display call and each
        // tier switch clears it before it is refilled.
        final ArrayList<UserGift> list_of_gift = new ArrayList<>();

        // The noncher tier loads first, matching the type set just after; the request runs while
        // the popup is already shown.
        displayFaibleGifts(list_of_gift, recycleMyGift, totalMSold, usernumberGift);

        // The unit amount starts at "0", so the total stays 0 until a gift is picked and its
        // amount is stored in utils.
        utils.setMontantSelectedGift("0");
        utils.setTypeSelectedGift("noncher");

        final PopupWindow popUp = new PopupWindow(messageReaction, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popUp.showAtLocation(messageReaction, Gravity.BOTTOM, 0, 0);

        // Keeps the total in step with the typed count: total = count × stored unit amount.
        usernumberGift.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals("")){
                    // With count 3 and unit amount "50" the total shows 150. The cast makes the
                    // product a long, but each factor is parsed as an int. Empty text is skipped
                    // because parseInt throws on it.
                    long tot1 = (long) Integer.parseInt(usernumberGift.getText().toString()) * Integer.parseInt(utils.getMontantSelectedGift());
                    totalMSold.setText(String.valueOf(tot1));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // A leading zero is replaced with "1", so "0" or "05" becomes "1"; setText runs
                // this watcher again, which then sees "1" and stops.
                if (s.toString().startsWith("0")) {
                    usernumberGift.setText("1");
                }
            }
        });

        // Single-element arrays let the anonymous scroll listener change these values, since
        // captured locals must be effectively final. isyet marks a scroll that reached the start
        // of the list, getFinish that one settle has already happened at that edge.
        final String[] getFinish = {"false"};
        final String[] isyet = {"false"};

        // Besides resetting cell highlights, this listener moves to the next tier when the user
        // keeps pushing past the start of the list: noncher goes to moyen, moyen goes to cher.
        recycleMyGift.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Position of the page that is fully in view, or -1 while no page is fully
                // visible.
                int targetPosition = recyclLaoutManag.findLastCompletelyVisibleItemPosition();

                // Set only when the list cannot scroll further toward its start and the last move
                // went that way; any other scroll clears both flags, so only pushes at the edge
                // count toward a tier change.
                if (!recyclerView.canScrollHorizontally(-1) && dx < 0) {
                    isyet[0] = "true";
                }else {
                    isyet[0] = "false";
                    getFinish[0] = "false";
                }

                // When a page other than the one stored by utils.getPagePositionGift comes fully
                // into view, all eight gift cells on it get the inactive background and black
                // prices.
                if(targetPosition!= -1 && utils.getPagePositionGift() != targetPosition){

                    recyclLaoutManag.findViewByPosition(targetPosition).findViewById(R.id.giftLayout).setBackgroundResource(R.drawable.back_gift_inactive);
                    recyclLaoutManag.findViewByPosition(targetPosition).findViewById(R.id.giftLayout1).setBackgroundResource(R.drawable.back_gift_inactive);
                    recyclLaoutManag.findViewByPosition(targetPosition).findViewById(R.id.giftLayout2).setBackgroundResource(R.drawable.back_gift_inactive);
                    recyclLaoutManag.findViewByPosition(targetPosition).findViewById(R.id.giftLayout3).setBackgroundResource(R.drawable.back_gift_inactive);
                    recyclLaoutManag.findViewByPosition(targetPosition).findViewById(R.id.giftLayout4).setBackgroundResource(R.drawable.back_gift_inactive);
                    recyclLaoutManag.findViewByPosition(targetPosition).findViewById(R.id.giftLayout5).setBackgroundResource(R.drawable.back_gift_inactive);
                    recyclLaoutManag.findViewByPosition(targetPosition).findViewById(R.id.giftLayout6).setBackgroundResource(R.drawable.back_gift_inactive);
                    recyclLaoutManag.findViewByPosition(targetPosition).findViewById(R.id.giftLayout7).setBackgroundResource(R.drawable.back_gift_inactive);

                    ((TextView)recyclLaoutManag.findViewByPosition(targetPosition).findViewById(R.id.giftPrix)).setTextColor(ContextCompat.getColor(context, R.color.black) );
                    ((TextView)recyclLaoutManag.findViewByPosition(targetPosition).findViewById(R.id.giftPrix1)).setTextColor(ContextCompat.getColor(context, R.color.black) );
                    ((TextView)recyclLaoutManag.findViewByPosition(targetPosition).findViewById(R.id.giftPrix2)).setTextColor(ContextCompat.getColor(context, R.color.black) );
                    ((TextView)recyclLaoutManag.findViewByPosition(targetPosition).findViewById(R.id.giftPrix3)).setTextColor(ContextCompat.getColor(context, R.color.black) );
                    ((TextView)recyclLaoutManag.findViewByPosition(targetPosition).findViewById(R.id.giftPrix4)).setTextColor(ContextCompat.getColor(context, R.color.black) );
                    ((TextView)recyclLaoutManag.findViewByPosition(targetPosition).findViewById(R.id.giftPrix5)).setTextColor(ContextCompat.getColor(context, R.color.black) );
                    ((TextView)recyclLaoutManag.findViewByPosition(targetPosition).findViewById(R.id.giftPrix6)).setTextColor(ContextCompat.getColor(context, R.color.black) );
                    ((TextView)recyclLaoutManag.findViewByPosition(targetPosition).findViewById(R.id.giftPrix7)).setTextColor(ContextCompat.getColor(context, R.color.black) );

                }

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Tier changes happen only when scrolling settles, never during a drag.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){

                    if(isyet[0].equals("true")){

                        // The first settle at the edge only sets getFinish; a later settle while
                        // isyet is still true switches the tier, so a single push at the edge is
                        // not enough.
                        if(getFinish[0].equals("false")){
                            getFinish[0] = "true";
                        }else {

                            // noncher moves to moyen; the selection resets to "00" and the tier
                            // buttons are recoloured exactly as a tap on moyenGift would do.
                            if(utils.getTypeSelectedGift().equals("noncher")){

                                //navigate to moyen
                                utils.setTypeSelectedGift("moyen");
                                utils.setIdSelectedGift("00");
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                moyenGift.setTextColor(ContextCompat.getColor(context, R.color.white));
                                moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
                                faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

                                displayMoyenGifts(list_of_gift, recycleMyGift ,totalMSold,usernumberGift);

                            }else if(utils.getTypeSelectedGift().equals("moyen")){
                                //navigate to cher
                                utils.setTypeSelectedGift("cher");
                                // moyen moves to cher. In the cher tier neither branch matches, so
                                // pushing past the start there changes nothing.
                                utils.setIdSelectedGift("00");
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(context, R.color.white));
                                cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
                                moyenGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

                                displayCherGifts(list_of_gift, recycleMyGift ,totalMSold,usernumberGift);

                            }
                            // Cleared after a switch so the new tier's list needs its own push at
                            // the edge.
                            isyet[0] = "false";
                        }

                    }else if(recycleMyGift.getAdapter().getItemCount() == 1){

                        // When the shown tier holds exactly one item, any settle not flagged at
                        // the edge advances the tier the same way, noncher to moyen and moyen to
                        // cher.
                        if(utils.getTypeSelectedGift().equals("noncher")){

                            //navigate to moyen
                            utils.setTypeSelectedGift("moyen");
                            utils.setIdSelectedGift("00");
                            list_of_gift.clear();

                            cherGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                            cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                            moyenGift.setTextColor(ContextCompat.getColor(context, R.color.white));
                            moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
                            faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                            faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

                            displayMoyenGifts(list_of_gift, recycleMyGift ,totalMSold,usernumberGift);

                        }else if(utils.getTypeSelectedGift().equals("moyen")){

                            //navigate to cher
                            utils.setTypeSelectedGift("cher");
                            utils.setIdSelectedGift("00");
                            list_of_gift.clear();
                            cherGift.setTextColor(ContextCompat.getColor(context, R.color.white));
                            cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
                            moyenGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                            moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                            faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                            faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

                            displayCherGifts(list_of_gift, recycleMyGift ,totalMSold,usernumberGift);

                        }
                        // Cleared for the same reason as after an edge switch.
                        isyet[0] = "false";
                    }


                }

            }
        });

        // Each tier button sets the type, resets the selection to "00", empties the shared list,
        // colours only itself white on the active background, and reloads its tier. The scroll
        // switches above repeat these same steps.
        cherGift.setOnClickListener(v -> {
            utils.setTypeSelectedGift("cher");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(context, R.color.white));
            cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
            displayCherGifts(list_of_gift, recycleMyGift ,totalMSold,usernumberGift);
        });

        moyenGift.setOnClickListener(v -> {
            utils.setTypeSelectedGift("moyen");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(context, R.color.white));
            moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
            displayMoyenGifts(list_of_gift, recycleMyGift ,totalMSold,usernumberGift);
        });

        faibleGift.setOnClickListener(v -> {
            utils.setTypeSelectedGift("noncher");
            utils.setIdSelectedGift("00");
            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
            moyenGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
            faibleGift.setTextColor(ContextCompat.getColor(context, R.color.white));
            faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
            displayFaibleGifts(list_of_gift, recycleMyGift ,totalMSold,usernumberGift);
        });

        // Sending needs a network connection; the popup is dismissed first in every branch, so a
        // rejected send means reopening the popup.
        sendGiftBtn.setOnClickListener(view -> {
            if (InternetConnection.checkConnection(context)) {
                popUp.dismiss();

                // "00" means no gift chosen, as reset on open and on each tier switch.
                if(utils.getIdSelectedGift().equalsIgnoreCase("00")){
                    Toast.makeText(context,"يرجى إختيار هدية",Toast.LENGTH_LONG).show();

                }else if(usernumberGift.getText().toString().trim().isEmpty()){

                    Toast.makeText(context,"يرجى إختيار عدد الهدايا",Toast.LENGTH_LONG).show();

                }else {

                    // Total cost = unit amount × count, both parsed as long; a unit amount of "20"
                    // and a count of "5" give 100.
                    long totalsold = Long.parseLong(utils.getMontantSelectedGift()) * Long.parseLong(usernumberGift.getText().toString());
                    // An empty diamond balance text stops the send. Otherwise the stored point
                    // balance must cover the total: 80 points against a cost of 100 shows a toast
                    // and sends nothing.
                    if (TextUtils.isEmpty(moneyAmount.getText().toString())) {
                        Toast.makeText(context,"لم يتم إرسال الهدية",Toast.LENGTH_LONG).show();
                        popUp.dismiss();

                    } else if(Long.parseLong(utils.getCurrentUserNotif(context, "adapter").getUserMontantPoint()) < totalsold){
                        popUp.dismiss();
                        Toast.makeText(context,"رصيدك غير كافي",Toast.LENGTH_LONG).show();
                    } else {

                        // The praise text shown on the gift reply is a fixed prefix followed by
                        // the recipient's user name.
                        String textMessage = "تم إرسال هدية إلى "+repondeCommentData.getUserName();

                        // Only the charge request is sent here; the gift reply itself is posted
                        // from that request's success callback.
                        checkUserAmountOfGiftComment(repondeCommentData.getIdPublication(), textMessage, usernumberGift.getText().toString(), utils.getImageSelectedGift(),
                                repondeCommentData.getCodeParrinage(), utils.getIdSelectedGift(),repondeCommentData.getIdComment(), repondeCommentData.getId());

                        popUp.dismiss();
                    }
                }
            } else {
                popUp.dismiss();
                Toasty.error(context, R.string.verifConnexion).show();
            }
        });
    }

    /**
     * Charges the current user for numberGift of gift idGift sent to the user with CodeParrainage.
     * On success it stores the new diamond and point amounts and then posts the gift reply; on
     * error nothing is posted and no message is shown.
     */
    public void checkUserAmountOfGiftComment(String idPub, String praise, String numberGift, String imageGift, String CodeParrainage, String idGift, String idComment, String refReply) {

        // The current user's id is a path segment of the URL rather than a body field.
        String url = utils.baseURL+"SXEDGJIJK24157L87OL545OO/"+utils.getCurrentUserNotif(context, "adapter").getUserId();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("YCF42SD0E0R", idGift);
            jsonObject.put("E8DS054F8RVFGT", numberGift);
            jsonObject.put("S520CDSR52G4Y", CodeParrainage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,jsonObject,
                response -> {

                    try {
                        // A response missing either amount skips the balance update, but the gift
                        // reply below is still posted.
                        utilsFunction.updateUserPointAndDiamond(response.getString("diamondAmount"), response.getString("pointAmount"));

                    } catch (JSONException e) {

                    }

                    // Running this inside the success callback ties the posted reply to a
                    // completed charge.
                    sendGiftReplyComment(idPub, praise, numberGift, imageGift, idComment,refReply);
                }, error -> {

        }){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonObject.toString());
            }
        };
        int TIMEOUT = 10000;
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(request);

    }
    /**
     * Posts the gift as a reply to comment idComment, linked to reply refReply, with the sender's
     * referral code, image, badge and name plus the praise text, count and gift image. On success
     * it refreshes the screen and shows a success toast.
     */
    public void sendGiftReplyComment(String idPub, String praise, String numberGift, String imageGift, String idComment, String refReply) {
        String url = utils.baseURLActuality+"AZPOKI0JUYDF01ED5E4A5Q6PM";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("E52RF4Q01FR54F", idPub);
            jsonObject.put("Z542FERGJUGT0", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            jsonObject.put("TSQDX4SD58EFE", utils.getCurrentUserNotif(context, "adapter").getUserImage());
            jsonObject.put("ZQS4DE57R8ER",  utils.getCurrentUserNotif(context, "adapter").getBadge());
            jsonObject.put("JU2DF1F5R4TRT", utils.getCurrentUserNotif(context, "adapter").getUserNom());
            jsonObject.put("Y01DSFF5RERRF", praise);
            jsonObject.put("Z0SQS54D5EF", numberGift);
            jsonObject.put("EQX21S54S5FRY", imageGift);
            jsonObject.put("Y0XZ5DESZ0D2EE", refReply);
            jsonObject.put("IU5YH02DE0SR", idComment);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,jsonObject,
                response -> {
                    try {
                        // With a null adapter or a failing refresh, the catch refreshes the host
                        // activity instead, chosen by simple class name as the reply button does.
                        recyclePubAccAdapter.refreshMyBottomSheet(dialog);

                    }catch (Exception e){

                        if(activity.getClass().getSimpleName().equals("AllCommentActivity")){
                            ((AllCommentActivity)activity).refreshMyActivity();
                        }else if(activity.getClass().getSimpleName().equals("DtailsPublicationFromNotifActivity")){
                            ((DtailsPublicationFromNotifActivity)activity).refreshMyActivity();
                        }else {
                            ((DetailsCommentActivity)activity).refreshMyActivity();
                        }


                    }
                    // Shown after either refresh path has run.
                    Toast.makeText(context, R.string.addCommentSuccess, Toast.LENGTH_LONG).show();

                }, error -> {

        }){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonObject.toString());
            }
        };
        int TIMEOUT = 10000;
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(request);

    }
    /**
     * Loads the noncher tier. A new adapter is built over the shared list and set on the
     * RecyclerView at once, so it shows empty until the response fills the list and
     * notifyDataSetChanged redraws it.
     */
    private void displayFaibleGifts( ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalMSold, EditText usernumberGift) {
        //gift recycleView
        final CustemOneGiftActualityRecycleAdapter  custemOneGiftRecycleAdapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift,
                totalMSold, usernumberGift);
        // Cleared after the adapter is built but before the request, so gifts from the previous
        // tier do not show while waiting.
        list_of_gift.clear();
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURL+"DDETUIOPO5454Q8EW1AQSAZE";
        JSONObject jsonObject = new JSONObject();
        try {
            // The body is a fixed one-entry object wrapped in a JSON array, because
            // JsonArrayRequest posts an array.
            jsonObject.put("faefaef","kdfvkjkj855sdf" );

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray array = new JSONArray();
        array.put(jsonObject);
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(Request.Method.POST, url, array,
                response -> {
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject Jobject = response.getJSONObject(i);

                            // Each gift is built from its image, price and id, with its selected
                            // flag starting as "false".
                            UserGift userGift = new UserGift(Jobject.getString("image"), Jobject.getString("price"),
                                    Jobject.getString("id"), "false");

                            list_of_gift.add(userGift);
                        }
                        //notify
                        custemOneGiftRecycleAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {

        }){
            @Override
            public Map<String, String> getHeaders() {
                // The header is computed from the array text, which is the same text sent as the
                // body.
                return utilsFunction.requestHeader(context, array.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        queue.add(jsonObjectRequest);
        // Set right after queuing; the request answers later on the main thread, so the adapter is
        // already attached when it is notified.
        myGiftFirst.setAdapter(custemOneGiftRecycleAdapter);
    }

    /**
     * Same flow as displayFaibleGifts for the moyen tier, from its own path on utils.baseURL.
     */
    private void displayMoyenGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalMSold, EditText usernumberGift) {
        //gift recycleView
        final CustemOneGiftActualityRecycleAdapter  custemOneGiftRecycleAdapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift,
                totalMSold, usernumberGift);
        list_of_gift.clear();
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURL+"FSGH45584SQ0XDZ4E8Z7ERRR";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("faefaef","kdfvkjkj855sdf" );

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray array = new JSONArray();
        array.put(jsonObject);
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(Request.Method.POST, url, array,
                response -> {
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject Jobject = response.getJSONObject(i);

                            UserGift userGift = new UserGift(Jobject.getString("image"), Jobject.getString("price"),
                                    Jobject.getString("id"), "false");

                            list_of_gift.add(userGift);
                        }
                        //notify
                        custemOneGiftRecycleAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {

        }){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, array.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        queue.add(jsonObjectRequest);
        myGiftFirst.setAdapter(custemOneGiftRecycleAdapter);
    }


    /**
     * Same flow as displayFaibleGifts for the cher tier, from its own path on utils.baseURL.
     */
    private void displayCherGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalMSold, EditText usernumberGift) {
        //gift recycleView
        final CustemOneGiftActualityRecycleAdapter  custemOneGiftRecycleAdapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift,
                totalMSold, usernumberGift);
        list_of_gift.clear();
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURL+"ITGF0AZS2QAE8771SZA5Z5AS";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("faefaef","kdfvkjkj855sdf" );

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray array = new JSONArray();
        array.put(jsonObject);
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(Request.Method.POST, url, array,
                response -> {
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject Jobject = response.getJSONObject(i);

                            UserGift userGift = new UserGift(Jobject.getString("image"), Jobject.getString("price"),
                                    Jobject.getString("id"), "false");

                            list_of_gift.add(userGift);
                        }
                        //notify
                        custemOneGiftRecycleAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {

        }){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, array.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        queue.add(jsonObjectRequest);
        myGiftFirst.setAdapter(custemOneGiftRecycleAdapter);
    }

    @Override
    public int getItemCount() {
        // Size of the shared list, which removeItem shrinks; the last-row line check in
        // onBindViewHolder compares against it.
        return itemList.size();
    }

    /**
     * Bounds-checked lookup: returns null instead of throwing for a position outside 0 to size−1,
     * such as -1 or size.
     */
    public RepondeCommentData getItem(int position) {
        if (position >= 0 && position < itemList.size()) {
            return itemList.get(position);
        }
        return null;
    }

    /**
     * Removes from the shared list and tells RecyclerView. notifyItemRangeChanged rebinds the rows
     * from position on, so their click handlers capture fresh positions and the row that becomes
     * last gets the short line. With four replies, removing index 1 rebinds what are now indexes 1
     * and 2.
     */
    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemList.size());

    }

    /**
     * Holds a row's views, looked up once per inflated row so each bind does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout likeLayout;
        TextView nbrComment;
        ImageView settingPub;
        View miniLineVertical;
        View tallLineVertical;
        ImageView giftButton;
        TextView textComment;
        ImageView picGiftComment;
        TextView numberGiftComment;
        LinearLayout giftComment;
        TextView nameUser;
        ImageView userImage;
        TextView Comment;
        ImageView andrysmile;
        ImageView eyesmile;
        ImageView heartsmile;
        ImageView likeblue;
        ImageView likeButton;
        ImageView commentButton;
        TextView nbrLike;
        ImageView imageComment;
        TextView commentReplyName;
        TextView textCommentReplyName;
        ImageView badgetView;

        public ViewHolder(View view) {
            super(view);
            likeLayout = view.findViewById(R.id.likeLayout);
            nbrComment = view.findViewById(R.id.nbrComment);
            settingPub = view.findViewById(R.id.settingPub);
            miniLineVertical = view.findViewById(R.id.miniLineVertical);
            tallLineVertical = view.findViewById(R.id.tallLineVertical);
            giftButton = view.findViewById(R.id.giftButton);
            textComment = view.findViewById(R.id.textComment);
            picGiftComment = view.findViewById(R.id.picGiftComment);
            numberGiftComment = view.findViewById(R.id.numberGiftComment);
            giftComment = view.findViewById(R.id.giftComment);
            nameUser = view.findViewById(R.id.nameUser);
            userImage = view.findViewById(R.id.userimage);
            Comment = view.findViewById(R.id.comment);
            andrysmile = view.findViewById(R.id.andrysmile);
            eyesmile = view.findViewById(R.id.eyesmile);
            heartsmile = view.findViewById(R.id.heartsmile);
            likeblue = view.findViewById(R.id.likeblue);
            likeButton = view.findViewById(R.id.likeButton);
            commentButton = view.findViewById(R.id.commentButton);
            nbrLike = view.findViewById(R.id.nbrLike);
            imageComment = view.findViewById(R.id.imageComment);
            commentReplyName = view.findViewById(R.id.commentReplyName);
            textCommentReplyName = view.findViewById(R.id.textCommentReplyName);
            badgetView = view.findViewById(R.id.badgetView);
        }
    }


}
