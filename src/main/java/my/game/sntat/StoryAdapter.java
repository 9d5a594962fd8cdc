/*
 * Binds a list of users' story groups to pages of a RecyclerView and plays one story item at a
 * time. Two indices pick the item on screen: currentPosition, the adapter position last bound, and
 * utils.currentPosition, the item index inside that group. Navigation methods change the item
 * index and call notifyDataSetChanged, which rebinds the page and restarts its media. Video items
 * advance when ExoPlayer reaches its end state, and other items advance after a 15 s Handler
 * timer; pause, resume and message-sending methods detach and reattach these triggers. For a
 * viewer who is not the group's owner, leaving an item merges pending reactions into the
 * listStoryViews JSON and writes a seen record to Room; owners get view counts, a viewer list and
 * deletion over Volley instead.
 */
package my.game.sntat;

import static android.view.View.GONE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.TextMessage;

import es.dmoral.toasty.Toasty;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import my.game.sntat.DAO.StorySeenDao;
import my.game.sntat.Entity.StorySeen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.ViewHolder> {

    /**
     * One Story per adapter position, each holding its own list of story items that are shown one
     * at a time.
     */
    private final List<Story> itemList;
    private final Context context;
    /**
     * Adapter position of the group most recently bound; methods called from outside the adapter
     * use it together with utils.currentPosition to find the item on screen.
     */
    int currentPosition = 0;
    /**
     * Static reference set on every onCreateViewHolder call, pointing at a holder built over the
     * most recently inflated view.
     */
    public static ViewHolder ViewHolder;
    /**
     * End-of-playback listener from the latest video bind, kept so pause and resume methods can
     * remove and re-add the same instance.
     */
    private Player.Listener listener;
    /**
     * Auto-advance task from the latest non-video bind; each bind replaces it, and it is cancelled
     * through removeCallbacks before a new item is set up.
     */
    Runnable myRunnable;
    OtherUserStoryActivity otherUserStoryActivity;
    /**
     * Views recorded by this viewer: objects with an "id" and a reaction array under the key
     * "GVXJHEBVJFRR", one object per story id when entries are created by this adapter's merges.
     */
    JSONArray listStoryViews;
    /**
     * Reactions entered for the current item that have not yet been merged into listStoryViews;
     * each merge resets it to an empty array.
     */
    JSONArray listReact = new JSONArray();
    AppDatabase db;
    StorySeenDao storySeenDao;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the adapter; the 15 s timers run there.
     */
    final Handler handler = new Handler();
    /**
     * The outer RecyclerView that swipeNextStory and swipePreviousStory scroll.
     */
    RecyclerView listStory;
    LinearLayoutManager layoutManager;
    /**
     * Renderer factory shared by every ExoPlayer built in onBindViewHolder, so all players use the
     * same decoder choice.
     */
    DefaultRenderersFactory rf;

    /**
     * Keeps the activity, JSON view list and RecyclerView for later callbacks, and opens the Room
     * DAO once for all seen-record writes.
     */
    public StoryAdapter(Context context, List<Story> itemList, OtherUserStoryActivity otherUserStoryActivity, JSONArray listStoryViews, RecyclerView listStory) {
        this.itemList = itemList;
        this.context = context;
        this.listStoryViews = listStoryViews;
        this.otherUserStoryActivity = otherUserStoryActivity;
        this.listStory = listStory;
        db = AppDatabase.getInstance(context);
        storySeenDao = db.storySeenDao();
        rf = new DefaultRenderersFactory(context)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                .setMediaCodecSelector((mimeType, requiresSecureDecoder, requiresTunnelingDecoder) -> {
                    List<MediaCodecInfo> decoderInfos = MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
                    // For H.264, try the decoders in reverse of the default order
                    if (MimeTypes.VIDEO_H264.equals(mimeType)) {
                        // The reverse runs on a copy, so the list returned by the default selector
                        // is not modified in place.
                        decoderInfos = new ArrayList<>(decoderInfos);
                        Collections.reverse(decoderInfos);
                    }
                    return decoderInfos;
                });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.story_item, parent, false);
        // The static field and the returned instance are two separate holders that wrap the same
        // inflated view and so share its child views.
        ViewHolder = new ViewHolder(view);
        return new ViewHolder(view);
    }

    /**
     * Text offset parsed from the latest "x:y" position string; it is only read back inside
     * onBindViewHolder.
     */
    private float x, y;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Story item = itemList.get(position);
        // Binding records its own position here, so after a rebind every method that reads
        // currentPosition refers to the page bound last.
        currentPosition = position;
        // Holders are reused, so the progress segments from an earlier bind are removed before new
        // ones are added.
        holder.storyNumberLine.removeAllViews();
        // The owner is the user whose code matches the group's code. Owners see the view count and
        // the delete control, while everyone else sees the reply and like controls.
        if (item.getCodeParrinage().equals(Objects.requireNonNull(utils.getCurrentUserNotif(context, "adapter")).getUserCodeParrainage())) {
            otherUserStoryActivity.sendmessagelayout.setVisibility(GONE);
            otherUserStoryActivity.likeBar.setVisibility(GONE);
            otherUserStoryActivity.nbrVue.setVisibility(View.VISIBLE);
            otherUserStoryActivity.deleteStory.setVisibility(View.VISIBLE);
            // The count comes from the item at utils.currentPosition inside this group, not from
            // the adapter position.
            otherUserStoryActivity.tV_nbrVue.setText(String.valueOf(item.getListStory().get(utils.currentPosition).getCountVue()));
        } else {
            otherUserStoryActivity.nbrVue.setVisibility(GONE);
            otherUserStoryActivity.deleteStory.setVisibility(GONE);
            otherUserStoryActivity.likeBar.setVisibility(View.VISIBLE);
            otherUserStoryActivity.sendmessagelayout.setVisibility(View.VISIBLE);
        }
        List<TextView> listTextView = new ArrayList<>();
        // Adds one progress segment per story item, so a group of 4 items gets 4 segments in
        // storyNumberLine.
        for (int i = 0; i < item.getListStory().size(); i++) {
            TextView textView = new TextView(context);
            // Height 7 px with weight 1 and empty text: the segments split the line's width about
            // equally, for example four segments each take roughly a quarter of it, less 16 px of
            // side margins each.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    7,
                    1.0f
            );
            layoutParams.setMargins(8, 0, 8, 0);
            textView.setLayoutParams(layoutParams);
            Drawable drawable = context.getResources().getDrawable(R.drawable.back_message);
            drawable.setAlpha(128);
            textView.setBackground(drawable);
            listTextView.add(textView);
            holder.storyNumberLine.addView(textView);
        }
        // Only the bar of the current story is drawn fully opaque, and the others keep the
        // drawable at alpha 128. An empty group hands off to the activity and binding stops
        // there.
        if (item.getListStory().size() == 1)
            listTextView.get(0).setBackgroundResource(R.drawable.back_message);
        else if (item.getListStory().size() == 0) {
            // The activity moves on from an empty group; returning here also avoids the
            // get(utils.currentPosition) calls below, which need at least one item.
            otherUserStoryActivity.nextStory(position);
            return;
        }
        else
            listTextView.get(utils.currentPosition)
                    .setBackgroundResource(R.drawable.back_message);

        // The header shows the owner's name, image and badge, plus the creation time of the item
        // being shown.
        otherUserStoryActivity.updateUserInformation(item.getName(),
                item.getImage(),
                item.getBadge(),
                item.getCodeParrinage(),
                item.getListStory().get(utils.currentPosition).getCreatedAt());


        // The switch matches the type strings exactly. Any other type shows nothing new, but the
        // 15 s timer below still starts for it.
        switch (item.getListStory().get(utils.currentPosition).getType()) {
            case "videoText":
                try {
                    // The position string is "x:y"; for example "120.5:300" places the text at x =
                    // 120.5 and y = 300. A malformed or short string is skipped and leaves the
                    // text where it was.
                    String[] positions = item.getListStory().get(utils.currentPosition).getPosition().split(":");
                    x = Float.parseFloat(positions[0]);
                    y = Float.parseFloat(positions[1]);
                    holder.storieText.setX(x);
                    holder.storieText.setY(y);
                } catch (Exception ignored) {
                }

                holder.videoView.setVisibility(View.VISIBLE);
                holder.storieText.setVisibility(View.VISIBLE);
                holder.storieImage.setVisibility(GONE);
                holder.storieText.setText(item.getListStory().get(utils.currentPosition).getText());
                // The color string must be in a form Color.parseColor accepts, such as "#FF0000";
                // this call sits outside any try block.
                holder.storieText.setTextColor(Color.parseColor(item.getListStory().get(utils.currentPosition).getColor()));
                try {
                    // setTextSize(float) reads the value in scaled pixels. A size that does not
                    // parse keeps the size from the previous bind.
                    holder.storieText.setTextSize(Float.parseFloat(item.getListStory().get(utils.currentPosition).getSize()));
                } catch (Exception ignored) {
                }
                // The previous player is released and any pending auto-advance is cancelled before
                // the new story is set up. Without this, an old timer could skip ahead while a
                // video plays.
                if (holder.videoView.getPlayer() != null)
                    Objects.requireNonNull(holder.videoView.getPlayer()).release();
                if (handler != null) handler.removeCallbacks(myRunnable);
                // A new player is built on every bind from the shared renderer factory. The
                // holder's previous player was released just above.
                ExoPlayer mediaPlayer = new ExoPlayer.Builder(context, rf).build();
                mediaPlayer.setMediaItem(MediaItem.fromUri(item.getListStory().get(utils.currentPosition).getUrlStory()));
                mediaPlayer.prepare();
                // With repeat off, playback reaches STATE_ENDED, which is what the listener below
                // uses to advance.
                mediaPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
                holder.videoView.setPlayer(mediaPlayer);
                // Playback starts at once; pauseVideo and stopForSendMessage are the ways to hold
                // it.
                holder.videoView.getPlayer().play();
                holder.videoView.setShowPreviousButton(false);
                holder.videoView.setShowNextButton(false);
                holder.parentLayout.setBackgroundColor(Color.BLACK);
                otherUserStoryActivity.tV_nbrVue.setText(String.valueOf(item.getListStory().get(utils.currentPosition).getCountVue()));
                break;
            case "video":
                holder.videoView.setVisibility(View.VISIBLE);
                holder.storieText.setVisibility(GONE);
                holder.storieImage.setVisibility(GONE);
                // Same teardown as videoText: release the old player and cancel any pending timer
                // before building a new one.
                if (holder.videoView.getPlayer() != null)
                    Objects.requireNonNull(holder.videoView.getPlayer()).release();
                if (handler != null) handler.removeCallbacks(myRunnable);
                ExoPlayer mediaPlayer1 = new ExoPlayer.Builder(context, rf).build();
                mediaPlayer1.setMediaItem(MediaItem.fromUri(item.getListStory().get(utils.currentPosition).getUrlStory()));
                mediaPlayer1.prepare();
                holder.videoView.setPlayer(mediaPlayer1);
                holder.videoView.getPlayer().play();
                holder.videoView.setShowPreviousButton(false);
                holder.videoView.setShowNextButton(false);
                holder.parentLayout.setBackgroundColor(Color.BLACK);
                otherUserStoryActivity.tV_nbrVue.setText(String.valueOf(item.getListStory().get(utils.currentPosition).getCountVue()));
                break;
            case "text":
                try {
                    String[] positions = item.getListStory().get(utils.currentPosition).getPosition().split(":");
                    x = Float.parseFloat(positions[0]);
                    y = Float.parseFloat(positions[1]);
                    holder.storieText.setX(x);
                    holder.storieText.setY(y);
                } catch (Exception ignored) {
                }

                holder.videoView.setVisibility(GONE);
                holder.storieText.setVisibility(View.VISIBLE);
                holder.storieImage.setVisibility(GONE);
                // A text item uses its color as the page background. The text turns black only
                // when the string equals "#FFFFFF" exactly, so "#ffffff" still gets white text.
                holder.parentLayout.setBackgroundColor(Color.parseColor(item.getListStory().get(utils.currentPosition).getColor()));
                if (item.getListStory().get(utils.currentPosition).getColor().equals("#FFFFFF"))
                    holder.storieText.setTextColor(Color.BLACK);
                else
                    holder.storieText.setTextColor(Color.WHITE);
                // For non-video items the old player is only stopped, not released, and stays
                // attached to the view until the next video bind releases it.
                if (holder.videoView.getPlayer() != null)
                    Objects.requireNonNull(holder.videoView.getPlayer()).stop();
                if (handler != null) handler.removeCallbacks(myRunnable);
                holder.storieText.setText(item.getListStory().get(utils.currentPosition).getText());
                try {
                    holder.storieText.setTextSize(Float.parseFloat(item.getListStory().get(utils.currentPosition).getSize()));
                } catch (Exception ignored) {
                }
                otherUserStoryActivity.tV_nbrVue.setText(String.valueOf(item.getListStory().get(utils.currentPosition).getCountVue()));
                break;
            case "imageText":
                try {
                    String[] positions = item.getListStory().get(utils.currentPosition).getPosition().split(":");
                    x = Float.parseFloat(positions[0]);
                    y = Float.parseFloat(positions[1]);
                    holder.storieText.setX(x);
                    holder.storieText.setY(y);
                } catch (Exception ignored) {
                }

                holder.videoView.setVisibility(GONE);
                holder.storieText.setVisibility(View.VISIBLE);
                holder.storieImage.setVisibility(View.VISIBLE);
                if (holder.videoView.getPlayer() != null)
                    Objects.requireNonNull(holder.videoView.getPlayer()).stop();
                if (handler != null) handler.removeCallbacks(myRunnable);
                // Glide loads the URL in the background and fills storieImage when the image
                // arrives.
                Glide.with(context)
                        .load(item.getListStory().get(utils.currentPosition).getUrlStory())
                        .into(holder.storieImage);
                try {
                    holder.storieText.setTextSize(Float.parseFloat(item.getListStory().get(utils.currentPosition).getSize()));
                } catch (Exception ignored) {
                }
                holder.storieText.setText(item.getListStory().get(utils.currentPosition).getText());
                // In imageText items the color is used for the text, over a black page background.
                holder.storieText.setTextColor(Color.parseColor(item.getListStory().get(utils.currentPosition).getColor()));
                otherUserStoryActivity.tV_nbrVue.setText(String.valueOf(item.getListStory().get(utils.currentPosition).getCountVue()));
                holder.parentLayout.setBackgroundColor(Color.BLACK);
                break;
            case "image":
                holder.videoView.setVisibility(GONE);
                holder.storieText.setVisibility(GONE);
                holder.storieImage.setVisibility(View.VISIBLE);
                if (holder.videoView.getPlayer() != null)
                    Objects.requireNonNull(holder.videoView.getPlayer()).stop();
                if (handler != null) handler.removeCallbacks(myRunnable);
                Glide.with(context)
                        .load(item.getListStory().get(utils.currentPosition).getUrlStory())
                        .into(holder.storieImage);
                otherUserStoryActivity.tV_nbrVue.setText(String.valueOf(item.getListStory().get(utils.currentPosition).getCountVue()));
                holder.parentLayout.setBackgroundColor(Color.BLACK);
                break;
        }

        // The type is read again to choose the advance trigger: player end for the two video
        // types, a timer for the rest.
        if (item.getListStory().get(utils.currentPosition).getType().equals("video") || item.getListStory().get(utils.currentPosition).getType().equals("videoText")) {
            // Video stories advance when playback ends
            listener = new Player.Listener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                    if (playbackState == Player.STATE_ENDED) {
                        // Views are recorded only when the viewer is not the group's owner; an
                        // owner's own playback still advances below.
                        if (!item.getCodeParrinage().equals(Objects.requireNonNull(utils.getCurrentUserNotif(context, "adapter")).getUserCodeParrainage())) {
                            // Merge example: with listStoryViews [{"id":"a","GVXJHEBVJFRR":["x"]}]
                            // and listReact ["y"], finishing item "a" makes that entry's array
                            // ["x","y"], while finishing item "b" appends
                            // {"id":"b","GVXJHEBVJFRR":["y"]}. Either way listReact is left empty.
                            if (listStoryViews.length() > 0) {
                                boolean isExist = false;
                                for (int i = 0; i < listStoryViews.length(); i++) {
                                    boolean isSeen = false;
                                    try {
                                        isSeen = listStoryViews.getJSONObject(i).get("id").equals(item.getListStory().get(utils.currentPosition).getId());
                                    } catch (JSONException ignored) {
                                    }
                                    if (isSeen) {
                                        isExist = true;
                                        try {
                                            // Pending reactions are appended to the array already
                                            // stored for this id, and the array is written back
                                            // under the same key.
                                            JSONArray jsonArray = listStoryViews.getJSONObject(i).getJSONArray("GVXJHEBVJFRR");
                                            for (int i1 = 0; i1 < listReact.length(); i1++)
                                                jsonArray.put(listReact.get(i1));
                                            listStoryViews.getJSONObject(i).put("GVXJHEBVJFRR", jsonArray);
                                            listReact = new JSONArray();
                                        } catch (JSONException ignored) {
                                        }
                                    }
                                }
                                // No entry matched this id, so a new one is added carrying the
                                // pending reactions.
                                if (!isExist) {
                                    try {
                                        JSONObject newListStoryViews = new JSONObject();
                                        newListStoryViews.put("id", item.getListStory().get(utils.currentPosition).getId());
                                        newListStoryViews.put("GVXJHEBVJFRR", listReact);
                                        listReact = new JSONArray();
                                        listStoryViews.put(newListStoryViews);
                                    } catch (Exception ignored) {
                                    }
                                }
                            } else {
                                JSONObject newListStoryViews = new JSONObject();
                                try {
                                    newListStoryViews.put("id", item.getListStory().get(utils.currentPosition).getId());
                                    newListStoryViews.put("GVXJHEBVJFRR", listReact);
                                } catch (JSONException ignored) {
                                }
                                listReact = new JSONArray();
                                listStoryViews.put(newListStoryViews);
                            }
                            // Persists the merged state for this item to Room; it runs after the
                            // merge so the stored reaction array includes listReact.
                            updateRoomDataBaseStorySeen(item, utils.currentPosition);
                        }
                        // On the group's last item the activity moves to the next group. Otherwise
                        // the index moves forward and the rebind shows the next item with a new
                        // player.
                        if (utils.currentPosition == item.getListStory().size() - 1) {
                            otherUserStoryActivity.nextStory(position);
                        } else {
                            utils.currentPosition++;
                            notifyDataSetChanged();
                        }
                    }
                }
            };
            // Attached to the player built in this bind; pauseVideo and stopForSendMessage detach
            // it by the field reference.
            holder.videoView.getPlayer().addListener(listener);
        } else {
            // Non-video stories advance after 15 seconds
            myRunnable = new Runnable() {
                @Override
                public void run() {
                    // Same owner check and merge as the video listener, run when the 15 s timer
                    // fires instead of when playback ends.
                    if (!item.getCodeParrinage().equals(Objects.requireNonNull(utils.getCurrentUserNotif(context, "adapter")).getUserCodeParrainage())) {
                        if (listStoryViews.length() > 0) {
                            boolean isExist = false;
                            for (int i = 0; i < listStoryViews.length(); i++) {
                                boolean isSeen = false;
                                try {
                                    isSeen = listStoryViews.getJSONObject(i).get("id").equals(item.getListStory().get(utils.currentPosition).getId());
                                } catch (JSONException ignored) {
                                }
                                if (isSeen) {
                                    isExist = true;
                                    try {
                                        JSONArray jsonArray = listStoryViews.getJSONObject(i).getJSONArray("GVXJHEBVJFRR");
                                        for (int i1 = 0; i1 < listReact.length(); i1++)
                                            jsonArray.put(listReact.get(i1));
                                        listStoryViews.getJSONObject(i).put("GVXJHEBVJFRR", jsonArray);
                                        listReact = new JSONArray();
                                    } catch (JSONException ignored) {
                                    }
                                }
                            }
                            if (!isExist) {
                                try {
                                    JSONObject newListStoryViews = new JSONObject();
                                    newListStoryViews.put("id", item.getListStory().get(utils.currentPosition).getId());
                                    newListStoryViews.put("GVXJHEBVJFRR", listReact);
                                    listReact = new JSONArray();
                                    listStoryViews.put(newListStoryViews);
                                } catch (Exception ignored) {
                                }
                            }
                        } else {
                            JSONObject newListStoryViews = new JSONObject();
                            try {
                                newListStoryViews.put("id", item.getListStory().get(utils.currentPosition).getId());
                                newListStoryViews.put("GVXJHEBVJFRR", listReact);
                            } catch (JSONException ignored) {
                            }
                            listReact = new JSONArray();
                            listStoryViews.put(newListStoryViews);
                        }
                        updateRoomDataBaseStorySeen(item, utils.currentPosition);
                    }
                    // The same advance rule as for video: hand off to the activity on the last
                    // item, otherwise step forward and rebind.
                    if (utils.currentPosition == item.getListStory().size() - 1) {
                        otherUserStoryActivity.nextStory(position);
                    } else {
                        utils.currentPosition++;
                        notifyDataSetChanged();
                    }
                }
            };
            // 15000 ms gives each image or text item 15 seconds unless it is cancelled through
            // removeCallbacks first.
            handler.postDelayed(myRunnable, 15000);
        }
    }


    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Stops the player without releasing it and cancels the timer. The end listener stays
     * attached.
     */
    public void stopAllVideo(ViewHolder holder) {
        if (holder.videoView.getPlayer() != null) holder.videoView.getPlayer().stop();
        if (handler != null) handler.removeCallbacks(myRunnable);
    }

    /**
     * Removing the listener here pairs with playVideo adding it back, so it is attached only once
     * after a resume.
     */
    public void pauseVideo(ViewHolder holder) {
        if (holder.videoView.getPlayer() != null) {
            holder.videoView.getPlayer().removeListener(listener);
            holder.videoView.getPlayer().pause();
        }
        if (handler != null) handler.removeCallbacks(myRunnable);
    }

    /**
     * Resuming a non-video item posts a full new 15 s timer rather than the time left; an item
     * paused after 10 s stays on screen 25 s in total.
     */
    public void playVideo(ViewHolder holder) {
        if (itemList.get(currentPosition).getListStory().get(utils.currentPosition).getType().equals("video") || itemList.get(currentPosition).getListStory().get(utils.currentPosition).getType().equals("videoText")) {
            if (holder.videoView.getPlayer() != null) {
                holder.videoView.getPlayer().addListener(listener);
                holder.videoView.getPlayer().play();
            }
        } else {
            if (handler != null) handler.postDelayed(myRunnable, 15000);
        }
    }

    /**
     * Returns null for any position outside 0 to size-1, for example -1 or itemList.size().
     */
    public Story getItem(int position) {
        if (position >= 0 && position < itemList.size()) {
            return itemList.get(position);
        } else {
            return null;
        }

    }

    /**
     * List.remove throws for an out-of-range position. The range change makes the following pages
     * rebind, so their bound positions shift down by one.
     */
    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemList.size());
    }

    /**
     * Looks up the child views of one story page once, so binding can reach them directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout storyNumberLine;
        PlayerView videoView;
        TextView storieText;
        ImageView storieImage;
        RecyclerView listStory;
        RelativeLayout parentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            storyNumberLine = itemView.findViewById(R.id.storyNumberLine);
            videoView = itemView.findViewById(R.id.video);
            storieText = itemView.findViewById(R.id.storieText);
            storieImage = itemView.findViewById(R.id.storieImage);
            listStory = itemView.findViewById(R.id.listStory);
            parentLayout = itemView.findViewById(R.id.parentLayout);
        }
    }

    /**
     * Posts the current user's code and the shown item's id. On success it removes that item
     * locally, resets the item index to 0, and either leaves for the home screen when the group is
     * empty or rebinds the group.
     */
    public void deleteStory(ImageView deleteStory) {
        String URL = utils.baseURLActuality + "GBJNJKDSCNJLKJIDJTVF58TGT";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("BNZXDNEJNFRCL", Objects.requireNonNull(utils.getCurrentUserNotif(context, "adapter")).getUserCodeParrainage());
            jsonBody.put("SZ5FR0F45RT5", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
        } catch (Exception ignore) {
        }
        // The serialized body is also handed to the header builder, so the headers are computed
        // from the same JSON that is sent.
        final String mRequestBody = jsonBody.toString();
        JsonObjectRequest deleteRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody, response -> {
            // The item removed is the one selected when the response arrives, found again through
            // currentPosition and utils.currentPosition.
            itemList.get(currentPosition).getListStory().remove(utils.currentPosition);
            Toasty.success(context, "تم حذف الحالة").show();
            if (itemList.get(currentPosition).getListStory().size() == 0) {
                utils.currentPosition = 0;
                otherUserStoryActivity.goToAccueil(true);
            } else {
                utils.currentPosition = 0;
                notifyDataSetChanged();
            }
            // Only the success path re-enables the button passed in by the caller.
            deleteStory.setEnabled(true);
        }, error -> {

        }) {

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, mRequestBody);
            }
        };
        // 12 s timeout, no retries, backoff multiplier 1.0.
        deleteRequest.setRetryPolicy(new DefaultRetryPolicy(12000, 0, 1.0f)
        );
        MyApplication.getRequestQueue().add(deleteRequest);
    }


    /**
     * Writes or updates the Room seen record for one item of a group the viewer does not own. The
     * reaction array saved is the one listStoryViews holds for that id, and when several entries
     * share the id, the last one wins. An empty array is saved when no entry matches.
     */
    public void updateRoomDataBaseStorySeen(Story item, int position) {
        if (!item.getCodeParrinage().equals(Objects.requireNonNull(utils.getCurrentUserNotif(context, "adapter")).getUserCodeParrainage())) {
            JSONArray newListReact = new JSONArray();
            for (int i = 0; i < listStoryViews.length(); i++) {
                try {
                    if (listStoryViews.getJSONObject(i).get("id").equals(item.getListStory().get(position).getId())) {
                        newListReact = listStoryViews.getJSONObject(i).getJSONArray("GVXJHEBVJFRR");
                    }
                } catch (Exception ignored) {
                }
            }
            // The record is stored with its seen flag set to true and the reactions serialized as
            // a JSON string.
            StorySeen storySeen = new StorySeen(item.getListStory().get(position).getId(),
                    item.getCodeParrinage(),
                    item.getImage(),
                    item.getBadge(),
                    item.getCreatedAt(),
                    item.getName(),
                    item.getListStory().get(position).getUrlStory(),
                    item.getListStory().get(position).getText(),
                    item.getListStory().get(position).getType(),
                    item.getListStory().get(position).getCountVue(),
                    item.getListStory().get(position).getFrame(),
                    item.getListStory().get(position).getColor(),
                    true,
                    newListReact.toString(),
                    item.getListStory().get(position).getSize(),
                    item.getListStory().get(position).getPosition());
            // An effectively final copy lets the lambda below read the array that was found.
            JSONArray finalNewListReact = newListReact;
            // The LiveData observer is tied to the activity's lifecycle. It is removed after its
            // first result, and runs the matching insert or update once.
            observeOnce(storySeenDao.loadStoryById(item.getListStory().get(position).getId()), list -> {
                // No row with this id yet, so the full record is inserted; otherwise only the
                // reactions column is updated.
                if (list.isEmpty()) {
                    // Each task gets its own id, so LiveVar can drop the subscription whether it
                    // completes or fails.
                    final long newId = DisposableTaskInfo.getNewId();
                    LiveVar.addDisposableTaskInfo(storySeenDao.add(storySeen).subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> {
                                LiveVar.diposeTask(newId);
                            }, throwable -> {
                                LiveVar.diposeTask(newId);
                            }), newId);
                } else {
                    final long newId = DisposableTaskInfo.getNewId();
                    // The update changes only the stored reactions for this id; the other columns
                    // keep their first-inserted values.
                    LiveVar.addDisposableTaskInfo(storySeenDao.updateReact(finalNewListReact.toString(), item.getListStory().get(position).getId()).subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> {
                                LiveVar.diposeTask(newId);
                            }, throwable -> {
                                LiveVar.diposeTask(newId);
                            }), newId);
                }
            });
        }
    }

    /**
     * The observer removes itself before running the callback. The insert or update changes the
     * table, and Room LiveData emits again on such changes, so a kept observer would repeat the
     * write. Observation is tied to the activity's lifecycle.
     */
    private <T> void observeOnce(LiveData<T> liveData, Observer<T> observer) {
        liveData.observe(otherUserStoryActivity, new Observer<T>() {
            @Override
            public void onChanged(T value) {
                liveData.removeObserver(this);
                observer.onChanged(value);
            }
        });
    }

    /**
     * Records the current item's view first. Then it either resets the item index to 0 and scrolls
     * to the next group, or, on the last group, asks the activity for more.
     */
    public void swipeNextStory() {
        saveVue();
        if (currentPosition < itemList.size() - 1) {
            utils.currentPosition = 0;
            // currentPosition is not changed here; it changes when the scrolled-to page is bound.
            listStory.scrollToPosition(currentPosition + 1);
            notifyDataSetChanged();
        } else otherUserStoryActivity.doPaginate();
    }

    /**
     * Mirror of swipeNextStory: from the first group it returns to the home screen instead of
     * scrolling.
     */
    public void swipePreviousStory() {
        saveVue();
        if (currentPosition > 0) {
            utils.currentPosition = 0;
            listStory.scrollToPosition(currentPosition - 1);
            notifyDataSetChanged();
        } else otherUserStoryActivity.goToAccueil(true);
    }

    /**
     * Queues the reaction and merges it at once into the current item's entry. For example, "like"
     * becomes ["like"] and is appended to that id's array, and listReact is emptied again.
     */
    public void updateListReact(String react) {
        listReact.put(react);
        // For a group the viewer owns, nothing is merged and the reaction stays queued in
        // listReact.
        if (!itemList.get(currentPosition).getCodeParrinage().equals(Objects.requireNonNull(utils.getCurrentUserNotif(context, "adapter")).getUserCodeParrainage())) {
            if (listStoryViews.length() > 0) {
                boolean isExist = false;
                for (int i = 0; i < listStoryViews.length(); i++) {
                    boolean isSeen = false;
                    try {
                        isSeen = listStoryViews.getJSONObject(i).get("id").equals(itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
                    } catch (JSONException ignored) {
                    }
                    if (isSeen) {
                        isExist = true;
                        try {
                            JSONArray jsonArray = listStoryViews.getJSONObject(i).getJSONArray("GVXJHEBVJFRR");
                            for (int i1 = 0; i1 < listReact.length(); i1++) jsonArray.put(listReact.get(i1));
                            listStoryViews.getJSONObject(i).put("GVXJHEBVJFRR", jsonArray);
                            listReact = new JSONArray();
                        } catch (JSONException ignored) {
                        }
                    }
                }
                if (!isExist) {
                    try {
                        JSONObject newListStoryViews = new JSONObject();
                        newListStoryViews.put("id", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
                        newListStoryViews.put("GVXJHEBVJFRR", listReact);
                        listReact = new JSONArray();
                        listStoryViews.put(newListStoryViews);
                    } catch (Exception ignored) {
                    }
                }
            } else {
                JSONObject newListStoryViews = new JSONObject();
                try {
                    newListStoryViews.put("id", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
                    newListStoryViews.put("GVXJHEBVJFRR", listReact);
                } catch (JSONException ignored) {
                }
                listReact = new JSONArray();
                listStoryViews.put(newListStoryViews);
            }
            updateRoomDataBaseStorySeen(itemList.get(currentPosition), utils.currentPosition);
        }
    }

    /**
     * Blank text is ignored. The metadata records the item's type and preview: the frame for video
     * types, the image URL for image types, and an empty string for text. The owner's code is used
     * as the receiver id.
     */
    public void sendMessage(String messageText, ViewHolder holder) {
        if (!TextUtils.isEmpty(messageText)) {
            JSONObject metadata = new JSONObject();
            switch (itemList.get(currentPosition).getListStory().get(utils.currentPosition).getType()) {
                case "videoText":
                    try {
                        metadata.put("date", itemList.get(currentPosition).getCreatedAt());
                        metadata.put("imageStory", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getFrame());
                        metadata.put("type", "msgStory");
                        metadata.put("typeStory", "videoText");
                        metadata.put("text", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getText());
                        metadata.put("color", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getColor());
                    } catch (JSONException ignored) {
                    }
                    break;
                case "video":
                    try {
                        metadata.put("date", itemList.get(currentPosition).getCreatedAt());
                        metadata.put("imageStory", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getFrame());
                        metadata.put("type", "msgStory");
                        metadata.put("typeStory", "video");
                        metadata.put("text", "");
                        metadata.put("color", "");
                    } catch (JSONException ignored) {
                    }
                    break;
                case "text":
                    try {
                        metadata.put("date", itemList.get(currentPosition).getCreatedAt());
                        metadata.put("imageStory", "");
                        metadata.put("type", "msgStory");
                        metadata.put("typeStory", "text");
                        metadata.put("text", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getText());
                        metadata.put("color", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getColor());
                    } catch (JSONException ignored) {
                    }
                    break;
                case "imageText":
                    try {
                        metadata.put("date", itemList.get(currentPosition).getCreatedAt());
                        metadata.put("imageStory", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getUrlStory());
                        metadata.put("type", "msgStory");
                        metadata.put("typeStory", "imageText");
                        metadata.put("text", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getText());
                        metadata.put("color", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getColor());
                    } catch (JSONException ignored) {
                    }
                    break;
                case "image":
                    try {
                        metadata.put("date", itemList.get(currentPosition).getCreatedAt());
                        metadata.put("imageStory", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getUrlStory());
                        metadata.put("type", "msgStory");
                        metadata.put("typeStory", "image");
                        metadata.put("text", "");
                        metadata.put("color", "");
                    } catch (JSONException ignored) {
                    }
                    break;
            }
            // Receiver type "user" sends the message to one user, the group's owner, rather than
            // to a group.
            TextMessage textMessage = new TextMessage(itemList.get(currentPosition).getCodeParrinage(), messageText, "user");
            textMessage.setMetadata(metadata);
            CometChat.sendMessage(textMessage, new CometChat.CallbackListener<TextMessage>() {
                @Override
                public void onSuccess(TextMessage message) {
                    Toasty.warning(context, "تم إرسال الرسالة", 1000, false).show();

                    // On success the playback or timer held by stopForSendMessage is resumed,
                    // using the item selected at that moment.
                    if (itemList.get(currentPosition).getListStory().get(utils.currentPosition).getType().equals("video") || itemList.get(currentPosition).getListStory().get(utils.currentPosition).getType().equals("videoText")) {
                        if (holder.videoView.getPlayer() != null) {
                            holder.videoView.getPlayer().play();
                            holder.videoView.getPlayer().addListener(listener);
                        }
                    } else {
                        if (handler != null) handler.postDelayed(myRunnable, 15000);
                    }
                }

                @Override
                public void onError(CometChatException e) {
                    Log.d("ContentValues", "Message sending failed with exception: " + e.getMessage());
                    // Only the error for a receiver that does not exist shows a toast; any other
                    // failure is only logged.
                    if (e.getMessage().contains("does not exist, please make sure you have created a user")) {
                        Toasty.error(context, R.string.userNotUpdated, Toast.LENGTH_LONG, true).show();
                    }
                }
            });
        }
    }

    /**
     * Same steps as pauseVideo; sendMessage's success callback undoes them.
     */
    public void stopForSendMessage(ViewHolder holder) {
        if (holder.videoView.getPlayer() != null) {
            holder.videoView.getPlayer().removeListener(listener);
            holder.videoView.getPlayer().pause();
        }
        if (handler != null) handler.removeCallbacks(myRunnable);
    }

    /**
     * The id is read before the item index is reset to 0, so the viewer list can still open on the
     * item that was shown.
     */
    public void showNbrVue() {
        String id = itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId();
        utils.currentPosition = 0;
        JSONArray jsonArray = new JSONArray();
        List<StoryItemForUser> storyItems = itemList.get(currentPosition).getListStory();
        for (int i = 0; i < storyItems.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", storyItems.get(i).getId());
                // A video preview uses the frame, an image preview uses its URL, and a text item
                // gets "empty"; text is "empty" for video and image. A group of [video, text]
                // gives [{"url":frame,"text":"empty"}, {"url":"empty","text":text}].
                if (storyItems.get(i).getType().equals("video") || storyItems.get(i).getType().equals("videoText"))
                    jsonObject.put("url", storyItems.get(i).getFrame());
                else if (storyItems.get(i).getType().equals("imageText") || storyItems.get(i).getType().equals("image"))
                    jsonObject.put("url", storyItems.get(i).getUrlStory());
                else jsonObject.put("url", "empty");
                if (storyItems.get(i).getType().equals("video") || storyItems.get(i).getType().equals("image"))
                    jsonObject.put("text", "empty");
                else jsonObject.put("text", storyItems.get(i).getText());
                jsonObject.put("color", storyItems.get(i).getColor());
                jsonObject.put("typeStory", storyItems.get(i).getType());
                jsonArray.put(jsonObject);
            } catch (Exception ignore) {
            }
        }
        Intent intent = new Intent(context, ListViewsActivity.class);
        // NEW_TASK with CLEAR_TASK starts the viewer list in a fresh task and finishes the
        // activities already in that task, this story screen among them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("jsonArray", jsonArray.toString());
        intent.putExtra("storyToDisplayFirst", id);
        context.startActivity(intent);
    }

    /**
     * Manual forward step: the same merge and seen write as the auto-advance, but the group comes
     * from currentPosition instead of a captured position.
     */
    public void nextStory() {
        if (!itemList.get(currentPosition).getCodeParrinage().equals(Objects.requireNonNull(utils.getCurrentUserNotif(context, "adapter")).getUserCodeParrainage())) {
            if (listStoryViews.length() > 0) {
                boolean isExist = false;
                for (int i = 0; i < listStoryViews.length(); i++) {
                    boolean isSeen = false;
                    try {
                        isSeen = listStoryViews.getJSONObject(i).get("id").equals(itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
                    } catch (JSONException ignored) {
                    }
                    if (isSeen) {
                        isExist = true;
                        try {
                            JSONArray jsonArray = listStoryViews.getJSONObject(i).getJSONArray("GVXJHEBVJFRR");
                            for (int i1 = 0; i1 < listReact.length(); i1++) jsonArray.put(listReact.get(i1));
                            listStoryViews.getJSONObject(i).put("GVXJHEBVJFRR", jsonArray);
                            listReact = new JSONArray();
                        } catch (JSONException ignored) {
                        }
                    }
                }
                if (!isExist) {
                    try {
                        JSONObject newListStoryViews = new JSONObject();
                        newListStoryViews.put("id", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
                        newListStoryViews.put("GVXJHEBVJFRR", listReact);
                        listReact = new JSONArray();
                        listStoryViews.put(newListStoryViews);
                    } catch (Exception ignored) {
                    }
                }
            } else {
                JSONObject newListStoryViews = new JSONObject();
                try {
                    newListStoryViews.put("id", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
                    newListStoryViews.put("GVXJHEBVJFRR", listReact);
                } catch (JSONException ignored) {
                }
                listReact = new JSONArray();
                listStoryViews.put(newListStoryViews);
            }
            updateRoomDataBaseStorySeen(itemList.get(currentPosition), utils.currentPosition);
        }
        if (utils.currentPosition == itemList.get(currentPosition).getListStory().size() - 1) {
            otherUserStoryActivity.nextStory(currentPosition);
        } else {
            utils.currentPosition++;
            notifyDataSetChanged();
        }
    }

    /**
     * Records the current item before stepping back. On item 0 the activity decides where to go;
     * otherwise the index drops by one and the group rebinds.
     */
    public void previousStory() {
        if (!itemList.get(currentPosition).getCodeParrinage().equals(Objects.requireNonNull(utils.getCurrentUserNotif(context, "adapter")).getUserCodeParrainage())) {
            if (listStoryViews.length() > 0) {
                boolean isExist = false;
                for (int i = 0; i < listStoryViews.length(); i++) {
                    boolean isSeen = false;
                    try {
                        isSeen = listStoryViews.getJSONObject(i).get("id").equals(itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
                    } catch (JSONException ignored) {
                    }
                    if (isSeen) {
                        isExist = true;
                        try {
                            JSONArray jsonArray = listStoryViews.getJSONObject(i).getJSONArray("GVXJHEBVJFRR");
                            for (int i1 = 0; i1 < listReact.length(); i1++) jsonArray.put(listReact.get(i1));
                            listStoryViews.getJSONObject(i).put("GVXJHEBVJFRR", jsonArray);
                            listReact = new JSONArray();
                        } catch (JSONException ignored) {
                        }
                    }
                }
                if (!isExist) {
                    try {
                        JSONObject newListStoryViews = new JSONObject();
                        newListStoryViews.put("id", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
                        newListStoryViews.put("GVXJHEBVJFRR", listReact);
                        listReact = new JSONArray();
                        listStoryViews.put(newListStoryViews);
                    } catch (Exception ignored) {
                    }
                }
            } else {
                JSONObject newListStoryViews = new JSONObject();
                try {
                    newListStoryViews.put("id", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
                    newListStoryViews.put("GVXJHEBVJFRR", listReact);
                } catch (JSONException ignored) {
                }
                listReact = new JSONArray();
                listStoryViews.put(newListStoryViews);
            }
            updateRoomDataBaseStorySeen(itemList.get(currentPosition), utils.currentPosition);
        }
        if (utils.currentPosition == 0) {
            otherUserStoryActivity.previousStory(currentPosition);
        } else {
            utils.currentPosition--;
            notifyDataSetChanged();
        }
    }

    /**
     * Only records the current item's view and reactions, with no navigation; the swipe methods
     * call it before leaving a group.
     */
    public void saveVue() {
        if (!itemList.get(currentPosition).getCodeParrinage().equals(Objects.requireNonNull(utils.getCurrentUserNotif(context, "adapter")).getUserCodeParrainage())) {
            if (listStoryViews.length() > 0) {
                boolean isExist = false;
                for (int i = 0; i < listStoryViews.length(); i++) {
                    boolean isSeen = false;
                    try {
                        isSeen = listStoryViews.getJSONObject(i).get("id").equals(itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
                    } catch (JSONException ignored) {
                    }
                    if (isSeen) {
                        isExist = true;
                        try {
                            JSONArray jsonArray = listStoryViews.getJSONObject(i).getJSONArray("GVXJHEBVJFRR");
                            for (int i1 = 0; i1 < listReact.length(); i1++) jsonArray.put(listReact.get(i1));
                            listStoryViews.getJSONObject(i).put("GVXJHEBVJFRR", jsonArray);
                            listReact = new JSONArray();
                        } catch (JSONException ignored) {
                        }
                    }
                }
                if (!isExist) {
                    try {
                        JSONObject newListStoryViews = new JSONObject();
                        newListStoryViews.put("id", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
                        newListStoryViews.put("GVXJHEBVJFRR", listReact);
                        listReact = new JSONArray();
                        listStoryViews.put(newListStoryViews);
                    } catch (Exception ignored) {
                    }
                }
            } else {
                JSONObject newListStoryViews = new JSONObject();
                try {
                    newListStoryViews.put("id", itemList.get(currentPosition).getListStory().get(utils.currentPosition).getId());
                    newListStoryViews.put("GVXJHEBVJFRR", listReact);
                } catch (JSONException ignored) {
                }
                listReact = new JSONArray();
                listStoryViews.put(newListStoryViews);
            }
            updateRoomDataBaseStorySeen(itemList.get(currentPosition), utils.currentPosition);
        }
    }

}
