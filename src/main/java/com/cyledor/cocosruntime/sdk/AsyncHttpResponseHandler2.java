/*
 * The request thread calls readBody, which streams the body through copy, and then one send method
 * per event. Each send queues its callback on the main looper through post. post checks the handle
 * only when the Runnable runs, so a cancel made after posting still drops the callback.
 */
package com.cyledor.cocosruntime.sdk;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

/**
 * Callbacks of one request made by BaseHttpClient. The client calls the send* methods on its
 * worker thread; each is delivered on the main thread, since the callbacks build windows.
 */
public abstract class AsyncHttpResponseHandler2 {
    private String charset = "UTF-8";
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by BaseHttpClient.startRequest before the request thread starts. While it is null, no
     * callback is dropped and copy never stops early.
     */
    DownloadHandle downloadHandle;

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }

    public void onStart() {
    }

    public void onRetry(int retryNo) {
    }

    public void onProgress(int bytesWritten, int totalSize) {
    }

    public void onFinish() {
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    /**
     * Receives the body as it arrives; returns the bytes kept for onSuccess.
     */
    protected byte[] readBody(java.io.InputStream in, long total) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        copy(in, out, total);
        return out.toByteArray();
    }

    /**
     * Checks for a cancel before writing each chunk. The thrown InterruptedIOException is an
     * IOException, so the client's catch block sees the cancel. One progress post follows every
     * read, and each read is at most 8192 bytes.
     */
    protected void copy(java.io.InputStream in, java.io.OutputStream out, long total) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        for (int n; (n = in.read(buffer)) != -1; ) {
            if (downloadHandle != null && downloadHandle.isCancelled()) {
                throw new java.io.InterruptedIOException("cancelled");
            }
            out.write(buffer, 0, n);
            done += n;
            sendProgress(done, total);
        }
    }

    final void post(final Runnable r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadHandle == null || !downloadHandle.isCancelled()) {
                    r.run();
                }
            }
        });
    }

    final void sendStart() {
        post(new Runnable() { public void run() { onStart(); } });
    }

    final void sendRetry(final int retryNo) {
        post(new Runnable() { public void run() { onRetry(retryNo); } });
    }

    final void sendProgress(final long done, final long total) {
        // Both longs are cast to int for the callback. total is the caller's value; from
        // BaseHttpClient it is -1 when the length is not known.
        post(new Runnable() { public void run() { onProgress((int) done, (int) total); } });
    }

    final void sendSuccess(final int statusCode, final Header[] headers, final byte[] body) {
        // onFinish runs in the same Runnable right after onSuccess, so a cancel drops it along
        // with onSuccess.
        post(new Runnable() { public void run() { onSuccess(statusCode, headers, body); onFinish(); } });
    }

    final void sendFailure(final int statusCode, final Header[] headers, final byte[] body, final Throwable error) {
        post(new Runnable() { public void run() { onFailure(statusCode, headers, body, error); onFinish(); } });
    }
}
