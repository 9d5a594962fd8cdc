/*
 * Shows short-lived notices of newly joined users. For each entry whose id differs from the
 * current user's getUserCodeParrainage value, getView shows the name and an optional badge. It
 * then slides the row 60 pixels to the right over five seconds and removes the entry when the
 * slide ends.
 */
package my.game.sntat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import java.util.List;

public class CustomNewUserAdapter extends ArrayAdapter<PubNewUser> {
    Context context;
    Activity myAct;
    int resource;
    List<PubNewUser> newUserList;
    public CustomNewUserAdapter(@NonNull Context context, Activity myAct, int resource, @NonNull List<PubNewUser> objects) {
        super(context, resource, objects);

        this.context=context;
        this.resource=resource;
        this.newUserList=objects;
        this.myAct=myAct;

    }


    @Override
    public int getCount() {
        return newUserList.size();
    }

    @Nullable
    @Override
    public PubNewUser getItem(int i) {
        return newUserList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(resource, viewGroup, false);

        PubNewUser newUser = newUserList.get(i);

        TextView nameOfNewUser = view.findViewById(R.id.nameOfNewUser);
        LinearLayout layoutnewUser=view.findViewById(R.id.layoutnewUser);
        ImageView badgetImage=view.findViewById(R.id.badgetView);




        // An entry matching the current user is left as inflated, with no name, no badge and no
        // timer, so nothing here removes it from the list.
        if (!utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage().equals(newUser.getId())) {


            layoutnewUser.setVisibility(View.VISIBLE);
            nameOfNewUser.setText(newUser.getNameNewUser());

            // Without a badge, the image view is left empty but not hidden.
            if (newUser.getBadge()!=null){
                Glide.with(context)
                        .load(newUser.getBadge())
                        .into(badgetImage);
            }

            // Start the animation
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 60);
            // The five-second slide sets how long each notice lives.
            animator.setDuration(5000);
            animator.start();


            // Removal and invalidation at the end of the slide take the notice out. Every getView
            // call for the entry starts another animator.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    remove(newUser);
                    notifyDataSetInvalidated();
                }
            });
        }


        return view;
    }

}
