/*
 * Drives the shell's state machine while the boot resource group downloads and unzips. A finished
 * download moves the progress bar to the unzip_boot_group step, unzip progress is mapped into that
 * step's slice, and a finished unzip advances to state 11. Failures either post a delayed message
 * to the main handler or fetch the group again, and specialMode cancels the work.
 */
package com.cyledor.cocosruntime.sdk;

class BootGroupProgressCallback implements GroupManager.ProgressCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onUnzipProgress(float percentage) {
        // scaleProgress maps the unzip percentage into the current step's range; for a step
        // starting at 40 with percent 20, an input of 50 gives 20/100*50+40 = 50.
        float realPercentage = RuntimeShell.getProgressController().scaleProgress(percentage);
        RuntimeShell.getGameWindow().setProgress(realPercentage);
    }

    @Override
    public void onDownloadSuccess(long startTime) {
        RuntimeShell.getProgressController().setCurrentStep("unzip_boot_group");
    }

    @Override
    public void onDownloadProgress(long total, long current) {

    }

    @Override
    public void onDownloadFailure(String errorMsg) {
        // Only a verification failure schedules message 4 after one second; any other download
        // error is logged, and no retry is started from here.
        if (errorMsg.equals("download_verify_wrong")) {
            RuntimeShell.mainHandler.sendEmptyMessageDelayed(4, 1000);
        } else {
            CocosLog.error("CocosRuntimeShell", "Updating boot group failed, download it again ...");
        }
    }

    @Override
    public void onUnzipSuccess(long startTime) {
        RuntimeShell.doNextState(11);
    }

    @Override
    public void onUnzipFailure(String errorMsg) {
        // A full disk posts message 2 after a second; any other unzip failure fetches the boot
        // group again.
        if (errorMsg.contains("No space left on device")) {
            RuntimeShell.mainHandler.sendEmptyMessageDelayed(2, 1000);
        } else {
            RuntimeShell.fetchBootGroup();
        }
    }

    @Override
    public boolean isCancelled() {
        return RuntimeShell.specialMode;
    }
}
