/*
 * Displays the product held in utils.getProductDetails(): its name, price, optional description
 * and up to six images. The user can add the product to their cart or open ShowCartActivity.
 * initVar fills the views from that shared product, and then onCreate captures the product's id in
 * currentProductId, which the add button sends later. Adding is a single POST, and the add button
 * stays disabled until its response or error arrives.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import es.dmoral.toasty.Toasty;

import java.util.Map;

import org.json.JSONObject;

public class ShowProductDetailsActivity extends AppCompatActivity {
    TextView productName, productDescription, prixUnique, prixTotal;
    ImageView goToMain, showMyCart, imageProduct1, imageProduct2, imageProduct3, imageProduct4, imageProduct5,
            imageProduct6;
    RequestOptions requestOptions;
    LinearLayout saveProductToCart;
    /**
     * Empty until onCreate reads the id from utils.getProductDetails(); the add-to-cart click
     * sends this value.
     */
    String currentProductId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_show_product_details);

        initViews();
        initVar();
        currentProductId = utils.getProductDetails().getId();

        goToMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowProductDetailsActivity.this.onBackPressed();
            }
        });

        showMyCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity returns at once, so the button is disabled only while this handler
                // runs, not until the cart screen closes.
                showMyCart.setEnabled(false);
                Intent intent = new Intent(getApplicationContext(), ShowCartActivity.class);
                startActivity(intent);
                showMyCart.setEnabled(true);
            }
        });
        saveProductToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the request's response or error handler re-enables it, so
                // repeated taps do not queue several adds while one is pending.
                saveProductToCart.setEnabled(false);
                sendRequestAddToCart(currentProductId);
            }
        });

    }

    public void sendRequestAddToCart(String idProd) {
        try {
            String url = utils.baseURLMarket + "QSAKSMZJDEKNCFHKJRHNBCFR";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bvddheuiaz7d", idProd);
            // The user comes from getCurrentUserNotif with the tag "adapter", and its id is read
            // right away when the body is built.
            jsonObject.put("nxdjqencxklj54f", utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserId());

            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.POST, url, jsonObject, response -> {
                        saveProductToCart.setEnabled(true);
                        // The success toast is shown for any successful response; the body is not
                        // inspected.
                        Toasty.success(getApplicationContext(), "تم إضافة المنتوج", Toast.LENGTH_LONG, true).show();

                    }, error -> {
                        saveProductToCart.setEnabled(true);
                        Log.e("VOLLEY***", error.toString());
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonObject.toString());

                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // A 10-second timeout with no retries gives one attempt per tap.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }

    public void initViews() {
        showMyCart = findViewById(R.id.showMyCart);
        goToMain = findViewById(R.id.goToMain);

        imageProduct1 = findViewById(R.id.imageProduct1);
        imageProduct2 = findViewById(R.id.imageProduct2);
        imageProduct3 = findViewById(R.id.imageProduct3);
        imageProduct4 = findViewById(R.id.imageProduct4);
        imageProduct5 = findViewById(R.id.imageProduct5);
        imageProduct6 = findViewById(R.id.imageProduct6);

        productName = findViewById(R.id.productName);
        productDescription = findViewById(R.id.productDescription);
        prixUnique = findViewById(R.id.prixUnique);

        saveProductToCart = findViewById(R.id.saveProductToCart);
        prixTotal = findViewById(R.id.prixTotal);
    }

    public void initVar() {
        // RESOURCE caches the decoded, transformed image on disk rather than the original
        // download.
        requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // The index x picks the view: images 0 to 5 go to imageProduct1 to imageProduct6. The
        // switch skips any image past the sixth. With fewer images, the remaining views keep their
        // layout content.
        for (int x = 0; x < utils.getProductDetails().getImages().size(); x++) {
            switch (x) {
                case 0:
                    Glide.with(this.getApplicationContext()).load(utils.getProductDetails().getImages().get(x)).apply(requestOptions).into(imageProduct1);
                    break;
                case 1:
                    Glide.with(this.getApplicationContext()).load(utils.getProductDetails().getImages().get(x)).apply(requestOptions).into(imageProduct2);
                    break;
                case 2:
                    Glide.with(this.getApplicationContext()).load(utils.getProductDetails().getImages().get(x)).apply(requestOptions).into(imageProduct3);
                    break;
                case 3:
                    Glide.with(this.getApplicationContext()).load(utils.getProductDetails().getImages().get(x)).apply(requestOptions).into(imageProduct4);
                    break;
                case 4:
                    Glide.with(this.getApplicationContext()).load(utils.getProductDetails().getImages().get(x)).apply(requestOptions).into(imageProduct5);
                    break;
                case 5:
                    Glide.with(this.getApplicationContext()).load(utils.getProductDetails().getImages().get(x)).apply(requestOptions).into(imageProduct6);
                    break;

            }
        }

        productName.setText(utils.getProductDetails().getName());
        // The description is set only when it is neither null nor the literal text "null";
        // otherwise the view keeps its layout text.
        if (utils.getProductDetails().getDescription() != null && !utils.getProductDetails().getDescription().equals("null")) {
            productDescription.setText(utils.getProductDetails().getDescription());
        }
        // The price string is shown exactly as stored, with no formatting.
        prixUnique.setText(utils.getProductDetails().getPrix());
    }
}
