/*
 * Sends HTTP GET and POST requests through Apache HttpClient, building a fresh client for each
 * call. Each request method first stores its timeout in a static field, then builds the client in
 * createClient, which reads that field. It then sets or removes the system proxy depending on the
 * active network and runs the request on the calling thread. The response is returned unread, so
 * callers consume its entity.
 */
package com.cyledor.cocosruntime.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public final class HttpClientHelper {
    /**
     * Shared by all calls; createClient reads it, so every public method sets it before building
     * the client.
     */
    private static int timeout;

    /**
     * Returns the system proxy only when a network is active and it is not Wi-Fi; a null context,
     * no active network, Wi-Fi or no configured proxy host gives null.
     */
    private static HttpHost getProxyHost(Context context) {
        if (context == null) {
            return null;
        }

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

        String host = null;
        int port = 0;
        if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            // Device is not using WIFI, use the system proxy settings
            host = Proxy.getDefaultHost();
            port = Proxy.getDefaultPort();
        }

        // A null result makes the callers remove any proxy parameter from the client.
        return host != null ? new HttpHost(host, port) : null;
    }

    public static HttpResponse httpGet(Context context, String url, int timeout) throws IOException {
        // The response
        HttpResponse response;

        // Must be set before createClient, which reads it for the connect, read and pool timeouts.
        HttpClientHelper.timeout = timeout;

        // Content-Type header of the request
        String cherReturn = "text/html; application/x-www-form-urlencoded; charset=UTF-8";
        // Replaces whitespaces to %20
        String _url = url.replaceAll(" ", "%20");

        // A new client and connection pool are built for each request, so no connections are
        // reused between calls.
        HttpClient httpClient = createClient();

        // set proxy
        HttpHost proxyHost = getProxyHost(context);
        if (proxyHost != null) {
            // The else branch removes the parameter explicitly, so a request without a proxy goes
            // straight to the host.
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
        } else {
            httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }

        // Use HTTP GET method
        HttpRequestBase request = new HttpGet(_url);

        // A Content-Type header is set on GET as well, with this fixed value.
        request.addHeader("Content-Type", cherReturn);

        response = httpClient.execute(request);
        return response;
    }

    public static HttpResponse httpPost(Context context, String url,
                                        List<NameValuePair> postParams, int timeout) throws IOException {
        // The response
        HttpResponse response;

        // As in httpGet, the timeout must be stored before createClient reads it.
        HttpClientHelper.timeout = timeout;
        // Replaces whitespaces to %20
        String _url = url.replaceAll(" ", "%20");

        HttpClient httpClient = createClient();

        // set proxy
        HttpHost proxyHost = getProxyHost(context);
        if (proxyHost != null) {
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
        } else {
            httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }

        // Use HTTP POST method
        HttpRequestBase request = new HttpPost(_url);

        // postParams must not be null; an empty list sends the POST with no body, otherwise the
        // pairs are sent form-encoded in UTF-8.
        if (!postParams.isEmpty()) {
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParams, HTTP.UTF_8);
            ((HttpPost) request).setEntity(formEntity);
        }

        response = httpClient.execute(request);
        return response;
    }

    /**
     * The socket buffer is 8192 bytes. The pool allows 50 connections in total and 20 per route,
     * and failed requests are retried twice, including requests that were already sent.
     */
    private static DefaultHttpClient createClient() {
        final SchemeRegistry supportedSchemes = new SchemeRegistry();
        // Register the "http" and "https" protocol schemes, they are
        // required by the default operator to look up socket factories.
        supportedSchemes.register(new Scheme("http",
                PlainSocketFactory.getSocketFactory(), 80));
        // The https scheme uses the library's default SSL socket factory on port 443.
        supportedSchemes.register(new Scheme("https",
                SSLSocketFactory.getSocketFactory(), 443));

        final HttpParams params = new BasicHttpParams();

        // Stale checking is off, so a pooled connection is not probed before it is reused.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // Apache HttpClient takes these timeouts in milliseconds and treats zero as no timeout.
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpConnectionParams.setTcpNoDelay(params, true);

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // Expect-continue is off, so a POST body is sent without waiting for a 100 Continue reply.
        HttpProtocolParams.setUseExpectContinue(params, false);

        // Redirects are not followed; a 3xx response is returned to the caller as is.
        HttpClientParams.setRedirecting(params, false);

        //Set the maximum number of Multi-threaded concurrent connections
        ConnManagerParams.setMaxTotalConnections(params, 50);
        // This is the time allowed to get a connection from the pool, separate from the connect
        // and read timeouts.
        ConnManagerParams.setTimeout(params, timeout);
        // Sets the maximum number of connections allocated to a given route
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

        final ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                params, supportedSchemes);

        DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(2, true));

        return httpClient;
    }

}
