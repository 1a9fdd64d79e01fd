/*
 * Stand-in for the app's own servers (not the real ones): one small HTTP server on 127.0.0.1 that mounts each
 * area's handler under its own path and computes every answer from the request and the data files in stubs/data.
 * It listens on the port of the setting "lantevia.host" (a system property), the address VersionConfiguration reads.
 */
package com.lantevia.android.stubserver;

import com.lantevia.android.constant.VersionConfiguration;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServers {

    private static HttpServer server;

    public static synchronized String start() throws IOException {
        String host = System.getProperty("lantevia.host", VersionConfiguration.HOST);
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(host).getPort()), 0);
            } catch (BindException e) {
                return host; // already serving in this process (another class loader)
            }
            // Each area mounts its handler here: server.createContext("/<area>/", new <Area>Server());
            server.createContext("/store/", new StoreServer());
            server.createContext("/main/", new MainServer());
            server.createContext("/chromium/", files("/chromium/", "chromium"));
            server.createContext("/user/", new UserServer());
            server.createContext("/settings/", new SettingsServer());
            server.createContext("/cloudtask/", new CloudTaskServer());
            server.createContext("/webviews/", files("/webviews/", "webviews"));
            for (String p : new String[]{"/game/", "/runtime/", "/stats/", "/cocos-settings/"}) server.createContext(p, new GameServer());
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        return host;
    }

    public static File dataFile(String name) {
        File f = new File("stubs/data", name);
        return f.exists() ? f : new File(new File(System.getProperty("user.dir")), "stubs/data/" + name);
    }

    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(dataFile(name).toPath()), "UTF-8");
    }

    public static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if ("POST".equals(ex.getRequestMethod())) {
            String body = new String(readAll(ex.getRequestBody()), "UTF-8");
            raw = raw == null ? body : raw + "&" + body;
        }
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    public static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void json(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
    }

    /** A handler that serves the files under stubs/data/&lt;dir&gt; by the rest of the path. */
    public static HttpHandler files(final String prefix, final String dir) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                File f = dataFile(dir + "/" + ex.getRequestURI().getPath().substring(prefix.length()));
                if (!f.isFile()) send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                else send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
            }
        };
    }
}
