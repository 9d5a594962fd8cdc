/*
 * The constructor names the target file and starts a thread at once. That thread opens an
 * HttpURLConnection, streams the body into the file in 8 KB chunks, and deletes the file on any
 * IOException. Nothing reports completion back to the caller.
 */
package my.game.sntat;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into the cache directory, under its last path segment, on its own thread.
 */
public class DownloadTask {

    public DownloadTask(Context context, String url) {
        // The same URL always maps to the same cache file, so a later download of it writes over
        // the earlier file.
        File file = new File(context.getCacheDir(), url.substring(url.lastIndexOf('/') + 1));
        new Thread(() -> download(url, file)).start();
    }

    private static void download(String url, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status other than 200 returns without creating or touching the file.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return;
                }
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            } finally {
                // Runs on every exit from the inner block, including the early return for a bad
                // status.
                connection.disconnect();
            }
        } catch (IOException e) {
            // A partial file would count as downloaded on the next check.
            file.delete();
        }
    }
}
