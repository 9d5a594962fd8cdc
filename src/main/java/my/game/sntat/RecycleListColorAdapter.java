/*
 * Shows a row of color swatches for a story's background. Tapping one passes its parsed color and
 * name to AddStoryActivity.updateBackground and marks it as the single selected swatch. Selection
 * lives in each item's selected flag, which every bind turns into a black stroke for the chosen
 * swatch and a white stroke for the rest.
 */
package my.game.sntat;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

public class RecycleListColorAdapter extends RecyclerView.Adapter<RecycleListColorAdapter.ViewHolder> {
    private final List<ItemColorData> itemList;

    AddStoryActivity addStoryActivity;

    int selectedPosition = -1;

    public RecycleListColorAdapter(List<ItemColorData> itemList, AddStoryActivity addStoryActivity) {
        this.itemList = itemList;
        this.addStoryActivity = addStoryActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ItemColorData item = itemList.get(position);
        // codeColor must be in a form Color.parseColor accepts, such as "#RRGGBB"; anything else
        // throws IllegalArgumentException during bind.
        holder.color.setBackgroundColor(Color.parseColor(item.codeColor));


        if (item.selected) {

            holder.color.setStrokeColorResource(R.color.black);
        } else {
            holder.color.setStrokeColorResource(R.color.white);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives immediate feedback before the full rebind below repaints every stroke from
                // the flags.
                holder.color.setStrokeColorResource(R.color.black);
                addStoryActivity.updateBackground(Color.parseColor(item.codeColor), item.colorName);

                // Exactly one flag ends true. For example, tapping position 2 in a list of 5
                // leaves index 2 true and indices 0, 1, 3 and 4 false.
                for (int i = 0; i < itemList.size(); i++){
                    if (position == i){
                        itemList.get(i).selected = true;
                    } else {
                        itemList.get(i).selected = false;
                    }
                }

                notifyDataSetChanged();

            }
        });



    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ShapeableImageView color;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.color);

        }
    }
}
