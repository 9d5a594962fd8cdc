// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper, not served here): only the
// guidelines setting of the crop view is used, and the stand-in's crop has no view to draw them on.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }
}
