/*
 * Fragment that shows one store page as a DropListView, with a placeholder header in the first
 * row. Its rows come from a WebAppAdapter wrapped in an animation adapter. Taps, in-row buttons,
 * reaching the bottom and scrolling are all forwarded to a WebAppsStoreListener together with this
 * page's title. setTitle and setWebAppsStoreListener must be called before onCreateView. Creating
 * the view hands the adapter to the listener and asks it to load data, and backs out of the
 * activity if no listener is set.
 */
package com.lantevia.android.functions.webAppStoreMain.views;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.SearchHistoryAnimationAdapter;
import com.lantevia.android.adapter.StoreAdapterListener;
import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.functions.webAppStoreMain.viewsInterface.WebAppsStorePage;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customListView.DropListView;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;

public class WebAppFragment extends Fragment implements WebAppsStorePage {

    /**
     * Package-private so the generated injector in the same package can assign it.
     */
    @InjectView(R.id.listView)
    DropListView mListView;
    /**
     * Header row whose top padding the host adjusts through setPlaceHolderPadding.
     */
    View placeHolderHeaderView;

    private WebAppAdapter mAdapter;
    private AnimationAdapter mAnimationAdapter;

    private DropListView.Callbacks mCallbacks;
    /**
     * Set in onAttach and null before it, which setPlaceHolderPadding checks.
     */
    private Activity mActivity = null;
    /**
     * Page key sent with every listener call. onItemClick compares it with "search", so it must be
     * non-null once rows can be tapped.
     */
    private String title;

    private WebAppsStorePage.WebAppsStoreListener mWebAppStoreListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Top padding is the requested value minus Utils.dpToPx(56). If that conversion gives 168 px,
     * a request of 200 yields 32. The call is skipped while detached, because getResources needs
     * an attached fragment.
     */
    @Override
    public void setPlaceHolderPadding(int padding) {
        if (mActivity != null && isAdded()) {
            placeHolderHeaderView.setPadding(
                    0, //left
                    padding - Utils.dpToPx(56.0F, getResources()), //top
                    0, //right
                    0); //bottom
        }

    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setWebAppsStoreListener(WebAppsStorePage.WebAppsStoreListener webAppsStoreListener) {
        mWebAppStoreListener = webAppsStoreListener;
    }

    @Override
    public void onBottomComplete() {
        mListView.onBottomComplete();
    }

    @Override
    public void removePlaceHolderHeaderView() {
        mListView.removeHeaderView(placeHolderHeaderView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_web_app, null);

        // Assigns mListView through the generated injector, so it must precede every use of the
        // list below.
        ButterKnife.inject(this, v);
        placeHolderHeaderView = inflater.inflate(R.layout.placeholder_headerview, null);

        // Added before setAdapter so it becomes the first row, which the non-search click path
        // offsets by one.
        mListView.addHeaderView(placeHolderHeaderView);

        mAdapter = new WebAppAdapter(mActivity);
        mAdapter.setListView(mListView);

        // The list shows the animated wrapper, while mAdapter stays the inner adapter used for
        // counts and handed to the listener.
        mAnimationAdapter = new SearchHistoryAnimationAdapter(mAdapter);
        mAnimationAdapter.setAbsListView(mListView);

        mListView.setAdapter(mAnimationAdapter);
        // The listener receives the inner adapter so the data side can fill it. Without a listener
        // the page cannot work, so the activity is backed out instead.
        if (mWebAppStoreListener != null)
            mWebAppStoreListener.passAdapter(mAdapter, title);
        else mActivity.onBackPressed();

        mAdapter.setTitle(title);
        // Row buttons report indices, and each is forwarded with the page title. Each is ignored
        // when no listener is set.
        mAdapter.setStoreListener(new StoreAdapterListener() {
            @Override
            public void topicSkipMore(int position) {
                if (mWebAppStoreListener != null)
                    mWebAppStoreListener.switchToTopicDetail(position, title);
            }


            @Override
            public void addAppInTopic(int topicIndex, int position) {
                if (mWebAppStoreListener != null)
                    mWebAppStoreListener.addToMineInTopic(topicIndex, position, title);
            }

            @Override
            public void openAppInTopic(int topicIndex, int position) {
                if (mWebAppStoreListener != null)
                    mWebAppStoreListener.openAppInTopic(topicIndex, position, title);
            }

            @Override
            public void detailAppInTopic(int topicIndex, int position) {
                if (mWebAppStoreListener != null)
                    mWebAppStoreListener.switchToAppDetailInTopic(topicIndex, position, title);
            }

            // Only topicPosition is passed on, and the presenter resolves it through its banner
            // lookup.
            @Override
            public void detailTopicInTopicBanner(int bannerPosition, int topicPosition) {
                Log.e("banner", "position: " + topicPosition);
                if (mWebAppStoreListener != null) {
                    mWebAppStoreListener.switchToBannerDetail(topicPosition, title);
                }
            }


            @Override
            public void addApp(int position) {
                if (mWebAppStoreListener != null)
                    mWebAppStoreListener.addToMine(position, title);
            }

            @Override
            public void openApp(int position) {
                if (mWebAppStoreListener != null)
                    mWebAppStoreListener.openApp(position, title);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Search page rows are topics first, then apps, and positions go out unadjusted.
                // With 3 topics, position 2 opens a topic and position 3 opens an app.
                if (title.equals("search")) {

                    if (position < mAdapter.getTopicSize()) {
                        if (mWebAppStoreListener != null)
                            mWebAppStoreListener.switchToTopicDetail(position, title);
                    } else {
                        if (mWebAppStoreListener != null)
                            mWebAppStoreListener.switchToAppDetail(position, title);
                    }

                } else {

                    // After the header come banners, then topics, then apps. With 2 banners and 3
                    // topics, position 1 gives index 0, a banner, which only logs. Position 3
                    // gives index 2, a topic, and position 6 gives index 5, an app. The index
                    // passed on still includes the banner count.
                    int index = position - 1;// skip the placeholder header

                    Log.e("banner", "on item click index: " + index);
                    if (index < mAdapter.getBannersCount()) {
                        Log.e("banner", "on banner item click");
                    } else {
                        if (index < mAdapter.getTopicSize() + mAdapter.getBannersCount()) {

                            if (mWebAppStoreListener != null)
                                mWebAppStoreListener.switchToTopicDetail(index, title);

                        } else {
                            if (mWebAppStoreListener != null)
                                mWebAppStoreListener.switchToAppDetail(index, title);
                        }
                    }
                }


            }
        });

        // Reaching the bottom of the list asks the listener to load the next batch for this page.
        mListView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebAppStoreListener != null)
                    mWebAppStoreListener.loadMore(title);
            }
        });

        mListView.setCallbacks(new DropListView.Callbacks() {
            @Override
            public void onScrollChanged(boolean up) {

                if (mWebAppStoreListener != null)
                    mWebAppStoreListener.onScroll(up);
            }
        });

        // Loading is requested last, after the adapter has been passed and every list callback is
        // set.
        if (mWebAppStoreListener != null) {
            mWebAppStoreListener.initData(title);
        }

        return v;
    }

    /**
     * Marks the list as having no more items; resetNoMoreApps reverses it.
     */
    @Override
    public void showNoMoreApps() {
        mListView.setHasMore(false);
    }

    @Override
    public void resetNoMoreApps() {
        mListView.setHasMore(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
