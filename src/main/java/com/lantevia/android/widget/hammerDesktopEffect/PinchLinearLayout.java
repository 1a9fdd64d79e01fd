/*
 * Detects a fast two-finger pinch-in and animates the page workspace from a one-page view into a
 * grid of 2x2 page groups. A tap on a page while in that grid animates back to the one-page view.
 * onInterceptTouchEvent takes over the event stream when a second finger lands, unless the
 * DragLayer is dragging, and records where both fingers started. onTouchEvent checks whether the
 * fingers move toward each other at similar angles and, when the last finger lifts fast enough,
 * calls startPinchAnimator. A tap seen in onInterceptTouchEvent calls endPinchAnimator. Both
 * animators change the workspace mode and the static PageView flags, and notify the optional
 * PinchListener.
 */
package com.lantevia.android.widget.hammerDesktopEffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.lantevia.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The hosting Context must be an Activity, because the release path in onTouchEvent casts
 * getContext() to one.
 */
public class PinchLinearLayout extends FrameLayout {
	/**
	 * Minimum speed, in pixels per second, that the last lifted finger must exceed for a pinch to
	 * start grid mode.
	 */
	private static final int SNAP_VELOCITY = 600;
	/**
	 * Largest allowed difference, in degrees, between the two fingers' movement directions, each
	 * measured from the horizontal axis.
	 */
	private static final int MAX_ANGLE_DELTA = 60;
	/**
	 * Obtained lazily in onTouchEvent and fed every event that reaches that method.
	 */
	private VelocityTracker velocityTracker;
	private float mDownX;
	private float mDownY;
	private float mMoveX;
	private float mMoveY;
	private float mSecondDownY;
	private float mSecondDownX;
	private int mTouchSlop;
	private boolean isPinching;
	/**
	 * Manhattan distance between the first finger's down point and the second finger's down point.
	 * Example: downs at (100,100) and (400,500) give 300+400=700; a smaller distance later means
	 * the fingers drew together.
	 */
	private float mTwoPointerDownRuler;
	private int mMaximumVelocity;
	/**
	 * Reset on each second-finger down in onInterceptTouchEvent and updated on moves in
	 * onTouchEvent; a pinch starts only if both this and isTwoPointerCloser hold when the last
	 * finger lifts.
	 */
	private boolean isKAngleInBounds = false;
	private boolean isTwoPointerCloser = false;
	/**
	 * Set by ACTION_UP/CANCEL and ACTION_POINTER_UP respectively in onTouchEvent; whichever
	 * handler runs while the other flag is already set performs the velocity check.
	 */
	private boolean isFirstPointerUped = false;
	private boolean isSecondPointerUped = false;
	private WorkSpace mWorkSpace;
	private DragLayer mDragLayer;
	private PinchListener mPinchListener;
	/**
	 * This constructor reads mTouchSlop and mMaximumVelocity from the view configuration, the same
	 * way as the two-argument constructor.
	 */
	public PinchLinearLayout(Context context) {
		this(context, null);
	}
	/**
	 * Caches the density-scaled touch slop used by the tap test and the fling cap used when
	 * computing velocity.
	 */
	public PinchLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mTouchSlop = configuration.getScaledTouchSlop();
	}
	/**
	 * Returns true from the second finger's down until any finger lifts, so the ViewGroup sends
	 * the rest of the gesture to onTouchEvent. Single-finger gestures stay with the children,
	 * apart from the tap check on release. mWorkSpace and mDragLayer must be set first, because
	 * both are dereferenced here.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final float x = ev.getX();
		final float y = ev.getY();
		float secondPointerX = 0f;
		float secondPointerY = 0f;
		// Pointer index 1 exists only while two or more fingers are down; otherwise the second
		// coordinates stay 0.
		if (ev.getPointerCount() > 1) {
			secondPointerX = ev.getX(1);
			secondPointerY = ev.getY(1);
		}
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isPinching = false;
			// The tap test compares the release point with the ACTION_DOWN point; both axes must
			// stay within mTouchSlop.
			boolean movedPastSlopX = Math.abs(mDownX - x) > mTouchSlop;
			boolean movedPastSlopY = Math.abs(mDownY - y) > mTouchSlop;
			// a tap on a page while in pinch mode opens that page again
			if (mWorkSpace.mMode == mWorkSpace.PINCH_MODE && !movedPastSlopX && !movedPastSlopY && !mDragLayer.isDragging) {
				int targetIndex = mWorkSpace.pointToPageIndex(x, y);
				// Only indices 0 through getPageCount()-2 are accepted, so a negative result or
				// the last child index does nothing. Touches the adapter flags as being on a title
				// or pen image are also ignored.
				if (targetIndex >= 0 && targetIndex < mWorkSpace.getPageCount() - 1 && !mWorkSpace.mAdapter.isTouchTitleOrPenImage) {
					endPinchAnimator(targetIndex);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger that lands during a drag does not start pinch tracking, so the drag
			// keeps its events.
			if (!mDragLayer.isDragging) {
				mSecondDownX = secondPointerX;
				mSecondDownY = secondPointerY;
				isKAngleInBounds = false;
				isTwoPointerCloser = false;
				isFirstPointerUped = false;
				isSecondPointerUped = false;
				isPinching = true;
				// Reference value for the closer test in onTouchEvent. It uses the first finger's
				// down position, not its current one.
				mTwoPointerDownRuler = Math.abs(mSecondDownY - mDownY) + Math.abs(mSecondDownX - mDownX);
			}else{
				isPinching = false;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger while intercepting stops interception.
			isPinching = false;
			break;

		default:
			break;
		}
		return isPinching;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final float x = ev.getX();
		final float y = ev.getY();
		float secondPointerX = 0f;
		float secondPointerY = 0f;
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		if (ev.getPointerCount() > 1) {
			secondPointerX = ev.getX(1);
			secondPointerY = ev.getY(1);
		}
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			// Each finger's displacement since its own down point; k1 and k2 are |dy/dx| of those
			// displacements.
			int offsetX1 = (int) (x - mDownX);
			int offsetY1 = (int) (y - mDownY);
			int offsetX2 = (int) (secondPointerX - mSecondDownX);
			int offsetY2 = (int) (secondPointerY - mSecondDownY);
			// A zero x offset gives an infinite or NaN slope. The slopes are used only inside the
			// guard below, where a negative product of the x offsets means both are nonzero.
			float k1 = Math.abs((float) offsetY1 / offsetX1);
			float k2 = Math.abs((float) offsetY2 / offsetX2);

			// the two pointers move in opposite directions on both axes
			if (!isFirstPointerUped && !isSecondPointerUped && offsetX1 * offsetX2 < 0 && offsetY1 * offsetY2 < 0) {
				// Slopes become angles from the horizontal, in degrees. Example: displacements
				// (30,-30) and (-10,40) give k1=1 → 45° and k2=4 → about 76°. The difference of 31
				// is at most 60, so the angle is in bounds.
				double k1Angle = Math.atan(k1) * 180 / Math.PI;
				double k2Angle = Math.atan(k2) * 180 / Math.PI;
				if (Math.abs(k2Angle - k1Angle) <= MAX_ANGLE_DELTA) {
					isKAngleInBounds = true;
				} else {
					isKAngleInBounds = false;
				}
				// Uses the same Manhattan measure as mTwoPointerDownRuler, but with both current
				// positions. Each qualifying move overwrites the flags, so the last such move
				// decides.
				float twoPointerMoveRuler = Math.abs(x - secondPointerX) + Math.abs(y - secondPointerY);
				if (twoPointerMoveRuler < mTwoPointerDownRuler) {
					isTwoPointerCloser = true;
				} else {
					isTwoPointerCloser = false;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			isSecondPointerUped = true;
			if (isFirstPointerUped && isKAngleInBounds && isTwoPointerCloser) {
				// Units of 1000 give pixels per second, capped at the scaled maximum fling
				// velocity.
				velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocitySecondX = (int) velocityTracker.getXVelocity(1);
				int velocitySecondY = (int) velocityTracker.getYVelocity(1);
				// Speed is the Euclidean magnitude. Example: vx=400 and vy=500 give sqrt(410000),
				// about 640, which exceeds 600 and starts the animation.
				int distanceSecondVelocity = (int) Math.sqrt(velocitySecondX * velocitySecondX + velocitySecondY * velocitySecondY);
				if (distanceSecondVelocity > SNAP_VELOCITY) {
					startPinchAnimator();					
				}
			}
			isPinching = false;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// ACTION_UP is the last finger leaving; a cancel is handled the same way.
			isFirstPointerUped = true;
			if (isSecondPointerUped && isKAngleInBounds && isTwoPointerCloser) {
				velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityFirstX = (int) velocityTracker.getXVelocity();
				int velocityFirstY = (int) velocityTracker.getYVelocity();
				int distanceFirstVelocity = (int) Math.sqrt(velocityFirstX * velocityFirstX + velocityFirstY * velocityFirstY);
				if (distanceFirstVelocity > SNAP_VELOCITY) {
					// Instead of starting the animation at once, it is posted to the window's
					// decor view, so it runs as a later main-thread message after this event's
					// dispatch has returned.
					Activity activity = (Activity) getContext();
					activity.getWindow().getDecorView().post(new Runnable() {
						@Override
						public void run() {
							startPinchAnimator();
						}
					});
				}
			}
			isPinching = false;
			break;
		}
		return true;
	}
	/**
	 * Must be called before any touch event arrives, because the handlers and both animators
	 * dereference the workspace.
	 */
	public void setWorkSpace(WorkSpace workSpace) {
		mWorkSpace = workSpace;
	}
	/**
	 * Must be called before touches arrive, because onInterceptTouchEvent reads isDragging on each
	 * down and release.
	 */
	public void setDragLayer(DragLayer dragLayer) {
		mDragLayer = dragLayer;
	}
	/**
	 * Runs only in normal mode. The title scale uses scale rates read before setMode. The rates
	 * used for the animation are read again after setMode(PINCH_MODE) and initViewSize, so they
	 * are the pinch-mode ones.
	 */
	public void startPinchAnimator() {
		if (mWorkSpace.mMode == mWorkSpace.NORMAL_MODE) {
			PageView.ShouldShowShadow = true;
			PageView.isPinchMode = false;
			mWorkSpace.invalidatePageView();
			mWorkSpace.setItemNameVisibility(View.INVISIBLE);
			mWorkSpace.setPageTitleScale(1f/mWorkSpace.getScaleXRate(), 1f/mWorkSpace.getScaleYRate());
			mWorkSpace.setMode(mWorkSpace.PINCH_MODE);
			mWorkSpace.initViewSize(mWorkSpace.getWidth(), mWorkSpace.getHeight());
			float scaleRateX = mWorkSpace.getScaleXRate();
			float scaleRateY = mWorkSpace.getScaleYRate();
			// Gaps are divided by the scale rates. Example: a gap of 20 at rate 0.4 gives 50
			// unscaled pixels.
			int scaledGapV = (int) (mWorkSpace.getPinchModeGapVerticalWidth() / scaleRateX);
			int scaledGapH = (int) (mWorkSpace.getPinchModeGapHorizontalWidth() / scaleRateY);
			int pageIndexCurrent = mWorkSpace.getCurrentScreen();
			if (mPinchListener != null) {
				mPinchListener.startPinch(pageIndexCurrent);
			}
			// The cases below treat pageInScreenIndex 0–3 as top-left, top-right, bottom-left and
			// bottom-right within the current page's 2x2 group.
			int pageInScreenIndex = mWorkSpace.getPageInScreenIndex(pageIndexCurrent);
			int pinchModeScreenIndex = mWorkSpace.getPinchModeScreenIndex(pageIndexCurrent);
			// Example: if the current page is 5 and getPinchModeScreenIndex returns 1, diffScreen
			// is 4 and every target below shifts by four workspace widths.
			int diffScreen = pageIndexCurrent - pinchModeScreenIndex;
			// Child index equals page index here. The current page must exist, because its
			// position is read for every neighbour.
			PageView pageViewCurrent = (PageView) mWorkSpace.getChildAt(pageIndexCurrent);
			AnimatorSet animatorSet = new AnimatorSet();
			List<Animator> animators = new ArrayList<Animator>();
			List<PageView> pageViewList = new ArrayList<PageView>();
			pageViewList.add(pageViewCurrent);
			// place the other three pages of the 2x2 group around the current page
			int pageIndex1;
			int pageIndex2;
			int pageIndex3;
			PageView pageView1;
			PageView pageView2;
			PageView pageView3;
			// Existing neighbours are moved at once, without animation, next to the current page
			// using its unscaled size. A null child is skipped and gets no animator.
			switch (pageInScreenIndex) {
			// current page is top left
			case 0:
				pageIndex1 = pageIndexCurrent + 1;
				pageView1 = (PageView) mWorkSpace.getChildAt(pageIndex1);
				if (pageView1 != null) {
					pageViewList.add(pageView1);
					pageView1.setX(pageViewCurrent.getX()+pageViewCurrent.getWidth()+scaledGapV);
					pageView1.setY(pageViewCurrent.getY());
				}
				pageIndex2 = pageIndexCurrent + 2;
				pageView2 = (PageView) mWorkSpace.getChildAt(pageIndex2);
				if (pageView2 != null) {
					pageViewList.add(pageView2);
					pageView2.setX(pageViewCurrent.getX());
					pageView2.setY(pageViewCurrent.getY()+pageViewCurrent.getHeight()+scaledGapH);
				}
				pageIndex3 = pageIndexCurrent + 3;
				pageView3 = (PageView) mWorkSpace.getChildAt(pageIndex3);
				if (pageView3 != null) {
					pageViewList.add(pageView3);
					pageView3.setX(pageViewCurrent.getX()+pageViewCurrent.getWidth()+scaledGapV);
					pageView3.setY(pageViewCurrent.getY()+pageViewCurrent.getHeight()+scaledGapH);
				}
				break;
			// current page is top right
			case 1:
				pageIndex1 = pageIndexCurrent - 1;
				pageView1 = (PageView) mWorkSpace.getChildAt(pageIndex1);
				if (pageView1 != null) {
					pageViewList.add(pageView1);
					pageView1.setX(pageViewCurrent.getX()-pageViewCurrent.getWidth()-scaledGapV);
					pageView1.setY(pageViewCurrent.getY());
				}
				pageIndex2 = pageIndexCurrent + 1;
				pageView2 = (PageView) mWorkSpace.getChildAt(pageIndex2);
				if (pageView2 != null) {
					pageViewList.add(pageView2);
					pageView2.setX(pageViewCurrent.getX()-pageViewCurrent.getWidth()-scaledGapV);
					pageView2.setY(pageViewCurrent.getY()+pageViewCurrent.getHeight()+scaledGapH);
				}
				pageIndex3 = pageIndexCurrent + 2;
				pageView3 = (PageView) mWorkSpace.getChildAt(pageIndex3);
				if (pageView3 != null) {
					pageViewList.add(pageView3);
					pageView3.setX(pageViewCurrent.getX());
					pageView3.setY(pageViewCurrent.getY()+pageViewCurrent.getHeight()+scaledGapH);
				}
				break;
			// current page is bottom left
			case 2:
				pageIndex1 = pageIndexCurrent -2;
				pageView1 = (PageView) mWorkSpace.getChildAt(pageIndex1);
				if (pageView1 != null) {
					pageViewList.add(pageView1);
					pageView1.setX(pageViewCurrent.getX());
					pageView1.setY(pageViewCurrent.getY()-pageViewCurrent.getHeight()-scaledGapH);
				}
				pageIndex2 = pageIndexCurrent - 1;
				pageView2 = (PageView) mWorkSpace.getChildAt(pageIndex2);
				if (pageView2 != null) {
					pageViewList.add(pageView2);
					pageView2.setX(pageViewCurrent.getX()+pageViewCurrent.getWidth()+scaledGapV);
					pageView2.setY(pageViewCurrent.getY()-pageViewCurrent.getHeight()-scaledGapH);
				}
				pageIndex3 = pageIndexCurrent + 1;
				pageView3 = (PageView) mWorkSpace.getChildAt(pageIndex3);
				if (pageView3 != null) {
					pageViewList.add(pageView3);
					pageView3.setX(pageViewCurrent.getX()+pageViewCurrent.getWidth()+scaledGapV);
					pageView3.setY(pageViewCurrent.getY());
				}
				break;
			// current page is bottom right
			case 3:
				pageIndex1 = pageIndexCurrent -3;
				pageView1 = (PageView) mWorkSpace.getChildAt(pageIndex1);
				if (pageView1 != null) {
					pageViewList.add(pageView1);
					pageView1.setX(pageViewCurrent.getX()-pageViewCurrent.getWidth()-scaledGapV);
					pageView1.setY(pageViewCurrent.getY()-pageViewCurrent.getHeight()-scaledGapH);
				}
				pageIndex2 = pageIndexCurrent - 2;
				pageView2 = (PageView) mWorkSpace.getChildAt(pageIndex2);
				if (pageView2 != null) {
					pageViewList.add(pageView2);
					pageView2.setX(pageViewCurrent.getX());
					pageView2.setY(pageViewCurrent.getY()-pageViewCurrent.getHeight()-scaledGapH);
				}
				pageIndex3 = pageIndexCurrent - 1;
				pageView3 = (PageView) mWorkSpace.getChildAt(pageIndex3);
				if (pageView3 != null) {
					pageViewList.add(pageView3);
					pageView3.setX(pageViewCurrent.getX()-pageViewCurrent.getWidth()-scaledGapV);
					pageView3.setY(pageViewCurrent.getY());
				}
				break;
			default:
				break;
			}
			int viewSize = pageViewList.size();
			for (int i = 0; i < viewSize; i++) {
				PageView pageView = pageViewList.get(i);
				// Each page must carry a PageViewInfo tag under R.id.tag_view_info. The page index
				// stored there, not the list position, selects the pinch-mode target.
				PageViewInfo pageViewInfo = (PageViewInfo) pageView.getTag(R.id.tag_view_info);
				int pageIndex = pageViewInfo.getPageIndex();
				int targetX = mWorkSpace.getPageX(pageIndex) + mWorkSpace.getWidth() * diffScreen;
				int targetY = mWorkSpace.getPageY(pageIndex);
				// scaling happens around the center, so shift by half the size change
				int offsetX = (int) ((pageView.getMeasuredWidth() - pageView.getMeasuredWidth() * scaleRateX) / 2);
				int offsetY = (int) ((pageView.getMeasuredHeight() - pageView.getMeasuredHeight() * scaleRateY) / 2);
				// Example: measured width 1000 at rate 0.4 gives offsetX 300. x is set 300 left of
				// targetX, so the shrunken page's visible left edge lands on targetX.
				ObjectAnimator xAnimator = ObjectAnimator.ofFloat(pageView, "x", new float[] { targetX - offsetX });
				ObjectAnimator yAnimator = ObjectAnimator.ofFloat(pageView, "y", new float[] { targetY - offsetY });
				ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(pageView, "scaleX", new float[] { scaleRateX });
				ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(pageView, "scaleY", new float[] { scaleRateY });
				animators.add(xAnimator);
				animators.add(yAnimator);
				animators.add(scaleXAnimator);
				animators.add(scaleYAnimator);
			}
			// All animators run together for 200 ms on a decelerating curve with factor 2.
			animatorSet.setDuration(200);
			animatorSet.playTogether(animators);
			DecelerateInterpolator ein = new DecelerateInterpolator(2f);
			animatorSet.setInterpolator(ein);
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mWorkSpace.setPageTitleScale(1f, 1f);
					mWorkSpace.requestLayout();
					mWorkSpace.forceLayout();
					mWorkSpace.setCurrentScreen(pinchModeScreenIndex);
					PageView.isPinchMode = true;
				}
			});
			animatorSet.start();
		}
	}
	/**
	 * Runs only in pinch mode and reverses startPinchAnimator around targetIndex, the tapped page.
	 * The listener is notified before the mode switch. The adapter's pinch flag stays true for the
	 * whole animation and is cleared in the end callback.
	 */
	public void endPinchAnimator(int targetIndex) {
		if (mWorkSpace.mMode == mWorkSpace.PINCH_MODE) {
			PageView.ShouldShowShadow = false;
			PageView.isPinchMode = true;
			mWorkSpace.invalidatePageView();
			if (mPinchListener != null) {
				mPinchListener.endPinch(targetIndex);
			}
			mWorkSpace.setItemNameVisibility(View.VISIBLE);
			mWorkSpace.setMode(mWorkSpace.NORMAL_MODE);
			mWorkSpace.mAdapter.setPinchMode(true);
			mWorkSpace.initViewSize(mWorkSpace.getWidth(), mWorkSpace.getHeight());
			// Read after setMode(NORMAL_MODE) and initViewSize; pages animate to the inverse of
			// these rates.
			float scaleRateX = mWorkSpace.getScaleXRate();
			float scaleRateY = mWorkSpace.getScaleYRate();
			int scaledGapV = (int) (mWorkSpace.getPinchModeGapVerticalWidth() / scaleRateX);
			int scaledGapH = (int) (mWorkSpace.getPinchModeGapHorizontalWidth() / scaleRateY);
			int pageIndexCurrent = targetIndex;
			int pageInScreenIndex = mWorkSpace.getPageInScreenIndex(pageIndexCurrent);
			int pinchModeScreenIndex = mWorkSpace.getPinchModeScreenIndex(pageIndexCurrent);
			int diffScreen = pageIndexCurrent - pinchModeScreenIndex;
			PageView pageViewCurrent = (PageView) mWorkSpace.getChildAt(pageIndexCurrent);
			AnimatorSet animatorSet = new AnimatorSet();
			List<Animator> animators = new ArrayList<Animator>();
			List<PageView> pageViewList = new ArrayList<PageView>();
			pageViewList.add(pageViewCurrent);
			// target positions of the four pages, in the order of pageViewList
			float[][] positionArr = new float[4][2];
			positionArr[0][0] = mWorkSpace.getPageX(pageIndexCurrent);
			positionArr[0][1] = mWorkSpace.getPageY(pageIndexCurrent);
			int pageIndex1;
			int pageIndex2;
			int pageIndex3;
			PageView pageView1;
			PageView pageView2;
			PageView pageView3;
			switch (pageInScreenIndex) {
			// current page is top left
			case 0:
				pageIndex1 = pageIndexCurrent + 1;
				pageView1 = (PageView) mWorkSpace.getChildAt(pageIndex1);
				// Null neighbours are still added here, unlike in startPinchAnimator, so list
				// position i keeps matching row i of positionArr. Their rows stay 0, and the loop
				// below skips them.
				pageViewList.add(pageView1);
				if (pageView1 != null) {
					// Neighbour targets are built from the current page's position plus or minus
					// one page size and gap, not from each neighbour's own getPageX.
					positionArr[1][0] = mWorkSpace.getPageX(pageIndexCurrent) + (mWorkSpace.getPageWidth()) + scaledGapV;
					positionArr[1][1] = mWorkSpace.getPageY(pageIndexCurrent);
				}
				pageIndex2 = pageIndexCurrent + 2;
				pageView2 = (PageView) mWorkSpace.getChildAt(pageIndex2);
				pageViewList.add(pageView2);
				if (pageView2 != null) {
					positionArr[2][0] = mWorkSpace.getPageX(pageIndexCurrent);
					positionArr[2][1] = mWorkSpace.getPageY(pageIndexCurrent) + (mWorkSpace.getPageHeight()) + scaledGapH;
				}
				pageIndex3 = pageIndexCurrent + 3;
				pageView3 = (PageView) mWorkSpace.getChildAt(pageIndex3);
				pageViewList.add(pageView3);
				if (pageView3 != null) {
					positionArr[3][0] = mWorkSpace.getPageX(pageIndexCurrent) + (mWorkSpace.getPageWidth()) + scaledGapV;
					positionArr[3][1] = mWorkSpace.getPageY(pageIndexCurrent) + (mWorkSpace.getPageHeight()) + scaledGapH;
				}
				break;
			// current page is top right
			case 1:
				pageIndex1 = pageIndexCurrent - 1;
				pageView1 = (PageView) mWorkSpace.getChildAt(pageIndex1);
				pageViewList.add(pageView1);
				if (pageView1 != null) {
					positionArr[1][0] = mWorkSpace.getPageX(pageIndexCurrent) - (mWorkSpace.getPageWidth()) - scaledGapV;
					positionArr[1][1] = mWorkSpace.getPageY(pageIndexCurrent);
				}
				pageIndex2 = pageIndexCurrent + 1;
				pageView2 = (PageView) mWorkSpace.getChildAt(pageIndex2);
				pageViewList.add(pageView2);
				if (pageView2 != null) {
					positionArr[2][0] = mWorkSpace.getPageX(pageIndexCurrent) - (mWorkSpace.getPageWidth()) - scaledGapV;
					positionArr[2][1] = mWorkSpace.getPageY(pageIndexCurrent) + (mWorkSpace.getPageHeight()) + scaledGapH;
				}
				pageIndex3 = pageIndexCurrent + 2;
				pageView3 = (PageView) mWorkSpace.getChildAt(pageIndex3);
				pageViewList.add(pageView3);
				if (pageView3 != null) {
					positionArr[3][0] = mWorkSpace.getPageX(pageIndexCurrent);
					positionArr[3][1] = mWorkSpace.getPageY(pageIndexCurrent) + (mWorkSpace.getPageHeight()) + scaledGapH;
				}
				break;
			// current page is bottom left
			case 2:
				pageIndex1 = pageIndexCurrent - 2;
				pageView1 = (PageView) mWorkSpace.getChildAt(pageIndex1);
				pageViewList.add(pageView1);
				if (pageView1 != null) {
					positionArr[1][0] = mWorkSpace.getPageX(pageIndexCurrent);
					positionArr[1][1] = mWorkSpace.getPageY(pageIndexCurrent) - (mWorkSpace.getPageHeight()) - scaledGapH;
				}
				pageIndex2 = pageIndexCurrent - 1;
				pageView2 = (PageView) mWorkSpace.getChildAt(pageIndex2);
				pageViewList.add(pageView2);
				if (pageView2 != null) {
					positionArr[2][0] = mWorkSpace.getPageX(pageIndexCurrent) + (mWorkSpace.getPageWidth()) + scaledGapV;
					positionArr[2][1] = mWorkSpace.getPageY(pageIndexCurrent) - (mWorkSpace.getPageHeight()) - scaledGapH;
				}
				pageIndex3 = pageIndexCurrent + 1;
				pageView3 = (PageView) mWorkSpace.getChildAt(pageIndex3);
				pageViewList.add(pageView3);
				if (pageView3 != null) {
					positionArr[3][0] = mWorkSpace.getPageX(pageIndexCurrent) + (mWorkSpace.getPageWidth()) + scaledGapV;
					positionArr[3][1] = mWorkSpace.getPageY(pageIndexCurrent);
				}
				break;
			// current page is bottom right
			case 3:
				pageIndex1 = pageIndexCurrent - 3;
				pageView1 = (PageView) mWorkSpace.getChildAt(pageIndex1);
				pageViewList.add(pageView1);
				if (pageView1 != null) {
					positionArr[1][0] = mWorkSpace.getPageX(pageIndexCurrent) - (mWorkSpace.getPageWidth()) - scaledGapV;
					positionArr[1][1] = mWorkSpace.getPageY(pageIndexCurrent) - (mWorkSpace.getPageHeight()) - scaledGapH;
				}
				pageIndex2 = pageIndexCurrent - 2;
				pageView2 = (PageView) mWorkSpace.getChildAt(pageIndex2);
				pageViewList.add(pageView2);
				if (pageView2 != null) {
					positionArr[2][0] = mWorkSpace.getPageX(pageIndexCurrent);
					positionArr[2][1] = mWorkSpace.getPageY(pageIndexCurrent) - (mWorkSpace.getPageHeight()) - scaledGapH;
				}
				pageIndex3 = pageIndexCurrent - 1;
				pageView3 = (PageView) mWorkSpace.getChildAt(pageIndex3);
				pageViewList.add(pageView3);
				if (pageView3 != null) {
					positionArr[3][0] = mWorkSpace.getPageX(pageIndexCurrent) - (mWorkSpace.getPageWidth()) - scaledGapV;
					positionArr[3][1] = mWorkSpace.getPageY(pageIndexCurrent);
				}
				break;
			default:
				break;
			}
			int viewSize = pageViewList.size();
			for (int i = 0; i < viewSize; i++) {
				PageView pageView = pageViewList.get(i);
				if (pageView != null) {
					// scaling happens around the center, so shift by half the size change
					int offsetX = (int) ((pageView.getMeasuredWidth() / scaleRateX - pageView.getMeasuredWidth()) / 2);
					int offsetY = (int) ((pageView.getMeasuredHeight() / scaleRateY - pageView.getMeasuredHeight()) / 2);
					// Subtracts diffScreen workspace widths, the reverse of the shift added in
					// startPinchAnimator. Example: measured width 400 at rate 0.4 gives offsetX
					// (1000-400)/2 = 300. The page then grows to scale 2.5 about its centre, so
					// its visible left edge lands 300 left of x, on the target.
					ObjectAnimator xAnimator = ObjectAnimator.ofFloat(pageView, "x", new float[] { positionArr[i][0] - mWorkSpace.getWidth() * diffScreen + offsetX });
					ObjectAnimator yAnimator = ObjectAnimator.ofFloat(pageView, "y", new float[] { positionArr[i][1] + offsetY });
					ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(pageView, "scaleX", new float[] { 1f / scaleRateX });
					ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(pageView, "scaleY", new float[] { 1f / scaleRateY });
					animators.add(xAnimator);
					animators.add(yAnimator);
					animators.add(scaleXAnimator);
					animators.add(scaleYAnimator);
				}
			}
			animatorSet.setDuration(200);
			animatorSet.playTogether(animators);
			DecelerateInterpolator ein = new DecelerateInterpolator(2f);
			animatorSet.setInterpolator(ein);
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mWorkSpace.mAdapter.setPinchMode(false);
					mDragLayer.notifyDataSetChanged();
					mWorkSpace.setCurrentScreen(pageIndexCurrent);
					PageView.isPinchMode = false;
				}
			});
			animatorSet.start();
		}
	}
	/**
	 * Optional; both animators check for null before calling it.
	 */
	public void setPinchListener(PinchListener listener) {
		mPinchListener = listener;
	}
	
	/**
	 * Called before each animation starts: startPinch receives the current page index and endPinch
	 * receives the tapped page index.
	 */
	public interface PinchListener{
		public void startPinch(int pageIndex);
		public void endPinch(int pageIndex);
	};
}
