/*
 * Implements the public analytics API by turning each call into an EventTask posted through
 * EventDispatcher, prefixing every event id with "cc_". Flags set on the task decide how
 * AnalyticsManager treats it: forceUpload parks an event as the start of a timed event,
 * instantUpload closes it, and priority 1 keeps an event out of direct upload. onResume and
 * onPause use this pair on "active" to measure foreground time.
 */
package com.cyledor.cocosruntime.sdk;

import java.util.Map;

public final class EventReporter implements com.cyledor.cocosruntime.sdk.AnalyticsApi {
    public EventReporter() {
    }

    @Override
    public final void onResume() {
        Logger.logDebug("Activity onResume");
        // Parks "cc_active" as an open timed event; onPause closes it.
        this.endEvent("active", true);
    }

    @Override
    public final void logEvent(String eventId) {
        EventTask task = new EventTask("cc_" + eventId, false);
        // Closes a timed event parked by endEvent with the same id; with no such start the event
        // is dropped.
        task.instantUpload = true;
        EventDispatcher.post(task);
    }

    @Override
    public final void logTimedEvent(String eventId, long value, boolean persist) {
        EventTask task = new EventTask("cc_" + eventId, persist);
        // value becomes the event's duration.
        task.value = value;
        EventDispatcher.post(task);
    }

    @Override
    public final void logTimedEventWithParams(String eventId, String category, Map<String, Object> params, long value, boolean persist) {
        EventTask task = new EventTask("cc_" + eventId, category, params, persist);
        task.value = value;
        EventDispatcher.post(task);
    }

    @Override
    public final void logEventWithParams(String eventId, String category, Map<String, Object> params, boolean persist) {
        EventDispatcher.post(new EventTask("cc_" + eventId, category, params, persist));
    }

    @Override
    public final void logEventNow(String eventId, boolean persist) {
        // Neither flag is set, so the event is sent or cached at once with no timing.
        EventDispatcher.post(new EventTask("cc_" + eventId, persist));
    }

    @Override
    public final void onPause() {
        Logger.logDebug("Activity onPause");
        // The literal id equals the "cc_" + "active" used by onResume, so the two pair up.
        EventTask task = new EventTask("cc_active", false);
        task.instantUpload = true;
        // Priority 1 keeps this closing event out of direct upload, so it is always cached.
        task.priority = 1;
        EventDispatcher.post(task);
    }

    @Override
    public final void endEventWithParams(String eventId, String category, Map<String, Object> params, boolean persist) {
        EventTask task = new EventTask("cc_" + eventId, category, params, persist);
        // Parks the event as an open timed event; it is recorded only when logEvent with the same
        // id closes it.
        task.forceUpload = true;
        EventDispatcher.post(task);
    }

    @Override
    public final void endEvent(String eventId, boolean persist) {
        EventTask task = new EventTask("cc_" + eventId, persist);
        task.forceUpload = true;
        EventDispatcher.post(task);
    }
}
