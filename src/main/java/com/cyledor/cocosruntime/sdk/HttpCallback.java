package com.cyledor.cocosruntime.sdk;

/**
 * Result listener exposed by HttpThread.getCallback().
 */
public interface HttpCallback {
    public void onSuccess();

    public void onError(String error);
}
