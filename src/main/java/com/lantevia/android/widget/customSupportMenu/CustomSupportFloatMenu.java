/*
 * Implements a draggable floating button: touches move the view with the finger, and a release
 * within a small slop counts as a click. A longer drag animates the button to the nearest screen
 * edge. The X target of each side snap is saved to shared preferences together with the current Y,
 * and setCustomPosition reads those values back to place the button later. setActivity must be
 * called before dragging ends or a position is restored, because the edge snap, the saving and the
 * restoring all go through the stored activity. show and hide change visibility only when the
 * tracked state changes.
 */
package com.lantevia.android.widget.customSupportMenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.lantevia.android.R;
import com.lantevia.android.utils.Utils;

public class CustomSupportFloatMenu extends ImageView {
	private Context mContext;
	float mDownX;
	float mDownY;
	float mMoveX;
	float mMoveY;
	/**
	 * Click threshold in pixels, taken from Utils.dpToPx(4, ...); movement beyond it on either
	 * axis makes the gesture a drag.
	 */
	float mTouchSlop;
	/**
	 * Raw coordinates of the ACTION_DOWN. They stay fixed for the click test, while mDownX and
	 * mDownY follow each move.
	 */
	float mStartX;
	float mStartY;
	Activity mActivity;
	boolean mHasShow = false;
	boolean mHasFocus = false;

	public CustomSupportFloatMenu(Context context) {
		super(context);
		setContentDescription(Utils.getStringById(R.string.cloud_box_support_menu_show_nav));
		mContext = context;
		mTouchSlop = Utils.dpToPx(4, getResources());
	}

