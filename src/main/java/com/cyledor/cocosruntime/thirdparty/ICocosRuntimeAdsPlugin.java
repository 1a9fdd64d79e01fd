package com.cyledor.cocosruntime.thirdparty;

/**
 * A ads plugin of the game, given to its callback by the runtime.
 */
public interface ICocosRuntimeAdsPlugin {
}
