/*
 * Shows the comments of one publication and lets the user post a comment, a reply to a comment or
 * a reply to a reply, each as text, an image, or an image with text. Comments load page by page
 * through a Volley JSON POST, and the cursor field carries the server's paging token. Posts go out
 * as Retrofit multipart uploads, and each successful post restarts this activity with its own
 * intent. Which reply bar is visible decides the target of a post, and the adapters switch those
 * bars through addCommentToComment and addRepondeToReponde.
 */
package my.game.sntat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import my.game.sntat.ui.SecretManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Several fields here work together as one state. The two reply bars, the two selected items, and
 * the ImageUri and uriimage pair must stay in step, because addCommentClickListener reads only
 * visibility and text to choose an upload.
 */
public class AllCommentActivity extends AppCompatActivity {
    /**
     * List of loaded comments. It gets a new adapter on every page load.
     */
    private RecyclerView ListCommenter;

    /**
     * Bar that marks a reply to a top-level comment. While it is visible, and RepondeToReponde is
     * hidden, a post goes to itemCommentSelected.
     */
    public LinearLayout RepondeText;

    private NestedScrollView scrollView;
    private LinearLayoutManager layoutManager;




    RepondeCommentAdapter finalRepondeCommentAdapter ;

    /**
     * Paging token sent with every list request. The literal "false" is sent for the first page
     * and also comes back from the server when no further page exists.
     */
    String cursor="false" ;
    /**
     * Replaced in onCreate by the "idPublication" extra, which is null if the extra is absent. It
     * is the target id of every upload and of the list request.
     */
    String idPublication="" ;

    int position = -1;



    private ImageView addcomment;

    private EditText commenttext;

    /**
     * Set by addCommentToComment. Its id becomes the comment id of replies posted while
     * RepondeText is visible.
     */
    CommentData itemCommentSelected;

    /**
     * Set by addRepondeToReponde. It supplies both the parent comment id (getIdComment) and the
     * reply id (getId) for replies to replies.
     */
    RepondeCommentData itemSelected;

    /**
     * onActivityResult accepts a picked image only when the request code is this value.
     */
    private static final int PICK_IMAGES_REQUEST_CODE = 2;

    /**
     * Preview container. It is shown while an image is attached and hidden when deleteImage
     * removes it.
     */
    private FrameLayout ImageCmtr;
    private ImageView ImageCmtrView;
    private ImageView deleteImage;
    private LinearLayout RepondeToReponde;
    /**
     * Its text is what marks an image as attached. A non-empty value sends the image upload paths,
     * so it is always set and cleared together with ImageUri.
     */
    public TextView uriimage;


    /**
     * Read from the "fromDetails" extra. onBackPressed uses the value to pick a list screen to
     * open.
     */
    String fromWhere;


    /**
     * Picked image URI handed to the image upload methods. It is null when nothing is attached.
     */
    Uri ImageUri = null;




    private TextView repondre;
    private ImageView fermerepondre;
    private ImageView fermerRepondeToReponde;

    ImageView addImage;


    RecyclerCommentAdapter recyclerCommentAdapter;


    /**
     * Load-more control. It is visible only while cursor holds a token other than "false".
     */
    private LinearLayout showMore;

    private TextView UserNameRepon;
    private TextView UserNameRepondeToReponde;

    private TextView RepondeToRepondeText;

    /**
     * Gathers comments from every page loaded so far. Each response appends to it and does not
     * replace it.
     */
    private ArrayList<CommentData> Commentitem = new ArrayList<>();





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before initVar and the listeners below use them, so the order is
        // setContentView, then initViews, then initVar.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_comment);
        initViews();
        initVar();

       // Read after the views are set up but before any request. The first list request runs in
       // onStart, which comes after onCreate.
       idPublication= getIntent().getStringExtra("idPublication");





        //*****************************************even***********************************


        addcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                   // Sending needs four cached user fields. If one is null, the user data is
                   // fetched with the tag "addCommentClickListener", which must equal the
                   // "fromWhere" value the receiver matches to repeat the send.
                   if (utils.getCurrentUser().getUserNom()!=null &&  utils.getCurrentUser().getUserCodeParrainage()!=null && utils.getCurrentUser().getUserImage()!=null && utils.getCurrentUser().getUserToken()!=null)
                {
                    addCommentClickListener();
                }else
                       utils.getCurrentUserNotif(getApplicationContext(),"addCommentClickListener");
            }
        });

        fermerepondre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hiding this bar makes the next post go to the publication, if the other bar is
                // hidden too. itemCommentSelected is left as it is but is no longer read.
                repondre.setText("");
                RepondeText.setVisibility(View.GONE);


            }
        });

        fermerRepondeToReponde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hiding this bar returns the target to the publication, or to a comment if
                // RepondeText is visible. itemSelected keeps its old value.
                RepondeToRepondeText.setText("");
                RepondeToReponde.setVisibility(View.GONE);


            }
        });

        showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button is hidden before the request so repeated taps cannot send it twice.
                // The response shows it again from the new cursor; for example, a token "abc"
                // shows it and "false" keeps it hidden.
                showMore.setVisibility(View.INVISIBLE);
                if(!cursor.equals("false"))
                getListCommenter();
            }
        });

        addImage.setOnClickListener(v -> AddPhoto());

        deleteImage.setOnClickListener(v -> {

            // Loading an empty model into Glide clears the preview. ImageUri and uriimage are
            // reset together, so the next post is text-only.
            Glide.with(AllCommentActivity.this).load("").into(ImageCmtrView);

            ImageUri = null ;

            uriimage.setText("");
            ImageCmtr.setVisibility(View.GONE);
        });


        // Without this extra, fromWhere stays null and onBackPressed does only the default
        // handling.
        if (getIntent().hasExtra("fromDetails"))
            fromWhere =  getIntent().getStringExtra("fromDetails");


    }




    //************************************************ fonction **************************

    public void initViews()
    {
        // Every lookup relies on setContentView having inflated activity_all_comment first. Any of
        // these fields stays null if its id is not in that layout.
        ListCommenter = findViewById(R.id.ListComment);
        addcomment = findViewById(R.id.addcomment);
        commenttext = findViewById(R.id.commenttext);

        scrollView = findViewById(R.id.scrollView);
        showMore = findViewById(R.id.showMore);

        RepondeText = findViewById(R.id.RepondeText);
        repondre = findViewById(R.id.repondre);
        fermerepondre = findViewById(R.id.fermerepondre);

        addImage = findViewById(R.id.addImage);


        ImageCmtr = findViewById(R.id.ImageCmtr);
        ImageCmtrView = findViewById(R.id.ImageCmtrView);
        deleteImage = findViewById(R.id.deleteImage);

        uriimage = findViewById(R.id.uriimage);

        UserNameRepon = findViewById(R.id.UserNameRepon);

        RepondeToReponde = findViewById(R.id.RepondeToReponde);
        UserNameRepondeToReponde = findViewById(R.id.UserNameRepondeToReponde);

        RepondeToRepondeText = findViewById(R.id.RepondeToRepondeText);
        fermerRepondeToReponde = findViewById(R.id.fermerRepondeToReponde);



    }

    public void initVar()
    {
        // Both bars start hidden, so the first post targets the publication until a row calls
        // addCommentToComment or addRepondeToReponde.
        RepondeToReponde.setVisibility(View.GONE);
        RepondeText.setVisibility(View.GONE);

    }

    /**
     * Repeats the action named by the "fromWhere" extra of a "RESULT_CURRENT_USER" broadcast.
     * Values other than the two tags used in this class are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(),  "RESULT_CURRENT_USER")) {

                if (Objects.equals(intent.getExtras().getString("fromWhere"),  "addCommentClickListener") )
                    addCommentClickListener();

                if (Objects.equals(intent.getExtras().getString("fromWhere"),  "getListCommenter") )
                    getListCommenter();


            }

        }
    };

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registered here and unregistered in onPause, so the receiver hears results only while
        // the activity is in front. A result that arrives while it is paused is not repeated.
        IntentFilter intentFilter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    public void addCommentClickListener() {

        // The button is disabled first to block double posts. Every branch re-enables it: on a
        // validation failure here, or later in the upload's IOException handler or network
        // callbacks.
        addcomment.setEnabled(false);

        // Decision table. Both bars hidden means a comment on the publication. RepondeToReponde
        // visible means a reply to a reply. Otherwise RepondeText is visible and the post is a
        // reply to a comment.
        if(RepondeText.getVisibility()==View.GONE && RepondeToReponde.getVisibility()==View.GONE) //   is a comment to publication ,
        {

            addCommentPublication();


        }else if (RepondeToReponde.getVisibility()==View.VISIBLE) //   is a reponse to comment  or response
        {

            // The emptiness check below reads the untrimmed field. The trimmed text is what is
            // sent, and it also decides between image-only and image-with-text.
            final String text =  commenttext.getText().toString().trim();

            if (TextUtils.isEmpty(commenttext.getText().toString()) && TextUtils.isEmpty(uriimage.getText().toString()) )
            {
                addcomment.setEnabled(true);
                Toast.makeText(getApplicationContext(), "يرجى كتابة تعليق", Toast.LENGTH_LONG).show();
            }
            else if (!TextUtils.isEmpty(uriimage.getText().toString())) // publi image ,
            {
                // Example: with an image attached and only spaces typed, text trims to empty, so
                // the image-only reply endpoint is called without a text part.
                if(text.isEmpty()) // image without description
                    saveResponseToCommentImage(ImageUri,idPublication,itemSelected.getIdComment(),itemSelected.getId());
                else
                    saveResponseToCommentImageText(ImageUri,idPublication,text,itemSelected.getIdComment(),itemSelected.getId());

            }
            else
                saveResponseToCommentText(idPublication,text,itemSelected.getIdComment(),itemSelected.getId());
        }

        else if (TextUtils.isEmpty(commenttext.getText().toString()) && TextUtils.isEmpty(uriimage.getText().toString()) )
        {
            // Same validation as the other branches, reached while RepondeText is visible: no text
            // and no image shows a prompt and re-enables the button.
            addcomment.setEnabled(true);
            Toast.makeText(getApplicationContext(), "يرجى كتابة تعليق", Toast.LENGTH_LONG).show();
        }
             else { //   is a comment to comment ,

                // Reply to a top-level comment. An empty string goes as the reply id because no
                // nested reply is targeted.
                final String text =  commenttext.getText().toString().trim();
                 if (!TextUtils.isEmpty(uriimage.getText().toString())) // publi image ,
                 {
                     if(text.isEmpty()) // image without description
                         saveResponseToCommentImage(ImageUri,idPublication,itemCommentSelected.getId(),"");
                     else
                         saveResponseToCommentImageText(ImageUri,idPublication,text,itemCommentSelected.getId(),"");

                 }
                 else
                     saveResponseToCommentText(idPublication,text,itemCommentSelected.getId(),"");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
         // A fresh vertical layout manager is attached on every start, before the list request
         // that fills the adapter.
         layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        ListCommenter.setLayoutManager(layoutManager);

        // The list is replaced on every start, so a fresh page load does not append to comments
        // left from the previous visible session. The cursor is reset too, so a restart loads
        // again from the first page.
        Commentitem = new ArrayList<>();
        cursor = "false";


        // Runs after the reset above, so this request sends cursor "false" and gets the first
        // page.
        getListCommenter();

    }

     @Override
    public void onBackPressed() {
        // After the default back handling, the known fromWhere values "actuality",
        // "mesPublication", "video", "trend" and "notifications" also start their matching list
        // screen. Other values open no further screen.
        super.onBackPressed();

        if (fromWhere!=null)
        {
            if (!fromWhere.equals("fromDetails")) {
                // Each case opens one list activity from the application context. An unlisted
                // value falls through the switch and starts nothing.
                switch (fromWhere) {

                    case "actuality":

                        startActivity(new Intent(getApplicationContext(), ListActualityActivity.class));

                        break;

                    case "mesPublication":

                        startActivity(new Intent(getApplicationContext(), ListMyPublicationActivity.class));

                        break;

                    case "video":

                        startActivity(new Intent(getApplicationContext(), ListVideoActualityActivity.class));

                        break;

                    case "trend":

                        startActivity(new Intent(getApplicationContext(), ListTrendActivity.class));

                        break;

                    case "notifications":

                        startActivity(new Intent(getApplicationContext(), notificationActivity.class));

                        break;

                }
            }
            else
                super.onBackPressed() ;
        }
        else
            super.onBackPressed() ;




    }


    private void getListCommenter() {


         // This check needs only the user code, not the four fields the send button checks. A
         // missing code defers the load with the tag "getListCommenter", which the receiver
         // replays.
         if(utils.getCurrentUser().getUserCodeParrainage()==null){

             utils.getCurrentUserNotif(getApplicationContext(),"getListCommenter");


         }else {
             try {

                 // Fixed path appended to utils.baseURLActuality. All list pages go to this one
                 // endpoint, and only the body changes.
                 String url= utils.baseURLActuality+"XWS26E5F06G6HY4L5Z6Z5F64R";

                 JSONObject jsonBody = new JSONObject();

                 // The body carries three values: the user code, the paging cursor and the
                 // publication id. The server key names are sent as written.
                 jsonBody.put("VF54282S852ZSD", utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserCodeParrainage());

                 // Example: the first call sends "false". If the reply brings "abc", a showMore
                 // tap sends "abc" for the next page.
                 jsonBody.put("SDF895SEF8SF558D", cursor);

                 jsonBody.put("PM6ZE5623SD85", idPublication);


                 JsonObjectRequest json = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                         response -> {


                             // A single empty reply list is created per response and handed to
                             // every CommentData built from this page.
                             ArrayList<RepondeCommentData> ReponseCommentitem =  new ArrayList<>();

                             try {
                                 // "comments" is read before "cursor". If "comments" is missing,
                                 // cursor keeps its old value and the catch sets showMore from it.
                                 JSONArray ObjJson = response.getJSONArray("comments");

                                 cursor=response.getString("cursor");

                                 // Walks the array from its last element to its first, so a page
                                 // of [a, b, c] is appended to Commentitem as c, b, a.
                                 for (int i =ObjJson.length()-1  ; i >-1; i--) {

                                     String codeparainage = ObjJson.getJSONObject(i).getString("codeparrainage");
                                     String userImage = ObjJson.getJSONObject(i).getString("image");
                                     String userNom = ObjJson.getJSONObject(i).getString("name");
                                     String badge = ObjJson.getJSONObject(i).getString("badge");
                                     String commentLike = ObjJson.getJSONObject(i).getString("reactCount");
                                     String ReponseCount = ObjJson.getJSONObject(i).getString("commentCount");
                                     String commentID = ObjJson.getJSONObject(i).getString("_id");
                                     // The "type" object decides how the comment is built: a
                                     // "gift" key takes the gift branch, and otherwise "text" and
                                     // "image" are read if present.
                                     JSONObject type = ObjJson.getJSONObject(i).getJSONObject("type");
                                     String userLiked = ObjJson.getJSONObject(i).getString("reaction");

                                     // Gift comments use the constructor with the true flag plus
                                     // gift count and gift image. They never carry a comment
                                     // image.
                                     if (type.has("gift")) {

                                         JSONObject gift = type.getJSONObject("gift");

                                         String commentTex = gift.getString("text");
                                         String giftCount = gift.getString("giftCount");
                                         String giftImage = gift.getString("image");

                                         Commentitem.add(new CommentData(null, userNom, userImage, commentTex, ReponseCount, commentLike, ReponseCommentitem, codeparainage, true, giftCount, giftImage, userLiked, commentID, idPublication, badge));

                                     } else {

                                         String commentImage = null;
                                         String commentTex = null;

                                         // Yields text plus an optional image, or an image alone.
                                         // Both stay null when the type object holds neither key.
                                         if (type.has("text")) {
                                             commentTex = type.getString("text");

                                             if (type.has("image")) {
                                                 commentImage = type.getString("image");
                                             }
                                         } else {
                                             if (type.has("image")) {
                                                 commentImage = type.getString("image");
                                             }
                                         }

                                         Commentitem.add(new CommentData(commentImage, userNom, userImage, commentTex, ReponseCount, commentLike, ReponseCommentitem, codeparainage, userLiked, commentID, idPublication, badge));
                                     }

                                 }

                                 // A new adapter over the whole accumulated list is set for every
                                 // page, so earlier rows are bound again along with the new ones.
                                 recyclerCommentAdapter = new RecyclerCommentAdapter(getApplicationContext(), AllCommentActivity.this, Commentitem, null,null);


                                 ListCommenter.setAdapter(recyclerCommentAdapter);

                                 // Shows load-more only while the server has returned a real
                                 // token.
                                 if(cursor.equals("false"))
                                     showMore.setVisibility(View.INVISIBLE);
                                 else
                                     showMore.setVisibility(View.VISIBLE);

                             } catch (JSONException e) {

                                 // On a parse error, rows added before the failure stay in
                                 // Commentitem, but this call sets no adapter for them.
                                 if(cursor.equals("false"))
                                     showMore.setVisibility(View.INVISIBLE);
                                 else
                                     showMore.setVisibility(View.VISIBLE);

                             }

                         }, error -> {

                     // On a network error, only the load-more visibility is refreshed from the
                     // unchanged cursor. No rows change.
                     if(cursor.equals("false"))
                         showMore.setVisibility(View.INVISIBLE);
                     else
                         showMore.setVisibility(View.VISIBLE);

                         }) {
                     @Override
                     public Map<String, String> getHeaders() {
                         // Headers are built from the serialized body. The body is complete here
                         // because every put runs before the request is queued.
                         return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                     }

                     @Override
                     public String getBodyContentType() {
                         // Declares the JSON body type for the POST.
                         return "application/json; charset=utf-8";
                     }
                 };


                 // Queued on the shared request queue. Volley delivers the response and error
                 // callbacks on the main thread, so the view updates above run on the UI thread.
                 MyApplication.getRequestQueue().add(json);

             } catch (JSONException ex) {
                 // Only a JSONObject.put failure lands here. In that case no request is sent and
                 // the UI is not touched.
                 ex.printStackTrace();

             }
         }


    }

//******************************************** add commentaire reponse ************************************************************




    public void saveResponseToCommentImage(Uri fileUri, String idPost , String idComment, String idCommentReponse) {

        // Uploads an image reply with no text. A service instance is created on every call.
        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);


        try {
            // Decoding the picked image can throw IOException. The catch then re-enables the send
            // button and nothing is uploaded.
            final Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);


            // The upload sends the file resolved from the URI that utilsFunction.getImageUri
            // returns for the decoded bitmap, not fileUri itself.
            final File file = FileUtils.getFile(AllCommentActivity.this, utilsFunction.getImageUri(getApplicationContext(), bitmap));

            final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            // The file goes out as a form-data part under a fixed field name, keeping its own file
            // name.
            final MultipartBody.Part vf = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), requestFile);


            // Every user field is read through getCurrentUserNotif with the tag "adapter". No
            // branch in this class matches that tag, so it never triggers a replay.
            final RequestBody userCodeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage());
            // userBadge stays null when the user has no badge, and it is passed to the call as
            // null.
            RequestBody userBadge = null;
            if (utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() != null)
                userBadge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge());
            final RequestBody userName = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserNom());
            final RequestBody userImage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserImage());
            final RequestBody targetid = RequestBody.create(MultipartBody.FORM, idPost);
            // The type field tells the server the kind of post. This method sends "image", the
            // image-with-text methods send "imageText", and the text methods send "text".
            final RequestBody type = RequestBody.create(MultipartBody.FORM, "image");
            final RequestBody commentid = RequestBody.create(MultipartBody.FORM, idComment);
            // Holds an empty string for a reply to a top-level comment, or the reply id for a
            // reply to a reply.
            final RequestBody commentreponseid = RequestBody.create(MultipartBody.FORM, idCommentReponse);


            // This constant is sent as its own part and is also one input of the digest computed
            // just below.
            final RequestBody RN = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");

            String token = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserToken();

            // SHA-512 digest from SecretManager over the constant and the value
            // utils.getRealSecret returns. It is passed with the bearer token and the device id.
            String RealSecret = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));

            // Argument order must match the FileUploadService method: the auth values first, then
            // the form parts, then the file part last.
            Call<SuccesResponseRetrofit> call = service.uploadResponseCommentImage("Bearer " + token, RealSecret, MyApplication.getAndroidId(), RN, userCodeParrainage, userBadge, userName, userImage, targetid, type, commentid, commentreponseid, vf);

            call.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    // On success the input is cleared and the activity restarts with its own
                    // intent, which reloads the comments. The toast uses the application context,
                    // so it still shows after finish.
                    if (response.isSuccessful()) {

                        addcomment.setEnabled(true);
                        commenttext.setText("");
                        startActivity(getIntent());
                        finish();

                        Toast.makeText(getApplicationContext(), R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                     }else addcomment.setEnabled(true);

                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {


                    // Network failure: the button becomes usable again, and the error is only
                    // logged, with no message to the user.
                    addcomment.setEnabled(true);



                    // Gérer les échecs réseau ou autres problèmes ici
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());

                }
            });

        } catch (IOException e) {
            // Decode or file errors re-enable the button silently.
            addcomment.setEnabled(true);

        }
    }


    /**
     * Uploads an image reply with text. The flow is the same as the image-only reply, plus a text
     * part.
     */
    public void saveResponseToCommentImageText(Uri fileUri, String idPost, String text , String idComment, String idCommentReponse) {

        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);


        try {
            final Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);


            final File file = FileUtils.getFile(AllCommentActivity.this, utilsFunction.getImageUri(getApplicationContext(), bitmap));

            final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            final MultipartBody.Part vf = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), requestFile);


            final RequestBody userCodeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage());
            RequestBody userBadge = null;
            if (utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() != null)
                userBadge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge());
            final RequestBody userName = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserNom());
            final RequestBody userImage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserImage());
            final RequestBody targetid = RequestBody.create(MultipartBody.FORM, idPost);
            final RequestBody textComment = RequestBody.create(MultipartBody.FORM, text);
            // "imageText" marks this post as an image with a description.
            final RequestBody type = RequestBody.create(MultipartBody.FORM, "imageText");
            final RequestBody commentid = RequestBody.create(MultipartBody.FORM, idComment);
            final RequestBody commentreponseid = RequestBody.create(MultipartBody.FORM, idCommentReponse);

            final RequestBody RN = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");

            String token = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserToken();

            String RealSecret = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));

            // The text part comes before the two ids in this call, while in the text-only reply it
            // comes last.
            Call<SuccesResponseRetrofit> call = service.uploadResponseCommentImageText("Bearer " + token, RealSecret, MyApplication.getAndroidId(), RN, userCodeParrainage, userBadge, userName, userImage, targetid, type, textComment, commentid, commentreponseid, vf);

            call.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    // A non-success status only re-enables the button, and the attachment stays in
                    // place for another try.
                    if (response.isSuccessful()) {

                        addcomment.setEnabled(true);

                        commenttext.setText("");
                        startActivity(getIntent());
                        finish();

                        Toast.makeText(getApplicationContext(), R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                     }else  addcomment.setEnabled(true);

                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {


                    addcomment.setEnabled(true);



                    // Gérer les échecs réseau ou autres problèmes ici
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());

                }
            });

        } catch (IOException e) {

            addcomment.setEnabled(true);

        }
    }


    /**
     * Uploads a text-only reply. No file is built, so this path has no IOException handler.
     */
    public void saveResponseToCommentText(String idPost , String text, String idComment, String idCommentReponse) {

        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);


        final RequestBody userCodeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage());
        RequestBody userBadge = null;
        if (utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() != null)
            userBadge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge());
        final RequestBody userName = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserNom());
        final RequestBody userImage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserImage());
        final RequestBody targetid = RequestBody.create(MultipartBody.FORM, idPost);
        final RequestBody type = RequestBody.create(MultipartBody.FORM, "text");
        final RequestBody commentid = RequestBody.create(MultipartBody.FORM, idComment);
        final RequestBody commentreponseid = RequestBody.create(MultipartBody.FORM, idCommentReponse);
        // Carries the trimmed text from addCommentClickListener.
        final RequestBody textComment = RequestBody.create(MultipartBody.FORM, text);

        final RequestBody RN = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");

        String token = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserToken();

        String RealSecret = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));

        Call<SuccesResponseRetrofit> call = service.uploadResponseCommentText("Bearer " + token, RealSecret, MyApplication.getAndroidId(), RN, userCodeParrainage, userBadge, userName, userImage, targetid, type, commentid, commentreponseid, textComment);

        call.enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {

                // The button is re-enabled before the status check, so it is usable again whatever
                // the result. Only success restarts the activity.
                addcomment.setEnabled(true);
                if (response.isSuccessful()) {
                Toast.makeText(getApplicationContext(), R.string.addCommentSuccess, Toast.LENGTH_LONG).show();
                startActivity(getIntent());
                finish();
                }

            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {

                addcomment.setEnabled(true);

                // Gérer les échecs réseau ou autres problèmes ici
                Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());


            }
        });


    }




    //******************************************** add commentaire ************************************************************



    public void addCommentToComment(RecyclerCommentAdapter.ViewHolder holder, CommentData item)
    {

        // Called from a comment row. It stores the item, copies the row's author name and text
        // into the reply bar, and shows RepondeText while hiding RepondeToReponde, so the next
        // post replies to this comment.
        itemCommentSelected = item;
        UserNameRepon.setText(holder.nameUser.getText().toString());
        repondre.setText(holder.Comment.getText().toString());
        RepondeText.setVisibility(View.VISIBLE);
        RepondeToReponde.setVisibility(View.GONE);

        // Also reveals the row's own reply list.
        holder.ListReponde.setVisibility(View.VISIBLE);

    }



    // ethode post just comment
    private void addCommentPublication() {

        // Chooses among the three publication uploads using the same tests as the reply branches:
        // no text and no image shows a prompt, an attachment picks an image upload, and otherwise
        // text only.
        final String text =  commenttext.getText().toString().trim();

                        if (TextUtils.isEmpty(commenttext.getText().toString()) && TextUtils.isEmpty(uriimage.getText().toString()) )
                        {
                            addcomment.setEnabled(true);
                            Toast.makeText(getApplicationContext(), "يرجى كتابة تعليق", Toast.LENGTH_LONG).show();
                        }
                        else if (!TextUtils.isEmpty(uriimage.getText().toString())) // publi image ,
                        {
                            // Example: an attachment with "nice" typed calls
                            // saveCommentImageTextToPublication with "nice". An attachment with
                            // nothing typed calls saveCommentImageToPublication.
                            if(text.isEmpty()) // image without description
                                saveCommentImageToPublication(ImageUri,idPublication);
                            else
                                saveCommentImageTextToPublication(ImageUri,idPublication,text);

                        }
                        else
                            saveCommentTextToPublication(idPublication,text);

    }



