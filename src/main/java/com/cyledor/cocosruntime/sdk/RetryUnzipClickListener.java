package com.cyledor.cocosruntime.sdk;

import android.view.View;

/**
 * Retry dialog after a failed runtime unzip. Its retry button is the cancel button
 * (see ViewUtils); close exits the shell.
 */
class RetryUnzipClickListener implements ViewUtils.ViewClickListener {

    final ShellHandler outerHandler;

    RetryUnzipClickListener(ShellHandler handler) {

        outerHandler = handler;
    }

    @Override
    public void onConfirmClick(View viewClicked) {

        RuntimeShell.handleExit();
    }

    @Override
    public void onCancelClick(View viewClicked) {

        RuntimeShell.unzipRuntime();
    }
}
