/*
 * Converts one ZDepth level into the pixel values the shadow layout draws with, filled by
 * initZDepth.
 */
package com.lantevia.android.widget.zdepthshadowlayout;

/**
 * The drawing values of one depth level, in pixels: how far the shadow falls below the content,
 * how far it spreads and how dark it is.
 */
public class ZDepthParam {
    public int mOffsetY;
    public int mBlur;
    public int mAlpha;

    public void initZDepth(ZDepth zDepth, float density) {
        // Dp to px, truncated: Depth1 at density 1.5 gives offset 1 and blur 3.
        mOffsetY = (int) (zDepth.mOffsetDp * density);
        mBlur = (int) (zDepth.mBlurDp * density);
        mAlpha = zDepth.mAlpha;
    }
}
