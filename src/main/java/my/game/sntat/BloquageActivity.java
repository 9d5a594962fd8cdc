/*
 * Tells the user their account is blocked, showing utils.numberDayBlock followed by a day suffix.
 * The stored "UserTel" preferences are wiped when the screen opens and again on back. blockclick
 * opens ChoixLoginActivity, and back goes to the home screen instead of a previous activity.
 */
package my.game.sntat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

public class BloquageActivity extends AppCompatActivity {
    TextView dayNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloquage);


        // Clears the whole file, not just userId, but only when a "userId" key is present; commit
        // writes synchronously.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
        if (utils.sharedPreferencesTelNew.contains("userId")) {
            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
            editor.clear();
            editor.commit();
        }


        // Resets the shared progress bar to zero when one exists.
        if(utils.progressBar != null) {
            utils.progressBar.setProgressDisplayAndInvalidate(0);
        }

        dayNumber = findViewById(R.id.dayNumber);
        dayNumber.setText( utils.numberDayBlock + " يوم");
    }

    public void signOut()
    {
        // Logs out of CometChat unless chatPrive is the string "false"; both callbacks ignore the
        // result.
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
    public void blockclick(View view){
        Intent intent = new Intent(getApplicationContext(), ChoixLoginActivity.class);
        startActivity(intent);

    }
    @Override
    public void onBackPressed()
    {
        if (utils.sharedPreferencesTelNew.contains("userId")) {
            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
            editor.clear();
            editor.commit();
        }

        // Starts the launcher home intent instead of calling super, so back never returns to the
        // screen that opened this one.
        Intent setIntent = new Intent(Intent.ACTION_MAIN);
        setIntent.addCategory(Intent.CATEGORY_HOME);
        setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(setIntent);
    }
}
