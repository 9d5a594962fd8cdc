/*
 * Lists fils entries, each shown as a name and a picture whose outline reflects state: green when
 * getEtat is non-empty, and the rouge color otherwise. Pictures load through Glide at 100 by 100
 * pixels with center crop, using the disk cache strategy set in the constructor.
 */
package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

public class RecycleListFilsAdapter extends RecyclerView.Adapter<RecycleListFilsAdapter.MyViewHolder> {
    private final Context context;
    private final List<Fils> projectList;
    RequestOptions requestOptions;
    Activity myAct;

    public RecycleListFilsAdapter(Context context, Activity myAct, List<Fils> projectList) {

        this.context = context;
        this.projectList = projectList;
        this.myAct = myAct;
        requestOptions = new RequestOptions();
        // DiskCacheStrategy.RESOURCE caches only the decoded, transformed image, so the cropped
        // 100 by 100 result is reused without redoing the transform.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameFils;

        public ShapeableImageView imageFils;



        public MyViewHolder(View view) {
            super(view);
            nameFils = view.findViewById(R.id.nameFils);


            imageFils = view.findViewById(R.id.imageFils);

           


        }
    }

    @Override
    public void onBindViewHolder(RecycleListFilsAdapter.MyViewHolder holder,
                                 final  int position) {

        final Fils project = projectList.get(position);

        holder.nameFils.setText(project.getNameFils());


        // getEtat must not be null. An empty string selects the rouge outline.
        if (!project.getEtat().isEmpty()){
            holder.imageFils.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.green)));
        } else {
            holder.imageFils.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.rouge)));
        }

        // An empty image path skips loading and clears any picture left by a recycled holder.
        if (!project.getImageFils().equals("")){
            Glide.with(context).load(project.getImageFils()).centerCrop()
                    .override(100, 100).apply(requestOptions).into(holder.imageFils);
        } else {
            // Clearing cancels any load still pending for a recycled holder, so a late result from
            // a previous item cannot land on this row.
            Glide.with(context).clear(holder.imageFils);
            holder.imageFils.setImageDrawable(null);
        }
        





    }



    @Override
    public RecycleListFilsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_all_fils_adapter, parent, false);
        return new RecycleListFilsAdapter.MyViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a slot in projectList rather than a particular item.
        return position;
    }


    @Override
    public int getItemCount() {
        return projectList.size();
    }

}
