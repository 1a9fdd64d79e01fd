/*
 * Shows one category of the web app store as three swipeable pages under a toolbar that can slide
 * away. onCreate reads the category index from the intent and hands it to a WebAppSortPresentImpl.
 * It then binds the views and fills the pager with three WebAppFragment pages, whose listener
 * callbacks go to the presenter. The presenter calls back through WebAppSortView and picks a page
 * by its title string. Scroll events from the pages pass through ScrollSettleHandler, which waits
 * for them to stop before sliding the shadowed toolbar up or back down.
 */
package com.lantevia.android.functions.webAppStoreCategory.views;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.adapter.WebAppStorePageAdapter;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.webAppStoreCategory.interactWithPresentInterface.WebAppSortPresent;
import com.lantevia.android.functions.webAppStoreCategory.present.WebAppSortPresentImpl;
import com.lantevia.android.functions.webAppStoreCategory.viewInterface.WebAppSortView;
import com.lantevia.android.functions.webAppStoreMain.views.WebAppFragment;
import com.lantevia.android.functions.webAppStoreMain.viewsInterface.WebAppsStorePage;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customIndicator.CustomViewpagerIndicator;
import com.lantevia.android.widget.customViewPager.CustomViewPager;
import com.lantevia.android.widget.zdepthshadowlayout.ZDepthShadowLayout;

public class WebAppSortActivity extends BaseActivity implements WebAppSortView {

    /**
     * Holds the three pages in the order initFragment adds them, and onPageSelected looks pages up
     * in it by position.
     */
    private WebAppStorePageAdapter adapter;

    @InjectView(R.id.indicator)
    CustomViewpagerIndicator indicator;

    @InjectView(R.id.pager)
    CustomViewPager viewPager;

    @InjectView(R.id.toolbar_sort)
    Toolbar mToolbar;

    @InjectView(R.id.backButton)
    RelativeLayout backButton;

    @InjectView(R.id.store_shadow)
    ZDepthShadowLayout store_shadow;

    @InjectView(R.id.sortTitle)
    TextView tv_title;

    private WebAppSortPresent mWebAppSortPresent;

    /**
     * Page titles. Indexes 0, 1 and 2 match pager positions 0, 1 and 2 as added in initFragment.
     * The same strings are set on the fragments and route showNoMoreApps and onBottomComplete.
     */
    private final String[] TITLES = {Utils.getStringById(R.string.excellent_app), Utils.getStringById(R.string.new_app), Utils.getStringById(R.string.rank_app)};

    /**
     * Display names indexed by the category index from the intent. There are eleven entries, so
     * valid indexes run from 0 to 10.
     */
    public final String[] CATEGORYS = {
            Utils.getStringById(R.string.game),
            Utils.getStringById(R.string.tool),
            Utils.getStringById(R.string.social),
            Utils.getStringById(R.string.take_picture),
            Utils.getStringById(R.string.life),
            Utils.getStringById(R.string.reading),
            Utils.getStringById(R.string.study),
            Utils.getStringById(R.string.video),
            Utils.getStringById(R.string.info),
            Utils.getStringById(R.string.travel),
            Utils.getStringById(R.string.entertainment)};

    private final String[][] URLS = {
            {
                    "excellence/1/",
                    "new/1/",
                    "rank/1/"
            },
            {
                    "excellence/2/",
                    "new/2/",
                    "rank/2/"
            },
            {
                    "excellence/3/",
                    "new/3/",
                    "rank/3/"
            },
            {
                    "excellence/4/",
                    "new/4/",
                    "rank/4/"
            },
            {
                    "excellence/5/",
                    "new/5/",
                    "rank/5/"
            },
            {
                    "excellence/6/",
                    "new/6/",
                    "rank/6/"
            },
            {
                    "excellence/7/",
                    "new/7/",
                    "rank/7/"
            },
            {
                    "excellence/8/",
                    "new/8/",
                    "rank/8/"
            },
            {
                    "excellence/9/",
                    "new/9/",
                    "rank/9/"
            },
            {
                    "excellence/10/",
                    "new/10/",
                    "rank/10/"
            },
            {
                    "excellence/11/",
                    "new/11/",
                    "rank/11/"
            }
    };

