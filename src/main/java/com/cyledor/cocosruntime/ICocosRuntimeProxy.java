/*
 * Callbacks a host registers through setCurrentRuntimeProxy: string key-value get/set and exit
 * notification.
 */
package com.cyledor.cocosruntime;

public interface ICocosRuntimeProxy {
    public String cocosruntime_getValue(String key);

    public void cocosruntime_onExit();

    public void cocosruntime_setValue(String key, String value);
}
