/*
 * Contract for a store presenter: it exposes its data handler and supplies the data for the grid
 * view.
 */
package com.lantevia.android.functions.cloudTask.cloudTaskStore.presenterInterface;

import com.lantevia.android.functions.cloudTask.cloudTaskScheme.WebFlowScheme;
import com.lantevia.android.functions.cloudTask.cloudTaskStore.dataHandler.CloudTaskStoreDataHandler;

import java.util.List;

public interface CloudTaskStorePresenterInterface {

	public CloudTaskStoreDataHandler getDataHandler();

	public List<WebFlowScheme> initGridViewData();

}
