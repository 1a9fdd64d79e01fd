/*
 * Reports the unzipping of a resource-group patch and cleans up after it. On success it clears
 * PatchManager's unzipping flag, deletes the archive and the group's listed files, records the
 * group's version and reports completion. It then answers a cancel request that was waiting in
 * PatchManager.cancelCallback and clears it. Errors and cancels also clear the flag; a cancel also
 * deletes patchDir.
 */
package com.cyledor.cocosruntime.sdk;

class GroupPatchUnzipListener implements ZipUtils.ZipCallback {
    private final String patchPath;
    private final String groupName;
    private final String patchName;
    private final GroupManager.ProgressCallback callback;

    private final String patchDir;

    GroupPatchUnzipListener(String patchPath, String groupName, String patchName, GroupManager.ProgressCallback callback,
                            String patchDir) {
        this.patchPath = patchPath;
        this.groupName = groupName;
        this.patchName = patchName;
        this.callback = callback;
        this.patchDir = patchDir;
    }

    @Override
    public void onSuccess() {
        PatchManager.setUnzipping(false);
        FileUtils.deleteFile(patchPath);
        // The archive is removed only after a successful unzip; onError leaves it on disk.
        PatchManager.deleteListedFiles(groupName);

        // The version is recorded only after the files are in place, using the version
        // GroupManager currently reports.
        GroupVersionManager.setVersionCode(groupName, GroupManager.getVersion());
        CocosLog.debug("CocosRuntimeGroupPatch", "Unzip patch ( " + patchName + " ) succeed!");
        callback.onUnzipSuccess(PatchManager.totalBytes);

        if (PatchManager.cancelCallback != null)
        {
            // A cancel request was waiting for the unzipping to finish
            CocosLog.debug("CocosRuntimeGroupPatch", "Unzipping DONE, notify cancel download was finished!");
            PatchManager.cancelCallback.onCancelFinished();
            // Cleared after the call so the waiting cancel is answered only once.
            PatchManager.cancelCallback = null;
        }
    }

    @Override
    public void onProgress(float pro) {
        callback.onUnzipProgress(pro);
    }

    @Override
    public void onError(String msg) {
        CocosLog.error("CocosRuntimeGroupPatch", "Unzip ( " + patchPath + " )failed!");
        PatchManager.setUnzipping(false);
        callback.onUnzipFailure(msg);
    }

    @Override
    public void onCancel() {
        PatchManager.setUnzipping(false);
        FileUtils.deleteFile(patchDir);
        CocosLog.debug("CocosRuntimeGroupPatch", "Unzip group ( " + groupName + " ) interrupted!");
    }

    @Override
    public boolean isCancelled() {
        // The unzip routine asks this to decide whether to stop, so cancelling through the
        // progress callback ends the unzip.
        return callback.isCancelled();
    }
}
