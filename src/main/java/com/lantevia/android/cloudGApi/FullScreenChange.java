/*
 * Lets page JavaScript call videoFullScreen, which locks the hosting Activity to landscape on its
 * UI thread; nothing here restores the earlier orientation.
 */
package com.lantevia.android.cloudGApi;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.xwalk.core.JavascriptInterface;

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
