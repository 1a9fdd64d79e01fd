/*
 * Keeps the main screen's stored app list (through DBService) in step with two adapters, the paged
 * "mine" grid and a drawer of open web apps, plus a map of launch views keyed by app id. Bulk
 * database work runs on plain background threads and hands its results back through mHandler, so
 * the adapter and listener calls in initAllData happen on the thread that built this object.
 * Incoming intents, scanned bar codes and typed queries are turned into MineApp records and passed
 * to MainListener to open. setMineAdapter and setDrawerAdapter must be called before any
 * adapter-backed method, because those methods use the fields without a null check. Night mode is
 * read from the "myPreference" preferences and cached, so web views are switched only when the
 * stored value changes.
 */
package com.lantevia.android.functions.mainPage.dataModle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVUser;
import com.gitonway.lee.niftynotification.lib.Configuration;
import com.gitonway.lee.niftynotification.lib.Effects;
import com.gitonway.lee.niftynotification.lib.NiftyNotificationView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevia.android.JsCode.JavaScriptInterface;
import com.lantevia.android.R;
import com.lantevia.android.adapter.DrawerAdapter;
import com.lantevia.android.adapter.MineAdapter;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.mainPage.dataHandlersInterface.DBHandler;
import com.lantevia.android.functions.mainPage.dataHandlersInterface.DrawerDataHandler;
import com.lantevia.android.functions.mainPage.dataHandlersInterface.LauncherDataHandler;
import com.lantevia.android.functions.mainPage.dataHandlersInterface.MineDataHandler;
import com.lantevia.android.functions.mainPage.interactWithPresentInterface.MainListener;
import com.lantevia.android.functions.mainPage.views.LaunchView;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.greendao.SearchHistory;
import com.lantevia.android.utils.DetectDangerousHandler;
import com.lantevia.android.utils.DetectNightMode;
import com.lantevia.android.utils.JsonToWebApp;
import com.lantevia.android.utils.LanteViaRestClient;
import com.lantevia.android.utils.ManifestReader;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebViewManager;
import com.lantevia.android.widget.customDialogs.CustomAlertDialog;
import com.lantevia.android.widget.customDialogs.CustomDefaultSearchEngineDialog;
import com.lantevia.android.widget.customDialogs.CustomEditableDialog;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four handler interfaces over one shared set of state: the database service, both
 * adapters and the launch-view map.
 */
public class MainDataHandler implements MineDataHandler, DrawerDataHandler, LauncherDataHandler, DBHandler {

    private DrawerAdapter mDrawerAdapter;
    private MineAdapter mMineAdapter;
    private Context mContext;
    private MainListener mMainListener;

    private DBService mDBService;

    /**
     * Launch views keyed by app id. Entries are added and removed only through addLaunchView and
     * removeLaunchView. A second put with the same id replaces the earlier view in the map.
     */
    private HashMap<String, LaunchView> mWebViewMap;

    /**
     * The night-mode value last applied to the web views. initAllData and refreshWebViewMode
     * compare it with the stored preference and switch the views only when the two differ.
     */
    private boolean isNightMode;
    private DetectNightMode mDetectNightMode;

    /**
     * Bound to the Looper of the thread that runs the constructor. Background work posts its
     * adapter and listener updates through it.
     */
    private Handler mHandler;

    private String webAppNameInStatistic = "";

    private boolean isStatistic;

    // if the current web app is open from other apps by action view request
    private boolean isOutActionViewRequest = false;

    /**
     * new Handler() needs a Looper on the calling thread, so this object must be built on such a
     * thread, normally the UI thread. The cached night mode is read from preferences before the
     * detector is created.
     */
    public MainDataHandler(MainListener listener, Context context) {

        this.mMainListener = listener;
        this.mContext = context;

        mWebViewMap = new HashMap<>();

        mDBService = DBService.getInstance(mContext);

        isNightMode = getNightMode();
        mDetectNightMode = new DetectNightMode(mContext);

        mHandler = new Handler();
    }






