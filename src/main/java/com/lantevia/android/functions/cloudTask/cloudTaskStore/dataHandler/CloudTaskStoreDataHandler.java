/*
 * Fetches the store's list of web flows with an asynchronous HTTP GET and converts a JSON array
 * response into WebFlowScheme objects. Results, failures and retries are reported through the
 * single LoadAllWebFlowsListener, which must be set before any callback runs because every
 * callback calls it directly. The last converted list is also kept in mWebFlowSchemeList.
 */
package com.lantevia.android.functions.cloudTask.cloudTaskStore.dataHandler;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.cloudTask.cloudTaskScheme.StoreWebFlowsScheme;
import com.lantevia.android.functions.cloudTask.cloudTaskScheme.WebFlowScheme;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.LanteViaRestClient;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class is used for get web flows from the Web
 */
public class CloudTaskStoreDataHandler {

	public Context mContext;
	public StoreWebFlowsScheme mStoreWebFlowsScheme;
	LoadAllWebFlowsListener mLoadAllWebFlowsListener;
	public List<WebFlowScheme> mWebFlowSchemeList = new ArrayList<>();

	public CloudTaskStoreDataHandler(Context context) {
		mContext = context;
	}

	/**
	 * Returns whatever the latest successful response produced; before that it is an empty list.
	 */
	public List<WebFlowScheme> getWebFlowSchemeList() {
		return mWebFlowSchemeList;
	}

	public void loadAllWebFlows() {
		LogUtil.e("load web flows");
		String url = VersionConfiguration.mStoreData;
		// Returns at once; the outcome arrives later through the handler's callbacks.
		LanteViaRestClient.asyncHttpClient.get(url,
				new JsonHttpResponseHandler() {

					// Only the JSON-array success variant is overridden, so the listener hears of
					// success only when the body is an array.
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						mStoreWebFlowsScheme = new StoreWebFlowsScheme(
								responseBody.toString());
						try {
							// If conversion or the listener's onSuccess throws JSONException, the
							// trace is printed and the listener gets no failure call.
							mWebFlowSchemeList = mStoreWebFlowsScheme.toWebFlowSchemeList();
							mLoadAllWebFlowsListener.onSuccess(
									mWebFlowSchemeList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// The three overloads cover error bodies parsed as a JSON object, a JSON
					// array, or left as raw text; each forwards just the Throwable.
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e,
							JSONObject errorResponse) {
						super.onFailure(statusCode, headers, e, errorResponse);
						mLoadAllWebFlowsListener.onFailure(e);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e,
							JSONArray errorResponse) {
						super.onFailure(statusCode, headers, e, errorResponse);
						mLoadAllWebFlowsListener.onFailure(e);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable e) {
						super.onFailure(statusCode, headers, responseString, e);
						mLoadAllWebFlowsListener.onFailure(e);
					}

					// Forwards the retry without the retry number.
					@Override
					public void onRetry(int retryNo) {
						super.onRetry(retryNo);
						mLoadAllWebFlowsListener.onRetry();
					}

				});
	}

	public void loadTopicWebFlows() {

	}

	public void setLoadWebFlowsListener(LoadAllWebFlowsListener
			loadWebFlowsListener) {
		mLoadAllWebFlowsListener = loadWebFlowsListener;
	}

	/** listen for load web flows */
	public interface LoadAllWebFlowsListener {
		void onSuccess(List<WebFlowScheme> webFlowsScheme) throws JSONException;

		void onFailure(Throwable e);

		void onRetry();
	}

	/**
	 * Declares the same three callbacks as LoadAllWebFlowsListener as a separate type.
	 */
	public interface LoadTopicWebFlowsListener {
		void onSuccess(List<WebFlowScheme> webFlowsScheme) throws JSONException;

		void onFailure(Throwable e);

		void onRetry();
	}
}
