/*
 * Owns the single background HandlerThread that processes all analytics messages, starting it when
 * the class loads and lazily wrapping its looper in an UploadHandler.
 */
package com.cyledor.cocosruntime.sdk;

import android.os.Handler;
import android.os.HandlerThread;

public final class ExecuteThreadHolder {

    private static final HandlerThread thread = new HandlerThread("ExecuteThread");
    private static Handler handler;

    static {
        thread.start();
    }

    /**
     * getLooper blocks until the thread has prepared its looper, so the handler is bound to a
     * running looper.
     */
    public static Handler getHandler() {
        if (handler == null) {
            handler = new UploadHandler(thread.getLooper());
        }
        return handler;
    }

}
