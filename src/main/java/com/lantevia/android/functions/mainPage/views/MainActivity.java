/*
 * The main activity shows either the desktop fragment or the launcher fragment, with a drawer of
 * opened apps and a bottom bar for the current page. It holds no app logic: init() creates a
 * MainPresentImpl with this activity as its view. Four listener objects turn fragment, drawer and
 * bottom-bar events into presenter or launcher-fragment calls, and the presenter answers through
 * the MainView, BottomBarView and DrawerView methods below. onCreate sets the layout, builds the
 * presenter and views, commits both fragments and runs them at once, then does start-up work. The
 * launching intent is handled later, in onPostCreate.
 */
package com.lantevia.android.functions.mainPage.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.DrawerAdapter;
import com.lantevia.android.adapter.MineAdapter;
import com.lantevia.android.adapter.RecViewTouchListener;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.mainPage.interactWithPresentInterface.MainPresent;
import com.lantevia.android.functions.mainPage.present.MainPresentImpl;
import com.lantevia.android.functions.mainPage.viewsInterface.BottomBarView;
import com.lantevia.android.functions.mainPage.viewsInterface.DrawerView;
import com.lantevia.android.functions.mainPage.viewsInterface.LydiaLauncherView;
import com.lantevia.android.functions.mainPage.viewsInterface.MainView;
import com.lantevia.android.functions.mainPage.viewsInterface.MineView;
import com.lantevia.android.greendao.Bookmark;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.AdRulesOperator;
import com.lantevia.android.utils.BlockedResources;
import com.lantevia.android.utils.CampaignApps;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;
import com.lantevia.android.widget.customDialogs.CustomShareDialog;
import com.lantevia.android.widget.materialDesignEffect.PoPCircleLayout;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 主界面: hosts the desktop (MineFragment), the running apps (LydiaLauncherFragment), the drawer of
 * recently opened apps and the bottom bar; every intent goes to the presenter.
 */
public class MainActivity extends BaseActivity implements MainView, BottomBarView, DrawerView {

    // 从其它应用打开网址时为true, 直到应用打开
    public static boolean isFastOpen = false;
    /**
     * Created in init(), so it is null until onCreate has called that. Every listener below
     * depends on it.
     */
    public MainPresent mMainPresent;

    private MineFragment mMineFragment;
    private LydiaLauncherFragment mLydiaLauncherFragment;
    private FrameLayout mMineContainer;
    private FrameLayout mLauncherContainer;
    private LinearLayout mBottomBar;
    private TextView mBottomBarBack, mBottomBarForward, mBottomBarUA, mBottomBarMore, mBottomBarDesktop;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mDrawer;
    private TextView mDrawerTitle, mDrawerUrl, mDrawerNoAppTip;
    private RecyclerView mDrawerRecyclerView;
    private PoPCircleLayout mPoPCircleLayout;
    /**
     * Toggled by the UA button. resetConfiguration sets it back to false every time the launcher
     * is shown.
     */
    private boolean isDesktopUA = false;
    /**
     * The last desktop tap, used as the centre of the launch-circle animation. Launches not
     * started by a tap (intent or drawer) reuse the previous tap point, or 0,0 if there was none.
     */
    private int mLastTouchX, mLastTouchY;
    /**
     * Created while the activity is being constructed on the main thread, so the delayed
     * launch-image runnables run on that thread.
     */
    private Handler mHandler = new Handler();

    private MineView.MineViewListener mMineViewListener = new MineView.MineViewListener() {
        @Override
        public void selectItem(int pageIndex, int position, int x, int y) {
            // The point is stored before forwarding because onSelectMineItem calls
            // showLaunchImage, which reads these fields when its runnable runs.
            mLastTouchX = x;
            mLastTouchY = y;
            mMainPresent.onSelectMineItem(pageIndex, position, x, y);
        }

        @Override
        public void addToDeskTop(int pageIndex, int position) {
            mMainPresent.onAddToDesktop(pageIndex, position);
        }

        @Override
        public void deleteItem(int pageIndex, int position) {
            mMainPresent.onDeleteMineItem(pageIndex, position);
        }

        @Override
        public void reorderItem(int oldPosition, int oldPageIndex, int newPosition, int newPageIndex) {
            mMainPresent.onReorder(oldPosition, oldPageIndex, newPosition, newPageIndex);
        }

        @Override
        public void reorderPage(int pageFromPos, int pageToPos) {
            mMainPresent.onReorderPage(pageFromPos, pageToPos);
        }

        @Override
        public void passMineAdapter(MineAdapter mineAdapter) {
            mMainPresent.onPassMineAdapter(mineAdapter);
        }

        @Override
        public void onQueryText(String query) {
            mMainPresent.onQueryText(query);
        }
    };

