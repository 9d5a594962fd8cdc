/*
 * Renders the replies under one comment of a video post and handles every action a reply row
 * offers: setting or clearing one of five reactions, listing who reacted, editing or deleting the
 * current user's own reply, opening a relation popup for another author, and sending a gift. Each
 * server call is a Volley JSON POST on MyApplication's shared queue, with headers built by
 * utilsFunction.requestHeader from the exact body text. The gift popup keeps its selection in
 * static utils fields that the gift list adapter also uses. A gift send runs two requests in
 * order: a balance debit, then the gift reply post.
 */
package my.game.sntat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
 * Binds each RepondeCommentData to a reponde_commenter row. The list passed to the constructor is
 * kept by reference, so removeItem changes the caller's list as well as the rows shown.
 */
public class RepCommentVdAdapter extends RecyclerView.Adapter<RepCommentVdAdapter.ViewHolder> {
    /**
     * Backing data, indexed by adapter position; getItemCount, getItem and removeItem all read or
     * change this same list.
     */
    private final List<RepondeCommentData> itemList;
    private final Context context;
    /**
     * Bottom sheet hosting the list. Row handlers dismiss it before opening the gift popup, the
     * edit screen, the delete confirmation or the invitation popup, and the gift send button shows
     * it again.
     */
    BottomSheetDialog CmtA;
    /**
     * Supplies the inflater for the invitation popup and the decor view that the gift popup is
     * anchored to, so it must be the activity currently on screen.
     */
    Activity myAct;
    /**
     * Delete confirmation currently shown; kept in a field so its confirm and cancel listeners can
     * reach it, and replaced each time a delete is requested.
     */
    AlertDialog alertDialogDelete;
    /**
     * Receives the tapped item when a row's comment button is pressed.
     */
    VideoAdapter videoAdapter;
    String userName;

    /**
     * Stores the given references without loading anything; context is later used for Glide,
     * colors, toasts and every current-user lookup.
     */
    public RepCommentVdAdapter(Context context
            , BottomSheetDialog sd
            , List<RepondeCommentData> itemList
            , Activity myAct
            , VideoAdapter videoAdapter
    ) {
        this.itemList = itemList;
        this.context = context;
        this.CmtA = sd;
        this.myAct = myAct;
        this.videoAdapter = videoAdapter;
    }

    @Override
    public RepCommentVdAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still applies the parent's layout params to the row.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reponde_commenter, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RepCommentVdAdapter.ViewHolder holder, int position) {
        // The same item object is captured by every listener below, so reaction changes written to
        // it stay with the data after the row is recycled.
        final RepondeCommentData item = itemList.get(position);
        // Gift replies use the gift block (text, count, gift image) and hide the plain comment
        // text and attached image; plain replies do the opposite.
        if (item.isGift()) {
            holder.giftComment.setVisibility(View.VISIBLE);
            holder.textComment.setText(item.getComment());
            // Gift text gets an explicit color because it is drawn in textComment instead of the
            // plain Comment view.
            holder.textComment.setTextColor(ContextCompat.getColor(context, R.color.colorTextMessage));
            holder.numberGiftComment.setText(item.getNumbergift());
            Glide.with(context).load(item.getUrlGift()).into(holder.picGiftComment);
            holder.Comment.setVisibility(View.GONE);
            holder.imageComment.setVisibility(View.GONE);
            // getUserReply must not be null, since isEmpty is called on it directly; an empty
            // string hides the reply-to name.
            if (!item.getUserReply().isEmpty()) {
                holder.textCommentReplyName.setVisibility(View.VISIBLE);
                holder.textCommentReplyName.setText(item.getUserReply());
            } else {
                holder.textCommentReplyName.setVisibility(View.GONE);
            }
        } else {
            // Each visibility is set in both branches because recycled rows keep the state of the
            // item they last showed; without the GONE branches, a plain reply could inherit a gift
            // block.
            holder.giftComment.setVisibility(View.GONE);
            if (!item.getUserReply().isEmpty()) {
                holder.commentReplyName.setVisibility(View.VISIBLE);
                holder.commentReplyName.setText(item.getUserReply());
            } else {
                holder.commentReplyName.setVisibility(View.GONE);
            }
            // A null image URL hides the attached image; any non-null value, even empty, keeps it
            // visible and hands it to Glide.
            if (item.getImageComment() != null) {
                holder.imageComment.setVisibility(View.VISIBLE);
                Glide.with(holder.itemView.getContext()).load(item.getImageComment()).into(holder.imageComment);
            } else {
                holder.imageComment.setVisibility(View.GONE);
            }
            // A null comment hides the text view, as with a reply that is only an image.
            if (item.getComment() != null) {
                holder.Comment.setVisibility(View.VISIBLE);
                holder.Comment.setText(item.getComment());
            } else {
                holder.Comment.setVisibility(View.GONE);
            }
        }

        // The current user's own reply shows the settings button and hides the gift button, so
        // nobody gifts their own reply. Objects.equals also counts two null codes as a match.
        if (Objects.equals(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage(), item.getCodeParrinage())) {
            holder.settingPub.setVisibility(View.VISIBLE);
            holder.giftButton.setVisibility(View.GONE);
        } else {
            holder.settingPub.setVisibility(View.GONE);
            holder.giftButton.setVisibility(View.VISIBLE);
        }

        // The author's badge is loaded for every row, gift or not.
        Glide.with(context).load(item.getBadge()).into(holder.badgetView);

