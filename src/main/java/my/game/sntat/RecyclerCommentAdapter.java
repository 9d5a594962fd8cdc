/*
 * Binds each comment row of a publication: author, badge, text or image, or a gift summary, plus a
 * reaction button and counters. Taps on a row open its replies through getListRepondre, which
 * pages with the shared cursor into the shared Commentitem list; resetReplies must run before the
 * first page for a comment, and replyOwner records whose replies those two fields hold. The
 * reaction popup changes the icon and count on screen at once and queues a server request, while
 * displayUsersLike and both getListReactComment methods fill five per-reaction user lists and page
 * them by per-reaction cursors. Authors get an edit/delete popup, other users a gift popup and an
 * avatar popup, and these popups chain Volley requests through the application queue.
 */
package my.game.sntat;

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
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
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
 * Adapter for the comment list of one publication. It is built either with a RecyclePubAccAdapter,
 * when shown inside that adapter's bottom sheet, or with a null one, in which case the hosting
 * Activity takes the reply and refresh calls instead.
 */
public class RecyclerCommentAdapter extends RecyclerView.Adapter<RecyclerCommentAdapter.ViewHolder> {

    /**
     * The caller's list itself, assigned without copying, so removeItem and Update change the same
     * list object the caller holds.
     */
    private List<CommentData> itemList;
    /**
     * Used for Glide loads, colors, toasts, the popup adapters and every utils.getCurrentUserNotif
     * lookup of the signed-in user.
     */
    private Context context;
    /**
     * Replaced by a new instance on every page of replies that getListRepondre loads.
     */
    RepondeCommentAdapter repondeCommentAdapter;
    /**
     * Reply rows for the comment named by replyOwner, accumulated page after page; resetReplies
     * swaps in a fresh list instead of clearing this one.
     */
    private ArrayList<RepondeCommentData> Commentitem = new ArrayList<>();
    // Id of the comment whose replies Commentitem and cursor currently hold.
    private String replyOwner = "";

    /**
     * Rebuilt together with repondeCommentAdapter for each reply page.
     */
    LinearLayoutManager layoutManager;
    /**
     * Hosting activity: source of the layout inflater for popups and, when recyclePubAccAdapter is
     * null, the target of addCommentToComment and refreshMyActivity, chosen by its simple class
     * name.
     */
    Activity CmtA;
    /**
     * Holds only the most recently opened delete dialog; its confirm and cancel buttons dismiss it
     * through this field.
     */
    AlertDialog alertDialogDelete;
    private int selectedPosition = 0;
    /**
     * May be null; calls to refreshMyBottomSheet on it sit inside try/catch blocks so that the
     * null case, or any failure there, does not stop the popup that follows.
     */
    RecyclePubAccAdapter recyclePubAccAdapter;
    /**
     * Adapter of the reaction users sheet; created in displayUsersLike, and both
     * getListReactComment overloads call notifyDataSetChanged on it once their response is parsed.
     */
    UserAdapter User;
    /**
     * Bottom sheet that contains this list; it is handed to the reply adapters and passed back to
     * refreshMyBottomSheet.
     */
    BottomSheetDialog dialog;

    /**
     * Paging tokens returned by the server; the value "false" means there is no further page.
     * cursor pages replies, the five others page the reaction tabs, and currentType names the tab
     * whose cursor the scroll listener in displayUsersLike uses.
     */
    String cursor= "false", cursorLike= "false", cursorHeart= "false",
            cursorSmile= "false", cursorSad= "false", cursorAngry= "false", currentType="";

    /**
     * One accumulated user list per reaction; both loaders append to them, and displayUsersLike
     * clears only Useritem, not these.
     */
    List<UserData> userListLike= new ArrayList<>(), userListHeart= new ArrayList<>(),
            userListSmile= new ArrayList<>(), userListSad= new ArrayList<>(), userListAngry= new ArrayList<>();

    /**
     * The list that User actually displays; each tab click or loaded page clears it and copies one
     * of the five reaction lists into it.
     */
    ArrayList<UserData> Useritem = new ArrayList<>();

