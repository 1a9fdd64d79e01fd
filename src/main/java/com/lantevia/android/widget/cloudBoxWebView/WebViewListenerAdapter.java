/*
 * Gives every WebViewListener callback an empty body, so a subclass overrides only the events it
 * needs. Because the class is abstract, it has to be subclassed before use.
 */
package com.lantevia.android.widget.cloudBoxWebView;

import com.lantevia.android.greendao.MineApp;

public abstract class WebViewListenerAdapter implements CloudBoxWebView.WebViewListener {
    @Override
    public void onPageStart(String beginUrl) {

    }

    @Override
    public void onLoadFinished(CloudBoxWebView webView, String finishUrl, MineApp currentApp, boolean hasFormTag) {

    }

    /**
     * The default answer is false for every URL.
     */
    @Override
    public boolean shouldOverrideUrl(CloudBoxWebView webView, String nextUrl) {
        return false;
    }

    @Override
    public void openNew(String url) {

    }

    @Override
    public void setThemeColor(String color) {

    }

    @Override
    public void historyBack() {

    }

    @Override
    public void historyForward() {

    }

    @Override
    public void historyGo(int step) {

    }

    @Override
    public void onChangeScreenOrientation(boolean isHorizontal) {

    }

    @Override
    public void onDocumentReady(CloudBoxWebView webView) {

    }

    @Override
    public void onProgressChanged(CloudBoxWebView webView, int progressInPercent) {

    }
}
