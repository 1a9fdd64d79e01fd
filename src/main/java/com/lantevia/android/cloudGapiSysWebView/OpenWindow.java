/*
 * Lets a page open an address either inside its own CloudBoxWebView or outside it through the
 * system's ACTION_VIEW handling.
 */
package com.lantevia.android.cloudGapiSysWebView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;

/**
 * 网页在应用界面内或应用界面外打开网址
 */
public class OpenWindow {
    private Context mContext;
    private CloudBoxWebView cloudBoxWebView;

    public OpenWindow(Context context, CloudBoxWebView cloudBoxWebView) {
        mContext = context;
        this.cloudBoxWebView = cloudBoxWebView;
    }

    //网页OpenWindowInCloudG()调用
    @JavascriptInterface
    public void OpenWindowInCloudG(final String url) {
        // Only http or https, in any letter case, is loaded; null, "javascript:" or "file:"
        // addresses return silently.
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return;
        }
        //界面内打开网址
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cloudBoxWebView.loadUrl(url);
            }
        });
    }

    //网页OpenWindowOutCloudG()调用
    @JavascriptInterface
    public void OpenWindowOutCloudG(final String url) {
        //界面外打开网址
        Uri uri = Uri.parse(url);
        // Any scheme is passed on and the system picks a handler; if none exists, startActivity
        // throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(intent);
    }
}
