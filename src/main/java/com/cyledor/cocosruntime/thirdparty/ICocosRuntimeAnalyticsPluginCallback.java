/*
 * Host-side interface an analytics plugin uses to read developer info and register itself.
 */
package com.cyledor.cocosruntime.thirdparty;

import java.util.Hashtable;

/**
 * What an analytics plugin reads from the host.
 */
public interface ICocosRuntimeAnalyticsPluginCallback {
    Hashtable<String, String> getDeveloperInfo();

    void setAnalyticsPlugin(ICocosRuntimeAnalyticsPlugin plugin);
}
