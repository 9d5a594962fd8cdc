// Stand-in for the daimajia slider (com.daimajia.slider.library; served, but the support libraries it
// runs on are not): a slide that shows its picture only.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;

public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }
}
