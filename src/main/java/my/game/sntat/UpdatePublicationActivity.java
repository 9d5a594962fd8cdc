/*
 * Reads the post's id, type and optional text from the intent, shows the images in a horizontal
 * strip, lets the user add more from the system picker, and sends the result when Save is tapped.
 * The images list is one instance shared by this activity and its adapter, so picks added in
 * onActivityResult show after notifyDataSetChanged, and saveClickListener sends whatever the list
 * holds at that moment. Saving splits the list into URLs already on the server and local URIs read
 * as files, picks one of five upload calls, and leaves the screen only on a successful response.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.game.sntat.ui.SecretManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits a post's text and images: "idPublication", "typePublication", and "textPublication" for
 * the posts that carry text. The images come in utils.imageSelectedDataList; tapping the strip opens
 * SelectedImageActivity to remove some, which comes back here with what is left. The images kept go
 * to the server by URL, the ones added here as files.
 */
public class UpdatePublicationActivity extends AppCompatActivity {

    /**
     * Tags the picker request, so onActivityResult ignores results meant for other requests.
     */
    private static final int PICK_IMAGES_REQUEST_CODE = 2;

    String idPublication, typePublication;
    EditText comment;
    RecyclerView myImageRV;
    ImageView addImage;
    Button save;
    ProgressBar pBar;
    /**
     * Items with a URL are already on the server; items with only a URI were picked here and are
     * uploaded as files.
     */
    List<ImageSelectedData> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_publication);
        idPublication = getIntent().getStringExtra("idPublication");
        typePublication = getIntent().getStringExtra("typePublication");
        comment = findViewById(R.id.comment);
        myImageRV = findViewById(R.id.myImageRV);
        addImage = findViewById(R.id.addimage);
        save = findViewById(R.id.save);
        pBar = findViewById(R.id.pBar);
        // Only posts that carry text pass this extra, so its absence is not an error.
        if (getIntent().hasExtra("textPublication")) {
            comment.setText(getIntent().getStringExtra("textPublication"));
        }
        myImageRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // A copy: the adapter clears utils.imageSelectedDataList before handing its own list on.
        images = new ArrayList<>(utils.imageSelectedDataList);
        myImageRV.setAdapter(new RecycleImageSelectedAdapter(this, images, this, idPublication, typePublication, comment));

        addImage.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // EXTRA_ALLOW_MULTIPLE lets the picker return several images at once; the result comes
            // back to onActivityResult under PICK_IMAGES_REQUEST_CODE.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGES_REQUEST_CODE);
        });
        save.setOnClickListener(view -> saveClickListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no data, changes nothing.
        if (requestCode == PICK_IMAGES_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // A multi-pick puts its items in ClipData and a single pick uses getData, so ClipData
            // is checked first. Each new item carries only a URI, which is why saving uploads it
            // as a file.
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    images.add(new ImageSelectedData(data.getClipData().getItemAt(i).getUri()));
                }
            } else if (data.getData() != null) {
                images.add(new ImageSelectedData(data.getData()));
            }
            // Redraws the whole strip; the adapter holds this same list, so the new items need no
            // handing over.
            myImageRV.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Sends the text and the images left: the text call when none is left, the image calls with the
     * URLs kept (their "NoArray" form when none is kept) and the added files.
     */
    public void saveClickListener() {
        // Trimmed, so text made only of spaces counts as empty both in this check and when the
        // call is chosen below.
        String text = comment.getText().toString().trim();
        if (images.isEmpty() && text.isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.plzAddPublication, Toast.LENGTH_LONG).show();
            return;
        }
        // Counts kept and added images together, so the limit applies to the post as it will stand
        // after saving.
        if (images.size() > utils.maxImageInPublication) {
            Toast.makeText(getApplicationContext(), R.string.maxPublicationImage, Toast.LENGTH_LONG).show();
            return;
        }
        // Blocks a second tap while the request is out; both failure paths below turn the button
        // back on.
        save.setEnabled(false);
        pBar.setVisibility(View.VISIBLE);

        List<RequestBody> kept = new ArrayList<>();
        List<MultipartBody.Part> added = new ArrayList<>();
        // A URL means the image is already stored, and it goes back as a plain form value;
        // otherwise the URI is resolved to a file.
        for (ImageSelectedData image : images) {
            if (image.getImageUrl() != null) {
                kept.add(RequestBody.create(MultipartBody.FORM, image.getImageUrl()));
            } else {
                File imageFile = FileUtils.getFile(UpdatePublicationActivity.this, image.getImageUri());
                // Une image illisible est ignorée
                if (imageFile != null) {
                    RequestBody imageRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
                    // Every added file goes under the same array field name and keeps its own file
                    // name.
                    added.add(MultipartBody.Part.createFormData("ajkasizhnkjd[]", imageFile.getName(), imageRequestBody));
                }
            }
        }

        FileUploadService fileUploadService = ServiceGenerator.createServiceActuality(FileUploadService.class);
        String token = "Bearer " + utils.getCurrentUser().getUserToken();
        // The signature is computed over the same fixed text that is sent as param1Value, keyed
        // with utils.getRealSecret, and goes with the bearer token and device id on every call
        // below.
        String sign = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));
        String androidId = MyApplication.getAndroidId();
        RequestBody param1Value = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");
        RequestBody idValue = RequestBody.create(MultipartBody.FORM, idPublication);
        RequestBody textValue = RequestBody.create(MultipartBody.FORM, text);

        Call<SuccesResponseRetrofit> call;
        // The choice follows what is left: no images means only text changed, and the check above
        // ensures text then exists; no text means images only; otherwise both. Each image call has
        // a NoArray form, used when no URL is kept. Example: two kept URLs, one new file and the
        // text "hi" go to updatePublicationTextImage.
        if (images.isEmpty()) {
            call = fileUploadService.updatePublicationText(token, sign, androidId, param1Value, idValue, textValue);
        } else if (text.isEmpty()) {
            call = kept.isEmpty()
                    ? fileUploadService.updatePublicationImageNoArray(token, sign, androidId, param1Value, idValue, added)
                    : fileUploadService.updatePublicationImage(token, sign, androidId, param1Value, idValue, added, kept);
        } else {
            call = kept.isEmpty()
                    ? fileUploadService.updatePublicationTextImageNoArray(token, sign, androidId, param1Value, idValue, textValue, added)
                    : fileUploadService.updatePublicationTextImage(token, sign, androidId, param1Value, idValue, textValue, added, kept);
        }
        // The request runs in the background; Retrofit on Android delivers these callbacks on the
        // main thread, so they can touch the views.
        call.enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                if (response.isSuccessful()) {
                    // Opens ListMyPublicationActivity and finishes this screen, so Back does not
                    // return to an edit that is already saved.
                    Toast.makeText(getApplicationContext(), R.string.updatePublicationSuccess, Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), ListMyPublicationActivity.class));
                    finish();
                } else {
                    // A non-2xx reply re-enables Save without a message, leaving the edit in place
                    // for another try.
                    save.setEnabled(true);
                    pBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {
                // A transport failure is only logged; the user sees the button and the bar reset.
                save.setEnabled(true);
                pBar.setVisibility(View.GONE);
                Log.e("response  update publication failure", "Erreur de requête : " + t.getMessage());
            }
        });
    }
}
