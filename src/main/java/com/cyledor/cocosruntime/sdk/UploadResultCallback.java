/*
 * Reports the result of one crash-file upload: the file is deleted only after the upload succeeds,
 * so a failed upload leaves it on disk.
 */
package com.cyledor.cocosruntime.sdk;

class UploadResultCallback implements ResultCallback<String> {
    private final String path;

    UploadResultCallback(String path) {
        this.path = path;
    }

    @Override
    public void onError(ErrorResult error) {
        CocosLog.debug("CocosRuntimeShell", "upload " + path + " failed!");
    }

    @Override
    public void onSuccess(String result) {
        CocosLog.debug("CocosRuntimeShell", "upload " + path + " success!");
        FileUtils.deleteFile(path);
    }
}
