/*
 * Builds two equal-width columns of children from a GridViewBaseAdapter and lays them out row by
 * row. A press arms a long-press timer in onInterceptTouchEvent. When the timer fires, startDrag
 * picks the cell under the last recorded point, hides it and floats a bitmap copy in the root
 * view. Later events are intercepted and go to dragMove, which shifts the other cells by
 * translation. endDrag then reports the move and rebuilds the children from the adapter.
 */
package com.lantevia.android.widget.hammerWebFlowEffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.GridViewBaseAdapter;
import com.lantevia.android.utils.Utils;

/**
 * 可拖拽排序的网格(云任务、书签): two columns, the children laid out in adapter order. A long press
 * (500 ms) puts the grid into edit mode and lifts the item: a picture of it follows the finger in
 * the root FrameLayout while the others make room; on release the listener gets reorder(old,new).
 * In add mode the adapter's last cell (the "add" cell) neither moves nor takes a dragged item.
 */
public class CloudTaskGridView extends ViewGroup {

    public interface OnDragListener {
        void startDrag(float xInScreen, float yInScreen);

        void dragMove(float xInScreen, float yInScreen);

        void reorder(int oldPosition, int newPosition);

        void endDrag(float xInScreen, float yInScreen);
    }

    private static final int COLUMN_COUNT = 2;
    private static final long LONG_PRESS_TIME = 500;
    /**
     * Static, so one edit-mode flag is shared by every grid; a drag turns it on and endDrag leaves
     * it on.
     */
    public static boolean isInEditMode = false;
    public boolean isDragging = false;
    /**
     * Its interval equals its length, so it acts as a one-shot long-press timer; its onFinish
     * starts the drag.
     */
    public CountDownTimer mCountDownTimer;
    private GridViewBaseAdapter mAdapter;
    private CloudTaskScrollView mScrollView;
    private FrameLayout mRootView;
    private OnDragListener mOnDragListener;
    private boolean mIsAddMode;
    private int mGap;
    private int mItemWidth;
    private int mItemHeight;
    private int mTouchSlop;
    /**
     * Refreshed by recordPoint on every event, so the timer's onFinish starts the drag at the
     * finger's latest spot.
     */
    private float mDownX, mDownY, mLastX, mLastY, mLastRawX, mLastRawY;
    private int mDragPosition = -1;
    private int mTargetPosition = -1;
    private View mDragView;
    private ImageView mFakeDragView;
    /**
     * Offset of the finger from the dragged cell's top-left corner, so the floating copy keeps the
     * same grab point.
     */
    private float mPointToViewLeft, mPointToViewTop;

    public CloudTaskGridView(Context context) {
        super(context);
        initGridView(context);
    }

