/*
 * Runs as the result callback that starts the game. It sets global variables and loads the named
 * shared library, then hands the GL surface view and bridge object to PluginWrapper. Next it
 * registers the plugin class names read from the engine, initialises PluginWrapper, passes
 * device-info JSON as the runtime config, and starts the game. The order matters: the plugin
 * manager is set before PluginWrapper.init, and the runtime config is set before startGame.
 */
package com.cyledor.cocosruntime.sdk;

import android.opengl.GLSurfaceView;

import com.anysdk.framework.PluginWrapper;
import com.cyledor.cocosruntime.thirdparty.CocosRuntimePluginManager;
import com.tencent.qb.plugin.gameengine.GameEngine;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class GameEngineStarter implements RuntimeShell.ResultListener {

    final GameEngine engine;
    private final String libName;

    public GameEngineStarter(GameEngine engine, String libName) {
        this.engine = engine;
        this.libName = libName;
    }

    @Override
    public void onResult(String result) {
        CocosLog.debug("GameEngineForX5", "onStartGame");

        // Global variables are set before the shared library loads.
        GameEngine.a(engine).setOption("globalVar", RuntimeConfig.getGlobalVars());

        GameEngine.a(engine).loadSharedLibrary(libName);
        // The view is found by the fixed id 8888 in the frame layout and cast, so a view of
        // another type with that id would throw ClassCastException.
        GLSurfaceView gLSurfaceView = (GLSurfaceView) GameEngine.a(engine).getFrameLayout().findViewById(8888);
        PluginWrapper.setGLSurfaceView(gLSurfaceView);
        PluginWrapper.setCocosRuntimeBridge(GameEngine.a(engine));

        // A null or empty plugin array skips plugin registration entirely, but initialisation and
        // game start below still run.
        final JSONArray classNamePlugins = (JSONArray) GameEngine.b(engine).x5_get_value("cocosruntime_plugins");
        if (classNamePlugins != null && classNamePlugins.length() > 0) {
            String[] pluginClassNames = new String[classNamePlugins.length()];

            try {
                // Names are copied in array order; for ["a.B","c.D"] the array becomes
                // {"a.B","c.D"}.
                for (int i = 0; i < classNamePlugins.length(); ++i) {
                    String className = classNamePlugins.getString(i);
                    CocosLog.debug("GameEngineForX5", "Plugin Name: " + className);
                    pluginClassNames[i] = className;
                }

                RuntimeShell.setPlugins(pluginClassNames);

                // The list comes back from RuntimeShell rather than the local array, formatted by
                // Arrays.toString, for example "[a.B, c.D]".
                String pluginList = Arrays.toString(RuntimeShell.getPlugins());
                CocosLog.debug("GameEngineForX5", "plugin list: " + pluginList);
                PluginWrapper.setCocosRuntimePluginManager(new CocosRuntimePluginManager(GameEngine.c(engine), pluginList));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        PluginWrapper.init(GameEngine.c(engine));

        // Device info is built from the same object passed to PluginWrapper.init.
        String runtimeConfig = CocosRuntimeUtils.buildDeviceInfoJson(GameEngine.c(engine));
        GameEngine.a(engine).setRuntimeConfig(runtimeConfig);
        GameEngine.a(engine).startGame();
    }
}
