package com.cyledor.cocosruntime.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * Static facade over the analytics API.
 */
public class AnalyticsFacade {

    /**
     * Every method here only forwards to Analytics; the event methods take their API object from
     * Analytics.getApi().
     */
    public static void start(Activity act){
        Analytics.start(act);
    }

    public static void initWithChannel(Activity act, String appKey, String channelId) {
        Analytics.initWithChannel(act, appKey, channelId);
    }

    public static void initWithContext(Context ctx, String appKey, String channelId) {
        Analytics.initWithContext(ctx, appKey, channelId);
    }

    /**
     * One of the methods of user defined event statistics.
     */
    public static void logEvent(String eventId){
        Analytics.getApi().logEvent(eventId);
    }

    /**
     * One of the methods of user defined event statistics, it carries Event Duration (duration).
     * @param eventId event name
     * @param duration event duration
     */
    public static void logTimedEvent(String eventId, long duration, boolean b){
        Analytics.getApi().logTimedEvent(eventId, duration, b);
    }

    /**
     * @param eventId event name
     * @param param map of attribute
     * @param duration event duration
     */
    public static void logTimedEventWithParams(String eventId, Map<String, Object> param, long duration, boolean b){
        // An empty label is passed because this facade exposes no label parameter.
        Analytics.getApi().logTimedEventWithParams(eventId, "", param, duration, b);
    }

    /**
     * One of the methods of user defined event statistics, it carries event attribute (params).
     */
    public static void logEventWithParams(String eventId, Map<String, Object> param, boolean b){
        // Same as the timed variant, with no duration and an empty label.
        Analytics.getApi().logEventWithParams(eventId, "", param, b);
    }

    public static void logEventNow(String eventId, boolean b){
        Analytics.getApi().logEventNow(eventId, b);
    }

    public static void setDebugMode(boolean isDebug){
        // Switches Logger debug output only; analytics collection is not affected.
        Logger.setDebug(isDebug);
    }

    public static boolean isAnalyticsEnabled() {
        return Analytics.isAnalyticsEnabled();
    }

    public static void stop(Activity act) {
        Analytics.stop(act);
    }

    /**
     * @param eventId event name
     * @param param map of attribute
     */
    public static void endEventWithParams(String eventId, Map<String, Object> param, boolean b) {
        // Ends an event with attributes, using an empty label like the other parameterised calls.
        Analytics.getApi().endEventWithParams(eventId, "", param, b);
    }

    public static void endEvent(String eventId, boolean b) {
        Analytics.getApi().endEvent(eventId, b);
    }

    public static void onDestroy(Activity act) {
        Analytics.onDestroy(act);
    }

}
