/*
 * Stand-in for AnySDK's UserWrapper (user plug-in results; not served by Maven Central). A plain
 * stand-in: results are only logged.
 */
package com.anysdk.framework;

import android.util.Log;

public class UserWrapper {

    public static void onActionResult(Object plugin, int code, String msg) {
        Log.d("UserWrapper", "user action result " + code + ": " + msg);
    }
}
