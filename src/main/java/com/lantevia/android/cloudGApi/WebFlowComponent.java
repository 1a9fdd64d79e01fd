/*
 * Bridges a web-flow page's JavaScript to native code. getConfig hands the JSON set through
 * setJsonData to a page callback. next and cancel forward the page's decision to the
 * OpenWebPageListener, which must be set before the page calls them.
 */
package com.lantevia.android.cloudGApi;

import android.app.Activity;
import android.content.Context;

import com.lantevia.android.functions.cloudTask.webFlowAction.webAction.WebFlowWebPageActivity;
import com.lantevia.android.widget.customXWalkView.CustomXWalkView;

import org.xwalk.core.JavascriptInterface;

public class WebFlowComponent {
    private Context mContext;
    private CustomXWalkView mCustomXWalkView;
    private String mJsonData;
    WebFlowWebPageActivity.OpenWebPageListener mOpenWebPageListener;

    public WebFlowComponent(CustomXWalkView customXWalkView, Context context) {
        mCustomXWalkView = customXWalkView;
        mContext = context;
    }

    public void setJsonData(String jsonData) {
        mJsonData = jsonData;
    }

    @JavascriptInterface
    public void getConfig(final String callback) {
        // Null data is treated as an empty string. Data that is not null is spliced in as raw
        // script, so it must be a valid JavaScript expression such as a JSON object.
        if (mJsonData == null) mJsonData = "";

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls the callback with null in the error position and the config second, as
                // cb(null,{...}).
                mCustomXWalkView.evaluateJavascript(callback + "(null," + mJsonData + ")", null);
            }
        });

    }

    @JavascriptInterface
    public void next(String dataJson) {
        // Forwarded on the calling thread, with no move to the UI thread. If the listener is
        // unset, this throws NullPointerException.
        mOpenWebPageListener.onNext(dataJson);
    }

    @JavascriptInterface
    public void cancel() {
        mOpenWebPageListener.onCancel();
    }

    public void setOpenWebPageListener(WebFlowWebPageActivity.OpenWebPageListener openWebPageListener) {
        mOpenWebPageListener = openWebPageListener;
    }
}
