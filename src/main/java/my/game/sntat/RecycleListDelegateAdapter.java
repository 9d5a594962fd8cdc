/*
 * Lists delegates as compact rows that expand, one at a time, to show name, country, city, phone,
 * address, code and remark. expandedPosition holds the single expanded row, or -1 for none. Each
 * bind compares it with the row's position to show either the detailed or the compact layout. A
 * tap on the compact layout moves the expanded row and rebinds the whole list.
 */
package my.game.sntat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecycleListDelegateAdapter extends RecyclerView.Adapter<RecycleListDelegateAdapter.ViewHolder> {
    List<Delegate> delegateList;

    Context context;
    /**
     * -1 means no row is expanded; any other value is a position in delegateList.
     */
    int expandedPosition = -1;

    public RecycleListDelegateAdapter(Context context, List<Delegate> delegateList) {
        this.context = context;
        this.delegateList = delegateList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_delegate_adapter, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Delegate item = delegateList.get(position);

        holder.nameUserDelegate.setText(item.getName());
        holder.nameUserDelegate1.setText(item.getName());
        holder.countryUserDelegate.setText(item.getPays());
        holder.cityUserDelegate.setText(item.getVille());
        holder.phoneUserDelegate.setText(item.getPhone());
        holder.addressUserDelegate.setText(item.getAdresse());
        holder.codeUserDelegate.setText(item.getCodeParrainage());

        // The remark arrives as the literal text "null" when absent. The text is cleared in that
        // case, so a recycled row does not keep its previous remark.
        if (!item.getRemarque().equals("null")){holder.delegationRemarque.setText(item.getRemarque());} else {holder.delegationRemarque.setText("");}



        // After bind, exactly one of the two layouts is visible.
        final boolean isExpanded = position==expandedPosition;
        holder.thisLayout.setVisibility(isExpanded?View.VISIBLE:View.GONE);
        holder.smallLayoutUser.setVisibility(isExpanded?View.GONE:View.VISIBLE);

        holder.smallLayoutUser.setOnClickListener(v -> {
            // Tapping another row moves the expansion: with row 2 open, tapping row 5 sets 5, and
            // the rebind closes row 2. isExpanded can only be true here after the detailed layout
            // was closed in place, and in that case the tap resets the value to -1.
            expandedPosition = isExpanded ? -1:position;
            notifyDataSetChanged();
        });

        // Closes the row only in this holder, without touching expandedPosition or notifying the
        // adapter, so the next bind of this position opens it again.
        holder.thisLayout.setOnClickListener(v -> {
            holder.thisLayout.setVisibility(View.GONE);
            holder.smallLayoutUser.setVisibility(View.VISIBLE);
        });

    }

    @Override
    public int getItemCount() {
        return delegateList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameUserDelegate, nameUserDelegate1, countryUserDelegate, cityUserDelegate, phoneUserDelegate, addressUserDelegate, codeUserDelegate, delegationRemarque;
        LinearLayout thisLayout, smallLayoutUser;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameUserDelegate = itemView.findViewById(R.id.nameUserDelegate);
            nameUserDelegate1 = itemView.findViewById(R.id.nameUserDelegate1);
            countryUserDelegate = itemView.findViewById(R.id.countryUserDelegate);
            cityUserDelegate = itemView.findViewById(R.id.cityUserDelegate);
            phoneUserDelegate = itemView.findViewById(R.id.phoneUserDelegate);
            addressUserDelegate = itemView.findViewById(R.id.addressUserDelegate);
            codeUserDelegate = itemView.findViewById(R.id.codeUserDelegate);
            thisLayout = itemView.findViewById(R.id.thisLayout);
            smallLayoutUser = itemView.findViewById(R.id.smallLayoutUser);
            delegationRemarque = itemView.findViewById(R.id.delegationRemarque);

        }
    }
}
