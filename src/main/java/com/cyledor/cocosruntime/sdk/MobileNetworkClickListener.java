/*
 * Answers the mobile-data warning from checkNetworkPrompt: confirm records the network as mobile,
 * enables mobile downloading globally so the prompt is skipped afterwards, and restarts the
 * download; cancel exits the runtime.
 */
package com.cyledor.cocosruntime.sdk;

import android.net.ConnectivityManager;
import android.view.View;

import com.cyledor.cocosruntime.CocosRuntime;

class MobileNetworkClickListener implements ViewUtils.ViewClickListener {
    final AbstractFileDownloadUi owner;

    MobileNetworkClickListener(AbstractFileDownloadUi owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirmClick(View view) {
        owner.networkType = ConnectivityManager.TYPE_MOBILE;
        CocosRuntime.setDownloadingInMobileNetworkEnabled(true);
        owner.startDownload();
    }

    @Override
    public void onCancelClick(View view) {
        RuntimeShell.handleExit();
    }

}
