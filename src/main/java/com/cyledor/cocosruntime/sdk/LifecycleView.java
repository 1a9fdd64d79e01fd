/*
 * Declares two no-argument callbacks, onShow and onHide, and nothing else.
 */
package com.cyledor.cocosruntime.sdk;

public interface LifecycleView {
    public void onShow();

    public void onHide();
}
