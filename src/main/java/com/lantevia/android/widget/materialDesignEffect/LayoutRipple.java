/*
 * RelativeLayout that answers touches with a press-colour fill and a ripple circle that starts at
 * the touch point and drifts to the view centre. When the animation ends it fires performClick.
 * ACTION_DOWN resets state and starts a long-press timer. onDraw steps two clocks, the ripple over
 * 15 frames and the fill over 20, and invalidates itself until the fill clock passes 1. After a
 * long press the circle grows at rippleSpeed per frame instead. ACTION_UP notifies the listener,
 * then clicks directly or leaves the click to onDraw.
 */
package com.lantevia.android.widget.materialDesignEffect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.lantevia.android.R;
import com.lantevia.android.utils.Utils;

public class LayoutRipple extends RelativeLayout {

	Paint paint_bg;
	Paint paint_ripple;

	DecelerateInterpolator decelerateInterpolator;
	AccelerateInterpolator accelerateInterpolator;
	float interpolatorTimeRipple, interpolatorTimeBg;
	float frameCountOfRipple, frameCountOfBg;

	Integer rippleColor;
	private long dragResponseMS = ViewConfiguration.getLongPressTimeout();
	private int mTouchSlop;
	private float mDownX = -1, mDownY = -1;

	Context mContext;
	int alphaBg, alphaRipple;
	float offsetX, offsetY;

	// 水波纹背景色
	int backgroundColor = Color.parseColor("#ffffff");
	float rippleSpeed;

	boolean isUped = false;
	// 水波纹背景色是否为透明
	boolean isTransparent = false;
	boolean isMoved = false;
	boolean isLongPressed;
	/**
	 * When set, drawing uses zero alpha and no click is performed, but touches are still consumed.
	 */
	boolean isDisabled = false;
	/**
	 * Set by setRippleColor. While it is false, makeCircle derives rippleColor again on every
	 * frame.
	 */
	boolean isCustomRippleColor = false;

	private LayoutRippleListener mRippleListener;

	public LayoutRipple(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttributes(context, attrs);
		mContext = context;

		paint_bg = new Paint();
		paint_ripple = new Paint();
		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());

		decelerateInterpolator = new DecelerateInterpolator(2f);
		accelerateInterpolator = new AccelerateInterpolator(1f);

