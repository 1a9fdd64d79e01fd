/*
 * Opens a URL requested by the page, either inside the same CloudBoxWebView or in an external app
 * chosen by Android.
 */
package com.lantevia.android.cloudGApiXWalk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;

import org.xwalk.core.JavascriptInterface;

public class OpenWindow {

    private Context mContext;
    private CloudBoxWebView cloudBoxWebView;

    public OpenWindow(Context mContext, CloudBoxWebView cloudBoxWebView) {
        this.mContext = mContext;
        this.cloudBoxWebView = cloudBoxWebView;
    }

    @JavascriptInterface
    public void OpenWindowInCloudG(final String url) {
        // Only http and https URLs are loaded in place, compared without regard to case. A null
        // URL, a relative one, or schemes like "javascript:" or "file:" are ignored.
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return;
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cloudBoxWebView.loadUrl(url);
            }
        });
    }

    /**
     * Hands the URL to whichever app handles an ACTION_VIEW intent for it.
     */
    @JavascriptInterface
    public void OpenWindowOutCloudG(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(it);
    }
}
