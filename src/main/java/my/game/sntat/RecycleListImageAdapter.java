/*
 * Shows a list of image Uris as thumbnails, each with a delete button that opens a confirmation
 * dialog. The adapter keeps the caller's own list object, so confirming a delete removes the Uri
 * from that list and the caller sees the change. Glide loads each Uri with options built once in
 * the constructor.
 */
package my.game.sntat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class RecycleListImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The empty ArrayList is replaced in the constructor by the caller's list.
     */
    List<Uri> list = new ArrayList<>();
    RequestOptions requestOptions;
    Activity myAct;

    public RecycleListImageAdapter(Context ctx, List<Uri> listImage, Activity act) {
        context = ctx;
        list = listImage;


        requestOptions = new RequestOptions();
        // RESOURCE keeps the decoded, transformed image in the disk cache.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        myAct = act;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Here Inflating your recyclerview item layout
        final View itemView = LayoutInflater.from(context).inflate(R.layout.my_image_add_pub_adapter, parent, false);
        return new CustomAdapterItemView(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((CustomAdapterItemView) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        // Total number of items to be displayed in recyclerview
        return list.size();
    }


    private class CustomAdapterItemView extends RecyclerView.ViewHolder {
        // Have all the elements present in your recyclerview item
        final ImageView pubImageView;
        ImageView deletePhotoIV;


        CustomAdapterItemView(final View itemView) {
            super(itemView);
            pubImageView = itemView.findViewById(R.id.pubImageView);
            deletePhotoIV = itemView.findViewById(R.id.deletePhotoIV);
        }

        /**
         * Runs on every bind and replaces the delete listener, which captures the position passed
         * to this bind.
         */
        void bind(final int position) {
            Uri paths = list.get(position);
            Glide.with(context)
                    .load(paths)
                    .apply(requestOptions)
                    .into(pubImageView);
            deletePhotoIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final LayoutInflater inflaterT = LayoutInflater.from(myAct);
                    final View alertLayoutDeleteAtmosphere = inflaterT.inflate(R.layout.delete_comment, null);

                    TextView msgDelete = (TextView) alertLayoutDeleteAtmosphere.findViewById(R.id.msgDelete);
                    msgDelete.setText("هل تريد حذف الصورة");

                    AlertDialog.Builder alertDialogBuilderDeleteAtmosphere = new AlertDialog.Builder(myAct);
                    alertDialogBuilderDeleteAtmosphere.setView(alertLayoutDeleteAtmosphere);
                    // The builder marks the dialog non-cancelable, but setCancelable(true) after
                    // create() overrides that, so Back still dismisses it.
                    alertDialogBuilderDeleteAtmosphere.setCancelable(false);
                    alertLayoutDeleteAtmosphere.setLayoutParams(new ViewGroup.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT));
                    final ImageView confirmDelete = (ImageView) alertLayoutDeleteAtmosphere.findViewById(R.id.confirmDelete);
                    final ImageView cancelDelete = (ImageView) alertLayoutDeleteAtmosphere.findViewById(R.id.cancelDelete);

                    AlertDialog alertDialogDeleteAtmosphere = alertDialogBuilderDeleteAtmosphere.create();
                    alertDialogDeleteAtmosphere.setCancelable(true);
                    // A transparent window background lets the inflated layout's own shape show.
                    alertDialogDeleteAtmosphere.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialogDeleteAtmosphere.show();

                    confirmDelete.setOnClickListener(view -> {
                        alertDialogDeleteAtmosphere.dismiss();
                        // After removing from the list, notifyItemRemoved animates the row out,
                        // and notifyItemRangeChanged rebinds the rows that follow so their
                        // listeners capture their new positions. For example, deleting index 1 of
                        // 4 leaves 3 items and rebinds from index 1 onward.
                        list.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, list.size());
                    });

                    cancelDelete.setOnClickListener(view -> {
                        alertDialogDeleteAtmosphere.dismiss();
                    });

                }
            });


        }
    }
}
