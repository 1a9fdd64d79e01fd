/*
 * Holds static SDK state. Either init method passes the app key and channel to SdkCore and sets
 * the flag that isAnalyticsEnabled checks. getApi builds the event API on its first call, and
 * start and stop forward to its onResume and onPause. Tracking and onDestroy only queue tasks on
 * EventDispatcher, so no event work runs on the caller's thread.
 */
package com.cyledor.cocosruntime.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Map;

/**
 * CCAnalyse entry points behind AnalyticsFacade: set-up, the event API, the signed-in account and
 * the host app's meta-data switches.
 */
public final class Analytics {
    private static Analytics instance = null;
    private static AnalyticsApi api = null;
    private static AccountInfo account = null;
    /**
     * Set by either init method and never cleared here, so after one init only AnalyseConfig can
     * turn analytics off.
     */
    private static boolean initialized = false;

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public static void initWithChannel(Activity activity, String appKey, String channel) {
        SdkCore.initWithActivity(activity, appKey, channel);
        initialized = true;
    }

    public static void initWithContext(Context context, String appKey, String channel) {
        SdkCore.init(context, appKey, channel);
        initialized = true;
    }

    public static synchronized AnalyticsApi getApi() {
        if (api == null) {
            api = new AnalyticsImpl();
        }
        return api;
    }

    /**
     * Returns at once; the EventTask runs later on the dispatcher thread, in posting order with
     * the other tasks.
     */
    public final void track(String eventId, boolean persist) {
        EventDispatcher.post(new EventTask(eventId, persist));
    }

    public final void track(String eventId, String category, Map<String, Object> params, boolean persist) {
        EventDispatcher.post(new EventTask(eventId, category, params, persist));
    }

    public static AccountInfo getAccount() {
        return account;
    }

    /**
     * Reads the same field as getAccount; both return null until setAccount is called.
     */
    public static AccountInfo getAccountInfo() {
        return account;
    }

    public static void setAccount(AccountInfo accountInfo) {
        account = accountInfo;
    }

    /**
     * A meta-data value of the host app's manifest, or null.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Any meta-data type is turned into text, e.g. a boolean true becomes "true" and an
            // integer 5 becomes "5". A missing bundle or key gives null, and a failed lookup is
            // caught and also gives null.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * "true" when the host app sets the meta-data coco_sandbox to true, otherwise "false".
     */
    public static String getSandboxFlag() {
        Context context = SdkCore.getContext();
        String value = context == null ? null : getMetaData(context, "coco_sandbox");
        // The match ignores case, so "TRUE" also gives "true". No context yet, or no such key,
        // gives "false".
        return "true".equalsIgnoreCase(value) ? "true" : "false";
    }

    public static boolean isAnalyticsEnabled() {
        return initialized && !AnalyseConfig.isAppDisabled();
    }

    public static void start(Activity activity) {
        getApi().onResume();
    }

    public static void stop(Activity activity) {
        getApi().onPause();
    }

    /**
     * Sends the queued cache files at once.
     */
    public static void onDestroy(Activity activity) {
        EventDispatcher.post(new MessageTask(3));
    }
}
