/*
 * Forwards every message on the ExecuteThread looper to the AnalyticsManager singleton, so its
 * message cases run one at a time on that thread.
 */
package com.cyledor.cocosruntime.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class UploadHandler extends Handler {

    UploadHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        AnalyticsManager.getInstance().handleMessage(msg);
    }

}
