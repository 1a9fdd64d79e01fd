/*
 * Gives the presenter two entry points onto the action list: a cloud pull delegated to the shared
 * WebFlowSyncActionsJsonData singleton, and a read of the row stored under the id "action" through
 * DBService.
 */
package com.lantevia.android.functions.cloudTask.webFlowActionsLoader.dataHandler;

import android.content.Context;

import com.lantevia.android.greendao.ActionList;
import com.lantevia.android.greendao.DBService;

public class ActionListDataHandler {
	private String mActionJsonString;
	private Context mContext;
	private ActionList mActionList;

	public ActionListDataHandler(Context context) {
		mContext = context;
		mSyncActionsJsonData = WebFlowSyncActionsJsonData.getInstance(context);
	}
	
	public void pullActionsDataFromCloud() {
		mSyncActionsJsonData.pullActionsDataFromCloud();
	}
	
	public ActionList fetchActionsDataFromDB() {
		// The row read here is cached in mActionList and overwritten on each call.
		mActionList = DBService.getInstance(mContext).getActionById("action");
		return mActionList;
	}
	
	WebFlowSyncActionsJsonData mSyncActionsJsonData;
}
