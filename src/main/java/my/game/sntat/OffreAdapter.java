/*
 * Shows a list of offers, each with a view count and a point price, in alternating left and right
 * rows, and tapping a row's Pay area opens a dialog where the user types an ad text. On confirm,
 * the text must be non-empty and the user's point balance must cover the offer price. AddPub then
 * posts the text, the offer id and user fields to the server through the shared Volley queue. The
 * server reply either opens the block screen, clears stored login data and signs out to the login
 * screen, or updates point and diamond totals and returns to the home screen. The alertDialogAdd
 * field is shared by every row and holds the most recently opened dialog.
 */
package my.game.sntat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import es.dmoral.toasty.Toasty;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OffreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type values returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int VIEW_TYPE_OFFRE_LEFT = 0;
    private static final int VIEW_TYPE_OFFRE1_RIGHT = 1;

    private List<OffreData> itemList;
    private Context context;

    /**
     * Shared by every row: each Pay tap overwrites it with the new dialog, and a confirm handler
     * dismisses whatever it holds at click time.
     */
    AlertDialog alertDialogAdd;

    public OffreAdapter(Context context, List<OffreData> itemList) {
        // Keeps the caller's list reference itself, so the adapter reads whatever that list holds
        // at bind time.
        this.itemList = itemList;
        this.context = context;
    }

    // Offers alternate between the left and right layouts
    @Override
    public int getItemViewType(int position) {
        int itemViewType ;
        // Example: position 3 gives 3 % 2 = 1, so it uses the right layout, while position 4 gives
        // 0 and uses the left one.
        if (position % 2 == 0) {
            itemViewType = VIEW_TYPE_OFFRE_LEFT;
        } else {
            itemViewType = VIEW_TYPE_OFFRE1_RIGHT ;
        }
        return itemViewType ;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Any view type other than the left one falls through to the right layout.
        if (viewType == VIEW_TYPE_OFFRE_LEFT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offre_left, parent, false);
            return new OffreLeftViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offre_right, parent, false);
            return new OffreRightViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder builds one holder class per view type, so the cast in each branch
        // matches the holder made for that type.
        int viewType = holder.getItemViewType();
        final OffreData data = itemList.get(position);
        if (viewType == VIEW_TYPE_OFFRE_LEFT) {
            OffreLeftViewHolder offreLeftViewHolder = (OffreLeftViewHolder) holder;
            offreLeftViewHolder.Vue.setText(data.getVue().toString());
            offreLeftViewHolder.Price.setText(data.getPrise().toString());
            offreLeftViewHolder.Pay.setOnClickListener(view -> {

                // Inflated with no parent, so layout params are set by hand below before the
                // dialog is shown.
                View view2 = LayoutInflater.from(view.getContext()).inflate(R.layout.add_msg_pub, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setView(view2);
                builder.setCancelable(false);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view2.setLayoutParams(params);
                ImageView Confirmed = view2.findViewById(R.id.confirmAdd);
                final EditText Pub = view2.findViewById(R.id.text);
                // A single line with a Done key keeps the left rows' ad text to one line.
                Pub.setSingleLine();
                Pub.setImeOptions(EditorInfo.IME_ACTION_DONE);

                alertDialogAdd = builder.create();
                // This later call overrides the builder's non-cancelable setting, so back press or
                // an outside tap can close the dialog.
                alertDialogAdd.setCancelable(true);
                // A transparent window background lets the inflated layout's own shape show
                // instead of the default dialog frame.
                alertDialogAdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialogAdd.show();

                Confirmed.setOnClickListener(v -> {
                    // Disabling the button before anything else blocks a repeat tap from starting
                    // a second check and request.
                    Confirmed.setEnabled(false);
                    alertDialogAdd.dismiss();
                    if (!TextUtils.isEmpty(Pub.getText().toString())) {
                        // Balance and price are numeric strings parsed to long. Balance 40 against
                        // price 50 shows the shortage error and sends nothing, while 50 against 50
                        // proceeds, since only a strictly smaller balance is refused.
                        long mtntPoint = Long.parseLong(utils.getCurrentUser().getUserMontantPoint());
                        long price = Long.parseLong(data.getPrise());
                        if (mtntPoint < price) {
                            Toasty.error(v.getContext(), "رصيدك من النقاط غير كاف", Toast.LENGTH_LONG).show();
                        } else {
                            // The balance is not reduced here; the new totals come from the server
                            // reply handled in AddPub.
                            AddPub(Pub.getText().toString(), data.getid(), v);
                        }
                    } else {
                        Toasty.error(v.getContext(), "يرجى كتابة إعلان", Toast.LENGTH_LONG).show();
                    }
                });
            });
        } else {
            // Same flow as the left branch, except the text field keeps its default input options.
            OffreRightViewHolder offreRightViewHolder = (OffreRightViewHolder) holder;
            offreRightViewHolder.Vue.setText(data.getVue().toString());
            offreRightViewHolder.Price.setText(data.getPrise().toString());

            offreRightViewHolder.Pay.setOnClickListener(view -> {

                View view2 = LayoutInflater.from(view.getContext()).inflate(R.layout.add_msg_pub, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setView(view2);
                builder.setCancelable(false);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view2.setLayoutParams(params);
                ImageView Confirmed = view2.findViewById(R.id.confirmAdd);
                final EditText Pub = view2.findViewById(R.id.text);

                alertDialogAdd = builder.create();
                alertDialogAdd.setCancelable(true);
                alertDialogAdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialogAdd.show();

                Confirmed.setOnClickListener(v -> {
                    Confirmed.setEnabled(false);
                    alertDialogAdd.dismiss();
                    if (!TextUtils.isEmpty(Pub.getText().toString())) {
                        long mtntPoint = Long.parseLong(utils.getCurrentUser().getUserMontantPoint());
                        long price = Long.parseLong(data.getPrise());
                        if (mtntPoint < price) {
                            // Right rows show the shortage message as a plain toast built with the
                            // adapter's context.
                            Toast.makeText(context, "رصيدك من النقاط غير كاف", Toast.LENGTH_LONG).show();
                        } else {
                            AddPub(Pub.getText().toString(), data.getid(), v);
                        }
                    } else {
                        Toasty.error(v.getContext(), "يرجى كتابة إعلان", Toast.LENGTH_LONG).show();
                    }
                });
            });
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the list size directly, so the caller must notify the adapter after
        // changing the list.
        return itemList.size();
    }

    public OffreData getItem(int position) {
        // A bounds-checked lookup that returns null for any index outside 0 to size minus 1
        // instead of throwing.
        if (position >= 0 && position < itemList.size()) {
            return itemList.get(position);
        } else {
            return null;
        }
    }

    /**
     * Both holders look up the same three ids, so each of the two layouts has to define Price, Vue
     * and Pay.
     */
    public class OffreLeftViewHolder extends RecyclerView.ViewHolder {

        TextView Price, Vue;
        LinearLayout Pay ;

        public OffreLeftViewHolder(View view) {
            super(view);
            Price = view.findViewById(R.id.Price);
            Vue = view.findViewById(R.id.Vue);
            Pay = view.findViewById(R.id.Pay);
        }
    }

    public class OffreRightViewHolder extends RecyclerView.ViewHolder {

        TextView Price, Vue;
        LinearLayout Pay;

        public OffreRightViewHolder(View view) {
            super(view);
            Price = view.findViewById(R.id.Price);
            Vue = view.findViewById(R.id.Vue);
            Pay = view.findViewById(R.id.Pay);
        }
    }

    /**
     * Builds the JSON body from the ad text, the offer id and two fields of the current user, then
     * posts it. The same body string is passed to requestHeader, so the headers are derived from
     * exactly what is sent.
     */
    public void AddPub(final String pub ,final String id , final View v) {
        final String URL = utils.baseURL + "VF58SD75QA87S54Q0S45P0UJ";
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("KD5S4F58RFFR", pub);
            jsonBody.put("DC56DS7GFTFG", utils.getCurrentUser().getUserDateLogin());
            jsonBody.put("RF852Q4SXZ1Z", id);
            jsonBody.put("OL5K4JG52C0S4", utils.getCurrentUser().getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody, response -> {
            try {
                // Reply keys are checked in order: a block value wins over a forced logout, and
                // only a reply with neither is read as success.
                if (response.has("isBlock")) {
                    // Stores the isBlock value in the shared utils field before the block screen
                    // is started.
                    utils.numberDayBlock = response.getInt("isBlock");
                    Intent intent = new Intent(context, BloquageActivity.class);
                    context.startActivity(intent);

                } else if (response.has("isOpen")) {
                    if (utils.progressBar != null) {
                        utils.progressBar.setProgressDisplayAndInvalidate(0);
                    }
                    // Clears the whole preferences file, not just userId, and commit writes it
                    // synchronously before sign-out and the move to the login screen.
                    if (utils.sharedPreferencesTelNew.contains("userId")) {
                        SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                        editor.clear();
                        editor.commit();
                    }
                    signOut();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    // A success reply must carry both amounts, because a missing one throws
                    // JSONException, which is only logged, so neither the toast nor the navigation
                    // happens.
                    String diamondAmount = response.getString("diamondAmount");
                    String pointAmount = response.getString("pointAmount");
                    utilsFunction.updateUserPointAndDiamond(diamondAmount, pointAmount);
                    Toasty.success(v.getContext(), "يرجى إنتظار الموافقة", Toast.LENGTH_LONG, true).show();
                    // Starts the home screen from the clicked view's context, while the other two
                    // branches use the adapter's context.
                    Intent intent = new Intent(v.getContext(), AcceuilActivity.class);
                    v.getContext().startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // Any network failure or timeout only shows the retry message, and no state changes.
            Toasty.error(v.getContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG, true).show();

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };
        // A ten-second timeout with zero retries means the POST is attempted once, so the backoff
        // multiplier never comes into play.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
            10000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getRequestQueue().add(stringRequest);
    }

    public void signOut() {
        // Logs out of CometChat unless utils.chatPrive is the string "false". Both callbacks are
        // empty, so the caller goes on to the login screen without waiting for the result.
        if (!utils.chatPrive.equals("false")) {
            CometChat.logout(new CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onError(CometChatException e) {

                }
            });
        }
    }
}
