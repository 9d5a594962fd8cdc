package my.game.sntat;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Lays out the home screen's ad strip in one row.
 */
public class ContinuousScrollLayoutManager extends LinearLayoutManager {

    public ContinuousScrollLayoutManager(Context context) {
        // Horizontal and not reversed, so items follow list order from the layout's start edge.
        super(context, HORIZONTAL, false);
    }
}
