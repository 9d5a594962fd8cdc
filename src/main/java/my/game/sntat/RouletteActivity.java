/*
 * Shows a prize wheel with the player's diamond and point balances, and runs a paid spin against
 * the game server. A start click first makes sure the current user's balance is loaded; if it is
 * not, the click is re-run through the broadcast receiver once the user result arrives.
 * startRouletteClickListener checks the balance, starts a spin and posts the request. The response
 * fills interval, value and the new balances, and the wheel's reach-target callback reads them to
 * show a win, a zero result or a fallback state, then resets interval and value to -1. The start
 * button is disabled from the click until that callback enables it again.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bluehomestudio.luckywheel.LuckyWheel;
import com.bluehomestudio.luckywheel.OnLuckyWheelReachTheTarget;
import com.bluehomestudio.luckywheel.WheelItem;
import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RouletteActivity extends AppCompatActivity {

    private LuckyWheel lw;
    /**
     * Built by generateWheelItems before the wheel receives it; the list order fixes the positions
     * that rotateWheelTo targets.
     */
    List<WheelItem> wheelItems;
    private ShapeableImageView  userimage;
    private TextView montantPoint,montantDiamon,priceWin,point;
    private LinearLayout priceLayout;
    private ImageView moneyIcon,start;
    private ImageView centerCercle,sadcercle;
    private RelativeLayout layoutWinner;
    /**
     * interval and value stay at -1 while no result is pending. The server response sets them, and
     * the reach-target callback puts them back to -1 after using them.
     */
    int interval=-1;
    int value=-1;
    /**
     * New balances from the server, kept as strings until the wheel stops so the on-screen numbers
     * change only then.
     */
    String userMontant;
    String userMontantPoint;
    /**
     * Set to false when a spin starts and to true when the server answers; the callback's fallback
     * branch uses it to tell a stop before the answer from a stop after it.
     */
    boolean isReturned=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roulette);
        generateWheelItems();
        userimage= findViewById(R.id.userimage);
        montantPoint= findViewById(R.id.montantPoint);
        montantDiamon= findViewById(R.id.montantDiamon);
        priceLayout= findViewById(R.id.priceLayout);
        moneyIcon= findViewById(R.id.moneyIcon);
        start= findViewById(R.id.start);
        layoutWinner= findViewById(R.id.layoutWinner);
        priceWin= findViewById(R.id.priceWin);
        centerCercle= findViewById(R.id.centerCercle);
        sadcercle= findViewById(R.id.sadcercle);
        point= findViewById(R.id.point);
        //init wheel
       lw = findViewById(R.id.lwv);
        lw.addWheelItems(wheelItems);
        // The wheel view is disabled, and spins are started from code through rotateWheelTo.
        lw.setEnabled(false);

        // Balances are shown as the user object's strings, with no formatting.
        Glide.with(this).load(utils.getCurrentUser().getUserImage()).into(userimage);
        montantDiamon.setText(utils.getCurrentUser().getUserMontant());
        montantPoint.setText(utils.getCurrentUser().getUserMontantPoint());
        lw.setLuckyWheelReachTheTarget(new OnLuckyWheelReachTheTarget() {
            @Override
            public void onReachTarget() {

                // A zero prize comes back as value 0 and interval 0. The result text shows 0 with
                // the same label as larger prizes, the balances are refreshed, and the winner
                // overlay is not shown.
                if (value==0&&interval==0) {
                    start.setEnabled(true);
                    centerCercle.setVisibility(View.GONE);
                    priceWin.setText(String.valueOf(value));
                    point.setText("نقاط");
                    montantDiamon.setText(userMontant);
                    montantPoint.setText(userMontantPoint);
                    value=-1;
                    interval=-1;
                }else if(value>0&&interval>0) {
                    centerCercle.setVisibility(View.VISIBLE);
                    sadcercle.setVisibility(View.GONE);
                    layoutWinner.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.VISIBLE);
                    Animation animation= AnimationUtils.loadAnimation(RouletteActivity.this,R.anim.anim_roulette_win);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            layoutWinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    layoutWinner.startAnimation(animation);
                    // Values above 1 get one label, and exactly 1 gets the other.
                    if(value>1){
                        point.setText("نقاط");
                    }else {
                        point.setText("نقطة");
                    }
                    priceWin.setText(String.valueOf(value));
                    montantDiamon.setText(userMontant);
                    montantPoint.setText(userMontantPoint);
                    start.setEnabled(true);
                    value=-1;
                    interval=-1;
                }else {
                    if (!isReturned){
                    start.setEnabled(true);
                    centerCercle.setVisibility(View.VISIBLE);
                    sadcercle.setVisibility(View.VISIBLE);}
                }
            }
        });

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null diamond amount means the user is not loaded. The request is tagged
                // "startRouletteClickListener", and the receiver below resumes the spin when a
                // RESULT_CURRENT_USER broadcast carries that tag.
                if (utils.getCurrentUser().getUserMontant()==null) {
                    utils.getCurrentUserNotif(getApplicationContext(), "startRouletteClickListener");
                }else {
                    startRouletteClickListener();
                }
            }
        });

    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Objects.equals tolerates a null action. Only the "startRouletteClickListener" tag
            // starts a spin; any other tag is ignored.
            if (Objects.equals(intent.getAction(), "RESULT_CURRENT_USER")){
                if (Objects.equals(intent.getExtras().getString("fromWhere"), "startRouletteClickListener")) {
                     startRouletteClickListener();

                }

            }
        }
    };


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registered on every resume and unregistered in onPause.
        IntentFilter filter0 = new IntentFilter("RESULT_CURRENT_USER");
        // The receiver is on the app's local broadcast manager, so a user result that arrives
        // while the activity is paused is not delivered here.
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver,filter0);
    }

    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    public void startRouletteClickListener(){
        isReturned = false;
        sadcercle.setVisibility(View.GONE);
        centerCercle.setVisibility(View.VISIBLE);
        layoutWinner.setVisibility(View.GONE);
        priceLayout.setVisibility(View.GONE);
        // parseDouble throws on a non-numeric balance. A balance of "150" starts a spin, while
        // "99.5" only shows the insufficient-diamond toast.
        if (Double.parseDouble(utils.getCurrentUser().getUserMontant())>=100){
            start.setEnabled(false);
            // The wheel starts turning toward position 4 before the request is even sent. If that
            // spin stops before the response, the callback's fallback branch runs.
            lw.rotateWheelTo(4);
            putSoldBeginGame();
        }else {
            Toast.makeText(getApplicationContext(), R.string.soldDiamondInsufissant, Toast.LENGTH_LONG).show();
            start.setEnabled(true);
        }
    }

    /**
     * Eight slices in two alternating colours, each with an icon and no text.
     */
    private void generateWheelItems(){
        wheelItems=new ArrayList();
        wheelItems.add(new WheelItem(Color.parseColor("#580043"),
                BitmapFactory.decodeResource(getResources(), R.drawable.sadicon),null));
                wheelItems.add(new WheelItem(Color.parseColor("#f16922"),
                BitmapFactory.decodeResource(getResources(), R.drawable.flaticon),null));
        wheelItems.add(new WheelItem(Color.parseColor("#580043"),
                BitmapFactory.decodeResource(getResources(), R.drawable.crowicon),null));
                wheelItems.add(new WheelItem(Color.parseColor("#f16922"),
                BitmapFactory.decodeResource(getResources(), R.drawable.gifticonp),null));
        wheelItems.add(new WheelItem(Color.parseColor("#580043"),
                BitmapFactory.decodeResource(getResources(), R.drawable.starsticon),null));
                wheelItems.add(new WheelItem(Color.parseColor("#f16922"),
                        BitmapFactory.decodeResource(getResources(), R.drawable.gifticony),null));
                wheelItems.add(new WheelItem(Color.parseColor("#580043"),
                BitmapFactory.decodeResource(getResources(), R.drawable.moneyiconj),null));
                wheelItems.add(new WheelItem(Color.parseColor("#f16922"),
                        BitmapFactory.decodeResource(getResources(), R.drawable.gifticonpink),null));
    }
    /**
     * Posts the spin request for the current user, with the user id appended to the URL and the
     * login date in the body. A response with "isBlock" stores that number in utils.numberDayBlock
     * and opens BloquageActivity. A response with "isOpen" resets the shared progress bar, clears
     * the stored login data and opens LoginActivity. Any other response is treated as a spin
     * result. Network errors and parse failures are ignored.
     */
    public void putSoldBeginGame(){
        String url = utils.baseURLGame+"AKIHGF01WC4G57R7GZ2FE47J/"+utils.getCurrentUser().getUserId();
            JSONObject jsonBody = new JSONObject();
            try{
                jsonBody.put("UYJD53VF4SRDEZ",utils.getCurrentUser().getUserDateLogin());
                } catch (JSONException e){ e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    // Set before parsing, so the reach-target callback treats any later stop as
                    // post-answer, even for the block and login responses.
                    isReturned = true;
                    try {
                        if(response.has("isBlock"))
                        {
                            utils.numberDayBlock = response.getInt("isBlock");
                            Intent in = new Intent(getApplicationContext(), BloquageActivity.class);
                            startActivity(in);
                        }
                        else if (response.has("isOpen"))
                        {
                            if(utils.progressBar != null)
                            {
                                utils.progressBar.setProgressDisplayAndInvalidate(0);
                            }
                            if(utils.sharedPreferencesTelNew.contains("userId"))
                            {
                                SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                // clear removes every entry in the shared "UserTel" preferences,
                                // not only userId, and commit writes them synchronously before
                                // LoginActivity starts.
                                editor.clear();
                                editor.commit();
                            }
                            Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(in);
                        }
                        else {

                            interval=response.getInt("interval");
                            // The server's interval is shifted by one to get the wheel target:
                            // interval 0 targets position 1, and interval 7 targets position 8.
                            lw.rotateWheelTo(interval+1);
                            value=response.getInt("value");
                            userMontant = response.getString("diamondAmount");
                            userMontantPoint = response.getString("pointAmount");
                            // The global user balances are updated now, while the on-screen
                            // balances change when the wheel stops.
                            utilsFunction.updateUserPointAndDiamond(userMontant, userMontantPoint);
                        }

                    }catch (Exception e){ }
                },
                error -> {


                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are derived from the same serialized body that is sent, and the body
                // is not changed after this point.
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
            }
        };
        // An 8000 ms timeout with zero retries means Volley never resends a spin request.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(8000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
