/*
 * Compares only two x positions: the down event records one, and the up event measures against it
 * and calls the listener at most once per gesture. Moves in between are ignored.
 */
package my.game.sntat;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Turns a horizontal drag of at least 50 dp into a left or right swipe.
 */
public class SwipeDetector {

    public interface SwipeListener {
        void onSwipeLeft();

        void onSwipeRight();
    }

    private final SwipeListener swipeListener;
    private final float minDistance;
    private float downX;

    public SwipeDetector(Context context, SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
        // 50 dp turned into pixels once; at density 2.0 a swipe must cover 100 px.
        this.minDistance = 50 * context.getResources().getDisplayMetrics().density;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                // Example with density 2.0: down at x=300 and up at x=180 give -120, past the 100
                // px limit and negative, so a left swipe.
                float distance = event.getX() - downX;
                if (Math.abs(distance) < minDistance) {
                    return false;
                }
                if (distance < 0) {
                    swipeListener.onSwipeLeft();
                } else {
                    swipeListener.onSwipeRight();
                }
                return true;
            default:
                return false;
        }
    }
}
