/*
 * Works out the network type from the active connection on every call, and keeps one random
 * session id per process.
 */
package com.cyledor.cocosruntime.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * The network the analytics upload would use, and the id of this run's session.
 */
public final class NetworkState {
    /**
     * A random UUID with its dashes removed, so 32 hex characters, made once when the class loads.
     */
    private static final String sessionId = UUID.randomUUID().toString().replace("-", "");

    /**
     * One of the literals "none", "wifi" or "mobile"; callers compare them by reference.
     */
    public static String getNetworkType() {
        Context context = SdkCore.getContext();
        if (context == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getSessionId() {
        return sessionId;
    }
}
