/*
 * Callbacks the data model uses to report that a tab's load finished or has no more apps.
 */
package com.lantevia.android.functions.webAppStoreCategory.interactWithPresentInterface;

public interface WebAppSortDataListener {

    void onBottomComplete(String tag);

    void showNoMoreApps(String tag);
}
