/*
 * Defines what a category store screen offers its presenter: choosing and getting a page, hiding
 * and showing the toolbar, and end-of-list and load-complete notices for a page chosen by title.
 */
package com.lantevia.android.functions.webAppStoreCategory.viewInterface;

import com.lantevia.android.functions.webAppStoreMain.viewsInterface.WebAppsStorePage;

public interface WebAppSortView {

    /**
     * 设置当前页
     */
    void setCurrentPage(int position);

    /**
     * 上滑隐藏toolbar
     */
    void upToolbar();

    /**
     * 下拉展示toolbar
     */
    void downToolbar();

    WebAppsStorePage getCurrentPage();

    void showNoMoreApps(String title);

    void onBottomComplete(String title);

}
