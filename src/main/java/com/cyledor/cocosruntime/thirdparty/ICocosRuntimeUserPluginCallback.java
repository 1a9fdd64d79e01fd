/*
 * Host-side interface a user plugin uses to read developer info, report action results and
 * register itself.
 */
package com.cyledor.cocosruntime.thirdparty;

import java.util.Hashtable;

/**
 * What a user (sign-in) plugin reports back to the host.
 */
public interface ICocosRuntimeUserPluginCallback {
    Hashtable<String, String> getDeveloperInfo();

    void onActionResult(int ret, String msg);

    void setUserPlugin(ICocosRuntimeUserPlugin plugin);
}
