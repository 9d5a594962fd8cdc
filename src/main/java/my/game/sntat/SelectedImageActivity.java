/*
 * Shows the images held in utils.imageSelectedDataList in a vertical list, working on a local
 * copy. On back, it writes that copy back to the shared utils list and reopens
 * UpdatePublicationActivity with the publication extras it received. The shared utils list is the
 * hand-off between the two screens, so on return it holds the local list as it stands at that
 * moment.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SelectedImageActivity extends AppCompatActivity {

    List<ImageSelectedData> imageSelectedDataList = new ArrayList<>();
    private RecyclerView ImageList;
    private RecyclerImageAdapter recyclerImageAdapter;
    Button valide;
    LinearLayoutManager layoutManager;
    String idPublication,textPublication,typePublication;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_image);
        // Each extra is optional; a missing one leaves its field null.
        if (getIntent().hasExtra("idPublication")){
            idPublication=getIntent().getExtras().getString("idPublication");
        }
        if (getIntent().hasExtra("typePublication")){
            typePublication=getIntent().getExtras().getString("typePublication");
        }
        if (getIntent().hasExtra("textPublication")){
            textPublication=getIntent().getExtras().getString("textPublication");
        }
        ImageList = (RecyclerView) findViewById(R.id.ImageList);
        valide=(Button)findViewById(R.id.valide);

        // idPublication must be read from the intent before this line, since the adapter receives
        // its value here.
        recyclerImageAdapter=new RecyclerImageAdapter(imageSelectedDataList,getApplicationContext(),idPublication);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        ImageList.setLayoutManager(layoutManager);
        ImageList.setAdapter(recyclerImageAdapter);
        // Copies rather than shares the utils list, so edits stay local until back is pressed.
        imageSelectedDataList.addAll(utils.imageSelectedDataList);
        recyclerImageAdapter.notifyDataSetChanged();
    }
    @Override
    public void onBackPressed() {

        Intent intent=new Intent(SelectedImageActivity.this,UpdatePublicationActivity.class);
        // Clearing first makes the shared list an exact replacement of the local one, with nothing
        // appended twice.
        utils.imageSelectedDataList.clear();
        utils.imageSelectedDataList.addAll(imageSelectedDataList);
        intent.putExtra("idPublication",idPublication);
        intent.putExtra("typePublication",typePublication);
        // textPublication is forwarded only when it came in; the other two extras are always put,
        // even if null.
        if (textPublication!=null){
            intent.putExtra("textPublication",textPublication);
        }

        startActivity(intent);

        super.onBackPressed();

    }
}
