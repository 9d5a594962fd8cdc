/*
 * Shows a stream of gift announcements that remove themselves after a few seconds. getView fills a
 * row with the gift image, an optional badge, the message, the time and the gift count. It then
 * starts a five-second slide on the row. When the slide ends, the gift is removed from the adapter
 * and the list is invalidated, so the row disappears. Each getView call starts its own animator
 * for the entry it shows.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CustomMoyenFaibleGiftAdapter extends ArrayAdapter<PubGift> {
    Context context;
    Activity myAct;
    int resource;
    List<PubGift> newMoyenFaibleList;
    /**
     * Glide options shared by the gift and badge loads, caching the transformed image.
     */
    RequestOptions requestOptions;
    public CustomMoyenFaibleGiftAdapter(@NonNull Context context, Activity myAct, int resource, @NonNull List<PubGift> objects) {
        super(context, resource, objects);

        this.context=context;
        this.resource=resource;
        this.newMoyenFaibleList=objects;
        this.myAct=myAct;


        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    }


    @Override
    public int getCount() {
        return newMoyenFaibleList.size();
    }

    @Nullable
    @Override
    public PubGift getItem(int i) {
        return newMoyenFaibleList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(resource, viewGroup, false);

        PubGift newGift = newMoyenFaibleList.get(i);

        TextView toTV = view.findViewById(R.id.toTV);
        TextView fromTV = view.findViewById(R.id.fromTV);
        ImageView giftIV=view.findViewById(R.id.giftIV);
        TextView numberTV=view.findViewById(R.id.numberTV);
        ImageView badgetImage=view.findViewById(R.id.badgetView);



        Glide.with(context)
                .load(newGift.getUrlPicGift())
                .centerCrop()
                .override(100, 100)
                .apply(requestOptions)
                .into(giftIV);

        // A null badge hides the badge view. Otherwise the badge is loaded with the same crop and
        // size as the gift.
        if (newGift.getBadge()!=null){
            Glide.with(context)
                    .load(newGift.getBadge())
                    .centerCrop()
                    .override(100, 100)
                    .apply(requestOptions)
                    .into(badgetImage);
        }else{
            badgetImage.setVisibility(View.GONE);
        }

        // As wired here, the message goes into fromTV and the time into toTV.
        fromTV.setText(newGift.getMessage());

        toTV.setText(newGift.getTime());

        numberTV.setText(newGift.getMultiGift());

        // Start the animation
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -60);
        // The row slides from its current offset to -60 pixels on the x axis over 5000 ms, which
        // is about how long the entry stays listed.
        animator.setDuration(5000);
        animator.start();

        // The listener is added right after start and still receives the end, because the
        // animation runs over later frames.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // remove drops the gift from the adapter's data, and notifyDataSetInvalidated then
                // makes the list rebuild its rows.
                remove(newGift);
                notifyDataSetInvalidated();
            }
        });


        return view;
    }

}
