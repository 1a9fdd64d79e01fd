/*
 * Handles the two buttons of the quit-loading dialog that LoadingView opens on a back press.
 * Confirm only logs an analytics event tagged with the package name. Cancel logs a different
 * event, then puts the runtime shell into special mode, runs its exit handling, and finally
 * cancels the runtime's downloads.
 */
package com.cyledor.cocosruntime.sdk;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class LoadingClickListener implements ViewUtils.ViewClickListener {
    final LoadingView owner;

    LoadingClickListener(LoadingView loadingView) {
        this.owner = loadingView;
    }

    @Override
    public void onConfirmClick(View view) {
        Map<String, Object> analyticsArgs = new HashMap<>();
        analyticsArgs.put("packageName", RuntimeConfig.packageName);
        AnalyticsFacade.logEventWithParams("loading back to continue", analyticsArgs, false);
    }

    @Override
    public void onCancelClick(View view) {
        Map<String, Object> analyticsArgs = new HashMap<>();
        analyticsArgs.put("packageName", RuntimeConfig.packageName);
        AnalyticsFacade.logEventWithParams("loading back to exit", analyticsArgs, false);
        RuntimeShell.setSpecialMode(true);
        RuntimeShell.handleExit();
        CocosRuntimeDownloader.cancelDownloads();
    }
}
