/*
 * Binds publication cards (image, text, video and mixed posts) and runs the actions a card opens:
 * a reaction picker, a details bottom sheet, a paged comment sheet with replies and image
 * attachments, a paged sheet of reacting users, a friendship popup and a gift popup.
 * onBindViewHolder chooses the card layout from the item's type and media count, then sets click
 * handlers that call the network helpers lower down. Those helpers post JSON through the shared
 * Volley queue, or multipart forms through Retrofit for comments. Video playback uses ExoPlayer
 * instances kept in players by publication id: initHmap builds them, a bind attaches them to the
 * card's PlayerView, openVideoPosition picks the one card that plays, and clearHmap releases them.
 * A video card gets a player only if initHmap has already run for its item.
 */
package my.game.sntat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.RepeatModeUtil;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SnapHelper;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.imageview.ShapeableImageView;
import es.dmoral.toasty.Toasty;
import java.io.File;
import java.io.IOException;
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
 * Adaptateur de RecyclerView pour afficher une liste d'objets PubAccData.
 * Cet adaptateur gère l'affichage des divers évènements liés à la publication, comme les images,
 * des vidéos, des textes, les like, les commentaires, les cadeaux,.... etc.
 *
 * Adapter for account publications. The details sheet stores its like button, like counter and
 * reaction bar in fields, so the reaction handlers always act on the sheet opened most recently.
 *
 * Adapter for publication items that also runs the comment bottom sheet opened from an item. It
 * keeps that sheet's views and the chosen reply target in fields, so they always refer to the
 * sheet opened last.
 */
public class RecyclePubAccAdapter extends RecyclerView.Adapter<RecyclePubAccAdapter.ViewHolder> {

    /**
     * Adapter position of the card whose video should play; -1 means none is chosen. The play
     * button sets it, and the next bind of each card with a player compares it with that card's
     * position to decide between play and pause.
     */
    private int openVideoPosition = -1;
    /**
     * Number of taps on video views inside the current 300 ms window; 1 is read as a single tap
     * and 2 as a double tap. It is one counter for the whole adapter, not one per card, and the
     * delayed check resets it to 0.
     */
    private int clickCount = 0;
    /**
     * Handler built with the no-argument constructor, so it posts to the looper of the thread that
     * creates the adapter; the video tap handler uses it to delay its single/double tap decision.
     */
    private final android.os.Handler handler = new android.os.Handler();
    /**
     * 300 ms; the video tap handler passes the same number to postDelayed as a literal.
     */
    private static final long DOUBLE_CLICK_DELAY = 300; // milliseconds

    static {
        // Runs once, when the class is first initialized, and provides the native
        // extractRealSecretFromSecret declared near the end. If the library cannot be loaded,
        // class initialization fails with UnsatisfiedLinkError and no adapter can be built.
        System.loadLibrary("CSecretManager"); // Charge la bibliothèque
    }

    /**
     * Rows the adapter shows. The constructor stores the caller's reference, so removeItem and
     * Update change the caller's list as well, and getItemCount reads its size.
     */
    private final List<PubAccData> itemList;
    /**
     * Second list passed in by the caller; both delete paths remove entries whose id matches the
     * deleted post from it, next to the server request.
     */
    List<PubAccData> itemListBack;
    /**
     * Tag of the screen that built the adapter; it is forwarded to VideoActivity, and
     * checkRelation hides the go-to-profile action when it equals "profil".
     */
    String fromWhere;
    /**
     * Private preferences file opened in the constructor under the name
     * "prefsPubAccDataToDetails".
     */
    SharedPreferences prefsPubAccDataToDetails;
    /**
     * Context for Glide loads, toasts, preferences and the renderer factory; it also starts
     * VideoActivity and the comments screen.
     */
    private final Context context;
    /**
     * Activity used to get the layout inflater for popups, the content resolver that decodes
     * picked images, and the host's AddPhoto method for comment images.
     */
    Activity myAct;

    /**
     * Views of the comment sheet, reassigned by displayUsersComment on each call.
     * addCommentToComment, addRepondeToReponde, updateImageViewInComment, addCommentClickListener
     * and the upload callbacks read them, so none of those may run before a comment sheet has been
     * opened, or they hit null fields.
     */
    FrameLayout ImageCmtr;
    ImageView ImageCmtrView;
    RecyclerView ListCommenter;
    LinearLayout RepondeText;
    LinearLayout RepondeToReponde;
    TextView RepondeToRepondeText;
    /**
     * Adapter of the reacting-users sheet; displayUsersLike creates it and both
     * getListReactPublication overloads notify it after refilling Useritem.
     */
    UserAdapter User;
    TextView UserNameRepon;
    TextView UserNameRepondeToReponde;
    ImageView addImage;
    ImageView addcomment;
    AlertDialog alertDialogDelete;
    EditText commenttext;
    ImageView deleteImage;
    ImageView fermerRepondeToReponde;
    ImageView fermerepondre;
    /**
     * Comment chosen as the reply target by addCommentToComment; its id is sent as the parent
     * comment when the RepondeText banner is visible.
     */
    CommentData itemCommentSelected;
    /**
     * Reply chosen by addRepondeToReponde; when the RepondeToReponde banner is visible, its
     * getIdComment value becomes the parent comment and its getId value the reply id.
     */
    RepondeCommentData itemSelected;
    /**
     * Layout manager of the list in the sheet opened last; both the details sheet and the comment
     * sheet replace it.
     */
    LinearLayoutManager layoutManager;
    LinearLayout likeBar;
    ImageView likeButton;
    TextView nbrLike;
    RecyclerCommentAdapter recyclerCommentAdapter;
    TextView repondre;
    NestedScrollView scrollView;
    /**
     * Image picked for the next comment. updateImageViewInComment copies it from utils.imageUri
     * and the delete button clears it; the send path decides whether an image is attached from the
     * text of uriimage, then uploads from this field.
     */
    Uri selectedImageUri;
    LinearLayout showMore;
    /**
     * Holds the picked image's Uri as text; non-empty text is what marks the next send as carrying
     * an image.
     */
    TextView uriimage;

    /**
     * Paging cursors of the reacting-users lists, one per reaction; "false" means no further page.
     * The first-page request sets all five, and the scroll listener sends the one that matches
     * currentType.
     */
    String cursorLike = "false";
    String cursorHeart = "false";
    String cursorSmile = "false";
    String cursorSad = "false";
    String cursorAngry = "false";
    /**
     * Reaction tab shown in the users sheet ("like", "heart", "smile", "sad", "angry" or "empty");
     * it is sent with next-page requests and selects which cursor and list the scroll listener
     * uses.
     */
    String currentType = "";
    /**
     * Users per reaction, accumulated over pages, without the current user; a tab change copies
     * one of these into Useritem.
     */
    List<UserData> userListLike = new ArrayList<>();
    List<UserData> userListHeart = new ArrayList<>();
    List<UserData> userListSmile = new ArrayList<>();
    List<UserData> userListSad = new ArrayList<>();
    List<UserData> userListAngry = new ArrayList<>();
    /**
     * List backing the User adapter; it is cleared and refilled from one per-reaction list on a
     * tab change or a new page, never appended to directly.
     */
    ArrayList<UserData> Useritem = new ArrayList<>();
    /**
     * List backing the comment adapter; it is cleared when a comment sheet opens and again when
     * that sheet is dismissed, and getListCommenter appends each page to it.
     */
    ArrayList<CommentData> Commentitem = new ArrayList<>();
    /**
     * Comment paging cursor: "false" before the first page is loaded, then the value the server
     * returned; the server returning "false" marks the last page.
     */
    String cursor = "false";

    /**
     * ExoPlayer per publication id, filled by initHmap for video and videoText items; entries stay
     * until clearHmap releases them.
     */
    HashMap<String, ExoPlayer> players;
    /**
     * PlayerView last bound for each publication id; onBindViewHolder overwrites the entry on each
     * bind, and the pause and stop helpers reach views through it.
     */
    HashMap<String, PlayerView> playerViews;
    /**
     * Renderer factory shared by the players initHmap builds, so they all use the decoder order
     * set in the constructor.
     */
    DefaultRenderersFactory rf;

