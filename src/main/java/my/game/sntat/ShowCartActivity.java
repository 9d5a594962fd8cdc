/*
 * Shows the signed-in user's shopping cart and places an order paid from their point balance. Cart
 * rows are fetched by a POST into productCartList. The RecyclerView adapter holds that same list,
 * so a refresh clears and refills it and then notifies the adapter. Methods that need the current
 * user first check its token. When the token is missing they ask utils for the user and rely on a
 * RESULT_CURRENT_USER local broadcast to call them again. Quantities are posted back on pause when
 * the cart is not empty. An order is sent only after a balance check and a delivery-details
 * dialog.
 */
package my.game.sntat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowCartActivity extends AppCompatActivity {
    RecyclerView listProductRV;
    ProgressBar pBar;
    TextView prixTotal;
    ImageView goToMain;
    LinearLayout saveProductToCart;
    /**
     * The same list instance is handed to the adapter in initVar, so it has to be changed in place
     * with clear and add, not reassigned, for the view to follow it.
     */
    List<ProductCart> productCartList;
    RecycleListProductCartAdapter recycleListProductCartAdapter;
    /**
     * Kept as a field so that the close and send listeners created in displaypopupUserInfo can
     * dismiss the dialog they belong to.
     */
    AlertDialog alertDialogProductCard;

    /**
     * Resumes work that was put off while the current user was being fetched: the fromWhere extra
     * names the method to run again. Only the two values checked below trigger a call; this
     * receiver ignores any other value.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                if (intent.getExtras().getString("fromWhere").equals("getAllProductCart")) {
                    getAllProductCart();
                }
                if (intent.getExtras().getString("fromWhere").equals("saveProdauctClickListener")) {
                    saveProdauctClickListener();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_show_cart);

        initViews();
        initVar();

        getAllProductCart();

        goToMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowCartActivity.this.onBackPressed();
            }
        });

        saveProductToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any of the token, user id or login date is missing, the user data is not
                // ready yet. The request is tagged saveProdauctClickListener so that the receiver
                // re-runs the check once the user result is broadcast.
                if (utils.getCurrentUser().getUserToken() == null ||
                        utils.getCurrentUser().getUserId() == null ||
                        utils.getCurrentUser().getUserDateLogin() == null) {
                    utils.getCurrentUserNotif(getApplicationContext(), "saveProdauctClickListener");
                } else {
                    saveProdauctClickListener();
                }
            }
        });

    }

    /**
     * Opens the delivery dialog only when the cart is not empty and the displayed total is
     * strictly below the user's points. For example, a total of 950 with 1000 points opens it,
     * while 1000 with 1000 shows the insufficient-balance toast. The total is parsed from
     * prixTotal's text, so it is whatever the server response or updateTotalPrice last wrote
     * there.
     */
    public void saveProdauctClickListener() {
        if (!productCartList.isEmpty()) {
            double priceTotalCart = Double.valueOf(prixTotal.getText().toString());
            double points_user = Double.valueOf(utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserMontantPoint());
            if (priceTotalCart < points_user) {
                displaypopupUserInfo();
            } else {
                saveProductToCart.setEnabled(true);
                Toast.makeText(getApplicationContext(), R.string.soldInsufissant, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void initViews() {
        listProductRV = findViewById(R.id.listProductRV);
        pBar = findViewById(R.id.pBar);
        prixTotal = findViewById(R.id.prixTotal);
        goToMain = findViewById(R.id.goToMain);
        saveProductToCart = findViewById(R.id.saveProductToCart);
    }

    public void initVar() {
        listProductRV.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        productCartList = new ArrayList<>();
        // The adapter gets the activity both as a context and as ShowCartActivity, and gets
        // productCartList by reference.
        recycleListProductCartAdapter = new RecycleListProductCartAdapter(this, productCartList, ShowCartActivity.this);
        listProductRV.setAdapter(recycleListProductCartAdapter);

    }

    /**
     * Recomputes the total locally from each row's price and quantity strings, parsed with
     * Integer.parseInt. Both must be whole-number strings, or a NumberFormatException is thrown.
     * Example: rows (250, 3) and (100, 2) give 750 + 200 = 950, which is written to prixTotal as
     * "950".
     */
    public void updateTotalPrice() {
        long priceTotal = 0;
        for (int x = 0; x < productCartList.size(); x++) {
            priceTotal += (Integer.parseInt(productCartList.get(x).getPrice()) * Integer.parseInt(productCartList.get(x).getQuantity()));
        }
        prixTotal.setText(String.valueOf(priceTotal));
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The receiver is registered here and unregistered in onPause.
        IntentFilter intentFilter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter);
    }

    /**
     * Without a token, this only requests the user and waits for the broadcast to call it again.
     * The response rows replace the current content of productCartList.
     */
    public void getAllProductCart() {
        if (utils.getCurrentUser().getUserToken() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getAllProductCart");
        } else {
            try {

                // The user id is appended to the path, so the cart fetched belongs to that user.
                // The body is a fixed object with one entry.
                String url = utils.baseURLMarket + "QAJEFLKLRJNVFLZQJNSADJEF/" + utils.getCurrentUser().getUserId();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("erjihnfejvf", "eacfredcfeafca");

                final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, response -> {
                    try {
                        pBar.setVisibility(View.GONE);
                        listProductRV.setVisibility(View.VISIBLE);
                        // The list is cleared only after the carts array has been read, so a
                        // response without "carts" throws first and leaves the previous rows in
                        // place.
                        JSONArray allMyDataMessages = response.getJSONArray("carts");
                        productCartList.clear();
                        for (int x = 0; x < allMyDataMessages.length(); x++) {
                            productCartList.add(new ProductCart(allMyDataMessages.getJSONObject(x).getString("id"),
                                    allMyDataMessages.getJSONObject(x).getString("name"),
                                    allMyDataMessages.getJSONObject(x).getString("price"),
                                    allMyDataMessages.getJSONObject(x).getString("image"),
                                    allMyDataMessages.getJSONObject(x).getString("quantity")
                            ));

                        }
                        // The total is shown as the server sent it in totalPrice; it is not
                        // recomputed from the rows here.
                        String prix_total = response.getString("totalPrice");
                        prixTotal.setText(prix_total);
                        recycleListProductCartAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pBar.setVisibility(View.GONE);
                    }
                }, error -> {
                    // On a network or HTTP error only the progress bar is hidden; the list and the
                    // total keep their previous content.
                    pBar.setVisibility(View.GONE);
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // The headers are built from the serialized body, so the body must be
                        // complete before the request is queued. jsonObject is not changed after
                        // this point.
                        return utilsFunction.requestHeader(getApplicationContext(), jsonObject.toString());

                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };

                // Queued on the application-wide Volley queue. The response lambda runs later on
                // the main thread, after this method has returned.
                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (JSONException e) {
                e.printStackTrace();
                pBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens a dialog that cannot be cancelled, to collect the delivery details. The cart button
     * stays disabled while the dialog is open. Closing with the close icon enables it again.
     */
    public void displaypopupUserInfo() {
        saveProductToCart.setEnabled(false);

        View v = LayoutInflater.from(this).inflate(R.layout.popup_buy_other_product, null);

        ImageView clocePopup = v.findViewById(R.id.closePopup);
        TextView sendButton = v.findViewById(R.id.sendButton);

        EditText nameUser = v.findViewById(R.id.userName);
        EditText phoneUser = v.findViewById(R.id.numberPhone);
        EditText adresseUser1 = v.findViewById(R.id.userAdresse);
        EditText adresseUser2 = v.findViewById(R.id.userAdresse1);

        AlertDialog.Builder alertdialogBuilder = new AlertDialog.Builder(this);
        alertdialogBuilder.setView(v);
        // The dialog is not cancellable, so neither the back key nor a tap outside closes it. It
        // is dismissed only by the close icon, a valid send, or the insufficient-balance path.
        alertdialogBuilder.setCancelable(false);

        v.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        alertDialogProductCard = alertdialogBuilder.create();
        // A ColorDrawable of 0 is fully transparent, so the inflated layout's own background shows
        // instead of the default dialog frame.
        alertDialogProductCard.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialogProductCard.show();

        clocePopup.setOnClickListener(v1 -> {
            saveProductToCart.setEnabled(true);
            alertDialogProductCard.dismiss();
        });

        sendButton.setOnClickListener(view -> {
            String taUkat = prixTotal.getText().toString();
            // The balance is checked again at send time, against the points getCurrentUserNotif
            // returns now. It uses the same strict less-than rule as saveProdauctClickListener.
            double priceTotalCart = Double.valueOf(taUkat);
            double points_user = Double.valueOf(utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserMontantPoint());

            String userName = nameUser.getText().toString().trim();
            String userNumberPhone = phoneUser.getText().toString().trim();
            String userAdresse1 = adresseUser1.getText().toString().trim();
            String userAdresse2 = adresseUser2.getText().toString().trim();
            if (priceTotalCart < points_user) {
                // All four fields must be non-empty after trimming. Otherwise the toast is shown
                // and the dialog stays open so the user can complete them.
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userNumberPhone)
                        && !TextUtils.isEmpty(userAdresse1) && !TextUtils.isEmpty(userAdresse2)) {
                    // The send button is disabled before dismissing, so a second tap cannot queue
                    // the order twice. ProductActivity starts right after the order is queued,
                    // without waiting for its response. saveProductToCart stays disabled on this
                    // path.
                    sendButton.setEnabled(false);
                    alertDialogProductCard.dismiss();
                    // The arguments follow the declared parameter order, which puts the second
                    // address before the first.
                    sendCommandProductInCart(userName, userAdresse2, userAdresse1, userNumberPhone, taUkat);
                    startActivity(new Intent(getApplicationContext(), ProductActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), R.string.plzAllData, Toast.LENGTH_LONG).show();
                }
            } else {
                saveProductToCart.setEnabled(true);
                alertDialogProductCard.dismiss();
                Toast.makeText(getApplicationContext(), R.string.soldInsufissant, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onPause() {
        // Quantities are saved before the receiver is unregistered. An empty cart sends nothing.
        if (!productCartList.isEmpty()) {
            saveQuantityProductInCart();
        }
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Posts the id and quantity of every cart row as an array. Both response handlers are empty,
     * so the result of the save is never shown to the user.
     */
    public void saveQuantityProductInCart() {
        if (utils.getCurrentUser().getUserToken() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "saveQuantityProductInCart");
        } else {
            try {

                String url = utils.baseURLMarket + "AQMGTRJLRKTNBGVKTRJYRSKD";
                JSONObject jsonObject = new JSONObject();
                JSONArray allMyDataMessages = new JSONArray();
                for (int x = 0; x < productCartList.size(); x++) {
                    JSONObject data = new JSONObject();
                    data.put("id", productCartList.get(x).getId());
                    data.put("quantity", productCartList.get(x).getQuantity());
                    allMyDataMessages.put(data);
                }
                jsonObject.put("nqabszhsded", allMyDataMessages);

                final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, response -> {
                }, error -> {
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

                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (JSONException e) {
                e.printStackTrace();
                pBar.setVisibility(View.GONE);
            }
        }

    }

    public void sendCommandProductInCart(String userName, String userAdresse2,
                                         String userAdresse1, String userNumberPhone, String taUkatVal) {
        if (utils.getCurrentUser().getUserToken() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "sendCommandProductInCart");
        } else {
            try {

                String url = utils.baseURLMarket + "KJNDKJENDKJQZBFJERGFTRNG";
                JSONObject jsonObject = new JSONObject();
                JSONArray allMyDataMessages = new JSONArray();
                for (int x = 0; x < productCartList.size(); x++) {
                    JSONObject data = new JSONObject();
                    data.put("id", productCartList.get(x).getId());
                    data.put("quantity", productCartList.get(x).getQuantity());
                    allMyDataMessages.put(data);
                }
                jsonObject.put("nqabszhsded", allMyDataMessages);
                // Besides the rows, the order carries the user id, the four delivery fields, the
                // total text as displayed, and the login date.
                jsonObject.put("nxdjqencxklj54f", utils.getCurrentUser().getUserId());
                jsonObject.put("sfcrqeg5241gtfr", userName);
                jsonObject.put("sgtrjkydxeed", userAdresse2);
                jsonObject.put("dhrtdEDRFTG", userAdresse1);
                jsonObject.put("seerqaszxcf", userNumberPhone);
                jsonObject.put("JNXHKQLKDJEL", taUkatVal);
                jsonObject.put("GVGdxdszFDCZs", utils.getCurrentUser().getUserDateLogin());

                final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                        (Request.Method.POST, url, jsonObject, response -> {
                            try {
                                // The response branches are tested in this order and the first
                                // match wins: isBlock, isOpen, success, then a default branch that
                                // expects diamondAmount and pointAmount.
                                if (response.has("isBlock")) {
                                    // The isBlock value is stored in utils.numberDayBlock before
                                    // BloquageActivity is opened.
                                    utils.numberDayBlock = response.getInt("isBlock");
                                    Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                                    startActivity(intent);
                                } else if (response.has("isOpen")) {
                                    // isOpen resets the shared progress display, clears the stored
                                    // preferences when they hold a userId, logs out of chat and
                                    // sends the user to LoginActivity.
                                    if (utils.progressBar != null) {
                                        utils.progressBar.setProgressDisplayAndInvalidate(0);
                                    }
                                    if (utils.sharedPreferencesTelNew.contains("userId")) {
                                        SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                        editor.clear();
                                        // commit writes synchronously, so the preferences are
                                        // already empty when LoginActivity starts.
                                        editor.commit();
                                    }
                                    signOut();
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    startActivity(intent);
                                } else if (response.has("success")) {
                                    Toast.makeText(getApplicationContext(), R.string.soldInsufissant, Toast.LENGTH_LONG).show();
                                } else {
                                    // In the default branch, a missing diamondAmount or
                                    // pointAmount throws, and the catch below turns that into the
                                    // retry toast.
                                    String diamondAmount = response.getString("diamondAmount");
                                    String pointAmount = response.getString("pointAmount");
                                    utilsFunction.updateUserPointAndDiamond(diamondAmount, pointAmount);
                                    Toasty.success(getApplicationContext(), "تم إرسال الطلب", Toast.LENGTH_LONG, true).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                            }

                        }, error -> {
                            Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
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
                // A 12-second timeout with zero retries and a backoff multiplier of 1.0 means
                // Volley makes a single attempt. A slow reply ends in the error toast instead of
                // being sent again.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(12000, 0, 1.0f));
                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (JSONException e) {
                e.printStackTrace();
                pBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logs out of CometChat unless utils.chatPrive is the string "false". Neither callback acts on
     * the outcome.
     */
    public void signOut() {
        if (!utils.chatPrive.equals("false")) {
            CometChat.logout(new CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String successMessage) {

                }

                @Override
                public void onError(CometChatException e) {

                }
            });
        }
    }
}
