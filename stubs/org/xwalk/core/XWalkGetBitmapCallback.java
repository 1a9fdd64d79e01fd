/*
 * Stand-in for the Crosswalk browser engine (org.xwalk.core), not the real library: receives the snapshot asked for
 * by XWalkView.captureBitmapAsync (bitmap null and response 1 when the view has no size yet).
 */
package org.xwalk.core;

import android.graphics.Bitmap;

public abstract class XWalkGetBitmapCallback {
    public abstract void onFinishGetBitmap(Bitmap bitmap, int response);
}