    /**
     * Keeps the lists by reference, creates empty player maps and builds the renderer factory once
     * for later players.
     */
    public RecyclePubAccAdapter(Activity myAct, Context context, List<PubAccData> itemList,
            List<PubAccData> itemListBack, String fromWhere) {
        this.itemList = itemList;
        this.itemListBack = itemListBack;
        this.context = context;
        this.myAct = myAct;
        this.fromWhere = fromWhere;
        players = new HashMap<>();
        playerViews = new HashMap<>();
        prefsPubAccDataToDetails = context.getSharedPreferences("prefsPubAccDataToDetails", Context.MODE_PRIVATE);
        // Extension renderers are turned on next to the platform decoders, and the codec selector
        // starts from the default decoder list for the requested MIME type and security and
        // tunneling needs.
        rf = new DefaultRenderersFactory(context)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                .setMediaCodecSelector((mimeType, requiresSecureDecoder, requiresTunnelingDecoder) -> {
                    List<MediaCodecInfo> decoderInfos = MediaCodecSelector.DEFAULT.getDecoderInfos(
                            mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
                    // For H.264 video, try the decoders in reverse order
                    if ("video/avc".equals(mimeType)) {
                        // For H.264 the order is reversed on a copy, so if the default selector
                        // returned decoders [A, B, C], the player tries C first, then B, then A;
                        // the default selector's own list is left as it was.
                        List<MediaCodecInfo> reversed = new ArrayList<>(decoderInfos);
                        Collections.reverse(reversed);
                        decoderInfos = reversed;
                    }
                    // Other MIME types get the default order unchanged.
                    return decoderInfos;
                });
    }

    /**
     * One layout, pub_acc, serves every card: getItemViewType is not overridden, so
     * onBindViewHolder shows or hides the sections of that layout per post type.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pub_acc, parent, false);
        // The ViewHolder looks up the child views once here, so binding does not search the view
        // tree again.
        return new ViewHolder(view);
    }

    /**
     * Configures one card in this order: attach the item's player if it exists, show the media
     * section for the type, set the reaction icon, header, owner controls and counters, apply play
     * or pause from openVideoPosition, and set the click listeners. The listeners capture item and
     * position from this bind, so they act on the data as it was when the card was bound.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        PubAccData item = itemList.get(position);
        // Maps this holder's PlayerView to the item id before anything else, so the pause and stop
        // helpers reach the view that now shows this item.
        playerViews.put(item.getId(),holder.video);
        // prepare runs on every bind of an item that has a player; a player stopped by
        // stopVideoByPosition or stopAllVideo can then play again. The player keeps the media item
        // initHmap gave it and loops that one item.
        if(players.get(item.getId()) != null){
            players.get(item.getId()).prepare();
            players.get(item.getId()).setRepeatMode(Player.REPEAT_MODE_ONE);
            holder.video.setPlayer(players.get(item.getId()));
            // Hides the repeat toggle so the user cannot switch off the single-item loop set just
            // above.
            holder.video.setRepeatToggleModes(RepeatModeUtil.REPEAT_TOGGLE_MODE_NONE);
        }

        // Every branch hides the media sections it does not use, because a recycled holder may
        // still show the sections of a different post type from its previous bind.
        switch (item.getType()){
            case "image" :
                holder.Comment.setVisibility(View.GONE);
                // Grid by image count: 1 uses seulImage, 2 twoImage, 3 troisImage, 4 or more
                // quatreouplus. An empty list matches no branch, so the sections keep whatever
                // visibility the holder had before.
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
                    // Two images fill the two tiles in list order.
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

                    // In the three-image grid, image3_1 shows the second URI, image3_2 the first
                    // and image3_3 the third.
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
                    // Exactly four images: the "+N" label is hidden, image4_1 and image4_2 take
                    // URIs 1 and 0, image4_3 and image4_4 take URIs 2 and 3.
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
                    // More than four images: the tiles take URIs 1, 0, 3 and 2, and the last tile
                    // carries a "+N" count. Images past the fourth are not loaded on the card; the
                    // details sheet lists them.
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

                    // N is the number of images beyond the four tiles; for 7 images the label
                    // reads "+3".
                    holder.countRestImage.setText("+" + (item.getMediaUri().size()-4));
                    // Créer une matrice de couleur qui convertit l'image en noir et blanc
                    ColorMatrix colorMatrix = new ColorMatrix();
                    // Saturation 0 removes colour from the last tile so the count on top of it
                    // stands out.
                    colorMatrix.setSaturation(0f);
                    ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);

                    // Appliquer le filtre à l'image
                    holder.image4_4.setColorFilter(colorFilter);
                    // Slight transparency further dims the last tile behind the count.
                    holder.image4_4.setAlpha(0.9f);

                }
                break;
            // Same grid rules as "image", with the post text shown above the images.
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
            // Text-only post: the text is shown and every media section is hidden.
            case "text" :
                holder.Comment.setVisibility(View.VISIBLE);
                holder.Comment.setText(item.getTextPub());
                holder.seulImage.setVisibility(View.GONE);
                holder.twoImage.setVisibility(View.GONE);
                holder.troisImage.setVisibility(View.GONE);
                holder.quatreouplus.setVisibility(View.GONE);
                holder.showVideo.setVisibility(View.GONE);
                break;

            // Video post: text and image sections are hidden and the video frame is shown.
            case "video" :
                holder.Comment.setVisibility(View.GONE);
                holder.twoImage.setVisibility(View.GONE);
                holder.troisImage.setVisibility(View.GONE);
                holder.quatreouplus.setVisibility(View.GONE);
                holder.seulImage.setVisibility(View.GONE);
                holder.showVideo.setVisibility(View.VISIBLE);
                // When a player exists, its current media item is set on the player held by this
                // card's view, which after the attach above is the same player.
                if(players.get(item.getId()) != null) {
                    playerViews.get(item.getId()).getPlayer().setMediaItem(players.get(item.getId()).getCurrentMediaItem());
                }
                // Previous and next buttons are hidden because a player holds a single media item.
                holder.video.setShowPreviousButton(false);
                holder.video.setShowNextButton(false);

                break;

            case "videoText" :
                // A videoText post whose media list is empty skips the whole branch, so the card
                // keeps the sections it had from its last bind.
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
        // Reaction icon from the stored likeType; "false" means no reaction, and a value outside
        // these six leaves the icon from the holder's last bind.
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

        // Posts whose code is "admin" hide the author header and the author name.
        if(item.getCodeParrinage().equals("admin")){
            holder.userDetails.setVisibility(View.GONE);
            holder.nameUser.setVisibility(View.GONE);
            holder.nameUser.setVisibility(View.GONE);
        }else{
            holder.userDetails.setVisibility(View.VISIBLE);
            holder.nameUser.setVisibility(View.VISIBLE);
            holder.nameUser.setVisibility(View.VISIBLE);
        }

        // The badge is loaded with the adapter context, while the avatar below uses the card's own
        // context.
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

            // The post's owner sees the settings menu and no gift button; anyone else gets the
            // gift button and no settings. Objects.equals lets either code be null without
            // throwing.
            holder.settingPub.setVisibility(View.VISIBLE);
            holder.giftButton.setVisibility(View.GONE);
        }
        else {
            holder.settingPub.setVisibility(View.GONE);
            holder.giftButton.setVisibility(View.VISIBLE);

        }
        // Counts are stored and shown as strings. The reaction handlers later parse the nbrLike
        // text with Integer.parseInt, so it has to hold a plain integer such as "12".
        holder.nbrComment.setText(item.getNbrComment());
        holder.nbrLike.setText(item.getNbrLike());

        // getAdapterPosition is read when the tap happens, not at bind time, so the card is chosen
        // by its current place in the list. A tap on the card that is already open keeps
        // openVideoPosition unchanged and still rebinds.
        holder.play.setOnClickListener(view -> {

            // Mark this video as the one to play, then rebind all items
            if (openVideoPosition != holder.getAdapterPosition()) {

                openVideoPosition = holder.getAdapterPosition();

            }

            notifyDataSetChanged();

        });

        // Play and pause apply only to cards whose item has a player; other cards ignore
        // openVideoPosition.
        if(players.get(item.getId()) != null){
            // Update UI based on openVideoPosition using holder
            if (position != openVideoPosition) {
                // Any card other than the chosen one shows its play overlay and is paused through
                // both its view's player and the mapped player.
                holder.play.setVisibility(View.VISIBLE);

                // An exception from the second pause is caught and dropped, so binding goes on.
                playerViews.get(item.getId()).getPlayer().pause();
                try {
                    players.get(item.getId()).pause();
                }catch (Exception e){

                }

                // The controller is hidden so a paused card does not keep its control bar on
                // screen.
                if (holder.video.isControllerFullyVisible()) {
                    holder.video.hideController();
                }

            } else {
                // Chosen card: the overlay is hidden, the player starts, and it is attached again
                // to the view mapped for this id in case that view was holding another player.
                holder.play.setVisibility(View.GONE);
                try {
                    players.get(item.getId()).play();
                    playerViews.get(item.getId()).setPlayer(players.get(item.getId()));

                }catch (Exception e){

                }

                holder.video.showController();
            }
        }

        // Details open for non-video posts only. The container stays disabled until the sheet's
        // dismiss or cancel listener enables it again, which stops a second tap from opening a
        // second sheet.
        holder.publication.setOnClickListener((view) -> {

            if(!item.getType().equals("videoText") && !item.getType().equals("video")){
                holder.publication.setEnabled(false);
                pauseAllVideo();
                displayPublicationDetails(view,item,holder.publication);
            }

        });

        // Videos are paused first so sound does not go on behind the comment sheet.
        holder.nbrComment.setOnClickListener((view) ->{
            holder.nbrComment.setEnabled(false);
            pauseAllVideo();
            displayUsersComment(view,item);
            holder.commentLayout.setEnabled(true);
        });

        // Avatar tap on someone else's non-admin post: a full-width popup at the bottom offers
        // friend request, chat and profile. checkRelation then sets which of these are visible
        // once the server answers; on one's own or an admin post the tap does nothing.
        holder.userImage.setOnClickListener((view) -> {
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
                    // checkRelation writes the friend's special code here, and the profile intent
                    // forwards it.
                    TextView friendCodeParrainage = popupView.findViewById(R.id.friendCodeParrainage);

                    // Trouver la ShapeableImageView par son ID
                    ShapeableImageView shapeableImageView = popupView.findViewById(R.id.picOfFriend);

                    // Récupérer la Drawable à partir de l'ImageView dans le ViewHolder
                    Drawable drawable = holder.userImage.getDrawable();

                    // Assigner directement la Drawable à la ShapeableImageView
                    shapeableImageView.setImageDrawable(drawable);

                    // The request is asynchronous: the popup is shown right away and its buttons
                    // change visibility when the reply arrives.
                    GetUserDataToVerifRelation(item.getCodeParrinage(),clickFAddAmi,clickFSendMsg,waitReponse,clickFGoProfil,friendCodeParrainage);

                    // A focusable popup with a background drawable closes when the user touches
                    // outside it.
                    PopupWindow popUp = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popUp.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); // Set transparent background

                    // Show the popup at the bottom of the screen
                    popUp.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
                    // The button is disabled at once so a second tap cannot queue another
                    // invitation; the toast shows before the server has answered.
                    clickFAddAmi.setOnClickListener((view1) -> {
                        clickFAddAmi.setEnabled(false);
                        GetUserDataToSendInvit(item.getCodeParrinage());
                        popUp.dismiss();
                        Toast.makeText(context,"تم إرسال طلب الصداقة",Toast.LENGTH_LONG).show();
                    });

                    // utils.chatPrive equal to "false" turns chat off and shows a notice;
                    // otherwise the chat screen opens for this author in a new task with the old
                    // task cleared.
                    clickFSendMsg.setOnClickListener((view1) -> {
                        popUp.dismiss();
                        if (!utils.chatPrive.equals("false")){
                            pauseAllVideo();
                            Intent intent = new Intent(view1.getContext().getApplicationContext(), ChattingPrivateActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("visited_user_id", item.getCodeParrinage());
                            view1.getContext().startActivity(intent);
                        }else{
                            Toast.makeText(context,R.string.chatroomInPrepare ,Toast.LENGTH_LONG).show();
                        }

                    });

                    // The profile screen gets the author's code, name, badge and image, plus the
                    // special code from friendCodeParrainage; a tap before checkRelation answers
                    // sends that view's initial text.
                    clickFGoProfil.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pauseAllVideo();
                            Intent intent = new Intent(view.getContext().getApplicationContext(), ProfilActualityActivity.class);
                            intent.putExtra("codeParrinage", item.getCodeParrinage());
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

        // The button is enabled again as soon as displayUsersComment returns, because that call
        // only builds and shows the sheet; the comments load later.
        holder.commentButton.setOnClickListener((view) ->{
            pauseAllVideo();
            holder.commentButton.setEnabled(false);
            displayUsersComment(view,item);
            holder.commentButton.setEnabled(true);
        });

        // Reaction picker: likeButton stays disabled while the popup is open, and the popup's
        // dismiss listener enables it again.
        holder.likeButton.setOnClickListener((view) ->{

            holder.likeButton.setEnabled(false);
            LayoutInflater inflater = (LayoutInflater) myAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup_like, null);
            PopupWindow popUp = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popUp.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            popUp.setOutsideTouchable(true);
            // An offset of -110 px on both axes places the picker above and to the left of the
            // button.
            popUp.showAsDropDown(holder.likeButton, -110, -110);

            ImageView andrysmile =   popupView.findViewById(R.id.andrysmile);
            ImageView eyesmile =   popupView.findViewById(R.id.eyesmile);
            ImageView heartsmile =   popupView.findViewById(R.id.heartsmile);
            ImageView likeblue =   popupView.findViewById(R.id.likeblue);
            ImageView eyecry =   popupView.findViewById(R.id.eyecry);

            // A reaction button compares the card's current icon with its own: the same icon means
            // the user taps their current reaction again, which removes it; any other icon sets or
            // switches to this reaction.
            likeblue.setOnClickListener((view1) ->{
                popUp.dismiss();
                Drawable currentDrawable = holder.likeButton.getDrawable();
                Drawable targetDrawable = ContextCompat.getDrawable(holder.likeButton.getContext(), R.drawable.likeblueacc);

                // A null icon or a drawable without constant state skips the whole update, so no
                // request is sent and the count stays.
                if (currentDrawable != null && currentDrawable.getConstantState() != null) {
                    // Check if the constant state is equal to the constant state of the target drawable
                    if (currentDrawable.getConstantState().equals(targetDrawable.getConstantState())) {
                        // Current drawable is the target drawable
                        deleteReact(item.getId(),item.getLikeType(),holder.likeButton);
                        // deleteReact above is called with the old likeType before it is reset
                        // here. Removing lowers the shown count by one, so "5" becomes "4".
                        item.setLikeType("false");
                        holder.likeButton.setImageResource(R.drawable.like);
                        holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) - 1));

                    } else {
                        // Current drawable is not the target drawable
                        updateFeedbackPublication(item.getId(),item.getLikeType(),utils.getLike(),holder.likeButton);
                        holder.likeButton.setImageResource(R.drawable.likeblueacc);
                        // The count rises only when the post had no reaction before; switching
                        // from heart to like keeps it, so "5" stays "5" while the icon changes.
                        if(item.getLikeType().equals("false")){
                            holder.nbrLike.setText(String.valueOf(Integer.parseInt(holder.nbrLike.getText().toString()) + 1));
                        }
                        item.setLikeType(utils.getLike());

                    }
                    // The new count is written back to the item so a later rebind of this card
                    // shows it.
                    item.setNbrLike(holder.nbrLike.getText().toString());
                }

            });

            // Same toggle as the like button, for the angry reaction and its icon.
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

            // Same toggle, for the smile reaction.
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

            // Same toggle, for the heart reaction.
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

            // Same toggle, for the sad reaction.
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

            // Any dismissal, whether by a reaction choice or a touch outside, enables likeButton
            // again; the network callbacks of deleteReact and updateFeedbackPublication enable it
            // as well.
            popUp.setOnDismissListener(() -> {
                holder.likeButton.setEnabled(true);
            });
        });

        // Owner's settings popup: layout1 edits the post and layout2 deletes it.
        holder.settingPub.setOnClickListener((view) ->{
            LayoutInflater inflater = (LayoutInflater) myAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup_setting_pub, null);
            LinearLayout   layout1 =  popupView.findViewById(R.id.layout1);
            LinearLayout   layout2 =   popupView.findViewById(R.id.layout2);

            TextView updateTextView = popupView.findViewById(R.id.updateTextView);
            // Editing is hidden for posts whose trend value is "accepted" and, below, for type
            // "video".
            if(item.getTrend().equals("accepted")){
                layout1.setVisibility(View.GONE);
            }
            updateTextView.setText(R.string.updatePublication);

            TextView deleteTextView = popupView.findViewById(R.id.deleteTextView);
            deleteTextView.setText(R.string.deletePublication);
            if (item.getType().equals("video")) {
                layout1.setVisibility(View.GONE);
            }

            PopupWindow popUp = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popUp.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            popUp.showAsDropDown(holder.settingPub, -50, -50);

            // The edit goes to the video editor when a player exists for this post, which holds
            // for video and videoText posts once initHmap has run for them; otherwise it goes to
            // the publication editor.
            layout1.setOnClickListener((view1) -> {
                popUp.dismiss();
                // Whether this post has its own player decides if the edit goes to the
                // video editor or the publication editor.
                if (players.get(item.getId()) != null) {
                    pauseAllVideo();

                    Intent intent = new Intent(view1.getContext().getApplicationContext(), AddVideoActivity.class);
                    // Only the first media URI is passed to the video editor, with the post's user
                    // name and text.
                    intent.putExtra("video", item.getMediaUri().get(0).toString());
                    intent.putExtra("username", item.userName);
                    intent.putExtra("Comment", item.textPub);
                    // position is the value captured when the card was bound.
                    intent.putExtra("position", position);
                    intent.putExtra("idPublication", item.getId());
                    view1.getContext().startActivity(intent);

                } else {
                    pauseAllVideo();

                    Intent intent = new Intent(view1.getContext().getApplicationContext(), UpdatePublicationActivity.class);
                    switch (item.getType()) {
                        case "imageText":
                            intent.putExtra("textPublication", item.getTextPub());
                            break;
                        case "text":
                            intent.putExtra("textPublication", item.getTextPub());
                            break;
                    }
                    // The images travel to the editor through the shared
                    // utils.imageSelectedDataList, not the intent; it is cleared first so images
                    // from an earlier edit do not stay in it.
                    utils.imageSelectedDataList.clear();
                    for (String i : item.getMediaUri()) {
                        utils.imageSelectedDataList.add(new ImageSelectedData(i));
                    }
                    intent.putExtra("idPublication", item.getId());
                    intent.putExtra("typePublication", item.getType());
                    view1.getContext().startActivity(intent);
                }

            });

            // Delete asks for confirmation in a dialog with a transparent window.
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

                // setCancelable(true) after create lets the back key close the dialog, overriding
                // the builder's false.
                alertDialogDelete = builder1.create();
                alertDialogDelete.setCancelable(true);

                alertDialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                alertDialogDelete.show();

                // The row is removed locally before the server request is sent; the delete request
                // has an empty error handler, so a failed delete leaves the row removed on screen.
                confirmDelete.setOnClickListener((view2) ->{
                    alertDialogDelete.dismiss();
                    // removeItem uses the position captured at bind time; its
                    // notifyItemRangeChanged rebinds the rows after it so their listeners capture
                    // their new positions.
                    removeItem(position);
                    itemListBack.removeIf(data -> data.getId().equals(item.getId()));
                    deletePublication(item.getId());
                });
                cancelDelete.setOnClickListener((view2) ->{
                    alertDialogDelete.dismiss();

                });

            });

        });

        // Same action as the comment button: pause videos, then open the comment sheet.
        holder.commentLayout.setOnClickListener((view) ->{
            holder.commentLayout.setEnabled(false);
            pauseAllVideo();
            displayUsersComment(view,item);
            holder.commentLayout.setEnabled(true);

        });

        // The users sheet opens only when the shown like count parses to more than zero;
        // non-numeric text throws NumberFormatException.
        holder.likeLayout.setOnClickListener((view) ->{

            if(Integer.parseInt(holder.nbrLike.getText().toString()) > 0){
                pauseAllVideo();
                holder.likeLayout.setEnabled(false);
                displayUsersLike(view,item);
                holder.likeLayout.setEnabled(true);
            }else{
                Toast.makeText(context, "لا توجد إعجابات", Toast.LENGTH_LONG).show();
            }

        });

        // Taps on the video share one counter. A tap raises clickCount and schedules a check 300
        // ms later: with two taps 100 ms apart, the first check sees 2 and opens VideoActivity,
        // and the second, 100 ms later, sees 0 and does nothing. A lone tap makes its check see 1.
        holder.video.setOnClickListener((view) -> {
            clickCount++;
            handler.postDelayed(() -> {
                // The single-tap branch calls isPlaying on the player mapped for this id, so
                // initHmap must have built one for this post.
                if(clickCount == 1) {
                    // Single click
                    if(players.get(item.getId()).isPlaying()){
                        // Show or hide controller
                        holder.video.setUseController(true);
                        // While playing, a tap shows or hides the controller; a paused player
                        // shows the play overlay instead.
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
                    // FLAG_ACTIVITY_NEW_TASK is set below because context is not necessarily an
                    // Activity, and starting an activity from a non-Activity context needs that
                    // flag.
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

                    // This put replaces the "videoText" value set by the switch above with the
                    // post text, for both types.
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
                // Reset after every check so the next tap starts a new window.
                clickCount = 0;
            }, 300);
        });

        // Opens the gift popup for this post; the button is visible only on posts of other users.
        holder.giftButton.setOnClickListener(v -> {
            openPopToSendGiftNew(item);
        });
    }

    //Activité associée au recyclview

    public void displayPublicationDetails(View view, PubAccData item, LinearLayout publication) {
        // Gonfler la mise en page de la BottomSheet
        View bottomSheetView = LayoutInflater.from(view.getContext()).inflate(R.layout.activity_publication_details, null);

        // Initialiser les vues de la BottomSheet
        TextView userName = bottomSheetView.findViewById(R.id.nameUser);
        // Builds a details bottom sheet for a non-video post: header, text, owner menu or gift
        // button, comment count, reaction icon, and one sized image or a vertical list of images.
        // The reaction buttons call the adapter-level click methods, which act through the
        // nbrLike, likeButton and likeBar fields assigned just below.
        TextView comment = bottomSheetView.findViewById(R.id.comment);
        TextView nbrComment = bottomSheetView.findViewById(R.id.nbrComment);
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

        // An "admin" post hides the whole header block, not just the name.
        if(item.getCodeParrinage().equals("admin")){
            entete.setVisibility(View.GONE);
        }else {
            entete.setVisibility(View.VISIBLE);
        }

        Glide.with(context).load(item.getBadge()).into(badge);
        Glide.with(context).load(item.getUserImage()).into(userImage);
        // This check uses utils.getCurrentUser, while the card uses getCurrentUserNotif; both
        // compare the author's code with the current user's.
        if(Objects.equals(item.getCodeParrinage(), utils.getCurrentUser().getUserCodeParrainage())){
            setting_pub.setVisibility(View.VISIBLE);
            gift.setVisibility(View.GONE);
        }else {
            setting_pub.setVisibility(View.GONE);
            gift.setVisibility(View.VISIBLE);
        }

        // The comment count is parsed, so a non-numeric value throws; zero hides the count.
        if(Integer.parseInt(item.getNbrComment())> 0){
            nbrComment.setText(item.getNbrComment());
            nbrComment.setVisibility(View.VISIBLE);
        }else{
            nbrComment.setVisibility(View.GONE);
        }

        // Sets the sheet's reaction icon from likeType; the reaction methods later compare against
        // this icon to choose between remove and switch.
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
                likeButton.setImageResource(R.drawable.like);
                break;
        }

        List<Drawable> myDrawable = new ArrayList<>();
        List<Drawable> drawable1 = new ArrayList<>();

        // Null media skips both image views; an empty list goes to the list branch and shows a
        // list with no rows.
        if (item.getMediaUri() != null){
            if (item.getMediaUri().size() == 1){
                recyclerView.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);

                // The image is first loaded into a CustomTarget only to learn its size, then
                // loaded a second time into the view with an override chosen from that size.
                Glide.with(context)
                        .load(item.getMediaUri().get(0))
                        .into(new CustomTarget<Drawable>(){
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // La hauteur de l'image est lue après le chargement réussi de l'image dans l'objet Drawable
                                int imageWidth = resource.getIntrinsicHeight();

                                // imageWidth holds the intrinsic height. Below 350 px the second
                                // load is overridden to height max(h, 350) = 350, so a 200 px-tall
                                // image is shown at 350; otherwise the override passes the
                                // MATCH_PARENT and WRAP_CONTENT constants.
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
                // Two or more images: the single view is hidden and a vertical list with one row
                // per URI is shown.
                recyclerView.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                drawable1.clear();

                List<String> Uri = item.getMediaUri();
                List<ImagePublicationData> imagePublicationData = new ArrayList<>();

                for (int j = 0; j < Uri.size(); j++) {
                    imagePublicationData.add(new ImagePublicationData(Uri.get(j)));
                }

                RecyclerView.Adapter mAdapter = new ImagePublicationAdapter(context, imagePublicationData);

                // Replaces the shared layoutManager field; the comment sheet reassigns it too.
                layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(mAdapter);
            }

        }

        // The sheet's like count starts from the item's stored count; the reaction methods change
        // this text from then on.
        nbrLike.setText(item.getNbrLike());

        // Créer une BottomSheetDialog avec la mise en page gonflée
        BottomSheetDialog publicationBottomSheetDialog = new BottomSheetDialog(view.getContext());
        publicationBottomSheetDialog.setContentView(bottomSheetView);
        // Définition de l'état de la BottomSheet pour la rendre entièrement visible
        BottomSheetBehavior.from((View) bottomSheetView.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
        publicationBottomSheetDialog.setCanceledOnTouchOutside(true);
        publicationBottomSheetDialog.setCancelable(true);

        publicationBottomSheetDialog.show();

        // Dismiss and cancel both enable the card container that the card's click handler
        // disabled.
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
            // Uses the count stored on the item, not the sheet's nbrLike text.
            if((Integer.parseInt(item.getNbrLike()) > 0)){
                likeLayout.setEnabled(false);
                Intent intent = new Intent(view1.getContext().getApplicationContext(), UsersLikeActivity.class);
                intent.putExtra("From","Publication");
                intent.putExtra("idPublication",item.getId());
                view1.getContext().startActivity(intent);
                // Enabled again right after startActivity returns.
                likeLayout.setEnabled(true);
            }else {
                Toast.makeText(context, "لا توجد إعجابات", Toast.LENGTH_LONG).show();
            }
        });

        // The comment icon in this sheet opens the full comments screen, not the comment bottom
        // sheet.
        commentLayout.setOnClickListener(view12 -> {
            commentLayout.setEnabled(false);
            Intent intent = new Intent(context, AllCommentActivity.class);
            intent.putExtra("idPublication", item.getId());
            intent.putExtra("fromDetails","fromDetails");
            view12.getContext().startActivity(intent);
            commentLayout.setEnabled(true);
        });

        // The reaction bar opens and closes with the button; the reaction methods also hide it
        // after a choice.
        likeButton.setOnClickListener(view14 -> {
            if(likeBar.getVisibility() == View.VISIBLE) {
                likeBar.setVisibility(View.GONE);
            } else {
                likeBar.setVisibility(View.VISIBLE);
            }
        });

        // Variables are bound by view id: sad holds the andrysmile view and angry the eyecry view,
        // so each button calls the method that matches its own icon.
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

        // Settings menu in the sheet: "back" edits and "setting" deletes.
        setting_pub.setOnClickListener(view13 -> {
            // Lors du clic sur le menu paramètres
            // Obtner une instance de LayoutInflater
            LayoutInflater inflater = (LayoutInflater) myAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Configurer le parent View requis lors de l'inflate du layout
            View popupView = inflater.inflate(R.layout.popup_setting_pub, null);
            LinearLayout back = popupView.findViewById(R.id.layout1);
            LinearLayout setting = popupView.findViewById(R.id.layout2);
            TextView modifyLabel = popupView.findViewById(R.id.updateTextView);
            // Editing is hidden when typePub is "trend"; the card menu instead tests getTrend and
            // the "video" type.
            if (Objects.equals(item.getTypePub(), "trend")){
                back.setVisibility(View.GONE);
            }
            modifyLabel.setText(R.string.updatePublication);
            TextView settingLabel = popupView.findViewById(R.id.deleteTextView);
            settingLabel.setText(R.string.deletePublication);

            PopupWindow popup = new PopupWindow(popupView,ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            popup.showAsDropDown(setting_pub,-50,-50);

            back.setOnClickListener(view131 -> {
                popup.dismiss();

                Intent intent = new Intent(view131.getContext().getApplicationContext(), UpdatePublicationActivity.class);
                switch (item.getType()){
                    case "imageText":
                        // Sends the text shown in the sheet, which is the post text set when the
                        // sheet was built.
                        intent.putExtra("textPublication",comment.getText().toString());
                        break;
                    case "text":
                        intent.putExtra("textPublication",comment.getText().toString());
                        break;
                }
                // As on the card, the images go through utils.imageSelectedDataList after it is
                // cleared.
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
                    // Unlike the card's delete, this path leaves itemList as it is; it removes the
                    // post from itemListBack, sends the delete and opens ListActualityActivity.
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
            // The sheet is closed before the gift popup opens, so the two are not shown together.
            publicationBottomSheetDialog.dismiss();
            openPopToSendGiftNew(item);
        });

        //Pour envoie d'une demande d'ami si nous avons pas deja une relation d'amitié
        //et accès au détail de profile utilisateur
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No popup opens on one's own post; for another author the sheet closes and the
                // friendship popup opens at the bottom.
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
                    pictureFriend.setImageDrawable(userImage.getDrawable());

                    // Same relation check as on the card; the buttons appear when the server
                    // answers.
                    GetUserDataToVerifRelation(item.codeParrinage, addFriend,
                            sendMsg, waitReponse, goProfil, friendCodeParrainage);

                    final PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    pw.showAtLocation(popupView, Gravity.BOTTOM, 0,0);

                    addFriend.setOnClickListener(view4 -> {
                        // envoie de la demande d'amitié
                        addFriend.setEnabled(false);

                        GetUserDataToSendInvit(item.codeParrinage);

                        pw.dismiss();

                        Toast.makeText(context,"تم إرسال طلب الصداقة",Toast.LENGTH_LONG).show();

                    });

                    // In this popup the chat button only closes it and shows a notice, unlike the
                    // card popup, which may open the chat.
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
     * Sad reaction in the details sheet. It uses the sheet's likeButton, nbrLike and likeBar
     * fields, so it acts on the sheet opened last, and the overloads of deleteReact and
     * updateFeedbackPublication that take no button, since no button waits to be enabled again.
     * The bar is hidden even when the icon has no constant state and nothing was sent.
     */
    public void eyeCryClickListener(PubAccData item) {
        Drawable imageDrawable = likeButton.getDrawable();
        Drawable myDrawable = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.eyecryacc);
        // Un nouveau clic sur la réaction déjà choisie la retire
        if (imageDrawable != null && imageDrawable.getConstantState() != null) {
            if (imageDrawable.getConstantState().equals(myDrawable.getConstantState())) {
                deleteReact(item.getId(), item.getLikeType());
                item.setLikeType("false");
                // Removing lowers the shown count, so "3" becomes "2"; the item's stored count is
                // not changed here.
                nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                likeButton.setImageResource(R.drawable.like);
            } else {
                updateFeedbackPublication(item.getId(), item.getLikeType(), utils.getSad());
                likeButton.setImageResource(R.drawable.eyecryacc);
                // The count rises only from no reaction; a switch from another reaction keeps it.
                if (item.getLikeType().equals("false")){
                    nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                }
                item.setLikeType(utils.getSad());
            }
        }
        likeBar.setVisibility(View.GONE);
    }
    /**
     * Heart reaction in the details sheet, with the same remove-or-switch rule and the same fields
     * as the sad one.
     */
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

