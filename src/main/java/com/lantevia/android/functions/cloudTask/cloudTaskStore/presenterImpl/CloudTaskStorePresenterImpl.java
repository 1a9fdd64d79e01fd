/*
 * Presents the web-flow store screen by creating a data handler and starting the load as soon as
 * the presenter is constructed. A progress bar is shown after a short delay, and the listener's
 * success path hides it and fills both the grid and the view pager with the same list. A failure
 * hides the bar without touching the grid or the pager.
 */
package com.lantevia.android.functions.cloudTask.cloudTaskStore.presenterImpl;

import android.content.Context;
import android.os.Handler;

import com.lantevia.android.functions.cloudTask.cloudTaskScheme.WebFlowScheme;
import com.lantevia.android.functions.cloudTask.cloudTaskStore.dataHandler.CloudTaskStoreDataHandler;
import com.lantevia.android.functions.cloudTask.cloudTaskStore.presenterInterface.CloudTaskStorePresenterInterface;
import com.lantevia.android.functions.cloudTask.cloudTaskStore.viewsInterface.CloudTaskStoreView;

import java.util.List;

import org.json.JSONException;

public class CloudTaskStorePresenterImpl implements CloudTaskStorePresenterInterface {

	public Context mContext;
	public CloudTaskStoreDataHandler mDataHandler;
	public CloudTaskStoreView mStoreView;

	public CloudTaskStorePresenterImpl(Context context,
			CloudTaskStoreView storeView) {
		mContext = context;
		mStoreView = storeView;
		mDataHandler = new CloudTaskStoreDataHandler(mContext);
		// Loading begins inside the constructor, so building a presenter always triggers a network
		// request.
		initStoreData();
	}

	@Override
	public CloudTaskStoreDataHandler getDataHandler() {
		return mDataHandler;
	}

	/**
	 * Returns null; the grid is filled from the listener's onSuccess instead.
	 */
	@Override
	public List<WebFlowScheme> initGridViewData() {
		return null;
	}

	public void initStoreData() {
		// A Handler built without a Looper binds to the calling thread's Looper, so this must run
		// on a thread that has one, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mStoreView.showProgressBar();
			}
		}, 200);
		mDataHandler.loadAllWebFlows();
		mDataHandler.setLoadWebFlowsListener(
				new CloudTaskStoreDataHandler.LoadAllWebFlowsListener() {

					@Override
					public void onSuccess(
							List<WebFlowScheme> webFlowsSchemeList)
							throws JSONException {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mStoreView.hideProgressBar();
							}
						}, 200);
						// The grid and the view pager receive the same list instance.
						mStoreView.initGridView(webFlowsSchemeList);
						mStoreView.initViewPager(webFlowsSchemeList);
					}

					// Retries leave the progress bar showing.
					@Override
					public void onFailure(Throwable e) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mStoreView.hideProgressBar();
							}
						}, 200);
					}

					@Override
					public void onRetry() {

					}

				});
	}

}
