/*
 * Logging helper for HTTP code: debug calls produce no output, and errors go to the Android log
 * tagged CocoHttpError.
 */
package com.cyledor.cocosruntime.sdk;

import android.util.Log;

public final class HttpLog {
    private static boolean enabled = false;

    public static void debug(String info) {
    }

    public static void error(String error) {
        Log.e("CocoHttpError", error);
    }
}
