/*
 * Runnable that forwards a stored error message to a ZipCallback's onError. ZipCallbackRelay
 * builds it after substituting the disk-full text when needed, then posts it through
 * MainThreadPoster.
 */
package com.cyledor.cocosruntime.sdk;

class ErrorNotifier implements Runnable {

    final ZipCallbackRelay relay;
    private final ZipUtils.ZipCallback callback;
    private final String error;

    ErrorNotifier(final ZipCallbackRelay relay,
                  final ZipUtils.ZipCallback callback,
                  final String error) {
        this.relay    = relay;
        this.callback = callback;
        this.error    = error;
    }

    @Override
    public void run() {
        callback.onError(error);
    }

}
