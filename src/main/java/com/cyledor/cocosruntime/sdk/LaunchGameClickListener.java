package com.cyledor.cocosruntime.sdk;

import android.view.View;

/**
 * Launch prompt. Retry (the cancel button, see ViewUtils) starts the game given by
 * RuntimeShell.gameInfo, which must be set by then; close exits the shell.
 */
class LaunchGameClickListener implements ViewUtils.ViewClickListener {

    final ShellHandler outerHandler;

    LaunchGameClickListener(ShellHandler handler) {

        outerHandler = handler;
    }

    @Override
    public void onConfirmClick(View viewClicked) {

        RuntimeShell.handleExit();
    }

    @Override
    public void onCancelClick(View viewClicked) {

        RuntimeShell.launchGame(RuntimeShell.gameInfo.packageName);
    }
}
