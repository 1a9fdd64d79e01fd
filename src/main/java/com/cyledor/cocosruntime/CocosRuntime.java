/*
 * Static facade over RuntimeShell for a host app that embeds the game runtime, with almost every
 * method forwarding its arguments unchanged. init validates its arguments and stores the activity;
 * getCocosRuntimeBridge depends on that stored activity and on RuntimeConfig to locate and load
 * the native bridge. The two network flags are kept only in this class and are read and written
 * through their getters and setters.
 */
package com.cyledor.cocosruntime;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.cyledor.cocosruntime.sdk.CocosLog;
import com.cyledor.cocosruntime.sdk.OnStartGameAdapter;
import com.cyledor.cocosruntime.sdk.RuntimeConfig;
import com.cyledor.cocosruntime.sdk.RuntimeLibraryLoader;
import com.cyledor.cocosruntime.sdk.RuntimeShell;

import java.util.List;

public class CocosRuntime {
    public static final String TAG = "CocosRuntime";
    private static final String VERSION = "0.9.4";
    /**
     * Assigned by init, so getCocosRuntimeBridge returns null until init succeeds.
     */
    private static Activity activity = null;
    /**
     * Defaults to true and is changed only by setNetworkStatusPromptEnabled.
     */
    private static boolean networkStatusPromptEnabled = true;
    /**
     * Defaults to false, so mobile-network downloading is off until
     * setDownloadingInMobileNetworkEnabled(true) is called.
     */
    private static boolean downloadingInMobileNetworkEnabled = false;

    public static interface OnStartGameListener {
        public void onStartGame(final String result);
    }

    public CocosRuntime() {}

    public static boolean canStartGameWithoutNetwork(final String url) {
        return RuntimeShell.canRunOffline(url);
    }

    public static boolean deleteAllCacheFiles() {
        return RuntimeShell.deleteAllCacheFiles();
    }

    public static boolean deleteCacheFileList(final List<String> urls) {
        return RuntimeShell.deleteCacheFiles(urls);
    }

    /**
     * Only RuntimeShell is reset; the stored activity and both flags keep their values, so
     * getCocosRuntimeBridge still passes its null check after destroy.
     */
    public static void destroy() {
        RuntimeShell.reset();
    }

    /**
     * Logs and returns null when init has not stored an activity; otherwise it resolves the
     * shared-library path from RuntimeConfig and hands it to RuntimeLibraryLoader.
     */
    public static ICocosRuntimeBridge getCocosRuntimeBridge() {
        if (activity == null) {
            CocosLog.error(TAG, "CocosRuntime wasn't initialized!");
            return null;
        }

        // Passes RuntimeConfig.gameId as the package name argument, so the path depends on the
        // current game's config values.
        final String sharedLibraryPath = getSharedLibraryPath(RuntimeConfig.gameId, RuntimeConfig.gameName, RuntimeConfig.versionCode);
        // The cache directory comes from the activity stored by init, not from any activity passed
        // to runGame.
        return RuntimeLibraryLoader.loadBridge(sharedLibraryPath, RuntimeShell.getCacheDirPath(activity));
    }

    public static String getRuntimeJarPath(final String runtimeVersion) {
        return RuntimeShell.getLibraryJarPath(runtimeVersion);
    }

    public static String getSharedLibraryPath(final String packageName, final String runtimeVersion, final int customSoVersionCode) {
        return RuntimeShell.getSharedObjectPath(packageName, runtimeVersion, customSoVersionCode);
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * Both checks run before anything is assigned, so a rejected call leaves the stored activity
     * and RuntimeShell as they were.
     */
    public static void init(final Activity activity, final String channel, final String baseDir, final String dataDir) {
        // Only the length is checked, not that the characters are digits: "123456" and "abcdef"
        // pass, while "12345" or null are logged and rejected.
        if ((channel == null) || (channel.length() != 6)) {
            CocosLog.error(TAG, "Oops, channel should be a String composed of 6 figures");
            return;
        }

        if (activity == null) {
            CocosLog.error(TAG, "Oops, activity must not be null!");
            return;
        }

        CocosRuntime.activity = activity;
        RuntimeShell.initialize(activity, channel, baseDir, dataDir);
    }

    public static boolean isDownloadingInMobileNetworkEnabled() {
        return downloadingInMobileNetworkEnabled;
    }

    public static boolean isInDebugMode() {
        return RuntimeShell.isDebugMode();
    }

    public static boolean isNetworkStatusPromptEnabled() {
        return networkStatusPromptEnabled;
    }

    public static void onPause() {
        RuntimeShell.markPaused();
    }

    public static void onResume() {
        RuntimeShell.markResumed();
    }

    /**
     * Needs only a non-null activity, not a prior init; the other arguments go to RuntimeShell
     * without any checks.
     */
    public static void runGame(final Activity activity, final String gameRootPath, final String orientation, final String packageName, final Drawable loadingBackground) {
        if (activity == null) {
            CocosLog.error(TAG, "Oops, activity must not be null!");
            return;
        }

        RuntimeShell.runGame(activity, gameRootPath, orientation, packageName, loadingBackground);
    }

    public static void setCurrentRuntimeProxy(final ICocosRuntimeProxy proxy) {
        RuntimeShell.setRuntimeProxy(proxy);
    }

    public static void setDownloadingInMobileNetworkEnabled(final boolean enable) {
        downloadingInMobileNetworkEnabled = enable;
    }

    public static void setNetworkStatusPromptEnabled(final boolean enable) {
        networkStatusPromptEnabled = enable;
    }

    /**
     * A null listener is logged and RuntimeShell is not called; a non-null one is wrapped in
     * OnStartGameAdapter before it is registered.
     */
    public static void setOnStartGameListener(final OnStartGameListener listener) {
        if (listener == null) {
            CocosLog.error(TAG, "OnStartGameListener is null!");
            return;
        }

        RuntimeShell.setListener(new OnStartGameAdapter(listener));
    }

    public static void setPluginList(final String[] plugins) {
        RuntimeShell.setPlugins(plugins);
    }

    public static void setRuntimeURL(final String url) {
        RuntimeShell.setRuntimeUrl(url);
    }

    public static void setSilentDownloadEnabled(final boolean enabled) {
        RuntimeShell.setDebugEnabled(enabled);
    }
}
