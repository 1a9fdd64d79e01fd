/*
 * Hosts a stack of per-app web views behind one CloudBoxWebView facade. CloudBoxWebViewManager
 * keeps the views under the app id and an index, and the forwarding methods act on the view at
 * mCurrentIndex. Loading a link first asks the manager to clear any views above the current index.
 * It then puts a fresh view at mCurrentIndex + 1 behind the visible one; when that view reports
 * load finished or DOM ready, it is brought to the front and the older view is detached 500 ms
 * later. Edge swipes move between neighbouring views: onInterceptTouchEvent picks a direction,
 * startSlide stages a bitmap snapshot, onTouchEvent drags it, and endSlide lets toDestinyWebView
 * animate to the neighbour or back. mLockSwipe blocks new swipes while a load or animation is
 * pending, and setMineApp must be called before any load or touch, since nearly every path reads
 * mMineApp.getId().
 */
package com.lantevia.android.widget.cloudBoxWebView;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lantevia.android.JsCode.JavaScriptInterface;
import com.lantevia.android.R;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.greendao.SearchHistory;
import com.lantevia.android.utils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import org.xwalk.core.XWalkGetBitmapCallback;

/**
 * As a FrameLayout, child order is z-order: addView(view, 0) puts a view behind the rest, and
 * bringToFront moves it on top. The sliding snapshot and every page hand-over rely on this
 * ordering.
 */
public class WebViewDisplay extends FrameLayout implements CloudBoxWebView {
    /**
     * Used twice: as the units argument of computeCurrentVelocity, so velocities come out in
     * pixels per 1000 ms, and as the 1000 px/s fling speed that completes a swipe regardless of
     * distance.
     */
    private static final int SNAP_VELOCITY = 1000;

    /**
     * Raw pixels, not dp: a swipe only counts if it starts within 100 px of the left or right edge
     * and drifts less than 100 px vertically.
     */
    private static float SLID_TRIGGER_BOUNDS_X = 100;
    private static float SLID_TRIGGER_BOUNDS_VERTICAL = 100;

    private Activity mActivity;

    private MineApp mMineApp;
    private WebViewDisplay mWebViewDisplay;

    /**
     * The visible stack entry; it stays null until the first loadUrl, which is why most forwarding
     * methods check it.
     */
    private CloudBoxWebView mCurrentCloudBoxWebView;
    /**
     * Set to -1 in initOptions, so the first load increments it to 0; canGoBack treats index 0 as
     * the bottom of the stack.
     */
    private int mCurrentIndex;
    private CloudBoxWebViewManager mManager;

    private float mDownX;
    private float mDownY;

    /**
     * mSlideView is the layer dragged at full speed and mOffsetView the one moved at one fifth of
     * the distance for parallax. startSlide assigns both, and the finishing and returning
     * animations read them.
     */
    private View mSlideView;
    private View mOffsetView;
    private int mTouchSlop;
    /**
     * Both triggers are half the screen width; a slow release past this x finishes the slide.
     */
    private int mToNextAnimatorTriggerX;
    private int mToPreviousAnimatorTriggerX;

    private static final int SLIDE_TO_PREVIOUS = 0;
    private static final int SLIDE_TO_NEXT = 1;
    private static final int NO_SLIDE = 2;

    /**
     * While true, URL overrides stay inside the current view. ACTION_UP or ACTION_CANCEL clears
     * it, so the next override after a touch opens as a new stacked page; shouldOverrideUrl sets
     * it again when it does so.
     */
    private boolean isRedirectUrl = true;

    float mMaxOffset;
    /**
     * mFakeImage shows a bitmap snapshot inside mFakeImageContainer, which also carries a side
     * shadow. The container is the sliding layer for both directions and is reused for every
     * slide.
     */
    private ImageView mFakeImage;
    private FrameLayout mFakeImageContainer;
    private View mRightSlideGuide;

    private VelocityTracker mVelocityTracker;
    private int mMaximumVelocity;

    /**
     * Holds SLIDE_TO_PREVIOUS, SLIDE_TO_NEXT or NO_SLIDE; reset to NO_SLIDE on each ACTION_DOWN
     * and after each endSlide.
     */
    private int mSlideState;
    private float mLastX;
    private float mLastY;

    public CloudBoxWebView.WebViewListener mWebViewListener;

    public NumberProgressBar mProgressBar;

    /**
     * Gets every URL passed to loadUrl or loadNewUrl appended to it.
     */
    private List<String> mNavigatorHistory;
    /**
     * Set true when a load or a finishing animation starts, and startSlide refuses to begin while
     * it is set. It is cleared by the animation ends or by the delayed cleanup after a page is
     * ready.
     */
    private boolean mLockSwipe = false;
    /**
     * Set by onDocumentReady and cleared by onPageStart. onLoadFinished only schedules removal of
     * the previous view when DOM ready has not already done so.
     */
    private boolean domReadyed = false;
    /**
     * Set by refresh so the reload's URL override is not pushed as a new page; cleared on the next
     * override.
     */
    private boolean isRefreshing = false;
    /**
     * Guards against stacking two views for one navigation: loadUrl and loadNewUrl do nothing
     * while it is true. It is cleared when the current view finishes loading, reports DOM ready,
     * or goBack pops.
     */
    private boolean mIsLoadingNewPage = false;
    private Handler mHandler;
    /**
     * Ensures at most one search-history row is inserted per display.
     */
    private boolean isInsertSearch = false;
    /**
     * False until the previous-page layout has been staged; until then onTouchEvent ignores moves
     * in the previous direction, which matters for the asynchronous snapshot path.
     */
    private boolean canSlideToPrevious = false;

    public WebViewDisplay(Activity activity) {
        super(activity);
        initOptions(activity);
    }

