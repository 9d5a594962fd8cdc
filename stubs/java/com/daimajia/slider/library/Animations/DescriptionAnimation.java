// Stand-in for the daimajia slider (com.daimajia.slider.library; served, but the support libraries it
// runs on are not): the animation of a slide that comes into view; it fades the slide in.
package com.daimajia.slider.library.Animations;

import android.view.View;

public class DescriptionAnimation {

    public void onSlideShown(View slide) {
        // This stub fades in the whole slide, while the library's animation moves only the slide's
        // caption.
        slide.setAlpha(0f);
        slide.animate().alpha(1f).setDuration(400);
    }
}
