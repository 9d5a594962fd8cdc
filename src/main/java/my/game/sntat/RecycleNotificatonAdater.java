/*
 * Fills rows of a notification list from Notifications objects, choosing icon, text, a secondary
 * number field and background by the notification's type string, and opens a detail screen when
 * some rows are tapped. onBindViewHolder runs an independent if for each known type; since the
 * types are distinct strings, at most one branch acts on a row. Several types use one background
 * for accepted and another for refused, and the number field stays shown for transfert, compteur
 * and game while every other named type hides it. A tap on a comment-related row starts
 * DetailsCommentActivity, one on a post-related row starts DtailsPublicationFromNotifActivity, and
 * other rows ignore taps.
 */
package my.game.sntat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecycleNotificatonAdater extends RecyclerView.Adapter<RecycleNotificatonAdater.ViewHolder> {
    /**
     * Used as the package context of the Intents built in the click listener.
     */
    Context context;
    /**
     * The caller's list, read by index; the adapter keeps that same list object.
     */
    List<Notifications> notificationsList;

    public RecycleNotificatonAdater(Context context, List<Notifications> notificationsList) {
        this.context = context;
        this.notificationsList = notificationsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView add the row itself while parent still supplies its
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notif_new_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getTypeNotif() must not be null, since every type check calls equals on it and would
        // throw a NullPointerException.
        Notifications notif = notificationsList.get(position);
        // For a type none of the branches below names, this reset is the only change made, so
        // icon, text and background keep what the reused holder last showed.
        holder.myNumber.setVisibility(View.VISIBLE);
        // transfert shows getEtat() in the number field, with one text colour and background when
        // getAccepte() is true and a different pair when it is false.
        if(notif.getTypeNotif().equals("transfert") ){
            holder.myIcon.setImageResource(R.drawable.cercledollar);
            holder.myText.setText(notif.getMessage());
            holder.myNumber.setText(notif.getEtat());
            if(notif.getAccepte())
            {
                holder.myNumber.setTextColor(Color.parseColor("#377E08"));
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
            }
            else{
                holder.myNumber.setTextColor(Color.parseColor("#D60909"));
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshaperouge);
            }

        }
        // compteur uses the accepted colour and background regardless of getAccepte().
        if(notif.getTypeNotif().equals("compteur") ){
            holder.myIcon.setImageResource(R.drawable.compteru);
            holder.myText.setText(notif.getMessage());
            holder.myNumber.setText(notif.getEtat());
            holder.myNumber.setTextColor(Color.parseColor("#377E08"));
            holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
        }


        // Several branches hide myNumber; it is set VISIBLE again at the start of every bind.
        if(notif.getTypeNotif().equals("message"))
        {
            holder.myIcon.setImageResource(R.drawable.message);
            holder.myText.setText(notif.getMessage());
            holder.myNumber.setVisibility(View.GONE);
            holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
        }


        // game binds like compteur except for the icon.
        if(notif.getTypeNotif().equals("game") ) {

            holder.myIcon.setImageResource(R.drawable.cerclegame);
            holder.myText.setText(notif.getMessage());
            holder.myNumber.setText(notif.getEtat());
            holder.myNumber.setTextColor(Color.parseColor("#377E08"));
            holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
        }

        // recharge, delegate, conversion and publicite share one pattern: the number is hidden and
        // only the background depends on getAccepte(); for example a refused recharge gets
        // iconsenmoney with notifshaperouge.
        if(notif.getTypeNotif().equals("recharge"))
        {
            holder.myIcon.setImageResource(R.drawable.iconsenmoney);
            if(notif.getAccepte()) {
                holder.myText.setText(notif.getMessage());
                holder.myNumber.setVisibility(View.GONE);
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);

            }else
            {
                holder.myText.setText(notif.getMessage());
                holder.myNumber.setVisibility(View.GONE);
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshaperouge);
            }
        }

        if(notif.getTypeNotif().equals("delegate"))
        {
            holder.myIcon.setImageResource(R.drawable.team);
            if(notif.getAccepte()){
            holder.myText.setText(notif.getMessage());
            holder.myNumber.setVisibility(View.GONE);
            holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
            }else{
                holder.myText.setText(notif.getMessage());
                holder.myNumber.setVisibility(View.GONE);
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshaperouge);

            }
        }

        if(notif.getTypeNotif().equals("conversion") ) {
            holder.myIcon.setImageResource(R.drawable.transfertdollar);
            if (notif.getAccepte()) {
                holder.myText.setText(notif.getMessage());
                holder.myNumber.setVisibility(View.GONE);
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
            } else {
                holder.myText.setText(notif.getMessage());
                holder.myNumber.setVisibility(View.GONE);
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshaperouge);

            }
        }

        // invitation is shown with the accepted background; the text colour is set even though the
        // number it applies to is hidden.
        if(notif.getTypeNotif().equals("invitation") )
        {
            holder.myIcon.setImageResource(R.drawable.team);
            holder.myText.setText(notif.getMessage());
            holder.myNumber.setVisibility(View.GONE);
            holder.myNumber.setTextColor(Color.parseColor("#377E08"));
            holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);

        }

        if(notif.getTypeNotif().equals("publicite") )
        {
            holder.myIcon.setImageResource(R.drawable.newsnotif);
            if(notif.getAccepte()){
                holder.myText.setText(notif.getMessage());
                holder.myNumber.setVisibility(View.GONE);
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
            }else {
                holder.myText.setText(notif.getMessage());
                holder.myNumber.setVisibility(View.GONE);
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshaperouge);
            }

        }


        // The five reaction and comment types from here on bind identically, with notifmedia and
        // the accepted background, and differ only in what a tap opens.
        if(notif.getTypeNotif().equals("reactComment") )
        {
            holder.myIcon.setImageResource(R.drawable.notifmedia);
            holder.myText.setText(notif.getMessage());
            holder.myNumber.setVisibility(View.GONE);
            holder.myNumber.setTextColor(Color.parseColor("#377E08"));
            holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
        }    if(notif.getTypeNotif().equals("reactPost") )
        {
            holder.myIcon.setImageResource(R.drawable.notifmedia);
            holder.myText.setText(notif.getMessage());
            holder.myNumber.setVisibility(View.GONE);
            holder.myNumber.setTextColor(Color.parseColor("#377E08"));
            holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
        }
        if(notif.getTypeNotif().equals("commentPost") )
        {
            holder.myIcon.setImageResource(R.drawable.notifmedia);
            holder.myText.setText(notif.getMessage());
            holder.myNumber.setVisibility(View.GONE);
            holder.myNumber.setTextColor(Color.parseColor("#377E08"));
            holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
        }
        if(notif.getTypeNotif().equals("reactReply") )
        {
            holder.myIcon.setImageResource(R.drawable.notifmedia);
            holder.myText.setText(notif.getMessage());
            holder.myNumber.setVisibility(View.GONE);
            holder.myNumber.setTextColor(Color.parseColor("#377E08"));
            holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
        } if(notif.getTypeNotif().equals("replyComment") )
        {
            holder.myIcon.setImageResource(R.drawable.notifmedia);
            holder.myText.setText(notif.getMessage());
            holder.myNumber.setVisibility(View.GONE);
            holder.myNumber.setTextColor(Color.parseColor("#377E08"));
            holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
        }


        // A new listener is set on every bind, replacing the one from the holder's previous row,
        // and it captures this row's notif, so a tap acts on the entry last bound here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reactComment, replyComment and reactReply pass the type plus the comment and
                // post ids to DetailsCommentActivity.
                if(notif.getTypeNotif().equals("reactComment") )
                {
                    Intent intent = new Intent(context, DetailsCommentActivity.class);
                    intent.putExtra("type",notif.getTypeNotif());
                    intent.putExtra("idComment",notif.getComment_id());
                    intent.putExtra("idPublication",notif.getPost_id());
                    // Started from the tapped view's context, the one the row was inflated with;
                    // the context given to the Intent only supplies the package for the component.
                    view.getContext().startActivity(intent);
                }
                if(notif.getTypeNotif().equals("replyComment") )
                {
                    Intent intent = new Intent(context, DetailsCommentActivity.class);
                    intent.putExtra("type",notif.getTypeNotif());
                    intent.putExtra("idComment",notif.getComment_id());
                    intent.putExtra("idPublication",notif.getPost_id());
                    view.getContext().startActivity(intent);
                }
                if(notif.getTypeNotif().equals("reactReply") )
                {
                    Intent intent = new Intent(context, DetailsCommentActivity.class);
                    intent.putExtra("type",notif.getTypeNotif());
                    intent.putExtra("idComment",notif.getComment_id());
                    intent.putExtra("idPublication",notif.getPost_id());
                    view.getContext().startActivity(intent);
                }

               // reactPost and commentPost pass only the type and post id to
               // DtailsPublicationFromNotifActivity, with no comment id.
               if(notif.getTypeNotif().equals("reactPost") )
               {
                   Intent intent = new Intent(context, DtailsPublicationFromNotifActivity.class);
                   intent.putExtra("type",notif.getTypeNotif());
                   intent.putExtra("idPublication",notif.getPost_id());
                   view.getContext().startActivity(intent);

               }

                if(notif.getTypeNotif().equals("commentPost") )
                {
                    Intent intent = new Intent(context, DtailsPublicationFromNotifActivity.class);
                    intent.putExtra("type",notif.getTypeNotif());
                    intent.putExtra("idPublication",notif.getPost_id());
                    view.getContext().startActivity(intent);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return notificationsList.size();
    }

    /**
     * Holds the four views of notif_new_adapter, found once per inflated row; the casts require
     * myLayoutNotif to be a LinearLayout in that layout, or construction fails with
     * ClassCastException.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView myText;
        TextView myNumber;
        ImageView myIcon;
        LinearLayout myLayoutNotif;



        public ViewHolder(View itemView) {
            super(itemView);

            myText = (TextView) itemView.findViewById(R.id.myText);
            myNumber = (TextView) itemView.findViewById(R.id.myNumber);
            myIcon = (ImageView) itemView.findViewById(R.id.myIcon);
            myLayoutNotif = (LinearLayout) itemView.findViewById(R.id.myLayoutNotif);

        }
    }
}
