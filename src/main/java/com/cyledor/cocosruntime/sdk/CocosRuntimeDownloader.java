/*
 * Downloads runtime files (config, manifest, game entry, runtime zip, project-runtime JSON)
 * through one shared static HTTP client that is bound to an Activity. init must run first to set
 * the Activity and build the client, and release clears both. Nearly every public download method
 * builds a URL and goes through startDownload, which wraps the caller's listener in a loading
 * listener and a file handler. The loading listener gets the request handle for cancelling and can
 * restart the same download through startDownload. cancelDownloads stops every request on the
 * shared client.
 */
package com.cyledor.cocosruntime.sdk;

import android.app.Activity;
import android.os.Build;

import java.io.File;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

public class CocosRuntimeDownloader {
    public static final String TAG = "CocosRuntimeDownloader";

    /**
     * Both fields are shared by every download; startDownload and downloadManifestToFile read them
     * without null checks.
     */
    private static Activity activity = null;
    private static BaseHttpClient httpClient = null;

    /**
     * Always replaces the Activity, but builds and configures the client only when none exists, so
     * repeated calls keep the first client and its retry settings.
     */
    public static void init(Activity activity) {
        CocosRuntimeDownloader.activity = activity;
        if (CocosRuntimeDownloader.httpClient == null) {
            CocosRuntimeDownloader.httpClient = new BaseHttpClient();
            httpClient.setRetryEnabled(true);
            httpClient.setRetryPolicy(5, 1500);
            httpClient.setHeader("Accept-Encoding", "");

            // These calls are static, so the exception types are registered on BaseHttpClient as a
            // whole, not on this instance.
            BaseHttpClient.addRetryableException(SocketTimeoutException.class);
            BaseHttpClient.addRetryableException(SSLException.class);
        }
    }

    /**
     * After this, init must run again before any download, because startDownload dereferences
     * httpClient; cancelDownloads instead logs an error when it is null.
     */
    public static void release() {
        CocosRuntimeDownloader.activity = null;
        CocosRuntimeDownloader.httpClient = null;
    }

    /**
     * Download config
     *  @param downloadPath   The download path
     * @param dl  Download listener
     */
    public static DownloadHandle downloadConfig(String downloadPath, DownloadListener dl) {
        final String url = RuntimeConfig.baseUrl + "config.json";
        return startDownload(url, downloadPath, dl);
    }

    /**
     * Download manifest of game resource
     *  @param downloadPath   The download path
     * @param dl  Download listener
     */
    public static DownloadHandle downloadManifest(String downloadPath, DownloadListener dl) {
        final String url = RuntimeConfig.baseUrl + "manifest.json";
        return startDownload(url, downloadPath, dl);
    }

    /**
     * Unlike startDownload, this uses the plain FileDownloadHandler, so there is no loading
     * listener, no cancel wiring and no automatic restart.
     */
    protected static DownloadHandle downloadManifestToFile(String url, String path, DownloadListener dl) {
        return httpClient.startRequest(activity, url, new FileDownloadHandler(new File(path), dl));
    }

    /**
     * Download game resource
     *  @param downloadPath   The download path
     * @param dl  Download listener
     */
    public static DownloadHandle downloadResource(String downloadPath, DownloadListener dl) {
        final String url = RuntimeConfig.baseUrl + RuntimeConfig.entryFileName;
        return startDownload(url, downloadPath, dl);
    }

    public static DownloadHandle downloadRuntimeZip(String runtimeVersion, String downloadPath, DownloadListener dl) {
        // Build.CPU_ABI selects the per-ABI archive: for version V on an armeabi-v7a device the
        // URL ends in V/armeabi-v7a/cocos-runtime-android.zip.
        final String url = RuntimeConfig.runtimeBaseUrl + runtimeVersion + "/" + Build.CPU_ABI + "/"
                + "cocos-runtime-android.zip";
        return startDownload(url, downloadPath, dl);
    }

    public static DownloadHandle downloadProjectRuntime(String downloadPath, DownloadListener dl) {
        final String url = RuntimeConfig.baseUrl + "project-runtime.json";
        return startDownload(url, downloadPath, dl);
    }

    public static DownloadHandle downloadToFile(String url, String path, DownloadListener dl) {
        return startDownload(url, path, dl);
    }

    protected static DownloadHandle startDownload(String url, String downloadPath, DownloadListener dl) {
        CocosLog.debug(TAG, "Download ( " + url + " ) ...");
        // The caller's listener is wrapped here, so its callbacks pass through
        // LoadingDownloadListener; that wrapper calls this method again to restart a download.
        AbstractFileDownloadUi dialogListener = new LoadingDownloadListener(activity, dl, url, downloadPath);
        // Progress display starts off; LoadingDownloadListener.showFailure turns it on.
        dialogListener.setShowProgress(false);

        // Start download
        DownloadHandle handle = httpClient.startRequest(activity,
                url,
                new LoadingFileDownloadHandler(new File(downloadPath), dialogListener));

        // Set download handle to dialogListener
        dialogListener.setCancelCallback(handle);

        return handle;
    }

    /**
     * Identical to startDownload; no resume state is kept here.
     */
    public static DownloadHandle resumeDownload(String url, String downloadPath, DownloadListener dl) {
        return startDownload(url, downloadPath, dl);
    }


    // Cancel all existing download requests
    public static void cancelDownloads() {
        if (httpClient != null) {
            // The true argument is passed straight to BaseHttpClient.cancelRequests.
            httpClient.cancelRequests(true);
        } else {
            CocosLog.error(TAG, "http client instance is null!");
        }
    }
}
