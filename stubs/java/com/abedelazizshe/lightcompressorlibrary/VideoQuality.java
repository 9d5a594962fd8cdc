// Stand-in for LightCompressor (com.abedelazizshe.lightcompressorlibrary, not served here): output quality.
package com.abedelazizshe.lightcompressorlibrary;

public enum VideoQuality {
    LOW, VERY_LOW
}
