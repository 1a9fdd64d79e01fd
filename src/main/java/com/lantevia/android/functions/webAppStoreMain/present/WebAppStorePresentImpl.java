/*
 * Presenter that turns store-screen actions into data-model calls and activity launches, and
 * passes the data model's end-of-list and bottom notices back to the view. The view given to the
 * constructor must also be a Context. It is cast for launching activities and handed, with this
 * presenter as listener, to a new WebAppStoreDataModel. Index-based actions resolve a Topic or
 * WebApp through the data model using the from title. They then insert it into the database, open
 * MainActivity with the stored MineApp, or open a detail screen with the object as an extra.
 */
package com.lantevia.android.functions.webAppStoreMain.present;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lantevia.android.R;
import com.lantevia.android.adapter.CategoryAdapter;
import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.bean.Topic;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.functions.topicDetail.views.TopicDetailActivity;
import com.lantevia.android.functions.webAppDetail.views.WebAppDetailActivity;
import com.lantevia.android.functions.webAppStoreCategory.views.WebAppSortActivity;
import com.lantevia.android.functions.webAppStoreMain.dataModel.WebAppStoreDataModel;
import com.lantevia.android.functions.webAppStoreMain.interactWithPresentInterface.WebAppStoreListener;
import com.lantevia.android.functions.webAppStoreMain.interactWithPresentInterface.WebAppStorePresent;
import com.lantevia.android.functions.webAppStoreMain.viewsInterface.WebAppStoreView;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;

import java.util.List;

public class WebAppStorePresentImpl implements WebAppStoreListener, WebAppStorePresent {


    private WebAppStoreView mWebAppStoreView;
    private Context mContext;
    private WebAppStoreDataModel mWebAppStoreDataModel;

    public WebAppStorePresentImpl(WebAppStoreView webAppStoreView) {
        mWebAppStoreView = webAppStoreView;
        mContext = (Context) webAppStoreView;

        mWebAppStoreDataModel = new WebAppStoreDataModel(this, (Context) webAppStoreView);

    }

