/*
 * Writes log lines under three fixed tags: info and error lines whenever logEnabled holds, debug
 * lines only after setDebug(true).
 */
package com.cyledor.cocosruntime.sdk;

public final class Logger {

    private static boolean logEnabled = true;
    private static boolean debugEnabled = false;

    public static void logInfo(String msg) {
        if (logEnabled) {
            android.util.Log.i("CocoAnalyse", msg);
        }
    }

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    public static void logDebug(String msg) {
        if (debugEnabled && logEnabled) {
            android.util.Log.d("CocoAnalyseDebug", msg);
        }
    }

    public static void logError(String msg) {
        if (logEnabled) {
            android.util.Log.e("CocoAnalyseError", msg);
        }
    }
}
