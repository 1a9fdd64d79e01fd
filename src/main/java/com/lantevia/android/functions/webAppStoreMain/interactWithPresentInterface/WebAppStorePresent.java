/*
 * Actions a store screen asks of its presenter: loading category and page data, handing over list
 * adapters, and reacting to taps identified by topic and app indices. Most methods also take a
 * from string naming the page the indices belong to, so equal indices can address different lists.
 */
package com.lantevia.android.functions.webAppStoreMain.interactWithPresentInterface;

import com.lantevia.android.adapter.CategoryAdapter;
import com.lantevia.android.adapter.WebAppAdapter;

public interface WebAppStorePresent {

    void categoryItemClick(int position);

    void categoryLoadData();

    void categoryPassAdapter(CategoryAdapter categoryAdapter);

    void initData(String from);

    void addToMineInTopic(int topicIndex, int appIndex, String from);

    void openAppInTopic(int topicIndex, int appIndex, String from);

    void addToMine(int appIndex, String from);

    void openApp(int appIndex, String from);

    void switchToAppDetailInTopic(int topicIndex, int appIndex, String from);

    void switchToAppDetail(int appIndex, String from);

    void switchToTopicDetail(int topicIndex, String from);

    void switchToBannerDetail(int topicIndex, String from);

    void loadMore(String from);

    void webAppPassAdapter(WebAppAdapter webAppAdapter, String from);

    void onResume();


}
