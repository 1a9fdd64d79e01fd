/*
 * Progress callback for downloading the runtime patch. Unzip progress is scaled into the current
 * loading step. A finished download moves the bar to merge_runtime_patch and advances to state 5,
 * and a failed one either posts message 4 or checks the patch again. Unzip success and unzip
 * failure do nothing here, and specialMode cancels the work.
 */
package com.cyledor.cocosruntime.sdk;

class PatchProgressCallback implements GroupManager.ProgressCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onUnzipProgress(float percentage) {
        float realPercentage = RuntimeShell.getProgressController().scaleProgress(percentage);
        RuntimeShell.getGameWindow().setProgress(realPercentage);
    }

    @Override
    public void onDownloadSuccess(long startTime) {
        // Success also switches the progress bar to the "merge_runtime_patch" step before state 5.
        RuntimeShell.getProgressController().setCurrentStep("merge_runtime_patch");
        RuntimeShell.doNextState(5);
    }

    @Override
    public void onDownloadProgress(long total, long current) {

    }

    @Override
    public void onUnzipFailure(String errorMsg) {
    }

    @Override
    public void onDownloadFailure(String errorMsg) {
        // Only a verification failure posts message 4 after a second; any other error calls
        // checkRuntimePatch again, and this class sets no limit on those repeats.
        if (errorMsg.equals("download_verify_wrong")) {
            RuntimeShell.mainHandler.sendEmptyMessageDelayed(4, 1000);
        } else {
            CocosLog.error("CocosRuntimeShell", "Updating runtime's patch failed, download it again ...");
            RuntimeShell.checkRuntimePatch();
        }
    }

    @Override
    public void onUnzipSuccess(long startTime) {
    }

    @Override
    public boolean isCancelled() {
        return RuntimeShell.specialMode;
    }
}
