package com.cyledor.cocosruntime.thirdparty;

/**
 * A user plugin of the game, given to its callback by the runtime.
 */
public interface ICocosRuntimeUserPlugin {
}
