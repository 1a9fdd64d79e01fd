/*
 * Static helpers shared by the settings tests. Each one builds or taps a screen with Robolectric
 * and then moves the paused main looper forward, so posted and delayed work has run before the
 * caller reads views, started intents or the myPreference file.
 */
package com.lantevia.android.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.lantevia.android.R;
import com.lantevia.android.TestSupport;
import com.lantevia.android.functions.mainPage.views.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A fresh app for each test, the main page's overflow popup, and the prefs the settings screens write. */
final class SettingsTestSupport {

    /**
     * Holds only static helpers and is never created.
     */
    private SettingsTestSupport() {
    }

    /** Fresh database and web-view manager, the stand-in servers, icons only from this machine. */
    static void reset() {
        TestSupport.freshApp();
    }

    static MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The main page gets half a second of looper time after setup so its delayed start-up work
        // has run.
        idle(500);
        return main;
    }

    /** Opens the main page's overflow popup and taps one of its rows; returns the screen it starts. */
    static Intent overflow(MainActivity main, int row) {
        main.findViewById(R.id.action_overflow).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(row).performClick();
        // Returns the intent the row started, or null if it started none; start then fails on that
        // null.
        return shadowOf(main).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Checks that the intent names the screen being built, so a wrong row fails here and not
        // somewhere later.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // idle(0) runs the tasks already due without moving the clock forward.
        idle(0);
        return activity;
    }

    static Intent clickAndNext(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward by the given time and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static android.content.SharedPreferences prefs() {
        // The app keeps its settings in this named private file; the tests both seed it and read
        // it back.
        return RuntimeEnvironment.getApplication().getSharedPreferences("myPreference", Context.MODE_PRIVATE);
    }

    static View rootOf(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
