/*
 * Runs the web app store screen: a four-page pager of category, excellent, new and rank lists
 * under a toolbar with a tab indicator and a search entry. onCreate binds the views, builds the
 * presenter and creates the fragments. Each fragment's listener forwards page events to the
 * presenter, except scroll events, which go to ScrollSettleHandler. The presenter calls back
 * through the WebAppStoreView methods to switch pages, move the toolbar, animate indicator padding
 * and report load-more results. Page titles from TITLES are the keys shared by fragments,
 * presenter calls and the per-title dispatch methods. initSearchView adds a search overlay on
 * demand, and focus loss removes it again.
 */
package com.lantevia.android.functions.webAppStoreMain.views;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.CategoryAdapter;
import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.adapter.WebAppStorePageAdapter;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.webAppStoreMain.interactWithPresentInterface.WebAppStorePresent;
import com.lantevia.android.functions.webAppStoreMain.present.WebAppStorePresentImpl;
import com.lantevia.android.functions.webAppStoreMain.viewsInterface.CategoryPage;
import com.lantevia.android.functions.webAppStoreMain.viewsInterface.WebAppStoreView;
import com.lantevia.android.functions.webAppStoreMain.viewsInterface.WebAppsStorePage;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customIndicator.CustomViewpagerIndicator;
import com.lantevia.android.widget.customSearchView.CustomSearchView;
import com.lantevia.android.widget.customViewPager.CustomViewPager;
import com.lantevia.android.widget.zdepthshadowlayout.ZDepthShadowLayout;

/**
 * app inventory （app store).
 */
public class WebAppStoreActivity extends BaseActivity implements WebAppStoreView {
    /**
     * The injected view fields are filled by ButterKnife.inject in onCreate and are null before
     * that.
     */
    @InjectView(R.id.indicator)
    CustomViewpagerIndicator indicator;
    @InjectView(R.id.l_storeActivity)
    FrameLayout frameLayout;
    @InjectView(R.id.framelayout_for_coverview)
    FrameLayout frameLayoutForCover;
    @InjectView(R.id.pager)
    CustomViewPager viewPager;
    @InjectView(R.id.toolbar_store)
    Toolbar mToolBar;
    @InjectView(R.id.backButton)
    RelativeLayout backButton;
    @InjectView(R.id.activity_web_app_store_tool_bar_linearLayout)
    LinearLayout mToolbarLl;
    @InjectView(R.id.store_shadow)
    ZDepthShadowLayout store_shadow;
    @InjectView(R.id.search_view_image)
    LinearLayout searchViewImage;
    LayoutInflater inflater;
    private Activity mActivity;
    private View mSearchViewScrim;
    private LinearLayout mSearchViewCancel;
    /**
     * The search fields are set only in initSearchView, so they stay null until the search icon is
     * first clicked.
     */
    LinearLayout searchViewLinearLayout;
    SearchView mSearchView;
    View coverView;
    View mSearchViewLayout;
    private WebAppStorePresent mWebAppStorePresent;
    /**
     * Created in the field initializer, so the Handler binds to the looper of the thread that
     * builds the activity; that is the thread on which the settle messages later run.
     */
    private ScrollSettleHandler mScrollSettleHandler = new ScrollSettleHandler();
    /**
     * Updated on every page selection, and read by the presenter through getCurrentPage.
     */
    private Fragment mCurrentPage;
    private WebAppStorePageAdapter adapter;
    /**
     * The list pages are typed by their interface and cast to Fragment when they are added to the
     * adapter.
     */
    private WebAppsStorePage mNewPageFragment;
    private CategoryFragment mCategoryFragment;
    private WebAppsStorePage mExcellentPageFragment;
    private WebAppsStorePage mRankPageFragment;
    /**
     * The indices 0 category, 1 excellent, 2 new and 3 rank match the order in which initFragment
     * adds pages, so TITLES[i] labels pager position i. The same strings are matched in
     * showNoMoreApps and onBottomComplete, so they must be distinct.
     */
    private final String[] TITLES = {Utils.getStringById(R.string.category_app), Utils.getStringById(R.string.excellent_app), Utils.getStringById(R.string.new_app),
            Utils.getStringById(R.string.rank_app)};

