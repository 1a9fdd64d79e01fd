/*
 * Stand-in for AnySDK's SdkHttpListener (its HTTP result listener; not served by Maven Central).
 */
package com.anysdk.Util;

public interface SdkHttpListener {
    void onError();

    void onResponse(String response);
}
