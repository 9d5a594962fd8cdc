/*
 * Reserves indicatorHeight pixels below every item through getItemOffsets, then onDrawOver paints
 * one dot per adapter item, centred in that band. The dot at the first visible position is filled,
 * and the rest are drawn as rings.
 */
package my.game.sntat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One dot per page under a paged list; the current one is filled, the others are rings.
 */
public class DotsIndicatorDecoration extends RecyclerView.ItemDecoration {
    private final int dotSize;
    private final int indicatorHeight;
    private final int spacing;
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotsIndicatorDecoration(int dotSize, int indicatorHeight, int spacing, int activeColor, int inactiveColor) {
        this.dotSize = dotSize;
        this.indicatorHeight = indicatorHeight;
        this.spacing = spacing;
        activePaint.setColor(activeColor);
        activePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(inactiveColor);
        inactivePaint.setStyle(Paint.Style.STROKE);
        // Ring width is a tenth of the dot size, with a floor of 1px; for example, a 20px dot gets
        // a 2px stroke.
        inactivePaint.setStrokeWidth(Math.max(1f, dotSize / 10f));
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int count = adapter.getItemCount();
        // The list must use a LinearLayoutManager, or this cast throws ClassCastException.
        int active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // The stroke width is taken off the radius so the ring stays inside the dotSize box: a
        // 20px dot with a 2px stroke gives a radius of 8.
        float radius = dotSize / 2f - inactivePaint.getStrokeWidth();
        // Centres the whole row of dots. With width 300, three 20px dots and spacing 10, the row
        // is 80 wide, so the first centre is (300 - 80) / 2 + 10 = 120.
        float x = (parent.getWidth() - (count * dotSize + (count - 1) * spacing)) / 2f + dotSize / 2f;
        float y = parent.getHeight() - indicatorHeight / 2f;
        for (int i = 0; i < count; i++) {
            c.drawCircle(x, y, radius, i == active ? activePaint : inactivePaint);
            x += dotSize + spacing;
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.bottom = indicatorHeight;
    }
}
