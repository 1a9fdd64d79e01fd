/*
 * Turns a JSON array string of flows into a list of WebFlowScheme objects, one per array element,
 * each built from that element's serialized text.
 */
package com.lantevia.android.functions.cloudTask.cloudTaskScheme;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StoreWebFlowsScheme {
    List<WebFlowScheme> mWebFlowSchemeList = new ArrayList<>();
    String mJsonString;
    JSONArray mJsonSchemeArray;

    public StoreWebFlowsScheme(String jsonArrayString) {
        // A parse failure is only printed and leaves the array null, so toWebFlowSchemeList then
        // throws NullPointerException.
        try {
            mJsonString = jsonArrayString;
            mJsonSchemeArray = new JSONArray(mJsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<WebFlowScheme> toWebFlowSchemeList() throws JSONException {
        // Appends to the same list field without clearing it, so a second call adds every scheme
        // again. Call it once per instance.
        for (int i = 0; i < mJsonSchemeArray.length(); i++) {
            mWebFlowSchemeList.add(new WebFlowScheme(mJsonSchemeArray.getJSONObject(i).toString()));
        }

        return mWebFlowSchemeList;
    }
}