    public boolean IS_SEARCHING = false;
    public boolean IS_CHANGE_PAGE = false;

    /**
     * The presenter is assigned in onCreate, which always runs before onResume, so it is non-null
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mWebAppStorePresent.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before inject, because inject looks up views in this
        // activity and throws if any is missing.
        setContentView(R.layout.activity_web_app_store);
        mActivity = this;
        ButterKnife.inject(this);
        // The presenter is created before initFragment, whose listeners call into it.
        mWebAppStorePresent = new WebAppStorePresentImpl(this);
        setSupportActionBar(mToolBar);

        // Each click builds and adds a fresh search overlay. The icon is hidden so it can't add a
        // second one; the icon comes back only when the search field loses focus and the overlay
        // is removed.
        searchViewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSearchView();
                mToolbarLl.setVisibility(View.GONE);
                searchViewImage.setVisibility(View.GONE);
            }
        });

        // initFragment must fill the adapter before setAdapter, so the pager sees all four pages
        // from the start.
        adapter = new WebAppStorePageAdapter(getFragmentManager(), TITLES);

        initFragment(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A limit of 4 keeps every page alive, because four pages have at most three neighbours.
        // This lets hideIndicator and showIndicator update the padding of all four fragments at
        // any time.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        indicator.setType(CustomViewpagerIndicator.STORE_APP);
        indicator.setViewPager(viewPager);
        indicator.setBackgroundColor(Utils.getColorByAttr(this, R.attr.Lydia_default_bg_color_blue));
        mToolBar.setBackgroundColor(Utils.getColorByAttr(this, R.attr.Lydia_default_bg_color_blue));


        // The pager starts on position 1, the excellent page.
        viewPager.setCurrentItem(1);
        indicator.setOnPageChangeListener(new CustomViewpagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = adapter.getFragmentByPosition(position);
                // upToolbar moves the shadow layout to minus half its height, using integer
                // division on both sides. For a height of 113 px, the translation is -56 and 113 /
                // 2 is 56, so the toolbar counts as fully hidden. In that case a page change
                // brings back the toolbar and the indicator padding. A toolbar still mid-animation
                // does not match, and nothing is restored.
                if (Math.abs(store_shadow.getTranslationY()) == (store_shadow.getHeight() / 2)) {
                    downToolbar();
                    showIndicator();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // This is set before any page is selected and names the excellent page the pager shows at
        // position 1, so getCurrentPage matches the visible page before the first
        // onPageSelected.
        mCurrentPage = (Fragment) mExcellentPageFragment;
    }

    public void initSearchView() {
        /**
         * 为searchView生成Layout
         */
        CustomSearchView customSearchView = new CustomSearchView(this, this);
        customSearchView.setDefaultSettings();
        // The overlay parts all come from one CustomSearchView, so the listeners below act on the
        // same layout that is added here.
        mSearchViewLayout = customSearchView.getCustomSearchViewLayout();
        mSearchViewCancel = customSearchView.getSearchViewCancel();
        mSearchViewScrim = customSearchView.getSearchViewScrim();
        mSearchView = customSearchView.getSearchView();
        // The overlay fills frameLayout and covers the pager.
        frameLayout.addView(mSearchViewLayout);

        customSearchView.getSearchEditText().setHint(Utils.getStringById(R.string.search_web_app));

        mSearchViewLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mSearchViewLayout.setAlpha(1);

        mSearchViewCancel.setAlpha(0.3f);
        // The cancel button fades in from 0.3 to full opacity and slides 8 px left over 200 ms.
        // ViewPropertyAnimator starts this without an explicit start call.
        mSearchViewCancel.animate().translationX(-8).alpha(1).setInterpolator(new DecelerateInterpolator())
                .setDuration(200);

