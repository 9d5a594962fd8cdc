/*
 * RecyclerView adapter that shows each MessagePub as one line of text, with line breaks replaced
 * by spaces. Every row except the last two also gets the logotext drawable on its right side.
 */
package my.game.sntat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AdapterMsgPub extends RecyclerView.Adapter<AdapterMsgPub.ViewHolder> {



    private List<MessagePub> itemList;



    public AdapterMsgPub(List<MessagePub> itemList) {
        this.itemList = itemList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_pub, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessagePub item = itemList.get(position);
        // For 5 items, positions 0–2 get the drawable and 3–4 don't; with one item, position 0 is
        // size-1, so none does. The else branch clears the drawable because views are recycled.
        if(position != itemList.size()-1 && position!=itemList.size()-2) {
            String msg=item.getmsg().replaceAll("\\r?\\n"," ");
            holder.msg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.logotext, 0);
            holder.msg.setText(msg);
        }

        else {String msg=item.getmsg().replaceAll("\\r?\\n"," ");
            holder.msg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.msg.setText(msg);}

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView msg;
        LinearLayout linear;

        public ViewHolder(View itemView) {
            super(itemView);
            msg = itemView.findViewById(R.id.messagetext);
            linear = itemView.findViewById(R.id.linear);
        }

    }

    /**
     * Returns null outside 0..size-1 instead of throwing.
     */
    public MessagePub getItem(int pos) {
        if(pos >= 0 && pos < itemList.size()){
            return itemList.get(pos);
        }
        else return null;
    }
}
