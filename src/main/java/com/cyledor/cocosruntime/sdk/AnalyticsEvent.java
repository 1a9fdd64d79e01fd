/*
 * Represents one tracked event and renders it as the compact JSON object that is sent to the
 * server. The constructor stamps the time in seconds and captures the current session id, so both
 * reflect when the event was created rather than when it was sent. toJson adds the params map and
 * user info only when they are present.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsEvent {
    public String          name    = "";
    private String          label   = "";
    private Map<String, Object> params     = null;
    public long            timestamp;
    public boolean         realtime = false;

    private String         sessionId = "";
    public boolean         cached = false;
    public boolean         pending = false;
    /**
     * Shared by every event and set on the first toJson call in the process, so all later events
     * report that same value.
     */
    private static String  sessionStartTime = null;
    
    public long		   	   duration = 0L;

    private JSONObject		userInfo = null;
    
    AnalyticsEvent(String name, String label, Map<String, Object> params, JSONObject userInfo, boolean isRealtime) {
        this.name = name;
        this.label = label;
        this.params = params;
        // Whole seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000.
        this.timestamp = System.currentTimeMillis() / 1000;
        sessionId = NetworkState.getSessionId();
        this.realtime = isRealtime;
        this.userInfo = userInfo;
    }

    public final JSONObject toJson() throws UnsupportedEncodingException, JSONException {
        JSONObject json = new JSONObject();

        // The name is URL-encoded but the label is stored as given.
        json.put("e", URLEncoder.encode(name, "UTF-8"));
        json.put("lb", label);
        json.put("t", String.valueOf(timestamp));
        json.put("n", sessionId);
        // Stays 0 unless a caller assigns duration before serializing.
        json.put("d", String.valueOf(duration));
        if(sessionStartTime == null)
        {
        	sessionStartTime = String.valueOf((System.currentTimeMillis() / 1000));
        }
        json.put("s", sessionStartTime);
        // Null or empty params leave out the "p" key entirely.
        if (params != null && !params.isEmpty()) {
            json.put("p", HttpUtils.toJsonObject(params));
        }
        if(userInfo != null)
        {
        	json.put("u", userInfo);
        }

        return json;
    }
}
