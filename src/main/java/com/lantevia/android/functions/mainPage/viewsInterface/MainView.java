/*
 * Declares what the main screen must offer: status bar color and night or day mode, switching
 * between the launcher, the mine view and numbered pages, launch image display, bottom bar and
 * drawer tips, and web view navigation.
 */
package com.lantevia.android.functions.mainPage.viewsInterface;

import android.graphics.Bitmap;

import com.lantevia.android.functions.mainPage.views.LaunchView;
import com.lantevia.android.widget.materialDesignEffect.PoPCircleLayout;

public interface MainView {
    void setStatusBarColor(int color);
    void setToNightMode();
    void setToDayMode();
    void setShowMoreAndMine(boolean show);
    void setBottomBarMoreForwardEnable(boolean enable);
    void setBottomBarMoreBackEnable(boolean enable);
    void switchToMineView();
    int getPageCount();
    void initMineView();
    void toggleAddMenu();
    void refreshMineData();
    void toggleOverflowMenu();
    void init();
    void onCreateFragmentView();
    void webViewRefresh();
    void notifyDataSetChange();
    /**
     * These three LaunchView methods repeat LydiaLauncherView's signatures, so an implementation
     * can forward them to a launcher view.
     */
    void removeLaunchView(LaunchView launchView);
    LaunchView getCurrentLaunchView();
    void setCurrentLaunchView(LaunchView launchView, int position);
    void setPopCircleLayoutListener(PoPCircleLayout.CircleListener listener);
    void setBottomMenuVisibility(int visibility);
    void setUrl(String url);
    void favoriteSite(String title, Bitmap bitmap);
    void setTitle(String path);
    void webViewGoBack();
    int getMaxItemCount();
    boolean isMineView();
    void initLydiaLauncherView();
    /**
     * The four launch image variants differ in whether they take an image path, a URL, a delay and
     * a duration; only showLaunchImage marks its path final.
     */
    void showLaunchImage(final String path, String url, int delay, int duration);
    void hideLaunchImage();
    void showLaunchImageNoAnimation(String path, String url, int delay);
    void showLaunchImageNoImage(int delay, int duration);
    void switchToPage(int index);
    void switchToLauncher();
    void requestOrientationPortrait();
    void requestOrientationUser();
    /**
     * showNoAppTip and hideNoAppTip repeat DrawerView's methods of the same names.
     */
    void showNoAppTip();
    void hideNoAppTip();
    void showBottomNavigationBar();
    void initBottomBarView();
    void resetBottomBarConfig();
}
