/*
 * Draws a filled blue circle behind its picture and animates between two drawables.
 * setRotatingDrawable shows the first drawable at once, while setSecondRotatingDrawable only
 * stores the second. Each show call builds a fresh animator that turns the view from 0 to 180
 * degrees, swaps in the target drawable at the midpoint and snaps back to 0 at the end. Each
 * direction has its own listener slot, chosen by the flag passed to rotateTo.
 */
package com.lantevia.android.widget.materialDesignEffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round floating button of the flow studio (start / stop). showFirstDrawable and showSecondDrawable
 * turn the button half a turn and swap its picture halfway. The rotate listeners are called after
 * the call returns (the animation starts on the next frame) and are read when they fire, so a
 * listener set right after showXDrawable still gets onRotateStart, onRotateHalf and onRotateEnd.
 */
public class MaterialFab extends ImageView {

    private static final long ROTATE_DURATION = 400;

    private Drawable mFirstDrawable;
    private Drawable mSecondDrawable;
    private String mFabStatus;
    private MaterialFabRotateListener mFirstRotateListener;
    private MaterialFabRotateListener mSecondRotateListener;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialFab(Context context) {
        super(context);
        initFab();
    }

    public MaterialFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFab();
    }

    private void initFab() {
        mCirclePaint.setColor(Color.parseColor("#2d91e1"));
        setScaleType(ScaleType.CENTER_INSIDE);
        // 16 dp of padding on each side, scaled by display density, keeps the picture inside the
        // circle drawn in onDraw.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void setFabStatus(String status) {
        mFabStatus = status;
    }

    public String getFabStatus() {
        return mFabStatus;
    }

    public void setRotatingDrawable(Drawable drawable) {
        mFirstDrawable = drawable;
        setImageDrawable(drawable);
    }

    public void setSecondRotatingDrawable(Drawable drawable) {
        mSecondDrawable = drawable;
    }

    public void showFirstDrawable(int alpha) {
        rotateTo(mFirstDrawable, alpha, true);
    }

    public void showSecondDrawable(int alpha) {
        rotateTo(mSecondDrawable, alpha, false);
    }

    public void setMaterialFirstFabRotateListener(MaterialFabRotateListener listener) {
        mFirstRotateListener = listener;
    }

    public void setMaterialSecondFabRotateListener(MaterialFabRotateListener listener) {
        mSecondRotateListener = listener;
    }

    private MaterialFabRotateListener listener(boolean first) {
        return first ? mFirstRotateListener : mSecondRotateListener;
    }

    private void rotateTo(final Drawable drawable, final int alpha, final boolean first) {
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 180f);
        animator.setDuration(ROTATE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // A per-animator flag, so the drawable is swapped and onRotateHalf fires once,
            // although updates keep coming after the halfway mark.
            boolean swapped;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRotation((Float) animation.getAnimatedValue());
                if (!swapped && animation.getAnimatedFraction() >= 0.5f) {
                    swapped = true;
                    if (drawable != null) {
                        // The alpha is set on the drawable itself before it is shown. With a null
                        // drawable, only the rotation and the listener run.
                        drawable.setAlpha(alpha);
                        setImageDrawable(drawable);
                    }
                    if (listener(first) != null) listener(first).onRotateHalf();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting to 0 after the half turn means the next rotation starts from the same
                // angle.
                setRotation(0f);
                if (listener(first) != null) listener(first).onRotateEnd();
            }
        });
        // onRotateStart is called right before the animator starts, so it comes ahead of every
        // update and the end callback.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener(first) != null) listener(first).onRotateStart();
                animator.start();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the smaller side and ignores padding. Drawing the circle before
        // super.onDraw puts the picture on top of it.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mCirclePaint);
        super.onDraw(canvas);
    }
}
