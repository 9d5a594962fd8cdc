// Stand-in for LightCompressor (com.abedelazizshe.lightcompressorlibrary, not served here). No served
// package re-encodes video, so each video is copied unchanged into the app's external files folder
// saveAt (its files folder when there is no external one), on the calling thread; start, progress,
// success or failure are reported on the main thread.
package com.abedelazizshe.lightcompressorlibrary;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.abedelazizshe.lightcompressorlibrary.config.Configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class VideoCompressor {

    /**
     * isStreamable and configuration are ignored in this stub. LightCompressor uses them to set
     * the re-encoded output's quality, bitrate, size, audio and streaming layout, so here the
     * output is always a byte copy of the input.
     */
    public static void start(Context context, List<Uri> uris, boolean isStreamable, String saveAt,
                             CompressionListener listener, Configuration configuration) {
        Handler main = new Handler(Looper.getMainLooper());
        File folder = context.getExternalFilesDir(saveAt);
        if (folder == null) {
            folder = new File(context.getFilesDir(), saveAt);
        }
        for (int i = 0; i < uris.size(); i++) {
            int index = i;
            main.post(() -> listener.onStart(index));
            File output = new File(folder, "VID_" + System.currentTimeMillis() + "_" + index + ".mp4");
            try {
                copy(context, uris.get(i), output, main, listener, index);
                main.post(() -> listener.onSuccess(index, output.length(), output.getPath()));
            } catch (IOException | RuntimeException e) {
                output.delete();
                main.post(() -> listener.onFailure(index, String.valueOf(e.getMessage())));
            }
        }
    }

    private static void copy(Context context, Uri uri, File output, Handler main, CompressionListener listener, int index) throws IOException {
        output.getParentFile().mkdirs();
        long total = sizeOf(context, uri);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(output)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            byte[] buffer = new byte[64 * 1024];
            long done = 0;
            int lastPercent = -1;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    main.post(() -> listener.onProgress(index, percent));
                }
            }
            if (lastPercent != 100) {
                main.post(() -> listener.onProgress(index, 100));
            }
        }
    }

    private static long sizeOf(Context context, Uri uri) {
        try (AssetFileDescriptor descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
            return descriptor == null ? -1 : descriptor.getLength();
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}
