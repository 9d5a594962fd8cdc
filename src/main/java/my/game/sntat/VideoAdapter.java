/*
 * Drives a vertically paged video feed. Each bound row gets a new PlayerView wired to the
 * ExoPlayer that initHmap stored in the players map under the video id, and
 * setCurrentVisiblePosition, pauseAllVideo and stopAllVideo steer playback across that map. Rows
 * also host a reaction popup, a bottom-sheet comment thread with paging and reply modes, a sheet
 * of reacting users, a friend popup and a gift popup, all calling the backend through Volley or
 * Retrofit uploads. State is shared through instance fields (the latest comment sheet's views,
 * reply targets, paging cursors) and static utils fields (picked image, visible position, selected
 * gift). The comment sheet must be opened before getItemRecycleCommentVd, getItemRepCommentVd or
 * updateImageInComment run.
 */
package my.game.sntat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.ui.PlayerView;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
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
 * Adapter state falls into three groups: the feed list with its players, the views of the most
 * recently opened comment sheet, and the lists and cursors of the reacting-users sheet. Fields of
 * the last two groups are reassigned each time their sheet opens, so network callbacks that arrive
 * later act on whichever sheet is current, not on the one that started the request.
 */
@SuppressWarnings({"unused", "deprecation"})
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    // The list passed to the constructor is stored itself, not copied, so addItem, removeItem and
    // updateList change the caller's list. Each of those changes is paired with a notify call so
    // RecyclerView positions stay in step with the list.
    private final List<VideoData> itemList;
    private final Context context;
    // Comment sheet created on the latest comment-button tap. The reply upload callbacks dismiss
    // this field, and getListCommenter hands it to each new RecyclerCommentVideoAdapter, so both
    // refer to the newest sheet.
    private BottomSheetDialog dialog;
    private RecyclerView ListCommenter;
    // These views belong to the comment sheet and are looked up again on every comment-button tap.
    // They stay null until the first tap, which is why updateImageInComment,
    // getItemRecycleCommentVd and getItemRepCommentVd need a sheet to have been opened first.
    FrameLayout ImageCmtr;
    ImageView ImageCmtrView;
    // The two reply banners double as the send button's mode switch: both hidden means a new
    // comment, RepondeToReponde visible means a reply to a reply, and RepondeText visible means a
    // reply to a comment.
    LinearLayout RepondeText;
    LinearLayout RepondeToReponde;
    TextView RepondeToRepondeText;
    TextView UserNameRepon;
    TextView UserNameRepondeToReponde;
    ImageView fermerRepondeToReponde;
    ImageView fermerepondre;
    // Reply targets set by getItemRepCommentVd and getItemRecycleCommentVd. The send button reads
    // itemSelected in reply-to-reply mode and itemCommentSelected in reply-to-comment mode; each
    // one is meaningful only while its own banner is visible.
    RepondeCommentData itemSelected;
    CommentData itemCommentSelected;
    // Adapter of the reacting-users sheet, rebuilt on each open over Useritem. The response
    // handlers of both getListReactPublication overloads refill Useritem and then call
    // notifyDataSetChanged on this field.
    UserAdapter User;
    // One factory shared by every ExoPlayer that initHmap builds, so all players get the same
    // renderer settings and the same decoder order.
    DefaultRenderersFactory renderersFactory;
    private LinearLayoutManager layoutManager1;
    TextView repondre;
    EditText commenttext;
    String userName;
    // Comments shown in the current sheet. It is replaced by an empty list when a sheet opens and
    // appended to by each page that getListCommenter receives, so a second page adds to the first
    // instead of replacing it.
    private ArrayList<CommentData> Commentitem =new ArrayList<>();
    private ArrayList<UserData> Useritem;
    // One list per reaction type, filled by the first load of the reacting-users sheet and
    // extended by each further page. Useritem receives the contents of one of them, the tab on
    // screen, through addAll rather than holding the list itself.
    List<UserData> userListLike=new ArrayList<>();
    List<UserData> userListHeart=new ArrayList<>();
    List<UserData> userListSmile=new ArrayList<>();
    List<UserData> userListSad=new ArrayList<>();
    List<UserData> userListAngry=new ArrayList<>();
    ImageView addcomment;
    RecyclerCommentVideoAdapter commentAdapter;
    // Paging token for comments. The string false plays two roles: sent as it is, it asks for the
    // first page, and received from the server, it means no page follows, which hides the
    // show-more button.
    String cursor="false";
    // Paging tokens per reaction type, replaced by every response for that type. The scroll
    // listener asks for another page of the shown type only while that type's token differs from
    // false.
    String cursorLike="false";
    String cursorHeart="false";
    String cursorSmile="false";
    String cursorSad="false";
    String cursorAngry="false";
    VideoActivity videoActivity;
    // Video id to player. Built by initHmap, read on each bind to attach a player, and walked by
    // the playback methods; a row whose id has no entry shows an empty PlayerView.
    HashMap<String, ExoPlayer> players;



    // Keeps the context, list and activity, starts with an empty player map and user list, and
    // prepares the renderers factory up front so initHmap can build players later without
    // repeating this setup.
    public VideoAdapter(Context context, List<VideoData> itemList,VideoActivity videoActivity) {
        this.itemList = itemList;
        this.context = context;
        this.Useritem =new ArrayList<>();
        this.videoActivity=videoActivity;
        this.players=new HashMap<>();
        // Extension renderers are allowed next to the built-in ones, and a custom selector decides
        // the order in which ExoPlayer tries decoders for each format.
        renderersFactory = new DefaultRenderersFactory(context)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                .setMediaCodecSelector(new MediaCodecSelector() {
                    @NonNull
                    @Override
                    public List<MediaCodecInfo> getDecoderInfos(@NonNull String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException {
                        // DEFAULT returns the platform decoders in their usual ranking. For H.264
                        // a reversed copy is returned, so the decoder normally tried last is tried
                        // first: a list [A, B, C] becomes [C, B, A]. Copying first keeps the list
                        // from DEFAULT untouched; every other format keeps the default order.
                        List<MediaCodecInfo> decoderInfos = MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);

                        // Vérifiez si le format vidéo est H.264 (video/avc)
                        if (MimeTypes.VIDEO_H264.equals(mimeType)) {
                            // Si c'est le cas, inversez l'ordre des décodeurs
                            List<MediaCodecInfo> reversedDecoderInfos = new ArrayList<>(decoderInfos);
                            Collections.reverse(reversedDecoderInfos);
                            return reversedDecoderInfos;
                        } else {
                            // Pour les autres formats vidéo, utilisez le choix par défaut
                            return decoderInfos;
                        }
                    }
                });
    }

    // Inflates one full row from R.layout.video; attachToRoot is false because RecyclerView adds
    // the view to its parent itself.
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video, parent, false);
        return new ViewHolder(view);

    }

    // Rebuilds the row for the item at position: video view and player, reaction icon, author
    // block, counters and status text, then attaches every click listener. Each listener captures
    // currentItem and holder, so actions on a recycled row target the item of its latest bind.
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoData currentItem = itemList.get(position);
        // The swipe control starts hidden for each bound row; its own click handler hides it as
        // well before calling the activity.
        holder.swipe.setVisibility(View.GONE);
        // A new PlayerView is added on every bind. Any PlayerView left from an earlier bind of a
        // recycled holder is detached and removed first, so the parent holds only one.
        for (int i = holder.parentLayout.getChildCount() - 1; i >= 0; i--) {
            View child = holder.parentLayout.getChildAt(i);
            if (child instanceof PlayerView) {
                ((PlayerView) child).setPlayer(null);
                holder.parentLayout.removeViewAt(i);
            }
        }
        // The PlayerView is built in code rather than inflated, and fills the RelativeLayout
        // parent through MATCH_PARENT layout params.
        PlayerView playerView = new PlayerView(context);
        playerView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Définir la couleur de fond de PlayerView en noir
        playerView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));

        holder.parentLayout.addView(playerView);
        // Each row shows a single video, so the previous and next controls are hidden.
        playerView.setShowPreviousButton(false);
        playerView.setShowNextButton(false);
        // A player is attached only when initHmap created one for this id. prepare() runs on every
        // bind, which also readies a player that stopAllVideo stopped, and REPEAT_MODE_ONE loops
        // the single item; playback itself is started by setCurrentVisiblePosition, not here.
        if(players.get(currentItem.getId())!=null){
            players.get(currentItem.getId()).prepare();
            players.get(currentItem.getId()).setRepeatMode(Player.REPEAT_MODE_ONE);
            playerView.setPlayer(players.get(currentItem.getId()));
        }

        // Maps the stored reaction to the icon: false means no reaction and shows the white like
        // icon, while the five type names show their colored icons. The reaction handlers later
        // compare this very icon to tell whether a tap repeats the current reaction, so icon and
        // likeType must stay in step.
        switch (currentItem.getLikeType()){
            case "false":
                holder.likeButton.setImageResource(R.drawable.likewhite);
                break;
            case "heart":
                holder.likeButton.setImageResource(R.drawable.heartsmilevd);
                break;
            case "sad":
                holder.likeButton.setImageResource(R.drawable.eyecryvd);
                break;
            case "angry":
                holder.likeButton.setImageResource(R.drawable.andrysmilevd);
                break;
            case "smile":
                holder.likeButton.setImageResource(R.drawable.eyesmilevd);
                break;
            case "like":
                holder.likeButton.setImageResource(R.drawable.likebluevd);
                break;
        }

        // Posts whose code is admin hide the author block; any other code shows it again, which is
        // needed because a recycled holder may have been hidden by a previous bind.
        if(currentItem.getCodeParrinage().equals("admin")){
            holder.userInfoLayout.setVisibility(View.GONE);
        }
        else{
            holder.userInfoLayout.setVisibility(View.VISIBLE);
        }
        holder.nameUser.setText(currentItem.getUserName());
        userName=currentItem.getUserName();

            // The gift button appears only on posts by someone else, found by comparing the post's
            // code with the signed-in user's code. Both branches set the visibility, so a recycled
            // row does not keep the previous state.
            if(!currentItem.getCodeParrinage().equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage())){
                holder.giftButton.setVisibility(View.VISIBLE);
            }
            else{
                holder.giftButton.setVisibility(View.GONE);
            }


        // Opens the reaction picker. The like button is disabled while the popup is up and
        // re-enabled by the dismiss listener, so a second tap cannot stack another popup. The
        // offsets -90 and -160 are pixels from the button's bottom-left corner, placing the picker
        // above and to the left of it.
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.likeButton.setEnabled(false);
                LayoutInflater inflater1 = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater1.inflate(R.layout.popup_like_video, null);
                PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                // A non-null background lets the focusable popup close on an outside touch, which
                // also runs the dismiss listener.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.showAsDropDown(holder.likeButton, -90, -160);
                ImageView andrysmile=popupView.findViewById(R.id.andrysmile);
                ImageView eyesmile=popupView.findViewById(R.id.eyesmile);
                ImageView heartsmile=popupView.findViewById(R.id.heartsmile);
                ImageView likeblue=popupView.findViewById(R.id.likeblue);
                ImageView eyecry=popupView.findViewById(R.id.eyecry);
                // Each of the five reaction handlers follows one toggle rule. If the like icon
                // already shows this reaction, the tap removes it: deleteReact, white icon,
                // likeType false and the counter minus one. Otherwise the new type is sent, the
                // icon swapped, and the counter raised only when there was no reaction before.
                // With a counter of 4 and no reaction: angry gives 5, angry again gives 4, heart
                // after angry keeps the count and only changes the type.
                andrysmile.setOnClickListener(view -> {
                    popupWindow.dismiss();
                    Drawable currentDrawable = holder.likeButton.getDrawable();
                    Context context1 = holder.likeButton.getContext();

                    Drawable Drawable1 = ContextCompat.getDrawable(context1, R.drawable.andrysmilevd);
                    Drawable Drawable2 = ContextCompat.getDrawable(context1, R.drawable.likewhite);
                    // Drawables loaded from the same resource share a ConstantState, which is what
                    // makes the equality test work; when the icon has none, the handler does
                    // nothing beyond closing the popup.
                    if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                        if (currentDrawable.getConstantState().equals(Drawable1.getConstantState())) {
                            deleteReact(currentItem.getId(), currentItem.getCodeParrinage(),currentItem.getLikeType(), holder.likeButton);
                            holder.likeButton.setImageResource(R.drawable.likewhite);
                            currentItem.setLikeType("false");
                            // The new count is derived from the text on screen, so nbrLike must
                            // hold a plain integer, as set from getNbrLike on bind.
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString())-1));
                        }

                        else {
                            // The old likeType is read as an argument here and again by the check
                            // below, so setLikeType has to stay last; moving it up would make a
                            // first reaction look like a change of reaction and skip the plus one.
                            updateFeedbackPublication(currentItem.getId(),currentItem.getLikeType(),utils.getAngry(), holder.likeButton);
                            holder.likeButton.setImageResource(R.drawable.andrysmilevd);

                            if(currentItem.getLikeType().equals("false")){
                                holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString())+1));
                            }
                            currentItem.setLikeType(utils.getAngry());

                        }
                    }

                });
                // Same toggle rule as the angry handler, for the smile reaction and its eyesmilevd
                // icon.
                eyesmile.setOnClickListener(view -> {
                    popupWindow.dismiss();
                    Drawable currentDrawable = holder.likeButton.getDrawable();
                    Context context1 = holder.likeButton.getContext();

                    Drawable Drawable1 = ContextCompat.getDrawable(context1, R.drawable.eyesmilevd);
                    Drawable Drawable2 = ContextCompat.getDrawable(context1, R.drawable.likewhite);
                    if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                        if (currentDrawable.getConstantState().equals(Drawable1.getConstantState())) {
                            deleteReact(currentItem.getId(), currentItem.getCodeParrinage(),currentItem.getLikeType(), holder.likeButton);
                            holder.likeButton.setImageResource(R.drawable.likewhite);
                            currentItem.setLikeType("false");
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString())-1));
                        }

                        else {
                            updateFeedbackPublication(currentItem.getId(),currentItem.getLikeType(),utils.getSmile(), holder.likeButton);
                            holder.likeButton.setImageResource(R.drawable.eyesmilevd);

                            if(currentItem.getLikeType().equals("false")){
                                holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString())+1));
                            }
                            currentItem.setLikeType(utils.getSmile());

                        }
                    }

                });
                // Same toggle rule as the angry handler, for the heart reaction and its
                // heartsmilevd icon.
                heartsmile.setOnClickListener(view -> {
                    popupWindow.dismiss();
                    Drawable currentDrawable = holder.likeButton.getDrawable();
                    Context context1 = holder.likeButton.getContext();

                    Drawable Drawable1 = ContextCompat.getDrawable(context1, R.drawable.heartsmilevd);
                    Drawable Drawable2 = ContextCompat.getDrawable(context1, R.drawable.likewhite);
                    if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                        if (currentDrawable.getConstantState().equals(Drawable1.getConstantState())) {
                            deleteReact(currentItem.getId(), currentItem.getCodeParrinage(),currentItem.getLikeType(), holder.likeButton);
                            holder.likeButton.setImageResource(R.drawable.likewhite);
                            currentItem.setLikeType("false");
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString())-1));
                        }

                        else {
                            updateFeedbackPublication(currentItem.getId(),currentItem.getLikeType(),utils.getHeart(), holder.likeButton);
                            holder.likeButton.setImageResource(R.drawable.heartsmilevd);

                            if(currentItem.getLikeType().equals("false")){
                                holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString())+1));
                            }
                            currentItem.setLikeType(utils.getHeart());

                        }
                    }

                });
                // Same toggle rule as the angry handler, for the like reaction and its likebluevd
                // icon.
                likeblue.setOnClickListener(view -> {
                    popupWindow.dismiss();
                    Drawable currentDrawable = holder.likeButton.getDrawable();
                    Context context1 = holder.likeButton.getContext();

                    Drawable Drawable1 = ContextCompat.getDrawable(context1, R.drawable.likebluevd);
                    Drawable Drawable2 = ContextCompat.getDrawable(context1, R.drawable.likewhite);
                    if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                        if (currentDrawable.getConstantState().equals(Drawable1.getConstantState())) {
                            deleteReact(currentItem.getId(), currentItem.getCodeParrinage(),currentItem.getLikeType(), holder.likeButton);
                            holder.likeButton.setImageResource(R.drawable.likewhite);
                            currentItem.setLikeType("false");
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString())-1));
                        }

                        else {
                            updateFeedbackPublication(currentItem.getId(),currentItem.getLikeType(),utils.getLike(), holder.likeButton);
                            holder.likeButton.setImageResource(R.drawable.likebluevd);

                            if(currentItem.getLikeType().equals("false")){
                                holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString())+1));
                            }
                            currentItem.setLikeType(utils.getLike());

                        }
                    }

                });
                // Same toggle rule as the angry handler, for the sad reaction and its eyecryvd
                // icon.
                eyecry.setOnClickListener(view -> {
                    popupWindow.dismiss();
                    Drawable currentDrawable = holder.likeButton.getDrawable();
                    Context context1 = holder.likeButton.getContext();

                    Drawable Drawable1 = ContextCompat.getDrawable(context1, R.drawable.eyecryvd);
                    Drawable Drawable2 = ContextCompat.getDrawable(context1, R.drawable.likewhite);
                    if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                        if (currentDrawable.getConstantState().equals(Drawable1.getConstantState())) {
                            deleteReact(currentItem.getId(), currentItem.getCodeParrinage(),currentItem.getLikeType(), holder.likeButton);
                            holder.likeButton.setImageResource(R.drawable.likewhite);
                            currentItem.setLikeType("false");
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString())-1));
                        }

                        else {
                            updateFeedbackPublication(currentItem.getId(),currentItem.getLikeType(),utils.getSad(), holder.likeButton);
                            holder.likeButton.setImageResource(R.drawable.eyecryvd);

                            if(currentItem.getLikeType().equals("false")){
                                holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString())+1));
                            }
                            currentItem.setLikeType(utils.getSad());

                        }
                    }

                });
                // Every reaction handler dismisses the popup first, and an outside touch dismisses
                // it too, so this listener re-enables the like button for every way the popup
                // closes.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        holder.likeButton.setEnabled(true);
                    }
                });
            }
        });

        // Loads the author avatar; tying Glide to the row's context scopes the request to the
        // screen that shows it.
        Glide.with(holder.itemView.getContext())
                .load(currentItem.getUserImage())
                .into(holder.userImage);
        // An empty status hides the text view; otherwise line breaks become spaces so a multi-line
        // status reads as one run of text.
        if(Objects.equals(currentItem.getTextVideo(), "")){
            holder.Statut.setVisibility(View.GONE);
        }
        else{
            String Statut= currentItem.getTextVideo().replaceAll("\n", " ");
            holder.Statut.setVisibility(View.VISIBLE);
            holder.Statut.setText(Statut);

        }
        // Charger l'image avec Glide
        Glide.with(context)
                .load(currentItem.getBadge())
                .into(holder.badgetView);

        // The like counter is reset from getNbrLike on every bind; the reaction handlers change
        // only the text on screen and the stored likeType, not the stored count.
        holder.nbrComment.setText(currentItem.getNbrComment());
        holder.nbrLike.setText(currentItem.getNbrLike());

        // Builds a new comment sheet on every tap and stores its views in the adapter fields, so
        // later calls and upload callbacks act on this newest sheet.
        holder.commentButton.setOnClickListener(v -> {
            // Inflated without a parent because the bottom sheet supplies the container through
            // setContentView.
            @SuppressLint({"InflateParams", "MissingInflatedId"}) final View view = LayoutInflater.from(v.getContext()).inflate(R.layout.bottom_sheet, null);
           dialog = new BottomSheetDialog(v.getContext());
            ListCommenter = view.findViewById(R.id.ListComment);
             addcomment=view.findViewById(R.id.addcomment);
            commenttext=view.findViewById(R.id.commenttext);
            ImageView addImage=view.findViewById(R.id.addImage);
            LinearLayout showMore=view.findViewById(R.id.showMore);
            ImageCmtr=view.findViewById(R.id.ImageCmtr);
            ImageCmtrView=view.findViewById(R.id.ImageCmtrView);
            RepondeText=view.findViewById(R.id.RepondeText);
            repondre=view.findViewById(R.id.repondre);
            UserNameRepon=view.findViewById(R.id.UserNameRepon);
            RepondeToReponde=view.findViewById(R.id.RepondeToReponde);
            fermerRepondeToReponde=view.findViewById(R.id.fermerRepondeToReponde);
            UserNameRepondeToReponde=view.findViewById(R.id.UserNameRepondeToReponde);
            RepondeToRepondeText=view.findViewById(R.id.RepondeToRepondeText);
            fermerepondre=view.findViewById(R.id.fermerepondre);

            addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Image picking is delegated to the activity; the send button then reads the
                    // picked image from utils.imageUri, and updateImageInComment shows it in
                    // ImageCmtrView.
                    videoActivity.AddPhoto();
                }
            });
            // Chooses what to send from the reply banners' visibility: both hidden posts a new
            // comment, RepondeToReponde visible replies to a reply, otherwise it replies to a
            // comment. Inside each branch, an image in utils.imageUri with empty trimmed text
            // sends an image, image plus text sends both, and text alone sends text.
            addcomment.setOnClickListener(v1 -> {

                String commentContent=commenttext.getText().toString().trim();
                // New-comment path; addCommentPublication runs its own empty check and disables
                // the button while the upload runs.
                if(RepondeText.getVisibility()==View.GONE && RepondeToReponde.getVisibility()==View.GONE){
                    addCommentPublication(v1, currentItem, commentContent, dialog);
                }
               else if (RepondeToReponde.getVisibility()==View.VISIBLE) {
                    String repondcommentContent=commenttext.getText().toString().trim();
                    // Nothing is sent when the box is empty and no image is attached; a toast
                    // tells the user and the sheet stays open.
                    if(TextUtils.isEmpty(commenttext.getText().toString()) && utils.imageUri==null){
                        Toast.makeText(context,"يرجى كتابة تعليق",Toast.LENGTH_LONG).show();
                    }else{
                        // The sheet is closed before the upload starts; the upload callbacks later
                        // clear the text and dismiss the dialog field again.
                        dialog.dismiss();
                        if(utils.imageUri!=null){
                            if(repondcommentContent.isEmpty()){
                                saveResponseToCommentImage(utils.imageUri,currentItem.getId(),itemSelected.getIdComment(),itemSelected.getId());
                            }else{
                                saveResponseToCommentImageText(utils.imageUri, currentItem.getId(),repondcommentContent,itemSelected.getIdComment(),itemSelected.getId());
                            }
                        }else{
                            saveResponseToCommentText(currentItem.getId(),repondcommentContent,itemSelected.getIdComment(),itemSelected.getId());
                        }
                    }
                }
               else{
                    // Reply to a comment: the button is disabled first and re-enabled on empty
                    // input here or by the upload callbacks. The reply id is sent as an empty
                    // string here, while the reply-to-reply path sends a real reply id.
                    addcomment.setEnabled(false);
                    if(TextUtils.isEmpty(commenttext.getText().toString()) && utils.imageUri==null){
                        addcomment.setEnabled(true);
                        Toast.makeText(context,"يرجى كتابة تعليق",Toast.LENGTH_LONG).show();
                    }else{
                        dialog.dismiss();
                        String repondcommentContent=commenttext.getText().toString().trim();
                        if(utils.imageUri!=null){
                            if(repondcommentContent.isEmpty()){
                                saveResponseToCommentImage(utils.imageUri,currentItem.getId(),itemCommentSelected.getId(),"");
                            }else{
                                saveResponseToCommentImageText(utils.imageUri, currentItem.getId(),repondcommentContent,itemCommentSelected.getId(),"");
                            }
                        }else{
                            saveResponseToCommentText(currentItem.getId(),repondcommentContent,itemCommentSelected.getId(),"");
                        }
                    }
                }
            });

            // Closing a banner clears and hides it; since the send button picks its mode from
            // visibility, this drops it back to the next mode in line, normally a new comment.
            fermerepondre.setOnClickListener(v1 -> {
                repondre.setText("");
                RepondeText.setVisibility(View.GONE);
            });
            fermerRepondeToReponde.setOnClickListener(v12 -> {
                RepondeToRepondeText.setText("");
                RepondeToReponde.setVisibility(View.GONE);
            });

            // Each sheet gets its own vertical layout manager, since a layout manager can be
            // attached to only one RecyclerView.
            layoutManager1 = new LinearLayoutManager(v.getContext(),  RecyclerView.VERTICAL, false);
            ListCommenter.setLayoutManager(layoutManager1);
            // The comment list is rebuilt empty on each open, and the paging cursor is reset so the
            // first request asks for the first page.
            Commentitem=new ArrayList<>();
            cursor="false";

            // Asks for the first page; its response fills the list and sets the show-more button's
            // visibility.
            getListCommenter( currentItem.getId(), showMore);
            showMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loads the next page only when the last response left a cursor other than
                    // false. This also keeps a tap made before the first response, while cursor is
                    // still false, from requesting the first page a second time.
                    if(!cursor.equals("false")){
                        getListCommenter( currentItem.getId(), showMore);
                    }
                }
            });
            dialog.setContentView(view);
            // BottomSheetBehavior.from needs the view's parent, which exists only after
            // setContentView, so this order matters. The peek height is 400 dp in pixels, for
            // example 1100 px at a density of 2.75, and the sheet still opens fully expanded.
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, v.getResources().getDisplayMetrics());
            bottomSheetBehavior.setPeekHeight(height);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        });
        // Opens the reacting-users sheet only when the post has reactions. The check uses the
        // count stored in the item at bind time, not the on-screen counter that reactions change.
        // Disabling around the call only blocks taps during displayUsersLike itself, which returns
        // once the sheet is shown and the request queued.
        holder.nbrLike.setOnClickListener(v -> {
            if(Integer.parseInt(currentItem.getNbrLike())> 0){
                holder.nbrLike.setEnabled(false);
                displayUsersLike(v,currentItem);
                holder.nbrLike.setEnabled(true);

            }else{
                Toast.makeText(context, "لا توجد إعجابات",Toast.LENGTH_LONG).show();
            }

        });



        // Hides the swipe control and hands the position captured at bind time to the activity.
        holder.swipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.swipe.setVisibility(View.GONE);
                 videoActivity.swipe(position);
            }
        });

        holder.giftButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingInflatedId")
            @Override
            public void onClick(View v) {

                // Opens the gift popup addressed to this post's author.
                openPopToSendGiftNew(currentItem);
            }
        });

        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // The friend popup opens only for someone else's avatar. It is filled from the
                // row, and its invite, message, wait and profile controls are shown or hidden
                // later by the checkRelation response.
                if(!currentItem.getCodeParrinage().equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage())){
                    LayoutInflater inflater = (LayoutInflater) videoActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View popupView1 = inflater.inflate(R.layout.popup_invitation, null);

                    TextView nameFriendClick=popupView1.findViewById(R.id.nameFriendClick);
                    nameFriendClick.setText(currentItem.getUserName());

                    TextView buttonSendInvit=popupView1.findViewById((R.id.clickFAddAmi));
                    TextView buttonSendMsg=popupView1.findViewById((R.id.clickFSendMsg));
                    TextView waitReponse=popupView1.findViewById((R.id.waitReponse));
                    TextView clickFGoProfil=popupView1.findViewById((R.id.clickFGoProfil));
                    ImageView badgetView=popupView1.findViewById((R.id.badgetView));
                    TextView friendCodeParrainage=popupView1.findViewById((R.id.friendCodeParrainage));

                    // Charger l'image avec Glide
                    Glide.with(context)
                            .load(currentItem.getBadge())
                            .into(badgetView);

                    ShapeableImageView picOfFriend = popupView1.findViewById(R.id.picOfFriend);
                    // Reuses the avatar drawable already loaded in the row, so no second download
                    // is needed.
                    picOfFriend.setImageDrawable(holder.userImage.getDrawable());
                    GetUserDataToVerifRelation(currentItem.getCodeParrinage(),buttonSendInvit,buttonSendMsg,waitReponse,clickFGoProfil,friendCodeParrainage);

                    int width = ViewGroup.LayoutParams.MATCH_PARENT;
                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    boolean focusable = true;

                    // Crée une nouvelle PopupWindow.
                    final PopupWindow popupWindow = new PopupWindow(popupView1, width, height, focusable);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Shown at the bottom of the screen at full width; the transparent background
                    // lets an outside touch close it.
                    popupWindow.showAtLocation(popupView1, Gravity.BOTTOM, 0, 0);


                    // The button is disabled, the invitation queued and the popup closed at once;
                    // the toast does not wait for the server, whose response sendInvitation does
                    // not read.
                    buttonSendInvit.setOnClickListener(v12 -> {
                        buttonSendInvit.setEnabled(false);
                        GetUserDataToSendInvit(currentItem.getCodeParrinage());
                        popupWindow.dismiss();
                        Toast.makeText(context,"تم إرسال طلب الصداقة",Toast.LENGTH_LONG).show();
                    });

                    buttonSendMsg.setOnClickListener(v13 -> {
                        popupWindow.dismiss();
                        // Private chat opens only when utils.chatPrive is not false; otherwise a
                        // toast appears. NEW_TASK with CLEAR_TASK starts the chat as the root of a
                        // fresh task, finishing the activities already in that task.
                        if(!utils.chatPrive.equals("false")){
                            Intent intent=new Intent(v13.getContext().getApplicationContext(), ChattingPrivateActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("visited_user_id",currentItem.getCodeParrinage());
                            v13.getContext().startActivity(intent);
                        }
                        else{
                            Toast.makeText(context,R.string.chatroomInPrepare,Toast.LENGTH_LONG).show();
                        }

                    });

                    clickFGoProfil.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            // Opens the author's profile. The special code comes from the text
                            // view that the relation response fills, so it holds the server value
                            // only after checkRelation has answered.
                            Intent intent=new Intent(v.getContext().getApplicationContext(), ProfilActualityActivity.class);
                            intent.putExtra("codeParrinage",currentItem.getCodeParrinage());
                            intent.putExtra("codeParrinageSpecial",friendCodeParrainage.getText().toString());
                            intent.putExtra("nameUser",currentItem.getUserName());
                            intent.putExtra("badge",currentItem.getBadge());
                            intent.putExtra("userImage",currentItem.getUserImage());
                            v.getContext().startActivity(intent);
                        }
                    });
                }
            }
        });

    }

    // Reaction tab currently shown in the users sheet. The paged request sends it as the type to
    // load, and the scroll listener uses it to pick which cursor to follow; the first load sets it
    // to the first non-empty type, or to empty when there is none.
    String currentType="";

    // Opens the reaction-users sheet. The per-type lists are instance fields and are cleared here
    // before the first load.
    public void displayUsersLike(View v1,VideoData item) {
        // Inflated without a parent because the bottom sheet supplies the container through
        // setContentView.
        @SuppressLint({"InflateParams", "MissingInflatedId"}) final View view = LayoutInflater.from(v1.getContext()).inflate(R.layout.activity_users_like, null);
        RecyclerView listUser = view.findViewById(R.id.ListUser);
        ImageView lineTout=view.findViewById(R.id.lineTout);
        LinearLayout likeblue=view.findViewById(R.id.likeblue);
        LinearLayout heartsmile=view.findViewById(R.id.heartsmile);
        LinearLayout andrysmile=view.findViewById(R.id.andrysmile);
        LinearLayout eyesmile=view.findViewById(R.id.eyesmile);
        ImageView lineLike=view.findViewById(R.id.lineLike);
        ImageView lineHeart=view.findViewById(R.id.lineHeart);
        ImageView lineEyes=view.findViewById(R.id.lineEyes);
        ImageView lineAndry=view.findViewById(R.id.lineAndry);
        LinearLayout eyecry=view.findViewById(R.id.eyecry);
        ImageView lineEyesCry=view.findViewById(R.id.lineEyesCry);
        TextView addcommenttext=view.findViewById(R.id.addcommenttext);
        // A local dialog, distinct from the comment-sheet field, so opening this sheet does not
        // change which dialog the comment uploads dismiss.
        final BottomSheetDialog dialog = new BottomSheetDialog(v1.getContext());
        dialog.setContentView(view);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // Clearing has to happen before the first request, or a reopened sheet would append the
        // new response to the lists left from the last visit.
        Useritem.clear();
        userListLike.clear();
        userListHeart.clear();
        userListSmile.clear();
        userListSad.clear();
        userListAngry.clear();
         // A new UserAdapter over the shared Useritem list; the response handlers notify this
         // field, so it must be assigned before getListReactPublication is called.
         User=new UserAdapter(context, videoActivity,Useritem,dialog);
            listUser.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            listUser.setAdapter(User);
            // First load: fills all five lists from one response and chooses the initial tab.
            getListReactPublication(item.getId(),likeblue,heartsmile,andrysmile,eyesmile,eyecry);


        // Tapping this text only closes the sheet.
        addcommenttext.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Each tab handler shows its own underline, hides the others including lineTout, copies
        // its type list into Useritem and records currentType, so bottom-scroll paging continues
        // with the same type.
        heartsmile.setOnClickListener(v -> {
            lineTout.setVisibility(View.GONE);
            lineAndry.setVisibility(View.GONE);
            lineEyes.setVisibility(View.GONE);
            lineLike.setVisibility(View.GONE);
            lineHeart.setVisibility(View.VISIBLE);
            lineEyesCry.setVisibility(View.GONE);
            Useritem.clear();
            Useritem.addAll(userListHeart);
            User.notifyDataSetChanged();
            currentType="heart";
        });
        // Same tab switch for the like type.
        likeblue.setOnClickListener(v -> {
            lineTout.setVisibility(View.GONE);
            lineAndry.setVisibility(View.GONE);
            lineEyes.setVisibility(View.GONE);
            lineLike.setVisibility(View.VISIBLE);
            lineHeart.setVisibility(View.GONE);
            lineEyesCry.setVisibility(View.GONE);
            Useritem.clear();
            Useritem.addAll(userListLike);
            User.notifyDataSetChanged();
            currentType="like";
        });
        // Same tab switch for the smile type.
        eyesmile.setOnClickListener(v -> {
            lineTout.setVisibility(View.GONE);
            lineAndry.setVisibility(View.GONE);
            lineEyes.setVisibility(View.VISIBLE);
            lineLike.setVisibility(View.GONE);
            lineHeart.setVisibility(View.GONE);
            lineEyesCry.setVisibility(View.GONE);
            Useritem.clear();
            Useritem.addAll(userListSmile);
            User.notifyDataSetChanged();
            currentType="smile";
        });
        // Same tab switch for the angry type.
        andrysmile.setOnClickListener(v -> {
            lineTout.setVisibility(View.GONE);
            lineAndry.setVisibility(View.VISIBLE);
            lineEyes.setVisibility(View.GONE);
            lineLike.setVisibility(View.GONE);
            lineHeart.setVisibility(View.GONE);
            lineEyesCry.setVisibility(View.GONE);
            Useritem.clear();
            Useritem.addAll(userListAngry);
            User.notifyDataSetChanged();
            currentType="angry";
        });
        // Same tab switch for the sad type.
        eyecry.setOnClickListener(v -> {
            lineTout.setVisibility(View.GONE);
            lineAndry.setVisibility(View.GONE);
            lineEyes.setVisibility(View.GONE);
            lineLike.setVisibility(View.GONE);
            lineHeart.setVisibility(View.GONE);
            lineEyesCry.setVisibility(View.VISIBLE);
            Useritem.clear();
            Useritem.addAll(userListSad);
            User.notifyDataSetChanged();
            currentType="sad";
        });

        // Loads the next page of the shown type once scrolling stops at the bottom:
        // canScrollVertically(1) false means nothing lies below, and SCROLL_STATE_IDLE keeps it
        // from firing mid-fling. A false cursor means that type has no more pages; when
        // currentType is empty, no case matches and nothing loads.
        listUser.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Le RecyclerView est arrêté en bas : charger la page suivante du type courant
                    switch (currentType){
                        case "like":
                            if(!cursorLike.equals("false")){
                                getListReactPublication(cursorLike,item.getId());
                            }
                            break;
                        case "sad":
                            if(!cursorSad.equals("false")){
                                getListReactPublication(cursorSad,item.getId());
                            }
                            break;
                        case "angry":
                            if(!cursorAngry.equals("false")){
                                getListReactPublication(cursorAngry,item.getId());
                            }
                            break;
                        case "heart":
                            if(!cursorHeart.equals("false")){
                                getListReactPublication(cursorHeart,item.getId());
                            }
                            break;
                        case "smile":
                            if(!cursorSmile.equals("false")){
                                getListReactPublication(cursorSmile,item.getId());
                            }
                            break;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }
    // Paged load for one reaction type. It sends the post id, currentType and the cursor, and
    // expects one type array with its cursor back. Keys are tested in the order like, smile,
    // angry, heart, and anything else is read as sad. New users are appended to that type's list
    // with the signed-in user skipped, and Useritem is refilled with the whole list, so the tab
    // shows every page so far. On a network error nothing changes, so the next stop at the bottom
    // resends the same cursor.
    private void getListReactPublication(String item,String idPublication) {
        try {
            String URL_REACT = utils.baseURLActuality+"5G4E86R4GVFE47ET4G87HY7JU";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("bvhjbsezjhdbx", idPublication);
            jsonBody.put("hbdjegzdhjx", currentType);
            jsonBody.put("item", item);
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL_REACT, jsonBody, response -> {
                try {
                       if(response.has("like")){
                           cursorLike=response.getString("cursorLike");
                           JSONArray jsonArray=response.getJSONArray("like");
                           for(int i = 0; i< jsonArray.length(); i++){
                               String codeparrainage=jsonArray.getJSONObject(i).getString("codeparrainage");
                               String image=jsonArray.getJSONObject(i).getString("image");
                               String name=jsonArray.getJSONObject(i).getString("name");
                               String badge=jsonArray.getJSONObject(i).getString("badge");
                               // Skips the signed-in user, so a page of ten entries that includes
                               // them adds nine.
                               if(!codeparrainage.equals(
                                       utils.getCurrentUser().getUserCodeParrainage())){
                                   userListLike.add(new UserData(name,image, R.drawable.likebluemini,codeparrainage,badge));
                               }
                           }
                           Useritem.clear();
                           Useritem.addAll(userListLike);
                       }
                       else if(response.has("smile")){
                           JSONArray jsonArray=response.getJSONArray("smile");
                           cursorSmile=response.getString("cursorSmile");
                           for(int i = 0; i< jsonArray.length(); i++){
                               String codeparrainage=jsonArray.getJSONObject(i).getString("codeparrainage");
                               String image=jsonArray.getJSONObject(i).getString("image");
                               String name=jsonArray.getJSONObject(i).getString("name");
                               String badge=jsonArray.getJSONObject(i).getString("badge");
                               if(!codeparrainage.equals(
                                       utils.getCurrentUser().getUserCodeParrainage())){
                                   userListSmile.add(new UserData(name,image, R.drawable.eyesmilemini,codeparrainage,badge));
                               }
                           }
                           Useritem.clear();
                           Useritem.addAll(userListSmile);
                       }
                       else if(response.has("angry")){
                           JSONArray jsonArray=response.getJSONArray("angry");
                           cursorAngry=response.getString("cursorAngry");
                           for(int i = 0; i< jsonArray.length(); i++){
                               String codeparrainage=jsonArray.getJSONObject(i).getString("codeparrainage");
                               String image=jsonArray.getJSONObject(i).getString("image");
                               String name=jsonArray.getJSONObject(i).getString("name");
                               String badge=jsonArray.getJSONObject(i).getString("badge");
                               if(!codeparrainage.equals(
                                       utils.getCurrentUser().getUserCodeParrainage())){
                                   userListAngry.add(new UserData(name,image, R.drawable.andrysmilemini,codeparrainage,badge));
                               }
                           }
                           Useritem.clear();
                           Useritem.addAll(userListAngry);
                       }
                       else if(response.has("heart")){
                           JSONArray jsonArray=response.getJSONArray("heart");
                           cursorHeart=response.getString("cursorHeart");
                           for(int i = 0; i< jsonArray.length(); i++){
                               String codeparrainage=jsonArray.getJSONObject(i).getString("codeparrainage");
                               String image=jsonArray.getJSONObject(i).getString("image");
                               String name=jsonArray.getJSONObject(i).getString("name");
                               String badge=jsonArray.getJSONObject(i).getString("badge");
                               if(!codeparrainage.equals(
                                       utils.getCurrentUser().getUserCodeParrainage())){
                                   userListHeart.add(new UserData(name,image, R.drawable.heartsmilemini,codeparrainage,badge));
                               }
                           }
                           Useritem.clear();
                           Useritem.addAll(userListHeart);
                       }
                       else{
                           JSONArray jsonArray=response.getJSONArray("sad");
                           cursorSad=response.getString("cursorSad");
                           for(int i = 0; i< jsonArray.length(); i++){
                               String codeparrainage=jsonArray.getJSONObject(i).getString("codeparrainage");
                               String image=jsonArray.getJSONObject(i).getString("image");
                               String name=jsonArray.getJSONObject(i).getString("name");
                               String badge=jsonArray.getJSONObject(i).getString("badge");
                               if(!codeparrainage.equals(
                                       utils.getCurrentUser().getUserCodeParrainage())){
                                   userListSad.add(new UserData(name,image, R.drawable.eyecrymini,codeparrainage,badge));
                               }
                           }
                           Useritem.clear();
                           Useritem.addAll(userListSad);
                       }
                       // One notify after whichever branch ran, because Useritem was replaced
                       // wholesale.
                       User.notifyDataSetChanged();

                } catch (JSONException e) {
                }
            }, error -> {

            }) {

                @Override
                public Map<String, String> getHeaders() {
                    // Headers are derived from the exact body text, so the body must not change
                    // after the request is built.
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
    // First load of the users sheet: item false asks for the start of every type. The response
    // carries all five arrays and cursors. A type's tab stays visible only if its list is
    // non-empty after skipping the signed-in user, and item becomes the first such type in the
    // order like, smile, angry, heart, sad. Example: like holds only the signed-in user and smile
    // holds two others, so the like tab is hidden, item is smile and those two users are shown.
    private void getListReactPublication(String idPublication,LinearLayout likeblue,LinearLayout heartsmile,LinearLayout andrysmile,LinearLayout eyesmile,LinearLayout eyecry) {
        try {
            String URL_REACT = utils.baseURLActuality+"HQZFCE527HG58F7U5J47T5BHE";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("bvhjbsezjhdbx", idPublication);
            jsonBody.put("item", "false");
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL_REACT, jsonBody, response -> {
                try {
                    JSONObject reactionDetails=response.getJSONObject("reactionDetails");
                    JSONArray jsonArrayLike=reactionDetails.getJSONArray("like");
                    JSONArray jsonArraySmile=reactionDetails.getJSONArray("smile");
                    JSONArray jsonArrayAngry=reactionDetails.getJSONArray("angry");
                    JSONArray jsonArrayHeart=reactionDetails.getJSONArray("heart");
                    JSONArray jsonArrayaSad=reactionDetails.getJSONArray("sad");
                    cursorLike=reactionDetails.getString("cursorLike");
                    cursorHeart=reactionDetails.getString("cursorHeart");
                    cursorSmile=reactionDetails.getString("cursorSmile");
                    cursorAngry=reactionDetails.getString("cursorAngry");
                    cursorSad=reactionDetails.getString("cursorSad");
                    // empty marks that no type has been picked yet; each later type claims item
                    // only while it still holds this value.
                    String item="empty";
                    if(jsonArrayLike.length()>0){
                        likeblue.setVisibility(View.VISIBLE);
                        for(int i = 0; i< jsonArrayLike.length(); i++){
                            String codeparrainage=jsonArrayLike.getJSONObject(i).getString("codeparrainage");
                            String image=jsonArrayLike.getJSONObject(i).getString("image");
                            String name=jsonArrayLike.getJSONObject(i).getString("name");
                            String badge=jsonArrayLike.getJSONObject(i).getString("badge");
                            if(!codeparrainage.equals(
                                    utils.getCurrentUser().getUserCodeParrainage())){
                                userListLike.add(new UserData(name,image, R.drawable.likebluemini,codeparrainage,badge));
                            }
                        }
                        if(!userListLike.isEmpty()){
                            item=utils.getLike();
                        }else{
                            likeblue.setVisibility(View.GONE);
                        }

                    }
                    else{
                        likeblue.setVisibility(View.GONE);
                    }
                        if(jsonArraySmile.length()>0){
                            eyesmile.setVisibility(View.VISIBLE);
                            for(int i = 0; i< jsonArraySmile.length(); i++){
                                String codeparrainage=jsonArraySmile.getJSONObject(i).getString("codeparrainage");
                                String image=jsonArraySmile.getJSONObject(i).getString("image");
                                String name=jsonArraySmile.getJSONObject(i).getString("name");
                                String badge=jsonArraySmile.getJSONObject(i).getString("badge");
                                if(!codeparrainage.equals(
                                        utils.getCurrentUser().getUserCodeParrainage())){
                                    userListSmile.add(new UserData(name,image, R.drawable.eyesmilemini,codeparrainage,badge));
                                }
                            }
                            if(!userListSmile.isEmpty()){
                                if(item.equals("empty")){
                                    item=utils.getSmile();
                                }
                            }else{
                                eyesmile.setVisibility(View.GONE);
                            }
                        }else{
                            eyesmile.setVisibility(View.GONE);
                        }
                    if(jsonArrayAngry.length()>0){
                        andrysmile.setVisibility(View.VISIBLE);
                        for(int i = 0; i< jsonArrayAngry.length(); i++){
                            String codeparrainage=jsonArrayAngry.getJSONObject(i).getString("codeparrainage");
                            String image=jsonArrayAngry.getJSONObject(i).getString("image");
                            String name=jsonArrayAngry.getJSONObject(i).getString("name");
                            String badge=jsonArrayAngry.getJSONObject(i).getString("badge");
                            if(!codeparrainage.equals(
                                    utils.getCurrentUser().getUserCodeParrainage())){
                                userListAngry.add(new UserData(name,image, R.drawable.andrysmilemini,codeparrainage,badge));
                            }
                        }
                        if(!userListAngry.isEmpty()){
                            if(item.equals("empty")){
                                item=utils.getAngry();
                            }

                        }else{
                            andrysmile.setVisibility(View.GONE);
                        }
                    }else{
                        andrysmile.setVisibility(View.GONE);
                    }
                    if(jsonArrayHeart.length()>0){
                        heartsmile.setVisibility(View.VISIBLE);
                        for(int i = 0; i< jsonArrayHeart.length(); i++){
                            String codeparrainage=jsonArrayHeart.getJSONObject(i).getString("codeparrainage");
                            String image=jsonArrayHeart.getJSONObject(i).getString("image");
                            String name=jsonArrayHeart.getJSONObject(i).getString("name");
                            String badge=jsonArrayHeart.getJSONObject(i).getString("badge");
                            if(!codeparrainage.equals(
                                    utils.getCurrentUser().getUserCodeParrainage())){
                                userListHeart.add(new UserData(name,image, R.drawable.heartsmilemini,codeparrainage,badge));
                            }
                        }
                        if(!userListHeart.isEmpty()){
                            if(item.equals("empty")){
                                item=utils.getHeart();
                            }

                        }else{
                            heartsmile.setVisibility(View.GONE);
                        }
                    }else{
                        heartsmile.setVisibility(View.GONE);
                    }
                    if(jsonArrayaSad.length()>0){
                        eyecry.setVisibility(View.VISIBLE);
                        for(int i = 0; i< jsonArrayaSad.length(); i++){
                            String codeparrainage=jsonArrayaSad.getJSONObject(i).getString("codeparrainage");
                            String image=jsonArrayaSad.getJSONObject(i).getString("image");
                            String name=jsonArrayaSad.getJSONObject(i).getString("name");
                            String badge=jsonArrayaSad.getJSONObject(i).getString("badge");
                            if(!codeparrainage.equals(
                                    utils.getCurrentUser().getUserCodeParrainage())){
                                userListSad.add(new UserData(name,image, R.drawable.eyecrymini,codeparrainage,badge));
                            }
                        }
                        if(!userListSad.isEmpty()){
                            if(item.equals("empty")){
                                item=utils.getSad();
                            }
                        }else{
                            eyecry.setVisibility(View.GONE);
                        }
                    }else{
                        eyecry.setVisibility(View.GONE);
                    }
                    // The literal case names must match the values from utils.getLike and its
                    // siblings for a tab to be filled. With item still empty no case matches,
                    // Useritem stays empty, and paging waits for a tab tap.
                    Useritem.clear();
                    currentType=item;
                    switch (item){
                        case "like":
                            if(userListLike.isEmpty()){
                                likeblue.setVisibility(View.GONE);
                            }else{
                                Useritem.addAll(userListLike);
                            }
                            break;
                        case "heart":
                            if(userListHeart.isEmpty()){
                                heartsmile.setVisibility(View.GONE);
                            }else{
                                Useritem.addAll(userListHeart);
                            }
                            break;
                        case "sad":
                            if(userListSad.isEmpty()){
                                eyecry.setVisibility(View.GONE);
                            }else{
                                Useritem.addAll(userListSad);
                            }
                            break;
                        case "angry":
                            if(userListAngry.isEmpty()){
                                andrysmile.setVisibility(View.GONE);
                            }else{
                                Useritem.addAll(userListAngry);
                            }
                            break;
                        case "smile":
                            if(userListSmile.isEmpty()){
                                eyesmile.setVisibility(View.GONE);
                            }else{
                                Useritem.addAll(userListSmile);
                            }
                            break;
                    }
                    User.notifyDataSetChanged();

                } catch (JSONException e) {
                }
            }, error -> {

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
    // Resolves the signed-in user's id and sends the invitation from that user to idAmi2.
    private void GetUserDataToSendInvit(String idAmi2){
        String idUser=utils.getCurrentUserNotif(context,"adapter").getUserId();
        sendInvitation(idAmi2,idUser);
    }
    // Asks the server how the signed-in user relates to the other user and sets the popup from the
    // answer. The special code text is written first; the buttons change only when block is false.
    // Traces: ami En cours shows only the wait label; ami false shows invite and hides message,
    // wait and profile; ami true shows message and profile and hides invite and wait; any other
    // value hides all four.
    private void checkRelation(String idUserAmi,String idMyCurrentUser,TextView buttonSendInvit,TextView buttonSendMsg,TextView waitReponse,TextView clickFGoProfil,TextView friendCodeParrainage){
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        String url = utils.baseURLUserManagement+"GDGF4B52HR4Y2J52UWJ52UAZ";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("KIJHG5F4DS5QC", idMyCurrentUser);
            jsonBody.put("SGH51K42G0RD", idUserAmi);
            JsonObjectRequest strRequest = new JsonObjectRequest(Request.Method.POST, url,
                    jsonBody, response -> {
                try {
                    friendCodeParrainage.setText(response.getString("codeparrainageSpecial"));

                    // With block other than false the controls keep the visibility they had in the
                    // freshly inflated popup.
                    if (response.getString("block").equals("false")) {
                        if(response.getString("ami").equals("En cours")){
                            buttonSendMsg.setVisibility(View.GONE);
                            buttonSendInvit.setVisibility(View.GONE);
                            waitReponse.setVisibility(View.VISIBLE);
                            clickFGoProfil.setVisibility(View.GONE);

                        }
                        else{
                            if(response.getString("ami").equals("false")){
                                buttonSendInvit.setVisibility(View.VISIBLE);
                            }
                            else{
                                buttonSendInvit.setVisibility(View.GONE);
                                waitReponse.setVisibility(View.GONE);
                            }

                            if(response.getString("ami").equals("true")){
                                buttonSendMsg.setVisibility(View.VISIBLE);
                                clickFGoProfil.setVisibility(View.VISIBLE);

                            }
                            else{
                                buttonSendMsg.setVisibility(View.GONE);
                                waitReponse.setVisibility(View.GONE);
                                clickFGoProfil.setVisibility(View.GONE);
                            }
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }, error -> Log.e("VOLLEY***v", error.toString())) {

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context,jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Waits 20 s per attempt with Volley's default retry count and backoff multiplier,
            // which is one retry at the same timeout.
            int time=20000;
            strRequest.setRetryPolicy(new DefaultRetryPolicy(time, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(strRequest);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // Looks up the signed-in user's id and checks its relation with the post's author.
    private void GetUserDataToVerifRelation(String idletUserAmiVerif,TextView buttonSendInvit,TextView buttonSendMsg,TextView waitReponse,TextView clickFGoProfil,TextView friendCodeParrainage){
        String idMyCurrentUser=utils.getCurrentUserNotif(context,"adapter").getUserId();
        checkRelation(idletUserAmiVerif,idMyCurrentUser,buttonSendInvit,buttonSendMsg,waitReponse,clickFGoProfil,friendCodeParrainage);
    }
    // Sends an invitation; zero retries with a 7 s timeout mean a timed-out request is not resent,
    // and errors are only logged.
    private void sendInvitation(String idUserAmi,String idMyCurrentUser){
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        String url = utils.baseURLUserManagement+"POILJI9J546J56NJ8NJHJNHJ";
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("C5FDE4RG5T", idMyCurrentUser);
            jsonBody.put("WXSCE5FTHGT", idUserAmi);
            JsonObjectRequest strRequest = new JsonObjectRequest(Request.Method.POST, url,
                    jsonBody, response -> {
            }, error -> Log.e("VOLLEY***v", error.toString())) {

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context,jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            int time=7000;
            strRequest.setRetryPolicy(new DefaultRetryPolicy(time, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(strRequest);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // Loads one page of comments for the post. The body carries the signed-in user's code, the
    // cursor and the post id; the response's cursor replaces the field before the comments are
    // parsed. Comments are read from the end of the array, so a page [c1, c2, c3] is appended as
    // c3, c2, c1 after those already held. A JSONException keeps the comments parsed before it but
    // sets no adapter.
    private void getListCommenter( String idPublication,LinearLayout showMore) {
        try {
            String URL_COMMENT = utils.baseURLActuality+"XWS26E5F06G6HY4L5Z6Z5F64R";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("VF54282S852ZSD", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            jsonBody.put("SDF895SEF8SF558D", cursor);
            jsonBody.put("PM6ZE5623SD85", idPublication);
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL_COMMENT, jsonBody, response -> {
                ArrayList<RepondeCommentData> ReponseToCommentitem = new ArrayList<>();
                try {
                    JSONArray jsonArray=response.getJSONArray("comments");
                    cursor=response.getString("cursor");
                        for(int i = jsonArray.length()-1; i>-1;i--){
                            String codeparrainage=jsonArray.getJSONObject(i).getString("codeparrainage");
                            String image=jsonArray.getJSONObject(i).getString("image");
                            String name=jsonArray.getJSONObject(i).getString("name");
                            String badge=jsonArray.getJSONObject(i).getString("badge");
                            String reactCount=jsonArray.getJSONObject(i).getString("reactCount");
                            String commentCount=jsonArray.getJSONObject(i).getString("commentCount");
                            String idCommentaire=jsonArray.getJSONObject(i).getString("_id");
                            String reaction=jsonArray.getJSONObject(i).getString("reaction");

                           JSONObject Type_COMMENT=jsonArray.getJSONObject(i).getJSONObject("type");
                           // A comment whose type holds a gift object is shown as a gift, with its
                           // text, count and image taken from that object.
                           if(Type_COMMENT.has("gift")){
                               CommentData Comment=null;
                               JSONObject Type_GIFT=Type_COMMENT.getJSONObject("gift");
                               String comment=Type_GIFT.getString("text");

                               Comment=new CommentData(null,name, image, comment,commentCount, reactCount, ReponseToCommentitem, codeparrainage, true,Type_GIFT.getString("giftCount"),Type_GIFT.getString("image"),reaction,idCommentaire,idPublication,badge);
                               Commentitem.add(Comment);
                           }else{
                               // A plain comment may carry text, image or both; a part that is
                               // absent stays null in the CommentData.
                               String imageUrl = null;
                               String comment = null;
                               if(Type_COMMENT.has("text")){
                                   comment=Type_COMMENT.getString("text");
                                   if(Type_COMMENT.has("image")){
                                       imageUrl=Type_COMMENT.getString("image");
                                   }
                               }
                               else if(Type_COMMENT.has("image")){
                                   imageUrl=Type_COMMENT.getString("image");
                               }
                               CommentData Comment;
                               Comment=new CommentData(imageUrl,name,image,comment,commentCount,reactCount,ReponseToCommentitem,codeparrainage,reaction,idCommentaire,idPublication,badge);
                               Commentitem.add(Comment);
                           }
                        }
                    // A new adapter over the full list is set after each page, which redraws
                    // everything loaded so far. Inside this lambda this still means the
                    // VideoAdapter, because lambdas do not rebind this.
                    commentAdapter = new RecyclerCommentVideoAdapter(context,dialog, Commentitem, videoActivity,this);
                    ListCommenter.setAdapter(commentAdapter);
                    // Hides the show-more button once the server reports that no further page
                    // exists.
                    if(cursor.equals("false")){
                        showMore.setVisibility(View.GONE);
                    }else{
                        showMore.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {

                }
            }, error -> {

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
    // Uploads a comment with image and text. The picked image is decoded to a bitmap, saved
    // through utilsFunction.getImageUri and resolved to a file that becomes the multipart image
    // part; the user's code, badge (null when absent), name, avatar, post id, type imageText and
    // text follow as form parts. If reading the image throws IOException, nothing is sent and the
    // view stays disabled.
    public void saveCommentImageTextToPublication(Uri imageUri, String idPublication, String comment, View view) {
        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);

        try {
            // The picked URI is decoded first, and FileUtils.getFile then works on the URI that
            // utilsFunction.getImageUri returns for that bitmap.
            Bitmap selectedImage = MediaStore.Images.Media.getBitmap(videoActivity.getContentResolver(), imageUri);
            imageUri=utilsFunction.getImageUri(context,selectedImage);
            File file = FileUtils.getFile(context, imageUri);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData(
                    "jhqeoloikiik",
                    file.getName(),
                    requestFile
            );
            RequestBody codeParainageBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            RequestBody badgeBody;
            if(utils.getCurrentUserNotif(context,"adapter").getBadge()!=null){
                badgeBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getBadge());
            }
            else{
                badgeBody=null;
            }
            RequestBody userNameBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getUserNom());
            RequestBody userImageBody = RequestBody.create(MultipartBody.FORM,utils.getCurrentUserNotif(context,"adapter").getUserImage());
            RequestBody idPublicationBody = RequestBody.create(MultipartBody.FORM, idPublication);
            RequestBody commentBody = RequestBody.create(MultipartBody.FORM, comment);
            RequestBody typeBody = RequestBody.create(MultipartBody.FORM, "imageText");
            RequestBody APP_KEY = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");

            String tokenUser=utils.getCurrentUserNotif(context,"adapter").getUserToken();

            // The key is recomputed per upload from utils.getRealSecret, so a value refreshed by
            // updateFeedbackPublication is used by the next upload.
            String key= SecretManager.get_SHA_512( "hfjgvYHGTYJ25452JHG4lkfjr",utils.getRealSecret(context));
            Call<SuccesResponseRetrofit> call = service.uploadCommentImageText("Bearer "+tokenUser,key,MyApplication.getAndroidId(),APP_KEY,codeParainageBody,badgeBody,userNameBody,userImageBody,idPublicationBody, typeBody,commentBody, imagePart);

            call.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    // Any response clears the picked image and re-enables the button; only a
                    // success shows the toast.
                    utils.imageUri=null;
                    view.setEnabled(true);
                    if (response.isSuccessful()) {
                        Toast.makeText(context,R.string.addCommentSuccess,Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    // A failure re-enables the button but keeps utils.imageUri, so another attempt
                    // can send the same image.
                    view.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage()+"**" + t.getMessage());
                }
            });
        } catch (IOException ignored) {
        }

    }
    // Same upload as saveCommentImageTextToPublication, without the text part and with type image.
    public void saveCommentImageToPublication(Uri imageUri,String idPublication,View view) {
        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);

        try {
            Bitmap selectedImage = MediaStore.Images.Media.getBitmap(videoActivity.getContentResolver(), imageUri);
            imageUri=utilsFunction.getImageUri(context,selectedImage);
            File file = FileUtils.getFile(context, imageUri);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData(
                    "jhqeoloikiik",
                    file.getName(),
                    requestFile
            );
            RequestBody codeParainageBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            RequestBody badgeBody;
            if(utils.getCurrentUserNotif(context,"adapter").getBadge()!=null){
                badgeBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getBadge());
            }
            else{
                badgeBody=null;
            }
            RequestBody userNameBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getUserNom());
            RequestBody userImageBody = RequestBody.create(MultipartBody.FORM,utils.getCurrentUserNotif(context,"adapter").getUserImage());
            RequestBody idPublicationBody = RequestBody.create(MultipartBody.FORM, idPublication);
            RequestBody typeBody = RequestBody.create(MultipartBody.FORM, "image");
            RequestBody APP_KEY = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");

            String tokenUser=utils.getCurrentUserNotif(context,"adapter").getUserToken();
            String key= SecretManager.get_SHA_512( "hfjgvYHGTYJ25452JHG4lkfjr",utils.getRealSecret(context));
            Call<SuccesResponseRetrofit> call = service.uploadCommentImage("Bearer "+tokenUser,key,MyApplication.getAndroidId(),APP_KEY,codeParainageBody,badgeBody,userNameBody,userImageBody,idPublicationBody, typeBody, imagePart);

            call.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    utils.imageUri=null;
                    view.setEnabled(true);
                    if (response.isSuccessful()) {

                        Toast.makeText(context,R.string.addCommentSuccess,Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    view.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage()+"**" + t.getMessage());
                }
            });
        } catch (IOException ignored) {
        }

    }

    // Uploads a text-only comment with the same identity fields and type text; no image is read,
    // so there is no IOException path.
    public void saveCommentTextToPublication(String idPublication, String comment,View view) {
        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);
        RequestBody codeParainageBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
        RequestBody badgeBody;
        if(utils.getCurrentUserNotif(context,"adapter").getBadge()!=null){
            badgeBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getBadge());
        }
        else{
            badgeBody=null;
        }
        RequestBody userNameBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getUserNom());
        RequestBody userImageName = RequestBody.create(MultipartBody.FORM,utils.getCurrentUserNotif(context,"adapter").getUserImage());
        RequestBody idPublicationBody = RequestBody.create(MultipartBody.FORM, idPublication);
        RequestBody typeBody = RequestBody.create(MultipartBody.FORM, "text");
        RequestBody commentBody = RequestBody.create(MultipartBody.FORM, comment);
        RequestBody APP_KEY = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");

        String tokenUser=utils.getCurrentUserNotif(context,"adapter").getUserToken();
        String key= SecretManager.get_SHA_512( "hfjgvYHGTYJ25452JHG4lkfjr",utils.getRealSecret(context));
        Call<SuccesResponseRetrofit> call = service.uploadCommentText("Bearer "+tokenUser,key,MyApplication.getAndroidId(),APP_KEY,codeParainageBody,badgeBody,userNameBody,userImageName,idPublicationBody, typeBody, commentBody);

        call.enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                // The picked image is cleared only on success; any response re-enables the button.
                if (response.isSuccessful()) {
                    utils.imageUri=null;
                    view.setEnabled(true);
                    Toast.makeText(context,R.string.addCommentSuccess,Toast.LENGTH_LONG).show();
                } else {
                    view.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                // Called from the send button, the passed view and the addcomment field are the
                // same button, so re-enabling either one restores it.
                addcomment.setEnabled(true);
                Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage()+"**" + t.getMessage());
            }
        });
    }

    // Posts a new top-level comment. The button is disabled first and re-enabled on empty input or
    // by the upload callbacks. Dispatch examples: text hi with no image uses the text upload, an
    // image with empty text uses the image upload, and both together use the image-and-text
    // upload.
    private void addCommentPublication(View v1, VideoData currentItem, String commentContent, BottomSheetDialog dialog){

        v1.setEnabled(false);

        if(TextUtils.isEmpty(commentContent) && utils.imageUri==null){
            v1.setEnabled(true);
            Toast.makeText(context,"يرجى كتابة تعليق",Toast.LENGTH_LONG).show();
        }else{
            // The sheet is closed before the upload, so the user does not wait on it.
            dialog.dismiss();
            if(utils.imageUri!=null){
                if(commentContent.isEmpty()){
                    saveCommentImageToPublication(utils.imageUri,currentItem.getId(),v1);
                }else{
                    saveCommentImageTextToPublication(utils.imageUri, currentItem.getId(),commentContent,v1);
                }
            }else{
                saveCommentTextToPublication(currentItem.getId(),commentContent,v1);
            }
        }
    }


    // Uploads an image reply. Besides the comment fields it sends the comment id and the reply id,
    // which is empty when answering a top-level comment. The callbacks use the addcomment,
    // commenttext and dialog fields, which belong to the newest comment sheet.
    public void saveResponseToCommentImage(Uri imageUri,String idPublication,String idCommentaire,String IdReponse){

        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);
        try {
            Bitmap selectedImage = MediaStore.Images.Media.getBitmap(videoActivity.getContentResolver(), imageUri);
            imageUri=utilsFunction.getImageUri(context,selectedImage);
            File file = FileUtils.getFile(context, imageUri);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData(
                    "jhqeoloikiik",
                    file.getName(),
                    requestFile
            );
            RequestBody codeParainageBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            RequestBody badgeBody;
            if(utils.getCurrentUserNotif(context,"adapter").getBadge()!=null){
                badgeBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getBadge());
            }
            else{
                badgeBody=null;
            }
            RequestBody userNameBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getUserNom());
            RequestBody userImageName = RequestBody.create(MultipartBody.FORM,utils.getCurrentUserNotif(context,"adapter").getUserImage());
            RequestBody idPublicationBody = RequestBody.create(MultipartBody.FORM, idPublication);
            RequestBody typeBody = RequestBody.create(MultipartBody.FORM, "image");
            RequestBody idCommentBody = RequestBody.create(MultipartBody.FORM, idCommentaire);
            RequestBody idResponseBody = RequestBody.create(MultipartBody.FORM, IdReponse);
            RequestBody APP_KEY = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");

            String tokenUser=utils.getCurrentUserNotif(context,"adapter").getUserToken();
            String key= SecretManager.get_SHA_512( "hfjgvYHGTYJ25452JHG4lkfjr",utils.getRealSecret(context));
            Call<SuccesResponseRetrofit> call = service.uploadResponseCommentImage("Bearer "+tokenUser,key,MyApplication.getAndroidId(),APP_KEY,codeParainageBody,badgeBody,userNameBody,userImageName,idPublicationBody, typeBody, idCommentBody, idResponseBody, imagePart);

            call.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    // Any response re-enables the button and clears the picked image; only a
                    // success clears the text and closes the sheet.
                    addcomment.setEnabled(true);
                    utils.imageUri=null;
                    if (response.isSuccessful()) {
                        commenttext.setText("");
                        dialog.dismiss();
                        Toast.makeText(context,R.string.addCommentSuccess,Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    addcomment.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage()+"**" + t.getMessage());
                }
            });
        } catch (IOException ignored) {
        }

    }
    // Image-and-text reply: the same fields as saveResponseToCommentImage plus the text, with type
    // imageText.
    public void saveResponseToCommentImageText(Uri imageUri,String idPublication,String comment,String idCommentaire,String IdReponse){

        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);
        try {
            Bitmap selectedImage = MediaStore.Images.Media.getBitmap(videoActivity.getContentResolver(), imageUri);
            imageUri =utilsFunction.getImageUri(context,selectedImage);
            File file = FileUtils.getFile(context, imageUri );
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData(
                    "jhqeoloikiik",
                    file.getName(),
                    requestFile
            );
            RequestBody codeParainageBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            RequestBody badgeBody;
            if(utils.getCurrentUserNotif(context,"adapter").getBadge()!=null){
                badgeBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getBadge());
            }
            else{
                badgeBody=null;
            }
            RequestBody userNameBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getUserNom());
            RequestBody userImageName = RequestBody.create(MultipartBody.FORM,utils.getCurrentUserNotif(context,"adapter").getUserImage());
            RequestBody idPublicationBody = RequestBody.create(MultipartBody.FORM, idPublication);
            RequestBody commentBody = RequestBody.create(MultipartBody.FORM, comment);
            RequestBody typeBody = RequestBody.create(MultipartBody.FORM, "imageText");
            RequestBody idCommentBody = RequestBody.create(MultipartBody.FORM, idCommentaire);
            RequestBody idResponseBody = RequestBody.create(MultipartBody.FORM, IdReponse);
            RequestBody APP_KEY = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");

            String tokenUser=utils.getCurrentUserNotif(context,"adapter").getUserToken();

            String key= SecretManager.get_SHA_512( "hfjgvYHGTYJ25452JHG4lkfjr",utils.getRealSecret(context));
            Call<SuccesResponseRetrofit> call = service.uploadResponseCommentImageText("Bearer "+tokenUser,key,MyApplication.getAndroidId(),APP_KEY,codeParainageBody,badgeBody,userNameBody,userImageName,idPublicationBody, typeBody, commentBody, idCommentBody, idResponseBody, imagePart);

            call.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    addcomment.setEnabled(true);
                    utils.imageUri=null;
                    if (response.isSuccessful()) {
                        commenttext.setText("");
                        dialog.dismiss();
                        Toast.makeText(context,R.string.addCommentSuccess,Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    addcomment.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage()+"**" + t.getMessage());
                }
            });
        } catch (IOException ignored) {
        }

    }
    // Text-only reply with type text. Any response re-enables the button; a success also clears
    // the picked image and dismisses the sheet.
    public void saveResponseToCommentText(String idPublication,String comment,String idCommentaire,String IdReponse){
        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);
        RequestBody codeParainageBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
        RequestBody badgeBody;
        if(utils.getCurrentUserNotif(context,"adapter").getBadge()!=null){
            badgeBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getBadge());
        }
        else{
            badgeBody=null;
        }

        RequestBody userNameBody = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getUserNom());
        RequestBody userImageName = RequestBody.create(MultipartBody.FORM,utils.getCurrentUserNotif(context,"adapter").getUserImage());
        RequestBody idPublicationBody = RequestBody.create(MultipartBody.FORM, idPublication);
        RequestBody typeBody = RequestBody.create(MultipartBody.FORM, "text");
        RequestBody idCommentBody = RequestBody.create(MultipartBody.FORM, idCommentaire);
        RequestBody commentBody = RequestBody.create(MultipartBody.FORM, comment);
        RequestBody idResponseBody = RequestBody.create(MultipartBody.FORM, IdReponse);
        RequestBody APP_KEY = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");

        String tokenUser=utils.getCurrentUserNotif(context,"adapter").getUserToken();

        String key= SecretManager.get_SHA_512( "hfjgvYHGTYJ25452JHG4lkfjr",utils.getRealSecret(context));
        Call<SuccesResponseRetrofit> call = service.uploadResponseCommentText("Bearer "+tokenUser,key,MyApplication.getAndroidId(),APP_KEY,codeParainageBody,badgeBody,userNameBody,userImageName,idPublicationBody, typeBody, idCommentBody, idResponseBody, commentBody);

        call.enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                addcomment.setEnabled(true);
                if (response.isSuccessful()) {
                    utils.imageUri=null;
                    Toast.makeText(context,R.string.addCommentSuccess,Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                addcomment.setEnabled(true);
                Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage()+"**" + t.getMessage());
            }


        });
    }
    // Removes the signed-in user's reaction from the post, sending their code and the post id. The
    // like button is re-enabled on success and on error.
    private void deleteReact(String id,String idUser,String type,ImageView heartBasic) {
        try {
            String URL_REACT = utils.baseURLActuality+"EZLOKIYH14Y7H8GTF0H41Y5YJ";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("LOKIJUHYH548", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            jsonBody.put("WX25S9D7EDD", id);
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL_REACT, jsonBody, response -> {
                heartBasic.setEnabled(true);
            }, error -> {
                heartBasic.setEnabled(true);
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


    // Sends a reaction: the post id, the signed-in user's code, avatar, badge and name, the new
    // type and the device's ANDROID_ID. A JSONException while building the body is logged and the
    // request is still sent with the fields added so far.
    public void updateFeedbackPublication(String item,String likeTypeUserExist,String react,ImageView likeButton){

        String urlController= utils.baseURLActuality+"WQLOHZDX187EF0DZEF21GTVGF";
        String android_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);

        JSONObject postData = new JSONObject();
        try {
            postData.put("GBDSCQ2EF47",item);
            postData.put("BGDSX048E69E",utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            postData.put("ZRPOI251R0R",utils.getCurrentUserNotif(context,"adapter").getUserImage());
            postData.put("HY4S5D4ER0R",utils.getCurrentUserNotif(context,"adapter").getBadge());
            postData.put("DAQZ052Z5E",utils.getCurrentUserNotif(context,"adapter").getUserNom());
            postData.put("FRJUKIO87KIUER",react);
            postData.put("E254GT2SXZ0Z", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, urlController, postData,
                response -> {
                    likeButton.setEnabled(true);
                    try{
                        // When the response carries this key, its value goes through the native
                        // extractRealSecretFromSecret twice, and each time the first 16 characters
                        // are kept: once set in utils, once written to the UserTel preferences
                        // under extractSecret. commit writes synchronously. Any exception,
                        // including a result shorter than 16 characters, is swallowed and the
                        // stored value stays as it was.
                        if(response.has("dfFRFVG5S78Tmdfkp8")){
                            utils.sharedPreferencesTelNew = context.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
                            utils.setRealSecret(extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"),context).substring(0,16));
                            SharedPreferences.Editor editeur2 = utils.sharedPreferencesTelNew.edit();
                            editeur2.putString("extractSecret",extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"),context).substring(0,16));
                            editeur2.commit();
                        }

                    }catch (Exception ignored){

                    }
                },
                error -> {
                    likeButton.setEnabled(true);
                })

        {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context,postData.toString());
            }

        };
        // 10 s timeout and no retry, so a timed-out reaction is not resent.
        final int time = 10000;
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(time, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getRequestQueue().add(jsonObjReq);

    }
    // Shows the gift popup for the post's author. The selection globals are reset first, with id
    // 00 meaning no gift chosen, then the balances are shown, the cheap tier is loaded into a
    // horizontal pager, and scroll, tier and send listeners are attached. Sending checks the
    // selection, the count and the point balance before checkUserAmountOfGiftComment runs.
    public void openPopToSendGiftNew(VideoData currentItem) {
        utils.sendGift = "not";
        utils.setIdSelectedGift("00");
        LayoutInflater inflater = (LayoutInflater) videoActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.popup_send_gift_actuality, null);
        TextView userMontant = popupView.findViewById(R.id.montantUser);
        TextView montantUserPoint = popupView.findViewById(R.id.pointUser);
        LinearLayout diamondAmountUser=popupView.findViewById(R.id.diamondAmountUser);
        LinearLayout pointAmountUser=popupView.findViewById(R.id.pointAmountUser);

        userMontant.setText(utils.getCurrentUserNotif(context,"adapter").getUserMontant());
        montantUserPoint.setText(utils.getCurrentUserNotif(context,"adapter").getUserMontantPoint());
        // Each tap hides the tapped balance and shows the other, switching between the diamond and
        // point displays.
        diamondAmountUser.setOnClickListener(v -> {
            diamondAmountUser.setVisibility(View.GONE);
            pointAmountUser.setVisibility(View.VISIBLE);
        });
        pointAmountUser.setOnClickListener(v -> {
            pointAmountUser.setVisibility(View.GONE);
            diamondAmountUser.setVisibility(View.VISIBLE);
        });
        TextView cherGift = popupView.findViewById(R.id.cherGift);
        TextView moyenGift = popupView.findViewById(R.id.moyenGift);
        TextView faibleGift = popupView.findViewById(R.id.faibleGift);
        TextView sendGiftToFriend = popupView.findViewById(R.id.sendGiftToFriend);
        TextView totalSoldToSend = popupView.findViewById(R.id.totalSoldToSend);
        EditText giftNumber = popupView.findViewById(R.id.giftNumber);

        // The count field gets an InputFilterText built with the bounds 1 and 999.
        String[] filters = { "1", "999" };
        InputFilterText inputFilter = new InputFilterText(filters[0], filters[1]);
        giftNumber.setFilters(new InputFilter[] { inputFilter });

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        // stackFromEnd with the PagerSnapHelper below turns the gift list into a horizontal pager
        // that snaps one page at a time.
        layoutManager1.setStackFromEnd(true);
        RecyclerView myGiftFirst = popupView.findViewById(R.id.myGift);
        myGiftFirst.setLayoutManager(layoutManager1);
        myGiftFirst.setNestedScrollingEnabled(false);
        myGiftFirst.setHasFixedSize(true);

        // Both dot colors are black, so active and inactive dots look the same.
        int dotSize = 30; // Taille souhaitée des points en pixels
        int spacing = 25; // Espacement entre les points en pixels
        int activeColor =ContextCompat.getColor(context,R.color.black); // Couleur des points actifs
        int inactiveColor =ContextCompat.getColor(context,R.color.black); // Couleur des points inactifs

        // Appliquer le décorateur personnalisé au RecyclerView
        myGiftFirst.addItemDecoration(new DotsIndicatorDecoration(dotSize, dotSize, spacing, activeColor, inactiveColor));

        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(myGiftFirst);
        ArrayList<UserGift> list_of_gift = new ArrayList<>();
        // The cheap tier loads first; the price and type globals are set right after, before the
        // asynchronous response arrives.
        displayFaibleGifts(list_of_gift,myGiftFirst,totalSoldToSend,giftNumber);
        utils.setMontantSelectedGift("0");
        utils.setTypeSelectedGift("noncher");

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        boolean focusable = true;
        PopupWindow popupWindow = new PopupWindow(popupView,width,height,focusable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        giftNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Total is count times the selected gift's price: with price 50 and count 3 the
                // total reads 150. An empty field leaves the last total in place.
                if(!s.toString().equals("")){
                    int number1=Integer.parseInt(giftNumber.getText().toString());
                    long number=Integer.parseInt(utils.getMontantSelectedGift());
                    long totalAmount=number1 * number;
                    String resultText = String.valueOf(totalAmount);
                    totalSoldToSend.setText(resultText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Vérifier si la première valeur est "0"
                if (s.toString().startsWith("0")) {
                    // A leading zero is replaced by 1, so 05 becomes 1; setText runs the watcher
                    // again, which then stops because 1 has no leading zero.
                    giftNumber.setText("1");
                }
            }
        });
        // One-element arrays let the anonymous listener change these flags. isyet marks a scroll
        // that reached the start edge; getFinish marks that one idle has already passed at that
        // edge.
        final String[] getFinish = {"false"};
        final String[] isyet = {"false"};
        myGiftFirst.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Position du dernier élément complètement visible
                int lastVisibleItemPosition = layoutManager1.findLastCompletelyVisibleItemPosition();
                // A scroll toward the start that leaves nothing further to scroll arms isyet; any
                // other scroll disarms both flags.
                if (!recyclerView.canScrollHorizontally(-1) && dx < 0) {
                    isyet[0] ="true";
                } else {
                    isyet[0] = "false";
                    getFinish[0]="false";
                }
                // When the fully visible page differs from utils.getPagePositionGift, its eight
                // gift cells get the inactive background and black price text, clearing any
                // highlight on a page other than the recorded one. Each page layout must contain
                // giftLayout to giftLayout7 and giftPrix to giftPrix7.
                if (lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                    if(utils.getPagePositionGift()!=lastVisibleItemPosition) {
                        layoutManager1.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager1.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout1).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager1.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout2).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager1.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout3).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager1.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout4).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager1.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout5).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager1.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout6).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager1.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftLayout7).setBackgroundResource(R.drawable.back_gift_inactive);
                        ((TextView) layoutManager1.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix)).setTextColor(ContextCompat.getColor(context,R.color.black));
                        ((TextView) layoutManager1.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix1)).setTextColor(ContextCompat.getColor(context,R.color.black));
                        ((TextView) layoutManager1.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix2)).setTextColor(ContextCompat.getColor(context,R.color.black));
                        ((TextView) layoutManager1.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix3)).setTextColor(ContextCompat.getColor(context,R.color.black));
                        ((TextView) layoutManager1.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix4)).setTextColor(ContextCompat.getColor(context,R.color.black));
                        ((TextView) layoutManager1.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix5)).setTextColor(ContextCompat.getColor(context,R.color.black));
                        ((TextView) layoutManager1.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix6)).setTextColor(ContextCompat.getColor(context,R.color.black));
                        ((TextView) layoutManager1.findViewByPosition(lastVisibleItemPosition).findViewById(R.id.giftPrix7)).setTextColor(ContextCompat.getColor(context,R.color.black));
                    }
                }
            }
            // On idle, a start-edge overscroll moves to the next tier only at the second idle,
            // since the first idle just sets getFinish. Tiers advance from noncher to moyen to
            // cher, and at cher nothing changes. A tier whose adapter holds a single page advances
            // at every idle without the edge gesture. Each switch resets the gift id to 00, clears
            // the list and recolors the tier buttons.
            public void onScrollStateChanged(@NonNull RecyclerView rv, int state) {
                super.onScrollStateChanged(rv, state);
                // Détectez lorsque l'utilisateur arrête de faire défiler la RecyclerView
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    if(isyet[0].equals("true")){
                        if(getFinish[0].equals("false")){
                            getFinish[0]="true";
                        }
                        else{
                            if(utils.getTypeSelectedGift().equals("noncher")){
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
                            }
                            else if(utils.getTypeSelectedGift().equals("moyen")){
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
                            isyet[0]="false";
                        }

                    }
                    else if(myGiftFirst.getAdapter().getItemCount()==1){
                        if(utils.getTypeSelectedGift().equals("noncher")){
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
                        }
                        else if(utils.getTypeSelectedGift().equals("moyen")){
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
                        isyet[0]="false";
                    }
                }
            }
        });




        // Each tier button sets the type, resets the gift id to 00 so a new gift has to be picked
        // before sending, clears the list, highlights itself and loads its tier.
        cherGift.setOnClickListener(v -> {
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

        // Same as the cher button, for the middle tier.
        moyenGift.setOnClickListener(v -> {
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

        // Same as the cher button, for the cheap tier.
        faibleGift.setOnClickListener(v -> {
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
        // Every path closes the popup, and without a connection an error toast shows. Otherwise a
        // chosen gift and a count are required, and price times count is compared with the point
        // balance: price 20 and count 5 need 100 points. An empty montantUser text also stops the
        // send. Only when all checks pass does checkUserAmountOfGiftComment run.
        sendGiftToFriend.setOnClickListener(v -> {
            if (InternetConnection.checkConnection(context)) {
                popupWindow.dismiss();

                if (utils.getIdSelectedGift().equalsIgnoreCase("00")) {
                    Toast.makeText(context, "يرجى إختيار هدية", Toast.LENGTH_LONG).show();
                } else if (giftNumber.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, "يرجى إختيار عدد الهدايا", Toast.LENGTH_LONG).show();
                } else {
                    // Price and count are multiplied as long values.
                    long numberSelected = Long.parseLong(utils.getMontantSelectedGift());
                    long numberTotal = Long.parseLong(giftNumber.getText().toString());
                    long TotalSold = numberSelected * numberTotal;

                    if (TextUtils.isEmpty(userMontant.getText().toString())) {
                        Toast.makeText(context, "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
                        popupWindow.dismiss();
                    } else if (Long.parseLong(utils.getCurrentUserNotif(context, "adapter").getUserMontantPoint()) < TotalSold) {

                        popupWindow.dismiss();
                        Toast.makeText(context, "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                    } else {
                            // The gift text names the recipient and becomes the body of the gift
                            // comment.
                            String gift_value = "تم إرسال هدية إلى " + currentItem.getUserName();

                                    checkUserAmountOfGiftComment(currentItem.getId(), gift_value, giftNumber.getText().toString(), utils.getImageSelectedGift(),currentItem.getCodeParrinage(),utils.getIdSelectedGift());
                                    popupWindow.dismiss();


                    }
                }
            } else {
                popupWindow.dismiss();
                Toasty.error(context, R.string.verifConnexion).show();
            }

        });
    }

    // Asks the server, under the signed-in user's id, to apply a gift: gift id, count and
    // recipient code. On response the new diamond and point balances are stored (skipped if a key
    // is missing) and the gift comment is posted; on error nothing else happens, so no comment
    // appears. 10 s timeout, no retry.
    public void checkUserAmountOfGiftComment(String idGiftPub, String giftText, String giftCount, String giftImage,String userCodeParrainage,String item){
        String url = utils.baseURL +"SXEDGJIJK24157L87OL545OO/"+ utils.getCurrentUserNotif(context,"adapter").getUserId();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("YCF42SD0E0R",item);
            jsonBody.put("E8DS054F8RVFGT",giftCount);
            jsonBody.put("S520CDSR52G4Y",userCodeParrainage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {

            try {
                utilsFunction.updateUserPointAndDiamond(response.getString("diamondAmount"),response.getString("pointAmount"));
            } catch (JSONException ignored) {

            }

            sendGiftComment(idGiftPub,giftText,giftCount,giftImage);

        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context,jsonBody.toString());
            }
        };
        final int time = 10000;
        request.setRetryPolicy(new DefaultRetryPolicy(time, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(request);
    }

    // Posts the gift as a comment on the post with the sender's code, avatar, badge and name, the
    // text, the count and the gift image. Success shows a toast; errors are ignored.
    public void sendGiftComment(String idGiftPub, String giftText, String giftCount, String giftImage){
        String URL_COMMENT = utils.baseURLActuality+"DVGR54E86GST7847GT8YH05AW";
        JSONObject jsonBody = new JSONObject();
        try{
            jsonBody.put("RE0210S1DXSEF5RF", idGiftPub);
            jsonBody.put("Y8H5RE5F4VFTG", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            jsonBody.put("TPM55F522S582", utils.getCurrentUserNotif(context,"adapter").getUserImage());
            jsonBody.put("C51DF41SD85Z52", utils.getCurrentUserNotif(context,"adapter").getBadge());
            jsonBody.put("ERAZ5SDF5415SF", utils.getCurrentUserNotif(context,"adapter").getUserNom());
            jsonBody.put("HN85SF9Z63S", giftText);
            jsonBody.put("RG8932QSF68Q53F", giftCount);
            jsonBody.put("EGGF658SDF89SDF5", giftImage);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL_COMMENT, jsonBody, response -> {
            Toast.makeText(context,R.string.addCommentSuccess,Toast.LENGTH_LONG).show();

        }, error -> {

        }) {

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context,jsonBody.toString());
            }


        };
        final int time = 10000;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(time, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);

    }

    // Loads the cheap tier. The adapter wraps list_of_gift, the list is cleared and the adapter
    // set at once, so the pager is empty until the response appends each gift as UserGift(image,
    // price, id, false) and notifies. The request body is a one-element array, and the headers are
    // derived from its text.
    private void displayFaibleGifts(ArrayList<UserGift> list_of_gift,RecyclerView myGiftFirst,TextView totalSoldToSend,EditText nbrGift){

        CustemOneGiftActualityRecycleAdapter myAdapter_chat1=new CustemOneGiftActualityRecycleAdapter(context, list_of_gift,totalSoldToSend,nbrGift);
        list_of_gift.clear();
        RequestQueue queue1 = MyApplication.getRequestQueue();
        String url1= utils.baseURL +"DDETUIOPO5454Q8EW1AQSAZE";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonBody);

        JsonArrayRequest stringRequest1=new JsonArrayRequest(Request.Method.POST, url1, jsonArray, response -> {
            try {
                for(int i=0;i<response.length();i++){
                    JSONObject jsonObject=response.getJSONObject(i);
                    list_of_gift.add(new UserGift(jsonObject.getString("image"),jsonObject.getString("price"),
                            jsonObject.getString("id"),"false"));
                }
                myAdapter_chat1.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        },
                error -> {

                }){
            @Override
            public Map<String, String> getHeaders() {
               return utilsFunction.requestHeader(context,jsonArray.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        queue1.add(stringRequest1);

        myGiftFirst.setAdapter(myAdapter_chat1);



    }
    // Same as displayFaibleGifts, against the middle-tier endpoint.
    private void displayMoyenGifts(ArrayList<UserGift> list_of_gift,RecyclerView myGiftFirst,TextView totalSoldToSend,EditText nbrGift){

        CustemOneGiftActualityRecycleAdapter myAdapter_chat1=new CustemOneGiftActualityRecycleAdapter(context, list_of_gift,totalSoldToSend,nbrGift);
        list_of_gift.clear();

        RequestQueue queue1 = MyApplication.getRequestQueue();
        String url1= utils.baseURL +"FSGH45584SQ0XDZ4E8Z7ERRR";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonBody);



        JsonArrayRequest stringRequest1=new JsonArrayRequest(Request.Method.POST, url1, jsonArray, response -> {
            try {
                for(int i=0;i<response.length();i++){
                    JSONObject jsonObject=response.getJSONObject(i);
                    list_of_gift.add(new UserGift(jsonObject.getString("image"),jsonObject.getString("price"),
                            jsonObject.getString("id"),"false"));
                }
                myAdapter_chat1.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        },
                error -> {

                }){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context,jsonArray.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        queue1.add(stringRequest1);
        myGiftFirst.setAdapter(myAdapter_chat1);



    }
    // Same as displayFaibleGifts, against the top-tier endpoint.
    private void displayCherGifts(ArrayList<UserGift> list_of_gift,RecyclerView myGiftFirst,TextView totalSoldToSend,EditText nbrGift){

        CustemOneGiftActualityRecycleAdapter myAdapter_chat1=new CustemOneGiftActualityRecycleAdapter(context, list_of_gift,totalSoldToSend,nbrGift);
        list_of_gift.clear();

        RequestQueue queue1 = MyApplication.getRequestQueue();
        String url1= utils.baseURL +"ITGF0AZS2QAE8771SZA5Z5AS";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonBody);

        JsonArrayRequest stringRequest1=new JsonArrayRequest(Request.Method.POST, url1, jsonArray, response -> {
            try {
                for(int i=0;i<response.length();i++){
                    JSONObject jsonObject=response.getJSONObject(i);
                    list_of_gift.add(new UserGift(jsonObject.getString("image"),jsonObject.getString("price"),
                            jsonObject.getString("id"),"false"));
                }
                myAdapter_chat1.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        },
                error -> {

                }){
            @Override
            public Map<String, String> getHeaders() {
               return utilsFunction.requestHeader(context,jsonArray.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        queue1.add(stringRequest1);
        myGiftFirst.setAdapter(myAdapter_chat1);



    }

    // Rebinds every row, which also recreates each visible PlayerView.
    public void setSelectedItem(int position) {
        notifyDataSetChanged(); // Rafraîchir toutes les vues
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
    // Returns null for positions outside the list, for example -1 or size().
    public VideoData getItem(int position) {
        // Vérifier que l'index est valide
        if (position >= 0 && position < itemList.size()) {
            return itemList.get(position);
        } else {
            // Index invalide : retourner null
            return null;
        }
    }

    // Appends at the end and notifies that single insertion, so existing rows are not rebound.
    public void addItem(VideoData videoData) {
        int position = itemList.size();
        itemList.add(position, videoData);
        notifyItemInserted(position);
    }
    // Guarded only against an empty list; a position outside the range still throws from
    // List.remove.
    public void removeItem(int position) {
        if(!itemList.isEmpty()){
            itemList.remove(position);
            notifyItemRemoved(position);
        }
    }
    // Stores the visible position globally, pauses every player, then walks indices 0 to
    // players.size()-1, playing the row whose index equals the position and pausing the rest.
    // itemList needs at least players.size() rows. Example: with three players and position 1, row
    // 1's player plays.
    public void setCurrentVisiblePosition(int position){
        utils.currentVisiblePosition=position;
        pauseAllVideo();
        for(int i=0;i< players.size();i++){
            if(players.get(itemList.get(i).getId())!=null){
                if(utils.currentVisiblePosition!=i){
                    players.get(itemList.get(i).getId()).pause();
                }else{
                    players.get(itemList.get(i).getId()).play();
                }
            }
        }
    }
    // stop() keeps each player in the map but requires prepare() again, which onBindViewHolder
    // calls on the next bind.
    public void stopAllVideo(){
        for (Map.Entry<String, ExoPlayer> entry : players.entrySet()) {
            ExoPlayer player = players.get(entry.getKey());
            player.stop();
        }
    }
    // Pauses without releasing, so play() can resume from the same point.
    public void pauseAllVideo(){
        for (Map.Entry<String, ExoPlayer> entry : players.entrySet()) {
            ExoPlayer player = players.get(entry.getKey());
            player.pause();
        }
    }
    public void updateList(){
        // Drops rows more than five positions above the visible one, along with their players.
        // Example: with currentVisiblePosition 8, the first three rows are removed, each at index 0,
        // and the recorded position is moved down by the same count.
        int count=utils.currentVisiblePosition-5;
        // Removes at index 0 each time because every removal shifts the next row down; when the
        // position is 5 or less, count is not positive and nothing changes.
        for(int i=0;i<count;i++){
            players.remove(itemList.get(0).getId());
            itemList.remove(0);
            notifyItemRemoved(0);
        }
        // The global position drops by the number of removed rows, so it still points at the same
        // video: 8 becomes 5 after three removals.
        if(count>0){
            utils.currentVisiblePosition-=count;
        }
    }

    // Shows the picked image in the comment sheet's preview; a sheet must be open, since only the
    // comment-button tap assigns these views.
    public void updateImageInComment(){

        // Charger l'image avec Glide
        Glide.with(context)
                .load(utils.imageUri)
                .into(ImageCmtrView);
        ImageCmtr.setVisibility(View.VISIBLE);
    }

    // Switches the send button to reply-to-comment mode: stores the target, shows its banner with
    // the comment and author, and hides the reply-to-reply banner so only one mode applies.
    @SuppressLint("SetTextI18n")
    public void getItemRecycleCommentVd(CommentData itemComment) {
        itemCommentSelected=itemComment;

        RepondeText.setVisibility(View.VISIBLE);
        RepondeToReponde.setVisibility(View.GONE);
        repondre.setText(itemComment.getComment());
        UserNameRepon.setText(itemComment.getUserName());
    }

    // Switches to reply-to-reply mode; the send path then reads both the parent comment id and
    // this reply's own id from itemSelected.
    @SuppressLint("SetTextI18n")
    public void getItemRepCommentVd(RepondeCommentData itemRepComment) {
        itemSelected=itemRepComment;
        RepondeToReponde.setVisibility(View.VISIBLE);
        RepondeText.setVisibility(View.GONE);
        UserNameRepondeToReponde.setText(itemRepComment.getUserName());
        RepondeToRepondeText.setText(itemRepComment.getComment());

    }

    // Builds one prepared-to-load ExoPlayer per video id, keyed by getId(). Every existing player
    // is released and dropped first, so the map only ever holds players for this list. Duplicate
    // ids get a single player, from the first occurrence.
    public void initHmap(List<VideoData> itemList) {
        clearHmap();
        ExoPlayer player=null;
        // Initialiser ExoPlayer pour chaque élément de la liste
        for (int i = 0; i < itemList.size(); i++) {
            if (players.get(itemList.get(i).getId()) == null) {
                // Built with the shared factory, so the reversed H.264 decoder order applies to
                // every player.
                ExoPlayer player1 = new ExoPlayer.Builder(context, renderersFactory).build();
                if(player!=null && player==player1){
                    player1 = new ExoPlayer.Builder(context, renderersFactory).build();
                }
                // Only the media item is set; prepare is left to onBindViewHolder, so a player
                // loads its video when its row is bound.
                player1.setMediaItem(MediaItem.fromUri(itemList.get(i).getVideoUri()));
                players.put(itemList.get(i).getId(), player1);
                player = player1;
            }
        }
    }

    // Players are released before the map is cleared. The guard covers a call made
    // before the constructor has assigned the map.
    public void clearHmap(){
        if(players!=null){
            for (Map.Entry<String, ExoPlayer> entry : players.entrySet()) {
                entry.getValue().release();
            }
            players.clear();
        }

    }

    // Caches the row's views once per holder; parentLayout is the container whose PlayerView is
    // replaced on every bind.
    public class ViewHolder extends RecyclerView.ViewHolder  {
        ImageView likeButton;
        ImageView commentButton;
        TextView nbrLike;
        TextView nameUser;
        ImageView userImage;
        TextView Statut;
        TextView nbrComment;
        FrameLayout progressBar;
        ImageView swipe;
        ImageView giftButton;

        RelativeLayout parentLayout;
        ImageView likeblue;
        ImageView heartsmile;
        ImageView andrysmile;
        ImageView eyesmile;
        LinearLayout likeBar;
        ImageView badgetView;

        RelativeLayout userInfoLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            userInfoLayout = itemView.findViewById(R.id.userInfoLayout);
            likeButton = itemView.findViewById(R.id.likeButton);
            andrysmile = itemView.findViewById(R.id.andrysmile);
            eyesmile = itemView.findViewById(R.id.eyesmile);
            heartsmile = itemView.findViewById(R.id.heartsmile);
            likeblue = itemView.findViewById(R.id.likeblue);
            likeBar=itemView.findViewById(R.id.like);
            commentButton = itemView.findViewById(R.id.commentButton);
            nbrLike = itemView.findViewById(R.id.nbrLike);
            nameUser = itemView.findViewById(R.id.nameUser);
            userImage = itemView.findViewById(R.id.userimage);
            Statut = itemView.findViewById(R.id.Statut);
            nbrComment = itemView.findViewById(R.id.nbrComment);
            progressBar = itemView.findViewById(R.id.progressBar);
            swipe = itemView.findViewById(R.id.swipe);
            giftButton = itemView.findViewById(R.id.giftButton);
            badgetView = itemView.findViewById(R.id.badgetView);
            parentLayout = itemView.findViewById(R.id.parentLayout);
        }


    }
    // Implemented in the native library loaded below; updateFeedbackPublication passes it the
    // value from the server and keeps the first 16 characters of its result.
    public native String extractRealSecretFromSecret(String secret, Context context);

    // Charger la bibliothèque native
    static {
        // Loads the library when the class is initialized; if it cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be initialized.
        System.loadLibrary("CSecretManager");
    }
}
