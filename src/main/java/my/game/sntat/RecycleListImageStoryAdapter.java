/*
 * Shows a list of StoryView entries as thumbnails with either a loaded image or a plain colour
 * background, an optional caption, and a marker on the selected entry. Caption colour is chosen so
 * that it contrasts with text-only backgrounds. Tapping a thumbnail calls displayListUserViews
 * with the story id on the host activity.
 */
package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

public class RecycleListImageStoryAdapter extends RecyclerView.Adapter<RecycleListImageStoryAdapter.MyViewHolder> {

    private final Context context;
    private final List<StoryView> pathList;
    Activity myAct;


    public RecycleListImageStoryAdapter(final android.content.Context context, Activity myAct, final List<StoryView> pathList) {
        this.context = context;
        this.pathList = pathList;
        this.myAct = myAct;

    }

    @NonNull
    @Override
    public RecycleListImageStoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_story_views_item, parent, false);
        return new RecycleListImageStoryAdapter.MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecycleListImageStoryAdapter.MyViewHolder holder, final int position) {
        final StoryView project = pathList.get(position);

        // "empty" means there is no image. In that case the drawable is cleared and the background
        // is set from getColor, which must be a colour string that Color.parseColor accepts.
        if (!project.getImage().equals("empty")) {
            Glide.with(context).load(project.getImage()).into(holder.imageStory);
        } else {
            holder.imageStory.setImageDrawable(null);
            holder.imageStory.setBackgroundColor(Color.parseColor(project.getColor()));
        }

        // An "empty" caption sets blank text so a recycled row does not keep the previous caption.
        if (!project.getText().equals("empty")) {
            holder.textStory.setText(project.getText());
        } else {
            holder.textStory.setText("");
        }

        // For text stories the caption contrasts with the background: exactly "#FFFFFF" gives
        // black text and any other colour gives white.
        if (project.getTypeStory().equals("text")) {
            if (project.getColor().equals("#FFFFFF")) {
                holder.textStory.setTextColor(Color.parseColor("#000000"));

            } else {
                holder.textStory.setTextColor(Color.parseColor("#FFFFFF"));

            }
        } else {
            // For other stories a colour containing "#" is used as the caption colour, and null or
            // any other value falls back to black.
            if (project.getColor() != null && project.getColor().contains("#")) {
                holder.textStory.setTextColor(Color.parseColor(project.getColor()));
            } else {
                holder.textStory.setTextColor(Color.parseColor("#000000"));
            }
        }
        // isSelected is a string, and only "true" shows the marker; INVISIBLE keeps its space so
        // the row does not shift.
        if (project.isSelected.equals("true")) {
            holder.currentImage.setVisibility(View.VISIBLE);
        } else {
            holder.currentImage.setVisibility(View.INVISIBLE);
        }

        // myAct must be a ListViewsActivity, or the cast throws ClassCastException on tap.
        holder.imageStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListViewsActivity) myAct).displayListUserViews(project.getId());

            }
        });
    }

    @Override
    public int getItemCount() {
        return pathList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when earlier items are inserted
        // or removed.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ShapeableImageView imageStory;
        ImageView currentImage;
        TextView textStory;


        public MyViewHolder(View view) {
            super(view);
            imageStory = (ShapeableImageView) view.findViewById(R.id.imageStory);
            currentImage = (ImageView) view.findViewById(R.id.currentImage);
            textStory = (TextView) view.findViewById(R.id.textStory);
        }
    }
}
