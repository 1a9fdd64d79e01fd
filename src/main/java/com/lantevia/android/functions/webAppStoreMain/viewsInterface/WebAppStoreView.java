/*
 * Defines what the store's main screen must do: move its toolbar, switch pages, show an indicator
 * and report list ends per topic.
 */
package com.lantevia.android.functions.webAppStoreMain.viewsInterface;

import android.app.Fragment;

public interface WebAppStoreView
{
	void upToolbar();
	void downToolbar();
	Fragment getCurrentPage();
	void setCurrentPage(int position);
	void showIndicator();
	void hideIndicator();
	void onBottomComplete(String topic);
	void showNoMoreApps(String topic);

}
