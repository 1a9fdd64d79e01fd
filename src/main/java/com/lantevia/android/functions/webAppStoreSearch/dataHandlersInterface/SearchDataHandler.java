/*
 * Lists what the search data layer offers: a fresh load for a search path, paging, saving an app
 * locally, lookup by list position, adapter handoff and a refresh on resume.
 */
package com.lantevia.android.functions.webAppStoreSearch.dataHandlersInterface;

import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.greendao.MineApp;

public interface SearchDataHandler {
   void loadWebApps(String mSearchUrl);//从头加载新的数据
   void loadMore();//加载更多数据，在bottom的时候
   void insertToDb(MineApp mineApp);
   WebApp getWebAppById(int position);
   void setAdapter(WebAppAdapter mWebAppAdapter);
   void onResume();
}
