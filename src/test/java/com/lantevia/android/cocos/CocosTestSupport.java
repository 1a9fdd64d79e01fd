/*
 * Test helpers for the game tests, which start games through the page bridge CocosRunTime backed
 * by a bundled SDK and stub HTTP servers. host resets the SDK's static state and starts the
 * servers before each test, and reset clears it again afterwards. Between those calls, the helpers
 * fake the network type and free storage, and they drive the main looper while SDK work runs on
 * other threads. waitFor polls a condition, and the dialog and game-start helpers build on it.
 */
package com.lantevia.android.cocos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.cyledor.cocosruntime.CocosRuntime;
import com.cyledor.cocosruntime.sdk.CrashHandler;
import com.cyledor.cocosruntime.sdk.LoadingView;
import com.cyledor.cocosruntime.sdk.RuntimeConfig;
import com.cyledor.cocosruntime.sdk.RuntimeShell;
import com.cyledor.cocosruntime.sdk.ViewUtils;
import com.lantevia.android.cloudGapiSysWebView.CocosRunTime;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.stubserver.StubServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * A page's CocosRuntime bridge on a fresh SDK, the network it sees, and waits for the SDK's work
 * that runs on other threads.
 */
class CocosTestSupport {
    /**
     * The default uncaught-exception handler found beneath any chain of CrashHandlers. reset puts
     * it back so that a handler an earlier test installed does not stay in place.
     */
    private static Thread.UncaughtExceptionHandler originalHandler;

    /**
     * Starts the servers and forgets an SDK another test class set up in this JVM (its activity,
     * receiver and storage went with that test's application), as a new process has none.
     */
    static String host() throws IOException {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Each CrashHandler keeps the handler it replaced in its defaultHandler field, so the loop
        // unwraps layers until it reaches one that is not a CrashHandler.
        while (handler instanceof CrashHandler) {
            handler = ReflectionHelpers.getField(handler, "defaultHandler");
        }
        // This must be saved before reset below, because reset installs it as the default handler.
        originalHandler = handler;
        ReflectionHelpers.setStaticField(CrashHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(RuntimeShell.class, "activity", null);
        reset();
        return StubServers.start();
    }

    /** Forgets the SDK set-up of an earlier test (its storage is gone), so the bridge sets it up anew. */
    static void reset() {
        CocosRuntime.destroy();
        RuntimeShell.setTaskRunning(false);
        // Clearing the base directory makes the SDK work it out again under this test's storage.
        RuntimeConfig.baseDirPath = null;
        // Mobile downloads start out disabled, so a test on a mobile network always gets the SDK's
        // prompt first.
        CocosRuntime.setDownloadingInMobileNetworkEnabled(false);
        Thread.setDefaultUncaughtExceptionHandler(originalHandler);
    }

    /** An activity for the page, on a device with free storage. */
    static Activity activity() {
        // Registers 100000 blocks, 50000 of them free and available, so free-space queries on
        // external storage report room instead of nothing.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The JavaScript object "CocosRuntime" a page gets. */
    static CocosRunTime bridge(Activity activity) {
        return new CocosRunTime(activity);
    }

    static String startJson(String game, String pkg, int versionCode) {
        // Builds the JSON by joining strings with no escaping, so the arguments must not contain
        // quotes. For example, startJson("demo", pkg, 1) gives game_url HOST + "game/demo" and
        // version_code 1. Tests that need another orientation replace the word "portrait" in the
        // result.
        return "{\"game_url\":\"" + VersionConfiguration.HOST + "game/" + game + "\",\"orientation\":\"portrait\","
                + "\"package_name\":\"" + pkg + "\",\"version_code\":" + versionCode + "}";
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means there is no active network (null). Otherwise the network is
        // connected, of the given type, with subtype 0.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    static File gameDir(String pkg) {
        return new File(Environment.getExternalStorageDirectory(), "cocosruntime/" + pkg);
    }

    /** The body of a GET on the stub servers, or null when the answer is not 200. */
    static String get(String path) throws IOException {
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(VersionConfiguration.HOST + path).openConnection();
        try {
            // Any status other than 200 gives null, which waitFor treats as "not yet", so callers
            // can poll until a file shows up on the server.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            return new String(StubServers.readAll(conn.getInputStream()), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    static void idle() {
        // Runs only the tasks that are already due on the main looper and does not move its clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            T value = condition.call();
            // A result counts as done when it is non-null and not Boolean.FALSE, so a
            // Callable<Boolean> that returns false keeps waiting. An exception thrown by the
            // condition ends the wait at once.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            // The deadline is checked after the condition, so one last check always runs before
            // the timeout.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The real sleep gives the SDK's background threads time to work. The idleFor moves
            // the looper clock forward 100 ms, so posts delayed on the main thread become due.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** Starts the game from the page and waits until the SDK starts the game activity. */
    static Intent play(Activity page, String game, String pkg) throws Exception {
        bridge(page).start(startJson(game, pkg, 1));
        return startedGame(page);
    }

    static Intent startedGame(final Activity activity) throws Exception {
        return waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                // getNextStartedActivity takes the intent off the queue, so each started activity
                // is returned once only.
                return shadowOf(activity).getNextStartedActivity();
            }
        });
    }

    /** The SDK's windows (loading view, dialogs) shown over the activity. */
    static List<View> windows(Activity activity) {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        // The views are copied, so the caller's list stays the same while the SDK adds or removes
        // windows.
        return new ArrayList<View>(wm.getViews());
    }

    static ViewUtils dialog(final Activity activity) throws Exception {
        return waitFor(new Callable<ViewUtils>() {
            @Override
            public ViewUtils call() {
                // Returns the first ViewUtils window found, and waitFor keeps polling until one
                // appears.
                for (View v : windows(activity)) {
                    if (v instanceof ViewUtils) {
                        return (ViewUtils) v;
                    }
                }
                return null;
            }
        });
    }

    static void click(ViewUtils dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        // The idle runs any work the button posts to the main thread before the caller checks the
        // result.
        idle();
    }

    static String text(ViewUtils dialog) {
        // Assumes the dialog's message is the first child of its first child. Any other layout
        // throws a ClassCastException.
        return ((android.widget.TextView) ((android.view.ViewGroup) dialog.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /**
     * Checks once and does not wait, returning null when no loading overlay is shown.
     */
    static LoadingView loading(Activity activity) {
        for (View v : windows(activity)) {
            if (v instanceof LoadingView) {
                return (LoadingView) v;
            }
        }
        return null;
    }
}
