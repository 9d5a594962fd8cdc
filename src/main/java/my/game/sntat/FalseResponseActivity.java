/*
 * Shows a short popup that moves on to ConditionFiveActivity after two seconds, or at once when
 * the user taps the layout or presses back.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class FalseResponseActivity extends AppCompatActivity {

    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_false_game);
        LinearLayout relativeLayout = (LinearLayout) findViewById(R.id.myRelative);
        // The timer is cancelled on tap or back, which open ConditionFiveActivity themselves.
        timer = new CountDownTimer(2000, 1000) {
            // The one-second ticks do nothing; only onFinish acts.
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The popup finishes before the next screen starts, so it is not left on the back
                // stack.
                finish();
                Intent intent = new Intent(getApplicationContext(), ConditionFiveActivity.class);
                startActivity(intent);
            }
        }.start();
        relativeLayout.setOnClickListener(view -> {
            // Cancelling first stops onFinish from launching a second ConditionFiveActivity.
            timer.cancel();
            finish();
            startActivity(new Intent(getApplicationContext(), ConditionFiveActivity.class));
        });
    }

    @Override
    public void onBackPressed() {
        timer.cancel();
        finish();
        startActivity(new Intent(getApplicationContext(), ConditionFiveActivity.class));
    }
}
