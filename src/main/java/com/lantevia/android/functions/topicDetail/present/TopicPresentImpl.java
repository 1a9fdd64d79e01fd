/*
 * Sits between the topic activity and TopicDataModel. The view forwards user actions here, and the
 * model calls back through TopicDataListener, which this class relays to the activity view. Each
 * action looks up a position in the topic's own app list. The app is then saved to the database,
 * opened in MainActivity as its stored MineApp, or shown in WebAppDetailActivity. The model is
 * built in the constructor with this object as its listener, so a topic must be set before any
 * lookup.
 */
package com.lantevia.android.functions.topicDetail.present;

import android.content.Context;
import android.content.Intent;

import com.lantevia.android.R;
import com.lantevia.android.adapter.MineAdapter;
import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.bean.Topic;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.functions.topicDetail.dataModel.TopicDataModel;
import com.lantevia.android.functions.topicDetail.interactWithPresentInterface.TopicDataListener;
import com.lantevia.android.functions.topicDetail.interactWithPresentInterface.TopicPresent;
import com.lantevia.android.functions.topicDetail.viewsInterface.TopicDetailActivityView;
import com.lantevia.android.functions.webAppDetail.views.WebAppDetailActivity;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;

import java.util.List;

public class TopicPresentImpl implements TopicPresent, TopicDataListener {
    private Context mContext;
    private MineAdapter mineAdapter;

    private TopicDetailActivityView mTopicDetailActivityView;
    private TopicDataModel mTopicDataModel;

    public TopicPresentImpl(TopicDetailActivityView activityView) {
        mTopicDetailActivityView = activityView;
        // The view must itself be a Context (the activity) or this cast fails; the context is used
        // for intents, toasts and the model.
        mContext = (Context) activityView;
        mTopicDataModel = new TopicDataModel(mContext, this);
        mineAdapter = new MineAdapter(mContext);
    }

    @Override
    public void setTopic(Topic topic) {
        mTopicDataModel.setTopic(topic);
    }

    public void addToMine(int position) {
        List<WebApp> mWebAppList = mTopicDataModel.getTopic().getApps();
        WebApp app = mWebAppList.get(position);
        MineApp mineApp = app.toMineApp();

        MixPanelStatic.Add_WebApp("topic-detail", mineApp.getName());

        // The flag is set on the list entry at once, so the row shows as added without a reload;
        // the record is stored last.
        app.setAdded(true);
        SuperToastUtil.showMessage(mContext, Utils.getStringById(R.string.add_successfully));

        mTopicDataModel.insertToDb(mineApp);
    }

    public void openApp(int position) {
        List<WebApp> mWebAppList = mTopicDataModel.getTopic().getApps();
        WebApp app = mWebAppList.get(position);
        // The stored MineApp is looked up by the app's id instead of converting the WebApp, so the
        // record saved by addToMine is the one that opens.
        MineApp mineApp = mTopicDataModel.getMineAppById(app.get_id());
        Intent intent = new Intent();
        intent.putExtra("extras_web_app", mineApp);
        intent.setClass(mContext, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a MainActivity already runs in the task, the activities
        // above it, this screen included, are finished instead of a new one being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    public void switchToAppDetail(int position) {
        List<WebApp> mWebAppList = mTopicDataModel.getTopic().getApps();
        WebApp app = mWebAppList.get(position);

        MixPanelStatic.View_Store_Detail("topic-detail", app.getName());

        Intent intent = new Intent();
        // This uses the same extra key as openApp, but it carries the WebApp itself rather than a
        // MineApp.
        intent.putExtra("extras_web_app", app);
        intent.setClass(mContext, WebAppDetailActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void passAdapter(WebAppAdapter adapter) {
        mTopicDataModel.setAdapter(adapter);
    }

    public void loadData() {
        mTopicDataModel.loadData();
    }

    @Override
    public void onResume() {
        mTopicDataModel.onResume();
    }

    @Override
    public void setTopicTitle(String title) {
        mTopicDetailActivityView.setTopicTitle(title);
    }

    @Override
    public void loadTopicImage(String image_url) {
        mTopicDetailActivityView.loadTopicImage(image_url);
    }
}
