/*
 * Parses a JSON message string once and reads its fields on demand: id, taskId, instanceId, code,
 * message and a returns object. The getters walk the parsed object on each call and throw
 * JSONException when a key is missing or has the wrong type. Malformed input already fails in the
 * constructor.
 */
package com.lantevia.android.functions.cloudTask.cloudTaskScheme;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubNubScheme {
    private JSONObject mJsonObj;
    private int mId;
    private String mTaskId;
    private String mInstanceId;
    private int mCode;
    private JSONArray mReturns;
    private String mMessage;
    private String mJsonString;

    public PubNubScheme(String jsonString) throws JSONException {
        mJsonObj = new JSONObject(jsonString);
    }

    public String getJsonString() {
        // Prefers a stored string, then falls back to the serialized object, then to null.
        if (mJsonString != null) {
            return mJsonString;
        } else if (mJsonObj != null) {
            return mJsonObj.toString();
        } else {
            return null;
        }
    }

    public JSONObject getJsonObj() throws JSONException {
        return mJsonObj;
    }

    public int getId() throws JSONException {
        return mJsonObj.getInt("id");
    }

    public String getTaskId() throws JSONException {
        return mJsonObj.getString("taskId");
    }

    public String getInstanceId() throws JSONException {
        return mJsonObj.getString("instanceId");
    }

    public int getCode() throws JSONException {
        return mJsonObj.getInt("code");
    }

    public String getMessage() throws JSONException {
        return mJsonObj.getString("message");
    }

    public JSONObject getReturns() throws JSONException {
        return mJsonObj.getJSONObject("returns");
    }

    public JSONObject getWebPage() throws JSONException {
        // Only the first WebPage entry is read, and an empty WebPage array throws JSONException.
        return mJsonObj.getJSONObject("returns").getJSONArray("WebPage").getJSONObject(0);
    }

    public String getWebPageUrl() throws JSONException {
        // Reads the path returns.WebPage[0].url.
        return mJsonObj.getJSONObject("returns").getJSONArray("WebPage").getJSONObject(0).getString("url");
    }
}
