/*
 * Stand-in for AnySDK's AdsWrapper (ad plug-in results; not served by Maven Central). A plain
 * stand-in: results are only logged.
 */
package com.anysdk.framework;

import android.util.Log;

public class AdsWrapper {

    public static void onAdsResult(Object plugin, int code, String msg) {
        Log.d("AdsWrapper", "ads result " + code + ": " + msg);
    }

    public static void onPlayerGetPoints(Object plugin, int points) {
        Log.d("AdsWrapper", "player got points " + points);
    }
}
