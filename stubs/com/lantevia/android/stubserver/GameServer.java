/*
 * Stand-in for the game SDK's servers (not the real ones), mounted by StubServers under four paths:
 * - /game/<game>/: the game server. config.json and manifest.json are built from the templates in
 *   stubs/data/cocos/games/<game>/ with the md5s of the files served beside them; group/<name>.zip
 *   zips the folder groups/<name>/; patch/runtime-so.patch is the bsdiff patch from the runtime's
 *   .so to the game's custom/ .so; other names are the game's own files.
 * - /runtime/<ver>/<abi>/cocos-runtime-android.zip: the runtime server. The zip holds the files of
 *   stubs/data/cocos/runtime/<ver>/, the runtime jar (with the CocosRuntimeBridge stand-in class)
 *   and a version.json with their md5s.
 * - /stats/: the stats server. POST as takes a zlib-deflated event batch; POST crash/<path> takes a
 *   crash file. Both are kept in memory and a GET of the same path gives them back.
 * - /cocos-settings/as/s: the settings server. Checks the request's signature (field 99 is the md5
 *   of fields 4,5,7,8,9,47 joined with "&") and answers stubs/data/cocos/settings.json with the
 *   stats address made absolute.
 * Every answer has a Content-Length.
 */
package com.lantevia.android.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.sigpipe.jbsdiff.Diff;

