/*
 * Lets a user plugin reach the runtime. setUserPlugin logs the plugin, stores it and registers it
 * with PluginWrapper for activity callbacks. onActionResult then forwards results to UserWrapper
 * with the stored plugin. Developer info comes from the manager singleton, or null when no
 * instance exists.
 */
package com.cyledor.cocosruntime.sdk;

import com.anysdk.framework.PluginWrapper;
import com.anysdk.framework.UserWrapper;
import com.cyledor.cocosruntime.thirdparty.CocosRuntimePluginManager;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimeUserPlugin;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimeUserPluginCallback;

import java.util.Hashtable;

public class UserPluginCallbackImpl implements
        ICocosRuntimeUserPluginCallback {
    final CocosRuntimePluginManager manager;
    private ICocosRuntimeUserPlugin userPlugin;

    public UserPluginCallbackImpl(CocosRuntimePluginManager manager) {
        this.manager = manager;
        this.userPlugin = null;
    }

    @Override
    public Hashtable<String, String> getDeveloperInfo() {
        return CocosRuntimePluginManager.getInstance() != null
                ? CocosRuntimePluginManager.getInstance().getDeveloperInfo() : null;
    }

    @Override
    public void onActionResult(int ret, String msg) {
        // Results that arrive before setUserPlugin are dropped, since no plugin is stored yet.
        if (userPlugin != null) UserWrapper.onActionResult(userPlugin, ret, msg);
    }

    @Override
    public void setUserPlugin(ICocosRuntimeUserPlugin plugin) {
        CocosLog.debug("CocosRuntimePluginManager", "initUserPluginCallback, setUserPlugin" + plugin);
        this.userPlugin = plugin;
        PluginWrapper.setActivityCallback(plugin);
    }
}
