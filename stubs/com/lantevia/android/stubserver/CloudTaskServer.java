/*
 * Stand-in for the cloud-task servers (not the real ones), mounted at /cloudtask/. From stubs/data/cloudtask it serves
 * the action catalogue (actions), the task store (store: each flow's action ids expanded from the catalogue, ?topic=
 * filters), the icons, the glue page of the web-page step and a small page per picked text. The connector
 * (POST action/<id>) checks the request and that each required input came under its identifier, works the action out
 * from its inputs and publishes the answer on the user's channel of the push stand-in under pubnub/ (PubNub's v2
 * subscribe long poll, time and presence calls), so the answer comes back the way the app expects it. Connectors
 * marked "auth" answer 401 until auth/ has been opened. Host-relative addresses ({host}) are answered as absolute
 * addresses on the host the request came to.
 */
package com.lantevia.android.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class CloudTaskServer implements HttpHandler {

    static final String PREFIX = "/cloudtask/";
    /** How long a subscribe call waits for a message before it answers with none. */
    static final long LONG_POLL_MS = 20000;
    /**
     * Timetokens here are this base plus the count of published messages, not PubNub's 17-digit
     * clock time in units of 100 nanoseconds, so they only order messages within one run of this
     * server.
     */
    static final long TIMETOKEN_BASE = 14000000000000000L;

    private final String catalogue;
    private final String store;
    /** Published messages, in order: {seq, channel, payload}. */
    private final List<Object[]> messages = new ArrayList<>();
    private long seq = 0;
    private boolean authorised = false;
    private final List<String> notes = new ArrayList<>();

    public CloudTaskServer() throws IOException {
        catalogue = StubServers.readData("cloudtask/actions.json");
        store = StubServers.readData("cloudtask/store.json");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            if (path.startsWith("pubnub/")) {
                pubnub(ex, path.substring("pubnub/".length()));
            } else if (path.equals("actions")) {
                StubServers.json(ex, catalogue.replace("{host}", host));
            } else if (path.equals("store")) {
                store(ex, host);
            } else if (path.startsWith("action/") && "POST".equals(ex.getRequestMethod())) {
                connector(ex, path.substring("action/".length()), host);
            } else if (path.equals("auth/")) {
                synchronized (this) {
                    authorised = true;
                }
                page(ex, "已授权云任务使用云笔记。");
            } else if (path.equals("page")) {
                String text = StubServers.query(ex).get("text");
                page(ex, text == null ? "" : text);
            } else if (path.startsWith("icons/") || path.startsWith("glue/")) {
                File f = StubServers.dataFile("cloudtask/" + path);
                if (!f.isFile()) {
                    StubServers.send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                } else {
                    StubServers.send(ex, 200, path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8",
                            Files.readAllBytes(f.toPath()));
                }
            } else {
                StubServers.send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            }
        } catch (RuntimeException e) {
            StubServers.send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private JSONObject findAction(int id) {
        JSONArray groups = JSON.parseArray(catalogue);
        for (int g = 0; g < groups.size(); g++) {
            JSONArray actions = groups.getJSONObject(g).getJSONArray("actions");
            for (int a = 0; a < actions.size(); a++) {
                if (actions.getJSONObject(a).getIntValue("id") == id) {
                    JSONObject action = actions.getJSONObject(a);
                    action.put("auth", groups.getJSONObject(g).getIntValue("auth"));
                    return action;
                }
            }
        }
        return null;
    }

    private void store(HttpExchange ex, String host) throws IOException {
        String topic = StubServers.query(ex).get("topic");
        JSONArray flows = JSON.parseArray(store);
        JSONArray answer = new JSONArray();
        for (int i = 0; i < flows.size(); i++) {
            JSONObject flow = flows.getJSONObject(i);
            if (topic != null && !topic.equals(flow.getString("topic"))) continue;
            JSONArray actions = new JSONArray();
            for (Object id : flow.getJSONArray("actions")) {
                JSONObject action = findAction(((Number) id).intValue());
                action.remove("auth");
                actions.add(action);
            }
            flow.put("actions", actions);
            answer.add(flow);
        }
        StubServers.json(ex, answer.toJSONString().replace("{host}", host));
    }

    /** POST action/<id>: the HTTP answer only tells the post was taken; the result goes out on the channel. */
    private void connector(HttpExchange ex, String idText, String host) throws IOException {
        String body = new String(StubServers.readAll(ex.getRequestBody()), "UTF-8");
        JSONObject action;
        try {
            action = findAction(Integer.parseInt(idText));
        } catch (NumberFormatException e) {
            action = null;
        }
        if (action == null || !"web".equals(action.getString("platform"))) {
            StubServers.send(ex, 404, "application/json", "{\"error\":\"no such action\"}".getBytes("UTF-8"));
            return;
        }
        JSONObject post;
        try {
            post = JSON.parseObject(body);
        } catch (RuntimeException e) {
            post = null;
        }
        if (post == null || post.getString("userId") == null || post.getString("instanceId") == null
                || post.getIntValue("connectId") != action.getIntValue("connectId")) {
            StubServers.send(ex, 400, "application/json", "{\"error\":\"bad request\"}".getBytes("UTF-8"));
            return;
        }
        JSONObject reply = new JSONObject();
        reply.put("instanceId", post.getString("instanceId"));
        reply.put("taskId", post.getString("taskId"));
        reply.put("id", action.getIntValue("id"));
        publish(post.getString("userId"), withCode(reply, -1, "accepted"));
        publish(post.getString("userId"), answer(action, post.getJSONArray("inputs"), reply, host));
        StubServers.json(ex, "{\"accepted\":true}");
    }

    private static JSONObject withCode(JSONObject reply, int code, String message) {
        JSONObject r = (JSONObject) reply.clone();
        r.put("code", code);
        r.put("message", message);
        return r;
    }

    /** The values posted for a type, latest first as the app sends them. */
    private static List<String> values(JSONArray inputs, String type) {
        return values(inputs, type, null);
    }

    /** The same, only from inputs under this identifier (any when null). */
    private static List<String> values(JSONArray inputs, String type, String identifier) {
        List<String> list = new ArrayList<>();
        for (int i = 0; inputs != null && i < inputs.size(); i++) {
            JSONObject input = inputs.getJSONObject(i);
            if (type.equals(input.getString("type"))
                    && (identifier == null || identifier.equals(input.getString("identifier")))) {
                for (Object v : input.getJSONArray("values")) list.add(String.valueOf(v));
            }
        }
        return list;
    }

    private JSONObject answer(JSONObject action, JSONArray inputs, JSONObject reply, String host) {
        synchronized (this) {
            if (action.getIntValue("auth") == 1 && !authorised) {
                return withCode(reply, 401, "unauthorized");
            }
        }
        JSONArray required = action.getJSONArray("required");
        for (int i = 0; i < required.size(); i++) {
            JSONObject need = required.getJSONObject(i);
            List<String> types = new ArrayList<>();
            if ("or".equals(need.getString("type"))) {
                for (Object o : need.getJSONArray("or")) types.add(((JSONObject) o).getString("type"));
            } else {
                types.add(need.getString("type"));
            }
            boolean found = false;
            for (String t : types) found |= !values(inputs, t, need.getString("identifier")).isEmpty();
            if (!found) return withCode(reply, 103, "missing " + types);
        }
        JSONObject returns = new JSONObject();
        try {
            switch (action.getIntValue("id")) {
                case 1001: {
                    JSONArray upper = new JSONArray();
                    upper.add(values(inputs, "Text").get(0).toUpperCase(Locale.ROOT));
                    returns.put("Text", upper);
                    break;
                }
                case 1012: {
                    String text = values(inputs, "Text").get(0);
                    JSONArray words = new JSONArray();
                    words.addAll(Arrays.asList(text.trim().split("[\\s,，。、]+")));
                    JSONObject data = new JSONObject();
                    data.put("Text", words);
                    JSONObject config = new JSONObject();
                    config.put("type", "choose");
                    config.put("title", action.getJSONObject("name").getString("cn"));
                    config.put("description", "选出要保留的词语");
                    config.put("dataType", "Text");
                    config.put("data", data);
                    JSONObject page = new JSONObject();
                    page.put("url", host + "cloudtask/page?text=" + URLEncoder.encode(text, "UTF-8"));
                    page.put("config", config);
                    JSONArray pages = new JSONArray();
                    pages.add(page);
                    returns.put("WebPage", pages);
                    break;
                }
                case 1013: {
                    JSONObject point = JSON.parseObject(values(inputs, "Geopoint").get(0));
                    double lat = point.getDoubleValue("latitude");
                    double lng = point.getDoubleValue("longitude");
                    JSONArray address = new JSONArray();
                    address.add(String.format(Locale.ROOT, "%s %.4f°, %s %.4f°",
                            lat >= 0 ? "北纬" : "南纬", Math.abs(lat), lng >= 0 ? "东经" : "西经", Math.abs(lng)));
                    returns.put("Text", address);
                    break;
                }
                case 1014: {
                    JSONArray images = new JSONArray();
                    images.add(card(values(inputs, "Text").get(0)));
                    returns.put("ImageData", images);
                    break;
                }
                case 1015: {
                    String[] icons = StubServers.dataFile("cloudtask/icons").list();
                    Arrays.sort(icons);
                    String text = values(inputs, "Text").get(0);
                    JSONArray urls = new JSONArray();
                    urls.add(host + "cloudtask/icons/" + icons[Math.abs(text.hashCode() % icons.length)]);
                    returns.put("ImageURL", urls);
                    break;
                }
                case 1020: {
                    String id;
                    synchronized (this) {
                        notes.add(values(inputs, "Text").get(0));
                        id = "note-" + notes.size();
                    }
                    JSONArray ids = new JSONArray();
                    ids.add(id);
                    returns.put("Text", ids);
                    break;
                }
                default:
                    return withCode(reply, 503, "no worker for this action");
            }
        } catch (Exception e) {
            return withCode(reply, 503, String.valueOf(e));
        }
        JSONObject r = withCode(reply, 0, "ok");
        r.put("returns", returns);
        return r;
    }

    /** A PNG card for a text (raw base64, no data: prefix), its colour from the text. */
    private static String card(String text) throws IOException {
        BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x404040 | (text.hashCode() & 0xBFBFBF)));
        g.fillRect(0, 0, 96, 64);
        g.setColor(Color.WHITE);
        g.fillRect(8, 28, Math.min(80, 4 * text.length()), 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private void page(HttpExchange ex, String text) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>"
                + text.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
        StubServers.send(ex, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
    }

    // ---------------------------------------------------------------- push channel (PubNub stand-in)

    private synchronized void publish(String channel, JSONObject payload) {
        seq++;
        messages.add(new Object[]{seq, channel, payload});
        notifyAll();
    }

    private void pubnub(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        // Only v2 subscribe and time are answered as PubNub would answer them; every other path
        // under pubnub/, publish included, gets the same fixed presence OK reply.
        if (path.startsWith("v2/subscribe/") && parts.length >= 4) {
            List<String> channels = Arrays.asList(parts[3].split(","));
            // Of the query only tt is read, so the channel-group and filter-expr parameters that
            // PubNub honours make no difference to which messages come back.
            Map<String, String> q = StubServers.query(ex);
            long since = parseTimetoken(q.get("tt"));
            JSONArray m = new JSONArray();
            long now;
            synchronized (this) {
                long deadline = System.currentTimeMillis() + LONG_POLL_MS;
                while (since != 0 && collect(channels, since, m) == 0 && System.currentTimeMillis() < deadline) {
                    try {
                        wait(Math.max(1, deadline - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                now = seq;
            }
            JSONObject t = new JSONObject();
            t.put("t", String.valueOf(TIMETOKEN_BASE + now));
            t.put("r", "1");
            JSONObject answer = new JSONObject();
            answer.put("t", t);
            answer.put("m", m);
            StubServers.json(ex, answer.toJSONString());
        } else if (path.startsWith("time/")) {
            // PubNub's time call gives the current clock timetoken; this one gives the base plus
            // the number of messages published so far, so it only advances when something is
            // published.
            StubServers.json(ex, "[" + (TIMETOKEN_BASE + seq) + "]");
        } else {
            // presence calls (leave, heartbeat, state)
            StubServers.json(ex, "{\"status\":200,\"message\":\"OK\",\"service\":\"Presence\"}");
        }
    }

    /** Adds the messages after the timetoken on these channels; tells how many. */
    private int collect(List<String> channels, long since, JSONArray out) {
        out.clear();
        for (Object[] message : messages) {
            if ((Long) message[0] > since - TIMETOKEN_BASE && channels.contains(message[1])) {
                // Each message envelope carries only c, d and p, while PubNub's envelopes carry
                // more fields, such as k for the subscribe key.
                JSONObject m = new JSONObject();
                m.put("c", message[1]);
                m.put("d", message[2]);
                JSONObject p = new JSONObject();
                p.put("t", String.valueOf(TIMETOKEN_BASE + (Long) message[0]));
                p.put("r", "1");
                m.put("p", p);
                out.add(m);
            }
        }
        return out.size();
    }

    private static long parseTimetoken(String tt) {
        try {
            return tt == null ? 0 : Long.parseLong(tt);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
