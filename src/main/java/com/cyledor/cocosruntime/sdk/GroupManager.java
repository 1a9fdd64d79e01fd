/*
 * Keeps the state of one group load in static fields, so only one group is tracked at a time.
 * loadGroup finds the group in the manifest and passes it to downloadGroup, which writes
 * name.zip.temp in the group directory. checkMd5 and unzipGroup take name.zip from that directory.
 * releaseGroups cancels the download in flight and resets the kept versions.
 */
package com.cyledor.cocosruntime.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Resource groups of the game listed in manifest.json "res_groups" ({name, url, md5, version}).
 * A group is downloaded as a zip into the group directory, checked against its md5 and unzipped
 * into the game directory; the zip carries group/cc-group-&lt;name&gt;.json, which lists its files.
 * The version of each unzipped group is kept in GroupVersionManager, so a kept group is not fetched again.
 */
public class GroupManager {
    public static final String TAG = "CocosRuntimeGroup";

    /**
     * Set by downloadGroup and cleared by releaseGroups.
     */
    static String currentGroupName = null;
    /**
     * The handle that releaseGroups cancels, interrupting its thread.
     */
    static DownloadHandle currentDownload = null;
    static long downloadedBytes = 0;
    /**
     * Starts at 1 so a progress ratio taken before the first update does not divide by zero.
     */
    static long totalBytes = 1;
    /**
     * Reset to 0 by loadGroup before each new download.
     */
    static int retryTimes = 0;
    static int threadPriority = Thread.NORM_PRIORITY;
    /**
     * Version of the group being loaded, saved once it is unzipped.
     */
    static int groupRoot = 0;
    static CancelListener cancelListener = null;
    private static boolean unzipping = false;

    public interface ProgressCallback {
        void onStart();

        void onDownloadProgress(long downloaded, long total);

        void onDownloadSuccess(long total);

        void onDownloadFailure(String errorMsg);

        void onUnzipProgress(float percentage);

        void onUnzipSuccess(long total);

        void onUnzipFailure(String errorMsg);

        boolean isCancelled();
    }

    public interface CancelListener {
        void onDownloadCancelled();

        void onUnzipPending();

        void onCancelFinished();
    }

    public static void initGroups() {
        GroupVersionManager.init();
    }

    public static void releaseGroups() {
        if (currentDownload != null) {
            currentDownload.cancel(true);
            currentDownload = null;
        }
        currentGroupName = null;
        GroupVersionManager.reset();
    }

    /**
     * Reads the manifest from disk on every call. A missing or invalid manifest, one with no
     * res_groups, or an unknown name gives null; with duplicate names the first entry wins.
     */
    private static JSONObject findGroup(String name) {
        JSONObject manifest = FileUtils.readJson(RuntimeConfig.manifestPath);
        JSONArray groups = manifest == null ? null : manifest.optJSONArray("res_groups");
        if (groups != null) {
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.optJSONObject(i);
                if (group != null && name.equals(group.optString("name"))) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * Fetches and unzips the group unless the kept copy has the manifest's version.
     */
    public static void loadGroup(String name, ProgressCallback callback) {
        JSONObject group = findGroup(name);
        if (group == null) {
            CocosLog.error(TAG, "Group ( " + name + " ) isn't in the manifest!");
            // Reported as a download failure on the caller's thread, before any download starts.
            callback.onDownloadFailure("Group ( " + name + " ) isn't in the manifest!");
            return;
        }
        groupRoot = group.optInt("version", 0);
        // E.g. manifest version 3 with kept version 3: no download, and onUnzipSuccess(0) is
        // called directly. With kept version 2, a new download starts.
        if (GroupVersionManager.getVersionCode(name) == groupRoot) {
            CocosLog.debug(TAG, "Group ( " + name + " ) is up to date");
            callback.onUnzipSuccess(0);
            return;
        }
        retryTimes = 0;
        // The URL is baseUrl and the group's url joined by plain concatenation, so any separator
        // must come from one of them.
        downloadGroup(RuntimeConfig.baseUrl + group.optString("url"), name, callback);
    }

    public static void downloadGroup(String url, String name, ProgressCallback callback) {
        currentGroupName = name;
        // E.g. group "ui" downloads to ui.zip.temp next to its final ui.zip; the group directory
        // path must end with a slash.
        String zipPath = RuntimeConfig.groupDirPath + name + ".zip";
        String tempPath = zipPath + ".temp";
        FileUtils.makeDirs(RuntimeConfig.groupDirPath);
        currentDownload = CocosRuntimeDownloader.resumeDownload(url, tempPath,
                new GroupDownloadCallback(name, tempPath, zipPath, callback, url));
    }

    public static boolean checkMd5(String name, String zipPath) {
        JSONObject group = findGroup(name);
        // Reads the manifest again, so a group removed from it in the meantime fails the check.
        return group != null && FileUtils.verifyMd5(zipPath, group.optString("md5"));
    }

    public static void unzipGroup(String name, ProgressCallback callback) {
        String zipPath = RuntimeConfig.groupDirPath + name + ".zip";
        // Unzips into the game directory at threadPriority; the callback receives the zip path
        // twice.
        ZipUtils.unzipFileAsync(zipPath, RuntimeConfig.gameDirPath, false, threadPriority,
                new GroupUnzipCallback(zipPath, name, callback, zipPath));
    }

    /**
     * Removes the files the group's cc-group json lists, the json itself and its version.
     */
    public static void deleteGroup(String name) {
        // The file list comes from the group's cc-group json in the group directory, and each
        // entry is relative to the game directory. When that json is missing, only the json path
        // and the version are cleared.
        String groupFile = RuntimeConfig.groupDirPath + CocosRuntimeUtils.buildGroupFileName(name);
        JSONObject json = FileUtils.readJson(groupFile);
        JSONArray files = json == null ? null : json.optJSONArray("files");
        if (files != null) {
            for (int i = 0; i < files.length(); i++) {
                FileUtils.deleteFile(RuntimeConfig.gameDirPath + files.optString(i));
            }
        }
        FileUtils.deleteFile(groupFile);
        GroupVersionManager.deleteVersionCode(name);
    }

    static void setUnzipping(boolean unzipping) {
        GroupManager.unzipping = unzipping;
    }
}