		mTouchSlop = configuration.getScaledTouchSlop();
	}

	protected void setAttributes(Context context, AttributeSet attrs) {
		// 加载自定义属性
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.LayoutRipple, 0, 0);

		backgroundColor = ta.getColor(2,
				backgroundColor);
		// A transparent background takes its press and ripple colours from theme attributes
		// instead of darkening the background.
		if (backgroundColor == Color.parseColor("#00000000")) {
			isTransparent = true;
		}
		setBackgroundColor(backgroundColor);
	}

	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
		super.setBackgroundColor(color);
	}

	public void setRippleSpeed(int rippleSpeed) {
		this.rippleSpeed = rippleSpeed;
	}

	// 长按计时
	CountDownTimer mCountDownTimer = new CountDownTimer(dragResponseMS, 500) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			rippleSpeed = Utils.dpToPx(2f, getResources());
			isLongPressed = true;
			alphaBg = 255;
			alphaRipple = 255;
			invalidate();
		}
	};
	boolean needReDraw = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		float x = event.getX();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mCountDownTimer.start();
			mDownX = x;
			isUped = false;
			mDownY = y;
			isMoved = false;
			interpolatorTimeRipple = 0;
			interpolatorTimeBg = 0;
			frameCountOfRipple = 15f;
			frameCountOfBg = 20f;
			radius = 0f;
			needReDraw = true;
			isLongPressed = false;
			// Offset of the touch from the centre, where the centre uses integer halves. onDraw
			// shrinks this offset to zero so the ripple drifts to the centre.
			offsetX = mDownX - getWidth() / 2;
			offsetY = mDownY - getHeight() / 2;
			alphaBg = 0;
			alphaRipple = 0;
			isUped = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// onDraw moves mDownX and mDownY during the animation, so the slop is measured from
			// the drifting centre rather than the original touch point.
			final int xDiff = (int) Math.abs(x - mDownX);
			final int yDiff = (int) Math.abs(y - mDownY);
			if (xDiff > mTouchSlop || yDiff > mTouchSlop) {
				mCountDownTimer.cancel();
				isMoved = true;
				needReDraw = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (null != mRippleListener) {
				// Called on every release, before the timer is cancelled and before any click,
				// even after a move.
				mRippleListener.onEventUp();
			}
			mCountDownTimer.cancel();
			isUped = true;
			rippleSpeed = Utils.dpToPx(10f, getResources());
			if (needReDraw) {
				invalidate();
			} else if (!needReDraw && !isMoved) {
				invalidate();
				if (!isDisabled)
					performClick();
			}
			isMoved = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mCountDownTimer.cancel();
			needReDraw = false;
			break;
		}
		return true;
	}

	float radius = 0;

	public void makeCircle(Canvas canvas) {
		if (!isCustomRippleColor) {
			if (!isTransparent)
				rippleColor = makeRippleColor();
			else
				rippleColor = Utils.getColorByAttr(mContext,
						R.attr.Lydia_default_bg_color_ripple_default_circle);
		}

		paint_ripple.setColor(rippleColor);
		paint_ripple.setAlpha(alphaRipple);
		if (isDisabled) {
			paint_ripple.setAlpha(0);
		}
		// mDownX and mDownY hold the animated centre computed in onDraw, not the raw touch
		// position.
		canvas.drawCircle(mDownX, mDownY, radius, paint_ripple);
	}

	private void makePressed(Canvas canvas) {
		canvas.drawARGB(0, 0, 0, 0);
		int pressColor;
		if (!isTransparent)
			pressColor = makePressColor();
		else
			pressColor = Utils.getColorByAttr(mContext,
					R.attr.Lydia_default_bg_color_ripple_default_pressed);

		paint_bg.setColor(pressColor);
		paint_bg.setAlpha(alphaBg);

		if (isDisabled)
			paint_bg.setAlpha(0);
		// Fills the whole view with the press colour; onDraw paints the circle over it.
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint_bg);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			needReDraw = false;
			radius = 0;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (needReDraw) {
			if (!isLongPressed) {
				// 水波纹大小
				if (interpolatorTimeRipple <= 1) {
					// Example for width 300 and touch x 50, so offsetX is -100. At t 0.5 the
					// factor-2 decelerate curve gives 0.9375, so the radius is 93.75 and the
					// centre is 150 - 100 * 0.0625 = 143.75. The factor-1 accelerate curve gives
					// 0.25, so the alpha is 191.
					radius = getWidth()
							/ 3
							* decelerateInterpolator
									.getInterpolation(interpolatorTimeRipple);
					mDownX = getWidth()
							/ 2
							+ offsetX
							* (1 - decelerateInterpolator
									.getInterpolation(interpolatorTimeRipple));
					mDownY = getHeight()
							/ 2
							+ offsetY
							* (1 - decelerateInterpolator
									.getInterpolation(interpolatorTimeRipple));
					// 透明度
					alphaRipple = (int) ((1 - accelerateInterpolator
							.getInterpolation(interpolatorTimeRipple)) * 255);
				} else
					radius = 0;
				// 水波纹背景色
				alphaBg = (int) ((interpolatorTimeBg * 4 - 4 * interpolatorTimeBg * interpolatorTimeBg) * 255);
				// alphaBg above is 4t - 4t², a parabola from 0 up to 255 at t 0.5 and back to 0 at
				// t 1. The animation ends when this 20-frame clock passes 1, about five frames
				// after the ripple radius has dropped to 0.
				if (interpolatorTimeBg > 1) {
					needReDraw = false;
					radius = 0;
					if (isUped) {
						if (!isDisabled)
							performClick();
						invalidate();
					}
				}

			} else {
				// Long-press branch: the radius grows 2dp per frame until release, then 10dp. Once
				// it exceeds the width the animation ends, clicking only if the finger is already
				// up.
				radius += rippleSpeed;
				if (radius > getWidth()) {
					needReDraw = false;
					radius = 0;
					if (isUped) {
						if (!isDisabled)
							performClick();
						invalidate();
					}
				}
			}

			// The fill is drawn first so the circle is painted over it.
			makePressed(canvas);
			makeCircle(canvas);
			interpolatorTimeRipple += (float) 1 / frameCountOfRipple;
			interpolatorTimeBg += (float) 1 / frameCountOfBg;
			if (needReDraw)
				invalidate();
		}
	}

	public void setRippleListener(LayoutRippleListener listener) {
		mRippleListener = listener;
	}

	/**
	 * Darkens each channel by 10, clamped at 0, and drops the alpha, so white becomes (245, 245,
	 * 245). makeRippleColor does the same with 15, giving (240, 240, 240).
	 */
	protected int makePressColor() {
		int red = (backgroundColor & 0x00FF0000) >> 16;
		int green = (backgroundColor & 0x0000FF00) >> 8;
		int blue = (backgroundColor & 0x000000FF) >> 0;

		if (red - 10 < 0)
			red = 0;
		else
			red -= 10;
		if (green - 10 < 0)
			green = 0;
		else
			green -= 10;
		if (blue - 10 < 0)
			blue = 0;
		else
			blue -= 10;
		return Color.rgb(red, green, blue);
	}

	private int makeRippleColor() {
		int red = (backgroundColor & 0x00FF0000) >> 16;
		int green = (backgroundColor & 0x0000FF00) >> 8;
		int blue = (backgroundColor & 0x000000FF) >> 0;

		if (red - 15 < 0)
			red = 0;
		else
			red -= 15;
		if (green - 15 < 0)
			green = 0;
		else
			green -= 15;
		if (blue - 15 < 0)
			blue = 0;
		else
			blue -= 15;
		return Color.rgb(red, green, blue);
	}

	public void setRippleColor(int rippleColor) {
		// Marking the colour as custom makes makeCircle keep it instead of deriving one.
		this.rippleColor = rippleColor;
		this.isCustomRippleColor = true;
	}

	public int getRippleColor() {
		return rippleColor;
	}
	
	public void setIsDisabled(boolean isDisabled) {
		this.isDisabled = isDisabled;
	}
}