    /**
     * Builds the parts that do not depend on the app: the manager singleton, touch thresholds from
     * ViewConfiguration, and the reusable snapshot layer, which is created here but only added to
     * the display when a slide starts.
     */
    private void initOptions(Activity activity) {
        mMaxOffset = Utils.dpToPx(10f, getResources());
        // Every delayed hand-over below runs on this handler, which is bound to the thread that
        // builds the view; onDestroy cancels all of them.
        mHandler = new Handler();
        mWebViewDisplay = this;

        mManager = CloudBoxWebViewManager.getInstance(activity);
        mNavigatorHistory = new ArrayList<>();

        mActivity = activity;
        final ViewConfiguration configuration = ViewConfiguration.get(mActivity);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // Example: on a 1080 px wide screen both triggers are 540 px.
        mToPreviousAnimatorTriggerX = (int) (Utils.getScreenWidth(mActivity) / 2f);
        mToNextAnimatorTriggerX = (int) (Utils.getScreenWidth(mActivity) / 2f);

        setClipChildren(false);
        mSlideState = NO_SLIDE;

        // The progress bar is the first child; views are later added around it, and
        // onProgressChanged brings it back to the front.
        addProgressBar(activity);
        mCurrentIndex = -1;

        mFakeImage = new ImageView(mActivity);
        mFakeImageContainer = new FrameLayout(activity);

        // A 30 dp shadow strip placed at x = -30 dp, just left of the snapshot's left edge, so it
        // sits along that edge as the snapshot slides right.
        LinearLayout leftSideShadow = new LinearLayout(mActivity);
        leftSideShadow.setBackground(mActivity.getResources().getDrawable(R.drawable.webview_side_shadow));
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(Utils.dpToPx(30, mActivity.getResources()), ViewGroup.LayoutParams.MATCH_PARENT);
        leftSideShadow.setLayoutParams(lp);
        mFakeImageContainer.addView(leftSideShadow);
        leftSideShadow.setX(-Utils.dpToPx(30, mActivity.getResources()));

        FrameLayout.LayoutParams lpImage = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mFakeImage.setLayoutParams(lpImage);
        mFakeImageContainer.addView(mFakeImage);
        FrameLayout.LayoutParams lpContainer = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mFakeImageContainer.setLayoutParams(lpContainer);
    }

    /**
     * Inflated without a root, so the layout params are set here explicitly and the bar is pinned
     * to the top of the frame.
     */
    private void addProgressBar(Context context) {
        mProgressBar = (NumberProgressBar) LayoutInflater.from(context).inflate(R.layout.number_progress_bar, null);
        mProgressBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(mProgressBar);
    }

