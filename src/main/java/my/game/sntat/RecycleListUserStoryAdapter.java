/*
 * Binds a list of UserStoryView entries to rows of an Android RecyclerView, each showing an
 * avatar, an optional badge, a name and up to five reaction icons. RecyclerView calls
 * onCreateViewHolder to inflate a row and look up its views once in MyViewHolder, then
 * onBindViewHolder for each index to fill that row from pathList. Images, including the bundled
 * reaction drawables, are loaded through Glide with the adapter's context. Because holders are
 * reused for other indices, each bind overwrites or clears every view the previous entry may have
 * set.
 */
package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class RecycleListUserStoryAdapter extends RecyclerView.Adapter<RecycleListUserStoryAdapter.MyViewHolder> {

    /**
     * Passed to Glide.with for every image load, so the requests follow the lifecycle Glide
     * attaches to this context.
     */
    private final Context context;

    /**
     * Read by index in onBindViewHolder and sized in getItemCount; the adapter keeps the caller's
     * list object, so changes to it reach the screen only after the caller notifies the adapter.
     */
    private final List<UserStoryView> pathList;

    Activity myAct;



    public RecycleListUserStoryAdapter(Context context, Activity myAct,List<UserStoryView> pathList) {
        this.context = context;

        this.pathList = pathList;
        this.myAct = myAct;

    }





    @Override
    public int getItemCount() {
        return pathList.size();
    }

    /**
     * Every view a recycled holder may have shown is reset or overwritten here, including the
     * badge, which is cleared when none exists.
     */
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {


        // RecyclerView supplies a position in 0..getItemCount()-1 at bind time, so get stays in
        // range as long as pathList is not changed without a notify call.
        UserStoryView fileModel = pathList.get(position);



        // fitCenter scales the avatar to fit inside the ImageView while keeping its aspect ratio;
        // starting a new request into the same view also cancels any earlier Glide request on it.
        Glide.with(context).load(fileModel.getImage())
                .fitCenter()
                .into(holder.imageUser);

        // With no badge the ImageView is cleared, so a recycled row does not show the badge of
        // the user it was bound to before.
        if(fileModel.getBadge() !=null){
            Glide.with(context).load(fileModel.getBadge())
                    .fitCenter()
                    .into(holder.badgeUser);
        } else {
            // clear cancels a badge request from an earlier bind that is still in flight, so it
            // cannot land on this row later; the null drawable then empties the view explicitly.
            Glide.with(context).clear(holder.badgeUser);
            holder.badgeUser.setImageDrawable(null);
        }

        holder.nameUserView.setText(fileModel.getName());

        // All five slots are emptied before the switches, so a slot stays blank whenever nothing
        // below loads into it: an unmatched string, an index past the list's end, or a list
        // shorter than the previous entry's.
        holder.imageReact1.setImageDrawable(null);
        holder.imageReact2.setImageDrawable(null);
        holder.imageReact3.setImageDrawable(null);
        holder.imageReact4.setImageDrawable(null);
        holder.imageReact5.setImageDrawable(null);


        // Fewer than five reactions end the loop through the caught exception
        try {
            // Slot n shows getReactList().get(n-1), and only like, heart, angry, smile and sad
            // have a drawable; any other string matches no case. With the list ["heart", "sad"],
            // slots 1 and 2 load their drawables, then get(2) throws IndexOutOfBoundsException, so
            // slots 3 to 5 keep the blank set above. A null list throws at this first get and
            // leaves all five blank.
            switch (fileModel.getReactList().get(0)) {
                case "like":
                    Glide.with(context).load(R.drawable.likebluemini)
                            .fitCenter()
                            .into(holder.imageReact1);
                    break;
                case "heart":
                    Glide.with(context).load(R.drawable.heartsmilemini)
                            .fitCenter()
                            .into(holder.imageReact1);
                    break;
                case "angry":
                    Glide.with(context).load(R.drawable.andrysmilemini)
                            .fitCenter()
                            .into(holder.imageReact1);
                    break;
                case "smile":
                    Glide.with(context).load(R.drawable.eyesmilemini)
                            .fitCenter()
                            .into(holder.imageReact1);
                    break;
                case "sad":
                    Glide.with(context).load(R.drawable.eyecrymini)
                            .fitCenter()
                            .into(holder.imageReact1);
                    break;
            }
            // Same mapping as slot 1, into imageReact2; reached only when the list has at least
            // two elements.
            switch (fileModel.getReactList().get(1)) {
                case "like":
                    Glide.with(context).load(R.drawable.likebluemini)
                            .fitCenter()
                            .into(holder.imageReact2);
                    break;
                case "heart":
                    Glide.with(context).load(R.drawable.heartsmilemini)
                            .fitCenter()
                            .into(holder.imageReact2);
                    break;
                case "angry":
                    Glide.with(context).load(R.drawable.andrysmilemini)
                            .fitCenter()
                            .into(holder.imageReact2);
                    break;
                case "smile":
                    Glide.with(context).load(R.drawable.eyesmilemini)
                            .fitCenter()
                            .into(holder.imageReact2);
                    break;
                case "sad":
                    Glide.with(context).load(R.drawable.eyecrymini)
                            .fitCenter()
                            .into(holder.imageReact2);
                    break;
            }
            // Third element into imageReact3; a null element makes the String switch throw, which
            // also skips every later slot through the catch.
            switch (fileModel.getReactList().get(2)) {
                case "like":
                    Glide.with(context).load(R.drawable.likebluemini)
                            .fitCenter()
                            .into(holder.imageReact3);
                    break;
                case "heart":
                    Glide.with(context).load(R.drawable.heartsmilemini)
                            .fitCenter()
                            .into(holder.imageReact3);
                    break;
                case "angry":
                    Glide.with(context).load(R.drawable.andrysmilemini)
                            .fitCenter()
                            .into(holder.imageReact3);
                    break;
                case "smile":
                    Glide.with(context).load(R.drawable.eyesmilemini)
                            .fitCenter()
                            .into(holder.imageReact3);
                    break;
                case "sad":
                    Glide.with(context).load(R.drawable.eyecrymini)
                            .fitCenter()
                            .into(holder.imageReact3);
                    break;
            }
            switch (fileModel.getReactList().get(3)) {
                case "like":
                    Glide.with(context).load(R.drawable.likebluemini)
                            .fitCenter()
                            .into(holder.imageReact4);
                    break;
                case "heart":
                    Glide.with(context).load(R.drawable.heartsmilemini)
                            .fitCenter()
                            .into(holder.imageReact4);
                    break;
                case "angry":
                    Glide.with(context).load(R.drawable.andrysmilemini)
                            .fitCenter()
                            .into(holder.imageReact4);
                    break;
                case "smile":
                    Glide.with(context).load(R.drawable.eyesmilemini)
                            .fitCenter()
                            .into(holder.imageReact4);
                    break;
                case "sad":
                    Glide.with(context).load(R.drawable.eyecrymini)
                            .fitCenter()
                            .into(holder.imageReact4);
                    break;
            }
            // The fifth element is the last one read, so elements past index 4 are never shown.
            switch (fileModel.getReactList().get(4)) {
                case "like":
                    Glide.with(context).load(R.drawable.likebluemini)
                            .fitCenter()
                            .into(holder.imageReact5);
                    break;
                case "heart":
                    Glide.with(context).load(R.drawable.heartsmilemini)
                            .fitCenter()
                            .into(holder.imageReact5);
                    break;
                case "angry":
                    Glide.with(context).load(R.drawable.andrysmilemini)
                            .fitCenter()
                            .into(holder.imageReact5);
                    break;
                case "smile":
                    Glide.with(context).load(R.drawable.eyesmilemini)
                            .fitCenter()
                            .into(holder.imageReact5);
                    break;
                case "sad":
                    Glide.with(context).load(R.drawable.eyecrymini)
                            .fitCenter()
                            .into(holder.imageReact5);
                    break;
            }
        }catch (Exception e){}


    }



    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // while leaving the attaching to RecyclerView itself.
        View view = layoutInflater.inflate(R.layout.user_story_views_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it follows the row's position rather than the user shown
        // there; an entry that moves gets a different id.
        return position;
    }

    /**
     * Looks up the row's views once per inflated layout so binds need no findViewById; each id
     * must exist in user_story_views_item, or its field is null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageUser;
        ImageView badgeUser;
        ImageView imageReact1,imageReact2,imageReact3,imageReact4,imageReact5;
        TextView nameUserView;


        public MyViewHolder(View itemView) {
            super(itemView);



            imageUser = itemView.findViewById(R.id.imageUser);

            nameUserView = itemView.findViewById(R.id.nameUserView);
            imageReact1 = itemView.findViewById(R.id.imageReact1);
            imageReact2 = itemView.findViewById(R.id.imageReact2);
            imageReact3 = itemView.findViewById(R.id.imageReact3);
            imageReact4 = itemView.findViewById(R.id.imageReact4);
            imageReact5 = itemView.findViewById(R.id.imageReact5);
            badgeUser = itemView.findViewById(R.id.badgeUser);


        }
    }

}
