/*
 * Lets a page switch its activity to landscape when a video goes full screen, posting the change
 * to the UI thread; nothing here switches the orientation back.
 */
package com.lantevia.android.cloudGApiXWalk;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.xwalk.core.JavascriptInterface;

/**
 * 视频全屏时切换为横屏
 */
public class FullScreenChange {

    private Activity mActivity;

    public FullScreenChange(Activity activity){
        mActivity = activity;
    }

    @JavascriptInterface
    public void videoFullScreen() {
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
    }
}
