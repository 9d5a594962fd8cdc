/*
 * Shows a list of Historique transactions as rows with date, description, a signed amount, a
 * currency icon and a type icon, without any click handling. The amount's colour, background and
 * sign come from the operation type. The coin or diamond icon comes from the transaction nature,
 * and a switch maps each known type string to its drawable.
 */
package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Every bind reads getTypeOperation, getNatureTransaction and getType and calls equals or switch
 * on them, so each must be non-null or binding throws NullPointerException.
 */
public class RecycleListHistoriqueAdapter extends RecyclerView.Adapter<RecycleListHistoriqueAdapter.MyViewHolder> {

    private final Context context;
    private final List<Historique> projectList;
    Activity myAct;


    public RecycleListHistoriqueAdapter(final android.content.Context context, Activity myAct, final List<Historique> projectList) {
        this.context = context;
        this.projectList = projectList;
        this.myAct = myAct;
    }

    @NonNull
    @Override
    public RecycleListHistoriqueAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_historique_adapter, parent, false);
        return new RecycleListHistoriqueAdapter.MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecycleListHistoriqueAdapter.MyViewHolder holder, final int position) {
        final Historique project = projectList.get(position);
        holder.transactionDate.setText(project.getCreatedAt());
        holder.transactionText.setText(project.getTransaction());
        // Only the exact string "debit" gets green text, the green shape and a trailing "+". Every
        // other value, including "credit" or "", gets red and "-". For example amount "50" with
        // "debit" shows "50+", and with anything else shows "50-".
        if (project.getTypeOperation().equals("debit")) {
            // Color is set on every bind in both branches, so a recycled row never keeps the
            // previous row's colour.
            holder.myNumber.setTextColor(Color.parseColor("#377E08"));
            holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
            holder.myNumber.setText(project.getAmout() + "+");
        } else {
            holder.myNumber.setTextColor(Color.parseColor("#D60909"));
            holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshaperouge);
            holder.myNumber.setText(project.getAmout() + "-");
        }
        // Exactly "point" shows the coin icon; every other nature shows the diamond.
        if (project.getNatureTransaction().equals("point")) {
            holder.iconAmout.setImageResource(R.drawable.coinmini);
        } else {
            holder.iconAmout.setImageResource(R.drawable.diamondgift);
        }
        // A type that matches no case leaves myIcon as it was, so a recycled row keeps the icon of
        // the entry it showed before.
        switch (project.getType()) {
            case "recharge":
                holder.myIcon.setImageResource(R.drawable.recharge);
                break;
            case "support":
                holder.myIcon.setImageResource(R.drawable.support);
                break;
            case "addRoom":
                holder.myIcon.setImageResource(R.drawable.addroomicon);
                break;
            case "fortune":
                holder.myIcon.setImageResource(R.drawable.fortune);
                break;
            case "codeparrainage":
                holder.myIcon.setImageResource(R.drawable.codeparrainage);
                break;
            // Both gift types share the chatroomgift drawable.
            case "actualiteGift":
                holder.myIcon.setImageResource(R.drawable.chatroomgift);
                break;
            case "chatroomGift":
                holder.myIcon.setImageResource(R.drawable.chatroomgift);
                break;
            case "product":
                holder.myIcon.setImageResource(R.drawable.product);
                break;
            case "publicite":
                holder.myIcon.setImageResource(R.drawable.pubicon);
                break;
            case "theme":
                holder.myIcon.setImageResource(R.drawable.theme);
                break;
            case "badge":
                holder.myIcon.setImageResource(R.drawable.badge);
                break;
            case "game":
                holder.myIcon.setImageResource(R.drawable.game);
                break;
            case "delegate":
                holder.myIcon.setImageResource(R.drawable.delege);
                break;
            case "counter":
                holder.myIcon.setImageResource(R.drawable.counter);
                break;
            case "conversion":
                holder.myIcon.setImageResource(R.drawable.conversion);
                break;
            case "transfert":
                holder.myIcon.setImageResource(R.drawable.transfert);
                break;
        }


    }

    @Override
    public int getItemCount() {
        return projectList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when earlier items are inserted
        // or removed.
        return position;
    }

    /**
     * Looks up each row view once so later binds don't search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView transactionDate;
        TextView transactionText;
        TextView myNumber;
        ImageView myIcon, iconAmout;
        LinearLayout myLayoutNotif;

        public MyViewHolder(View view) {
            super(view);
            myIcon = view.findViewById(R.id.myIcon);
            transactionDate = (TextView) view.findViewById(R.id.transactionDate);
            transactionText = (TextView) view.findViewById(R.id.transactionText);
            myNumber = (TextView) view.findViewById(R.id.myNumber);
            myLayoutNotif = (LinearLayout) view.findViewById(R.id.myLayoutNotif);
            iconAmout = (ImageView) view.findViewById(R.id.iconAmout);
        }
    }
}
