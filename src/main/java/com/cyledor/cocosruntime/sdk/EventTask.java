/*
 * Captures one analytics call on the caller's thread and, when run, converts it into an
 * AnalyticsEvent sent as a code-1 message to the ExecuteThread handler. Account information is
 * read in the constructor, so the event reflects the account at the time of the call rather than
 * when the task runs.
 */
package com.cyledor.cocosruntime.sdk;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

import org.json.JSONObject;

public final class EventTask implements Runnable {

    private String category = "";
    private Map<String, Object> params = null;
    private String eventId;
    private boolean persist = false;
    /**
     * Null when no account info is available.
     */
    private JSONObject extraJson = null;

    public long value = 0;
    public boolean forceUpload = false;
    public boolean instantUpload = false;
    /**
     * Passed as arg1; any non-zero value keeps AnalyticsManager from uploading the event directly.
     */
    public int priority = 0;

    EventTask(String eventId, String category, Map<String, Object> params, boolean persist) {
        this(eventId, category, persist);
        this.params = params;
    }

    private EventTask(String eventId, String category, boolean persist) {
        this(eventId, persist);
        this.category = category;
    }

    EventTask(String eventId, boolean persist) {
        this.eventId = eventId;
        this.persist = persist;
        AccountInfo accountInfo = Analytics.getAccountInfo();
        if (accountInfo != null) {
            extraJson = accountInfo.toJson();
        }
    }

    @Override
    public final void run() {
        AnalyticsEvent event =
                new AnalyticsEvent(this.eventId, this.category, this.params, extraJson, persist);
        event.duration = this.value;
        // forceUpload maps to cached and instantUpload to pending, the two flags AnalyticsManager
        // pairs into timed events.
        event.cached = this.forceUpload;
        event.pending = this.instantUpload;
        Message msg = new Message();
        msg.what = 1;
        msg.obj = event;
        msg.arg1 = this.priority;
        // Sent without delay onto the ExecuteThread looper, where AnalyticsManager.handleMessage
        // processes it.
        Handler handler = ExecuteThreadHolder.getHandler();
        handler.sendMessage(msg);
    }
}
