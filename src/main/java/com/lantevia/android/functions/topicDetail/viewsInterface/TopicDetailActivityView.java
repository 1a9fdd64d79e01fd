/*
 * Contract for a screen that shows a topic's title and loads its image from a URL.
 */
package com.lantevia.android.functions.topicDetail.viewsInterface;

public interface TopicDetailActivityView {

    void setTopicTitle(String title);

    void loadTopicImage(String imageUrl);

}