public class GameServer implements HttpHandler {
    private static final String[] ABIS = {"armeabi", "armeabi-v7a", "arm64-v8a", "x86", "x86_64"};
    private static final String BRIDGE_CLASS = "com/cyledor/cocosruntime/CocosRuntimeBridge.class";
    private static final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    private static final Map<String, byte[]> crashFiles = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/game/")) {
                game(ex, path.substring("/game/".length()));
            } else if (path.startsWith("/runtime/")) {
                runtime(ex, path.substring("/runtime/".length()));
            } else if (path.startsWith("/stats/")) {
                stats(ex, path.substring("/stats/".length()));
            } else if (path.startsWith("/cocos-settings/")) {
                settings(ex);
            } else {
                notFound(ex);
            }
        } catch (JSONException e) {
            StubServers.send(ex, 500, "text/plain", String.valueOf(e.getMessage()).getBytes("UTF-8"));
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        StubServers.send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
    }

    private static File data(String name) {
        return StubServers.dataFile("cocos/" + name);
    }

    // ---- game server

    private void game(HttpExchange ex, String rest) throws IOException, JSONException {
        int slash = rest.indexOf('/');
        if (slash < 0 || rest.contains("..")) {
            notFound(ex);
            return;
        }
        String game = rest.substring(0, slash);
        String name = rest.substring(slash + 1);
        byte[] body;
        if (name.equals("config.json")) {
            body = config(game);
        } else if (name.equals("manifest.json")) {
            body = manifest(game);
        } else if (name.startsWith("group/") && name.endsWith(".zip")) {
            body = groupZip(game, name.substring("group/".length(), name.length() - ".zip".length()));
        } else if (name.equals("patch/runtime-so.patch")) {
            body = soPatch(game);
        } else {
            File f = data("games/" + game + "/" + name);
            body = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        }
        if (body == null) {
            notFound(ex);
        } else {
            StubServers.send(ex, 200, "application/octet-stream", body);
        }
    }

    private static JSONObject template(String game, String name) throws IOException, JSONException {
        File f = data("games/" + game + "/" + name);
        return f.isFile() ? new JSONObject(new String(Files.readAllBytes(f.toPath()), "UTF-8")) : null;
    }

    private byte[] config(String game) throws IOException, JSONException {
        JSONObject config = template(game, "config.json");
        if (config == null) {
            return null;
        }
        JSONObject entry = config.getJSONObject("entry_file");
        entry.put("md5", md5(Files.readAllBytes(data("games/" + game + "/" + entry.getString("name")).toPath())));
        config.put("project_json_file", new JSONObject().put("md5",
                md5(Files.readAllBytes(data("games/" + game + "/project-runtime.json").toPath()))));
        config.put("manifest_file", new JSONObject().put("md5", md5(manifest(game))));
        return config.toString().getBytes("UTF-8");
    }

    /**
     * Groups get the md5 of their zip unless the template gives one; a game with a custom/ .so
     * gets the custom_runtime_info of its patch.
     */
    private byte[] manifest(String game) throws IOException, JSONException {
        JSONObject manifest = template(game, "manifest.json");
        if (manifest == null) {
            return null;
        }
        JSONArray groups = manifest.optJSONArray("res_groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            if (!group.has("md5")) {
                group.put("md5", md5(groupZip(game, group.getString("name"))));
            }
        }
        File custom = customSo(game);
        if (custom != null) {
            byte[] so = Files.readAllBytes(custom.toPath());
            byte[] patch = soPatch(game);
            JSONObject soInfo = new JSONObject();
            JSONObject patches = new JSONObject();
            for (String abi : ABIS) {
                soInfo.put(abi, new JSONObject().put("name", custom.getName()).put("size", so.length).put("md5", md5(so)));
                patches.put(abi, new JSONObject().put("md5", md5(patch)).put("url", "patch/runtime-so.patch")
                        .put("size", patch.length));
            }
            manifest.put("custom_runtime_info", new JSONObject().put("custom_runtime_so_info", soInfo)
                    .put("patches", patches));
        }
        return manifest.toString().getBytes("UTF-8");
    }

    private static File customSo(String game) {
        File[] files = data("games/" + game + "/custom").listFiles();
        return files != null && files.length > 0 ? files[0] : null;
    }

    private byte[] groupZip(String game, String group) throws IOException {
        File dir = data("games/" + game + "/groups/" + group);
        return dir.isDirectory() ? zip(dir, null) : null;
    }

    private byte[] soPatch(String game) throws IOException, JSONException {
        File custom = customSo(game);
        if (custom == null) {
            return null;
        }
        String version = template(game, "config.json").getString("runtime_version");
        File runtimeSo = data("runtime/" + version + "/libcocosruntime-" + version + ".so");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Diff.diff(Files.readAllBytes(runtimeSo.toPath()), Files.readAllBytes(custom.toPath()), out);
        } catch (Exception e) {
            throw new IOException(e);
        }
        return out.toByteArray();
    }

    // ---- runtime server

    private void runtime(HttpExchange ex, String rest) throws IOException, JSONException {
        String[] parts = rest.split("/");
        File dir = parts.length == 3 ? data("runtime/" + parts[0]) : null;
        if (dir == null || !dir.isDirectory() || !Arrays.asList(ABIS).contains(parts[1])
                || !parts[2].equals("cocos-runtime-android.zip") || rest.contains("..")) {
            notFound(ex);
            return;
        }
        String version = parts[0];
        Map<String, byte[]> extra = new LinkedHashMap<String, byte[]>();
        String jarName = "libcocosruntime-" + version + ".jar";
        extra.put(jarName, bridgeJar());
        JSONObject android = new JSONObject();
        android.put("jar", new JSONObject().put("name", jarName).put("md5", md5(extra.get(jarName))));
        String soName = "libcocosruntime-" + version + ".so";
        android.put("so", new JSONObject().put("name", soName).put("md5", md5(new File(dir, soName))));
        android.put("bspatch", new JSONObject().put("md5", md5(new File(dir, "libbspatch_cocosruntime.so"))));
        JSONArray scripts = new JSONArray();
        for (String name : sortedNames(dir)) {
            if (name.endsWith(".js")) {
                scripts.put(new JSONObject().put("name", name).put("md5", md5(new File(dir, name))));
            }
        }
        android.put("script", scripts);
        extra.put("version.json", new JSONObject().put("android", android).toString().getBytes("UTF-8"));
        StubServers.send(ex, 200, "application/zip", zip(dir, extra));
    }

    /** A jar holding the CocosRuntimeBridge stand-in, as the runtime's jar holds the bridge. */
    private static byte[] bridgeJar() throws IOException {
        InputStream in = GameServer.class.getClassLoader().getResourceAsStream(BRIDGE_CLASS);
        if (in == null) {
            throw new IOException("No " + BRIDGE_CLASS + " on the class path");
        }
        byte[] cls = StubServers.readAll(in);
        in.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JarOutputStream jar = new JarOutputStream(out);
        JarEntry entry = new JarEntry(BRIDGE_CLASS);
        entry.setTime(0);
        jar.putNextEntry(entry);
        jar.write(cls);
        jar.closeEntry();
        jar.close();
        return out.toByteArray();
    }

    // ---- stats server

    private void stats(HttpExchange ex, String rest) throws IOException, JSONException {
        if (!"POST".equals(ex.getRequestMethod())) {
            // GET gives back what was received: as = the events, crash/<path> = a crash file.
            byte[] crash = crashFiles.get(rest.substring(Math.min(rest.length(), "crash/".length())));
            if (rest.equals("as")) {
                String list;
                synchronized (events) {
                    list = new JSONArray(events).toString();
                }
                StubServers.json(ex, list);
            } else if (rest.startsWith("crash/") && crash != null) {
                StubServers.send(ex, 200, "text/plain", crash);
            } else {
                notFound(ex);
            }
            return;
        }
        byte[] body = StubServers.readAll(ex.getRequestBody());
        if (rest.equals("as")) {
            JSONObject batch = new JSONObject(new String(
                    StubServers.readAll(new InflaterInputStream(new java.io.ByteArrayInputStream(body))), "UTF-8"));
            JSONArray list = batch.getJSONArray("events");
            for (int i = 0; i < list.length(); i++) {
                events.add(list.getJSONObject(i));
            }
            StubServers.json(ex, new JSONObject().put("status", "ok").put("received", list.length()).toString());
        } else if (rest.startsWith("crash/")) {
            crashFiles.put(rest.substring("crash/".length()), body);
            StubServers.json(ex, new JSONObject().put("status", "ok").toString());
        } else {
            notFound(ex);
        }
    }

    // ---- settings server

    private void settings(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> q = StubServers.query(ex);
        String sign = "";
        for (String key : new String[]{"4", "5", "7", "8", "9", "47"}) {
            sign += (q.containsKey(key) ? q.get(key) : "null") + "&";
        }
        if (!md5(sign.getBytes("ISO-8859-1")).equals(q.get("99"))) {
            StubServers.json(ex, new JSONObject().put("status", "error").put("msg", "bad signature").toString());
            return;
        }
        JSONObject data = new JSONObject(StubServers.readData("cocos/settings.json"));
        JSONObject analyse = data.getJSONObject("analyse");
        analyse.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + analyse.getString("url"));
        StubServers.json(ex, new JSONObject().put("status", "ok").put("data", data).toString());
    }

    // ---- helpers

    private static List<String> sortedNames(File dir) {
        String[] names = dir.list();
        List<String> list = new ArrayList<String>(names == null ? Collections.<String>emptyList() : Arrays.asList(names));
        Collections.sort(list);
        return list;
    }

    /** Zips the files under dir (and extra entries), sorted and with fixed times, so the bytes never change. */
    private static byte[] zip(File dir, Map<String, byte[]> extra) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        List<String> files = new ArrayList<String>();
        collect(dir, "", files);
        for (String name : files) {
            put(zip, name, Files.readAllBytes(new File(dir, name).toPath()));
        }
        if (extra != null) {
            for (Map.Entry<String, byte[]> e : extra.entrySet()) {
                put(zip, e.getKey(), e.getValue());
            }
        }
        zip.close();
        return out.toByteArray();
    }

    private static void collect(File dir, String prefix, List<String> out) {
        for (String name : sortedNames(dir)) {
            File f = new File(dir, name);
            if (f.isDirectory()) {
                collect(f, prefix + name + "/", out);
            } else {
                out.add(prefix + name);
            }
        }
    }

    private static void put(ZipOutputStream zip, String name, byte[] bytes) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write(bytes);
        zip.closeEntry();
    }

    private static String md5(File f) throws IOException {
        return md5(Files.readAllBytes(f.toPath()));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
