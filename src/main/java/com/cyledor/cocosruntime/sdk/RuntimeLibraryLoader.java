/*
 * Loads the Cocos runtime bridge class from a jar with DexClassLoader and keeps one instance per
 * jar path. A later call with the same path returns the cached instance. A missing jar, a null
 * runtimelib or any loading error returns null.
 */
package com.cyledor.cocosruntime.sdk;

import com.cyledor.cocosruntime.ICocosRuntimeBridge;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Load Cocos Runtime library
 */
public class RuntimeLibraryLoader {
    public static final String TAG = "CocosRuntimeLibraryLoader";
    public static final boolean DEBUG = false;
    private static final String BRIDGE_CLASS_NAME = "com.cyledor.cocosruntime.CocosRuntimeBridge";
    /**
     * Keyed by jarPath; only successful loads are stored, so a failed path is tried again on the
     * next call.
     */
    private static HashMap<String, ICocosRuntimeBridge> bridgeCache = new HashMap<>(5);

    public static ICocosRuntimeBridge loadBridge(String jarPath, String runtimelib) {
        // The cache is checked first, so a cached bridge is returned even if its jar has since
        // been removed.
        ICocosRuntimeBridge bridge = bridgeCache.get(jarPath);
        if (null != bridge) {
            CocosLog.debug(TAG, "Return ICocosRuntimeBridge in cache! jarPath: " + jarPath);
            return bridge;
        }
        if (!FileUtils.fileExists(jarPath)) {
            CocosLog.error(TAG, "Oops, jarPath (" + jarPath + ") doesn't exist!");
            return null;
        }
        if (null == runtimelib) {
            CocosLog.error(TAG, "optimizedDexDir is null!");
            return null;
        }
        CocosLog.debug(TAG, "loadRuntimeJarLibrary: " + jarPath + ", runtimelib: " + runtimelib);
        try {
            ClassLoader parentCL = RuntimeLibraryLoader.class.getClassLoader();
            CocosLog.debug(TAG, "Parent class loader: " + parentCL);
            // runtimelib is passed as the optimized output directory, and this class's loader is
            // the parent, so ICocosRuntimeBridge resolves to the same interface on both sides.
            DexClassLoader dcl = new DexClassLoader(jarPath, runtimelib, null, parentCL);
            Class<?> bridgeClass = dcl.loadClass(BRIDGE_CLASS_NAME);

            Constructor<?> ctor = bridgeClass.getDeclaredConstructor();
            // The no-argument constructor may be non-public, so access is opened before it is
            // called.
            ctor.setAccessible(true);
            bridge = (ICocosRuntimeBridge) ctor.newInstance();
            bridgeCache.put(jarPath, bridge);
        } catch (Exception e) {
            // Any failure, including a class that does not implement ICocosRuntimeBridge, leaves
            // bridge null, so null is returned and nothing is cached.
            e.printStackTrace();
        }
        return bridge;
    }
}
