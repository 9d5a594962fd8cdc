/*
 * Wraps another RecyclerView adapter so that its items repeat without end. A non-empty wrapped
 * adapter is reported as Integer.MAX_VALUE positions, and each position is folded back onto a real
 * item with modulo before binding or before asking for a view type, so the holders and their types
 * stay consistent.
 */
package my.game.sntat;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ContinuousScrollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {


    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;



    public ContinuousScrollAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter) {

        this.wrappedAdapter = wrappedAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int actualCount = wrappedAdapter.getItemCount();
        // Guards against a modulo by zero if the wrapped adapter becomes empty before a bind.
        if (actualCount > 0) {
            // With 3 real items, position 7 maps to 7 % 3 = 1, the second item.
            int realPosition = position % actualCount;
            wrappedAdapter.onBindViewHolder(holder, realPosition);

        }
    }

    @Override
    public int getItemCount() {
        // Return a high value to allow infinite scrolling
        return wrappedAdapter.getItemCount() > 0 ? Integer.MAX_VALUE : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int actualCount = wrappedAdapter.getItemCount();
        if (actualCount > 0) {
            int realPosition = position % actualCount;
            return wrappedAdapter.getItemViewType(realPosition);
        }
        return super.getItemViewType(position);
    }


}