    /**
     * Smile reaction in the details sheet, with the same rule.
     */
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

    /**
     * Angry reaction in the details sheet, with the same rule.
     */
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

    /**
     * Like reaction in the details sheet. The current icon equal to the blue like removes the
     * reaction; any other icon sets or switches to like.
     */
    public void likeBlueClickListener(PubAccData currentItem) {

        Drawable likeDrawable = likeButton.getDrawable();
        Drawable addLikeDrawable = ContextCompat.getDrawable(likeButton.getContext(), R.drawable.likeblueacc);

        if (likeDrawable != null && likeDrawable.getConstantState() != null) {

            // If the sheet's icon has no constant state, neither branch runs and only the bar is
            // hidden.
            if (likeDrawable.getConstantState().equals(addLikeDrawable.getConstantState())) {
                deleteReact(currentItem.getId(), currentItem.getLikeType());

                currentItem.setLikeType("false");
                nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) - 1));
                likeButton.setImageResource(R.drawable.like);
            } else {
                updateFeedbackPublication(currentItem.getId(), currentItem.getLikeType(), utils.getLike());
                likeButton.setImageResource(R.drawable.likeblueacc);
                if (currentItem.getLikeType().equals("false")) {
                    nbrLike.setText(String.valueOf(Integer.parseInt(nbrLike.getText().toString()) + 1));
                }
                currentItem.setLikeType(utils.getLike());

            }

        }

        likeBar.setVisibility(View.GONE);

    }

    /**
     * Opens the comment sheet for a publication: stores its views in the adapter fields, resets
     * the comment list and cursor, loads the first page, and wires paging, image picking, the
     * reply banners and sending.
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

        // Both reply banners start hidden, and addCommentClickListener reads that state as a plain
        // comment on the publication.
        RepondeToReponde.setVisibility(View.GONE);
        RepondeText.setVisibility(View.GONE);

        BottomSheetDialog dialog = new BottomSheetDialog(v.getContext());
        dialog.setContentView(view1);
        BottomSheetBehavior.from((View) view1.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        ListCommenter.setLayoutManager(layoutManager);

        // List and cursor are reset before the adapter is built, so the first request asks for
        // page one with cursor "false".
        Commentitem.clear();
        cursor = "false";
        recyclerCommentAdapter = new RecyclerCommentAdapter(context, myAct, Commentitem, this, dialog);
        ListCommenter.setAdapter(recyclerCommentAdapter);

        getListCommenter(currentPub.getId());
        // Show more hides itself at once, and the response shows it again when the server returns
        // a cursor other than "false"; with cursor "false" the tap loads nothing.
        showMore.setOnClickListener(view -> {
            showMore.setVisibility(View.INVISIBLE);
            if (!cursor.equals("false")) {
                getListCommenter(currentPub.getId());
            }

        });

        // Picking is handed to the host activity. The five activity types listed here have an
        // AddPhoto method; with any other host the button does nothing. updateImageViewInComment
        // reads the picked image from utils.imageUri.
        addImage.setOnClickListener(view -> {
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

        // Clears the picked image everywhere: the preview, utils.imageUri, selectedImageUri and
        // uriimage, whose empty text makes the next send go without an image.
        deleteImage.setOnClickListener(view -> {
            Glide.with(context).load("").into(ImageCmtrView);
            utils.imageUri = null;
            selectedImageUri = null;
            uriimage.setText("");
            ImageCmtr.setVisibility(View.GONE);
        });

        // Closing a banner hides it, so the next send targets the publication again, or the other
        // banner's target if that one is visible.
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

        // Commentitem is cleared on dismissal, which refreshMyBottomSheet also triggers after a
        // successful upload.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Commentitem.clear();
            }
        });

    }

    /**
     * Starts a reply to a comment: stores the comment as target, shows the reply banner with the
     * author's name and text, and hides the reply-to-reply banner so one target is active at a
     * time.
     */
    public void addCommentToComment(RecyclerCommentAdapter.ViewHolder holder, CommentData item) {

        itemCommentSelected = item;
        UserNameRepon.setText((holder.nameUser.getText().toString()));
        repondre.setText(holder.Comment.getText().toString());
        RepondeText.setVisibility(View.VISIBLE);
        RepondeToReponde.setVisibility(View.GONE);
        // The comment row's reply list is shown as well.
        holder.ListReponde.setVisibility(View.VISIBLE);

    }

    /**
     * Starts a reply to a reply: stores it as target, shows its banner with the author's name and
     * text, and hides the plain reply banner.
     */
    public void addRepondeToReponde(RepondeCommentAdapter.ViewHolder holder, RepondeCommentData item) {

        itemSelected = item;

        RepondeToReponde.setVisibility(View.VISIBLE);
        RepondeText.setVisibility(View.GONE);
        UserNameRepondeToReponde.setText((holder.nameUser.getText().toString()));
        RepondeToRepondeText.setText(holder.Comment.getText().toString());

    }

    /**
     * Sends what the comment sheet holds, by which banner is visible. No banner: a comment on the
     * publication. Reply-to-reply banner: a response whose parent is itemSelected's comment id and
     * whose reply id is itemSelected's id. Reply banner: a response to itemCommentSelected with an
     * empty reply id. Each case splits into image only, image with text, and text only.
     */
    public void addCommentClickListener(PubAccData currentPub, BottomSheetDialog dialog) {

        addcomment.setEnabled(false);

        // addcomment was disabled just above; it is enabled again by the empty-input branches or
        // by the upload callbacks.
        if (RepondeText.getVisibility() == View.GONE && RepondeToReponde.getVisibility() == View.GONE) {

            addCommentPublication(currentPub, dialog);

        } else {

            // The reply-to-reply banner is tested first; addRepondeToReponde hides the other
            // banner, so at most one is visible after either method.
            if (RepondeToReponde.getVisibility() == View.VISIBLE) {

                String comment = commenttext.getText().toString().trim();

                // Nothing is sent when both the text box and the picked image text are empty; a
                // toast asks for a comment.
                if (TextUtils.isEmpty(commenttext.getText().toString()) && TextUtils.isEmpty(uriimage.getText().toString())) {
                    addcomment.setEnabled(true);
                    Toast.makeText(context, "يرجى كتابة تعليق", Toast.LENGTH_LONG).show();
                } else {
                    if (!TextUtils.isEmpty(uriimage.getText().toString())) {
                        if (comment.isEmpty()) {
                            // An image without text goes to the image-only upload, with both
                            // target ids from itemSelected.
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
                            // For a plain reply the reply id is sent as an empty string.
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
     * Uploads an image reply as a multipart form through Retrofit. The picked image is decoded to
     * a Bitmap, written out through utilsFunction.getImageUri and resolved to a File, then sent
     * with the current user's fields, the publication, comment and reply ids, type "image", a
     * bearer token, a signature and the device id. On success the text box clears and the sheet
     * closes; on failure or an IOException while reading the image, the send button is enabled
     * again.
     */
    public void saveResponseToCommentImage(Uri imagePath, String idPub, String idCommentaire, String idReply, BottomSheetDialog bottomSheetDialog) {
        FileUploadService demandeCommentService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        try {
            // Convertir le fichier en RequestBody
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(myAct.getContentResolver(), imagePath);
            // The image is re-saved through utilsFunction.getImageUri before upload, and the File
            // comes from that new Uri, not from the picked one.
            Uri image = utilsFunction.getImageUri(context, bitmap);

            File file = FileUtils.getFile(context, image);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The file part goes under a fixed form field name; OkHttp takes the file name from
            // the re-saved file.
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), requestFile);
            RequestBody usercodeparainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            // The badge part is passed as null when the user has no badge.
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
            // The signature comes from SecretManager.get_SHA_512, using the same fixed key sent in
            // keyBody and the value returned by utils.getRealSecret, which
            // updateFeedbackPublication can replace.
            String signature = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(context));

            // Envoyer la requête REST avec Retrofit

            Call<SuccesResponseRetrofit> call = demandeCommentService.uploadResponseCommentImage("Bearer " + userToken, signature, MyApplication.getAndroidId(), keyBody, usercodeparainage, badge, username, userImage, idpublication, RequestType, RequestIdCmt, RequestIdReply, filePart);

            // Retrofit runs the callbacks on the Android main thread, so they can touch the
            // sheet's views directly.
            call.enqueue(new Callback<SuccesResponseRetrofit>() {

                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {

                    addcomment.setEnabled(true);

                    // A non-success HTTP code enables the button but leaves the text and the sheet
                    // as they are.
                    if (response.isSuccessful()) {

                        commenttext.setText("");

                        // refreshMyBottomSheet only dismisses the sheet; its dismiss listener then
                        // clears Commentitem.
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
            // Reading or re-saving the image failed; nothing is sent and the button is enabled
            // again.
            addcomment.setEnabled(true);
        }
    }

    /**
     * Image-with-text reply: same steps as the image-only one, with type "imageText" and the
     * trimmed text as an extra part.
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
     * Text reply, sent as a multipart form without a file. Badge and user image become null parts
     * when missing. The success callback enables the button, shows the toast and closes the sheet
     * without checking the HTTP code, and the text box is not cleared.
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

        // Any HTTP response counts as delivered here; onFailure covers only transport errors.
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

    /**
     * Comment on the publication itself, with the same empty check and three-way split used for
     * replies.
     */
    private void addCommentPublication(PubAccData pubAccData,BottomSheetDialog dialog){
        String contentComment = commenttext.getText().toString().trim();

        // Both the text and the picked image are empty, so nothing is sent.
        if (TextUtils.isEmpty(commenttext.getText().toString()) &&
                TextUtils.isEmpty(uriimage.getText().toString())) {
            addcomment.setEnabled(true);
            Toast.makeText(context, "يرجى كتابة تعليق", Toast.LENGTH_LONG).show();

        } else if (!TextUtils.isEmpty(uriimage.getText().toString())) {
            if (contentComment.isEmpty()) {
                saveCommentImageToPublication(selectedImageUri,pubAccData.getId(),dialog);
            } else {
                saveCommentImageTextToPublication(selectedImageUri,pubAccData.getId(),contentComment,dialog);
            }
        } else {
            saveCommentTextToPublication(pubAccData.getId(),contentComment,dialog);
        }

    }

    /**
     * Image-with-text comment on the publication. The user's code, name and token come from
     * utils.getCurrentUser, while badge and image come from getCurrentUserNotif. Any HTTP response
     * closes the sheet; only a success also clears the text box and shows the toast.
     */
    public void saveCommentImageTextToPublication(Uri imageUri,String idPublication,String contentComment,BottomSheetDialog dialog) {
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        try {
            Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(myAct.getContentResolver(), imageUri);
            Uri newUri = utilsFunction.getImageUri(context, imageBitmap);

            File file = FileUtils.getFile(context, newUri);

            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), requestBody);
            // getCurrentUser and getCurrentUserNotif are both read here; they are expected to
            // describe the same signed-in user.
            RequestBody currentUserCodeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            RequestBody currentBadge = utils.getCurrentUserNotif(context,"adapter").getBadge() != null ? RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getBadge()) : null;
            RequestBody currentUserName = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody currentUserImage = utils.getCurrentUserNotif(context,"adapter").getUserImage() != null ? RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getUserImage()) : null;

            RequestBody idPub = RequestBody.create(MultipartBody.FORM, idPublication);

            RequestBody contentCommentAction = RequestBody.create(MultipartBody.FORM, contentComment);

            RequestBody type = RequestBody.create(MultipartBody.FORM, "imageText");
            RequestBody fuser = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
            String token = utils.getCurrentUser().getUserToken();
            String secret = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(context));

            Call<SuccesResponseRetrofit> call = fileUploadService.uploadCommentImageText("Bearer " + token, secret, MyApplication.getAndroidId(), fuser, currentUserCodeParrainage, currentBadge, currentUserName, currentUserImage, idPub, type, contentCommentAction, body);
            call.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    addcomment.setEnabled(true);
                    // On success the text box is cleared before the sheet closes.
                    if (response.isSuccessful()) {
                        commenttext.setText("");

                        refreshMyBottomSheet(dialog);

                        Toast.makeText(context, R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                    }else {
                        // A non-success response also closes the sheet, with no toast.
                        refreshMyBottomSheet(dialog);
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    addcomment.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());

                }
            });

        } catch (IOException e) {
            addcomment.setEnabled(true);
        }
    }
    /**
     * Image-only variant. Unlike the other two, it reads the user image from getCurrentUser.
     */
    public void saveCommentImageToPublication(Uri imageUri,String idPublication,BottomSheetDialog dialog) {
        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        try {
            Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(myAct.getContentResolver(), imageUri);
            Uri newUri = utilsFunction.getImageUri(context, imageBitmap);

            File file = FileUtils.getFile(context, newUri);

            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), requestBody);
            RequestBody currentUserCodeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            RequestBody currentBadge = utils.getCurrentUserNotif(context,"adapter").getBadge() != null ? RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getBadge()) : null;
            RequestBody currentUserName = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            RequestBody currentUserImage = utils.getCurrentUser().getUserImage() != null ? RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage()) : null;

            RequestBody idPub = RequestBody.create(MultipartBody.FORM, idPublication);
            RequestBody type = RequestBody.create(MultipartBody.FORM, "image");
            RequestBody fuser = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
            String token = utils.getCurrentUser().getUserToken();
            String secret = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(context));

            Call<SuccesResponseRetrofit> call = fileUploadService.uploadCommentImage("Bearer " + token, secret, MyApplication.getAndroidId(), fuser, currentUserCodeParrainage, currentBadge, currentUserName, currentUserImage, idPub, type, body);
            call.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    // Closes the sheet on any HTTP response; the text box is not cleared, and the
                    // toast shows only on success.
                    addcomment.setEnabled(true);
                    refreshMyBottomSheet(dialog);

                    if (response.isSuccessful()) {
                        Toast.makeText(context, R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                    addcomment.setEnabled(true);
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());

                }
            });

        } catch (IOException e) {
            addcomment.setEnabled(true);
        }
    }
    /**
     * Text comment on the publication, with the user's fields taken from getCurrentUserNotif;
     * badge and image become null parts when missing.
     */
    public void saveCommentTextToPublication(String idPost, String contentComment, BottomSheetDialog dialog) {
        FileUploadService apiService = ServiceGenerator.createServiceActuality(FileUploadService.class);

        RequestBody currentUserCodeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
        RequestBody currentBadge = utils.getCurrentUserNotif(context,"adapter").getBadge() != null ? RequestBody.create(MultipartBody.FORM,  utils.getCurrentUserNotif(context,"adapter").getBadge()) : null;
        RequestBody currentUserName = RequestBody.create(MultipartBody.FORM,  utils.getCurrentUserNotif(context,"adapter").getUserNom());
        RequestBody currentUserImage = utils.getCurrentUserNotif(context,"adapter").getUserImage() != null ? RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(context,"adapter").getUserImage()) : null;

        RequestBody idPub = RequestBody.create(MultipartBody.FORM, idPost);

        RequestBody type = RequestBody.create(MultipartBody.FORM, "text");

        RequestBody typeAction = RequestBody.create(MultipartBody.FORM, contentComment);
        RequestBody fuser = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
        String token = utils.getCurrentUserNotif(context,"adapter").getUserToken();
        String secret = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(context));

        Call<SuccesResponseRetrofit> call = apiService.uploadCommentText("Bearer " + token, secret, MyApplication.getAndroidId(), fuser, currentUserCodeParrainage, currentBadge, currentUserName, currentUserImage, idPub, type, typeAction);
        call.enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                addcomment.setEnabled(true);
                // Success clears the text box, closes the sheet and shows the toast; any other
                // HTTP code only closes the sheet.
                if (response.isSuccessful()) {
                    commenttext.setText("");
                    refreshMyBottomSheet(dialog);

                    Toast.makeText(context, R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                }else {
                    refreshMyBottomSheet(dialog);

                }
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                addcomment.setEnabled(true);
                Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());
            }
        });
    }
    /**
     * Closes the comment sheet if it is still showing; a null or closed dialog is left alone.
     * Dismissal runs the sheet's dismiss listener, which clears Commentitem.
     */
    public void refreshMyBottomSheet(BottomSheetDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the picked image in the comment sheet: copies utils.imageUri into selectedImageUri,
     * writes its text into uriimage, which marks the next send as carrying an image, and loads a
     * center-cropped preview. It needs a sheet opened by displayUsersComment and a non-null
     * utils.imageUri, or it throws NullPointerException.
     */
    public void updateImageViewInComment() {

        ImageCmtr.setVisibility(View.VISIBLE);
        // The Uri is copied at this moment, so later changes to utils.imageUri do not affect the
        // pending send.
        selectedImageUri = utils.imageUri;
        uriimage.setText(selectedImageUri.toString());

        ImageCmtrView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Glide.with(context).load(selectedImageUri).into(ImageCmtrView);

    }

    /**
     * Loads one page of comments with a Volley POST carrying the user's code, the cursor and the
     * publication id, appends the page to Commentitem and stores the next cursor. If the current
     * user has no code yet, it only calls getCurrentUserNotif and loads nothing, so the sheet
     * stays empty until Show more or a reopen.
     */
    private void getListCommenter(String idPublication) {
        // The null check reads getCurrentUser, while the body below takes the code from
        // getCurrentUserNotif.
        if (utils.getCurrentUser().getUserCodeParrainage() == null) {
            utils.getCurrentUserNotif(context,"getListCommenter");
        } else {
            try {
                String url = utils.baseURLActuality + "XWS26E5F06G6HY4L5Z6Z5F64R";
                JSONObject jsonBody = new JSONObject();

                // The body carries the current user's code, the paging cursor and the publication
                // id.
                jsonBody.put("VF54282S852ZSD", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
                jsonBody.put("SDF895SEF8SF558D", cursor);
                jsonBody.put("PM6ZE5623SD85", idPublication);

                JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                        response -> {

                            ArrayList<RepondeCommentData> responseComnt = new ArrayList<>();
                            CommentData commentData;
                            try {
                                JSONArray listAr = response.getJSONArray("comments");
                                // The cursor is stored before the comments are parsed, so a parse
                                // failure further on still moves paging forward.
                                cursor = response.getString("cursor");
                                // comments are added in reverse order of the server list
                                for (int d = listAr.length() - 1; d > -1; d--) {
                                    String codeparrainCommmenter = listAr.getJSONObject(d).getString("codeparrainage");
                                    String imc = listAr.getJSONObject(d).getString("image");
                                    String name = listAr.getJSONObject(d).getString("name");
                                    String badge = listAr.getJSONObject(d).getString("badge");
                                    String reactCount = listAr.getJSONObject(d).getString("reactCount");
                                    String commentCount = listAr.getJSONObject(d).getString("commentCount");
                                    String commentId = listAr.getJSONObject(d).getString("_id");
                                    JSONObject typeAr = listAr.getJSONObject(d).getJSONObject("type");
                                    String iReact = listAr.getJSONObject(d).getString("reaction");

                                    // A gift comment uses the gift's text, count and image; the
                                    // reply list passed in is the empty responseComnt shared by
                                    // this page's comments.
                                    if (typeAr.has("gift")) {
                                        JSONObject gift = typeAr.getJSONObject("gift");
                                        String textGift = gift.getString("text");

                                        commentData = new CommentData(null, name, imc, textGift, commentCount, reactCount, responseComnt, codeparrainCommmenter, true, gift.getString("giftCount"), gift.getString("image"), iReact, commentId, idPublication, badge);
                                        Commentitem.add(commentData);
                                    } else {

                                        String image = null;
                                        String text = null;

                                        // Text and image may both be present; a type with neither
                                        // yields a comment whose text and image are null.
                                        if (typeAr.has("text")) {
                                            text = typeAr.getString("text");
                                            if (typeAr.has("image")) {
                                                image = typeAr.getString("image");
                                            }
                                        } else if (typeAr.has("image")) {
                                            image = typeAr.getString("image");
                                        }

                                        commentData = new CommentData(image, name, imc, text, commentCount, reactCount, responseComnt, codeparrainCommmenter, iReact, commentId, idPublication, badge);

                                        Commentitem.add(commentData);
                                    }
                                }

                                // One full refresh per page after all rows are appended.
                                recyclerCommentAdapter.notifyDataSetChanged();

                                // The returned cursor "false" marks the last page and keeps Show
                                // more hidden.
                                if (cursor.equals("false")) {
                                    showMore.setVisibility(View.INVISIBLE);
                                } else {
                                    showMore.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                // A malformed page or a network error only hides Show more;
                                // comments already loaded stay.
                                showMore.setVisibility(View.INVISIBLE);

                            }
                        },
                        error -> showMore.setVisibility(View.INVISIBLE)
                ) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // Headers are computed by utilsFunction.requestHeader from the exact body
                        // string sent.
                        return utilsFunction.requestHeader(context, jsonBody.toString());
                    }

                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                MyApplication.getRequestQueue().add(postRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Opens the reacting-users sheet: clears the shared user lists, creates the User adapter, and
     * asks for the first page of every reaction. A tab swaps Useritem to its list and sets
     * currentType; scrolling to the end asks for the next page of that tab if its cursor is not
     * "false".
     */
    public void displayUsersLike(View v, PubAccData item){
        View view = LayoutInflater.from(v.getContext()).inflate(R.layout.activity_users_like, null);

        RecyclerView ListUser = view.findViewById(R.id.ListUser);
        ImageView line_tout = view.findViewById(R.id.lineTout);
        LinearLayout like = view.findViewById(R.id.likeblue);
        LinearLayout heart = view.findViewById(R.id.heartsmile);
        LinearLayout angry = view.findViewById(R.id.andrysmile);
        LinearLayout smile = view.findViewById(R.id.eyesmile);

        ImageView line_like = view.findViewById(R.id.lineLike);
        ImageView line_heart = view.findViewById(R.id.lineHeart);
        ImageView line_smile = view.findViewById(R.id.lineEyes);
        ImageView line_Angry = view.findViewById(R.id.lineAndry);

        LinearLayout cry = view.findViewById(R.id.eyecry);
        ImageView line_cry = view.findViewById(R.id.lineEyesCry);

        TextView addcommenttext = view.findViewById(R.id.addcommenttext);

        BottomSheetDialog dialog1 = new BottomSheetDialog(v.getContext());
        dialog1.setContentView(view);
        BottomSheetBehavior.from((View) view.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog1.setCanceledOnTouchOutside(true);
        dialog1.setCancelable(true);
        dialog1.show();

        // These lists are fields filled across pages, so they are cleared here to drop users left
        // from an earlier sheet.
        Useritem.clear();
        userListLike.clear();
        userListAngry.clear();
        userListHeart.clear();
        userListSad.clear();
        userListSmile.clear();

        // The adapter gets the dialog so rows can act on the sheet; it shows Useritem.
        User = new UserAdapter(context, myAct, Useritem, dialog1);
        ListUser.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        ListUser.setAdapter(User);

        // The first-page response chooses the starting tab and hides tabs with no other users.
        getListReactPublication(item.getId(), like, heart, angry, smile, cry);

        addcommenttext.setOnClickListener(i->{
            dialog1.dismiss();
        });

        // A tab shows its own underline, hides the others, shows the users already loaded for it,
        // and becomes currentType for paging.
        heart.setOnClickListener(item3->{
            line_tout.setVisibility(View.GONE);
            line_Angry.setVisibility(View.GONE);
            line_smile.setVisibility(View.GONE);
            line_like.setVisibility(View.GONE);
            line_heart.setVisibility(View.VISIBLE);
            line_cry.setVisibility(View.GONE);
            Useritem.clear();
            Useritem.addAll(userListHeart);
            User.notifyDataSetChanged();
            currentType = "heart";
        });

        like.setOnClickListener(item3->{
            line_tout.setVisibility(View.GONE);
            line_Angry.setVisibility(View.GONE);
            line_smile.setVisibility(View.GONE);
            line_like.setVisibility(View.VISIBLE);
            line_heart.setVisibility(View.GONE);
            line_cry.setVisibility(View.GONE);
            Useritem.clear();
            Useritem.addAll(userListLike);
            User.notifyDataSetChanged();
            currentType = "like";
        });

        smile.setOnClickListener(item3->{
            line_tout.setVisibility(View.GONE);
            line_Angry.setVisibility(View.GONE);
            line_smile.setVisibility(View.VISIBLE);
            line_like.setVisibility(View.GONE);
            line_heart.setVisibility(View.GONE);
            line_cry.setVisibility(View.GONE);
            Useritem.clear();
            Useritem.addAll(userListSmile);
            User.notifyDataSetChanged();
            currentType = "smile";
        });

        angry.setOnClickListener(item3->{
            line_tout.setVisibility(View.GONE);
            line_Angry.setVisibility(View.VISIBLE);
            line_smile.setVisibility(View.GONE);
            line_like.setVisibility(View.GONE);
            line_heart.setVisibility(View.GONE);
            line_cry.setVisibility(View.GONE);
            Useritem.clear();
            Useritem.addAll(userListAngry);
            User.notifyDataSetChanged();
            currentType = "angry";
        });

        cry.setOnClickListener(item3->{
            line_tout.setVisibility(View.GONE);
            line_Angry.setVisibility(View.GONE);
            line_smile.setVisibility(View.GONE);
            line_like.setVisibility(View.GONE);
            line_heart.setVisibility(View.GONE);
            line_cry.setVisibility(View.VISIBLE);
            Useritem.clear();
            Useritem.addAll(userListSad);
            User.notifyDataSetChanged();
            currentType = "sad";
        });

        // The next page loads when the list stops scrolling and cannot scroll further down.
        ListUser.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1)
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // An empty or "empty" currentType matches no case and loads nothing.
                    switch (currentType){
                        case "like":
                            if (!cursorLike.equals("false")) {
                                getListReactPublication(cursorLike, item.getId());
                            }
                            break;
                        case "smile":
                            if (!cursorSmile.equals("false")) {
                                getListReactPublication(cursorSmile, item.getId());
                            }
                            break;
                        case "angry":
                            if (!cursorAngry.equals("false")) {
                                getListReactPublication(cursorAngry, item.getId());
                            }
                            break;
                        case "sad":
                            if (!cursorSad.equals("false")) {
                                getListReactPublication(cursorSad, item.getId());
                            }
                            break;
                        case "heart":
                            if (!cursorHeart.equals("false")) {
                                getListReactPublication(cursorHeart, item.getId());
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

    /**
     * Next page for currentType: sends the publication id, currentType and the cursor, then, by
     * which key the response holds, appends to that reaction's list, updates its cursor and
     * refills Useritem from it. Parse and network errors are dropped silently.
     */
    private void getListReactPublication(String cursor, String idPublication) {
        try{
            String url = utils.baseURLActuality+"5G4E86R4GVFE47ET4G87HY7JU";
            JSONObject jsonBody  = new JSONObject();
            jsonBody.put("bvhjbsezjhdbx",idPublication);
            jsonBody.put("hbdjegzdhjx",currentType);
            jsonBody.put("item",cursor);

            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,url, jsonBody,
                    object -> {
                        try {
                            // Keys are tested in the order like, smile, angry, heart; a response
                            // with none of them is read as sad.
                            if(object.has("like")){
                                cursorLike = object.getString("cursorLike");

                                JSONArray likeArray = object.getJSONArray("like");
                                for(int i = 0; i < likeArray.length(); i++) {
                                    String userCodeParrainage = likeArray.getJSONObject(i).getString("codeparrainage");
                                    String userCodePhoto = likeArray.getJSONObject(i).getString("image");
                                    String userCodeName = likeArray.getJSONObject(i).getString("name");
                                    String userCodeBadge = likeArray.getJSONObject(i).getString("badge");

                                    // The current user is left out, so a page of 10 entries that
                                    // includes them adds 9 users.
                                    if(!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListLike.add(new UserData(userCodeName, userCodePhoto, R.drawable.likebluemini, userCodeParrainage, userCodeBadge));
                                    }
                                }

                                // Useritem is rebuilt from the whole accumulated list, not just
                                // the new page.
                                Useritem.clear();
                                Useritem.addAll(userListLike);
                            }else if(object.has("smile")){
                                JSONArray smileArray = object.getJSONArray("smile");
                                cursorSmile = object.getString("cursorSmile");

                                for(int i = 0; i < smileArray.length(); i++) {
                                    String userCodeParrainage = smileArray.getJSONObject(i).getString("codeparrainage");
                                    String userCodePhoto = smileArray.getJSONObject(i).getString("image");
                                    String userCodeName = smileArray.getJSONObject(i).getString("name");
                                    String userCodeBadge = smileArray.getJSONObject(i).getString("badge");
                                    if(!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListSmile.add(new UserData(userCodeName, userCodePhoto, R.drawable.eyesmilemini, userCodeParrainage, userCodeBadge));
                                    }
                                }

                                Useritem.clear();
                                Useritem.addAll(userListSmile);
                            }else if(object.has("angry")){
                                JSONArray angryArray = object.getJSONArray("angry");
                                cursorAngry = object.getString("cursorAngry");
                                for(int i = 0; i < angryArray.length(); i++) {
                                    String userCodeParrainage = angryArray.getJSONObject(i).getString("codeparrainage");
                                    String userCodePhoto = angryArray.getJSONObject(i).getString("image");
                                    String userCodeName = angryArray.getJSONObject(i).getString("name");
                                    String userCodeBadge = angryArray.getJSONObject(i).getString("badge");
                                    if(!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListAngry.add(new UserData(userCodeName, userCodePhoto, R.drawable.andrysmilemini, userCodeParrainage, userCodeBadge));
                                    }
                                }

                                Useritem.clear();
                                Useritem.addAll(userListAngry);
                            }else if(object.has("heart")){
                                JSONArray heartArray = object.getJSONArray("heart");
                                cursorHeart = object.getString("cursorHeart");
                                for(int i = 0; i < heartArray.length(); i++) {
                                    String userCodeParrainage = heartArray.getJSONObject(i).getString("codeparrainage");
                                    String userCodePhoto = heartArray.getJSONObject(i).getString("image");
                                    String userCodeName = heartArray.getJSONObject(i).getString("name");
                                    String userCodeBadge = heartArray.getJSONObject(i).getString("badge");
                                    if(!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListHeart.add(new UserData(userCodeName, userCodePhoto, R.drawable.heartsmilemini, userCodeParrainage, userCodeBadge));
                                    }
                                }

                                Useritem.clear();
                                Useritem.addAll(userListHeart);
                            }else{
                                JSONArray cryArray = object.getJSONArray("sad");
                                cursorSad = object.getString("cursorSad");
                                for(int i = 0; i < cryArray.length(); i++) {
                                    String userCodeParrainage = cryArray.getJSONObject(i).getString("codeparrainage");
                                    String userCodePhoto = cryArray.getJSONObject(i).getString("image");
                                    String userCodeName = cryArray.getJSONObject(i).getString("name");
                                    String userCodeBadge = cryArray.getJSONObject(i).getString("badge");
                                    if(!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListSad.add(new UserData(userCodeName, userCodePhoto, R.drawable.eyecrymini, userCodeParrainage, userCodeBadge));
                                    }
                                }

                                Useritem.clear();
                                Useritem.addAll(userListSad);
                            }
                            // One refresh after the list for the tab has been rebuilt.
                            User.notifyDataSetChanged();
                        } catch (JSONException ignored) { }
                    },
                    error -> { }) {

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context, jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * First page for all reactions: reads five arrays and five cursors from reactionDetails, fills
     * the per-reaction lists without the current user, hides tabs that end with no users, and
     * picks as starting tab the first non-empty list in the order like, smile, angry, heart, sad.
     */
    private void getListReactPublication(String idPublication, LinearLayout like, LinearLayout heart, LinearLayout angry, LinearLayout smile, LinearLayout cry) {
        try{
            String url = utils.baseURLActuality+"HQZFCE527HG58F7U5J47T5BHE";
            JSONObject jsonBody  = new JSONObject();
            jsonBody.put("bvhjbsezjhdbx",idPublication);
            jsonBody.put("item","false");

            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,url, jsonBody,
                    object -> {
                        try {
                            // "empty" means no tab chosen yet; if it survives all five checks, no
                            // case below matches and Useritem stays empty.
                            String currentReact = "empty";
                            JSONObject reactionDetails = object.getJSONObject("reactionDetails");

                            JSONArray likeArray = reactionDetails.getJSONArray("like");
                            JSONArray smileArray = reactionDetails.getJSONArray("smile");
                            JSONArray angryArray = reactionDetails.getJSONArray("angry");
                            JSONArray heartArray = reactionDetails.getJSONArray("heart");
                            JSONArray cryArray = reactionDetails.getJSONArray("sad");

                            // All five cursors are set here, so each tab can page on its own
                            // afterwards.
                            cursorLike = reactionDetails.getString("cursorLike");
                            cursorHeart = reactionDetails.getString("cursorHeart");
                            cursorSmile = reactionDetails.getString("cursorSmile");
                            cursorAngry = reactionDetails.getString("cursorAngry");
                            cursorSad = reactionDetails.getString("cursorSad");

                            if(likeArray.length() > 0){
                                like.setVisibility(View.VISIBLE);
                                for(int i = 0; i < likeArray.length(); i++) {
                                    String userCodeParrainage = likeArray.getJSONObject(i).getString("codeparrainage");
                                    String userCodePhoto = likeArray.getJSONObject(i).getString("image");
                                    String userCodeName = likeArray.getJSONObject(i).getString("name");
                                    String userCodeBadge = likeArray.getJSONObject(i).getString("badge");
                                    if(!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListLike.add(new UserData(userCodeName, userCodePhoto, R.drawable.likebluemini, userCodeParrainage, userCodeBadge));
                                    }
                                }

                                // A like array holding only the current user leaves the list
                                // empty, so the tab is hidden even though the server sent one
                                // entry.
                                if(!userListLike.isEmpty()){
                                    currentReact = utils.getLike();
                                }else {
                                    like.setVisibility(View.GONE);
                                }

                            }else{
                                like.setVisibility(View.GONE);
                            }

                            if(smileArray.length() > 0){
                                smile.setVisibility(View.VISIBLE);
                                for(int i = 0; i < smileArray.length(); i++) {
                                    String userCodeParrainage = smileArray.getJSONObject(i).getString("codeparrainage");
                                    String userCodePhoto = smileArray.getJSONObject(i).getString("image");
                                    String userCodeName = smileArray.getJSONObject(i).getString("name");
                                    String userCodeBadge = smileArray.getJSONObject(i).getString("badge");
                                    if(!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListSmile.add(new UserData(userCodeName, userCodePhoto, R.drawable.eyesmilemini, userCodeParrainage, userCodeBadge));
                                    }
                                }

                                if(userListSmile.isEmpty()){
                                    smile.setVisibility(View.GONE);
                                }else {
                                    // A later reaction becomes the starting tab only if no earlier
                                    // one already took it.
                                    if(currentReact.equals("empty")){
                                        currentReact = utils.getSmile();
                                    }
                                }

                            }else{
                                smile.setVisibility(View.GONE);
                            }

                            if(angryArray.length() > 0){
                                angry.setVisibility(View.VISIBLE);
                                for(int i = 0; i < angryArray.length(); i++) {
                                    String userCodeParrainage = angryArray.getJSONObject(i).getString("codeparrainage");
                                    String userCodePhoto = angryArray.getJSONObject(i).getString("image");
                                    String userCodeName = angryArray.getJSONObject(i).getString("name");
                                    String userCodeBadge = angryArray.getJSONObject(i).getString("badge");
                                    if(!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListAngry.add(new UserData(userCodeName, userCodePhoto, R.drawable.andrysmilemini, userCodeParrainage, userCodeBadge));
                                    }
                                }

                                if(userListAngry.isEmpty()){
                                    angry.setVisibility(View.GONE);
                                }else {
                                    if(currentReact.equals("empty")){
                                        currentReact = utils.getAngry();
                                    }
                                }

                            }else{
                                angry.setVisibility(View.GONE);
                            }

                            if(heartArray.length() > 0){
                                heart.setVisibility(View.VISIBLE);
                                for(int i = 0; i < heartArray.length(); i++) {
                                    String userCodeParrainage = heartArray.getJSONObject(i).getString("codeparrainage");
                                    String userCodePhoto = heartArray.getJSONObject(i).getString("image");
                                    String userCodeName = heartArray.getJSONObject(i).getString("name");
                                    String userCodeBadge = heartArray.getJSONObject(i).getString("badge");
                                    if(!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListHeart.add(new UserData(userCodeName, userCodePhoto, R.drawable.heartsmilemini, userCodeParrainage, userCodeBadge));
                                    }
                                }

                                if(userListHeart.isEmpty()){
                                    heart.setVisibility(View.GONE);
                                }else {
                                    if(currentReact.equals("empty")){
                                        currentReact = utils.getHeart();
                                    }
                                }

                            }else{
                                heart.setVisibility(View.GONE);
                            }

                            if(cryArray.length() > 0){
                                cry.setVisibility(View.VISIBLE);
                                for(int i = 0; i < cryArray.length(); i++) {
                                    String userCodeParrainage = cryArray.getJSONObject(i).getString("codeparrainage");
                                    String userCodePhoto = cryArray.getJSONObject(i).getString("image");
                                    String userCodeName = cryArray.getJSONObject(i).getString("name");
                                    String userCodeBadge = cryArray.getJSONObject(i).getString("badge");
                                    if(!userCodeParrainage.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                        userListSad.add(new UserData(userCodeName, userCodePhoto, R.drawable.eyecrymini, userCodeParrainage, userCodeBadge));
                                    }
                                }
                                if(userListSad.isEmpty()){
                                    cry.setVisibility(View.GONE);
                                }else {
                                    if(currentReact.equals("empty")){
                                        currentReact = utils.getSad();
                                    }
                                }

                            }else{
                                cry.setVisibility(View.GONE);
                            }

                            // Useritem is cleared before the starting tab's users are added, and
                            // currentType is set to that tab so paging follows it.
                            Useritem.clear();
                            currentType = currentReact;
                            // The starting tab's list was checked non-empty above, so here its
                            // users are added to Useritem.
                            switch (currentReact){
                                case "like":
                                    if(userListLike.isEmpty()){
                                        like.setVisibility(View.GONE);
                                    }else {
                                        Useritem.addAll(userListLike);
                                    }
                                    break;
                                case "smile":
                                    if(userListSmile.isEmpty()){
                                        smile.setVisibility(View.GONE);
                                    }else {
                                        Useritem.addAll(userListSmile);
                                    }
                                    break;
                                case "angry":
                                    if(userListAngry.isEmpty()){
                                        angry.setVisibility(View.GONE);
                                    }else {
                                        Useritem.addAll(userListAngry);
                                    }
                                    break;
                                case "sad":
                                    if(userListSad.isEmpty()){
                                        cry.setVisibility(View.GONE);
                                    }else {
                                        Useritem.addAll(userListSad);
                                    }
                                    break;
                                case "heart":
                                    if(userListHeart.isEmpty()){
                                        heart.setVisibility(View.GONE);
                                    }else {
                                        Useritem.addAll(userListHeart);
                                    }
                                    break;
                            }
                            User.notifyDataSetChanged();
                        } catch (JSONException ignored) { }
                    },
                    error -> { }) {

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context, jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

  /**
   * Builds one ExoPlayer for each video or videoText item whose id is not yet in players, using
   * the shared renderer factory and the item's first media URI; prepare is left to
   * onBindViewHolder. A repeated call with a longer list adds players for new ids only. A video
   * item with an empty media list throws IndexOutOfBoundsException.
   */
  public void initHmap(List<PubAccData> imgNamesList) {
for (int i=0;i<imgNamesList.size();i++){
  if (imgNamesList.get(i).getType().equals("video") || imgNamesList.get(i).getType().equals("videoText")) {
    if (players.get(imgNamesList.get(i).getId()) == null) {
      ExoPlayer player = new ExoPlayer.Builder(context, rf)
              .build();
      // Only the first URI of a video post is played.
      player.setMediaItem(MediaItem.fromUri(imgNamesList.get(i).getMediaUri().get(0)));
      players.put(imgNamesList.get(i).getId(), player);
    }
  }
}

  }

  //stop, release and clear all players and player views
  public void clearHmap() {
    // Players are stopped and released before the map is cleared, because after clearing they can
    // no longer be reached to release them.
    if (players != null) {
      // Stopping first halts playback before release frees each player's resources.
      stopAllVideo();
      for (ExoPlayer player : players.values()) {
        if (player != null) {
          player.release();
        }
      }
      players.clear();
    }if (playerViews != null) {
      // playerViews holds only references to views; clearing it leaves the views themselves as
      // they are.
      playerViews.clear();
    }
  }

  //pause videos near the played position, stop the farther ones
  public void stopVideoByPosition(int position) {
    // Distance from the playing item decides: with position 5, items 3, 4, 6 and 7 are paused, and
    // items 0 to 2 and from 8 on are stopped. Pause keeps buffered media for a quick resume; stop
    // frees it, and onBindViewHolder's prepare is needed before that player plays again.
    for(int i=0;i<itemList.size();i++){
      if (i!=position) {
        if (players.get(itemList.get(i).getId()) != null) {
          // The item at position itself is skipped, so its player keeps playing.
          if (Math.abs(i - position) < 3)
          players.get(itemList.get(i).getId()).pause();
          else players.get(itemList.get(i).getId()).stop();
        }
          // The player attached to the mapped view gets the same pause or stop; after a bind it is
          // the same player as the map entry.
          if (playerViews.get(itemList.get(i).getId()) != null) {
          if (playerViews.get(itemList.get(i).getId()).getPlayer() != null){
            if (Math.abs(i - position) < 3)
            playerViews.get(itemList.get(i).getId()).getPlayer().pause();
            else playerViews.get(itemList.get(i).getId()).getPlayer().stop();
          }

        }
      }
    }
  }

  //stop all video
  public void stopAllVideo() {
    // Stops the players without releasing them, so onBindViewHolder's prepare can start them
    // again. Unlike pauseAllVideo, it assumes players is not null.
    for (Map.Entry<String, ExoPlayer> entry : players.entrySet()) {
      ExoPlayer player = players.get(entry.getKey().toString());
      if (player != null) {
        player.stop();
      }
    }
  }

  //pause all video
  public void pauseAllVideo() {if (players!=null) {
    // Called before a screen, sheet or popup opens so no video keeps playing behind it; a null
    // players map is skipped.
    for (Map.Entry<String, ExoPlayer> entry : players.entrySet()) {
      ExoPlayer player = players.get(entry.getKey().toString());
      if (player != null) {
        player.pause();
      }
    }
  }
  }

  //send Friendship invitation to futur friend
  private void GetUserDataToSendInvit(String idFriend) {
    // Sends the friend request in the current user's name; the popup already showed its toast.
    String currentUserId=utils.getCurrentUserNotif(context,"adapter").getUserId();
    sendInvitation(idFriend,currentUserId);

  }

  //check friendship state
  private void checkRelation(String idFriend,String currentUserId,TextView buttoneEnvoyerInvitation,TextView buttoneEnvoyerMsg,TextView EnAttent,TextView clickFGoProfil,TextView codeParr) {
    // Asks the user-management service about the relation and sets the popup buttons. "block"
    // other than "false" leaves the buttons unchanged. "ami" equal to "En cours" shows only the
    // pending label; "false" shows add-friend alone; "true" shows message and, unless fromWhere is
    // "profil", go-to-profile; any other value hides message, pending and profile.
    RequestQueue Queue = MyApplication.getRequestQueue();
    //url user management
    String urlCheckRequest = utils.baseURLUserManagement + "GDGF4B52HR4Y2J52UWJ52UAZ";
    //send the user id to user management to check relation
    JSONObject body = new JSONObject();
    try {
      body.put("KIJHG5F4DS5QC", currentUserId);body.put("SGH51K42G0RD", idFriend);
      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
              (Request.Method.POST, urlCheckRequest, body, response -> {
                // The friend's special code is written before the block check, so the profile
                // intent can use it even for a blocked relation.
                try {codeParr.setText(response.getString("codeparrainageSpecial"));
                  if (response.getString("block").equals("false")) {
                    if (!response.getString("ami").equals("En cours")) {
                      if (response.getString("ami").equals("false")){buttoneEnvoyerInvitation.setVisibility(View.VISIBLE);}
                      else {buttoneEnvoyerInvitation.setVisibility(View.GONE);EnAttent.setVisibility(View.GONE);}
                      if (response.getString("ami").equals("true")) {buttoneEnvoyerMsg.setVisibility(View.VISIBLE);
                        if (fromWhere.equals("profil")) clickFGoProfil.setVisibility(View.GONE); else  clickFGoProfil.setVisibility(View.VISIBLE);}
                      else {buttoneEnvoyerMsg.setVisibility(View.GONE);EnAttent.setVisibility(View.GONE);clickFGoProfil.setVisibility(View.GONE);}
                    } else {buttoneEnvoyerMsg.setVisibility(View.GONE);buttoneEnvoyerInvitation.setVisibility(View.GONE);EnAttent.setVisibility(View.VISIBLE);clickFGoProfil.setVisibility(View.GONE);
                    }
                  }
                } catch (JSONException e) {e.printStackTrace();}
              }, error -> Log.e("VOLLEY***v", error.toString())) {@Override
                public Map<String, String> getHeaders() {return utilsFunction.requestHeader(context,body.toString());}
                @Override
                public String getBodyContentType() {
                  return "application/json; charset=utf-8";
                }
              };
      // 20 s timeout, one retry, backoff multiplier 1: the retry waits 20000 + 20000 × 1 = 40000
      // ms.
      jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
      Queue.add(jsonObjectRequest);
    } catch (JSONException ex) {ex.printStackTrace();}
  }

  //check friendship state
  private void GetUserDataToVerifRelation(String idFriend,TextView buttoneEnvoyerInvitation,TextView buttoneEnvoyerMsg,TextView EnAttent,TextView clickFGoProfil,TextView codeParr) {
    // Runs the relation check with the current user's id and the post author's code.
    String currentUserId=utils.getCurrentUserNotif(context,"adapter").getUserId();
    checkRelation(idFriend,currentUserId,buttoneEnvoyerInvitation,buttoneEnvoyerMsg,EnAttent,clickFGoProfil,codeParr);
  }

  //function for send Friendship invitation to futur friend
  private void sendInvitation(String idFriend,String currentUserId){
    // Posts the invitation with the current user's id and the friend's id; a successful response
    // is not read, and an error is only logged.
    RequestQueue Queue = MyApplication.getRequestQueue();
    //url user management
    String urlCheckRequest=utils.baseURLUserManagement +  "POILJI9J546J56NJ8NJHJNHJ";
    //send the user id and the friend id to user management
    JSONObject body = new JSONObject();
    try {
      body.put("C5FDE4RG5T",currentUserId);
      body.put("WXSCE5FTHGT",idFriend);
      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
              (Request.Method.POST,urlCheckRequest,body,  response -> {
              }, error -> Log.e("VOLLEY***v", error.toString())){  @Override
        public Map<String, String> getHeaders() {return utilsFunction.requestHeader(context,body.toString());}
        @Override
        public String getBodyContentType() {
          return "application/json; charset=utf-8";
        }
      };
      // 7 s timeout and no retry; a timeout only logs the error.
      jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy( 7000, 0, 1f));
      Queue.add(jsonObjectRequest);
    } catch (JSONException ex) {
      ex.printStackTrace();
    }
  }

  //delete react by publication id
  private void deleteReact(String postId,String type,ImageView favorite){

    // Removes the user's reaction on a post. The body carries only the user's code and the post
    // id, so the type argument is not sent. Success and error both enable the passed button.
    String url= utils.baseURLActuality + "EZLOKIYH14Y7H8GTF0H41Y5YJ";
    JSONObject body = new JSONObject();
    try {
      body.put("LOKIJUHYH548", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
      body.put("WX25S9D7EDD", postId);
      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
              (Request.Method.POST,url,body,  response -> {
                // Enables the button passed in by the card handler, whatever the outcome.
                favorite.setEnabled(true);
              }, error -> {favorite.setEnabled(true);}){
        @Override
        public Map<String, String> getHeaders() {return utilsFunction.requestHeader(context,body.toString());}

        @Override
        public String getBodyContentType() {
          return "application/json; charset=utf-8";
        }
      };

      MyApplication.getRequestQueue().add(jsonObjectRequest);
    } catch (JSONException ex) {ex.printStackTrace();}

  }

  //delete react by publication id
  private void deleteReact(String postId,String type){

    // Same request without a button to enable; success and error are both ignored.
    String url= utils.baseURLActuality + "EZLOKIYH14Y7H8GTF0H41Y5YJ";
    JSONObject body = new JSONObject();
    try {
      body.put("LOKIJUHYH548", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
      body.put("WX25S9D7EDD", postId);
      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
              (Request.Method.POST,url,body,  response -> {

              }, error -> {
              }){
        @Override
        public Map<String, String> getHeaders() {return utilsFunction.requestHeader(context,body.toString());}

        @Override
        public String getBodyContentType() {
          return "application/json; charset=utf-8";
        }
      };

      MyApplication.getRequestQueue().add(jsonObjectRequest);
    } catch (JSONException ex) {ex.printStackTrace();}

  }

  //update publication feedBack
  public void updateFeedbackPublication(String publicationId,String oldFeedback,String feedBackData,ImageView favorite) {
    // Sets or switches the user's reaction. The body holds the post id, the user's code, image,
    // badge and name, the new reaction and the device ANDROID_ID; oldFeedback is not sent. Success
    // and error both enable the passed button.
    String url = utils.baseURLActuality + "WQLOHZDX187EF0DZEF21GTVGF";
    // ANDROID_ID is read from Settings.Secure on each call.
    String secureAndroidID = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
    JSONObject body = new JSONObject();
    try {
      body.put("GBDSCQ2EF47",publicationId);
      body.put("BGDSX048E69E",utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
      body.put("ZRPOI251R0R",utils.getCurrentUserNotif(context,"adapter").getUserImage());
      body.put("HY4S5D4ER0R",utils.getCurrentUserNotif(context,"adapter").getBadge());
      body.put("DAQZ052Z5E",utils.getCurrentUserNotif(context,"adapter").getUserNom());
      body.put("FRJUKIO87KIUER", feedBackData);
      body.put("E254GT2SXZ0Z", secureAndroidID);

    } catch (JSONException e) {e.printStackTrace();}
    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, body, response -> {
      favorite.setEnabled(true);
      try {
        // If the response carries this key, its value goes through the native
        // extractRealSecretFromSecret; the first 16 characters of the result are set through
        // utils.setRealSecret and saved under "extractSecret" in the "UserTel" preferences. A
        // result shorter than 16 characters throws, and the empty catch drops it.
        if (response.has("dfFRFVG5S78Tmdfkp8")) {
          utils.sharedPreferencesTelNew = context.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
          // The native call runs twice, once for utils.setRealSecret and once for the preference
          // value.
          utils.setRealSecret(extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"), context).substring(0, 16));
          SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
          editor.putString("extractSecret", extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"), context).substring(0, 16));editor.commit();
        }
      } catch (Exception e) {}
    }, error -> {
      favorite.setEnabled(true);
    }) {
      @Override
      public Map<String, String> getHeaders() {
        return utilsFunction.requestHeader(context, body.toString());
      }
    };
    // 10 s timeout and no retry, so a reaction is not sent twice after a slow response.
    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
    MyApplication.getRequestQueue().add(jsonObjectRequest);
  }

  //update publication feedBack
  public void updateFeedbackPublication(String publicationId,String oldFeedback,String feedBackData) {
    // Same request as the overload above, used by the details sheet; there is no button to enable,
    // and errors are ignored.
    String url = utils.baseURLActuality + "WQLOHZDX187EF0DZEF21GTVGF";
    String secureAndroidID = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
    JSONObject body = new JSONObject();
    try {
      body.put("GBDSCQ2EF47",publicationId);
      body.put("BGDSX048E69E",utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
      body.put("ZRPOI251R0R",utils.getCurrentUserNotif(context,"adapter").getUserImage());
      body.put("HY4S5D4ER0R",utils.getCurrentUserNotif(context,"adapter").getBadge());
      body.put("DAQZ052Z5E",utils.getCurrentUserNotif(context,"adapter").getUserNom());
      body.put("FRJUKIO87KIUER", feedBackData);
      body.put("E254GT2SXZ0Z", secureAndroidID);

    } catch (JSONException e) {e.printStackTrace();}
    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, body, response -> {
      try {
        if (response.has("dfFRFVG5S78Tmdfkp8")) {
          utils.sharedPreferencesTelNew = context.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
          utils.setRealSecret(extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"), context).substring(0, 16));
          SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
          editor.putString("extractSecret", extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"), context).substring(0, 16));editor.commit();
        }
      } catch (Exception e) {}
        }, error -> {}) {
              @Override
              public Map<String, String> getHeaders() {return utilsFunction.requestHeader(context,body.toString());}
    };
    // 10 s timeout, no retry.
    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy( 10000, 0,1f));
    MyApplication.getRequestQueue().add(jsonObjectRequest);
  }

  //send request for delet current publication
  private void deletePublication(String postId){
    // Deletes a post by id; success shows a toast and errors are ignored, so a failure gives no
    // feedback.
    String url=utils.baseURLActuality  + "DE8G6JNU60UJ1847656E5AS02";
  JSONObject body = new JSONObject();
    try {body.put("SZ5FR0F45RT5", postId);JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url,body, response ->
              {Toast.makeText(context,"تم حذف منشورك",Toast.LENGTH_LONG).show();}, error -> {}){
                @Override
                public Map<String, String> getHeaders() {return utilsFunction.requestHeader(context,body.toString());}
                @Override
                public String getBodyContentType() {return "application/json; charset=utf-8";}
              };
      MyApplication.getRequestQueue().add(jsonObjectRequest);
    } catch (JSONException ex) {ex.printStackTrace();}
  }

    /**
     * Gift popup for a post. It shows the user's diamond and point balances, lists gifts of the
     * chosen tier in a horizontal paging list, keeps a count from 1 to 999 with a running total,
     * and sends the gift as a comment on the post. The selection lives in utils: id "00" means no
     * gift picked, along with amount, type and image. Scrolling past a tier's end moves from
     * "noncher" to "moyen" to "cher".
     */
    public void openPopToSendGiftNew(PubAccData friend) {

        // The shared gift state is reset so a pick from an earlier popup does not carry over.
        utils.sendGift = "not";
        utils.setIdSelectedGift("00");

        TextView cherGift, moyenGift, faibleGift, sendGiftToFriend;
        EditText giftNumber;
        TextView montantUser,pointUser ;
        LinearLayout diamondAmountUser,pointAmountUser ;
        RecyclerView myGiftFirst;
        TextView totalSoldToSend;

        PopupWindow pw;
        LayoutInflater inflater = (LayoutInflater) myAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View nView = inflater.inflate(R.layout.popup_send_gift_actuality, null);

        montantUser = nView.findViewById(R.id.montantUser);
        pointUser = nView.findViewById(R.id.pointUser);
        diamondAmountUser = nView.findViewById(R.id.diamondAmountUser);
        pointAmountUser = nView.findViewById(R.id.pointAmountUser);

        // The diamond and point balances come from the stored user; a tap on one box swaps to the
        // other.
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

        cherGift = nView.findViewById(R.id.cherGift);
        moyenGift = nView.findViewById(R.id.moyenGift);
        faibleGift = nView.findViewById(R.id.faibleGift);
        sendGiftToFriend = nView.findViewById(R.id.sendGiftToFriend);

        totalSoldToSend = nView.findViewById(R.id.totalSoldToSend);
        giftNumber = nView.findViewById(R.id.giftNumber);
        // InputFilterText with "1" and "999" limits what can be typed; afterTextChanged below also
        // turns a leading 0 into "1".
        giftNumber.setFilters(new InputFilter[]{new InputFilterText("1", "999")});

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // Stacking from the end makes the list lay out starting from its last item.
        layoutManager.setStackFromEnd(true);

        myGiftFirst = nView.findViewById(R.id.myGift);
        myGiftFirst.setLayoutManager(layoutManager);
        myGiftFirst.setNestedScrollingEnabled(false);
        myGiftFirst.setHasFixedSize(true);

        // The same color is used for both the selected and unselected dots
        @ColorInt int selectedColor = ContextCompat.getColor(context, R.color.black);
        DotsIndicatorDecoration decoration = new DotsIndicatorDecoration(30, 30, 25, selectedColor, selectedColor);

        myGiftFirst.addItemDecoration(decoration);
        // PagerSnapHelper snaps the list one page at a time.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(myGiftFirst);

        ArrayList<UserGift> list_of_gift = new ArrayList<>();
        // The "noncher" tier is requested first; amount "0" and type "noncher" are set just after
        // the request is queued.
        displayFaibleGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
        utils.setMontantSelectedGift("0");
        utils.setTypeSelectedGift("noncher");

        // Full-width popup at the bottom with a transparent background, focusable so the count
        // field can take input.
        pw = new PopupWindow(nView, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT, true);
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pw.showAtLocation(nView, Gravity.BOTTOM, 0, 0);

        giftNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("")) {
                    // Total = count × price of the selected gift, computed in long because the
                    // first operand is cast, e.g. 3 × 150 = 450. Before a gift is picked the price
                    // is "0", so the total shows 0.
                    long price = (long) Integer.parseInt(giftNumber.getText().toString()) * Integer.parseInt(utils.getMontantSelectedGift());
                    totalSoldToSend.setText(String.valueOf(price));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // A count starting with 0 is reset to "1", so "05" becomes "1".
                if (s.toString().startsWith("0")) {
                    giftNumber.setText("1");
                }
            }
        });

        // One-element arrays let the anonymous scroll listener change these flags.
        final String[] getFinish = {"false"};
        final String[] isyet = {"false"};

        myGiftFirst.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Holds the last fully visible item. When that differs from
                // utils.getPagePositionGift, the eight gift slots on that page are reset to the
                // inactive background and black price text.
                int firstPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                // Scrolling left while already at the left edge arms the tier change; any other
                // scroll disarms it and resets the second flag.
                if (!recyclerView.canScrollHorizontally(-1) && dx < 0) {
                    isyet[0] = "true";
                } else {
                    isyet[0] = "false";
                    getFinish[0] = "false";
                }

                if (firstPosition != RecyclerView.NO_POSITION) {
                    if (utils.getPagePositionGift() != firstPosition) {
                        layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftLayout).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftLayout1).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftLayout2).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftLayout3).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftLayout4).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftLayout5).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftLayout6).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftLayout7).setBackgroundResource(R.drawable.back_gift_inactive);

                        TextView giftPrix = layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftPrix);
                        giftPrix.setTextColor(ContextCompat.getColor(context, R.color.black));
                        TextView giftPrix1 = layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftPrix1);
                        giftPrix1.setTextColor(ContextCompat.getColor(context, R.color.black));
                        TextView giftPrix2 = layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftPrix2);
                        giftPrix2.setTextColor(ContextCompat.getColor(context, R.color.black));
                        TextView giftPrix3 = layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftPrix3);
                        giftPrix3.setTextColor(ContextCompat.getColor(context, R.color.black));
                        TextView giftPrix4 = layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftPrix4);
                        giftPrix4.setTextColor(ContextCompat.getColor(context, R.color.black));
                        TextView giftPrix5 = layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftPrix5);
                        giftPrix5.setTextColor(ContextCompat.getColor(context, R.color.black));
                        TextView giftPrix6 = layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftPrix6);
                        giftPrix6.setTextColor(ContextCompat.getColor(context, R.color.black));
                        TextView giftPrix7 = layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftPrix7);
                        giftPrix7.setTextColor(ContextCompat.getColor(context, R.color.black));
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // At the left edge, the first idle event only sets getFinish; the second moves to
                // the next tier and clears the choice. "cher" has no next tier, so nothing changes
                // there.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isyet[0].equals("true")) {
                        if (getFinish[0].equals("false")) {
                            getFinish[0] = "true";
                        } else {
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
                    } else {
                        // A tier with a single page cannot reach the edge by scrolling, so an idle
                        // event on a one-item list moves to the next tier directly.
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

        // A tier tab clears the chosen gift, highlights itself, resets the other two and loads its
        // gifts into a new adapter.
        cherGift.setOnClickListener(view -> {
            utils.setIdSelectedGift("00");
            utils.setTypeSelectedGift("cher");

            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(context, R.color.white));
            cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));

            moyenGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

            faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

            displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
        });

        moyenGift.setOnClickListener(view -> {
            utils.setIdSelectedGift("00");
            utils.setTypeSelectedGift("moyen");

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
            utils.setIdSelectedGift("00");
            utils.setTypeSelectedGift("noncher");

            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

            moyenGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

            faibleGift.setTextColor(ContextCompat.getColor(context, R.color.white));
            faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));

            displayFaibleGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
        });

        // Checks run in order: connection, a gift picked (id not "00"), a count entered, balance
        // text present, and points balance at least the total. Total = price × count in long, so
        // 200 × 5 = 1000 against 800 points fails with a toast. On success the popup closes
        // without waiting for the server.
        sendGiftToFriend.setOnClickListener(view -> {
            if (InternetConnection.checkConnection(context)) {
                // "00" is the no-gift marker set when the popup opens or a tier changes.
                if (utils.getIdSelectedGift().equalsIgnoreCase("00")) {
                    Toast.makeText(context, "يرجى إختيار هدية", Toast.LENGTH_LONG).show();
                } else if (giftNumber.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, "يرجى إختيار عدد الهدايا", Toast.LENGTH_LONG).show();
                } else if (giftNumber.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, "يرجى إختيار عدد الهدايا", Toast.LENGTH_LONG).show();
                } else {

                    // Long.parseLong on both values keeps a count of 999 times a large price from
                    // overflowing int.
                    long priceTotal = Long.parseLong(utils.getMontantSelectedGift()) * Long.parseLong(giftNumber.getText().toString());

                    if (TextUtils.isEmpty(montantUser.getText().toString())) {
                        Toast.makeText(context, "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
                        pw.dismiss();
                    } else if (Long.parseLong(utils.getCurrentUserNotif(context,"adapter").getUserMontantPoint()) < priceTotal) {
                        // The balance compared is the points balance from the stored user, not the
                        // diamond text on screen.
                        pw.dismiss();
                        Toast.makeText(context, "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                    } else {

                        // Comment text built from fixed words and the author's name.
                        String contenu = "تم إرسال هدية" + " " + "إلى" + " " + friend.getUserName();
                        // Sends the post id, that text, the count, the selected gift's image, the
                        // author's code and the gift id; the charge comes first and the comment
                        // follows.
                        checkUserAmountOfGiftComment(
                                friend.getId(),
                                contenu,
                                giftNumber.getText().toString(),
                                utils.getImageSelectedGift(),
                                friend.getCodeParrinage(),
                                utils.getIdSelectedGift()
                        );
                        pw.dismiss();
                    }

                }
            } else {
                pw.dismiss();
                Toasty.error(context,R.string.verifConnexion).show();
            }
        });

    }

    //check user amount for the gift, then send the gift comment
    public void checkUserAmountOfGiftComment(String idPub, String giftText, String giftCount, String giftImage, String userCodeParrainage, String giftId) {
        // Charges the gift first: posts the gift id, count and recipient's code to a URL ending in
        // the current user's id. On any successful response it updates the stored balances from
        // diamondAmount and pointAmount, then posts the gift comment; an error response sends
        // nothing and shows nothing.
        String url = utils.baseURL + "SXEDGJIJK24157L87OL545OO/" + utils.getCurrentUserNotif(context, "adapter").getUserId();
        JSONObject jsonObjectBody = new JSONObject();

        try {
            jsonObjectBody.put("YCF42SD0E0R", giftId);
            jsonObjectBody.put("E8DS054F8RVFGT", giftCount);
            jsonObjectBody.put("S520CDSR52G4Y", userCodeParrainage);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObjectBody, response -> {
            try {
                // If either balance key is missing, the update is skipped but the comment is still
                // sent.
                utilsFunction.updateUserPointAndDiamond(response.getString("diamondAmount"), response.getString("pointAmount"));
            } catch (JSONException e) {

            }
            // The comment is posted only after the charge response, so a failed charge leaves no
            // gift comment.
            sendGiftComment(idPub, giftText, giftCount, giftImage);
        }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonObjectBody.toString());
            }
        };
        // 10 s timeout and no retry, so a slow charge is not repeated.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getRequestQueue().add(jsonObjectRequest);

    }

    public void sendGiftComment(String idPub, String gift, String nbr, String giftImage) {
        // Posts the gift comment with the post id, the sender's code, image, badge and name, the
        // text, the count and the gift image; a success toast is the only feedback.
        String url = utils.baseURLActuality + "DVGR54E86GST7847GT8YH05AW";
        JSONObject jsonObjectBody = new JSONObject();

        try {
            jsonObjectBody.put("RE0210S1DXSEF5RF", idPub);
            jsonObjectBody.put("Y8H5RE5F4VFTG", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            jsonObjectBody.put("TPM55F522S582", utils.getCurrentUserNotif(context, "adapter").getUserImage());
            jsonObjectBody.put("C51DF41SD85Z52", utils.getCurrentUserNotif(context, "adapter").getBadge());
            jsonObjectBody.put("ERAZ5SDF5415SF", utils.getCurrentUserNotif(context, "adapter").getUserNom());
            jsonObjectBody.put("HN85SF9Z63S", gift);
            jsonObjectBody.put("RG8932QSF68Q53F", nbr);
            jsonObjectBody.put("EGGF658SDF89SDF5", giftImage);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Errors are ignored; the charge has already been made when this runs.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObjectBody, response -> {
            Toast.makeText(context, R.string.addCommentSuccess, Toast.LENGTH_LONG).show();

        }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonObjectBody.toString());
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    //------------for gift loading start----------------------

    private void displayFaibleGifts(ArrayList<UserGift> list_of_gift, RecyclerView recyclerView_gift, TextView totalPoint, EditText nbr_gift) {
        // Loads the "noncher" tier: builds a fresh adapter over list_of_gift, posts a fixed
        // one-element JSON array and fills the list when the response arrives. The three display
        // methods differ only in the URL path.
        CustemOneGiftActualityRecycleAdapter customOneGiftRecycleAdapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalPoint, nbr_gift);

        list_of_gift.clear();

        RequestQueue queue = MyApplication.getRequestQueue();
        String urlToGetGift = utils.baseURL + "DDETUIOPO5454Q8EW1AQSAZE";
        JSONObject jsonObjectSend = new JSONObject();
        try {
            jsonObjectSend.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObjectSend);

        // Each gift enters as not selected ("false"), with its image, price and id.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, urlToGetGift, jsonArray, response -> {
            try {

                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    // A malformed entry stops the loop; gifts parsed before it stay in the list.
                    list_of_gift.add(new UserGift(jsonObject.getString("image"), jsonObject.getString("price"), jsonObject.getString("id"), "false"));
                }
                customOneGiftRecycleAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonArray.toString());
            }

            @Override
            public String getBodyContentType() {

                return "application/json; charset=utf-8";
            }
        };

        // The request is queued before setAdapter, but Volley delivers the response on the main
        // thread afterwards, so the adapter is already attached when the list fills.
        queue.add(jsonArrayRequest);
        recyclerView_gift.setAdapter(customOneGiftRecycleAdapter);
    }

    /**
     * Loads the "moyen" tier the same way from its own URL path.
     */
    private void displayMoyenGifts(ArrayList<UserGift> list_of_gift, RecyclerView recyclerView_gift, TextView totalPoint, EditText nbr_gift) {
        CustemOneGiftActualityRecycleAdapter customOneGiftRecycleAdapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalPoint, nbr_gift);

        list_of_gift.clear();

        RequestQueue queue = MyApplication.getRequestQueue();
        String urlToGetGift = utils.baseURL + "FSGH45584SQ0XDZ4E8Z7ERRR";
        JSONObject jsonObjectSend = new JSONObject();
        try {
            jsonObjectSend.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObjectSend);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, urlToGetGift, jsonArray, response -> {
            try {

                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    list_of_gift.add(new UserGift(jsonObject.getString("image"), jsonObject.getString("price"), jsonObject.getString("id"), "false"));
                }
                customOneGiftRecycleAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {

        }) {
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
        recyclerView_gift.setAdapter(customOneGiftRecycleAdapter);
    }

    /**
     * Loads the "cher" tier the same way from its own URL path.
     */
    private void displayCherGifts(ArrayList<UserGift> list_of_gift, RecyclerView recyclerView_gift, TextView totalPoint, EditText nbr_gift) {
        CustemOneGiftActualityRecycleAdapter customOneGiftRecycleAdapter = new CustemOneGiftActualityRecycleAdapter(context, list_of_gift, totalPoint, nbr_gift);

        list_of_gift.clear();

        RequestQueue queue = MyApplication.getRequestQueue();
        String urlToGetGift = utils.baseURL + "ITGF0AZS2QAE8771SZA5Z5AS";
        JSONObject jsonObjectSend = new JSONObject();
        try {
            jsonObjectSend.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObjectSend);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, urlToGetGift, jsonArray, response -> {
            try {

                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    list_of_gift.add(new UserGift(jsonObject.getString("image"), jsonObject.getString("price"), jsonObject.getString("id"), "false"));
                }
                customOneGiftRecycleAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {

        }) {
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
        recyclerView_gift.setAdapter(customOneGiftRecycleAdapter);
    }
    //------------for gift loading end----------------------

    @Override
    public int getItemCount() {
        // The count follows itemList, which removeItem changes in place.
        return itemList.size();
    }

    public PubAccData getItem(int position) {
        // Returns null for a position outside the list instead of throwing.
        if (position >= 0 && position < itemList.size()) {
            return itemList.get(position);
        }
        return null;
    }

    public void Update(int position, PubAccData updatedData) {
        // Positions outside the list are ignored; a valid one replaces the item and rebinds only
        // that row.
        if (position >= 0 && position < itemList.size()) {
            itemList.set(position, updatedData);
            notifyItemChanged(position);
        }
    }

    public void removeItem(int position) {
        // No bounds check: an invalid position throws IndexOutOfBoundsException.
        itemList.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from position on so their listeners capture their new positions; for 6
        // rows with row 2 removed, rows 2 to 4 now hold what were rows 3 to 5.
        notifyItemRangeChanged(position, itemList.size());
    }

    /**
     * Implemented in the native library loaded by the static block; updateFeedbackPublication
     * passes it a value from the reaction response and keeps the first 16 characters of the
     * result.
     */
    public native String extractRealSecretFromSecret(String stringToChange, Context context);

    /**
     * Holds the views of one inflated pub_acc card, found once in the constructor so binding reads
     * the fields instead of searching the view tree.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView datePublicationTV, nameUser, Comment, nbrComment, nbrLike, countRestImage;
        ImageView userImage, andrysmile, badgetView, eyesmile, heartsmile, likeblue, image1_1, image2_1, image2_2, image3_1, image3_2,
                image3_3, image4_1, image4_2, image4_3, image4_4, giftButton, likeButton, settingPub, commentButton, play, eyecry;
        LinearLayout likeLayout, commentLayout, quatreouplus, likeBar, publication, allImage, seulImage, twoImage, troisImage;
        RelativeLayout userDetails;
        FrameLayout showVideo;
        PlayerView video;

        /**
         * Looks up the header, counters, reaction buttons, video frame, the image grids with their
         * tiles and the gift and layout containers by id.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            datePublicationTV = (TextView) itemView.findViewById(R.id.datePublicationTV);
            userDetails = (RelativeLayout) itemView.findViewById(R.id.userDetails);
            settingPub = (ImageView) itemView.findViewById(R.id.settingPub);
            nameUser = (TextView) itemView.findViewById(R.id.nameUser);
            userImage = (ImageView) itemView.findViewById(R.id.userimage);
            Comment = (TextView) itemView.findViewById(R.id.comment);
            nbrComment = (TextView) itemView.findViewById(R.id.nbrComment);
            nbrLike = (TextView) itemView.findViewById(R.id.nbrLike);
            likeButton = (ImageView) itemView.findViewById(R.id.likeButton);
            likeBar = (LinearLayout) itemView.findViewById(R.id.like);
            andrysmile = (ImageView) itemView.findViewById(R.id.andrysmile);
            eyesmile = (ImageView) itemView.findViewById(R.id.eyesmile);
            heartsmile = (ImageView) itemView.findViewById(R.id.heartsmile);
            likeblue = (ImageView) itemView.findViewById(R.id.likeblue);
            publication = (LinearLayout) itemView.findViewById(R.id.publication);
            video = (PlayerView) itemView.findViewById(R.id.video);
            showVideo = (FrameLayout) itemView.findViewById(R.id.showVideo);
            play = (ImageView) itemView.findViewById(R.id.play);
            commentButton = (ImageView) itemView.findViewById(R.id.commentButton);
            eyecry = (ImageView) itemView.findViewById(R.id.eyecry);
            seulImage = (LinearLayout) itemView.findViewById(R.id.seulImage);
            image1_1 = (ImageView) itemView.findViewById(R.id.image1_1);
            twoImage = (LinearLayout) itemView.findViewById(R.id.twoImage);
            image2_1 = (ImageView) itemView.findViewById(R.id.image2_1);
            image2_2 = (ImageView) itemView.findViewById(R.id.image2_2);
            troisImage = (LinearLayout) itemView.findViewById(R.id.troisImage);
            image3_1 = (ImageView) itemView.findViewById(R.id.image3_1);
            image3_2 = (ImageView) itemView.findViewById(R.id.image3_2);
            image3_3 = (ImageView) itemView.findViewById(R.id.image3_3);
            quatreouplus = (LinearLayout) itemView.findViewById(R.id.quatreouplus);
            image4_1 = (ImageView) itemView.findViewById(R.id.image4_1);
            image4_2 = (ImageView) itemView.findViewById(R.id.image4_2);
            image4_3 = (ImageView) itemView.findViewById(R.id.image4_3);
            image4_4 = (ImageView) itemView.findViewById(R.id.image4_4);
            countRestImage = (TextView) itemView.findViewById(R.id.countRestImage);
            allImage = (LinearLayout) itemView.findViewById(R.id.allImage);
            giftButton = (ImageView) itemView.findViewById(R.id.giftButton);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.likeLayout);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.commentLayout);
            badgetView = (ImageView) itemView.findViewById(R.id.badgetView);

        }

    }
}
