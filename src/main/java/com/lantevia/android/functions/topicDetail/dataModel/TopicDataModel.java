/*
 * Supplies the topic screen's data. It holds the Topic, the WebAppAdapter handed over by the view
 * and a DBService instance, and reports back through a TopicDataListener. setTopic and setAdapter
 * must both run before loadData. loadData marks each app as added or not from the database, fills
 * the adapter, then pushes the cover address and name to the listener. onResume repeats the
 * marking on the adapter's apps and redraws the list.
 */
package com.lantevia.android.functions.topicDetail.dataModel;

import android.content.Context;

import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.bean.Topic;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.functions.topicDetail.dataHandlersInterface.TopicDataHandler;
import com.lantevia.android.functions.topicDetail.interactWithPresentInterface.TopicDataListener;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;

import java.util.List;

public class TopicDataModel implements TopicDataHandler {
    private Context mContext;
    private WebAppAdapter mWebAppAdapter;
    private Topic topic;

    private DBService mDBService;
    private TopicDataListener mTopicDataListener;

    public TopicDataModel(Context context, TopicDataListener listener) {
        mContext = context;
        mDBService = DBService.getInstance(mContext);
        mTopicDataListener = listener;
    }

    @Override
    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    @Override
    public Topic getTopic() {
        return topic;
    }

    @Override
    public void setAdapter(WebAppAdapter adapter) {
        mWebAppAdapter = adapter;
    }

    @Override
    public void insertToDb(MineApp mineApp) {
        // setNoOrderByAppOrderBy runs on the record before insertApp, so the insert stores
        // whatever that call changes.
        mDBService.setNoOrderByAppOrderBy(mineApp);
        mDBService.insertApp(mineApp);
    }

    @Override
    public void loadData() {
        List<WebApp> mWebAppList = topic.getApps();
        // Flags are refreshed from the database before the list reaches the adapter, so the first
        // draw already shows which apps are saved.
        checkWebAppAdded(mWebAppList);
        mWebAppAdapter.addItems(mWebAppList);
        mTopicDataListener.loadTopicImage(topic.getCover_src());
        mTopicDataListener.setTopicTitle(topic.getName());
    }

    @Override
    public void onResume() {
        // The adapter is still null if the fragment has not passed it yet; in that case there is
        // nothing to refresh.
        if (mWebAppAdapter != null) {
            checkWebAppAdded(mWebAppAdapter.getAllWebApps());
            mWebAppAdapter.notifyDataSetChanged();
        }
    }

    private void checkWebAppAdded(List<WebApp> webAppList) {
        for (int i = 0; i < webAppList.size(); ++i) {
            WebApp app = webAppList.get(i);
            // Both branches set the flag, so a true flag is cleared once an app is no longer
            // saved; an empty list does nothing.
            if (mDBService.isSaved(app.get_id())) {
                app.setAdded(true);
            } else {
                app.setAdded(false);
            }
        }
    }

    public MineApp getMineAppById(String webApp_id) {
        return mDBService.getAppById(webApp_id);
    }
}
