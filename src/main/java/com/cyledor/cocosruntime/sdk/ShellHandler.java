/*
 * Handles the shell's UI messages on the given looper. Codes 1 and 2 show the no-space dialog and
 * retry the unzip or the boot-group fetch. Code 3 hides the dialog and the loading window, and
 * code 4 shows the verify-failed dialog whose retry launches the game. Other codes are ignored.
 */
package com.cyledor.cocosruntime.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ShellHandler extends Handler {

    ShellHandler(Looper looper) {

        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

        case 1:
            RuntimeShell.showDialog(ViewUtils.TYPE_NO_SPACE, new RetryUnzipClickListener(ShellHandler.this));
            break;

        case 2:
            RuntimeShell.showDialog(ViewUtils.TYPE_NO_SPACE, new RetryFetchBootGroupClickListener(ShellHandler.this));
            break;

        case 3:
            RuntimeShell.hideDialog();
            RuntimeShell.hideLoadingWindow();
            break;

        case 4:
            RuntimeShell.showDialog(ViewUtils.TYPE_VERIFY_FAILED, new LaunchGameClickListener(ShellHandler.this));
        }
    }
}
