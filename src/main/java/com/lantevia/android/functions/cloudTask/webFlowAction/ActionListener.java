/*
 * Callback for an action's outcome: success with a result object, failure, or cancel.
 */
package com.lantevia.android.functions.cloudTask.webFlowAction;

import org.json.JSONException;

public interface ActionListener {

    void onActionSuccess(Object result) throws JSONException;

    void onActionFailure();

    void onActionCancel();
}