        // Maps the stored reaction string to its icon. "false" marks no reaction and shows the
        // plain like icon; any other unlisted value leaves whatever icon the recycled view already
        // had.
        switch (item.getLikeType()) {
            case "sad":
                holder.likeButton.setImageResource(R.drawable.eyecryacc);
                break;
            case "like":
                holder.likeButton.setImageResource(R.drawable.likeblueacc);
                break;
            case "angry":
                holder.likeButton.setImageResource(R.drawable.andrysmileacc);
                break;
            case "false":
                holder.likeButton.setImageResource(R.drawable.like);
                break;
            case "heart":
                holder.likeButton.setImageResource(R.drawable.heartsmileacc);
                break;
            case "smile":
                holder.likeButton.setImageResource(R.drawable.eyesmileacc);
                break;
            default:
                break;
        }
        // Opens the five-reaction bar above this row's like button. The handlers below decide
        // between adding, switching and removing a reaction by comparing the button's current
        // icon.
        holder.likeButton.setOnClickListener(view -> {
            // Disabled while the bar is open so a second tap cannot stack popups; the dismiss
            // listener at the end re-enables it.
            holder.likeButton.setEnabled(false);
            LayoutInflater inflaterlikePop = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupViewlikePop = inflaterlikePop.inflate(R.layout.popup_like, null);

            // A focusable popup sized to its content; the transparent background makes only the
            // inflated reaction layout visible.
            final PopupWindow LikePop = new PopupWindow(popupViewlikePop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            LikePop.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Offsets are raw pixels from the button's bottom-left corner: 420 left and 110 up, so
            // the placement shifts with screen density.
            LikePop.showAsDropDown(holder.likeButton, -420, -110);

            ImageView andrysmile = popupViewlikePop.findViewById(R.id.andrysmile);
            ImageView eyesmile = popupViewlikePop.findViewById(R.id.eyesmile);
            ImageView heartsmile = popupViewlikePop.findViewById(R.id.heartsmile);
            ImageView likeblue = popupViewlikePop.findViewById(R.id.likeblue);
            ImageView eyecry = popupViewlikePop.findViewById(R.id.eyecry);

            // Like handler. Tapping the reaction the button already shows removes it; tapping
            // another one adds or switches the reaction. Example: count 4 with no reaction, tap
            // like, count 5; tap heart, still 5; tap heart again, 4.
            likeblue.setOnClickListener(v -> {
                LikePop.dismiss();
                // The icon, not item.getLikeType(), decides the branch, so the two must stay in
                // step; every branch below updates both.
                Drawable currentDrawable = holder.likeButton.getDrawable();
                // Check if the current drawable matches the new drawable
                Drawable newDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.likeblueacc);
                // If the button has no drawable, or the drawable has no ConstantState, nothing
                // happens: no request, no icon change, no count change.
                if (currentDrawable != null) {
                    Drawable.ConstantState currentDrawableState = currentDrawable.getConstantState();
                    Drawable.ConstantState newDrawableState = newDrawable.getConstantState();

                    if (currentDrawableState != null) {
                        // Drawables inflated from the same resource share a ConstantState, so
                        // equality means the button already shows the blue like icon.
                        if (currentDrawableState.equals(newDrawableState)) {
                            // Sent before the type is reset to "false", so the request carries the
                            // reaction being removed.
                            deleteReact(item.getId(), item.getLikeType(), holder.likeButton);
                            holder.likeButton.setImageResource(R.drawable.like);
                            item.setLikeType("false");
                            // The count is read back from the TextView, so nbrLike must hold a
                            // plain integer or parseInt throws NumberFormatException.
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                        } else {
                            // The old and new reactions are both passed; the button is re-enabled
                            // by this request's callbacks as well as by the popup's dismiss.
                            updateFeedbackReplyComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getLike(), holder.likeButton);
                            holder.likeButton.setImageResource(R.drawable.likeblueacc);
                            // Only a first reaction raises the count; switching from one reaction
                            // to another leaves it unchanged.
                            if (item.getLikeType().equals("false")) {
                                holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                            }
                            // Stores the value from utils.getLike(), which the next icon
                            // comparison and any rebind then rely on.
                            item.setLikeType(utils.getLike());
                        }
                    }
                }
            });
            // Same add, switch or remove toggle as the like handler, using the angry icon and
            // utils.getAngry().
            andrysmile.setOnClickListener(v -> {
                LikePop.dismiss();
                Drawable currentDrawable = holder.likeButton.getDrawable();
                // Check if the current drawable matches the new drawable
                Drawable newDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.andrysmileacc);
                if (currentDrawable != null) {
                    Drawable.ConstantState currentDrawableState = currentDrawable.getConstantState();
                    Drawable.ConstantState newDrawableState = newDrawable.getConstantState();

                    if (currentDrawableState != null) {
                        if (currentDrawableState.equals(newDrawableState)) {
                            deleteReact(item.getId(), item.getLikeType(), holder.likeButton);
                            holder.likeButton.setImageResource(R.drawable.like);
                            item.setLikeType("false");
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                        } else {
                            updateFeedbackReplyComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getAngry(), holder.likeButton);
                            holder.likeButton.setImageResource(R.drawable.andrysmileacc);
                            if (item.getLikeType().equals("false")) {
                                holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                            }
                            item.setLikeType(utils.getAngry());
                        }
                    }
                }
            });
            // Same toggle for the smile reaction, using the eyesmileacc icon and utils.getSmile().
            eyesmile.setOnClickListener(v -> {
                LikePop.dismiss();
                Drawable currentDrawable = holder.likeButton.getDrawable();
                // Check if the current drawable matches the new drawable
                Drawable newDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.eyesmileacc);
                if (currentDrawable != null) {
                    Drawable.ConstantState currentDrawableState = currentDrawable.getConstantState();
                    Drawable.ConstantState newDrawableState = newDrawable.getConstantState();

                    if (currentDrawableState != null) {
                        if (currentDrawableState.equals(newDrawableState)) {
                            deleteReact(item.getId(), item.getLikeType(), holder.likeButton);
                            holder.likeButton.setImageResource(R.drawable.like);
                            item.setLikeType("false");
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                        } else {
                            updateFeedbackReplyComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getSmile(), holder.likeButton);
                            holder.likeButton.setImageResource(R.drawable.eyesmileacc);
                            if (item.getLikeType().equals("false")) {
                                holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                            }
                            item.setLikeType(utils.getSmile());
                        }
                    }
                }
            });
            // Same toggle for the heart reaction, using the heartsmileacc icon and
            // utils.getHeart().
            heartsmile.setOnClickListener(v -> {
                LikePop.dismiss();
                Drawable currentDrawable = holder.likeButton.getDrawable();
                // Check if the current drawable matches the new drawable
                Drawable newDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.heartsmileacc);
                if (currentDrawable != null) {
                    Drawable.ConstantState currentDrawableState = currentDrawable.getConstantState();
                    Drawable.ConstantState newDrawableState = newDrawable.getConstantState();

                    if (currentDrawableState != null) {
                        if (currentDrawableState.equals(newDrawableState)) {
                            deleteReact(item.getId(), item.getLikeType(), holder.likeButton);
                            holder.likeButton.setImageResource(R.drawable.like);
                            item.setLikeType("false");
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));
                        } else {
                            updateFeedbackReplyComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getHeart(), holder.likeButton);
                            holder.likeButton.setImageResource(R.drawable.heartsmileacc);
                            if (item.getLikeType().equals("false")) {
                                holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                            }
                            item.setLikeType(utils.getHeart());
                        }
                    }
                }
            });
            // Same toggle for the sad reaction, using the eyecryacc icon and utils.getSad().
            eyecry.setOnClickListener(v -> {
                LikePop.dismiss();
                Drawable currentDrawable = holder.likeButton.getDrawable();
                // Check if the current drawable matches the new drawable
                Drawable newDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.eyecryacc);
                if (currentDrawable != null) {
                    Drawable.ConstantState currentDrawableState = currentDrawable.getConstantState();
                    Drawable.ConstantState newDrawableState = newDrawable.getConstantState();

                    if (currentDrawableState != null) {
                        if (currentDrawableState.equals(newDrawableState)) {
                            deleteReact(item.getId(), item.getLikeType(), holder.likeButton);
                            holder.likeButton.setImageResource(R.drawable.like);
                            item.setLikeType("false");
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));

                        } else {
                            updateFeedbackReplyComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getSad(), holder.likeButton);
                            holder.likeButton.setImageResource(R.drawable.eyecryacc);
                            if (item.getLikeType().equals("false")) {
                                holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                            }
                            item.setLikeType(utils.getSad());
                        }
                    }
                }
            });
            // Re-enables the like button however the bar closes, whether by picking a reaction or
            // by leaving it.
            LikePop.setOnDismissListener(() -> holder.likeButton.setEnabled(true));
        });

        holder.nameUser.setText(item.getUserName());
        Glide.with(holder.itemView.getContext()).load(item.getUserImage()).into(holder.userImage);
        // These counts are set from the item text on each bind, which overwrites any local changes
        // the reaction handlers made to the TextView.
        holder.nbrLike.setText(item.getNbrLike());
        holder.nbrComment.setText(item.getNbrComment());
        // The comment button leaves the reply handling to VideoAdapter, passing it the tapped
        // item.
        holder.commentButton.setOnClickListener(view -> videoAdapter.getItemRepCommentVd(item));

        // Opens the list of users who reacted to this reply, but only when the shown count is
        // above zero; otherwise a no-likes toast is shown.
        holder.nbrLike.setOnClickListener(
                view -> {
                    // Reads the displayed count, which the reaction handlers keep up to date, so a
                    // like added in this session opens the list at once.
                    if (Integer.parseInt(holder.nbrLike.getText().toString()) > 0) {
                        // Disabled to block a double tap starting two activities;
                        // RecyclerCommentVideoAdapter.enableWhenFocusReturns is handed the view
                        // for re-enabling.
                        holder.nbrLike.setEnabled(false);
                        RecyclerCommentVideoAdapter.enableWhenFocusReturns(holder.nbrLike);
                        Intent intent_like_users = new Intent(view.getContext().getApplicationContext(), UsersLikeActivity.class);
                        // "Reponde" together with the publication, comment and reply ids tells
                        // UsersLikeActivity which reactions to list.
                        intent_like_users.putExtra("From", "Reponde");
                        intent_like_users.putExtra("idPublication", item.getIdPublication());
                        intent_like_users.putExtra("idComment", item.getIdComment());
                        intent_like_users.putExtra("id", item.getId());
                        view.getContext().startActivity(intent_like_users);
                    } else {
                        Toast.makeText(context, "لا توجد إعجابات", Toast.LENGTH_LONG).show();
                    }
                }
        );
        // The whole like area does the same as tapping the count, with its own disable and
        // re-enable.
        holder.likeLayout.setOnClickListener(
                view -> {
                    if (Integer.parseInt(holder.nbrLike.getText().toString()) > 0) {
                        holder.likeLayout.setEnabled(false);
                        RecyclerCommentVideoAdapter.enableWhenFocusReturns(holder.likeLayout);
                        Intent intent_like_users = new Intent(view.getContext().getApplicationContext(), UsersLikeActivity.class);
                        intent_like_users.putExtra("From", "Reponde");
                        intent_like_users.putExtra("idPublication", item.getIdPublication());
                        intent_like_users.putExtra("idComment", item.getIdComment());
                        intent_like_users.putExtra("id", item.getId());
                        view.getContext().startActivity(intent_like_users);
                    } else {
                        Toast.makeText(context, "لا توجد إعجابات", Toast.LENGTH_LONG).show();
                    }
                }
        );

        // Opens the gift popup for this reply; only shown for replies by other users.
        holder.giftButton.setOnClickListener(view -> {
            // Keeps the author's name as displayed on the row in the userName field.
            userName = holder.nameUser.getText().toString();
            // The bottom sheet is closed first so the gift popup is shown over the activity
            // itself; the send button reopens it.
            CmtA.dismiss();

            openPopToSendGiftNew(item);
        });

        // Settings popup for the current user's own reply, offering edit (layout1) and delete
        // (layout2).
        holder.settingPub.setOnClickListener(view -> {
            // Inflated with the bottom sheet's context so the popup matches the dialog it opens
            // from.
            View popupView = LayoutInflater.from(CmtA.getContext()).inflate(R.layout.popup_setting_pub, null);
            LinearLayout layout1 = popupView.findViewById(R.id.layout1);
            LinearLayout layout2 = popupView.findViewById(R.id.layout2);
            TextView updateTextView = popupView.findViewById(R.id.updateTextView);
            TextView deleteTextView = popupView.findViewById(R.id.deleteTextView);
            updateTextView.setText(R.string.updateComment);
            deleteTextView.setText(R.string.deleteComment);

            // Gift replies cannot be edited, so only the delete entry is left.
            if (item.isGift()) {
                layout1.setVisibility(View.GONE);
            }

            final PopupWindow settingPub = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            settingPub.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Raw pixel offsets that pull the popup 50 px left and 50 px up from the settings
            // button's lower-left corner.
            settingPub.showAsDropDown(holder.settingPub, -50, -50);

            // Edit closes both popups and opens UpdateCommentActivity.
            layout1.setOnClickListener(v -> {
                settingPub.dismiss();
                CmtA.dismiss();
                Intent intent_reply = new Intent(v.getContext().getApplicationContext(), UpdateCommentActivity.class);
                // The reply is handed over through the static utils.repondeCommentDataUpdate
                // instead of intent extras, so it must be set before startActivity.
                utils.repondeCommentDataUpdate = item;
                // Marks the edit as one on a reply, as a string "true" rather than a boolean.
                intent_reply.putExtra("isReply", "true");
                v.getContext().startActivity(intent_reply);
            });

            // Delete asks for confirmation in a dialog with its own icon buttons before anything
            // is sent.
            layout2.setOnClickListener(v -> {
                settingPub.dismiss();

                View view_2 = LayoutInflater.from(v.getContext()).inflate(R.layout.delete_comment, (ViewGroup) null);

                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setView(view_2);
                // Overridden by setCancelable(true) on the built dialog below, so the back key and
                // outside taps do close it.
                builder.setCancelable(false);

                view_2.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                ImageView btn_confirm_delete = view_2.findViewById(R.id.confirmDelete);
                ImageView btn_cancel_delete = view_2.findViewById(R.id.cancelDelete);

                alertDialogDelete = builder.create();
                alertDialogDelete.setCancelable(true);
                // getWindow is non-null here because the dialog was created just above; the
                // transparent background lets the custom layout show its own shape.
                alertDialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                alertDialogDelete.show();

                // Confirming closes the sheet, sends the delete, closes the dialog and removes the
                // row locally without waiting for the server's answer.
                btn_confirm_delete.setOnClickListener(v_1 -> {
                    CmtA.dismiss();
                    deleteReponde(item);
                    alertDialogDelete.dismiss();
                    // Uses the position captured when this row was last bound; removeItem's range
                    // notification rebinds the rows after it so their captured positions are
                    // refreshed.
                    removeItem(position);
                });

                // Cancel only closes the dialog; nothing is sent.
                btn_cancel_delete.setOnClickListener(v_1 -> alertDialogDelete.dismiss());
            });
        });

        // Tapping another author's avatar opens a bottom popup with invite, message and profile
        // actions. Own replies and replies whose code is "admin" do nothing.
        holder.userImage.setOnClickListener(v2 -> {
            // getCodeParrinage must not be null here, since equals is called on it directly.
            if (!item.getCodeParrinage().equals(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage())
                    && !item.getCodeParrinage().equals("admin")) {
                CmtA.dismiss();
                // Inflated through the activity because the popup is shown over the activity after
                // the bottom sheet closes.
                LayoutInflater friendClick = (LayoutInflater) myAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popInvitation = friendClick.inflate(R.layout.popup_invitation, null);
                TextView nameOfFriend = popInvitation.findViewById(R.id.nameFriendClick);
                nameOfFriend.setText(item.getUserName());
                TextView btnInvit = popInvitation.findViewById(R.id.clickFAddAmi);
                TextView btnSendMsg = popInvitation.findViewById(R.id.clickFSendMsg);
                TextView waitReponse = popInvitation.findViewById(R.id.waitReponse);
                TextView clickFGoProfil = popInvitation.findViewById(R.id.clickFGoProfil);
                ImageView badgetView = popInvitation.findViewById(R.id.badgetView);
                Glide.with(context).load(item.getBadge()).into(badgetView);
                TextView friendCodeParrainage = popInvitation.findViewById(R.id.friendCodeParrainage);
                ShapeableImageView picOfFriend = popInvitation.findViewById(R.id.picOfFriend);
                // Reuses the avatar already loaded on the row instead of loading the image again.
                picOfFriend.setImageDrawable(holder.userImage.getDrawable());
                // Starts the relation check; the popup opens right away and the invite, message,
                // waiting and profile views change when the answer arrives.
                GetUserDataToVerifRelation(item.getCodeParrinage(), btnInvit, btnSendMsg, waitReponse, clickFGoProfil, friendCodeParrainage);

                // Full width at the bottom of the screen, focusable so it takes input.
                final PopupWindow pw = new PopupWindow(popInvitation, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                pw.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                pw.showAtLocation(popInvitation, Gravity.BOTTOM, 0, 0);
                // Invite disables itself against repeat taps, sends the request, closes the popup
                // and shows the sent toast without waiting for the server's answer.
                btnInvit.setOnClickListener(v -> {
                    btnInvit.setEnabled(false);
                    GetUserDataToSendInvit(item.getCodeParrinage());
                    pw.dismiss();
                    Toast.makeText(context, "تم إرسال طلب الصداقة", Toast.LENGTH_LONG).show();
                });
                // Message opens the private chat when utils.chatPrive is anything but "false";
                // otherwise a not-ready toast is shown.
                btnSendMsg.setOnClickListener(v -> {
                    pw.dismiss();
                    if (!utils.chatPrive.equals("false")) {
                        Intent intent = new Intent(v.getContext().getApplicationContext(), ChattingPrivateActivity.class);
                        // NEW_TASK with CLEAR_TASK starts the chat as the root of a fresh task,
                        // clearing the activities in the task behind it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // pass the visited user's code to the private chat
                        intent.putExtra("visited_user_id", item.getCodeParrinage());
                        v.getContext().startActivity(intent);
                    } else {
                        Toast.makeText(context, R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();
                    }
                });

                // Opens the author's profile with their code, name, badge and image.
                clickFGoProfil.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pw.dismiss();
                        Intent intenttt = new Intent(view.getContext().getApplicationContext(), ProfilActualityActivity.class);

                        intenttt.putExtra("codeParrinage", item.getCodeParrinage());
                        // Read from the TextView that checkRelation fills, so it holds the
                        // layout's text if the relation response has not arrived yet.
                        intenttt.putExtra("codeParrinageSpecial", friendCodeParrainage.getText().toString());
                        intenttt.putExtra("nameUser", item.getUserName());
                        intenttt.putExtra("badge", item.getBadge());
                        intenttt.putExtra("userImage", item.getUserImage());
                        view.getContext().startActivity(intenttt);
                    }

                });
            }
        });
    }

    /**
     * Supplies the current user's id as the sender of the invitation.
     */
    private void GetUserDataToSendInvit(String IduserTosend) {
        sendInvitation(IduserTosend, utils.getCurrentUserNotif(context, "adapter").getUserId());
    }

    /**
     * Asks the server how the current user (iam) relates to another user (iduser) and updates the
     * invitation popup's views to match.
     */
    private void checkRelation(final String iduser, final String iam, TextView btnInvit, TextView btnSend, TextView waitReponse, TextView clickFGoProfil, TextView friendCodeParrainage) {
        // All requests share MyApplication's queue, so answers arrive on the main thread and may
        // touch views directly.
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURLUserManagement + "GDGF4B52HR4Y2J52UWJ52UAZ";
        JSONObject person1 = new JSONObject();
        try {
            person1.put("KIJHG5F4DS5QC", iam);
            person1.put("SGH51K42G0RD", iduser);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Body keys are opaque server field names; the current user's id goes under the first key
        // and the other user's id under the second.
        final JsonObjectRequest sr = new JsonObjectRequest(
                Request.Method.POST, url, person1,
                response -> {
                    try {
                        // Set before the block check, so the special code is filled in even when
                        // the other checks leave the buttons as they are.
                        friendCodeParrainage.setText(response.getString("codeparrainageSpecial"));
                        // Any block value other than "false" leaves every button with the
                        // visibility from the layout.
                        if (response.getString("block").equals("false")) {
                            // "En cours" is the pending state: only the waiting label is shown.
                            if (!response.getString("ami").equals("En cours")) {
                                // "false" means no relation, so the invite button appears; any
                                // other value hides invite and the waiting label.
                                if (response.getString("ami").equals("false")) {
                                    btnInvit.setVisibility(View.VISIBLE);
                                } else {
                                    btnInvit.setVisibility(View.GONE);
                                    waitReponse.setVisibility(View.GONE);
                                }

                                // Only "true" shows message and profile. Trace for "false": invite
                                // shown; message, waiting and profile hidden.
                                if (response.getString("ami").equals("true")) {
                                    btnSend.setVisibility(View.VISIBLE);
                                    clickFGoProfil.setVisibility(View.VISIBLE);
                                } else {
                                    btnSend.setVisibility(View.GONE);
                                    waitReponse.setVisibility(View.GONE);
                                    clickFGoProfil.setVisibility(View.GONE);
                                }

                            } else {
                                btnSend.setVisibility(View.GONE);
                                btnInvit.setVisibility(View.GONE);
                                waitReponse.setVisibility(View.VISIBLE);
                                clickFGoProfil.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                volleyError -> Log.e("VOLLEY***v", volleyError.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                // requestHeader gets the same JSON text that JsonObjectRequest sends as the body,
                // so the headers are derived from the exact payload.
                return utilsFunction.requestHeader(context, person1.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // 20000 ms timeout, one retry, backoff 1.0; Volley adds timeout × multiplier on a retry,
        // so the second attempt waits 40000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(10000 * 2, 1, 1.0F));
        // Add the request to the RequestQueue.
        queue.add(sr);
    }

    /**
     * Supplies the current user's id as the asking side of the relation check.
     */
    private void GetUserDataToVerifRelation(String iduser, TextView btnInvit, TextView btnSend, TextView waitReponse, TextView clickFGoProfil, TextView friendCodeParrainage) {
        checkRelation(iduser, utils.getCurrentUserNotif(context, "adapter").getUserId(), btnInvit, btnSend, waitReponse, clickFGoProfil, friendCodeParrainage);
    }

    /**
     * Sends a friend request from Uid to iduser; the response is ignored and failures are only
     * logged.
     */
    private void sendInvitation(final String iduser, final String Uid) {
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURLUserManagement + "POILJI9J546J56NJ8NJHJNHJ";
        JSONObject person1 = new JSONObject();
        try {
            person1.put("C5FDE4RG5T", Uid);
            person1.put("WXSCE5FTHGT", iduser);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        final JsonObjectRequest sr = new JsonObjectRequest(
                Request.Method.POST, url, person1,
                response -> {
                },
                volleyError -> Log.e("VOLLEY***v", volleyError.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, person1.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // 7000 ms timeout and no retry, so a slow server makes the request fail once and silently.
        sr.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1.0F));
        // Add the request to the RequestQueue.
        queue.add(sr);
    }

    /**
     * Asks the server to delete one reply, identified by its own id together with its publication
     * and parent comment ids.
     */
    private void deleteReponde(RepondeCommentData myItem) {

        try {

            String URL = utils.baseURLActuality + "TYTRZ2D01RLO0SXX0QBUE2D12";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("DQ53G4VFR0R1G5", myItem.getId());
            jsonBody.put("ETEG2025TG3DE0KI", myItem.getIdPublication());
            jsonBody.put("T852QSZ2254528", myItem.getIdComment());

            // A toast confirms success; errors are dropped, while the row has already been removed
            // locally by the caller.
            final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                    response -> Toast.makeText(context, "تم حذف التعليق", Toast.LENGTH_LONG).show(),
                    error -> {
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context, jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // No retry policy is set here, so Volley's default applies.
            MyApplication.getRequestQueue().add(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the current user's reaction of type likeType from reply id on the server.
     */
    private void deleteReact(String id, String likeType, ImageView likeButton) {

        try {

            String URL = utils.baseURLActuality + "JUY54Q0S54ZDHJWQ52Z4T5UPM";
            JSONObject jsonBody = new JSONObject();

            // The reacting user is identified by the current user's parrainage code, not by user
            // id.
            jsonBody.put("MPED52SD52ZED", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            jsonBody.put("ZE8SS52FS5SFSD", id);
            jsonBody.put("SEFCZE54S53D5ES", likeType);

            final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                    response -> {
                        // The like button is re-enabled on success and on failure alike, so a
                        // failed request never leaves it disabled.
                        likeButton.setEnabled(true);
                    },
                    error -> {
                        likeButton.setEnabled(true);
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context, jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the shared list directly, so it reflects removeItem immediately.
     */
    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Returns null instead of throwing for a position outside 0 to size − 1.
     */
    public RepondeCommentData getItem(int position) {
        if (position >= 0 && position < itemList.size()) {
            return itemList.get(position);
        }
        return null;
    }

    /**
     * Removes the item from the shared list and tells the RecyclerView, which animates the
     * removal.
     */
    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from position onward, refreshing the positions captured by their click
        // listeners after the shift.
        notifyItemRangeChanged(position, itemList.size());
    }

    /**
     * Looks up the row's child views once per inflated row so each bind reuses them instead of
     * searching the tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout likeLayout;
        TextView nbrComment, textComment;
        ImageView picGiftComment;
        TextView numberGiftComment;
        LinearLayout giftComment;
        ImageView giftButton;
        TextView nameUser;
        ImageView userImage;
        TextView Comment;
        ImageView andrysmile;
        ImageView eyesmile;
        ImageView heartsmile;
        ImageView likeblue;
        ImageView likeButton;
        LinearLayout likeBar;
        ImageView commentButton;
        ImageView editButton;
        ImageView deleteButton;
        TextView nbrLike;
        ImageView imageComment;
        ImageView settingPub;
        TextView commentReplyName, textCommentReplyName;
        ImageView badgetView;

        public ViewHolder(View itemView) {
            super(itemView);
            likeLayout = itemView.findViewById(R.id.likeLayout);
            nbrComment = itemView.findViewById(R.id.nbrComment);
            textComment = itemView.findViewById(R.id.textComment);
            picGiftComment = itemView.findViewById(R.id.picGiftComment);
            numberGiftComment = itemView.findViewById(R.id.numberGiftComment);
            giftComment = itemView.findViewById(R.id.giftComment);
            giftButton = itemView.findViewById(R.id.giftButton);
            nameUser = itemView.findViewById(R.id.nameUser);
            userImage = itemView.findViewById(R.id.userimage);
            Comment = itemView.findViewById(R.id.comment);
            andrysmile = itemView.findViewById(R.id.andrysmile);
            eyesmile = itemView.findViewById(R.id.eyesmile);
            heartsmile = itemView.findViewById(R.id.heartsmile);
            likeblue = itemView.findViewById(R.id.likeblue);
            likeButton = itemView.findViewById(R.id.likeButton);
            likeBar = itemView.findViewById(R.id.like);
            commentButton = itemView.findViewById(R.id.commentButton);
            editButton = itemView.findViewById(R.id.editButton);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            nbrLike = itemView.findViewById(R.id.nbrLike);
            imageComment = itemView.findViewById(R.id.imageComment);
            settingPub = itemView.findViewById(R.id.settingPub);
            commentReplyName = itemView.findViewById(R.id.commentReplyName);
            textCommentReplyName = itemView.findViewById(R.id.textCommentReplyName);
            badgetView = itemView.findViewById(R.id.badgetView);
        }
    }

    /**
     * Sets or switches the current user's reaction on a reply to newFeedback. The sender's code,
     * image, badge and name go with it, together with the reply id.
     */
    public void updateFeedbackReplyComment(String idPublication, String idReponde, String oldFeedback, String newFeedback, ImageView likeButton) {
        String URL = utils.baseURLActuality + "E86702T452ESEF486A20QS5AE";
        JSONObject jsonBody = new JSONObject();
        try {
            // getCurrentUserNotif is called once per field; each value comes from the user record
            // that call returns.
            jsonBody.put("CEEZ658C4EZ54E", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            jsonBody.put("IYED52FDG5SSFZEEFD", utils.getCurrentUserNotif(context, "adapter").getUserImage());
            jsonBody.put("R74D652S6521DFG", utils.getCurrentUserNotif(context, "adapter").getBadge());
            jsonBody.put("BDSVDFM4S12FS", utils.getCurrentUserNotif(context, "adapter").getUserNom());
            jsonBody.put("YTRE8521D8G5H", newFeedback);
            jsonBody.put("PZ5S84FR5421DFG", idReponde);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both callbacks re-enable the like button, whichever way the request ends.
        final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                response -> {
                    likeButton.setEnabled(true);
                },
                error -> {
                    likeButton.setEnabled(true);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };
        // below line to set request time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The policy set just above allows a 10000 ms timeout and no retries, so a failed reaction
        // is not resent.
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Builds and shows the gift popup for one reply: balance display, tier tabs, a paged gift
     * list, a quantity field with a live total, and the send button.
     */
    public void openPopToSendGiftNew(RepondeCommentData repondeCommentData) {

        // Resets the shared gift state first; "00" is the no-gift-chosen marker that the send
        // button checks.
        utils.sendGift = "not";
        utils.setIdSelectedGift("00");

        // No parent is given, so the popup root's own layout params are not applied; the
        // PopupWindow sets the size instead.
        View popupViewGift = LayoutInflater.from(context).inflate(R.layout.popup_send_gift_actuality, null);

        TextView montantUser = popupViewGift.findViewById(R.id.montantUser);
        TextView pointUser = popupViewGift.findViewById(R.id.pointUser);
        LinearLayout diamondAmountUser = popupViewGift.findViewById(R.id.diamondAmountUser);
        LinearLayout pointAmountUser = popupViewGift.findViewById(R.id.pointAmountUser);

        // Both balances are filled from the current user's record; only one of the two views is
        // visible at a time.
        montantUser.setText(utils.getCurrentUserNotif(context, "adapter").getUserMontant());
        pointUser.setText(utils.getCurrentUserNotif(context, "adapter").getUserMontantPoint());

        // Tapping one balance view hides it and shows the other, toggling between the two.
        diamondAmountUser.setOnClickListener(v -> {
            diamondAmountUser.setVisibility(View.GONE);
            pointAmountUser.setVisibility(View.VISIBLE);
        });

        pointAmountUser.setOnClickListener(v -> {
            pointAmountUser.setVisibility(View.GONE);
            diamondAmountUser.setVisibility(View.VISIBLE);
        });

        TextView cherGift = popupViewGift.findViewById(R.id.cherGift);
        TextView moyenGift = popupViewGift.findViewById(R.id.moyenGift);
        TextView faibleGift = popupViewGift.findViewById(R.id.faibleGift);
        //btn send gift
        TextView sendGiftToFriend = popupViewGift.findViewById(R.id.sendGiftToFriend);

        TextView totalSoldToSend = popupViewGift.findViewById(R.id.totalSoldToSend);

        EditText giftNumber = popupViewGift.findViewById(R.id.giftNumber);
        // The quantity field gets an InputFilterText built with "1" and "999"; the watcher below
        // also rewrites a leading 0.
        giftNumber.setFilters(new InputFilter[]{new InputFilterText("1", "999")});

        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);

        // start laying out the list from the end
        layoutManager.setStackFromEnd(true);

        // myGift is recyclerview id in xml file
        RecyclerView myGiftFirst = popupViewGift.findViewById(R.id.myGift);
        // A horizontal manager that stacks from the end, so layout starts from the last item
        // rather than the first.
        myGiftFirst.setLayoutManager(layoutManager);
        myGiftFirst.setNestedScrollingEnabled(false);
        // Fixed size tells the RecyclerView that changing the data never changes its own size,
        // which skips relayout of the parent.
        myGiftFirst.setHasFixedSize(true);

        // to add dot indicator in recyclerview
        myGiftFirst.addItemDecoration(new DotsIndicatorDecoration(30, 30, 25,
                ContextCompat.getColor(context, R.color.claunchgris),
                ContextCompat.getColor(context, R.color.claunchgris)));
        // PagerSnapHelper makes each fling settle on a single page of the gift list.
        new PagerSnapHelper().attachToRecyclerView(myGiftFirst);

        // One list object is shared by every tier load: each display method clears it and the gift
        // adapter it creates reads the same list.
        ArrayList<UserGift> list_of_gift = new ArrayList<UserGift>();
        // The first tier shown is "noncher", matching the type set just below.
        displayFaibleGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
        // Price 0 until a gift is picked makes any total typed before that come out as 0.
        utils.setMontantSelectedGift("0");
        utils.setTypeSelectedGift("noncher");

        // popup PopupWindow
        final PopupWindow popupWindowGift = new PopupWindow(
                popupViewGift,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // The transparent background lets the popup layout draw its own shape.
        popupWindowGift.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Shown at the bottom of the activity's root view, since the bottom sheet was closed
        // before this popup opened.
        popupWindowGift.showAtLocation(myAct.getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);


        // Keeps totalSoldToSend equal to quantity × selected gift price while the user types.
        giftNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skipped for an empty field because parseInt("") throws; the total then keeps its
                // last value.
                if (!s.toString().equals("")) {
                    // Cast to long before multiplying so large products do not overflow int: 999 ×
                    // 5,000,000 = 4,995,000,000, past the int limit of 2,147,483,647. Example: 3 ×
                    // 50 gives 150.
                    long total = (long) Integer.parseInt(giftNumber.getText().toString()) * Integer.parseInt(utils.getMontantSelectedGift());
                    totalSoldToSend.setText(String.valueOf(total));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // SETTING TEXT AS 1 IF EDITTEXT VALUE STARTS WITH 0
                if (s.toString().startsWith("0")) {
                    // Typing "05" becomes "1". setText calls the watcher again, but "1" does not
                    // start with 0, so it does not loop.
                    giftNumber.setText("1");
                }
            }
        });

        // One-element arrays give the scroll listener mutable flags it can change from inside the
        // anonymous class. isyet marks reaching the start edge while scrolling back; getFinish
        // marks that one idle at that edge has already been seen.
        String[] getFinish = {"false"};
        String[] isyet = {"false"};
        // the position user move finger in screen
        myGiftFirst.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Fires for every scroll step, with dx negative when moving toward the start of the
            // list.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Handle scrolling
                int pos = layoutManager.findLastCompletelyVisibleItemPosition();

                // Check start edge while scrolling back
                if (!recyclerView.canScrollHorizontally(-1) && dx < 0) {
                    // Set only when the last step moved backward and no further backward scroll is
                    // possible; any other step clears both flags, so leaving the edge disarms the
                    // tier switch.
                    isyet[0] = "true";
                } else {
                    isyet[0] = "false";
                    getFinish[0] = "false";
                }

                // if pos not equal -1
                if (pos != -1) {
                    // When the fully visible page is not the one stored in
                    // utils.getPagePositionGift, all eight gift slots on it (giftLayout to
                    // giftLayout7) are reset to the inactive background with black prices, so no
                    // selection shows on that page.
                    if (utils.getPagePositionGift() != pos) {
                        layoutManager.findViewByPosition(pos).findViewById(R.id.giftLayout).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(pos).findViewById(R.id.giftLayout1).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(pos).findViewById(R.id.giftLayout2).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(pos).findViewById(R.id.giftLayout3).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(pos).findViewById(R.id.giftLayout4).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(pos).findViewById(R.id.giftLayout5).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(pos).findViewById(R.id.giftLayout6).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(pos).findViewById(R.id.giftLayout7).setBackgroundResource(R.drawable.back_gift_inactive);
                        ((TextView) layoutManager.findViewByPosition(pos).findViewById(R.id.giftPrix)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(pos).findViewById(R.id.giftPrix1)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(pos).findViewById(R.id.giftPrix2)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(pos).findViewById(R.id.giftPrix3)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(pos).findViewById(R.id.giftPrix4)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(pos).findViewById(R.id.giftPrix5)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(pos).findViewById(R.id.giftPrix6)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(pos).findViewById(R.id.giftPrix7)).setTextColor(ContextCompat.getColor(context, R.color.black));
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // State 0 is SCROLL_STATE_IDLE; the tier can only change once a scroll has
                // settled.
                if (newState == 0) {
                    if (isyet[0].equals("true")) {
                        // The first idle at the start edge only arms getFinish; a second idle
                        // there, with no scroll step in between, moves to the next tier. Sequence:
                        // edge reached, idle arms it, user pulls again, idle switches the tier.
                        if (getFinish[0].equals("false")) {
                            getFinish[0] = "true";
                        } else {

                            // "noncher" moves to "moyen" and "moyen" moves to "cher", each with
                            // the gift id cleared, the tabs recolored and the new tier loaded.
                            // "cher" has no next tier, so only the flag is reset.
                            if (utils.getTypeSelectedGift().equals("noncher")) {
                                utils.setTypeSelectedGift("moyen");
                                utils.setIdSelectedGift("00");
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                moyenGift.setTextColor(ContextCompat.getColor(context, R.color.white));
                                moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
                                faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
                            } else if (utils.getTypeSelectedGift().equals("moyen")) {
                                utils.setTypeSelectedGift("cher");
                                utils.setIdSelectedGift("00");
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(context, R.color.white));
                                cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
                                moyenGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
                            }
                            // Cleared after a switch so the new tier's list is not switched again
                            // at the next idle.
                            isyet[0] = "false";
                        }
                    } else {
                        // A tier that fits on one page cannot scroll, so any idle on it moves to
                        // the next tier in the same noncher, moyen, cher order.
                        if (myGiftFirst.getAdapter().getItemCount() == 1) {

                            if (utils.getTypeSelectedGift().equals("noncher")) {
                                utils.setTypeSelectedGift("moyen");
                                utils.setIdSelectedGift("00");
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                moyenGift.setTextColor(ContextCompat.getColor(context, R.color.white));
                                moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
                                faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
                            } else if (utils.getTypeSelectedGift().equals("moyen")) {
                                utils.setTypeSelectedGift("cher");
                                utils.setIdSelectedGift("00");
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(context, R.color.white));
                                cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));
                                moyenGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));
                                displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
                            }
                            isyet[0] = "false";
                        }
                    }
                }
            }
        });


        // Tab handlers: each picks its tier, clears the chosen gift to "00", shows its own tab as
        // active (white text on btnactivecadeaux) and the other two as inactive, then loads that
        // tier's gifts.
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
            displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
        });
        // Selects the "moyen" tier the same way.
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
            displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
        });
        // Selects the "noncher" tier, which is the one loaded when the popup opens.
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
            displayFaibleGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
        });

        // Send button. Checks run in order: connection, gift chosen, quantity entered, balance
        // shown, points enough; the first check that fails shows its toast and stops.
        sendGiftToFriend.setOnClickListener(v -> {
            // Without a connection the popup closes and an error toast is shown instead.
            if (InternetConnection.checkConnection(context)) {
                popupWindowGift.dismiss();
                // The bottom sheet closed by the gift button is reopened here, before the
                // validation below runs.
                CmtA.show();
                // "00" means no gift is chosen yet, the value set when the popup opens and
                // whenever the tier changes.
                if (utils.getIdSelectedGift().equalsIgnoreCase("00")) {
                    Toast.makeText(context, "يرجى إختيار هدية", Toast.LENGTH_LONG).show();
                } else if (giftNumber.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, "يرجى إختيار عدد الهدايا", Toast.LENGTH_LONG).show();
                } else {
                    // Same product as the live total, in long arithmetic: price 20 × quantity 5 =
                    // 100.
                    long total = Long.parseLong(utils.getMontantSelectedGift()) * Long.parseLong(giftNumber.getText().toString());
                    // An empty balance text means the balance was never filled in, so the send is
                    // abandoned with the not-sent toast.
                    if (TextUtils.isEmpty(montantUser.getText().toString())) {
                        Toast.makeText(context, "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
                        popupWindowGift.dismiss();
                    } else {
                        //check current user amount to verify if enought to give gift
                        if (Long.parseLong(utils.getCurrentUserNotif(context, "adapter").getUserMontantPoint()) < total) {
                            // The check is against the user's point balance: with 100 needed and
                            // 80 held, the send stops with the insufficient-balance toast and no
                            // request is made.
                            popupWindowGift.dismiss();
                            Toast.makeText(context, "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                        } else {
                            // The gift is posted under the comment, answering this reply. The gift
                            // comment text names the reply's author.
                            checkUserAmountOfGiftComment(repondeCommentData.getIdPublication(), "تم إرسال هدية إلى " + repondeCommentData.getUserName(), giftNumber.getText().toString(),
                                    utils.getImageSelectedGift(), repondeCommentData.getCodeParrinage(), utils.getIdSelectedGift(),
                                    repondeCommentData.getIdComment(), repondeCommentData.getId());
                            // The popup is closed right after the request is queued; the outcome
                            // comes back through toasts only.
                            popupWindowGift.dismiss();
                        }
                    }
                }
            } else {
                popupWindowGift.dismiss();
                Toasty.error(context, R.string.verifConnexion).show();
            }
        });


    }

    /**
     * First of two chained requests: debits the current user for qtyGift of idGift sent to
     * codeParrainage, and only after the server answers does it post the gift reply.
     */
    public void checkUserAmountOfGiftComment(String idPublication, String giftComment, String qtyGift, String urlGift, String codeParrainage, String idGift, String idComment, String refReply) {
        // The current user's id is appended as the last path segment rather than sent in the body.
        String URL = utils.baseURL + "SXEDGJIJK24157L87OL545OO/" + utils.getCurrentUserNotif(context, "adapter").getUserId();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("YCF42SD0E0R", idGift);
            jsonBody.put("E8DS054F8RVFGT", qtyGift);
            jsonBody.put("S520CDSR52G4Y", codeParrainage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An error answer ends the chain silently: no gift reply is posted and no toast is shown.
        final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                response -> {
                    try {
                        // Updates the stored balances from the response; if either field is
                        // missing the JSONException is ignored and the gift reply is still posted.
                        utilsFunction.updateUserPointAndDiamond(response.getString("diamondAmount"),
                                response.getString("pointAmount"));
                    } catch (JSONException e) {
                    }

                    //add comment now
                    sendGiftReplyComment(idPublication, giftComment, qtyGift, urlGift, idComment, refReply);
                },
                error -> {
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };
        // below line to set request time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A 10000 ms timeout with no retries, so the debit is never resent by Volley.
        MyApplication.getRequestQueue().add(stringRequest);
    }


    /**
     * Posts the gift as a reply: publication id, sender code, image, badge and name, the gift
     * text, quantity and image URL, the reply it answers (refReply) and the parent comment id.
     */
    public void sendGiftReplyComment(String idPublication, String giftComment, String qtyGift, String urlGift, String idComment, String refReply) {
        String URL = utils.baseURLActuality + "AZPOKI0JUYDF01ED5E4A5Q6PM";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("E52RF4Q01FR54F", idPublication);
            jsonBody.put("Z542FERGJUGT0", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            jsonBody.put("TSQDX4SD58EFE", utils.getCurrentUserNotif(context, "adapter").getUserImage());
            jsonBody.put("ZQS4DE57R8ER", utils.getCurrentUserNotif(context, "adapter").getBadge());
            jsonBody.put("JU2DF1F5R4TRT", utils.getCurrentUserNotif(context, "adapter").getUserNom());
            jsonBody.put("Y01DSFF5RERRF", giftComment);
            jsonBody.put("Z0SQS54D5EF", qtyGift);
            jsonBody.put("EQX21S54S5FRY", urlGift);
            jsonBody.put("Y0XZ5DESZ0D2EE", refReply);
            jsonBody.put("IU5YH02DE0SR", idComment);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Success shows addCommentSuccess; the error branch shows the not-sent toast.
        final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                response -> {
                    // A failed post leaves the debit in place and shows an error toast.
                    Toast.makeText(context, R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                },
                error -> {
                    Toast.makeText(context, "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };
        // below line to set request time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A 10000 ms timeout with no retries, so the gift reply is posted at most once.
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Loads the "noncher" tier. The new adapter is attached at once with the list empty and fills
     * in when the response arrives.
     */
    private void displayFaibleGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSend, EditText nbrGift) {
        // given data to recycler view
        CustemOneGiftActualityRecycleAdapter customAdapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalSoldToSend, nbrGift);
        // Clearing after the adapter is built is fine because the adapter holds the same list
        // object, not a copy.
        list_of_gift.clear();
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURL + "DDETUIOPO5454Q8EW1AQSAZE";

        JSONObject jsonBody = new JSONObject();
        try {
            // The request body is a fixed one-object array; it also feeds requestHeader below.
            jsonBody.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONArray jsonArrayBody = new JSONArray();
        jsonArrayBody.put(jsonBody);
        JsonArrayRequest sr = new JsonArrayRequest(Request.Method.POST, url, jsonArrayBody,
                response -> {
                    // Try and catch are included to handle any errors due to JSON
                    try {
                        // traversing through all the object
                        for (int i = 0; i < response.length(); i++) {
                            // getting product object through json array node
                            JSONObject gift = response.getJSONObject(i);

                            // adding gift to arraylist
                            list_of_gift.add(new UserGift(gift.getString("image"),
                                    gift.getString("price"), gift.getString("id"), "false"));
                        }
                        // Each array entry becomes a UserGift of image, price and id, added with
                        // "false" as its fourth value; one notify refreshes the list after the
                        // loop. A malformed entry stops the loop and leaves only the gifts added
                        // before it.
                        customAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonArrayBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Add the request to the RequestQueue.
        queue.add(sr);
        // Set right after queuing, before any answer; if the request fails the tier stays empty
        // with no message.
        myGiftFirst.setAdapter(customAdapter);
    }

    /**
     * Loads the "moyen" tier the same way as displayFaibleGifts, differing only in the endpoint
     * path.
     */
    private void displayMoyenGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSend, EditText nbrGift) {
        // given data to recycler view
        CustemOneGiftActualityRecycleAdapter customAdapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalSoldToSend, nbrGift);
        list_of_gift.clear();
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURL + "FSGH45584SQ0XDZ4E8Z7ERRR";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONArray jsonArrayBody = new JSONArray();
        jsonArrayBody.put(jsonBody);
        JsonArrayRequest sr = new JsonArrayRequest(Request.Method.POST, url, jsonArrayBody,
                response -> {
                    // Try and catch are included to handle any errors due to JSON
                    try {
                        // traversing through all the object
                        for (int i = 0; i < response.length(); i++) {
                            // getting product object through json array node
                            JSONObject gift = response.getJSONObject(i);

                            // adding gift to arraylist
                            list_of_gift.add(new UserGift(gift.getString("image"),
                                    gift.getString("price"), gift.getString("id"), "false"));
                        }
                        customAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonArrayBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Add the request to the RequestQueue.
        queue.add(sr);
        myGiftFirst.setAdapter(customAdapter);
    }

    /**
     * Loads the "cher" tier the same way as the other two, differing only in the endpoint path.
     */
    private void displayCherGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSend, EditText nbrGift) {
        // given data to recycler view
        CustemOneGiftActualityRecycleAdapter customAdapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalSoldToSend, nbrGift);
        list_of_gift.clear();
        RequestQueue queue = MyApplication.getRequestQueue();
        String url = utils.baseURL + "ITGF0AZS2QAE8771SZA5Z5AS";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONArray jsonArrayBody = new JSONArray();
        jsonArrayBody.put(jsonBody);
        JsonArrayRequest sr = new JsonArrayRequest(Request.Method.POST, url, jsonArrayBody,
                response -> {
                    // Try and catch are included to handle any errors due to JSON
                    try {
                        // traversing through all the object
                        for (int i = 0; i < response.length(); i++) {
                            // getting product object through json array node
                            JSONObject gift = response.getJSONObject(i);

                            // adding gift to arraylist
                            list_of_gift.add(new UserGift(gift.getString("image"),
                                    gift.getString("price"), gift.getString("id"), "false"));
                        }
                        customAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonArrayBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Add the request to the RequestQueue.
        queue.add(sr);
        myGiftFirst.setAdapter(customAdapter);
    }
}
