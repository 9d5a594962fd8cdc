// Stand-in for the daimajia slider (com.daimajia.slider.library; served, but the support libraries it
// runs on are not): shows one slide at a time and moves to the next every `duration` ms (4000 by
// default), with a row of dots that marks the slide shown.
package com.daimajia.slider.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

    public enum Transformer {
        /** The next slide unfolds from the left edge. */
        Accordion
    }

    public enum PresetIndicators {
        Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        final int gravity;

        PresetIndicators(int gravity) {
            this.gravity = gravity;
        }
    }

    private final List<View> slides = new ArrayList<>();
    private final LinearLayout indicator;
    private final Runnable next = this::showNext;
    private Transformer transformer;
    private DescriptionAnimation animation;
    private long duration = 4000;
    private int current;

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, PresetIndicators.Center_Bottom.gravity));
    }

    /**
     * Slides are stacked children switched only by visibility and the timer, so unlike the
     * library's SliderLayout, whose slides sit in a ViewPager, a user cannot swipe between them.
     */
    public <T extends BaseSliderView> void addSlider(T slider) {
        View slide = slider.getView();
        slide.setVisibility(slides.isEmpty() ? VISIBLE : GONE);
        slides.add(slide);
        addView(slide, indexOfChild(indicator), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int size = dp(8);
        View dot = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(size / 2, size, size / 2, size);
        indicator.addView(dot, params);
        markDots();
        cycle();
    }

    public void removeAllSliders() {
        for (View slide : slides) {
            removeView(slide);
        }
        slides.clear();
        indicator.removeAllViews();
        current = 0;
        cycle();
    }

    public void setPresetTransformer(Transformer transformer) {
        this.transformer = transformer;
    }

    public void setPresetIndicator(PresetIndicators presetIndicator) {
        ((LayoutParams) indicator.getLayoutParams()).gravity = presetIndicator.gravity;
        indicator.requestLayout();
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        this.animation = animation;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        cycle();
    }

    private void showNext() {
        slides.get(current).setVisibility(GONE);
        current = (current + 1) % slides.size();
        View slide = slides.get(current);
        slide.setVisibility(VISIBLE);
        if (transformer == Transformer.Accordion) {
            slide.setPivotX(0f);
            slide.setScaleX(0f);
            slide.animate().scaleX(1f).setDuration(300);
        }
        if (animation != null) {
            animation.onSlideShown(slide);
        }
        markDots();
        cycle();
    }

    private void markDots() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? Color.WHITE : Color.GRAY);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private void cycle() {
        removeCallbacks(next);
        if (slides.size() > 1 && isAttachedToWindow()) {
            postDelayed(next, duration);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        cycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
