/*
 * Fills a RecyclerView from a list of MessagePrivate, using one row layout that holds four
 * sections: plain message from me, story reply from me, plain message from another user, and story
 * reply from another user. onBindViewHolder shows exactly one section per row, chosen by whether
 * the sender id equals the current user's UserCodeParrainage and by the message type. For story
 * replies it parses the stored date, adds 24 hours and compares with now. If the story has
 * expired, the preview is hidden and the text moves up. Otherwise the preview is filled according
 * to the story type and the text is pushed down by 140 dp. The date format, parsed date and
 * calendar are adapter fields reused by every bind.
 */
package my.game.sntat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.imageview.ShapeableImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessagePvAdapter extends RecyclerView.Adapter<MessagePvAdapter.ViewHolder> {
    /**
     * Held by reference and not copied, so getItemCount and onBindViewHolder see whatever the list
     * holds when RecyclerView calls them.
     */
    List<MessagePrivate> messageRoomList;
    Context context;
    /**
     * Parses dates written with English day and month names, a literal GMT, and a numeric offset
     * such as +0100 before the year. Strings of any other shape raise ParseException in the bind
     * code.
     */
    SimpleDateFormat inputFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'GMT'Z yyyy", Locale.ENGLISH);
    /**
     * Scratch state shared across binds: every story bind resets calendar and overwrites
     * parsedDate before use, so no row's values carry into the next.
     */
    Date parsedDate = null;
  Calendar calendar =  Calendar.getInstance();
    public MessagePvAdapter( Context context,List<MessagePrivate> messageRoomList) {
        this.context=context;
        this.messageRoomList = messageRoomList;
    }
    /**
     * Every row inflates the same layout with all four sections, and binding decides which one is
     * visible, so viewType plays no part.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Créez une nouvelle vue
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custem_private_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessagePrivate messagePv = messageRoomList.get(position);
        String fromId = messagePv.getFrom();
           // The row counts as mine when the sender id equals the current user's
           // UserCodeParrainage; this picks which pair of sections can become visible.
           if (utils.getCurrentUser().getUserCodeParrainage().equals(fromId)) {
               // From me, only the exact type "msgPV" gets the plain bubble; every other type
               // falls to the story-reply layout.
               if(messagePv.getTypeMessage().equals("msgPV")) {

                   // All four sections are set on every bind because rows are recycled; leaving
                   // one out would keep the previous message's section on screen.
                   holder.generalOtherLayoutStory.setVisibility(View.GONE);
                   holder.generalMeLayoutStory.setVisibility(View.GONE);
                   holder.generalOtherLayout.setVisibility(View.GONE);
                   holder.generalMeLayout.setVisibility(View.VISIBLE);
                   holder.messageFromMe.setText(messagePv.getMessage());
               }
               else {
           holder.generalOtherLayout.setVisibility(View.GONE);
                   holder.generalMeLayout.setVisibility(View.GONE);
                   holder.generalOtherLayoutStory.setVisibility(View.GONE);
                   holder.generalMeLayoutStory.setVisibility(View.VISIBLE);
                   holder.messageFromMeStory.setText(messagePv.getMessage());
              String createdAt  = messagePv.getDate();
               // Reset to now before parsing. If parsing fails the calendar stays at the current
               // moment, the +24 h limit lies in the future, and the preview is shown rather than
               // hidden.
               calendar =  Calendar.getInstance();
               
               try {
                   parsedDate = inputFormat.parse(createdAt);
                    calendar.setTime(parsedDate);
               } catch (ParseException e) {
                   e.printStackTrace();
               }
                // Ajouter 24 heures à la date de création
               calendar.add(Calendar.HOUR_OF_DAY, 24);
               Date currentDate = Calendar.getInstance().getTime();

               // Comparer la date actuelle avec la date de création + 24 heures
               if (currentDate.after(calendar.getTime())) {
                   // La date actuelle est après la date de création + 24 heures expired
                   holder.layoutStoryFromMe.setVisibility(View.GONE);
                   // Expired: with the preview gone, the text's top margin drops to 0. Left, right
                   // and bottom margins are copied back unchanged.
                   RelativeLayout.LayoutParams layoutParams =
                           (RelativeLayout.LayoutParams)holder.layoutMsgText.getLayoutParams();

                   layoutParams.setMargins(layoutParams.leftMargin,0, layoutParams.rightMargin, layoutParams.bottomMargin);
                   holder.layoutMsgText.setLayoutParams(layoutParams);

               } else {
                   // La date actuelle est avant ou égale à la date de création + 24 heures
                   holder.layoutStoryFromMe.setVisibility(View.VISIBLE);

                   int heightInDp = 140;
                   // Converts 140 dp to pixels with rounding. Example: density 2.0 gives 280 +
                   // 0.5, which truncates to 280 px; density 2.625 gives 367.5 + 0.5 = 368 px.
                   int heightInPx = (int) (heightInDp * holder.itemView.getContext().getResources().getDisplayMetrics().density + 0.5f);
                   String StoryType=messagePv.getTypeStory();

                   // Values other than the listed story types match no case, so the image, text
                   // and margin keep whatever the recycled row last had.
                   switch(StoryType) {
                       case "image":
                       case "video":

                           holder.imageStoryFromMe.setVisibility(View.VISIBLE);

                           RelativeLayout.LayoutParams layoutParams =
                                   (RelativeLayout.LayoutParams)holder.layoutMsgText.getLayoutParams();


                           // The top margin equals the preview height, so the message text sits
                           // below the 140 dp preview instead of over it.
                           layoutParams.setMargins(layoutParams.leftMargin, heightInPx, layoutParams.rightMargin, layoutParams.bottomMargin);
                           holder.layoutMsgText.setLayoutParams(layoutParams);

                           // Image and video stories both load getImageStory through the same
                           // Glide call, center-cropped into the preview image.
                           Glide.with(context)
                                   .load(messagePv.getImageStory())
                                   .centerCrop()

                                   .into(holder.imageStoryFromMe);
                           holder.textStoryFromMe.setVisibility(View.GONE);
                           break;
                       case "text":
                           holder.textStoryFromMe.setVisibility(View.VISIBLE);
                           holder.imageStoryFromMe.setVisibility(View.GONE);


                           RelativeLayout.LayoutParams layoutParamsText =
                                   (RelativeLayout.LayoutParams)holder.layoutMsgText.getLayoutParams();
                           // Same 140 dp conversion as heightInPx, so it yields the same pixel
                           // value.
                           int heightInDptext = 140;
                           int heightInPxtext = (int) (heightInDptext * holder.itemView.getContext().getResources().getDisplayMetrics().density + 0.5f);

                           layoutParamsText.setMargins(layoutParamsText.leftMargin, heightInPxtext, layoutParamsText.rightMargin, layoutParamsText.bottomMargin);
                           holder.layoutMsgText.setLayoutParams(layoutParamsText);

                           holder.textStoryFromMe.setText(messagePv.getText());

                           // The story colour string is parsed with Color.parseColor and drawn as
                           // a rectangle with the corner_radius dimension behind the text.
                           int backgroundColor = Color.parseColor(messagePv.getColor());
                           GradientDrawable drawable = new GradientDrawable();
                           drawable.setShape(GradientDrawable.RECTANGLE);
                           drawable.setCornerRadius(context.getResources().getDimension(R.dimen.corner_radius));
                           drawable.setColor(backgroundColor);
                           holder.layoutStoryFromMe.setBackground(drawable);

                           // Contrast rule: only a colour equal to Color.BLACK, such as "#000000",
                           // gets white text. Any other colour, even "#111111", gets black text.
                           if (Color.parseColor(messagePv.getColor())==Color.BLACK) {
                               holder.textStoryFromMe.setTextColor(Color.WHITE);
                           }else {
                               holder.textStoryFromMe.setTextColor(Color.BLACK);
                           }
                           break;
                       case "imageText":
                       case "videoText":
                           holder.textStoryFromMe.setVisibility(View.VISIBLE);
                           holder.imageStoryFromMe.setVisibility(View.VISIBLE);
                           RelativeLayout.LayoutParams layoutParamstext =
                                   (RelativeLayout.LayoutParams)holder.layoutMsgText.getLayoutParams();


                           layoutParamstext.setMargins(layoutParamstext.leftMargin, heightInPx, layoutParamstext.rightMargin, layoutParamstext.bottomMargin);
                           holder.layoutMsgText.setLayoutParams(layoutParamstext);

                           Glide.with(context)
                                   .load(messagePv.getImageStory())
                                   .centerCrop()
                                   .into(holder.imageStoryFromMe);

                           holder.textStoryFromMe.setText(messagePv.getText());
                           // With media behind it, the text takes the story colour itself instead
                           // of the black/white rule, and the preview background is not replaced.
                           holder.textStoryFromMe.setTextColor(Color.parseColor(messagePv.getColor()));
                           break;
                   }
               }


           }
           }else {
               // From others, only "msgStory" gets the story layout; every other type, "msgPV"
               // included, is shown as a plain bubble.
               if(messagePv.getTypeMessage().equals("msgStory")) {
                   holder.generalOtherLayoutStory.setVisibility(View.VISIBLE);
               holder.generalMeLayoutStory.setVisibility(View.GONE);
               holder.generalOtherLayout.setVisibility(View.GONE);
               holder.generalMeLayout.setVisibility(View.GONE);
               holder.messageFromFriendStory.setText(messagePv.getMessage());
               // A null avatar falls back to the bundled firstuser drawable; both paths are
               // center-cropped and sized to 100×100.
               if(messagePv.getImage()==null){
                   Glide.with(context).load(R.drawable.firstuser)
                           .centerCrop()
                           .override(100, 100)
                           .into(holder.picOtherStory);

               } else{
                   Glide.with(context).load(messagePv.getImage())
                           .centerCrop()
                           .override(100, 100)
                           .into(holder.picOtherStory);
               }
                   // Same expiry check as the sender branch, including the fallback that shows the
                   // preview when the date cannot be parsed.
                   calendar =  Calendar.getInstance();
                   String createdAt  = messagePv.getDate();
                   try {
                       parsedDate = inputFormat.parse(createdAt);
                       calendar.setTime(parsedDate);
                   } catch (ParseException e) {
                       e.printStackTrace();
                   }
                   // Ajouter 24 heures à la date de création
                   calendar.add(Calendar.HOUR_OF_DAY, 24);
                   Date currentDate = Calendar.getInstance().getTime();

                   // Comparer la date actuelle avec la date de création + 24 heures
                   if (currentDate.after(calendar.getTime())) {
                       // La date actuelle est après la date de création + 24 heures expired
                       holder.imageStoryOtherUser.setVisibility(View.GONE);
                       holder.textStory.setVisibility(View.GONE);
                       RelativeLayout.LayoutParams layoutParams =
                               (RelativeLayout.LayoutParams)holder.layoutMsgTextotherUser.getLayoutParams();

                       layoutParams.setMargins(layoutParams.leftMargin,0, layoutParams.rightMargin, layoutParams.bottomMargin);
                       holder.layoutMsgTextotherUser.setLayoutParams(layoutParams);

                   } else {
                       // La date actuelle est avant ou égale à la date de création + 24 heures

                       int heightInDp = 140;
                       // Same 140 dp to pixel conversion as above, shared by the cases below.
                       int heightInPx = (int) (heightInDp * holder.itemView.getContext().getResources().getDisplayMetrics().density + 0.5f);
                       String StoryType=messagePv.getTypeStory();
                       switch(StoryType) {
                           case "image":
                           case "video":
                               holder.textStory.setVisibility(View.GONE);
                               holder.imageStoryOtherUser.setVisibility(View.VISIBLE);
                               RelativeLayout.LayoutParams layoutParams =
                                       (RelativeLayout.LayoutParams)holder.layoutMsgTextotherUser.getLayoutParams();


                               layoutParams.setMargins(layoutParams.leftMargin, heightInPx, layoutParams.rightMargin, layoutParams.bottomMargin);
                               holder.layoutMsgTextotherUser.setLayoutParams(layoutParams);

                               Glide.with(context)
                                       .load(messagePv.getImageStory())
                                       .centerCrop()
                                       .into(holder.imageStoryOtherUser);
                               break;
                           case "text":
                               holder.textStory.setVisibility(View.VISIBLE);
                               holder.imageStoryOtherUser.setVisibility(View.GONE);
                               RelativeLayout.LayoutParams layoutParamsText =
                                       (RelativeLayout.LayoutParams)holder.layoutMsgTextotherUser.getLayoutParams();


                               layoutParamsText.setMargins(layoutParamsText.leftMargin, heightInPx, layoutParamsText.rightMargin, layoutParamsText.bottomMargin);
                               holder.layoutMsgTextotherUser.setLayoutParams(layoutParamsText);

                               holder.textStory.setText(messagePv.getText());

                               int backgroundColor = Color.parseColor(messagePv.getColor());
                               GradientDrawable drawable = new GradientDrawable();
                               drawable.setShape(GradientDrawable.RECTANGLE);
                               drawable.setCornerRadius(context.getResources().getDimension(R.dimen.corner_radius));
                               drawable.setColor(backgroundColor);
                               // The rounded colour background goes on layoutStory, the other
                               // user's preview container.
                               holder.layoutStory.setBackground(drawable);

                               if (Color.parseColor(messagePv.getColor())==Color.BLACK) {
                                   holder.textStory.setTextColor(Color.WHITE);
                               }else {
                                   holder.textStory.setTextColor(Color.BLACK);
                               }
                               break;
                           case "imageText":
                           case "videoText":
                               holder.textStory.setVisibility(View.VISIBLE);
                               holder.imageStoryOtherUser.setVisibility(View.VISIBLE);
                               RelativeLayout.LayoutParams layoutParamstext =
                                       (RelativeLayout.LayoutParams)holder.layoutMsgTextotherUser.getLayoutParams();


                               layoutParamstext.setMargins(layoutParamstext.leftMargin, heightInPx, layoutParamstext.rightMargin, layoutParamstext.bottomMargin);
                               holder.layoutMsgTextotherUser.setLayoutParams(layoutParamstext);

                               Glide.with(context)
                                       .load(messagePv.getImageStory())
                                       .centerCrop()
                                       .into(holder.imageStoryOtherUser);

                               holder.textStory.setText(messagePv.getText());
                               // As on the sender side, text over media uses the story colour
                               // directly.
                               holder.textStory.setTextColor(Color.parseColor(messagePv.getColor()));
                               break;
                           // Unknown types leave the views and margin exactly as the recycled row
                           // had them.
                           default:

                               break;

                       }
                   }

               }
               else{
                   // Plain incoming message: only the other-user bubble is shown, with its text
                   // and avatar.
                   holder.generalOtherLayoutStory.setVisibility(View.GONE);
                   holder.generalMeLayoutStory.setVisibility(View.GONE);
                   holder.generalOtherLayout.setVisibility(View.VISIBLE);
                   holder.generalMeLayout.setVisibility(View.GONE);
                   holder.messageFromFriend.setText(messagePv.getMessage());
                   // Same avatar fallback and 100×100 sizing as the story branch.
                   if (messagePv.getImage()==null){
                       Glide.with(context).load(R.drawable.firstuser)
                               .centerCrop()
                               .override(100, 100)
                               .into(holder.picOther);

                   }else{
                       Glide.with(context).load(messagePv.getImage())
                               .centerCrop()
                               .override(100, 100)
                               .into(holder.picOther);
                   }
               }
           }

    }






    @Override
    public int getItemCount() {
        // Row count follows the live list, so the caller must notify the adapter after changing
        // it.
        return messageRoomList.size();
    }
    /**
     * Caches the child views of one inflated row, grouped by section: my plain bubble, my story
     * reply, the other user's plain bubble and the other user's story reply.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textStoryFromMe,textStory;
        RelativeLayout layoutStoryFromMe,layoutStory;
        LinearLayout layoutMsgTextotherUser;
        ShapeableImageView imageStoryFromMe,imageStoryOtherUser;
        TextView messageFromMe,messageFromFriend;
        ShapeableImageView picOther;
        LinearLayout  generalOtherLayout, generalMeLayout,layoutMsgText;

        TextView messageFromMeStory,messageFromFriendStory;
        ShapeableImageView picOtherStory;
        LinearLayout  generalOtherLayoutStory;
        RelativeLayout  generalMeLayoutStory;
        /**
         * Finds each child by id once per inflated row so binding does no lookups. Each id must
         * have the view type its field declares, or the assignment fails with ClassCastException.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            layoutStoryFromMe = itemView.findViewById(R.id.layoutStoryFromMe);
            textStoryFromMe =  itemView.findViewById(R.id.textStoryFromMe);
            textStory =  itemView.findViewById(R.id.textStory);
            layoutStory = itemView.findViewById(R.id.layoutStory);
            imageStoryOtherUser =  itemView.findViewById(R.id.imageStoryOtherUser);
            layoutMsgTextotherUser = itemView.findViewById(R.id.layoutMsgTextotherUser);
            messageFromMe =  itemView.findViewById(R.id.messageFromMe);
            messageFromFriend =  itemView.findViewById(R.id.messageFromFriend);
            picOther =  itemView.findViewById(R.id.picOther);
            generalOtherLayout =  itemView.findViewById(R.id.generalOtherLayout);
            generalMeLayout =  itemView.findViewById(R.id.generalMeLayout);
            layoutMsgText = itemView.findViewById(R.id.layoutMsgText);
            imageStoryFromMe = itemView.findViewById(R.id.imageStoryFromMe);
            messageFromMeStory =  itemView.findViewById(R.id.messageFromMeStory);
            messageFromFriendStory =  itemView.findViewById(R.id.messageFromFriendStory);
            picOtherStory =  itemView.findViewById(R.id.picOtherStory);
            generalOtherLayoutStory =  itemView.findViewById(R.id.generalOtherLayoutStory);
            generalMeLayoutStory =  itemView.findViewById(R.id.generalMeLayoutStory);
        }
    }
}
