/*
 * GET request for a fixed URL with no body. ByteArrayRequest overrides the method and entity to
 * send a POST instead.
 */
package com.cyledor.cocosruntime.sdk;

import java.util.Map;

import org.apache.http.HttpEntity;

public class UrlRequest extends HttpRequest2 {
    private String url = null;
    private Map<String, Object> params = null;

    public UrlRequest(String url) {
        super();
        this.url = url;
    }

    @Override
    public final String getUrl() {
        return url;
    }

    @Override
    public int getMethod() {
        return HTTP_GET;
    }

    @Override
    public HttpEntity getEntity() {
        return null;
    }
}
