/*
 * Lists purchasable offers and carries out their purchase. getView labels each OffreCount with its
 * amount and type and opens a detail dialog on tap. The dialog's buy button checks the matching
 * balance of the current user locally and, when it covers the price, calls sendRequestToBuyOffre.
 * That method posts the offer id through the shared Volley queue. On a completed purchase it
 * updates the stored balances and the two counter TextViews supplied by the caller. The open
 * dialog is held in a field that the click handlers share.
 */
package my.game.sntat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomOffreAdapter extends ArrayAdapter<OffreCount> {
    Context context;
    Activity myAct;
    int resource;
    List<OffreCount> offreList;
    /**
     * Holds the most recently opened offer dialog. The cancel and buy handlers read this field at
     * the moment they are tapped.
     */
    android.app.AlertDialog alertDialogClickOffre;
    /**
     * Counter labels owned by the caller. A completed purchase writes the returned counters into
     * them, wrapped in parentheses.
     */
    TextView gagnerDiamond, gagnerPoint;

    public CustomOffreAdapter(@NonNull Context context, Activity myAct, int resource, @NonNull List<OffreCount> objects,
                              TextView gagnerPoint, TextView gagnerDiamond) {
        super(context, resource, objects);

        this.context = context;
        this.resource = resource;
        this.offreList = objects;
        this.myAct = myAct;
        // Each construction reassigns the global utils.sharedPreferencesTelNew to the private
        // "UserTel" preferences. This is the object the store adapter checks and clears when the
        // session ends.
        utils.sharedPreferencesTelNew = context.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        this.gagnerDiamond = gagnerDiamond;
        this.gagnerPoint = gagnerPoint;


    }


    @Override
    public int getCount() {
        return offreList.size();
    }

    @Nullable
    @Override
    public OffreCount getItem(int i) {
        return offreList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(resource, viewGroup, false);

        OffreCount offre = offreList.get(i);

        ImageView clickOffre = view.findViewById(R.id.clickOffre);
        TextView pointAndType = view.findViewById(R.id.pointAndType);

        // Only the literal "diamond" selects the diamond suffix; every other type, including
        // "point", gets the point suffix.
        if (offre.getType().equals("diamond")) {
            pointAndType.setText(offre.getPoint() + " جوهرة");
        } else {
            pointAndType.setText(offre.getPoint() + " نقطة سنتات");
        }


        clickOffre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater inflater = LayoutInflater.from(context);
                // The popup is inflated and wired anew on each tap, so every opening shows the
                // tapped offer's name, price and type.
                View view = inflater.inflate(R.layout.popup_info_offre, null);
                TextView cancelPopup = view.findViewById(R.id.cancelPopup),
                        buyOffre = view.findViewById(R.id.buyOffre),
                        compteurName = view.findViewById(R.id.compteurName),
                        compteurPoint = view.findViewById(R.id.compteurPoint),
                        compteurType = view.findViewById(R.id.compteurType);

                compteurName.setText(offre.getName());

                if (offre.getType().equals("diamond")) {
                    compteurPoint.setText("ثمن العداد : " + offre.getPrice() + " جوهرة");
                    compteurType.setText("نوع العداد : مجوهرات");
                } else {
                    compteurPoint.setText("ثمن العداد : " + offre.getPrice() + " نقطة");
                    compteurType.setText("نوع العداد :  نقاط");
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(view);
                // Because it is not cancelable, the dialog closes only through the cancel button
                // or the purchase outcomes below.
                builder.setCancelable(false);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


                alertDialogClickOffre = builder.create();
                alertDialogClickOffre.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialogClickOffre.show();

                 cancelPopup.setOnClickListener(v1 -> {
                    alertDialogClickOffre.dismiss();
                });


                buyOffre.setOnClickListener(v12 -> {

                    // Here only "point" checks getUserMontantPoint, and every other type checks
                    // getUserMontant. For example, a balance of "50" against a price of "80" shows
                    // a toast and closes the dialog.
                    if (offre.getType().equals("point")) {
                        // Balances and prices are parsed as ints, so a decimal or non-numeric
                        // string throws NumberFormatException from the click handler.
                        if (Integer.parseInt(utils.getCurrentUserNotif(context,"adapter").getUserMontantPoint()) < Integer.parseInt(offre.getPrice())) {

                            Toast.makeText(context, "رصيد غير كافي", Toast.LENGTH_LONG).show();
                            alertDialogClickOffre.dismiss();

                        } else {
                            // The button is disabled before sending, so further taps on this
                            // dialog send no second request. Every outcome of the request
                            // dismisses the dialog.
                            buyOffre.setEnabled(false);
                            sendRequestToBuyOffre(offre, alertDialogClickOffre);

                        }

                    } else {
                        if (Integer.parseInt(utils.getCurrentUserNotif(context,"adapter").getUserMontant()) < Integer.parseInt(offre.getPrice())) {

                            Toast.makeText(context, "رصيد غير كافي", Toast.LENGTH_LONG).show();
                            alertDialogClickOffre.dismiss();

                        } else {
                            buyOffre.setEnabled(false);
                            sendRequestToBuyOffre(offre, alertDialogClickOffre);

                        }
                    }

                });


            }
        });


        return view;
    }

    /**
     * Every path dismisses the passed dialog: a reply, a network error, a reply that fails to
     * parse, or a failure to build the body.
     */
    public void sendRequestToBuyOffre(OffreCount offreCount, AlertDialog alertDialog) {

        try {
            // The user id in the path comes from getCurrentUserNotif, and the base is
            // utils.baseURL.
            String URLPOST = utils.baseURL + "OLDS2S145DESD5E4F525E4EE/" + utils.getCurrentUserNotif(context,"adapter").getUserId();
            //json
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("TBV558S2DS552SD", offreCount.getId());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, URLPOST, jsonBody, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // A reply containing the "success" key gets the same message as the failed
                        // local check. Any other reply is treated as a completed purchase.
                        if (response.has("success")) {
                            Toast.makeText(context, "رصيد غير كافي", Toast.LENGTH_LONG).show();
                            alertDialog.dismiss();

                        } else {

                            Toast.makeText(context, "تم شراء العرض", Toast.LENGTH_LONG).show();
                            // The balances and then both counters are read from the reply. A
                            // missing key jumps to the catch, which only dismisses; by then the
                            // toast and any earlier updates have already happened.
                            utilsFunction.updateUserPointAndDiamond(response.getString("diamondAmount"), response.getString("pointAmount"));
                            gagnerDiamond.setText("(" + response.getString("diamondAmountCounter") + ")");
                            gagnerPoint.setText("(" + response.getString("pointAmountCounter") + ")");
                            alertDialog.dismiss();

                        }

                    } catch (Exception ex) {
                       alertDialog.dismiss();
                    }

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                      alertDialog.dismiss();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {

                    // Headers are derived from the serialized body, which is not changed after it
                    // is built.
                    return utilsFunction.requestHeader(context, jsonBody.toString());

                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // A ten-second timeout with zero retries means the purchase is attempted only once.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            MyApplication.getRequestQueue().add(jsonObjectRequest);

        } catch (JSONException ex) {
            alertDialog.dismiss();
        }

    }
}
