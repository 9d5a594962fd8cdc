package my.game.sntat;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A post opened from a notification ("type" reactPost or commentPost, "idPublication"), with its
 * comments. The comment and reply adapters it hosts call back into it to open a reply bar.
 */
public class DtailsPublicationFromNotifActivity extends AppCompatActivity {

    String idPublication, typeNotif;

    CommentData itemCommentSelected;
    RepondeCommentData itemSelected;

    LinearLayout RepondeText, RepondeToReponde;
    TextView UserNameRepon, repondre, UserNameRepondeToReponde, RepondeToRepondeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dtails_publication_from_notif);
        idPublication = getIntent().getStringExtra("idPublication");
        typeNotif = getIntent().getStringExtra("type");

        RepondeText = findViewById(R.id.RepondeText);
        UserNameRepon = findViewById(R.id.UserNameRepon);
        repondre = findViewById(R.id.repondre);
        RepondeToReponde = findViewById(R.id.RepondeToReponde);
        UserNameRepondeToReponde = findViewById(R.id.UserNameRepondeToReponde);
        RepondeToRepondeText = findViewById(R.id.RepondeToRepondeText);
    }

    public void addCommentToComment(RecyclerCommentAdapter.ViewHolder holder, CommentData item) {
        itemCommentSelected = item;
        UserNameRepon.setText(holder.nameUser.getText().toString());
        repondre.setText(holder.Comment.getText().toString());
        RepondeText.setVisibility(View.VISIBLE);
        RepondeToReponde.setVisibility(View.GONE);
        holder.ListReponde.setVisibility(View.VISIBLE);
    }

    public void addRepondeToReponde(RepondeCommentAdapter.ViewHolder holder, RepondeCommentData item) {
        itemSelected = item;
        RepondeToReponde.setVisibility(View.VISIBLE);
        RepondeText.setVisibility(View.GONE);
        UserNameRepondeToReponde.setText(holder.nameUser.getText().toString());
        RepondeToRepondeText.setText(holder.Comment.getText().toString());
    }

    /**
     * Reloads this screen with the same intent, after a comment or reply was posted.
     */
    public void refreshMyActivity() {
        startActivity(getIntent());
        finish();
    }
}
