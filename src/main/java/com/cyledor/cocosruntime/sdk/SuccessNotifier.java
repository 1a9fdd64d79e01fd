/*
 * Runnable that forwards onSuccess to a ZipCallback; ZipCallbackRelay posts it through
 * MainThreadPoster once extraction succeeds.
 */
package com.cyledor.cocosruntime.sdk;

class SuccessNotifier implements Runnable {

    final ZipCallbackRelay relay;
    private final ZipUtils.ZipCallback callback;

    SuccessNotifier(final ZipCallbackRelay relay, final ZipUtils.ZipCallback callback) {
        this.relay    = relay;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onSuccess();
    }

}
