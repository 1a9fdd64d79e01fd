/*
 * Mediates between the store-category view and its data model. View actions are forwarded to
 * WebAppSortDataModel, and the model's load results come back through the WebAppSortDataListener
 * methods and pass to the view unchanged. Row actions first resolve the tapped WebApp by title and
 * position. Then they either save it locally, open the stored copy in MainActivity, or show its
 * details in WebAppDetailActivity.
 */
package com.lantevia.android.functions.webAppStoreCategory.present;

import android.content.Context;
import android.content.Intent;

import com.lantevia.android.R;
import com.lantevia.android.adapter.MineAdapter;
import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.functions.webAppDetail.views.WebAppDetailActivity;
import com.lantevia.android.functions.webAppStoreCategory.dataModel.WebAppSortDataModel;
import com.lantevia.android.functions.webAppStoreCategory.interactWithPresentInterface.WebAppSortDataListener;
import com.lantevia.android.functions.webAppStoreCategory.interactWithPresentInterface.WebAppSortPresent;
import com.lantevia.android.functions.webAppStoreCategory.viewInterface.WebAppSortView;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;

public class WebAppSortPresentImpl implements WebAppSortPresent, WebAppSortDataListener {

    private Context mContext;
    private WebAppSortView mWebAppSortView;
    private WebAppSortDataModel mWebAppSortDataModel;
    private MineAdapter mineAdapter;
    /**
     * Holds the time in milliseconds of the last success toast, so that toast shows at most once
     * per 2000 ms.
     */
    private long timeStamp = 0;

    /**
     * The view must itself be a Context, because it is cast to one here and then used to start
     * activities and show toasts.
     */
    public WebAppSortPresentImpl(WebAppSortView webAppSortView) {
        this.mContext = (Context) webAppSortView;
        this.mineAdapter = new MineAdapter(mContext);
        this.mWebAppSortView = webAppSortView;
        this.mWebAppSortDataModel = new WebAppSortDataModel(mContext, this);
    }

    @Override
    public void showNoMoreApps(String tag) {
        mWebAppSortView.showNoMoreApps(tag);
    }

    @Override
    public void onBottomComplete(String tag) {
        mWebAppSortView.onBottomComplete(tag);
    }

    @Override
    public void initData(String title) {
        mWebAppSortDataModel.initData(title);
    }

    @Override
    public void addToMine(int position, String title) {
        WebApp webApp = mWebAppSortDataModel.getWebAppByPosition(position, title);
        if (webApp != null) {
            // Marks the in-memory item as added before converting it and storing the copy.
            webApp.setAdded(true);
            MineApp mineApp = webApp.toMineApp();
            MixPanelStatic.Add_WebApp("store", mineApp.getName());
            mWebAppSortDataModel.insertToDb(mineApp);
            // The app is always stored; only the toast is throttled. With timeStamp at 0 the first
            // add shows it. A second add 1500 ms later stores silently, and an add 2500 ms after
            // the first shows the toast again.
            if (System.currentTimeMillis() - timeStamp > 2000) {
                SuperToastUtil.showMessage(mContext, Utils.getStringById(R.string.add_successfully));
                timeStamp = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void openApp(int position, String title) {
        WebApp webApp = mWebAppSortDataModel.getWebAppByPosition(position, title);
        if (webApp != null) {
            // Opens the saved database record rather than the store item, looked up by the same
            // id.
            MineApp mineApp = mWebAppSortDataModel.getMineAppById(webApp.get_id());
            Intent intent = new Intent();
            intent.putExtra("extras_web_app", mineApp);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to the top and
            // finishes the activities above it, instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(mContext, MainActivity.class);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void switchToAppDetail(int position, String title) {
        WebApp webApp = mWebAppSortDataModel.getWebAppByPosition(position, title);
        if (webApp != null) {
            Intent intent = new Intent();
            // The detail screen gets the store item itself, under the same extra key that openApp
            // uses.
            intent.putExtra("extras_web_app", webApp);
            intent.setClass(mContext, WebAppDetailActivity.class);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void loadMore(String title) {
        mWebAppSortDataModel.loadMore(title);
    }

    @Override
    public void webAppPassAdapter(WebAppAdapter webAppAdapter, String title) {
        mWebAppSortDataModel.setWebAppAdapter(webAppAdapter, title);
    }

    @Override
    public void setCategoryIndex(int index) {
        mWebAppSortDataModel.setCategoryIndex(index);
    }

    @Override
    public void onResume() {
        mWebAppSortDataModel.onResume();
    }
}
