/*
 * Stand-in for the Crosswalk browser engine (org.xwalk.core), not the real library: hears about page starts and
 * stops, fullscreen, keys and file choosers of one XWalkView. The default file chooser answers "nothing chosen".
 */
package org.xwalk.core;

import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

public class XWalkUIClient {

    public enum LoadStatus {
        FINISHED,
        FAILED,
        CANCELLED
    }

    public XWalkUIClient(XWalkView view) {
    }

    public boolean shouldOverrideKeyEvent(XWalkView view, KeyEvent event) {
        return false;
    }

    public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
    }

    public void onPageLoadStarted(XWalkView view, String url) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }
}
