/*
 * Stand-in for the app's own settings server (not the real one), mounted at /settings/. POST feedback stores
 * the form (content, contact, version, device) with a new id and the time, and answers the stored entry with
 * the number of entries; GET feedback lists what was stored (feedback?id=N gives one entry). It also serves the
 * pages of the about screen from stubs/data/settings/about. Entries are kept in memory while the server runs.
 */
package com.lantevia.android.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

public class SettingsServer implements HttpHandler {

    static final String PREFIX = "/settings/";

    private final JSONArray feedback = new JSONArray();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(PREFIX.length());
        Map<String, String> q = StubServers.query(ex);
        if (path.equals("feedback") && "POST".equals(ex.getRequestMethod())) {
            String content = q.get("content");
            if (content == null || content.trim().isEmpty()) {
                StubServers.send(ex, 400, "application/json; charset=utf-8", "{\"error\":\"content is empty\"}".getBytes("UTF-8"));
                return;
            }
            JSONObject entry = new JSONObject(true);
            synchronized (feedback) {
                entry.fluentPut("id", feedback.size() + 1)
                        .fluentPut("content", content)
                        .fluentPut("contact", q.containsKey("contact") ? q.get("contact") : "")
                        .fluentPut("version", q.get("version"))
                        .fluentPut("device", q.get("device"))
                        .fluentPut("time", System.currentTimeMillis());
                feedback.add(entry);
                StubServers.json(ex, new JSONObject(true).fluentPut("feedback", entry).fluentPut("count", feedback.size()).toJSONString());
            }
        } else if (path.equals("feedback")) {
            synchronized (feedback) {
                if (q.containsKey("id")) {
                    int id = Integer.parseInt(q.get("id"));
                    if (id < 1 || id > feedback.size()) {
                        StubServers.send(ex, 404, "application/json; charset=utf-8", "{\"error\":\"no such feedback\"}".getBytes("UTF-8"));
                    } else {
                        StubServers.json(ex, feedback.getJSONObject(id - 1).toJSONString());
                    }
                } else {
                    StubServers.json(ex, new JSONObject(true).fluentPut("count", feedback.size()).fluentPut("feedback", feedback).toJSONString());
                }
            }
        } else if (path.startsWith("about/") && !path.contains("..")) {
            File f = StubServers.dataFile("settings/" + path);
            if (!f.isFile()) StubServers.send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            else StubServers.send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(f.toPath()));
        } else {
            StubServers.send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }
}
