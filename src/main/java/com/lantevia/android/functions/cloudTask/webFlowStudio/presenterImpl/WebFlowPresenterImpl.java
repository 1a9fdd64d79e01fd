/*
 * Drives the web flow editing screen: it passes user actions between a WebFlowView and a
 * WebFlowDataHandler, which holds the flow's scheme and database record, and starts or stops the
 * flow through the task manager binder. Each handleInitWidget, handleInitMenuTv and startWebFlow
 * call stores the binder it receives in a field. stopWebFlow and the delayed runnables use
 * whatever binder that field holds when they run. The integer build status chooses the path: 0 is
 * editing, where finishing saves the flow name and scheme before running, and 1 is finished, where
 * the flow is started or stopped directly.
 */
package com.lantevia.android.functions.cloudTask.webFlowStudio.presenterImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lantevia.android.R;
import com.lantevia.android.functions.cloudTask.webFlowStudio.dataHandler.WebFlowDataHandler;
import com.lantevia.android.functions.cloudTask.webFlowStudio.presenterInterface.WebFlowPresenter;
import com.lantevia.android.functions.cloudTask.webFlowStudio.viewsInterface.WebFlowView;
import com.lantevia.android.functions.cloudTask.webFlowStudio.webFlowTask.CloudTaskManagerService;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.MixPanelStatic;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class PresenterImpl
 *
 */
public class WebFlowPresenterImpl implements WebFlowPresenter {

    /**
     * Build status passed in by the caller. Any value other than these two falls to the default
     * case in handleInitWidget, but handleInitMenuTv and startWebFlow treat it like the finished
     * status.
     */
    private static final int CURRENT_BUILD_STATUS_EDIT = 0;
    private static final int CURRENT_BUILD_STATUS_FINISHED = 1;

    private Context mContext;
    /**
     * Replaced on each handleInitWidget, handleInitMenuTv and startWebFlow call. stopWebFlow and
     * the finished branch of startWebFlow dereference it with no null check, so one of those calls
     * must have supplied a binder first.
     */
    private CloudTaskManagerService.TaskMangerBinder mTaskMangerBinder;
    private Activity mActivity;
    private WebFlowView mWebFlowView;
    private WebFlowDataHandler mWebFlowDataHandler;

    public WebFlowPresenterImpl(Context context, WebFlowView webFlowView, Activity activity) {
        mContext = context;
        mWebFlowView = webFlowView;
        mActivity = activity;
        try {
            mWebFlowDataHandler = new WebFlowDataHandler(context);
        } catch (JSONException e) {
            // If the handler constructor throws, the exception is only printed and
            // mWebFlowDataHandler stays null, so every later delegating call depends on
            // construction having succeeded.
            e.printStackTrace();
        }
    }

    /*
    * Return the data handler of web flow
    * */
    @Override
    public WebFlowDataHandler getWebFlowDataHandler() {
        return mWebFlowDataHandler;
    }


    /*
    * Init all the data of a web flow, and set the title
    * */
    @Override
    public List<String> initWebFlowListData(String id) throws JSONException {
        // initData loads the record by id, parses its JSON scheme and returns one string per
        // action. The title is set afterwards so that getWebFlowName sees the loaded name, or the
        // default string when the scheme has none.
        List<String> data = mWebFlowDataHandler.initData(id);
        mWebFlowView.setFlowName(mWebFlowDataHandler.getWebFlowName());
        return data;
    }

    /**
     * Shows the name last saved or loaded in the handler, or the default name string when there is
     * none.
     */
    @Override
    public void setFlowName() {
        mWebFlowView.setFlowName(mWebFlowDataHandler.getWebFlowName());
    }

    /*
    * Set the flow name on the scheme
    * */
    @Override
    public void saveFlowName(String name) throws JSONException {
        // Only updates the in-memory scheme and the cached name; nothing is written until
        // saveSchemeToDB runs.
        mWebFlowDataHandler.setFlowName(name);
    }

    @Override
    public void saveFlowDescription(String description) throws JSONException {
    }

    /*
    * Get task id
    * */
    @Override
    public String getTaskId() {
        // Id of the WebFlow record the handler holds, which is the record loaded by
        // initWebFlowListData once that has been called.
        return mWebFlowDataHandler.getWebFlow().getWebFlowId();
    }


