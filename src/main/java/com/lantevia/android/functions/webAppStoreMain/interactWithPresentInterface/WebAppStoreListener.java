/*
 * Callbacks that report store page load events, each tagged with the page's title.
 */
package com.lantevia.android.functions.webAppStoreMain.interactWithPresentInterface;

public interface WebAppStoreListener {
    void topicLoadFinished(String title);
    void showNoMoreApps(String title);
    void onBottomComplete(String title);
}