    /**
     * Stores the collaborators as given; nothing is loaded until rows are bound.
     */
    public RecyclerCommentAdapter(Context context, Activity CmtA, List<CommentData> itemList,
                                  RecyclePubAccAdapter recyclePubAccAdapter, BottomSheetDialog dialog) {

        this.CmtA = CmtA;
        this.itemList = itemList;
        this.context = context;
        this.recyclePubAccAdapter = recyclePubAccAdapter;
        this.dialog = dialog;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commenter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Sets every view of a row from its CommentData and attaches all click handlers; each handler
     * captures this item, holder and position, so they act on the comment that was bound here.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final CommentData item = itemList.get(position);
         selectedPosition = position;

        // Gift comments put their text in textComment together with the gift count and picture,
        // and hide the plain text and image views so a recycled holder shows nothing from a
        // previous text comment.
        if (item.isGift()) {
            holder.textComment.setText(item.getComment());
            holder.numberGiftComment.setText(item.getNumbergift());

            Glide.with(context).load(item.getUrlGift()).into(holder.picGiftComment);

            holder.giftComment.setVisibility(View.VISIBLE);
            holder.Comment.setVisibility(View.GONE);
            holder.textComment.setTextColor(ContextCompat.getColor(context, R.color.colorTextMessage));
            holder.imageComment.setVisibility(View.GONE);
        }else{
            // For a normal comment, the image and the text each appear only when non-null, so a
            // comment can show an image, text, or both.
            holder.giftComment.setVisibility(View.GONE);

            if(item.getImageComment() != null) {

                holder.imageComment.setVisibility(View.VISIBLE);

                Glide.with(holder.itemView.getContext())
                        .load(item.getImageComment()).into(holder.imageComment);
            }else {
                // Setting GONE explicitly matters because holders are recycled and may still show
                // an image from an earlier row.
                holder.imageComment.setVisibility(View.GONE);
            }

            if (item.getComment() != null) {
                holder.Comment.setText(item.getComment());
                holder.Comment.setVisibility(View.VISIBLE);
            }else {
                holder.Comment.setVisibility(View.GONE);
            }
        }

        // The badge is loaded for every comment type, gift or not.
        Glide.with(context).load(item.getBadge()).into(holder.badgetView);

        // Every bind starts with the replies collapsed and showMore hidden; the tap handlers below
        // check this visibility to decide whether to fetch replies.
        holder.ListReponde.setVisibility(View.GONE);
        holder.showMore.setVisibility(View.GONE);

        // The current user's code is compared with the comment author's code; Objects.equals also
        // returns a result when either side is null. Authors get the settings button, everyone
        // else the gift button.
        if (Objects.equals(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage(),item.getCodeParrinage()) ){
            holder.settingPub.setVisibility(View.VISIBLE);
            holder.giftButton.setVisibility(View.GONE);
        }else {
            holder.settingPub.setVisibility(View.GONE);
            holder.giftButton.setVisibility(View.VISIBLE);

        }
        // nbrComment holds the reply count as a string; "0" hides the reply counter, "3" shows it.
        // A non-numeric string would throw NumberFormatException here.
        if (Integer.parseInt(item.getNbrComment()) > 0){
            holder.nbrComment.setVisibility(View.VISIBLE);
        }else {
            holder.nbrComment.setVisibility(View.GONE);
        }

        // The reaction handlers later parse this displayed text, not the item, to change the
        // count.
        holder.nbrLike.setText(item.getNbrLike());


        // Maps the stored reaction type to its icon; "false" means no reaction. Any other string
        // matches no case and leaves the icon the holder already had.
        switch ( item.getLikeType()) {
            case "like":
                holder.likeButton.setImageResource(R.drawable.likeblueacc);

                break;

            case "smile":
                holder.likeButton.setImageResource(R.drawable.eyesmileacc);

                break;

            case "angry":
                holder.likeButton.setImageResource(R.drawable.andrysmileacc);

                break;

            case "heart":
                holder.likeButton.setImageResource(R.drawable.heartsmileacc);

                break;

            case "sad":
                holder.likeButton.setImageResource(R.drawable.eyecryacc);

                break;

            case "false":
                holder.likeButton.setImageResource(R.drawable.like);

                break;

            default:
                break;
        }

        holder.nameUser.setText(item.getUserName());

        Glide.with(holder.itemView.getContext())
                .load(item.getUserImage()).into(holder.userImage);

        // Tapping the comment image opens the replies only when the count is above zero.
        holder.imageComment.setOnClickListener(v -> {
            if (Integer.parseInt(item.getNbrComment()) > 0){

                // The reply list starts empty for this fetch; getListRepondre appends to
                // Commentitem and builds a new adapter over it. Only the showMore path keeps
                // existing entries.
                // getListRepondre makes the list VISIBLE before its request goes out, so another
                // tap, during or after loading, sends no second request for this row.
                if(holder.ListReponde.getVisibility() != View.VISIBLE) {
                    resetReplies(item.getId());
                    getListRepondre(item.getId(), item.getIdPublication(), holder.ListReponde, holder.showMore);
                }
            }
        });

        // Opens a reaction picker above the like button; every choice dismisses the picker and
        // either removes or changes the user's reaction.
        holder.likeButton.setOnClickListener(v->{
            // Inflate the popup_like layout
            LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            View popupView = inflater.inflate(R.layout.popup_like, null);

            // Create the popup window
            int width = LinearLayout.LayoutParams.WRAP_CONTENT;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
            boolean focusable = true; // lets taps outside the popup also dismiss it
            final PopupWindow popupWindow = new PopupWindow( popupView, width, height, focusable );

            // Set a transparent background for the popup layout
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Show the popup window above the button
            popupWindow.showAsDropDown(holder.likeButton, -300, -110);

            ImageView andrysmile = (ImageView) popupView.findViewById(R.id.andrysmile);
            ImageView eyesmile = (ImageView) popupView.findViewById(R.id.eyesmile);
            ImageView heartsmile = (ImageView) popupView.findViewById(R.id.heartsmile);
            ImageView likeBlue = (ImageView) popupView.findViewById(R.id.likeblue);
            ImageView eyecry = (ImageView) popupView.findViewById(R.id.eyecry);

            // Each of the five picker icons follows the same steps with its own drawable: if the
            // button already shows that reaction it is withdrawn, otherwise it is set or switched.
            likeBlue.setOnClickListener(view1 -> {
                popupWindow.dismiss();

                // Obtenez le drawable actuel de l'ImageView
                Drawable currentDrawable = holder.likeButton.getDrawable();

                // Obtenez le drawable de la ressource à comparer
                Drawable resourceDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.likeblueacc);

                // The current reaction is read from the button's drawable by comparing constant
                // states with the resource drawable; when the button has no drawable or no
                // constant state, the tap only closes the picker.
                if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                    // Vérifiez si les drawables sont identiques en utilisant l'état constante
                    boolean isSameDrawable = currentDrawable.getConstantState().equals(resourceDrawable.getConstantState());

                    if (isSameDrawable) {
                        // Les drawables sont identiques
                        deleteReact(item.getId(), item.getIdPublication(), item.getLikeType(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");

                        // The count comes from the text on screen; for example "5" becomes "4".
                        // The item's own nbrLike string is not changed here.
                        int currentLikeCount = Integer.parseInt(holder.nbrLike.getText().toString());
                        int updatedLikeCount = currentLikeCount - 1;
                        holder.nbrLike.setText(String.valueOf(updatedLikeCount));


                    } else {
                        // Les drawables sont différents
                        updateFeedbackComment(item.getIdPublication(), item.getId(), item.getLikeType(),utils.getLike(), holder.likeButton);

                        holder.likeButton.setImageResource(R.drawable.likeblueacc);
                        // The count rises only when there was no reaction before: "false" to like
                        // turns "3" into "4", while heart to like keeps "3". This test must run
                        // before the next line overwrites the stored type.
                        if(item.getLikeType().equals("false")) {
                            int currentLikeCount = Integer.parseInt(holder.nbrLike.getText().toString());
                            int updatedLikeCount = currentLikeCount + 1;
                            holder.nbrLike.setText(String.valueOf(updatedLikeCount));
                        }
                        item.setLikeType(utils.getLike());

                    }
                }

            });

            // Same steps as the like icon, using the angry drawable and utils.getAngry().
            andrysmile.setOnClickListener(view1 -> {
               popupWindow.dismiss();


                // Obtenez le drawable actuel de l'ImageView
                Drawable currentDrawable = holder.likeButton.getDrawable();

                // Obtenez le drawable de la ressource à comparer
                Drawable resourceDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.andrysmileacc);

                if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                    // Vérifiez si les drawables sont identiques en utilisant l'état constante
                    boolean isSameDrawable = currentDrawable.getConstantState().equals(resourceDrawable.getConstantState());

                    if (isSameDrawable) {
                        // Les drawables sont identiques
                        deleteReact(item.getId(), item.getIdPublication(), item.getLikeType(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");

                        int currentLikeCount = Integer.parseInt(holder.nbrLike.getText().toString());
                        int updatedLikeCount = currentLikeCount - 1;
                        holder.nbrLike.setText(String.valueOf(updatedLikeCount));


                    } else {
                        // Les drawables sont différents
                        updateFeedbackComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getAngry(), holder.likeButton);

                        holder.likeButton.setImageResource(R.drawable.andrysmileacc);
                        if(item.getLikeType().equals("false")) {
                            int currentLikeCount = Integer.parseInt(holder.nbrLike.getText().toString());
                            int updatedLikeCount = currentLikeCount + 1;
                            holder.nbrLike.setText(String.valueOf(updatedLikeCount));
                        }
                        item.setLikeType(utils.getAngry());

                    }
                }

            });

            // Same steps as the like icon, using the smile drawable and utils.getSmile().
            eyesmile.setOnClickListener(view1 -> {
                popupWindow.dismiss();


                // Obtenez le drawable actuel de l'ImageView
                Drawable currentDrawable = holder.likeButton.getDrawable();

                // Obtenez le drawable de la ressource à comparer
                Drawable resourceDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.eyesmileacc);

                if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                    // Vérifiez si les drawables sont identiques en utilisant l'état constante
                    boolean isSameDrawable = currentDrawable.getConstantState().equals(resourceDrawable.getConstantState());

                    if (isSameDrawable) {
                        // Les drawables sont identiques
                        deleteReact(item.getId(), item.getIdPublication(), item.getLikeType(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");

                        int currentLikeCount = Integer.parseInt(holder.nbrLike.getText().toString());
                        int updatedLikeCount = currentLikeCount - 1;
                        holder.nbrLike.setText(String.valueOf(updatedLikeCount));


                    } else {
                        // Les drawables sont différents
                        updateFeedbackComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getSmile(), holder.likeButton);

                        holder.likeButton.setImageResource(R.drawable.eyesmileacc);
                        if (item.getLikeType().equals("false")) {
                            int currentLikeCount = Integer.parseInt(holder.nbrLike.getText().toString());
                            int updatedLikeCount = currentLikeCount + 1;
                            holder.nbrLike.setText(String.valueOf(updatedLikeCount));
                        }
                        item.setLikeType(utils.getSmile());

                    }
                }

            });

            // Same steps as the like icon, using the heart drawable and utils.getHeart().
            heartsmile.setOnClickListener(view1 -> {
                popupWindow.dismiss();

                // Obtenez le drawable actuel de l'ImageView
                Drawable currentDrawable = holder.likeButton.getDrawable();

                // Obtenez le drawable de la ressource à comparer
                Drawable resourceDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.heartsmileacc);

                if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                    // Vérifiez si les drawables sont identiques en utilisant l'état constante
                    boolean isSameDrawable = currentDrawable.getConstantState().equals(resourceDrawable.getConstantState());

                    if (isSameDrawable) {
                        // Les drawables sont identiques
                        deleteReact(item.getId(), item.getIdPublication(), item.getLikeType(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");

                        int currentLikeCount = Integer.parseInt(holder.nbrLike.getText().toString());
                        int updatedLikeCount = currentLikeCount - 1;
                        holder.nbrLike.setText(String.valueOf(updatedLikeCount));


                    } else {
                        // Les drawables sont différents
                        updateFeedbackComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getHeart(), holder.likeButton);

                        holder.likeButton.setImageResource(R.drawable.heartsmileacc);
                        if(item.getLikeType().equals("false")) {
                            int currentLikeCount = Integer.parseInt(holder.nbrLike.getText().toString());
                            int updatedLikeCount = currentLikeCount + 1;
                            holder.nbrLike.setText(String.valueOf(updatedLikeCount));
                        }
                        item.setLikeType(utils.getHeart());

                    }
                }

            });

