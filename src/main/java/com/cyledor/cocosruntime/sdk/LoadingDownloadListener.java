/*
 * Bridges the download UI's callbacks to a plain DownloadListener and keeps the URL and path so it
 * can restart the same download. Each restart goes through CocosRuntimeDownloader.startDownload,
 * which builds a new listener and handle rather than reusing this one. Progress, finished files
 * and failures go to the wrapped listener.
 */
package com.cyledor.cocosruntime.sdk;

import android.content.Context;

import java.io.File;

class LoadingDownloadListener extends AbstractFileDownloadUi {
    private final String url;
    private final String path;

    private final DownloadListener listener;


    LoadingDownloadListener(Context context, DownloadListener dl, String url, String path) {
        super(context);
        listener = dl;
        this.url = url;
        this.path = path;
    }

    @Override
    public void showError(int httpResultCode, String response) {
        CocosLog.error("OnFileDownloadListenerWithLoadingUI", "Download size error!");
        listener.onFailure("Downloaded size error!");
        CocosRuntimeDownloader.startDownload(url, path, listener);
    }

    @Override public void updateProgress(long progress, long total) {
        listener.onProgress(progress, total);
    }

    @Override public void onFileReady(File file) {
        listener.onSuccess(file);
    }

    /**
     * Only turns progress display on and logs; no restart happens on this path.
     */
    @Override public void showFailure() {
        setShowProgress(true);
        CocosLog.error("OnFileDownloadListenerWithLoadingUI", "Failed to download!");
    }

    /**
     * This path and retryDownload below issue the same request with the original listener.
     */
    @Override public void startDownload() {
        CocosLog.debug("OnFileDownloadListenerWithLoadingUI", "Play game in mobile network!");
        CocosRuntimeDownloader.startDownload(url, path, listener);
    }

    @Override public void retryDownload() {
        CocosLog.debug("OnFileDownloadListenerWithLoadingUI", "Clicked retry button!");
        CocosRuntimeDownloader.startDownload(url, path, listener);
    }
}
