/*
 * Holds the context, a WebPostScheme and the system ConnectivityManager for a web step of a cloud
 * task, together with a settable listener. WebActionListener lets callers receive a success result
 * string, a failure message or a cancel, and each callback may throw JSONException.
 */
package com.lantevia.android.functions.cloudTask.webFlowAction.webAction;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lantevia.android.functions.cloudTask.cloudTaskScheme.WebPostScheme;
import com.lantevia.android.functions.cloudTask.webFlowAction.Action;

import org.json.JSONException;

public class WebAction extends Action {
    private Context mContext;
    private WebActionListener mWebListener;
    private ConnectivityManager manager;
    private WebPostScheme mWebPostScheme;
    public WebAction(Context pContext,WebPostScheme pWebPostScheme){
        mContext = pContext;
        mWebPostScheme = pWebPostScheme;
        // The ConnectivityManager is fetched once from the stored context at construction.
        manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    public void setWebActionListener(WebActionListener pWebListener){
        mWebListener = pWebListener;
    }
    public interface WebActionListener{
        void onSuccess(String pResult) throws JSONException;
        void onFailure(String pError) throws JSONException;
        void onCancel() throws JSONException;
    }
}
