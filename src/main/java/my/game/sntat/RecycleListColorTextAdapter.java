/*
 * Shows color swatches for a story's text. Tapping one sends its parsed color and name to
 * AddStoryActivity.updateTextColor and makes it the only selected swatch. Each item's selected
 * flag carries the choice, and every bind turns it into a black stroke for the chosen swatch and a
 * white stroke otherwise.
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

public class RecycleListColorTextAdapter extends RecyclerView.Adapter<RecycleListColorTextAdapter.ViewHolder> {
    private final List<ItemColorData> itemList;

    AddStoryActivity addStoryActivity;

    public RecycleListColorTextAdapter(List<ItemColorData> itemList, AddStoryActivity addStoryActivity) {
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
        // Color.parseColor throws IllegalArgumentException if codeColor is not a color string it
        // recognizes, so the list must hold valid codes.
        holder.color.setBackgroundColor(Color.parseColor(item.codeColor));


        if (item.selected) {

            holder.color.setStrokeColorResource(R.color.black);
        } else {
            holder.color.setStrokeColorResource(R.color.white);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped swatch turns black at once, and notifyDataSetChanged then repaints
                // all of them from the flags.
                holder.color.setStrokeColorResource(R.color.black);
                addStoryActivity.updateTextColor(Color.parseColor(item.codeColor), item.colorName);

                // Clears every other flag, so when the third swatch is tapped only index 2 stays
                // true.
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