    /**
     * The tapped position is passed unchanged as category_index to the category sort screen.
     */
    @Override
    public void categoryItemClick(int position) {
        Intent intent = new Intent();
        intent.putExtra("category_index", position);
        intent.setClass(mContext, WebAppSortActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void categoryLoadData() {
        mWebAppStoreDataModel.loadCategoryData();
    }

    @Override
    public void categoryPassAdapter(CategoryAdapter adapter) {
        mWebAppStoreDataModel.setCategoryAdapter(adapter);
    }

    @Override
    public void initData(String from) {
        mWebAppStoreDataModel.initData(from);
    }

    /**
     * appIndex is a position inside the topic's own app list. The launch carries the stored
     * MineApp fetched by id, not the store's WebApp. FLAG_ACTIVITY_CLEAR_TOP makes an existing
     * MainActivity in the task come to the top, finishing the activities above it.
     */
    @Override
    public void openAppInTopic(int topicIndex, int appIndex, String from) {
        Topic topic = mWebAppStoreDataModel.getTopicByPosition(topicIndex, from);
        List<WebApp> webApps = topic.getApps();
        WebApp webApp = webApps.get(appIndex);
        MineApp mineApp = mWebAppStoreDataModel.getMineAppById(webApp.get_id());
        Intent intent = new Intent();
        intent.putExtra("extras_web_app", mineApp);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(mContext, MainActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Time of the last success toast, shared by both add methods. With adds at T, T+1.5 s and
     * T+2.5 s, toasts show for the first and third only, since the second is within 2000 ms and
     * does not move the stamp.
     */
    private long timeStamp = 0;

    @Override
    public void addToMine(int position, String from) {
        WebApp webApp = mWebAppStoreDataModel.getWebAppByPosition(position, from);
        // The analytics label "store" separates adds from the plain list from "topic-direct" adds
        // inside a topic.
        MixPanelStatic.Add_WebApp("store", webApp.getName());

        webApp.setAdded(true);

        MineApp mineApp = webApp.toMineApp();
        mWebAppStoreDataModel.insertToDb(mineApp);
        if (System.currentTimeMillis() - timeStamp > 2000) {
            SuperToastUtil.showMessage(mContext, Utils.getStringById(R.string.add_successfully));
            timeStamp = System.currentTimeMillis();
        }
    }

    /**
     * Same launch as openAppInTopic, but the WebApp is resolved by list position on the from page.
     */
    @Override
    public void openApp(int position, String from) {
        WebApp webApp = mWebAppStoreDataModel.getWebAppByPosition(position, from);
        MineApp mineApp = mWebAppStoreDataModel.getMineAppById(webApp.get_id());
        Intent intent = new Intent();
        intent.putExtra("extras_web_app", mineApp);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(mContext, MainActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * The app is looked up in the topic's app list, so appIndex counts within that topic and not
     * within the page.
     */
    @Override
    public void addToMineInTopic(int topicIndex, int appIndex, String from) {
        Topic topic = mWebAppStoreDataModel.getTopicByPosition(topicIndex, from);
        List<WebApp> webApps = topic.getApps();
        WebApp webApp = webApps.get(appIndex);

        MixPanelStatic.Add_WebApp("topic-direct", webApp.getName());

        MineApp mineApp = webApp.toMineApp();

        mWebAppStoreDataModel.insertToDb(mineApp);
        webApp.setAdded(true);
        if (System.currentTimeMillis() - timeStamp > 2000) {
            SuperToastUtil.showMessage(mContext, Utils.getStringById(R.string.add_successfully));
            timeStamp = System.currentTimeMillis();
        }
    }

    /**
     * A null topic launches nothing. Otherwise the WebApp itself, not a MineApp, is sent to the
     * detail screen.
     */
    @Override
    public void switchToAppDetailInTopic(int topicIndex, int appIndex, String from) {
        Topic topic = mWebAppStoreDataModel.getTopicByPosition(topicIndex, from);
        if (topic != null) {
            List<WebApp> webApps = topic.getApps();
            WebApp webApp = webApps.get(appIndex);

            MixPanelStatic.View_Store_Detail("topic-direct", webApp.getName());

            Intent intent = new Intent();
            intent.putExtra("extras_web_app", webApp);
            intent.setClass(mContext, WebAppDetailActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * Nothing happens when the data model finds no app at this position for the page.
     */
    @Override
    public void switchToAppDetail(int position, String from) {
        Log.i("aaaaaa", "position :" + position + " title:" + from);
        WebApp webApp = mWebAppStoreDataModel.getWebAppByPosition(position, from);
        if (webApp != null) {
            MixPanelStatic.View_Store_Detail("store", webApp.getName());
            Intent intent = new Intent();
            intent.putExtra("extras_web_app", webApp);
            intent.setClass(mContext, WebAppDetailActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * The whole Topic is sent as extras_topic to the topic detail screen.
     */
    @Override
    public void switchToTopicDetail(int position, String from) {
        Topic topic = mWebAppStoreDataModel.getTopicByPosition(position, from);
        MixPanelStatic.View_Store_Topic(topic.getName());
        Intent intent = new Intent();
        intent.putExtra("extras_topic", topic);
        intent.setClass(mContext, TopicDetailActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Resolves through the data model's banner lookup rather than the topic lookup, and skips a
     * null result.
     */
    @Override
    public void switchToBannerDetail(int position, String from) {
        Topic topic = mWebAppStoreDataModel.getTopicBannerByPosition(position, from);
        if (topic != null) {
            MixPanelStatic.View_Store_Topic(topic.getName());
            Intent intent = new Intent();
            intent.putExtra("extras_topic", topic);
            intent.setClass(mContext, TopicDetailActivity.class);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void loadMore(String from) {
        mWebAppStoreDataModel.loadMore(from);
    }

    @Override
    public void webAppPassAdapter(WebAppAdapter adapter, String from) {
        mWebAppStoreDataModel.setWebAppAdapter(adapter, from);
    }

    @Override
    public void onResume() {
        mWebAppStoreDataModel.onResume();
    }

    /**
     * Takes no action on this notification.
     */
    @Override
    public void topicLoadFinished(String from) {

    }

    /**
     * Forwards the end-of-list notice with the page title, so the view can route it to the
     * matching page.
     */
    @Override
    public void showNoMoreApps(String from) {
        mWebAppStoreView.showNoMoreApps(from);
    }

    @Override
    public void onBottomComplete(String from) {
        mWebAppStoreView.onBottomComplete(from);
    }
}
