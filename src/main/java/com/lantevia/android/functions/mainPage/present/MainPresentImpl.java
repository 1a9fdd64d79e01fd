/*
 * Connects the main screen's view callbacks to MainDataHandler and to the open web pages. Taps,
 * reorders, deletes and queries from the view are forwarded to the handler, which calls back
 * through the MainListener methods here. Opening an app reuses or creates a WebViewDisplay keyed
 * by the app id in the handler, puts the app in the drawer and switches the view to the launcher.
 * Every current launch view is cast to CloudBoxWebView, so the launcher is expected to hold only
 * those. The sync receiver registered in the constructor stays active until unregisterReceiver is
 * called.
 */
package com.lantevia.android.functions.mainPage.present;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.lantevia.android.adapter.DrawerAdapter;
import com.lantevia.android.adapter.MineAdapter;
import com.lantevia.android.functions.mainPage.dataModle.MainDataHandler;
import com.lantevia.android.functions.mainPage.interactWithPresentInterface.MainListener;
import com.lantevia.android.functions.mainPage.interactWithPresentInterface.MainPresent;
import com.lantevia.android.functions.mainPage.views.LaunchView;
import com.lantevia.android.functions.mainPage.views.LydiaLauncherFragment;
import com.lantevia.android.functions.mainPage.viewsInterface.MainView;
import com.lantevia.android.functions.webAppStoreMain.views.WebAppStoreActivity;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;
import com.lantevia.android.widget.cloudBoxWebView.WebViewDisplay;
import com.lantevia.android.widget.cloudBoxWebView.WebViewListenerAdapter;

/**
 * Presenter for the main page; the view passed in must also be the Activity, since the data handler
 * casts its context to one and the web views are built on it.
 */
public class MainPresentImpl implements MainPresent, MainListener {

    private MainView mMainView;
    private Context mContext;
    private MainDataHandler mMainDataHandler;
    /**
     * Written only by LauncherWebViewListener.onChangeScreenOrientation. It is read through
     * isFullScreenHorizontalScreen.
     */
    private boolean isFullScreenHorizontal = false;

