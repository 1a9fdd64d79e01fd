/*
 * Contract for the store-category list model: per-tab loading and paging keyed by tab title,
 * adapter registration, item lookup by position, saving an app locally, and refreshing on resume.
 */
package com.lantevia.android.functions.webAppStoreCategory.dataHandlersInterface;

import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.greendao.MineApp;

public interface WebAppSortDataHandler {

    WebApp getWebAppByPosition(int position, String title);

    void insertToDb(MineApp mineApp);

    void setWebAppAdapter(WebAppAdapter webAppAdapter, String title);

    void loadMore(String title);

    void initData(String title);

    void setCategoryIndex(int index);

    void onResume();

}
