/*
 * Callbacks telling a view that loading ended or no apps remain.
 */
package com.lantevia.android.functions.webAppStoreSearch.viewsInterface;

public interface SearchWebAppsActivityView {
    void loadComplete();
    void showNoMoreApp();
}
