/*
 * The local store behind the cloud backend stand-in (com.avos.avoscloud, not served). Objects are kept per class as
 * JSON rows in <files dir>/avoscloud/store.json, file bytes beside it in files/; a new store is seeded from
 * stubs/data/user/cloud.json when that file is there. Users are rows of "_User" (their password is kept in the row
 * and never handed out); SMS codes are kept per phone. Callbacks are posted to the main looper.
 * The reset-password server (UserServer) and tests use smsCodeOf, resetPasswordBySmsCode and setEmailVerified.
 */
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class LocalCloud {

    static final String USER_CLASS = "_User";

    private static final String PREFS = "avoscloud";

    private static Context sContext;

    private static LocalCloud sInstance;

    private final Context context;
    private final File dir;
    private JSONObject tables = new JSONObject();
    private JSONObject smsCodes = new JSONObject();
    private JSONObject config = new JSONObject();
    private AVUser currentUser;
    private boolean currentUserLoaded;
    private long lastTime;

    private LocalCloud(Context context) {
        this.context = context;
        this.dir = new File(context.getFilesDir(), "avoscloud");
        load();
    }

    static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The store of the running app; a new app (files dir) gets its own store. */
    static synchronized LocalCloud get() {
        Context context = sContext != null ? sContext : currentApplication();
        if (context == null) {
            throw new IllegalStateException("AVOSCloud.initialize was not called");
        }
        if (sInstance == null || !sInstance.dir.equals(new File(context.getFilesDir(), "avoscloud"))) {
            sInstance = new LocalCloud(context);
        }
        return sInstance;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    static <T> void post(final AVCallback<T> callback, final T value, final AVException error) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.internalDone(value, error);
            }
        });
    }

    // ---- objects ----

    synchronized List<AVObject> find(AVQuery<?> query, int skip, int limit) {
        List<AVObject> result = new ArrayList<>();
        JSONArray rows = tables.optJSONArray(query.className);
        if (rows == null) {
            return result;
        }
        List<JSONObject> matched = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (matches(row, query.conditions) && allowed(row, "read")) {
                matched.add(row);
            }
        }
        if (query.ascendingKey != null) {
            final String key = query.ascendingKey;
            // optLong gives 0 for non-numeric text, so rows holding "b" then "a" stay in that
            // order because Collections.sort is stable, and "10" sorts after "9" as a number; the
            // server orders text alphabetically.
            Collections.sort(matched, (a, b) -> Long.compare(a.optLong(key), b.optLong(key)));
        }
        for (int i = skip; i < matched.size() && result.size() < limit; i++) {
            result.add(fromRow(query.className, matched.get(i)));
        }
        return result;
    }

    synchronized void save(AVObject object) throws AVException {
        JSONObject row = object.objectId == null ? null : row(object.className, object.objectId);
        if (object.objectId != null && row == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "Could not find object.");
        }
        if (row != null && !allowed(row, "write")) {
            throw new AVException(AVException.FORBIDDEN, "Forbidden to write by ACL.");
        }
        if (object instanceof AVUser) {
            checkUnique((AVUser) object);
        }
        try {
            boolean created = row == null;
            if (created) {
                row = new JSONObject();
                row.put("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
                row.put("createdAt", now());
            }
            if (object instanceof AVUser) {
                AVUser user = (AVUser) object;
                String oldEmail = row.optString("email", null);
                if (user.getEmail() != null && !user.getEmail().equals(oldEmail)) {
                    // A new address must be verified again (the verification mail goes to the log).
                    object.put("emailVerified", false);
                    Log.i("AVOSCloud", "verification mail sent to " + user.getEmail());
                }
                if (user.password != null) {
                    row.put("password", user.password);
                    user.password = null;
                }
            }
            for (Map.Entry<String, Object> e : object.data.entrySet()) {
                row.put(e.getKey(), toJson(e.getValue()));
            }
            if (object.acl != null) {
                row.put("ACL", new JSONObject(object.acl.access.toString()));
            }
            row.put("updatedAt", now());
            if (created) {
                JSONArray rows = tables.optJSONArray(object.className);
                if (rows == null) {
                    rows = new JSONArray();
                    tables.put(object.className, rows);
                }
                rows.put(row);
            }
            object.objectId = row.getString("objectId");
            object.createdAt = new Date(row.getLong("createdAt"));
            object.updatedAt = new Date(row.getLong("updatedAt"));
        } catch (JSONException e) {
            throw new AVException(107, e.getMessage());
        }
        persist();
        if (object instanceof AVUser && currentUser != null && object.objectId.equals(currentUser.objectId)) {
            setCurrentUser((AVUser) object);
        }
    }

    synchronized void delete(AVObject object) throws AVException {
        JSONArray rows = tables.optJSONArray(object.className);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row.optString("objectId").equals(object.objectId)) {
                if (!allowed(row, "write")) {
                    throw new AVException(AVException.FORBIDDEN, "Forbidden to delete by ACL.");
                }
                rows.remove(i);
                persist();
                return;
            }
        }
        throw new AVException(AVException.OBJECT_NOT_FOUND, "Could not find object.");
    }

    private JSONObject row(String className, String objectId) {
        JSONArray rows = tables.optJSONArray(className);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString("objectId").equals(objectId)) {
                return rows.optJSONObject(i);
            }
        }
        return null;
    }

    private boolean allowed(JSONObject row, String right) {
        JSONObject acl = row.optJSONObject("ACL");
        if (acl == null) {
            return true;
        }
        AVUser user = getCurrentUser();
        JSONObject entry = user == null ? null : acl.optJSONObject(user.objectId);
        return acl.has("*") && acl.optJSONObject("*").optBoolean(right) || entry != null && entry.optBoolean(right);
    }

    private long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static boolean matches(JSONObject row, List<AVQuery.Condition> conditions) {
        for (AVQuery.Condition c : conditions) {
            Object v = row.opt(c.key);
            if ("eq".equals(c.op) && !same(v, c.value)) {
                return false;
            }
            if ("gt".equals(c.op) && !(compare(v, c.value) > 0)) {
                return false;
            }
            if ("in".equals(c.op)) {
                boolean any = false;
                for (Object o : (Collection<?>) c.value) {
                    any |= same(v, o);
                }
                if (!any) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean same(Object stored, Object wanted) {
        if (stored == null || stored == JSONObject.NULL) {
            return wanted == null;
        }
        if (stored instanceof Number && (wanted instanceof Number || wanted instanceof Date)) {
            return compare(stored, wanted) == 0;
        }
        return stored.equals(wanted);
    }

    /** Numbers (and dates, stored as milliseconds) by value, strings by text; anything else does not compare. */
    private static int compare(Object stored, Object wanted) {
        if (wanted instanceof Date) {
            wanted = ((Date) wanted).getTime();
        }
        if (stored instanceof Number && wanted instanceof Number) {
            return Double.compare(((Number) stored).doubleValue(), ((Number) wanted).doubleValue());
        }
        if (stored instanceof String && wanted instanceof String) {
            return ((String) stored).compareTo((String) wanted);
        }
        return -1;
    }

    private Object toJson(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof AVFile) {
            AVFile file = (AVFile) value;
            if (file.id == null) {
                file.id = UUID.randomUUID().toString();
                writeFile(file.id, file.data);
            }
            return new JSONObject().put("__type", "File").put("name", file.name).put("id", file.id);
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object o : (Collection<?>) value) {
                array.put(toJson(o));
            }
            return array;
        }
        if (value instanceof Date) {
            // Dates are stored as milliseconds and come back from fromJson as plain numbers, not
            // as the Date values the server hands back.
            return ((Date) value).getTime();
        }
        return value;
    }

    private static Object fromJson(Object value) {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject && "File".equals(((JSONObject) value).optString("__type"))) {
            JSONObject file = (JSONObject) value;
            return new AVFile(file.optString("name"), file.optString("id"));
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(fromJson(((JSONArray) value).opt(i)));
            }
            return list;
        }
        return value;
    }

    private static AVObject fromRow(String className, JSONObject row) {
        AVObject object = USER_CLASS.equals(className) ? new AVUser() : new AVObject(className);
        for (Iterator<String> it = row.keys(); it.hasNext(); ) {
            String key = it.next();
            if (key.equals("objectId") || key.equals("createdAt") || key.equals("updatedAt")
                    || key.equals("ACL") || key.equals("password")) {
                continue;
            }
            object.data.put(key, fromJson(row.opt(key)));
        }
        object.objectId = row.optString("objectId", null);
        object.createdAt = new Date(row.optLong("createdAt"));
        object.updatedAt = new Date(row.optLong("updatedAt"));
        return object;
    }

    // ---- users ----

    synchronized AVUser getCurrentUser() {
        if (!currentUserLoaded) {
            currentUserLoaded = true;
            String saved = prefs().getString("currentUser", null);
            if (saved != null) {
                try {
                    currentUser = (AVUser) fromRow(USER_CLASS, new JSONObject(saved));
                } catch (JSONException e) {
                    currentUser = null;
                }
            }
        }
        return currentUser;
    }

    synchronized void setCurrentUser(AVUser user) {
        currentUser = user;
        currentUserLoaded = true;
        SharedPreferences.Editor editor = prefs().edit();
        if (user == null) {
            editor.remove("currentUser");
        } else {
            JSONObject row = row(USER_CLASS, user.objectId);
            if (row != null) {
                JSONObject copy = copy(row);
                copy.remove("password");
                editor.putString("currentUser", copy.toString());
            }
        }
        editor.commit();
    }

    synchronized AVUser logIn(String key, String value, String password, int notFound) throws AVException {
        JSONObject row = userBy(key, value, null);
        if (row == null) {
            throw new AVException(notFound, "Could not find user.");
        }
        if (password == null || !password.equals(row.optString("password"))) {
            throw new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "The username and password mismatch.");
        }
        AVUser user = (AVUser) fromRow(USER_CLASS, row);
        setCurrentUser(user);
        return user;
    }

    synchronized void signUp(AVUser user) throws AVException {
        if (user.getUsername() == null || user.getUsername().isEmpty()) {
            throw new AVException(AVException.USERNAME_MISSING, "Username is missing or empty.");
        }
        if (user.password == null || user.password.isEmpty()) {
            throw new AVException(AVException.PASSWORD_MISSING, "Password is missing or empty.");
        }
        user.objectId = null;
        user.put("emailVerified", false);
        save(user);
        setCurrentUser(user);
    }

    synchronized void updatePassword(AVUser user, String oldPassword, String newPassword) throws AVException {
        JSONObject row = user.objectId == null ? null : row(USER_CLASS, user.objectId);
        if (row == null) {
            throw new AVException(AVException.USER_DOESNOT_EXIST, "Could not find user.");
        }
        if (oldPassword == null || !oldPassword.equals(row.optString("password"))) {
            throw new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "The old password is wrong.");
        }
        setPassword(row, newPassword);
    }

    private void setPassword(JSONObject row, String password) {
        try {
            row.put("password", password);
            row.put("updatedAt", now());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        persist();
    }

    private void checkUnique(AVUser user) throws AVException {
        if (userBy("username", user.getUsername(), user.objectId) != null) {
            throw new AVException(AVException.USERNAME_TAKEN, "Username has already been taken.");
        }
        if (userBy("mobilePhoneNumber", user.getMobilePhoneNumber(), user.objectId) != null) {
            throw new AVException(AVException.USER_MOBILE_PHONENUMBER_TAKEN, "Mobile phone number has already been taken.");
        }
        if (userBy("email", user.getEmail(), user.objectId) != null) {
            throw new AVException(AVException.EMAIL_TAKEN, "Email has already been taken.");
        }
    }

    /** The user row whose key holds value, other than the row of exceptId; null when none or value is null. */
    private JSONObject userBy(String key, String value, String exceptId) {
        JSONArray rows = tables.optJSONArray(USER_CLASS);
        for (int i = 0; value != null && rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (value.equals(row.optString(key, null)) && !row.optString("objectId").equals(exceptId)) {
                return row;
            }
        }
        return null;
    }

    // ---- SMS codes, mail verification, reset password ----

    synchronized void requestSmsCode(String phone) throws AVException {
        if (phone == null || !phone.matches("\\d{6,15}")) {
            throw new AVException(AVException.INVALID_PHONE_NUMBER, "Invalid mobile phone number.");
        }
        String code = String.format("%06d", new Random().nextInt(1000000));
        try {
            smsCodes.put(phone, code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        persist();
        Log.i("AVOSCloud", "SMS code for " + phone + ": " + code);
    }

    synchronized boolean checkSmsCode(String phone, String code) {
        // A code stays valid until the next request for the same phone replaces it, and a
        // successful check does not use it up; the service's codes also expire after a time.
        return code != null && code.equals(smsCodes.optString(phone, null));
    }

    /** The last SMS code sent to phone, or null. */
    public static String smsCodeOf(String phone) {
        LocalCloud cloud = get();
        synchronized (cloud) {
            return cloud.smsCodes.optString(phone, null);
        }
    }

    /** Sets the password of the user with this phone when code is the phone's SMS code: 0 done, 1 wrong code, 2 no such user. */
    public static int resetPasswordBySmsCode(String phone, String code, String password) {
        LocalCloud cloud = get();
        synchronized (cloud) {
            if (!cloud.checkSmsCode(phone, code)) {
                return 1;
            }
            JSONObject row = cloud.userBy("mobilePhoneNumber", phone, null);
            if (row == null) {
                return 2;
            }
            cloud.setPassword(row, password);
            return 0;
        }
    }

    /** What following the link in the verification mail does: marks the user's address verified. */
    public static void setEmailVerified(String userId, boolean verified) {
        LocalCloud cloud = get();
        synchronized (cloud) {
            JSONObject row = cloud.row(USER_CLASS, userId);
            if (row != null) {
                try {
                    row.put("emailVerified", verified);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                cloud.persist();
            }
        }
    }

    synchronized Map<String, String> onlineConfig() {
        Map<String, String> map = new LinkedHashMap<>();
        for (Iterator<String> it = config.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, config.optString(key));
        }
        return map;
    }

    // ---- files on disk ----

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void load() {
        File file = new File(dir, "store.json");
        File seed = new File("stubs/data/user/cloud.json");
        try {
            JSONObject store = null;
            if (file.exists()) {
                store = new JSONObject(new String(read(file), "UTF-8"));
            } else if (seed.exists()) {
                store = new JSONObject(new String(read(seed), "UTF-8"));
            }
            if (store != null) {
                tables = store.optJSONObject("tables") != null ? store.getJSONObject("tables") : new JSONObject();
                smsCodes = store.optJSONObject("sms") != null ? store.getJSONObject("sms") : new JSONObject();
                config = store.optJSONObject("config") != null ? store.getJSONObject("config") : new JSONObject();
            }
        } catch (IOException | JSONException e) {
            Log.e("AVOSCloud", "store unreadable: " + e);
        }
    }

    private void persist() {
        try {
            JSONObject store = new JSONObject().put("tables", tables).put("sms", smsCodes).put("config", config);
            dir.mkdirs();
            write(new File(dir, "store.json"), store.toString().getBytes("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e("AVOSCloud", "store not written: " + e);
        }
    }

    private void writeFile(String id, byte[] data) {
        try {
            File files = new File(dir, "files");
            files.mkdirs();
            write(new File(files, id), data == null ? new byte[0] : data);
        } catch (IOException e) {
            Log.e("AVOSCloud", "file not written: " + e);
        }
    }

    synchronized byte[] readFile(String id) {
        File file = new File(new File(dir, "files"), id);
        try {
            return file.exists() ? read(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static JSONObject copy(JSONObject row) {
        try {
            return new JSONObject(row.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] b = new byte[(int) file.length()];
            int n = 0;
            while (n < b.length) {
                int r = in.read(b, n, b.length - n);
                if (r < 0) break;
                n += r;
            }
            return b;
        }
    }

    private static void write(File file, byte[] data) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
