package com.cyledor.cocosruntime.sdk;

import android.view.View;

/**
 * Launch prompt. Confirm starts the game given by RuntimeShell.gameInfo, which must be set by
 * then.
 */
class LaunchGameClickListener implements ViewUtils.ViewClickListener {

    final ShellHandler outerHandler;

    LaunchGameClickListener(ShellHandler handler) {

        outerHandler = handler;
    }

    @Override
    public void onCancelClick(View viewClicked) {

        RuntimeShell.handleExit();
    }

    @Override
    public void onConfirmClick(View viewClicked) {

        RuntimeShell.launchGame(RuntimeShell.gameInfo.gameKey);
    }
}
