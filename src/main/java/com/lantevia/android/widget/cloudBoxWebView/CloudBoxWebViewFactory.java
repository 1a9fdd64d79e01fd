/*
 * Builds a CustomXWalkView or a CustomSysWebView from a type constant, and every call sets
 * CloudBoxWebViewConfig.isFirstInitialize to false first. For DEFAULT_WEB_VIEW it reads
 * xwalk_initialize_complete from the private myPreference store and tries the Crosswalk view only
 * when that flag is true. It falls back to the system view if that constructor throws an Error.
 * The non-final int fields act as the type constants and are compared with ==.
 */
package com.lantevia.android.widget.cloudBoxWebView;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class CloudBoxWebViewFactory {
    public static int XWALK_WEB_VIEW = 0;
    public static int SYSTEM_WEB_VIEW = 1;
    public static int DEFAULT_WEB_VIEW = -1;

    public static CloudBoxWebView getInstance(Activity activity, int webViewType) {
        CloudBoxWebViewConfig.isFirstInitialize = false;
        CloudBoxWebView cloudBoxWebView = null;
        if (webViewType == XWALK_WEB_VIEW) {
            cloudBoxWebView = new CustomXWalkView(activity, activity);
        } else if (webViewType == SYSTEM_WEB_VIEW) {
            cloudBoxWebView = new CustomSysWebView(activity);
        } else if (webViewType == DEFAULT_WEB_VIEW) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
            if (sharedPreferences.getBoolean("xwalk_initialize_complete", false)) {
                try {
                    Log.i("aaaaaa","new xwalk");
                    cloudBoxWebView = new CustomXWalkView(activity, activity);
                } catch (Error e) {
                    e.printStackTrace();
                    Log.i("aaaaaa","new system");
                    cloudBoxWebView = new CustomSysWebView(activity);
                }
            } else {
                Log.i("aaaaaa","newewnew system");
                cloudBoxWebView = new CustomSysWebView(activity);
            }
        } else {
            // Any unrecognised type, e.g. 2, also gets the system view.
            cloudBoxWebView = new CustomSysWebView(activity);
        }
        return cloudBoxWebView;
    }
}
