package com.bradevik.useekbar.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for USeekBar's BaseSeekbar (com.bradevik:useekbar is not served): the base of
 * SeekbarD1, SeekbarD6 and SeekbarD7, a SeekBar that listens to itself and whose progress moves in
 * {@code steps} equal steps.
 */
public class BaseSeekbar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    protected int steps = 1;

    public BaseSeekbar(Context context) {
        super(context);
    }

    public BaseSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The progress moved to the nearest of the {@code steps + 1} step boundaries between 0 and max.
     */
    protected int addStepsIfRequired(int progress) {
        if (steps <= 0 || getMax() <= 0) {
            return progress;
        }
        float stepSize = (float) getMax() / steps;
        return Math.round(Math.round(progress / stepSize) * stepSize);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
