package com.cyledor.cocosruntime.sdk;

import android.view.View;

/**
 * Retry dialog after a failed boot-group fetch. Its retry button is the cancel button
 * (see ViewUtils); close exits the shell.
 */
class RetryFetchBootGroupClickListener implements ViewUtils.ViewClickListener {

    final ShellHandler outerHandler;

    RetryFetchBootGroupClickListener(ShellHandler handler) {

        outerHandler = handler;
    }

    @Override
    public void onConfirmClick(View viewClicked) {

        RuntimeShell.handleExit();
    }

    @Override
    public void onCancelClick(View viewClicked) {

        RuntimeShell.fetchBootGroup();
    }
}
