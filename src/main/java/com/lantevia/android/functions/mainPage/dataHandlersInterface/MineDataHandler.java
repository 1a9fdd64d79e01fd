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
     * @param section section
     * @param position position
     */
    void removeItemFromMine(int section, int position);

    /**
     * Notifies mine adapter when item is moved to a new location
     * @param fromSection fromSection
     * @param fromPosition fromPosition
     * @param toSection toSection
     * @param toPosition toPosition
     */
    void reorder(final int fromSection, final int fromPosition, final int toSection, final int toPosition);

    /**
     * Notifies mine adapter when item is moved to favorite area
     * @param initialSectionType initialSectionType
     * @param initialAdapterPosition initialAdapterPosition
     */
    void addToDesktop(final int initialSectionType, final int initialAdapterPosition);

    /**
     * get an item from mine adapter
     * @param section section
     * @param position position
     * @return item
     */
    Object getItemFromMine(int section, int position);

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
     * Create a mine app from given url
     * @param openMode openMode
     * @param url url
     * @return MineApp
     */
    MineApp getMineApp(double openMode, String url);
}
