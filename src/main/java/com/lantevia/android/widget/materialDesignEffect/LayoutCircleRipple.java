/*
 * RelativeLayout that answers touches with a circular ripple drawn at the view centre and turns a
 * completed tap into performClick. ACTION_DOWN resets the animation and starts a long-press timer.
 * Each onDraw then advances the ripple clock by 1/15 and invalidates itself until the ripple ends.
 * If the timer finishes first, the ripple instead grows by rippleSpeed pixels per frame. On
 * release the click either waits for onDraw, while the animation still runs, or fires at once.
 * Moving past the touch slop or cancelling suppresses it.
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

public class LayoutCircleRipple extends RelativeLayout {
	Paint paint_bg;
	Paint paint_ripple;

	DecelerateInterpolator decelerateInterpolator;
	AccelerateInterpolator accelerateInterpolator;
	float interpolatorTimeRipple, interpolatorTimeBg;
	float frameCountOfRipple, frameCountOfBg;

	Integer rippleColor;
	/**
	 * Platform long-press delay. It is declared before mCountDownTimer, so it is already set when
	 * that initializer runs.
	 */
	private long dragResponseMS = ViewConfiguration.getLongPressTimeout();
	private int mTouchSlop;
	private float mDownX = -1, mDownY = -1;

	int alphaBg, alphaRipple;
	float offsetX, offsetY;
	
	// 背景颜色
	int backgroundColor = Color.parseColor("#ffffff");
	/**
	 * Pixels added to the radius per frame in long-press mode: 2dp once the timer fires, 10dp
	 * after release.
	 */
	float rippleSpeed;
	
	boolean isUped = false;
	// 当前View是否生效
	boolean enabled = true;
	// 是否透明色，
	boolean isTransparent = false;
	// 是否长按
	boolean isLongPressed;

	public LayoutCircleRipple(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttributes(context, attrs);

		paint_bg = new Paint();
		paint_ripple = new Paint();
		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());

		decelerateInterpolator = new DecelerateInterpolator(2f);
		accelerateInterpolator = new AccelerateInterpolator(2f);

		mTouchSlop = configuration.getScaledTouchSlop();
	}

	protected void setAttributes(Context context, AttributeSet attrs) {
		// 加载自定义属性
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.LayoutRippleCircle, 0, 0);
		// Index 2 of the LayoutRippleCircle styleable, falling back to white when the attribute is
		// absent.
		backgroundColor = ta.getColor(2,
				backgroundColor);
		setBackgroundColor(backgroundColor);

		// 如果backgroundColor为透明，则ripple背景色为#fafafa
		if (backgroundColor == Color.parseColor("#00000000")) {
			setBackgroundColor(Color.parseColor("#00000000"));
			// This must follow the call above, because the override overwrites backgroundColor
			// with the colour it sets. The view stays transparent while ripples are derived from
			// #fafafa.
			backgroundColor = Color.parseColor("#fafafa");
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		// Keeps backgroundColor in step with the view, since makeRippleColor derives the ripple
		// from it.
		this.backgroundColor = color;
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
			// Runs only if no move past the slop, release or cancel stopped the timer first. It
			// switches onDraw to the steady-growth branch at full opacity.
			rippleSpeed = Utils.dpToPx(2f, getResources());
			isLongPressed = true;
			alphaBg = 255;
			alphaRipple = 255;
			invalidate();
		}
	};
	boolean needReDraw = false;
	boolean needDownReDraw = false;
	boolean isMoved = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		float x = event.getX();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mCountDownTimer.start();
			mDownX = x;
			mDownY = y;
			interpolatorTimeRipple = 0;
			interpolatorTimeBg = 0;
			// With 15 frames, interpolatorTimeRipple passes 1 after about 16 draws.
			frameCountOfRipple = 15f;
			radius = 0f;
			needReDraw = true;
			isLongPressed = false;
			offsetX = mDownX - getWidth() / 2;
			offsetY = mDownY - getHeight() / 2;
			alphaBg = 0;
			alphaRipple = 0;
			isUped = false;
			isMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(x - mDownX);
			final int yDiff = (int) Math.abs(y - mDownY);
			// Movement beyond the touch slop cancels the long press, stops the animation and marks
			// the gesture as moved, so release does not click.
			if (xDiff > mTouchSlop || yDiff > mTouchSlop) {
				mCountDownTimer.cancel();
				isMoved = true;
				needReDraw = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			mCountDownTimer.cancel();
			isUped = true;
			rippleSpeed = Utils.dpToPx(10f, getResources());
			// If the animation is still running, the click comes from onDraw when it ends;
			// otherwise it fires here unless the finger moved.
			if (needReDraw)
				invalidate();
			else if (!needReDraw && !isMoved) {
				invalidate();
				if (enabled)
					performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mCountDownTimer.cancel();
			needReDraw = false;
			break;
		}
		// Returning true from ACTION_DOWN keeps the MOVE, UP and CANCEL events of the gesture
		// coming to this view.
		return true;
	}

	float radius = 0;

	public void makeCircle(Canvas canvas) {
		rippleColor = makeRippleColor();

		paint_ripple.setColor(rippleColor);
		// A disabled view still draws the circle, with zero alpha.
		if (!enabled)
			paint_ripple.setAlpha(0);
		else
			paint_ripple.setAlpha(alphaRipple);

		// The arguments are passed as (width/2, height/2), the centre of the view.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius,
				paint_ripple);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			// Regaining window focus stops any running ripple.
			needReDraw = false;
			radius = 0;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (needReDraw) {
			if (!isLongPressed) {
				// Example for width 200 at t 0.5: the factor-2 decelerate curve gives 1 - 0.5^4 =
				// 0.9375, so the radius is 93.75. The factor-2 accelerate curve gives 0.0625, so
				// the alpha is 239.
				if (interpolatorTimeRipple <= 1) {
					radius = getWidth() / 2
							* decelerateInterpolator
									.getInterpolation(interpolatorTimeRipple);
					alphaRipple = (int) ((1 - accelerateInterpolator
							.getInterpolation(interpolatorTimeRipple)) * 255);
				} else
					radius = 0;
				// 水波纹背景色
				alphaBg = (int) ((interpolatorTimeBg * 4 - 4 * interpolatorTimeBg * interpolatorTimeBg) * 255);
				if (interpolatorTimeRipple > 1) {
					needReDraw = false;
					radius = 0;
					// This is the click deferred from ACTION_UP. If the ripple finishes while the
					// finger is still down, it ends without clicking, and the later release clicks
					// directly.
					if (isUped) {
						if (enabled)
							performClick();
						invalidate();
					}
				}

			} else {
				// The radius grows until it exceeds the view width, then the ripple ends like the
				// timed one.
				radius += rippleSpeed;
				if (radius > getWidth()) {
					needReDraw = false;
					radius = 0;
					if (isUped) {
						if (enabled)
							performClick();
						invalidate();
					}
				}
			}
			makeCircle(canvas);
			interpolatorTimeRipple += (float) 1 / frameCountOfRipple;
			interpolatorTimeBg += (float) 1 / frameCountOfBg;
			// Self-invalidation schedules the next frame; without it the ripple would stop after
			// one draw.
			if (needReDraw)
				invalidate();
		}
	}

	/**
	 * Darkens each channel of backgroundColor by 30, clamped at 0, and drops the alpha. White
	 * gives (225, 225, 225), and alpha is applied later in makeCircle.
	 */
	private int makeRippleColor() {
		int red = (backgroundColor & 0x00FF0000) >> 16;
		int green = (backgroundColor & 0x0000FF00) >> 8;
		int blue = (backgroundColor & 0x000000FF) >> 0;

		if (red - 30 < 0)
			red = 0;
		else
			red -= 30;
		if (green - 30 < 0)
			green = 0;
		else
			green -= 30;
		if (blue - 30 < 0)
			blue = 0;
		else
			blue -= 30;
		return Color.rgb(red, green, blue);
	}

	public void setRippleColor(int rippleColor) {
		this.rippleColor = rippleColor;
	}

	public int getRippleColor() {
		return rippleColor;
	}

	public void setEnable(boolean enable) {
		this.enabled = enable;
	}
}
