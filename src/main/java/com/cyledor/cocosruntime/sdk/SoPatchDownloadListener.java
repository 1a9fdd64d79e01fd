/*
 * Listens to the download of runtime-so.patch, throttles progress reports and stores byte counts
 * in SoFilePatcher's static fields. On success it moves the temp file to the patch path and checks
 * its MD5 against the manifest. A mismatch deletes the file and fetches once more through
 * SoFilePatcher.fetchPatch, then fails with "download_verify_wrong". A match sets SoFilePatcher's
 * unzipping flag and reports success; the patch itself is not applied here.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.File;

class SoPatchDownloadListener implements DownloadListener {
    private long lastProgressTime;
    private final String runtimeVersion;
    private final String tempPath;
    private final String patchPath;
    private final String packageName;
    private final GroupManager.ProgressCallback callback;

    /**
     * packageName and runtimeVersion are passed back to fetchPatch on retry.
     */
    SoPatchDownloadListener(String tempPath, String patchPath, String packageName, 
                               String runtimeVersion, GroupManager.ProgressCallback callback) {
        this.tempPath = tempPath;
        this.patchPath = patchPath;
        this.packageName = packageName;
        this.runtimeVersion = runtimeVersion;
        this.callback = callback;
        this.lastProgressTime = 0;
    }

    @Override
    public void onStart() {
        CocosLog.debug(SoFilePatcher.TAG, "Start to download patch( " + "runtime-so.patch" + " )!");
    }

    @Override
    public void onRetry(int times) {
        CocosLog.debug(SoFilePatcher.TAG, "Retry to download patch( " + "runtime-so.patch" + " )!");
    }

    @Override
    public void onProgress(long downloadSize, long totalSize) {
        SoFilePatcher.downloadedBytes = downloadSize;
        SoFilePatcher.totalBytes = totalSize;
        // No need to update progress too often. 100ms progress update is a suitable.
        long current = System.currentTimeMillis();
        // Starting from lastProgressTime 0, calls at 1000, 1050 and 1120 ms report at 1000, skip
        // 1050 and report at 1120; a call where downloaded equals total always reports.
        boolean progress100ms = current - lastProgressTime > 100;
        boolean progressFinished = SoFilePatcher.totalBytes == SoFilePatcher.downloadedBytes;
        if (progress100ms || progressFinished) {
            lastProgressTime = current;
            callback.onDownloadProgress(SoFilePatcher.downloadedBytes, SoFilePatcher.totalBytes);
        }
    }

    @Override
    public void onSuccess(File file) {
        // Only acted on while SoFilePatcher still expects runtime-so.patch; SoFilePatcher.cancel
        // sets the name to null, so a success after a cancel is only logged.
        if (SoFilePatcher.currentPatchName != null && SoFilePatcher.currentPatchName.equals("runtime-so.patch"))
        {
            // Clearing the handle lets a later SoFilePatcher.cancel skip a download that has
            // already ended.
            SoFilePatcher.downloadHandle = null;
            FileUtils.move(tempPath, patchPath);
            CocosLog.debug(SoFilePatcher.TAG, "Download patch ( " + "runtime-so.patch" + " ) succeed!");

            // checkPatchMd5 compares the moved file with the MD5 of the patch entry read from the
            // manifest.
            boolean checkResult = SoFilePatcher.checkPatchMd5(patchPath);
            // Check md5, retry the download once when it is wrong
            if (!checkResult) {
                FileUtils.deleteFile(patchPath);
                CocosLog.debug(SoFilePatcher.TAG,"Download patch ( " + "runtime-so.patch" + " ) md5 is wrong, sRetryTimes is : " + SoFilePatcher.retryTimes);
                // updatePatch sets retryTimes to 0 and fetchPatch leaves it as it is, so one
                // update gets exactly one new download: the first mismatch raises it from 0 to 1
                // and fetches again, the second mismatch fails.
                if (SoFilePatcher.retryTimes < 1) {
                    SoFilePatcher.retryTimes++;
                    SoFilePatcher.fetchPatch(packageName, runtimeVersion, callback);
                } else {
                    callback.onDownloadFailure("download_verify_wrong");
                }
            } else {
                // The flag stays set until SoFilePatcher.unzipPatch clears it, so a cancel made
                // before then waits for the patch to be applied.
                SoFilePatcher.setUnzipping(true);
                CocosLog.debug(SoFilePatcher.TAG, "Start to unzip with thread priority: " + SoFilePatcher.maxRetryTimes);
                // Unlike the group patch listener, success is reported only after the MD5 has
                // passed.
                callback.onDownloadSuccess(SoFilePatcher.totalBytes);

            }
        } else {
            CocosLog.debug(SoFilePatcher.TAG, "Downloading patch is (" + SoFilePatcher.currentPatchName + "), ignore onSuccess() for group (" + "runtime-so.patch" + ")");
        }
    }

    @Override
    public void onFailure(String strMsg) {
        CocosLog.error(SoFilePatcher.TAG, "Download patch ( " + "runtime-so.patch" + " ) failed!");
        SoFilePatcher.downloadHandle = null;
        callback.onDownloadFailure("Download patch ( " + "runtime-so.patch" + " ) failed!");
    }

    @Override
    public void onFinish() {
        CocosLog.debug(SoFilePatcher.TAG, "Cancel to download patch( " + "runtime-so.patch" + " )!");
    }
}
