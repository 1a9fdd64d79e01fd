/*
 * Runnable that builds an android Message from its stored fields and sends it to the ExecuteThread
 * handler, delayed when a positive delay was set. AnalyticsManager uses it for the code-3 upload
 * trigger and Uploader for code 2.
 */
package com.cyledor.cocosruntime.sdk;

import android.os.Handler;
import android.os.Message;

public final class MessageTask implements Runnable {

    private int what = 0;
    private int arg1 = 0;
    private int arg2 = 0;
    private Object obj = null;
    private long delay = 0;

    MessageTask(int what) {
        this.what = what;
    }

    /**
     * Produces what 2 with zero arguments and takes only obj from its parameters;
     * Uploader.saveFailedEvent uses it to hand a failed event back.
     */
    MessageTask(int what, int arg1, int arg2, Object obj) {
        this.what = 2;
        this.arg1 = 0;
        this.arg2 = 0;
        this.obj = obj;
    }

    public final void setDelay(long delay) {
        this.delay = delay;
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        Handler handler = ExecuteThreadHolder.getHandler();
        // A delay of zero or less sends the message at once.
        if (delay > 0) {
            handler.sendMessageDelayed(msg, delay);
        } else {
            handler.sendMessage(msg);
        }
    }
}
