/*
 * Sits between the search screen and SearchDataModel. Screen actions arrive as list positions, are
 * resolved to apps through the model's adapter, and turn into database inserts, analytics events
 * or activity launches. The model's load callbacks come back through this object and are passed on
 * unchanged to the screen.
 */
package com.lantevia.android.functions.webAppStoreSearch.present;

import android.content.Context;
import android.content.Intent;

import com.lantevia.android.R;
import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.functions.webAppDetail.views.WebAppDetailActivity;
import com.lantevia.android.functions.webAppStoreSearch.dataModel.SearchDataModel;
import com.lantevia.android.functions.webAppStoreSearch.interactWithPresentInterface.SearchDataListener;
import com.lantevia.android.functions.webAppStoreSearch.interactWithPresentInterface.SearchPresent;
import com.lantevia.android.functions.webAppStoreSearch.viewsInterface.SearchWebAppsActivityView;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;

public class SearchPresentImpl implements SearchDataListener, SearchPresent {
    private SearchDataModel mSearchDataModel;
    private SearchWebAppsActivityView mSearchWebAppsActivityView;
    private Context mContext;
    /**
     * Time of the last success toast, used to show that toast at most once every two seconds; the
     * starting value of 0 lets the first add always show it.
     */
    private long timeStamp=0;
    public SearchPresentImpl(SearchWebAppsActivityView searchWebAppsActivityView)
    {
        // The view must itself be a Context, such as the activity, or this cast fails.
        this.mContext=(Context) searchWebAppsActivityView;
        this.mSearchWebAppsActivityView=searchWebAppsActivityView;
        mSearchDataModel=new SearchDataModel(this,mContext);
    }
    @Override
    public void initData(String url) {
        mSearchDataModel.loadWebApps(url);
    }
    @Override
    public void addToMine(int position) {

        WebApp webApp  = mSearchDataModel.getWebAppById(position);
        // When no app is found at the position, nothing happens and the user gets no feedback.
        if (webApp!=null) {
            // The list item is marked as added in memory; the database insert follows below.
            webApp.setAdded(true);
            MineApp mineApp = webApp.toMineApp();
            MixPanelStatic.Add_WebApp("search", mineApp.getName());
            mSearchDataModel.insertToDb(mineApp);
            // Example: adds at 0 ms, 1500 ms and 2500 ms show a toast for the first and the third;
            // the second leaves timeStamp unchanged, so the two-second window counts from the last
            // toast shown.
            if((System.currentTimeMillis()-timeStamp)>2000)
            {
                SuperToastUtil.showMessage(mContext, Utils.getStringById(R.string.add_successfully));
                timeStamp=System.currentTimeMillis();;
            }


        }

    }

    public void openApp(int position)// 打开应用
    {

        WebApp webApp = mSearchDataModel.getWebAppById(position);
        if (webApp != null)
        {
            // The app opens from its locally stored MineApp record, looked up by the result's id,
            // not from the search result itself.
            MineApp mineApp = mSearchDataModel.getMineAppById(webApp.get_id());
            Intent intent = new Intent();
            intent.putExtra("extras_web_app", mineApp);
            // If MainActivity is already in this task, any activities above it are closed and it
            // comes to the front.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(mContext,MainActivity.class);
            mContext.startActivity(intent);
        }
    }
    @Override
    public void switchToAppDetail(int position) //切换到应用详细页面
    {
        WebApp webApp = mSearchDataModel.getWebAppById(position);
        if (webApp != null)
        {
            MixPanelStatic.View_Store_Detail("search", webApp.getName());
            Intent intent=new Intent();
            // The detail screen gets the search result itself, unlike openApp, which passes the
            // stored record.
            intent.putExtra("extras_web_app",webApp);
            intent.setClass(mContext,WebAppDetailActivity.class);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void loadMore()
    {
        mSearchDataModel.loadMore();
    }
    @Override
    public void passAdapter(WebAppAdapter mWebAppAdapter)
    {
        mSearchDataModel.setAdapter(mWebAppAdapter);
    }
    /**
     * The model callbacks below are passed straight on to the view.
     */
    @Override

    public void loadComplete()
    {
        mSearchWebAppsActivityView.loadComplete();
    }

    @Override
    public void showNoMoreApp()
    {
        mSearchWebAppsActivityView.showNoMoreApp();
    }
    public void onResume()
    {
        mSearchDataModel.onResume();
    }
}
