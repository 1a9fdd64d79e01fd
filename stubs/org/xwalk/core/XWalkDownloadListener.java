/*
 * Stand-in for the Crosswalk browser engine (org.xwalk.core), not the real library: told when a page starts a
 * download that the engine does not show itself.
 */
package org.xwalk.core;

import android.content.Context;

public abstract class XWalkDownloadListener {
    public XWalkDownloadListener(Context context) {
    }

    public abstract void onDownloadStart(String url, String userAgent, String contentDisposition,
                                         String mimetype, long contentLength);
}
