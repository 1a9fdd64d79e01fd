/*
 * Writes the org.json array back out as text and hands it to FastJSONParseUtil, so fastjson's own
 * field mapping builds the WebApp list.
 */
package com.lantevia.android.utils;

import com.lantevia.android.bean.WebApp;

import org.json.JSONArray;

import java.util.List;

/**
 * Turns the "apps" array of a store reply into WebApps, reading the same keys as fastjson does.
 */
public class JsonToWebApp {

    public static List<WebApp> parseWebApps(JSONArray jsonArray) {
        return FastJSONParseUtil.getObjects(jsonArray.toString(), WebApp.class);
    }
}
