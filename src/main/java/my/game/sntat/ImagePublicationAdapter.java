/*
 * Shows images in a RecyclerView, one row per ImagePublicationData. Each bind first loads the
 * image into an off-screen target only to read its intrinsic height. It then loads the image again
 * into the row's ImageView, sized from that height. The holder keeps the measuring target so a
 * later bind can cancel it first.
 */
package my.game.sntat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class ImagePublicationAdapter extends RecyclerView.Adapter<ImagePublicationAdapter.ViewHolder>{

    private List<ImagePublicationData> itemList;
    private Context context;

    public ImagePublicationAdapter(Context context,List<ImagePublicationData> itemList) {
        this.itemList =  itemList;
        this.context = context;
    }

    @NonNull
    @Override
    public ImagePublicationAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_publication, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImagePublicationData item = itemList.get(position);

        // A recycled holder may still have a measuring load pending for its previous item.
        // Clearing it stops that callback from loading the old image into this row.
        Glide.with(context).clear(holder.sizeTarget);
        holder.sizeTarget = Glide.with(context)
                .load(item.getImageComment())
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // resource contient l'image téléchargée
                        int imageHeight = resource.getIntrinsicHeight();
                        // Short images are forced to 350 pixels high at their original width. In
                        // this branch desiredHeight is always 350; for example, an intrinsic
                        // height of 200 gives max(200, 350) = 350.
                        if (imageHeight<350){
                            int desiredHeight = Math.max(imageHeight, 350);
                            Glide.with(context)
                                    .load(item.getImageComment())
                                    .override(Target.SIZE_ORIGINAL, desiredHeight)
                                    .into(holder.ImageComment);

                        }
                        else
                        {
                            // Images at least 350 high are loaded again without the 350 override.
                            Glide.with(context)
                                    .load(item.getImageComment())
                                    .override(-1, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .into(holder.ImageComment);

                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Gérer le nettoyage si nécessaire
                    }
                });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {


        ImageView ImageComment;
        /**
         * Null until the first bind; it holds the measuring target so that the next bind can clear
         * it.
         */
        CustomTarget<Drawable> sizeTarget;
        public ViewHolder(View itemView) {
            super(itemView);

            ImageComment = itemView.findViewById(R.id.ImageComment);

        }
    }

}
