/*
 * Lets page JavaScript ask its hosting CustomXWalkView to refresh, posting the refresh to the UI
 * thread of the Activity passed as context.
 */
package com.lantevia.android.cloudGApi;

import android.app.Activity;
import android.content.Context;

import com.lantevia.android.widget.customXWalkView.CustomXWalkView;

import org.xwalk.core.JavascriptInterface;

public class WebViewHandler {
    private Context mContext;
    private CustomXWalkView mCustomXWalkView;

    public WebViewHandler(CustomXWalkView customXWalkView, Context context) {
        mCustomXWalkView = customXWalkView;
        mContext = context;
    }


    @JavascriptInterface
    public void reload() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The refresh touches the view, so it runs inside runOnUiThread, and the cast
                // requires the context to be an Activity.
                mCustomXWalkView.refresh();
            }
        });
    }
}
