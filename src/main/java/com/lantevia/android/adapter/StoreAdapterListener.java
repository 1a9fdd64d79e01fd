/*
 * Declares store list callbacks keyed by row position; the topic variants also take an index
 * within that row's pager.
 */
package com.lantevia.android.adapter;

public interface StoreAdapterListener {
    public void openApp(int pos);
    public void addApp(int pos);
    public void topicSkipMore(int pos);

    void openAppInTopic(int pos, int indexInPager);

    void addAppInTopic(int pos, int indexInPager);

    void detailAppInTopic(int pos, int indexInPager);

    void detailTopicInTopicBanner(int pos, int indexInPager);

}
