/*
 * Callbacks that reach back into the main screen: run a callback in the current web view, switch
 * day or night mode, refresh, open pages and react to history.
 */
package com.lantevia.android.functions.mainPage.interactWithPresentInterface;

import com.lantevia.android.greendao.MineApp;

public interface MainListener {
    void callbackCurrentWebView(String code, String callback);

    void setToDayMode();

    void setToNightMode();

    void refreshMineView();

    void uriCallback(String uriString);

    void openNewWebView(MineApp mineApp, String url);

    void historyNotNull();
}
