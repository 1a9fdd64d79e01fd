package com.lantevia.android.functions.mainPage.dataHandlersInterface;

import com.lantevia.android.adapter.MineAdapter;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;

import java.util.List;

/**
 *  *Interface* MineDatahandler operate the mine adapter data only
 *  and do not make change to MainActivity's Interface
 *  *Interface* Notifies mine adapter when user swipes to delete item
 *  *Interface* Notifies mine adapter when item is move to a new location
 *  *Interface* Notifies mine adapter when item is move to favorite area
 *  *Interface* get an item from mine adapter
 *  *Interface* install app on first open
 *  *Interface* clear all the data from mine adapter
 *  *Interface* set mine adapter
 *  *Interface* query a mine app by text
 *  *Interface* get mine adapter size
 *  *Interface* get mine app by domain
 *  *Interface* get all the items from mine adapter
 *  *Interface* Add items to mine adapter
 *  *Interface* update database
 *  *Interface* check if Url is dangerous
 *  *Interface* create a mine app
 *
 *
 */
public interface MineDataHandler {
    /* mine data handlers */

    /**
     * *Method* Notifies mine adapter when user swipes to delete item
     * @param pageIndex pageIndex
     * @param position position
     */
    void removeItemFromMine(int pageIndex, int position);

    /**
     * Notifies mine adapter when item is moved to a new location
     * @param oldPosition oldPosition
     * @param oldPageIndex oldPageIndex
     * @param newPosition newPosition
     * @param newPageIndex newPageIndex
     */
    void reorder(final int oldPosition, final int oldPageIndex, final int newPosition, final int newPageIndex);

    /**
     * Notifies mine adapter when item is moved to favorite area
     * @param pageIndex pageIndex
     * @param position position
     */
    void addToDesktop(final int pageIndex, final int position);

    /**
     * get an item from mine adapter
     * @param pageIndex pageIndex
     * @param position position
     * @return item
     */
    Object getItemFromMine(int pageIndex, int position);

    /**
     * install app on first open
     */
    void installAppsOnFirstOpen();

    /**
     * clear all the data from mine adapter
     */
    void clearAllItemsFromMineAdapter();
    /**
     * set mine adapter
     * @param mineAdapter MineAdapter
     */
    void setMineAdapter(MineAdapter mineAdapter);
    /**
     * query a mine app by text
     * @param url URL
     * @param isSubmit isSubmit
     * @return MineApp
     */
    MineApp queryText(String url, boolean isSubmit);
    /**
     * get mine adapter size
     * @return size
     */
    int getMineAdapterSize();
    /**
     * get mine app by domain
     * @param url url
     * @return MineApp
     */
    MineApp getMineAppByDomain(String url);

    /**
     * get all the items from mine adapter
     * @return getAllItemsFromMineAdapter
     */
    List<MineApp> getAllItemsFromMineAdapter();
    /**
     * Add items to mine adapter
     * @param appsArrayList appsArrayList
     */
    void addAllItemsToMineAdapter(List<MineApp> appsArrayList);
    /**
     * update database with mine apps
     * @param mineApps mineApps
     */
    void updateDatabase(List<MineApp> mineApps);

    /**
     * check if url is dangerous
     * @param cloudBoxWebView cloudBoxWebView
     * @param url url
     */
    void detectUrlDangerous(final CloudBoxWebView cloudBoxWebView, String url);

    /**
     * Get the app with the given id on the page with the given order
     * @param pageOrderBy pageOrderBy
     * @param id id
     * @return MineApp
     */
    MineApp getMineApp(double pageOrderBy, String id);
}
