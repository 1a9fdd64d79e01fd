/*
 * Turns a half-second press on a WorkSpace of PageViews into a drag, either of one app item or, in
 * pinch mode, of a whole page, drawn by this FrameLayout as a floating bitmap above the WorkSpace.
 * onInterceptTouchEvent arms a CountDownTimer when the press lands on an item, and when it fires
 * startDrag snapshots the pressed view, adds the copy to this layer and hides the real view.
 * onTouchEvent then sends each move to dragMove, which moves the copy, finds the target slot and
 * starts animations that shift neighbours by rewriting the ItemViewInfo or PageViewInfo tags held
 * on the WorkSpace children. On release endDrag animates the copy back to its slot, or into the
 * desktop corner, and reports the result through OnDragListener. setWorkSpace must be called
 * before any touch arrives, since every handler reads mWorkSpace.
 */
package com.lantevia.android.widget.hammerDesktopEffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lantevia.android.R;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.paperFlipEffect.DrawPagerEffectView;
import com.lantevia.android.widget.zdepthshadowlayout.ZDepth;
import com.lantevia.android.widget.zdepthshadowlayout.ZDepthShadowLayout;

import java.util.ArrayList;
import java.util.List;

public class DragLayer extends FrameLayout {

    /**
     * Offset of the WorkSpace inside this layer, read again on every intercepted event.
     * Subtracting it turns layer coordinates into WorkSpace coordinates, and startDrag reuses the
     * values from the last intercepted event.
     */
    private int mWorkSpaceToTop;
    private int mWorkSpaceToLeft;
    private WorkSpace mWorkSpace;
    private OnDragListener mOnDragListener;

    private ImageView mDragImage_one;
    private ImageView mDragImage_two;

    private int mDragItemPageToLeft;//应用所在的页面距离最左边的距离
    private int mDragItemPageToTop;

    /**
     * Left and top of the dragged page at the moment a page drag starts.
     */
    private float mDragPageToLeft;
    private float mDragPageToTop;
    /**
     * Told through setToScreen when the dragged item enters or leaves the corner drop zone. It may
     * be null, and dragMove checks for that before each call.
     */
    private DrawPagerEffectView mDragPagerEffectView;
    ImageView mDragPageImageView;
    /**
     * Point of the latest ACTION_DOWN in layer coordinates. The timer starts the drag from this
     * point, and ACTION_MOVE measures the slop against it.
     */
    private float mDownX;
    private float mDownY;

    /**
     * True from startDrag until the drop animation ends or an up or cancel event clears it.
     * onInterceptTouchEvent returns it, so the layer takes the gesture once a drag exists.
     * isAppDragging and isPageDragging choose which of the two drag kinds dragMove and endDrag
     * handle.
     */
    public boolean isDragging;
    private boolean isAppDragging;
    private boolean isPageDragging;
    /**
     * Holds whether the previous move was inside the corner zone, so the scale-down and scale-up
     * animations run only when the drag crosses the zone's edge, not on every move.
     */
    private boolean isInToScreenMode;

    /**
     * Compared with DrawPagerEffectView.RIGHT_BOTTOM to choose the bottom-right corner zone. Any
     * other value selects the bottom-left zone in isInToScreenMode and dragToScreenAnimator.
     */
    public int pagerEffectPosition;

    /**
     * Offset from the touch point to the dragged item's top-left in WorkSpace content coordinates.
     * It keeps the floating copy under the finger at the same grab point while it moves.
     */
    private float mPointToItemLeft;
    private float mPointToItemTop;
    /**
     * The same grab offset as the item fields, measured against the dragged page.
     */
    private float mPointToPageLeft;
    private float mPointToPageTop;

    /**
     * mDragItemViewInfo is the slot the item takes as the drag goes on, replaced in
     * createAnimators. mRawDragItemViewInfo is the slot where the drag began, and the reorder and
     * addToDesktop callbacks read it.
     */
    private ItemViewInfo mDragItemViewInfo;
    private ItemViewInfo mRawDragItemViewInfo;

    private PageView mDragPageView;
    /**
     * mDragPageIndex follows the page's current target during a page drag. mRawDragPageIndex keeps
     * the index it started at, and reorderPage receives both.
     */
    private int mDragPageIndex;
    private int mRawDragPageIndex;
    /**
     * Floating bitmap copy of the dragged page, inflated from R.layout.mine_page_fake_view and
     * removed again when the return animation ends.
     */
    private FrameLayout mDragFakePageView;

    /**
     * Time of the last edge-scroll check in dragMove. It limits automatic screen changes near the
     * edges to one per 500 ms.
     */
    private long timeStamp;

    /**
     * Rebuilt by calculatePageNeedMove for each cross-page move: the target page first, then each
     * following page that is full.
     */
    private List<Integer> mNeedMovePageList = new ArrayList<>();

    private Context mContext;
    /**
     * Floating item copy from R.layout.mine_bitmap. The scale methods cast it to
     * ZDepthShadowLayout, so that layout's root has to be one.
     */
    private FrameLayout mFakeDragView;
    private View mDragView;
    private int mTouchSlop;
    /**
     * x of the second pointer at its last event. Two-finger moves scroll the WorkSpace by the
     * change in this value.
     */
    private float mSecondDownX;

    /**
     * 点击屏幕1/2秒触发拖动事件倒计时
     */
    private CountDownTimer mCountTimer = new CountDownTimer(500, 500) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        // The timer is cancelled on up, on cancel and on a move past touch slop, so reaching here
        // means the finger stayed near the recorded down point for the full 500 ms.
        @Override
        public void onFinish() {
            //此处需要取到的是应用in DragLayer 中的位置
            startDrag(
                    mDownX,
                    mDownY
            );//长按了1/2秒即开始拖动
        }
    };

    /**
     * Created lazily in onTouchEvent, then recycled and set to null when the second pointer lifts.
     */
    private VelocityTracker velocityTracker;
    private int mMaximumVelocity;
    /**
     * Passed as the units to computeCurrentVelocity, where 1000 means pixels per second. The same
     * number is also the fling threshold in pixels per second.
     */
    private static final int SNAP_VELOCITY = 1000;
    private int mLastInvalidItemPageIndex = -1;

