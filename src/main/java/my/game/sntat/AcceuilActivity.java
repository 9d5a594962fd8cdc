/*
 * Runs the home screen: a 24-hour earning counter that the user-management backend starts and
 * stops, a horizontal row of stories, the first news posts, an advert slider and an auto-scrolling
 * ticker of short messages. Most network methods first check fields of utils.getCurrentUser().
 * When one is null they call utils.getCurrentUserNotif with a tag naming them, and for most of
 * them the receiver calls them again when a RESULT_CURRENT_USER broadcast carries that tag. The
 * counter's dates are kept in Room through compteurDao and its remaining time in the "prefs"
 * SharedPreferences, so onStop saves the counter and onStart resumes or stops it. Story lists and
 * the progress bar are shared through static fields of utils.
 */
package my.game.sntat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import my.game.sntat.DAO.CompteurDao;
import my.game.sntat.DAO.PersistantVarDao;
import my.game.sntat.DAO.StorySeenDao;
import my.game.sntat.Entity.Compteur;
import my.game.sntat.Entity.StorySeen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import q.rorbin.badgeview.QBadgeView;

/**
 * Keeps view references, counter state and story lists as instance fields. Volley callbacks and
 * Room results observed on AndroidSchedulers.mainThread() update them, so the handlers run on the
 * main thread.
 */
@SuppressLint("NonConstantResourceId")
public class AcceuilActivity extends AppCompatActivity {
    BottomNavigationView bottomNavigationView;
    TextView displayPlus;
    private TextView trend, video, edit;
    RequestOptions requestOptions;
    AlertDialog alertDialogMarket;
    SharedPreferences prefs;
    /**
     * True while startTimer's CountDownTimer is meant to run. onStop saves it as "timerRunning" in
     * prefs, and onStart reads it back to decide whether to resume the counter from the saved end
     * time.
     */
    private boolean mTimerRunning;
    ProgressBar progPub, actualityProg;
    LinearLayout layoutDisplayPoint;
    RecyclerView ShowAllNews;
    LinearLayout layoutDisplayDiamond;
    LinearLayoutManager layoutManager;
    String text, videopub;
    ImageView AddPup;
    private GifImageView gifCercleRempl, gifCercle;
    private ImageView imageViewStartStop;
    CardView firstPubImage;
    private TextView progress_text22;

    private ImageView cercleInPause;
    LinearLayout noPublication;
    RecyclerView ListMsgPub;
    private TextView countAmountPoint, progress_textDiamond, soldDollar, soldPoint;
    /**
     * Last visible index of the ticker as found by isLastItemFullyVisible; onPause and
     * initPubMessage reset it to -1.
     */
    int lastItemposition = -1;
    AppDatabase db;
    RelativeLayout goToCountPage;
    Handler handler;

    private RecyclePubAccAdapter recyclePubAccAdapterActuality;
    /**
     * View of the first bottom-navigation item, set in onCreate; the badge showing unread messages
     * plus invitations is bound to it.
     */
    private View v;
    /**
     * Unread message and pending invitation counts. Their sum is the badge number on v, so
     * COUNT_MESSAGE broadcasts replace the first and getCountInvit replaces both.
     */
    private Integer countFromMessage = 0, countFromInvit = 0;

    static {
        // Loads the native library for rehjfuiYTGHBNoin, declared below, once when the class is
        // first loaded; the native call can only run after this.
        System.loadLibrary("CSecretManager");
    }

