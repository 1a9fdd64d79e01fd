/*
 * Host-side interface an ads plugin is given: it reads developer info, reports action results and
 * points, and registers the plugin object.
 */
package com.cyledor.cocosruntime.thirdparty;

import java.util.Hashtable;

/**
 * What an ads plugin reports back to the host.
 */
public interface ICocosRuntimeAdsPluginCallback {
    Hashtable<String, String> getDeveloperInfo();

    void onActionResult(int ret, String msg);

    void onPlayerGetPoints(int point);

    void setAdsPlugin(ICocosRuntimeAdsPlugin plugin);
}
