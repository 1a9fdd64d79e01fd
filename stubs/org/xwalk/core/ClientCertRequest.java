/*
 * Stand-in for the Crosswalk browser engine (org.xwalk.core), not the real library: a page's request for a client
 * certificate, answered by the resource client.
 */
package org.xwalk.core;

/**
 * Only cancel is offered here; the Crosswalk interface also lets a client proceed with a
 * certificate or ignore the request.
 */
public interface ClientCertRequest {
    void cancel();
}
