/*
 * Contract for a topic detail fragment that shows a title and an image and takes a listener. The
 * listener's callbacks load data, receive an adapter, and act on a list position.
 */
package com.lantevia.android.functions.topicDetail.viewsInterface;

import com.lantevia.android.adapter.WebAppAdapter;

public interface TopicDetailFragmentView {

    void setTopicTitle(String title);

    void loadTopicImage(String imageUrl);

    void setTopicDetailFragmentListener(TopicDetailFragmentListener listener);

    /**
     * Position arguments are indexes into whatever list the adapter passed through passAdapter
     * shows.
     */
    interface TopicDetailFragmentListener {

        void loadData();

        void passAdapter(WebAppAdapter adapter);

        void switchToAppDetail(int position);

        void openApp(int position);

        void addToMine(int position);

    }

}