//-----------------------------------------Constructor Method-----------------------------------------------------------

    public DragLayer(Context context) {
        super(context);
        initDragLayer(context);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragLayer(context);
    }

    public DragLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragLayer(context);
    }

    /**
     * Caches the touch slop and the maximum fling velocity, both scaled for the display density.
     * Every constructor calls it.
     */
    public void initDragLayer(Context context) {
        mContext = context;
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

//------------------------------------------Intercept Event-------------------------------------------------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        float x = ev.getX();
        float y = ev.getY();
        int action = ev.getAction();
        mWorkSpaceToTop = mWorkSpace.getTop();
        mWorkSpaceToLeft = mWorkSpace.getLeft();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                //转换为WorkSpace坐标系中的坐标值
                ItemViewInfo itemViewInfo = mWorkSpace.pointToViewInfo(
                        x - mWorkSpaceToLeft,
                        y - mWorkSpaceToTop
                );

                //判断是否在item上,只有在item上才启动计时器
                if (
                        itemViewInfo.getPageIndex() != -1 &&
                        itemViewInfo.getIndexInPage() !=
                                -1
                        ) {
                    // Cancelling before starting resets any pending countdown, so only the latest
                    // press can start a drag. The timer is armed only when the hit test returns a
                    // page and a slot, where -1 means none.
                    mCountTimer.cancel();
                    mCountTimer.start();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // endDrag runs on every up or cancel, even without a drag. It always notifies the
                // listener, but it animates only when a floating copy is still attached. Returning
                // true takes the up event when a drag was active.
                mCountTimer.cancel();
                endDrag(x, y);
                if (isDragging) {
                    isDragging = false;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop test uses the total movement from the down point, not the step since
                // the last event. For example, with a slop of 16 px, a drift of 20 px to the right
                // cancels the pending long press.
                int xDiff = (int) (x - mDownX);
                int yDiff = (int) (y - mDownY);

                int touchSlop = mTouchSlop;
                boolean xMoved = Math.abs(xDiff) > touchSlop;
                boolean yMoved = Math.abs(yDiff) > touchSlop;

                if (xMoved || yMoved) {//移动超过阈值，取消长按拖动
                    mCountTimer.cancel();
                    isDragging = false;
                }
                break;
            default:
                break;
        }
        // Once this returns true, the framework sends the rest of the gesture to onTouchEvent
        // instead of calling this method again.
        intercept = isDragging;
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        int action = ev.getAction();

        // The tracker records every event that reaches here, including those that arrive outside a
        // drag.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        // Events are consumed only during a drag. Otherwise returning false leaves them unhandled
        // by this layer.
        if (isDragging) {
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Pointer index 1 is the second finger. Its x becomes the start point for
                    // two-finger scrolling.
                    mSecondDownX = ev.getX(1);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isDragging) {
                        dragMove(x, y);
                    }
                    // A second finger scrolls the WorkSpace while the first keeps dragging. deltaX
                    // is the previous x minus the current x, so a finger moving right gives a
                    // negative deltaX and scrolls left, clamped at scroll 0. For example, at
                    // scrollX 30 with deltaX -50 the scroll is only -30.
                    if (ev.getPointerCount() == 2) {
                        int deltaX = (int) (mSecondDownX - ev.getX(1));
                        mSecondDownX = ev.getX(1);
                        if (deltaX < 0) {
                            if (mWorkSpace.getScrollX() > 0) {
                                mWorkSpace.scrollBy(
                                        Math.max(-mWorkSpace.getScrollX(), deltaX), 0);
                            }
                        } else if (deltaX > 0) {

                            // Scrolling right is allowed only when the next screen's page reports
                            // more than one item. It is clamped to the content that is left:
                            // screenCount*width - scrollX - width. For example, 3 screens of 1000
                            // px at scrollX 1500 leave 500 px.
                            if (mWorkSpace.getPageItemCount(mWorkSpace.getCurrentScreen() + 1) > 1) {
                                int availableToScroll = mWorkSpace.getScreenCount() * mWorkSpace.getWidth() -
                                        mWorkSpace.getScrollX() - mWorkSpace.getWidth();
                                if (availableToScroll > 0) {
                                    mWorkSpace.scrollBy(Math.min(availableToScroll, deltaX), 0);
                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mSecondDownX = ev.getX(1);
                    // When the second finger lifts, its velocity is computed in px/s, capped at
                    // the maximum fling velocity. Above 1000 px/s to the right the WorkSpace snaps
                    // back one screen. Above 1000 px/s to the left it moves forward one screen,
                    // under the same item-count rule. Otherwise it snaps to the nearest screen.
                    velocityTracker.computeCurrentVelocity(SNAP_VELOCITY, mMaximumVelocity);
                    int velocityX = (int) velocityTracker.getXVelocity(1);
                    int mCurrentScreen = mWorkSpace.getCurrentScreen();
                    if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                        // Fling hard enough to move left
                        mWorkSpace.snapToScreen(mCurrentScreen - 1);
                    } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < mWorkSpace.getScreenCount() - 1) {
                        if (mWorkSpace.getPageItemCount(mWorkSpace.getCurrentScreen() + 1) > 1) {
                            mWorkSpace.snapToScreen(mCurrentScreen + 1);
                        }

                    } else {
                        mWorkSpace.snapToDestination();
                    }

                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Ends a drag that reached onTouchEvent. The drop animation that endDrag
                    // starts does the rest of the cleanup when it ends.
                    endDrag(x, y);
                    isDragging = false;
                    break;
            }
            return true;
        }
        return false;
    }

    //点击的位置X,Y为在DragLayer中的位置
    private void startDrag(float x, float y) {
        // Hit-tests the stored down point again, using the WorkSpace offsets saved by the last
        // intercepted event.
        ItemViewInfo itemViewInfo = mWorkSpace.pointToViewInfo(
                x - mWorkSpaceToLeft,
                y - mWorkSpaceToTop
        );

        View view = mWorkSpace.getPageChildView(
                itemViewInfo.getPageIndex(),
                itemViewInfo.getIndexInPage()
        );

        // An item drag needs a child view at a positive slot. Slot 0, or a hit with no view, falls
        // through to the page-drag branch. A view found at a negative slot starts nothing.
        if (view != null && itemViewInfo.getIndexInPage() != 0) {//点在item上
            if (itemViewInfo.getIndexInPage() > 0) {
                isDragging = true;
                isAppDragging = true;

                // A drag from normal mode first switches the adapter into edit mode and requests a
                // relayout. The view is then looked up again, after notifyDataSetChanged.
                if (mWorkSpace.mMode == mWorkSpace.NORMAL_MODE) {
                    mWorkSpace.setAdapterEditMode(true);
                }
                notifyDataSetChanged();

                mDragView = mWorkSpace.getPageChildView(
                        itemViewInfo.getPageIndex(),
                        itemViewInfo.getIndexInPage()
                );
                // Position of the pressed item's page inside the WorkSpace, used both for the grab
                // offset and for placing the floating copy.
                mDragItemPageToLeft = mWorkSpace.getChildAt(itemViewInfo.getPageIndex()).getLeft();
                mDragItemPageToTop = mWorkSpace.getChildAt(itemViewInfo.getPageIndex()).getTop();
                // The grab offset is the touch point in WorkSpace coordinates, minus the item's
                // left and the page's left, plus the scroll of the current screen. For example,
                // touch x 520, WorkSpace left 0, item left 100, page left 2000, screen 2 of width
                // 1000: 520-0-100-2000+2000 = 420.
                mPointToItemLeft = x - mWorkSpaceToLeft - mDragView.getLeft()
                        - mDragItemPageToLeft + mWorkSpace.getCurrentScreen() * mWorkSpace.getWorkSpaceScreenWidth();
                mPointToItemTop = y - mWorkSpaceToTop - mDragView.getTop() - mDragItemPageToTop;

                mRawDragItemViewInfo = itemViewInfo;
                mDragItemViewInfo = itemViewInfo;

                // The item is highlighted and its delete icon hidden before the snapshot, so the
                // floating copy shows the highlighted item without the icon.
                mDragView.setBackgroundColor(Utils.getColorByAttr(mContext, R.attr.Lydia_default_bg_color_main_light_blue));
                ImageView deleteIcon = (ImageView) mDragView.findViewById(R.id.delete_icon);
                if (deleteIcon != null) {
                    deleteIcon.setVisibility(INVISIBLE);
                }
                // Two snapshots are taken. The whole cell goes into mDragImage_two, and the icon
                // image alone goes into mDragImage_one in normal mode; the corner-zone scale
                // animations use both. createBitmap copies each cache before it is destroyed.
                mDragView.setDrawingCacheEnabled(true);
                Bitmap bitmap_item = Bitmap.createBitmap(mDragView.getDrawingCache());
                mDragView.destroyDrawingCache();

                ImageView imageView = (ImageView) mDragView.findViewById(R.id.mine_item_image);
                imageView.setDrawingCacheEnabled(true);
                Bitmap bitmap_image = Bitmap.createBitmap(imageView.getDrawingCache());
                imageView.destroyDrawingCache();

                // Inflated with no parent, then attached to this layer as WRAP_CONTENT, so the
                // copy draws above the WorkSpace.
                mFakeDragView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.mine_bitmap, null);
                mDragImage_one = (ImageView) mFakeDragView.findViewById(R.id.bitmap_imageView_one);
                mDragImage_two = (ImageView) mFakeDragView.findViewById(R.id.bitmap_imageView_two);
                mDragImage_two.setImageBitmap(bitmap_item);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                addView(mFakeDragView, lp);

                if (mWorkSpace.mMode == mWorkSpace.NORMAL_MODE) {
                    mDragImage_one.setImageBitmap(bitmap_image);
                    // In normal mode the icon layer is placed over the spot where the icon sits
                    // inside the cell layer.
                    mDragImage_one.setX(imageView.getLeft() + mDragImage_two.getLeft());
                    mDragImage_one.setY(imageView.getTop() + mDragImage_two.getTop());
                }

                // Places the copy over the hidden item: page offset plus item position, minus the
                // current screen's scroll, plus the WorkSpace offset, minus 38 dp on each axis.
                // dragReturnToPositionAnimator uses the same formula for the drop target.
                mFakeDragView.setX(mDragView.getX() + mDragItemPageToLeft
                        - mWorkSpace.getCurrentScreen() * mWorkSpace.getWorkSpaceScreenWidth()
                        + mWorkSpaceToLeft - Utils.dpToPx(38, getResources()));
                mFakeDragView.setY(mDragView.getY() + mDragItemPageToTop + mWorkSpaceToTop - Utils.dpToPx(38, getResources()));

                // GONE hides the real item while the copy moves. endDragDeal makes it VISIBLE
                // again.
                mDragView.setVisibility(GONE);
                if (mOnDragListener != null) {
                    mOnDragListener.startDrag(x, y);
                }
            }
        } else {
            // A page drag needs pinch mode, a press on slot 0 or an empty slot of a real page, and
            // a page index below pageCount-1. The last page can therefore never be dragged.
            if (
                    (
                            itemViewInfo.getIndexInPage() == 0 ||
                                    !mWorkSpace.mAdapter.isContainsItem(itemViewInfo.getPageIndex(),
                                            itemViewInfo.getIndexInPage())
                    ) &&
                            itemViewInfo.getPageIndex() < mWorkSpace.getPageCount() - 1 &&
                            itemViewInfo.getPageIndex() != -1 &&
                            mWorkSpace.mMode == mWorkSpace.PINCH_MODE
                    ) {

                isDragging = true;
                isPageDragging = true;

                mRawDragPageIndex = itemViewInfo.getPageIndex();
                mDragPageIndex = mRawDragPageIndex;

                mDragPageView = ((PageView) mWorkSpace.getChildAt(mRawDragPageIndex));

                // The page's cache is built explicitly, then copied into a new bitmap for the
                // floating page view.
                mDragPageView.setDrawingCacheEnabled(true);
                mDragPageView.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(mDragPageView.getDrawingCache());
                mDragFakePageView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.mine_page_fake_view, null);
                mDragPageImageView = (ImageView) mDragFakePageView.findViewById(R.id.page_fake_image_view);
                mDragPageImageView.setImageBitmap(bitmap);
                // Grab offset for the page, computed the same way as the item offset but without a
                // page-inside-page term.
                mPointToPageLeft = x - mWorkSpaceToLeft - mDragPageView.getLeft() +
                        mWorkSpace.getCurrentScreen() * mWorkSpace.getWorkSpaceScreenWidth();
                mPointToPageTop = y - mWorkSpaceToTop - mDragPageView.getTop();
                mDragPageToLeft = mDragPageView.getLeft();
                mDragPageToTop = mDragPageView.getTop();
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                addView(mDragFakePageView, lp);
                // Places the floating page over the real one after the current screen's scroll,
                // minus 38 dp on each axis.
                mDragFakePageView.setX(mDragPageView.getX() -
                        mWorkSpace.getCurrentScreen() * mWorkSpace.getWorkSpaceScreenWidth() -
                        Utils.dpToPx(38, getResources()));
                mDragFakePageView.setY(mDragPageView.getY() - Utils.dpToPx(38, getResources()));
                // The real page stays GONE until dragReturnToPagePositionAnimator ends.
                mDragPageView.setVisibility(View.GONE);
            }
        }
    }

    private void dragMove(float x, float y) {
        // The listener hears about every move, whether the drag is of an item or of a page.
        if (mOnDragListener != null) {
            mOnDragListener.dragMove(x, y);
        }

        if (isAppDragging) {
            // The copy follows the finger while keeping the grab offset. Subtracting the cell
            // layer's left and top keeps the cell image, not its frame, at that offset.
            mFakeDragView.setX(x - mPointToItemLeft - mDragImage_two.getLeft());
            mFakeDragView.setY(y - mPointToItemTop - mDragImage_two.getTop());

            // The hit test uses the item's centre: finger minus grab offset gives the top-left,
            // and half the item size is added. For example, with a 200x200 item grabbed at (50,60)
            // and the finger at (400,500), the test point is (450,540).
            float tempX = x - mWorkSpaceToLeft - mPointToItemLeft + mWorkSpace.getItemWidth() / 2;
            float tempY = y - mWorkSpaceToTop - mPointToItemTop + mWorkSpace.getItemHeight() / 2;
            ItemViewInfo itemViewInfo = mWorkSpace.pointToViewInfo(tempX, tempY);

            int newIndexInPageTmp = itemViewInfo.getIndexInPage();
            int newPageIndexTmp = itemViewInfo.getPageIndex();

            // Clamps a target past the last occupied slot. On a page that reports a count of 1 it
            // goes to slot 1. On another page it appends at the count. On the page where the drag
            // began it takes the last slot, count-1. For example, with a count of 5 and a hit on
            // slot 7, the result is 4 on the start page and 5 elsewhere.
            if (newIndexInPageTmp >= mWorkSpace.getPageItemCount(newPageIndexTmp)) {
                if (mWorkSpace.getPageItemCount(newPageIndexTmp) == 1) {
                    itemViewInfo.setIndexInPage(1);
                } else {
                    if (newPageIndexTmp != mRawDragItemViewInfo.getPageIndex()) {
                        itemViewInfo.setIndexInPage(mWorkSpace.getPageItemCount(newPageIndexTmp));
                    } else {
                        itemViewInfo.setIndexInPage(mWorkSpace.getPageItemCount(newPageIndexTmp) - 1);
                    }
                }
            }

            /********************半屏效果部分******************/
            if (mWorkSpace.mMode == mWorkSpace.NORMAL_MODE) {
                if (isInToScreenMode(x, y)) {
                    if (!isInToScreenMode) {
                        scaleDownDragImage();
                        if (mDragPagerEffectView != null) {
                            mDragPagerEffectView.setToScreen(true);
                        }
                    }
                    isInToScreenMode = true;
                } else {
                    if (isInToScreenMode) {
                        scaleUpDragImage();
                        if (mDragPagerEffectView != null) {
                            mDragPagerEffectView.setToScreen(false);
                        }
                    }
                    isInToScreenMode = false;
                }
            }
            /******************PageView半屏效果end**********************/

            if (
                    itemViewInfo.getPageIndex() < mWorkSpace.getPageCount() &&
                            itemViewInfo.getPageIndex() != -1 &&
                            (
                                    itemViewInfo.getPageIndex() != mDragItemViewInfo.getPageIndex() ||
                                            itemViewInfo.getIndexInPage() !=
                                                    mDragItemViewInfo.getIndexInPage()
                            ) && itemViewInfo.getIndexInPage() > 0
                    ) {
                AnimatorSet animatorSet = createAnimators(
                        mRawDragItemViewInfo,
                        itemViewInfo
                );
                animatorSet.start();
            }

        }

        // A page drag hit-tests the page's centre. Targets at the last index are rejected,
        // matching the rule in startDrag, and so are targets equal to the current index.
        if (isPageDragging) {
            mDragFakePageView.setX(x - mPointToPageLeft - mDragPageImageView.getLeft());
            mDragFakePageView.setY(y - mPointToPageTop - mDragPageImageView.getTop());
            float tempX = x - mWorkSpaceToLeft - mPointToPageLeft + mDragPageView.getWidth() / 2;
            float tempY = y - mWorkSpaceToTop - mPointToPageTop + mDragPageView.getHeight() / 2;
            int pageIndex = mWorkSpace.pointToPageIndex(tempX, tempY);
            PageView pageView = (PageView) mWorkSpace.getChildAt(pageIndex);
            if (pageView != null && pageIndex < mWorkSpace.getPageCount() - 1 && pageIndex != mDragPageIndex) {
                AnimatorSet animatorSet = createPageAnimators(mDragPageIndex, pageIndex);
                animatorSet.start();
            }
        }

        // Edge paging runs at most once per 500 ms. It snaps one screen when the finger comes
        // within a fifth of the floating image's width of either edge. For example, with an image
        // 250 px wide and a WorkSpace 1080 px wide, x above 1030 moves forward. The stamp resets
        // whether or not a snap happened.
        if (System.currentTimeMillis() - timeStamp > 500) {
            if (isAppDragging) {
                if (x + mDragImage_two.getWidth() / 5 > mWorkSpace.getWidth()) {
                    if (mWorkSpace.getCurrentScreen() < mWorkSpace.getScreenCount() - 1) {
                        mWorkSpace.snapToScreen(mWorkSpace.getCurrentScreen() + 1);
                    }
                }
                if (x - mDragImage_two.getWidth() / 5 < 0) {
                    if (mWorkSpace.getCurrentScreen() > 0) {
                        mWorkSpace.snapToScreen(mWorkSpace.getCurrentScreen() - 1);
                    }
                }
            }
            if (isPageDragging) {
                if (x + mDragPageImageView.getWidth() / 5 > mWorkSpace.getWidth()) {
                    if (mWorkSpace.getCurrentScreen() < mWorkSpace.getScreenCount() - 1) {
                        mWorkSpace.snapToScreen(mWorkSpace.getCurrentScreen() + 1);
                    }
                }
                if (x - mDragPageImageView.getWidth() / 5 < 0) {
                    if (mWorkSpace.getCurrentScreen() > 0) {
                        mWorkSpace.snapToScreen(mWorkSpace.getCurrentScreen() - 1);
                    }
                }
            }
            timeStamp = System.currentTimeMillis();
        }
    }

    private void endDrag(float x, float y) {
        if (mOnDragListener != null) {
            mOnDragListener.endDrag(x, y);
        }
        // The getParent checks stop a second animation once endDragDeal or the page cleanup has
        // removed the copy. A drop in the corner zone in normal mode goes to the desktop animation
        // and returns early, so the page branch is skipped.
        if (
                isAppDragging &&
                        mFakeDragView != null &&
                        mFakeDragView.getParent() != null
                ) {
            if (
                    isInToScreenMode &&
                            mWorkSpace.mMode == mWorkSpace.NORMAL_MODE
                    ) {
                dragToScreenAnimator();
                return;
            }
            dragReturnToPositionAnimator();
        }
        if (
                isPageDragging &&
                        mDragFakePageView != null &&
                        mDragFakePageView.getParent() != null
                ) {
            dragReturnToPagePositionAnimator();
        }
    }

    /**
     * Works out every item's new slot, then builds 300 ms animations that move each changed view
     * there. Each call first restores every tag to its raw slot. The layout is therefore always
     * computed from the arrangement at drag start plus this single move, and shifts from earlier
     * moves do not pile up.
     */
    private AnimatorSet createAnimators(
                                        ItemViewInfo oldItemViewInfo, ItemViewInfo newItemViewInfo) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        ObjectAnimator objectAnimator_x;
        ObjectAnimator objectAnimator_y;
        int pageCount = mWorkSpace.getChildCount();
        for (int i = 0; i < pageCount; i++) {
            PageView pageView = (PageView) mWorkSpace.getChildAt(i);
            int childCount = pageView.getChildCount();
            for (int j = 0; j < childCount; j++) {
                View view = pageView.getChildAt(j);
                ItemViewInfo itemViewInfo = (ItemViewInfo) view.getTag(R.id.tag_view_info);
                // Any item shifted by an earlier move is put back to its raw slot and marked, so
                // it animates home unless the steps below move it again.
                if (itemViewInfo.getPageIndex() != itemViewInfo.getRawPageIndex() ||
                        itemViewInfo.getIndexInPage() != itemViewInfo.getRawIndexInPage()) {
                    itemViewInfo.setPageIndex(itemViewInfo.getRawPageIndex());
                    itemViewInfo.setIndexInPage(itemViewInfo.getRawIndexInPage());
                    itemViewInfo.setIsNeedMoveAnimate(true);
                }
            }
        }
        /**
         * 可能出现两种情况
         * 第一种 在同一页发生的移动（无跨页移动）
         * 第二种 发生跨页移动
         */
        if (oldItemViewInfo.getPageIndex() == newItemViewInfo.getPageIndex()) {
            // Same-page move: every item between the two slots moves one step toward the old slot.
            // For example, old 5 to new 2 moves slots 2, 3 and 4 to 3, 4 and 5, and old 2 to new 5
            // moves 3, 4 and 5 to 2, 3 and 4.
            int oldPosition = oldItemViewInfo.getIndexInPage();
            int newPosition = newItemViewInfo.getIndexInPage();
            int pageIndex = oldItemViewInfo.getPageIndex();
            if (oldPosition > newPosition) {
                for (int i = oldPosition - 1; i >= newPosition; i--) {
                    View itemView = mWorkSpace.getPageChildView(pageIndex, i);
                    if (itemView != null) {
                        ItemViewInfo itemViewInfo = (ItemViewInfo) itemView.getTag(R.id.tag_view_info);
                        itemViewInfo.setIndexInPage(i + 1);
                        itemViewInfo.setIsNeedMoveAnimate(true);
                    }
                }
            } else {
                for (int i = oldPosition + 1; i <= newPosition; i++) {
                    View itemView = mWorkSpace.getPageChildView(pageIndex, i);
                    if (itemView != null) {
                        ItemViewInfo itemViewInfo = (ItemViewInfo) itemView.getTag(R.id.tag_view_info);
                        itemViewInfo.setIndexInPage(i - 1);
                        itemViewInfo.setIsNeedMoveAnimate(true);
                    }
                }
            }
        } else {
            // Cross-page move: items after the raw slot on the source page close the gap, then the
            // target page and each full page after it make room.
            int newPosition = newItemViewInfo.getIndexInPage();
            int newPageIndex = newItemViewInfo.getPageIndex();
            int rawPageIndex = mRawDragItemViewInfo.getPageIndex();
            int rawPosition = mRawDragItemViewInfo.getRawIndexInPage();
            int oldPageChildCount = mWorkSpace.getPageViewCount(rawPageIndex);
            for (int i = rawPosition + 1; i <= oldPageChildCount - 1; i++) {
                View itemView = mWorkSpace.getPageChildView(rawPageIndex, i);
                if (itemView != null) {
                    ItemViewInfo itemViewInfo = (ItemViewInfo) itemView.getTag(R.id.tag_view_info);
                    itemViewInfo.setIndexInPage(i - 1);
                    itemViewInfo.setIsNeedMoveAnimate(true);
                }
            }
            // The dragged view's tag is set to -1/-1 so the animation pass below skips it. It gets
            // its real target at the end of this method.
            ItemViewInfo itemViewInfoDrag = (ItemViewInfo) mDragView.getTag(R.id.tag_view_info);
            itemViewInfoDrag.setIndexInPage(-1);
            itemViewInfoDrag.setPageIndex(-1);
            mNeedMovePageList.clear();
            calculatePageNeedMove(newPageIndex);
            // Pages are handled from the last one back. Only the target page starts shifting at
            // newPosition, and later pages shift from slot 1. An item in the last slot,
            // maxCount-1, moves to slot 1 of the next page, so each full page hands one item
            // forward.
            for (int i = mNeedMovePageList.size() - 1; i >= 0; i--) {
                int needMovePageIndex = mNeedMovePageList.get(i);
                int firstItemPosition = 1;
                if (i == 0) {
                    firstItemPosition = newPosition;
                }
                int childCount = mWorkSpace.getPageViewCount(needMovePageIndex);
                for (int j = childCount - 1; j >= firstItemPosition; j--) {
                    View itemView = mWorkSpace.getPageChildViewByNowPosition(needMovePageIndex, j);
                    if (itemView != null) {
                        ItemViewInfo itemViewInfo = (ItemViewInfo) itemView.getTag(R.id.tag_view_info);
                        if (j == mWorkSpace.getItemMaxCountOnePage() - 1) {
                            itemViewInfo.setPageIndex(needMovePageIndex + 1);
                            itemViewInfo.setIndexInPage(1);
                            itemViewInfo.setIsNeedMoveAnimate(true);
                        } else {
                            itemViewInfo.setIndexInPage(j + 1);
                            itemViewInfo.setIsNeedMoveAnimate(true);
                        }
                    }
                }
            }
        }
        // Builds one x and one y animator for each marked item, aimed at the position for its new
        // slot, then clears the mark. Tags at page -1 are skipped.
        pageCount = mWorkSpace.getChildCount();
        for (int i = 0; i < pageCount; i++) {
            PageView pageView = (PageView) mWorkSpace.getChildAt(i);
            int childCount = pageView.getChildCount();
            for (int j = 0; j < childCount; j++) {
                View view = pageView.getChildAt(j);
                ItemViewInfo itemViewInfo = (ItemViewInfo) view.getTag(R.id.tag_view_info);
                if (!itemViewInfo.isIsNeedMoveAnimate() || itemViewInfo.getPageIndex() == -1) {
                    continue;
                }
                float x = mWorkSpace.getItemX(itemViewInfo.getPageIndex(),
                        itemViewInfo.getIndexInPage(), itemViewInfo.getRawPageIndex());
                float y = mWorkSpace.getItemY(itemViewInfo.getPageIndex(),
                        itemViewInfo.getIndexInPage(), itemViewInfo.getRawPageIndex());
                objectAnimator_x = ObjectAnimator.ofFloat(view, "x", x);
                objectAnimator_y = ObjectAnimator.ofFloat(view, "y", y);
                animators.add(objectAnimator_x);
                animators.add(objectAnimator_y);
                itemViewInfo.setIsNeedMoveAnimate(false);
            }
        }
        float x = mWorkSpace.getItemX(newItemViewInfo.getPageIndex(),
                newItemViewInfo.getIndexInPage(), newItemViewInfo.getRawPageIndex());
        float y = mWorkSpace.getItemY(newItemViewInfo.getPageIndex(),
                newItemViewInfo.getIndexInPage(), newItemViewInfo.getRawPageIndex());
        // The dragged view, still GONE, is moved straight to its target and its tag updated. The
        // drop return and later layouts then find it there.
        mDragView.setX(x);
        mDragView.setY(y);
        ItemViewInfo itemViewInfo = (ItemViewInfo) mDragView.getTag(R.id.tag_view_info);
        itemViewInfo.setIndexInPage(newItemViewInfo.getIndexInPage());
        itemViewInfo.setPageIndex(newItemViewInfo.getPageIndex());
        // Later moves compare against this slot, so the same target does not start another
        // animation.
        mDragItemViewInfo = newItemViewInfo;
        animatorSet.playTogether(animators);
        animatorSet.setDuration(300);
        return animatorSet;
    }

    /**
     * Shifts page tags between the dragged page's current index and the target, like the same-page
     * item case. For example, 1 to 3 sets pages 2 and 3 to 1 and 2. There is no reset to raw
     * indexes, because mDragPageIndex is updated on each call.
     */
    private AnimatorSet createPageAnimators(int oldPageIndex, int newPageIndex) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        ObjectAnimator objectAnimator_x;
        ObjectAnimator objectAnimator_y;
        if (oldPageIndex > newPageIndex) {
            for (int i = oldPageIndex - 1; i >= newPageIndex; i--) {
                View itemView = mWorkSpace.getPageViewByNowPosition(i);
                PageViewInfo pageViewInfo = (PageViewInfo) itemView.getTag(R.id.tag_view_info);
                pageViewInfo.setPageIndex(i + 1);
                pageViewInfo.setIsNeedMoveAnimate(true);
            }
        } else {
            for (int i = oldPageIndex + 1; i <= newPageIndex; i++) {
                View itemView = mWorkSpace.getPageViewByNowPosition(i);
                PageViewInfo pageViewInfo = (PageViewInfo) itemView.getTag(R.id.tag_view_info);
                pageViewInfo.setPageIndex(i - 1);
                pageViewInfo.setIsNeedMoveAnimate(true);
            }
        }

        // Animates every marked page to the position for its new index over 300 ms, then clears
        // the mark.
        int childCount = mWorkSpace.getChildCount();
        for (int i = 0; i < childCount; i++) {
            PageView pageView = (PageView) mWorkSpace.getChildAt(i);
            PageViewInfo pageViewInfo = (PageViewInfo) pageView.getTag(R.id.tag_view_info);
            if (pageViewInfo.isIsNeedMoveAnimate()) {
                int x = mWorkSpace.getPageX(pageViewInfo.getPageIndex());
                int y = mWorkSpace.getPageY(pageViewInfo.getPageIndex());
                objectAnimator_x = ObjectAnimator.ofFloat(pageView, "x", x);
                objectAnimator_y = ObjectAnimator.ofFloat(pageView, "y", y);
                animators.add(objectAnimator_x);
                animators.add(objectAnimator_y);
                pageViewInfo.setIsNeedMoveAnimate(false);
            }
        }

        // The dragged page stays GONE, so only its tag and mDragPageIndex change, with no
        // animation.
        PageViewInfo dragPageInfo = (PageViewInfo) mDragPageView.getTag(R.id.tag_view_info);
        dragPageInfo.setPageIndex(newPageIndex);
        mDragPageIndex = newPageIndex;

        animatorSet.playTogether(animators);
        animatorSet.setDuration(300);
        return animatorSet;
    }

    /**
     * Adds the target page, then recurses to the next page while the current one is exactly full.
     * For example, with a maximum of 9, pages 2 and 3 full and page 4 holding 5 items, the list
     * becomes [2,3,4].
     */
    private void calculatePageNeedMove(int newPageIndex) {
        int childCount = mWorkSpace.getPageViewCount(newPageIndex);
        if (childCount == mWorkSpace.getItemMaxCountOnePage()) {
            mNeedMovePageList.add(newPageIndex);
            calculatePageNeedMove(newPageIndex + 1);
        } else {
            mNeedMovePageList.add(newPageIndex);
        }
    }

    public void setOnDragListener(OnDragListener l) {
        mOnDragListener = l;
    }

    /**
     * Marks the WorkSpace, each page and each page child for layout, so the next layout pass
     * places views again from their updated tags.
     */
    public void notifyDataSetChanged() {
        mWorkSpace.forceLayout();
        mWorkSpace.requestLayout();
        int count = mWorkSpace.getChildCount();
        for (int i = 0; i < count; i++) {
            PageView pageView = (PageView) mWorkSpace.getChildAt(i);
            for (int j = 0; j < pageView.getChildCount(); j++) {
                View view = pageView.getChildAt(j);
                view.requestLayout();
            }
            mWorkSpace.getChildAt(i).requestLayout();
            mWorkSpace.getChildAt(i).forceLayout();
        }
    }

    /**
     * Must be called before any touch event, since the touch handlers read the WorkSpace's offsets
     * at once.
     */
    public void setWorkSpace(WorkSpace workSpace) {
        mWorkSpace = workSpace;
    }

