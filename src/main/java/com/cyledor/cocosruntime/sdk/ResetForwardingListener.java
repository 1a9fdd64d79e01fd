/*
 * Passes both callbacks unchanged to the wrapped listener, then calls SdkStateHelper.reset once
 * that listener has returned.
 */
package com.cyledor.cocosruntime.sdk;

import com.anysdk.Util.SdkHttpListener;

final class ResetForwardingListener implements SdkHttpListener {

    final SdkHttpListener listener;

    ResetForwardingListener(SdkHttpListener sdkHttpListener) {
        this.listener = sdkHttpListener;
    }

    @Override
    public final void onError() {
        this.listener.onError();
        SdkStateHelper.reset();
    }

    @Override
    public final void onResponse(String rawJson) {
        this.listener.onResponse(rawJson);
        SdkStateHelper.reset();
    }
}
