package com.cyledor.cocosruntime.sdk;

import android.os.Build;

import com.cyledor.cocosruntime.utils.DiffPatchTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads a binary diff for the custom runtime .so for this device's ABI and applies it to the
 * installed library. All state is static, so only one .so patch can run at a time.
 */
public class SoFilePatcher {
    public static final String TAG = "CocosRuntimeSOFilePatch";

    // The manifest JSON object
    private static JSONObject manifest = null;
    // The runtime so patch info: { name, size, md5, patch }
    private static PatchInfo patchInfo = null;
    static DownloadHandle downloadHandle = null;
    private static GroupManager.CancelListener unzipCallback = null;

    static int maxRetryTimes = 5;

    /**
     * Current downloading patch name, checked when a download succeeds
     */
    static String currentPatchName = null;

    /**
     * Downloaded bytes and total bytes
     */
    static long downloadedBytes = 0;
    /**
     * Starts at 1 instead of 0, so a progress ratio taken before the first update does not divide
     * by zero.
     */
    static long totalBytes = 1;

    /**
     * Record retryTimes fetching patch when MD5 did not match
     */
    static int retryTimes = 0;

    /**
     * Determine if patch unzipping operation is in progress
     */
    private static boolean unzipping = false;

    protected static PatchInfo parsePatchInfo(JSONObject patchInfo) {
        PatchInfo soPatchInfo = null;
        if(patchInfo!=null && patchInfo.length()!=0){
            try {
                soPatchInfo = new PatchInfo();
                // Both lookups are keyed by Build.CPU_ABI. A manifest without an entry for the
                // device ABI throws, and null is returned.
                JSONObject customRuntimeJson = patchInfo.getJSONObject("custom_runtime_so_info").getJSONObject(Build.CPU_ABI);
                soPatchInfo.setName(customRuntimeJson.getString("name"));
                soPatchInfo.setSize(customRuntimeJson.getInt("size"));
                soPatchInfo.setMd5(customRuntimeJson.getString("md5"));
                // Sets the global .so name as a side effect even when a later field is missing and
                // parsing returns null.
                RuntimeConfig.customRuntimeSoName = customRuntimeJson.getString("name");
                JSONObject soJsonObj = patchInfo.getJSONObject("patches").getJSONObject(Build.CPU_ABI);
                // The patch URL is relative and is resolved against RuntimeConfig.baseUrl.
                PatchFile patch = new PatchFile(soJsonObj.getString("md5"), RuntimeConfig.baseUrl + soJsonObj.getString("url"), soJsonObj.getInt("size"));
                soPatchInfo.setFile(patch);
            } catch (JSONException e) {
                e.printStackTrace();
                soPatchInfo = null;
            }
        }
        return soPatchInfo;
    }

    protected static void init() {
        CocosLog.debug(TAG, "CocosRuntimeSOFilePatch.init ...");
        manifest = FileUtils.readJson(RuntimeConfig.manifestPath);
        if (manifest == null) {
            CocosLog.error(TAG, "manifest should not be null");
            return;
        }
        if (!loadPatchInfo()) {
            return;
        }
    }

    /**
     * Cancel current update or patch download task
     */
    protected static void cancel(GroupManager.CancelListener callback) {
        // Clearing the name makes any late download success ignored by SoPatchDownloadListener.
        currentPatchName = null;
        if (downloadHandle != null) {
            downloadHandle.cancel(true);
            downloadHandle = null;
            callback.onDownloadCancelled();
        }
        // While a patch is being applied, the cancel is held until unzipPatch finishes and calls
        // onCancelFinished. Otherwise it finishes at once.
        if (isUnzipping()) {
            CocosLog.debug(TAG, "Unzipping, waiting ...");
            callback.onUnzipPending();
            unzipCallback = callback;
            // It will be notified when unzipping is done
        } else {
            CocosLog.debug(TAG, "No unzipping, notify cancel finished ...");
            callback.onCancelFinished();
        }
    }

    protected static void updatePatch(String packageName, String runtimeVersion, GroupManager.ProgressCallback callback) {
        // Fetch patch
        retryTimes = 0;
        fetchPatch(packageName, runtimeVersion, callback);
    }

    protected static void unzipPatch(String packageName, String runtimeVersion, ZipUtils.ZipCallback zipCallback) {
        // Example: runtime version "x" on ABI "armeabi-v7a" reads soPatchDir +
        // "x/armeabi-v7a/runtime-so.patch" and writes customRuntimeDir + packageName +
        // "/x/armeabi-v7a/" + the manifest .so name.
        String soBaseDir = RuntimeConfig.runtimePatchDirPath + runtimeVersion + "/" + Build.CPU_ABI + "/";
        String patchFilePath = soBaseDir + "runtime-so.patch";
        String oldFileBaseDir = RuntimeConfig.libsDirPath + runtimeVersion + "/";
        String oldFilePath = oldFileBaseDir + "libcocosruntime-" + runtimeVersion + ".so";
        String newFileBaseDir = RuntimeConfig.customRuntimeDirPath + packageName + "/" + runtimeVersion + "/" + Build.CPU_ABI + "/";
        String newFilePath = newFileBaseDir + getPatchName();

        if (!FileUtils.fileExists(newFileBaseDir))
            FileUtils.makeDirs(newFileBaseDir);
        DiffPatchTool tool = new DiffPatchTool();
        tool.applyPatch(oldFilePath, newFilePath, patchFilePath);

        // The patch tool's result is not checked. A missing output file counts as failure.
        if (!FileUtils.fileExists(newFilePath))
        {
            // These error paths clear the unzipping flag and answer a waiting cancel.
            setUnzipping(false);
            zipCallback.onError("");
            notifyPendingCancel();
            return;
        }
        boolean checkResult = FileUtils.verifyMd5(newFilePath, getPatchMd5());
        if (!checkResult) {
            setUnzipping(false);
            zipCallback.onError("");
            notifyPendingCancel();
            return;
        }

        setUnzipping(false);
        CocosLog.debug(TAG, "Unzip patch ( runtime-so.patch ) succeed!");
        zipCallback.onSuccess();

        // Runs after onSuccess to answer a cancel that arrived while the patch was being applied.
        notifyPendingCancel();
    }