    /**
     * The three pages, kept so that calls naming a page by title can reach it. mCurrentPage points
     * at the page the pager selected last.
     */
    private WebAppsStorePage mNewPageFragment;
    private WebAppsStorePage mExcellentPageFragment;
    private WebAppsStorePage mRankPageFragment;
    private WebAppsStorePage mCurrentPage;

    @Override protected void onResume() {
        super.onResume();
        // Forwards to the presenter, which onCreate creates before the first resume.
        mWebAppSortPresent.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must exist before the category index is handed to it below and before any
        // fragment callback can reach it.
        mWebAppSortPresent = new WebAppSortPresentImpl(this);

        // Without the extra the index is -1, and CATEGORYS[mCategoryIndex] below then throws
        // ArrayIndexOutOfBoundsException, so callers must pass 0 to 10.
        parseArguments(getIntent());
        mWebAppSortPresent.setCategoryIndex(mCategoryIndex);

        setContentView(R.layout.activity_web_app_sort);

        // Binds the @InjectView fields, which every view access below relies on, and it must run
        // after setContentView.
        ButterKnife.inject(this);

        setSupportActionBar(mToolbar);
        tv_title.setText(CATEGORYS[mCategoryIndex]);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adapter = new WebAppStorePageAdapter(getFragmentManager(), TITLES);
        // With three pages, a limit of 3 keeps all of them attached instead of destroying pages
        // that are off screen.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        indicator.setType(CustomViewpagerIndicator.STORE_APP);
        indicator.setViewPager(viewPager);
        indicator.setBackgroundColor(Utils.getColorByAttr(this, R.attr.Lydia_default_bg_color_blue));
        mToolbar.setBackgroundColor(Utils.getColorByAttr(this, R.attr.Lydia_default_bg_color_blue));
        indicator.setOnPageChangeListener(new CustomViewpagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = (WebAppsStorePage) adapter.getFragmentByPosition(position);
                // The toolbar is fully hidden when the shadow layout sits at minus half its
                // height. For example, height 200 gives translation -100, and abs 100 equals 200 /
                // 2. Only in that settled hidden state does a page switch bring it back down.
                // Values in the middle of the animation fail the check.
                if (Math.abs(store_shadow.getTranslationY()) == store_shadow.getHeight() / 2) {
                    // 静止情况下左右滑动，切换toolbar展示
                    downToolbar();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Fragments are added after the adapter is set on the pager. mCurrentPage starts as the
        // new-apps page until onPageSelected replaces it.
        initFragment(adapter);
        mCurrentPage = mNewPageFragment;
    }

    /**
     * Creates the three pages, takes each title from TITLES and wires its listener. It adds them
     * in TITLES order, so position p shows TITLES[p].
     */
    private void initFragment(WebAppStorePageAdapter adapter) {
        mNewPageFragment = new WebAppFragment();
        mExcellentPageFragment = new WebAppFragment();
        mRankPageFragment = new WebAppFragment();
        mNewPageFragment.setTitle(TITLES[1]);
        mExcellentPageFragment.setTitle(TITLES[0]);
        mRankPageFragment.setTitle(TITLES[2]);
        fragmentSetListener(mNewPageFragment);
        fragmentSetListener(mExcellentPageFragment);
        fragmentSetListener(mRankPageFragment);
        adapter.addFragment((Fragment) mExcellentPageFragment);
        adapter.addFragment((Fragment) mNewPageFragment);
        adapter.addFragment((Fragment) mRankPageFragment);
    }

    private void fragmentSetListener(WebAppsStorePage fragment) {

        // Sends list actions, paging and the adapter handoff to the presenter with the page's
        // title or tag. Topic and banner callbacks are ignored, and the scroll direction goes to
        // mScrollSettleHandler.
        fragment.setWebAppsStoreListener(new WebAppsStorePage.WebAppsStoreListener() {
            @Override
            public void initData(String title) {
                mWebAppSortPresent.initData(title);
            }

            @Override
            public void addToMineInTopic(int position, int innerPostion, String tag) {
            }

            @Override
            public void openAppInTopic(int position, int innerPosition, String tag) {
            }

            @Override
            public void addToMine(int position, String tag) {
                mWebAppSortPresent.addToMine(position, tag);
            }

            @Override
            public void openApp(int position, String tag) {
                mWebAppSortPresent.openApp(position, tag);
            }

            @Override
            public void switchToAppDetailInTopic(int position, int innerPosition, String tag) {
            }

            @Override
            public void switchToAppDetail(int position, String tag) {
                mWebAppSortPresent.switchToAppDetail(position, tag);
            }

            @Override
            public void switchToTopicDetail(int position, String tag) {

            }

            @Override
            public void switchToBannerDetail(int position, String tag) {

            }

            @Override
            public void loadMore(String title) {
                mWebAppSortPresent.loadMore(title);
            }

            @Override
            public void passAdapter(WebAppAdapter webAppAdapter, String title) {
                mWebAppSortPresent.webAppPassAdapter(webAppAdapter, title);
            }

            @Override
            public void onScroll(boolean isUp) {
                mScrollSettleHandler.onScroll(isUp);
            }
        });
    }

    /**
     * Category chosen by the caller. It indexes CATEGORYS and is passed to the presenter.
     */
    private int mCategoryIndex;

    /**
     * Intent extra key that carries the category index read in parseArguments.
     */
    public static final String EXTRAS_SELECTED_POSITION = "category_index";

    private void parseArguments(Intent intent) {
        mCategoryIndex = intent.getIntExtra(EXTRAS_SELECTED_POSITION, -1);
    }

    @Override
    public void setCurrentPage(int position) {
    }

    // Waits until scroll events settle before hiding or showing the toolbar
    public class ScrollSettleHandler extends Handler {

        /**
         * Quiet period after the last scroll event before the toolbar reacts.
         */
        private static final int SETTLE_DELAY_MILLIS = 100;

        /**
         * Direction of the latest scroll. Only the value stored last before the delay runs out
         * takes effect.
         */
        private boolean isScrollUp = false;

        public void onScroll(boolean isUp) {
            this.isScrollUp = isUp;
            // Removing the pending message restarts the delay, so a burst of scroll events gives
            // one toolbar move 100 ms after the last event.
            removeMessages(0);
            sendEmptyMessageDelayed(0, SETTLE_DELAY_MILLIS);
        }

        /**
         * Toolbar state as this handler last set it. It stops repeated settles in the same
         * direction from starting the same animation again.
         */
        private boolean isShow = true;

        @Override
        public void handleMessage(Message msg) {
            // Scrolling up while shown hides the toolbar, and scrolling down while hidden shows
            // it. The other two combinations do nothing.
            if (isScrollUp && isShow) {
                upToolbar();
                isShow = false;
            }
            if (!isScrollUp && !isShow) {
                downToolbar();
                isShow = true;
            }
        }
    }

    /**
     * Created along with the activity, so the handler binds to the looper of the thread that
     * builds the activity, and handleMessage runs on that thread.
     */
    private ScrollSettleHandler mScrollSettleHandler = new ScrollSettleHandler();

    @Override
    public void upToolbar() {
        // Slides the toolbar container up by half its height over 300 ms, halving with integer
        // division. For example, height 201 gives -100, which the check in onPageSelected matches.
        store_shadow.animate().translationY(-store_shadow.getHeight() / 2).setDuration(300).start();
    }

    @Override
    public void downToolbar() {
        // Returns the container to its resting position over 300 ms.
        store_shadow.animate().translationY(0).setDuration(300).start();
    }

    @Override
    public WebAppsStorePage getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public void showNoMoreApps(String title) {
        // The title is compared against each of the three TITLES. An unknown title changes
        // nothing, and a null title throws NullPointerException.
        if (title.equals(TITLES[1])) {
            mNewPageFragment.showNoMoreApps();
        }
        if (title.equals(TITLES[0])) {
            mExcellentPageFragment.showNoMoreApps();
        }
        if (title.equals(TITLES[2])) {
            mRankPageFragment.showNoMoreApps();
        }
    }

    @Override
    public void onBottomComplete(String title) {
        // Uses the same title routing as showNoMoreApps and tells the matching page that its load
        // at the bottom of the list has finished.
        if (title.equals(TITLES[1])) {
            mNewPageFragment.onBottomComplete();
        }
        if (title.equals(TITLES[0])) {
            mExcellentPageFragment.onBottomComplete();
        }
        if (title.equals(TITLES[2])) {
            mRankPageFragment.onBottomComplete();
        }
    }
}
