/*
 * Sends HTTP requests through one shared asynchronous client. The post methods put the store host
 * in front of a relative path, while baseGet and manifestGet take a full URL as given. Each method
 * first sets the client's user agent and then hands the request and its response handler to the
 * client. Because the agent is stored on the client, the value set by the latest call applies to
 * every request sent after it.
 */
package com.lantevia.android.utils;

import android.content.Context;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.constant.VersionConfiguration;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 网络访问客户端
 */
public class LanteViaRestClient {
    /**
     * Single client shared by every method here, so settings such as the user agent apply to the
     * whole client, not to one call.
     */
    public static   AsyncHttpClient asyncHttpClient = new AsyncHttpClient() {
        /**
         * Each request gets its own context over the client's one. The request keeps its connection in the
         * context, so with one context for all, a request could read another's, released already, and fail.
         */
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                            String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };
    private static final String USER_URL = "http://store-server.example:2222/";
    /**
     * Built once when the class loads from the app version and device build fields, e.g.
     * "CloudBox/<version> SystemCreator/<brand> ScreenParams/<display> Device/<device>
     * Android/<release>".
     */
    public static String defaultUA = "CloudBox/"+ Utils.getVersion(LanteViaApplication.getApplication())
            + " SystemCreator/"+ Build.BRAND
            + " ScreenParams/"+ Build.DISPLAY
            + " Device/"+ Build.DEVICE
            + " Android/"+ Build.VERSION.RELEASE;

    private static final String BASE_URL = VersionConfiguration.getStoreHost();

    /**
     * Plain concatenation with no slash added or removed, so the relative path must match the form
     * of the host string that was read once at class load.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

    /**
     * 服务器请求
     */
    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        asyncHttpClient.setUserAgent(defaultUA);
        // A null params object picks the overload that takes no parameters.
        if (params == null)
            asyncHttpClient.post(getAbsoluteUrl(url), responseHandler);
        else
            asyncHttpClient.post(getAbsoluteUrl(url), params, responseHandler);
    }
    /**
     * 服务器请求
     */
    public static void post(Context context, String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        // This request appends the app version once more after the default agent string.
        asyncHttpClient.setUserAgent(defaultUA + Utils.getVersion(LanteViaApplication.getApplication()));
        asyncHttpClient.post(context, getAbsoluteUrl(url), entity, contentType, responseHandler);
    }


    /**
     * The URL is used as given, without the store host in front.
     */
    public static void baseGet(String url, RequestParams params, AsyncHttpResponseHandler responseHandler){
        asyncHttpClient.setUserAgent(defaultUA);
        if (params == null)
            asyncHttpClient.get(url, responseHandler);
        else
            asyncHttpClient.get(url, params, responseHandler);

    }

    /**
     * Web拓展者提供的清单服务器请求
     */
    public static void manifestGet(String url, RequestParams params, AsyncHttpResponseHandler responseHandler){
        // Same as baseGet apart from the user agent, which carries the app version appended a
        // second time.
        asyncHttpClient.setUserAgent(defaultUA+ Utils.getVersion(LanteViaApplication.getApplication()));
        if (params == null)
            asyncHttpClient.get(url, responseHandler);
        else
            asyncHttpClient.get(url, params, responseHandler);

    }
}
