/*
 * Actions the detail screen forwards to its presenter: set the app, add it, rate it, open or
 * preview it, and refresh on resume.
 */
package com.lantevia.android.functions.webAppDetail.interactWithPresentInterface;

import com.lantevia.android.bean.WebApp;

/**
 * for view get interact
 */
public interface DetailPresent {

    void setWebApp(WebApp webApp);

    void addToMine();

    void star(int progress);

    void onResume();

    void openApp();

    void previewApp();

}
