package com.lantevia.android.functions.mainPage.dataHandlersInterface;

import com.lantevia.android.functions.mainPage.views.LaunchView;

/**
 *  *Interface* LauncheDataHandler handle all Launch view action
 *  *Interface* get Launchview by APP ID
 *  *Interface* Add Launchview to store
 *  *Interface* remove Launchview from store
 *  *Interface* if Launchview exist
 *  *Interface* get count of Launchview
 *
 *
 */
public interface LauncherDataHandler {
    /**
     * *Method* get Launchview by APP ID
     * @param appId ID
     * @return LaunchView view
     */
    LaunchView getLaunchViewById(String appId);
    /**
     * *Method* Add Launchview to store
     * @param appId ID
     * @param launchView view
     */
    void addLaunchView(String appId, LaunchView launchView);
    /**
     * *Method* remove Launchview from store
     * @param appId Id
     */
    void removeLaunchView(String appId);
    /**
     * *Method* if Launchview exist
     * @param appId Id
     * @return boolean - isExist
     */
    boolean isLaunchViewExisted(String appId);
    /**
     * *Method* get count of Launchview
     * @return int - size
     */
    int getLaunchViewCount();
}
