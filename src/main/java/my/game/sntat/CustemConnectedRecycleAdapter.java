/*
 * Shows a list of ListFriend entries in a popup, each row with a badge, a photo and a name cut to
 * eight characters. Tapping a row writes that friend's shortened name and getCodeParrainage value
 * into static fields on utils and then dismisses the popup, so whoever opened it reads the choice
 * from there. The adapter holds the caller's list by reference, so changes to that list need a
 * notify call on this adapter.
 */
package my.game.sntat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;

public class CustemConnectedRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This initial empty list is always overwritten by the constructor.
     */
    ArrayList<ListFriend> list = new ArrayList<>();
    private final Context context;
    RequestOptions requestOptions;
    PopupWindow popwind;

    public CustemConnectedRecycleAdapter(Context context, ArrayList<ListFriend> list, PopupWindow popwind) {
        this.context = context;
        this.list = list;
        // This one options object is applied to every image load below and asks Glide to keep the
        // decoded, transformed image on disk rather than the original data.
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        this.popwind = popwind;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CustomAdapterItemView(LayoutInflater.from(context).inflate(R.layout.connected_list_user_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder never builds any other holder type.
        CustomAdapterItemView item = (CustomAdapterItemView) holder;
        item.bind(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class CustomAdapterItemView extends RecyclerView.ViewHolder {

        TextView filsNom;
        ShapeableImageView filsPhoto;
        LinearLayout connectedLayoutU;
        ImageView badgetView;

        CustomAdapterItemView(@NonNull final View itemView) {
            super(itemView);

            filsNom = (TextView) itemView.findViewById(R.id.filsNom);
            filsPhoto = (ShapeableImageView) itemView.findViewById(R.id.filsPhoto);
            connectedLayoutU = (LinearLayout) itemView.findViewById(R.id.connectedLayoutU);
            badgetView = (ImageView) itemView.findViewById(R.id.badgetView);
        }

        void bind(final int position) {
            ListFriend bean = list.get(position);

            // Without a badge any pending load is cancelled and the view is cleared, so a recycled
            // row does not show the previous row's badge.
            if (bean.getBadge() != null) {
                Glide.with(context)
                        .load(bean.getBadge())
                        .centerCrop()
                        .override(100, 100)
                        .apply(requestOptions)
                        .into(badgetView);
            } else {
                Glide.with(context).clear(badgetView);
                badgetView.setImageDrawable(null);
            }

            // Both images are requested at 100 by 100 pixels and center-cropped to fill their
            // views.
            Glide.with(context)
                    .load(bean.getImage())
                    .centerCrop()
                    .override(100, 100)
                    .apply(requestOptions)
                    .into(filsPhoto);

            // Names longer than eight characters are cut and given an ellipsis: the ten-character
            // name abcdefghij shows as abcdefgh..., while an eight-character name shows whole.
            String name = bean.getNom();
            if (bean.getNom().length() > 8) {
                name = bean.getNom().substring(0, 8) + "...";
            }

            filsNom.setText(name);

            connectedLayoutU.setOnClickListener(view -> {

                // The same cut is repeated here, so the stored name matches what the row displays.
                String nameV = bean.getNom();
                if (bean.getNom().length() > 8) {
                    nameV = bean.getNom().substring(0, 8) + "...";
                }

                utils.connectedName = nameV;
                utils.connectedCodeP = bean.getCodeParrainage();
                // Dismissal comes after both static writes, so a dismiss listener on the popup
                // already sees the new values.
                popwind.dismiss();
            });
        }
    }
}
