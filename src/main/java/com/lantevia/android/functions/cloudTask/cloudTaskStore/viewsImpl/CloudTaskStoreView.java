/*
 * Builds the cloud task store screen by inflating its layout, binding the grid and progress bar,
 * and preparing a separate header view that holds a recommendation pager and a row of page
 * indicator dots. A presenter created at construction drives it through the view interface
 * methods: it shows or hides the progress bar and hands scheme lists to initGridView and
 * initViewPager. The pager shows only schemes whose topic is 1, and tapping a page opens a dialog
 * whose add action stores the scheme in the database. Adds from the grid and from the dialog both
 * reach the registered StoreListener, and they are not reported when no listener is set at that
 * moment.
 */
package com.lantevia.android.functions.cloudTask.cloudTaskStore.viewsImpl;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.CloudTaskStoreGridViewAdapter;
import com.lantevia.android.functions.cloudTask.cloudTaskScheme.WebFlowScheme;
import com.lantevia.android.functions.cloudTask.cloudTaskStore.presenterImpl.CloudTaskStorePresenterImpl;
import com.lantevia.android.functions.cloudTask.cloudTaskStore.presenterInterface.CloudTaskStorePresenterInterface;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.WebFlow;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customDialogs.CustomCloudTaskStoreDialog;
import com.lantevia.android.widget.customGridView.CustomGridView;
import com.lantevia.android.widget.customViewPager.CloudTaskViewPager;
import com.lantevia.android.widget.materialDesignEffect.CircleProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Implements the store view interface of the same simple name, which is why that interface is
 * written with its full package name.
 */
public class CloudTaskStoreView extends RelativeLayout implements com.lantevia.android.functions.cloudTask.cloudTaskStore.viewsInterface.CloudTaskStoreView {
    private Context mContext;
    public CloudTaskStorePresenterInterface mStorePresenter;
    public CloudTaskStoreGridViewAdapter mStoreGridViewAdapter;
    /**
     * Header view inflated without a parent; it holds the pager and the dots row and is attached
     * to the grid only when initGridView runs.
     */
    public View mStoreHeadView;


    /**
     * Image options for the pager's action icons, built in initViewPager: a placeholder while
     * loading, for empty URIs and on failure, cached in memory and on disk, with corners rounded
     * to radius 25.
     */
    private DisplayImageOptions mOptions;


    public CloudTaskStoreView(final Context context) {
        super(context);
        mContext = context;
        initView(mContext);
    }

