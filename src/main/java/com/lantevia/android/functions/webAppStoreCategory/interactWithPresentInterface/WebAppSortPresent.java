/*
 * Presenter operations the store-category view calls. Each tab is named by its title string, and
 * each row by its position within that tab's adapter.
 */
package com.lantevia.android.functions.webAppStoreCategory.interactWithPresentInterface;

import com.lantevia.android.adapter.WebAppAdapter;

public interface WebAppSortPresent {


    void loadMore(String title);

    void initData(String title);

    void webAppPassAdapter(WebAppAdapter webAppAdapter, String title);

    void addToMine(int position, String title);

    void openApp(int position, String title);

    void switchToAppDetail(int position, String title);

    void setCategoryIndex(int index);

    void onResume();

}
