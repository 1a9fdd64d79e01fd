/*
 * Performs a GET or POST for an HttpHelper request on its own thread and reports to the request's
 * listener: onResponse with the body for status 200, and onError for any other status, a null
 * response or an exception.
 */
package com.cyledor.cocosruntime.sdk;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Runs one HTTP request off the calling thread. runOnMainThread (which hides the dialog) is
 * called on both the normal and the exception path.
 */
final class HttpRequestThread extends Thread {

    final HttpHelper request;
    final Context context;
    final String url;

    HttpRequestThread(HttpHelper request, Context context, String url) {
        super();
        this.request = request;
        this.context = context;
        this.url = url;
    }

    @Override
    public final void run() {
        HttpResponse response;
        try {
            if (request.post) {
                response = HttpClientHelper.httpPost(context, url, request.params, request.timeout);
            } else {
                response = HttpClientHelper.httpGet(context, url, request.timeout);
            }

            // Runs before the status is examined, so it happens whatever the response.
            HttpHelper.runOnMainThread();

            if (response != null) {
                int responseCode = response.getStatusLine().getStatusCode();
                if (responseCode == 200) {
                    HttpEntity resEntity = response.getEntity();

                    if (resEntity != null) {
                        InputStream content = resEntity.getContent();

                        // A 200 with no entity or no content calls neither listener method.
                        if (content != null) {
                            String responseString = HttpHelper.readStream(content);
                            request.listener.onResponse(responseString);
                        }
                    }
                } else {
                    Log.d("AnySDK http status", String.valueOf(responseCode));
                    request.listener.onError();
                }
            } else {
                request.listener.onError();
            }
        } catch (Exception e) {
            // An exception thrown by the listener's onResponse also lands here, so onError can
            // follow onResponse.
            HttpHelper.runOnMainThread();
            request.listener.onError();
            e.printStackTrace();
        }
    }

}