    public CloudTaskGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGridView(context);
    }

    public CloudTaskGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGridView(context);
    }

    private void initGridView(Context context) {
        mGap = Utils.dpToPx(8, getResources());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mCountDownTimer = new CountDownTimer(LONG_PRESS_TIME, LONG_PRESS_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                startDrag(mLastX, mLastY, mLastRawX, mLastRawY);
            }
        };
    }

    public void setAdapter(GridViewBaseAdapter adapter) {
        mAdapter = adapter;
        notifyDataSetChanged();
    }

    public void setAddMode(boolean isAddMode) {
        mIsAddMode = isAddMode;
    }

    public void setScrollView(CloudTaskScrollView scrollView) {
        mScrollView = scrollView;
    }

    public void setRootView(FrameLayout rootView) {
        mRootView = rootView;
    }

    public void setOnDragListener(OnDragListener listener) {
        mOnDragListener = listener;
    }

    /**
     * Unlike setEditMode, this also tells the adapter.
     */
    public void setAdapterEditMode(boolean editMode) {
        isInEditMode = editMode;
        if (mAdapter != null) {
            mAdapter.setEditMode(editMode);
        }
    }

    public void setEditMode(boolean editMode) {
        isInEditMode = editMode;
    }

    /** 按照adapter的数据重新生成子View */
    public void notifyDataSetChanged() {
        if (mAdapter == null) {
            return;
        }
        // A child is reused when its stored view type matches the adapter's type; the tag is there
        // because children are only added through addItemView. If getView returns a different
        // view, it replaces the old one at that index.
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = getChildAt(i);
            int type = mAdapter.getItemViewType(i);
            if (old != null && type == (Integer) old.getTag(R.id.tag_view_type)) {
                View view = mAdapter.getView(i, old, this);
                if (view != old) {
                    removeViewAt(i);
                    addItemView(view, i, type);
                }
            } else {
                if (old != null) {
                    removeViewAt(i);
                }
                addItemView(mAdapter.getView(i, null, this), i, type);
            }
            // Clears any make-room translation left by dragMove.
            getChildAt(i).setTranslationX(0);
            getChildAt(i).setTranslationY(0);
        }
        while (getChildCount() > count) {
            removeViewAt(count);
        }
        requestLayout();
        invalidate();
    }

    private void addItemView(View view, int index, int type) {
        view.setTag(R.id.tag_view_type, type);
        addView(view, index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 720 and gap 24 give (720 - 72) / 2 = 324 px per cell.
        mItemWidth = (width - mGap * (COLUMN_COUNT + 1)) / COLUMN_COUNT;
        int itemWidthSpec = MeasureSpec.makeMeasureSpec(mItemWidth, MeasureSpec.EXACTLY);
        int itemHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // A free-height pass finds the tallest child, then every child is remeasured to that
        // height so all cells match.
        mItemHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(itemWidthSpec, itemHeightSpec);
            mItemHeight = Math.max(mItemHeight, getChildAt(i).getMeasuredHeight());
        }
        int cellHeightSpec = MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(itemWidthSpec, cellHeightSpec);
        }
        // Rows round up: 5 children with cell height 200 and gap 24 need 3 rows, so 24 + 3 * 224 =
        // 696 px. An exact spec can only make the grid taller.
        int rows = (getChildCount() + COLUMN_COUNT - 1) / COLUMN_COUNT;
        int height = mGap + rows * (mItemHeight + mGap);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = Math.max(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int x = (int) getXByPosition(i);
            int y = (int) getYByPosition(i);
            getChildAt(i).layout(x, y, x + mItemWidth, y + mItemHeight);
        }
    }

    public float getXByPosition(int position) {
        return mGap + (position % COLUMN_COUNT) * (mItemWidth + mGap);
    }

    public float getYByPosition(int position) {
        return mGap + (position / COLUMN_COUNT) * (mItemHeight + mGap);
    }

    /** 坐标所在的格子, 超出范围取最近的可放置的格子 */
    private int pointToPosition(float x, float y) {
        // Clamps to a real column, a row of at least 0 and the last movable cell, which leaves out
        // the add cell in add mode. Example with 324x200 cells and gap 24: (400, 500) is column 1,
        // row 2, index 5, cut to 3 with 5 children in add mode.
        int column = Math.max(0, Math.min(COLUMN_COUNT - 1, (int) (x / (mItemWidth + mGap))));
        int row = Math.max(0, (int) (y / (mItemHeight + mGap)));
        int lastMovable = getChildCount() - 1 - (mIsAddMode ? 1 : 0);
        return Math.max(0, Math.min(lastMovable, row * COLUMN_COUNT + column));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        recordPoint(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mCountDownTimer.cancel();
                mCountDownTimer.start();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move past the touch slop before the drag starts is not a long press, so the
                // timer is dropped.
                if (!isDragging && (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop)) {
                    mCountDownTimer.cancel();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCountDownTimer.cancel();
                if (isDragging) {
                    endDrag(ev.getRawX(), ev.getRawY());
                    return true;
                }
                break;
        }
        // Once a drag runs, later events are intercepted and go to onTouchEvent instead of the
        // child under the finger.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        recordPoint(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    dragMove(ev.getX(), ev.getY(), ev.getRawX(), ev.getRawY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCountDownTimer.cancel();
                // endDrag returns at once if no drag is running, so a plain tap ends here with no
                // change.
                endDrag(ev.getRawX(), ev.getRawY());
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void recordPoint(MotionEvent ev) {
        mLastX = ev.getX();
        mLastY = ev.getY();
        mLastRawX = ev.getRawX();
        mLastRawY = ev.getRawY();
    }

    /** 长按后开始拖拽按下的格子 */
    private void startDrag(float x, float y, float rawX, float rawY) {
        if (getChildCount() == 0 || isDragging) {
            return;
        }
        int position = pointToPosition(x, y);
        // pointToPosition already clamps below the add cell, so this returns only when the add
        // cell is the only child.
        if (mIsAddMode && position >= getChildCount() - 1) {
            return;
        }
        // The rebuild runs before the dragged child is taken, so mDragView is the view that stays
        // in the grid.
        setAdapterEditMode(true);
        notifyDataSetChanged();
        isDragging = true;
        mDragPosition = position;
        mTargetPosition = position;
        mDragView = getChildAt(position);
        // Keeps ancestors such as the scroll view from taking over the gesture during the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        mPointToViewLeft = x - getXByPosition(position);
        mPointToViewTop = y - getYByPosition(position);
        // Without a root view or a laid-out cell, no copy is made; the drag still reorders, but
        // the cell stays visible.
        if (mRootView != null && mDragView.getWidth() > 0 && mDragView.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(mDragView.getWidth(), mDragView.getHeight(), Bitmap.Config.ARGB_8888);
            mDragView.draw(new Canvas(bitmap));
            mFakeDragView = new ImageView(getContext());
            mFakeDragView.setImageBitmap(bitmap);
            mRootView.addView(mFakeDragView, new FrameLayout.LayoutParams(mDragView.getWidth(), mDragView.getHeight()));
            moveFakeView(rawX, rawY);
            // The copy is drawn 10 percent larger while the real cell is hidden, leaving its slot
            // empty.
            mFakeDragView.setScaleX(1.1f);
            mFakeDragView.setScaleY(1.1f);
            mDragView.setVisibility(INVISIBLE);
        }
        if (mOnDragListener != null) {
            mOnDragListener.startDrag(rawX, rawY);
        }
    }

    private void moveFakeView(float rawX, float rawY) {
        if (mFakeDragView == null) {
            return;
        }
        int[] root = new int[2];
        // Screen point minus the root's screen position and the grab offset: finger (500, 900),
        // root (0, 75) and offset (40, 30) put the copy at (460, 795).
        mRootView.getLocationOnScreen(root);
        mFakeDragView.setX(rawX - root[0] - mPointToViewLeft);
        mFakeDragView.setY(rawY - root[1] - mPointToViewTop);
    }

    private void dragMove(float x, float y, float rawX, float rawY) {
        moveFakeView(rawX, rawY);
        int target = pointToPosition(x, y);
        if (target != mTargetPosition) {
            mTargetPosition = target;
            // 其余格子让出位置
            for (int i = 0; i < getChildCount(); i++) {
                if (i == mDragPosition) continue;
                int slot = i;
                // Slots are computed from layout positions, so earlier shifts are undone. Example:
                // dragging 1 to 3 moves cells 2 and 3 to slots 1 and 2; dragging 4 to 1 moves
                // cells 1, 2 and 3 to slots 2, 3 and 4. Every other cell goes back to its own
                // slot.
                if (mDragPosition < target && i > mDragPosition && i <= target) {
                    slot = i - 1;
                } else if (mDragPosition > target && i >= target && i < mDragPosition) {
                    slot = i + 1;
                }
                View child = getChildAt(i);
                child.animate().translationX(getXByPosition(slot) - child.getLeft())
                        .translationY(getYByPosition(slot) - child.getTop()).setDuration(200).start();
            }
        }
        if (mScrollView != null) {
            int[] location = new int[2];
            mScrollView.getLocationOnScreen(location);
            // Within 40 dp of the scroll view's top or bottom, each move event scrolls it 10 dp
            // toward that edge.
            int edge = Utils.dpToPx(40, getResources());
            if (rawY > location[1] + mScrollView.getHeight() - edge) {
                mScrollView.smoothScrollBy(0, edge / 4);
            } else if (rawY < location[1] + edge) {
                mScrollView.smoothScrollBy(0, -edge / 4);
            }
        }
        if (mOnDragListener != null) {
            mOnDragListener.dragMove(rawX, rawY);
        }
    }

    /** 结束拖拽: 把拖动的格子放到目标位置, 不在拖拽中时什么也不做 */
    public void endDrag(float xInScreen, float yInScreen) {
        if (!isDragging) {
            return;
        }
        // Cleared first so a repeat call from the intercept or touch path returns at once.
        isDragging = false;
        if (mFakeDragView != null) {
            mRootView.removeView(mFakeDragView);
            mFakeDragView = null;
        }
        if (mDragView != null) {
            mDragView.setVisibility(VISIBLE);
            mDragView = null;
        }
        if (mOnDragListener != null) {
            // reorder is reported only when the target differs, and always before the listener's
            // endDrag.
            if (mTargetPosition != mDragPosition) {
                mOnDragListener.reorder(mDragPosition, mTargetPosition);
            }
            mOnDragListener.endDrag(xInScreen, yInScreen);
        }
        mDragPosition = -1;
        mTargetPosition = -1;
        // Animations are cancelled before the rebuild, so none of them moves a cell after its
        // translation is reset.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().cancel();
        }
        // The rebuild shows the new order once the listener has moved the item in the adapter
        // during reorder.
        notifyDataSetChanged();
    }
}
