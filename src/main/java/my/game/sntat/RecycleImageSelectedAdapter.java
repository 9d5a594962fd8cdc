/*
 * Shows the images picked for a publication in a list, loading each from its remote URL when one
 * is set and from its local URI otherwise. Tapping any image hands this adapter's list to the
 * shared utils.imageSelectedDataList and opens SelectedImageActivity with the publication id, type
 * and current text. That screen then works on the same list object that backs these rows.
 */
package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class RecycleImageSelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Backing list. It is the same object placed in utils.imageSelectedDataList when an image is
     * tapped, so changes made through that field also change what this adapter holds.
     */
    List<ImageSelectedData> list;

    RequestOptions requestOptions;
    String idPublication, typePublication;

    Activity myAct;

    EditText textPublication;


    /**
     * idPublication and typePublication are only forwarded as extras on tap. textPublication is
     * read at tap time, so text typed after construction is included.
     */
    public RecycleImageSelectedAdapter(Context context, List<ImageSelectedData> list, Activity myAct, String idPublication, String typePublication, EditText textPublication) {
        ArrayList<SnapAndLastMessage> arrayList = new ArrayList();
        this.context = context;
        this.list = list;
        requestOptions = new RequestOptions();
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        this.myAct = myAct;
        this.idPublication = idPublication;
        this.typePublication = typePublication;
        this.textPublication = textPublication;

    }


    @Override
    public int getItemCount() {

        return list.size();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CustomAdapterItemView(LayoutInflater.from(context).inflate(R.layout.my_image_add_pub_adapter, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder RecyclerViewHolder, int i) {
        ((CustomAdapterItemView) RecyclerViewHolder).bind(i);

    }

    private class CustomAdapterItemView extends RecyclerView.ViewHolder {
        final ImageView pubImageView;

        ImageView deletePhotoIV;

        CustomAdapterItemView(@NonNull final View itemView) {
            super(itemView);

            pubImageView = itemView.findViewById(R.id.pubImageView);
            deletePhotoIV = itemView.findViewById(R.id.deletePhotoIV);
        }


        void bind(final int position) {


            ImageSelectedData data = list.get(position);

            // A non-null URL takes precedence over the URI, even when both are set.
            if (data.getImageUrl() != null) {
                Glide.with(context).load(data.getImageUrl()).into(pubImageView);
            } else {
                Glide.with(context).load(data.getImageUri()).into(pubImageView);
            }

            // The delete control is hidden on every row, so items cannot be removed from this list
            // here.
            deletePhotoIV.setVisibility(View.GONE);


            pubImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clearing happens before the reassignment, and is skipped when the shared list
                    // is already this adapter's list, so the strip keeps its items.
                    if (utils.imageSelectedDataList != list) {
                        utils.imageSelectedDataList.clear();
                    }
                    // This is a plain reference assignment: the next screen and this adapter then
                    // share one list rather than a copy.
                    utils.imageSelectedDataList = list;

                    Intent intent = new Intent(context, SelectedImageActivity.class);
                    intent.putExtra("idPublication", idPublication);
                    intent.putExtra("typePublication", typePublication);
                    if (textPublication.getText().toString().trim() != null) {

                        intent.putExtra("textPublication", textPublication.getText().toString().trim());

                    }
                    // Started from myAct rather than context, so no new-task flag is needed for
                    // the launch.
                    myAct.startActivity(intent);


                }
            });

        }
    }

}
