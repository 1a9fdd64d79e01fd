/*
 * Stand-in for the Crosswalk browser engine (org.xwalk.core), not the real library: the back/forward list of an
 * XWalkView, kept by the system WebView the stand-in view runs on.
 */
package org.xwalk.core;

import android.webkit.WebView;

public class XWalkNavigationHistory {

    public enum Direction {
        BACKWARD,
        FORWARD
    }

    private final WebView mWebView;

    XWalkNavigationHistory(WebView webView) {
        mWebView = webView;
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    public void navigate(Direction direction, int steps) {
        mWebView.goBackOrForward(direction == Direction.FORWARD ? steps : -steps);
    }
}
