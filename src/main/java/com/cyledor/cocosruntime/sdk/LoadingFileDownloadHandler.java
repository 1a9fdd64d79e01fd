/*
 * Passes file-download events to an AbstractFileDownloadUi, which shows loading state and can
 * restart the request. Compared with FileDownloadHandler, onRetry notifies the listener before the
 * superclass, and onFinish is not overridden.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.File;

import org.apache.http.Header;

class LoadingFileDownloadHandler extends FileAsyncHttpResponseHandler2 {

    private final AbstractFileDownloadUi listener;

    LoadingFileDownloadHandler(File file, AbstractFileDownloadUi dl) {
        super(file);
        this.listener = dl;
    }

    @Override public void onStart() {
        super.onStart();
        listener.onStart();
    }

    @Override public void onRetry(int retry) {
        listener.onRetry(retry);
        super.onRetry(retry);
    }

    @Override public void onProgress(int currentSize, int totalSize) {
        listener.onProgress(currentSize, totalSize);
    }

    @Override public void onSuccess(int statusCode, Header[] headers, File file) {
        listener.onSuccess(file);
    }

    @Override public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        // As in FileDownloadHandler, only the exception message is passed on, and it may be null.
        listener.onFailure(throwable.getMessage());
    }
}
