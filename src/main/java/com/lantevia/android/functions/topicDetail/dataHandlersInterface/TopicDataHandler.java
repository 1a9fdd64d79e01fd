/*
 * Contract for the model behind the topic screen: it holds the Topic, binds a WebAppAdapter,
 * stores a MineApp, and fills or refreshes the app list.
 */
package com.lantevia.android.functions.topicDetail.dataHandlersInterface;

import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.bean.Topic;
import com.lantevia.android.greendao.MineApp;

public interface TopicDataHandler {
    Topic getTopic();

    void setTopic(Topic topic);

    void insertToDb(MineApp mineApp);

    void setAdapter(WebAppAdapter adapter);

    void loadData();

    void onResume();
}
