/*
 * Binds each UserData to a row showing the avatar, an optional badge, the name and the reaction
 * icon. Tapping a row opens ProfilActualityActivity with that user's code, name, badge and image;
 * the activity starts it, and the context loads the images.
 */
package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

/**
 * Users who reacted; a tap opens the profile and closes the sheet if any.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

    Context context;
    Activity myAct;
    ArrayList<UserData> userList;
    /**
     * May be null when the list is not shown in a bottom sheet; the click dismisses it only when
     * present.
     */
    BottomSheetDialog dialog;

    public UserAdapter(Context context, Activity myAct, ArrayList<UserData> userList, BottomSheetDialog dialog) {
        this.context = context;
        this.myAct = myAct;
        this.userList = userList;
        this.dialog = dialog;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_story_views_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserData user = userList.get(position);

        Glide.with(context).load(user.getImage()).fitCenter().into(holder.imageUser);
        // Rows are recycled, so a user without a badge gets the image cleared; otherwise the
        // previous user's badge would remain.
        if (user.getBadge() != null) {
            Glide.with(context).load(user.getBadge()).fitCenter().into(holder.badgeUser);
        } else {
            holder.badgeUser.setImageDrawable(null);
        }
        holder.nameUserView.setText(user.getName());
        // getReact is a drawable resource id, set directly without Glide.
        holder.imageReact1.setImageResource(user.getReact());

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(myAct, ProfilActualityActivity.class);
            intent.putExtra("codeParrinage", user.getCodeParrainage());
            intent.putExtra("nameUser", user.getName());
            intent.putExtra("badge", user.getBadge());
            intent.putExtra("userImage", user.getImage());
            // The sheet closes before the profile screen opens.
            if (dialog != null) {
                dialog.dismiss();
            }
            myAct.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    /**
     * Looks up the four views once per inflated row, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageUser, badgeUser, imageReact1;
        TextView nameUserView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageUser = itemView.findViewById(R.id.imageUser);
            badgeUser = itemView.findViewById(R.id.badgeUser);
            imageReact1 = itemView.findViewById(R.id.imageReact1);
            nameUserView = itemView.findViewById(R.id.nameUserView);
        }
    }
}