    public CloudTaskStoreView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(mContext);
    }

    public CloudTaskViewPager mStoreViewPager;
    public LinearLayout mStoreCirclesLinearLayout;
    public List<WebFlowScheme> mGridViewItems = new ArrayList<>();
    /**
     * Background color strings, one per pager page, at the same index as the page in
     * mViewPagerItems.
     */
    public List<String> mColoList = new ArrayList<>();
    /**
     * One indicator ImageView per pager page, created next to each page in initViewPager and
     * placed in the dots row by initCircles.
     */
    public List<ImageView> mCircles = new ArrayList<>();
    @InjectView(R.id.web_flow_cloud_task_store_grid_view)
    public CustomGridView mStoreGridView;

    /**
     * Order matters: the layout must be inflated into this view before ButterKnife.inject can find
     * the grid and progress bar. The presenter is created last, after every field it could reach
     * through this view has been set.
     */
    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.activity_cloud_task_store, this, true);
        ButterKnife.inject(this);
        mStoreHeadView = LayoutInflater.from(context).inflate(R.layout.item_cloud_task_store_grid_view_head, null);
        mStoreViewPager = (CloudTaskViewPager) mStoreHeadView.findViewById(R.id.cloud_task_store_viewPager);
        // Keeps up to 10 pages on each side of the current one attached, so prebuilt pages are
        // rarely removed and added back while swiping.
        mStoreViewPager.setOffscreenPageLimit(10);
        mStoreCirclesLinearLayout = (LinearLayout) mStoreHeadView.findViewById(R.id.cloud_task_store_viewPager_ll);

        mStorePresenter = new CloudTaskStorePresenterImpl(context, this);
    }

    @InjectView(R.id.web_flow_cloud_task_store_progress_bar)
    public CircleProgressBar mProgressBar;

    @Override
    public void showProgressBar() {
        mProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        mProgressBar.setVisibility(GONE);
    }

    @Override
    public View getHeadView() {
        return mStoreHeadView;
    }

    @Override
    public void initGridView(List<WebFlowScheme> webFlowSchemeList) {
        if (null != webFlowSchemeList) {
            mStoreGridView.setVerticalScrollBarEnabled(false);
            mGridViewItems = webFlowSchemeList;
            mStoreGridViewAdapter = new CloudTaskStoreGridViewAdapter(mGridViewItems, mContext);
            mStoreGridView.setAdapter(mStoreGridViewAdapter);
            mStoreGridViewAdapter.setStoreListener(new CloudTaskStoreGridViewAdapter.StoreGridListener() {
                @Override
                public void add(WebFlow webFlow) {
                    if (mStoreListener != null) {
                        mStoreListener.addWebFlow(webFlow);
                    }
                }
            });
            mStoreGridView.addHeadView(mStoreHeadView);
            mStoreGridView.animate().setDuration(800).alpha(1).start();
        }

    }


    public List<View> mViewPagerItems = new ArrayList<>();
    public OnStorePageChangeListener mOnPageChangeListener;
    public CustomCloudTaskStoreDialog mViewPagerDialog;
    private List<WebFlowScheme> mTopicFlowSchemes;

    @Override
    public void initViewPager(final List<WebFlowScheme> webFlowSchemeList) throws JSONException {
        if (null != webFlowSchemeList) {
            mOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_placeholder)
                    .showImageForEmptyUri(R.drawable.ic_placeholder)
                    .showImageOnFail(R.drawable.ic_placeholder)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(25))
                    .build();
            mTopicFlowSchemes = new ArrayList<>();
            for (int i = 0; i < webFlowSchemeList.size(); i++) {
                if (webFlowSchemeList.get(i).getTopic() == 1) {
                    mTopicFlowSchemes.add(webFlowSchemeList.get(i));
                }
            }
            for (int i = 0; i < mTopicFlowSchemes.size(); i++) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.item_cloud_task_store_view_pager, null);
                RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.item_cloud_task_store_recommend_ll);
                TextView name = (TextView) v.findViewById(R.id.item_cloud_task_store_recommend_name);
                TextView description = (TextView) v.findViewById(R.id.item_cloud_task_store_recommend_description);
                LinearLayout icons = (LinearLayout) v.findViewById(R.id.item_cloud_task_store_recommend_icons_ll);
                String nameString = mTopicFlowSchemes.get(i).getName();
                String descriptionString = mTopicFlowSchemes.get(i).getDescription();
                name.setText(nameString);
                description.setText(descriptionString);
                // One icon per entry of the scheme's actions array; getIcon(j) gives the image
                // address that ImageLoader loads into the view.
                for (int j = 0; j < mTopicFlowSchemes.get(i).getActions().length(); j++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(Utils.dpToPx(40, getResources()), Utils.dpToPx
                            (40, getResources())));
                    imageView.setPadding(Utils.dpToPx(2, getResources()), Utils.dpToPx(2, getResources()), Utils
                            .dpToPx(2, getResources()), Utils.dpToPx(2, getResources()));
                    ImageLoader.getInstance().displayImage(mTopicFlowSchemes.get(i).getIcon(j), imageView, mOptions);
                    icons.addView(imageView);
                }
                setTopicBackgroundColor(i, v);
                final int index = i;
                relativeLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                mViewPagerItems.add(v);
                // The dot is only created here; it gets its image and joins the dots row in
                // initCircles.
                mCircles.add(new ImageView(mContext));
            }
            mOnPageChangeListener = new OnStorePageChangeListener();
            mStoreViewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return mViewPagerItems.size();
                }

                @Override
                public int getItemPosition(Object object) {
                    int index = mViewPagerItems.indexOf(object);
                    if (index == -1)
                        return POSITION_NONE;
                    else
                        return index;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // The page view stays in mViewPagerItems after it is removed, so
                    // instantiateItem can add the same instance back later.
                    container.removeView(mViewPagerItems.get(position));
                }

                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                    // One-element array, so the anonymous touch listener can store the down
                    // position between events.
                    final int[] mDownX = {0};
                    View view = mViewPagerItems.get(position);
                    // Each instantiation replaces the container's touch listener, which is
                    // harmless because every version clicks whichever page the change listener
                    // reports as current. A release at the same whole-pixel x as the press counts
                    // as a tap: down at 120.4 and up at 120.9 both truncate to 120 and fire a
                    // click, while a swipe does not. Returning false leaves the event to the
                    // pager.
                    container.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    mDownX[0] = (int) event.getX();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    int upX = (int) event.getX();
                                    if (mDownX[0] == upX) {
                                        mViewPagerItems.get(mOnPageChangeListener.getCurrentPage()).performClick();
                                    }
                                    break;
                            }
                            return false;
                        }
                    });
                    // Indices line up because the pages were built in order from
                    // mTopicFlowSchemes, so position selects the scheme shown on this page. Each
                    // click builds a new dialog, and a JSONException from it is only printed.
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                mViewPagerDialog = new CustomCloudTaskStoreDialog(mContext, R.style.customTranslucentDialog, mTopicFlowSchemes.get(position));
                                mViewPagerDialog.getWindow().setGravity(Gravity.CENTER);
                                mViewPagerDialog.show();
                                mViewPagerDialog.setOnAddClickListener(new CustomCloudTaskStoreDialog.OnAddClickListener() {
                                    @Override
                                    public void onClick() {
                                        // Adding stores the scheme, shows a success toast and
                                        // closes the dialog.
                                        saveToDB(mTopicFlowSchemes.get(position));
                                        SuperToastUtil.greenStyleDisplay(mContext, Utils.getStringById(R.string.add_successfully));
                                        mViewPagerDialog.dismiss();
                                    }
                                });
                                mViewPagerDialog.setOnCancelClickListener(new CustomCloudTaskStoreDialog.OnCancelClickListener() {
                                    @Override
                                    public void onClick() {
                                        mViewPagerDialog.dismiss();
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    container.addView(view);
                    return view;
                }

            });
            mStoreViewPager.animate().setDuration(800).alpha(1).start();
            initCircles();
            mStoreViewPager.setOnPageChangeListener(mOnPageChangeListener);
            mStoreViewPager.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Asks every parent up the chain not to intercept the gesture while the pager
                    // is touched, so an enclosing scrolling view does not take over a horizontal
                    // swipe.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }
    }

    /**
     * The first dot starts selected to match the pager's initial page 0. mCircles must hold at
     * least as many dots as there are pages, which initViewPager ensures by adding one dot per
     * page.
     */
    public void initCircles() {
        for (int i = 0; i < mViewPagerItems.size(); i++) {
            if (i == 0) {
                mCircles.get(i).setImageResource(R.drawable.store_circles_selected);
            } else {
                mCircles.get(i).setImageResource(R.drawable.store_circles_unselected);
            }
            mCircles.get(i).setPadding(Utils.dpToPx(2, getResources()), Utils.dpToPx(2, getResources()), Utils.dpToPx
                    (2, getResources()), Utils.dpToPx(2, getResources()));
            mStoreCirclesLinearLayout.addView(mCircles.get(i));
        }
    }

    /**
     * Math.random() is in [0,1), so color runs from 0 to 99 and color / 25 from 0 to 3, each with
     * equal chance. For example, 0.63 gives 63, and 63 / 25 = 2 selects the third case. The string
     * is inserted at index i, which must not exceed mColoList's size; this holds when pages are
     * colored in order from 0.
     */
    public void setTopicBackgroundColor(int i, View v) {
        double v1 = Math.random();
        int color = (int) (v1 * 100);
        switch (color / 25) {
            case 0://深蓝灰
                mColoList.add(i, "#33465b");
                v.setBackgroundColor(Color.parseColor("#33465b"));
                break;
            case 1://灰玫瑰
                mColoList.add(i, "#513a40");
                v.setBackgroundColor(Color.parseColor("#513a40"));
                break;
            case 2://深青绿
                mColoList.add(i, "#33565b");
                v.setBackgroundColor(Color.parseColor("#33565b"));
                break;
            case 3://米黄
                mColoList.add(i, "#50463e");
                v.setBackgroundColor(Color.parseColor("#50463e"));
                break;
        }
    }

    /*** 获取presenter*/

    public CloudTaskStorePresenterInterface getStorePresenter() {
        // Returns the same presenter as getCloudTaskStorePresenter.
        return mStorePresenter;
    }

    public CloudTaskStoreGridViewAdapter getStoreGridViewAdapter() {
        // Null until initGridView has run with a non-null list.
        return mStoreGridViewAdapter;
    }


    public CloudTaskStorePresenterInterface getCloudTaskStorePresenter() {
        return mStorePresenter;
    }


    public OnStorePageChangeListener getOnPageChangeListener() {
        return mOnPageChangeListener;
    }

    public List<View> getViewPagerItems() {
        return mViewPagerItems;
    }

    public List<WebFlowScheme> getTopicFlowSchemes() {
        // Null until initViewPager has run with a non-null list.
        return mTopicFlowSchemes;
    }

    public CustomCloudTaskStoreDialog getViewPagerDialog() {
        // The most recently opened pager dialog, or null if none has been opened yet.
        return mViewPagerDialog;
    }

    /**
     * Stores only the scheme's JSON string, with order 0.0, through DBService's insert-or-update,
     * then passes the new WebFlow to the StoreListener if one is set.
     */
    public void saveToDB(WebFlowScheme scheme) {
        WebFlow webFlow = new WebFlow();
        webFlow.setJsonString(scheme.getJsonString());
        webFlow.setOrder_by(0.0);
        DBService.getInstance(mContext).insertOrUpdateWebFlow(webFlow);
        if (mStoreListener != null) {
            mStoreListener.addWebFlow(webFlow);
        }
    }


    /**
     * Receives each WebFlow added from the store, whether it comes from the grid adapter or from
     * the pager dialog.
     */
    public interface StoreListener {
        void addWebFlow(WebFlow webFlow);
    }

    public void setStoreListener(StoreListener l) {
        this.mStoreListener = l;
    }

    private StoreListener mStoreListener;

    public CloudTaskViewPager getInnerViewPager() {
        return mStoreViewPager;
    }

    public class OnStorePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Repeats the disallow-intercept request on every scroll step, because the framework
            // clears that flag when a gesture ends.
            mStoreViewPager.getParent().requestDisallowInterceptTouchEvent(true);
        }

        /**
         * Index of the last selected page; it starts at 0, matching the pager's first page, and is
         * read by the container's tap detection.
         */
        private int currentPage;

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            for (int i = 0; i < mStoreCirclesLinearLayout.getChildCount(); i++) {
                if (position == i) {
                    (((ImageView) mStoreCirclesLinearLayout.getChildAt(position))).setImageResource(R.drawable
                            .store_circles_selected);
                } else {
                    (((ImageView) mStoreCirclesLinearLayout.getChildAt(i))).setImageResource(R.drawable
                            .store_circles_unselected);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        public final int getCurrentPage() {
            return currentPage;
        }
    }
}