	public CustomSupportFloatMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContentDescription(Utils.getStringById(R.string.cloud_box_support_menu_show_nav));
		mContext = context;
		mTouchSlop = Utils.dpToPx(4, getResources());
	}

	public CustomSupportFloatMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setContentDescription(Utils.getStringById(R.string.cloud_box_support_menu_show_nav));
		mContext = context;
		mTouchSlop = Utils.dpToPx(4, getResources());
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * mHasShow starts false, so the first call sets VISIBLE and repeated calls do nothing until
	 * hide runs.
	 */
	public void show() {
		if (!mHasShow) {
			setVisibility(VISIBLE);
			mHasShow = true;
		}
	}

	public void hide() {
		if (mHasShow) {
			setVisibility(GONE);
			mHasShow = false;
		}
	}

	/**
	 * Swaps the icon and the content description together, using the hide-nav string when focused
	 * and the show-nav string otherwise.
	 */
	public void setHasFocus(boolean hasFocus) {
		if (hasFocus) {
			setImageResource(R.drawable.support_menu_click_btn);
			setContentDescription(Utils.getStringById(R.string.cloud_box_support_menu_hide_nav));
			mHasFocus = true;

		} else {
			setContentDescription(Utils.getStringById(R.string.cloud_box_support_menu_show_nav));
			setImageResource(R.drawable.support_menu_unclick_btn);
			mHasFocus = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates keep the deltas unaffected by the view itself moving under
			// the finger.
			mDownX = event.getRawX();
			mDownY = event.getRawY();
			mStartX = mDownX;
			mStartY = mDownY;
			break;
		case MotionEvent.ACTION_MOVE:
			setAlpha(255);
			mMoveX = event.getRawX();
			mMoveY = event.getRawY();
			float dx = mMoveX - mDownX;
			float dy = mMoveY - mDownY;
			// Moves by the delta since the previous event, then makes that event the new
			// reference; raw x values of 100, 110 and 125 shift the view by 10 and then by 15.
			setX(getX() + mMoveX - mDownX);
			setY(getY() + mMoveY - mDownY);
			mDownX = mMoveX;
			mDownY = mMoveY;
			break;

		case MotionEvent.ACTION_UP:
			float endX = event.getRawX();
			float endY = event.getRawY();
			// Measured from the down point, not the last move, so a drag that returns close to
			// where it started still counts as a click.
			float dx1 = Math.abs(endX - mStartX);
			float dy1 = Math.abs(endY - mStartY);
			// within the touch slop the gesture counts as a click
			if (dx1 <= mTouchSlop && dy1 <= mTouchSlop) {
				performClick();
			} else {
				moveViewToEdge(getX(), getY());
			}
			break;

		default:
			break;
		}
		// Consumes every action so the view keeps receiving the MOVE and UP events of the gesture.
		return true;

	}

	/**
	 * Picks an edge by testing the point against an ellipse whose distance sum equals the width.
	 * Its foci sit at one sixth and five sixths of the width, on the top edge for the upper half
	 * and the bottom edge for the lower half. Outside the ellipse the button goes to a side;
	 * inside, to the top or bottom. On a 1080 by 1920 screen the foci are at x 180 and 900: (540,
	 * 100) sums to about 747 and goes to the top, while (50, 400) sums to about 1360 and goes
	 * left.
	 */
	public void moveViewToEdge(float x, float y) {
		int screenWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		int screen_weight = screenWidth / 6;
		if (y <= screenHeight / 2) {
			// upper half
			double dx = Math.sqrt((x - screen_weight) * (x - screen_weight) + y * y);
			double dx1 = Math.sqrt((screen_weight * 5 - x) * (screen_weight * 5 - x) + y * y);
			if (dx + dx1 > screenWidth) {
				// right
				if (x > screen_weight * 3) {
					animateMoveXEdge(x, screen_weight * 6 - getWidth());
				} else if (x > screenWidth) {
					animateMoveXEdge(x, screenWidth - getWidth());
					// left
				} else {
					// A drag above the top is pulled back to y 0 as well as slid to the left side.
					if (y < 0) {
						animateMoveYEdge(y, 0);
					}
					animateMoveXEdge(x, 0);
				}
			} else {
				// top
				if (getWidth() + x > screenWidth) {
					animateMoveXEdge(x, screenWidth - getWidth());
				}
				animateMoveYEdge(y, 0);
			}
		} else {
			// lower half
			double dx = Math.sqrt((x - screen_weight) * (x - screen_weight) + (screenHeight - y) * (screenHeight - y));
			double dx1 = Math.sqrt((screen_weight * 5 - x) * (screen_weight * 5 - x) + (screenHeight - y)
					* (screenHeight - y));
			if (dx + dx1 > screenWidth) {
				// right
				if (x > screen_weight * 3) {
					animateMoveXEdge(x, screen_weight * 6 - getWidth());
					// bottom
				} else if (y + Utils.getStatusBarHeight(mContext) + getHeight() > screenHeight) {
					if (x < 0) {
						animateMoveXEdge(x, 0);
					}
					// The bottom target subtracts the status bar height as well as the button's
					// own height.
					animateMoveYEdge(y, screenHeight - getHeight() - Utils.getStatusBarHeight(mContext));
					// left
				} else {
					animateMoveXEdge(x, 0);
				}
			} else {
				// bottom
				if (getWidth() + x > screenWidth) {
					animateMoveXEdge(x, screenWidth - getWidth());
				}
				animateMoveYEdge(y, screenHeight - getHeight() - Utils.getStatusBarHeight(mContext));
			}
		}
	}

	/**
	 * Saves the X target, not the animated value, and whatever Y the view has when this is called;
	 * commit writes before the animation starts. A Y animation started afterwards is not saved,
	 * and snaps that move only Y write nothing.
	 */
	public void animateMoveXEdge(float x1, float x2) {
		SharedPreferences preferences = mActivity.getSharedPreferences("myPreference", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat("floatMenuX", x2);
		editor.putFloat("floatMenuY", getY());
		editor.commit();
		// Decelerates over 300 ms from the given start to the target, setting X on every frame.
		ValueAnimator mAnimatorX = ValueAnimator.ofFloat(x1, x2);
		mAnimatorX.setDuration(300);
		mAnimatorX.setInterpolator(new DecelerateInterpolator());
		mAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float x = (Float) valueAnimator.getAnimatedValue();
				setX(x);
				invalidate();
			}
		});
		mAnimatorX.start();
	}

	public void animateMoveYEdge(float y1, float y2) {
		ValueAnimator mAnimatorY = ValueAnimator.ofFloat(y1, y2);
		mAnimatorY.setDuration(300);
		mAnimatorY.setInterpolator(new DecelerateInterpolator());
		mAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float y = (Float) valueAnimator.getAnimatedValue();
				setY(y);
				invalidate();
			}
		});
		mAnimatorY.start();
	}

	/**
	 * Uses the saved point only if it lies strictly inside the screen, with a margin of dpToPx(30)
	 * on the right and bottom; otherwise it uses the default. If dpToPx gives 108 for 36 and 90
	 * for 30 on a 1080 by 1920 screen, the default is (972, 852), and a saved Y of 1850 exceeds
	 * 1830, so the default applies.
	 */
	public void setCustomPosition() {
		float screenWidth = Utils.getScreenWidth(mContext);
		float screenHeight = Utils.getScreenHeight(mContext);
		float defaultX = screenWidth - Utils.dpToPx(36, getResources());
		float defaultY = screenHeight / 2 - Utils.dpToPx(36, getResources());
		SharedPreferences preferences = mActivity.getSharedPreferences("myPreference", Activity.MODE_PRIVATE);
		float customX = preferences.getFloat("floatMenuX", defaultX);
		float customY = preferences.getFloat("floatMenuY", defaultY);
		if (customX > 0 && customX < screenWidth - Utils.dpToPx(30, getResources()) && customY > 0
				&& customY < screenHeight - Utils.dpToPx(30, getResources())) {
			setX(customX);
			setY(customY);
		} else {
			setX(defaultX);
			setY(defaultY);
		}
	}

}
