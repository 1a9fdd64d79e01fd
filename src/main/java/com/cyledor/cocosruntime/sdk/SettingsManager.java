/*
 * Keeps remote configuration as a two-level map of section name to key to value, filled at
 * construction from a compressed cache file and read through typed getters that fall back to
 * caller defaults. init creates the single instance once, and getInstance returns null until then.
 * reset builds a signed query string from device and app identifiers and sends a request whose
 * SettingsCallback is given this manager. The typed getters and reset synchronize on the instance.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsManager implements SettingsStore {
    private static SettingsManager instance = null;
    /**
     * Outer key is the section name. Inner maps hold only String values, because parseSettings
     * drops all other JSON types.
     */
    Map<String, Map<String, Object>> settings = new HashMap();
    /**
     * Names the cache subfolder, so each key reads its own file.
     */
    private String cacheKey = "Default";
    /**
     * The host comes from the lantevia.host system property, falling back to the built-in local
     * address, and is read once at class load.
     */
    private static String settingsUrl = System.getProperty("lantevia.host", "http://127.0.0.1:8080/") + "cocos-settings/as/s";

    private SettingsManager(String key) {
        this.cacheKey = key;
        Logger.logDebug("load setting from cache");
        // A missing or unreadable cache gives null, which parseSettings ignores, leaving the map
        // empty.
        parseSettings(readCache());
    }

    public static SettingsStore getInstance() {
        return instance;
    }

    private synchronized Object getSetting(String section, String key) {
        Object value = null;
        // With create false, an unknown section yields null here rather than adding an empty map.
        Map<String, Object> sectionInfo = getSettingMap(section, false);
        if (sectionInfo != null) {
            value = sectionInfo.get(key);
        }

        return value;
    }

    private Map<String, Object> getSettingMap(String section, boolean create) {
        Map<String, Object> sectionInfo = this.settings.get(section);
        if (create && sectionInfo == null) {
            sectionInfo = new HashMap();
            this.settings.put(section, sectionInfo);
        }

        return sectionInfo;
    }

    public static void init(String key) {
        // Later calls with a different key are ignored, so the first key fixes the cache path for
        // the life of the process.
        if (instance == null) {
            instance = new SettingsManager(key);
        }

    }

    /**
     * Entries are merged into the existing map and never cleared, so keys missing from a newer
     * payload keep their old values.
     */
    final void parseSettings(String cacheInfo) {
        if (cacheInfo != null) {
            Logger.logDebug("read setting cache: " + cacheInfo);

            try {
                JSONObject cacheObj = new JSONObject(cacheInfo);
                Iterator sectionKeys = cacheObj.keys();

                while (true) {
                    String sectionName;
                    Object sectionObj;
                    // Skips top-level entries whose value is not a JSON object, so a top-level
                    // string or number is never stored.
                    do {
                        if (!sectionKeys.hasNext()) {
                            return;
                        }

                        sectionName = (String) sectionKeys.next();
                        sectionObj = cacheObj.get(sectionName);
                    } while (!(sectionObj instanceof JSONObject));

                    Iterator keys = ((JSONObject) sectionObj).keys();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        Object value = ((JSONObject) sectionObj).get(key);
                        // Numbers and booleans in the JSON are skipped, and a section is only
                        // created once it has at least one string value.
                        if (value instanceof String) {
                            Map<String, Object> sectionInfo = this.getSettingMap(sectionName, true);
                            if (sectionInfo != null) {
                                sectionInfo.put(key, value);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Sections and keys already stored before the exception stay in the map.
                Logger.logDebug("load setting exception " + e.getMessage());
            }
        }
    }

    private static String buildQueryParams() {
        String params = "";

        try {
            JSONObject object = new JSONObject();
            object.put("4", DeviceInfo.getCkid());
            object.put("5", "0.1.7");
            object.put("7", SdkCore.getAppId());
            object.put("8", SdkCore.getVersion());
            object.put("9", SdkCore.getChannel());
            object.put("47", DeviceInfo.getDeviceId2());
            Logger.logDebug("make params " + object.toString());
            List<String> arr = new ArrayList();
            arr.add(DeviceInfo.getCkid());
            arr.add("0.1.7");
            arr.add(SdkCore.getAppId());
            arr.add(SdkCore.getVersion());
            arr.add(SdkCore.getChannel());
            arr.add(DeviceInfo.getDeviceId2());
            // With six values the signed string has six parts, each followed by an ampersand, for
            // example a&b&c&d&e&f&, including the last.
            String signStr = "";

            String md5d;
            for(int i = 0; i < arr.size(); ++i) {
                md5d = arr.get(i);
                signStr = signStr + md5d + "&";
            }

            md5d = HttpUtils.md5(signStr);
            object.put("99", md5d);
            Logger.logDebug("make params md5 " + md5d);
            params = "?";
            // Key order follows the JSONObject's own iteration, which need not match insertion
            // order, and the result always ends with a trailing ampersand.
            Iterator keys = object.keys();

            while(keys.hasNext()) {
                String key = keys.next().toString();
                params = params + key + "=" + object.getString(key) + "&";
            }

            return params;
        } catch (Exception e) {
            Logger.logDebug("makeParams execption, " + e.getMessage());
            // An empty string makes reset request the bare settings URL with no query.
            return "";
        }
    }

    final String getCacheFilePath() {
        String storageRoot = FileUploadCallback.getStorageRoot();
        // With cacheKey Default and no sandbox flag this is the storage root followed by
        // joyCache/setting/Default/cache. Only the exact string true selects the Sandbox branch.
        return "true".equals(Analytics.getSandboxFlag()) ? storageRoot + "joyCache/setting/Sandbox/" + this.cacheKey + "/cache" : storageRoot + "joyCache/setting/" + this.cacheKey + "/cache";
    }

    private String readCache() {
        String strCache = null;
        String filepath = this.getCacheFilePath();
        byte[] cache = null;

        try {
            cache = CacheStorage.readFile(filepath);
        } catch (IOException e) {
            Logger.logDebug("read setting cache failed");
        }

        if (cache != null) {
            try {
                strCache = SettingsCallback.inflateToString(cache);
            } catch (UnsupportedEncodingException e) {
                Logger.logDebug("get cache UnsupportedEncodingException " + e.getMessage());
            }
        }

        return strCache;
    }

    @Override
    public final synchronized int getInt(String section, String key, int defaultValue) {
        int value = defaultValue;
        Object val = this.getSetting(section, key);
        if (val != null) {
            try {
                // A stored "12" gives 12, while "1.5" or "abc" throws and leaves the default.
                value = Integer.parseInt(String.valueOf(val));
            } catch (Exception e) {
                Logger.logError("setting parse int exception " + e.getMessage());
            }
        }

        return value;
    }

    @Override
    public final synchronized String getString(String section, String key, String defaultValue) {
        Object val = this.getSetting(section, key);
        String value = defaultValue;
        if (val != null) {
            value = String.valueOf(val);
        }

        return value;
    }

    @Override
    public final synchronized boolean getBoolean(String section, String key, boolean defaultValue) {
        Object val = this.getSetting(section, key);
        boolean value = defaultValue;
        if (val != null) {
            try {
                // Boolean.valueOf gives true only for "true" in any letter case. Any other stored
                // text gives false, not the default, so the catch is never reached.
                value = Boolean.valueOf(String.valueOf(val));
            } catch (Exception e) {
                Logger.logError("setting parse boolean exception " + e.getMessage());
            }
        }

        return value;
    }

    @Override
    public final synchronized void reset() {
        String params = buildQueryParams();
        String url = settingsUrl + params;
        Logger.logDebug("get setting from " + url);
        // The callback is built with this manager, and nothing here touches the settings map.
        HttpClient2.getInstance().send(new UrlRequest(url), new SettingsCallback(this));
    }
}
