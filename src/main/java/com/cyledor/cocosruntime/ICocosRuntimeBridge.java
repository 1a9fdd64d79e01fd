/*
 * Declares what the activity can ask of the game engine: set-up calls that take options, a proxy,
 * a native library path and a runtime config, a call to start the game, forwarding of activity
 * results, and the pause, resume, stop and destroy lifecycle calls.
 */
package com.cyledor.cocosruntime;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

/**
 * The engine side of a game, implemented by CocosRuntimeBridge in the downloaded runtime jar and
 * driven by CocosRuntimeActivity.
 */
public interface ICocosRuntimeBridge {
    void setOption(String key, String value);

    void init(Activity activity);

    void setProxy(ICocosRuntimeProxy proxy);

    void loadSharedLibrary(String path);

    /**
     * The game's view; holds the GL view with the id 8888.
     */
    FrameLayout getFrameLayout();

    void setRuntimeConfig(String config);

    void startGame();

    void onGameActivityResult(int requestCode, int resultCode, Intent data);

    void pause();

    void resume();

    void stop();

    void destroy();
}
