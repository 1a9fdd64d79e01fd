/*
 * Shared set-up for Robolectric tests. Reflection clears the static singletons that would
 * otherwise keep the first test's application context and database. The image loader is
 * reconfigured to fetch only from the loopback host. Two polling helpers drive the main looper
 * until a condition holds: waitFor moves the looper clock forward each round, while waitUntil runs
 * only the tasks that are already due.
 */
package com.lantevia.android;

import android.content.Context;
import android.os.Looper;

import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.stubserver.StubServers;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebViewManager;
import com.lantevia.android.widget.hammerWebFlowEffect.CloudTaskGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.time.Duration;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a fresh DBService per test, the stand-in servers, and waiting for async replies. */
public final class TestSupport {

    private TestSupport() {
    }

    /** DBService keeps its instance and context for the process; each test has a new application and database. */
    public static void freshDb() {
        // The fields are set by name; if a field is renamed, ReflectionHelpers throws at run time.
        // Once both are null, the next getInstance builds against the current application.
        ReflectionHelpers.setStaticField(DBService.class, "instance", null);
        ReflectionHelpers.setStaticField(DBService.class, "mContext", null);
    }

    /**
     * A fresh app for a test that starts the main page: the servers, no singletons left from an earlier test, and
     * icons only from this machine (some icon addresses in the code are outside ones).
     */
    public static void freshApp() {
        servers();
        freshDb();
        // Clears the web-view manager's singleton so that it is created again with this test's
        // application.
        ReflectionHelpers.setStaticField(CloudBoxWebViewManager.class, "mInstance", null);
        // These static flags live as long as the class loader, so a value left by an earlier test
        // would carry into this one.
        MainActivity.isFastOpen = false;
        CloudTaskGridView.isInEditMode = false;
        localImagesOnly();
    }

    /**
     * Replaces the global ImageLoader configuration. destroy runs first because init on a loader
     * that is already set up does not apply the new configuration.
     */
    public static void localImagesOnly() {
        Context app = RuntimeEnvironment.getApplication();
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app)
                .imageDownloader(new BaseImageDownloader(app) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        if (!"127.0.0.1".equals(URI.create(imageUri).getHost())) {
                            throw new IOException("no outside address: " + imageUri);
                        }
                        // Loopback addresses go through the normal HTTP download.
                        return super.getStreamFromNetwork(imageUri, extra);
                    }
                }).build());
    }

    /** Starts the stand-in servers (once per class loader) and returns their base address. */
    public static String servers() {
        // Wrapping the checked exception in an AssertionError fails the test and spares callers a
        // throws clause.
        try {
            return StubServers.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Advances the main looper 20 ms at a time until the condition holds; fails after 5 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 5 s of wall time. Each round moves the looper clock 20 ms and sleeps 20
        // ms, so there are at most about 125 rounds, and the condition is checked only after
        // idling.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        // Reached only when the deadline passes with the condition still false; an exception from
        // the condition leaves earlier.
        fail("timed out");
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        // idle runs only the tasks due at the current looper time without moving the clock, so
        // delayed posts never fire here. Replies must come from other threads or from tasks that
        // are already due.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                // The condition is checked before the deadline, so a condition that turns true in
                // the last round still passes.
                if (System.currentTimeMillis() > end) fail("timed out: " + what);
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            // Exceptions from the condition, or an interrupted sleep, become an AssertionError so
            // the method needs no throws clause.
            throw new AssertionError(e);
        }
    }
}
