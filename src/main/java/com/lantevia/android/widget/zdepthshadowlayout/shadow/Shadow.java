/*
 * Contract for shadow drawers: setParameter passes depth settings, base size and corner shape, and
 * onDraw paints onto a canvas.
 */
package com.lantevia.android.widget.zdepthshadowlayout.shadow;

import android.graphics.Canvas;

import com.lantevia.android.widget.zdepthshadowlayout.ZDepthParam;

/**
 * The interface of a Shadow classes
 */
public interface Shadow{
    void setParameter(ZDepthParam zDepthParam, int baseWidth, int baseHeight, int cornerSmoothness, int cornerRadius);

    void onDraw(Canvas canvas);
}