    /*
    * handle the init line  and widget layout based on current build status
    * */
    @Override
    public void handleInitWidget(int currentBuildStatus, String status, CloudTaskManagerService.TaskMangerBinder taskMangerBinder) {

        mTaskMangerBinder = taskMangerBinder;

        switch (currentBuildStatus) {
            case CURRENT_BUILD_STATUS_EDIT:
                mWebFlowView.editName();
                // let start fab get invisible
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 100 ms later on the Looper of the thread that created the Handler,
                        // not at once.
                        mWebFlowView.animateStartFab(false);
                    }
                }, 100);
                break;
            case CURRENT_BUILD_STATUS_FINISHED:
                mWebFlowView.accomplishName();
                // The status string is compared to the localized web_flow_start text, so status
                // must be non-null in finished mode. A match starts the task automatically;
                // anything else just shows the start fab.
                if (status.equals(mContext.getString(R.string.web_flow_start))) {
                    mWebFlowView.animateStopFab();
                    mWebFlowView.setToolbarMenuTvInvisible();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("binder:" + mTaskMangerBinder);
                            // Reads mTaskMangerBinder when the runnable fires, so a binder stored
                            // by a later call within the 100 ms is the one used.
                            mTaskMangerBinder.startTask(getTaskId(), mActivity, mWebFlowView);
                        }
                    }, 100);
                } else {
                    mWebFlowView.animateStartFab(false);
                }
                break;

            default:
                break;
        }
    }


    /*
    * handle the menu text view
    * */
    @Override
    public void handleInitMenuTv(int currentBuildStatus, CloudTaskManagerService.TaskMangerBinder taskManagerBinder) {

        mTaskMangerBinder = taskManagerBinder;

        if (currentBuildStatus == CURRENT_BUILD_STATUS_EDIT) {

            // The view's boolean decides the outcome. False records a failed creation event and
            // changes nothing else; true switches the list to its finished style and saves.
            boolean isOk = mWebFlowView.setGuideOnMenuTv();
            if (!isOk) {

                MixPanelStatic.Create_Webflow("fail", null);

            } else {

                // Recycler view to accomplish style
                mWebFlowView.setWebFlowToAccomplish();

                // Save data to db
                try {
                    saveFlowName(mWebFlowView.getFlowName());
                    saveSchemeToDB();
                    // The success event is logged only if both saves return without a
                    // JSONException. saveSchemeToDB may also finish the activity here when the
                    // scheme has no actions.
                    MixPanelStatic.Create_Webflow("success", mWebFlowDataHandler.getWebFlow());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {

            // Shut down the executing task
            if (mTaskMangerBinder != null) {
                // With no binder stored, this step is skipped and the view still returns to edit
                // mode.
                int status = mTaskMangerBinder.getTaskStatus();
                // Only a running task is shut down; other statuses just switch the view back to
                // edit.
                if (status == CloudTaskManagerService.TASK_RUNNING) {

                    // set tool bar menu view
                    mWebFlowView.setToolbarMenuTvVisible();
                    mTaskMangerBinder.shutDownTask();
                }
            }
            // Runs whether or not a task was shut down.
            mWebFlowView.setWebFlowToEdit();
        }
    }


    /*
    * Start the web flow
    * */
    @Override
    public void startWebFlow(int currentBuildStatus, CloudTaskManagerService.TaskMangerBinder taskManagerBinder) {

        // The start guide is shown before the status check, so it appears even when the activity
        // is about to be closed.
        mWebFlowView.setGuideOnStart();

        mTaskMangerBinder = taskManagerBinder;

        if (currentBuildStatus == CURRENT_BUILD_STATUS_EDIT) {


            // An adapter count of 0 or 1 closes the activity without saving. For example, a count
            // of 1 finishes, while a count of 3 goes on to save and run.
            if (mWebFlowView.getWebFlowLvAdapter().getCount() <= 1) {
                mActivity.finish();
            } else {

                // Recycler view to accomplish style
                mWebFlowView.setWebFlowToAccomplish();

                // Save data to db
                try {
                    saveFlowName(mWebFlowView.getFlowName());
                    saveSchemeToDB();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Start the web flow
                new Handler().postDelayed(new Runnable() {
                    // The task starts 600 ms after the save and uses the binder held in the field
                    // at that moment.
                    @Override
                    public void run() {
                        mWebFlowView.setToolbarMenuTvInvisible();
                        mTaskMangerBinder.startTask(getTaskId(), mActivity, mWebFlowView);
                        mWebFlowView.animateStopFab();
                    }
                }, 600);
            }
        } else {

            // Finished mode skips saving and the delay. The list item states are reset, then the
            // task starts at once.
            mWebFlowView.resetWebFlowListStateToFinish();
            mWebFlowView.setToolbarMenuTvInvisible();
            mTaskMangerBinder.startTask(getTaskId(), mActivity, mWebFlowView);
            mWebFlowView.animateStopFab();
        }
    }

    /*
    * Stop web flow
    * */
    @Override
    public void stopWebFlow() {
        // Needs a binder stored earlier by a handle or start call. It shuts the task down, then
        // returns the list to its finished state with a start fab animation.
        mWebFlowView.setToolbarMenuTvVisible();
        mTaskMangerBinder.shutDownTask();
        mWebFlowView.resetWebFlowListStateToFinish();
        mWebFlowView.animateStartFab(true);
    }


    @Override
    public void saveSchemeToDB() throws JSONException {

        // An empty actions array means there is nothing to store, so the screen is closed instead.
        // Otherwise the handler writes the scheme, filling in a default name if none was set.
        if (mWebFlowDataHandler.getWebFlowActions().length() == 0) {
            // there has not been any action yet, thus can't save to db
            mActivity.finish();
        } else {

            // there is action in web actions yet
            mWebFlowDataHandler.saveWebFlowToDB();
        }
    }

    @Override
    public void removeActionFromScheme(int index) throws JSONException {
        mWebFlowDataHandler.removeActionFromScheme(index);
    }

    @Override
    public void insertActionToScheme(int index, JSONObject action) throws JSONException {
        mWebFlowDataHandler.insertActionToScheme(index, action);
    }

    @Override
    public void handleActionGroupResult(final int position, int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // The chosen action arrives as a JSON string in the "jsonString" extra.
            final String tempString = data.getExtras().getString("jsonString");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    mWebFlowView.addItemInListView(position, tempString);
                    try {
                        // The list position is halved with integer division to get the scheme
                        // index, so positions 4 and 5 both insert at action 2. The list row is
                        // added before parsing, so a string that fails to parse still appears in
                        // the list while the scheme stays unchanged.
                        insertActionToScheme(position / 2, new JSONObject(tempString));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        }
    }
}
