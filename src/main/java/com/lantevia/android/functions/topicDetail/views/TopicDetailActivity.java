/*
 * Hosts the topic screen. It reads the Topic from its launching intent, builds the presenter and a
 * TopicFragment, and wires the fragment's listener straight through to the presenter. Data flows
 * back from the model through the presenter to this activity, which passes the title and image
 * address on to the fragment. Each resume asks the presenter to refresh the saved flags of the
 * listed apps.
 */
package com.lantevia.android.functions.topicDetail.views;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.bean.Topic;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.topicDetail.interactWithPresentInterface.TopicPresent;
import com.lantevia.android.functions.topicDetail.present.TopicPresentImpl;
import com.lantevia.android.functions.topicDetail.viewsInterface.TopicDetailActivityView;
import com.lantevia.android.functions.topicDetail.viewsInterface.TopicDetailFragmentView;

public class TopicDetailActivity extends BaseActivity implements TopicDetailActivityView {
    private static String TOPIC_FRAGMENT = "topic_fragment";

    private TopicDetailFragmentView mTopicDetailFragmentView;
    private TopicPresent mTopicPresent;
    private Topic mTopic = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTopicPresent = new TopicPresentImpl(this);

        mTopicDetailFragmentView = new TopicFragment();
        // The listener is set before the fragment is committed, because the fragment's
        // onCreateView calls passAdapter and loadData through it.
        mTopicDetailFragmentView.setTopicDetailFragmentListener(new TopicDetailFragmentView.TopicDetailFragmentListener() {
            @Override
            public void switchToAppDetail(int position) {
                mTopicPresent.switchToAppDetail(position);
            }

            @Override
            public void openApp(int position) {
                mTopicPresent.openApp(position);
            }

            @Override
            public void addToMine(int position) {
                mTopicPresent.addToMine(position);
            }

            @Override
            public void passAdapter(WebAppAdapter adapter) {
                mTopicPresent.passAdapter(adapter);
            }

            @Override
            public void loadData() {
                mTopicPresent.loadData();
            }
        });

        parseArgument(getIntent());

        // The topic goes into the model before the fragment transaction, so it is in place when
        // the fragment's view creation triggers loadData.
        mTopicPresent.setTopic(mTopic);

        // The fragment fills the activity's content area under the TOPIC_FRAGMENT tag and replaces
        // anything already there.
        getFragmentManager().beginTransaction().replace(android.R.id.content, (Fragment) mTopicDetailFragmentView, TOPIC_FRAGMENT).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This refreshes the added flags and redraws the list each time the screen returns to the
        // front.
        mTopicPresent.onResume();
    }

    private void parseArgument(Intent intent) {
        mTopic = (Topic) intent.getParcelableExtra("extras_topic");
    }

    @Override
    public void setTopicTitle(String title) {
        mTopicDetailFragmentView.setTopicTitle(title);
    }

    @Override
    public void loadTopicImage(String url) {
        mTopicDetailFragmentView.loadTopicImage(url);
    }
}
