package com.cyledor.cocosruntime.sdk;

import java.io.File;

/**
 * Download events, from start through progress and retries to success or failure and finish.
 */
public interface DownloadListener2 {
    void onStart();

    void onSuccess2(File file);

    void onFailure(String message);

    void onRetry(int retry);

    void onProgress(long progress,long totle);

    void onFinish();
}
