/*
 * Declares a bottom bar's four setters and a nested listener through which the bar's owner
 * receives its requests, such as web view navigation, drawer item actions, desktop shortcuts and
 * showing or hiding the navigation bar.
 */
package com.lantevia.android.functions.mainPage.viewsInterface;

import android.graphics.Bitmap;

public interface BottomBarView {
    interface BottomBarViewListener {
        void recreateFragment(Bitmap bitmap);
        /**
         * setUrl, setTitle and setUATitle here take no arguments, unlike the bar's own methods of
         * the same names.
         */
        void setUrl();
        void setTitle();
        void backToAppHomePage();
        void selectItem(int position);
        void deleteInDrawer(int position);
        void backToMine();
        void toDesktop();
        void favoriteSite();
        void setUATitle();
        void webViewRefresh();
        void webViewBack();
        void webViewForward();
        void webViewSocialShare();
        void refreshWebViewMode();
        void OnShowBackTasks();
        void setSupportMenuFocus(boolean focus);
        void OnShowBottomNavigationBar();
        void OnHideBottomNavigationBar();
        void OnShowMoreMenu();
    }

    void setUrl(String string);
    void setTitle(String title);
    void setUATitle(boolean show);
    void resetConfiguration();
}