    /**
     * Decides whether a drag becomes a page swipe. Once it returns true, Android sends
     * ACTION_CANCEL to the web view under the finger and delivers the rest of the gesture to
     * onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mSlideState = NO_SLIDE;
                mDownX = x;
                mDownY = y;

                // mLastX is not updated on moves here, so the first move handled by onTouchEvent
                // applies the whole distance travelled since the down.
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mSlideState != NO_SLIDE) {
                    endSlide();
                }
                // Any lifted or cancelled touch makes shouldOverrideUrl treat the next navigation
                // as a new stacked page.
                isRedirectUrl = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Left-edge band: a rightward move beyond the touch slop, with less than 100 px
                // vertical drift, goes to the previous view, but only if both the current and the
                // previous index exist in the manager. Example: down at x = 40 and moved to x = 70
                // with a slop of 24 gives offsetX 30 > 24, so the slide starts.
                if (mDownX < SLID_TRIGGER_BOUNDS_X) {
                    float offsetX = x - mDownX;
                    float offsetY = Math.abs(y - mDownY);
                    if (offsetX > mTouchSlop && offsetY < SLID_TRIGGER_BOUNDS_VERTICAL) {
                        if (offsetX > 0 &&
                                mManager.isExist(mMineApp.getId(), mCurrentIndex) &&
                                mManager.isExist(mMineApp.getId(), mCurrentIndex - 1)) {
                            mSlideState = SLIDE_TO_PREVIOUS;
                            startSlide();
                        }
                    }
                }
                // Right-edge band, mirrored: a leftward move past the slop goes to the next view
                // when one exists at mCurrentIndex + 1. On a 1080 px wide display the band is x >
                // 980.
                if (mDownX > mWebViewDisplay.getWidth() - SLID_TRIGGER_BOUNDS_X) {
                    float offsetX = x - mDownX;
                    float offsetY = Math.abs(y - mDownY);
                    if (offsetX < -mTouchSlop && offsetY < SLID_TRIGGER_BOUNDS_VERTICAL) {
                        if (offsetX < 0 &&
                                mCurrentCloudBoxWebView != null &&
                                mManager.isExist(mMineApp.getId(), mCurrentIndex + 1)) {
                            mSlideState = SLIDE_TO_NEXT;
                            startSlide();
                        }
                    }
                }
                break;
            default:
                break;
        }
        // startSlide resets the state to NO_SLIDE when swiping is locked, so the gesture is then
        // left to the web view.
        return mSlideState != NO_SLIDE;
    }

    /**
     * Drags the staged layers by the change in x since the last event and feeds the velocity
     * tracker that toDestinyWebView reads. It always returns true, so it consumes every event that
     * reaches it, even when no slide is active.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSlideState != NO_SLIDE) {
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();

            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(event);

            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    endSlide();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mSlideView != null) {
                        float offsetX = x - mLastX;
                        mSlideView.bringToFront();
                        // Next direction: the next page's snapshot follows the finger in from the
                        // right edge, while the current page moves at one fifth of the distance.
                        if (mSlideState != SLIDE_TO_PREVIOUS) {
                            mSlideView.setX(mSlideView.getX() + offsetX);
                            mOffsetView.setX(mOffsetView.getX() + offsetX / 5f);
                        } else {
                            // Previous direction: the step is amplified by 1.6, the snapshot is
                            // clamped at x >= 0 and the previous page at x <= 0. Example on a 1080
                            // px display: the previous page sits at -216 and the finger moves 50
                            // px right, so offsetX becomes 80, the snapshot goes 0 to 80 and the
                            // previous page -216 to -200.
                            if (canSlideToPrevious && mSlideView.getX() + offsetX > 0) {
                                offsetX = offsetX * 1.6f;
                                if (mSlideView.getX() + offsetX < 0) {
                                    mSlideView.setX(0);
                                } else {
                                    mSlideView.setX(mSlideView.getX() + offsetX);
                                }
                                if (mOffsetView.getX() + offsetX / 5f > 0) {
                                    mOffsetView.setX(0);
                                } else {
                                    mOffsetView.setX(mOffsetView.getX() + offsetX / 5f);
                                }
                            }
                        }
                    }
                    // Updated even when the layers did not move, so a drag ignored while
                    // canSlideToPrevious is false does not jump once it turns true.
                    mLastX = x;
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    private void startSlide() {
        if (mLockSwipe) {
            mSlideState = NO_SLIDE;
            return;
        }

        // Any swipe that starts removes the right-slide guide and records that it was seen.
        if (mRightSlideGuide != null && mRightSlideGuide.getParent() != null) {
            endRightSlideGuide();
        }
        switch (mSlideState) {
            case SLIDE_TO_PREVIOUS:
                // Previous: the page being left is replaced by a snapshot on top at x = 0, and the
                // real previous view is inserted at the bottom, one fifth of the width to the
                // left, so dragging the snapshot right uncovers it.
                final CloudBoxWebView lastWebView = getWebView(mCurrentIndex - 1);

                mOffsetView = (View) lastWebView;

                final CloudBoxWebView mCurrentView = getWebView(mCurrentIndex);
                // A CustomSysWebView is captured synchronously; any other current view is cast to
                // CustomXWalkView and captured asynchronously.
                if (mCurrentView instanceof CustomSysWebView) {
                    Bitmap bitmap2 = mCurrentView.captureImage();
                    mFakeImage.setImageBitmap(bitmap2);
                    if (mFakeImageContainer.getParent() != null) {
                        final ViewGroup viewGroup = (ViewGroup) mFakeImageContainer.getParent();
                        viewGroup.removeView(mFakeImageContainer);
                    }
                    mSlideView = mFakeImageContainer;

                    mWebViewDisplay.addView(mSlideView);
                    mSlideView.setX(0);

                    // The real current view is removed right away; returnToCurrent adds it back if
                    // the slide is abandoned.
                    mWebViewDisplay.removeView((View) mCurrentCloudBoxWebView);
                    detectAttachParent(lastWebView);
                    mWebViewDisplay.addView((View) lastWebView, 0);
                    ((View) lastWebView).setX(mWebViewDisplay.getWidth() / -5);


                    canSlideToPrevious = true;
                } else {
                    final CustomXWalkView customXWalkView = (CustomXWalkView) mCurrentView;
                    customXWalkView.captureBitmapAsync(new XWalkGetBitmapCallback() {
                        @Override
                        public void onFinishGetBitmap(Bitmap bitmap, int i) {
                            customXWalkView.mScreenSnapshot = bitmap;
                            // The gesture may have ended before the bitmap arrives; in that case
                            // only the snapshot field is stored and nothing is staged.
                            if (mSlideState != SLIDE_TO_PREVIOUS) {
                                return;
                            }

                            mFakeImage.setImageBitmap(bitmap);
                            if (mFakeImageContainer.getParent() != null) {
                                final ViewGroup viewGroup = (ViewGroup) mFakeImageContainer.getParent();
                                viewGroup.removeView(mFakeImageContainer);
                            }
                            mSlideView = mFakeImageContainer;

                            mWebViewDisplay.addView(mSlideView);
                            mSlideView.setX(0);

                            detectAttachParent(lastWebView);
                            mWebViewDisplay.addView((View) lastWebView, 0);
                            ((View) lastWebView).setX(mWebViewDisplay.getWidth() / -5);

                            // On this path the live view is removed 50 ms after the snapshot is
                            // added, and dragging is enabled 50 ms after that; until then
                            // onTouchEvent ignores moves.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mWebViewDisplay.removeView((View) mCurrentCloudBoxWebView);
                                }
                            }, 50);

                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    canSlideToPrevious = true;
                                }
                            }, 100);
                        }
                    });
                }

                break;
            case SLIDE_TO_NEXT:
                // Next: the snapshot shows the next page and starts fully off-screen at x = width,
                // with the current view as the parallax layer. The next view is only detached
                // here; toNextWebView adds it when the animation ends.
                final CloudBoxWebView nextWebView = getWebView(mCurrentIndex + 1);
                detectAttachParent(nextWebView);
                mSlideView = mFakeImageContainer;
                mOffsetView = (View) mCurrentCloudBoxWebView;

                Bitmap bitmap1 = nextWebView.captureImage();
                mFakeImage.setImageBitmap(bitmap1);
                if (mFakeImageContainer.getParent() != null) {
                    final ViewGroup viewGroup = (ViewGroup) mFakeImageContainer.getParent();
                    viewGroup.removeView(mFakeImageContainer);
                }

                mWebViewDisplay.addView(mSlideView);
                mSlideView.setX(mWebViewDisplay.getWidth());
                break;
            default:
                break;
        }
    }

    /**
     * toDestinyWebView and returnToCurrent switch on mSlideState, so the state may only be reset
     * after they have started their animations.
     */
    private void endSlide() {
        toDestinyWebView();
        mSlideState = NO_SLIDE;

        canSlideToPrevious = false;
    }

