/*
 * Stand-in for the game engine bridge that the downloaded runtime jar (libcocosruntime-<ver>.jar)
 * holds, together with its native library. A plain stand-in implementing ICocosRuntimeBridge: it
 * checks that the native library file it is given exists, shows an empty GL view (id 8888) in its
 * frame layout, and on startGame tells the SDK the game was entered, as the engine does.
 * GameServer packs this class into the runtime jar it serves.
 */
package com.cyledor.cocosruntime;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CocosRuntimeBridge implements ICocosRuntimeBridge {
    private final Map<String, String> options = new HashMap<String, String>();
    private Activity activity;
    private ICocosRuntimeProxy proxy;
    private FrameLayout frameLayout;
    private String sharedLibraryPath;
    private String runtimeConfig;
    private boolean started;
    private boolean paused;

    public CocosRuntimeBridge() {
    }

    @Override
    public void setOption(String key, String value) {
        options.put(key, value);
    }

    public String getOption(String key) {
        return options.get(key);
    }

    @Override
    public void init(Activity activity) {
        this.activity = activity;
        this.frameLayout = new FrameLayout(activity);
        GLSurfaceView glView = new GLSurfaceView(activity);
        glView.setId(8888);
        frameLayout.addView(glView);
    }

    @Override
    public void setProxy(ICocosRuntimeProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void loadSharedLibrary(String path) {
        if (path == null || !new File(path).isFile()) {
            throw new UnsatisfiedLinkError("Cannot load " + path);
        }
        this.sharedLibraryPath = path;
    }

    public String getSharedLibraryPath() {
        return sharedLibraryPath;
    }

    @Override
    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    @Override
    public void setRuntimeConfig(String config) {
        this.runtimeConfig = config;
    }

    @Override
    public void startGame() {
        started = true;
        activity.sendBroadcast(new Intent("enter_game_action").setPackage(activity.getPackageName()));
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public void onGameActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void stop() {
        paused = true;
    }

    @Override
    public void destroy() {
        if (started && activity != null) {
            started = false;
            activity.sendBroadcast(new Intent("quit_game_action").setPackage(activity.getPackageName()));
        }
    }
}
