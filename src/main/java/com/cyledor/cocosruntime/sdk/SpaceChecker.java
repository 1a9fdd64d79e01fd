/*
 * Compares the requested byte count with what StatFs reports as available on external storage.
 */
package com.cyledor.cocosruntime.sdk;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on the external storage, where the runtime keeps its files.
 */
public class SpaceChecker {

    public static boolean hasFreeSpace(long bytes) {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes() >= bytes;
        } catch (Exception e) {
            // Any failure to read the file system answers true, so callers go ahead.
            return true;
        }
    }
}