    private static void notifyPendingCancel() {
        if (unzipCallback != null) {
            CocosLog.debug(TAG, "Unzipping DONE, notify cancel download was finished!");
            unzipCallback.onCancelFinished();
            unzipCallback = null;
        }
    }

    protected static boolean checkPatchMd5(String versionDir) {
        CocosLog.debug(TAG, "Checking MD5 of ( " + versionDir + " ) ...");
        boolean result = false;
        PatchFile runtimePatch = getPatchInfo();
        if (null == runtimePatch){
            CocosLog.debug(TAG, "Cannot find the patch ...");
        } else if (!FileUtils.verifyMd5(versionDir, runtimePatch.getMd5())) {
            CocosLog.error(TAG, "The MD5 of patch is wrong!");
        } else {
            CocosLog.debug(TAG, "The MD5 of patch is correct!");
            result = true;
        }
        return result;
    }

    static void setUnzipping(boolean unzipping) {
        SoFilePatcher.unzipping = unzipping;
    }

    /**
     * Check if patch exists on the storage.
     * @return The existence about patch
     */
    protected static boolean patchExists() {
        boolean result = false;
        PatchFile patch = getPatchInfo();
        if (null == patch){
            CocosLog.debug(TAG, "Cannot find the patch ...");
        } else if (!checkPatchMd5(RuntimeConfig.runtimePatchDirPath + RuntimeConfig.runtimeVersion + "/" + Build.CPU_ABI + "/" + "runtime-so.patch")) {
            CocosLog.debug(TAG, "Cannot find the patch ...");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Get the patch info
     */
    protected static PatchFile getPatchInfo() {
        // Throws if init has not loaded the patch info.
        return patchInfo.getFile();
    }

    /**
     * Download the runtime-so.patch file
     */
    static void fetchPatch(final String packageName, String runtimeVersion, GroupManager.ProgressCallback callback) {
        currentPatchName = "runtime-so.patch";
        CocosLog.debug(TAG, "Fetch patch ( runtime-so.patch ) ...");

        // This equals newFilePath below. The download writes here and the listener moves it to
        // patchFilePath.
        String tempPatchPath = RuntimeConfig.runtimePatchDirPath + runtimeVersion + "/" + Build.CPU_ABI + "/" + "runtime-so.patch" + ".temp";
        String soBaseDir = RuntimeConfig.runtimePatchDirPath + runtimeVersion + "/" + Build.CPU_ABI + "/";
        String patchFilePath = soBaseDir + "runtime-so.patch";
        String newFilePath = patchFilePath + ".temp";

        FileUtils.makeDirs(soBaseDir);
        if (downloadHandle != null) {
            CocosLog.warn(TAG, "Current download handle isn't null, please check it.");
        }
        PatchFile patch = getPatchInfo();
        // The listener keeps packageName and runtimeVersion, so an MD5 retry calls fetchPatch again
        // with the same ones.
        downloadHandle = CocosRuntimeDownloader.resumeDownload(patch.getUrl(), tempPatchPath, new SoPatchDownloadListener(newFilePath, patchFilePath, packageName, runtimeVersion, callback));
    }

    /**
     * Get the name of the custom runtime so file
     */
    protected static String getPatchName() {
        return patchInfo.getName();
    }

    /**
     * Get the md5 of the custom runtime so file
     */
    protected static String getPatchMd5() {
        return patchInfo.getMd5();
    }

    /**
     * Get the size of the custom runtime so file
     */
    protected static int getPatchSize() {
        return patchInfo.getSize();
    }

    protected static boolean isUnzipping() {
        return unzipping;
    }

    /**
     * Load the patch info from the manifest
     *
     * @return TRUE if loading is successful, otherwise FALSE
     */
    private static boolean loadPatchInfo() {
        final int oldVer = RuntimeConfig.customSoVersionCode;
        // -1 means no runtime is installed, so there is nothing to patch against.
        if (oldVer == -1) {
            return false;
        }

        JSONObject libSoJson = manifest.optJSONObject("custom_runtime_info");
        if (libSoJson == null || libSoJson.length() == 0) {
            CocosLog.error(TAG, "runtime patches should not be null");
            return false;
        }
        patchInfo = parsePatchInfo(manifest.optJSONObject("custom_runtime_info"));
        if (patchInfo == null) {
            CocosLog.error(TAG, "runtime patches should not be null");
            return false;
        }
        return true;
    }
}
