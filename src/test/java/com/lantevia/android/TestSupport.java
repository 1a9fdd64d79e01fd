package com.lantevia.android;

import android.os.Looper;

import com.lantevia.android.greendao.DBService;
import com.lantevia.android.stubserver.StubServers;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a fresh DBService per test, the stand-in servers, and waiting for async replies. */
public final class TestSupport {

    private TestSupport() {
    }

    /** DBService keeps its instance for the process; each test has a new application and database. */
    public static void freshDb() {
        try {
            Field instance = DBService.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the stand-in servers (once per class loader) and returns their base address. */
    public static String servers() {
        try {
            return StubServers.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) fail("timed out: " + what);
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
