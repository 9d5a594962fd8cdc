/*
 * Lists store icons with their prices and lets the user buy one. getView inflates a row per Store,
 * loads its icon through Glide and binds the row's click to a confirmation dialog. Confirming
 * compares the user's point balance with the price and, if it is enough, calls buyIconFromStore.
 * That method posts a JSON request through the shared Volley queue. Depending on the keys in the
 * reply, it opens the block screen, sends the user to login, or recreates the hosting activity.
 */
package my.game.sntat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomListAllStoreAdapter extends ArrayAdapter<Store> {
    Context context;
    /**
     * The activity is used for the dialog and for starting or restarting screens, while context
     * serves row inflation, Glide and toasts.
     */
    Activity myAct;
    int resource;
    List<Store> list;
    /**
     * Shared Glide options: DiskCacheStrategy.RESOURCE caches the image after decoding and
     * transformation rather than the raw download.
     */
    RequestOptions requestOptions;
    public CustomListAllStoreAdapter(@NonNull Context context, Activity myAct, int resource, @NonNull List<Store> objects) {
        super(context, resource, objects);

        this.context=context;
        this.resource=resource;
        this.list=objects;
        this.myAct=myAct;

        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Nullable
    @Override
    public Store getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A fresh row is inflated on each call and the passed-in view is overwritten, so each row
        // gets its own click listener bound to its own Store.
        view = layoutInflater.inflate(resource, viewGroup, false);

        Store currentAvatar = list.get(i);

        ImageView iconImage=view.findViewById(R.id.iconStoreIV);
        TextView iconPrice=view.findViewById(R.id.iconStorePrice);
        RelativeLayout layoutClick =view.findViewById(R.id.layoutClick);



        Glide.with(context)
                .load(currentAvatar.getIconUrl())
                .apply(requestOptions)
                .into(iconImage);

        iconPrice.setText(currentAvatar.getIconPrice());


        layoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater inflater = LayoutInflater.from(myAct);
                View view= inflater.inflate(R.layout.popup_buy_icon_store, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(myAct);
                builder.setView(view);
                builder.setCancelable(true);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                TextView cancelBuyIcon=view.findViewById(R.id.cancelBuyIcon);
                TextView confirmBuyIcon=view.findViewById(R.id.confirmBuyIcon);

                AlertDialog alertDialog = builder.create();
                // Clearing the window's default background leaves only the popup layout's own
                // drawing visible.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();

                cancelBuyIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });


                confirmBuyIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the balance check, so both outcomes leave it
                        // dismissed.
                        alertDialog.dismiss();

                        // Both strings are parsed as doubles: a balance of "150" against a price
                        // of "100" buys, but "99.5" does not. A non-numeric string throws
                        // NumberFormatException out of the click handler.
                        if (Double.parseDouble(utils.getCurrentUser().getUserMontantPoint())>=Double.parseDouble(currentAvatar.getIconPrice())){

                            buyIconFromStore(currentAvatar.getId());

                        }else  {

                            Toast.makeText(context, R.string.soldInsufissant, Toast.LENGTH_LONG).show();

                        }



                    }
                });


            }
        });


        return view;
    }


    /**
     * Volley delivers the outcome later on the main thread, so nothing here waits for the
     * purchase.
     */
    public void buyIconFromStore(String idIcon) {


        String URLBUYICONFROMSTORE = utils.baseURLStore + "TYZQ478RUJIAQSZEYUPUHJ/" +utils.getCurrentUserNotif(context,"adapter").getUserId();
        JSONObject jsonBody = new JSONObject();

        try {

            jsonBody.put("OCD5869SSQX", idIcon);
            // The body pairs the icon id with the user's login date. A JSONException is only
            // logged, and the request is still sent with whatever was put.
            jsonBody.put("SAZ53S4FR80", utils.getCurrentUser().getUserDateLogin());

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URLBUYICONFROMSTORE, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The keys are checked in order, so a block marker wins over a session marker, and
                // any other reply counts as a completed purchase.
                if (response.has("isBlock")) {

                    try {
                        // If the value is not an int, utils.numberDayBlock keeps its old value and
                        // the block screen still opens.
                        utils.numberDayBlock = response.getInt("isBlock");
                    } catch (Exception ex) {

                    }
                    Intent intent = new Intent(context, BloquageActivity.class);
                    myAct.startActivity(intent);


                }

                else if (response.has("isOpen")) {

                    // The shared progress bar may not exist, hence the null check.
                    if (utils.progressBar != null) {
                        utils.progressBar.setProgressDisplayAndInvalidate(0);
                    }

                    // Saved login data is wiped only when a userId entry exists. commit writes
                    // synchronously, before the login screen starts.
                    if (utils.sharedPreferencesTelNew.contains("userId")) {
                        SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                        editor.clear();
                        editor.commit();
                    }

                    Intent loginActivity = new Intent(context, LoginActivity.class);
                    myAct.startActivity(loginActivity);
                }

                else {

                    try {


                        // The toast is shown before the balances are read, so a reply missing
                        // diamondAmount or pointAmount still shows it but skips the balance update
                        // and the restart.
                        Toast.makeText(context, R.string.badgetAchatAvecsuccess, Toast.LENGTH_LONG).show();

                        utilsFunction.updateUserPointAndDiamond(response.getString("diamondAmount"), response.getString("pointAmount"));

                        // Finishing and restarting with the activity's own intent recreates the
                        // host screen.
                        myAct.finish();
                        myAct.startActivity(myAct.getIntent());

                    } catch (JSONException ex) {

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are computed from the serialized body, which is not changed after it is
                // built.
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }

        };
        // A ten-second timeout with zero retries means a purchase is sent only once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }
}
