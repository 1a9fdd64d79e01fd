/*
 * Runs one HTTP request on its own thread and reports the outcome as a Bundle message to a
 * ResponseHandler. run builds a fresh DefaultHttpClient with 20-second connect and read timeouts,
 * then dispatches to doPost or doGet by the request's method constant. It reads the body only for
 * an accepted status and shuts the client's connection manager down at the end. Any exception
 * collapses into a failed result with status 400. The HttpCallback is only stored and exposed
 * through getCallback; run itself reports through the handler.
 */
package com.cyledor.cocosruntime.sdk;

import android.os.Bundle;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class HttpThread extends Thread {
    private HttpClient httpClient;
    private HttpRequest2 request;
    private boolean aborted = false;
    private HttpClient2.ResponseHandler handler;
    private HttpCallback callback;

    public HttpThread(HttpRequest2 req, HttpClient2.ResponseHandler handler, HttpCallback cb) {
        super();
        request = req;
        this.handler = handler;
        callback = cb;
    }

    public final HttpRequest2 getRequest() {
        return request;
    }

    public final HttpCallback getCallback() {
        return callback;
    }

    public final boolean isAborted() {
        return aborted;
    }

    @Override
    public final void run() {
        HttpParams httpParameters = new BasicHttpParams();

        // Milliseconds, used for both the connection timeout and the socket read timeout.
        int timeout = 20000;

        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);

        HttpConnectionParams.setSoTimeout(httpParameters, timeout);

        // Disables Nagle buffering so small request bodies are sent without waiting to coalesce.
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);

        httpClient = new DefaultHttpClient(httpParameters);
        int requestId = request.getRequestId();
        // Defaults that are reported when no response is read: status 400, not successful, empty
        // body.
        int responseCode = 400;
        boolean success = false;
        String recv = "";
        // A single-pass block; the catch handlers break out of it, skip the body read and fall
        // through to the report.
        do {
            try {
                HttpRequest2 req = request;
                HttpResponse response = null;

                switch (req.getMethod()) {
                    case HttpRequest2.HTTP_POST: {
                        response = doPost(req);
                        break;
                    }
                    case HttpRequest2.HTTP_GET: {
                        response = doGet(req);
                        break;
                    }
                    default:
                        break;
                }

                StatusLine statusLine = response.getStatusLine();
                responseCode = statusLine.getStatusCode();

                // Only 200 and 212 count as success. Any other status, such as 404, leaves success
                // false and DATA empty, while STATUS_CODE still carries the real code.
                if (200 == responseCode || 212 == responseCode) {
                    success = true;
                }

                HttpLog.debug("http ret status code " + responseCode);
                if (success) {
                    if (null != response.getEntity()) {
                        recv = EntityUtils.toString(response.getEntity());
                        HttpLog.debug("http ret " + recv);
                    }
                }

            } catch (ClientProtocolException e) {
                success = false;
                responseCode = 400;
                HttpLog.error("http exception " + e.getMessage());
                break;
            } catch (IOException e) {
                success = false;
                responseCode = 400;
                HttpLog.error("http exception " + e.getMessage());
                break;
            } catch (Exception e) {
                success = false;
                responseCode = 400;
                HttpLog.error("http exception " + e.getMessage());
                break;
            }
        } while (false);

        // Result keys read by the handler; REQUEST_ID ties the reply to the request that produced
        // it.
        Bundle bundle = new Bundle();
        bundle.putInt("REQUEST_ID", requestId);
        bundle.putInt("STATUS_CODE", responseCode);
        bundle.putBoolean("SUCCESS", success);
        bundle.putString("DATA", recv);
        // With no handler the result is dropped, but the client is still shut down below.
        if (null != handler) {
            Message msg = new Message();
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        httpClient.getConnectionManager().shutdown();
    }

    private final HttpResponse doPost(HttpRequest2 req) throws ClientProtocolException, IOException {
        HttpResponse response = null;
        HttpPost httppost = new HttpPost(req.getUrl());

        // A null entity, as ByteArrayRequest returns for a null body, sends a POST with no body.
        httppost.setEntity(req.getEntity());
        response = httpClient.execute(httppost);
        return response;
    }

    private final HttpResponse doGet(HttpRequest2 req) throws ClientProtocolException, IOException {
        HttpResponse response = null;
        HttpGet httpget = new HttpGet(req.getUrl());
        response = httpClient.execute(httpget);
        return response;
    }

}
