/*
 * Stand-in for the cloud backend's analytics (com.avos.avoscloud, not served): events go to the log; online config
 * parameters are copied from the local store's config into SharedPreferences and read from there.
 */
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AVAnalytics {

    private static final String PREFS = "avoscloud_online_config";

    public static void onEvent(Context context, String event, String label) {
        Log.i("AVAnalytics", "event " + event + ": " + label);
    }

    public static void updateOnlineConfig(Context context) {
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> e : LocalCloud.get().onlineConfig().entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        // Done before returning, so getConfigParams reads them at once; the SDK fetches them from
        // its server later.
        editor.commit();
    }

    public static String getConfigParams(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }
}
