/*
 * Callbacks the search data layer uses to report the end of a load and the end of the list.
 */
package com.lantevia.android.functions.webAppStoreSearch.interactWithPresentInterface;

public interface SearchDataListener {
    void loadComplete();
    void showNoMoreApp();

}
