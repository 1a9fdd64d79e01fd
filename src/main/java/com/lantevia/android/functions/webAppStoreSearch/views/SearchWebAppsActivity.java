/*
 * Shows the results of one store search and lets the user start another one from its toolbar.
 * onCreate binds the views, reuses a restored results fragment or makes a new one, and wires its
 * listener to a SearchPresentImpl. On an ACTION_SEARCH intent it also builds the search path and
 * adds the fragment, which then asks for data through that listener. Later search intents
 * delivered to this instance arrive in onNewIntent and reload the same fragment. Load results flow
 * back from the presenter through loadComplete and showNoMoreApp to the fragment.
 */
package com.lantevia.android.functions.webAppStoreSearch.views;

import android.app.Activity;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.webAppStoreMain.views.WebAppFragment;
import com.lantevia.android.functions.webAppStoreMain.viewsInterface.WebAppsStorePage;
import com.lantevia.android.functions.webAppStoreSearch.interactWithPresentInterface.SearchPresent;
import com.lantevia.android.functions.webAppStoreSearch.present.SearchPresentImpl;
import com.lantevia.android.functions.webAppStoreSearch.viewsInterface.SearchWebAppsActivityView;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customSearchView.CustomSearchView;

public class SearchWebAppsActivity extends BaseActivity implements SearchWebAppsActivityView {

    /**
     * The fields bound by ButterKnife.inject in onCreate stay null until that call.
     */
    @InjectView(R.id.activity_search_web_apps_toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.activity_search_web_apps_back_btn_rl)
    RelativeLayout mBackBtn;
    @InjectView(R.id.activity_search_web_apps_search_iv_ll)
    LinearLayout mSearchViewLl;
    @InjectView(R.id.activity_search_web_apps_toolbar_rl)
    RelativeLayout mToolbarRl;
    @InjectView(R.id.activity_search_web_apps_search_title)
    TextView mTitle;
    @InjectView(R.id.content_frame)
    FrameLayout content_frame;
    @InjectView(R.id.activity_search_web_apps_root_Rl)
    RelativeLayout mRootRl;
    @InjectView(R.id.linearLayout)
    LinearLayout linearLayout;
    private SearchPresent mSearchPresent;
    /**
     * The same object as this activity; the inner listeners use it to reach the focused view and
     * system services.
     */
    private Activity mActivity;


    /**
     * The results fragment, seen through its page interface; the same object is added to
     * content_frame as a Fragment.
     */
    private WebAppsStorePage mSearchPage;

    /**
     * Relative search path such as "search/abc/"; it stays null when the activity was not started
     * by a search intent.
     */
    private String mSearchUrl;
    private View coverView;

