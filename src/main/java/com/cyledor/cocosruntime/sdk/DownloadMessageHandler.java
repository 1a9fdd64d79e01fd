/*
 * Runs the delayed failure messages that AbstractFileDownloadUi posts on the main looper; the case
 * values match that class's MSG_ constants.
 */
package com.cyledor.cocosruntime.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler gets messages from the child threads to update the UI.
 */
class DownloadMessageHandler extends Handler {
    final AbstractFileDownloadUi owner;

    DownloadMessageHandler(AbstractFileDownloadUi owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Downloaded size error
            case 1:
                // Reported at most once: the owner's finished flag guards and is then set, so a
                // success or cancel within the 2 s delay suppresses it.
                if (!owner.finished) {
                    owner.showError(1, "Downloaded size wasn't correct!");
                    owner.finished = true;
                }
                break;
            // Download failed
            case 2:
                // Not guarded by finished, because onFailure sets finished before posting this and
                // the no-space message.
                RuntimeShell.showDialog(ViewUtils.TYPE_NETWORK_ERROR, owner.networkErrorListener);
                break;
            // Not enough space
            case 3:
                RuntimeShell.showDialog(ViewUtils.TYPE_NO_SPACE, owner.downloadErrorListener);
                break;
        }
    }
}