    // 云同步后刷新桌面
    private BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The handler reloads everything it shows after a sync broadcast. The call runs on the
            // main thread, because the receiver is registered without a handler.
            mMainDataHandler.initAllData();
        }
    };

    public MainPresentImpl(MainView mainView) {
        mMainView = mainView;
        mContext = (Context) mainView;

        // The data handler gets this presenter as its listener, so its callbacks arrive here.
        mMainDataHandler = new MainDataHandler(this, (Context) mainView);

        // This registration pairs with unregisterReceiver(). MainActivity.onDestroy makes that
        // call; without it the receiver would outlive the activity.
        mContext.registerReceiver(mSyncReceiver, new IntentFilter("com.lantevia.android.update.sync.userinfo"));
    }

    @Override
    public void setTitle() {
        // The page title is preferred. While the page has none yet (null), the app's name is used
        // instead. An empty title is passed through unchanged.
        LaunchView launchView = mMainView.getCurrentLaunchView();
        if (launchView != null) {
            String title = ((CloudBoxWebView) launchView).getTitle();
            mMainView.setTitle(title != null ? title : launchView.getMineApp().getName());
        }
    }

    @Override
    public void setUrl() {
        LaunchView launchView = mMainView.getCurrentLaunchView();
        if (launchView != null) {
            // The value can be null when the page has not loaded anything yet.
            mMainView.setUrl(((CloudBoxWebView) launchView).getUrl());
        }
    }

    @Override
    public void favoriteSite() {
        LaunchView launchView = mMainView.getCurrentLaunchView();
        if (launchView != null) {
            String title = ((CloudBoxWebView) launchView).getTitle();
            // The page snapshot from captureImage goes to the view together with the title chosen
            // the same way as in setTitle().
            mMainView.favoriteSite(title != null ? title : launchView.getMineApp().getName(), launchView.captureImage());
        }
    }

    @Override
    public boolean isFullScreenHorizontalScreen() {
        return isFullScreenHorizontal;
    }

    @Override
    public void handleIntent(Intent intent) {
        mMainDataHandler.handleIntent(intent);
    }

    @Override
    public void resetPermission() {
        mMainDataHandler.resetPermission();
    }

    /**
     * A second back press on the app's first page closes the app and shows the desktop.
     */
    @Override
    public void backPressedExitApp(LaunchView v) {
        // A negative position means the app is not in the drawer, so only its page is closed.
        // Otherwise onDeleteInDrawer removes the drawer entry and closes the page. Either way the
        // page is destroyed.
        int position = mMainDataHandler.getPositionInDrawer(v.getMineApp());
        if (position >= 0) {
            onDeleteInDrawer(position, false);
        } else {
            closeLaunchView(v.getMineApp());
        }
    }

    @Override
    public void onPassMineAdapter(MineAdapter mineAdapter) {
        // The adapter is set before initAllData, so the loaded data has an adapter to fill.
        mMainDataHandler.setMineAdapter(mineAdapter);
        mMainDataHandler.initAllData();
    }

    @Override
    public void onInitAllData() {
        mMainDataHandler.initAllData();
    }

    @Override
    public void onPassDrawerAdapter(DrawerAdapter adapter) {
        mMainDataHandler.setDrawerAdapter(adapter);
        // As with the desktop adapter, the drawer adapter must be set before initDrawerAdapter
        // fills it.
        mMainDataHandler.initDrawerAdapter();
    }

    /**
     * The store tile opens the store; any other app opens in the launcher while the launch image
     * grows from the tapped icon.
     */
    @Override
    public void onSelectMineItem(int pageIndex, int position, int x, int y) {
        MineApp mineApp = mMainDataHandler.getItemFromMine(pageIndex, position);
        // The handler returns null for a page/position with no app, so the tap does nothing.
        if (mineApp == null) {
            return;
        }
        // The type is compared exactly and case-sensitively with "Store".
        if (mineApp.getType().equals("Store")) {
            MixPanelStatic.Open_Store();
            mContext.startActivity(new Intent(mContext, WebAppStoreActivity.class));
        } else {
            // The launch image starts at once (delay 0) and is hidden 600 ms later. It grows from
            // the touch point that MainActivity recorded just before calling here.
            mMainView.showLaunchImage(mineApp.getIcon_url(), mineApp.getName(), 0, 600);
            // A null url lets openNewWebView pick the app's saved url or its home url.
            openNewWebView(mineApp, null);
        }
    }

    @Override
    public void onSelectDrawerItem(int which) {
        MineApp mineApp = mMainDataHandler.getItemFromDrawer(which);
        if (mineApp != null) {
            MixPanelStatic.In_WebApp_Multitasking(mineApp.getUrl());
            openNewWebView(mineApp, null);
        }
    }

    @Override
    public void onReorderPage(int from, int to) {
        mMainDataHandler.reorderPage(from, to);
    }

    @Override
    public void onReorder(int oldPosition, int oldPageIndex, int newPosition, int newPageIndex) {
        mMainDataHandler.reorder(oldPosition, oldPageIndex, newPosition, newPageIndex);
    }

    @Override
    public void onQueryText(String query) {
        // Null or blank queries are dropped. For example, "  news " reaches the handler as "news"
        // with false, while pages opening links use true (see openNew).
        if (query != null && query.trim().length() > 0) {
            mMainDataHandler.onQueryText(query.trim(), false);
        }
    }

    @Override
    public void onDeleteMineItem(int pageIndex, int position) {
        // The app is read before anything is removed, because removing it from the list shifts the
        // positions that follow. It is then deleted from the database, then from the desktop list,
        // and the analytics event takes its name.
        MineApp mineApp = mMainDataHandler.getItemFromMine(pageIndex, position);
        mMainDataHandler.removeMineAppFromDb(mineApp);
        mMainDataHandler.removeItemFromMine(pageIndex, position);
        MixPanelStatic.Delete_WebApp(mineApp.getName());
    }

    /**
     * Removes the app from the drawer (an installed app stays on the desktop, any other is
     * deleted) and closes its page.
     */
    @Override
    public void onDeleteInDrawer(int position, boolean isLongClick) {
        // The app is looked up first for the same reason as on the desktop: after
        // removeItemFromDrawer, the position would point at another entry.
        MineApp mineApp = mMainDataHandler.getItemFromDrawer(position);
        if (mineApp == null) {
            return;
        }
        mMainDataHandler.removeItemFromDrawer(position);
        closeLaunchView(mineApp);
        // When the last entry has been removed, the empty-drawer tip comes back.
        if (mMainDataHandler.getDrawerAdapterSize() == 0) {
            mMainView.showNoAppTip();
        }
    }

    private void closeLaunchView(MineApp mineApp) {
        // Does nothing when the app has no open page. Otherwise the view switches to the desktop
        // first if this page is the one showing, so the launcher is never left displaying a
        // removed view. The page is then dropped from the fragment and from the handler's map, and
        // it is destroyed last, after it is detached.
        LaunchView launchView = mMainDataHandler.getLaunchViewById(mineApp.getId());
        if (launchView != null) {
            if (launchView == mMainView.getCurrentLaunchView()) {
                mMainView.switchToMineView();
            }
            mMainView.removeLaunchView(launchView);
            mMainDataHandler.removeLaunchView(mineApp.getId());
            launchView.onDestroy();
        }
    }

    @Override
    public void refreshWebViewMode() {
        mMainDataHandler.refreshWebViewMode();
    }

    @Override
    public void onAddToDesktop(int pageIndex, int position) {
        mMainDataHandler.addToDesktop(pageIndex, position);
    }

    /**
     * The launcher left the screen: the page the user is on is kept as the app's current url.
     */
    @Override
    public void launcherPause() {
        LaunchView launchView = mMainView.getCurrentLaunchView();
        // A null url is not saved, so the app keeps the last url stored by onLoadFinished.
        if (launchView != null && launchView.getMineApp() != null) {
            String url = ((CloudBoxWebView) launchView).getUrl();
            if (url != null) {
                launchView.getMineApp().setCurrent_url(url);
                mMainDataHandler.updateMineAppCurrentUrl(launchView.getMineApp());
            }
        }
    }

    @Override
    public MainDataHandler getDataHandler() {
        return mMainDataHandler;
    }

    @Override
    public void destroyWebViews() {
        mMainDataHandler.destroyAllWebViews();
    }

    @Override
    public void unregisterReceiver() {
        // Must be called exactly once for each presenter. Context.unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        mContext.unregisterReceiver(mSyncReceiver);
    }

    /**
     * Override MainListener methods
     */

    @Override
    public void callbackCurrentWebView(String code, String callback) {
        LaunchView launchView = mMainView.getCurrentLaunchView();
        // The script is built by plain concatenation. For example, callback "onScan" with code
        // "12" runs "onScan('12');" in the visible page. The result is not read, and nothing
        // happens when no page is open.
        if (launchView != null) {
            ((CloudBoxWebView) launchView).evaluateJavascript(callback + "('" + code + "');", null);
        }
    }

    @Override
    public void setToDayMode() {
        mMainView.setToDayMode();
    }

    @Override
    public void setToNightMode() {
        mMainView.setToNightMode();
    }

    @Override
    public void refreshMineView() {
        mMainView.notifyDataSetChange();
    }

    /**
     * Hands a chosen file back to the page that asked for it.
     */
    @Override
    public void uriCallback(String uriString) {
        LaunchView launchView = mMainView.getCurrentLaunchView();
        if (launchView != null) {
            // An empty address means nothing was chosen.
            ((CloudBoxWebView) launchView).onReceiveValue(uriString.isEmpty() ? null : Uri.parse(uriString));
        }
    }

    /**
     * Shows the app in the launcher: its open page is reused, otherwise a new one loads url (or the
     * app's current url), and the app goes to the top of the drawer.
     */
    @Override
    public void openNewWebView(MineApp mineApp, String url) {
        // A page already open for this app id is reused as it is. If url is null, the page is not
        // reloaded and stays where it was.
        LaunchView launchView = mMainDataHandler.getLaunchViewById(mineApp.getId());
        if (launchView == null) {
            WebViewDisplay webViewDisplay = new WebViewDisplay((Activity) mContext);
            webViewDisplay.setMineApp(mineApp);
            // The listener is attached before loadUrl, so the callbacks from the very first load
            // reach it.
            webViewDisplay.setWebViewListener(new LauncherWebViewListener(webViewDisplay));
            String currentUrl = mineApp.getCurrent_url();
            if (url == null) {
                // The order is: explicit url, then a non-empty saved url, then the home url. For
                // example, a saved url of "" falls through to mineApp.getUrl().
                url = currentUrl != null && currentUrl.length() > 0 ? currentUrl : mineApp.getUrl();
            }
            webViewDisplay.loadUrl(url);
            mMainDataHandler.addLaunchView(mineApp.getId(), webViewDisplay);
            launchView = webViewDisplay;
        } else if (url != null) {
            ((CloudBoxWebView) launchView).loadUrl(url);
        }
        // The app is added to the drawer on every open, including reopening a page that already
        // exists.
        mMainDataHandler.addItemToDrawer(mineApp);
        mMainView.hideNoAppTip();
        // The page must be made current before switchToLauncher(), because that call's
        // resetConfiguration reads the current launch view to enable the back and forward buttons.
        mMainView.setCurrentLaunchView(launchView, LydiaLauncherFragment.ANIMATION_RIGHT_IN);
        mMainView.switchToLauncher();
        MixPanelStatic.Start_Run_App(mineApp.getName(), mineApp.getType());
    }

    @Override
    public void historyNotNull() {
        mMainView.hideNoAppTip();
    }

    /**
     * Follows one open app's page: title, address, theme colour, the address check and the
     * app's current url.
     */
    private class LauncherWebViewListener extends WebViewListenerAdapter {
        /**
         * The page this listener belongs to. Comparing it with the current launch view decides
         * whether the shared title, url and bar updates apply.
         */
        private WebViewDisplay mWebViewDisplay;

        LauncherWebViewListener(WebViewDisplay webViewDisplay) {
            mWebViewDisplay = webViewDisplay;
        }

        @Override
        public void onLoadFinished(CloudBoxWebView webView, String finishUrl, MineApp currentApp, boolean hasFormTag) {
            // A finished load with no url is ignored completely, including the check and the save.
            if (finishUrl == null) {
                return;
            }
            // Every page is checked and its url saved after each load, including pages in the
            // background. Only the visible page updates the title, url and back/forward buttons.
            mMainDataHandler.detectUrlDangerous(webView, finishUrl);
            MineApp mineApp = mWebViewDisplay.getMineApp();
            mineApp.setCurrent_url(finishUrl);
            mMainDataHandler.updateMineAppCurrentUrl(mineApp);
            if (mMainView.getCurrentLaunchView() == mWebViewDisplay) {
                setTitle();
                mMainView.setUrl(finishUrl);
                mMainView.setBottomBarMoreBackEnable(mWebViewDisplay.canGoBack());
                mMainView.setBottomBarMoreForwardEnable(mWebViewDisplay.canForward());
            }
        }

        @Override
        public void openNew(String url) {
            // Links a page asks to open in a new window go through the same query path as the
            // search box, but with true.
            mMainDataHandler.onQueryText(url, true);
        }

        @Override
        public void setThemeColor(String color) {
            if (mMainView.getCurrentLaunchView() == mWebViewDisplay) {
                try {
                    // Color.parseColor accepts values such as "#3F51B5". It throws
                    // IllegalArgumentException for unknown strings; that is caught here and the
                    // status bar stays unchanged. Pages in the background cannot change the
                    // colour.
                    mMainView.setStatusBarColor(Color.parseColor(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onChangeScreenOrientation(boolean isHorizontal) {
            // Horizontal full screen hides the bottom bar and lets the user rotate freely. Leaving
            // it shows the bar again and locks the screen to portrait.
            isFullScreenHorizontal = isHorizontal;
            if (isHorizontal) {
                mMainView.setBottomMenuVisibility(View.GONE);
                mMainView.requestOrientationUser();
            } else {
                mMainView.setBottomMenuVisibility(View.VISIBLE);
                mMainView.requestOrientationPortrait();
            }
        }
    }
}
