/*
 * Shows the current user's point balance. Each time the activity resumes, it registers a receiver
 * and asks for the current user with the tag "init"; the receiver writes the balance into the text
 * view when the matching reply arrives. Both the home button and Back open ConditionFiveActivity.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class WinnerActivity extends AppCompatActivity {

    TextView soldUserJeuxTV;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Ignores replies tagged for other screens, such as the "getListVideo" requests of the
            // video feed.
            if(action.equals("RESULT_CURRENT_USER") && intent.getExtras().getString("fromWhere").equals("init")){
                soldUserJeuxTV.setText(utils.getCurrentUser().getUserMontantPoint());
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winner);
        initViews();

    }

    public void initViews(){
        soldUserJeuxTV = findViewById(R.id.soldUserJeuxTV);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
        // Registered before the request is made so the reply cannot arrive while no receiver is
        // listening.
        utils.getCurrentUserNotif(getApplicationContext(),"init");
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onPostResume; each resume re-registers and asks for the
        // balance again.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    public void goToAcceuil(View view){
        startActivity(new Intent(getApplicationContext(),ConditionFiveActivity.class));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish this activity; it only starts
        // ConditionFiveActivity on top of it.
        startActivity(new Intent(getApplicationContext(),ConditionFiveActivity.class));
    }
}