    /**
     * Chooses the outcome from the release velocity, in px per second capped at the system maximum
     * fling speed, and from the snapshot's position. Either branch locks swiping until the chosen
     * animation cleans up.
     */
    public void toDestinyWebView() {
        int velocityX = 0;
        if (mVelocityTracker != null) {
            mVelocityTracker.computeCurrentVelocity(SNAP_VELOCITY, mMaximumVelocity);
            velocityX = (int) mVelocityTracker.getXVelocity();
        }

        if (mSlideView != null) {
            boolean canAnimatorToPerform;
            switch (mSlideState) {
                case SLIDE_TO_PREVIOUS:
                    float xOfCurrent = mSlideView.getX();
                    // Previous completes on a right fling faster than 1000 px/s or when the
                    // snapshot is past the trigger. Example with a 540 px trigger: released at x =
                    // 600 with velocity 200, it completes; released at x = 300 with velocity 200,
                    // it returns.
                    canAnimatorToPerform = xOfCurrent > mToPreviousAnimatorTriggerX;

                    if (!(velocityX > SNAP_VELOCITY || canAnimatorToPerform)) {
                        //返回
                        mLockSwipe = true;
                        returnToCurrent();
                    } else {
                        mLockSwipe = true;
                        //去到上一个
                        toPreviousWebView();
                    }
                    break;
                case SLIDE_TO_NEXT:
                    float xOfNext = mSlideView.getX();
                    // Next mirrors this: it completes on a left fling faster than 1000 px/s, or
                    // once the snapshot's left edge is under the trigger, that is, more than half
                    // of the next page is showing.
                    canAnimatorToPerform = xOfNext < mToNextAnimatorTriggerX;

                    if (!(velocityX < -SNAP_VELOCITY || canAnimatorToPerform)) {
                        //返回
                        mLockSwipe = true;
                        returnToCurrent();
                    } else {
                        //去到next
                        mLockSwipe = true;
                        toNextWebView();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Animates the snapshot off to the right and the previous page to x = 0 over 300 ms after a 50
     * ms delay. At the end the old page is told to pause its sound, the index steps down, and the
     * manager, the listener and the theme color are updated for the new current page.
     */
    public void toPreviousWebView() {
        Log.e("aaaaaa", "to pre web view");
        final AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator_slideView = ObjectAnimator.ofFloat(mSlideView, "x", mWebViewDisplay.getWidth());
        ObjectAnimator objectAnimator_offsetView = ObjectAnimator.ofFloat(mOffsetView, "x", 0);
        animatorSet.playTogether(objectAnimator_slideView, objectAnimator_offsetView);
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.e("aaaaaa", "move slide view: " + mSlideView.getX() + " ,offset view: " + mOffsetView.getX());
                mLockSwipe = false;
                mWebViewDisplay.removeView(mSlideView);
                // mCurrentIndex still names the page being left, so the pause script reaches it
                // before the decrement.
                getWebView(mCurrentIndex).evaluateJavascript(JavaScriptInterface.JsCodeOfPauseSound, null);
                mCurrentIndex -= 1;
                mCurrentCloudBoxWebView = getWebView(mCurrentIndex);
                mManager.pushToStack(mMineApp.getId(), mCurrentIndex);
                // No page was loaded, but the outer listener is still sent onLoadFinished for the
                // page now shown, with false as the last argument.
                if (mWebViewListener != null)
                    mWebViewListener.onLoadFinished(mWebViewDisplay, mCurrentCloudBoxWebView.getUrl(), mMineApp, false);

                mCurrentCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfGetThemeColor, null);
            }
        });
        animatorSet.setInterpolator(new DecelerateInterpolator(1f));
        animatorSet.setStartDelay(50);
        animatorSet.start();
    }

