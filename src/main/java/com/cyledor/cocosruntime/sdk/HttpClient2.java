/*
 * Keeps each pending callback in a map under its request id and starts one HttpThread per request.
 * When the thread's message arrives, ResponseHandler takes the callback back out on the execute
 * thread's looper. The map is locked on both sides because send can run on any thread.
 */
package com.cyledor.cocosruntime.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends analytics requests, each on its own HttpThread, and hands the results to their callbacks
 * on the execute thread: onSuccess gets the body of a successful response and onFailure is called
 * on failure.
 */
public final class HttpClient2 {
    private static HttpClient2 instance = null;
    /**
     * A second request with the same id replaces the earlier callback, which then never runs.
     */
    private final Map<Integer, HttpCallback> callbacks = new HashMap<Integer, HttpCallback>();
    private final ResponseHandler handler;

    private HttpClient2() {
        // ExecuteThreadHolder's handler has to exist before the first getInstance, since its
        // looper is taken here.
        handler = new ResponseHandler(this, ExecuteThreadHolder.getHandler().getLooper());
    }

    public static synchronized HttpClient2 getInstance() {
        if (instance == null) {
            instance = new HttpClient2();
        }
        return instance;
    }

    public void send(HttpRequest2 request, HttpCallback callback) {
        synchronized (callbacks) {
            callbacks.put(request.getRequestId(), callback);
        }
        new HttpThread(request, handler, callback).start();
    }

    public static final class ResponseHandler extends Handler {
        private final HttpClient2 client;

        ResponseHandler(HttpClient2 client, Looper looper) {
            super(looper);
            this.client = client;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            HttpCallback callback;
            synchronized (client.callbacks) {
                // Removing the callback rather than reading it means a repeated message for one id
                // reaches the callback once; later copies find null and are dropped.
                callback = client.callbacks.remove(data.getInt("REQUEST_ID"));
            }
            if (callback == null) {
                return;
            }
            if (data.getBoolean("SUCCESS")) {
                callback.onSuccess(data.getString("DATA"));
            } else {
                callback.onFailure();
            }
        }
    }
}
