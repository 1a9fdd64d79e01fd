/*
 * Reads the application label from the package manager and falls back to the package name when the
 * label comes back null.
 */
package com.cyledor.cocosruntime.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Facts about the host application.
 */
public class AppUtils {

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label != null ? label.toString() : context.getPackageName();
    }
}