    @Override
    protected void onResume() {
        super.onResume();
        // mSearchPresent is assigned in onCreate, which runs before onResume, so it is set by this
        // point.
        mSearchPresent.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, which throws if any bound view is
        // missing.
        setContentView(R.layout.activity_search_web_apps);
        mActivity = this;
        ButterKnife.inject(this);
        initToolBar();
        // After a recreation, the fragment manager puts the old results fragment back into
        // content_frame; reusing it keeps a second fragment from being stacked on top of it.
        Fragment restoredPage = getFragmentManager().findFragmentById(R.id.content_frame);
        mSearchPage = restoredPage instanceof WebAppsStorePage
                ? (WebAppsStorePage) restoredPage : new WebAppFragment();
        mSearchPage.setTitle("search");
        // The presenter must exist before the page can call the listener set below.
        mSearchPresent = new SearchPresentImpl(this);

        // The listener is attached on every create, a restored fragment included, so its callbacks
        // reach this activity instance and its presenter.
        mSearchPage.setWebAppsStoreListener(new WebAppsStorePage.WebAppsStoreListener() {
            @Override
            public void initData(String topic) {
                // Removes the header placeholder, then loads with the current search path; every
                // callback here ignores the topic argument.
                mSearchPage.removePlaceHolderHeaderView();
                mSearchPresent.initData(mSearchUrl);
            }

            @Override
            public void openApp(int position, String topic) {

                mSearchPresent.openApp(position);
            }

            @Override
            public void addToMine(int position, String topic) {

                mSearchPresent.addToMine(position);
            }

            @Override
            public void switchToAppDetail(int position, String topic) {

                mSearchPresent.switchToAppDetail(position);
            }

            // The topic, banner, in-topic and scroll callbacks do nothing on the search screen.
            @Override
            public void switchToTopicDetail(int position, String topic) {

            }

            @Override
            public void switchToBannerDetail(int position, String topic) {

            }

            @Override
            public void loadMore(String topic) {

                mSearchPresent.loadMore();
            }

            @Override
            public void passAdapter(WebAppAdapter webAppAdapter, String topic) {

                // The adapter must arrive here before initData, because the model reads it when
                // loading.
                mSearchPresent.passAdapter(webAppAdapter);
            }

            @Override
            public void openAppInTopic(int postionInFather, int position, String topic) {

            }

            @Override
            public void addToMineInTopic(int postionInFather, int position, String topic) {

            }

            @Override
            public void switchToAppDetailInTopic(int postionInFather, int position, String topic) {

            }


            @Override
            public void onScroll(boolean isUP) {

            }
        });
        // Without a search action, mSearchUrl stays null and no fragment is added unless one was
        // restored.
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            String query = getIntent().getStringExtra(SearchManager.QUERY);
            MixPanelStatic.Search_Store(query);
            // The query is one path segment, e.g. "abc" gives "search/abc/" and "AC/DC" "search/AC%2FDC/".
            mSearchUrl = "search/" + Uri.encode(query) + "/";
            mTitle.setText(query);
            // Adding the fragment only when none was restored keeps one results fragment in
            // content_frame.
            if (restoredPage == null) {
                getFragmentManager().beginTransaction()
                        .add(R.id.content_frame, (Fragment)mSearchPage)
                        .commit();
            }

        }

    }

    /**
     * Makes the back button close the screen and the search icon open the search overlay, hiding
     * the icon and its row while the overlay shows.
     */
    public void initToolBar() {

        LogUtil.e("init tool bar");
        setSupportActionBar(mToolbar);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchViewLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSearchView();
                linearLayout.setVisibility(View.GONE);
                mSearchViewLl.setVisibility(View.GONE);
            }
        });
    }
    /**
     * These hold the parts of the latest overlay; each click on the search icon builds a new one.
     */
    View mSearchViewLayout;
    SearchView mSearchView;
    View mSearchViewScrim;
    LinearLayout mSearchViewCancel;
    /**
     * Builds the search overlay over the root layout. Losing focus is what closes it: cancel and
     * the scrim only clear focus, and the focus listener then restores the toolbar row and removes
     * the overlay.
     */
    public void initSearchView() {
        CustomSearchView customSearchView = new CustomSearchView(this, this);
        customSearchView.setDefaultSettings();
        mSearchViewLayout = customSearchView.getCustomSearchViewLayout();
        mSearchView = customSearchView.getSearchView();
        mSearchViewScrim = customSearchView.getSearchViewScrim();
        mSearchViewCancel = customSearchView.getSearchViewCancel();
        // The overlay is added to the root layout on each call and removed again when the search
        // field loses focus.
        mRootRl.addView(mSearchViewLayout);
        customSearchView.getSearchEditText().setHint(Utils.getStringById(R.string.search_web_app));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSearchViewLayout.setLayoutParams(params);
        customSearchView.animateSearchView();
        mSearchViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchView.clearFocus();
            }
        });

        mSearchViewScrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard for whichever view holds focus before focus is cleared; when
                // nothing is focused, the keyboard step is skipped.
                View view = mActivity.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                mSearchView.clearFocus();
            }
        });
        SearchManager sm = (SearchManager) getSystemService(SEARCH_SERVICE);
        // Ties the field to this activity's searchable configuration, so a submitted query is sent
        // as an ACTION_SEARCH intent.
        mSearchView.setSearchableInfo(sm.getSearchableInfo(getComponentName()));

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false lets SearchView run its default submit action, the search
                // intent; clearing focus first closes the overlay.
                mSearchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean queryTextFocused) {
                // Losing focus also empties the query, so the next overlay starts blank.
                if (!queryTextFocused) {
                    LogUtil.e("not focused");
                    linearLayout.setVisibility(View.VISIBLE);
                    mSearchViewLl.setVisibility(View.VISIBLE);
                    mRootRl.removeView(mSearchViewLayout);
                    mTitle.setVisibility(View.VISIBLE);
                    mSearchView.setQuery("", false);
                } else {
                    LogUtil.e("focused");
                    linearLayout.setVisibility(View.GONE);
                    mSearchViewLl.setVisibility(View.GONE);
                    mTitle.setVisibility(View.INVISIBLE);
                }
            }
        });
    }



    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            mSearchUrl = "search/" + Uri.encode(query) + "/";
            mTitle.setText(query);
            // The new query pages from page one again, so the end of the last one no longer holds.
            mSearchPage.resetNoMoreApps();
            // The model drops the listed results for the new path and loads page one.
            mSearchPresent.initData(mSearchUrl);
            LogUtil.i("searchurl:" + mSearchUrl);

        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }



    /**
     * Returning true with nothing inflated shows an empty options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }



    /**
     * Both of these callbacks come from the presenter after a load and are passed on to the
     * results page.
     */
    @Override
    public void loadComplete() {
        mSearchPage.onBottomComplete();
    }

    @Override
    public void showNoMoreApp() {
        mSearchPage.showNoMoreApps();
    }
}
