package com.lantevia.android.functions.mainPage.dataHandlersInterface;

import com.lantevia.android.greendao.MineApp;

/**
 * *Interface* OpenHistoryHandler handle the open history
 * *Interface* add to the open history list
 * *Interface* remove from the open history list
 *
 *
 */
public interface OpenHistoryHandler {
    /**
     * *Method* add to the open history list
     * @param mineApp app
     */
    void addToOpenHistory(MineApp mineApp);
    /**
     * *Method* remove from the open history list
     * @param mineApp app
     */
    void removeFromOpenHistory(MineApp mineApp);

 }
