/*
 * One page shown for an app, either a web page or a React Native page, with its own history
 * navigation, home, refresh, user-agent switching, screenshot capture and destruction.
 */
package com.lantevia.android.functions.mainPage.views;

import android.graphics.Bitmap;

import com.lantevia.android.greendao.MineApp;

public interface LaunchView {

    /**
     * getType returns one of these; LydiaLauncherFragment attaches, detaches and destroys WEB_VIEW
     * pages differently from other types.
     */
    public final static int WEB_VIEW = 0;
    public final static int REACT_NATIVE_VIEW = 1;

    int getType();

    MineApp getMineApp();

    public String getThemeColor();

    public void setMineApp(MineApp mineApp);

    public void refresh();

    public void goHome();

    public void goBack();

    public void goForward();

    public boolean canGoBack();

    public boolean canForward();

    public void onDestroy();

    void changeUAToDesktop(boolean changeToDesktop);

    Bitmap captureImage();
}
