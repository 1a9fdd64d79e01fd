/*
 * Holds a map from group name to version code in one static JSONObject that init loads from
 * group-ver.json under RuntimeConfig.gameDirPath. The setters and deleteVersionCode change that
 * object and, unless told otherwise, call commit, which writes the whole map back to the file. A
 * batch of changes passes save as false each time and then calls commit once. getVersionCode reads
 * the same object, and reset drops it, so init must run before anything else and again after every
 * reset.
 */
package com.cyledor.cocosruntime.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the version code of each group in "group-ver.json" under the cache directory.
 */
public class GroupVersionManager {
    private static final String TAG = "CocosRuntime.GroupVersionManager";
    private static final String GROUP_VERSION_FILE = "group-ver.json";

    /**
     * Null means not initialised; every method but getVersionCode checks for it before touching
     * the map.
     */
    private static JSONObject groupVersionJson = null;

    /**
     * Must be called before any setter; a missing or unreadable file starts an empty map.
     */
    public static void init() {
        // The directory is joined to the file name with no separator in between, so
        // RuntimeConfig.gameDirPath has to be set, and end with one, before init runs.
        groupVersionJson =
                FileUtils.readJson(RuntimeConfig.gameDirPath + GROUP_VERSION_FILE);
        if (groupVersionJson == null) {
            groupVersionJson = new JSONObject();
        }
    }

    public static void setVersionCode(String groupName, int code) {
        setVersionCode(groupName, code, true);
    }

    /**
     * Passing save as false updates memory only until commit is called.
     */
    public static void setVersionCode(String groupName, int code, boolean save) {
        if (groupVersionJson == null) {
            CocosLog.error(TAG, "CocosRuntimeGroup.init wasn't invoked!, setVersionCode takes no effects");
            return;
        }
        try {
            CocosLog.debug(TAG, "setVersionCode: groupName=" + groupName + ", versionCode=" + code);
            // An existing entry for the same group is replaced, so the last code written wins.
            groupVersionJson.put(groupName, code);
            if (save) {
                commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing a group that is not present does nothing and skips the save.
     */
    public static void deleteVersionCode(String groupName) {
        deleteVersionCode(groupName, true);
    }

    public static void deleteVersionCode(String groupName, boolean save) {
        if (groupVersionJson == null) {
            CocosLog.error(TAG, "CocosRuntimeGroup.init wasn't invoked!, deleteVersionCode takes no effects");
            return;
        }
        if (groupVersionJson.has(groupName)) {
            CocosLog.debug(TAG, "Removing " + groupName + " in group-ver.json");
            groupVersionJson.remove(groupName);
            if (save) {
                commit();
            }
        }
    }

    /**
     * Returns -1 when the group is absent or its value is not an int; throws if init was never
     * called.
     */
    public static int getVersionCode(String groupName) {
        int version = -1;
        try {
            // getInt coerces numbers and numeric strings, so a stored 2.5 reads as 2 and a stored
            // "7" as 7; any other value, or no entry, leaves -1.
            version = groupVersionJson.getInt(groupName);
        } catch (JSONException e) {
        }
        return version;
    }

    /**
     * After reset, setters and commit do nothing until init runs again.
     */
    public static void reset() {
        groupVersionJson = null;
    }

    public static void commit() {
        if (groupVersionJson == null) {
            CocosLog.error(TAG, "Oops, sJsonGroupVersionCode=null, commit will take no effects");
            return;
        }

        // Writes the whole map each time, overwriting the file.
        FileUtils.writeFile(RuntimeConfig.gameDirPath + GROUP_VERSION_FILE, groupVersionJson.toString());
    }

}
