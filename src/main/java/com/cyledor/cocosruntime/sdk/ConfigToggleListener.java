/*
 * Wraps an SdkHttpListener and treats the response body as an on/off switch stored in
 * SdkStateHelper. A body of "off" is reported to the wrapped listener as an error, and "on" starts
 * a config request under configKey. Any other body reaches neither branch, so the wrapped listener
 * is not called. Reset runs after every callback.
 */
package com.cyledor.cocosruntime.sdk;

import android.content.Context;
import android.util.Log;

import com.anysdk.Util.SdkHttpListener;

final class ConfigToggleListener implements SdkHttpListener {

    final SdkHttpListener listener;
    final Context context;

    ConfigToggleListener(SdkHttpListener sdkHttpListener, Context context) {
        this.listener = sdkHttpListener;
        this.context = context;
    }

    @Override
    public final void onError() {
        this.listener.onError();
        SdkStateHelper.reset();
    }

    @Override
    public final void onResponse(String rawJson) {
        Log.d("onResponse", rawJson);
        // Both branches record the body as the state before acting, so later SdkStateHelper
        // readers see it.
        if (rawJson.equals("off")) {
            SdkStateHelper.setState(rawJson);
            this.listener.onError();
        } else if (rawJson.equals("on")) {
            SdkStateHelper.setState(rawJson);
            SdkStateHelper.requestConfig(this.context, SdkStateHelper.configKey, this.listener);
        }
        SdkStateHelper.reset();
    }
}
