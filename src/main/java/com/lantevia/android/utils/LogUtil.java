/*
 * Static wrappers over android.util.Log at error and info level, every message going under the
 * single TAG.
 */
package com.lantevia.android.utils;

import android.util.Log;

/**
 * Log helper of the app: one tag, and a null message is logged as "null".
 */
public class LogUtil {

    private static final String TAG = "LanteVia";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
