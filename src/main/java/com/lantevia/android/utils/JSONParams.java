/*
 * Wraps one org.json JSONObject; with() puts a key and returns this so calls chain, and putting a
 * key again replaces its earlier value.
 */
package com.lantevia.android.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON request body built key by key; toString() gives the JSON text.
 */
public class JSONParams {

    private JSONObject jsonObject = new JSONObject();

    public JSONParams with(String key, Object value) throws JSONException {
        jsonObject.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return jsonObject.toString();
    }
}
