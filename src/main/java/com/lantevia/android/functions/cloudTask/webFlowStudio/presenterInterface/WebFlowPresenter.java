/*
 * Declares the presenter operations the web flow screen calls: loading and saving the flow,
 * editing its action scheme and name, reacting to activity results, and starting or stopping its
 * task through a task manager binder.
 */
package com.lantevia.android.functions.cloudTask.webFlowStudio.presenterInterface;

import android.content.Intent;

import com.lantevia.android.functions.cloudTask.webFlowStudio.dataHandler.WebFlowDataHandler;
import com.lantevia.android.functions.cloudTask.webFlowStudio.webFlowTask.CloudTaskManagerService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interface of Presenter
 */
public interface WebFlowPresenter {

    WebFlowDataHandler getWebFlowDataHandler();
    List<String> initWebFlowListData(String platformId) throws JSONException;
    /**
     * WebFlowPresenterImpl treats a build status of 0 as edit and 1 as finished. status is text
     * compared with the web flow start string.
     */
    void handleInitWidget(int currentBuildStatus, String status, CloudTaskManagerService.TaskMangerBinder taskManagerBinder);
    void handleInitMenuTv(int currentBuildStatus, CloudTaskManagerService.TaskMangerBinder taskMangerBinder);
    void startWebFlow(int currentEditStatus, CloudTaskManagerService.TaskMangerBinder taskMangerBinder);
    void stopWebFlow();
    void saveSchemeToDB() throws JSONException;
    void removeActionFromScheme(int index) throws JSONException;
    void insertActionToScheme(int index, JSONObject action) throws JSONException;
    void saveFlowName(String name) throws JSONException;
    void saveFlowDescription(String description) throws JSONException;
    /**
     * position is the list row; the implementation inserts into the scheme at half of it.
     */
    void handleActionGroupResult(int position,int requestCode, int resultCode, Intent data);
    void setFlowName();
    String getTaskId();
}