    private LydiaLauncherView.LauncherViewListener mLauncherViewListener = new LydiaLauncherView.LauncherViewListener() {
        @Override
        public void setMenuEnabled(boolean enabled) {
            // Enables or disables the bottom bar's more button.
            mBottomBarMore.setEnabled(enabled);
        }

        @Override
        public void backPressedExitApp(LaunchView launchView) {
            mMainPresent.backPressedExitApp(launchView);
        }

        @Override
        public void backToMine() {
            // Back from the launcher returns to the desktop without closing any page.
            switchToMineView();
        }

        @Override
        public void onLauncherPause() {
            mMainPresent.launcherPause();
        }
    };

    private DrawerView.DrawerViewListener mDrawerViewListener = new DrawerView.DrawerViewListener() {
        @Override
        public void webViewRefresh() {
            mLydiaLauncherFragment.launchViewRefresh();
        }

        @Override
        public void webViewBack() {
            mLydiaLauncherFragment.launchViewGoBack();
        }

        @Override
        public void webViewSocialShare() {
            mBottomBarViewListener.webViewSocialShare();
        }

        @Override
        public void backToAppHomePage() {
            mLydiaLauncherFragment.backToAppHomePage();
        }

        @Override
        public void selectItem(int position) {
            // The drawer is closed before the app opens, so the launcher is not hidden behind it.
            hideMenu();
            mMainPresent.onSelectDrawerItem(position);
        }

        @Override
        public void deleteInDrawer(int position) {
            mMainPresent.onDeleteInDrawer(position, false);
        }

        @Override
        public void backToMine() {
            hideMenu();
            switchToMineView();
        }

        @Override
        public void passDrawerAdapter(DrawerAdapter adapter) {
            mMainPresent.onPassDrawerAdapter(adapter);
        }
    };

