/*
 * Lists the cart's products and lets the user remove a product or change its quantity in place.
 * Each change updates both the row's text and the shared list, then asks the host, which must be a
 * ShowCartActivity, to recompute the total through updateTotalPrice. Removal also posts a delete
 * request for the cart entry, while quantity changes stay local in this code.
 */
package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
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

public class RecycleListProductCartAdapter extends RecyclerView.Adapter<RecycleListProductCartAdapter.ViewHolder> {
    Context context;
    /**
     * Held by reference, so removals and quantity edits made here change the caller's list
     * directly.
     */
    List<ProductCart> productCartList;
    RequestOptions requestOptions;
    /**
     * Cast to ShowCartActivity in every click handler, so the adapter must be hosted by that
     * screen.
     */
    Activity myAct;

    public RecycleListProductCartAdapter(Context context, List<ProductCart> productList, Activity myAct) {
        this.context = context;
        this.productCartList = productList;
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        this.myAct = myAct;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_product_cart_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The listeners below capture both this entry and the bound position.
        final ProductCart res=productCartList.get(position);
        Glide.with(context).load(res.getImage()) .apply(requestOptions).into(holder.imageProduct);
        holder.nameProduct.setText(res.getName());
        holder.priceProduct.setText(res.getPrice());
        holder.currentQuantity.setText(res.getQuantity());
        holder.deleteProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server delete is queued first, then the row is removed locally without
                // waiting for the reply.
                deleteProductFromCart(res.getId());
                productCartList.remove(position);
                notifyItemRemoved(position);
                // Rebinds the rows after the removed one so their listeners pick up their new
                // positions. For example, removing position 1 of 4 rebinds the rows that move from
                // 2 and 3 to 1 and 2.
                notifyItemRangeChanged(position, productCartList.size());
                ((ShowCartActivity)myAct).updateTotalPrice();

            }
        });
        holder.deleteQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity does not drop below 1 here: at 3 a tap gives 2, and at 1 the tap
                // does nothing. The label must hold an integer, or parsing throws.
                if( Integer.parseInt(holder.currentQuantity.getText().toString())>1){
                    Integer currentQuantity = Integer.parseInt(holder.currentQuantity.getText().toString()) - 1;
                    holder.currentQuantity.setText(String.valueOf(currentQuantity));
                    // The list entry is updated too, so the new value survives a rebind, which
                    // reads the quantity from the list.
                    productCartList.get(position).setQuantity(String.valueOf(currentQuantity));
                    ((ShowCartActivity)myAct).updateTotalPrice();

                }
            }
        });
        holder.addQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit; each tap adds one, so 2 becomes 3.
                Integer currentQuantity = Integer.parseInt(holder.currentQuantity.getText().toString())+1;
                holder.currentQuantity.setText(String.valueOf(currentQuantity));
                productCartList.get(position).setQuantity(String.valueOf(currentQuantity));
                ((ShowCartActivity)myAct).updateTotalPrice();

            }
        });
    }

    /**
     * Posts a delete for one cart entry, identified by cartId appended to the URL path. The body
     * carries only a fixed pair with no user data, and Volley's default retry policy applies.
     */
    public void deleteProductFromCart(String cartId)
    {
        try{
            String url = utils.baseURLMarket + "AMOSQKLJNZSLKDNEFNHERGVF" + "/" + cartId;
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("erjihnfejvf", "eacfredcfeafca");
            // The response is ignored; an error is reported to the user. The row has
            // already been removed locally.
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                        }
                    })
            {@Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built from the fixed body, the same way as for the catalogue
                // requests.
                Map<String, String> headers = utilsFunction.requestHeader(context, jsonBody.toString());
                return headers;
            }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };


            // Add the request to the RequestQueue.
            MyApplication.getRequestQueue().add(stringRequest);

        }
        catch (JSONException e){
            // Reached only if building the fixed body fails. Nothing is queued, and the caller's
            // local removal still happens.
            e.printStackTrace();
        }

    }
    @Override
    public int getItemCount() {
        return productCartList.size();
    }

    /**
     * Finds each row view once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameProduct;
        TextView priceProduct;
        ImageView imageProduct;
        ImageView deleteProduct;
        ImageView deleteQuantity;
        ImageView addQuantity;
        TextView currentQuantity;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageProduct=itemView.findViewById(R.id.imageProduct);
            nameProduct=itemView.findViewById(R.id.nameProduct);
            priceProduct=itemView.findViewById(R.id.priceProduct);
            deleteProduct=itemView.findViewById(R.id.deleteProduct);
            addQuantity=itemView.findViewById(R.id.addQuantity);
            deleteQuantity=itemView.findViewById(R.id.deleteQuantity);
            currentQuantity=itemView.findViewById(R.id.currentQuantity);
        }
    }

}
