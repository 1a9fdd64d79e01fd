package com.cyledor.cocosruntime.sdk;

/**
 * Runs on the extraction thread and reposts each event to the main thread. Only isCancelled is
 * answered directly on the worker thread.
 */
class ZipCallbackRelay implements ZipUtils.ZipCallback {

    final UnzipTask task;
    private final String zipPath;
    private final ZipUtils.ZipCallback callback;

    ZipCallbackRelay(final UnzipTask task,
                     final String zipPath,
                     final ZipUtils.ZipCallback callback) {
        this.task     = task;
        this.zipPath  = zipPath;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        final String msg = "unzipFileAsync ( " + zipPath + " ) succeed!";
        CocosLog.debug("ZipUtils", msg);
        MainThreadPoster.post(new SuccessNotifier(this, callback));
    }

    @Override
    public void onProgress(final float progress) {
        MainThreadPoster.post(new ProgressNotifier(this, callback, progress));
    }

    @Override
    public void onError(final String errorInfo) {
        String error = errorInfo;
        // A failure message without the disk-full text is replaced by it when the archive's
        // estimated size no longer fits. errorInfo may be null from an IOException without a
        // message, and is then treated as lacking the disk-full text.
        if(error == null || !error.contains("No space left on device")){
            if(!ZipUtils.hasSpaceToUnzip(zipPath)){
                error = "No space left on device";
            }
        }
        MainThreadPoster.post(new ErrorNotifier(this, callback, error));
    }

    @Override
    public void onCancel() {
        MainThreadPoster.post(new CancelNotifier(this, callback));
    }

    @Override
    public boolean isCancelled() {
        // Called on the worker thread, so the wrapped callback's cancel flag must be readable from
        // another thread.
        return callback.isCancelled();
    }

}
