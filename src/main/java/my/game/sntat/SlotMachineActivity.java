/*
 * Runs a seven-reel number display and a separate server call. Each button tap creates seven Wheel
 * objects and starts them. Every wheel's listener posts the int it reports onto the UI thread as
 * the text of its own TextView. A main-thread Handler then stops all seven after 5000 ms and
 * clears isStarted so the next tap is accepted. putSoldBeginGame sends a POST through the
 * application's shared Volley queue; onResponse routes to a block screen, to login after wiping
 * saved credentials, or stores interval and value, while onErrorResponse re-enables the button.
 */
package my.game.sntat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SlotMachineActivity extends AppCompatActivity {

    private ImageView msg, btn;

    /**
     * One shared generator serves every randomLong call, so all seven wheels draw from the same
     * sequence.
     */
    public static final Random RANDOM = new Random();
    private TextView img1, img2, img3, img4, img5, img6, img7;
    private Wheel wheel1, wheel2, wheel3, wheel4, wheel5, wheel6, wheel7;
    /**
     * True from just after the seven wheels start until the delayed stop runs; both writes and the
     * read in onClick happen on the main thread, so a tap cannot land between them.
     */
    private boolean isStarted;

    /**
     * Both stay 0 until onResponse reaches its last branch and reads them from the server object.
     */
    int interval = 0, value = 0;


    /**
     * Scales nextDouble(), which lies in [0, 1), across the span and truncates, so the result lies
     * in [min, max) and max itself is never returned. For example, randomLong(150, 400) with a
     * draw of 0.999 gives 150 + (long) 249.75 = 399. When min equals max it returns min.
     */
    public static long randomLong(long min, long max) {
        return min + (long) (RANDOM.nextDouble() * (max - min));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide every id looked up below; a missing one leaves the field null
        // and fails when the view is first used.
        setContentView(R.layout.activity_slot_machine);


        img1 = (TextView) findViewById(R.id.img1);
        img2 = (TextView) findViewById(R.id.img2);
        img3 = (TextView) findViewById(R.id.img3);
        img4 = (TextView) findViewById(R.id.img4);
        img5 = (TextView) findViewById(R.id.img5);
        img6 = (TextView) findViewById(R.id.img6);
        img7 = (TextView) findViewById(R.id.img7);

        btn = (ImageView) findViewById(R.id.btn);
        msg = (ImageView) findViewById(R.id.msg);

        // Each tap builds and starts seven fresh wheels and schedules one stop five seconds later.
        // A tap while isStarted is true is ignored, so the wheel fields are not reassigned during
        // a spin.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStarted) {
                    return;
                }

                // Every wheel gets the same 100 and a random long from its own range: wheels 1 and
                // 4 draw from 0 to 200, wheels 2 and 5 from 150 to 400, and wheels 3, 6 and 7 from
                // 200 to 500.
                wheel1 = new Wheel(new Wheel.WheelListener() {
                    @Override
                    public void newImage(final int img) {
                        // runOnUiThread runs the block at once when called on the UI thread and
                        // posts it otherwise, so newImage may be called from any thread while
                        // setText still happens on the UI thread; img is final so the inner
                        // Runnable can capture it.
                        SlotMachineActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                img1.setText(String.valueOf(img));
                            }
                        });
                    }
                }, 100, randomLong(0, 200));
                wheel1.start();


                wheel2 = new Wheel(new Wheel.WheelListener() {
                    @Override
                    public void newImage(final int img) {
                        SlotMachineActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                img2.setText(String.valueOf(img));
                            }
                        });
                    }
                }, 100, randomLong(150, 400));
                wheel2.start();


                wheel3 = new Wheel(new Wheel.WheelListener() {
                    @Override
                    public void newImage(final int img) {
                        SlotMachineActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                img3.setText(String.valueOf(img));
                            }
                        });
                    }
                }, 100, randomLong(200, 500));
                wheel3.start();


                wheel4 = new Wheel(new Wheel.WheelListener() {
                    @Override
                    public void newImage(final int img) {
                        SlotMachineActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                img4.setText(String.valueOf(img));
                            }
                        });
                    }
                }, 100, randomLong(0, 200));
                wheel4.start();


                wheel5 = new Wheel(new Wheel.WheelListener() {
                    @Override
                    public void newImage(final int img) {
                        SlotMachineActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                img5.setText(String.valueOf(img));
                            }
                        });
                    }
                }, 100, randomLong(150, 400));
                wheel5.start();


                wheel6 = new Wheel(new Wheel.WheelListener() {
                    @Override
                    public void newImage(final int img) {
                        SlotMachineActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                img6.setText(String.valueOf(img));
                            }
                        });
                    }
                }, 100, randomLong(200, 500));
                wheel6.start();

                wheel7 = new Wheel(new Wheel.WheelListener() {
                    @Override
                    public void newImage(final int img) {
                        SlotMachineActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                img7.setText(String.valueOf(img));
                            }
                        });
                    }
                }, 100, randomLong(200, 500));
                wheel7.start();


                // Set only after all seven wheels have started, and in the same click callback, so
                // the guard above covers the whole spin.
                isStarted = true;

                (new Handler()).postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // Every wheel is stopped before any currentIndex is read, so the
                        // comparison below sees values taken after stopWheel was called on each.
                        wheel1.stopWheel();
                        wheel2.stopWheel();
                        wheel3.stopWheel();
                        wheel4.stopWheel();
                        wheel5.stopWheel();
                        wheel6.stopWheel();
                        wheel7.stopWheel();

                        // Only wheels 1 to 3 take part, and the whole test is true exactly when
                        // wheel1 differs from wheel2 and wheel2 differs from wheel3. For example,
                        // indices 3, 5, 3 pass, while 3, 3, 5 fail.
                        if ((wheel1.currentIndex != wheel2.currentIndex || wheel2.currentIndex != wheel3.currentIndex) &&
                                (wheel1.currentIndex != wheel2.currentIndex) && (wheel2.currentIndex != wheel3.currentIndex)) {
                            int firstItem = wheel1.currentIndex;
                            int lastItem = wheel3.currentIndex;
                        }

                        // Cleared last, after the stops and the check, so a new tap cannot rebuild
                        // the wheel fields while this Runnable still reads them.
                        isStarted = false;
                    }
                }, 5000);
            }
        });

    }

    /**
     * The URL is the game base URL, a fixed path segment and the current user's id. The body
     * carries one key holding the user's login date. getHeaders is called by Volley when the
     * request is sent and reads jsonBody.toString() at that moment, so the header value is
     * computed from the body as it stands then.
     */
    public void putSoldBeginGame() {

        String URL = utils.baseURLGame + "AKIHGF01WC4G57R7GZ2FE47J/" + utils.getCurrentUser().getUserId();
        JSONObject jsonBody = new JSONObject();
        // If put throws, the trace is printed and the request is still queued with whatever the
        // body holds.
        try {
            jsonBody.put("UYJD53VF4SRDEZ", utils.getCurrentUser().getUserDateLogin());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                this::onResponse, this::onErrorResponse) {
            @Override
            public Map<String, String> getHeaders() {

                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
        };

        // Volley delivers onResponse and onErrorResponse on the main thread, so both may touch
        // views directly.
        MyApplication.getRequestQueue().add(postRequest);
    }


    /**
     * The three branches are checked in order, so an object holding both isBlock and isOpen goes
     * to the block screen. Any exception is swallowed. For example, if interval is present but
     * value is missing, interval is updated, value keeps its old number and updateSharedPref is
     * not called.
     */
    private void onResponse(JSONObject jsonObject) {

        try {

            if (jsonObject.has("isBlock")) {
                // The block count is written to the shared static before the block activity
                // starts.
                utils.numberDayBlock = jsonObject.getInt("isBlock");
                Intent i = new Intent(getApplicationContext(), BloquageActivity.class);
                startActivity(i);
            } else if (jsonObject.has("isOpen")) {


                // progressBar is a shared static that may not exist yet, hence the null check.
                if (utils.progressBar != null) {
                    utils.progressBar.setProgressDisplayAndInvalidate(0);
                }

                // The whole UserTel preference file is cleared, but only when a userId is saved
                // there; commit() writes synchronously, so the data is gone before LoginActivity
                // starts.
                if (utils.sharedPreferencesTelNew.contains("userId")) {
                    SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                    editor.clear();
                    editor.commit();
                }

                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(i);

            } else {

                interval = jsonObject.getInt("interval");
                value = jsonObject.getInt("value");

                utilsFunction.updateSharedPref(jsonObject);

            }
        } catch (Exception e) {
        }


    }


    /**
     * The error path only re-enables the button; interval and value keep their previous numbers.
     */
    private void onErrorResponse(VolleyError error) {
        btn.setEnabled(true);
    }

}
