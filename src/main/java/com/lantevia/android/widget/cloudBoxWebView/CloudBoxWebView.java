/*
 * Defines one type through which the app drives either web engine. It extends LaunchView, holds
 * two user-agent strings, and declares methods for loading, history moves, saving and restoring
 * state, running script and adding child views. The nested WebViewListener carries events back to
 * the hosting screen: page start, load finish, URL overriding, theme colour, history moves,
 * orientation changes, DOM-ready and progress. A listener is attached through setWebViewListener.
 */
package com.lantevia.android.widget.cloudBoxWebView;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;

import com.lantevia.android.functions.mainPage.views.LaunchView;
import com.lantevia.android.greendao.MineApp;

public interface CloudBoxWebView extends LaunchView {
    public final String PHONE_UA = "Mozilla/5.0 (Linux; Android 4.2.2; R833T Build/JDQ39)";
    public final String DESKTOP_UA = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";

    /**
     * Callbacks from the view to its host. shouldOverrideUrl returns a boolean for each next URL,
     * and WebViewListenerAdapter answers false for every one.
     */
    public interface WebViewListener {
        public void onPageStart(String beginUrl);
        public void onLoadFinished(CloudBoxWebView webView, String finishUrl, MineApp currentApp, boolean hasFormTag);
        public boolean shouldOverrideUrl(CloudBoxWebView webView, String nextUrl);
        public void openNew(String url);
        public void setThemeColor(String color);
        public void historyBack();
        public void historyForward();
        public void historyGo(int step);
        public void onChangeScreenOrientation(boolean isHorizontal);
        public void onDocumentReady(CloudBoxWebView webView);
        public void onProgressChanged(CloudBoxWebView webView, int progressInPercent);
    }

    public void loadUrl(String url);
    public void setBackgroundColor(int color);
    public void evaluateJavascript(String jsCode, ValueCallback<String> callback);
    public void removeView(View view);
    public void addView(View view);
    public void historyBack();
    public void historyForward();
    public void historyGo(int step);
    public void goHistory(int step);
    public String getUrl();
    /**
     * CloudBoxWebViewManager fills an empty Bundle through saveWebViewState before giving the view
     * to another page, and later passes that same Bundle here.
     */
    public void restoreWebViewState(Bundle state);
    public void saveWebViewState(Bundle state);
    public void onDomReady();
    public void onThemeColor(String color);
    public void setHasFormTag(boolean hasForm);
    public void onReceiveValue(Uri fileChooseUris);
    public void setUA();
    public String getTitle();
    public void setWebViewListener(WebViewListener webViewListener);
}
