// Stand-in for the daimajia slider (com.daimajia.slider.library; served, but the support libraries it
// runs on are not): a slide with a picture and a caption; the app gives no caption, so it shows the
// picture only.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;

public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }
}
