/*
 * Declares what the presenter needs from the web flow screen: fab and toolbar menu animations,
 * switching the list between edit and finished styles, adding or removing rows, reporting action
 * and flow status, and reading or writing the flow name.
 */
package com.lantevia.android.functions.cloudTask.webFlowStudio.viewsInterface;

import android.widget.BaseAdapter;

import com.lantevia.android.functions.cloudTask.webFlowStudio.presenterInterface.WebFlowPresenter;
import com.lantevia.android.widget.customListView.EditWebFlowListView;

/**
 * Interface of View
 */
public interface WebFlowView {
    void setStartFab();
    void setStopFab();
    void animateStartFab(boolean isToStart);
    void animateStopFab();
    void setToolbarMenuTvVisible();
    void setToolbarMenuTvInvisible();
    void editName();
    void accomplishName();
    void removeItemInListView(int index);
    void addItemInListView(int index, String tempString);
    void setItemViewByActionStatus(int actionNumber);
    int getCurrentBuildStatus();
    void setWebFlowToEdit();
    void setWebFlowToAccomplish();
    void resetWebFlowListStateToFinish();
    String getFlowName();
    void setFlowName(String name);
    void updateActionStatus(int position, int status);
    void updateWebFlowStatus(int position, int status, String flowName);
    /**
     * WebFlowPresenterImpl reads false as a failed creation and stops there, and reads true as
     * leave to save.
     */
    boolean setGuideOnMenuTv();
    void setGuideOnStart();
    EditWebFlowListView getWebFlowListView();
    /**
     * Its item count decides whether starting from edit mode saves and runs or closes the
     * activity.
     */
    BaseAdapter getWebFlowLvAdapter();
    WebFlowPresenter getWebFlowPresenterImpl();
}
