/*
 * BaseHttpClient variant that runs each request on the calling thread. The constructors default to
 * ports 80 and 443 and disable the NoHttpResponseException workaround. Each request is built by
 * createRequest and run directly, so sendRequest returns only after the response handler has
 * finished.
 */
package com.cyledor.cocosruntime.sdk;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class SyncHttpClient extends BaseHttpClient {
    public SyncHttpClient() {
        // Equivalent to SyncHttpClient(false, 80, 443).
        this(false, 80, 443);
    }

    public SyncHttpClient(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
        super(fixNoHttpResponseException, httpPort, httpsPort);
    }

    public SyncHttpClient(SchemeRegistry schemeRegistry) {
        super(schemeRegistry);
    }

    public SyncHttpClient(int httpPort) {
        this(false, httpPort, 443);
    }

    public SyncHttpClient(int httpPort, int httpsPort) {
        this(false, httpPort, httpsPort);
    }

    @Override
    protected DownloadHandle sendRequest(DefaultHttpClient defaultHttpClient, HttpContext httpContext, HttpUriRequest httpUriRequest, String contentType, RequestParams2 responseHandler, Context context) {
        // A null content type leaves the request headers unchanged.
        if (contentType != null) {
            httpUriRequest.addHeader("Content-Type", contentType);
        }
        // The handler is marked synchronous before the runnable starts, so its callbacks are not
        // posted elsewhere.
        responseHandler.setSynchronous(true);
        createRequest(defaultHttpClient, httpContext, httpUriRequest, contentType, responseHandler, context).run();
        // The request has already finished here, so the returned handle is built with null and not
        // tied to the request.
        return new DownloadHandle(null);
    }
}