    /**
     * Rebuilds the mine grid from the database. A worker thread first makes sure the store entry
     * exists with the current localized name and the type "Store", then reads all apps. The posted
     * runnable back-fills empty types with "web", drops uninstalled apps from the displayed list,
     * refills the adapter, applies any night-mode change and refreshes the view. The method
     * returns at once; the refresh happens later.
     */
    public void initAllData() {

        Log.i("aaaaaa", "on initalldataaaaaaa");

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The store entry is found by a fixed id. When it is missing, a new one is
                // created, and setNoOrderByAppOrderBy runs before insertApp, the same order used
                // by every insert in this class.
                if (mDBService.getAppById("7b08c584b506976b926412f71a5de197") == null) {
                    MineApp storeApp = new MineApp("7b08c584b506976b926412f71a5de197", Utils.getStringById(R.string.AppStore), "http://7teadc.com1.z0.glb.clouddn.com/webapp_store_icon%40128.png", "", Utils.getStringById(R.string.app_name_cloudg));
                    storeApp.setType("Store");
                    mDBService.setNoOrderByAppOrderBy(storeApp);
                    mDBService.insertApp(storeApp);
                } else {
                    MineApp storeApp = mDBService.getAppById("7b08c584b506976b926412f71a5de197");

                    // The stored name is compared with the current localized string, so a language
                    // change renames the entry on the next load. Each correction is written to the
                    // database on its own.
                    if (!storeApp.getName().equals(Utils.getStringById(R.string.AppStore))) {
                        storeApp.setName(Utils.getStringById(R.string.AppStore));
                        mDBService.updateApp(storeApp);
                    }
                    if (!storeApp.getType().equals("Store")) {
                        storeApp.setType("Store");
                        mDBService.updateApp(storeApp);
                    }
                }

                final List<MineApp> mineAppsForMine = mDBService.getAllApps();


                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The loop removes items while it indexes the list. After remove(i), the
                        // i-- makes the next pass look at the same index, which now holds the
                        // following item. Example: with [A, B, C] and B uninstalled, at i=1 B is
                        // removed, i drops to 0, the loop raises it to 1, and C is checked.
                        for (int i = 0; i < mineAppsForMine.size(); i++) {
                            if (mineAppsForMine.get(i).getType().equals("")) {
                                mineAppsForMine.get(i).setType("web");
                                mDBService.updateApp(mineAppsForMine.get(i));
                            }

                            // hide apps that are no longer installed
                            if (!mineAppsForMine.get(i).getInstalled()) {
                                // Removes the app only from the in-memory list, so its database
                                // row stays. initDrawerAdapter is the method that deletes
                                // uninstalled rows.
                                mineAppsForMine.remove(i);
                                i--;
                            }
                        }
                        mMineAdapter.clear();
                        mMineAdapter.addItems(mineAppsForMine);
                        Log.i("aaaaaa", "start deal nightmode");
                        // The preference is read again here because it may have changed since the
                        // constructor or the last refresh. Only a change switches the web views
                        // and tells the listener which theme to apply.
                        if (isNightMode != getNightMode()) {
                            isNightMode = getNightMode();
                            Log.i("aaaaaa", "is night mode:" + isNightMode);
                            if (isNightMode) {
                                CloudBoxWebViewManager.getInstance((Activity) mContext).setWebViewNightMode(true);
                                mMainListener.setToNightMode();
                            } else {
                                CloudBoxWebViewManager.getInstance((Activity) mContext).setWebViewNightMode(false);
                                mMainListener.setToDayMode();
                            }
                        }
                        mMainListener.refreshMineView();
                    }
                });
            }
        });

        thread.start();
    }


    /**
     * Runs synchronously on the caller's thread. It keeps only apps whose is_open is 1 and whose
     * type is "web", and shows at most the first six. It appends to whatever the drawer adapter
     * already holds and does not clear it first.
     */
    public void initDrawerAdapter() {
        List<MineApp> mineAppsForDrawer = mDBService.getAllApps();
        for (int i = 0; i < mineAppsForDrawer.size(); i++) {
            // Any app that fails the filter and is no longer installed is also deleted from the
            // database. Filtered-out apps that are still installed stay stored. The i-- keeps the
            // index aligned after each removal.
            if (mineAppsForDrawer.get(i).getIs_open() != 1 || !mineAppsForDrawer.get(i).getType().equals("web")) {
                if (!mineAppsForDrawer.get(i).getInstalled()) {
                    mDBService.deleteApp(mineAppsForDrawer.get(i));
                }
                mineAppsForDrawer.remove(i);
                i--;
            }
        }

        // With no qualifying apps, historyNotNull is not called and the adapter is left untouched.
        // With nine apps, subList(0, 6) passes the first six in database order.
        if (mineAppsForDrawer.size() > 0) {
            mMainListener.historyNotNull();
            if (mineAppsForDrawer.size() > 6) {
                mDrawerAdapter.addItems(mineAppsForDrawer.subList(0, 6));
            } else {
                mDrawerAdapter.addItems(mineAppsForDrawer);
            }
        }
    }

    @Override
    public void addItemToDrawer(MineApp mineApp) {
        // Any exception from the adapter is printed and swallowed, so a failed add leaves the
        // drawer unchanged without telling the caller.
        try {
            mDrawerAdapter.addItem(mineApp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeItemFromDrawer(int position) {
        mDrawerAdapter.removeItem(position);
    }

    @Override
    public void setDrawerAdapter(DrawerAdapter drawerAdapter) {
        this.mDrawerAdapter = drawerAdapter;
    }

    @Override
    public MineApp getItemFromDrawer(int position) {
        return mDrawerAdapter.getItem(position);
    }

    @Override
    public int getDrawerAdapterSize() {
        return mDrawerAdapter.getItemCount();
    }

    @Override
    public int getIndexByMineApp(MineApp mineApp) {
        return mDrawerAdapter.getIndexByMineApp(mineApp);
    }

    @Override
    public void updateMineAppCurrentUrl(MineApp mineApp) {
        // Loads the stored record by id and copies over only current_url, so other fields changed
        // on the passed object are not written. Nothing happens when the id is not stored.
        MineApp appInDb = mDBService.getAppById(mineApp.getId());
        if (appInDb != null) {
            appInDb.setCurrent_url(mineApp.getCurrent_url());
            mDBService.updateApp(appInDb);
        }
    }

    @Override
    public int getPositionInDrawer(MineApp mineApp) {
        return mDrawerAdapter.getPosition(mineApp);
    }

    /**
     * Override LauncherDataHandler methods
     */

    @Override
    public void addLaunchView(String id, LaunchView launchView) {
        mWebViewMap.put(id, launchView);
    }

    @Override
    public void removeLaunchView(String id) {
        mWebViewMap.remove(id);
    }

    @Override
    public boolean isLaunchViewExisted(String id) {
        return mWebViewMap.containsKey(id);
    }

    @Override
    public LaunchView getLaunchViewById(String id) {
        return mWebViewMap.get(id);
    }

    @Override
    public int getLaunchViewCount() {
        return mWebViewMap.size();
    }

    @Override
    public void addAllItemsToMineAdapter(List<MineApp> mineApps) {
        mMineAdapter.addItems(mineApps);
    }

    @Override
    public void clearAllItemsFromMineAdapter() {
        mMineAdapter.clear();
    }

    @Override
    public List<MineApp> getAllItemsFromMineAdapter() {
        return mMineAdapter.getAllItems();
    }

    @Override
    public void setMineAdapter(MineAdapter mineAdapter) {
        this.mMineAdapter = mineAdapter;
    }

    @Override
    public MineApp getItemFromMine(int pageIndex, int position) {
        return mMineAdapter.getItem(pageIndex, position);
    }

    @Override
    public void removeItemFromMine(int pageIndex, int position) {
        mMineAdapter.removeItem(pageIndex, position);
    }

    @Override
    public void updateDatabase(List<MineApp> mineApps) {

    }

    /**
     * Records the pin event, asks Utils to create the home-screen shortcut, then starts the
     * launcher's home screen as a new task so the user lands on the desktop.
     */
    @Override
    public void addToDesktop(int pageIndex, int position) {
        MineApp mineApp = mMineAdapter.getItem(pageIndex, position);
        MixPanelStatic.Pin_WebApp(mineApp.getName());
        Utils.addWebAppToScreen(mineApp, mContext);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        mContext.startActivity(intent);
    }

    @Override
    public void reorder(int oldPosition, int oldPageIndex, int newPosition, int newPageIndex) {
        mMineAdapter.reorderItems(oldPosition, oldPageIndex, newPosition, newPageIndex);
    }

    public void reorderPage(int oldPageIndex, int newPageIndex) {
        mMineAdapter.reorderPage(oldPageIndex, newPageIndex);
    }

    @Override
    public void installAppsOnFirstOpen() {

        // Preload type 1 takes a bundled list from VersionConfiguration, inserts it in one call
        // and reloads the grid. Any other type fetches the list from the server and also starts
        // scanDesktop.
        if (VersionConfiguration.mPreloadType == 1) {
            List<MineApp> apps = VersionConfiguration.getPreloadApps();
            if (apps != null) {
                mDBService.addAll(apps);
                initAllData();
            }
        } else {
            // The request is asynchronous. The database inserts then move to a worker thread, and
            // initAllData is posted back through mHandler once they finish.
            LanteViaRestClient.baseGet(VersionConfiguration.PRELOAD_APP, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // Only a status of 0 is acted on. Any other status, and any network
                        // failure, leaves the database unchanged apart from a log line.
                        if (response.getInt("status") == 0) {
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // If parsing or an insert throws, the remaining apps are
                                        // skipped, the ones already inserted stay, and initAllData
                                        // is not posted.
                                        List<WebApp> webApps = JsonToWebApp.parseWebApps(response.getJSONArray("apps"));
                                        for (int i = 0; i < webApps.size(); i++) {
                                            MineApp mineApp = webApps.get(i).toMineApp();
                                            mDBService.setNoOrderByAppOrderBy(mineApp);
                                            Log.e("aaaaaa", "pull preload:" + mineApp.getName());
                                            mDBService.insertApp(mineApp);
                                        }
                                        // The reload is posted even when the server returned no
                                        // apps, unlike scanDesktop, which reloads only when at
                                        // least one app came back.
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                initAllData();
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            thread.start();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.i("aaaaaa", "preload fail");
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            });
            // Runs right after the preload request is issued, not after it completes, so both
            // requests and their inserts can overlap.
            scanDesktop();
        }
    }

    @Override
    public int getMineAdapterSize() {
        return mMineAdapter.getCount();
    }

    /**
     * Matches on host name only, scanning the mine adapter's items rather than the database. It
     * returns the first item whose URL starts with "http" and has the same host. URLs that differ
     * only in scheme or path match; different subdomains do not.
     */
    @Override
    public MineApp getMineAppByDomain(String url) {
        MineApp result = null;
        try {
            // A malformed input URL, or a malformed stored URL met during the scan, throws into
            // the catch below and yields null. An exception stops the scan, so apps later in the
            // list are not checked.
            URL mUrl = new URL(url);
            String domain = mUrl.getHost();
            List<MineApp> mineApps = mMineAdapter.getAllItems();
            for (int i = 0; i < mineApps.size(); i++) {
                if (mineApps.get(i) != null && mineApps.get(i).getUrl().startsWith("http")) {
                    URL temp = new URL(mineApps.get(i).getUrl());
                    String domain_temp = temp.getHost();
                    if (domain.equals(domain_temp)) {
                        result = mineApps.get(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The checked URL is appended to the configured endpoint. DetectDangerousHandler receives the
     * checked URL, the web view and the view's current URL, and it acts on the answer.
     */
    @Override
    public void detectUrlDangerous(final CloudBoxWebView cloudBoxWebView, final String url) {
        LanteViaRestClient.baseGet(VersionConfiguration.DETECT_DANGEROUS_URL + url, null, new DetectDangerousHandler(url, cloudBoxWebView, cloudBoxWebView.getUrl()));
    }

    @Override
    public void addMineAppToDb(MineApp mineApp) {
        mDBService.setNoOrderByAppOrderBy(mineApp);
        mDBService.insertApp(mineApp);
    }

    @Override
    public void removeMineAppFromDb(MineApp mineApp) {
        mDBService.deleteApp(mineApp);
    }

    @Override
    public List<MineApp> getAllMineAppsFromDb() {
        return mDBService.getAllApps();
    }

    /**
     * Deletion runs on a new thread, so the method returns before the rows are gone. A read made
     * right after it may still see them.
     */
    @Override
    public void deleteAllMineAppsFromDb() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDBService.deleteAll();
            }
        }).start();
    }

    /**
     * Handles one incoming intent in four independent steps, in order: a VIEW request, a scanned
     * bar code, a web app to open, and an "args_uri" callback. The bar-code and web-app extras are
     * removed after use, so handling the same intent again does not repeat them. "args_uri" is not
     * removed.
     */
    public void handleIntent(Intent callIntent) {
        if (callIntent.getAction() != null && callIntent.getAction().equals("android.intent.action.VIEW")) {
            MainActivity.isFastOpen = true;
            isOutActionViewRequest = true;
            String url = callIntent.getDataString();
            Uri data = callIntent.getData();
            String scheme = data != null ? data.getScheme() : null;
            // http and https data, and data strings with no scheme, are opened through onQueryText
            // with override on. Data with any other scheme is ignored, although the fast-open and
            // outside-request flags have already been set.
            if (url != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                onQueryText(url, true);
            } else if (url != null && scheme == null) {
                // a keyword tapped in the search history
                onQueryText(url, true);
            }
        }

        final Intent newIntent = callIntent;
        final String barCodeContent = newIntent.getStringExtra("barCodeContent");

        // A "promote" extra sends the code to the current web view, but only when a logged-in user
        // with an object id exists. Without "promote", the content is routed by its form: http(s)
        // URLs by their ending, and anything else to a warning dialog.
        if (barCodeContent != null) {
            if (newIntent.getStringExtra("promote") != null) {
                if (AVUser.getCurrentUser() != null) {
                    String userId = AVUser.getCurrentUser().getObjectId();
                    if (userId != null) {
                        String kidUId = barCodeContent;
                        mMainListener.callbackCurrentWebView(kidUId, newIntent.getStringExtra("promote"));
                    }
                }
            } else {
                if (barCodeContent.startsWith("http://") || barCodeContent.startsWith("https://")) {
                    if (barCodeContent.endsWith(".json") || barCodeContent.endsWith(".webapp")) {
                        manifestRequest(barCodeContent);
                        Configuration cfg;
                        cfg = new Configuration.Builder()
                                .setAnimDuration(700)
                                .setDispalyDuration(2000)
                                .setBackgroundColor("#bdc3c7")
                                .setTextPadding(5)
                                .setViewHeight(200)
                                .setTextLines(2)
                                .setTextGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                                .build();

                        // The notification is drawn into R.id.content_frame of the hosting
                        // activity, so mContext must be an Activity here.
                        NiftyNotificationView.build((Activity) mContext, Utils.getStringById(R.string.loading_webapp_data), Effects.flip, R.id.content_frame, cfg).show();
                    } else if(barCodeContent.endsWith(".jsbundle")&& newIntent.getStringExtra("manuallyAdd") == null){
                        SuperToastUtil.greenStyleDisplayWithTime(mContext,
                                Utils.getStringById(R.string.waiting_for_analyse_response), 3000);
                        manifestRequest(VersionConfiguration.MANIFEST_MANUALLY_ADD + barCodeContent);
                    }else if(newIntent.getStringExtra("manuallyAdd") != null){
                        manifestRequest(barCodeContent);
                    }else {
                        // Any other http(s) code is handed to whatever app handles ACTION_VIEW for
                        // that URI.
                        Uri uri = Uri.parse(barCodeContent);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    }
                } else {
                    final CustomAlertDialog ad = new CustomAlertDialog(mContext, R.style.customShareDialog, true, Utils.getStringById(R.string.dialog_warning),
                            String.format(Utils.getStringById(R.string.barcode_not_url), barCodeContent));
                    ad.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {

                        @Override
                        public void onClick() {
                            ad.dismiss();
                        }
                    });
                    ad.show();
                }

            }


            newIntent.removeExtra("barCodeContent");
        }

        // get MineApp from Intent And Identify is it need Redirect
        MineApp app = newIntent.getParcelableExtra("extras_web_app");
        // redirectUrl is used only when isRedirectUrl is true. Otherwise null is passed, and the
        // listener opens the app without a redirect.
        if (app != null) {
            if (newIntent.getBooleanExtra("isRedirectUrl", false)) {
                mMainListener.openNewWebView(app, newIntent.getStringExtra("redirectUrl"));
            } else {
                mMainListener.openNewWebView(app, null);
            }
            newIntent.removeExtra("extras_web_app");
        }

        String uriString = newIntent.getStringExtra("args_uri");
        if (uriString != null) {
            mMainListener.uriCallback(uriString);
        }
    }

    /**
     * Fetches a manifest and lets ManifestReader turn it into a MineApp. On success, an editable
     * dialog lets the user rename the app before saving. When no app can be read, the reader's
     * status picks the warning text: 1 and 2 each have their own message, and 0 shows the
     * run-error text. Any other status shows nothing. A network failure also shows the run-error
     * text.
     */
    private void manifestRequest(final String url) {


        LanteViaRestClient.manifestGet(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                ManifestReader manifestReader = new ManifestReader(url);
                final MineApp mineApp = manifestReader.ManifestReaderToApp(response);
                // The dialog subtitle puts a fixed label in front of the developer name taken from
                // the manifest.
                if (mineApp != null) {
                    String developerName = manifestReader.getDeveloperName();
                    final CustomEditableDialog alertDialog = new CustomEditableDialog(mContext, mineApp.getName(), "作者：" + developerName);
                    alertDialog.setPositiveOnClickListener(new CustomEditableDialog.PositiveOnClickListener() {
                        @Override
                        public void onClick() {
                            // The duplicate check runs when the user confirms, not when the dialog
                            // is built, so an app saved in the meantime is caught. Ids come from
                            // the manifest reader.
                            if (!mDBService.isSaved(mineApp.getId())) {
                                MixPanelStatic.Add_WebApp("scan", mineApp.getName());
                                // The analytics event records the manifest's name before the name
                                // edited in the dialog replaces it. The insert then stores the
                                // edited name, and initAllData reloads the grid.
                                mineApp.setName(alertDialog.getAppName());
                                mDBService.setNoOrderByAppOrderBy(mineApp);

                                mDBService.insertApp(mineApp);
                                SuperToastUtil.showMessage(mContext, Utils.getStringById(R.string.add_successfully));//添加成功
                                initAllData();
                            } else {
                                final CustomAlertDialog ad = new CustomAlertDialog(mContext, R.style.customShareDialog, true, Utils.getStringById(R.string.dialog_already_add), "");
                                ad.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                                    @Override
                                    public void onClick() {
                                        ad.dismiss();
                                    }
                                });
                                ad.show();

                            }
                            alertDialog.dismiss();

                        }
                    });
                    alertDialog.setNegativeOnClickListener(new CustomEditableDialog.NegativeOnClickListener() {
                        @Override
                        public void onClick() {
                            alertDialog.dismiss();
                        }
                    });


                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            alertDialog.editFocus();
                        }
                    });

                    alertDialog.show();
                } else {
                    if (manifestReader.getStatus() == 1) {
                        final CustomAlertDialog ad = new CustomAlertDialog(mContext, R.style.customShareDialog, true, Utils.getStringById(R.string.dialog_warning),
                                Utils.getStringById(R.string.dialog_url_illegal));
                        ad.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                            @Override
                            public void onClick() {
                                ad.dismiss();
                            }
                        });
                        ad.show();
                    }
                    if (manifestReader.getStatus() == 2) {
                        final CustomAlertDialog ad = new CustomAlertDialog(mContext, R.style.customShareDialog, true, Utils.getStringById(R.string.dialog_warning),
                                Utils.getStringById(R.string.dialog_no_response));
                        ad.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                            @Override
                            public void onClick() {
                                ad.dismiss();
                            }
                        });
                        ad.show();
                    }
                    if (manifestReader.getStatus() == 0) {
                        final CustomAlertDialog ad = new CustomAlertDialog(mContext, R.style.customShareDialog, true, Utils.getStringById(R.string.dialog_warning),
                                Utils.getStringById(R.string.dialog_run_error));
                        ad.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                            @Override
                            public void onClick() {
                                ad.dismiss();
                            }
                        });
                        ad.show();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, final JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                final CustomAlertDialog ad = new CustomAlertDialog(mContext, R.style.customShareDialog, true, Utils.getStringById(R.string.dialog_warning),
                        Utils.getStringById(R.string.dialog_run_error));
                ad.setPositiveOnClickListener(new CustomAlertDialog.PositiveOnClickListener() {
                    @Override
                    public void onClick() {
                        ad.dismiss();
                    }
                });
                ad.show();
            }
        });
    }


    /**
     * Sets the "notification" and "manage" flags to false in a per-app preferences file named
     * after each stored app. Mode 0 is MODE_PRIVATE. An exception stops the loop, so later apps
     * keep their flags.
     */
    public void resetPermission() {
        try {
            List<MineApp> appList = mDBService.getAllApps();
            for (int i = 0; i < appList.size(); i++) {
                MineApp app = appList.get(i);
                String name = app.getName();
                // A preferences file name may not contain a path separator, so only the last
                // segment is used. Example: "a/b/c" gives "c", and "a/b/" gives "b", because split
                // drops trailing empty strings.
                if (app.getName().contains("/")) {
                    String[] strings = app.getName().split("/");
                    name = strings[strings.length - 1];
                }
                SharedPreferences sharedPreferences = mContext.getSharedPreferences(name, 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("notification", false);
                editor.putBoolean("manage", false);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns typed text into a MineApp in one of three ways. Text matching the URL regex becomes a
     * web app for that address. Text containing "://" is used as is. Anything else becomes a
     * search on the chosen engine and is recorded in search history. Every path ends by replacing
     * the id with the MD5 of the app's URL.
     */
    @Override
    public MineApp queryText(String query,  boolean shouldOverride) {

        AVAnalytics.onEvent(mContext, "searchFinder", query);
        MineApp mineApp;
        Pattern pattern = Pattern.compile(JavaScriptInterface.urlBestRegex);
        if (query != null && pattern.matcher(query).matches()){
            if (!query.startsWith("http") && !query.startsWith("ftp")) {
                query = "http://" + query;
            }

            // use host and path only, without the query parameters
            String name = query;
            // If the URL cannot be parsed, name and id both fall back to the full query. The
            // failure is only printed.
            String id = query;
            try {
                URL url = new URL(query);
                name = url.getHost() + url.getPath();
                if (shouldOverride) {
                    id = url.getProtocol() + "://" + url.getHost() + url.getPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without override, each call makes a fresh entry with a random id. With override, an
            // adapter app on the same host is reused with its current URL set to the query; only
            // when none exists is a new entry built.
            if (!shouldOverride) {
                id = UUID.randomUUID().toString();
                mineApp = new MineApp(id, name, "http://cdn.lantevia.com/appreview/global.png", query, "", "search_history_insert", "web");
                mineApp.setCurrent_url(query);
            } else {
                MineApp mineApp_override = getMineAppByDomain(query);
                if(mineApp_override!=null) {
                    mineApp = mineApp_override;
                    if (query.startsWith("http")) {
                        mineApp.setCurrent_url(query);

                    }
                }else{
                mineApp = new MineApp(id, name, "http://cdn.lantevia.com/appreview/global.png", query, "", "search_history_insert", "web");
                mineApp.setCurrent_url(query);}
            }

        } else if(query.contains("://")){
            // Reached for text with a scheme that the URL regex rejects. The whole text serves as
            // id, name, URL and current URL.
            Log.i("aaaaaa","contains ://");
            //这里已经有协议
            mineApp = new MineApp(query, query, "http://cdn.lantevia.com/appreview/global.png", query, "", "search_history_insert", "web");
            mineApp.setCurrent_url(query);
        }else {

            // The engine comes from the "search_engine" preference, falling back to the
            // ENGINE_FINDER constant. For each engine, an existing adapter app on that engine's
            // host is reused and pointed at the search URL; otherwise a new entry is built.
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
            int engine = sharedPreferences.getInt("search_engine", CustomDefaultSearchEngineDialog.ENGINE_FINDER);

            if (engine == CustomDefaultSearchEngineDialog.ENGINE_BAIDU) {
                MixPanelStatic.Search_Finder(query, "百度");
                MineApp baidu = getMineAppByDomain("https://www.baidu.com");

                if (baidu != null) {
                    baidu.setCurrent_url("https://www.baidu.com/s?wd=" + query);
                    mineApp = baidu;
                } else {
                    mineApp = new MineApp("https://wwww.baidu.com/", Utils.getStringById(R.string.network_search), "http://cdn.lantevia.com/appreview/global.png", "https://www.baidu.com/s?wd=" + query, Utils.getStringById(R.string.engine_baidu), "", "web");
                    mineApp.setCurrent_url("https://www.baidu.com/s?wd=" + query);
                }
            } else if (engine == CustomDefaultSearchEngineDialog.ENGINE_GOOGLE) {
                MixPanelStatic.Search_Finder(query, "Google");
                MineApp google = getMineAppByDomain("https://www.google.com");

                if (google != null) {
                    google.setCurrent_url("https://www.google.com/#q=" + query);
                    mineApp = google;
                } else {
                    mineApp = new MineApp("https://wwww.google.com/", Utils.getStringById(R.string.network_search), "http://cdn.lantevia.com/appreview/global.png", "https://www.google.com/#q=" + query, Utils.getStringById(R.string.engine_google), "", "web");
                    mineApp.setCurrent_url("https://www.google.com/#q=" + query);
                }


            } else {
                MixPanelStatic.Search_Finder(query, "Finder");
                mineApp = new MineApp("http://finder.tinydust.cn/", Utils.getStringById(R.string.network_search),
                        "http://cdn.lantevia.com/assets/finder.png", "http://finder.tinydust.cn/#/q/" + query, Utils.getStringById(R.string.app_name), "", "web");
                mineApp.setCurrent_url("http://finder.tinydust.cn/#/q/" + query);
            }

            // Only keyword searches are written to search history, with an empty content. URL
            // inputs are not recorded here.
            SearchHistory searchHistory = new SearchHistory(query);
            searchHistory.setType(SearchHistory.TYPE_SEARCH_KEYWORDS);
            searchHistory.setContent("");
            mDBService.insertSearchHistory(searchHistory);
        }

        // This runs on all three paths, so the ids set above are overwritten. For a reused adapter
        // app, this also changes the id of the object the adapter holds.
        mineApp.setId(Utils.md5(mineApp.getUrl()));
        return mineApp;
    }

    @Override
    public MineApp getMineApp(double pageOrderBy, String id) {
        return mMineAdapter.getItem(pageOrderBy, id);
    }

    @Override
    public void onQueryText(final String query, final boolean shouldOverride) {
        // The MineApp is built on the calling thread, including any database write. Opening is
        // posted to the decor view, so it runs on the UI thread and uses the app's current URL as
        // the address to load.
        final MineApp mineApp = queryText(query, shouldOverride);
        ((Activity)mContext).getWindow().getDecorView().post(new Runnable() {
            public void run() {
                mMainListener.openNewWebView(mineApp, mineApp.getCurrent_url());
            }
        });
    }

    /**
     * Reads "night_mode" from "myPreference", which is false when the key has never been written.
     */
    private boolean getNightMode() {
        boolean night_mode = mContext
                .getSharedPreferences("myPreference", Context.MODE_PRIVATE)
                .getBoolean("night_mode", false);
        return night_mode;
    }

    /**
     * Sends the labels of installed non-system apps to the SCAN_DESKTOP endpoint and stores the
     * web apps the server returns. Labels are joined with commas, with non-breaking spaces and
     * slashes removed, and the result is URL-encoded. Example: "Foo" and "Bar Baz" become
     * "Foo%2CBar+Baz".
     */
    private void scanDesktop() {
        List<PackageInfo> packageInfos = mContext.getPackageManager()
                .getInstalledPackages(0);
        String names = "";
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            // Updated system apps also carry FLAG_SYSTEM, so they are left out as well.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                if (names.length() != 0) {
                    names += ",";
                }
                names += packageInfo.applicationInfo.loadLabel(
                        mContext.getPackageManager()).toString()
                        .replace(String.valueOf('\u00A0'), "");
            }
        }

        // Slashes are removed after joining, so a label such as "A/B" is sent as "AB".
        names = names.replaceAll("/", "");

        try {
            // If encoding throws, the joined labels are sent unencoded.
            names = URLEncoder.encode(names, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LanteViaRestClient.baseGet(VersionConfiguration.SCAN_DESKTOP + names,
                null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          final JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        try {
                            // Only status 0 is handled. Inserts run on a worker thread, and a
                            // parse or insert error stops the rest, as in the preload path.
                            if (response.getInt("status") == 0) {
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            List<WebApp> webApps = JsonToWebApp.parseWebApps(
                                                    response.getJSONArray("apps"));
                                            for (int i = 0; i < webApps.size(); i++) {
                                                MineApp mineApp = webApps.get(i).toMineApp();
                                                mDBService.setNoOrderByAppOrderBy(mineApp);
                                                mDBService.insertApp(mineApp);
                                            }
                                            // The grid is reloaded only when at least one app came
                                            // back, which avoids a refresh when the server has
                                            // nothing to add.
                                            if (webApps.size() > 0) {
                                                mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        initAllData();
                                                    }
                                                });

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                thread.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Calls onDestroy on each launch view but leaves the entries in the map, so
     * isLaunchViewExisted and getLaunchViewById still find them afterwards.
     */
    public void destroyAllWebViews() {

        if (mWebViewMap.size() > 0) {
            Set<String> keys = mWebViewMap.keySet();
            for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                mWebViewMap.get(key).onDestroy();
            }
        }
        // The main screen is going: its light sensor listener goes too.
        mDetectNightMode.release();

    }

    /**
     * Runs the same change check as initAllData but switches only the web views. MainListener is
     * not told to change the theme.
     */
    public void refreshWebViewMode () {
        if (isNightMode != getNightMode()) {
            isNightMode = getNightMode();
            if (isNightMode) {
                CloudBoxWebViewManager.getInstance((Activity)mContext).setWebViewNightMode(true);
            } else {
                CloudBoxWebViewManager.getInstance((Activity)mContext).setWebViewNightMode(false);
            }
        }
    }
}
