/*
 * Renders the room's connected users as a strip of small round avatars. Each avatar is outlined in
 * the jaune color for roles "a" and "b", and in white for any other role. Tapping an avatar of
 * role "a" or "b" shows a long toast naming that role, while avatars of other roles do nothing on
 * tap.
 */
package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;

import java.util.List;

public class RecycleListUserConnected extends RecyclerView.Adapter<RecycleListUserConnected.MyViewHolder> {

    private final Context context;
    private final List<UserConnected> projectList;
    String currentIdRoom;
    RequestOptions requestOptions;
    Activity myAct ;
    boolean clickToPopup;
    String adminRoomCodeP ;


    public RecycleListUserConnected(Context context, List<UserConnected> projectList, String rid, String adminRoomCodeP, Activity myAct) {

        this.context = context;
        this.projectList = projectList;
        currentIdRoom = rid;
        this.myAct = myAct;
        clickToPopup = false;

        this.adminRoomCodeP = adminRoomCodeP;
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ShapeableImageView userConnectedImage;

        public MyViewHolder(View view) {
            super(view);
            userConnectedImage = (ShapeableImageView) view.findViewById(R.id.userConnectedImage);

        }
    }


    @Override
    public int getItemCount() {
        return projectList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        UserConnected project = projectList.get(position);

        String pData = new Gson().toJson(project);

        // Glide decodes to 40 by 40 pixels and center-crops to fill the round view.
        Glide.with(context).load(project.getImage()).centerCrop().override(40, 40).apply(requestOptions).into(holder.userConnectedImage);

        // The stroke color is set in both branches because a recycled avatar may still carry the
        // other color.
        if(project.getRole().equals("a") || project.getRole().equals("b")){
            holder.userConnectedImage.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.jaune)));

        }else{
            holder.userConnectedImage.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));

        }





        // The two role checks are independent, but a role equals at most one of "a" and "b", so a
        // tap shows at most one toast and any other role shows none.
        holder.userConnectedImage.setOnClickListener(v->{



            if(project.getRole().equals("a"))
                Toast.makeText(context, "مالك الغرفة", Toast.LENGTH_LONG).show();

            if(project.getRole().equals("b"))
                Toast.makeText(context, "مشرف على الغرفة", Toast.LENGTH_LONG).show();

        });



    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custem_user_connected, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position, so it changes if the list is reordered.
        return position;
    }




}
