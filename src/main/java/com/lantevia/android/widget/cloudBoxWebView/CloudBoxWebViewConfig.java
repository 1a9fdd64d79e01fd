/*
 * Holds process-wide web view flags and switches remote debugging and Crosswalk view animation
 * caching on or off.
 */
package com.lantevia.android.widget.cloudBoxWebView;

import android.os.Build;
import android.webkit.WebView;

import org.xwalk.core.XWalkPreferences;

public class CloudBoxWebViewConfig {
    public static boolean isFirstInitialize = true;
    public static boolean canDebugging = false;
    public static String debugId = "";

    /**
     * Records the flag, then enables system WebView contents debugging only on API 19 and above,
     * where that static method exists. It then sets the Crosswalk preference; an Error from that
     * call is printed and swallowed, so the system setting stays applied.
     */
    public static void setDebuggingEnabled(boolean isEnable) {
        canDebugging = isEnable;
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(isEnable);
        }
        try {
            XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, isEnable);
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    //for xWalkView  收否允许其生成View cache用于动画
    public static void setWebViewDrawingCacheEnable(boolean isEnable) {
        // An Error from Crosswalk is printed and ignored, and the method returns normally.
        try {
            XWalkPreferences.setValue(XWalkPreferences.ANIMATABLE_XWALK_VIEW, isEnable);
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
