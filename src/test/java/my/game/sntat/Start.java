/*
 * A single test drives the run: it starts TestBackend, opens the launcher activity, calls follow
 * repeatedly for the configured time, and can then write a screenshot. The activities opened form
 * a stack whose top is the current screen. follow pops finished activities, opens newly started
 * ones, and prints toasts and screen changes, while shown and toasts remember what was already
 * printed.
 */
package my.game.sntat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app under Robolectric as Android would, against the backend stand-in. Robolectric
 * creates MyApplication from the manifest; the launcher activity is started from the launcher intent,
 * the activities the app starts are opened in turn, and each screen reached is printed (activity and
 * visible texts) while the main looper runs for -Dstart.seconds (15). -Dstart.png=FILE saves a
 * screenshot of the last screen. It clicks and types nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The head is the visible activity; each entry's controller drives that activity's lifecycle.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private String shown = "";
    private int toasts;

    @Test
    public void start() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName() + " created");
        // The launcher activity is resolved from the manifest through the package manager, then
        // given an explicit class so that open can build it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(launcher);
        // The check calls follow and always answers false; the limit passed is 1000 ×
        // start.seconds, which is 15000 when the property is unset.
        TestBackend.waitFor(() -> {
            follow(app);
            return false;
        }, 1000 * Long.getLong("start.seconds", 15));
        String png = System.getProperty("start.png");
        // Draws the top activity's decor view at its current width and height; the quality of 100
        // has no effect on PNG, which is lossless.
        if (png != null && !activities.isEmpty()) {
            View screen = activities.peek().get().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot " + png);
        }
    }

    /** Opens what the app started, goes back from what it finished, and prints what changed. */
    private void follow(Application app) {
        // Each call takes one started intent, so several starts are opened over successive follow
        // calls.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            open(next);
        }
        // Finished activities on top are destroyed one by one, and the one below is restarted and
        // resumed, so a chain of finishes unwinds in a single pass.
        while (!activities.isEmpty() && activities.peek().get().isFinishing()) {
            activities.pop().pause().stop().destroy();
            if (!activities.isEmpty()) {
                activities.peek().restart().start().resume();
            }
        }
        // shownToastCount only grows, so comparing it with toasts catches new toasts; if two
        // appear between calls, only the latest text is printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        String screen = activities.isEmpty() ? "(no activity)" : describe(activities.peek().get());
        // A screen is printed only when its description changes, so an idle screen appears once.
        if (!screen.equals(shown)) {
            shown = screen;
            System.out.println(screen);
        }
    }

    private void open(Intent intent) {
        // An implicit intent names no class to build here, so it is printed and skipped.
        if (intent.getComponent() == null) {
            System.out.println("leaves the app: " + intent);
            return;
        }
        if (!activities.isEmpty()) {
            // The current top is paused and stopped before the new activity is set up above it.
            activities.peek().pause().stop();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start and resume, so the new screen is shown at once.
            activities.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String describe(Activity activity) {
        StringBuilder text = new StringBuilder("screen " + activity.getClass().getSimpleName() + ":");
        texts(activity.getWindow().getDecorView(), text);
        // Only the latest dialog is described, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("\n  dialog:");
            texts(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    /**
     * Walks the view tree depth first and skips hidden subtrees; an empty TextView shows its hint
     * in brackets, so an empty field with the hint Name prints [Name].
     */
    private static void texts(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                text.append("\n  ").append(textView.getText());
            } else if (textView.getHint() != null) {
                text.append("\n  [").append(textView.getHint()).append(']');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
