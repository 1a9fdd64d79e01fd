/*
 * Actions the search screen asks of its presenter, by list position, plus loading, paging, adapter
 * handoff and a refresh on resume.
 */
package com.lantevia.android.functions.webAppStoreSearch.interactWithPresentInterface;

import com.lantevia.android.adapter.WebAppAdapter;

public interface SearchPresent {
    void initData(String url);//拿数据
    void addToMine(int position);//加入我的应用
    void openApp(int position);// 打开应用
    void switchToAppDetail(int position);//看应用详细信息
    void loadMore();
    void passAdapter(WebAppAdapter mWebAppAdapter);
    void onResume();
}
