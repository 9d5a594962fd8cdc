// Stand-in for LightCompressor (com.abedelazizshe.lightcompressorlibrary, not served here): told of
// each video's start, progress (percent), success (output size and path), failure or cancel.
package com.abedelazizshe.lightcompressorlibrary;

public interface CompressionListener {
    void onStart(int index);

    void onSuccess(int index, long size, String path);

    void onFailure(int index, String failureMessage);

    void onProgress(int index, float percent);

    void onCancelled(int index);
}
