/*
 * Callback asking a listener to refresh its list view.
 */
package com.lantevia.android.functions.user.dataHandler;

public interface UserListener {
    void updateListView();
}
