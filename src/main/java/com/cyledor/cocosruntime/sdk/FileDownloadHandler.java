/*
 * Starts the wrapped DownloadListener when the file request starts, then passes it retry, progress
 * and finish events, the file on success, and the exception message on failure. Lifecycle hooks
 * call the superclass first, then the listener.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.File;

import org.apache.http.Header;

/**
 * Forwards file download events to DownloadListener with no UI.
 */
class FileDownloadHandler extends FileAsyncHttpResponseHandler2 {
    private final DownloadListener listener;

    FileDownloadHandler(File file, DownloadListener dl) {
        super(file);
        this.listener = dl;
    }

    @Override public void onStart() {
        super.onStart();
        listener.onStart();
    }

    @Override public void onRetry(int retry) {
        super.onRetry(retry);
        listener.onRetry(retry);
    }

    @Override public void onProgress(int currentSize, int totalSize) {
        // The superclass is not called here, so only the listener sees progress.
        listener.onProgress(currentSize, totalSize);
    }

    @Override public void onSuccess(int statusCode, Header[] headers, File file) {
        listener.onSuccess(file);
    }

    @Override public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        // The listener receives only the message, which is null for exceptions created without
        // one.
        listener.onFailure(throwable.getMessage());
    }

    @Override public void onFinish() {
        super.onFinish();
        listener.onFinish();
    }

}
