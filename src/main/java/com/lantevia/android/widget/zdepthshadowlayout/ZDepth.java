/*
 * Lists the shadow levels as fixed triples of offset, blur and alpha, which ZDepthParam converts
 * for drawing.
 */
package com.lantevia.android.widget.zdepthshadowlayout;

/**
 * Depth levels of a ZDepthShadowLayout: 0 draws no shadow, each level above draws a larger and
 * stronger one (offset and blur in dp, alpha of the shadow colour).
 */
public enum ZDepth {
    Depth0(0, 0, 0),
    Depth1(1, 2, 0x30),
    Depth2(2, 4, 0x40),
    Depth3(4, 8, 0x48),
    Depth4(6, 12, 0x50),
    Depth5(8, 16, 0x58);

    /**
     * Read directly by ZDepthParam in this package.
     */
    final int mOffsetDp;
    final int mBlurDp;
    final int mAlpha;

    ZDepth(int offsetDp, int blurDp, int alpha) {
        mOffsetDp = offsetDp;
        mBlurDp = blurDp;
        mAlpha = alpha;
    }
}
