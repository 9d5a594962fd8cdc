/*
 * Renders a private conversation in which each message is placed on its sender's side. getView
 * compares the message's from value with the current user's getUserCodeParrainage value. A match
 * shows the "me" layout; anything else shows the friend layout with an avatar loaded through
 * Glide.
 */
package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

public class CustomMessagePrivateLVAdapter extends ArrayAdapter<MessagePrivate> {
    Context context;
    Activity myAct;
    int resource;
    List<MessagePrivate> messageRoomList;
    /**
     * Glide options shared by every avatar load. RESOURCE caches the image after decoding and
     * transformation.
     */
    RequestOptions requestOptions;
    public CustomMessagePrivateLVAdapter(@NonNull Context context, Activity myAct, int resource, @NonNull List<MessagePrivate> objects) {
        super(context, resource, objects);

        this.context=context;
        this.resource=resource;
        this.messageRoomList=objects;
        this.myAct=myAct;

        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    }


    @Override
    public int getCount() {
        return messageRoomList.size();
    }

    @Nullable
    @Override
    public MessagePrivate getItem(int i) {
        return messageRoomList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A fresh row is inflated on each call, so the visibilities set below always start from
        // the inflated layout.
        view = layoutInflater.inflate(resource, viewGroup, false);

        MessagePrivate messagePrivate = messageRoomList.get(i);

        TextView messageFromMe = view.findViewById(R.id.messageFromMe);
        TextView messageFromFriend = view.findViewById(R.id.messageFromFriend);
        ShapeableImageView imageViewFrienMessage= view.findViewById(R.id.picOther);
        LinearLayout layoutFriendMessage = view.findViewById(R.id.generalOtherLayout);
        LinearLayout layoutMeMessage= view.findViewById(R.id.generalMeLayout);

        String messageFrom=messagePrivate.getFrom();

        // The current user is fetched for every row. A message counts as the user's own when its
        // from value equals the user's code.
        if (utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage().equals(messageFrom)) {

            // Both layouts are set explicitly so that exactly one of them is visible per row.
            layoutFriendMessage.setVisibility(View.GONE);
            layoutMeMessage.setVisibility(View.VISIBLE);
            messageFromMe.setText(messagePrivate.getMessage());
        }

        else {


            layoutFriendMessage.setVisibility(View.VISIBLE);
            layoutMeMessage.setVisibility(View.GONE);
            messageFromFriend.setText(messagePrivate.getMessage());

            // The literal "empty" marks a friend without a picture. Such a row falls back to the
            // bundled firstuser drawable.
            if (messagePrivate.getImage().equals("empty")) {
                Glide.with(context)
                        .load(R.drawable.firstuser)
                        .centerCrop()
                        .override(100, 100)
                        .apply(requestOptions)
                        .into(imageViewFrienMessage);

            } else {
                // The avatar is center-cropped to a 100 by 100 target before it is cached.
                Glide.with(context)
                        .load(messagePrivate.getImage())
                        .centerCrop()
                        .override(100, 100)
                        .apply(requestOptions)
                        .into(imageViewFrienMessage);
            }




        }

        return view;
    }


}
