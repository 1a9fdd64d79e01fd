/*
 * Backs the web app detail screen with its data. It keeps the WebApp the caller sets, posts
 * ratings to the server, and reads and writes saved apps through the shared DBService. Rating,
 * checking and lookup all key on the current app's id, so setWebApp must run before star. The
 * response handler shows a success toast, throttled through the timeStamp field.
 */
package com.lantevia.android.functions.webAppDetail.dataModel;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevia.android.R;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.functions.webAppDetail.dataHandlersInterface.DetailDataHandler;
import com.lantevia.android.functions.webAppDetail.interactWithPresentInterface.DetailDataListener;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.JSONParams;
import com.lantevia.android.utils.LanteViaRestClient;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.UUIDHelper;
import com.lantevia.android.utils.Utils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1. send the rating to the server
 * 2. open DB : save, query, update
 * <p/>
 * function
 * 1. setWebApp getWebApp
 */
public class DetailDataModel implements DetailDataHandler {

    private WebApp mWebApp;
    private DBService mDBService;
    private Context mContext;
    private DetailDataListener mDetailDataListener;
    /**
     * Time in milliseconds of the last successful rating response; starting at zero lets the first
     * success always show its toast.
     */
    private long timeStamp = 0;

    public DetailDataModel(DetailDataListener detailDataListener, Context context) {
        mContext = context;
        mDBService = DBService.getInstance(mContext);
        mDetailDataListener = detailDataListener;
    }

    @Override
    public void setWebApp(WebApp webApp) {
        mWebApp = webApp;
    }

    @Override
    public WebApp getWebApp() {
        return mWebApp;
    }

    @Override
    public void star(int progress) {
        sendRatingProgressToServer(progress);
    }

    @Override
    public void insertToDb(MineApp mineApp) {
        mDBService.setNoOrderByAppOrderBy(mineApp);
        mDBService.insertApp(mineApp);
    }

    @Override
    public boolean checkWebAppAdded() {
        // Returns false without querying the database when no app has been set.
        return mDBService != null && mWebApp != null && mDBService.isSaved(mWebApp.get_id());
    }


    /**
     * The body holds two fields, the device uuid and the score exactly as given; progress is not
     * range-checked here.
     */
    private StringEntity getSendEntity(int progress) throws JSONException, UnsupportedEncodingException {
        JSONParams jsonParams = new JSONParams()
                .with("uuid", UUIDHelper.getUUID())
                .with("score", progress);

        StringEntity stringEntity = new StringEntity(jsonParams.toString());
        return stringEntity;
    }

    /**
     * Posts to the rate/ path with the current app's id appended. If building the body throws, the
     * error is only printed and no request is sent, so the caller gets no sign of the failure.
     */
    private void sendRatingProgressToServer(int progress) {

        try {
            LanteViaRestClient.post(mContext,
                    "rate/" + mWebApp.get_id(),
                    getSendEntity(progress),
                    "application/json",
                    new NotifyServerHaveRating());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public MineApp getMineAppById(String id) {
        return mDBService.getAppById(id);
    }

    /**
     * Writes back a MineApp whose fields the caller has already changed, such as a new rank.
     */
    public void setMineAppRank(MineApp mineApp) {
        mDBService.updateApp(mineApp);
    }

    private class NotifyServerHaveRating extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            // avoid showing the toast again for ratings within two seconds
            if (System.currentTimeMillis() - timeStamp > 2000) {
                SuperToastUtil.showMessage(mContext, Utils.getStringById(R.string.summit_score_successfully));
            }
            // Updated even when the toast is skipped, so ratings that keep arriving under two
            // seconds apart keep it suppressed; responses at 0, 1500 and 3000 ms show only the
            // first toast.
            timeStamp = System.currentTimeMillis();
        }

    }

}
