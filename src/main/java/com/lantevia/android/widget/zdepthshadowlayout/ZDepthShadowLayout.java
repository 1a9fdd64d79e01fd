/*
 * Paints a stacked shadow behind every visible child in dispatchDraw, before the children are
 * drawn, using the pixel values held in one ZDepthParam. The layout starts at Depth1; changeZDepth
 * recomputes the values for the current display density and requests a redraw.
 */
package com.lantevia.android.widget.zdepthshadowlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws a shadow under its children; changeZDepth sets how deep it lies
 * (Depth0: no shadow). The shadow is a few soft layers below the children's bounds.
 */
public class ZDepthShadowLayout extends FrameLayout {
    private final ZDepthParam mZDepthParam = new ZDepthParam();
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public ZDepthShadowLayout(Context context) {
        this(context, null);
    }

    public ZDepthShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZDepthShadowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setClipChildren(false);
        mZDepthParam.initZDepth(ZDepth.Depth1, getResources().getDisplayMetrics().density);
    }

    public void changeZDepth(ZDepth zDepth) {
        mZDepthParam.initZDepth(zDepth, getResources().getDisplayMetrics().density);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mZDepthParam.mAlpha > 0) {
            // Three layers are drawn from widest to narrowest, each with a third of the alpha, so
            // the area nearest the child collects all three and is darkest. Example: blur 8 px and
            // alpha 0x40 give spreads 8, 5.33 and 2.67 px at alpha 21 each. Each rectangle grows
            // by half its spread per side, moves down by the offset and rounds its corners by the
            // spread.
            int layers = 3;
            for (int i = 0; i < getChildCount(); i++) {
                android.view.View child = getChildAt(i);
                if (child.getVisibility() != VISIBLE) continue;
                for (int l = layers; l >= 1; l--) {
                    float spread = mZDepthParam.mBlur * l / (float) layers;
                    mShadowPaint.setColor(Color.argb(mZDepthParam.mAlpha / layers, 0, 0, 0));
                    mRect.set(child.getLeft() - spread / 2, child.getTop() + mZDepthParam.mOffsetY - spread / 2,
                            child.getRight() + spread / 2, child.getBottom() + mZDepthParam.mOffsetY + spread / 2);
                    canvas.drawRoundRect(mRect, spread, spread, mShadowPaint);
                }
            }
        }
        // Children are drawn last, over their shadows.
        super.dispatchDraw(canvas);
    }
}
