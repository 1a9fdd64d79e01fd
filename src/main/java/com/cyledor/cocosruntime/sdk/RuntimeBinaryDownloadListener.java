/*
 * After the runtime binary downloads, copies the temp zip to the runtime zip path and advances to
 * state 1; a failed download is only logged. The File argument is not used, because the fixed temp
 * path is copied instead.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.File;

class RuntimeBinaryDownloadListener implements DownloadListener {
    @Override
    public void onStart() {

    }

    @Override
    public void onRetry(int n) {
    }

    @Override
    public void onProgress(long total, long current) {

    }

    @Override
    public void onSuccess(File file) {
        FileUtils.copyFile(RuntimeConfig.runtimeZipTempPath, RuntimeConfig.runtimeZipPath);
        RuntimeShell.doNextState(1);
    }

    @Override
    public void onFailure(String errMsg) {
        CocosLog.error("CocosRuntimeShell", "Download runtime binary failed!");
    }

    @Override
    public void onFinish() {

    }
}
