/*
 * Handles the no-space dialog posted by DownloadMessageHandler: cancel retries the download
 * through the owner, while confirm cancels it and exits the runtime.
 */
package com.cyledor.cocosruntime.sdk;

import android.view.View;

class DownloadErrorClickListener implements ViewUtils.ViewClickListener {

    final AbstractFileDownloadUi owner;

    DownloadErrorClickListener(AbstractFileDownloadUi owner) {
        this.owner = owner;
    }

    @Override
    public void onCancelClick(View view) {
        owner.retryDownload();
    }

    @Override
    public void onConfirmClick(View view) {
        owner.cancelDownload();
        RuntimeShell.handleExit();
    }
}
