/*
 * Fetches the action list from the configured cloud URL, drops actions with unsupported ids,
 * stores the result as the "action" row and broadcasts an update intent. A lazily created
 * singleton keeps a context in a static field; getInstance sets it before the constructor runs,
 * which matters because the DBService field is initialized from it. Data moves from the HTTP
 * response through ParseActionListJsonArray for filtering into an ActionList saved by DBService,
 * and readers reload it from the database after the broadcast.
 */
package com.lantevia.android.functions.cloudTask.webFlowActionsLoader.dataHandler;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.greendao.ActionList;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.LanteViaRestClient;

import java.util.HashMap;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebFlowSyncActionsJsonData {

	private static Context mContext;
	private OnGetActionsListener mListener;
	/**
	 * Runs when the instance is constructed, so it sees the context set in getInstance just
	 * before.
	 */
	private DBService mDBService = DBService.getInstance(mContext);
	private static WebFlowSyncActionsJsonData instance = null;
	ParseActionListJsonArray mJsonArray;

	public static WebFlowSyncActionsJsonData getInstance(Context context) {
		if (mContext == null) {
			// Only the first caller's context is kept, as its application context.
			mContext = context.getApplicationContext();
		}
		if (instance == null) {
			instance = new WebFlowSyncActionsJsonData();
		}
		return instance;
	}

	private WebFlowSyncActionsJsonData() {

	}

	public void pullActionsDataFromCloud() {
		LogUtil.e("pull actions");
		String url = VersionConfiguration.mActionLoader;
		LanteViaRestClient.asyncHttpClient.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				LogUtil.e("pull on success");
				ActionList actionList = new ActionList("action", response.toString());
				// Starts as the unfiltered response, so it is what gets saved when nothing is
				// removed or parsing fails part-way.
				String jsonString = actionList.getJsonString();

				try {
					mJsonArray = new ParseActionListJsonArray(actionList.getJsonString());
					for (int i = 0; i < mJsonArray.getGroupCount(); i++) {
						for (int j = 0; j < mJsonArray.getActionCountInGroup(i); j++) {
							int id = mJsonArray.getActionId(i, j);
							// drop actions whose ids are not supported
							if ((id <= 0) || (id == 14) || (id == 17) || (id > 20 && id <= 1000)) {
								LogUtil.e("remove action id: " + id);
								jsonString = mJsonArray.removeActionInGroup(i, j);
								// Later actions shift down one after a removal, so the same index
								// is checked again; the loop bound is re-read each pass and sees
								// the shorter group.
								j--;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Overwrites any earlier "action" row through insertOrUpdateActionList.
				mActionList = new ActionList("action", jsonString);

				saveToDB(mActionList);
				Intent intent = new Intent("com.lantevia.android.update.sync.webflow.actionlist");
				mContext.sendBroadcast(intent);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, e, errorResponse);
				// On failure only a log line is written; the stored row stays as it was and no
				// broadcast is sent.
				LogUtil.e("pull on Failure" + e.getLocalizedMessage());
			}

		});

	}

	public interface OnGetActionsListener {
		public void onSuccess(List<HashMap<String, Object>> childlistData);

		public void onFailure(Exception ex);
	}

	private ActionList mActionList;
	private List<ActionList> mActionLists;

	public void saveToDB(ActionList actionList) {
		mDBService.insertOrUpdateActionList(actionList);
	}

	public ActionList fetchFromDB() {
		return mDBService.getActionById("action");
	}

	public void setListener(OnGetActionsListener listener) {
		this.mListener = listener;
	}
}
