/*
 * Stand-in for the Crosswalk browser engine (org.xwalk.core), not the real library: readies the engine for
 * XWalkView. The engine counts as present once XWalkUpdater has fetched its runtime APK into the app's files; then
 * initialising completes, otherwise it fails (the caller then fetches the runtime). Results come on the main thread.
 */
package org.xwalk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class XWalkInitializer {

    public interface XWalkInitListener {
        void onXWalkInitStarted();

        /**
         * This stub never calls this, since it has no cancelInit as Crosswalk's initializer does.
         */
        void onXWalkInitCancelled();

        void onXWalkInitFailed();

        void onXWalkInitCompleted();
    }

    private final XWalkInitListener mListener;
    private final Activity mActivity;

    public XWalkInitializer(XWalkInitListener listener, Activity activity) {
        mListener = listener;
        mActivity = activity;
    }

    public boolean initAsync() {
        mListener.onXWalkInitStarted();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (XWalkUpdater.runtimeApk(mActivity).isFile()) {
                    mListener.onXWalkInitCompleted();
                } else {
                    mListener.onXWalkInitFailed();
                }
            }
        });
        return true;
    }
}
