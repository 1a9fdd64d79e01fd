/*
 * Static fields shared by the whole process hold the runtime's paths and flags, and the shell
 * fills them in stages. getGlobalVar packs the subset the game activity needs into a JSON string,
 * and setGlobalVar unpacks it in that activity. The two lists of keys must stay the same.
 */
package com.cyledor.cocosruntime.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide paths and settings of the runtime and of the game being prepared. The shell fills
 * them in; getGlobalVar carries the part the game activity needs across the intent.
 */
public class RuntimeConfig {
    // Set by RuntimeShell.initialize
    public static String baseDirPath;
    public static String dataDirPath;
    public static String libsDirPath;
    public static String runtimeBaseUrl;
    public static String remoteConfigPath;
    public static String remoteConfigTempPath;
    public static String hostPackageName;
    public static String channel;
    public static boolean debugEnabled;

    // Set by RuntimeShell.runGame: the game server address, ending with "/"
    public static String baseUrl;
    public static String orientation;

    // Set by RuntimeShell.parseGameConfig
    public static String packageName;
    public static String runtimeVersion;
    /**
     * Other code appends file names straight onto this path, so it has to end with a separator.
     */
    public static String gameDirPath;
    public static String groupDirPath;
    public static String patchDirPath;
    public static String runtimePatchDirPath;
    public static String runtimeDirPath;
    public static String runtimeVersionDirPath;
    public static String customRuntimeDirPath;
    public static String versionJsonPath;
    public static String runtimeZipPath;
    public static String runtimeZipTempPath;
    public static String manifestPath;
    public static String manifestTempPath;
    public static String configPath;
    public static String bspatchSoPath;
    public static String entryFileName;
    public static String entryFilePath;
    public static String entryFileTempPath;
    public static String projectJsonPath;
    public static String projectJsonTempPath;
    /**
     * customSoVersionCode starts at -1, and setGlobalVar leaves it there when the JSON has no such
     * key.
     */
    public static int customSoVersionCode = -1;
    public static int localCustomSoVersionCode = -1;
    public static boolean offlineGame;

    // Set by SoFilePatcher from the manifest
    public static String customRuntimeSoName;

    public static boolean keepOrientation;
    public static boolean skipRuntimeDownload;
    public static String deviceInfo;
    /**
     * gameId and gameName start empty rather than null.
     */
    public static String gameId = "";
    public static String gameName = "";
    public static int versionCode;

    /**
     * The fields the game activity reads, as one JSON string.
     */
    public static String getGlobalVar() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key instead of storing null. Unset
            // fields are therefore absent, and setGlobalVar then keeps the receiving process's own
            // value for them.
            json.put("orientation", orientation);
            json.put("runtimeVersion", runtimeVersion);
            json.put("packageName", packageName);
            json.put("customSoVersionCode", customSoVersionCode);
            json.put("customRuntimeSoName", customRuntimeSoName);
            json.put("libsDirPath", libsDirPath);
            json.put("customRuntimeDirPath", customRuntimeDirPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: with only orientation set to "landscape" and customSoVersionCode left at -1,
        // the result holds just those two keys.
        return json.toString();
    }

    /**
     * Restores the fields written by getGlobalVar; fields missing from the JSON keep their value.
     */
    public static void setGlobalVar(String globalVar) {
        if (globalVar == null) {
            return;
        }
        try {
            // The constructor throws on malformed text before any field is assigned, so a bad
            // string leaves every field untouched.
            JSONObject json = new JSONObject(globalVar);
            orientation = json.optString("orientation", orientation);
            runtimeVersion = json.optString("runtimeVersion", runtimeVersion);
            packageName = json.optString("packageName", packageName);
            // optInt also accepts a numeric string such as "3".
            customSoVersionCode = json.optInt("customSoVersionCode", customSoVersionCode);
            customRuntimeSoName = json.optString("customRuntimeSoName", customRuntimeSoName);
            libsDirPath = json.optString("libsDirPath", libsDirPath);
            customRuntimeDirPath = json.optString("customRuntimeDirPath", customRuntimeDirPath);
        } catch (JSONException e) {
            CocosLog.error("RuntimeConfig", "Invalid globalVar: " + globalVar);
        }
    }
}
