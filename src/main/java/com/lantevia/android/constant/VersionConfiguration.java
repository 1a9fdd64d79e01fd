/*
 * Static settings read across the app. The server base comes from a JVM system property with a
 * built-in default, and each endpoint is that base plus a fixed path, joined once when the class
 * loads.
 */
package com.lantevia.android.constant;

import com.lantevia.android.greendao.MineApp;

import java.util.List;

/**
 * Build-time configuration: colours, tokens and the addresses of the app's own servers.
 * All server addresses hang off {@link #HOST}, which the setting (system property) "lantevia.host" gives.
 */
public class VersionConfiguration {

    /**
     * Read once when the class loads, so changing the property later does not move the endpoints
     * below.
     */
    public static final String HOST = System.getProperty("lantevia.host", "http://127.0.0.1:8080/");

    public static String mHomePageToolbarColor = "#2196F3";

    public static String mMixPanelSecret = "lantevia-mixpanel-token";

    /** 1: the preload apps come from {@link #getPreloadApps()}; otherwise from {@link #PRELOAD_APP}. */
    public static int mPreloadType = 0;

    public static String PRELOAD_APP = HOST + "main/preload";

    /**
     * Query endpoints end in "=", so callers append the value directly.
     */
    public static String SCAN_DESKTOP = HOST + "main/scan?names=";

    public static String DETECT_DANGEROUS_URL = HOST + "main/detect?url=";

    public static String MANIFEST_MANUALLY_ADD = HOST + "main/manifest?url=";

    public static String DEMO_MANIFEST = HOST + "main/manifests/phonegapdemo.webapp";

    public static String mStoreHost = HOST + "store/app/";

    public static String RESET_PASSWORD = HOST + "user/";

    public static String mActionLoader = HOST + "cloudtask/actions";

    public static String mActionPost = HOST + "cloudtask/action/";

    public static String mStoreData = HOST + "cloudtask/store";

    public static String mChromiumHost = HOST + "chromium/";

    public static String mSettingsHost = HOST + "settings/";

    /**
     * Unlike the fields, this address is built from HOST on each call.
     */
    public static String getStoreHost() {
        return HOST + "store/";
    }

    public static List<MineApp> getPreloadApps() {
        return null;
    }
}
