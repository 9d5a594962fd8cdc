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

public class RecyclePubAccAdapter extends RecyclerView.Adapter<RecyclePubAccAdapter.ViewHolder> {

    private int openVideoPosition = -1;
    private int clickCount = 0;
    private final android.os.Handler handler = new android.os.Handler();
    private static final long DOUBLE_CLICK_DELAY = 300; // milliseconds

    static {
        System.loadLibrary("CSecretManager"); // Charge la bibliothèque
    }

    private final List<PubAccData> itemList;
    List<PubAccData> itemListBack;
    String fromWhere;
    SharedPreferences prefsPubAccDataToDetails;
    private final Context context;
    Activity myAct;

    FrameLayout ImageCmtr;
    ImageView ImageCmtrView;
    RecyclerView ListCommenter;
    LinearLayout RepondeText;
    LinearLayout RepondeToReponde;
    TextView RepondeToRepondeText;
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
    CommentData itemCommentSelected;
    RepondeCommentData itemSelected;
    LinearLayoutManager layoutManager;
    LinearLayout likeBar;
    ImageView likeButton;
    TextView nbrLike;
    RecyclerCommentAdapter recyclerCommentAdapter;
    TextView repondre;
    NestedScrollView scrollView;
    Uri selectedImageUri;
    LinearLayout showMore;
    TextView uriimage;

    String cursorLike = "false";
    /**
     * The five cursor fields each hold a String flag starting as "false", not a boolean, so
     * comparisons elsewhere must use string equality.
     */
    String cursorHeart = "false";
    String cursorSmile = "false";
    String cursorSad = "false";
    String cursorAngry = "false";
    String currentType = "";
    List<UserData> userListLike = new ArrayList<>();
    List<UserData> userListHeart = new ArrayList<>();
    List<UserData> userListSmile = new ArrayList<>();
    List<UserData> userListSad = new ArrayList<>();
    List<UserData> userListAngry = new ArrayList<>();
    ArrayList<UserData> Useritem = new ArrayList<>();
    ArrayList<CommentData> Commentitem = new ArrayList<>();
    String cursor = "false";

    HashMap<String, ExoPlayer> players;
    HashMap<String, PlayerView> playerViews;
    DefaultRenderersFactory rf;

    /**
     * itemList is kept as given, not copied, so changes the caller makes to that list show up in
     * this adapter after a notify call.
     */
    public RecyclePubAccAdapter(Activity myAct, Context context, List<PubAccData> itemList,
            List<PubAccData> itemListBack, String fromWhere) {
        this.itemList = itemList;
        this.itemListBack = itemListBack;
        this.context = context;
        this.myAct = myAct;
        this.fromWhere = fromWhere;
        // Players and their views are keyed by String so a video item can find its own ExoPlayer
        // again when its row is rebound.
        players = new HashMap<>();
        playerViews = new HashMap<>();
        prefsPubAccDataToDetails = context.getSharedPreferences("prefsPubAccDataToDetails", Context.MODE_PRIVATE);
        // One renderers factory is built here and shared, so every player made by this adapter
        // gets the same decoder order and extension mode.
        rf = new DefaultRenderersFactory(context)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                .setMediaCodecSelector((mimeType, requiresSecureDecoder, requiresTunnelingDecoder) -> {
                    // The default selector's list is the starting point; only its order changes,
                    // and no decoder is added or dropped.
                    List<MediaCodecInfo> decoderInfos = MediaCodecSelector.DEFAULT.getDecoderInfos(
                            mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
                    // For H.264 video, try the decoders in reverse order
                    if ("video/avc".equals(mimeType)) {
                        // The list is copied before reversing, because the list returned by the
                        // default selector may not allow changes.
                        List<MediaCodecInfo> reversed = new ArrayList<>(decoderInfos);
                        // For example, decoders [A, B, C] become [C, B, A], so the one listed last
                        // is tried first.
                        Collections.reverse(reversed);
                        decoderInfos = reversed;
                    }
                    return decoderInfos;
                });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is not attached to the parent here, because RecyclerView attaches it itself and
        // attaching twice throws.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pub_acc, parent, false);
        return new ViewHolder(view);
    }

}
