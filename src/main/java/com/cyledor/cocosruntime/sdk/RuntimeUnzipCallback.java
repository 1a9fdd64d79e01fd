/*
 * Callback for unzipping the runtime: progress is scaled into the current loading step, success
 * moves to state 6, any error falls back to checking the runtime patch, and specialMode cancels
 * the unzip, which is then only logged.
 */
package com.cyledor.cocosruntime.sdk;

class RuntimeUnzipCallback implements ZipUtils.ZipCallback {
    @Override
    public void onSuccess() {
        RuntimeShell.doNextState(6);
    }

    @Override
    public void onProgress(float percentage) {
        percentage = RuntimeShell.getProgressController().scaleProgress(percentage);
        RuntimeShell.getGameWindow().setProgress(percentage);
    }

    @Override
    public void onError(String errorMsg) {
        RuntimeShell.checkRuntimePatch();
    }

    @Override
    public boolean isCancelled() {
        return RuntimeShell.specialMode;
    }

    @Override
    public void onCancel() {
        CocosLog.debug("CocosRuntimeShell", "unzip runtime interrupted.");
    }
}
