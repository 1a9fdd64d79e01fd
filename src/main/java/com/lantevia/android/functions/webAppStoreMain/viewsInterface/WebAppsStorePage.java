/*
 * Defines a page that shows store apps and the listener it reports user actions to. Each listener
 * call carries the page's topic, so one listener can serve several pages. The host answers back
 * through onBottomComplete and showNoMoreApps once a load has finished.
 */
package com.lantevia.android.functions.webAppStoreMain.viewsInterface;

import com.lantevia.android.adapter.WebAppAdapter;

public interface WebAppsStorePage  {

	void removePlaceHolderHeaderView();
	void setPlaceHolderPadding(int height);
	void onBottomComplete();
	void showNoMoreApps();
	/**
	 * Lets the page ask for more again, for a list that starts over (a new search).
	 */
	void resetNoMoreApps();
	void setTitle(String title);


	void setWebAppsStoreListener(WebAppsStoreListener webAppsStoreListener);



	interface WebAppsStoreListener
	{
		void initData(String topic);
		void openApp(int position,String topic);
		void addToMine(int position,String topic);
		void switchToAppDetail(int position,String topic);
		void switchToTopicDetail(int position,String topic);
		void switchToBannerDetail(int position,String topic);
		void loadMore(String topic);
		void passAdapter(WebAppAdapter webAppAdapter, String topic);

		void openAppInTopic(int postionInFather, int position, String topic);
		void addToMineInTopic(int postionInFather, int position, String topic);
		void switchToAppDetailInTopic(int postionInFather, int position, String topic);
		void onScroll(boolean isUP);
	}


}