//************************************************ add commentaire ************************************************

    public void saveCommentImageTextToPublication( Uri fileUri, String idPost , String contentComment) {

        // Uploads an image comment with text on the publication.
        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);


        try {
            final Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);


            final File file = FileUtils.getFile(AllCommentActivity.this, utilsFunction.getImageUri(getApplicationContext(), bitmap));

            final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            final MultipartBody.Part vf = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), requestFile);


            // Code, name, image and token come from utils.getCurrentUser(), while the badge comes
            // from getCurrentUserNotif.
            final RequestBody userCodeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            RequestBody userBadge = null;
            if (utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() != null)
                userBadge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge());
            final RequestBody userName = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            final RequestBody userImage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage());
            final RequestBody targetid = RequestBody.create(MultipartBody.FORM, idPost);
            final RequestBody textComment = RequestBody.create(MultipartBody.FORM, contentComment);
            final RequestBody type = RequestBody.create(MultipartBody.FORM, "imageText");


            final RequestBody RN = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");

            String token = utils.getCurrentUser().getUserToken();

            String RealSecret = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));

            // The image part is the last argument, after the text part.
            Call<SuccesResponseRetrofit> call = service.uploadCommentImageText("Bearer " + token, RealSecret, MyApplication.getAndroidId(), RN, userCodeParrainage, userBadge, userName, userImage, targetid, type, textComment, vf);

            call.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    // On success: clear the input, restart, and toast.
                    if (response.isSuccessful()) {

                        addcomment.setEnabled(true);

                        commenttext.setText("");
                        startActivity(getIntent());
                        finish();

                        Toast.makeText(getApplicationContext(), R.string.addCommentSuccess, Toast.LENGTH_LONG).show();

                    }else {
                        // Unlike the reply uploads, a non-success status here also restarts the
                        // activity through refreshMyActivity.
                        addcomment.setEnabled(true);
                        refreshMyActivity();
                    }

                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {


                    addcomment.setEnabled(true);



                    // Gérer les échecs réseau ou autres problèmes ici
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());

                }
            });

        } catch (IOException e) {
            addcomment.setEnabled(true);

        }
    }


    /**
     * Uploads an image comment with no text on the publication.
     */
    public void saveCommentImageToPublication( Uri fileUri , String idPost ) {

        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);


        try {
            final Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);


            final File file = FileUtils.getFile(AllCommentActivity.this, utilsFunction.getImageUri(getApplicationContext(), bitmap));

            final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            final MultipartBody.Part vf = MultipartBody.Part.createFormData("jhqeoloikiik", file.getName(), requestFile);


            final RequestBody userCodeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserCodeParrainage());
            RequestBody userBadge = null;
            if (utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() != null)
                userBadge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge());
            final RequestBody userName = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserNom());
            final RequestBody userImage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUser().getUserImage());
            final RequestBody targetid = RequestBody.create(MultipartBody.FORM, idPost);
            final RequestBody type = RequestBody.create(MultipartBody.FORM, "image");


            final RequestBody RN = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");

            String token = utils.getCurrentUser().getUserToken();

            String RealSecret = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));

            Call<SuccesResponseRetrofit> call = service.uploadCommentImage("Bearer " + token, RealSecret, MyApplication.getAndroidId(), RN, userCodeParrainage, userBadge, userName, userImage, targetid, type, vf);

            call.enqueue(new Callback<SuccesResponseRetrofit>() {
                @Override
                public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                    if (response.isSuccessful()) {


                        // The input is not cleared on this path. The restart that follows replaces
                        // the activity anyway.
                        addcomment.setEnabled(true);

                         startActivity(getIntent());
                        finish();

                        Toast.makeText(getApplicationContext(), R.string.addCommentSuccess, Toast.LENGTH_LONG).show();

                    }else {
                        addcomment.setEnabled(true);
                        // A rejected upload reloads the screen, which drops the attachment.
                        refreshMyActivity();
                    }

                }

                @Override
                public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {


                    addcomment.setEnabled(true);


                    // Gérer les échecs réseau ou autres problèmes ici
                    Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());

                }
            });

        } catch (IOException e) {
            addcomment.setEnabled(true);

        }
    }

    /**
     * Uploads a text-only comment on the publication. No file or IOException handling is needed.
     */
    public void saveCommentTextToPublication(String idPost , String content) {

        FileUploadService service = ServiceGenerator.createServiceActuality(FileUploadService.class);


        final RequestBody userCodeParrainage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserCodeParrainage());
        RequestBody userBadge = null;
        if (utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge() != null)
            userBadge = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getBadge());
        final RequestBody userName = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserNom());
        final RequestBody userImage = RequestBody.create(MultipartBody.FORM, utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserImage());
        final RequestBody targetid = RequestBody.create(MultipartBody.FORM, idPost);
        final RequestBody type = RequestBody.create(MultipartBody.FORM, "text");
        final RequestBody text = RequestBody.create(MultipartBody.FORM, content);

        final RequestBody RN = RequestBody.create(MultipartBody.FORM, "hfjgvYHGTYJ25452JHG4lkfjr");

        String token = utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserToken();

        String RealSecret = SecretManager.get_SHA_512("hfjgvYHGTYJ25452JHG4lkfjr", utils.getRealSecret(getApplicationContext()));

        Call<SuccesResponseRetrofit> call = service.uploadCommentText("Bearer " + token, RealSecret, MyApplication.getAndroidId(), RN, userCodeParrainage, userBadge, userName, userImage, targetid, type, text);

        call.enqueue(new Callback<SuccesResponseRetrofit>() {
            @Override
            public void onResponse(Call<SuccesResponseRetrofit> call, Response<SuccesResponseRetrofit> response) {
                // Success clears the field and restarts the screen.
                if (response.isSuccessful()) {

                    addcomment.setEnabled(true);

                    commenttext.setText("");
                    startActivity(getIntent());
                    finish();

                    Toast.makeText(getApplicationContext(), R.string.addCommentSuccess, Toast.LENGTH_LONG).show();

                }else {
                    // A non-success status also restarts the screen, as in the other publication
                    // uploads.
                    addcomment.setEnabled(true);
                    refreshMyActivity();
                }

            }

            @Override
            public void onFailure(Call<SuccesResponseRetrofit> call, Throwable t) {


                addcomment.setEnabled(true);


                // Gérer les échecs réseau ou autres problèmes ici
                Log.e("response  upload image failure", "Erreur de requête : " + t.getMessage() + "**" + t.getMessage());

            }
        });


    }




    //******************************************* image commentaire ********************************************************************
    @Override
    protected void onActivityResult (int requestCode, int resultCode, @Nullable Intent data) {
        // Handles the picker result. The attachment state changes only for the picker's request
        // code.
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or another request code leaves any earlier attachment as it was.
        if (requestCode ==  PICK_IMAGES_REQUEST_CODE && resultCode == RESULT_OK && data.getData() != null) {

            ImageCmtr.setVisibility(View.VISIBLE);
            // ImageUri and the uriimage text are set together, because the send logic reads the
            // text and the uploads read the URI.
            ImageUri = data.getData();

            uriimage.setText(ImageUri.toString());

            // CENTER_CROP fills the preview box with the picked image.
            ImageCmtrView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(data.getData()).into(ImageCmtrView);
        }
    }

    public void AddPhoto()
    {
        // On API 33 and later READ_MEDIA_IMAGES is checked. The picker opens only when the
        // permission is already held, so a tap that triggers a request opens nothing and the user
        // taps again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED)
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1);
            else
                openImagePicker();

        } else {
            // Below API 33, write access is checked first, so read access is requested only once
            // write access is granted. Each request uses code 1.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            else {

                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                else
                    openImagePicker();

            }

        }
    }

    public void openImagePicker()
    {
        Intent intent;
        intent = new Intent();
        // Accepts any image MIME type from a content provider.
        intent.setType("image/*");
        // Asks for a single image, which matches the single ImageUri field.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser's result returns to onActivityResult with PICK_IMAGES_REQUEST_CODE.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGES_REQUEST_CODE);
    }




    public void addRepondeToReponde(RepondeCommentAdapter.ViewHolder holder, RepondeCommentData item) {

        // Called from a reply row. It stores the reply so its comment id and its own id can be
        // sent.
        itemSelected = item;

        RepondeToReponde.setVisibility(View.VISIBLE);
        // The two bars are kept mutually exclusive, which the visibility test in
        // addCommentClickListener relies on.
        RepondeText.setVisibility(View.GONE);
        // Copies the row's author name and text into the reply-to-reply bar.
        UserNameRepondeToReponde.setText(holder.nameUser.getText().toString());
        RepondeToRepondeText.setText(holder.Comment.getText().toString());


    }

    public void refreshMyActivity() {

        // Starts a new copy with the same intent, so the "idPublication" and "fromDetails" extras
        // carry over. It then finishes this instance, and the new one loads from the first page.
        startActivity(getIntent());
        finish();

    }


}
