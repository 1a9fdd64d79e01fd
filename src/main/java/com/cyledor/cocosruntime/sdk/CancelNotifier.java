/*
 * Runnable that forwards onCancel to a ZipCallback. ZipCallbackRelay posts it through
 * MainThreadPoster, so the callback runs off the unzip thread.
 */
package com.cyledor.cocosruntime.sdk;

class CancelNotifier implements Runnable {

    final ZipCallbackRelay relay;
    private final ZipUtils.ZipCallback callback;

    CancelNotifier(final ZipCallbackRelay relay,
                   final ZipUtils.ZipCallback callback) {
        this.relay    = relay;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onCancel();
    }

}
