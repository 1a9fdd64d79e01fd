/*
 * Once the remote manifest downloads, replaces the live manifest with the temp copy and advances
 * to state 4; a failed download is only logged and changes no state.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.File;

class RemoteManifestDownloadListener implements DownloadListener {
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
        // The old manifest is deleted first, then the temp copy is copied to its path.
        FileUtils.deleteFile(RuntimeConfig.manifestPath);
        FileUtils.copyFile(RuntimeConfig.manifestTempPath, RuntimeConfig.manifestPath);
        RuntimeShell.doNextState(4);
    }

    @Override
    public void onFailure(String errMsg) {
        CocosLog.error("CocosRuntimeShell", "Download remote manifest file failed!");
    }

    @Override
    public void onFinish() {

    }
}
