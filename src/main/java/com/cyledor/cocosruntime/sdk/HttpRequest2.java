/*
 * Base request for HttpThread: subclasses supply the URL, method constant and entity. Each
 * instance draws an id from RequestIdGenerator at construction, and HttpThread returns that id in
 * its result.
 */
package com.cyledor.cocosruntime.sdk;

import org.apache.http.HttpEntity;

public abstract class HttpRequest2 {
    public static final int HTTP_GET = 1;
    public static final int HTTP_POST = 2;
    private int requestId = RequestIdGenerator.next();

    public HttpRequest2() {
        super();
    }

    public abstract String getUrl();

    public abstract int getMethod();

    public abstract HttpEntity getEntity();

    public final int getRequestId() {
        return requestId;
    }

}
