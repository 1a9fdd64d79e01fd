/*
 * Declares a drawer menu's operations and the listener it reports to; passDrawerAdapter hands the
 * drawer's adapter to that listener.
 */
package com.lantevia.android.functions.mainPage.viewsInterface;

import com.lantevia.android.adapter.DrawerAdapter;

public interface DrawerView {
    /**
     * Every method here except passDrawerAdapter has the same signature in
     * BottomBarView.BottomBarViewListener, so one class can implement both.
     */
    interface DrawerViewListener {
        void webViewRefresh();
        void webViewBack();
        void webViewSocialShare();
        void backToAppHomePage();
        void selectItem(int position);
        void deleteInDrawer(int position);
        void backToMine();
        void passDrawerAdapter(DrawerAdapter adapter);
    }

    void hideMenu();
    void showMenu();
    void bookMarkButtonAnimation();
    void setMenuTitle(String url);
    void setMenuUrl(String url);
    void showNoAppTip();
    void hideNoAppTip();
}
