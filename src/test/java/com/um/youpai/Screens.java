/*
 * Drives Robolectric screens for the tests. open builds an activity, runs it through setup and
 * then drains the main looper. follow and awaitStart read the intent a screen started and open or
 * name its target. waitFor polls a condition while advancing the looper, so results that
 * background threads post to the main thread reach the UI. signInAndOpen chains these steps: it
 * registers through Requests, then clicks from MainActivity through the Tuqu screen to the login
 * screen, fills in and submits the form, and follows to the next screen. shot lays out the
 * window's decor view if needed and draws it into a PNG.
 */
package com.um.youpai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.um.youpai.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: starts screens from the intents the app sends, drives them, and writes a PNG of each to target/screens/. */
public final class Screens {
    private Screens() {
    }

    /**
     * setup() takes the activity through create, start and resume. The idle(0) that follows runs
     * only the main-looper tasks already due, such as posts made during those callbacks.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle(0);
        return controller.get();
    }

    /** The screen the activity started last, opened from its intent. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second follow on
        // the same activity sees the next start, or fails if there is none.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        // The class comes from the intent's explicit component. An intent without one gives
        // getComponent() null, so follow needs explicit intents.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return open(type, next);
    }

    /** The screen the activity starts next (once background work has landed). */
    public static String awaitStart(Activity from) throws Exception {
        // peek leaves the intent queued, so the get on the next line can still consume it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10000);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Registers the user, signs in on the login screen the Tuqu entry opens; returns the screen login leads to. */
    public static Activity signInAndOpen(int entry, String name) throws Exception {
        // Registration comes first so the login typed below, with the same fixed password, can be
        // accepted.
        Requests.register(name, "secret1");
        Activity hub = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        hub.findViewById(R.id.Main_Tuqu).performClick();
        Activity tuqu = follow(hub);
        tuqu.findViewById(entry).performClick();
        Activity login = follow(tuqu);
        type(login, R.id.et_login_inputphone, name);
        type(login, R.id.et_login_inputpsd, "secret1");
        login.findViewById(R.id.loginBtn).performClick();
        // peek rather than get, because follow on the next line must still find the intent.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 10000);
        return follow(login);
    }

    /** The device's last known GPS fix, which the app's map manager hands to its location listeners. */
    public static void deviceAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only the shadow's state is set here, the enabled flag and the last fix. The fix reaches
        // the app only when the app asks for it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * idle(0) after the click lets the work the click posted to the main thread run before the
     * caller looks at the screen.
     */
    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(0);
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task due by then, so
     * idle(0) runs only tasks that are due now.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (background work such as requests lands meanwhile). */
    public static void waitFor(java.util.function.BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        // The deadline is wall-clock time. The condition is checked before any waiting, so a
        // condition that already holds returns at once.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass sleeps 20 ms of real time, so background threads can finish, and advances
            // the looper 20 ms, so delayed posts come due. With a 10000 ms timeout that is at most
            // about 500 passes.
            Thread.sleep(20);
            idle(20);
        }
    }

    public static void shot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A decor view that was never laid out has width 0. It falls back to 480x800 and is
        // measured EXACTLY and laid out at the origin, so draw has a size to paint.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the test process's working directory.
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
