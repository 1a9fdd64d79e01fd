/*
 * Stand-in for the app's own start-up servers (not the real ones), mounted at /main/. It serves the data of
 * stubs/data/main/main.json and computes every answer from the request: the apps to preload on the first run,
 * the web apps matching the labels of the phone's installed apps (scan), whether an address is dangerous
 * (safe 2) or not (safe 0), the manifest of a site to add by hand (status 1 for an address that is no web
 * address, 2 for a site that gives no manifest), the manifest files under stubs/data/main/manifests, the icons
 * under stubs/data/main/icons and a small page per app. Host-relative addresses in the data are answered as
 * absolute addresses on the host the request came to.
 */
package com.lantevia.android.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

public class MainServer implements HttpHandler {

    static final String PREFIX = "/main/";

    private final JSONObject data;

    public MainServer() throws IOException {
        data = JSON.parseObject(StubServers.readData("main/main.json"));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(PREFIX.length()), "UTF-8");
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        Map<String, String> q = StubServers.query(ex);
        if (path.equals("preload")) {
            StubServers.json(ex, apps(data.getJSONArray("preload"), host));
        } else if (path.equals("scan")) {
            StubServers.json(ex, scan(q.get("names"), host));
        } else if (path.equals("detect")) {
            StubServers.json(ex, new JSONObject(true).fluentPut("safe", isDangerous(q.get("url")) ? 2 : 0).toJSONString());
        } else if (path.equals("manifest")) {
            StubServers.json(ex, manifest(q.get("url"), host));
        } else if (path.startsWith("manifests/") || path.startsWith("icons/")) {
            File f = StubServers.dataFile("main/" + path);
            if (!f.isFile() || path.contains("..")) {
                StubServers.send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            } else if (path.startsWith("icons/")) {
                StubServers.send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
            } else {
                Object manifest = absolute(JSON.parseObject(new String(Files.readAllBytes(f.toPath()), "UTF-8")), host);
                StubServers.json(ex, JSON.toJSONString(manifest));
            }
        } else if (path.startsWith("site/")) {
            String id = path.substring("site/".length());
            String html = "<html><head><title>" + id + "</title></head><body><h1>" + id + "</h1></body></html>";
            StubServers.send(ex, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
        } else {
            StubServers.send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    private static String apps(JSONArray list, String host) {
        return new JSONObject(true).fluentPut("status", 0).fluentPut("apps", absolute(list, host)).toJSONString();
    }

    /** The web apps whose native app label is among the comma-separated names (case and spaces ignored). */
    private String scan(String names, String host) {
        JSONArray found = new JSONArray();
        if (names != null) {
            for (String name : names.split(",")) {
                String key = normalize(name);
                if (key.isEmpty()) continue;
                JSONArray scan = data.getJSONArray("scan");
                for (int i = 0; i < scan.size(); i++) {
                    JSONObject entry = scan.getJSONObject(i);
                    if (normalize(entry.getString("label")).equals(key) && !found.contains(entry.getJSONObject("app"))) {
                        found.add(entry.getJSONObject("app"));
                    }
                }
            }
        }
        return apps(found, host);
    }

    private static String normalize(String s) {
        return s.replace(" ", "").toLowerCase(Locale.ROOT);
    }

    private static String hostOf(String url) {
        try {
            URI uri = new URI(url.contains("://") ? url : "http://" + url);
            return uri.getHost();
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isDangerous(String url) {
        String h = url == null ? null : hostOf(url.trim());
        if (h == null) return false;
        JSONArray bad = data.getJSONArray("dangerous");
        for (int i = 0; i < bad.size(); i++) {
            String b = bad.getString(i);
            if (h.equals(b) || h.endsWith("." + b)) return true;
        }
        return false;
    }

    /** status 0 with the site's manifest; 1 when the address is no http(s) address; 2 when the site has none. */
    private String manifest(String url, String host) {
        JSONObject out = new JSONObject(true);
        String h = url == null || !(url.startsWith("http://") || url.startsWith("https://")) ? null : hostOf(url);
        if (h == null) {
            return out.fluentPut("status", 1).toJSONString();
        }
        JSONArray sites = data.getJSONArray("sites");
        for (int i = 0; i < sites.size(); i++) {
            if (sites.getJSONObject(i).getString("host").equals(h)) {
                return out.fluentPut("status", 0).fluentPut("manifest", absolute(sites.getJSONObject(i).getJSONObject("manifest"), host)).toJSONString();
            }
        }
        return out.fluentPut("status", 2).toJSONString();
    }

    /** A copy of the data with every host-relative address ("/...") made absolute on the given host. */
    private static Object absolute(Object value, String host) {
        if (value instanceof JSONObject) {
            JSONObject o = new JSONObject(true);
            for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) o.put(e.getKey(), absolute(e.getValue(), host));
            return o;
        }
        if (value instanceof JSONArray) {
            JSONArray a = new JSONArray();
            for (Object v : (JSONArray) value) a.add(absolute(v, host));
            return a;
        }
        if (value instanceof String && ((String) value).startsWith("/")) {
            return host + value;
        }
        return value;
    }
}
