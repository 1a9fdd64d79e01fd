/*
 * Listens to the download of one resource-group patch, throttles progress reports and records byte
 * counts in PatchManager's shared static fields. On success it moves the temp file into place and
 * checks its MD5. A mismatch deletes the file and downloads once more, then fails with
 * "download_verify_wrong". A match marks PatchManager as unzipping and hands the patch to
 * PatchManager.unzipPatch, whose progress GroupPatchUnzipListener reports.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.File;

class GroupPatchDownloadListener implements DownloadListener {
    private long lastProgressTime;
    private final String patchName;
    private final String tempPath;
    private final String patchPath;
    private final String unzipDir;
    private final String groupName;
    private final String md5;
    private final GroupManager.ProgressCallback callback;

    GroupPatchDownloadListener(String patchName, String tempPath, String patchPath, GroupManager.ProgressCallback callback,
                               String groupName, String md5, String unzipDir) {
        this.patchName = patchName;
        this.tempPath = tempPath;
        this.patchPath = patchPath;
        this.callback = callback;
        this.groupName = groupName;
        this.md5 = md5;
        this.unzipDir = unzipDir;
        this.lastProgressTime = 0;
    }

    @Override
    public void onStart() {
        CocosLog.debug("CocosRuntimeGroupPatch", "Start to download patch( " + patchName + " )!");
    }

    @Override
    public void onRetry(int times) {
        CocosLog.debug("CocosRuntimeGroupPatch", "Retry to download patch( " + patchName + " )!");
    }

    @Override
    public void onProgress(long downloadSize, long totalSize) {
        // Stored in PatchManager's static fields, so the unzip listener can later report
        // totalBytes.
        PatchManager.downloadedBytes = downloadSize;
        PatchManager.totalBytes = totalSize;
        // No need to update progress too often. 100ms progress update is a suitable.
        long current = System.currentTimeMillis();
        // Starting from lastProgressTime 0, calls at 1000, 1050 and 1120 ms report at 1000, skip
        // 1050 (50 ms later) and report at 1120; a call where downloaded equals total always
        // reports.
        boolean progress100ms = current - lastProgressTime > 100;
        boolean progressFinished = PatchManager.totalBytes == PatchManager.downloadedBytes;
        if (progress100ms || progressFinished) {
            lastProgressTime = current;
            callback.onDownloadProgress(PatchManager.downloadedBytes, PatchManager.totalBytes);
        }
    }

    @Override
    public void onSuccess(File file) {
        // A success is acted on only when PatchManager is still downloading this patch; if another
        // name or null is current, the call is just logged.
        if (PatchManager.currentPatchName != null && PatchManager.currentPatchName.equals(patchName))
        {
            PatchManager.downloadTask = null;
            // The file is moved from the temp path before the MD5 check, so the check and any
            // delete work on patchPath.
            FileUtils.move(tempPath, patchPath);
            CocosLog.debug("CocosRuntimeGroupPatch", "Download patch ( " + patchName + " ) succeed!");
            // Success is reported before verification, so a caller may still get onDownloadFailure
            // afterwards when the MD5 is wrong.
            callback.onDownloadSuccess(PatchManager.totalBytes);
            boolean checkResult = PatchManager.checkMd5(groupName, md5, patchPath);
            // Check md5, retry the download once when it is wrong
            if (!checkResult) {
                FileUtils.deleteFile(patchPath);
                CocosLog.debug("CocosRuntimeGroupPatch","Download patch ( " + groupName + " ) md5 is wrong, sRetryTimes is : " + PatchManager.retryCount);
                // retryCount starts below 1, so exactly one new download is made: the first
                // mismatch raises it from 0 to 1 and downloads again, and the second mismatch
                // reports failure.
                if (PatchManager.retryCount < 1) {
                    PatchManager.retryCount++;
                    PatchManager.downloadPatch(unzipDir, groupName, md5, callback);
                } else {
                    callback.onDownloadFailure("download_verify_wrong");
                }
            } else {
                // The flag is set before the unzip begins; GroupPatchUnzipListener clears it on
                // success, error or cancel.
                PatchManager.setUnzipping(true);
                CocosLog.debug("CocosRuntimeGroupPatch", "Start to unzip with thread priority: " + PatchManager.maxRetryTimes);
                PatchManager.unzipPatch(unzipDir, groupName, md5, callback);
            }
        } else {
            CocosLog.debug("CocosRuntimeGroupPatch", "Downloading patch is (" + PatchManager.currentPatchName + "), ignore onSuccess() for group (" + patchName + ")");
        }
    }

    @Override
    public void onFailure(String strMsg) {
        CocosLog.error("CocosRuntimeGroupPatch", "Download patch ( " + patchName + " ) failed!");
        // Clearing the handle lets a later cancel skip a download that has already ended.
        PatchManager.downloadTask = null;
        callback.onDownloadFailure("Download patch ( " + patchName + " ) failed!");
    }

    @Override
    public void onFinish() {
        CocosLog.debug("CocosRuntimeGroupPatch", "Cancel to download patch( " + patchName + " )!");
    }
}
