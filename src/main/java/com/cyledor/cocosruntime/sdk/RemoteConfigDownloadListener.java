/*
 * Handles the downloaded remote config. On success it reads the file as JSON into
 * RuntimeShell.remoteConfig and passes it to parseGameConfig, moving to state 3 when both steps
 * work. A read or parse failure fetches the config again once, counted by RuntimeShell.retryCount,
 * and then posts message 4. A failed download is only logged.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.File;

class RemoteConfigDownloadListener implements DownloadListener {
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
        RuntimeShell.remoteConfig = FileUtils.readJson(file.getAbsolutePath());
        if (null != RuntimeShell.remoteConfig && RuntimeShell.parseGameConfig(RuntimeShell.remoteConfig)) {
            // The temp config is kept as config.json.remote only after it parsed; state 3 compares it
            // with the live config.
            FileUtils.copyFile(RuntimeConfig.remoteConfigTempPath, RuntimeConfig.remoteConfigPath);
            RuntimeShell.doNextState(3);
        } else {
            // retryCount is a static on RuntimeShell that other callbacks such as the runtime
            // unzip retry also increment, so their retries count against this one.
            if (RuntimeShell.retryCount < 1) {
                ++RuntimeShell.retryCount;
                RuntimeShell.fetchRemoteConfig();
            } else {
                RuntimeShell.mainHandler.sendEmptyMessageDelayed(4, 1000);
            }
        }
    }

    @Override
    public void onFailure(String errMsg) {
        CocosLog.error("CocosRuntimeShell", "Download remote config file failed!");
    }

    @Override
    public void onFinish() {

    }
}
