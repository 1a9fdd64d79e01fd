/*
 * Hosts a game by loading a runtime bridge from a jar at run time, registering this Activity as
 * its proxy, and forwarding lifecycle events to both the bridge and PluginWrapper. onCreate reads
 * launch extras into RuntimeConfig first, since orientation, jar path, native library path and
 * bridge options all come from RuntimeConfig. The bridge then loads the native library and
 * supplies the content layout, and the game starts only after plugins and device info are set. A
 * string map serves the bridge's value get and set calls.
 */
package com.cyledor.cocosruntime.shell;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.anysdk.framework.PluginWrapper;
import com.cyledor.cocosruntime.CocosRuntime;
import com.cyledor.cocosruntime.ICocosRuntimeBridge;
import com.cyledor.cocosruntime.ICocosRuntimeProxy;
import com.cyledor.cocosruntime.sdk.CocosLog;
import com.cyledor.cocosruntime.sdk.CocosRuntimeUtils;
import com.cyledor.cocosruntime.sdk.RuntimeConfig;
import com.cyledor.cocosruntime.sdk.RuntimeLibraryLoader;
import com.cyledor.cocosruntime.sdk.RuntimeShell;
import com.cyledor.cocosruntime.thirdparty.CocosRuntimePluginManager;

import java.util.HashMap;

public class CocosRuntimeActivity extends Activity implements ICocosRuntimeProxy {

    public static final String TAG = "CocosRuntimeActivity";
    private ICocosRuntimeBridge runtimeBridge = null;
    /**
     * Held in memory for this Activity instance only.
     */
    private HashMap<String, String> valueStore = new HashMap<String, String>();

    @Override
    public String cocosruntime_getValue(String key) {
        return valueStore.get(key);
    }

    @Override
    public void cocosruntime_setValue(String key, String value) {
        valueStore.put(key, value);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // runtimeBridge is assigned in onCreate; results reach the bridge, then plugins, then the
        // framework.
        this.runtimeBridge.onGameActivityResult(requestCode, resultCode, data);
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Without extras RuntimeConfig keeps its current global var and only an error is logged.
        if (bundle != null) {
            String globalVarStr = bundle.getString("globalVar");
            RuntimeConfig.setGlobalVar(globalVarStr);
        } else {
            CocosLog.error(TAG, "oops, there isn't a extras!");
        }

        // Applied before super.onCreate and before any content view is set.
        CocosRuntimeUtils.setOrientationFromName(this, RuntimeConfig.orientation);

        super.onCreate(savedInstanceState);

        String runtimeLibraryPath = RuntimeShell.getLibraryJarPath(RuntimeConfig.runtimeVersion);
        String optimizedJarDirPath = RuntimeShell.getCacheDirPath(this);
        // The bridge comes from the jar for the configured runtime version, with the cache
        // directory given for optimized output.
        this.runtimeBridge = RuntimeLibraryLoader.loadBridge(runtimeLibraryPath, optimizedJarDirPath);
        this.runtimeBridge.setOption("globalVar", RuntimeConfig.getGlobalVar());
        this.runtimeBridge.init(this);
        this.runtimeBridge.setProxy(this);

        // Also registers this Activity globally as the current runtime proxy.
        CocosRuntime.setCurrentRuntimeProxy(this);

        // The native library path depends on package name, runtime version and custom so version
        // code.
        String libraryPath = RuntimeShell.getSharedObjectPath(RuntimeConfig.packageName,
                RuntimeConfig.runtimeVersion, RuntimeConfig.customSoVersionCode);
        this.runtimeBridge.loadSharedLibrary(libraryPath);
        FrameLayout frameLayout = runtimeBridge.getFrameLayout();

        setContentView(frameLayout);

        // The bridge's layout must hold a GLSurfaceView under id 8888, or this cast fails.
        GLSurfaceView glSurfaceView = (GLSurfaceView) frameLayout.findViewById(8888);
        PluginWrapper.setGLSurfaceView(glSurfaceView);
        PluginWrapper.setCocosRuntimeBridge(this.runtimeBridge);

        // A plugin manager is created only when the extras carry a "plugins" string;
        // PluginWrapper.init runs either way.
        if (bundle != null && bundle.getString("plugins") != null) {
            CocosLog.debug(TAG, "plugins != null");
            PluginWrapper.setCocosRuntimePluginManager(new CocosRuntimePluginManager(this, bundle.getString("plugins")));
        }
        PluginWrapper.init(this);

        // Device info JSON is handed over before startGame so it is set when the game begins.
        this.runtimeBridge.setRuntimeConfig(CocosRuntimeUtils.buildDeviceInfoJson(this));
        this.runtimeBridge.startGame();
    }

    @Override
    protected void onDestroy() {
        // Plugins and the bridge are torn down before the framework's own destroy.
        PluginWrapper.onDestroy();

        this.runtimeBridge.destroy();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CocosLog.error(TAG, "onKeyDown, keycode: " + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only PluginWrapper sees the new intent; setIntent is not called, so getIntent keeps
        // returning the launch intent.
        PluginWrapper.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginWrapper.onPause();
        this.runtimeBridge.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginWrapper.onResume();
        this.runtimeBridge.resume();
    }

    @Override
    protected void onStop() {
        PluginWrapper.onStop();
        this.runtimeBridge.stop();
        super.onStop();
    }

    @Override
    public void cocosruntime_onExit() {
        CocosLog.debug(TAG, "cocosruntime_onExit ...");
        PluginWrapper.onDestroy();
        this.runtimeBridge.destroy();
    }

}
