/*
 * Success-or-failure listener for an HTTP request, which receives the response body on success.
 */
package com.cyledor.cocosruntime.sdk;

public interface HttpCallback {
    public void onFailure();

    public void onSuccess(String response);
}
