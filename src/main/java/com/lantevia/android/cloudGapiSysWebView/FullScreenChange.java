/*
 * When page script reports video full screen, switches the Activity to landscape, posting the
 * request from the JavaScript bridge thread to the UI thread.
 */
package com.lantevia.android.cloudGapiSysWebView;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.webkit.JavascriptInterface;

public class FullScreenChange {
    private Activity mActivity;

    public FullScreenChange(Activity activity){
        mActivity = activity;
    }

    @JavascriptInterface
    public void videoFullScreen() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
    }

}
