/*
 * Helpers shared by the main-page tests. startMain builds MainActivity through a Robolectric
 * controller kept in a static field, and newIntent reuses that controller, so it reaches only the
 * activity started last and must follow a startMain. Time is moved by idling the paused main
 * looper, not by real waiting. Touches are built as MotionEvents that share one down time per
 * gesture. Tiles are found by content description with a depth-first search of the workspace.
 */
package com.lantevia.android.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lantevia.android.R;
import com.lantevia.android.TestSupport;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.widget.cloudBoxWebView.WebViewDisplay;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Starting the main page as the app does, waiting for server replies, and touching the screen as a user. */
final class MainTestSupport {

    private MainTestSupport() {
    }

    /** A fresh app: no singletons left from an earlier test, icons only from this machine. */
    static void reset() throws Exception {
        TestSupport.freshApp();
    }

    /** The main page as the splash screen opens it, once the first run's apps are on the desktop. */
    static MainActivity startMain() throws Exception {
        return startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static MainActivity startMain(Intent intent) throws Exception {
        // setup runs create, start, resume and visible, so the views are laid out and tiles have
        // positions.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        final MainActivity activity = controller.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Once both tiles exist, the desktop has been filled, and the tests can look tiles
                // up by name right away.
                return tile(activity, "App Store") != null && tile(activity, "Notes") != null;
            }
        });
        return activity;
    }

    private static ActivityController<MainActivity> controller;

    /** Another screen or app starts the (single) main page again with this intent. */
    static void newIntent(Intent intent) {
        // setClass points the intent at MainActivity and keeps its action, data and extras.
        intent.setClass(controller.get(), MainActivity.class);
        controller.newIntent(intent);
        idle(500);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        TestSupport.waitFor(condition);
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every task due within it,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets a few frames be drawn (the drawer slides in and out as it is drawn). */
    static void drawFrames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's size, which must be non-zero, so this is called only after
        // layout.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Forty frames with 16 ms idles move the clock about 640 ms in total.
        for (int i = 0; i < 40; i++) {
            decor.draw(canvas);
            idle(16);
        }
    }

    /** The desktop tile of the app with this name, or null. */
    static View tile(Activity activity, String name) {
        return find(activity.findViewById(R.id.mWorkSpace), name);
    }

    private static View find(View view, String description) {
        if (view == null) return null;
        // String.valueOf lets a view with no description be compared without a null check.
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup) {
            // Children are searched in order and the first match wins, so with two tiles of the
            // same name the earlier one is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    static MineApp app(Activity activity, String name) {
        // Reads the database on every call, so later order_by and is_open changes show up; null if
        // no app has that name.
        for (MineApp app : DBService.getInstance(activity).getAllApps()) {
            if (name.equals(app.getName())) return app;
        }
        return null;
    }

    /** The app shown in the launcher, or null. */
    static MineApp runningApp(MainActivity activity) {
        // Null on the desktop, or when nothing has been launched yet.
        return activity.isMineView() || activity.getCurrentLaunchView() == null ? null
                : activity.getCurrentLaunchView().getMineApp();
    }

    static String runningUrl(MainActivity activity) {
        // Assumes the current launch view is a WebViewDisplay; otherwise the cast fails.
        return ((WebViewDisplay) activity.getCurrentLaunchView()).getCurrentCloudBoxWebView().getUrl();
    }

    static int[] center(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Window coordinates are used because the touches are sent through the activity's
        // dispatchTouchEvent, which takes points in that frame.
        return new int[]{location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2};
    }

    /**
     * Set on each ACTION_DOWN and reused by the moves and the up that follow, so they form one
     * gesture.
     */
    private static long downTime;

    static void touch(Activity activity, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        // obtain takes events from a pool, so each one goes back after dispatch.
        event.recycle();
    }

    /** Presses on from for half a second (edit mode), drags to to and lets go. */
    static void longPressDrag(Activity activity, int[] from, int[] to) {
        touch(activity, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // 600 ms outlasts the long press, so the workspace is in edit mode before any move.
        idle(600);
        // The first move stays within the touch slop, so the drag layer takes the gesture over.
        touch(activity, MotionEvent.ACTION_MOVE, from[0] + 1, from[1] + 1);
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps; for example from x 100 to 300 the moves land at 120, 140 and so on
            // up to 300, with 30 ms between them.
            touch(activity, MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * i / 10f, from[1] + (to[1] - from[1]) * i / 10f);
            idle(30);
        }
        // The finger stays at the target for 300 ms before it lifts.
        idle(300);
        touch(activity, MotionEvent.ACTION_UP, to[0], to[1]);
        // A second after the release lets the drop and its follow-up work run before the caller
        // checks anything.
        idle(1000);
    }
}