    private BottomBarView.BottomBarViewListener mBottomBarViewListener = new BottomBarView.BottomBarViewListener() {
        @Override
        public void recreateFragment(Bitmap bitmap) {
            // Replaces the launcher fragment with a new one. initLydiaLauncherView also reattaches
            // mLauncherViewListener; pages held by the handler are not touched here.
            initLydiaLauncherView();
        }

        @Override
        public void setUrl() {
            mMainPresent.setUrl();
        }

        @Override
        public void setTitle() {
            mMainPresent.setTitle();
        }

        @Override
        public void backToAppHomePage() {
            MixPanelStatic.In_WebApp_GoHome(getCurrentUrl());
            mLydiaLauncherFragment.backToAppHomePage();
        }

        @Override
        public void selectItem(int position) {
            mDrawerViewListener.selectItem(position);
        }

        @Override
        public void deleteInDrawer(int position) {
            mDrawerViewListener.deleteInDrawer(position);
        }

        @Override
        public void backToMine() {
            switchToMineView();
        }

        @Override
        public void toDesktop() {
            switchToMineView();
        }

        @Override
        public void favoriteSite() {
            mMainPresent.favoriteSite();
        }

        @Override
        public void setUATitle() {
            // The first tap switches to the desktop UA. The label then shows the other choice,
            // bottom_bar_ua_phone, so it always names the mode a tap would switch to.
            isDesktopUA = !isDesktopUA;
            mLydiaLauncherFragment.changeUAToDesktop(isDesktopUA);
            MainActivity.this.setUATitle(isDesktopUA);
        }

        @Override
        public void webViewRefresh() {
            mLydiaLauncherFragment.launchViewRefresh();
        }

        @Override
        public void webViewBack() {
            mLydiaLauncherFragment.launchViewGoBack();
        }

        @Override
        public void webViewForward() {
            mLydiaLauncherFragment.launchViewForward();
        }

        @Override
        public void webViewSocialShare() {
            // Sharing needs an open page. The app name is the share title and the current page url
            // is the link, which can be null before any load.
            LaunchView launchView = getCurrentLaunchView();
            if (launchView != null) {
                MixPanelStatic.In_WebApp_Share(getCurrentUrl());
                CustomShareDialog shareDialog = new CustomShareDialog(MainActivity.this, R.style.customShareDialog, 0);
                shareDialog.setShareInfo(launchView.getMineApp().getName(), getCurrentUrl());
                shareDialog.show();
            }
        }

        @Override
        public void refreshWebViewMode() {
            mMainPresent.refreshWebViewMode();
        }

        @Override
        public void OnShowBackTasks() {
            showMenu();
        }

        @Override
        public void setSupportMenuFocus(boolean focus) {
            mBottomBarMore.setSelected(focus);
        }

        @Override
        public void OnShowBottomNavigationBar() {
            showBottomNavigationBar();
        }

        @Override
        public void OnHideBottomNavigationBar() {
            setBottomMenuVisibility(View.GONE);
        }

        @Override
        public void OnShowMoreMenu() {
            MixPanelStatic.In_WebApp_MoreMenu("bottom_bar", getCurrentUrl());
            // Title and url are refreshed first, so the drawer header shows the page the user is
            // on when it opens.
            mMainPresent.setTitle();
            mMainPresent.setUrl();
            showMenu();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // init() must come first: it creates the presenter that the fragment listeners and
        // initStartUpWork call.
        init();
        onCreateFragmentView();
        initStartUpWork();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragments' views exist from onStart on: an app handed over in the intent opens in the launcher.
        mMainPresent.handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newest intent, not the one the
        // activity was started with.
        setIntent(intent);
        mMainPresent.handleIntent(intent);
    }

    /**
     * 只有主界面能开始的工作: the first run's preload and desktop scan, the campaign apps, the ad
     * rules and blocked resources, and the analytics session.
     */
    private void initStartUpWork() {
        SharedPreferences sharedPreferences = getSharedPreferences("myPreference", Context.MODE_PRIVATE);
        // A missing key defaults to true, so a fresh install counts as the first open. The flag is
        // written synchronously with commit() before the preload, so the preload is never repeated
        // on a later start.
        if (sharedPreferences.getBoolean("first_open", true)) {
            sharedPreferences.edit().putBoolean("first_open", false).commit();
            mMainPresent.getDataHandler().installAppsOnFirstOpen();
            MixPanelStatic.Activation();
        }
        // Everything from here runs on every onCreate, including recreate() for day/night mode, so
        // these pulls run again each time.
        MixPanelStatic.initialization();
        CampaignApps.pullCampaignApps(this);
        AdRulesOperator.updateAdRules(this);
        BlockedResources.pullBlockedResources(this);
        BlockedResources.initBlockedResource(this);
        // A failure here is only printed, so start-up goes on without the parsed rules.
        try {
            AdRulesOperator.initAdRulesString(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts a timing pair that onStop closes. Each visible period from onStart to onStop is
        // timed separately.
        MixPanelStatic.AppCloseTimerStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads the desktop data and reapplies the web view mode.
        // This picks up changes made in other screens.
        refreshMineData();
        mMainPresent.refreshWebViewMode();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MixPanelStatic.AppCloseTimerEnd();
    }

    @Override
    protected void onDestroy() {
        // The presenter's receiver was registered on this activity, so it is released before the
        // activity goes away. The pages are destroyed before super.onDestroy.
        mMainPresent.unregisterReceiver();
        mMainPresent.destroyWebViews();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: close the drawer, go back in the open page, end search,
        // end pinch, end edit. Only then is the task moved to the back, which keeps the activity
        // and its pages alive instead of finishing it.
        if (mDrawerLayout.isDrawerOpen(mDrawer)) {
            hideMenu();
        } else if (!isMineView()) {
            webViewGoBack();
        } else if (mMineFragment.isSearchMode()) {
            mMineFragment.endSearchMode();
        } else if (mMineFragment.isPinchMode()) {
            mMineFragment.endPinchMode();
        } else if (mMineFragment.isInMineEditMode) {
            mMineFragment.endEditMode();
        } else {
            moveTaskToBack(true);
        }
    }

    private String getCurrentUrl() {
        LaunchView launchView = getCurrentLaunchView();
        // Null when no page is open.
        return launchView != null ? ((CloudBoxWebView) launchView).getUrl() : null;
    }

    /**
     * Override MainView methods
     */

    @Override
    public void init() {
        mMainPresent = new MainPresentImpl(this);
        mMineContainer = (FrameLayout) findViewById(R.id.main_mine_container);
        mLauncherContainer = (FrameLayout) findViewById(R.id.main_launcher_container);
        mPoPCircleLayout = (PoPCircleLayout) findViewById(R.id.main_pop_circle_layout);
        initBottomBarView();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        mDrawer = (LinearLayout) findViewById(R.id.main_drawer);
        mDrawerTitle = (TextView) findViewById(R.id.main_drawer_title);
        mDrawerUrl = (TextView) findViewById(R.id.main_drawer_url);
        mDrawerNoAppTip = (TextView) findViewById(R.id.main_drawer_no_app_tip);
        mDrawerRecyclerView = (RecyclerView) findViewById(R.id.main_drawer_recycler_view);
        // The drawer list is vertical. A tap opens the app and the delete gesture removes it, both
        // through mDrawerViewListener, so they behave the same as the drawer's own callbacks.
        mDrawerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DrawerAdapter drawerAdapter = new DrawerAdapter(this);
        mDrawerRecyclerView.setAdapter(drawerAdapter);
        // 点击打开, 上滑移除
        mDrawerRecyclerView.addOnItemTouchListener(new RecViewTouchListener(this, mDrawerRecyclerView,
                new RecViewTouchListener.OnRecViewItemClickListener() {
                    @Override
                    public void onItemClick(int position, int index) {
                        mDrawerViewListener.selectItem(position);
                    }
                }, new RecViewTouchListener.OnRecViewItemDeleteListener() {
                    @Override
                    public void onItemDelete(int position, int index) {
                        mDrawerViewListener.deleteInDrawer(position);
                    }
                }));
        // The tip starts visible. The presenter hides it when an app opens or when history is
        // found, and shows it again when the drawer empties.
        showNoAppTip();
        // The adapter is handed over last, after the list is wired. The presenter stores it and
        // fills it through initDrawerAdapter.
        mDrawerViewListener.passDrawerAdapter(drawerAdapter);
    }

    @Override
    public void onCreateFragmentView() {
        initMineView();
        initLydiaLauncherView();
        // commit() is otherwise asynchronous. Running the two transactions now attaches both
        // fragments before initStartUpWork and onPostCreate call into them.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void initMineView() {
        mMineFragment = new MineFragment();
        // The listener must be set before the fragment's view is created.
        mMineFragment.setOnMineViewListener(mMineViewListener);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_mine_container, mMineFragment).commit();
    }

    @Override
    public void initLydiaLauncherView() {
        // A fresh fragment each time, so any earlier fragment in the container is replaced, not
        // reused.
        mLydiaLauncherFragment = new LydiaLauncherFragment();
        mLydiaLauncherFragment.setLaunchViewListener(mLauncherViewListener);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_launcher_container, mLydiaLauncherFragment).commit();
    }

    @Override
    public void initBottomBarView() {
        mBottomBar = (LinearLayout) findViewById(R.id.main_bottom_bar);
        mBottomBarBack = (TextView) findViewById(R.id.main_bottom_bar_back);
        mBottomBarForward = (TextView) findViewById(R.id.main_bottom_bar_forward);
        mBottomBarUA = (TextView) findViewById(R.id.main_bottom_bar_ua);
        mBottomBarMore = (TextView) findViewById(R.id.main_bottom_bar_more);
        mBottomBarDesktop = (TextView) findViewById(R.id.main_bottom_bar_desktop);
        mBottomBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomBarViewListener.webViewBack();
            }
        });
        mBottomBarForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomBarViewListener.webViewForward();
            }
        });
        findViewById(R.id.main_bottom_bar_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomBarViewListener.webViewRefresh();
            }
        });
        findViewById(R.id.main_bottom_bar_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomBarViewListener.backToAppHomePage();
            }
        });
        mBottomBarDesktop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomBarViewListener.toDesktop();
            }
        });
        findViewById(R.id.main_bottom_bar_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomBarViewListener.favoriteSite();
            }
        });
        mBottomBarUA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomBarViewListener.setUATitle();
            }
        });
        mBottomBarMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomBarViewListener.OnShowMoreMenu();
            }
        });
    }

    @Override
    public void setStatusBarColor(int color) {
        Utils.setStatusBarColor(this, color);
    }

    @Override
    public void setToNightMode() {
        // Both modes recreate the activity so the theme is applied again. recreate() goes through
        // onDestroy, which destroys every open page, and a new presenter is built.
        recreate();
    }

    @Override
    public void setToDayMode() {
        recreate();
    }

    @Override
    public void setShowMoreAndMine(boolean show) {
        // The more and desktop buttons are shown or removed together.
        mBottomBarMore.setVisibility(show ? View.VISIBLE : View.GONE);
        mBottomBarDesktop.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBottomBarMoreForwardEnable(boolean enable) {
        setBottomBarButtonEnable(mBottomBarForward, enable);
    }

    @Override
    public void setBottomBarMoreBackEnable(boolean enable) {
        setBottomBarButtonEnable(mBottomBarBack, enable);
    }

    private void setBottomBarButtonEnable(TextView button, boolean enable) {
        button.setEnabled(enable);
        // Disabled buttons are greyed through the text colour as well as setEnabled.
        button.setTextColor(getResources().getColor(enable ? R.color.main_bottom_bar_text : R.color.main_bottom_bar_text_disabled));
    }

    @Override
    public void switchToMineView() {
        MixPanelStatic.End_Run_App();
        mMineContainer.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the launcher laid out while it is hidden. The bottom bar belongs to the
        // launcher, so it is removed on the desktop.
        mLauncherContainer.setVisibility(View.INVISIBLE);
        mBottomBar.setVisibility(View.GONE);
    }

    @Override
    public void switchToLauncher() {
        mLauncherContainer.setVisibility(View.VISIBLE);
        mMineContainer.setVisibility(View.INVISIBLE);
        // Bars are restored first. resetBottomBarConfig then sets the UA label and the
        // back/forward state from the page that is current by now.
        showBottomNavigationBar();
        resetBottomBarConfig();
        // The app asked for from outside is open now, so the desktop is shown again next time.
        if (isFastOpen) {
            isFastOpen = false;
            mMineFragment.removeFastLoadingView();
        }
    }

    @Override
    public boolean isMineView() {
        // The desktop counts as shown exactly when its container is VISIBLE. onBackPressed relies
        // on this.
        return mMineContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public int getPageCount() {
        return mMineFragment.getMaxPage();
    }

    @Override
    public void toggleAddMenu() {
        mMineFragment.toggleAddMenu();
    }

    @Override
    public void toggleOverflowMenu() {
        mMineFragment.toggleOverflowMenu();
    }

    @Override
    public void refreshMineData() {
        mMainPresent.onInitAllData();
    }

    @Override
    public void webViewRefresh() {
        mLydiaLauncherFragment.launchViewRefresh();
    }

    @Override
    public void notifyDataSetChange() {
        mMineFragment.notifyDataSetChange();
    }

    @Override
    public void removeLaunchView(LaunchView launchView) {
        mLydiaLauncherFragment.removeLaunchView(launchView);
    }

    @Override
    public LaunchView getCurrentLaunchView() {
        return mLydiaLauncherFragment.getCurrentLaunchView();
    }

    @Override
    public void setCurrentLaunchView(LaunchView launchView, int position) {
        mLydiaLauncherFragment.setCurrentLaunchView(launchView, position);
    }

    @Override
    public void setPopCircleLayoutListener(PoPCircleLayout.CircleListener listener) {
        mPoPCircleLayout.setCircleListener(listener);
    }

    @Override
    public void setBottomMenuVisibility(int visibility) {
        // Callers pass View.VISIBLE or View.GONE, for example when entering or leaving horizontal
        // full screen.
        mBottomBar.setVisibility(visibility);
    }

    @Override
    public void showBottomNavigationBar() {
        mBottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetBottomBarConfig() {
        resetConfiguration();
    }

    /**
     * 收藏当前页面: the page's picture goes to Download/CloudBox/img_&lt;md5(url)&gt;.jpg and a
     * bookmark is added.
     */
    @Override
    public void favoriteSite(String title, Bitmap bitmap) {
        LaunchView launchView = getCurrentLaunchView();
        if (launchView == null) {
            return;
        }
        MineApp mineApp = launchView.getMineApp();
        String url = getCurrentUrl();
        if (url == null) {
            // Falls back to the app's saved url when the page reports none.
            url = mineApp.getCurrent_url();
        }
        File root = new File(Environment.getExternalStorageDirectory() + File.separator + "Download" + File.separator + "CloudBox" + File.separator);
        if (!root.exists()) {
            root.mkdirs();
        }
        // The file name comes from the url's md5, so saving the same page twice overwrites one
        // file.
        File imageFile = new File(root, "img_" + Utils.md5(url) + ".jpg");
        // With no snapshot, nothing is written, but the bookmark still records the file's Uri. The
        // image is saved as JPEG at quality 80.
        if (bitmap != null) {
            try {
                FileOutputStream out = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Bookmark bookmark = new Bookmark(url, title, mineApp.getIcon_url(), mineApp.getId(), mineApp.getName(),
                Uri.fromFile(imageFile).toString(), 0);
        DBService.getInstance(this).insertBookmark(bookmark);
        MixPanelStatic.In_WebApp_Collect(url);
        // The animation and toast follow the database insert.
        bookMarkButtonAnimation();
        SuperToastUtil.showMessage(this, Utils.getStringById(R.string.bookmark_added));
    }

    @Override
    public void setTitle(String title) {
        setMenuTitle(title);
    }

    @Override
    public void setUrl(String url) {
        setMenuUrl(url);
    }

    @Override
    public void webViewGoBack() {
        mLydiaLauncherFragment.launchViewGoBack();
    }

    @Override
    public int getMaxItemCount() {
        // Defaults to 9 while the preference has not been set.
        return getSharedPreferences("myPreference", Context.MODE_PRIVATE).getInt("maxItemCount", 9);
    }

    /**
     * The launch image grows from the last tapped icon after delay ms and is taken away after
     * duration ms more.
     */
    @Override
    public void showLaunchImage(final String path, final String url, int delay, final int duration) {
        // Two nested posts: the hide is scheduled only after the animation starts. The image
        // therefore disappears delay + duration ms after the call; for example, 0 + 600 from a
        // desktop tap gives 600 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPoPCircleLayout.setImage(path);
                mPoPCircleLayout.setTitle(url);
                mPoPCircleLayout.startAnimate(mLastTouchX, mLastTouchY, PoPCircleLayout.MODE_OPEN);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLaunchImage();
                    }
                }, duration);
            }
        }, delay);
    }

    @Override
    public void hideLaunchImage() {
        mPoPCircleLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLaunchImageNoAnimation(final String path, final String url, int delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPoPCircleLayout.setImage(path);
                mPoPCircleLayout.setTitle(url);
                // No hide is scheduled here, so the circle stays until something calls
                // hideLaunchImage.
                mPoPCircleLayout.startAnimate(mLastTouchX, mLastTouchY, PoPCircleLayout.MODE_NO_ANIMATION);
            }
        }, delay);
    }

    @Override
    public void showLaunchImageNoImage(int delay, final int duration) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same timing as showLaunchImage, but with no image or title set.
                mPoPCircleLayout.startAnimate(mLastTouchX, mLastTouchY, PoPCircleLayout.MODE_OPEN_NO_IMAGE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLaunchImage();
                    }
                }, duration);
            }
        }, delay);
    }

    @Override
    public void switchToPage(int index) {
        mMineFragment.setCurrentPage(index);
    }

    @Override
    public void requestOrientationPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void requestOrientationUser() {
        // Used in horizontal full screen, so the user's rotation choice applies there.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    @Override
    public void showNoAppTip() {
        mDrawerNoAppTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoAppTip() {
        mDrawerNoAppTip.setVisibility(View.GONE);
    }

    /**
     * Override BottomBarView methods
     */

    @Override
    public void setUATitle(boolean show) {
        // The label names the mode a tap would switch to. While the desktop UA is active, it reads
        // as the phone choice.
        mBottomBarUA.setText(show ? R.string.bottom_bar_ua_phone : R.string.bottom_bar_ua_desktop);
    }

    @Override
    public void resetConfiguration() {
        // Every entry to the launcher starts with the flag cleared and the phone label. Back and
        // forward are enabled only when a current page can move that way; with no page, both are
        // disabled.
        isDesktopUA = false;
        setUATitle(false);
        LaunchView launchView = getCurrentLaunchView();
        setBottomBarMoreBackEnable(launchView != null && launchView.canGoBack());
        setBottomBarMoreForwardEnable(launchView != null && launchView.canForward());
    }

    /**
     * Override DrawerView methods
     */

    @Override
    public void hideMenu() {
        // The drawer opens from the start edge, so that same gravity is used to close it.
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void showMenu() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void bookMarkButtonAnimation() {
        View favorite = findViewById(R.id.main_bottom_bar_favorite);
        // The favorite button grows to 1.3× over 150 ms, then shrinks back over another 150 ms,
        // 300 ms in total.
        favorite.animate().scaleX(1.3f).scaleY(1.3f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.main_bottom_bar_favorite).animate().scaleX(1f).scaleY(1f).setDuration(150).start();
            }
        }).start();
    }

    @Override
    public void setMenuTitle(String title) {
        mDrawerTitle.setText(title);
    }

    @Override
    public void setMenuUrl(String url) {
        mDrawerUrl.setText(url);
    }
}
