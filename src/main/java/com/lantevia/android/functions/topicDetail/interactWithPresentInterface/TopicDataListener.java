/*
 * Callbacks the model uses to hand the topic's cover image address and its title up to the
 * presenter.
 */
package com.lantevia.android.functions.topicDetail.interactWithPresentInterface;

public interface TopicDataListener {
    void loadTopicImage(String url);

    void setTopicTitle(String title);
}
