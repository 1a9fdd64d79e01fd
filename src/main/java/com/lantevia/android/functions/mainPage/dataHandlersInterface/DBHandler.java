package com.lantevia.android.functions.mainPage.dataHandlersInterface;

import com.lantevia.android.greendao.MineApp;

import java.util.List;

/**
 * *Interface* DBHandler only handel the data stored in DB not affecting mine Adapter and Change the Interface
 * *Interface* To add the mine App into DB
 * *Interface* To remove the mine App from DB
 * *Interface* To get all the mine Apps from DB
 *
 *
 */
public interface DBHandler {
    /**
     * *Method* Add the mine App into DB
     * @param mineApp mine App to add
     */
    void addMineAppToDb(MineApp mineApp);

    /**
     * *Method* Remove the mine App from DB
     * @param mineApp mine App to remove
     */
    void removeMineAppFromDb(MineApp mineApp);
    /**
     * *Method* Delete All the mine App from DB
     */
    void deleteAllMineAppsFromDb();

    /**
     * *Method* Get All the mine App from DB
     * @return mineApps mine Apps to get
     */
    List<MineApp> getAllMineAppsFromDb();

    /* method to query an apps by text */

    /**
     * *Method* Search Matching App in DB
     * @param newText final keyword
     * @param isSubmit is correct word final
     */
    void onQueryText(String newText, boolean isSubmit);
}
