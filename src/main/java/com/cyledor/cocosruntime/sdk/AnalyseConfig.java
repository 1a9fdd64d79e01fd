/*
 * Reads analytics settings from the "analyse" section of a shared SettingsStore, and each getter
 * supplies its own default when the key is absent. init must run before any getter, because every
 * getter dereferences the store that init sets.
 */
package com.cyledor.cocosruntime.sdk;

public final class AnalyseConfig {

    private static SettingsStore store = null;

    public static int getSize() {
        return store.getInt("analyse", "size", 10240);
    }

    public static void init(String apiKey) {
        SettingsManager.init(apiKey);
        store = SettingsManager.getInstance();
    }

    public static String getUrl() {
        // The default URL is the lantevia.host system property, or the built-in host when that
        // property is unset, with stats/as appended. The host value therefore needs a trailing
        // slash.
        return store.getString("analyse", "url", System.getProperty("lantevia.host", "http://127.0.0.1:8080/") + "stats/as");
    }

    public static int getDiscardAge() {
        return store.getInt("analyse", "discard", 604800);
    }

    public static int getInterval() {
        return store.getInt("analyse", "interval", 300);
    }

    public static int getRetryInterval() {
        return store.getInt("analyse", "retry", 300);
    }

    public static boolean isDisabled() {
        return store.getBoolean("analyse", "disable", false);
    }

    public static boolean isWifiOnly() {
        return store.getBoolean("analyse", "wifi", false);
    }

    public static boolean isAppDisabled() {
        return store.getBoolean("analyse", "disableapp", false);
    }

    public static void refresh() {
        store.reset();
    }

}