    CompteurDao compteurDao;
    private AcceuilService monService;
    /**
     * Wall-clock milliseconds at which the running counter ends, set in startTimer as now plus
     * mTimeLeftInMillis; onStart recomputes the time left from it after the screen was away.
     */
    private long mEndTime;
    /**
     * Remaining counter time in milliseconds: taken from the server's diffTime, updated on each
     * tick, restored in onStart and zeroed by stopCompteur.
     */
    private long mTimeLeftInMillis;
    private TextView mTextViewCountDown;
    private ImageView notificationIV;
    private ImageView imageViewGoProfil;
    /**
     * Totals the counter earns over the full 24 hours, kept as strings from the server. onTick
     * divides them by 86400 seconds to show the share earned so far, and the string "null" in
     * either one makes onTick call beginCompteur instead.
     */
    private String diamondAmountCounter = "0", pointAmountCounter = "0";
    /**
     * Ticker entries. Entries of type "user" count their views in vue and onPause reports them;
     * entries of type "admin" are the blank padding that GetListMsgPubNotif appends.
     */
    private ArrayList<MessagePub> MsgList = new ArrayList<MessagePub>();
    private AdapterMsgPub MsgPub;
    /**
     * Scratch objects that onPause rebuilds while collecting view counts.
     */
    JSONObject VueObject = new JSONObject();
    JSONArray jsonArray = new JSONArray();
    private SliderLayout mDemoSlider;
    /**
     * Index of the next ticker entry whose view gets counted; -1 means none yet, and the scroll
     * runnable sets it back to -1 when the ticker wraps to the start.
     */
    int firstItem = -1;
    /**
     * Media URLs of the post being parsed in getListActualityNotif. A new list is made per post,
     * so each PubAccData keeps its own list.
     */
    ArrayList<String> uriList = new ArrayList<>();
    /**
     * Request code for the chooser in openImagePicker, matched again in onActivityResult.
     */
    private final static int PICK_IMAGES_REQUEST_CODE = 2;
    private RecyclerView storyRecycle;
    private ShapeableImageView imageU;
    /**
     * News posts shown on this screen; the navigation and displayPlus handlers hand the same list
     * to ListActualityActivity through utils.setListActualityFromAccueil.
     */
    private ArrayList<PubAccData> pubAccActuality = new ArrayList<>();
    /**
     * Paging cursor for news. The string "false" marks the first page, which makes
     * getListActualityNotif clear pubAccActuality before adding posts.
     */
    String cursorActuality = "false";
    private ImageView addStory;
    private UserStoryAdapter userStoryAdapter;
    /**
     * Ticker auto-scroll: every scrollDelayMillis (60 ms) the list is moved by scrollStep pixels
     * along x.
     */
    final int scrollDelayMillis = 60;
    final int scrollStep = -15;
    Runnable scrollRunnable;
    private CountDownTimer mCountDownTimer;
    /**
     * Full counter length, 24 × 60 × 60 × 1000 = 86,400,000 ms. The progress bar shows this value
     * minus the time left, and it is the default time left when prefs hold none.
     */
    private static final long START_TIME_IN_MILLIS = 86400000;
    /**
     * Other users' story groups, one Story per user. They accumulate across getListStory pages and
     * userStoryAdapter shows them.
     */
    ArrayList<Story> storyItem = new ArrayList<>();
    /**
     * Items for the Story being parsed. A new list is made per user so that earlier Story objects
     * keep their own.
     */
    ArrayList<StoryItemForUser> storyItemForUsers = new ArrayList<>();
    /**
     * Story ids that the last getListStory response reported as deleted;
     * checkStoryDeletedRoomDataBase removes them from Room and from what it shows.
     */
    private JSONArray storiesDeleted = new JSONArray();
    PersistantVarDao persistantVarDao;
    StorySeenDao storySeenDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acceuil);
        // Resets the shared utils.currentPosition at creation; onStart sets it to 0 again on each
        // start.
        utils.currentPosition = 0;
        // initViews must run before initVar, because initVar attaches the ticker's layout manager
        // and adapter to ListMsgPub, which initViews looks up.
        initViews();
        initVar();
        prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ShowAllNews.setLayoutManager(layoutManager);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Clear the persisted variables table
        long disposableTaskId = DisposableTaskInfo.getNewId();
        // Empties the persistantVar table on a Room worker thread each time this activity is
        // created. The subscription is registered in LiveVar under its id and removed there on
        // completion or error; a failure is otherwise ignored.
        LiveVar.addDisposableTaskInfo(persistantVarDao.deleteAll()
                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> {
                                    LiveVar.diposeTask(disposableTaskId);
                                },
                                throwable -> {
                                    LiveVar.diposeTask(disposableTaskId);
                                }),
                disposableTaskId);
        // Opens the offers screen. Here and in the other handlers, stopAllVideo sits in a try
        // because recyclePubAccAdapterActuality stays null until the first news page arrives.
        goToCountPage.setOnClickListener(view -> {
            try {
                recyclePubAccAdapterActuality.stopAllVideo();
            } catch (Exception ignored) {
            }
            startActivity(new Intent(getApplicationContext(), ListOffreActivity.class));
        });
        // A null tint list keeps each menu icon's own colours instead of tinting them.
        bottomNavigationView.setItemIconTintList(null);
        // Every item except recharge stops news videos and opens another screen; recharge only
        // shows a dialog. Returning true marks the tapped item as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    try {
                        recyclePubAccAdapterActuality.stopAllVideo();
                    } catch (Exception ignored) {
                    }
                    Intent intent = new Intent(getApplicationContext(), FriendInvitationRoom.class);
                    intent.putExtra("accueil","yes");
                    startActivity(intent);
                    break;
                case R.id.navigation_dashboard:
                    try {
                        recyclePubAccAdapterActuality.stopAllVideo();
                    } catch (Exception ignored) {
                    }
                    startActivity(new Intent(getApplicationContext(), acticitefriendslist.class));
                    break;
                case R.id.navigation_actuality:
                    try {
                        recyclePubAccAdapterActuality.stopAllVideo();
                    } catch (Exception ignored) {
                    }
                    Intent intent1 = new Intent(getApplicationContext(), ListActualityActivity.class);
                    intent1.putExtra("globalList", true);
                    // The news list is passed through a static setter rather than as an Intent
                    // extra; the "globalList" extra only flags the mode.
                    utils.setListActualityFromAccueil(pubAccActuality);
                    startActivity(intent1);
                    break;
                case R.id.navigation_notifications:
                    try {
                        recyclePubAccAdapterActuality.stopAllVideo();
                    } catch (Exception ignored) {
                    }
                    startActivity(new Intent(getApplicationContext(), ChoixChatGame.class));
                    break;
                case R.id.navigation_recharge:
                    // Recharge dialog. setCancelable(true) on the created dialog overrides the
                    // builder's false, so a tap outside closes it. Each option stops videos,
                    // dismisses the dialog and opens its screen.
                    @SuppressLint("InflateParams") View MarketView = LayoutInflater.from(this).inflate(R.layout.popup_choix_market, null);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(AcceuilActivity.this);
                    builder.setView(MarketView);
                    builder.setCancelable(false);
                    MarketView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LinearLayout goToDelege = MarketView.findViewById(R.id.goToDelege);
                    LinearLayout goToProduct = MarketView.findViewById(R.id.goToProduct);
                    alertDialogMarket = builder.create();
                    alertDialogMarket.setCancelable(true);
                    // A transparent window background leaves only the inflated layout's own shape
                    // visible.
                    alertDialogMarket.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialogMarket.show();
                    goToProduct.setOnClickListener(view -> {
                        try {
                            recyclePubAccAdapterActuality.stopAllVideo();
                        } catch (Exception ignored) {
                        }
                        alertDialogMarket.dismiss();
                        startActivity(new Intent(getApplicationContext(), rechargeTelephoniqueActivity.class));
                    });
                    goToDelege.setOnClickListener(view -> {
                        try {
                            recyclePubAccAdapterActuality.stopAllVideo();
                        } catch (Exception ignored) {
                        }
                        alertDialogMarket.dismiss();
                        startActivity(new Intent(getApplicationContext(), ChoixDelegateActivity.class));
                    });
                    break;
            }
            return true;
        });
        // The navigation view's first child is its menu view, and that view's first child is the
        // first item, which receives the combined badge.
        BottomNavigationMenuView bottomNavigationMenuView =
                (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        v = bottomNavigationMenuView.getChildAt(0);
        // Fills the three badges: notifications on notificationIV, invitations plus messages on v,
        // and contacts on the profile button.
        getCountNotifNonLu();
        getCountInvit();
        getCountContactNonLu();

        // Preloads both counter circle images at 300 × 300. They stay hidden and the paused circle
        // shows until startTimer makes them visible.
        Glide.with(getApplicationContext()).load(R.drawable.counterbg).fitCenter()
                .override(300, 300).apply(requestOptions).into(gifCercleRempl);
        Glide.with(getApplicationContext()).load(R.drawable.circle2).fitCenter()
                .override(300, 300).apply(requestOptions).into(gifCercle);
        gifCercleRempl.setVisibility(View.GONE);
        gifCercle.setVisibility(View.GONE);
        cercleInPause.setVisibility(View.VISIBLE);
        // The shared circular progress bar hides its text and consumes every touch, so it is
        // display-only.
        utils.progressBar.setIsShowText(false);
        utils.progressBar.setOnTouchListener((v, event) -> true);


        // Start/stop tap. While the button shows a plain bitmap, the button is disabled and
        // beginCompteur runs. Otherwise the counter starts only when no counter row is stored,
        // when diffBetweenDatesInTime of the stored end date gives 0 or less, or when that check
        // throws.
        imageViewStartStop.setOnClickListener(v -> {
            try {
                // Throws when the button does not show a bitmap
                Bitmap bitmapStart = ((BitmapDrawable) imageViewStartStop.getDrawable()).getBitmap();
                int startButtonId = bitmapStart.getGenerationId();

                // Disabled before the request so that a quick second tap sends no second request;
                // beginCompteur's response and error callbacks enable it again.
                imageViewStartStop.setEnabled(false);
                beginCompteur();

            } catch (Exception e) {
                // LiveVar.getCompteurList holds the stored counter rows; only the first row's end
                // date is read.
                List<Compteur> compteurList1 = LiveVar.getCompteurList();
                if (compteurList1.isEmpty()) {
                    beginCompteur();
                } else {
                    try {
                        long t = utilsFunction.diffBetweenDatesInTime(compteurList1.get(0).getDateFin());

                        if (t <= 0) {
                            beginCompteur();
                        }
                    } catch (Exception ll) {
                        beginCompteur();
                    }
                }
            }
        });

        // mTimerRunning is still false at creation, so the bar starts at zero; onStart later
        // resumes it from prefs when a run was saved.
        if (!mTimerRunning) {
            utils.progressBar.setProgressDisplayAndInvalidate(0);
        }
        // Tapping the balance box toggles between the diamond view and the point view.
        layoutDisplayDiamond.setOnClickListener(v -> {
            layoutDisplayDiamond.setVisibility(View.GONE);
            layoutDisplayPoint.setVisibility(View.VISIBLE);
        });
        layoutDisplayPoint.setOnClickListener(v -> {
            layoutDisplayDiamond.setVisibility(View.VISIBLE);
            layoutDisplayPoint.setVisibility(View.GONE);
        });
        // Runs until a reply has set utils' sig-check flag; checkSignatureFrombackend sets it on
        // any parsed reply, so later creations skip the call.
        if (!utils.isSigCheck()) {
            checkSignatureFrombackend();
        }

        AddPup.setOnClickListener(v -> {
            try {
                recyclePubAccAdapterActuality.stopAllVideo();
            } catch (Exception ignored) {
            }
            startActivity(new Intent(getApplicationContext(), AddPubliciteActivity.class));
        });
        trend.setOnClickListener(v -> {
            try {
                recyclePubAccAdapterActuality.stopAllVideo();
            } catch (Exception ignored) {
            }
            startActivity(new Intent(getApplicationContext(), ListTrendActivity.class));
        });
        video.setOnClickListener(v -> {
            try {
                recyclePubAccAdapterActuality.stopAllVideo();
            } catch (Exception ignored) {
            }
            startActivity(new Intent(getApplicationContext(), ListVideoActualityActivity.class));
        });
        edit.setOnClickListener(v -> {
            try {
                recyclePubAccAdapterActuality.stopAllVideo();
            } catch (Exception ignored) {
            }
            startActivity(new Intent(getApplicationContext(), ListMyPublicationActivity.class));
        });

        displayPlus.setOnClickListener(v -> {
            try {
                recyclePubAccAdapterActuality.stopAllVideo();
            } catch (Exception ignored) {
            }
            Intent intent2 = new Intent(getApplicationContext(), ListActualityActivity.class);
            intent2.putExtra("globalList", true);
            utils.setListActualityFromAccueil(pubAccActuality);
            startActivity(intent2);
        });
        // Story state is shared statically and is cleared before fromStory reloads both the user's
        // own stories and other users' stories.
        utils.myStory.clear();
        utils.story.clear();
        fromStory();
        addStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(getApplicationContext(), AddStoryActivity.class);
                startActivity(intent2);
            }
        });
        // Tapping the own avatar opens the story viewer at position 0 with the "myStory" source
        // when the user has stories; with none it opens story creation.
        imageU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (utils.myStory.size() != 0) {
                    Intent intent2 = new Intent(getApplicationContext(), OtherUserStoryActivity.class);
                    intent2.putExtra("position",0);
                    intent2.putExtra("fromStory","myStory");
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(getApplicationContext(), AddStoryActivity.class);
                    startActivity(intent2);
                }
            }
        });
        // Paging: when the row cannot scroll further right and has come to rest, and the cursor is
        // not "fin", utils.story is rebuilt from myStory and the next page is requested.
        // getListStory and its merge then append storyItem after it.
        storyRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollHorizontally(1) && newState == RecyclerView.SCROLL_STATE_IDLE && !utils.cursorStory.equals("fin")) {
                    utils.story.clear();
                    utils.story.addAll(0,utils.myStory);
                    getListStory();
                }
            }
        });
        // The avatar image comes from the current user as loaded at creation; it is not reloaded
        // in onStart.
        Glide.with(getApplicationContext()).load(utils.getCurrentUser().getUserImage()).into(imageU);
    }

    /**
     * Reloads all stories. It starts the own-story request, resets the adapter over an emptied
     * storyItem, sets the cursor to "0" and requests the first page. The two requests can finish
     * in either order, and both write utils.story.
     */
    public void fromStory() {
        getMyStory();
        storyItem.clear();
        userStoryAdapter = new UserStoryAdapter(storyItem);
        storyRecycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        storyRecycle.setAdapter(userStoryAdapter);
        // "0" requests the first page; a cursor of "fin" later stops the scroll listener from
        // paging and lets checkStoryDeletedRoomDataBase add users found only in Room.
        utils.cursorStory = "0";
        storyItem.clear();
        getListStory();
    }

    /**
     * Fetches the user's own stories. If there are any, they become one Story at the front of
     * utils.myStory and utils.story, and the avatar stroke is set to #187168; a JSON error sets it
     * to #F8B600 instead. Without getUserCodeParrainage on the current user it asks for a refresh
     * tagged "getMyStory".
     */
    public void getMyStory() {
        if (utils.getCurrentUser().getUserCodeParrainage() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getMyStory");
        } else {
            // Cleared when the request is sent, so no own story is listed until the response
            // arrives, and none if the request fails.
            utils.myStory.clear();
            utils.story.clear();
            String SignatureURL = utils.baseURLActuality + "JUYHBGFVCDSX2IKC3F54R5VRG";
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("HNBCXDHSCKEJHZCDR", utils.getCurrentUser().getUserCodeParrainage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, SignatureURL, jsonBody,
                    response -> {
                        try {
                            String userImage = "", badge = "", createdTime = "", storyId = "", userParen = "", name = "";
                            String colorTmp = "", frameTmp = "";
                            int countView;
                            storyItemForUsers = new ArrayList<>();
                            JSONArray userArray = response.getJSONArray("myStories");
                            // Walks the array from last to first, so items end up in the reverse
                            // of the server's order. The Story built after the loop takes its id,
                            // user fields and time from element 0, the last one visited.
                            int lastIndex = response.getJSONArray("myStories").length() - 1;
                            for (int index = lastIndex; index > -1; index--) {
                                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
                                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                                // The regex cuts fractional seconds to three digits and a Z
                                // becomes +0000 so that the Z pattern can parse it; for example
                                // ".123456Z" becomes ".123+0000". The result is kept in
                                // yyyyMMdd_HHmmss form, the form checkDateDifference parses.
                                Date date = inputFormat.parse(userArray.getJSONObject(index).getString("created_at").replaceAll("(\\.\\d{3})\\d+", "$1").replace("Z", "+0000"));
                                createdTime = outputFormat.format(date);
                                storyId = userArray.getJSONObject(index).getString("_id");
                                userParen = userArray.getJSONObject(index).getString("codeparrainage");
                                userImage = userArray.getJSONObject(index).getString("image");
                                badge = userArray.getJSONObject(index).getString("badge");
                                name = userArray.getJSONObject(index).getString("name");
                                // Only the user's own stories carry countViews; the constructor
                                // used in getListStory takes no view count.
                                countView = userArray.getJSONObject(index).getInt("countViews");
                                String typeTmp = userArray.getJSONObject(index).getString("type");
                                JSONArray content = userArray.getJSONObject(index).getJSONArray("content");
                                // Each type reads different keys from content[0], and a type not
                                // listed here adds no item. A missing key throws JSONException,
                                // which ends the whole parse in the catch below.
                                if (userArray.getJSONObject(index).getString("type").equals("video")) {
                                    frameTmp = content.getJSONObject(0).getString("frame");
                                    storyItemForUsers.add(new StoryItemForUser(storyId, content.getJSONObject(0).getString("video"), null, typeTmp, countView, frameTmp, colorTmp, null, null, createdTime));
                                } else if (userArray.getJSONObject(index).getString("type").equals("videoText")) {
                                    frameTmp = content.getJSONObject(0).getString("frame");
                                    colorTmp = content.getJSONObject(0).getString("color");
                                    String sizeText = content.getJSONObject(0).getString("size");
                                    storyItemForUsers.add(new StoryItemForUser(storyId, content.getJSONObject(0).getString("video"), content.getJSONObject(0).getString("text"),
                                            typeTmp, countView, frameTmp, colorTmp, sizeText, content.getJSONObject(0).getString("position"), createdTime));
                                } else if (userArray.getJSONObject(index).getString("type").equals("imageText")) {
                                    colorTmp = content.getJSONObject(0).getString("color");
                                    String sizeText = content.getJSONObject(0).getString("size");
                                    storyItemForUsers.add(new StoryItemForUser(storyId, content.getJSONObject(0).getString("image"), content.getJSONObject(0).getString("text"),
                                            typeTmp, countView, frameTmp, colorTmp, sizeText, content.getJSONObject(0).getString("position"), createdTime));
                                } else if (userArray.getJSONObject(index).getString("type").equals("image")) {
                                    storyItemForUsers.add(new StoryItemForUser(storyId, content.getJSONObject(0).getString("image"), null, typeTmp, countView, frameTmp, colorTmp, null, null, createdTime));
                                } else if (userArray.getJSONObject(index).getString("type").equals("text")) {
                                    colorTmp = content.getJSONObject(0).getString("backgroundColor");
                                    String sizeText = content.getJSONObject(0).getString("size");
                                    storyItemForUsers.add(new StoryItemForUser(storyId, null, content.getJSONObject(0).getString("text"),
                                            typeTmp, countView, frameTmp, colorTmp, sizeText, content.getJSONObject(0).getString("position"), createdTime));
                                }
                            }
                            // With no own story myStory stays empty, and imageU opens story creation.
                            if (!storyItemForUsers.isEmpty()) utils.myStory.add(new Story(storyId, userParen, userImage, badge, createdTime, storyItemForUsers, name, false));
                            // The own Story is inserted at index 0, so the story row always lists
                            // the user's own stories first.
                            utils.story.addAll(0, utils.myStory);
                            imageU.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#187168")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            imageU.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#F8B600")));
                        } catch (ParseException ignored) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Headers come from utilsFunction.requestHeader over the body text, the same
                    // text the request sends, so the body must not change after the request is
                    // built.
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
            };
            // A 10 s timeout with zero retries and a backoff multiplier of 1: a failed request is
            // not sent again.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
            MyApplication.getRequestQueue().add(request);
        }
    }

    /**
     * Requests one page of other users' stories at utils.cursorStory and appends one Story per
     * user to storyItem. It then stores the next cursor and the deleted ids and merges the result
     * with the stored seen stories. It needs the code, badge, image and name of the current user,
     * and otherwise asks for a refresh tagged "getListStory".
     */
    public void getListStory() {
        if (utils.getCurrentUser().getUserCodeParrainage() == null || utils.getCurrentUser().getBadge() == null ||
                utils.getCurrentUser().getUserImage() == null || utils.getCurrentUser().getUserNom() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getListStory");
        } else {
            String SignatureURL = utils.baseURLActuality + "YGVF1D52RG2FTG45TQW05Z45R";
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("cursor", utils.cursorStory);
                jsonBody.put("CFDSJCNKEJDIKJRF", utils.getCurrentUser().getUserCodeParrainage());
                jsonBody.put("ZRPOI251R0R", utils.getCurrentUser().getUserImage());
                jsonBody.put("HY4S5D4ER0R", utils.getCurrentUser().getBadge());
                jsonBody.put("DAQZ052Z5E", utils.getCurrentUser().getUserNom());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, SignatureURL, jsonBody,
                    response -> {
                        try {
                            // The next cursor is saved before anything else is parsed, so paging
                            // still moves forward if a later field fails.
                            utils.cursorStory = response.getString("cursor");
                            JSONArray userArray = response.getJSONArray("usersStories");
                            storiesDeleted = response.getJSONArray("storiesDeleted");
                            for (int i = 0; i < response.getJSONArray("usersStories").length(); i++) {
                                storyItemForUsers = new ArrayList<>();
                                JSONArray usersArrayInList = userArray.getJSONObject(i).getJSONArray("stories");
                                // As in getMyStory, items are read from last to first, and the
                                // group's id, user fields and time end up taken from element 0.
                                int lastIndex = userArray.getJSONObject(i).getJSONArray("stories").length() - 1;
                                String createdTime = "", storyId = "", userParen = "", userImage = "", badge = "", name = "";
                                String frameTmp = "", colorTmp = "";
                                for (int index = lastIndex; index > -1; index--) {
                                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
                                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                                    Date date = inputFormat.parse(usersArrayInList.getJSONObject(index).getString("created_at").replaceAll("(\\.\\d{3})\\d+", "$1").replace("Z", "+0000"));
                                    createdTime = outputFormat.format(date);
                                    storyId = usersArrayInList.getJSONObject(index).getString("_id");
                                    userParen = usersArrayInList.getJSONObject(index).getString("codeparrainage");
                                    userImage = usersArrayInList.getJSONObject(index).getString("image");
                                    badge = usersArrayInList.getJSONObject(index).getString("badge");
                                    name = usersArrayInList.getJSONObject(index).getString("name");
                                    String typeTmp = usersArrayInList.getJSONObject(index).getString("type");
                                    JSONArray content = usersArrayInList.getJSONObject(index).getJSONArray("content");
                                    if (usersArrayInList.getJSONObject(index).getString("type").equals("video")) {
                                        frameTmp = content.getJSONObject(0).getString("frame");
                                        storyItemForUsers.add(new StoryItemForUser(storyId, content.getJSONObject(0).getString("video"), null, typeTmp, frameTmp, colorTmp, null, null, createdTime));
                                    } else if (usersArrayInList.getJSONObject(index).getString("type").equals("videoText")) {
                                        frameTmp = content.getJSONObject(0).getString("frame");
                                        colorTmp = content.getJSONObject(0).getString("color");
                                        String sizeText = content.getJSONObject(0).getString("size");
                                        storyItemForUsers.add(new StoryItemForUser(storyId, content.getJSONObject(0).getString("video"), content.getJSONObject(0).getString("text"),
                                                 typeTmp, frameTmp, colorTmp, sizeText, content.getJSONObject(0).getString("position"), createdTime));
                                    } else if (usersArrayInList.getJSONObject(index).getString("type").equals("imageText")) {
                                        colorTmp = content.getJSONObject(0).getString("color");
                                        String sizeText = content.getJSONObject(0).getString("size");
                                        storyItemForUsers.add(new StoryItemForUser(storyId, content.getJSONObject(0).getString("image"), content.getJSONObject(0).getString("text"),
                                                 typeTmp, frameTmp, colorTmp, sizeText, content.getJSONObject(0).getString("position"), createdTime));
                                    } else if (usersArrayInList.getJSONObject(index).getString("type").equals("image")) {
                                        storyItemForUsers.add(new StoryItemForUser(storyId, content.getJSONObject(0).getString("image"), null, typeTmp, frameTmp, colorTmp, null, null, createdTime));
                                    } else if (usersArrayInList.getJSONObject(index).getString("type").equals("text")) {
                                        String sizeText = content.getJSONObject(0).getString("size");
                                        colorTmp = content.getJSONObject(0).getString("backgroundColor");
                                        storyItemForUsers.add(new StoryItemForUser(storyId, null, content.getJSONObject(0).getString("text"),
                                                typeTmp, frameTmp, colorTmp, sizeText, content.getJSONObject(0).getString("position"), createdTime));
                                    }
                                }
                                // One Story per user, built after that user's loop; the last
                                // argument false marks a group built from the server page.
                                storyItem.add(new Story(storyId, userParen, userImage, badge, createdTime, storyItemForUsers, name, false));
                            }
                            // utils.story gets storyItem here, and checkStoryDeletedRoomDataBase
                            // rebuilds it again once the stored rows are merged.
                            utils.story.addAll(storyItem);
                            userStoryAdapter.notifyDataSetChanged();
                            checkStoryDeletedRoomDataBase();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException ignored) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
            MyApplication.getRequestQueue().add(request);
        }
    }

    /**
     * Reconciles the Room storySeen table with the server. It deletes rows whose ids are in
     * storiesDeleted, then observes all rows. On each emission it drops rows the server deleted
     * and deletes rows 24 hours old or more. On the last page (cursor "fin") it adds a Story for
     * users found only in Room, and it appends stored rows missing from each user's list. Each
     * call adds one more observer tied to this activity's lifecycle.
     */
    public void checkStoryDeletedRoomDataBase() {
        // storiesDeleted.get(i).toString() gives each id as text; if one id fails, only that id is
        // skipped.
        for (int i = 0; i < storiesDeleted.length(); i++) {
            try {
                long newTaskId = DisposableTaskInfo.getNewId();
                LiveVar.addDisposableTaskInfo(storySeenDao.deleteByStoryId(storiesDeleted.get(i).toString())
                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        () -> {
                                            LiveVar.diposeTask(newTaskId);
                                        },
                                        throwable -> {
                                            LiveVar.diposeTask(newTaskId);
                                        }),
                        newTaskId);
            } catch (Exception ignored) {

            }
        }
        // A one-element array lets the lambda replace the list, since locals captured by a lambda
        // must be effectively final.
        final List<StorySeen>[] storyList = new List[]{new ArrayList<StorySeen>()};
        // LiveData delivers the current rows on the main thread and again after every table
        // change, including the deletes made here, so this block can run several times per call.
        storySeenDao.getAll().observe(this, storyListFromRoom -> {
            storyList[0] = storyListFromRoom;
            ArrayList<Story> storyResult = new ArrayList<>();
            // A story reported deleted stays in the table until its delete above has run.
            storyList[0].removeIf(storySeen -> storiesDeleted.toString().contains("\"" + storySeen.getId() + "\""));
            for (int j = 0; j < storyList[0].size(); j++) {
                // checkDateDifference is true for rows 24 hours old or more; those are deleted
                // instead of shown.
                if (checkDateDifference(storyList[0].get(j).getCreatedAt())) {
                    // older than 24 hours
                    long newTaskId = DisposableTaskInfo.getNewId();
                    LiveVar.addDisposableTaskInfo(storySeenDao.deleteByStoryId(storyList[0].get(j).getId())
                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            () -> {
                                                LiveVar.diposeTask(newTaskId);
                                            },
                                            throwable -> {
                                                LiveVar.diposeTask(newTaskId);
                                            }),
                            newTaskId);
                } else {
                    int finalJ = j;
                    // Users found only in Room are added once the last page is in, so a user whose
                    // stories arrive on a later page is not given a second group.
                    if (utils.cursorStory.equals("fin")) {
                        // Users already in storyItem are skipped; a user already placed in
                        // storyResult takes the else branch instead.
                        if (!storyItem.stream().anyMatch(story -> story.getCodeParrinage().equals(storyList[0].get(finalJ).getCodeParrinage()))) {
                            if (!storyResult.stream().anyMatch(story -> story.getCodeParrinage().equals(storyList[0].get(finalJ).getCodeParrinage()))) {
                                List<StoryItemForUser> stories = new ArrayList<>();
                                stories.add(new StoryItemForUser(storyList[0].get(j).getId(), storyList[0].get(j).getUrlStory(),
                                        storyList[0].get(j).getText(), storyList[0].get(j).getType(), storyList[0].get(j).getFrame(),
                                        storyList[0].get(j).getColor(), storyList[0].get(j).getSize(), storyList[0].get(j).getPosition(), storyList[0].get(j).getCreatedAt()));
                                // The last argument true marks a group built from stored rows,
                                // where groups from the server pass false.
                                storyResult.add(new Story(storyList[0].get(j).getId(), storyList[0].get(j).getCodeParrinage(), storyList[0].get(j).getImage(),
                                        storyList[0].get(j).getBadge(), storyList[0].get(j).getCreatedAt(), stories, storyList[0].get(j).getName(), true));
                            } else {
                                for (int k = 0; k < storyResult.size(); k++) {
                                    if (!storyResult.stream().anyMatch(storyd -> storyd.getCodeParrinage().equals(storyList[0].get(finalJ).getCodeParrinage()))) {
                                        List<StoryItemForUser> stories = storyResult.get(k).getListStory();
                                        stories.add(new StoryItemForUser(storyList[0].get(j).getId(), storyList[0].get(j).getUrlStory(),
                                                storyList[0].get(j).getText(), storyList[0].get(j).getType(), storyList[0].get(j).getFrame(),
                                                storyList[0].get(j).getColor(), storyList[0].get(j).getSize(), storyList[0].get(j).getPosition(), storyList[0].get(j).getCreatedAt()));
                                        storyResult.get(k).setListStory(stories);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Groups found only in Room join storyItem. utils.story is then rebuilt with the own
            // story first and storyItem after it, and the adapter redraws.
            storyItem.addAll(storyResult);
            utils.story.clear();
            utils.story.addAll(0, utils.myStory);
            utils.story.addAll(storyItem);
            userStoryAdapter.notifyDataSetChanged();
            // Second pass: for each user, stored rows with that user's code whose id is not yet in
            // the list are appended, so a story kept locally but absent from the page still shows.
            for (int k = 0; k < storyItem.size(); k++) {
                int finalK = k;
                List<StorySeen> stories = storyList[0].stream().filter(storys -> storys.getCodeParrinage().equals(storyItem.get(finalK).getCodeParrinage())).collect(Collectors.toList());
                if (stories != null) {
                    List<StoryItemForUser> storyItemForUsers = storyItem.get(k).getListStory();
                    for (int j = 0; j < stories.size(); j++) {
                        int finalJ = j;
                        if (!storyItemForUsers.stream().anyMatch(story -> story.getId().equals(stories.get(finalJ).getId()))) {
                            storyItemForUsers.add(new StoryItemForUser(stories.get(j).getId(), stories.get(j).getUrlStory(),
                                    stories.get(j).getText(), stories.get(j).getType(), stories.get(j).getFrame(), stories.get(j).getColor(),
                                    stories.get(j).getSize(), stories.get(j).getPosition(), stories.get(j).getCreatedAt()));
                        }
                    }
                    storyItem.get(k).setListStory(storyItemForUsers);
                }
            }
        });
    }

    /**
     * Returns true when dateCheck, in yyyyMMdd_HHmmss form, lies 24 whole hours or more in the
     * past. Hours come from integer division, so 23 h 59 min gives 23 and false, while 24 h 0 min
     * gives true. A future time or a string that does not parse gives false.
     */
    public boolean checkDateDifference(String dateCheck) {
        boolean is24h = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        try {
            Date date24hAgo = sdf.parse(dateCheck);
            Date currentDate = new Date();
            long differenceInMillis = currentDate.getTime() - date24hAgo.getTime();
            long differenceInHours = differenceInMillis / (60 * 60 * 1000);
            if (differenceInHours >= 24) {
                is24h = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return is24h;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGES_REQUEST_CODE && resultCode == RESULT_OK && data.getData() != null) {
            utils.imageUri = data.getData();
            if (utils.imageUri != null) {
                recyclePubAccAdapterActuality.updateImageViewInComment();
            }
        }
    }

    /**
     * On TIRAMISU and later only READ_MEDIA_IMAGES is checked; on earlier versions write storage
     * and then read storage are asked for, one per call. When a permission is requested the picker
     * is not opened by this call. All three requests use request code 1.
     */
    public void AddPhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1);
            } else {
                openImagePicker();
            }
        } else {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                openImagePicker();
            }
        }
    }

    /**
     * Opens a chooser for a single image of any image type; the result returns in onActivityResult
     * under PICK_IMAGES_REQUEST_CODE.
     */
    public void openImagePicker() {
        // Intent pour récupérer le fichier
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGES_REQUEST_CODE);
    }

    /**
     * Sets up the database DAOs, the Glide options, the UserTel preferences and the ticker list,
     * and resets text and colour choices. In utils.colorListText only index 5 stays selected, and
     * in utils.colorList only index 1. It needs initViews to have run, since ListMsgPub must
     * already be found.
     */
    public void initVar() {
        db = AppDatabase.getInstance(getApplicationContext());
        compteurDao = db.compteurDao();
        requestOptions = new RequestOptions();
        // RESOURCE caches the decoded and transformed images on disk, which suits the fixed-size
        // images loaded with override.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        bottomNavigationView = findViewById(R.id.nav_view);
        persistantVarDao = db.persistantVarDao();
        storySeenDao = db.storySeenDao();
        // MsgPub wraps the same MsgList object that GetListMsgPubNotif appends to, so
        // notifyDataSetChanged shows new entries without a new adapter.
        MsgList = new ArrayList<MessagePub>();
        MsgPub = new AdapterMsgPub(MsgList);
        ListMsgPub.setLayoutManager(new ContinuousScrollLayoutManager(getApplicationContext()));
        ListMsgPub.setAdapter(MsgPub);

        for (int i = 0; i < utils.colorListText.size(); i++) {
            if (i == 5) {
                utils.colorListText.get(i).setSelected(true);
            } else {
                utils.colorListText.get(i).setSelected(false);
            }
        }
        for (int i = 0; i < utils.colorList.size(); i++) {
            if (i == 1) {
                utils.colorList.get(i).setSelected(true);
            } else {
                utils.colorList.get(i).setSelected(false);
            }
        }
    }

    /**
     * Looks up the views of activity_acceuil. utils.progressBar is a static reference that the
     * counter methods and network responses update.
     */
    public void initViews() {
        progPub = findViewById(R.id.progPub);
        firstPubImage = findViewById(R.id.firstPubImage);
        mDemoSlider = findViewById(R.id.sliderLayout);
        layoutDisplayPoint = findViewById(R.id.layoutDisplayPoint);
        layoutDisplayDiamond = findViewById(R.id.layoutDisplayDiamond);
        mTextViewCountDown = findViewById(R.id.text_view_countdown);
        imageViewStartStop = findViewById(R.id.imageViewStartStop);
        countAmountPoint = findViewById(R.id.progress_text2);
        progress_textDiamond = findViewById(R.id.progress_textDiamond);
        notificationIV = findViewById(R.id.notificationIV);
        imageViewGoProfil = findViewById(R.id.imageViewGoProfil);
        progress_text22 = findViewById(R.id.progress_text22);
        soldDollar = findViewById(R.id.soldDollar);
        soldPoint = findViewById(R.id.soldPoint);
        AddPup = findViewById(R.id.AddPup);
        utils.progressBar = findViewById(R.id.circular);
        cercleInPause = findViewById(R.id.cercleInPause);
        goToCountPage = findViewById(R.id.goToCountPage);
        gifCercleRempl = findViewById(R.id.gifCercleRempl);
        gifCercle = findViewById(R.id.gifCercle);
        trend = findViewById(R.id.trend);
        video = findViewById(R.id.video);
        edit = findViewById(R.id.edit);
        ShowAllNews = findViewById(R.id.ShowAllNews);
        AddPup = findViewById(R.id.AddPup);
        ListMsgPub = findViewById(R.id.messageRecycle);
        progPub = findViewById(R.id.progPub);
        actualityProg = findViewById(R.id.actualityProg);
        displayPlus = findViewById(R.id.displayPlus);
        noPublication = findViewById(R.id.noPublication);
        imageU = findViewById(R.id.imageU);
        storyRecycle = findViewById(R.id.storyRecycle);
        addStory = findViewById(R.id.addStory);
    }

    /**
     * Parses a news page from an ACTUALITY broadcast. At most the first three posts are added,
     * displayPlus shows when more arrived, and posts already listed by id are skipped. The adapter
     * is rebuilt over pubAccActuality each time, and an empty page shows noPublication instead.
     */
    private void getListActualityNotif(JSONObject response) {
        actualityProg.setVisibility(View.GONE);
        if (cursorActuality.equals("false")) {
            pubAccActuality.clear();
        }
        try {
            JSONArray userArray = response.getJSONArray("posts");
            int limit;
            if (userArray.length() > 0) {
                noPublication.setVisibility(View.GONE);
                // The cursor is stored only when the page has posts, so an empty page keeps the
                // previous cursor.
                cursorActuality = response.getString("cursor");
                // Example: 5 posts give limit 3 with displayPlus visible; 2 posts give limit 2
                // with it hidden.
                if (userArray.length() > 3) {
                    displayPlus.setVisibility(View.VISIBLE);
                    limit = 3;
                } else {
                    limit = userArray.length();
                    displayPlus.setVisibility(View.GONE);
                }
                for (int index = 0; index < limit; index++) {
                    String[] pathContent;
                    // The display date comes from utilsFunction.convertDateToSpecificForm, while
                    // the raw created_at is also kept as createdTime.
                    String date = utilsFunction.convertDateToSpecificForm(userArray.getJSONObject(index).getString("created_at"));
                    String createdTime = userArray.getJSONObject(index).getString("created_at");
                    String id = userArray.getJSONObject(index).getString("_id");
                    String userParen = userArray.getJSONObject(index).getString("codeparrainage");
                    String userImage = userArray.getJSONObject(index).getString("image");
                    String badge = userArray.getJSONObject(index).getString("badge");
                    String name = userArray.getJSONObject(index).getString("name");
                    String type = userArray.getJSONObject(index).getString("type");
                    String countViews = userArray.getJSONObject(index).getString("reactCount");
                    String comment = userArray.getJSONObject(index).getString("commentCount");
                    String addheart = userArray.getJSONObject(index).getString("trend");
                    String reaktClick = userArray.getJSONObject(index).getString("reaction");
                    JSONArray content = userArray.getJSONObject(index).getJSONArray("content");
                    uriList = new ArrayList<>();
                    // Each type fills uriList from content[0]: images from "images", videos from
                    // "video". Text posts keep an empty list, and unknown types add nothing.
                    if (userArray.getJSONObject(index).getString("type").equals("image")) {
                        String images = content.getJSONObject(0).getString("images");
                        // "images" holds a JSON array as a string, so it is parsed a second time
                        // into arrayImage.
                        JSONArray arrayImage = new JSONArray(images);
                        for (int i = 0; i < arrayImage.length(); i++) {
                            pathContent = new String[]{arrayImage.getString(i)};
                            uriList.addAll(Arrays.asList(pathContent));
                        }
                        // Duplicates are checked by id, so a post already listed from an earlier
                        // page is not added again.
                        if (!pubAccActuality.stream().anyMatch(pub -> pub.getId().equals(id))) {
                            pubAccActuality.add(new PubAccData(name, userImage, "", uriList, comment,
                                    countViews, userParen, "news", reaktClick, id, type, badge, addheart, date, createdTime));
                        }

                    } else if (userArray.getJSONObject(index).getString("type").equals("imageText")) {
                        text = content.getJSONObject(0).getString("text");
                        String images = content.getJSONObject(0).getString("images");
                        JSONArray arrayImage = new JSONArray(images);
                        List<String> filesImages = new ArrayList<>();
                        for (int i = 0; i < arrayImage.length(); i++) {
                            pathContent = new String[]{arrayImage.getString(i)};
                            filesImages.add(pathContent[0]);
                            uriList.addAll(Arrays.asList(pathContent));
                        }
                        if (!pubAccActuality.stream().anyMatch(pub -> pub.getId().equals(id))) {
                            pubAccActuality.add(new PubAccData(name, userImage, text, uriList, comment,
                                    countViews, userParen, "news", reaktClick, id, type, badge, addheart, date, createdTime));
                        }

                    } else if (userArray.getJSONObject(index).getString("type").equals("video")) {
                        videopub = content.getJSONObject(0).getString("video");
                        pathContent = new String[]{videopub};
                        uriList.addAll(Arrays.asList(pathContent));
                        if (!pubAccActuality.stream().anyMatch(pub -> pub.getId().equals(id))) {
                            pubAccActuality.add(new PubAccData(name, userImage, "", uriList, comment,
                                    countViews, userParen, "news", reaktClick, id, type, badge, addheart, date, createdTime));
                        }
                    } else if (userArray.getJSONObject(index).getString("type").equals("videoText")) {
                        text = content.getJSONObject(0).getString("text");
                        videopub = content.getJSONObject(0).getString("video");
                        pathContent = new String[]{videopub};
                        uriList.addAll(Arrays.asList(pathContent));
                        if (!pubAccActuality.stream().anyMatch(pub -> pub.getId().equals(id))) {
                            pubAccActuality.add(new PubAccData(name, userImage, text, uriList, comment,
                                    countViews, userParen, "news", reaktClick, id, type, badge, addheart, date, createdTime));
                        }
                    } else if (userArray.getJSONObject(index).getString("type").equals("text")) {
                        text = content.getJSONObject(0).getString("text");
                        if (!pubAccActuality.stream().anyMatch(pub -> pub.getId().equals(id))) {
                            pubAccActuality.add(new PubAccData(name, userImage, text, uriList, comment,
                                    countViews, userParen, "news", reaktClick, id, type, badge, addheart, date, createdTime));
                        }
                    }
                }
                // A new adapter is created on each page and stored in the field that the
                // stop-video calls use; clearHmap and initHmap are then called with the whole list
                // before the redraw.
                recyclePubAccAdapterActuality = new RecyclePubAccAdapter(AcceuilActivity.this, getApplicationContext(), pubAccActuality, pubAccActuality, "actuality");
                ShowAllNews.setAdapter(recyclePubAccAdapterActuality);
                recyclePubAccAdapterActuality.clearHmap();
                recyclePubAccAdapterActuality.initHmap(pubAccActuality);
                recyclePubAccAdapterActuality.notifyDataSetChanged();
            } else {
                noPublication.setVisibility(View.VISIBLE);
                displayPlus.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches local broadcasts by action: ticker data, user refresh results, unread message
     * counts and news pages. For RESULT_CURRENT_USER, the fromWhere extra names which method to
     * call, and "init" fills the balance views.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, @NonNull Intent intent) {

            if (Objects.equals(intent.getAction(), "LIST_MSG_PUB")) {
                try {
                    // The response arrives as a JSON string extra; text that is not valid JSON is
                    // ignored.
                    JSONObject response = new JSONObject(intent.getExtras().getString("RESPONSE"));
                    GetListMsgPubNotif(response);
                } catch (JSONException ignored) {
                }
            }
            if (Objects.equals(intent.getAction(), "RESULT_CURRENT_USER")) {
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "getListStory")) {
                    getListStory();
                }
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "getMyStory")) {
                    getMyStory();
                }
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "getListActuality")) {
                    // Needs monService, which is set only in onServiceConnected.
                    monService.getListActuality(cursorActuality, 0);
                }
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "GetCurrency")) {
                    GetCurrency();
                }
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "GetListMsgPub")) {
                    // Uses the ticker response cached in utils when there is one, and otherwise
                    // asks the service for it.
                    if (utils.getResponseOfMsgPub() == null) {
                        monService.GetListMsgPub();
                    } else {
                        GetListMsgPubNotif(utils.getResponseOfMsgPub());
                    }
                }
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "checkSignatureFrombackend")) {
                    checkSignatureFrombackend();
                }
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "getCountContactNonLu")) {
                    getCountContactNonLu();
                }
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "getAllImagePublicite")) {
                    getAllImagePublicite();
                }
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "getCountInvit")) {
                    getCountInvit();
                }
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "stopcompteur")) {
                    stopCompteur();
                }
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "begincompteur")) {
                    beginCompteur();
                }
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "init")) {
                    try {
                        // Dollar balance = points × rate, both parsed from strings: 250 points at
                        // 0.02 give 5.0, shown as "5.00". Any parse or null error falls back to
                        // GetCurrency, which fetches the rate again.
                        double soldeDollar = Double.parseDouble(utils.getCurrentUser().getUserMontantPoint()) * Double.parseDouble(utils.getCurrentUser().getCurrencyDollar());
                        // When the default locale writes digits in Arabic script, judged by the
                        // first character, the text passes through utils.stringNumberUnifier
                        // before it is shown.
                        if (Character.UnicodeBlock.of(String.format("%.2f", soldeDollar).charAt(0)) == Character.UnicodeBlock.ARABIC) {
                            soldDollar.setText(utils.stringNumberUnifier(String.format("%.2f", soldeDollar)));
                        } else {
                            soldDollar.setText(String.format("%.2f", soldeDollar));
                        }
                        soldPoint.setText(String.format(utils.getCurrentUser().getUserMontantPoint()));
                        progress_text22.setText(utils.getCurrentUser().getUserMontant());
                        if (utils.getCurrentUser().getUserStateCount().equals("false")) {
                            utils.progressBar.setProgressDisplayAndInvalidate(0);
                        }
                        keyCrash();
                    } catch (Exception ignored) {
                        GetCurrency();
                    }
                }
            }
            if (Objects.equals(intent.getAction(), "COUNT_MESSAGE")) {
                // COUNT_MESSAGE carries the unread message count, which is also kept in utils. The
                // badge on v shows messages plus invitations, so 3 and 2 show 5. A new QBadgeView
                // is bound on each broadcast.
                utils.totalUnreadMessageCount = intent.getExtras().getInt("countFromMessage");
                countFromMessage = intent.getExtras().getInt("countFromMessage");
                new QBadgeView(getApplicationContext()).bindTarget(v).setBadgeNumber(countFromMessage + countFromInvit);
            }
            if (Objects.equals(intent.getAction(), "ACTUALITY")) {
                try {
                    JSONObject response = new JSONObject(intent.getExtras().getString("RESPONSE"));
                    getListActualityNotif(response);
                } catch (JSONException ignored) {
                }
            }
        }
    };

    /**
     * Fetches the conversion rates and saves them in the UserTel preferences as currencyDollar,
     * currencyMin and pointToDiamond. It then fills the balance views as the "init" case does.
     * JSON, number and null errors only print a trace, and network errors are ignored.
     */
    public void GetCurrency() {
        if (utils.getCurrentUser().getUserToken() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "GetCurrency");
        } else {
            String SignatureURL = utils.baseURL + "BYH4FD4Q54ZD8E54FR12Q57A";
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("faefaef", "kdfvkjkj855sdf");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, SignatureURL, jsonBody,
                    response -> {
                        try {
                            String dollar = response.getString("montantparpoint");
                            String poind = response.getString("maxmontant");
                            String diamond = response.getString("diamantparpoint");
                            SharedPreferences.Editor editor1 = utils.sharedPreferencesTelNew.edit();
                            editor1.putString("currencyDollar", dollar);
                            editor1.putString("currencyMin", poind);
                            editor1.putString("pointToDiamond", diamond);
                            // commit writes synchronously before the views are filled, unlike
                            // apply, which writes in the background.
                            editor1.commit();
                            double soldeDollar = Double.parseDouble(utils.getCurrentUser().getUserMontantPoint()) * Double.parseDouble(dollar);
                            if (Character.UnicodeBlock.of(String.format("%.2f", soldeDollar).charAt(0)) == Character.UnicodeBlock.ARABIC) {
                                soldDollar.setText(utils.stringNumberUnifier(String.format("%.2f", soldeDollar)));
                            } else {
                                soldDollar.setText(String.format("%.2f", soldeDollar));
                            }
                            soldPoint.setText(String.format(utils.getCurrentUser().getUserMontantPoint()));

                            progress_text22.setText(utils.getCurrentUser().getUserMontant());
                            if (utils.getCurrentUser().getUserStateCount().equals("false")) {
                                utils.progressBar.setProgressDisplayAndInvalidate(0);
                            }
                            // keyCrash reads the current user again, so the crash keys follow the
                            // latest refresh.
                            keyCrash();
                        } catch (JSONException | NumberFormatException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
            };
            MyApplication.getRequestQueue().add(request);
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        IntentFilter intentFilter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter);
        // The receiver is registered for RESULT_CURRENT_USER before this refresh is requested, so
        // the "init" reply cannot arrive unheard.
        utils.getCurrentUserNotif(getApplicationContext(), "init");
        IntentFilter attributs = new IntentFilter("MES_PUBLICATIONS");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, attributs);
        IntentFilter ACTUALITY = new IntentFilter("ACTUALITY");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, ACTUALITY);
        IntentFilter TREND = new IntentFilter("TREND");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, TREND);
        IntentFilter VIDEO = new IntentFilter("VIDEO");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, VIDEO);
        IntentFilter LIST_MSG_PUB = new IntentFilter("LIST_MSG_PUB");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, LIST_MSG_PUB);
        IntentFilter COUNT_MESSAGE = new IntentFilter("COUNT_MESSAGE");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, COUNT_MESSAGE);
    }

    /**
     * Attaches the current user's getUserCodeParrainage value to crash reports under both keys.
     */
    public void keyCrash() {
        FirebaseCrashlytics customKey = FirebaseCrashlytics.getInstance();
        customKey.setCustomKey("codeParrainage", utils.getCurrentUser().getUserCodeParrainage());
        customKey.setCustomKey("testVersion", utils.getCurrentUser().getUserCodeParrainage());
    }

    /**
     * Shows the running state and starts a CountDownTimer that ticks each second for
     * mTimeLeftInMillis, cancelling any earlier timer so only one ticks. Each tick updates the
     * time left, the progress and the earned amounts and saves them to prefs. onFinish asks the
     * server to stop when the stored end is close.
     */
    private void startTimer() {
        Glide.with(getApplicationContext()).load(R.drawable.papillon).fitCenter()
                .override(100, 100).apply(requestOptions).into(imageViewStartStop);
        Glide.with(getApplicationContext()).load(R.drawable.counterbg).fitCenter()
                .override(300, 300).apply(requestOptions).into(gifCercleRempl);
        Glide.with(getApplicationContext()).load(R.drawable.circle2).fitCenter()
                .override(300, 300).apply(requestOptions).into(gifCercle);
        gifCercleRempl.setVisibility(View.VISIBLE);
        gifCercle.setVisibility(View.VISIBLE);
        cercleInPause.setVisibility(View.GONE);
        // The end time is fixed at start so that onStart can later derive the time left from the
        // wall clock.
        mEndTime = System.currentTimeMillis() + mTimeLeftInMillis;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!pointAmountCounter.equals("null") && !diamondAmountCounter.equals("null")) {
                    mTimeLeftInMillis = millisUntilFinished;
                    // Example: 3,723,000 ms left gives 1 h, 2 min and 3 s, shown as "01:02:03".
                    int hours = (int) (millisUntilFinished / (1000 * 60 * 60));
                    int minutes = (int) ((millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60));
                    int seconds = (int) (((millisUntilFinished % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
                    String timeLeftFormatted = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                    // Progress is the elapsed milliseconds out of 86,400,000.
                    utils.progressBar.setProgressDisplayAndInvalidate((int) START_TIME_IN_MILLIS - (int) mTimeLeftInMillis);

                    // Earned so far = total / 86400 × elapsed whole seconds, because the long
                    // difference divided by 1000 drops the fraction. A total of 86.4 with 1000 s
                    // elapsed shows 1.000.
                    double percentage = (Double.parseDouble(pointAmountCounter) / 86400) * ((START_TIME_IN_MILLIS - (int) mTimeLeftInMillis) / 1000);
                    double percentage1 = (Double.parseDouble(diamondAmountCounter) / 86400) * ((START_TIME_IN_MILLIS - (int) mTimeLeftInMillis) / 1000);
                    if (Character.UnicodeBlock.of(String.format("%.3f", percentage).charAt(0)) == Character.UnicodeBlock.ARABIC) {
                        mTextViewCountDown.setText(utils.stringNumberUnifier(timeLeftFormatted));
                        countAmountPoint.setText(utils.stringNumberUnifier(String.format("%.3f", percentage)));
                        progress_textDiamond.setText(utils.stringNumberUnifier(String.format("%.3f", percentage1)));
                    } else {
                        mTextViewCountDown.setText(timeLeftFormatted);
                        countAmountPoint.setText(String.format("%.3f", percentage));
                        progress_textDiamond.setText(String.format("%.3f", percentage1));
                    }

                    // Saved on every tick so that onStart can resume from endTime even if onStop
                    // never ran.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("millisLeft", mTimeLeftInMillis);
                    editor.putBoolean("timerRunning", true);
                    editor.putLong("endTime", mEndTime);
                    editor.apply();
                } else {
                    beginCompteur();
                }
            }

            @Override
            public void onFinish() {
                // stopCompteur is called only when diffBetweenDatesInTime of the stored end date
                // gives 2000 or less. With no stored row, or on an error, the finished timer does
                // nothing more.
                List<Compteur> compteurList1 = LiveVar.getCompteurList();
                if (!compteurList1.isEmpty()) {
                    try {
                        long t = utilsFunction.diffBetweenDatesInTime(compteurList1.get(0).getDateFin());
                        if (t <= 2000) {
                            stopCompteur();
                        }
                    } catch (Exception ignored) {

                    }
                }
            }
        }.start();
        mTimerRunning = true;
    }


    /**
     * Asks the server to start or resume the counter, sending the login date and the certificate
     * digest. The reply decides what happens. isBlock opens the block screen, and isOpen clears
     * UserTel, logs out of chat and opens login. user stores the counter dates, runs the package
     * check, updates preferences and starts the timer. Any other reply, or an exception while
     * handling one, only re-enables the button.
     */
    public void beginCompteur() {
        if (utils.getCurrentUser().getUserId() == null || utils.getCurrentUser().getUserToken() == null ||
                utils.getCurrentUser().getUserDateLogin() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "begincompteur");
        } else {
            // The certificate digest string, null when it cannot be computed, goes into the body.
            String NOPURL = getCertificateSHA1Fingerprint();
            String SignatureURL = utils.baseURLUserManagement + "DSF5VFR4RTFGRHY5JUK54IKI/" + utils.getCurrentUser().getUserId();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("KIJUYHHTGF241R5", utils.getCurrentUser().getUserDateLogin());
                jsonBody.put("ZS534SVF5RGT10", NOPURL);
                jsonBody.put("XSWBV4H62GT0", "6.2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, SignatureURL, jsonBody,
                    response -> {
                        // Enabled before any branch, so a reply that fails to parse still frees
                        // the button.
                        imageViewStartStop.setEnabled(true);
                        try {
                            if (response.has("isBlock")) {
                                // The isBlock value is kept in utils.numberDayBlock for the block
                                // screen.
                                utils.numberDayBlock = response.getInt("isBlock");
                                try {
                                    recyclePubAccAdapterActuality.stopAllVideo();
                                } catch (Exception ignored) {
                                }
                                startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                            } else if (response.has("isOpen")) {
                                if (utils.progressBar != null) {
                                    utils.progressBar.setProgressDisplayAndInvalidate(0);
                                }
                                // All UserTel preferences are cleared, but only when a userId is
                                // saved there.
                                if (utils.sharedPreferencesTelNew.contains("userId")) {
                                    SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                    editor.clear();
                                    editor.commit();
                                }
                                signOut();
                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            } else if (response.has("user")) {
                                JSONObject currency = response.getJSONObject("currency");
                                JSONObject user = response.getJSONObject("user");
                                String stateCount = response.getString("stateCount");
                                diamondAmountCounter = response.getString("diamondAmountCounter");
                                pointAmountCounter = response.getString("pointAmountCounter");
                                long disposableTaskId = DisposableTaskInfo.getNewId();
                                // The stored counter row is replaced: the new one is inserted once
                                // the old one is deleted.
                                LiveVar.addDisposableTaskInfo(compteurDao.deleteAll()
                                                .andThen(compteurDao.insert(new Compteur(response.getString("startDate"),
                                                        response.getString("endDate"))))
                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(
                                                        () -> {
                                                            LiveVar.diposeTask(disposableTaskId);
                                                        },
                                                        throwable -> {
                                                            LiveVar.diposeTask(disposableTaskId);
                                                        }),
                                        disposableTaskId);
                                // checkCheck receives the server's package list. Its report is
                                // sent as a separate request, and the timer starts regardless of
                                // it.
                                checkCheck(utilsFunction.toStringArray(response.getJSONArray("packages")));
                                utilsFunction.updateSharedPref(currency, user, stateCount);
                                String getTime = response.getString("diffTime");
                                // diffTime is the counter's remaining milliseconds; a value that
                                // is not a number throws, so startTimer is skipped.
                                mTimeLeftInMillis = Long.parseLong(getTime);
                                startTimer();
                            }
                        } catch (Exception ignored) {
                        }
                    }, error -> {
                imageViewStartStop.setEnabled(true);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
            MyApplication.getRequestQueue().add(request);
        }

    }

    /**
     * Native method from the CSecretManager library; checkCheck treats the strings it returns as
     * package names.
     */
    native public String[] rehjfuiYTGHBNoin(Context context);

    /**
     * Compares the native result with the server list whiteList. If any whiteList entries appear
     * in it, those entries are reported with "true". Otherwise, entries containing "y.game.snt",
     * other than exactly "my.game.sntat", are reported with "false". Nothing is sent when neither
     * case matches, and a native failure leaves an empty array.
     */
    public void checkCheck(String[] whiteList) {
        String[] packages = new String[0];
        try {
            packages = rehjfuiYTGHBNoin(getApplicationContext());
        } catch (Exception ex) {
        }
        JSONArray apkList = new JSONArray();
        List<String> packagesList;
        String isParallel = "";
        // Holds the native result, which is searched for each whiteList entry.
        List<String> whiteListStringArray = Arrays.asList(packages);
        for (String wht : whiteList) {
            if (whiteListStringArray.contains(wht)) {
                apkList.put(wht);
                isParallel = "true";
            }
        }
        if (isParallel.equals("")) {
            packagesList = new ArrayList<>();
            for (String packageInfo : packages) {
                if (packageInfo.contains("y.game.snt")) {
                    packagesList.add(packageInfo);
                }
            }
            // List.remove(Object) drops one occurrence per call, so it is called once per counted
            // copy; two copies need two calls.
            long count = packagesList.stream().filter((lokla) -> (lokla.equals("my.game.sntat"))).count();
            for (int kop = 0; kop < count; kop++) {
                packagesList.remove("my.game.sntat");
            }
            for (String wht : packagesList) {
                apkList.put(wht);
                isParallel = "false";
            }
        }
        if (!isParallel.equals("")) {
            sendBlockFromCheck(apkList, isParallel);
        }
    }

    /**
     * Posts the matched entries and the "true" or "false" marker for the current user. The reply
     * and errors are ignored, and Volley's default retry policy applies.
     */
    public void sendBlockFromCheck(JSONArray thisP, String from) {
        String SignatureURL = utils.baseURL + "NHJIUYTRXS2DX6E54F2WQASE/" + utils.getCurrentUser().getUserId();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("HY102Q4CFRF", thisP);
            jsonBody.put("DF5VG4TY58F0", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, SignatureURL, jsonBody,
                response -> {
                }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Logs out of CometChat unless utils.chatPrive is "false". The callbacks do nothing, so
     * callers open login whether or not the logout succeeds.
     */
    public void signOut() {
        if (!utils.chatPrive.equals("false")) {
            CometChat.logout(new CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onError(CometChatException e) {
                }
            });
        }
    }

    /**
     * Asks the server to stop the counter. isBlock and isOpen are handled as in beginCompteur, and
     * isFake restarts the counter through beginCompteur. user deletes the stored counter row,
     * updates preferences and resets the counter views and state to zero. The timeout is 7 s with
     * no retry.
     */
    public void stopCompteur() {
        if (utils.getCurrentUser().getUserId() == null || utils.getCurrentUser().getUserToken() == null ||
                utils.getCurrentUser().getUserDateLogin() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "stopcompteur");
        } else {
            String SignatureURL = utils.baseURLUserManagement + "WQSQ24Z452J2HUJU05I4LOTV/" + utils.getCurrentUser().getUserId();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("MPGB41CF24DZ", utils.getCurrentUser().getUserDateLogin());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, SignatureURL, jsonBody,
                    response -> {
                        try {
                            if (response.has("isBlock")) {
                                utils.numberDayBlock = response.getInt("isBlock");
                                try {
                                    recyclePubAccAdapterActuality.stopAllVideo();
                                } catch (Exception ignored) {
                                }
                                startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                            } else if (response.has("isOpen")) {
                                if (utils.progressBar != null) {
                                    utils.progressBar.setProgressDisplayAndInvalidate(0);
                                }
                                if (utils.sharedPreferencesTelNew.contains("userId")) {
                                    SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                    editor.clear();
                                    editor.commit();
                                }
                                signOut();
                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            } else if (response.has("isFake")) {
                                beginCompteur();
                            } else if (response.has("user")) {
                                JSONObject currency = response.getJSONObject("currency");
                                JSONObject user = response.getJSONObject("user");
                                long disposableTaskId = DisposableTaskInfo.getNewId();
                                LiveVar.addDisposableTaskInfo(compteurDao.deleteAll()
                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(
                                                        () -> {
                                                            LiveVar.diposeTask(disposableTaskId);
                                                        },
                                                        throwable -> {
                                                            LiveVar.diposeTask(disposableTaskId);
                                                        }),
                                        disposableTaskId);
                                // An empty stateCount is passed, where beginCompteur passes the
                                // server's value.
                                utilsFunction.updateSharedPref(currency, user, "");
                                gifCercleRempl.setVisibility(View.GONE);
                                gifCercle.setVisibility(View.GONE);
                                cercleInPause.setVisibility(View.VISIBLE);
                                utils.progressBar.setProgressDisplayAndInvalidate(0);
                                mTextViewCountDown.setText("24:00:00");
                                countAmountPoint.setText("0");
                                imageViewStartStop.setImageResource(R.drawable.onoff);
                                // Zeroed here so that onStop saves a stopped state and onStart
                                // does not resume the counter.
                                mTimeLeftInMillis = 0;
                                pointAmountCounter = "0";
                                diamondAmountCounter = "0";
                                countAmountPoint.setText("0");
                                progress_textDiamond.setText("0");
                                mTimerRunning = false;
                            }
                        } catch (Exception ignored) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1));
            MyApplication.getRequestQueue().add(request);
        }
    }

    /**
     * Once AcceuilService is bound, it starts the service's message listener, requests the news
     * page at the current cursor and loads the ticker. The receiver handles the ACTUALITY and
     * LIST_MSG_PUB replies.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName component, IBinder binder) {
            AcceuilService.MonServiceBinder monServiceBinder =
                    (AcceuilService.MonServiceBinder) binder;
            monService = monServiceBinder.getService();
            monService.activeListenerMessage();
            monService.getListActuality(cursorActuality, 0);
            initPubMessage();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared when the connection to the service is lost; the receiver branches that use
            // monService need it bound again.
            monService = null;
        }
    };

    /**
     * Fetches the invitation count, badge and getUserCodeParrainageSpecial value. It updates the
     * navigation badge using the stored message count, and saves the badge and code both on the
     * current user and in the UserTel preferences. Any error is ignored.
     */
    public void getCountInvit() {
        if (utils.getCurrentUser().getUserId() == null || utils.getCurrentUser().getUserToken() == null ||
                utils.getCurrentUser().getUserDateLogin() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getCountInvit");
        } else {
            String SignatureURL = utils.baseURLUserManagement + "QDFVD542TBH0QZD5ZSASTONJ/" + utils.getCurrentUser().getUserId();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("faefaef", "kdfvkjkj855sdf");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, SignatureURL, jsonBody,
                    response -> {
                        try {
                            countFromInvit = response.getInt("countInv");
                            utils.countInvitation = response.getInt("countInv");
                            // Takes the message count kept in utils so the badge sum stays right
                            // even before a COUNT_MESSAGE broadcast reaches this instance.
                            countFromMessage = utils.totalUnreadMessageCount;
                            new QBadgeView(getApplicationContext()).bindTarget(v).setBadgeNumber(countFromMessage + countFromInvit);
                            utils.getCurrentUser().setBadge(response.getString("badge"));
                            utils.getCurrentUser().setUserCodeParrainageSpecial(response.getString("codeparrainageSpecial"));
                            SharedPreferences.Editor editor1 = utils.sharedPreferencesTelNew.edit();
                            editor1.putString("badge", response.getString("badge"));
                            editor1.putString("userCodeParrainageSpecial", response.getString("codeparrainageSpecial"));
                            editor1.commit();
                        } catch (Exception ignored) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
            };
            MyApplication.getRequestQueue().add(request);
        }
    }

    @Override
    protected void onDestroy() {
        if (alertDialogMarket != null && alertDialogMarket.isShowing()) {
            alertDialogMarket.dismiss();
        }
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        utils.currentPosition = 0;
        imageViewGoProfil.setEnabled(true);
        notificationIV.setEnabled(true);
        if (InternetConnection.checkConnection(this)) {
            bindService(new Intent(this, AcceuilService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            try {
                // AcceuilChatRoomService.started prevents a second start. The
                // IllegalStateException thrown when a service cannot be started from the
                // background is ignored.
                if (!AcceuilChatRoomService.started) startService(new Intent(this, AcceuilChatRoomService.class));
            } catch (IllegalStateException ignored) {
            }
            getCountNotifNonLu();
            handler = new Handler();
            // Runs every scrollDelayMillis. When the last entry is visible, the list jumps back to
            // position 0 and view counting restarts from -1; otherwise the list moves by
            // scrollStep. It reposts itself until removeCallbacks in onPause, onStop or
            // onBackPressed.
            scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    if (ListMsgPub != null) {
                        if (isLastItemFullyVisible()) {
                            firstItem = -1;
                            ListMsgPub.scrollToPosition(0);
                        } else {
                            ListMsgPub.smoothScrollBy(scrollStep, 0);
                        }
                    }
                    handler.postDelayed(this, scrollDelayMillis);
                }
            };
            // Started through ListMsgPub.post, so the first run happens once the view is attached
            // to its window.
            ListMsgPub.post(() -> handler.post(scrollRunnable));
            // Consumes every touch, so the user cannot drag the ticker.
            ListMsgPub.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
            getAllImagePublicite();
            // Restores the counter state; the defaults are a full 24 h, zero amounts and not
            // running.
            mTimeLeftInMillis = prefs.getLong("millisLeft", START_TIME_IN_MILLIS);
            diamondAmountCounter = prefs.getString("diamondAmountCounter", "0");
            pointAmountCounter = prefs.getString("pointAmountCounter", "0");
            mTimerRunning = prefs.getBoolean("timerRunning", false);
            if (mTimerRunning) {
                mEndTime = prefs.getLong("endTime", 0);
                // The time left is recomputed from the saved end time: an end 5000 ms after now
                // gives 5000. An end already past zeroes the counter and asks the server to stop
                // it.
                mTimeLeftInMillis = mEndTime - System.currentTimeMillis();
                if (mTimeLeftInMillis < 0) {
                    mTimeLeftInMillis = 0;
                    mTimerRunning = false;
                    utils.progressBar.setProgressDisplayAndInvalidate(0);
                    stopCompteur();

                } else {
                    startTimer();
                }
            }
        } else {
            startActivity(new Intent(getApplicationContext(), Splachscreen.class));
        }

    }

    @Override
    protected void onPause() {
        try {
            recyclePubAccAdapterActuality.stopAllVideo();
        } catch (Exception ignored) {

        }
        int realListSize = 0;
        for (int i = 0; i < MsgList.size(); i++) {
            if (MsgList.get(i).gettype().equals("user")) {
                realListSize++;
            }
        }
        try {
            if (realListSize != 0) {
                jsonArray = new JSONArray();
                for (int i = 0; i < MsgList.size(); i++) {
                    if (MsgList.get(i).gettype().equals("user")) {
                        VueObject = new JSONObject();
                        VueObject.put("id", MsgList.get(i).getid());
                        VueObject.put("vue", MsgList.get(i).getVue());
                        jsonArray.put(VueObject);
                    }
                }
                JSONObject finalObject = new JSONObject();
                finalObject.put("publicities", jsonArray);
                // The body has the shape {"publicities":[{"id":…,"vue":…}]}, one object per user
                // entry in list order.
                SetVue(finalObject);
            }
        } catch (JSONException ignored) {
        }
        lastItemposition = -1;
        if (handler != null) {
            handler.removeCallbacks(scrollRunnable);
        }
        super.onPause();
    }

    /**
     * Loads advert images into the slider; the request body is a JSON array holding one object. An
     * empty reply keeps the placeholder image, and an entry without "img" is skipped.
     */
    public void getAllImagePublicite() {
        if (utils.getCurrentUser().getUserToken() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getAllImagePublicite");
        } else {
            String SignatureURL = utils.baseURL + "BUDGI4Q2VI1G21DF2I4FFI56";
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("faefaef", "kdfvkjkj855sdf");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray attrArray = new JSONArray();
            attrArray.put(jsonBody);
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, SignatureURL, attrArray,
                    response -> {
                        if (response.length() != 0) {
                            HashMap<Integer, String> imageUrls = new HashMap<>();
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = response.getJSONObject(i);
                                    imageUrls.put(i, jsonObject.getString("img"));
                                } catch (JSONException ignored) {
                                }
                            }
                            // Existing sliders are removed first, so the repeated calls from
                            // onStart do not duplicate images.
                            mDemoSlider.removeAllSliders();
                            for (Integer index : imageUrls.keySet()) {
                                DefaultSliderView textSliderView = new DefaultSliderView(getApplicationContext());
                                textSliderView.image(imageUrls.get(index)).setScaleType(BaseSliderView.ScaleType.Fit);
                                mDemoSlider.addSlider(textSliderView);
                            }
                            firstPubImage.setVisibility(View.GONE);
                            mDemoSlider.setVisibility(View.VISIBLE);
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The headers here are computed over the array text, because the array is what
                    // this request sends.
                    return utilsFunction.requestHeader(getApplicationContext(), attrArray.toString());
                }
            };
            MyApplication.getRequestQueue().add(request);
        }
    }

    @Override
    public void onStop() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("millisLeft", mTimeLeftInMillis);
        editor.putString("diamondAmountCounter", diamondAmountCounter);
        editor.putString("pointAmountCounter", pointAmountCounter);
        editor.putBoolean("timerRunning", mTimerRunning);
        editor.putLong("endTime", mEndTime);
        editor.apply();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(scrollRunnable);
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAffinity();
        if (handler != null) {
            handler.removeCallbacks(scrollRunnable);
        }
    }

    /**
     * Shows the nbrcontact count as a badge on the profile button. A value that is not a number,
     * or a failed request, leaves the badge unchanged.
     */
    public void getCountContactNonLu() {
        if (utils.getCurrentUser().getUserToken() == null || utils.getCurrentUser().getUserId() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getCountContactNonLu");
        } else {
            String SignatureURL = utils.baseURL + "NMPY1Q545SZ2Z1S1ED01W5A4/" + utils.getCurrentUser().getUserId();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("crgecrrv", "fgmfpl5rs8gdfc");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, SignatureURL, jsonBody,
                    response -> {
                        try {
                            int notif = Integer.parseInt(response.getString("nbrcontact"));
                            new QBadgeView(getApplicationContext()).bindTarget(imageViewGoProfil).setBadgeNumber(notif);
                        } catch (Exception ignored) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
            };
            MyApplication.getRequestQueue().add(request);
        }
    }

    /**
     * A GET request with the value from utils.getCodeParrainageWithSubString in the path; nbrnotif
     * becomes the badge on notificationIV. The receiver has no fromWhere case for
     * "getCountNotifNonLu", so a refresh requested here does not call this method again.
     */
    public void getCountNotifNonLu() {
        if (utils.getCurrentUser().getUserCodeParrainage() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getCountNotifNonLu");
        } else {
            String refreshURL = utils.baseURLNotification + "RJKVNKUES8DE45GTV7FR15VT87/" + utils.getCodeParrainageWithSubString(getApplicationContext());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, refreshURL, null,
                    response -> {
                        try {
                            int notif = Integer.parseInt(response.getString("nbrnotif"));
                            new QBadgeView(getApplicationContext()).bindTarget(notificationIV).setBadgeNumber(notif);
                        } catch (Exception ignored) {
                        }
                    }, error -> {
            });
            MyApplication.getRequestQueue().add(request);
        }
    }

    /**
     * The button stays disabled after the tap until this screen starts again, so a quick second
     * tap does not open the screen twice.
     */
    public void GoToProfil(View view) {
        imageViewGoProfil.setEnabled(false);
        try {
            recyclePubAccAdapterActuality.stopAllVideo();
        } catch (Exception ignored) {
        }
        startActivity(new Intent(getApplicationContext(), profilActivity.class));
    }

    /**
     * Same pattern as GoToProfil: the notification button stays disabled until onStart enables it
     * again.
     */
    public void GoToNotif(View view) {
        notificationIV.setEnabled(false);
        try {
            recyclePubAccAdapterActuality.stopAllVideo();
        } catch (Exception ignored) {
        }
        startActivity(new Intent(getApplicationContext(), notificationActivity.class));
    }

    /**
     * Sends the getUserCodeParrainage value and the certificate digest. Any parsed reply sets
     * utils' sig-check flag, and a success of "false" opens the block screen with the isBlock
     * value.
     */
    public void checkSignatureFrombackend() {
        if (utils.getCurrentUser().getUserToken() == null || utils.getCurrentUser().getUserCodeParrainage() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "checkSignatureFrombackend");
        } else {
            String NOPURL = getCertificateSHA1Fingerprint();
            String SignatureURL = utils.baseURL + "RIIODS2Q45Z4DE0RFR541TR";
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("MPNBV2X5W82SDF", utils.getCurrentUser().getUserCodeParrainage());
                jsonBody.put("OS5Q855C5X5QD", NOPURL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, SignatureURL, jsonBody,
                    response -> {
                        try {
                            // The flag is set before success is read, so even a reply lacking
                            // success counts as checked.
                            utils.setSigCheck(true);
                            if (response.getString("success").equals("false")) {
                                try {
                                    recyclePubAccAdapterActuality.stopAllVideo();
                                } catch (Exception ignored) {
                                }
                                utils.numberDayBlock = response.getInt("isBlock");
                                startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                            }
                        } catch (Exception ignored) {
                        }
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
            };
            MyApplication.getRequestQueue().add(request);
        }
    }

    @SuppressLint("PackageManagerGetSignatures")
    private String getCertificateSHA1Fingerprint() {
        PackageManager pm = getApplicationContext().getPackageManager();
        String packageName = getApplicationContext().getPackageName();
        CertificateFactory certificateFactory = null;
        String result = null;
        try {
            certificateFactory = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        Signature[] signatures = new Signature[0];
        try {
            // GET_SIGNATURES yields the package's signing certificates; only the first is hashed.
            signatures = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            byte[] cert = signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            X509Certificate c = (X509Certificate) certificateFactory.generateCertificate(input);
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] publicKey = md.digest(c.getEncoded());
            result = byte2HexFormatted(publicKey);
        } catch (PackageManager.NameNotFoundException | CertificateException |
                 NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Turns bytes into text such as "0A:FF:00". Integer.toHexString sign-extends a negative byte,
     * so -1 gives "ffffffff" and only the last two digits are kept. A single digit such as "a" for
     * 10 gets a leading zero, and a colon goes between pairs but not after the last one.
     */
    public static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

    /**
     * Counts a view for at most one ticker entry per call and reports whether the last item is on
     * screen. While firstItem is behind the last visible position, entry firstItem gets vue + 1 if
     * it exists, and firstItem then advances. Example: firstItem -1 with last visible 2 counts
     * nothing and moves to 0; the next call counts entry 0. Because findLastVisibleItemPosition is
     * used, a partly shown last item already returns true.
     */
    private boolean isLastItemFullyVisible() {
        lastItemposition = ((LinearLayoutManager) ListMsgPub.getLayoutManager()).findLastVisibleItemPosition();

        int totalItemCount = ListMsgPub.getAdapter().getItemCount();
        if (firstItem < lastItemposition) {
            if (firstItem >= 0 && firstItem < MsgList.size()) {
                MsgList.get(firstItem).setVue(MsgList.get(firstItem).getVue() + 1);
                MsgPub.notifyItemChanged(firstItem);
                MsgPub.notifyDataSetChanged();
            }
            firstItem++;
        }
        return lastItemposition == totalItemCount - 1;
    }

    /**
     * Posts the collected view counts with a 10 s timeout and no retry. The reply and errors are
     * ignored, so the counts are not sent again after a failure.
     */
    public void SetVue(JSONObject finalObject) {
        String myUrl = utils.baseURL + "XUIBE21F14GNUT545DF0ZE4E";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, myUrl, finalObject,
                response -> {

                }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), finalObject.toString());
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Appends the ticker entries from userPublicities to MsgList, then two blank "admin" entries
     * with the next two ids: a last id of 7 gives 8 and 9. An empty array hides the ticker. An id
     * that is not a number, or a missing field, stops the parse in the catch; entries read before
     * that stay in the list, but the list is not redrawn.
     */
    public void GetListMsgPubNotif(JSONObject response) {
        try {
            if (response.has("userPublicities")) {
                JSONArray ListMessage = response.getJSONArray("userPublicities");
                if (ListMessage.length() == 0) {
                    progPub.setVisibility(View.GONE);
                    ListMsgPub.setVisibility(View.GONE);
                } else {
                    int position = 0;
                    for (int i = 0; i < ListMessage.length(); i++) {
                        JSONObject Message = ListMessage.getJSONObject(i);
                        String text = Message.getString("text");
                        String id = Message.getString("id");
                        String type = Message.getString("type");
                        if (MsgList == null) {
                            MsgList = new ArrayList<MessagePub>();
                        }
                        MsgList.add(new MessagePub(text, id, 0, type));
                        position = Integer.parseInt(id);
                    }
                    MsgList.add(new MessagePub(" ", String.valueOf(position + 1), 0, "admin"));
                    MsgList.add(new MessagePub(" ", String.valueOf(position + 2), 0, "admin"));
                    MsgPub.notifyDataSetChanged();
                    progPub.setVisibility(View.GONE);
                    ListMsgPub.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the progress bar, hides the ticker and fills it from the response cached in utils, or
     * through monService when none is cached, so it needs the service bound.
     */
    public void initPubMessage() {
        progPub.setVisibility(View.VISIBLE);
        ListMsgPub.setVisibility(View.GONE);
        lastItemposition = -1;
        if (utils.getResponseOfMsgPub() == null) {
            monService.GetListMsgPub();
        } else {
            GetListMsgPubNotif(utils.getResponseOfMsgPub());
        }
    }

}
