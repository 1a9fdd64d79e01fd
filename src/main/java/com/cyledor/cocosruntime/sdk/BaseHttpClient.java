/*
 * Each startRequest runs execute on a new thread and records its handle, so cancelRequests can
 * reach every unfinished request; execute removes the handle when done. An attempt opens a
 * connection with this client's headers and timeouts, hands the body to the handler's readBody and
 * reports through the handler's send methods. Only IOExceptions of a registered class are retried,
 * and only when retries are enabled.
 */
package com.cyledor.cocosruntime.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.BasicHeader;

/**
 * Asynchronous GET client: each request runs on its own thread and reports through its handler
 * on the main thread. Failures of a registered retryable type are retried after a delay.
 */
public class BaseHttpClient {
    /**
     * The list is static, so a class registered by one client makes that exception retryable for
     * every client. Classes are matched with isInstance, so subclasses count too. The list starts
     * empty.
     */
    private static final List<Class<?>> retryableExceptions = new ArrayList<Class<?>>();

    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final List<DownloadHandle> requests = new ArrayList<DownloadHandle>();
    private boolean retryEnabled = false;
    private int maxRetries = 5;
    private int retryDelayMillis = 1500;
    /**
     * Used both as the connect timeout and as the read timeout.
     */
    private int timeoutMillis = 10000;

    public static void addRetryableException(Class<?> cls) {
        synchronized (retryableExceptions) {
            retryableExceptions.add(cls);
        }
    }

    public void setRetryEnabled(boolean enabled) {
        this.retryEnabled = enabled;
    }

    public void setRetryPolicy(int retries, int delayMillis) {
        this.maxRetries = retries;
        this.retryDelayMillis = delayMillis;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public DownloadHandle startRequest(Context context, final String url, final AsyncHttpResponseHandler2 handler) {
        Thread thread = new Thread("BaseHttpClient") {
            @Override
            public void run() {
                execute(url, handler);
            }
        };
        DownloadHandle handle = new DownloadHandle(thread);
        // Attached before the thread starts, so execute and the handler's callbacks always see the
        // handle.
        handler.downloadHandle = handle;
        synchronized (requests) {
            requests.add(handle);
        }
        thread.start();
        return handle;
    }

    /**
     * Flags every tracked request and, when asked, interrupts its thread. The handles leave the
     * list here, so a later removal by execute finds nothing.
     */
    public void cancelRequests(boolean mayInterruptIfRunning) {
        synchronized (requests) {
            for (DownloadHandle handle : requests) {
                handle.cancel(mayInterruptIfRunning);
            }
            requests.clear();
        }
    }

    private boolean isRetryable(IOException e) {
        synchronized (retryableExceptions) {
            for (Class<?> cls : retryableExceptions) {
                if (cls.isInstance(e)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void execute(String url, AsyncHttpResponseHandler2 handler) {
        DownloadHandle handle = handler.downloadHandle;
        handler.sendStart();
        int retries = 0;
        while (!handle.isCancelled()) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(timeoutMillis);
                conn.setReadTimeout(timeoutMillis);
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
                int status = conn.getResponseCode();
                Header[] responseHeaders = readHeaders(conn);
                // Any status from 300 up, e.g. 404, ends the request with a failure that has
                // headers but no body. HTTP errors are never retried, because only IOExceptions
                // reach the retry branch.
                if (status >= 300) {
                    handler.sendFailure(status, responseHeaders, null,
                            new HttpResponseException(status, conn.getResponseMessage()));
                } else {
                    InputStream in = conn.getInputStream();
                    byte[] body;
                    try {
                        // The length is -1 when the server sends none.
                        body = handler.readBody(in, conn.getContentLengthLong());
                    } finally {
                        StreamUtils.close(in);
                    }
                    handler.sendSuccess(status, responseHeaders, body);
                }
                break;
            } catch (IOException e) {
                // A cancel surfaces as an IOException, such as the InterruptedIOException from
                // copy, and ends the request with no further callback.
                if (handle.isCancelled()) {
                    break;
                }
                // E.g. with the defaults and a registered exception on every attempt: six
                // attempts, retry callbacks 1 to 5 with 1500 ms between them, then a failure.
                if (retryEnabled && retries < maxRetries && isRetryable(e)) {
                    retries++;
                    handler.sendRetry(retries);
                    try {
                        Thread.sleep(retryDelayMillis);
                    } catch (InterruptedException ie) {
                        // An interrupt during the wait ends the request without a failure
                        // callback.
                        break;
                    }
                    continue;
                }
                handler.sendFailure(0, null, null, e);
                break;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        synchronized (requests) {
            requests.remove(handle);
        }
    }

    private static Header[] readHeaders(HttpURLConnection conn) {
        List<Header> list = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
            // The status line appears in the header map under a null key, so it has no header name
            // and is skipped.
            if (e.getKey() == null) {
                continue;
            }
            for (String value : e.getValue()) {
                list.add(new BasicHeader(e.getKey(), value));
            }
        }
        return list.toArray(new Header[list.size()]);
    }
}
