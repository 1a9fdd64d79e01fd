/*
 * Answers the network-error dialog posted after a final download failure. Confirm cancels the
 * download and exits the runtime; cancel retries it.
 */
package com.cyledor.cocosruntime.sdk;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Click listener of the dialog shown when the download failed.
 */
class NetworkErrorClickListener implements ViewUtils.ViewClickListener {

    final AbstractFileDownloadUi owner;

    NetworkErrorClickListener(AbstractFileDownloadUi owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirmClick(View view) {
        owner.cancelDownload();
        RuntimeShell.handleExit();
        // Each button logs its own analytics event carrying the configured package name, after the
        // download action has been taken.
        Map<String, Object> paras = new HashMap<String, Object>();
        paras.put("packageName", RuntimeConfig.packageName);
        AnalyticsFacade.logEventWithParams("network error to setting", paras, false);
    }

    @Override
    public void onCancelClick(View view) {
        owner.retryDownload();
        Map<String, Object> paras = new HashMap<String, Object>();
        paras.put("packageName", RuntimeConfig.packageName);
        AnalyticsFacade.logEventWithParams("network error to retry", paras, false);
    }

}
