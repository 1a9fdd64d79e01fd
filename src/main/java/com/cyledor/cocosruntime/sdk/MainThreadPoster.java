/*
 * A static Handler bound to the main looper queues each Runnable to run there later, never inline.
 */
package com.cyledor.cocosruntime.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, where the shell's state machine runs.
 */
public class MainThreadPoster {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