        // A tap on the scrim hides the soft keyboard and clears the query focus. That focus loss
        // closes the overlay through the focus listener below.
        mSearchViewScrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = mActivity.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                mSearchView.clearFocus();
            }
        });

        mSearchViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchView.clearFocus();
            }
        });

        // All closing paths (scrim, cancel and submit) only clear focus. This branch then removes
        // the overlay and restores the toolbar and the search icon, so it is the one place that
        // tears the search view down.
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mToolbarLl.setVisibility(View.GONE);
                    searchViewImage.setVisibility(View.GONE);

                } else if (!hasFocus) {
                    frameLayout.removeView(mSearchViewLayout);
                    mToolbarLl.setVisibility(View.VISIBLE);
                    searchViewImage.setVisibility(View.VISIBLE);

                }
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Clearing focus closes the overlay. Returning false lets SearchView carry out its
                // default submit handling.
                mSearchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });



        // Searchable settings are looked up for this activity's own component.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
    }

    /**
     * The three list pages are the same WebAppFragment class and differ only in their titles.
     * Listeners are attached before the pages are added.
     */
    private void initFragment(WebAppStorePageAdapter adapter) {
        mCategoryFragment = new CategoryFragment();
        mNewPageFragment = new WebAppFragment();
        mExcellentPageFragment = new WebAppFragment();
        mRankPageFragment = new WebAppFragment();

        mNewPageFragment.setTitle(TITLES[2]);
        mExcellentPageFragment.setTitle(TITLES[1]);
        mRankPageFragment.setTitle(TITLES[3]);

        mCategoryFragment.setCategoryPageListener(new CategoryPage.CategoryPageListener() {
            @Override
            public void itemClick(int position) {
                mWebAppStorePresent.categoryItemClick(position);
            }

            @Override
            public void loadData() {
                mWebAppStorePresent.categoryLoadData();
            }

            @Override
            public void passAdapter(CategoryAdapter categoryAdapter) {
                mWebAppStorePresent.categoryPassAdapter(categoryAdapter);
            }
        });


        fragmentSetListener(mNewPageFragment);
        fragmentSetListener(mExcellentPageFragment);
        fragmentSetListener(mRankPageFragment);

        // The add order fixes pager positions 0 to 3 and must stay in step with TITLES.
        adapter.addFragment(mCategoryFragment);
        adapter.addFragment((Fragment) mExcellentPageFragment);
        adapter.addFragment((Fragment) mNewPageFragment);
        adapter.addFragment((Fragment) mRankPageFragment);
    }

    /**
     * Every callback passes the page's own title through unchanged, so the presenter tells the
     * pages apart by title. onScroll goes to the settle handler instead of the presenter.
     */
    private void fragmentSetListener(WebAppsStorePage page) {
        page.setWebAppsStoreListener(new WebAppsStorePage.WebAppsStoreListener() {
            @Override
            public void initData(String title) {
                mWebAppStorePresent.initData(title);
            }

            @Override
            public void addToMineInTopic(int topicIndex, int appIndexInTopic, String title) {
                mWebAppStorePresent.addToMineInTopic(topicIndex, appIndexInTopic, title);
            }

            @Override
            public void openAppInTopic(int topicIndex, int appIndexInTopic, String title) {
                mWebAppStorePresent.openAppInTopic(topicIndex, appIndexInTopic, title);
            }

            @Override
            public void addToMine(int position, String title) {
                mWebAppStorePresent.addToMine(position, title);
            }

            @Override
            public void openApp(int position, String title) {
                mWebAppStorePresent.openApp(position, title);
            }

            @Override
            public void switchToAppDetailInTopic(int topicIndex, int appIndexInTopic, String title) {
                mWebAppStorePresent.switchToAppDetailInTopic(topicIndex, appIndexInTopic, title);
            }

            @Override
            public void switchToAppDetail(int position, String title) {
                mWebAppStorePresent.switchToAppDetail(position, title);
            }

            @Override
            public void switchToTopicDetail(int position, String title) {
                mWebAppStorePresent.switchToTopicDetail(position, title);
            }

            @Override
            public void switchToBannerDetail(int position, String title) {
                mWebAppStorePresent.switchToBannerDetail(position, title);
            }

            @Override
            public void loadMore(String title) {
                mWebAppStorePresent.loadMore(title);
            }

            @Override
            public void passAdapter(WebAppAdapter webAppAdapter, String title) {
                mWebAppStorePresent.webAppPassAdapter(webAppAdapter, title);
            }

            @Override
            public void onScroll(boolean isUp) {
                mScrollSettleHandler.onScroll(isUp);
            }
        });

    }

    /**
     * position is a pager index from 0 to 3, in the order set by initFragment.
     */
    @Override
    public void setCurrentPage(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void upToolbar() {
        // No duration is set here, so the default duration applies. The resulting translation is
        // the exact value that onPageSelected checks for.
        store_shadow.animate().translationY(-store_shadow.getHeight() / 2);
    }

    @Override
    public void downToolbar() {
        // Returns the toolbar to zero offset over 300 ms.
        store_shadow.animate().translationY(0).setDuration(300).start();
    }

    @Override
    public void hideIndicator() {
        // Animates the list placeholder padding down from the pixel value Utils.dpToPx returns for
        // 56 to 0 over 300 ms. Each frame applies the same height to all four pages, so they stay
        // aligned.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(Utils.dpToPx(56, getResources()), 0);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = ((int) animation.getAnimatedValue());
                mCategoryFragment.setPlaceHolderPadding(height);
                mExcellentPageFragment.setPlaceHolderPadding(height);
                mRankPageFragment.setPlaceHolderPadding(height);
                mNewPageFragment.setPlaceHolderPadding(height);
            }
        });
        valueAnimator.start();
    }

    @Override
    public void showIndicator() {
        // Reverses hideIndicator: the padding grows from 0 back to the 56 dp value over 300 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, Utils.dpToPx(56, getResources()));
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                mCategoryFragment.setPlaceHolderPadding(height);
                mExcellentPageFragment.setPlaceHolderPadding(height);
                mRankPageFragment.setPlaceHolderPadding(height);
                mNewPageFragment.setPlaceHolderPadding(height);
            }
        });
        valueAnimator.start();
    }

    @Override
    public Fragment getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public void showNoMoreApps(String title) {
        // title must be non-null, or equals throws. Only the three list titles match anything, so
        // a category title does nothing.
        if (title.equals(TITLES[2])) {
            mNewPageFragment.showNoMoreApps();
        }
        if (title.equals(TITLES[1])) {
            mExcellentPageFragment.showNoMoreApps();
        }
        if (title.equals(TITLES[3])) {
            mRankPageFragment.showNoMoreApps();
        }
    }

    @Override
    public void onBottomComplete(String title) {
        // Same per-title dispatch as showNoMoreApps: title must be non-null, and a category title
        // reaches no page.
        if (title.equals(TITLES[2])) {
            mNewPageFragment.onBottomComplete();
        }
        if (title.equals(TITLES[1])) {
            mExcellentPageFragment.onBottomComplete();
        }
        if (title.equals(TITLES[3])) {
            mRankPageFragment.onBottomComplete();
        }
    }

    /**
     * Debounces scroll events. Each onScroll stores the latest direction and replaces any pending
     * message, so handleMessage acts only once 100 ms pass without another scroll. For example,
     * upward scrolls at 0, 40 and 80 ms leave a single message at 180 ms and one upToolbar call.
     */
    public class ScrollSettleHandler extends Handler {
        private static final int SETTLE_DELAY_MILLIS = 100;

        private boolean isScrollUp = false;
        /**
         * Tracks whether the toolbar is down, so each animation runs only when the direction
         * actually changes the state.
         */
        private boolean isShow = true;

        public void onScroll(boolean isUp) {
            isScrollUp = isUp;
            removeMessages(0);
            sendEmptyMessageDelayed(0, SETTLE_DELAY_MILLIS);
        }

        @Override
        public void handleMessage(Message msg) {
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
}
