/*
 * Stand-in for the app store server (not the real one), mounted at /store/. It serves the apps and topics of
 * stubs/data/store/store.json and computes every answer from the request: app pages by order (excellence, new, rank),
 * category and page, topics per recommendation list, search, one app by id, ratings (kept in memory), tip orders
 * (an unpaid charge), the icons under stubs/data/store/icons and a small page per app. Host-relative addresses in the
 * data are answered as absolute addresses on the host the request came to.
 */
package com.lantevia.android.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class StoreServer implements HttpHandler {

    static final String PREFIX = "/store/";
    static final int PAGE_SIZE = 10;

    private final List<JSONObject> apps = new ArrayList<>();
    private final List<JSONObject> topics = new ArrayList<>();

    public StoreServer() throws IOException {
        JSONObject data = JSON.parseObject(StubServers.readData("store/store.json"));
        JSONArray a = data.getJSONArray("apps");
        for (int i = 0; i < a.size(); i++) apps.add(a.getJSONObject(i));
        JSONArray t = data.getJSONArray("topics");
        for (int i = 0; i < t.size(); i++) topics.add(t.getJSONObject(i));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String[] seg = ex.getRequestURI().getRawPath().substring(PREFIX.length()).split("/");
            for (int i = 0; i < seg.length; i++) seg[i] = URLDecoder.decode(seg[i], "UTF-8");
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            String head = seg[0];
            if (head.equals("icons") && seg.length == 2) {
                icon(ex, seg[1]);
            } else if (head.equals("site") && seg.length == 2) {
                site(ex, seg[1]);
            } else if (head.equals("recommendation") && seg.length == 2) {
                StubServers.json(ex, topics(seg[1], host));
            } else if ((head.equals("excellence") || head.equals("new") || head.equals("rank")) && seg.length == 3) {
                StubServers.json(ex, page(head, Integer.parseInt(seg[1]), Integer.parseInt(seg[2]), host));
            } else if (head.equals("search") && seg.length == 3) {
                StubServers.json(ex, search(seg[1], Integer.parseInt(seg[2]), host));
            } else if (head.equals("app") && seg.length == 2) {
                JSONObject app = find(seg[1]);
                StubServers.json(ex, app == null ? status(1).toJSONString() : status(0).fluentPut("app", out(app, host)).toJSONString());
            } else if (head.equals("rate") && seg.length == 2 && "POST".equals(ex.getRequestMethod())) {
                StubServers.json(ex, rate(seg[1], body(ex)));
            } else if (seg.length >= 2 && seg[seg.length - 2].equals("pay") && "POST".equals(ex.getRequestMethod())) {
                // Any path ending in pay/<id> is a tip order.
                StubServers.json(ex, pay(seg[seg.length - 1], body(ex)));
            } else {
                StubServers.send(ex, 404, "application/json", status(1).toJSONString().getBytes("UTF-8"));
            }
        } catch (NumberFormatException e) {
            StubServers.json(ex, status(1).toJSONString());
        }
    }

    private static JSONObject status(int status) {
        return new JSONObject(true).fluentPut("status", status);
    }

    private static JSONObject body(HttpExchange ex) throws IOException {
        String text = new String(StubServers.readAll(ex.getRequestBody()), "UTF-8");
        try {
            JSONObject o = JSON.parseObject(text);
            return o == null ? new JSONObject() : o;
        } catch (RuntimeException e) {
            return new JSONObject();
        }
    }

    private JSONObject find(String id) {
        for (JSONObject a : apps) if (a.getString("_id").equals(id)) return a;
        return null;
    }

    /** Average of the ratings given, rounded, on the 0..5 scale of the app's rating bars. */
    private static int rating(JSONObject app) {
        int count = app.getIntValue("rating_count");
        return count == 0 ? 0 : Math.round((float) app.getIntValue("rating_sum") / count);
    }

    /** An app as the client reads it, with host-relative addresses made absolute. */
    private static JSONObject out(JSONObject a, String host) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"_id", "name", "author", "description", "category", "type", "platforms", "alipay"}) {
            o.put(k, a.get(k));
        }
        o.put("icon_src", absolute(a.getString("icon_src"), host));
        o.put("url", absolute(a.getString("url"), host));
        o.put("rating", rating(a));
        return o;
    }

    private static String absolute(String url, String host) {
        return url != null && url.startsWith("/") ? host + url : url;
    }

    private synchronized String topics(String list, String host) {
        JSONArray result = new JSONArray();
        for (JSONObject t : topics) {
            if (!t.getJSONArray("recommendation").contains(list)) continue;
            JSONArray topicApps = new JSONArray();
            for (Object id : t.getJSONArray("apps")) {
                JSONObject a = find((String) id);
                if (a != null) topicApps.add(out(a, host));
            }
            result.add(new JSONObject(true).fluentPut("_id", t.get("_id")).fluentPut("name", t.get("name"))
                    .fluentPut("cover_src", absolute(t.getString("cover_src"), host))
                    .fluentPut("displayCover", t.get("displayCover")).fluentPut("apps", topicApps));
        }
        if (result.isEmpty()) return status(1).toJSONString();
        // "topics" is read as a string by the client, which parses it again.
        return status(0).fluentPut("topics", result).toJSONString();
    }

    private synchronized String page(String order, int category, int page, String host) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : apps) {
            if (category == 0 || a.getIntValue("category") == category) list.add(a);
        }
        Comparator<JSONObject> byRating = new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return Integer.compare(rating(y), rating(x));
            }
        };
        Comparator<JSONObject> comparator;
        if (order.equals("excellence")) {
            comparator = new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject x, JSONObject y) {
                    return Boolean.compare(y.getBooleanValue("editor"), x.getBooleanValue("editor"));
                }
            };
            comparator = then(comparator, byRating);
        } else if (order.equals("new")) {
            comparator = new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject x, JSONObject y) {
                    return y.getString("created").compareTo(x.getString("created"));
                }
            };
        } else {
            comparator = then(byRating, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject x, JSONObject y) {
                    return Integer.compare(y.getIntValue("rating_count"), x.getIntValue("rating_count"));
                }
            });
        }
        Collections.sort(list, comparator);
        return pageOf(list, page, host);
    }

    private static Comparator<JSONObject> then(final Comparator<JSONObject> first, final Comparator<JSONObject> second) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                int c = first.compare(x, y);
                return c != 0 ? c : second.compare(x, y);
            }
        };
    }

    /** Page 1 is the first; a page past the end is empty. */
    private static String pageOf(List<JSONObject> list, int page, String host) {
        if (page < 1) return status(1).toJSONString();
        JSONArray result = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            result.add(out(list.get(i), host));
        }
        return status(0).fluentPut("apps", result).toJSONString();
    }

    private synchronized String search(String query, int page, String host) {
        // An app matches when its name, description or author holds every word of the term.
        String[] words = query.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim().split(" ");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : apps) {
            String text = (a.getString("name") + "\n" + a.getString("description") + "\n" + a.getString("author")).toLowerCase(Locale.ROOT);
            boolean all = !words[0].isEmpty();
            for (String w : words) all &= text.contains(w);
            if (all) list.add(a);
        }
        return pageOf(list, page, host);
    }

    private synchronized String rate(String id, JSONObject body) {
        JSONObject app = find(id);
        Integer score = body.getInteger("score");
        if (app == null || score == null || score < 1 || score > 5) return status(1).toJSONString();
        app.put("rating_sum", app.getIntValue("rating_sum") + score);
        app.put("rating_count", app.getIntValue("rating_count") + 1);
        return status(0).fluentPut("rating", rating(app)).toJSONString();
    }

    /** A tip order gets an unpaid charge for the price asked; nothing is paid here. */
    private synchronized String pay(String id, JSONObject body) {
        JSONObject app = find(id);
        if (app == null || body.getDouble("price") == null || body.getDoubleValue("price") <= 0) {
            return status(1).toJSONString();
        }
        JSONObject charge = new JSONObject(true)
                .fluentPut("id", "ch_" + body.getString("orderNo"))
                .fluentPut("order_no", body.getString("orderNo"))
                .fluentPut("amount", Math.round(body.getDoubleValue("price") * 100))
                .fluentPut("subject", app.getString("name"))
                .fluentPut("body", body.getString("body"))
                .fluentPut("paid", false);
        return status(0).fluentPut("charge", charge).toJSONString();
    }

    private static void icon(HttpExchange ex, String name) throws IOException {
        File f = StubServers.dataFile("store/icons/" + name);
        if (name.contains("..") || !f.isFile()) {
            StubServers.send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
        } else {
            StubServers.send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
        }
    }

    /** The page an app opens: its name and description. */
    private synchronized void site(HttpExchange ex, String id) throws IOException {
        JSONObject app = find(id);
        if (app == null) {
            StubServers.send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + app.getString("name")
                + "</title></head><body><h1>" + app.getString("name") + "</h1><p>" + app.getString("description")
                + "</p></body></html>";
        StubServers.send(ex, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
    }
}
