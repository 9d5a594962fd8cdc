package my.game.sntat;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Edits a post's text and images: "idPublication", "typePublication", and "textPublication" for
 * the posts that carry text. The images come in utils.imageSelectedDataList.
 */
public class UpdatePublicationActivity extends AppCompatActivity {

    String idPublication, typePublication;
    EditText comment;
    RecyclerView myImageRV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_publication);
        idPublication = getIntent().getStringExtra("idPublication");
        typePublication = getIntent().getStringExtra("typePublication");
        comment = findViewById(R.id.comment);
        myImageRV = findViewById(R.id.myImageRV);
        if (getIntent().hasExtra("textPublication")) {
            comment.setText(getIntent().getStringExtra("textPublication"));
        }
        myImageRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // A copy: the adapter clears utils.imageSelectedDataList before handing its own list on.
        myImageRV.setAdapter(new RecycleImageSelectedAdapter(this, new ArrayList<>(utils.imageSelectedDataList),
                this, idPublication, typePublication, comment));
    }
}
