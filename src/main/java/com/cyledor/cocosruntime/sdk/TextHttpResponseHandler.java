/*
 * Turns byte-array HTTP results into strings for subclasses, decoding with the handler's charset
 * (UTF-8 by default) and removing a leading byte order mark. Success and failure both decode
 * through decodeBody before calling the abstract string overloads, so a null body reaches
 * subclasses as null.
 */
package com.cyledor.cocosruntime.sdk;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler2 {
    private static final String LOG_TAG = "TextHttpResponseHandler";

    public TextHttpResponseHandler() {
        this("UTF-8");
    }

    public TextHttpResponseHandler(String charset) {
        super();
        this.setCharset(charset);
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

    public static String decodeBody(byte[] responseBody, String charset) {
        String rawBody = null;
        try {
            if (responseBody != null) {
                rawBody = new String(responseBody, charset);
            }
            // Only one leading U+FEFF is removed; one anywhere else stays.
            if (rawBody != null && rawBody.startsWith("\uFEFF")) {
                rawBody = rawBody.substring(1);
            }
        } catch (UnsupportedEncodingException e) {
            Log.e("TextHttpResponseHandler", "Encoding response into string failed", e);
        }
        return rawBody;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        this.onSuccess(statusCode, headers, decodeBody(responseBody, getCharset()));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        this.onFailure(statusCode, headers, decodeBody(responseBody, getCharset()), error);
    }
}
