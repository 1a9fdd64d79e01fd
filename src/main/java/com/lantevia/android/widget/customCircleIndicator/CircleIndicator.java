/*
 * Draws a centred row of equal dots in the dim color, then one bright dot at the fractional index
 * mCurrentPosition + mOffset, so it can sit between two dots. setCurrentPosition snaps it to a
 * whole page by clearing the offset, while moveCircleWithMainViewOffSet takes a page and a
 * fraction. Every setter calls invalidate so onDraw runs again with the new values, and nothing is
 * drawn while the count is zero or less.
 */
package com.lantevia.android.widget.customCircleIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lantevia.android.utils.Utils;

/**
 * Page dots under the desktop: one dim dot per page and one bright dot that slides between the
 * current page and the next one as the desktop scrolls.
 */
public class CircleIndicator extends View {
    private int mCirclesCount;
    private int mCurrentPosition;
    private float mOffset;
    private int mRadius;
    private int mGap;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNormalColor = Color.parseColor("#66ffffff");
    private int mHighLightColor = Color.parseColor("#ffffff");

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius 3 dp and gap 8 dp are turned into pixels once, when the view is built.
        mRadius = Utils.dpToPx(3, getResources());
        mGap = Utils.dpToPx(8, getResources());
    }

    public void setIndicatorCirclesCount(int count) {
        mCirclesCount = count;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        mOffset = 0;
        invalidate();
    }

    public void moveCircleWithMainViewOffSet(int page, float fraction) {
        mCurrentPosition = page;
        mOffset = fraction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCirclesCount <= 0) {
            return;
        }
        float step = mRadius * 2 + mGap;
        // Centres the row: its width is count times step minus the one trailing gap, and adding
        // mRadius moves from the left edge to the first centre, e.g. width 200, radius 6, gap 16
        // and 3 dots give step 28, row 68 and startX 72.
        float startX = (getWidth() - (mCirclesCount * step - mGap)) / 2f + mRadius;
        float cy = getHeight() / 2f;
        mPaint.setColor(mNormalColor);
        for (int i = 0; i < mCirclesCount; i++) {
            canvas.drawCircle(startX + i * step, cy, mRadius, mPaint);
        }
        // The index is clamped to the first and last dot, e.g. page 2 with fraction 0.5 on three
        // dots stays on the last dot at 2.
        float position = Math.max(0, Math.min(mCirclesCount - 1, mCurrentPosition + mOffset));
        mPaint.setColor(mHighLightColor);
        canvas.drawCircle(startX + position * step, cy, mRadius, mPaint);
    }
}
