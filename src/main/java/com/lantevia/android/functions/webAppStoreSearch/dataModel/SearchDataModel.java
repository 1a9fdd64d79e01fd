/*
 * Fetches search results page by page from the store server into a shared list adapter, and marks
 * which results are already saved locally. loadWebApps starts a search at page one and loadMore
 * asks for the next page; both end in loadWebAppsFromService, whose asynchronous reply fills the
 * adapter and reports back through the listener with loadComplete or showNoMoreApp. mPage and
 * mSearchUrl are the paging state these calls share. The adapter must be handed in through
 * setAdapter before the first load, and onResume re-reads the saved flag of every listed app.
 */
package com.lantevia.android.functions.webAppStoreSearch.dataModel;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevia.android.R;
import com.lantevia.android.adapter.WebAppAdapter;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.webAppStoreSearch.dataHandlersInterface.SearchDataHandler;
import com.lantevia.android.functions.webAppStoreSearch.interactWithPresentInterface.SearchDataListener;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.JsonToWebApp;
import com.lantevia.android.utils.LanteViaRestClient;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDataModel implements SearchDataHandler {
    /**
     * Relative search path ending in a slash; each request appends the page number to it.
     */
    private String mSearchUrl;
    /**
     * Last page requested; it starts at 1 and each new search sets it back to 1.
     */
    private int mPage=1;
    private SearchDataListener mSearchDataListener;
    private WebAppAdapter mWebAppAdapter;
    private Context mContext;
    private DBService mDBService;
    private boolean isChangedKeyWords;
    public SearchDataModel(SearchDataListener searchDataListener,Context context)
    {
        this.mContext=context;
        this.mSearchDataListener=searchDataListener;
        mDBService= DBService.getInstance(mContext);
    }
    public MineApp getMineAppById(String id)//根据id从mindappdb中获取minapp
    {
        return  mDBService.getAppById(id);
    }
    @Override
    public void loadWebApps(String url) {
        // Listed results are dropped only when the search path changes; setAdapter must have been
        // called before this point.
        if(mWebAppAdapter.getCount()>0)
        {

            if(mSearchUrl!=url)
                mWebAppAdapter.clearWebApps();

        }
        mSearchUrl=url;
        mPage=1;
        loadWebAppsFromService(url, 1);


    }

    public void insertToDb(MineApp mineApp)
    {
        mDBService.setNoOrderByAppOrderBy(mineApp);
        mDBService.insertApp(mineApp);
    }
    @Override
    public WebApp getWebAppById(int position)
    {
        return mWebAppAdapter.getWebAppByPosition(position);
    }
    @Override
    public void setAdapter(WebAppAdapter mWebAppAdapter)
    {
        this.mWebAppAdapter=mWebAppAdapter;
    }
    public void loadMore()
    {
        // Incremented before the request; a failed request rolls it back, while an empty response
        // still advances the page.
        mPage++;
        loadWebAppsFromService(this.mSearchUrl,mPage);

    }

    /*
     * 重新检查已加载的应用是否已加入我的应用，并刷新列表
     */
    public void onResume()
    {
        // Before an adapter is passed in, there is nothing to re-check, so a resume does nothing.
        if(mWebAppAdapter!=null) {
            checkWebAppAdded(mWebAppAdapter.getAllWebApps());
            mWebAppAdapter.notifyDataSetChanged();
        }

    }
    private void loadWebAppsFromService(String url,final int page)
    {
        // Example: the store host followed by "search/abc/" and page 2 gives a URL ending in
        // "search/abc/2".
        String requestUrl= VersionConfiguration.getStoreHost()+url+page;//url当中已经有后缀/了
        // The term in url is encoded already: the client must not decode it again ("?" and "/" would split the path).
        LanteViaRestClient.asyncHttpClient.setURLEncodingEnabled(false);
        LanteViaRestClient.baseGet(requestUrl, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Status 0 means success; any other value shows a server-error toast and
                    // reports the end of the list through showNoMoreApp.
                    int status=response.getInt("status");
                    if(status==0)
                    {
                        JSONArray jsonApps=response.getJSONArray("apps");
                        List<WebApp> webApps= JsonToWebApp.parseWebApps(jsonApps);
                        // Saved flags are set before the items reach the adapter, so the new rows
                        // already carry the right state.
                        checkWebAppAdded(webApps);
                        mWebAppAdapter.addItems(webApps);
                        // Fewer than ten items marks the last page: 7 results show the end marker
                        // at once, while exactly 10 allow one more loadMore, which may come back
                        // empty and end the list then.
                        if(webApps.size()<10)
                        {
                            mSearchDataListener.showNoMoreApp();
                        }
                        // loadComplete is sent after every successful parse, the last page
                        // included.
                        mSearchDataListener.loadComplete();
                    }
                    else
                    {
                        SuperToastUtil.showMessage(mContext,Utils.getStringById(R.string.server_internal_err));
                        mSearchDataListener.showNoMoreApp();
                    }
                }
                catch (JSONException e)
                {
                    // A reply that fails to parse is only logged; neither listener callback runs.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The three onFailure overloads cover a JSON object body, a JSON array body and a
                // raw string body, and they share one failure path.
                onLoadFailed(page);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onLoadFailed(page);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                onLoadFailed(page);
            }
        });
        LanteViaRestClient.asyncHttpClient.setURLEncodingEnabled(true);
    }

    /**
     * Rolls mPage back only when a later page fails and is still the latest request. With mPage at
     * 3, a failed page 3 sets it to 2, so the next loadMore asks for 3 again. A stale failure for
     * page 2 leaves it unchanged, and page 1 is never rolled back. loadComplete is sent either
     * way.
     */
    private void onLoadFailed(int page)
    {
        if(page>1 && page==mPage)
            mPage--;
        mSearchDataListener.loadComplete();
    }
    /**
     * The flag is set both ways, so an app that is no longer saved in the local store shows as not
     * added again.
     */
    private void checkWebAppAdded(List<WebApp> webApps)
    {
        for(int i=0; i < webApps.size(); i++)
        {
            WebApp webApp=webApps.get(i);
            if(mDBService.isSaved(webApp.get_id()))
            {
                webApp.setAdded(true);
            }
            else
            {
                webApp.setAdded(false);
            }

        }
    }

}
