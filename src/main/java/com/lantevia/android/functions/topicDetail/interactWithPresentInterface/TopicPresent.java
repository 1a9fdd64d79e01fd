/*
 * Actions the topic view forwards to its presenter. The int positions index the topic's app list,
 * and setTopic and passAdapter must come before loadData.
 */
package com.lantevia.android.functions.topicDetail.interactWithPresentInterface;

import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.bean.Topic;

public interface TopicPresent {
    void setTopic(Topic topic);

    void addToMine(int position);

    void openApp(int position);

    void switchToAppDetail(int position);

    void passAdapter(WebAppAdapter adapter);

    void loadData();

    void onResume();
}
