/*
 * Shows a mixed catalogue in a RecyclerView and lets the user buy codes, request phone recharges
 * or add products to a cart. Binding picks one of two layouts from the product type and attaches
 * click handlers. Those handlers either open a popup or send a request directly. Both popups
 * compare the price with the stored point balance before calling sendRequestBuyCode or
 * sendRequestRecharge, which post JSON through the shared Volley queue. Each request reads the
 * reply the same way: a block marker opens the block screen, an open marker clears the session and
 * returns to login, and anything else counts as success.
 */
package my.game.sntat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.hbb20.CountryCodePicker;

import es.dmoral.toasty.Toasty;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the hosting Activity apart from context because dialogs are built on it and the success
 * handlers cast it to a specific screen.
 */
public class RecycleListProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Used as the dialog owner. After a code purchase it is cast to ProductActivity, or otherwise
     * to userStoreActivity, so the adapter must be hosted by one of those two when codes are
     * bought.
     */
    Activity myAct;
    /**
     * Shared by both popups. Each call to displayPopupMobileCard or displayPopupCodeParrainage
     * overwrites it, and the open popup's handlers dismiss whatever dialog it holds at that
     * moment.
     */
    AlertDialog alertDialogMobileCard;
    AlertDialog alertDialogProductCard;
    Context context;
    /**
     * Stored by reference, so changes the caller makes to this list show here once the adapter is
     * notified.
     */
    List<Product> productList;
    /**
     * Built once and reused for every image load. RESOURCE caches only the decoded, transformed
     * image on disk, not the original download.
     */
    RequestOptions requestOptions;

    /**
     * Row kinds returned by getItemViewType and checked again in onCreateViewHolder and
     * onBindViewHolder, so all three must agree.
     */
    private static final int VIEW_TYPE_PRODUCT = 0;
    private static final int VIEW_TYPE_CODE = 1;
    public RecycleListProductAdapter(Context context, List<Product> productList, Activity myAct) {
        this.context = context;
        this.productList = productList;
        this.myAct = myAct;
        requestOptions = new RequestOptions();
        // RequestOptions is mutable, so this call changes the stored instance in place and the
        // returned value need not be kept.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType; any value other than the code type falls back to
        // the product layout.
        if (viewType == VIEW_TYPE_CODE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_code_adapter, parent, false);
            return new ViewHolderCode(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_product_adapter, parent, false);
            return new ViewHolderProduct(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The click listeners below capture this product, so each handler acts on the item bound
        // at this moment.
        Product prod=productList.get(position);
        // Uses the holder's own type instead of recomputing it, so the cast matches the layout
        // made in onCreateViewHolder.
        if (holder.getItemViewType() == VIEW_TYPE_CODE)
        {
            ViewHolderCode holderCode = (ViewHolderCode) holder;
            holderCode.codeParrainagePriceTV.setText(prod.getPrix());
            holderCode.codeParrainageTV.setText(prod.getName());
            holderCode.layoutCodeParrainage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only opens the confirmation popup; the purchase itself is sent from inside
                    // that popup.
                    displayPopupCodeParrainage(prod,holderCode.layoutCodeParrainage);
                }
            });
        }
        // Handle product item view (view type 0)
        else {
            ViewHolderProduct holderProduct = (ViewHolderProduct) holder;
            // Only the first image is shown, and an empty image list throws here.
            Glide.with(context).load(prod.getImages().get(0)) .apply(requestOptions).into(holderProduct.imageProduct);
            holderProduct.productInPoint.setText(prod.getPrix());
            // Point-to-dollar rate read from the stored user data and parsed as a double; a
            // non-numeric value throws NumberFormatException.
            double dollarValue = Double.valueOf(utils.getCurrentUserNotif(context, "adapter").getCurrencyDollar());
            // The price must be a whole-number string here. For example, a rate of 0.01 and a
            // price of "250" give 2.5, shown as "2.50 $".
            int dessertPoint = Integer.parseInt(prod.getPrix());
            double dessertDollar = dollarValue * dessertPoint;
            // Formatting follows the device's default locale, so the decimal separator can be a
            // comma.
            String formatted = String.format("%.2f", dessertDollar);
            holderProduct.productInDollar.setText(formatted  + " $");
            int maxLengthDesc = 10;
            // Keeps at most the first 10 characters. A 14-character name such as "Chocolate cake"
            // shows as "Chocolate ", while shorter names are shown whole.
            String shortTitle = prod.getName().substring(0, Math.min(prod.getName().length(), maxLengthDesc));

            holderProduct.productName.setText(shortTitle);
            // Recharge items show the popup button and hide the details area; every other type
            // does the opposite. Both branches set both views because holders are recycled between
            // rows of different types.
            if(prod.getType().equals("recharge"))
            {
                holderProduct.cartNameLayout.setVisibility(View.GONE);
                holderProduct.showProduct.setVisibility(View.VISIBLE);
            }else{
                holderProduct.cartNameLayout.setVisibility(View.VISIBLE);
                holderProduct.showProduct.setVisibility(View.GONE);
            }
            holderProduct.showProduct.setOnClickListener((view)->{
                // Disabled at once so a second tap cannot open another popup. The popup's close,
                // send and dismiss handlers enable it again.
                holderProduct.showProduct.setEnabled(false);
                displayPopupMobileCard(prod,holderProduct.showProduct);
            });
            holderProduct.addToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sent straight away, with no popup and no balance check.
                    sendRequestAddToCart(prod.getId());
                }
            });
            holderProduct.cartNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product is handed over through utils, not through the Intent, which
                    // carries no extras.
                    utils.setProductDetails(prod);
                    Intent in=new Intent(context,ShowProductDetailsActivity.class);
                    myAct.startActivity(in);
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact type "codeParrainage" selects the code layout; "recharge" and all other
        // types use the product layout.
        if (productList.get(position).getType().equals("codeParrainage")) {
            return VIEW_TYPE_CODE;
        } else {
            return VIEW_TYPE_PRODUCT;
        }
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Looks up each child view once per created row, so binding does not search the view tree
     * again.
     */
    public class ViewHolderProduct extends RecyclerView.ViewHolder{
        ImageView showProduct;
        TextView productInDollar;
        TextView productInPoint;
        TextView productName;
        ImageView addToCart;
        RelativeLayout cartNameLayout;
        ImageView imageProduct;
        public ViewHolderProduct(@NonNull View itemView) {
            super(itemView);
            showProduct=itemView.findViewById(R.id.showProduct);
            productInDollar=itemView.findViewById(R.id.productInDollar);
            productInPoint=itemView.findViewById(R.id.productInPoint);
            addToCart=itemView.findViewById(R.id.addToCart);
            productName=itemView.findViewById(R.id.productName);
            cartNameLayout=itemView.findViewById(R.id.cartNameLayout);
            imageProduct=itemView.findViewById(R.id.imageProduct);
        }
    }

    /**
     * Holds the three views of a code row: the price, the code name and the clickable container.
     */
    public class ViewHolderCode extends RecyclerView.ViewHolder{
        TextView codeParrainagePriceTV;
        TextView codeParrainageTV;
        RelativeLayout layoutCodeParrainage;
        public ViewHolderCode(@NonNull View itemView) {
            super(itemView);
            codeParrainagePriceTV=itemView.findViewById(R.id.codeParrainagePriceTV);
            codeParrainageTV=itemView.findViewById(R.id.codeParrainageTV);
            layoutCodeParrainage=itemView.findViewById(R.id.layoutCodeParrainage);
        }
    }
    /**
     * Builds a cancelable recharge popup on the host Activity, stores it in alertDialogMobileCard
     * and wires its buttons. showProduct is the row button that was disabled before this call;
     * every way of leaving the popup enables it again.
     */
    public void displayPopupMobileCard(Product product, ImageView showProduct) {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(myAct);
        // Inflated without a parent, so the layout params are set by hand below.
        View view = layoutInflaterAndroid.inflate(R.layout.popup_buy_mobile_card, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(myAct);
        alertDialogBuilderUserInput.setView(view);
        alertDialogBuilderUserInput.setCancelable(true);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        alertDialogMobileCard = alertDialogBuilderUserInput.create();
        // Removes the dialog's default window background so that only the inflated layout is
        // drawn.
        alertDialogMobileCard.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogMobileCard.show();


        ImageView closePopup = view.findViewById(R.id.closePopup);
        TextView sendButton = view.findViewById(R.id.sendButton);
        CountryCodePicker ccp = view.findViewById(R.id.ccp);
        EditText phoneUser = view.findViewById(R.id.phoneUser);


        // Enables the row button directly, and the dismiss listener below does so too.
        closePopup.setOnClickListener((v)->{
            showProduct.setEnabled(true);
            alertDialogMobileCard.dismiss();
        });
        // The row button is enabled again as soon as send is tapped, even while the popup stays
        // open waiting for the reply.
        sendButton.setOnClickListener((view2)->{
            showProduct.setEnabled(true);
            try{
                double costProduct=Double.valueOf(product.getPrix());
                double currentUserMontant = Double.valueOf(utils.getCurrentUserNotif(context, "adapter").getUserMontantPoint());
                // The country code is always added at the front, so this string is never empty.
                // The isEmpty check below therefore tests the phone field itself.
                String phoneSelected =ccp.getSelectedCountryCode()+phoneUser.getText();
                // The price must be strictly below the balance. With a price of 500, a balance of
                // 500 is refused and 501 is accepted.
                if( costProduct < currentUserMontant) {
                    if (TextUtils.isEmpty(phoneUser.getText())) {
                        Toast.makeText(context, R.string.plzAllData, Toast.LENGTH_LONG).show();
                    } else {
                        // Disabled and relabeled so the request goes out only once. The button is
                        // not restored here because the request callbacks dismiss the whole popup.
                        sendButton.setEnabled(false);
                        sendButton.setText("جاري الإرسال");
                        // Passes the shared dialog field so the request callbacks close this popup
                        // when a reply or an error arrives.
                        sendRequestRecharge(product.getId(), phoneSelected,alertDialogMobileCard);
                    }
                }else{
                    Toast.makeText(context, R.string.soldInsufissant, Toast.LENGTH_LONG).show();
                }
            }catch(JSONException e){
                // Only a failure to build the JSON body reaches here, and the popup closes without
                // a message.
                alertDialogMobileCard.dismiss();
            }

        });
        // Runs on every dismissal, including back press or an outside tap since the dialog is
        // cancelable, so the row button is enabled again however the popup closes.
        alertDialogMobileCard.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showProduct.setEnabled(true);
            }
        });


    }
  /**
   * Same popup pattern as displayPopupMobileCard, but for a code purchase: it shows the code name
   * and only asks for confirmation, with no phone input. It reuses alertDialogMobileCard, so this
   * popup replaces whatever that field held.
   */
  public void displayPopupCodeParrainage(Product product, RelativeLayout showProduct){
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(myAct);
        View view = layoutInflaterAndroid.inflate(R.layout.popup_buy_code_parrainage, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(myAct);
        alertDialogBuilderUserInput.setView(view);
        alertDialogBuilderUserInput.setCancelable(true);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        alertDialogMobileCard = alertDialogBuilderUserInput.create();
        alertDialogMobileCard.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogMobileCard.show();

        TextView codeToBuy = view.findViewById(R.id.codeToBuy);
        ImageView cancelCodeBuy = view.findViewById(R.id.cancelCodeBuy);
        ImageView confirmCodeBuy = view.findViewById(R.id.confirmCodeBuy);

        // Shows the full name, unlike the truncated title in product rows.
        codeToBuy.setText(product.getName());

        cancelCodeBuy.setOnClickListener((v)->{
            showProduct.setEnabled(true);
            alertDialogMobileCard.dismiss();
        });
        confirmCodeBuy.setOnClickListener((view2)->{
            showProduct.setEnabled(true);
            try{
                double costProduct=Double.valueOf(product.getPrix());
                double currentUserMontant = Double.valueOf(utils.getCurrentUserNotif(context, "adapter").getUserMontantPoint());
                // Same strict rule as the recharge popup: the price must be below the balance, not
                // equal to it.
                if( costProduct < currentUserMontant) {
                        // Only the confirm button is disabled, and it stays disabled until the
                        // request callbacks dismiss the popup.
                        confirmCodeBuy.setEnabled(false);
                        sendRequestBuyCode(product.getId(),alertDialogMobileCard);

                }else{
                    Toast.makeText(context, R.string.soldInsufissant, Toast.LENGTH_LONG).show();
                }
                }
            catch(JSONException e){
                    alertDialogMobileCard.dismiss();
                }

        });
        alertDialogMobileCard.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showProduct.setEnabled(true);
            }
        });

    }

    /**
     * Posts a code purchase for the current user and closes alertDialogLoading on any reply or
     * network error. The body fields come from the stored user data in utils. A failure while
     * filling the body throws JSONException to the caller, which then closes the popup.
     */
    public void sendRequestBuyCode( String idProduct , AlertDialog alertDialogLoading) throws JSONException {
        String url = utils.baseURLMarket + "SDHBGECBGHJGFRRBCFJHRGE";
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("sajhnsajkzsz", idProduct);
        jsonBody.put("ADjhXxh22G", utils.getCurrentUserNotif(context, "adapter").getUserId());
        jsonBody.put("aSQAZCDERZF", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
        jsonBody.put("GVGdxdszFDCZs", utils.getCurrentUserNotif(context, "adapter").getUserDateLogin());
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                            try {
                                // Closed first, so the popup goes away before any screen change or
                                // toast, whatever the reply holds.
                                alertDialogLoading.dismiss();
                               // isBlock is checked before isOpen, so a reply with both keys is
                               // handled as a block. Its integer value is stored in
                               // utils.numberDayBlock before the block screen starts.
                               if(response.has("isBlock")){
                                   utils.numberDayBlock=response.getInt("isBlock");
                                   Intent in=new Intent(context, BloquageActivity.class);
                                   context.startActivity(in);
                               } else if (response.has("isOpen")) {
                                   if(utils.progressBar != null)
                                   {
                                       utils.progressBar.setProgressDisplayAndInvalidate(0);
                                   }
                                   // Cleared only when a userId entry exists. commit() writes
                                   // synchronously, so the data is gone before the login screen
                                   // starts.
                                   if (utils.sharedPreferencesTelNew.contains("userId")) {
                                       SharedPreferences.Editor editorTel = utils.sharedPreferencesTelNew.edit();
                                       editorTel.clear();
                                       editorTel.commit();
                                   }
                                   //sign out from chat server CometChat
                                   signOut();

                                   // The login screen starts without waiting for the chat logout,
                                   // whose callbacks do nothing.
                                   Intent in = new Intent(context, LoginActivity.class);
                                   context.startActivity(in);
                               }
                               else{
                                // On success the new balances are stored and the host's code
                                // list (the store's or the market's) is reloaded.
                                utilsFunction.updateUserPointAndDiamond(response.getString("diamondAmount"),
                                        response.getString("pointAmount"));
                                   Toasty.success( context,
                                           "تم إرسال الطلب ", Toast.LENGTH_LONG, true).show();
                                   // Any host other than ProductActivity is cast to
                                   // userStoreActivity and would throw ClassCastException if it
                                   // were a different screen.
                                   if (myAct instanceof ProductActivity) {
                                       ((ProductActivity) myAct).refreshMyActivity();
                                   } else {
                                       ((userStoreActivity)myAct).getcodeParrainageProduct();
                                   }
                            }
                            }
                            catch (JSONException e){
                                // A reply missing an expected field lands here, for example a
                                // non-integer isBlock or a success without diamondAmount or
                                // pointAmount. The popup was already dismissed above, so this
                                // second dismiss has no visible effect.
                                alertDialogLoading.dismiss();
                                e.printStackTrace();
                            }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network errors and timeouts are only logged and the popup is closed; the
                        // user sees no message.
                        Log.e("VOLLEY***", volleyError.toString());
                        alertDialogLoading.dismiss();
                    }
                })
        {@Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Headers are computed by utilsFunction.requestHeader from the same serialized body
            // that is sent.
            Map<String, String> headers=utilsFunction.requestHeader(context,jsonBody.toString());
            return headers;
        }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };


        // A 10-second timeout with zero retries, so Volley does not resend this purchase on its
        // own after a timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        MyApplication.getRequestQueue().add(stringRequest);

    }

    /**
     * Posts a recharge request with the full phone number built in the popup and the current
     * user's stored data. Replies are handled as in sendRequestBuyCode, except that success passes
     * the whole reply to utilsFunction.updateSharedPref and reloads nothing.
     */
    public void sendRequestRecharge( String idProduct , String phoneSelected , AlertDialog alertDialogLoading) throws JSONException {
        String url = utils.baseURLMarket + "GHFSDFR024ZQSD54ERFR544G";
        JSONObject jsonBody = new JSONObject();
        // phoneSelected is the picker's country code followed directly by the typed number, with
        // nothing between them.
        jsonBody.put("Y147E047FREDE", phoneSelected);
        jsonBody.put("IG75JUDES021EZ", utils.getCurrentUserNotif(context, "adapter").getUserId());
        jsonBody.put("Y0Q214S587ZSDZ", utils.getCurrentUserNotif(context, "adapter").getUserNom());
        jsonBody.put("OLJHUY2GTF1D36", idProduct);
        jsonBody.put("KF5D4FR0S5ED", utils.getCurrentUserNotif(context, "adapter").getUserDateLogin());
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            alertDialogLoading.dismiss();
                            // Same reply order as the code purchase: block first, then end of
                            // session, then success.
                            if(response.has("isBlock")){
                                utils.numberDayBlock=response.getInt("isBlock");
                                Intent in=new Intent(context, BloquageActivity.class);
                                context.startActivity(in);
                            } else if (response.has("isOpen")) {
                                if(utils.progressBar != null)
                                {
                                    utils.progressBar.setProgressDisplayAndInvalidate(0);
                                }
                                if (utils.sharedPreferencesTelNew.contains("userId")) {
                                    SharedPreferences.Editor editorTel = utils.sharedPreferencesTelNew.edit();
                                    editorTel.clear();
                                    editorTel.commit();
                                }
                                //sign out from chat server CometChat
                                signOut();

                                Intent in = new Intent(context, LoginActivity.class);
                                context.startActivity(in);
                            }
                            else{
                                // On success the whole reply goes to updateSharedPref; unlike a
                                // code purchase, the list is not reloaded.
                                utilsFunction.updateSharedPref(response);
                                Toasty.success( context,
                                        "تم إرسال طلب الشحن", Toast.LENGTH_LONG, true).show();

                            }
                        }
                        catch (JSONException e){
                            alertDialogLoading.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("VOLLEY***", volleyError.toString());
                        alertDialogLoading.dismiss();
                    }
                })
        {@Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers=utilsFunction.requestHeader(context,jsonBody.toString());
            return headers;
        }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };


        // Same single-attempt policy as the code purchase.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        MyApplication.getRequestQueue().add(stringRequest);

    }

    /**
     * Starts an asynchronous CometChat logout. Both callbacks are empty, so callers carry on
     * without knowing the outcome.
     */
    public void signOut(){
        CometChat.logout(new CometChat.CallbackListener<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(CometChatException e) {

            }
        });
    }
    /**
     * Posts the product id and the user id to add one product to the cart. There is no popup to
     * close and no balance check. It sets no retry policy, so Volley's default timeout and retry
     * apply, unlike the two purchase requests.
     */
    public void sendRequestAddToCart(String id)
    {
        try{
            String url = utils.baseURLMarket + "QSAKSMZJDEKNCFHKJRHNBCFR";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("bvddheuiaz7d", id);
            jsonBody.put("nxdjqencxklj54f", utils.getCurrentUserNotif(context, "adapter").getUserId());

            final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try{
                                // Same three-way reply handling as the purchases; success only
                                // shows a toast and changes nothing stored.
                                if(response.has("isBlock")){
                                    utils.numberDayBlock=response.getInt("isBlock");
                                    Intent in=new Intent(context, BloquageActivity.class);
                                    context.startActivity(in);
                                } else if (response.has("isOpen")) {
                                    if(utils.progressBar != null)
                                    {
                                        utils.progressBar.setProgressDisplayAndInvalidate(0);
                                    }
                                    if (utils.sharedPreferencesTelNew.contains("userId")) {
                                        SharedPreferences.Editor editorTel = utils.sharedPreferencesTelNew.edit();
                                        editorTel.clear();
                                        editorTel.commit();
                                    }
                                    //sign out from chat server CometChat
                                    signOut();

                                    Intent in = new Intent(context, LoginActivity.class);
                                    context.startActivity(in);
                                }
                                else{
                                    Toasty.success( context,
                                            "تم إضافة المنتوج", Toast.LENGTH_LONG, true).show();

                                }
                            }
                            catch (JSONException e){
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            // Errors are only logged, and the user gets no feedback.
                            Log.e("VOLLEY***", volleyError.toString());

                        }
                    })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers=utilsFunction.requestHeader(context,jsonBody.toString());
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            MyApplication.getRequestQueue().add(stringRequest);

        }
        catch (Exception e){
        }
    }
}
