package com.cyledor.cocosruntime.thirdparty;

/**
 * A analytics plugin of the game, given to its callback by the runtime.
 */
public interface ICocosRuntimeAnalyticsPlugin {
}
