/*
 * Lets an analytics plugin reach the runtime. Developer info comes from the plugin manager
 * singleton, or null when no instance exists. setAnalyticsPlugin stores the plugin and registers
 * it with PluginWrapper so it receives activity callbacks; the stored plugin is only written here.
 */
package com.cyledor.cocosruntime.sdk;

import com.anysdk.framework.PluginWrapper;
import com.cyledor.cocosruntime.thirdparty.CocosRuntimePluginManager;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimeAnalyticsPlugin;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimeAnalyticsPluginCallback;

import java.util.Hashtable;

public class AnalyticsPluginCallbackImpl implements
        ICocosRuntimeAnalyticsPluginCallback {
    final CocosRuntimePluginManager manager;
    private ICocosRuntimeAnalyticsPlugin analyticsPlugin;

    public AnalyticsPluginCallbackImpl(CocosRuntimePluginManager manager) {
        this.manager = manager;
        this.analyticsPlugin = null;
    }

    @Override
    public Hashtable<String, String> getDeveloperInfo() {
        // The singleton is looked up on each call; the manager field is not used.
        return CocosRuntimePluginManager.getInstance() != null
                ? CocosRuntimePluginManager.getInstance().getDeveloperInfo() : null;
    }

    @Override
    public void setAnalyticsPlugin(ICocosRuntimeAnalyticsPlugin plugin) {
        this.analyticsPlugin = plugin;
        PluginWrapper.setActivityCallback(plugin);
    }
}
