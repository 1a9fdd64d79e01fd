/*
 * Stand-in for AnySDK's PluginWrapper (ad, payment and user plug-ins for games; not served by
 * Maven Central). A plain stand-in: it keeps what the game activity hands it and runs work on the
 * main thread; no plug-in is loaded.
 */
package com.anysdk.framework;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.cyledor.cocosruntime.ICocosRuntimeBridge;
import com.cyledor.cocosruntime.thirdparty.CocosRuntimePluginManager;

import java.util.ArrayList;
import java.util.List;

public class PluginWrapper {
    private static Activity activity;
    private static GLSurfaceView glSurfaceView;
    private static ICocosRuntimeBridge bridge;
    private static CocosRuntimePluginManager pluginManager;
    private static final List<Object> activityCallbacks = new ArrayList<Object>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Activity act) {
        activity = act;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setGLSurfaceView(GLSurfaceView view) {
        glSurfaceView = view;
    }

    public static void setCocosRuntimeBridge(ICocosRuntimeBridge runtimeBridge) {
        bridge = runtimeBridge;
    }

    public static void setCocosRuntimePluginManager(CocosRuntimePluginManager manager) {
        pluginManager = manager;
    }

    public static void setActivityCallback(Object callback) {
        activityCallbacks.add(callback);
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * An empty body, like the other lifecycle hooks here: callbacks kept by setActivityCallback
     * are never told, whereas AnySDK passes these events on to them.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onStop() {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onDestroy() {
        activity = null;
        glSurfaceView = null;
        bridge = null;
        activityCallbacks.clear();
    }
}
