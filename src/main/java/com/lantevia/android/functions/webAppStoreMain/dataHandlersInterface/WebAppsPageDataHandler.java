/*
 * Declares the contract for the store's app pages, each picked by a title string: register an
 * adapter, load the first and later pages, look up items by position, and store an app locally.
 * Every call except onResume and insertToDb picks its page by title.
 */
package com.lantevia.android.functions.webAppStoreMain.dataHandlersInterface;

import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.bean.Topic;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.greendao.MineApp;

public interface WebAppsPageDataHandler {
    void initData(String title);

    void onResume();

    void loadMore(String title);

    WebApp getWebAppByPosition(int position, String title);

    Topic getTopicByPosition(int position, String title);

    Topic getTopicBannerByPosition(int position, String title);

    void insertToDb(MineApp app);

    void setWebAppAdapter(WebAppAdapter adapter, String webPageTitle);
}
