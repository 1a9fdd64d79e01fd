/*
 * The constructor parses the host's plugin list into names. It records them in a developer-info
 * table with the channel and package name from RuntimeConfig, then publishes itself as the
 * instance that getInstance returns. getInstance is null until one is built, and the latest one
 * built wins.
 */
package com.cyledor.cocosruntime.thirdparty;

import android.app.Activity;

import com.cyledor.cocosruntime.sdk.RuntimeConfig;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The AnySDK plugins the host asked for (CocosRuntime.setPluginList), handed to the game activity
 * as Arrays.toString text such as "[ads, user]", and the developer info the plugins read.
 */
public class CocosRuntimePluginManager {
    private static CocosRuntimePluginManager instance = null;
    private final Activity activity;
    private final List<String> plugins = new ArrayList<String>();
    private final Hashtable<String, String> developerInfo = new Hashtable<String, String>();

    public CocosRuntimePluginManager(Activity activity, String pluginList) {
        this.activity = activity;
        // A null list throws here. Example: " [ads, ,user] " is trimmed, loses its brackets,
        // splits into "ads", " " and "user", drops the blank, and yields [ads, user].
        String list = pluginList.trim();
        if (list.startsWith("[") && list.endsWith("]")) {
            list = list.substring(1, list.length() - 1);
        }
        for (String name : list.split(",")) {
            if (name.trim().length() > 0) {
                plugins.add(name.trim());
            }
        }
        developerInfo.put("plugins", plugins.toString());
        // Hashtable rejects null values, hence these null checks.
        if (RuntimeConfig.channel != null) {
            developerInfo.put("channel", RuntimeConfig.channel);
        }
        if (RuntimeConfig.packageName != null) {
            developerInfo.put("package_name", RuntimeConfig.packageName);
        }
        instance = this;
    }

    public static CocosRuntimePluginManager getInstance() {
        return instance;
    }

    public Hashtable<String, String> getDeveloperInfo() {
        return developerInfo;
    }
}
