/*
 * Callback interface with paired start and finish notifications.
 */
package com.cyledor.cocosruntime.sdk;

public interface LifecycleCallback {
    void onStart();
    void onFinish();
}
