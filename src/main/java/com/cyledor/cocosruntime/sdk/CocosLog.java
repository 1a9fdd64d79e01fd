/*
 * Passes each message through String.valueOf before logging, so a null message is written as the
 * text null.
 */
package com.cyledor.cocosruntime.sdk;

import android.util.Log;

/**
 * SDK log output, one method per level, written to the Android log under the caller's tag.
 */
public class CocosLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
