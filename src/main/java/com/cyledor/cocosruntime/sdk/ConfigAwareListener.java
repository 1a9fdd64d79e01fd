/*
 * Wraps an SdkHttpListener so an "off" state from SdkStateHelper turns errors into an offline
 * check, and a literal "off" response body triggers a config request under
 * SdkStateHelper.configKey. Every other error or body goes unchanged to the wrapped listener.
 * SdkStateHelper.reset runs after either callback, whichever branch was taken.
 */
package com.cyledor.cocosruntime.sdk;

import android.content.Context;

import com.anysdk.Util.SdkHttpListener;

final class ConfigAwareListener implements SdkHttpListener {

    final SdkHttpListener listener;
    final Context context;

    ConfigAwareListener(Context context, SdkHttpListener sdkHttpListener) {
        this.context = context;
        this.listener = sdkHttpListener;
    }

    @Override
    public final void onError() {
        // On error, the state recorded earlier decides whether the wrapped listener gets an
        // offline check or a plain onError.
        if (SdkStateHelper.getState().equals("off")) {
            SdkStateHelper.runOfflineCheck(this.context, this.listener);
        } else {
            this.listener.onError();
        }
        SdkStateHelper.reset();
    }

    @Override
    public final void onResponse(String rawJson) {
        // Only the exact string "off" counts; any other body, JSON included, goes straight
        // through.
        if (rawJson.equals("off")) {
            SdkStateHelper.setState(rawJson);
            SdkStateHelper.requestConfig(this.context, SdkStateHelper.configKey, this.listener);
        } else {
            this.listener.onResponse(rawJson);
        }
        SdkStateHelper.reset();
    }
}
