/*
 * POST request whose body is a fixed byte array, which HttpThread sends through getEntity. URL
 * handling comes from UrlRequest.
 */
package com.cyledor.cocosruntime.sdk;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public final class ByteArrayRequest extends UrlRequest {

    private byte[] body;

    public ByteArrayRequest(String url, byte[] data) {
        super(url);
        this.body = null;
        this.body = data;
    }

    @Override
    public final int getMethod() {
        return HTTP_POST;
    }

    @Override
    public final HttpEntity getEntity() {
        // A null body, or a failure while building the entity, yields null, and the POST then goes
        // out with no body.
        HttpEntity he = null;
        if (null != body) {
            try {
                ByteArrayEntity arrayEntity = new ByteArrayEntity(body);
                he = arrayEntity;
            } catch (Exception e) {
                e.printStackTrace();
                he = null;
            }
        }
        return he;
    }
}
