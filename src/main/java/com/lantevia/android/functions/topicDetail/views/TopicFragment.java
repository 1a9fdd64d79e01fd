/*
 * Draws the topic screen: a ListView of apps under a header with the cover image and description,
 * plus a toolbar title and a back button. onCreateView binds the views and wraps a new
 * WebAppAdapter in an animation adapter. It hands the adapter to the listener, then asks the
 * listener to load data. Results come back through loadTopicImage and setTopicTitle. The activity
 * used throughout comes from onAttach, which runs before onCreateView.
 */
package com.lantevia.android.functions.topicDetail.views;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.SearchHistoryAnimationAdapter;
import com.lantevia.android.adapter.StoreAdapterListener;
import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.functions.topicDetail.viewsInterface.TopicDetailFragmentView;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class TopicFragment extends Fragment implements TopicDetailFragmentView {
    private Activity mActivity = null;
    private TopicDetailFragmentListener mTopicDetailFragmentListener;
    private WebAppAdapter mAdapter = null;
    private AnimationAdapter mAnimationAdapter = null;
    private ImageView mImageView;
    private TextView mTextView;

    @InjectView(R.id.simple_toolbar_title_tv)
    TextView title_tv;

    @InjectView(R.id.simple_toolbar_back_ll)
    LinearLayout back_button_ll;

    @InjectView(R.id.topicDetailListView)
    ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Because no parent is given, the root's XML layout attributes are not applied; inject
        // must follow at once so the fields below are set.
        View rootView = inflater.inflate(R.layout.fragment_topic, null);
        ButterKnife.inject(this, rootView);

        back_button_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        mAdapter = new WebAppAdapter(mActivity);
        // Only addApp and openApp are forwarded, and the int they receive is passed on as a list
        // position; the topic-related callbacks do nothing here.
        mAdapter.setStoreListener(new StoreAdapterListener() {
            @Override
            public void topicSkipMore(int actionType) {

            }

            @Override
            public void addAppInTopic(int order, int webAppIndex) {
            }

            @Override
            public void openAppInTopic(int order, int webAppIndex) {

            }

            @Override
            public void detailAppInTopic(int order, int positon) {

            }

            @Override
            public void detailTopicInTopicBanner(int order, int listIndex) {
            }

            @Override
            public void addApp(int id) {
                mTopicDetailFragmentListener.addToMine(id);
            }

            @Override
            public void openApp(int id) {
                mTopicDetailFragmentListener.openApp(id);
            }
        });

        if (null != mTopicDetailFragmentListener) {
            // The adapter is handed over before loadData below, because the model fills this
            // adapter when loading.
            mTopicDetailFragmentListener.passAdapter(mAdapter);
        }

        mAnimationAdapter = new SearchHistoryAnimationAdapter(mAdapter);

        // The header is inflated against the ListView without attaching, so it gets list-item
        // layout params; its image and text views are kept for later updates.
        View headerView = inflater.inflate(R.layout.topic_headerview, mListView, false);
        mImageView = (ImageView) headerView.findViewById(R.id.topicDetailImage);
        mTextView = (TextView) headerView.findViewById(R.id.topicDescription);

        // The header is added before setAdapter, which older ListView versions require, and it
        // shifts every item position by one.
        mListView.addHeaderView(headerView);

        mAnimationAdapter.setAbsListView(mListView);
        mListView.setAdapter(mAnimationAdapter);
        mAdapter.setListView(mListView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // skip the header view
                --position;
                // For example, the first app row arrives as position 1 and becomes 0, while a tap
                // on the header arrives as 0, becomes -1 and is ignored.
                if (position < 0) {
                    return;
                }
                mTopicDetailFragmentListener.switchToAppDetail(position);
            }
        });

        if (null != mTopicDetailFragmentListener) {
            // This runs after the adapter and header are in place, so the data and the title and
            // image callbacks have views to fill.
            mTopicDetailFragmentListener.loadData();
        }

        return rootView;
    }

    /*
     * Called when the Fragment is attached to its parent Activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /*
     * Called when the Fragment is created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void loadTopicImage(String url) {
        // Only strings starting with http, https included, are loaded; null or any other value
        // leaves the image view unchanged, and a failed load shows ic_launcher.
        if (url != null && url.startsWith("http")) {
            Picasso.with(mActivity).load(url).transform(new CropSquareTransformation()).error(R.drawable.ic_launcher).into(mImageView);
        }
    }

    public void setTopicTitle(String title) {
        // The same title fills both the header text and the toolbar title.
        mTextView.setText(title);
        title_tv.setText(title);
    }

    @Override
    public void setTopicDetailFragmentListener(TopicDetailFragmentListener listener) {
        mTopicDetailFragmentListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // Scales the image so that its width matches the screen width
    private class CropSquareTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap result = null;
            try {
                DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
                float w_screen = dm.widthPixels;
                float sWidth = source.getWidth();
                Matrix matrix = new Matrix();
                // Both axes use the same factor, so the aspect ratio holds. For example, a 540×300
                // bitmap on a 1080-pixel-wide screen scales by 2.0 to 1080×600, and a wider bitmap
                // shrinks.
                matrix.postScale(w_screen / sWidth, w_screen / sWidth);
                result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                // createBitmap can return the source itself when nothing changes, and recycling it
                // then would destroy the returned bitmap.
                if (result != source) {
                    source.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any exception the stack trace is printed and null is returned.
                result = null;
            }
            return result;
        }

        @Override
        public String key() {
            // Picasso uses this key to tell transformed results apart in its cache.
            return "square()";
        }
    }
}
