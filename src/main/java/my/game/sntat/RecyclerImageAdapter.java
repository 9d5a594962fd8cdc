/*
 * Shows a list of selected images, each row holding a thumbnail loaded by Glide and a delete
 * button. Tapping delete opens a confirmation dialog; confirming removes the row's entry from
 * itemList, the same list object the caller passed in, and tells RecyclerView about the removal.
 * getItem gives callers bounds-checked access to the entries.
 */
package my.game.sntat;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class RecyclerImageAdapter extends RecyclerView.Adapter<RecyclerImageAdapter.ViewHolder> {

    private List<ImageSelectedData> itemList;

    String idPublication;
    /**
     * Shared by all rows: each delete tap stores its newly created dialog here, and the confirm
     * and cancel handlers dismiss whatever this field holds when they run.
     */
    AlertDialog alertDialogDelete;


    public RecyclerImageAdapter(List<ImageSelectedData> itemList, Context context,String idPublication) {
        this.itemList = itemList;
        this.idPublication = idPublication;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_selected, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageSelectedData item = itemList.get(position);

        // A non-null image URL is loaded first; only when it is null is the entry's URI used
        // instead.
        if(item.getImageUrl() !=null)
        {
            Glide.with(holder.itemView.getContext())
                    .load(item.getImageUrl())
                    .into(holder.imageSelected);
        }else{
            Glide.with(holder.itemView.getContext())
                    .load(item.getImageUri())
                    .into(holder.imageSelected);
        }





        holder.deleteButton.setOnClickListener(v -> {
            // Inflate the delete_comment layout
            View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.delete_comment, null);
            TextView msgDelete = dialogView.findViewById(R.id.msgDelete);
            msgDelete.setText("هل تريد حذف الصورة");

            // Create an AlertDialog
            AlertDialog.Builder builder = new AlertDialog.Builder((v.getContext()));
            builder.setView(dialogView);
            builder.setCancelable(false);

            dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView confirmDelete = dialogView.findViewById(R.id.confirmDelete);
            ImageView cancelDelete = dialogView.findViewById(R.id.cancelDelete);

            alertDialogDelete = builder.create();
            // Set on the created dialog, this overrides the builder's setCancelable(false), so the
            // back key can close it.
            alertDialogDelete.setCancelable(true); // Allow the dialog to be cancelled
            // A transparent window background leaves only the inflated layout's own drawing
            // visible around the content.
            alertDialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialogDelete.show();

            confirmDelete.setOnClickListener(view -> {
                alertDialogDelete.dismiss(); // Dismiss the dialog
                // The row's current index is read here rather than the one captured at bind time.
                int current = holder.getBindingAdapterPosition();
                // NO_POSITION means the holder no longer maps to an adapter item, for example when
                // its row was removed while the dialog was open; nothing is removed in that case.
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                itemList.remove(current);
                notifyItemRemoved(current);
                // Rebinds rows from the removed index onward; with three items and index 1
                // deleted, the list shrinks to two and the row now at index 1 is redrawn.
                notifyItemRangeChanged(current, itemList.size());
            });

            cancelDelete.setOnClickListener(view -> alertDialogDelete.dismiss()); // Dismiss the dialog on cancel
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageSelected, deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            imageSelected = itemView.findViewById(R.id.imageSelected);
            deleteButton = itemView.findViewById(R.id.deleteButton);
        }
    }

    /**
     * Returns null instead of throwing for indices outside 0..size-1; with three items, getItem(3)
     * and getItem(-1) both give null.
     */
    public ImageSelectedData getItem(int position) {
        if (position >= 0 && position < itemList.size()) {
            return itemList.get(position);
        } else {
            return null;
        }
    }
}
