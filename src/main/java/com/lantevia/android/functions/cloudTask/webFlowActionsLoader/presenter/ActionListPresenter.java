/*
 * Serves the view layer the stored action list and starts a cloud pull when none exists yet,
 * relying on ActionListDataHandler for both.
 */
package com.lantevia.android.functions.cloudTask.webFlowActionsLoader.presenter;

import android.content.Context;

import com.lantevia.android.functions.cloudTask.webFlowActionsLoader.dataHandler.ActionListDataHandler;
import com.lantevia.android.functions.cloudTask.webFlowActionsLoader.view.ActionListView;
import com.lantevia.android.greendao.ActionList;

public class ActionListPresenter {

	private Context mContext;
	private ActionListDataHandler mDataHandler;
	private ActionListView mActionListView;

	public ActionListPresenter(Context mContext, ActionListView mActionListView) {
		this.mContext = mContext;
		this.mActionListView = mActionListView;
		mDataHandler = new ActionListDataHandler(this.mContext);
	}

	public ActionList getActionListData() {
		ActionList actionList = mDataHandler.fetchActionsDataFromDB();
		// With no stored row this starts an asynchronous pull and returns null at once; the data
		// arrives later in the database, followed by the update broadcast.
		if (actionList == null) {
			mDataHandler.pullActionsDataFromCloud();
			return null;
		} else {
			return actionList;
		}
	}

	public void updateListView() {

	}
}
