/*
 * Contract for analytics: activity lifecycle hooks plus event logging in plain, timed,
 * parameterised and end forms. AnalyticsImpl implements each logging method by queuing an
 * EventTask.
 */
package com.cyledor.cocosruntime.sdk;

import java.util.Map;

public interface AnalyticsApi {

    void onResume();

    void logEvent(String eventId);

    void logEventWithParams(String eventId, String label, Map<String, Object> map, boolean b);

    void logTimedEventWithParams(String eventId, String label, Map<String, Object> map, long duration, boolean b);

    void logEventNow(String eventId, boolean b);

    void logTimedEvent(String eventId, long duration, boolean b);

    void onPause();

    void endEventWithParams(String eventId, String label, Map<String, Object> map, boolean b);

    void endEvent(String eventId, boolean b);

}
