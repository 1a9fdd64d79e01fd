/*
 * Callback for unzipping the runtime binary, with recovery. After a successful unzip the runtime
 * version is checked. A valid runtime either finishes preparation when offline content is ready or
 * moves to state 2. An invalid one deletes the zip and the unpacked directory, fetches again once
 * through RuntimeShell.retryCount, and after that posts message 4. Cancelling removes the partly
 * unpacked directory.
 */
package com.cyledor.cocosruntime.sdk;

class RuntimeUnzipRetryCallback implements ZipUtils.ZipCallback {
    @Override
    public void onSuccess() {
        if (RuntimeShell.isRuntimeVersionValid()) {
            if (RuntimeShell.offlineReady) {
                RuntimeShell.finishPreparation();
            } else {
                RuntimeShell.doNextState(2);
            }
        } else {
            // Both the zip and the unpacked directory are removed, so the next fetch starts from
            // nothing.
            FileUtils.deleteFile(RuntimeConfig.runtimeZipPath);
            FileUtils.deleteFile(RuntimeConfig.runtimeDirPath);
            if (RuntimeShell.retryCount < 1) {
                ++RuntimeShell.retryCount;
                RuntimeShell.checkConfigAndFetch();
            } else {
                RuntimeShell.mainHandler.sendEmptyMessageDelayed(4, 1000);
            }
        }
    }

    @Override
    public void onProgress(float percentage) {
        percentage = RuntimeShell.getProgressController().scaleProgress(percentage);
        RuntimeShell.getGameWindow().setProgress(percentage);
    }

    @Override
    public void onError(String errorMsg) {
        // A full disk keeps the zip and posts message 1 after a second; any other error deletes
        // the zip and fetches again, with no retry count involved.
        if (errorMsg.contains("No space left on device")) {
            RuntimeShell.mainHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            FileUtils.deleteFile(RuntimeConfig.runtimeZipPath);
            RuntimeShell.checkConfigAndFetch();
        }
    }

    @Override
    public boolean isCancelled() {
        return RuntimeShell.specialMode;
    }

    @Override
    public void onCancel() {
        FileUtils.deleteFile(RuntimeConfig.runtimeDirPath);
        CocosLog.debug("CocosRuntimeShell", "unzip runtime interrupted.");
    }
}
