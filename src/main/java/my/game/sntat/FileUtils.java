/*
 * getFile returns a file Uri's path as is. For any other Uri, it copies the content through the
 * ContentResolver into the cache directory, under a name from getFileName, and returns that copy.
 * It returns null when the stream can't be opened or the copy fails.
 */
package my.game.sntat;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked Uri into a File to upload, copying content Uris into the cache directory.
 */
public class FileUtils {

    public static File getFile(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // The copy is named after the display name, so picking two files with the same name writes
        // over the first copy.
        File file = new File(context.getCacheDir(), getFileName(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null; the check sits inside the try so the output stream
            // is still closed.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    private static String getFileName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                // getName keeps only the part after the last separator, so the copy lands directly
                // in the cache directory.
                return new File(cursor.getString(0)).getName();
            }
        } catch (RuntimeException ignored) {
        }
        String lastSegment = uri.getLastPathSegment();
        // Falls back to the Uri's last path segment, then to "upload" when there is none.
        return lastSegment != null ? new File(lastSegment).getName() : "upload";
    }
}
