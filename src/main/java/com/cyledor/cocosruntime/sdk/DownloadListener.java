/*
 * A listener contract in which success carries the finished File and failure carries only a
 * message; progress and total are longs.
 */
package com.cyledor.cocosruntime.sdk;

import java.io.File;

/**
 * Download events, from start through progress and retries to success or failure and finish.
 */
public interface DownloadListener {
    void onStart();

    void onSuccess(File file);

    void onFailure(String message);

    void onRetry(int retry);

    void onProgress(long progress, long total);

    void onFinish();
}