    /**
     * Slides the next page's snapshot from the right edge to x = 0 while the current page moves
     * one fifth of the width left. At the end the real next view replaces the current one just
     * below the snapshot, and the snapshot is removed and swiping unlocked 200 ms later, so the
     * live view is in place before the picture over it goes away.
     */
    public void toNextWebView() {
        Log.e("aaaaaa", "to next web view");
        final AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator_slideView = ObjectAnimator.ofFloat(mSlideView, "x", 0);
        ObjectAnimator objectAnimator_offsetView = ObjectAnimator.ofFloat(mOffsetView, "x", -mWebViewDisplay.getWidth() / 5);
        animatorSet.playTogether(objectAnimator_slideView, objectAnimator_offsetView);
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.e("aaaaaa", "move slide view: " + mSlideView.getX() + " ,offset view: " + mOffsetView.getX());
                mWebViewDisplay.removeView((View) getWebView(mCurrentIndex));
                getWebView(mCurrentIndex).evaluateJavascript(JavaScriptInterface.JsCodeOfPauseSound, null);
                mCurrentIndex += 1;
                mCurrentCloudBoxWebView = getWebView(mCurrentIndex);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWebViewDisplay.removeView(mSlideView);
                        mLockSwipe = false;
                    }
                }, 200);
                Log.e("aaaaa", "current cloud box web view: " + mCurrentCloudBoxWebView.getUrl());
                // getChildCount() - 1 puts the live view directly below the top child, the
                // snapshot.
                mWebViewDisplay.addView((View) mCurrentCloudBoxWebView, mWebViewDisplay.getChildCount() - 1);

                mManager.pushToStack(mMineApp.getId(), mCurrentIndex);
                if (mWebViewListener != null)
                    mWebViewListener.onLoadFinished(mWebViewDisplay, mCurrentCloudBoxWebView.getUrl(), mMineApp, false);

                mCurrentCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfGetThemeColor, null);

                if (mCurrentCloudBoxWebView instanceof CustomXWalkView)
                    mCurrentCloudBoxWebView.removeView(mFakeImageContainer);
            }
        });
        animatorSet.setInterpolator(new DecelerateInterpolator(1f));
        animatorSet.start();

    }

    /**
     * Reverses a slide that did not reach its trigger, using the same 300 ms timing and the layer
     * roles that startSlide set.
     */
    public void returnToCurrent() {
        Log.e("aaaaaa", "return to current web view");
        switch (mSlideState) {
            case SLIDE_TO_PREVIOUS:
                // Previous: the snapshot goes back to 0 and the previous page back to -width/5.
                // Then the previous view is dropped, the real current view returns just below the
                // snapshot, and the snapshot is removed 200 ms later.
                final AnimatorSet animatorSet1 = new AnimatorSet();
                ObjectAnimator objectAnimator_slideView1 = ObjectAnimator.ofFloat(mSlideView, "x", 0);
                ObjectAnimator objectAnimator_offsetView1 = ObjectAnimator.ofFloat(mOffsetView, "x", -mWebViewDisplay.getWidth() / 5);
                animatorSet1.playTogether(objectAnimator_offsetView1, objectAnimator_slideView1);
                animatorSet1.setDuration(300);
                animatorSet1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mWebViewDisplay.removeView((View) getWebView(mCurrentIndex - 1));
                        mWebViewDisplay.addView((View) mCurrentCloudBoxWebView, mWebViewDisplay.getChildCount() - 1);

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLockSwipe = false;
                                mWebViewDisplay.removeView(mSlideView);
                            }
                        }, 200);
                    }
                });
                animatorSet1.setInterpolator(new DecelerateInterpolator(1f));
                animatorSet1.start();
                break;
            case SLIDE_TO_NEXT:
                // Next: the snapshot goes back off to the right and the current page back to 0.
                // The current view was never removed in this direction, so only the snapshot needs
                // removing.
                final AnimatorSet animatorSet2 = new AnimatorSet();
                ObjectAnimator objectAnimator_slideView2 = ObjectAnimator.ofFloat(mSlideView, "x", mWebViewDisplay.getWidth());
                ObjectAnimator objectAnimator_offsetView2 = ObjectAnimator.ofFloat(mOffsetView, "x", 0);
                animatorSet2.playTogether(objectAnimator_slideView2, objectAnimator_offsetView2);
                animatorSet2.setDuration(300);
                animatorSet2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        mLockSwipe = false;
                        mWebViewDisplay.removeView(mSlideView);
                    }
                });
                animatorSet2.setInterpolator(new DecelerateInterpolator(1f));
                animatorSet2.start();
                break;
            default:
                break;
        }
    }

    /**
     * This and the other forwarding methods below act on the current stacked view; before the
     * first load they do nothing or return a default.
     */
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (mCurrentCloudBoxWebView != null)
            mCurrentCloudBoxWebView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public int getType() {
        // The wrapper counts as a web view. The other methods forward to the view at mCurrentIndex.
        return WEB_VIEW;
    }

    @Override
    public void setMineApp(MineApp mineApp) {
        mMineApp = mineApp;
    }

    @Override
    public MineApp getMineApp() {
        return mMineApp;
    }

    /**
     * Cancels every pending delayed task first, since those tasks touch views and the manager,
     * then has the manager clear this app and drops the reference.
     */
    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mManager != null) {
            mManager.clearOpenedApp(mMineApp.getId());
            mManager = null;

            try {
                finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * True when the current page has its own back history or the index is above 0; false before
     * the first load. Example: at index 2 with no inner history it returns true.
     */
    @Override
    public boolean canGoBack() {
        boolean canGoBack = true;
        if (mCurrentCloudBoxWebView != null) {
            if (!mCurrentCloudBoxWebView.canGoBack() && mCurrentIndex <= 0) {
                canGoBack = false;
            }
        } else {
            canGoBack = false;
        }
        return canGoBack;
    }

    /**
     * True when the current page has forward history or the manager holds a view at mCurrentIndex
     * + 1.
     */
    @Override
    public boolean canForward() {
        boolean canForward = true;
        if (mCurrentCloudBoxWebView != null) {
            if (!mCurrentCloudBoxWebView.canForward() && !mManager.isExist(mMineApp.getId(), mCurrentIndex + 1)) {
                canForward = false;
            }
        } else {
            canForward = false;
        }
        return canForward;
    }

    /**
     * Sets nothing on the wrapper; loadUrl sets the user agent on each new stacked view.
     */
    @Override
    public void setUA() {
    }

    /**
     * isRefreshing keeps the reload's URL override from being pushed as a new stacked page.
     */
    @Override
    public void refresh() {
        if (mCurrentCloudBoxWebView != null) {
            isRefreshing = true;
            mCurrentCloudBoxWebView.refresh();
        }
    }

    /**
     * Uses the page's own history first; otherwise it pops to the previous stacked view without
     * animation: that view is put on top at x = 0 and the old page is removed 300 ms later.
     * Ignored while a swipe is active.
     */
    @Override
    public void goBack() {
        if (mSlideState == NO_SLIDE && mCurrentCloudBoxWebView != null) {
            if (mCurrentCloudBoxWebView.canGoBack()) {
                mCurrentCloudBoxWebView.goBack();
            } else if (mManager.isExist(mMineApp.getId(), mCurrentIndex - 1)) {
                detectAttachParent(getWebView(mCurrentIndex - 1));
                View lastWebView = (View) getWebView(mCurrentIndex - 1);
                lastWebView.setX(0);
                mWebViewDisplay.addView(lastWebView);
                mSlideView = (View) mCurrentCloudBoxWebView;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWebViewDisplay.removeView(mSlideView);
                    }
                }, 300);

                // Cleared here so loadUrl works again even if the page being left never finished
                // loading.
                mIsLoadingNewPage = false;
                mCurrentIndex -= 1;
                mCurrentCloudBoxWebView = getWebView(mCurrentIndex);
                mManager.pushToStack(mMineApp.getId(), mCurrentIndex);
                if (mWebViewListener != null)
                    mWebViewListener.onLoadFinished(mWebViewDisplay, mCurrentCloudBoxWebView.getUrl(), mMineApp, false);

                mCurrentCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfGetThemeColor, null);
            }
        }
    }

    /**
     * Back request coming from a page through the inner listener: inner history first, otherwise
     * the previous stacked page's URL is loaded as a new page on top of the stack rather than
     * popped to.
     */
    private void webViewHistoryBack() {
        if (mSlideState == NO_SLIDE && mCurrentCloudBoxWebView != null) {
            if (mCurrentCloudBoxWebView.canGoBack()) {
                mCurrentCloudBoxWebView.goBack();
            } else if (mManager.isExist(mMineApp.getId(), mCurrentIndex - 1)) {


                detectAttachParent(getWebView(mCurrentIndex - 1));

                CloudBoxWebView lastWebView = getWebView(mCurrentIndex - 1);
                String url = lastWebView.getUrl();
                loadNewUrl(url);
            }
        }
    }

    /**
     * Forward counterpart of goBack, but it also runs during a swipe: the next view is put on top
     * at x = 0 and the index advances. The view at mCurrentIndex - 1 is removed 300 ms later, with
     * the index read when the task runs.
     */
    @Override
    public void goForward() {

        if (mCurrentCloudBoxWebView != null) {
            if (mCurrentCloudBoxWebView.canForward()) {
                mCurrentCloudBoxWebView.goForward();
            } else if (mManager.isExist(mMineApp.getId(), mCurrentIndex + 1)) {
                final CloudBoxWebView nextWebView = getWebView(mCurrentIndex + 1);
                ((View) nextWebView).setX(0);
                detectAttachParent(nextWebView);
                mWebViewDisplay.addView((View) nextWebView);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWebViewDisplay.removeView((View) getWebView(mCurrentIndex - 1));
                    }
                }, 300);

                mCurrentIndex += 1;
                mCurrentCloudBoxWebView = getWebView(mCurrentIndex);
                mManager.pushToStack(mMineApp.getId(), mCurrentIndex);
                if (mWebViewListener != null)
                    mWebViewListener.onLoadFinished(mWebViewDisplay, mCurrentCloudBoxWebView.getUrl(), mMineApp, false);

                mCurrentCloudBoxWebView.evaluateJavascript(JavaScriptInterface.JsCodeOfGetThemeColor, null);
            }
        }
    }

    /**
     * Loads the app's start URL inside the current view, so no stacked entry is added.
     */
    @Override
    public void goHome() {
        if (mCurrentCloudBoxWebView != null) {
            mCurrentCloudBoxWebView.loadUrl(mMineApp.getUrl());
        }
    }

    /**
     * Pushes a new page. The manager is asked to clear the branch from mCurrentIndex + 1, the
     * index advances, and the new view is put behind the visible page at child 0. Swiping stays
     * locked until that page reports load finished or DOM ready, and a second call before then is
     * dropped. Example: at index 2 the URL loads into the view returned for index 3.
     */
    @Override
    public void loadUrl(String targetUrl) {
        Log.e("aaaa", "current web view: " + mCurrentCloudBoxWebView);
        if (!mIsLoadingNewPage) {
            mIsLoadingNewPage = true;
            mNavigatorHistory.add(targetUrl);
            if (mCurrentCloudBoxWebView != null) {
                if (mManager.isExist(mMineApp.getId(), mCurrentIndex + 1)) {
                    mManager.clearAppHistoryBranch(mMineApp.getId(), mCurrentIndex + 1);
                }
            }
            mCurrentIndex += 1;

            CloudBoxWebView cloudBoxWebViewNew = getWebView(mCurrentIndex);
            cloudBoxWebViewNew.setUA();
            cloudBoxWebViewNew.loadUrl(targetUrl);

            mCurrentCloudBoxWebView = cloudBoxWebViewNew;

            detectAttachParent(mCurrentCloudBoxWebView);
            mWebViewDisplay.addView((View) mCurrentCloudBoxWebView, 0);

            mManager.pushToStack(mMineApp.getId(), mCurrentIndex);

            mLockSwipe = true;
        }
    }

    @Override
    public void changeUAToDesktop(boolean isDesktop) {
        mCurrentCloudBoxWebView.changeUAToDesktop(isDesktop);
    }

    /**
     * Empty, like historyForward and historyGo below; page history requests reach this class
     * through the listener that initWebView installs.
     */
    @Override
    public void historyBack() {
    }

    @Override
    public void historyForward() {
    }

    @Override
    public void historyGo(int index) {
    }

    @Override
    public Bitmap captureImage() {
        return mCurrentCloudBoxWebView != null ? mCurrentCloudBoxWebView.captureImage() : null;
    }

    @Override
    public String getThemeColor() {
        return mCurrentCloudBoxWebView != null ? mCurrentCloudBoxWebView.getThemeColor() : "#000000";
    }

    /**
     * Fetches the manager's view for this app at the index, re-reading the singleton each time.
     * The view's tag must hold an Integer state; a view not yet marked WEB_VIEW_STATE_NORMAL gets
     * the app and the inner listener, then is marked so later lookups skip that step.
     */
    private CloudBoxWebView getWebView(int index) {
        mManager = CloudBoxWebViewManager.getInstance(mActivity);
        CloudBoxWebView cloudBoxWebView = mManager.getWebView(mMineApp.getId(), index);
        int webViewState = (int) (((View) cloudBoxWebView).getTag());
        if (webViewState != CloudBoxWebViewManager.WEB_VIEW_STATE_NORMAL) {
            initWebView(cloudBoxWebView);
            ((View) cloudBoxWebView).setTag(CloudBoxWebViewManager.WEB_VIEW_STATE_NORMAL);
        }
        return cloudBoxWebView;
    }

    /**
     * Installs the listener that each stacked view reports to. Progress, front placement and
     * cleanup only react to the current view, while onPageStart, onLoadFinished, openNew and
     * setThemeColor are forwarded whichever view sent them.
     */
    private void initWebView(CloudBoxWebView cloudBoxWebView) {
        cloudBoxWebView.setMineApp(mMineApp);
        cloudBoxWebView.setWebViewListener(new CloudBoxWebView.WebViewListener() {
            @Override
            public void onPageStart(String url) {
                domReadyed = false;
                mProgressBar.setVisibility(VISIBLE);
                mProgressBar.setProgress(0);
                if (mWebViewListener != null)
                    mWebViewListener.onPageStart(url);
            }

            @Override
            public void onLoadFinished(final CloudBoxWebView cloudBoxWebView, String url, MineApp mineApp, boolean isFirstLoadActiveRunning) {
                if (mWebViewListener != null)
                    mWebViewListener.onLoadFinished(cloudBoxWebView, url, mineApp, isFirstLoadActiveRunning);
                // Only the current view's finish ends the loading state and moves it on top at x =
                // 0; loadUrl had added it behind, at child 0.
                if (cloudBoxWebView == mCurrentCloudBoxWebView) {
                    mProgressBar.setVisibility(INVISIBLE);
                    ((View) mCurrentCloudBoxWebView).setX(0);
                    ((View) mCurrentCloudBoxWebView).bringToFront();
                    mIsLoadingNewPage = false;
                    // Runs at most once: when the bottom page of an app whose description is the
                    // marker string finishes, its URL and title are saved as a web-page search
                    // history entry.
                    if (mCurrentIndex == 0 && !isInsertSearch && mineApp != null) {
                        Log.i("aaaaaa", "insert search history");
                        if (mineApp.getAppDescription().equals("search_history_insert")) {
                            SearchHistory searchHistory = new SearchHistory(url);
                            searchHistory.setType(SearchHistory.TYPE_WEB_PAGE);
                            searchHistory.setContent(getTitle());
                            DBService.getInstance(mActivity).insertSearchHistory(searchHistory);
                            isInsertSearch = true;
                        }
                    }

                    // The right-swipe hint appears on the second stacked page while the preference
                    // flag is still true; both this check and onDocumentReady test
                    // mRightSlideGuide, so the hint is added only once.
                    if (mCurrentIndex == 1 && isFirstOpenSecondView() && mRightSlideGuide == null) {
                        startRightSlideGuide();
                    }

                    // When DOM ready did not fire first, the previous view is detached and muted
                    // 500 ms later if it still exists and no swipe is active; swiping is only
                    // unlocked inside that check.
                    if (!domReadyed) {
                        if (mManager != null) {
                            if (mManager.isExist(mMineApp.getId(), mCurrentIndex - 1)) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mManager.isExist(mMineApp.getId(), mCurrentIndex - 1) && mSlideState == NO_SLIDE) {
                                            mLockSwipe = false;
                                            mWebViewDisplay.removeView((View) getWebView(mCurrentIndex - 1));
                                            getWebView(mCurrentIndex - 1).evaluateJavascript(JavaScriptInterface.JsCodeOfPauseSound, null);
                                        }
                                    }
                                }, 500);
                            }
                        }
                    }
                }

            }

            // Background views always get true, so they cannot navigate. For the current view the
            // outer listener decides first; if it does not take the URL, and a touch has ended
            // since the last push and this is not a refresh, the URL opens as a new stacked page
            // while the current view keeps its page.
            @Override
            public boolean shouldOverrideUrl(CloudBoxWebView cloudBoxWebView, String url) {
                boolean isIntercepted = false;
                Log.i("eeeeee", "webviewdisplay override url:" + url);
                if (cloudBoxWebView == mCurrentCloudBoxWebView) {
                    if (mWebViewListener != null) {
                        isIntercepted = mWebViewListener.shouldOverrideUrl(cloudBoxWebView, url);
                    }

                    if (!(isIntercepted) && !isRedirectUrl && !isRefreshing) {
                        isRedirectUrl = true;
                        loadNewUrl(url);
                        isIntercepted = true;
                    }

                    // Whatever the outcome, the bar restarts from 0.
                    isRefreshing = false;
                    mProgressBar.setProgress(0);
                    mProgressBar.setVisibility(VISIBLE);
                } else {
                    isIntercepted = true;
                }
                return isIntercepted;
            }

            @Override
            public void openNew(String url) {
                if (mWebViewListener != null) {
                    mWebViewListener.openNew(url);
                }
            }

            @Override
            public void setThemeColor(String colorString) {
                if (mWebViewListener != null) {
                    mWebViewListener.setThemeColor(colorString);
                }
            }

            // These page-side history calls map onto the stack-aware methods.
            @Override
            public void historyForward() {
                goForward();
            }

            @Override
            public void historyBack() {
                webViewHistoryBack();
            }

            @Override
            public void historyGo(int index) {
                goHistory(index);
            }

            @Override
            public void onChangeScreenOrientation(boolean isHorizontal) {
                if (mWebViewListener != null)
                    mWebViewListener.onChangeScreenOrientation(isHorizontal);
            }

            // Performs the same hand-over as onLoadFinished. When a previous view exists, swiping
            // is unlocked 500 ms later even if an active swipe stops the removal.
            @Override
            public void onDocumentReady(CloudBoxWebView cloudBoxWebView) {
                domReadyed = true;
                if (cloudBoxWebView == mCurrentCloudBoxWebView) {
                    ((View) mCurrentCloudBoxWebView).setX(0);
                    ((View) mCurrentCloudBoxWebView).bringToFront();
                    mIsLoadingNewPage = false;
                    if (mCurrentIndex == 1 && isFirstOpenSecondView() && mRightSlideGuide == null) {
                        startRightSlideGuide();
                    }

                    if (mManager != null) {
                        if (mManager.isExist(mMineApp.getId(), mCurrentIndex - 1)) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mManager != null) {
                                        if (mManager.isExist(mMineApp.getId(), mCurrentIndex - 1) && mSlideState == NO_SLIDE) {
                                            mWebViewDisplay.removeView((View) getWebView(mCurrentIndex - 1));
                                            getWebView(mCurrentIndex - 1).evaluateJavascript(JavaScriptInterface.JsCodeOfPauseSound, null);
                                        }
                                    }
                                    mLockSwipe = false;
                                }
                            }, 500);
                        }
                    }
                }
                if (mWebViewListener != null && cloudBoxWebView == mCurrentCloudBoxWebView)
                    mWebViewListener.onDocumentReady(cloudBoxWebView);

                // If the bar is still visible 5 seconds after any view's DOM ready, it is run to
                // 100 over 300 ms and hidden.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressBar.getVisibility() == VISIBLE) {
                            ValueAnimator valueAnimator = ValueAnimator.ofInt(mProgressBar.getProgress(), 100);
                            valueAnimator.setDuration(300);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    mProgressBar.setProgress((int) animation.getAnimatedValue());
                                    if ((int) animation.getAnimatedValue() == 100) {
                                        mProgressBar.setVisibility(INVISIBLE);
                                    }
                                }
                            });

                            valueAnimator.start();
                        }
                    }
                }, 5000);

            }

            // Only the current view moves the bar, and never backwards. Example: with the bar at
            // 30, a report of 20 is ignored, 60 animates 30 to 60 over 300 ms, and 100 animates to
            // 100 and hides it.
            @Override
            public void onProgressChanged(CloudBoxWebView view, int progressInPercent) {
                if (view == mCurrentCloudBoxWebView) {
                    mProgressBar.bringToFront();
                    if (progressInPercent == 100) {
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(mProgressBar.getProgress(), 100);
                        valueAnimator.setDuration(300);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                mProgressBar.setProgress((int) animation.getAnimatedValue());
                                if ((int) animation.getAnimatedValue() == 100) {
                                    mProgressBar.setVisibility(INVISIBLE);
                                }
                            }
                        });

                        valueAnimator.start();
                    } else if (mProgressBar.getProgress() < progressInPercent) {
                        progressBarAnimate(mProgressBar.getProgress(), progressInPercent);
                    }
                }
            }
        });
    }

    /**
     * Makes the bar visible on every frame while it climbs from start to end over 300 ms.
     */
    private void progressBarAnimate(int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgressBar.setVisibility(VISIBLE);
                mProgressBar.setProgress((int) animation.getAnimatedValue());
            }
        });

        valueAnimator.start();
    }

    /**
     * Performs the same push as loadUrl, used for navigations started by pages, except that it
     * does not set the user agent on the new view.
     */
    private void loadNewUrl(String url) {
        Log.i("aaaaaa", "load new Url :" + url);
        if (!mIsLoadingNewPage) {
            mIsLoadingNewPage = true;
            mNavigatorHistory.add(url);
            if (mCurrentCloudBoxWebView != null) {
                if (mManager.isExist(mMineApp.getId(), mCurrentIndex + 1)) {
                    mManager.clearAppHistoryBranch(mMineApp.getId(), mCurrentIndex + 1);
                }
            }
            mCurrentIndex += 1;

            CloudBoxWebView cloudBoxWebViewNew = getWebView(mCurrentIndex);
            cloudBoxWebViewNew.loadUrl(url);

            mCurrentCloudBoxWebView = cloudBoxWebViewNew;

            detectAttachParent(mCurrentCloudBoxWebView);
            mWebViewDisplay.addView((View) mCurrentCloudBoxWebView, 0);
            mManager.pushToStack(mMineApp.getId(), mCurrentIndex);

            mLockSwipe = true;
        }
    }

    /**
     * Detaches a view from whatever parent holds it, since Android's addView throws
     * IllegalStateException for a child that already has a parent.
     */
    private void detectAttachParent(CloudBoxWebView cloudBoxWebView) {
        View child = (View) cloudBoxWebView;
        if (child.getParent() != null) {
            ViewGroup parent = (ViewGroup) child.getParent();
            parent.removeView(child);
        }
    }

    @Override
    public void setHasFormTag(boolean hasFormTag) {
    }

    public CloudBoxWebView getCurrentCloudBoxWebView() {
        return mCurrentCloudBoxWebView;
    }

    /**
     * A negative index steps back, and a positive one forward, within the current page's history
     * when it has any in that direction. Otherwise it jumps straight to the stacked view at
     * mCurrentIndex + index without animation and removes the old page 300 ms later. Example: at
     * index 3, goHistory(-2) with no inner back history shows view 1. It expects a current view to
     * exist.
     */
    @Override
    public void goHistory(int index) {
        if (mCurrentCloudBoxWebView.canGoBack() && index < 0) {
            mCurrentCloudBoxWebView.goHistory(index);
        } else if (mCurrentCloudBoxWebView.canForward() && index > 0) {
            mCurrentCloudBoxWebView.goHistory(index);
        } else if (mManager.isExist(mMineApp.getId(), mCurrentIndex + index)) {
            detectAttachParent(getWebView(mCurrentIndex + index));
            mWebViewDisplay.addView((View) getWebView(mCurrentIndex + index));
            mSlideView = (View) mCurrentCloudBoxWebView;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebViewDisplay.removeView(mSlideView);
                }
            }, 300);

            mCurrentIndex += index;
            mCurrentCloudBoxWebView = getWebView(mCurrentIndex);
            ((View) mCurrentCloudBoxWebView).setX(0);
            mManager.pushToStack(mMineApp.getId(), mCurrentIndex);
        }
    }

    @Override
    public void saveWebViewState(Bundle bundle) {
    }

    @Override
    public void restoreWebViewState(Bundle savedInstanceState) {
    }

    @Override
    public void onDomReady() {
        if (mCurrentCloudBoxWebView != null) {
            mCurrentCloudBoxWebView.onDomReady();
        }
    }

    @Override
    public void onReceiveValue(Uri results) {
        if (mCurrentCloudBoxWebView != null)
            mCurrentCloudBoxWebView.onReceiveValue(results);
    }

    @Override
    public void onThemeColor(String colorString) {
        if (mCurrentCloudBoxWebView != null)
            mCurrentCloudBoxWebView.onThemeColor(colorString);
    }

    @Override
    public void setWebViewListener(CloudBoxWebView.WebViewListener listener) {
        mWebViewListener = listener;
    }

    @Override
    public String getUrl() {
        return mCurrentCloudBoxWebView != null ? mCurrentCloudBoxWebView.getUrl() : null;
    }

    @Override
    public String getTitle() {
        return mCurrentCloudBoxWebView != null ? mCurrentCloudBoxWebView.getTitle() : null;
    }

    /**
     * Reads the app-private flag, which defaults to true and is switched off by
     * endRightSlideGuide.
     */
    private boolean isFirstOpenSecondView() {
        final SharedPreferences preferences = mActivity.getSharedPreferences("myPreference",
                Activity.MODE_PRIVATE);
        boolean isFirstOpenSecondView = preferences.getBoolean("can_show_right_slide_guide", true);
        return isFirstOpenSecondView;
    }

    /**
     * The hint is added to the display's parent, so the display must be attached to a ViewGroup by
     * then; a non-null mRightSlideGuide marks it as shown.
     */
    private void startRightSlideGuide() {
        mRightSlideGuide = LayoutInflater.from(mActivity).inflate(R.layout.right_slide_guide, null);
        final ViewGroup parent = (ViewGroup) mWebViewDisplay.getParent();
        parent.addView(mRightSlideGuide);
    }

    /**
     * commit writes the flag synchronously, so the hint is not shown again.
     */
    private void endRightSlideGuide() {
        final ViewGroup parent = (ViewGroup) mWebViewDisplay.getParent();
        parent.removeView(mRightSlideGuide);

        final SharedPreferences sharedPreferences = mActivity.getSharedPreferences("myPreference",
                Activity.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("can_show_right_slide_guide", false);
        editor.commit();
    }
}