            // Same steps as the like icon, using the sad drawable and utils.getSad().
            eyecry.setOnClickListener(view1 -> {

               popupWindow.dismiss();


                // Obtenez le drawable actuel de l'ImageView
                Drawable currentDrawable = holder.likeButton.getDrawable();

                // Obtenez le drawable de la ressource à comparer
                Drawable resourceDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.eyecryacc);

                if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                    // Vérifiez si les drawables sont identiques en utilisant l'état constante
                    boolean isSameDrawable = currentDrawable.getConstantState().equals(resourceDrawable.getConstantState());

                    if (isSameDrawable) {
                        // Les drawables sont identiques
                        deleteReact(item.getId(), item.getIdPublication(), item.getLikeType(), holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.like);
                        item.setLikeType("false");

                        int currentLikeCount = Integer.parseInt(holder.nbrLike.getText().toString());
                        int updatedLikeCount = currentLikeCount - 1;
                        holder.nbrLike.setText(String.valueOf(updatedLikeCount));


                    } else {
                        // Les drawables sont différents
                        updateFeedbackComment(item.getIdPublication(), item.getId(), item.getLikeType(), utils.getSad(), holder.likeButton);

                        holder.likeButton.setImageResource(R.drawable.eyecryacc);
                        if(item.getLikeType().equals("false")) {
                            int currentLikeCount = Integer.parseInt(holder.nbrLike.getText().toString());
                            int updatedLikeCount = currentLikeCount + 1;
                            holder.nbrLike.setText(String.valueOf(updatedLikeCount));
                        }
                        item.setLikeType(utils.getSad());

                    }
                }

            });

            // Whatever way the picker closes, by a choice or by a tap outside, the like button is
            // enabled again.
            popupWindow.setOnDismissListener(() -> holder.likeButton.setEnabled(true));

        });

        // The reply counter opens the replies the same way as the comment image, starting a fresh
        // reply list for this comment.
        holder.nbrComment.setOnClickListener(v -> {
            if (Integer.parseInt(item.getNbrComment()) > 0){
                if(holder.ListReponde.getVisibility() != View.VISIBLE) {
                    resetReplies(item.getId());
                    getListRepondre(item.getId(), item.getIdPublication(), holder.ListReponde, holder.showMore);

                }
            }
        });

        // The displayed count decides, so a reaction the user just added or removed is taken into
        // account; a positive count opens UsersLikeActivity with the publication and comment ids,
        // zero shows a toast instead.
        holder.likeLayout.setOnClickListener(v -> {
            if (Integer.parseInt(holder.nbrLike.getText().toString()) > 0) {

                // The layout is disabled and re-enabled within the same click, around the
                // startActivity call.
                holder.likeLayout.setEnabled(false);

                Intent intent = new Intent(v.getContext().getApplicationContext(), UsersLikeActivity.class);
                intent.putExtra("From", "Comment");
                intent.putExtra("idPublication", item.getIdPublication());
                intent.putExtra("idComment", item.getId());
                v.getContext().startActivity(intent);

                holder.likeLayout.setEnabled(true);

            } else {
                Toast.makeText(context,
                        "\u0644\u0627 \u062a\u0648\u062c\u062f \u0625\u0639\u062c\u0627\u0628\u0627\u062a",
                        Toast.LENGTH_LONG).show();
                return;
            }


        });

        // Tapping the comment text opens the replies under the same rule as the image and the
        // counter.
        holder.Comment.setOnClickListener(v -> {
            if (Integer.parseInt(item.getNbrComment()) > 0){
                if(holder.ListReponde.getVisibility() != View.VISIBLE) {
                    resetReplies(item.getId());
                    getListRepondre(item.getId(), item.getIdPublication(), holder.ListReponde, holder.showMore);
                }
            }
        });

        // A long press starts a reply to this comment: through recyclePubAccAdapter when one was
        // given, else through AllCommentActivity when that is the host, else the host is cast to
        // DtailsPublicationFromNotifActivity.
        holder.Comment.setOnLongClickListener(v -> {

            if(recyclePubAccAdapter != null) {
                recyclePubAccAdapter.addCommentToComment(holder, item);
            }else if(CmtA.getClass().getSimpleName().equals("AllCommentActivity")){
                ((AllCommentActivity) CmtA).addCommentToComment(holder, item);
            }else {
                ((DtailsPublicationFromNotifActivity) CmtA).addCommentToComment(holder, item);
            }
            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        });

        // textComment carries the text of gift comments, so this opens replies for gift rows.
        holder.textComment.setOnClickListener(v -> {
            if (Integer.parseInt(item.getNbrComment()) > 0){
                if(holder.ListReponde.getVisibility() != View.VISIBLE){
                resetReplies(item.getId());
                getListRepondre(item.getId(), item.getIdPublication(), holder.ListReponde, holder.showMore);
                }
            }
        });

        // The reply button routes to addCommentToComment the same way as the long press.
        holder.commentButton.setOnClickListener(v -> {
            if(recyclePubAccAdapter != null) {
                recyclePubAccAdapter.addCommentToComment(holder, item);
            }else if(CmtA.getClass().getSimpleName().equals("AllCommentActivity")){
                ((AllCommentActivity) CmtA).addCommentToComment(holder, item);
            }else {
                ((DtailsPublicationFromNotifActivity) CmtA).addCommentToComment(holder, item);
            }
        });

        // Only visible on other users' comments, as set above.
        holder.giftButton.setOnClickListener(v -> openPopToSendGiftNew(item));

        // Settings popup for the author's own comment, with an edit entry and a delete entry.
        holder.settingPub.setOnClickListener(v -> {

            LayoutInflater inflater = (LayoutInflater) CmtA.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            View popupView = inflater.inflate(R.layout.popup_setting_pub, null);

            LinearLayout layout1 = (LinearLayout) popupView.findViewById(R.id.layout1);
            LinearLayout layout2 = (LinearLayout) popupView.findViewById(R.id.layout2);

            TextView updateTextView = (TextView) popupView.findViewById(R.id.updateTextView);
            TextView deleteTextView = (TextView) popupView.findViewById(R.id.deleteTextView);

            updateTextView.setText(R.string.updateComment);
            deleteTextView.setText(R.string.deleteComment);

            // Gift comments cannot be edited, so only the delete entry remains.
            if (item.isGift()){
                layout1.setVisibility(View.GONE);
            }

            // Create the popup window
            int width = LinearLayout.LayoutParams.WRAP_CONTENT;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
            boolean focusable = true; // lets taps outside the popup also dismiss it
            final PopupWindow popupWindow = new PopupWindow( popupView, width, height, focusable );

            // Set a transparent background for the popup layout
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Show the popup window above the button
            popupWindow.showAsDropDown(holder.settingPub, -50, -50);


           // Edit: the comment sheet is refreshed first, then UpdateCommentActivity is started.
           layout1.setOnClickListener(v12 -> {
               popupWindow.dismiss();
                try {
                recyclePubAccAdapter.refreshMyBottomSheet(dialog);
                } catch (Exception ped){

                }
                Intent intent = new Intent(v12.getContext().getApplicationContext(), UpdateCommentActivity.class);
                // The comment to edit travels through the static utils.commentDataToUpdate field
                // rather than intent extras, so it must be set before the activity starts.
                utils.commentDataToUpdate = item;
                v12.getContext().startActivity(intent);

            });

            // Delete: asks for confirmation in a dialog built from the delete_comment layout.
            layout2.setOnClickListener(v1 -> {
               popupWindow.dismiss();

                // Inflate the delete_comment.xml
                View deleteCmt = LayoutInflater.from(v1.getContext()).inflate(R.layout.delete_comment, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(v1.getContext());
                builder.setView(deleteCmt);
                builder.setCancelable(false);

                deleteCmt.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));

                ImageView confirmDelete = deleteCmt.findViewById(R.id.confirmDelete);
                ImageView cancelDelete = deleteCmt.findViewById(R.id.cancelDelete);

                // builder.setCancelable(false) is overridden by setCancelable(true) on the created
                // dialog, so the back button and outside taps do close it.
                alertDialogDelete = builder.create();
                alertDialogDelete.setCancelable(true);
                // A transparent window background lets the custom layout's own shape show instead
                // of the default dialog frame.
                alertDialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                alertDialogDelete.show();

                // The deletion request is queued and the row is removed locally at once, at the
                // position captured when this row was bound, without waiting for the server's
                // answer.
                confirmDelete.setOnClickListener(view -> {

                    deleteComment(item.getIdPublication(), item.getId());
                    alertDialogDelete.dismiss();
                    removeItem(position);

                });

                cancelDelete.setOnClickListener(view -> {

                    alertDialogDelete.dismiss();

                });

            });
        });

        // Hiding showMore first prevents a second tap while the page loads; getListRepondre shows
        // it again when the returned cursor is not "false".
        holder.showMore.setOnClickListener(v -> {
            holder.showMore.setVisibility(View.INVISIBLE);
            // Uses the shared cursor and keeps Commentitem when they hold this comment's replies,
            // so the next page is appended to the replies already loaded. Otherwise the replies
            // start again from the first page.
            if (!Objects.equals(item.getId(), replyOwner)) {
                resetReplies(item.getId());
            }
            getListRepondre(item.getId(), item.getIdPublication(), holder.ListReponde, holder.showMore);

        });

        // The avatar popup opens only for other users and never for a comment whose author code is
        // "admin".
        holder.userImage.setOnClickListener(v -> {

            if (!item.getCodeParrinage().equals(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage())) {
                if (!item.getCodeParrinage().equals("admin")) {


                    // Refreshes the comment sheet before the popup; any failure, such as a null
                    // recyclePubAccAdapter, is ignored.
                    try {
                        recyclePubAccAdapter.refreshMyBottomSheet(dialog);
                    } catch (Exception ped){

                    }
                    // Inflate the popup_invitation layout
                    LayoutInflater inflater = (LayoutInflater) CmtA.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                    View popupView = inflater.inflate(R.layout.popup_invitation, null);

                    // Create the popup window
                    int width = LinearLayout.LayoutParams.MATCH_PARENT;
                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    boolean focusable = true; // lets taps outside the popup also dismiss it
                    final PopupWindow popupWindow = new PopupWindow( popupView, width, height, focusable );

                    // Set a transparent background for the popup layout
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    // Find the clickable items in the popup layout

                    TextView nameFriendClick = (TextView) popupView.findViewById(R.id.nameFriendClick);

                    nameFriendClick.setText(item.getUserName());

                    TextView clickFAddAmi = (TextView) popupView.findViewById(R.id.clickFAddAmi);
                    TextView clickFSendMsg = (TextView) popupView.findViewById(R.id.clickFSendMsg);
                    TextView waitReponse = (TextView) popupView.findViewById(R.id.waitReponse);
                    TextView clickFGoProfil = (TextView) popupView.findViewById(R.id.clickFGoProfil);

                    ImageView badgetView = (ImageView) popupView.findViewById(R.id.badgetView);

                    // The badge and the picture copied from the row's avatar fill the popup before
                    // anything is fetched.
                    Glide.with(context).load(item.getBadge()).into(badgetView);

                    TextView friendCodeParrainage = (TextView) popupView.findViewById(R.id.friendCodeParrainage);

                    ShapeableImageView picOfFriend = (ShapeableImageView) popupView.findViewById(R.id.picOfFriend);

                    picOfFriend.setImageDrawable(holder.userImage.getDrawable());

                    // The relation check runs asynchronously, so the popup first appears with the
                    // layout's own button visibility and the friend code text, and checkRelation
                    // changes them when the response arrives.
                    GetUserDataToVerifRelation(item.getCodeParrinage(), clickFAddAmi, clickFSendMsg, waitReponse, clickFGoProfil, friendCodeParrainage);


                    // Show the popup window at the bottom of the screen
                    popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

                    // The friend request is queued and the confirmation toast shows at once; the
                    // invitation response is not read.
                    clickFAddAmi.setOnClickListener(view1 -> {
                        clickFAddAmi.setEnabled(false);
                        GetUserDataToSendInvit(item.getCodeParrinage());

                        popupWindow.dismiss();
                        Toast.makeText(context,
                                "\u062a\u0645 \u0625\u0631\u0633\u0627\u0644 \u0637\u0644\u0628 \u0627\u0644\u0635\u062f\u0627\u0642\u0629",
                                Toast.LENGTH_LONG).show();

                    });

                    clickFSendMsg.setOnClickListener(view1 -> {
                       popupWindow.dismiss();

                        // utils.chatPrive set to "false" means private chat is unavailable, and
                        // only a toast is shown.
                        if (!utils.chatPrive.equals("false")) {

                            Intent intent = new Intent(view1.getContext().getApplicationContext(), ChattingPrivateActivity.class);
                            // NEW_TASK together with CLEAR_TASK starts the chat in a fresh task
                            // and clears the existing one, so going back does not return to this
                            // list.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("visited_user_id", item.getCodeParrinage());
                            view1.getContext().startActivity(intent);

                        } else {
                            Toast.makeText(context, R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();
                        }

                    });

                    // Opens the profile with the author's data; codeParrinageSpecial is read from
                    // the text view that checkRelation fills, so a tap before that response sends
                    // whatever text the view held then.
                    clickFGoProfil.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();

                            Intent intent = new Intent(v.getContext().getApplicationContext(), ProfilActualityActivity.class);
                            intent.putExtra("codeParrinage",item.getCodeParrinage());
                            intent.putExtra("codeParrinageSpecial", friendCodeParrainage.getText().toString());
                            intent.putExtra("nameUser",item.getUserName());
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
     * Shows a bottom sheet listing users per reaction type, with one tab per type that has
     * reactions; getListReactComment fills the lists and picks the first tab, tab clicks swap the
     * shown list, and scrolling to the end loads the next page of the shown tab.
     */
    public void displayUsersLike(View v, CommentData item){

        View view = LayoutInflater.from(v.getContext()).inflate(R.layout.activity_users_like,null);

        RecyclerView listUser= (RecyclerView) view.findViewById(R.id.ListUser);

        ImageView lineTout = view.findViewById(R.id.lineTout);

        LinearLayout likeblue = view.findViewById(R.id.likeblue);
        LinearLayout heartsmile = view.findViewById(R.id.heartsmile);
        LinearLayout andrysmile = view.findViewById(R.id.andrysmile);
        LinearLayout eyesmile = view.findViewById(R.id.eyesmile);

        ImageView lineLike = view.findViewById(R.id.lineLike);
        ImageView lineHeart = view.findViewById(R.id.lineHeart);
        ImageView lineEyes = view.findViewById(R.id.lineEyes);
        ImageView lineAndry = view.findViewById(R.id.lineAndry);

        LinearLayout eyecry = view.findViewById(R.id.eyecry);

        ImageView lineEyesCry = view.findViewById(R.id.lineEyesCry);

        TextView exit = view.findViewById(R.id.addcommenttext);

        BottomSheetDialog closeDialog = new BottomSheetDialog(v.getContext());
        closeDialog.setContentView(view);

        // The parent exists only after setContentView, because the bottom sheet dialog wraps the
        // content view in its own container; the sheet opens fully expanded.
        BottomSheetBehavior.from((View) view.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);

        closeDialog.setCanceledOnTouchOutside(true);
        closeDialog.setCancelable(true);
        closeDialog.show();

        // Only the displayed list is cleared here; the five per-type lists keep whatever earlier
        // loads added.
        Useritem.clear();

        // A new UserAdapter is created on each call, over the same shared Useritem list.
        User = new UserAdapter( context, CmtA, Useritem, closeDialog );
        listUser.setLayoutManager( new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) );
        listUser.setAdapter(User);

        // The first load requests every type at once and hides the tabs without users.
        getListReactComment(item.getIdPublication(), item.getId(), likeblue, heartsmile, andrysmile, eyesmile, eyecry);

        exit.setOnClickListener(view1 -> {

            closeDialog.dismiss();

        });

        // Each tab shows its underline alone, copies its accumulated list into Useritem and
        // records its type so paging follows the visible tab.
        heartsmile.setOnClickListener(v2->{

            lineTout.setVisibility(View.GONE);
            lineAndry.setVisibility(View.GONE);
            lineEyes.setVisibility(View.GONE);
            lineLike.setVisibility(View.GONE);
            lineHeart.setVisibility(View.VISIBLE);
            lineEyesCry.setVisibility(View.GONE);

            Useritem.clear();

            Useritem.addAll(userListHeart);
            User.notifyDataSetChanged();

            currentType = "heart";

        });

        likeblue.setOnClickListener(v3->{

            lineTout.setVisibility(View.GONE);
            lineAndry.setVisibility(View.GONE);
            lineEyes.setVisibility(View.GONE);
            lineLike.setVisibility(View.VISIBLE);
            lineHeart.setVisibility(View.GONE);
            lineEyesCry.setVisibility(View.GONE);

            Useritem.clear();

            Useritem.addAll(userListLike);
            User.notifyDataSetChanged();

            currentType = "like";

        });

        eyesmile.setOnClickListener(v4->{

            lineTout.setVisibility(View.GONE);
            lineAndry.setVisibility(View.GONE);
            lineEyes.setVisibility(View.VISIBLE);
            lineLike.setVisibility(View.GONE);
            lineHeart.setVisibility(View.GONE);
            lineEyesCry.setVisibility(View.GONE);

            Useritem.clear();

            Useritem.addAll(userListSmile);
            User.notifyDataSetChanged();

            currentType = "smile";

        });

        andrysmile.setOnClickListener(v5->{

            lineTout.setVisibility(View.GONE);
            lineAndry.setVisibility(View.VISIBLE);
            lineEyes.setVisibility(View.GONE);
            lineLike.setVisibility(View.GONE);
            lineHeart.setVisibility(View.GONE);
            lineEyesCry.setVisibility(View.GONE);

            Useritem.clear();

            Useritem.addAll(userListAngry);
            User.notifyDataSetChanged();

            currentType = "angry";


        });

        eyecry.setOnClickListener(v6->{

            lineTout.setVisibility(View.GONE);
            lineAndry.setVisibility(View.GONE);
            lineEyes.setVisibility(View.GONE);
            lineLike.setVisibility(View.GONE);
            lineHeart.setVisibility(View.GONE);
            lineEyesCry.setVisibility(View.VISIBLE);

            Useritem.clear();

            Useritem.addAll(userListSad);
            User.notifyDataSetChanged();

            currentType = "sad";

        });

        // When the list cannot scroll further down and has stopped, the next page of the current
        // tab is requested, unless that tab's cursor is "false". An empty currentType, or "empty",
        // matches no case and loads nothing.
        listUser.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE){

                    switch ( currentType) {
                        case "heart":
                            if(!cursorHeart.equals("false")){
                                getListReactComment(cursorHeart, item.getIdPublication(), item.getId());
                            }
                            break;

                        case "angry":
                            if(!cursorAngry.equals("false")) {
                                getListReactComment(cursorAngry, item.getIdPublication(), item.getId());
                            }
                            break;

                        case "like":
                            if(!cursorLike.equals("false")) {
                                getListReactComment(cursorLike, item.getIdPublication(), item.getId());
                            }
                            break;

                        case "smile":
                            if(!cursorSmile.equals("false")) {
                                getListReactComment(cursorSmile, item.getIdPublication(), item.getId());
                            }
                            break;

                        case "sad":
                            if(!cursorSad.equals("false")) {
                                getListReactComment(cursorSad, item.getIdPublication(), item.getId());
                            }
                            break;

                        default:
                            break;
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


            }
        });

    }

    /**
     * Loads one further page of a single reaction type. The response carries one type key, checked
     * in the order like, smile, angry, heart, and anything else is read as sad; users other than
     * the current one are appended to that type's list and Useritem is refilled with the whole
     * list.
     */
    private void getListReactComment(String cursor, String id, String idc) {

        try {
            String url = utils.baseURLActuality + "ZERTGHJ52G585GFTY25FY58FG";
            final JSONObject jsonBody = new JSONObject();

            jsonBody.put("hbdjvdejxdil", id);
            jsonBody.put("skahzndkjx4u", idc);
            jsonBody.put("item", cursor);

            final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {

                        try {

                            if (response.has("like")) {
                                JSONArray likeList = response.getJSONArray("like");

                                // The cursor is stored before the users are parsed, so the next
                                // scroll asks for the page after this one even if parsing then
                                // fails.
                                cursorLike = response.getString("cursorLike");

                                for (int i = 0; i < likeList.length(); i++) {

                                    String userCodeParrainage = likeList.getJSONObject(i).getString("codeparrainage");
                                    String userImage = likeList.getJSONObject(i).getString("image");
                                    String userName = likeList.getJSONObject(i).getString("name");
                                    String userBadge = likeList.getJSONObject(i).getString("badge");

                                    // The signed-in user is left out of every list; here it is
                                    // read with utils.getCurrentUser() instead of
                                    // getCurrentUserNotif.
                                    if (!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListLike.add(new UserData(userName, userImage, R.drawable.likebluemini, userCodeParrainage, userBadge));
                                    }

                                }
                                // Useritem receives the whole accumulated list, not only the new
                                // page, since it was cleared first.
                                Useritem.clear();

                                Useritem.addAll(userListLike);

                            }else if(response.has("smile")) {

                                JSONArray smileList = response.getJSONArray("smile");

                                cursorSmile = response.getString("cursorSmile");

                                for (int i = 0; i < smileList.length(); i++) {

                                    String userCodeParrainage = smileList.getJSONObject(i).getString("codeparrainage");
                                    String userImage = smileList.getJSONObject(i).getString("image");
                                    String userName = smileList.getJSONObject(i).getString("name");
                                    String userBadge = smileList.getJSONObject(i).getString("badge");

                                    if (!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListSmile.add(new UserData(userName, userImage, R.drawable.eyesmilemini, userCodeParrainage, userBadge));
                                    }

                                }

                                Useritem.clear();

                                Useritem.addAll(userListSmile);

                            }else if(response.has("angry")) {

                                JSONArray angryList = response.getJSONArray("angry");

                                cursorAngry = response.getString("cursorAngry");

                                for (int i = 0; i < angryList.length(); i++) {

                                    String userCodeParrainage = angryList.getJSONObject(i).getString("codeparrainage");
                                    String userImage = angryList.getJSONObject(i).getString("image");
                                    String userName = angryList.getJSONObject(i).getString("name");
                                    String userBadge = angryList.getJSONObject(i).getString("badge");

                                    if (!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListAngry.add(new UserData(userName, userImage, R.drawable.andrysmilemini, userCodeParrainage, userBadge));
                                    }

                                }

                                Useritem.clear();

                                Useritem.addAll(userListAngry);

                            }else if(response.has("heart")) {

                                JSONArray heartList = response.getJSONArray("heart");

                                cursorHeart = response.getString("cursorHeart");

                                for (int i = 0; i < heartList.length(); i++) {

                                    String userCodeParrainage = heartList.getJSONObject(i).getString("codeparrainage");
                                    String userImage = heartList.getJSONObject(i).getString("image");
                                    String userName = heartList.getJSONObject(i).getString("name");
                                    String userBadge = heartList.getJSONObject(i).getString("badge");

                                    if (!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListHeart.add(new UserData(userName, userImage, R.drawable.heartsmilemini, userCodeParrainage, userBadge));
                                    }

                                }

                                Useritem.clear();

                                Useritem.addAll(userListHeart);

                            }else {

                                // If the response holds none of the five keys, getJSONArray
                                // throws, the catch below swallows it and the list is left as it
                                // was.
                                JSONArray sadList = response.getJSONArray("sad");

                                cursorSad = response.getString("cursorSad");

                                for (int i = 0; i < sadList.length(); i++) {

                                    String userCodeParrainage = sadList.getJSONObject(i).getString("codeparrainage");
                                    String userImage = sadList.getJSONObject(i).getString("image");
                                    String userName = sadList.getJSONObject(i).getString("name");
                                    String userBadge = sadList.getJSONObject(i).getString("badge");

                                    if (!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                        userListSad.add(new UserData(userName, userImage, R.drawable.eyecrymini, userCodeParrainage, userBadge));
                                    }

                                }
                                Useritem.clear();

                                Useritem.addAll(userListSad);

                            }

                            // A single notify after the list is refilled; a JSONException anywhere
                            // above skips it, and any users already appended stay in the type
                            // list.
                            User.notifyDataSetChanged();

                        }catch (JSONException ignored){}
                    },
                    error -> {
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Headers are derived from the exact body string that is sent.
                    return utilsFunction.requestHeader(context,jsonBody.toString());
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
     * First load for displayUsersLike: the item value "false" asks for the first page of all five
     * types, returned together with their cursors under reactionDetails.
     */
    private void getListReactComment(String id, String idc, LinearLayout likeblue, LinearLayout heartsmile, LinearLayout andrysmile, LinearLayout eyesmile, LinearLayout eyecry) {

        try {
            String url = utils.baseURLActuality + "WQ4A54Q0DZ456DEHY54UO5O0S";
            final JSONObject jsonBody = new JSONObject();

            jsonBody.put("hbdjvdejxdil", id);
            jsonBody.put("skahzndkjx4u", idc);
            jsonBody.put("item", "false");

            final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {

                        // "empty" is the marker for no tab chosen yet; the first type with users,
                        // in the order like, smile, angry, heart, sad, becomes the tab shown.
                        String firstreact = "empty";
                        try {

                                JSONObject itemList = response.getJSONObject("reactionDetails");

                                JSONArray likeList = itemList.getJSONArray("like");
                                JSONArray smileList = itemList.getJSONArray("smile");
                                JSONArray angryList = itemList.getJSONArray("angry");
                                JSONArray heartList = itemList.getJSONArray("heart");
                                JSONArray sadList = itemList.getJSONArray("sad");

                                cursorLike = itemList.getString("cursorLike");
                                cursorHeart = itemList.getString("cursorHeart");
                                cursorSmile = itemList.getString("cursorSmile");
                                cursorAngry = itemList.getString("cursorAngry");
                                cursorSad = itemList.getString("cursorSad");

                                // A tab is made visible when its array has entries, then hidden
                                // again if its list is still empty after the current user is
                                // skipped; for example, a like array holding only the current user
                                // hides the like tab.
                                if (likeList.length() > 0) {
                                    likeblue.setVisibility(View.VISIBLE);

                                    for (int i = 0; i < likeList.length(); i++) {

                                        String userCodeParrainage = likeList.getJSONObject(i).getString("codeparrainage");
                                        String userImage = likeList.getJSONObject(i).getString("image");
                                        String userName = likeList.getJSONObject(i).getString("name");
                                        String userBadge = likeList.getJSONObject(i).getString("badge");

                                        if (!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                            userListLike.add(new UserData(userName, userImage, R.drawable.likebluemini, userCodeParrainage, userBadge));
                                        }

                                    }
                                    // The test reads the whole accumulated list, so users added by
                                    // an earlier opening of the sheet also keep the tab visible.
                                    if (userListLike.isEmpty()) {
                                        likeblue.setVisibility(View.GONE);
                                    }else {
                                        firstreact = utils.getLike();
                                    }
                                }else {
                                    likeblue.setVisibility(View.GONE);
                                }

                                if (smileList.length() > 0) {
                                    eyesmile.setVisibility(View.VISIBLE);

                                    for (int i = 0; i < smileList.length(); i++) {

                                        String userCodeParrainage = smileList.getJSONObject(i).getString("codeparrainage");
                                        String userImage = smileList.getJSONObject(i).getString("image");
                                        String userName = smileList.getJSONObject(i).getString("name");
                                        String userBadge = smileList.getJSONObject(i).getString("badge");

                                        if (!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                            userListSmile.add(new UserData(userName, userImage, R.drawable.eyesmilemini, userCodeParrainage, userBadge));
                                        }

                                    }
                                    if (userListSmile.isEmpty()) {
                                        eyesmile.setVisibility(View.GONE);
                                    } else {
                                        if (firstreact.equals("empty")) {
                                            firstreact = utils.getSmile();
                                        }
                                    }
                                }else {
                                    eyesmile.setVisibility(View.GONE);
                                }

                                if (angryList.length() > 0) {
                                    andrysmile.setVisibility(View.VISIBLE);

                                    for (int i = 0; i < angryList.length(); i++) {

                                        String userCodeParrainage = angryList.getJSONObject(i).getString("codeparrainage");
                                        String userImage = angryList.getJSONObject(i).getString("image");
                                        String userName = angryList.getJSONObject(i).getString("name");
                                        String userBadge = angryList.getJSONObject(i).getString("badge");

                                        if (!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                            userListAngry.add(new UserData(userName, userImage, R.drawable.andrysmilemini, userCodeParrainage, userBadge));
                                        }

                                    }
                                    if (userListAngry.isEmpty()) {
                                        andrysmile.setVisibility(View.GONE);
                                    }else {
                                        if (firstreact.equals("empty")) {
                                            firstreact = utils.getAngry();
                                        }
                                    }
                                }else {
                                    andrysmile.setVisibility(View.GONE);
                                }

                                if (heartList.length() > 0) {
                                    heartsmile.setVisibility(View.VISIBLE);

                                    for (int i = 0; i < heartList.length(); i++) {

                                        String userCodeParrainage = heartList.getJSONObject(i).getString("codeparrainage");
                                        String userImage = heartList.getJSONObject(i).getString("image");
                                        String userName = heartList.getJSONObject(i).getString("name");
                                        String userBadge = heartList.getJSONObject(i).getString("badge");

                                        if (!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                            userListHeart.add(new UserData(userName, userImage, R.drawable.heartsmilemini, userCodeParrainage, userBadge));
                                        }

                                    }
                                    if (userListHeart.isEmpty()) {
                                        heartsmile.setVisibility(View.GONE);
                                    }else {
                                        if (firstreact.equals("empty")) {
                                            firstreact = utils.getHeart();
                                        }
                                    }
                                }else {
                                    heartsmile.setVisibility(View.GONE);
                                }

                                if (sadList.length() > 0) {
                                    eyecry.setVisibility(View.VISIBLE);

                                    for (int i = 0; i < sadList.length(); i++) {

                                        String userCodeParrainage = sadList.getJSONObject(i).getString("codeparrainage");
                                        String userImage = sadList.getJSONObject(i).getString("image");
                                        String userName = sadList.getJSONObject(i).getString("name");
                                        String userBadge = sadList.getJSONObject(i).getString("badge");

                                        if (!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                                            userListSad.add(new UserData(userName, userImage, R.drawable.eyecrymini, userCodeParrainage, userBadge));
                                        }

                                    }
                                    if (userListSad.isEmpty()) {
                                        eyecry.setVisibility(View.GONE);
                                    }else {
                                        if (firstreact.equals("empty")) {
                                            firstreact = utils.getSad();
                                        }
                                    }
                                }else {
                                    eyecry.setVisibility(View.GONE);
                                }

                                Useritem.clear();
                                // currentType follows the chosen tab so scroll paging loads more
                                // of it; with "empty" the switch below matches nothing and the
                                // sheet stays blank.
                                currentType = firstreact;

                                switch ( firstreact) {
                                    case "like":
                                        if (userListLike.isEmpty()) {
                                            likeblue.setVisibility(View.GONE);
                                        }else {
                                            Useritem.addAll(userListLike);
                                        }
                                        break;

                                    case "smile":
                                        if(userListSmile.isEmpty()){
                                            eyesmile.setVisibility(View.GONE);
                                        }else {
                                            Useritem.addAll(userListSmile);
                                        }
                                        break;

                                    case "angry":
                                        if(userListAngry.isEmpty()){
                                            andrysmile.setVisibility(View.GONE);
                                        }else {
                                            Useritem.addAll(userListAngry);
                                        }
                                        break;

                                    case "heart":
                                        if(userListHeart.isEmpty()){
                                            heartsmile.setVisibility(View.GONE);
                                        }else {
                                            Useritem.addAll(userListHeart);
                                        }
                                        break;

                                    case "sad":
                                        if(userListSad.isEmpty()){
                                            eyecry.setVisibility(View.GONE);
                                        }else {
                                            Useritem.addAll(userListSad);
                                        }

                                        break;
                                    default:
                                        break;
                                }

                                User.notifyDataSetChanged();
                        }catch (JSONException ignored){}

                    },
                    error -> {
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context,jsonBody.toString());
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
     * Sends a friend invitation from the signed-in user to the given author code.
     */
    private void GetUserDataToSendInvit(String codeParrinage) {
        sendInvitation( codeParrinage,utils.getCurrentUserNotif(context, "adapter").getUserId());

    }

    /**
     * Sets the avatar popup's buttons from the relation the server reports. If block is "false":
     * ami "En cours" shows only the waiting label, "false" shows the add button, "true" shows
     * message and profile, and any other value hides all four buttons. When block is anything
     * else, only the friend code text is set.
     */
    private void checkRelation(String codeParrinage, String id, TextView clickFAddAmi, TextView clickFSendMsg,
                               TextView waitReponse, TextView clickFGoProfil, TextView friendCodeParrainage) {

        RequestQueue queue = MyApplication.getRequestQueue();

        String url = utils.baseURLUserManagement + "GDGF4B52HR4Y2J52UWJ52UAZ";


        final JSONObject jsonBody = new JSONObject();


        try {
            jsonBody.put("KIJHG5F4DS5QC",id);
            jsonBody.put("SGH51K42G0RD",codeParrinage);

            final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {

                     try {
                         // The friend code is written before the block test, so it appears even
                         // for a blocked relation.
                         friendCodeParrainage.setText(response.getString("codeparrainageSpecial"));

                         if (response.getString("block").equals("false")) {

                             if (!response.getString("ami").equals("En cours")) {

                                 if (response.getString("ami").equals("false")) {
                                     clickFAddAmi.setVisibility(View.VISIBLE);
                                 } else {
                                     clickFAddAmi.setVisibility(View.GONE);
                                     waitReponse.setVisibility(View.GONE);
                                 }
                                 if (response.getString("ami").equals("true")) {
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
                     }catch (JSONException json){
                         json.printStackTrace();
                     }
                    },

                    error -> Log.e("VOLLEY***v", error.toString())) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() {

                    return utilsFunction.requestHeader(context,jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // 20 seconds per attempt with one retry, so the error callback fires only after the
            // second attempt also fails.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, // 20 seconds
                    1, // one retry
                    1.0f));
            //ajouter la requete a la file d'execution
            queue.add(stringRequest);
        } catch (
                JSONException exception) {
            exception.printStackTrace();
        }
    }

    private void GetUserDataToVerifRelation(String codeParrinage, TextView clickFAddAmi, TextView clickFSendMsg,
                                            TextView waitReponse, TextView clickFGoProfil, TextView friendCodeParrainage) {

        String id = utils.getCurrentUserNotif(context, "adapter").getUserId();

        checkRelation(codeParrinage, id, clickFAddAmi, clickFSendMsg, waitReponse, clickFGoProfil, friendCodeParrainage);

    }

    /**
     * Queues the invitation from id to the given code; the response body is not read and errors
     * are only logged.
     */
    private void sendInvitation(String codeParrainage,String id) {


        RequestQueue queue = MyApplication.getRequestQueue();

        String url = utils.baseURLUserManagement + "POILJI9J546J56NJ8NJHJNHJ";

        final JSONObject jsonBody = new JSONObject();

        try {

            jsonBody.put("C5FDE4RG5T",id);
            jsonBody.put("WXSCE5FTHGT",codeParrainage);



            final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {

                    },

                    error -> Log.e("VOLLEY***v", error.toString())) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() {

                    return utilsFunction.requestHeader(context,jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            //ajouter la requete a la file d'execution
            stringRequest. setRetryPolicy(new DefaultRetryPolicy(7000,
                    0,
                    1));
            // Queued with the 7-second, no-retry policy set just above.
            queue.add(stringRequest);

        } catch (
                JSONException exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Queues the deletion of comment commentId in publication publicationId; the result is not used.
     */
    private void deleteComment(String publicationId, String commentId) {
        // The two ids are sent under the body keys the endpoint expects, and the response and
        // errors are both ignored.
        try {
            String url = utils.baseURLActuality + "I3ODF52SZDFQ0Z52FR5RFRGFT";
            final JSONObject jsonBody = new JSONObject();

            jsonBody.put("AZ4SD12S57D4", publicationId);
            jsonBody.put("QEF7ZEFF5EF8EF", commentId);

            final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {

                    },
                    error -> {
                        // error
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context,jsonBody.toString());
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
     * Starts the shared reply list and cursor afresh for the given comment.
     */
    private void resetReplies(String owner) {
        // A new list is assigned instead of clearing the old one, so the list handed to an earlier
        // reply adapter is not emptied by this call.
        Commentitem = new ArrayList<>();
        cursor = "false";
        replyOwner = owner;
    }

    /**
     * Requests the page of replies that cursor points to for comment idcomment of publication id,
     * appends them to Commentitem, rebuilds the nested list over all replies loaded so far and
     * shows showMore only while another page exists. The caller sets up cursor and Commentitem
     * first, through resetReplies or by keeping them for the same comment.
     */
    private void getListRepondre(String idcomment, String id, RecyclerView listReponde, LinearLayout showMore) {


        try {
            // The list becomes visible before the request, so it stays visible on failure too, and
            // the tap handlers then send no new request for this row until it is rebound.
            listReponde.setVisibility(View.VISIBLE);
            String url = utils.baseURLActuality + "T75GVQEG7210DWFREGR44EF5G";
            final JSONObject jsonBody = new JSONObject();

            jsonBody.put("dzqjknxkejzhnk", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            jsonBody.put("item", cursor);
            jsonBody.put("jqd0945gzdjqbzge", id);
            jsonBody.put("qdxezdszqecf", idcomment);


            final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {

                        try {
                            JSONArray ReponseList = response.getJSONArray("replies");

                            // The cursor is stored before the replies are parsed; a missing field
                            // later leaves the cursor advanced and the rest of the page unread.
                            cursor = response.getString("cursor");

                            // Walks the array from its last element to its first, so replies [a,
                            // b, c] are appended as c, b, a.
                            for (int i = ReponseList.length() - 1; i > -1; i--) {

                                String userCodeParrainage = ReponseList.getJSONObject(i).getString("codeparrainage");

                                String userImage = ReponseList.getJSONObject(i).getString("image");
                                String userName = ReponseList.getJSONObject(i).getString("name");
                                String userBadge = ReponseList.getJSONObject(i).getString("badge");
                                String nbreLike = ReponseList.getJSONObject(i).getString("reactCount");
                                String idr = ReponseList.getJSONObject(i).getString("_id");
                                String refReply = ReponseList.getJSONObject(i).getString("refReply");
                                String likeType = ReponseList.getJSONObject(i).getString("reaction");
                                JSONObject comment = ReponseList.getJSONObject(i).getJSONObject("type");
                                String triplek = ReponseList.getJSONObject(i).getString("userReply");

                                // A reply without a gift object may carry text, an image, or both;
                                // whichever is absent stays null.
                                if (!comment.has("gift")) {

                                    String img = null;
                                    String text = null;

                                    if (comment.has("text")) {

                                        text = comment.getString("text");

                                        if (comment.has("image")) {
                                            img = comment.getString("image");
                                        }
                                    }else if(comment.has("image")){
                                        img = comment.getString("image");
                                    }

                                    Commentitem.add(new RepondeCommentData(img, userName, userImage, text,
                                            "0", nbreLike, userCodeParrainage, likeType, idr, id, idcomment,
                                            refReply, triplek, userBadge));

                                }else {

                                    // A gift reply is stored with its gift text, count and image
                                    // through the gift constructor, with no comment image.
                                    JSONObject imjosn;
                                    imjosn = comment.getJSONObject("gift");

                                    String textGift = imjosn.getString("text");
                                    String giftCount = imjosn.getString("giftCount");
                                    String imageGift = imjosn.getString("image");

                                    Commentitem.add(new RepondeCommentData(null, userName, userImage, textGift, "0",
                                            nbreLike, userCodeParrainage, true, giftCount, imageGift,
                                            likeType, idr, id, idcomment, refReply, triplek, userBadge));

                                }

                            }

                            // A new layout manager and adapter over the complete Commentitem list
                            // are attached on every page.
                            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                            listReponde.setLayoutManager(layoutManager);
                            repondeCommentAdapter = new RepondeCommentAdapter(context, CmtA, Commentitem, null,
                                    recyclePubAccAdapter, dialog);
                            listReponde.setAdapter(repondeCommentAdapter);

                            // INVISIBLE rather than GONE keeps the space of the showMore row while
                            // hiding it.
                            if (cursor.equals("false")){
                                showMore.setVisibility(View.INVISIBLE);
                            }else {
                                showMore.setVisibility(View.VISIBLE);
                            }


                        } catch (JSONException ignored){
                            // After a parse failure the button follows whatever cursor was last
                            // stored.
                            if (cursor.equals("false")){
                                showMore.setVisibility(View.INVISIBLE);
                            }else {
                                showMore.setVisibility(View.VISIBLE);
                            }
                        }

                    },
                    error -> {
                        // On a network error the cursor is unchanged, so showMore reappears when a
                        // further page was known, letting the user try again.
                        if (cursor.equals("false")){
                            showMore.setVisibility(View.INVISIBLE);
                        }else {
                            showMore.setVisibility(View.VISIBLE);
                        }

                    }) {

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context,jsonBody.toString());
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
     * The reaction handlers pass the comment id and the publication id. The button is re-enabled
     * on both response and error.
     */
    private void deleteReact(String commentId, String publicationId, String likeType, ImageView likeButton) {
        // The body carries the publication id, the current user's code and the comment id.
        try {
            String url = utils.baseURLActuality + "OPMJUU548KK5KOPLK56PL87PL";
            final JSONObject jsonBody = new JSONObject();

            jsonBody.put("BNQS58D45S65D",publicationId);
            jsonBody.put("DPMSQD4QSD4QSD", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            jsonBody.put("M5ZD68AZ53D53",commentId);

            final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {
                        likeButton.setEnabled(true);
                    },
                    error -> {
                        // error
                        likeButton.setEnabled(true);
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context,jsonBody.toString());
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
     * Queues the user's new reaction newType on comment id of publication idPub, along with the
     * current user's code, image, badge and name, then re-enables likeButton on response or error.
     */
    public void updateFeedbackComment(String idPub, String id, String type, String newType,ImageView likeButton ) {
        String url = utils.baseURLActuality + "AQWEDF4R5GHY54ILOJUHGF0E5";
        JSONObject jsonBody = new JSONObject();
        try {

            jsonBody.put("DF65F5D2SQD7821F",idPub);
            jsonBody.put("DF68ZE52D68ZD2D65", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            jsonBody.put("ZF93A69ZD253", utils.getCurrentUserNotif(context, "adapter").getUserImage());
            jsonBody.put("PMQD95QS18F", utils.getCurrentUserNotif(context, "adapter").getBadge());
            jsonBody.put("NBVC5E2F8952E2F", utils.getCurrentUserNotif(context, "adapter").getUserNom());
            jsonBody.put("PEZMRFG5658EF5",newType);
            jsonBody.put("MSPDFJ56SDF53EKJL",id);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    likeButton.setEnabled(true);
                },
                error -> {

                    likeButton.setEnabled(true);

                }


        ) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };
        // 10 seconds with no retry, so one failure reaches the error callback at once.
        postRequest. setRetryPolicy(new DefaultRetryPolicy(10000, // 10 seconds
                0, // no retries
                1.0f));
        MyApplication.getRequestQueue().add(postRequest);
    }

    /**
     * Opens the gift popup for a comment's author: it shows the user's balances, three gift tiers,
     * a paged horizontal gift list and a count field, and its send button runs a balance check,
     * then checkUserAmountOfGiftComment, which posts the gift reply. Gift selection lives in
     * static utils fields that this method resets first.
     */
    public void openPopToSendGiftNew( CommentData item) {

        try {
            recyclePubAccAdapter.refreshMyBottomSheet(dialog);
        } catch (Exception ped){

        }

        // "00" is the gift id meaning nothing chosen; the send handler refuses to continue while
        // it is still "00".
        utils.sendGift = "not";
        utils.setIdSelectedGift("00");

        LayoutInflater inflater = (LayoutInflater) CmtA.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View popupView = inflater.inflate(R.layout.popup_send_gift_actuality, null);

        TextView montantUser = popupView.findViewById(R.id.montantUser);
        TextView pointUser = popupView.findViewById(R.id.pointUser);

        LinearLayout diamondAmountUser = popupView.findViewById(R.id.diamondAmountUser);
        LinearLayout pointAmountUser = popupView.findViewById(R.id.pointAmountUser);

        // Both balances come from the signed-in user; tapping either amount swaps it for the
        // other.
        montantUser.setText(utils.getCurrentUserNotif(context, "adapter").getUserMontant());
        pointUser.setText(utils.getCurrentUserNotif(context, "adapter").getUserMontantPoint());

        diamondAmountUser.setOnClickListener(v -> {
            diamondAmountUser.setVisibility(View.GONE);
            pointAmountUser.setVisibility(View.VISIBLE);
        });

        pointAmountUser.setOnClickListener(v -> {
            pointAmountUser.setVisibility(View.GONE);
            diamondAmountUser.setVisibility(View.VISIBLE);
        });

        TextView cherGift= popupView.findViewById(R.id.cherGift);
        TextView moyenGift= popupView.findViewById(R.id.moyenGift);
        TextView faibleGift= popupView.findViewById(R.id.faibleGift);
        TextView sendGiftToFriend= popupView.findViewById(R.id.sendGiftToFriend);
        TextView totalSoldToSend= popupView.findViewById(R.id.totalSoldToSend);
        EditText giftNumber = popupView.findViewById(R.id.giftNumber);

        // The count field is limited by the filter built with the bounds "1" and "999".
        InputFilterText filter = new InputFilterText("1", "999");
        giftNumber.setFilters(new InputFilter[]{filter});

        // Create a LinearLayoutManager with LinearLayoutManager.HORIZONTAL orientation
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        // stackFromEnd together with PagerSnapHelper makes the gift list move one page per swipe.
        layoutManager.setStackFromEnd(true);

        RecyclerView myGiftFirst = popupView.findViewById(R.id.myGift);
        myGiftFirst.setLayoutManager(layoutManager);
        myGiftFirst.setNestedScrollingEnabled(false);
        myGiftFirst.setHasFixedSize(true);

        // Set the dots as the decoration
        int spacingLeft = 30;
        int spacingRight = 30;
        int dotSize = 25;
        // Active and inactive dots use the same color, so the dots show the number of pages rather
        // than the current one.
        int activeDotColor = ContextCompat.getColor(context, R.color.claunchgris);
        int inactiveDotColor = ContextCompat.getColor(context, R.color.claunchgris);

        DotsIndicatorDecoration decoration = new DotsIndicatorDecoration(spacingLeft, spacingRight, dotSize, activeDotColor, inactiveDotColor);
        myGiftFirst.addItemDecoration(decoration);

        // Attach the SnapHelper to the RecyclerView
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(myGiftFirst);

        ArrayList<UserGift> list_of_gift = new ArrayList<>();

        // The popup opens on the tier that displayFaibleGifts loads, matching the "noncher" type
        // set below.
        displayFaibleGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);

        // With the price at "0", the total stays 0 until a gift choice sets a price.
        utils.setMontantSelectedGift("0");
        utils.setTypeSelectedGift("noncher");

        final PopupWindow popupWindow;

        popupWindow = new PopupWindow( popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true );

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

        // Keeps the total up to date as the count changes.
        giftNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("")){
                    // The first factor is cast to long before multiplying, so the product is
                    // computed in long: 999 gifts at 5000 give 4995000 without int overflow. An
                    // empty field leaves the total unchanged.
                    long total = (long) Integer.parseInt(giftNumber.getText().toString()) * Integer.parseInt(utils.getMontantSelectedGift());
                    totalSoldToSend.setText(String.valueOf(total));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A leading zero is replaced with "1", for example "05" becomes "1"; setText calls
                // the watcher again, and "1" stops the loop.
                if (s.toString().startsWith("0")) {
                    giftNumber.setText("1");
                }

            }
        });


        // One-element arrays act as mutable flags, because the anonymous listener can only capture
        // effectively final locals.
        final String[] getFinish = {"false"};
        final String[] isyet = {"false"};

        // Moves to the next tier when the user swipes past the list's left edge: the first idle at
        // the edge arms getFinish, the next one advances "noncher" to "moyen" to "cher". A list of
        // exactly one gift advances on its first idle. "cher" matches neither branch and stays
        // put.
        myGiftFirst.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Only a leftward scroll that cannot go further left keeps the edge flag; any
                // other scroll clears both flags, so the two idles must follow at the edge without
                // movement in between.
                if(!recyclerView.canScrollHorizontally(-1) && dx<0){

                    isyet[0] = "true";
                }else{
                    isyet[0] = "false";
                    getFinish[0] = "false";
                }

                if(lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                    // When the last fully visible page is not the page stored by
                    // utils.getPagePositionGift(), its eight gift cells get the inactive
                    // background and black prices, so a highlight does not follow the user onto
                    // another page.
                    if (utils.getPagePositionGift() != lastVisibleItemPosition) {
                        layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout1).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout2).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout3).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout4).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout5).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout6).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout7).setBackgroundResource(R.drawable.back_gift_inactive);
                        ((TextView) layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix1)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix2)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix3)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix4)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix5)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix6)).setTextColor(ContextCompat.getColor(context, R.color.black));
                        ((TextView) layoutManager.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix7)).setTextColor(ContextCompat.getColor(context, R.color.black));
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Perform the action when the scrolling reaches the left edge
                    if(isyet[0].equals("true")) {
                        if (getFinish[0].equals("false")) {
                            getFinish[0] = "true";
                        } else {

                            // Each tier change clears the chosen gift id and the list, highlights
                            // the new tier button and loads its gifts.
                            if(utils.getTypeSelectedGift().equals("noncher")){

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
                    } else {
                        // Check if the RecyclerView has one item
                        if (Objects.requireNonNull(myGiftFirst.getAdapter()).getItemCount() == 1) {

                            if(utils.getTypeSelectedGift().equals("noncher")){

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

        // Tier buttons do the same reset directly: set the type, clear the chosen gift, clear the
        // list, highlight the button and reload.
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


        // The popup closes before the checks, so a missing choice or count shows a toast and the
        // user has to reopen it.
        sendGiftToFriend.setOnClickListener(v -> {

            if (InternetConnection.checkConnection(context)) {

                popupWindow.dismiss();

                if (utils.getIdSelectedGift().equalsIgnoreCase("00")) {

                    Toast.makeText(context,
                            "\u064a\u0631\u062c\u0649 \u0625\u062e\u062a\u064a\u0627\u0631 \u0647\u062f\u064a\u0629",
                            Toast.LENGTH_LONG).show();
                    return;

                } else if (giftNumber.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context,
                            "\u064a\u0631\u062c\u0649 \u0625\u062e\u062a\u064a\u0627\u0631 \u0639\u062f\u062f \u0627\u0644\u0647\u062f\u0627\u064a\u0627",
                            Toast.LENGTH_LONG).show();
                    return;

                }

                // The cost is price times count in long arithmetic; a price of 20 and a count of 5
                // give 100.
                long totalTomove = Long.parseLong(utils.getMontantSelectedGift()) * Long.parseLong(giftNumber.getText().toString());

                // Sending stops if the diamond text is empty, or if the point balance is below the
                // cost: with 80 points, a cost of 100 shows the balance toast.
                if (TextUtils.isEmpty(montantUser.getText().toString())) {
                    Toast.makeText(context,
                            "\u0644\u0645 \u064a\u062a\u0645 \u0625\u0631\u0633\u0627\u0644 \u0627\u0644\u0647\u062f\u064a\u0629",
                            Toast.LENGTH_LONG).show();
                    popupWindow.dismiss();
                } else if (Long.parseLong(utils.getCurrentUserNotif(context, "adapter").getUserMontantPoint()) < totalTomove) {

                    popupWindow.dismiss();
                    Toast.makeText(context,
                            "\u0631\u0635\u064a\u062f\u0643 \u063a\u064a\u0631 \u0643\u0627\u0641\u064a",
                            Toast.LENGTH_LONG).show();
                } else {

                    // The reply text is this fixed prefix followed by the author's name.
                    String sended = "تم إرسال هدية إلى " + item.getUserName();
                    // Only the balance check is queued here; the gift reply itself follows from
                    // that request's success callback.
                    checkUserAmountOfGiftComment(item.getIdPublication(), sended, giftNumber.getText().toString(),
                            utils.getImageSelectedGift(), item.getCodeParrinage(), utils.getIdSelectedGift(),
                            item.getId());

                    popupWindow.dismiss();
                }

            } else {

                popupWindow.dismiss();

                Toasty.error(context, R.string.verifConnexion).show();
            }

        });

    }

    /**
     * Asks the server to spend the gift for the signed-in user, then, on success, updates the
     * stored balances and posts the gift reply; on error nothing further happens and no reply is
     * posted.
     */
    public void checkUserAmountOfGiftComment(String id, String sended, String cadeauxNumber,
                                          String urlGift, String codeParrainageFriend, String giftid, String idComment) {

        String url = utils.baseURL + "SXEDGJIJK24157L87OL545OO/" + utils.getCurrentUserNotif(context, "adapter").getUserId();

        final JSONObject jsonBody = new JSONObject();


        try {

            jsonBody.put("YCF42SD0E0R",giftid);
            jsonBody.put("E8DS054F8RVFGT",cadeauxNumber);
            jsonBody.put("S520CDSR52G4Y",codeParrainageFriend);

        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,

                response -> {

                    try {

                        // If either balance field is missing the update is skipped, but the gift
                        // reply below is still sent because it is outside the try.
                        utilsFunction.updateUserPointAndDiamond(response.getString("diamondAmount"), response.getString("pointAmount"));

                    } catch (JSONException ignored){}

                    sendGiftReplyComment(id, sended, cadeauxNumber,
                            urlGift, idComment);

                },

                error -> {

                }


        ) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {

                return utilsFunction.requestHeader(context, jsonBody.toString());
            }

        };
        stringRequest. setRetryPolicy(new DefaultRetryPolicy(10000, // 10 seconds
                0, // no retries
                1.0f));
        //ajouter la requete a la file d'execution
        MyApplication.getRequestQueue().add(stringRequest);

    }

    /**
     * Posts the gift as a reply to comment idComment of publication id, with the sender's code,
     * image, badge and name, the message, the count and the gift image.
     */
    public void sendGiftReplyComment(String id, String sended, String cadeauxNumber,
                                     String urlGift, String idComment) {

        String url = utils.baseURLActuality + "AZPOKI0JUYDF01ED5E4A5Q6PM";
        final JSONObject jsonBody = new JSONObject();

        try {

            jsonBody.put("E52RF4Q01FR54F",id);
            jsonBody.put("Z542FERGJUGT0", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            jsonBody.put("TSQDX4SD58EFE", utils.getCurrentUserNotif(context, "adapter").getUserImage());
            jsonBody.put("ZQS4DE57R8ER", utils.getCurrentUserNotif(context, "adapter").getBadge());
            jsonBody.put("JU2DF1F5R4TRT", utils.getCurrentUserNotif(context, "adapter").getUserNom());
            jsonBody.put("Y01DSFF5RERRF",sended);
            jsonBody.put("Z0SQS54D5EF",cadeauxNumber);
            jsonBody.put("EQX21S54S5FRY",urlGift);
            jsonBody.put("Y0XZ5DESZ0D2EE", "false");
            jsonBody.put("IU5YH02DE0SR", idComment);

        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {

                    try {

                        // After success the comment sheet is refreshed; if that throws, for
                        // instance with no recyclePubAccAdapter, the host activity is refreshed
                        // instead, chosen by its simple class name.
                        recyclePubAccAdapter.refreshMyBottomSheet(dialog);

                    } catch (Exception ped){


                        if(CmtA.getClass().getSimpleName().equals("AllCommentActivity")){
                            ((AllCommentActivity) CmtA).refreshMyActivity();
                        }else {
                            ((DtailsPublicationFromNotifActivity) CmtA).refreshMyActivity();
                        }

                    }
                    Toast.makeText(context, R.string.addCommentSuccess, Toast.LENGTH_LONG).show();

                },
                error -> {


                }) {

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, // 10 seconds
                0, // no retries
                1.0f));
        MyApplication.getRequestQueue().add(stringRequest);

    }

    /**
     * Loads the tier shown first: a new adapter wraps the shared list, the list is cleared, and
     * the response fills it and notifies. The adapter is attached at once, so the row shows empty
     * until the response arrives. displayMoyenGifts and displayCherGifts follow the same steps
     * with their own endpoints.
     */
    private void displayFaibleGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSend,
                                    EditText nonberCadeaux) {

        CustemOneGiftActualityRecycleAdapter customAdaptater = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalSoldToSend, nonberCadeaux);

        list_of_gift.clear();

        RequestQueue queue = MyApplication.getRequestQueue();
        String url =  utils.baseURL+"DDETUIOPO5454Q8EW1AQSAZE";

        final JSONObject jsonBody = new JSONObject();

        try {
            // The body is a single fixed key-value pair wrapped in a one-element array.
            jsonBody.put("faefaef","kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonBody);

        //ajout d'une demande de type JSONArrayRequest
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url, jsonArray,
                response -> {
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            String url1 = jsonObject.getString("image");
                            String name1 = jsonObject.getString("price");
                            String id1 = jsonObject.getString("id");

                            // Each gift starts with the flag "false" for every entry in the
                            // response.
                            list_of_gift.add(new UserGift(url1, name1, id1, "false"));
                        }
                        customAdaptater.notifyDataSetChanged();

                    } catch (JSONException js) {
                        js.printStackTrace();
                    }
                },
                error -> {

                }

        ) {

            @Override
            public Map<String, String> getHeaders() {
                // Headers are derived from the array body as it is sent.
                return utilsFunction.requestHeader(context, jsonArray.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        queue.add(jsonArrayRequest);

        myGiftFirst.setAdapter(customAdaptater);

    }

    /**
     * Same as displayFaibleGifts, loading the gifts of the "moyen" tier.
     */
    private void displayMoyenGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSend, EditText nonberCadeaux) {


        CustemOneGiftActualityRecycleAdapter customAdaptater = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalSoldToSend, nonberCadeaux);

        list_of_gift.clear();

        RequestQueue queue = MyApplication.getRequestQueue();
        String url =  utils.baseURL+"FSGH45584SQ0XDZ4E8Z7ERRR";

        final JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("faefaef","kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonBody);

        //ajout d'une demande de type JSONArrayRequest
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url, jsonArray,
                response -> {
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            String url1 = jsonObject.getString("image");
                            String name1 = jsonObject.getString("price");
                            String id1 = jsonObject.getString("id");

                            list_of_gift.add(new UserGift(url1, name1, id1, "false"));
                        }
                        customAdaptater.notifyDataSetChanged();

                    } catch (JSONException js) {
                        js.printStackTrace();
                    }
                },
                error -> {

                }

        ) {

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonArray.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        queue.add(jsonArrayRequest);

        myGiftFirst.setAdapter(customAdaptater);


    }

    /**
     * Same as displayFaibleGifts, loading the gifts of the "cher" tier.
     */
    private void displayCherGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGiftFirst, TextView totalSoldToSend, EditText nonberCadeaux) {


        CustemOneGiftActualityRecycleAdapter customAdaptater = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalSoldToSend, nonberCadeaux);

        list_of_gift.clear();

        RequestQueue queue = MyApplication.getRequestQueue();
        String url =  utils.baseURL+"ITGF0AZS2QAE8771SZA5Z5AS";

        final JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("faefaef","kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonBody);

        //ajout d'une demande de type JSONArrayRequest
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url, jsonArray,
                response -> {
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            String url1 = jsonObject.getString("image");
                            String name1 = jsonObject.getString("price");
                            String id1 = jsonObject.getString("id");

                            list_of_gift.add(new UserGift(url1, name1, id1, "false"));
                        }
                        customAdaptater.notifyDataSetChanged();

                    } catch (JSONException js) {
                        js.printStackTrace();
                    }
                },
                error -> {

                }

        ) {

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonArray.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        queue.add(jsonArrayRequest);

        myGiftFirst.setAdapter(customAdaptater);


    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null for positions outside the list, such as -1 or size().
     */
    public CommentData getItem(int position) {
        if (position >= 0 && position < itemList.size()) {
            return itemList.get(position);
        }
        return null;
    }

    /**
     * Out-of-range positions are ignored; otherwise the row is replaced and rebound.
     */
    public void Update(int position, CommentData newData) {
        if (position >= 0 && position < itemList.size()) {
            itemList.set(position, newData);
            notifyItemChanged(position);
        }
    }
    /**
     * Has no bounds check. The range change after the removal rebinds the later rows so their
     * click handlers capture their new positions, which the delete handler relies on.
     */
    public void removeItem(int position) {

        itemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemList.size());

    }

    /**
     * Looks up every view of a commenter row once, when the row is inflated, so binding needs no
     * further searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameUser;
        ImageView userImage;
        LinearLayout giftComment, likeLayout;
        TextView textComment, numberGiftComment, nbrComment, nbrLike;
        ImageView giftButton, picGiftComment, settingPub;
        TextView Comment;
        ImageView likeButton;
        View verticalLine;
        ImageView andrysmile, eyesmile, heartsmile, likeblue, imageComment;
        public ImageView commentButton;
        RecyclerView ListReponde;
        TextView More;
        LinearLayout likeBar, showMore;
        ImageView badgetView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            likeLayout = itemView.findViewById(R.id.likeLayout);

            settingPub = itemView.findViewById(R.id.settingPub);
            verticalLine = itemView.findViewById(R.id.verticalLine);
            giftButton = itemView.findViewById(R.id.giftButton);
            textComment = itemView.findViewById(R.id.textComment);
            picGiftComment = itemView.findViewById(R.id.picGiftComment);
            numberGiftComment = itemView.findViewById(R.id.numberGiftComment);
            giftComment = itemView.findViewById(R.id.giftComment);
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
            commentButton = itemView.findViewById(R.id.commentButton);
            imageComment = itemView.findViewById(R.id.imageComment);
            showMore = itemView.findViewById(R.id.showMore);
            badgetView = itemView.findViewById(R.id.badgetView);
        }

    }

}
