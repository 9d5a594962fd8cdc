// Stand-in for LightCompressor (com.abedelazizshe.lightcompressorlibrary, not served here): the
// settings of a compression. The stand-in copies videos unchanged, so none of them applies.
package com.abedelazizshe.lightcompressorlibrary.config;

import com.abedelazizshe.lightcompressorlibrary.VideoQuality;

public class Configuration {

    public Configuration(VideoQuality quality, int frameRate, boolean isMinBitrateCheckEnabled, Integer videoBitrate,
                         boolean disableAudio, boolean keepOriginalResolution, Double videoHeight, Double videoWidth) {
    }
}
