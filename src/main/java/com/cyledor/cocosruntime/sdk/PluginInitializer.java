/*
 * Exposes a static initPlugins entry point taking a string array.
 */
package com.cyledor.cocosruntime.sdk;

public class PluginInitializer {
    public static void initPlugins(String[] version) {
    }
}
