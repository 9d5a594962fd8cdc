/*
 * Shows a horizontal, one-page-per-swipe carousel of users' stories built from a copy of
 * utils.story, with StoryAdapter doing the per-story work. The adapter is given this activity,
 * which offers public hooks for moving between pages, updating the header and view count, and
 * switching between the owner and viewer layouts. Passing the last page fetches the next page of
 * stories using the shared cursor utils.cursorStory, until the server answers "fin". Both server
 * calls first need the current user's code, badge, image and name; when any is missing they ask
 * utils for the user and run again when a "RESULT_CURRENT_USER" broadcast names them.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherUserStoryActivity extends AppCompatActivity implements SwipeDetector.SwipeListener {

    /**
     * Holds the "fromStory" extra; only the value "myStory" selects the owner layout in onCreate.
     */
    String fromStory;
    StoryAdapter storyAdapter;
    RelativeLayout parentLayout;
    RecyclerView listStory;
    /**
     * Replaced with a new list for each user in getListStory, so each Story gets its own list of
     * items.
     */
    ArrayList<StoryItemForUser> storyItemForUsers = new ArrayList<>();
    /**
     * Backs the adapter; getListStory appends to this same instance, so notifyDataSetChanged shows
     * the new pages.
     */
    ArrayList<Story> storyItem = new ArrayList<>();
    EditText messageToSend;
    ImageView sendMessage;
    LinearLayoutManager layoutManager;
    ImageView eyecry;
    ImageView andrysmile;
    ImageView eyesmile;
    ImageView heartsmile;
    ImageView likeblue;
    LinearLayout likeBar;
    LinearLayout sendmessagelayout;
    LinearLayout nbrVue;
    TextView tV_nbrVue;
    int scrollToLeft = 0;
    int scrollToRight = 0;
    private SwipeDetector mSwipeDetector;
    TextView nameUser;
    TextView storyTime;
    ImageView userImage;
    TextView codeParrinageTV;
    ImageView badgetView;
    ImageView deleteStory;
    RelativeLayout userInfoLayout;
    ImageView nextStory;
    ImageView previousStory;
    /**
     * Start page taken from the "position" extra, 0 when absent.
     */
    int positionFrom=0;
    SnapHelper snapHelper;
    /**
     * False until onStop runs, so onStart resumes video only when returning from a stop and not on
     * the first start.
     */
    boolean isFromRun=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_story);
        listStory = findViewById(R.id.listStory);
        messageToSend = findViewById(R.id.messageToSend);
        sendMessage = findViewById(R.id.sendMessage);
        eyecry = findViewById(R.id.eyecry);
        andrysmile = findViewById(R.id.andrysmile);
        eyesmile = findViewById(R.id.eyesmile);
        heartsmile = findViewById(R.id.heartsmile);
        likeblue = findViewById(R.id.likeblue);
        likeBar = findViewById(R.id.like);
        sendmessagelayout = findViewById(R.id.sendmessagelayout);
        nbrVue = findViewById(R.id.nbrVue);
        tV_nbrVue = findViewById(R.id.tV_nbrVue);
        nameUser = findViewById(R.id.nameUser);
        userImage = findViewById(R.id.userimage);
        badgetView = findViewById(R.id.badgetView);
        codeParrinageTV = findViewById(R.id.codeParrinage);
        storyTime = findViewById(R.id.storyTimeTV);
        deleteStory = findViewById(R.id.deleteStory);
        userInfoLayout = findViewById(R.id.userInfoLayout);
        nextStory = findViewById(R.id.nextStory);
        previousStory = findViewById(R.id.previousStory);
        // reverseLayout is true, so position 0 is laid out at the end edge and later positions
        // follow toward the start.
        layoutManager = new LinearLayoutManager(OtherUserStoryActivity.this, LinearLayoutManager.HORIZONTAL, true);
        listStory.setLayoutManager(layoutManager);
        // A new list filled from utils.story, so goToAccueil clearing utils.story later does not
        // empty the adapter's data.
        storyItem=new ArrayList<>();
        storyItem.addAll(utils.story);
        // listStoryViews is a field initializer, so it is already a non-null array when it is
        // passed here.
        storyAdapter = new StoryAdapter(getApplicationContext(),storyItem,OtherUserStoryActivity.this, listStoryViews,listStory);

        listStory.setAdapter(storyAdapter);
        scrollToLeft = 0;
        scrollToRight = storyAdapter.getItemCount() - 1;
        // The caller must supply a "fromStory" extra; without it getStringExtra returns null and
        // this line throws.
        fromStory=getIntent().getStringExtra("fromStory").toString();
        positionFrom=getIntent().getIntExtra("position",0);
        listStory.scrollToPosition(getIntent().getIntExtra("position",0));
        // PagerSnapHelper settles the list on exactly one story after each scroll.
        snapHelper=new PagerSnapHelper();
        snapHelper.attachToRecyclerView(listStory);
        mSwipeDetector = new SwipeDetector(this,OtherUserStoryActivity.this);
        // Every touch goes to the swipe detector, and returning true consumes it, so the list's
        // own drag scrolling never runs; pages change only through swipes, buttons or adapter
        // calls.
        listStory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSwipeDetector.onTouchEvent(event);
                return true;
            }
        });
        isFromRun=false;
        // Each of the five reaction buttons plays anim_story on itself and passes its reaction
        // value from utils to updateListReact.
        likeblue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation animAlpha = AnimationUtils.loadAnimation(OtherUserStoryActivity.this, R.anim.anim_story);
                likeblue.startAnimation(animAlpha);
                storyAdapter.updateListReact(utils.getLike());

            }
        });
        andrysmile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation animAlpha = AnimationUtils.loadAnimation(OtherUserStoryActivity.this, R.anim.anim_story);
                andrysmile.startAnimation(animAlpha);
                storyAdapter.updateListReact(utils.getAngry());
            }
        });
        eyecry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation animAlpha = AnimationUtils.loadAnimation(OtherUserStoryActivity.this, R.anim.anim_story);
                eyecry.startAnimation(animAlpha);
                storyAdapter.updateListReact(utils.getSad());

            }
        });
        heartsmile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation animAlpha = AnimationUtils.loadAnimation(OtherUserStoryActivity.this, R.anim.anim_story);
                heartsmile.startAnimation(animAlpha);
                storyAdapter.updateListReact(utils.getHeart());

            }
        });
        eyesmile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation animAlpha = AnimationUtils.loadAnimation(OtherUserStoryActivity.this, R.anim.anim_story);
                eyesmile.startAnimation(animAlpha);
                storyAdapter.updateListReact(utils.getSmile());
            }
        });
        messageToSend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the clear after sending, using the adapter's
                // current ViewHolder field.
                storyAdapter.stopForSendMessage(storyAdapter.ViewHolder);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the field is cleared; setText("") then fires
                // onTextChanged once more.
                storyAdapter.sendMessage(messageToSend.getText().toString(), storyAdapter.ViewHolder);
                messageToSend.setText("");
            }
        });
        nbrVue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Videos are stopped before the viewer list opens.
                storyAdapter.stopAllVideo(storyAdapter.ViewHolder);
                storyAdapter.showNbrVue();
            }
        });
        deleteStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so repeated taps cannot start a second delete; updateUserInformation
                // enables it again.
                deleteStory.setEnabled(false);
                storyAdapter.deleteStory(deleteStory);
            }
        });
        nextStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storyAdapter.nextStory();
            }
        });
        previousStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storyAdapter.previousStory();

            }
        });
        // Any value other than "myStory" shows the reaction bar and hides the view count and
        // delete button; sendmessagelayout is left as the layout sets it.
        if (fromStory.equals("myStory")) {
            nbrVue.setVisibility(View.VISIBLE);
            likeBar.setVisibility(View.GONE);
            deleteStory.setVisibility(View.VISIBLE);
        } else {
            nbrVue.setVisibility(View.GONE);
            deleteStory.setVisibility(View.GONE);
            likeBar.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onSwipeLeft() {
        // A left swipe steps back and a right swipe steps forward; the adapter decides what each
        // step means.
        storyAdapter.swipePreviousStory();
    }

    @Override
    public void onSwipeRight() {
        storyAdapter.swipeNextStory();
    }


    /**
     * "fin" is the end marker for the cursor; utils.cursorStory must be non-null here or equals
     * throws.
     */
    public void doPaginate() {

        if (!utils.cursorStory.equals("fin")) {
            getListStory();

        } else {
            goToAccueil(true);

        }

    }

    /**
     * The receiver is registered in every onPostResume and unregistered in onPause.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // This action must match the one the receiver checks.
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, so broadcasts sent while paused are missed rather
        // than queued.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Runs whichever request was waiting for the current user, chosen by the "fromWhere" extra;
     * the values match the tags passed to utils.getCurrentUserNotif in sendVueStory and
     * getListStory.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                if (intent.getExtras().getString("fromWhere").equals("sendVueStory")) {
                    sendVueStory();
                }
                if (intent.getExtras().getString("fromWhere").equals("getListStory")) {
                    getListStory();
                }


            }
        }
    };

    /**
     * Takes the middle of the visible range, e.g. first 3 and last 5 give 4; with one snapped
     * page, first equals last and that page is returned. findViewByPosition gives null when that
     * position is not laid out.
     */
    private View findCenterView() {
        int pos = (layoutManager.findFirstVisibleItemPosition() + layoutManager.findLastVisibleItemPosition()) / 2;
        return layoutManager.findViewByPosition(pos);
    }

    @Override
    protected void onStop() {
        // Pauses the adapter's current video and marks the stop so onStart knows to resume.
        storyAdapter.pauseVideo(storyAdapter.ViewHolder);
        isFromRun=true;
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(isFromRun){
            storyAdapter.playVideo(storyAdapter.ViewHolder);
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the shared position and stops videos before leaving, then records views on the
        // way out.
        utils.currentPosition = 0;
        storyAdapter.stopAllVideo(storyAdapter.ViewHolder);
        goToAccueil(true);
    }

    /**
     * Sent whole by sendVueStory; it is replaced with an empty array only after a successful
     * response, so after an error the same entries are sent again next time.
     */
    JSONArray listStoryViews = new JSONArray();

    public void sendVueStory() {
        // All four user fields are required in the body; if any is null the request is not built,
        // and the user is requested instead.
        if (utils.getCurrentUser().getUserCodeParrainage() != null && utils.getCurrentUser().getBadge() != null && utils.getCurrentUser().getUserImage() != null && utils.getCurrentUser().getUserNom() != null) {
            String URLMains = utils.baseURLActuality + "TYBF0DCS245Z45X4GTO10X5Z4";
            JSONObject jsonBody = new JSONObject();
            try {

                // Body keys and the endpoint suffix are server-defined and kept exactly as
                // written.
                jsonBody.put("XDF215H454HYUNJ", utils.getCurrentUser().getUserCodeParrainage());
                jsonBody.put("ZRPOI251R0R", utils.getCurrentUser().getUserImage());
                jsonBody.put("HY4S5D4ER0R", utils.getCurrentUser().getBadge());
                jsonBody.put("DAQZ052Z5E", utils.getCurrentUser().getUserNom());
                jsonBody.put("GBDSCQ2EF47", listStoryViews);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URLMains, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // A new empty array replaces the field once the server accepts the views.
                    listStoryViews = new JSONArray();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Headers are derived from the body text, so the body must be complete before
                    // the request is queued.
                    return utilsFunction.requestHeader(OtherUserStoryActivity.this.getApplicationContext(), jsonBody.toString());
                }
            };
            // One attempt only: 10 s timeout, zero retries, backoff multiplier 1.0.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    1.0f));
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }else{
            // The "sendVueStory" tag makes the receiver call this method again when the user
            // arrives.
            utils.getCurrentUserNotif(getApplicationContext(),"sendVueStory");
        }

    }
    /**
     * With 3 stories, position 2 is the last index and triggers doPaginate; position 1 scrolls to
     * 2.
     */
    public void nextStory(int position) {
        // The shared in-story position restarts at 0 for the page being entered.
        utils.currentPosition = 0;
        if (position == storyAdapter.getItemCount() - 1) {

            doPaginate();
        } else {
            listStory.scrollToPosition(position + 1);
            storyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Position 0 has nothing before it, so the activity returns to AcceuilActivity and sends
     * views.
     */
    public void previousStory(int position) {
        utils.currentPosition = 0;

        if (position == 0) {
            goToAccueil(true);
        } else {
            listStory.scrollToPosition(position - 1);
            storyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the page after utils.cursorStory and appends one Story per user to storyItem.
     */
    public void getListStory() {
        if (utils.getCurrentUser().getUserCodeParrainage() != null && utils.getCurrentUser().getBadge() != null && utils.getCurrentUser().getUserImage() != null && utils.getCurrentUser().getUserNom() != null) {
            String URLMains = utils.baseURLActuality + "YGVF1D52RG2FTG45TQW05Z45R";
            JSONObject jsonBody = new JSONObject();
            try {
                // The stored cursor tells the server where the previous page ended.
                jsonBody.put("cursor", utils.cursorStory);
                jsonBody.put("CFDSJCNKEJDIKJRF", utils.getCurrentUser().getUserCodeParrainage());
                jsonBody.put("ZRPOI251R0R", utils.getCurrentUser().getUserImage());
                jsonBody.put("HY4S5D4ER0R", utils.getCurrentUser().getBadge());
                jsonBody.put("DAQZ052Z5E", utils.getCurrentUser().getUserNom());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URLMains, jsonBody, new Response.Listener<JSONObject>() {


                @Override
                public void onResponse(JSONObject response) {


                    try {
                        // The new cursor is stored before any story is parsed, so a later parse
                        // failure still moves the cursor on.
                        utils.cursorStory = response.getString("cursor");
                        JSONArray jsonArray = response.getJSONArray("usersStories");

                        for (int i = 0; i < response.getJSONArray("usersStories").length(); i++) {
                            // A fresh list per user keeps items from mixing between users.
                            storyItemForUsers = new ArrayList<>();
                            JSONArray arrayStoryItemForUser = jsonArray.getJSONObject(i).getJSONArray("stories");
                            // Declared outside the inner loop, so after it finishes these hold the
                            // values of the last story processed, which is index 0; an empty
                            // "stories" array leaves them as empty strings and gives a Story with
                            // no items.
                            String couleur = "";

                            String id = "";
                            String code = "";
                            String image = "";
                            String badge = "";
                            String time = "";
                            String name = "";
                            String frame = "";
                            // Stories are read from the last one to the first
                            for (int a = arrayStoryItemForUser.length() - 1; a > -1; a--) {
                                SimpleDateFormat df_input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
                                SimpleDateFormat df_output = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());

                                // Fractional seconds are cut to milliseconds, and a trailing "Z"
                                // becomes "+0000" so the Z pattern can parse UTC.
                                // For example, "...123456Z" becomes "...123+0000".
                                time = df_output.format(df_input.parse(arrayStoryItemForUser.getJSONObject(a).getString("created_at").replaceAll("(\\.\\d{3})\\d+", "$1").replace("Z", "+0000")));

                                id = arrayStoryItemForUser.getJSONObject(a).getString("_id");
                                code = arrayStoryItemForUser.getJSONObject(a).getString("codeparrainage");
                                image = arrayStoryItemForUser.getJSONObject(a).getString("image");
                                badge = arrayStoryItemForUser.getJSONObject(a).getString("badge");
                                name = arrayStoryItemForUser.getJSONObject(a).getString("name");
                                String type = arrayStoryItemForUser.getJSONObject(a).getString("type");
                                String sizeColor = "";
                                JSONArray contentArrayStoryItemForUser = arrayStoryItemForUser.getJSONObject(a).getJSONArray("content");
                                // Only content[0] is read for every type, and a type outside these
                                // five adds no item, though it still sets the header fields.
                                if (arrayStoryItemForUser.getJSONObject(a).getString("type").equals("video")) {
                                    // A plain video keeps its frame but has no text, size or
                                    // position.
                                    frame = contentArrayStoryItemForUser.getJSONObject(0).getString("frame");
                                    storyItemForUsers.add(new StoryItemForUser(id, contentArrayStoryItemForUser.getJSONObject(0).getString("video"), null,
                                            type, frame, couleur, null, null, time
                                    ));
                                } else if (arrayStoryItemForUser.getJSONObject(a).getString("type").equals("videoText")) {
                                    // videoText reads frame, color, size, text and position from
                                    // the same entry.
                                    frame = contentArrayStoryItemForUser.getJSONObject(0).getString("frame");
                                    couleur = contentArrayStoryItemForUser.getJSONObject(0).getString("color");
                                    sizeColor = contentArrayStoryItemForUser.getJSONObject(0).getString("size");
                                    storyItemForUsers.add(new StoryItemForUser(id, contentArrayStoryItemForUser.getJSONObject(0).getString("video"), contentArrayStoryItemForUser.getJSONObject(0).getString("text"),
                                            type, frame, couleur, sizeColor, contentArrayStoryItemForUser.getJSONObject(0).getString("position"), time
                                    ));
                                } else if (arrayStoryItemForUser.getJSONObject(a).getString("type").equals("imageText")) {
                                    couleur = contentArrayStoryItemForUser.getJSONObject(0).getString("color");
                                    sizeColor = contentArrayStoryItemForUser.getJSONObject(0).getString("size");
                                    storyItemForUsers.add(new StoryItemForUser(id, contentArrayStoryItemForUser.getJSONObject(0).getString("image"), contentArrayStoryItemForUser.getJSONObject(0).getString("text"),
                                            type, frame, couleur, sizeColor, contentArrayStoryItemForUser.getJSONObject(0).getString("position"), time
                                    ));
                                } else if (arrayStoryItemForUser.getJSONObject(a).getString("type").equals("image")) {
                                    storyItemForUsers.add(new StoryItemForUser(id, contentArrayStoryItemForUser.getJSONObject(0).getString("image"), null,
                                            type, frame, couleur, null, null, time
                                    ));
                                } else if (arrayStoryItemForUser.getJSONObject(a).getString("type").equals("text")) {
                                    // A text story has no media, and its backgroundColor is passed
                                    // in the color slot.
                                    sizeColor = contentArrayStoryItemForUser.getJSONObject(0).getString("size");
                                    couleur = contentArrayStoryItemForUser.getJSONObject(0).getString("backgroundColor");
                                    storyItemForUsers.add(new StoryItemForUser(id, null, contentArrayStoryItemForUser.getJSONObject(0).getString("text"),
                                            type, frame, couleur, sizeColor, contentArrayStoryItemForUser.getJSONObject(0).getString("position"), time
                                    ));
                                }
                            }
                            // The header fields come from the story at index 0, the last one
                            // processed by the reversed loop.
                            storyItem.add(new Story(id, code, image, badge, time, storyItemForUsers, name,false));

                        }
                        // Called once after all users are appended; an exception skips it, so
                        // users added before the failure are not yet shown.
                        storyAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // A JSONException stops the loop and leaves storyItem with the users
                        // already added.
                        e.printStackTrace();
                    } catch (ParseException e) {
                    }


                }
            }, new Response.ErrorListener() {
                // Errors are ignored, and the cursor stays the same, so the next call asks for the
                // same page.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(OtherUserStoryActivity.this.getApplicationContext(), jsonBody.toString());
                }
            };
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    1.0f));
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }else{
            // The "getListStory" tag makes the receiver run this method again once the user is
            // known.
            utils.getCurrentUserNotif(getApplicationContext(),"getListStory");
        }

    }

    /**
     * The view request is queued before finish, with its body built from listStoryViews at call
     * time.
     */
    public void goToAccueil(boolean isFromSwipe) {
        if (isFromSwipe) {
            sendVueStory();
        }
        Intent intent = new Intent(getApplicationContext(), AcceuilActivity.class);
        utils.currentPosition = 0;
        // Clears the shared lists; storyItem is a separate list and keeps its contents.
        utils.story.clear();
        utils.myStory.clear();
        startActivity(intent);
        finish();
    }

    /**
     * nbr must be non-null, since toString is called on it.
     */
    public void updateNbrVue(String nbr) {
        tV_nbrVue.setText(nbr.toString());
    }

    /**
     * Called for each shown story; it re-enables the delete button blocked by its click handler.
     */
    public void updateUserInformation(String nom, String userImage1, String badget, String code, String time) {
        nameUser.setText(nom);
        deleteStory.setEnabled(true);
        Glide.with(this)
                .load(userImage1)
                .into(userImage);
        Glide
                .with(this)
                .load(badget)
                .into(badgetView);
        codeParrinageTV.setText(code);

        // Expects the yyyyMMdd_HHmmss text made in getListStory; 09:30:15 is shown as 09:30, and
        // text that does not parse leaves the previous time on screen.
        DateFormat input = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        DateFormat output = new SimpleDateFormat("HH:mm", Locale.US);
        Date storyTimeFormat;
        String formattedDate;
        try {
            storyTimeFormat = input.parse(time);
            formattedDate = output.format(storyTimeFormat);
            storyTime.setText(formattedDate);

        } catch (ParseException e) {
        }
    }

    /**
     * Unlike the onCreate branch, this also hides the message bar.
     */
    public void myStoryView() {
        sendmessagelayout.setVisibility(View.GONE);
        likeBar.setVisibility(View.GONE);
        nbrVue.setVisibility(View.VISIBLE);
        deleteStory.setVisibility(View.VISIBLE);
    }

    /**
     * Shows both the reaction bar and the message bar for someone else's story.
     */
    public void otherStoryView() {
        nbrVue.setVisibility(View.GONE);
        deleteStory.setVisibility(View.GONE);
        likeBar.setVisibility(View.VISIBLE);
        sendmessagelayout.setVisibility(View.VISIBLE);

    }
}
