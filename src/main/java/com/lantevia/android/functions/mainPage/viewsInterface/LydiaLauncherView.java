/*
 * Declares a launcher that tracks a current LaunchView, with a listener told about pausing,
 * back-press exit and menu enabling.
 */
package com.lantevia.android.functions.mainPage.viewsInterface;

import com.lantevia.android.functions.mainPage.views.LaunchView;

public interface LydiaLauncherView {
    interface LauncherViewListener{
        void setMenuEnabled(boolean enabled);
        void backPressedExitApp(LaunchView launchView);
        void backToMine();
        void onLauncherPause();
    }

    LaunchView getCurrentLaunchView();
    /**
     * MainView declares these same three LaunchView methods with identical signatures.
     */
    void setCurrentLaunchView(LaunchView launchView, int position);
    void removeLaunchView(LaunchView launchView);
    void launchViewGoBack();
    void launchViewForward();
    void launchViewRefresh();
    void backToAppHomePage();
}
