/*
 * Gives page JavaScript a reload call that refreshes the CloudBoxWebView on the UI thread, because
 * bridge calls arrive on another thread.
 */
package com.lantevia.android.cloudGApiXWalk;

import android.app.Activity;
import android.content.Context;

import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;

import org.xwalk.core.JavascriptInterface;

public class WebViewHandler {

    private CloudBoxWebView mCloudBoxWebView = null;
    /**
     * This must be an Activity, because reload() casts it to Activity to use runOnUiThread.
     */
    private Context mContext = null;

    public WebViewHandler(CloudBoxWebView cloudBoxWebView, Context mContext) {
        this.mCloudBoxWebView = cloudBoxWebView;
        this.mContext = mContext;
    }

    @JavascriptInterface
    @android.webkit.JavascriptInterface
    public void reload() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
        @Override
        public void run() {
            mCloudBoxWebView.refresh();
                }
            });
    }
}
