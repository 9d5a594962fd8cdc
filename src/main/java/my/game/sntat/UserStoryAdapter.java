/*
 * Draws each Story in storyList as an avatar with a name and a ring colour that shows whether it
 * was seen, and opens OtherUserStoryActivity when a row is tapped. The list is kept by reference,
 * so the caller changes it and then notifies the adapter. The index sent to the viewer comes from
 * utils.story, not from this list.
 */
package my.game.sntat;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;

/**
 * Home row of other users' stories; a tap opens the viewer at that user.
 */
public class UserStoryAdapter extends RecyclerView.Adapter<UserStoryAdapter.ViewHolder> {

    ArrayList<Story> storyList;

    public UserStoryAdapter(ArrayList<Story> storyList) {
        this.storyList = storyList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_story_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Story story = storyList.get(position);
        Context context = holder.itemView.getContext();

        Glide.with(context).load(story.getImage()).centerCrop().into(holder.imageU);
        // Seen stories get gris_clair and unseen ones teal_700; this is set on every bind because
        // holders are reused.
        holder.imageU.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(context,
                story.isSeen() ? R.color.gris_clair : R.color.teal_700)));
        holder.nameUser.setText(story.getName());

        holder.itemView.setOnClickListener(v -> {
            // The viewer pages through utils.story, which holds the user's own stories first.
            Intent intent = new Intent(v.getContext(), OtherUserStoryActivity.class);
            // indexOf finds this Story in utils.story by equals. Because utils.story starts with
            // the user's own stories, a row's position in storyList and the index sent here can
            // differ.
            intent.putExtra("position", utils.story.indexOf(story));
            intent.putExtra("fromStory", "otherStory");
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return storyList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ShapeableImageView imageU;
        TextView nameUser;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageU = itemView.findViewById(R.id.imageU);
            nameUser = itemView.findViewById(R.id.nameUser);
        }
    }
}
