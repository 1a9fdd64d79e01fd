/*
 * Runnable that forwards one progress value to a ZipCallback's onProgress. ZipCallbackRelay
 * creates one per progress report and posts it through MainThreadPoster.
 */
package com.cyledor.cocosruntime.sdk;

class ProgressNotifier implements Runnable {

    final ZipCallbackRelay relay;
    private final ZipUtils.ZipCallback callback;
    private final float progress;

    ProgressNotifier(final ZipCallbackRelay relay,
                     final ZipUtils.ZipCallback callback,
                     final float progress) {
        this.relay    = relay;
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        callback.onProgress(progress);
    }

}
