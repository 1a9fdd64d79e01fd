/*
 * Bridges an ads plugin from the runtime plugin manager to the AnySDK wrapper layer. setAdsPlugin
 * stores the plugin and registers it with PluginWrapper for activity callbacks. After that, action
 * results and earned points go to AdsWrapper with the stored plugin as their source. Developer
 * info is read from the manager singleton rather than the manager passed to the constructor, and
 * is null when no instance exists.
 */
package com.cyledor.cocosruntime.sdk;

import com.anysdk.framework.AdsWrapper;
import com.anysdk.framework.PluginWrapper;
import com.cyledor.cocosruntime.thirdparty.CocosRuntimePluginManager;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimeAdsPlugin;
import com.cyledor.cocosruntime.thirdparty.ICocosRuntimeAdsPluginCallback;

import java.util.Hashtable;

public class AdsPluginCallbackImpl implements
        ICocosRuntimeAdsPluginCallback {
    final CocosRuntimePluginManager manager;
    private ICocosRuntimeAdsPlugin adsPlugin;

    public AdsPluginCallbackImpl(CocosRuntimePluginManager manager) {
        this.manager = manager;
        this.adsPlugin = null;
    }

    @Override
    public Hashtable<String, String> getDeveloperInfo() {
        return CocosRuntimePluginManager.getInstance() != null
                ? CocosRuntimePluginManager.getInstance().getDeveloperInfo() : null;
    }

    @Override
    public void onActionResult(int ret, String msg) {
        // Forwards whatever plugin is stored, which is null until setAdsPlugin has run; there is
        // no null check here.
        AdsWrapper.onAdsResult(adsPlugin, ret, msg);
    }

    @Override
    public void onPlayerGetPoints(int point) {
        AdsWrapper.onPlayerGetPoints(adsPlugin, point);
    }

    @Override
    public void setAdsPlugin(ICocosRuntimeAdsPlugin plugin) {
        this.adsPlugin = plugin;
        PluginWrapper.setActivityCallback(plugin);
    }
}
