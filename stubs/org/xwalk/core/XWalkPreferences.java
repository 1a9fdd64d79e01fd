/*
 * Stand-in for the Crosswalk browser engine (org.xwalk.core), not the real library: process-wide engine switches.
 * Remote debugging is handed to the system WebView the stand-in runs on; the others are only kept.
 */
package org.xwalk.core;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    public static final String REMOTE_DEBUGGING = "remote-debugging";
    public static final String ANIMATABLE_XWALK_VIEW = "animatable-xwalk-view";

    private static final Map<String, Boolean> sValues = new HashMap<String, Boolean>();

    /**
     * Values can only be set in this stub; Crosswalk also has getValue to read them back.
     */
    public static synchronized void setValue(String key, boolean enabled) {
        sValues.put(key, enabled);
        if (REMOTE_DEBUGGING.equals(key)) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }
}
