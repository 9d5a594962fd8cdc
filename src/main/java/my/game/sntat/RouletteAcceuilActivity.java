/*
 * Shows the entry screen for the fortune wheel: on creation it asks the game server for the
 * wheel's price and writes it into two explanation texts, then two accept buttons lead from the
 * first panel to the second and on to RouletteActivity. The reply can divert the user instead:
 * "isBlock" stores the block day count and opens BloquageActivity, while "isOpen" resets the
 * progress display, clears the saved user preferences and opens LoginActivity. Back goes to
 * ChoixChatGame.
 */
package my.game.sntat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RouletteAcceuilActivity extends AppCompatActivity {

    /**
     * btnAccept1 hides interface1 and reveals interface2, whose btnAccept2 opens the wheel.
     */
    RelativeLayout interface1,interface2;
    TextView btnAccept1,btnAccept2,tvRoulette1,tvRoulette2;
    ProgressBar progTv1,progTv2;
    String prix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roulette_acceuil);


        interface1 = (RelativeLayout) findViewById(R.id.interface1);
        interface2 = (RelativeLayout) findViewById(R.id.interface2);

        btnAccept1 = (TextView) findViewById(R.id.btnAccept1);
        btnAccept2 = (TextView) findViewById(R.id.btnAccept2);

        tvRoulette1 = (TextView) findViewById(R.id.tvRoulette1);
        tvRoulette2 = (TextView) findViewById(R.id.tvRoulette2);

        progTv1 = (ProgressBar) findViewById(R.id.progTv1);
        progTv2 = (ProgressBar) findViewById(R.id.progTv2);

        // Only a reply with neither "isBlock" nor "isOpen" hides the progress bars and makes the
        // accept buttons visible.
        getRoulettePrice();

       btnAccept1. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interface1.setVisibility(View.GONE);
                interface2.setVisibility(View.VISIBLE);
            }
        });


       btnAccept2. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishing first means this screen is not left in the back stack under the wheel.
                finish();

                Intent intent = new Intent(getApplicationContext(), RouletteActivity.class);
                startActivity(intent);

            }
        });


    }


    public void getRoulettePrice() {

        final String url = utils.baseURLGame + "OU2DF458EZ02QSXA4ZAZDEGT";
        final JSONObject jsonBody = new JSONObject();
        try {
            // A fixed single-key body; its string form is also what getHeaders passes to
            // requestHeader.
            jsonBody.put("dfjkgtfdjghryg", "kgjdfhgukfduig");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, (Response.Listener<JSONObject>) object -> {
            try {
                // "isBlock" is checked before "isOpen", and both take precedence over reading the
                // price.
                if (object.has("isBlock")) {
                    utils.numberDayBlock = object.getInt("isBlock");
                    startActivity(new Intent(getApplicationContext(), BloquageActivity.class));

                } else if (object.has("isOpen")) {
                    if (utils.progressBar != null) {
                        utils.progressBar.setProgressDisplayAndInvalidate(0);
                    }
                    // Preferences are cleared only when a userId is stored; commit writes them
                    // synchronously before the login screen opens.
                    if (utils.sharedPreferencesTelNew.contains("userId")) {
                        SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                        editor.clear();
                        editor.commit();
                    }
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {

                    progTv2.setVisibility(View.GONE);
                    progTv1.setVisibility(View.GONE);
                    btnAccept1.setVisibility(View.VISIBLE);
                    btnAccept2.setVisibility(View.VISIBLE);
                      // If "fortuneWheelPrice" is absent, getString throws after the spinners are
                      // hidden and the buttons shown, and the catch leaves both texts unset. A
                      // network error does nothing, so the spinners keep showing.
                      prix = object.getString("fortuneWheelPrice");
                    // The price is inserted into both messages; for "50", the first says entry
                    // costs 50 gems and the second that 50 gems are deducted each round.
                    tvRoulette1.setText("للدخول إلى عجلة الحظ يمكنك دفع "+prix+" جوهرة");

                    tvRoulette2.setText("يتم إستقطاع "+prix+" جوهرة على كل جولة");

                }
            } catch (Exception ignored) {

            }
        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(RouletteAcceuilActivity.this.getApplicationContext(), jsonBody.toString());
            }

        };
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }


    @Override
    public void onBackPressed() {

        // super.onBackPressed finishes this screen, then ChoixChatGame is started in its place.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), ChoixChatGame.class);
        startActivity(intent);
    }

}
