/*
 * Shared state lives in the Robolectric application and in singletons that reset clears, so tests
 * call reset afterwards. start and follow drive chains of activities, waitFor and settle pump the
 * main looper, and texts and screenshot read the window that results.
 */
package com.melnerix.happyfoxview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.core.ApplicationCache;
import app.dranorex.sync.SyncManager;
import app.login.LoginTask;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Runs the app under Robolectric as Android would: starts an activity, then each activity that
 * the showing one starts, until one stays; reads and draws the screen that ends up showing.
 */
public class AppRunner {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity and follows what it starts. */
    public static Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Starts the activity that the intent resolves to, then follows every activity it starts. */
    public static Activity start(Intent intent) {
        // This stays null only when the loop never runs, that is, when the intent is null from the
        // start. launch passes null when the package has no launcher activity.
        Activity shown = null;
        while (intent != null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalStateException("No activity for " + intent);
            }
            try {
                Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
                // setup takes the activity through create, start, resume and becoming visible, so
                // any startActivity calls it makes are recorded by the time next reads them.
                shown = Robolectric.buildActivity(type, intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Idling runs posted work, because an activity may start its successor from a posted
            // runnable rather than directly in onCreate.
            ShadowLooper.idleMainLooper();
            // The loop goes on as long as each shown activity starts another; the first activity
            // that starts nothing is the one returned.
            intent = next(shown);
        }
        return shown;
    }

    /** Follows the activity that the given one started, if it started one. */
    public static Activity follow(Activity from) {
        Intent intent = next(from);
        // With nothing started, the given activity itself is returned, never null.
        return intent == null ? from : start(intent);
    }

    public static Intent next(Activity from) {
        // Starts recorded on the activity are checked first; starts made through the application
        // context are checked only when the activity recorded none. Each call consumes the intent
        // it returns, so asking twice gives the next start or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app()).getNextStartedActivity();
    }

    /** The texts and hints of the visible text views, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    public static void collect(View view, List<String> out) {
        // A view that is not VISIBLE, or that has no part on screen, is skipped along with all its
        // children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets: an empty field hinted "Password" adds
            // "[Password]". A view with neither text nor hint adds nothing.
            if (text.getText().length() > 0) {
                out.add(text.getText().toString());
            } else if (text.getHint() != null) {
                out.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Runs the main looper while background work (tasks, requests) goes on, until done holds. */
    public static void waitFor(java.util.function.BooleanSupplier done) {
        // The 20-second budget covers the whole wait; past it, the test fails with an
        // AssertionError instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                // Sleeping gives background threads such as AsyncTask workers time to run between
                // looper passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last pass runs callbacks that the background work posted just as the condition
        // turned true.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Logs in through the app's own login task, as the login screen does, and waits until the
     * account's lists are downloaded and stored; later starts then open the main screen.
     */
    public static void logIn(String site, String user, String password) {
        // commit writes synchronously, so the flag is stored before the login task runs.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("p_k_hide_tour_on_start1", true).commit();
        SyncManager sync = SyncManager.getInstance(app());
        LoginTask task = new LoginTask(app(), sync);
        task.execute(site, user, password, "");
        // Both must hold, because the task finishing does not by itself mean the sync it set off
        // has finished.
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED && sync.syncFinished);
    }

    /** Records this version's what's new as seen, so that the main screen starts nothing on its own. */
    public static void markWhatsNewSeen() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putInt("p_k_app_version_code", 52).putBoolean("p_k_hide_whats_new_on_start", true).commit();
    }

    /** Lets animations such as a pager's scroll run to their end, as frames would on a device. */
    public static void settle(Activity activity) {
        // The first pass runs callbacks due within a second. Drawing then triggers frame-driven
        // work, and the second pass runs what the drawing scheduled.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        // The bitmap is thrown away; only the side effects of drawing matter. A window with zero
        // width or height would make createBitmap throw.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value has no effect on lossless PNG. The stream is closed even when
            // compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Forgets the singletons that the application made, and the message strips that Crouton still
     * holds in its queue, so the next test starts afresh.
     */
    public static void reset() {
        // Nulling these static fields drops the state this test left in them.
        SyncManager.instance = null;
        ApplicationCache.instance = null;
        Crouton.cancelAllCroutons();
    }
}
