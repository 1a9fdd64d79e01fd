/*
 * Callbacks through which CustomXWalkView reports page starts, finishes, document readiness,
 * fullscreen changes and requests to open or redirect URLs to its host.
 */
package com.lantevia.android.widget.customXWalkView;

import com.lantevia.android.greendao.MineApp;

import org.xwalk.core.XWalkView;

public interface XWalkViewListener {

    void setThemeColor(String themeColor);

    boolean shouldOverrideUrl(XWalkView view, String url);

    void onLoadFinished(String url, MineApp mineApp, boolean isFirstLoad);

    void onChangeScreenOrientation(boolean enterFullScreen);

    void openNew(String url);

    void onPageStart(String url);

    void onDocumentReady(CustomXWalkView view);
}
