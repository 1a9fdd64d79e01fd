/*
 * Handles the download of project.json: on success it replaces the old project.json with the
 * downloaded temp copy and moves the shell to state 10, while a failure is only logged.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.File;

class ProjectJsonDownloadListener implements DownloadListener {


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
        // The old file is removed first so the move can put the temp copy at that path; a failed
        // download leaves the state where it was.
        FileUtils.deleteFile(RuntimeConfig.projectJsonPath);
        FileUtils.move(RuntimeConfig.projectJsonTempPath, RuntimeConfig.projectJsonPath);
        RuntimeShell.doNextState(10);
    }

    @Override
    public void onFailure(String strMsg) {
        CocosLog.error("CocosRuntimeShell", "Download project.json failed!");
    }

    @Override
    public void onFinish() {

    }
}
