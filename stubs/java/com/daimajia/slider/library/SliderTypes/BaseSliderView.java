// Stand-in for the daimajia slider (com.daimajia.slider.library; served, but the support libraries it
// runs on are not): one slide, a picture loaded from its URL with Glide.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public abstract class BaseSliderView {

    public enum ScaleType {
        Fit(ImageView.ScaleType.FIT_XY);

        final ImageView.ScaleType imageScaleType;

        ScaleType(ImageView.ScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
        }
    }

    private final Context context;
    private String url;
    private ScaleType scaleType = ScaleType.Fit;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /** A new view of the slide, its picture loading. */
    public View getView() {
        ImageView picture = new ImageView(context);
        picture.setScaleType(scaleType.imageScaleType);
        // This stub loads the picture with Glide; the library loads its pictures with Picasso.
        Glide.with(context).load(url).into(picture);
        return picture;
    }
}
