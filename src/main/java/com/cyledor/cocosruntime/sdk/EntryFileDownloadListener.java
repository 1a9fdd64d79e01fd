/*
 * Handles the download of the entry file: on success it replaces the entry file with the
 * downloaded temp copy and moves the shell to state 7, while a failure is only logged.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.File;

class EntryFileDownloadListener implements DownloadListener {


    @Override
    public void onStart() {
    }

    @Override
    public void onRetry(int times) {

    }

    @Override
    public void onProgress(long downloadSize, long totalSize) {
    }

    @Override
    public void onSuccess(File file) {
        // The old file is deleted first so the move can put the temp copy at the entry path; after
        // a failure the state is not advanced.
        FileUtils.deleteFile(RuntimeConfig.entryFilePath);
        FileUtils.move(RuntimeConfig.entryFileTempPath, RuntimeConfig.entryFilePath);
        RuntimeShell.doNextState(7);
    }

    @Override
    public void onFailure(String strMsg) {
        CocosLog.error("CocosRuntimeShell", "Download entry file failed!");
    }

    @Override
    public void onFinish() {

    }
}