// ---------------------------------------Drag item------------------------------------------

    private void dragReturnToPositionAnimator() {
        // Animates the copy to the slot in mDragItemViewInfo, with the same formula startDrag used
        // for its start position and the AnimatorSet's default duration.
        int dragItemPageToLeft = mWorkSpace.getChildAt(mDragItemViewInfo.getPageIndex()).getLeft();
        int dragItemPageToTop = mWorkSpace.getChildAt(mDragItemViewInfo.getPageIndex()).getTop();
        float dragItemX = mWorkSpace.getItemX(mDragItemViewInfo.getPageIndex(),
                mDragItemViewInfo.getIndexInPage(), mDragItemViewInfo.getRawPageIndex());
        float dragItemY = mWorkSpace.getItemY(mDragItemViewInfo.getPageIndex(),
                mDragItemViewInfo.getIndexInPage(), mDragItemViewInfo.getRawPageIndex());
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator_dragImage_x = ObjectAnimator.ofFloat(mFakeDragView, "x", dragItemPageToLeft +
                dragItemX - mWorkSpace.getWorkSpaceScreenWidth() * mWorkSpace.getCurrentScreen() + mWorkSpaceToLeft -
                Utils.dpToPx(38, getResources()));
        ObjectAnimator animator_dragImage_y = ObjectAnimator.ofFloat(mFakeDragView, "y",
                dragItemPageToTop + dragItemY + mWorkSpaceToTop - Utils.dpToPx(38, getResources()));
        animatorSet.playTogether(animator_dragImage_x, animator_dragImage_y);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mOnDragListener != null) {
                    // Slots are passed minus one. For example, a move from raw slot 3 on page 0 to
                    // slot 1 on page 1 reports reorder(2, 0, 0, 1).
                    mOnDragListener.reorder(mRawDragItemViewInfo.getIndexInPage() - 1,
                            mRawDragItemViewInfo.getPageIndex(),
                            mDragItemViewInfo.getIndexInPage() - 1,
                            mDragItemViewInfo.getPageIndex());
                }
                endDragDeal();
            }
        });
        animatorSet.start();
    }

    /********************dragPage******************/
    private void dragReturnToPagePositionAnimator() {
        // The page return animation aims at the page's current index, after the current screen's
        // scroll and minus 38 dp. When it ends, it reports the move, clears both page flags,
        // removes the copy, relays out and shows the real page.
        float x = mWorkSpace.getPageX(mDragPageIndex);
        float y = mWorkSpace.getPageY(mDragPageIndex);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator_dragImage_x = ObjectAnimator.ofFloat(mDragFakePageView, "x", x
                - mWorkSpace.getWorkSpaceScreenWidth() * mWorkSpace.getCurrentScreen() +
                mWorkSpaceToLeft - Utils.dpToPx(38, getResources()));
        ObjectAnimator animator_dragImage_y = ObjectAnimator.ofFloat(mDragFakePageView, "y",
                y - mWorkSpaceToTop - Utils.dpToPx(38, getResources()));

        animatorSet.playTogether(animator_dragImage_x, animator_dragImage_y);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mOnDragListener != null) {
                    mOnDragListener.reorderPage(mRawDragPageIndex,
                            mDragPageIndex);
                }
                isDragging = false;
                isPageDragging = false;
                removeView(mDragFakePageView);
                notifyDataSetChanged();
                if (mDragPageView != null) {
                    mDragPageView.setVisibility(VISIBLE);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Shared cleanup when an item drop ends. It undoes what startDrag changed: it removes the
     * copy, shows the real item, restores the theme background in place of the highlight and makes
     * the delete icon visible again.
     */
    private void endDragDeal() {
        isDragging = false;
        isAppDragging = false;
        removeView(mFakeDragView);
        notifyDataSetChanged();
        if (mDragView != null) {
            mDragView.setVisibility(VISIBLE);
        }
        mDragView.setBackgroundResource(Utils.getDrawableByAttr(mContext, R.attr.Lydia_default_dw_mine_selector));
        ImageView deleteIcon = (ImageView) mDragView.findViewById(R.id.delete_icon);
        deleteIcon.setVisibility(VISIBLE);
    }

//---------------------------------Drag to screen------------------------------------------

    private void dragToScreenAnimator() {
        float x;
        float y;

        // Picks the animation target by corner. For RIGHT_BOTTOM it is the layer's centre minus
        // half of 100 dp plus one item size. For the other corner x is negative, past the left
        // edge.
        if (pagerEffectPosition == DrawPagerEffectView.RIGHT_BOTTOM) {
            x = getWidth() / 2 - Utils.dpToPx(100, getResources()) / 2
                    + mWorkSpace.getItemWidth();
            y = getHeight() / 2 - Utils.dpToPx(100, getResources()) / 2
                    + mWorkSpace.getItemHeight();
        } else {
            x = -getWidth() / 2 + Utils.dpToPx(100, getResources());
            y = getHeight() / 2
                    - Utils.dpToPx(100, getResources()) / 2
                    + mWorkSpace.getItemHeight();
        }

        // Shrinks the copy to scale 0 over 300 ms while it moves. Because each drag inflates a new
        // copy, the zero scale is never carried into the next drag.
        mFakeDragView
                .animate()
                .x(x)
                .y(y)
                .scaleX(0)
                .scaleY(0)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Reports the raw page and the raw slot minus one, then resets the zone
                        // flag before the shared cleanup, so the next drag starts outside the
                        // zone.
                        mOnDragListener.addToDesktop(
                                mRawDragItemViewInfo.getPageIndex(),
                                mRawDragItemViewInfo.getIndexInPage() - 1);
                        isInToScreenMode = false;
                        endDragDeal();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    /**
     * Tests the dragged item's centre: finger minus grab offset plus half the item size.
     * RIGHT_BOTTOM needs x past width minus 50 dp and y past height minus 50 dp; the other corner
     * needs x below 50 dp with the same y test. For example, at width 1080 and 3 px per dp, x must
     * exceed 930.
     */
    private boolean isInToScreenMode(float x, float y) {
        boolean result = true;
        if (pagerEffectPosition == DrawPagerEffectView.RIGHT_BOTTOM) {
            boolean xInToScreenMode = false;
            boolean yInToScreenMode = false;
            if (x - mPointToItemLeft
                    + mWorkSpace.getItemWidth() / 2 > getWidth()
                    - Utils.dpToPx(100, getResources()) / 2) {
                xInToScreenMode = true;
            }

            if (y - mPointToItemTop
                    + mWorkSpace.getItemHeight() / 2 > getHeight()
                    - Utils.dpToPx(100, getResources()) / 2) {
                yInToScreenMode = true;
            }
            if (xInToScreenMode && yInToScreenMode) {
                result = true;
            } else {
                result = false;
            }
        } else {
            boolean xInToScreenMode = false;
            boolean yInToScreenMode = false;
            if (x - mPointToItemLeft
                    + mWorkSpace.getItemWidth() / 2 < Utils.dpToPx(100, getResources()) / 2) {
                xInToScreenMode = true;
            }

            yInToScreenMode = y - mPointToItemTop
                    + mWorkSpace.getItemHeight() / 2 > getHeight() - Utils.dpToPx(100, getResources()) / 2;
            if (xInToScreenMode && yInToScreenMode) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

//---------------------------------动画效果--------------------------------------------

    private void scaleUpDragImage() {
        // Brings both layers back to full scale with the default duration. On end, the deeper
        // shadow returns only if the cell layer really reached scale 1.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator_scale_x_one = ObjectAnimator.ofFloat(mDragImage_one, "scaleX", 1f);
        ObjectAnimator animator_scale_y_one = ObjectAnimator.ofFloat(mDragImage_one, "scaleY", 1f);
        ObjectAnimator animator_scale_x_two = ObjectAnimator.ofFloat(mDragImage_two, "scaleX", 1f);
        ObjectAnimator animator_scale_y_two = ObjectAnimator.ofFloat(mDragImage_two, "scaleY", 1f);
        animatorSet.playTogether(animator_scale_x_one, animator_scale_y_one,
                animator_scale_x_two, animator_scale_y_two);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mDragImage_two.getScaleX() == 1f) {
                    ((ZDepthShadowLayout) mFakeDragView).changeZDepth(ZDepth.Depth2);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Drops the shadow at once, shrinks the icon layer to 0.8 and hides the cell layer by scaling
     * it to 0. The shadow is set to depth 0 again on both end and cancel.
     */
    private void scaleDownDragImage() {
        ((ZDepthShadowLayout) mFakeDragView).changeZDepth(ZDepth.Depth0);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator_scale_x_one = ObjectAnimator.ofFloat(mDragImage_one, "scaleX", 0.8f);
        ObjectAnimator animator_scale_y_one = ObjectAnimator.ofFloat(mDragImage_one, "scaleY", 0.8f);
        ObjectAnimator animator_scale_x_two = ObjectAnimator.ofFloat(mDragImage_two, "scaleX", 0f);
        ObjectAnimator animator_scale_y_two = ObjectAnimator.ofFloat(mDragImage_two, "scaleY", 0f);
        animatorSet.playTogether(animator_scale_x_one, animator_scale_y_one,
                animator_scale_x_two, animator_scale_y_two);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ((ZDepthShadowLayout) mFakeDragView).changeZDepth(ZDepth.Depth0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ((ZDepthShadowLayout) mFakeDragView).changeZDepth(ZDepth.Depth0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Callbacks for the drag lifecycle. Slot values passed to reorder and addToDesktop are the
     * view slot minus one.
     */
    public interface OnDragListener {

        public void startDrag(float x, float y);

        public void dragMove(float x, float y);

        public void endDrag(float x, float y);

        public void reorder(int oldPosition, int oldPageIndex,
                            int newPosition, int newPageIndex);

        public void reorderPage(int oldPageIndex, int newPageIndex);

        public void deleteItem(int pageIndex, int position);

        public void addToDesktop(int pageIndex, int position);
    }

    public void setPageEffectView(DrawPagerEffectView view) {
        this.mDragPagerEffectView = view;
    }

    /********************Delete the mine's item************************/
    public void deleteMineItemAnimation(int pageIndex, int position) {
        // Turns the 0-based position into a view slot by adding one, then hides that child. For
        // example, position 2 hides child 3, and children 4 and up slide back one slot.
        position++;

        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();
        PageView pageView = (PageView) mWorkSpace.getChildAt(pageIndex);
        pageView.getChildView(position).setVisibility(View.INVISIBLE);
        int childCount = pageView.getChildCount();
        // When the page has exactly two children and slot 1 is removed, the WorkSpace snaps back
        // one screen instead of animating. The listener relays out once the scroll ends, then sets
        // itself to null so it fires only once.
        if (childCount == 2 && position == 1) {
            mWorkSpace.setSnapAnimateListener(new WorkSpace.SnapAnimateListener() {
                @Override
                public void scrollAnimateEnd() {
                    notifyDataSetChanged();
                    mWorkSpace.setSnapAnimateListener(null);
                }
            });
            mWorkSpace.snapToScreen(mWorkSpace.getCurrentScreen() - 1);
        } else {
            // Each later child animates over 300 ms to the x and y of the slot before it. The
            // relayout at the end then places the views from their updated data.
            for (int i = position + 1; i < childCount; i++) {
                ObjectAnimator objectAnimator_x;
                ObjectAnimator objectAnimator_y;

                View view = pageView.getChildView(i);
                objectAnimator_x = ObjectAnimator.ofFloat(view, "x",
                        pageView.getXByPosition(i - 1));
                objectAnimator_y = ObjectAnimator.ofFloat(view, "y",
                        pageView.getYPosition(i - 1));
                animators.add(objectAnimator_x);
                animators.add(objectAnimator_y);
            }
            animatorSet.playTogether(animators);
            animatorSet.setDuration(300);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    notifyDataSetChanged();
                }
            });
            animatorSet.start();
        }
    }

    public MineApp getDragApp() {
        if (mRawDragItemViewInfo != null) {
            // Reads the raw page and raw slot where the item drag began, and turns the slot into
            // an adapter index by subtracting one. The field is set only by item drags and never
            // cleared here, so the result is null only until the first item drag.
            int pageIndex = mRawDragItemViewInfo.getRawPageIndex();
            int indexInPage = mRawDragItemViewInfo.getRawIndexInPage();
            return mWorkSpace.mAdapter.getItem(pageIndex, indexInPage - 1);
        }
        return null;
    }
}
