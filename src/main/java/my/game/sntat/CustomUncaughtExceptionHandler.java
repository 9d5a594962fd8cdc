/*
 * Handles any uncaught exception. It logs the exception, appends the stack trace to a timestamped
 * text file in a SntatLogs folder under external Documents, relaunches the splash screen and then
 * kills the process.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Save the exception to the text file.
        Log.e("CustomUncaughtException", "Unhandled exception occurred", e);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm", Locale.getDefault());
        String currentDateAndTime = simpleDateFormat.format (new Date());
        // File names have minute precision, so crashes within the same minute share one file;
        // append mode keeps both traces.
        String fileName = "exception_log_" + currentDateAndTime + ".txt";

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOCUMENTS);
        File folder = new File(file, "SntatLogs");
        // The mkdirs result is not checked. If the folder is missing, the write throws and is
        // caught below, and the relaunch still runs.
        folder.mkdirs();
        try {
            File exceptionFile = new File(folder, fileName);
            PrintWriter printWriter = new PrintWriter(new FileWriter(exceptionFile, true));
            e.printStackTrace(printWriter);
            printWriter.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Intent intent = new Intent(MyApplication.getInstance(), Splachscreen.class);
        // NEW_TASK is required because the start comes from the application context rather than an
        // activity. CLEAR_TOP drops any activities above an existing splash instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(intent);

        // The crashed thread cannot continue; end this process so the relaunch runs in a fresh one.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
