package com.bradevik.useekbar;

import android.content.Context;
import android.util.AttributeSet;

import com.bradevik.useekbar.base.BaseSeekbar;

/**
 * Stand-in for USeekBar's SeekbarD1 (com.bradevik:useekbar is not served): the app uses it as a
 * page-position bar and calls only SeekBar's own members on it.
 */
public class SeekbarD1 extends BaseSeekbar {

    public SeekbarD1(Context context) {
        super(context);
    }

    public SeekbarD1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
