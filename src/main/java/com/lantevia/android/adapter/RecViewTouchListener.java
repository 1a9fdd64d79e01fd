/*
 * Lets the user tap or swipe away RecyclerView items. On ACTION_DOWN, onInterceptTouchEvent
 * records the child under the finger, its starting Y, adapter position and layout index. These
 * fields are shared with onTouchEvent, which receives events only after a mostly vertical drag
 * makes the intercept return true. A tap inside the touch slop fires the click listener. A drag
 * moves the child vertically; releasing it above a third of its height, or faster than the snap
 * speed, slides it off and fires the delete listener, and otherwise it returns to its start. Both
 * methods ignore events while the item animator is running.
 */
package com.lantevia.android.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

public class RecViewTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * Compared against the Y velocity from computeCurrentVelocity(1000), so the unit is pixels per
     * second.
     */
    private static final int SNAP_VELOCITY = 1000;
    boolean mIsInRec = false;
    float mLastX;
    float mLastY;
    float mStartY = 0;
    float mStartX = 0;
    float mCurrentX;
    float mCurrentY;
    View mChildView;
    float mStartViewY = 0;
    /**
     * The adapter position and the child's index among the RecyclerView's current children, both
     * captured on ACTION_DOWN and handed to the listeners.
     */
    int mPosition = -1;
    int mIndex = -1;
    int mTouchSlop;
    int mMaximumVelocity;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private RecViewTouchListener.OnRecViewItemClickListener mOnRecViewItemClickListener;
    private RecViewTouchListener.OnRecViewItemDeleteListener mOnRecViewItemDeleteListener;
    boolean mIsMove = false;
    private VelocityTracker mVelocityTracker;

    public interface OnRecViewItemClickListener {
        void onItemClick(int position, int Index);
    }

    public interface OnRecViewItemDeleteListener {
        void onItemDelete(int position, int index);
    }

    public RecViewTouchListener(Context context,
                                RecyclerView recyclerView,
                                RecViewTouchListener.OnRecViewItemClickListener listener,
                                RecViewTouchListener.OnRecViewItemDeleteListener deleteListener
    ) {
        mContext = context;
        mRecyclerView = recyclerView;
        mOnRecViewItemClickListener = listener;
        mOnRecViewItemDeleteListener = deleteListener;
        final ViewConfiguration configuration = ViewConfiguration.get(mContext);
        // The system slop, scaled for screen density, is the distance a finger may travel before a
        // touch stops counting as a tap.
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if(!mRecyclerView.getItemAnimator().isRunning()) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // This may be null when the touch lands between items; later steps then leave
                    // the stale or null view alone.
                    mChildView = rv.findChildViewUnder(e.getX(), e.getY());
                    if (mChildView != null) {
                        mIsMove = false;
                        mStartY = e.getY();
                        mStartX = e.getX();
                        mLastX = mStartX;
                        mLastY = mStartY;
                        // The view's own Y is kept so a tap or a cancelled swipe can put it back
                        // exactly.
                        mStartViewY = mChildView.getY();
                        mPosition = rv.getChildAdapterPosition(mChildView);
                        mIndex = rv.getChildPosition(mChildView);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    mCurrentX = e.getX();
                    mCurrentY = e.getY();

                    // Only a mostly vertical drag starts a swipe: with a slop of 16, moving 5 px
                    // sideways and 20 px down sets the flag, while 20 px sideways never does.
                    if (Math.abs(e.getX() - mStartX) < mTouchSlop &&
                            Math.abs(e.getY() - mStartY) > mTouchSlop) {
                        mIsMove = true;
                    }
                    mLastX = mCurrentX;
                    mLastY = mCurrentY;
                    break;

                case MotionEvent.ACTION_UP:
                    mIsMove = false;
                    // Both offsets must be within the slop for a tap. The view is reset to its
                    // recorded Y, and returning true consumes the event.
                    if (Math.abs(e.getY() - mStartY) <= mTouchSlop) {
                        if (Math.abs(e.getX() - mStartX) <= mTouchSlop) {
                            if (mIsMove == false) {
                                if (mChildView != null) {
                                    if (mVelocityTracker != null) {
                                        mVelocityTracker.recycle();
                                        mVelocityTracker = null;
                                    }
                                    mChildView.setY(mStartViewY);
                                    mOnRecViewItemClickListener.onItemClick(mPosition, mIndex);

                                    return true;
                                }
                            }
                        }
                    }
                    break;
            }
            // True once a vertical drag began, so the RecyclerView sends later events to
            // onTouchEvent instead of scrolling.
            return mIsMove;
        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if(!mRecyclerView.getItemAnimator().isRunning()) {
            // Obtained lazily and fed every event of the gesture, so the release velocity covers
            // the whole drag.
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(e);
            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    mCurrentX = e.getX();
                    mCurrentY = e.getY();
                    if (mChildView != null) {
                        // Each move shifts the child by the Y change since the previous event:
                        // last 300, now 280 moves it up 20 px.
                        mChildView.setY(mChildView.getY() + mCurrentY - mLastY);
                        mLastX = mCurrentX;
                        mLastY = mCurrentY;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mChildView != null) {
                        mVelocityTracker.computeCurrentVelocity(1000);
                        // The absolute value means a fast downward fling also counts as a dismiss.
                        int initialVelocity = Math.abs((int) mVelocityTracker.getYVelocity());
                        // The integer division truncates: a 120 px item is dismissed once its Y
                        // drops below -40, or when the speed exceeds 1000 px/s.
                        if (mChildView.getY() < (-mChildView.getHeight()) / 3 || initialVelocity > SNAP_VELOCITY) {
                            if (mChildView.getY() > -mChildView.getHeight()) {
                                // Copies are kept because a new ACTION_DOWN can overwrite the
                                // fields before the 300 ms animation ends.
                                final View childView = mChildView;
                                final int position = mPosition;
                                final int index = mIndex;
                                mChildView.animate().y(-mChildView.getHeight()).alpha(0).setInterpolator(new DecelerateInterpolator())
                                        .setDuration(300).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        mRecyclerView.removeView(childView);
                                        mOnRecViewItemDeleteListener.onItemDelete(position,index);
                                    }
                                }).start();
                            }else {
                                // An item already at or beyond its full height above the top is
                                // removed at once, with no animation.
                                mRecyclerView.removeView(mChildView);
                                mOnRecViewItemDeleteListener.onItemDelete(mPosition,mIndex);

                            }
                            // Recycling here, and in the snap-back branch, makes the next gesture
                            // obtain a fresh tracker.
                            if (mVelocityTracker != null) {
                                mVelocityTracker.recycle();
                                mVelocityTracker = null;
                            }
                        } else {
                            // Anything short of the threshold slides back to its starting Y over
                            // 300 ms.
                            mChildView.animate().y(mStartViewY).setDuration(300).start();
                            if (mVelocityTracker != null) {
                                mVelocityTracker.recycle();
                                mVelocityTracker = null;
                            }
                        }
                    }
            }
        }
    }

    /**
     * Requests from children to stop interception are ignored; the state above keeps tracking the
     * gesture.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

}
