/*
 * Turns each analytics call into an EventTask posted to EventDispatcher, unless AnalyseConfig
 * reports analytics disabled for the app. The flag is read on every call, so AnalyseConfig.init
 * must have run before any logging method is used. The logging variants differ only in the task
 * they build: timed ones store the duration in value, logEvent asks for instant upload, and the
 * end methods force upload. onResume and onPause only write a debug line.
 */
package com.cyledor.cocosruntime.sdk;

import java.util.Map;

public final class AnalyticsImpl implements AnalyticsApi {

    /**
     * Checked on every call rather than cached, so a changed disableapp setting applies to the
     * next event.
     */
    private static boolean isAnalyticsEnabled() {
        boolean isDisabled = AnalyseConfig.isAppDisabled();
        if (isDisabled) {
            Logger.logDebug("App analyse disabled");
        }
        return !isDisabled;
    }

    @Override
    public final void onResume() {
        Logger.logDebug("Activity onResume");
    }

    @Override
    public final void logEvent(String eventId) {
        if (isAnalyticsEnabled()) {
            EventTask et = new EventTask(eventId, false);
            // logEventNow builds the same task with whatever flag the caller passes. This method
            // fixes that flag to false and also marks the task for instant upload.
            et.instantUpload = true;
            EventDispatcher.post(et);
        }
    }

    @Override
    public final void logTimedEvent(String eventId, long duration, boolean b) {
        if (isAnalyticsEnabled()) {
            EventTask et = new EventTask(eventId, b);
            et.value = duration;
            EventDispatcher.post(et);
        }
    }

    @Override
    public final void logTimedEventWithParams(String eventId, String label, Map<String, Object> attributes, long duration, boolean b) {
        if (isAnalyticsEnabled()) {
            EventTask et = new EventTask(eventId, label, attributes, b);
            et.value = duration;
            EventDispatcher.post(et);
        }
    }

    @Override
    public final void logEventWithParams(String eventId, String label, Map<String, Object> attributes, boolean b) {
        if (isAnalyticsEnabled()) {
            EventTask et = new EventTask(eventId, label, attributes, b);
            EventDispatcher.post(et);
        }
    }

    @Override
    public final void logEventNow(String eventId, boolean b) {
        if (isAnalyticsEnabled()) {
            EventTask et = new EventTask(eventId, b);
            EventDispatcher.post(et);
        }
    }

    @Override
    public final void onPause() {
        Logger.logDebug("Activity onPause");
    }

    @Override
    public final void endEventWithParams(String eventId, String label, Map<String, Object> attributes, boolean b) {
        if (isAnalyticsEnabled()) {
            EventTask et = new EventTask(eventId, label, attributes, b);
            et.forceUpload = true;
            EventDispatcher.post(et);
        }
    }

    @Override
    public final void endEvent(String eventId, boolean b) {
        if (isAnalyticsEnabled()) {
            EventTask et = new EventTask(eventId, b);
            et.forceUpload = true;
            EventDispatcher.post(et);
        }
    }

}
