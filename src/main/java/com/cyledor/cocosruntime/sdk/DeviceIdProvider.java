/*
 * Reads Settings.Secure.ANDROID_ID through the context's content resolver. Any exception becomes a
 * null result, so callers must accept null.
 */
package com.cyledor.cocosruntime.sdk;

import android.content.Context;
import android.provider.Settings;

/**
 * The second device id of the analytics device info: the system's Android id.
 */
public class DeviceIdProvider {

    public String getDeviceId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }
}
