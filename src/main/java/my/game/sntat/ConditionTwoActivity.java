/*
 * Shows the second conditions layout; its button handler opens ConditionTwoTwo, and back always
 * starts AcceuilActivity without finishing this screen.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class ConditionTwoActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_condition_two);

    }


    public void goToConditionThree(View view) {
        Intent intent3 = new Intent(getApplicationContext(),
                ConditionTwoTwo.class);
        startActivity(intent3);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
    }

}
