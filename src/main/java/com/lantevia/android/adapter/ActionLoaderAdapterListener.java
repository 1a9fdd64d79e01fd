/*
 * Callbacks the action list adapter makes: one for a row tap, with its current expand state and
 * panel data, and one for adding an action.
 */
package com.lantevia.android.adapter;

import com.lantevia.android.functions.cloudTask.webFlowActionsLoader.dataHandler.ParseActionListJsonArray;

import org.json.JSONException;

public interface ActionLoaderAdapterListener {
    void showInputOutput(boolean isVisible, int position, ActionLoaderAdapter.ViewHolder holder, int height);

    void chooseAction(int groupPosition, int position, ParseActionListJsonArray jsonArray) throws
            JSONException;
}
