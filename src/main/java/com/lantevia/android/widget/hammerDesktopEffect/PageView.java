/*
 * Lays out one desktop page from sizes given in setPageInfo, which must run before layout.
 * onMeasure accepts the offered size without measuring children. onLayout spans child 0 across the
 * top as the bar and places the rest in a grid under it, filling each row before the next. A
 * static flag shared by every page turns on a shadow and a light card behind the grid.
 */
package com.lantevia.android.widget.hammerDesktopEffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.view.View;

/**
 * 桌面的一页: child 0 is the page bar (title in the overview), the apps follow in grid order.
 * WorkSpace measures the children and hands the sizes over in setPageInfo; this lays them out.
 */
public class PageView extends ViewGroup {
    // 缩略模式下是否画页面的阴影
    public static boolean ShouldShowShadow = false;
    public static boolean isPinchMode = false;
    private int mPageWidth;
    private int mPageHeight;
    private int mGap;
    private int mBarHeight;
    private int mChildCount;
    /**
     * Defaults to 3 until setPageInfo sets it; the grid math divides by it.
     */
    private int mColumnCount = 3;
    private int mItemWidth;
    private int mItemHeight;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageView(Context context) {
        super(context);
        // A ViewGroup skips onDraw unless this is cleared, and then the overview shadow would
        // never be painted.
        setWillNotDraw(false);
    }

    public void setPageInfo(int pageWidth, int pageHeight, int gap, int barHeight, int childCount,
                            int columnCount, int itemWidth, int itemHeight, float scaleX, float scaleY) {
        mPageWidth = pageWidth;
        mPageHeight = pageHeight;
        mGap = gap;
        mBarHeight = barHeight;
        mChildCount = childCount;
        mColumnCount = columnCount;
        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
        mScaleX = scaleX;
        mScaleY = scaleY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 子View已经由WorkSpace测量过
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (i == 0) {
                child.layout(0, 0, mPageWidth, mBarHeight);
            } else {
                // Example with gap 10, items 100x120 and 3 columns: child 5 is in column (5-1)%3=1
                // and row (5-1)/3=1, so x=10+110=120 and y=bar+10+130.
                int x = getXByPosition(i);
                int y = getYPosition(i);
                child.layout(x, y, x + mItemWidth, y + mItemHeight);
                // Clears the translation that the drag and delete animators leave, as WorkSpace does for pages.
                child.setX(x);
                child.setY(y);
            }
        }
    }

    /** x of slot (slot 0 is the bar, app i is in slot i+1) */
    public int getXByPosition(int position) {
        if (position == 0) {
            return 0;
        }
        return mGap + ((position - 1) % mColumnCount) * (mItemWidth + mGap);
    }

    public int getYPosition(int position) {
        if (position == 0) {
            return 0;
        }
        return mBarHeight + mGap + ((position - 1) / mColumnCount) * (mItemHeight + mGap);
    }

    public View getChildView(int position) {
        return getChildAt(position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 缩略模式下的卡片阴影和背景
        if (ShouldShowShadow) {
            // The shadow rectangle starts below the bar and is shifted right and down by twice the
            // gap, at least 1 px. The translucent white card is then drawn over the page area
            // under the bar.
            int offset = Math.max(1, mGap * 2);
            mShadowPaint.setColor(Color.argb(0x40, 0, 0, 0));
            canvas.drawRect(offset, mBarHeight + offset, getWidth() + offset, getHeight() + offset, mShadowPaint);
            mShadowPaint.setColor(Color.argb(0x33, 0xff, 0xff, 0xff));
            canvas.drawRect(0, mBarHeight, getWidth(), getHeight(), mShadowPaint);
        }
        // Drawn before the children, so the apps appear on top.
        super.onDraw(canvas);
    }
}
