/*
 * Each getter names a store and a key and returns the caller's default when nothing is found;
 * implementations decide what reset clears.
 */
package com.cyledor.cocosruntime.sdk;

/**
 * Typed lookups by name and key, each returning the given default.
 */
public interface SettingsStore {
    int getInt(String name, String key, int defaultValue);

    String getString(String name, String key, String defaultValue);

    boolean getBoolean(String name, String key, boolean defaultValue);

    void reset();
}
