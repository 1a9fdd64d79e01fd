/*
 * Fills a category list and three store app pages (excellent, new, rank), each identified by a
 * localized title string. initData fetches topics for the excellent and new pages and then chains
 * into their first app page through loadMore, but fetches the rank page's apps directly. loadMore
 * requests the next page using a per-page counter that grows only after a status-0 response. Every
 * fetched app is flagged as added if the local database holds its id, and onResume re-checks the
 * apps the adapters already hold. Adapters must be registered with setWebAppAdapter before loading
 * a title, because the callbacks write into them.
 */
package com.lantevia.android.functions.webAppStoreMain.dataModel;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevia.android.R;
import com.lantevia.android.adapter.CategoryAdapter;
import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.bean.Topic;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.webAppStoreMain.dataHandlersInterface.CategoryDataHandler;
import com.lantevia.android.functions.webAppStoreMain.dataHandlersInterface.WebAppsPageDataHandler;
import com.lantevia.android.functions.webAppStoreMain.interactWithPresentInterface.WebAppStoreListener;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.FastJSONParseUtil;
import com.lantevia.android.utils.JsonToWebApp;
import com.lantevia.android.utils.LanteViaRestClient;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppStoreDataModel implements CategoryDataHandler, WebAppsPageDataHandler {
    /**
     * Next page to request for each list, starting at 1 and never reset, so a repeated loadMore
     * asks for the following page.
     */
    private int newPageCount = 1;
    private int excellentPageCount = 1;
    private int rankPageCount = 1;
    //interactWithInternet
    public final String[] CATEGORYS = {
            Utils.getStringById(R.string.game), Utils.getStringById(R.string.tool),
            Utils.getStringById(R.string.social), Utils.getStringById(R.string.take_picture),
            Utils.getStringById(R.string.life), Utils.getStringById(R.string.reading),
            Utils.getStringById(R.string.study), Utils.getStringById(R.string.video),
            Utils.getStringById(R.string.info), Utils.getStringById(R.string.travel),
            Utils.getStringById(R.string.entertainment)
    };
    /**
     * Indexed like titles (0 excellent, 1 new, 2 rank); loadWebApps appends the page number
     * directly, e.g. "new/0/" plus 2 gives "new/0/2".
     */
    private final String[] apiOfWebApps = {"excellence/0/", "new/0/", "rank/0/"};
    /**
     * There are topic paths only for excellent and new, so the rank page never shows topics.
     */
    private final String[] apiOfTopics = {"recommendation/excellence", "recommendation/new"};
    /**
     * A title's index here selects the adapter, API path and counter in every method; matching
     * uses equals, so any other string matches nothing, leaving loads as no-ops and getters
     * returning null.
     */
    private final String[] titles = {Utils.getStringById(R.string.excellent_app), Utils.getStringById(R.string.new_app), Utils.getStringById(R.string.rank_app)};
    /**
     * Null until setWebAppAdapter registers the adapter for the matching title.
     */
    private WebAppAdapter mWebAppAdapterOfEx;
    private WebAppAdapter mWebAppAdapterOfNew;
    private WebAppAdapter mWebAppAdapterOfRank;
    private CategoryAdapter mCategoryAdapter;
    //interactWithPresent
    private WebAppStoreListener mWebAppStoreListener;
    //otherFunction
    private DBService mDBService;
    private Context mContext;

    public WebAppStoreDataModel(WebAppStoreListener l, Context context) {
        mWebAppStoreListener = l;
        mContext = context;
        mDBService = DBService.getInstance(mContext);
    }

    /**
     * Adds all eleven category names in array order through addItem on every call;
     * setCategoryAdapter must have run first or mCategoryAdapter is null.
     */
    private void categoryLoadData() {
        mCategoryAdapter.addItem(CATEGORYS[0]);
        mCategoryAdapter.addItem(CATEGORYS[1]);
        mCategoryAdapter.addItem(CATEGORYS[2]);
        mCategoryAdapter.addItem(CATEGORYS[3]);
        mCategoryAdapter.addItem(CATEGORYS[4]);
        mCategoryAdapter.addItem(CATEGORYS[5]);
        mCategoryAdapter.addItem(CATEGORYS[6]);
        mCategoryAdapter.addItem(CATEGORYS[7]);
        mCategoryAdapter.addItem(CATEGORYS[8]);
        mCategoryAdapter.addItem(CATEGORYS[9]);
        mCategoryAdapter.addItem(CATEGORYS[10]);

    }

    @Override
    public void initData(String title) {
        if (title.equals(titles[0])) {
            loadTopic(apiOfTopics[0], titles[0]);
        }
        if (title.equals(titles[1])) {
            loadTopic(apiOfTopics[1], titles[1]);
        }
        if (title.equals(titles[2])) {
            loadWebApps(apiOfWebApps[2], titles[2], rankPageCount);
        }
    }

    @Override
    public void onResume() {
        if (mWebAppAdapterOfEx != null) {
            onResumeCheckWebAppAdded(mWebAppAdapterOfEx);
            onResumeCheckWebAppAdded(mWebAppAdapterOfNew);
            onResumeCheckWebAppAdded(mWebAppAdapterOfRank);
        }
    }

    @Override
    public void loadCategoryData() {
        categoryLoadData();
    }

    @Override
    public void setCategoryAdapter(CategoryAdapter adapter) {
        mCategoryAdapter = adapter;
    }

    @Override
    public void loadMore(String title) {
        if (title.equals(titles[0])) {
            loadWebApps(apiOfWebApps[0], titles[0], excellentPageCount);
        }
        if (title.equals(titles[1])) {
            loadWebApps(apiOfWebApps[1], titles[1], newPageCount);
        }
        if (title.equals(titles[2])) {
            loadWebApps(apiOfWebApps[2], titles[2], rankPageCount);
        }

    }

    @Override
    public WebApp getWebAppByPosition(int position, String title) {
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
    public Topic getTopicByPosition(int position, String title) {
        Topic topic = null;
        if (title.equals(titles[1])) {
            topic = mWebAppAdapterOfNew.getTopicByPosition(position);
        }
        if (title.equals(titles[0])) {
            topic = mWebAppAdapterOfEx.getTopicByPosition(position);
        }
        if (title.equals(titles[2])) {
            topic = mWebAppAdapterOfRank.getTopicByPosition(position);
        }
        return topic;
    }

    @Override
    public Topic getTopicBannerByPosition(int position, String title) {
        Topic topic = null;
        if (title.equals(titles[1])) {
            topic = mWebAppAdapterOfNew.getTopicBannerByPosition(position);
        }
        if (title.equals(titles[0])) {
            topic = mWebAppAdapterOfEx.getTopicBannerByPosition(position);
        }
        if (title.equals(titles[2])) {
            topic = mWebAppAdapterOfRank.getTopicBannerByPosition(position);
        }
        return topic;
    }

    @Override
    public void insertToDb(MineApp app) {
        mDBService.setNoOrderByAppOrderBy(app);
        mDBService.insertApp(app);
    }

    @Override
    public void setWebAppAdapter(WebAppAdapter adapter, String title) {
        if (title.equals(titles[1])) {
            mWebAppAdapterOfNew = adapter;
        }
        if (title.equals(titles[0])) {
            mWebAppAdapterOfEx = adapter;
        }
        if (title.equals(titles[2])) {
            mWebAppAdapterOfRank = adapter;
        }
    }

    private void loadTopic(String api, final String title) {
        String url = VersionConfiguration.getStoreHost() + api;
        Log.i("aaaaaa", "load topic url:" + url);
        LanteViaRestClient.baseGet(url, null, new JsonHttpResponseHandler() {
            // Keeps the title so the asynchronous callback knows which page's adapter to fill.
            String mTitle = title;

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Only status 0 is handled; any other status is ignored here without a
                    // message, unlike in loadWebApps.
                    if (response.getInt("status") == 0) {
                        List<Topic> topicsBanner = new ArrayList<Topic>();
                        List<Topic> topics = new ArrayList<Topic>();
                        List<Topic> topic_array = FastJSONParseUtil.getObjects(response.getString("topics"), Topic.class);
                        int i;
                        // Flags the apps inside every topic before any topic reaches an adapter.
                        for (i = 0; i < topic_array.size(); i++) {
                            Topic topic = topic_array.get(i);
                            List<WebApp> webApps = topic.getApps();
                            checkWebAppAdded(webApps);
                        }
                        // Topics with a display cover become banners; the rest go to the ordinary
                        // topic list.
                        for (i = 0; i < topic_array.size(); i++) {
                            if (topic_array.get(i).getDisplayCover()) {
                                topicsBanner.add(topic_array.get(i));
                            } else {
                                topics.add(topic_array.get(i));
                            }
                        }
                        if (mTitle.equals(titles[1])) {
                            mWebAppAdapterOfNew.addTopicBanners(topicsBanner);
                            mWebAppAdapterOfNew.addTopics(topics);
                            // Fetching the first app page only after the topics are added puts the
                            // app list after them in the adapter.
                            loadMore(mTitle);
                        }
                        if (mTitle.equals(titles[0])) {
                            mWebAppAdapterOfEx.addTopicBanners(topicsBanner);
                            mWebAppAdapterOfEx.addTopics(topics);
                            loadMore(mTitle);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void loadWebApps(String api, final String title, int pageNumber) {
        // For example, the store host followed by "rank/0/" and page 1 requests the rank list's
        // first page.
        String url = VersionConfiguration.getStoreHost() + api + pageNumber;
        Log.i("aaaaaa", "store url:" + url);
        LanteViaRestClient.baseGet(url, null, new JsonHttpResponseHandler() {
            String mTitle = title;

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getInt("status") == 0) {
                        List<WebApp> webApps = JsonToWebApp.parseWebApps(response.getJSONArray("apps"));
                        checkWebAppAdded(webApps);
                        if (mTitle.equals(titles[1])) {
                            mWebAppAdapterOfNew.addItems(webApps);
                            // The counter advances only on this path, so after a non-zero status
                            // or a parse error the next loadMore asks for the same page again.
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

                        // A page of fewer than 10 apps counts as the last: 7 apps shows "no more"
                        // and then completes the bottom load, while exactly 10 needs one more
                        // request, whose shorter or empty page triggers it.
                        if (webApps.size() < 10) {
                            mWebAppStoreListener.showNoMoreApps(mTitle);
                        }
                        // Runs after every status-0 response, including the last page.
                        mWebAppStoreListener.onBottomComplete(mTitle);
                    } else {
                        //内部服务器错误
                        SuperToastUtil.showMessage(mContext, Utils.getStringById(R.string.server_internal_err));
                        // The listener gets showNoMoreApps but not onBottomComplete on this path.
                        mWebAppStoreListener.showNoMoreApps(mTitle);
                    }
                } catch (JSONException e) {
                    // A missing "status" or "apps" field ends here, and the listener is not
                    // called.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets the flag both ways, so an app no longer saved in the database turns back to not added;
     * the WebApp objects are changed in place.
     */
    private void checkWebAppAdded(List<WebApp> webApps) {
        for (int i = 0; i < webApps.size(); i++) {
            WebApp webApp = webApps.get(i);
            if (mDBService.isSaved(webApp.get_id())) {
                webApp.setAdded(true);
            } else {
                webApp.setAdded(false);
            }
        }
    }


    /**
     * Covers both the plain app list and the apps inside each topic, then notifyDataSetChanged
     * makes the adapter redraw with the new flags.
     */
    private void onResumeCheckWebAppAdded(WebAppAdapter adapter) {
        List<WebApp> webApps = adapter.getAllWebApps();
        List<Topic> topics = adapter.getAllTopics();
        checkWebAppAdded(webApps);
        for (int j = 0; j < topics.size(); j++) {
            checkWebAppAdded(topics.get(j).getApps());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Delegates the lookup by id to DBService.
     */
    public MineApp getMineAppById(String id) {
        return mDBService.getAppById(id);
    }
}
