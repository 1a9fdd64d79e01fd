/*
 * Contract for a screen that can redraw its action list on request.
 */
package com.lantevia.android.functions.cloudTask.webFlowActionsLoader.view;

public interface ActionListView {
    public void updateListView();
}
