/*
 * Loads paged web-app lists for one store category across three tabs (excellent, new, rank), each
 * identified by its localized title string. Callers register each tab's adapter with
 * setWebAppAdapter and pick a category with setCategoryIndex. initData or loadMore then issues an
 * HTTP GET, and the response handler appends the parsed apps to that tab's adapter, advances its
 * page counter and notifies the listener. Each loaded app gets its added flag from the local
 * database, and onResume refreshes those flags.
 */
package com.lantevia.android.functions.webAppStoreCategory.dataModel;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevia.android.R;
import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.bean.Topic;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.webAppStoreCategory.dataHandlersInterface.WebAppSortDataHandler;
import com.lantevia.android.functions.webAppStoreCategory.interactWithPresentInterface.WebAppSortDataListener;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.FastJSONParseUtil;
import com.lantevia.android.utils.LanteViaRestClient;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppSortDataModel implements WebAppSortDataHandler {

    private Context mContext;
    private DBService mDBService;
    /**
     * These three fields hold the next page to request for each tab. Each starts at 1 and grows by
     * one only after a response with status 0.
     */
    private int newPageCount = 1;
    private int excellentPageCount = 1;
    private int rankPageCount = 1;
    /**
     * Selects the row of URLS used for requests. It must be 0 to 10, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private int categoryIndex;
    private WebAppAdapter mWebAppAdapterOfNew;
    private WebAppAdapter mWebAppAdapterOfEx;
    private WebAppAdapter mWebAppAdapterOfRank;
    private WebAppSortDataListener mWebAppSortDataListener;

    /**
     * Tab titles are resolved from resources once per instance. Index 0 is excellent, 1 is new and
     * 2 is rank, matching the column order of URLS. Incoming titles are compared with equals, so a
     * title not in this array does nothing.
     */
    private final String[] titles = {Utils.getStringById(R.string.excellent_app), Utils.getStringById(R.string.new_app), Utils.getStringById(R.string.rank_app)};

    /**
     * There is one row per category and one column per tab; loadWebApps appends the page number to
     * the chosen path.
     */
    private final String[][] URLS = {
            {"excellence/1/", "new/1/", "rank/1/"},
            {"excellence/2/", "new/2/", "rank/2/"},
            {"excellence/3/", "new/3/", "rank/3/"},
            {"excellence/4/", "new/4/", "rank/4/"},
            {"excellence/5/", "new/5/", "rank/5/"},
            {"excellence/6/", "new/6/", "rank/6/"},
            {"excellence/7/", "new/7/", "rank/7/"},
            {"excellence/8/", "new/8/", "rank/8/"},
            {"excellence/9/", "new/9/", "rank/9/"},
            {"excellence/10/", "new/10/", "rank/10/"},
            {"excellence/11/", "new/11/", "rank/11/"}
    };

    public WebAppSortDataModel(Context context, WebAppSortDataListener webAppSortDataListener) {
        this.mContext = context;
        this.mWebAppSortDataListener = webAppSortDataListener;
        this.mDBService = DBService.getInstance(mContext);
    }

    @Override
    public void loadMore(String title) {
        // Picks the path and page counter for the tab. For example, category 2, the new tab and a
        // counter of 3 give the path new/3/ with page 3.
        if (title.equals(titles[0])) {
            loadWebApps(URLS[categoryIndex][0], titles[0], excellentPageCount);
        }
        if (title.equals(titles[1])) {
            loadWebApps(URLS[categoryIndex][1], titles[1], newPageCount);
        }
        if (title.equals(titles[2])) {
            loadWebApps(URLS[categoryIndex][2], titles[2], rankPageCount);
        }
    }

    @Override
    public WebApp getWebAppByPosition(int position, String title) {
        // Returns null when the title matches no tab. The matching adapter must already be
        // registered, or this throws NullPointerException.
        WebApp webApp = null;
        if (title.equals(titles[1])) {
            webApp = mWebAppAdapterOfNew.getWebAppByPosition(position);
        }
        if (title.equals(titles[0])) {
            webApp = mWebAppAdapterOfEx.getWebAppByPosition(position);
        }
        if (title.equals(titles[2])) {
            webApp = mWebAppAdapterOfRank.getWebAppByPosition(position);
        }
        return webApp;
    }

    @Override
    public void insertToDb(MineApp mineApp) {
        mDBService.setNoOrderByAppOrderBy(mineApp);
        mDBService.insertApp(mineApp);
    }

    @Override
    public void setWebAppAdapter(WebAppAdapter webAppAdapter, String title) {
        if (title.equals(titles[1])) {
            this.mWebAppAdapterOfNew = webAppAdapter;
        }
        if (title.equals(titles[0])) {
            this.mWebAppAdapterOfEx = webAppAdapter;
        }
        if (title.equals(titles[2])) {
            this.mWebAppAdapterOfRank = webAppAdapter;
        }
    }


    @Override
    public void initData(String title) {

        // Same dispatch as loadMore, but an exception thrown while building the request is printed
        // instead of propagated. Exceptions inside the later network callback are not caught here.
        try {

            if (title.equals(titles[0])) {
                loadWebApps(URLS[categoryIndex][0], titles[0], excellentPageCount);
            }
            if (title.equals(titles[1])) {
                loadWebApps(URLS[categoryIndex][1], titles[1], newPageCount);
            }
            if (title.equals(titles[2])) {
                loadWebApps(URLS[categoryIndex][2], titles[2], rankPageCount);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCategoryIndex(int index) {
        categoryIndex = index;
    }

    @Override
    public void onResume() {
        // Treats the excellent adapter as the sign that all tabs are set up. The new and rank
        // adapters must also be registered by then, or the refresh throws.
        if (mWebAppAdapterOfEx != null) {
            onResumeCheckWebAppAdded(mWebAppAdapterOfEx);
            onResumeCheckWebAppAdded(mWebAppAdapterOfNew);
            onResumeCheckWebAppAdded(mWebAppAdapterOfRank);
        }
    }

    private void loadWebApps(String path, final String title, final int page) {

        // The page is appended directly to the path; for example, rank/1/ with page 2 gives the
        // store host followed by rank/1/2.
        final String url = VersionConfiguration.getStoreHost() + path + page;

        LanteViaRestClient.baseGet(url, null, new JsonHttpResponseHandler() {
            // Keeps the tab title so the asynchronous callback routes the result to the tab that
            // asked for it.
            String mTitle = title;

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    // Only status 0 is treated as data. Any other status shows a server error
                    // toast and marks the tab as exhausted, without calling onBottomComplete or
                    // advancing the page.
                    switch (response.getInt("status")) {
                        case 0:
                            List<WebApp> webApps = FastJSONParseUtil.getObjects(response.getString("apps"), WebApp.class);
                            // Flags are set before the items reach the adapter, so the rows are
                            // added with the right added state.
                            checkWebAppAdded(webApps);
                            if (mTitle.equals(titles[1])) {
                                mWebAppAdapterOfNew.addItems(webApps);
                                newPageCount++;
                            }
                            if (mTitle.equals(titles[0])) {
                                mWebAppAdapterOfEx.addItems(webApps);
                                excellentPageCount++;
                            }

                            if (mTitle.equals(titles[2])) {
                                mWebAppAdapterOfRank.addItems(webApps);
                                rankPageCount++;
                            }

                            // A page of fewer than 10 apps is taken as the last one. For example,
                            // 7 apps trigger showNoMoreApps, and onBottomComplete still runs
                            // afterwards.
                            if (webApps.size() < 10) {
                                mWebAppSortDataListener.showNoMoreApps(mTitle);
                            }

                            mWebAppSortDataListener.onBottomComplete(mTitle);
                            break;
                        default:
                            SuperToastUtil.showMessage(mContext, Utils.getStringById(R.string.server_internal_err));
                            mWebAppSortDataListener.showNoMoreApps(mTitle);
                            break;
                    }
                } catch (JSONException e) {
                    // A missing status or apps field ends here, with neither listener method
                    // called and no page counter advanced.
                    e.printStackTrace();
                }
            }
        });

    }

    private void checkWebAppAdded(List<WebApp> webApps) {
        // The flag is set in both branches, so a value left from an earlier check is always
        // overwritten.
        for (int i = 0; i < webApps.size(); i++) {
            WebApp webApp = webApps.get(i);
            if (mDBService.isSaved(webApp.get_id())) {
                webApp.setAdded(true);
            } else {
                webApp.setAdded(false);
            }
        }
    }

    private void onResumeCheckWebAppAdded(WebAppAdapter webAppAdapter) {
        List<WebApp> webApps = null;
        List<Topic> topics = null;
        // Rechecks both the plain app list and the apps nested in each topic against the database,
        // then redraws the list so apps saved or deleted since loading show correctly.
        webApps = webAppAdapter.getAllWebApps();
        topics = webAppAdapter.getAllTopics();
        checkWebAppAdded(webApps);
        for (int i = 0; i < topics.size(); i++) {
            checkWebAppAdded(topics.get(i).getApps());
        }
        webAppAdapter.notifyDataSetChanged();
    }

    /**
     * Not part of WebAppSortDataHandler; the presenter calls it through the concrete type to get
     * the stored record for an app id.
     */
    public MineApp getMineAppById(String id) {
        return mDBService.getAppById(id);
    }

}
