// Stand-in for LuckyWheel (com.bluehomestudio.luckywheel, not served here): a wheel of coloured
// segments, each with its picture and text, under a fixed pointer at the top. rotateWheelTo spins it
// a few turns and stops with that segment (1-based) under the pointer, then tells the listener.
// A new spin replaces one still running, which then reaches no target.
package com.bluehomestudio.luckywheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class LuckyWheel extends View {

    private static final long SPIN_MILLIS = 3000;
    private static final int TURNS = 3;

    private final List<WheelItem> items = new ArrayList<>();
    private final Paint segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final RectF picture = new RectF();
    private final Path pointer = new Path();
    private OnLuckyWheelReachTheTarget target;
    private ValueAnimator spin;
    /** Clockwise turn of the wheel in degrees; segment 0 starts at the pointer when it is 0. */
    private float angle;

    public LuckyWheel(Context context) {
        this(context, null);
    }

    public LuckyWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The library reads its own XML attributes for the wheel, such as its background colour and
     * arrow picture; this stub reads none of them, so the pointer is always a plain white triangle
     * and the text is always white.
     */
    public LuckyWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        pointerPaint.setColor(Color.WHITE);
    }

    public void addWheelItems(List<WheelItem> wheelItems) {
        items.addAll(wheelItems);
        invalidate();
    }

    public void setLuckyWheelReachTheTarget(OnLuckyWheelReachTheTarget target) {
        this.target = target;
    }

    public void rotateWheelTo(int number) {
        if (items.isEmpty()) {
            return;
        }
        if (spin != null) {
            spin.removeAllListeners();
            spin.cancel();
        }
        float sweep = 360f / items.size();
        float stop = 360 - ((number - 1) * sweep + sweep / 2);
        float from = angle % 360;
        float to = TURNS * 360 + stop;
        spin = ValueAnimator.ofFloat(from, to);
        spin.setDuration(SPIN_MILLIS);
        spin.setInterpolator(new DecelerateInterpolator());
        spin.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        spin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                spin = null;
                if (target != null) {
                    target.onReachTarget();
                }
            }
        });
        spin.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / items.size();
        textPaint.setTextSize(radius / 8);
        for (int i = 0; i < items.size(); i++) {
            WheelItem item = items.get(i);
            float start = -90 + angle + i * sweep;
            segmentPaint.setColor(item.color);
            canvas.drawArc(oval, start, sweep, true, segmentPaint);
            double middle = Math.toRadians(start + sweep / 2);
            if (item.bitmap != null) {
                float px = cx + (float) (Math.cos(middle) * radius * 0.65);
                float py = cy + (float) (Math.sin(middle) * radius * 0.65);
                float half = radius / 6;
                picture.set(px - half, py - half, px + half, py + half);
                canvas.drawBitmap(item.bitmap, null, picture, null);
            }
            if (item.text != null) {
                float tx = cx + (float) (Math.cos(middle) * radius * 0.35);
                float ty = cy + (float) (Math.sin(middle) * radius * 0.35);
                canvas.drawText(item.text, tx, ty, textPaint);
            }
        }
        float tip = radius / 10;
        pointer.reset();
        pointer.moveTo(cx - tip, cy - radius);
        pointer.lineTo(cx + tip, cy - radius);
        pointer.lineTo(cx, cy - radius + tip * 1.5f);
        pointer.close();
        canvas.drawPath(pointer, pointerPaint);
    }
}
