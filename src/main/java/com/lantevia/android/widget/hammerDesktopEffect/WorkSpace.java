/*
 * Lays out a horizontally paging workspace whose PageView children hold item views built by a
 * MineAdapter, in one of two modes: in normal mode each page fills one screen, and in pinch mode
 * four shrunken pages share a screen in a 2 by 2 grid. onMeasure reads the grid size from shared
 * preferences, computes page and cell sizes, creates, rebinds or removes page and item views to
 * match the adapter, and measures them. onLayout then places the pages with getPageX and getPageY.
 * onInterceptTouchEvent takes over horizontal drags, and onTouchEvent scrolls, damps overscroll
 * and picks a target screen on release. snapToScreen animates through the Scroller, which
 * computeScroll advances while it updates the current screen and notifies listeners. An adapter
 * must be set before the first measure pass, because onMeasure and setMode call it without a null
 * check.
 */
package com.lantevia.android.widget.hammerDesktopEffect;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.MineAdapter;
import com.lantevia.android.utils.Utils;

/**
 * 自定义ViewGroup,作为工作空间,用于内部放置的就是非桌面格式的PageView.方便充分利用ViewGroup来实现自己的功能
 */
public class WorkSpace extends ViewGroup {
    /**
     * Called from computeScroll once a snapToScreen animation ends, that is, when the Scroller is
     * finished while mNextScreen still holds a target. Jumps made by setCurrentScreen and
     * springAnimate never trigger it.
     */
    public interface SnapAnimateListener {
        public abstract void scrollAnimateEnd();
    }

    /**
     * Marks mNextScreen as having no pending snap target.
     */
    public static final int INVALID_SCREEN = -1;
    /**
     * Returned by the hit-test methods when a point falls in a gap, in a margin or outside the
     * grid.
     */
    public static final int INVALID_POSITION = -1;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    /**
     * Used both as the units argument of computeCurrentVelocity, so velocities come out in pixels
     * per second, and as the fling threshold in pixels per second.
     */
    private static final int SNAP_VELOCITY = 1000;
    /**
     * Index of the screen being shown. snapToScreen sets it at the start of the animation, not at
     * its end.
     */
    private int mCurrentScreen;
    /**
     * Target of a running snap. It is INVALID_SCREEN when nothing is pending.
     */
    private int mNextScreen;
    private int mDefaultScreen;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mItemGap;
    /**
     * Cached copy of getScrollX(), refreshed only in computeScroll. The touch and snap code read
     * this copy, so it can lag the real scroll until the next draw.
     */
    private int mScrollX;
    private int mItemCount;
    /**
     * Number of pages reported by the adapter, which is also the number of PageView children kept
     * after onMeasure.
     */
    private int mAppPageCount;
    /**
     * Number of horizontal screens. It equals the page count in normal mode and the page count
     * divided by four, rounded up, in pinch mode.
     */
    private int mScreenCount;
    // 用于判断滑动的距离,具体距离看具体的设备的分辨率,单位px
    private int mTouchSlop;
    // 上一次移动的X坐标
    private float mLastMotionX;

    // 按下时的坐标
    private float mDownX;
    /**
     * Recorded on every down event but not read by any shown method.
     */
    private float mDownY;
    /**
     * Upper bound passed to computeCurrentVelocity, taken from ViewConfiguration so it is already
     * scaled to the screen density.
     */
    private int mMaximumVelocity;
    // 用于滑动动画效果的Scroller
    private Scroller mScroller;
    // 设置桌面模式的adapter
    public MineAdapter mAdapter;
    // smart mode
    public int NORMAL_MODE = 0;
    /**
     * NORMAL_MODE and PINCH_MODE are instance fields, not static constants. Compare mMode against
     * them.
     */
    public int PINCH_MODE = 1;
    // 设置一些常量
    private int mPinchModeGapHorizontal = Utils.dpToPx(4, getResources());
    private int mPinchModeGapVertical = Utils.dpToPx(15, getResources());
    /**
     * The pinch grid is fixed at 2 by 2, so every pinch calculation divides by 4 pages per screen.
     */
    private int mPinchRowCount = 2;
    private int mPinchColCount = 2;
    /**
     * Only a starting value. initViewSize overwrites it on every measure, scaling it in pinch
     * mode.
     */
    private int mPageBarHeight = Utils.dpToPx(30, getResources());
    public int mMode = NORMAL_MODE;
    private int mPageBarWidth;
    private SnapAnimateListener mSnapAnimateListener;
    /**
     * Starts at 0, so the first measure can never trigger changeDesktopStyle.
     */
    private int mLastMaxItemOnePage;

    /**
     * onScrolled receives the current screen and the fraction of a screen width scrolled past it,
     * reported from computeScroll.
     */
    public interface OnScrollChangeListener {
        public abstract void onScrolled(int whichScreen, float offset);

        public abstract void onPageChanged(int whichScreen);
    }

    private OnScrollChangeListener mOnScrollChangeListener;

    /**
     * Called from onMeasure on every measure pass that yields at least one screen.
     */
    public interface OnDataListener {
        public abstract void OnFinishLoadPageCount(int currentPage, int pageCount);
    }

    private OnDataListener mOnDataListener;

    /**
     * Obtained lazily on the first touch event and recycled on up or cancel, so each gesture
     * starts with an empty history.
     */
    private VelocityTracker velocityTracker = null;

    private int mTouchState = TOUCH_STATE_REST;

    private int mItemRowCount = 3;// 每一屏页面Item行数

    private int mItemColumnCount = 3;// 每一屏页面Item列数

    /**
     * Always 9 or 16, matching the 3 by 3 or 4 by 4 grid chosen in initViewSize.
     */
    private int mItemCountOnePage = 9;// 每一屏页面Item最大数量

    public boolean isInEditMode = false;

    /**
     * Scales the finger travel added to mPulledX at an edge. onTouchEvent restores it to 5/7 on
     * every release.
     */
    private float mPullRate = 0.71428573f;// 5/7

    /**
     * Accumulated overscroll pull of the current gesture. It shrinks the damping factor as the
     * pull grows and is reset to 0 on release.
     */
    private int mPulledX = 0;

    private int mLastPulledX = 0;

    private Rect mTouchRect;

    /**
     * Cell size without the gap. Neighbouring cells are mItemWidth + mItemGap apart, which is the
     * stride pointInPagePosition uses.
     */
    private int mItemWidth;;// 每个格子的宽度(包括自己本身),尺寸

    private int mItemHeight;// 每个格子的高度(包括自己本身),尺寸

    /**
     * In normal mode this equals the screen width. The height includes the bar that sits above the
     * visible top.
     */
    private int mPageWidth;// 每一屏宽高

    private int mPageHeight;// 每一屏宽高

    /**
     * Bar height in normal mode (66dp). It is also the base that pinch mode scales and the extra
     * height that getScaleYRate divides by.
     */
    private int mNormalBarHeight = Utils.dpToPx(66, getResources());

    private Handler mHandler = new Handler();

    /**
     * Each constructor calls initWorkSpace, so the slop, the velocity limit and the Scroller exist
     * before any touch.
     */
    public WorkSpace(Context context) {
        super(context);
        initWorkSpace(context);
    }

    public WorkSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWorkSpace(context);
    }

    public WorkSpace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWorkSpace(context);

    }

    /**
     * 初始化一些状态量
     */
    public void initWorkSpace(Context context) {
        // The touch slop and the fling velocity come scaled to the device density. The Scroller's
        // decelerate interpolator slows the snap animation toward its end.
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();
        mScroller = new Scroller(getContext(), new DecelerateInterpolator(1.0f));
    }

    /**
     * @param screenWidth 宽度
     * @param screenHeight 高度
     */
    public void initViewSize(int screenWidth, int screenHeight) {
        // 针对判断maxItemCountOnePage是否有变化做针对处理
        SharedPreferences myPreference = this.getContext().getSharedPreferences("myPreference",
                Context.MODE_PRIVATE);
        // Any stored value other than 9 selects the 4 by 4 grid. A missing key defaults to 9.
        final int maxItemCount = myPreference.getInt("maxItemCount", 9);
        // 如果是之前的数据是16,只有当前的变成9的时候才改变整个样式
        if (mLastMaxItemOnePage == 16 && maxItemCount == 9) {
            // Runs only when the value stored at the previous measure was 16 and it is now 9.
            // Because this method runs on every measure, the check compares consecutive measure
            // passes.
            mAdapter.changeDesktopStyle();
        }
        mLastMaxItemOnePage = maxItemCount;
        if (maxItemCount == 9) {
            mItemColumnCount = 3;// 3列
            mItemRowCount = 3;// 3行
            mItemCountOnePage = 9;
        } else {
            mItemColumnCount = 4;// 4列
            mItemRowCount = 4;// 4行
            mItemCountOnePage = 16;
        }
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        if (mMode == PINCH_MODE) {

            // The pinch gap is 1dp times the page-to-screen width ratio, truncated by dpToPx. At a
            // density of 2 and a ratio of 0.44 that is 0.88px, which becomes 0.
            mItemGap = dpToPx(1 * getScaleXRate(), getResources());// 缝隙和放大缩小的倍率是一样的
            mPageBarHeight = (int) (mNormalBarHeight * getScaleYRate());
            // Two columns with three gaps: on a 1080px screen with a 45px gap the page width is
            // (1080 - 135) / 2 = 472.
            mPageWidth = (screenWidth - mPinchModeGapVertical * (mPinchColCount + 1))
                    / mPinchColCount;
            mPageHeight = (screenHeight - mPinchModeGapHorizontal
                    * (mPinchRowCount + 1))
                    / mPinchRowCount;
            // Pinch cells use the scaled bar height and the small pinch gap inside the reduced
            // page size.
            mItemWidth = (mPageWidth - mItemGap * (mItemColumnCount + 1)) / mItemColumnCount;
            mItemHeight = (mPageHeight - mItemGap * (mItemRowCount + 1) - mPageBarHeight)
                    / mItemRowCount;
        } else {
            mItemGap = dpToPx(1, getResources());
            mPageBarHeight = mNormalBarHeight;
            mPageWidth = mScreenWidth;
            // The page is taller than the screen by the bar height. getPageY places it at
            // -mPageBarHeight, so the bar lies above the visible area.
            mPageHeight = mScreenHeight + mPageBarHeight;
            mItemWidth = (mPageWidth - mItemGap * (mItemColumnCount + 1)) / mItemColumnCount;
            // For a 1080 by 1800 view, a 3px gap and a 198px bar with a 3 by 3 grid: the width is
            // (1080 - 12) / 3 = 356 and the height is (1998 - 12 - 198) / 3 = 596.
            mItemHeight = (mPageHeight - mItemGap * (mItemRowCount + 1) - mPageBarHeight)
                    / mItemRowCount;
        }
    }

    /**
     * Rebuilds the view tree from the adapter on every measure. Existing pages and items are
     * reused by child index, and views are created or replaced when missing or of another view
     * type. Every item is measured at cell or bar size, and pages and items beyond the adapter
     * counts are removed. The current screen is pulled back if the screen count dropped.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        initViewSize(width, height);
        mItemCount = mAdapter.getCount();
        mAppPageCount = mAdapter.getPageCount();
        if (mMode == PINCH_MODE) {
            // Rounds up: 5 pages give (4 / 4) + 1 = 2 screens. With 0 pages, -1 / 4 truncates to
            // 0, so pinch mode still reports 1 screen.
            mScreenCount = (mAppPageCount - 1) / (mPinchColCount * mPinchRowCount) + 1;
        } else {
            mScreenCount = mAppPageCount;
        }
        if (mScreenCount > 0) {// 保证至少有一屏
            if (mOnDataListener != null) {
                if (mMode == NORMAL_MODE) {
                    // Normal mode reports one less than the screen count, which matches the touch
                    // code: it neither flings nor freely scrolls past screen mScreenCount - 2.
                    mOnDataListener.OnFinishLoadPageCount(mCurrentScreen, mScreenCount - 1);
                } else {

                    // With 5 pages the remainder is 1 and the listener gets 1, while 6 pages give
                    // 2. A trailing screen holding a single page is left out, which matches the
                    // touch code that keeps such a screen out of reach.
                    int mod = mAppPageCount % (mPinchColCount * mPinchRowCount);
                    if (mod == 1) {
                        mOnDataListener.OnFinishLoadPageCount(mCurrentScreen, mScreenCount - 1);
                    } else {
                        mOnDataListener.OnFinishLoadPageCount(mCurrentScreen, mScreenCount);
                    }
                }

            }
        }
        // 桌面标尺
        mPageBarWidth = mPageWidth;
        // Child index equals page index, so a page is reused only if a child already exists at
        // that position.
        for (int pageIndex = 0; pageIndex < mAppPageCount; pageIndex++) {
            int count = mAdapter.getPageAppCount(pageIndex);
            PageView page = (PageView) getChildAt(pageIndex);
            if (null == page) {
                page = new PageView(getContext());
                // 为page设置点击效果,主要是为了能够设置拖拽的事件,
                page.setOnClickListener(new OnClickListener() {
                    // Registering any click listener makes the page clickable, so it consumes
                    // touch sequences even though this handler does nothing.
                    @Override
                    public void onClick(View arg0) {
                    }
                });

                addView(page, pageIndex);
                // 设置可以让子View脱离边界,主要应对在page view的移动等的一些动画的实现
                page.setClipChildren(false);
                // 设置page view 的tag
                page.setTag(R.id.tag_view_info, new PageViewInfo(pageIndex, pageIndex));
            } else {
                // Reused pages get both their current and raw index reset to their position,
                // discarding any earlier rearrangement of the tags.
                PageViewInfo info = (PageViewInfo) page.getTag(R.id.tag_view_info);
                info.setPageIndex(pageIndex);
                info.setRawPageIndex(pageIndex);
            }

            // The item count is fetched from the adapter again here. Scale rates come from the
            // view's current width and height, not from the measured size.
            page.setPageInfo(mPageWidth, mPageHeight, mItemGap, mPageBarHeight, mAdapter
                    .getPageAppCount(pageIndex), mItemColumnCount, mItemWidth, mItemHeight,
                    getScaleXRate(), getScaleYRate());
            for (int itemIndex = 0; itemIndex < count; itemIndex++) {
                // 获取pageIndex页上索引为itemIndex的View
                View view = page.getChildAt(itemIndex);
                // Three cases: no child at this index creates a view, a child of another view type
                // is replaced in place, and a child of the same type is handed back to the adapter
                // for rebinding with its indices reset.
                if (null == view) {
                    view = mAdapter.getView(pageIndex, itemIndex, null);
                    if (view == null)
                        continue;
                    view.setTag(R.id.tag_view_type,
                            mAdapter.getItemViewType(pageIndex, itemIndex));
                    ItemViewInfo itemViewInfo = new ItemViewInfo(pageIndex, itemIndex, pageIndex,
                            itemIndex);
                    view.setTag(R.id.tag_view_info, itemViewInfo);
                    page.addView(view);
                } else {
                    int type = (Integer) view.getTag(R.id.tag_view_type);
                    if (type != mAdapter.getItemViewType(pageIndex, itemIndex)) {
                        page.removeView(view);
                        view = mAdapter.getView(pageIndex, itemIndex, null);
                        if (view == null)
                            continue;
                        view.setTag(R.id.tag_view_type,
                                mAdapter.getItemViewType(pageIndex, itemIndex));

                        view.setTag(R.id.tag_view_info, new ItemViewInfo(pageIndex, itemIndex,
                                pageIndex, itemIndex));
                        // Inserted at itemIndex so the child order keeps matching the item index
                        // after the replacement.
                        page.addView(view, itemIndex);
                    } else {
                        view = mAdapter.getView(pageIndex, itemIndex, view);
                        ItemViewInfo itemViewInfo = (ItemViewInfo) view
                                .getTag(R.id.tag_view_info);
                        itemViewInfo.setPageIndex(pageIndex);
                        itemViewInfo.setIndexInPage(itemIndex);
                        itemViewInfo.setRawPageIndex(pageIndex);
                        itemViewInfo.setRawIndexInPage(itemIndex);
                    }
                }
                // Every item carries its type as an Integer tag, set in all three branches above.
                // This line would fail if a child had been added elsewhere without it.
                int viewType = (Integer) view.getTag(R.id.tag_view_type);

                // The bar view spans the full page width at bar height, while every other item
                // gets exactly one cell.
                if (viewType == MineAdapter.PINCH_MODE_BAR) {
                    int bar_widthMeasureSpec = MeasureSpec.makeMeasureSpec(mPageBarWidth,
                            MeasureSpec.EXACTLY);
                    int bar_heightMeasureSpec = MeasureSpec.makeMeasureSpec(mPageBarHeight,
                            MeasureSpec.EXACTLY);
                    view.measure(bar_widthMeasureSpec, bar_heightMeasureSpec);
                    ImageView plus_imageview = (ImageView) view.findViewById(R.id.edit_image_view);
                } else {

                    int item_widthMeasureSpec = MeasureSpec.makeMeasureSpec(mItemWidth,
                            MeasureSpec.EXACTLY);
                    int item_heightMeasureSpec = MeasureSpec.makeMeasureSpec(mItemHeight,
                            MeasureSpec.EXACTLY);
                    view.measure(item_widthMeasureSpec, item_heightMeasureSpec);
                    // Pinch mode shrinks the inner for_scale_ll by the page-to-screen ratios, so
                    // content designed for full size fits the smaller cell. Normal mode restores a
                    // scale of 1.
                    if (mMode == PINCH_MODE) {
                        LinearLayout ll = (LinearLayout) view.findViewById(R.id.for_scale_ll);
                        ll.setScaleX(getScaleXRate());
                        ll.setScaleY(getScaleYRate());
                    } else {
                        LinearLayout ll = (LinearLayout) view.findViewById(R.id.for_scale_ll);
                        ll.setScaleX(1f);
                        ll.setScaleY(1f);
                    }
                }

                // The page is measured at an exact page size inside the item loop. Pages without
                // items are not reached by this call.
                int page_widthMeasureSpec = MeasureSpec.makeMeasureSpec(mPageWidth,
                        MeasureSpec.EXACTLY);
                int page_heightMeasureSpec = MeasureSpec.makeMeasureSpec(mPageHeight,
                        MeasureSpec.EXACTLY);
                page.measure(page_widthMeasureSpec, page_heightMeasureSpec);
                // Clears any page scale left over from an earlier animation, so only the inner
                // item layouts carry pinch scaling.
                if (page.getScaleX() != 1) {
                    page.setScaleX(1f);
                    page.setScaleY(1f);
                }
            }
        }

        int pageCount = getChildCount();
        // 清除超出范围的PageView
        if (mAppPageCount < pageCount) {
            // Always removes the child at mAppPageCount, because children shift left after each
            // removal: with 6 children and 4 pages, index 4 is removed twice.
            for (int i = mAppPageCount; i < pageCount; i++) {
                this.removeViewAt(mAppPageCount);
            }
        }
        // 清除掉每个PageView中超出范围的App
        for (int i = 0; i < getChildCount(); i++) {
            // Trims item views beyond the adapter's count for each page, using the same
            // fixed-index removal as above.
            PageView pageView = (PageView) getChildAt(i);
            int itemCount = mAdapter.getPageAppCount(i);
            int viewCount = pageView.getChildCount();
            if (viewCount > itemCount) {
                for (int j = itemCount; j < viewCount; j++) {
                    pageView.removeViewAt(itemCount);
                }
            }
        }
        // 当原来在最后一页停留,少了后，回到一页
        if (mCurrentScreen + 1 > mScreenCount) {
            // If pages were removed while the last screen was shown, this snaps back to the new
            // last screen. It has no effect while the Scroller is still running.
            this.snapToScreen(mScreenCount - 1);
        }

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Claims the gesture from the child views once a horizontal drag passes the touch slop, or
     * immediately on down if a snap animation is still running. Vertical movement never triggers
     * interception.
     */
    @Override
    // 事件拦截，分发.
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean result = false;
        int action = event.getAction();
        // Once scrolling, every later move is kept without recomputing the state.
        if (action == MotionEvent.ACTION_MOVE && (mTouchState != TOUCH_STATE_REST)) {
            return true;
        }

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mDownX = x;
            mDownY = y;
            mLastMotionX = x;
            // 根据mScroller是否完成滑动来判定当前是否正在滑动
            mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            mTouchState = TOUCH_STATE_REST;
            break;

        case MotionEvent.ACTION_MOVE:
            // Distance is measured from the down point, not the last move, so slow drift adds up
            // until it passes the slop.
            final int xDiff = (int) Math.abs(mDownX - x);
            boolean xMoved = xDiff > mTouchSlop;
            if (xMoved) { // 移动的滑动判定值大于系统默认值
                // Scroll if the user moved far enough along the X axis
                mTouchState = TOUCH_STATE_SCROLLING;
            }
            break;
        }
        // True means this view takes the rest of the gesture and the children receive a cancel.
        result = mTouchState != TOUCH_STATE_REST;
        return result;
    }

    /**
     * Drives dragging and release. Each move scrolls by the finger delta, limited to the available
     * range and damped past the first and last reachable screens. On up or cancel the fling
     * velocity or the nearest position picks the screen to snap or spring to.
     */
    @Override
    // touch 的处理.需要设置滑动的判定值
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();// x坐标
        float y = event.getY();
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mDownX = x;
            mDownY = y;
            mLastMotionX = x;
            // 停止慢慢移动
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Positive when the finger moves left, which advances toward later screens. Negative
            // when it moves right, which goes back.
            int deltaX = (int) (mLastMotionX - x);// 向左滑动,值为负
            mLastMotionX = x;
            // 如果是向左
            if (deltaX < 0) {
                // Clamps a backward drag so the normal path stops at scroll position 0. At
                // mScrollX 30 with a delta of -50, this scrolls by -30.
                if (mScrollX > 0) {
                    float availableToScroll = -mScrollX;
                    scrollBy((int) Math.max(availableToScroll, deltaX), 0);
                }
                if (mCurrentScreen == 0) {
                    // On screen 0 an extra damped scroll adds rubber-band overscroll. A 70px move
                    // first adds 50 to mPulledX. With 350dp = 1050px the factor is 5/7 * (1000 /
                    // 1050), about 0.68, so the view scrolls about -47px.
                    mPulledX += -deltaX * mPullRate;
                    float mFirstPageBounce = mPullRate
                            * (((float) Utils.dpToPx(350, getResources()) - mPulledX) / Utils
                                    .dpToPx(350, getResources()));
                    scrollBy((int) (deltaX * mFirstPageBounce), 0);
                }
            } else {
                // Distance left to the left edge of the last screen: (mScreenCount - 1) * width -
                // mScrollX.
                float availableToScroll = mScreenCount * getWidth() - mScrollX - getWidth();
                if (mMode == NORMAL_MODE) {
                    if (availableToScroll > 0) {
                        if (getPageItemCount(mCurrentScreen + 1) > 1) {// 如果tab的item数量小于1，不需要滚动
                            // 向右滑动,
                            scrollBy((int) Math.min(availableToScroll, deltaX), 0);
                        }
                    }
                    // Normal mode treats mScreenCount - 2 as the last reachable screen and damps
                    // further pulls there the same way as on screen 0.
                    if (mCurrentScreen == mScreenCount - 2) {
                        mPulledX += deltaX * mPullRate;
                        float mLastPageBounce = mPullRate
                                * (((float) Utils.dpToPx(350, getResources()) - mPulledX) / Utils
                                        .dpToPx(350, getResources()));
                        scrollBy((int) (deltaX * mLastPageBounce), 0);
                    }
                }

                if (mMode == PINCH_MODE) {

                    // Locates the last adapter page on the pinch grid. With 5 pages, index 4 gives
                    // screen 1 at slot 0, so that screen holds it alone.
                    int pageInScreenIndex = getPageInScreenIndex(getPageCount() - 1);
                    int screenIndex = getPinchModeScreenIndex(getPageCount() - 1);

                    if (availableToScroll > 0) {
                        // Blocks free scrolling onto a next screen that would contain only the
                        // single last page.
                        if (mCurrentScreen + 1 == screenIndex && pageInScreenIndex == 0) {

                        } else {
                            // 向右滑动,
                            scrollBy((int) Math.min(availableToScroll, deltaX), 0);
                        }
                    }
                    // On the last screen, when it holds more than one page, further pulls are
                    // damped.
                    if (mCurrentScreen == screenIndex && pageInScreenIndex > 0) {
                        mPulledX += deltaX * mPullRate;
                        float mLastPageBounce = mPullRate
                                * (((float) Utils.dpToPx(350, getResources()) - mPulledX) / Utils
                                        .dpToPx(350, getResources()));
                        scrollBy((int) (deltaX * mLastPageBounce), 0);
                    }
                    // When the next screen holds only the last page alone, pulls from the current
                    // screen are damped instead of scrolling freely.
                    if (pageInScreenIndex == 0 && mCurrentScreen + 1 == screenIndex) {
                        mPulledX += (deltaX * mPullRate);
                        float mLastPageBounce = mPullRate
                                * (((float) Utils.dpToPx(350, getResources()) - mPulledX) / Utils
                                        .dpToPx(350, getResources()));
                        scrollBy((int) (deltaX * mLastPageBounce), 0);
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Resets the damping state so the next gesture starts undamped.
            mPullRate = 5.0f / 7;
            mPulledX = 0;
            // Units of 1000 give pixels per second, capped by the system maximum fling velocity.
            velocityTracker.computeCurrentVelocity(SNAP_VELOCITY, mMaximumVelocity);
            int velocityX = (int) velocityTracker.getXVelocity();
            if (mMode == NORMAL_MODE) {
                // A positive velocity means the finger flung right, so the view goes back one
                // screen.
                if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                    snapToScreen(mCurrentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < mScreenCount - 2) {
                    if (getPageItemCount(mCurrentScreen + 1) > 1) {// 如果tab的item数量小于1，不需要滚动
                        snapToScreen(mCurrentScreen + 1);
                    }
                } else if (mCurrentScreen == 0 && mScrollX < 0) {
                    springAnimate(0);
                } else if (mCurrentScreen == mScreenCount - 2 && mScrollX > getWidth()
                        * (mScreenCount - 2)) {
                    springAnimate(getWidth() * (mScreenCount - 2));
                } else {
                    // A slow release snaps to whichever screen is nearer.
                    snapToDestination();
                }
            }
            if (mMode == PINCH_MODE) {
                int pageInScreenIndex = getPageInScreenIndex(getPageCount() - 1);
                int screenIndex = getPinchModeScreenIndex(getPageCount() - 1);
                // Pinch release follows the same order as normal mode: fling back, fling forward
                // unless the next screen holds only the lone last page, spring back from either
                // edge, otherwise snap to the nearest screen.
                if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                    snapToScreen(mCurrentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < mScreenCount - 1
                        && (mCurrentScreen + 1 != screenIndex || pageInScreenIndex != 0)) {
                    snapToScreen(mCurrentScreen + 1);
                } else if (mCurrentScreen == 0 && mScrollX < 0) {
                    springAnimate(0);
                } else if (mCurrentScreen == mScreenCount - 2 && mScrollX > getWidth()
                        * (mScreenCount - 2)) {
                    if (mCurrentScreen + 1 == screenIndex && pageInScreenIndex == 0) {
                        springAnimate(getWidth() * (mScreenCount - 2));
                    } else {
                        snapToDestination();
                    }

                } else if (mCurrentScreen == mScreenCount - 1 && mScrollX > getWidth()
                        * (mScreenCount - 1)) {
                    springAnimate(getWidth() * (mScreenCount - 1));
                } else {
                    snapToDestination();
                }
            }

            // The tracker is recycled on every up or cancel and obtained again at the next event.
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }

            // 恢复默认状态
            mTouchState = TOUCH_STATE_REST;
            break;
        }
        // Always consumes the event, so this view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Places each adapter page at its grid position. setX and setY with the same left and top set
     * the translation to zero, clearing any offset left by earlier animations.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < mAppPageCount; ++i) {
            View layout = getChildAt(i);
            int left = getPageX(i);
            int top = getPageY(i);
            layout.layout(left, top, left + layout.getMeasuredWidth(), top
                    + layout.getMeasuredHeight());
            layout.setX(left);
            layout.setY(top);
        }
    }

    /**
     * Truncates instead of rounding. For example, 1dp at a density of 2.625 gives 2px.
     */
    public static int dpToPx(float dp, Resources resources) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics());
        return (int) px;
    }

    public void setAdapter(MineAdapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * Returns the target item's x in the coordinate space of fromPage: its x inside the target
     * page plus the distance between the two pages. A target page 1080px to the right adds 1080.
     */
    public int getItemX(int toPageIndex, int toIndexInToPage, int fromPageIndex) {
        PageView toPageView = (PageView) getChildAt(toPageIndex);
        int targetX1 = toPageView.getXByPosition(toIndexInToPage);
        int targetX2 = getPageX(toPageIndex);
        int targetX3 = getPageX(fromPageIndex);
        return targetX1 + (targetX2 - targetX3);
    }

    public int getItemY(int toPageIndex, int toIndexInToPage, int fromPageIndex) {
        PageView toPageView = (PageView) getChildAt(toPageIndex);
        int targetY1 = toPageView.getYPosition(toIndexInToPage);
        int targetY2 = this.getPageY(toPageIndex);
        int targetY3 = this.getPageY(fromPageIndex);
        return targetY1 + (targetY2 - targetY3);
    }

    /**
     * In pinch mode the x is screen offset + gap + (gap + page width) * column. Page 5 with a 45px
     * gap, a 472px page and a 1080px screen is on screen 1, column 1: 1080 + 45 + 517 = 1642.
     */
    public int getPageX(int index) {
        int pageX = index * mPageWidth;
        if (mMode == NORMAL_MODE) {
            pageX = index * mPageWidth;
        } else {
            int screenOffsetIndex = index / (mPinchRowCount * mPinchColCount);
            int pageInScreenIndex = index % (mPinchColCount * mPinchRowCount);
            int pageRowIndex = pageInScreenIndex / mPinchColCount;
            int pageColIndex = pageInScreenIndex - mPinchColCount * pageRowIndex;
            pageX = screenOffsetIndex * mScreenWidth + mPinchModeGapVertical + (mPinchModeGapVertical + mPageWidth)
                    * pageColIndex;
        }
        return pageX;
    }

    /**
     * Slot 0 to 3 of a page within its pinch screen.
     */
    public int getPageInScreenIndex(int pageIndex) {
        return pageIndex % (mPinchColCount * mPinchRowCount);
    }

    public int getPinchModeScreenIndex(int pageIndex) {
        return (pageIndex / (mPinchColCount * mPinchRowCount));
    }

    /**
     * Normal pages start one bar height above the top. Pinch pages stack by row only, since
     * screens advance along x.
     */
    public int getPageY(int index) {
        int pageY = -mPageBarHeight;
        if (mMode == NORMAL_MODE) {
            pageY = -mPageBarHeight;
        } else {
            int pageInScreenIndex = index % (mPinchColCount * mPinchRowCount);
            int pageRowIndex = pageInScreenIndex / mPinchColCount;
            pageY = mPinchModeGapHorizontal + (mPageHeight + mPinchModeGapHorizontal) * pageRowIndex;
        }
        return pageY;
    }

    /**
     * Searches every page by the raw indices stored in each item's ItemViewInfo tag. Returns null
     * when no item matches.
     */
    public View getPageChildView(int toPageIndex, int toIndexInToPage) {
        int pageCount = this.getChildCount();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            PageView pageView = (PageView) this.getChildAt(pageIndex);
            int countInPage = pageView.getChildCount();
            for (int indexInPage = 0; indexInPage < countInPage; indexInPage++) {
                View view = pageView.getChildAt(indexInPage);
                ItemViewInfo info = (ItemViewInfo) view.getTag(R.id.tag_view_info);
                if ((info.getRawPageIndex() == toPageIndex)
                        && (info.getRawIndexInPage() == toIndexInToPage)) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Same search as getPageChildView but by the current indices, which can differ from the raw
     * ones after items move.
     */
    public View getPageChildViewByNowPosition(int toPageIndex, int toIndexInToPage) {
        int pageCount = this.getChildCount();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            PageView pageView = (PageView) this.getChildAt(pageIndex);
            int countInPage = pageView.getChildCount();
            for (int indexInPage = 0; indexInPage < countInPage; indexInPage++) {
                View view = pageView.getChildAt(indexInPage);
                ItemViewInfo info = (ItemViewInfo) view.getTag(R.id.tag_view_info);
                if ((info.getPageIndex() == toPageIndex)
                        && (info.getIndexInPage() == toIndexInToPage)) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Finds the page whose PageViewInfo holds this current index, or null.
     */
    public PageView getPageViewByNowPosition(int toPageIndex) {
        int pageCount = this.getChildCount();
        PageView pageView;
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {

            pageView = (PageView) this.getChildAt(pageIndex);
            PageViewInfo pageViewInfo = (PageViewInfo) pageView.getTag(R.id.tag_view_info);
            if (pageViewInfo.getPageIndex() == toPageIndex) {
                return pageView;
            }
        }
        return null;
    }

    /**
     * 根据在本layout中的坐标，返回为应该放到哪个页面中的哪个位置
     */
    public int pointInPagePosition(float pointInWorkSpaceX, float pointInWorkSpaceY) {
        // Normal mode returns a 1-based cell number, (row - 1) * columns + col. For (400, 700)
        // with a 3px gap and 356 by 596 cells: 397 / 359 gives col 2 and 697 / 599 gives row 2, so
        // the result is 5.
        if (mMode == NORMAL_MODE) {
            pointInWorkSpaceX = pointInWorkSpaceX - mItemGap;
            pointInWorkSpaceY = pointInWorkSpaceY - mItemGap;
            if (pointInWorkSpaceX <= 0 || pointInWorkSpaceY <= 0) {
                return INVALID_POSITION;
            }
            int col = ((int) pointInWorkSpaceX) / (mItemWidth + mItemGap) + 1;
            int row = ((int) pointInWorkSpaceY) / (mItemHeight + mItemGap) + 1;
            if (row > mItemRowCount || col > mItemColumnCount) {
                return INVALID_POSITION;
            }
            return (row - 1) * mItemColumnCount + col;
        } else {
            // Pinch mode first finds the page tile under the point and rejects the gaps between
            // tiles. It then works in that page's own coordinates.
            pointInWorkSpaceX = pointInWorkSpaceX - mPinchModeGapVertical;
            pointInWorkSpaceY = pointInWorkSpaceY - mPinchModeGapHorizontal;
            if (pointInWorkSpaceX <= 0 || pointInWorkSpaceY <= 0) {
                return INVALID_POSITION;
            }
            // 得到所在的page位置
            int x = (int) pointInWorkSpaceX / (mPinchModeGapVertical + mPageWidth);
            // The offset inside the tile's column stride. Anything past the page width lies in the
            // gap to the next page.
            int temp_x = (int) pointInWorkSpaceX - ((mPinchModeGapVertical + mPageWidth) * x);
            if (temp_x > mPageWidth) {
                return INVALID_POSITION;
            }
            int y = (int) pointInWorkSpaceY / (mPinchModeGapHorizontal + mPageHeight);
            int temp_y = (int) pointInWorkSpaceY - ((mPinchModeGapHorizontal + mPageHeight) * y);
            if (temp_y > mPageHeight) {
                return INVALID_POSITION;
            }
            int toX = mPinchModeGapVertical + (mPinchModeGapVertical + mPageWidth) * x;// 这是page的x，加上一个mPinchModeGapVertical就得到item的x了
            int toY = mPinchModeGapHorizontal + (mPinchModeGapHorizontal + mPageHeight) * y;
            // Adding back the gap removed earlier gives the offset from the page's left and top
            // edges.
            pointInWorkSpaceX = pointInWorkSpaceX + mPinchModeGapVertical - toX;
            pointInWorkSpaceY = pointInWorkSpaceY + mPinchModeGapHorizontal - toY;
            if (pointInWorkSpaceX <= 0 || pointInWorkSpaceY <= 0) {
                return INVALID_POSITION;
            }
            // 现在减去barheight高度
            pointInWorkSpaceY = pointInWorkSpaceY - mPageBarHeight;
            // A point inside the bar area returns 0, which is distinct from every 1-based cell
            // number.
            if (pointInWorkSpaceY <= 0) {
                return 0;
            }
            // 获得col col 列
            int col = ((int) pointInWorkSpaceX) / (mItemWidth + mItemGap) + 1;
            // Rows and columns are counted from below the bar, with the pinch cell size and the
            // pinch gap.
            int row = ((int) pointInWorkSpaceY) / (mItemHeight + mItemGap) + 1;
            if (row > mItemRowCount || col > mItemColumnCount) {
                return INVALID_POSITION;
            }
            return (row - 1) * mItemColumnCount + col;
        }

    }

    /**
     * 根据在本layout中的坐标，返回应该放到哪个页面
     */
    public int pointToPageIndex(float pointInWorkSpaceX, float pointInWorkSpaceY) {
        // Normal mode returns the current screen. Pinch mode returns the global page index under
        // the point, or INVALID_POSITION in a gap or margin.
        int screenIndex = INVALID_POSITION;
        if (mMode == NORMAL_MODE) {
            screenIndex = mCurrentScreen;

        } else {
            pointInWorkSpaceX = pointInWorkSpaceX - mPinchModeGapVertical;
            pointInWorkSpaceY = pointInWorkSpaceY - mPinchModeGapHorizontal;
            if (pointInWorkSpaceX <= 0 || pointInWorkSpaceY <= 0) {
                return screenIndex;
            }
            // 得到所在的page位置
            int x = (int) pointInWorkSpaceX / (mPinchModeGapVertical + mPageWidth);
            int temp_x = (int) pointInWorkSpaceX - ((mPinchModeGapVertical + mPageWidth) * x);
            if (temp_x > mPageWidth) {
                return screenIndex;
            }
            int y = (int) pointInWorkSpaceY / (mPinchModeGapHorizontal + mPageHeight);
            int temp_y = (int) pointInWorkSpaceY - ((mPinchModeGapHorizontal + mPageHeight) * y);
            if (temp_y > mPageHeight) {
                return screenIndex;
            }
            // Converts the grid column and row to a 1-based slot: column 1, row 1 gives 2 + 1 + 1
            // = 4.
            int pageIndex = (y * mPinchColCount + (x + 1));
            // Adds four pages per earlier screen: slot 4 on screen 2 gives 8 + 4 - 1 = 11.
            screenIndex = mPinchColCount * mPinchRowCount * mCurrentScreen + pageIndex - 1;// 注意目前用的是x的位置，所以需要+1，但是index需要-1，才等于pageIndex
        }
        return screenIndex;
    }

    /**
     * Both the current and raw fields get the same page and cell, either of which can be
     * INVALID_POSITION.
     */
    public ItemViewInfo pointToViewInfo(float pointInWorkSpaceX, float pointInWorkSpaceY) {
        int pageIndex = pointToPageIndex(pointInWorkSpaceX, pointInWorkSpaceY);
        int indexInPage = pointInPagePosition(pointInWorkSpaceX, pointInWorkSpaceY);
        return new ItemViewInfo(pageIndex, indexInPage, pageIndex, indexInPage);
    }

    /**
     * 滚动桌面到指定的位置上
     * 
     * @param whichScreen为目标屏
     *            , 0 ~ mScreenCount - 1
     */
    public void snapToScreen(int whichScreen) {
        // Ignored while a snap is still animating. The target is clamped to 0 .. mScreenCount - 1,
        // and mCurrentScreen changes at once, before the animation runs.
        if (mScroller.isFinished()) {
            whichScreen = Math.max(0, Math.min(whichScreen, mScreenCount - 1));
            int newX = whichScreen * getWidth();
            int delta = newX - mScrollX;
            mScroller.startScroll(mScrollX, 0, delta, 0);
            invalidate();// 通知刷新界面,会执行computeScroll方法
            mCurrentScreen = mNextScreen = whichScreen;
        }
    }

    /**
     * Jumps without animation and does nothing if the screen is already current. It uses
     * mScreenWidth where snapToScreen uses getWidth().
     */
    public void setCurrentScreen(int whichScreen) {
        int newX = whichScreen * mScreenWidth;
        if (mCurrentScreen != whichScreen) {
            setScrollX(newX);
            mCurrentScreen = whichScreen;
            mNextScreen = INVALID_SCREEN;
        }
    }

    /**
     * Rounds to the nearest screen. With a 1080px width, scroll 1700 gives (1700 + 540) / 1080 = 2
     * and scroll 1500 gives 1.
     */
    public void snapToDestination() {
        int screenWidth = getWidth();
        int whichScreen = (mScrollX + (screenWidth / 2)) / screenWidth;
        snapToScreen(whichScreen);
    }

    /**
     * Runs during drawing. While the Scroller is active it applies the next offset and posts
     * another frame. At the end it notifies the snap listener once, clamps the current screen and
     * clears mNextScreen, then refreshes mScrollX.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            setScrollX(mScroller.getCurrX());
            postInvalidate();
        } else if (mNextScreen != INVALID_SCREEN) {
            if (null != mSnapAnimateListener) {
                mSnapAnimateListener.scrollAnimateEnd();
            }
            mCurrentScreen = Math.max(0, Math.min(mNextScreen, getScreenCount() - 1));
            mNextScreen = INVALID_SCREEN;
        }
        mScrollX = getScrollX();
        int scrollX = getScrollX();
        if (mOnScrollChangeListener != null) {
            // The offset is a fraction of a screen: scroll 1350 on screen 1 with width 1080 gives
            // 270 / 1080 = 0.25.
            mOnScrollChangeListener.onScrolled(mCurrentScreen,
                    (scrollX - (mCurrentScreen * mScreenWidth)) / (float) mScreenWidth);
        }

    }

    /**
     * Animates the scroll with its own ValueAnimator. mScroller, mNextScreen and the snap listener
     * are not involved.
     */
    private void springAnimate(int scroll) {
        int start = getScrollX();
        ValueAnimator va = ValueAnimator.ofInt(start, scroll);
        va.setInterpolator(new DecelerateInterpolator(1.5f));
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int scroll = (Integer) animation.getAnimatedValue();
                scrollTo(scroll, 0);

            }
        });

        va.start();
    }

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    public int getScreenCount() {
        return mScreenCount;
    }

    public int getWorkSpaceScreenWidth() {
        return mScreenWidth;
    }

    /**
     * 桌面的最大Item的数量
     */
    public int getItemMaxCountOnePage() {
        // One more than the grid size, so 10 or 17, per the existing comment.
        return mItemColumnCount * mItemRowCount + 1; // one more for add view
    }

    /**
     * 获得Item的宽と高
     */
    public int getItemWidth() {
        return mItemWidth;
    }

    public int getItemHeight() {
        return mItemHeight;
    }

    /**
     * Delegates to the adapter for an index that may lie beyond the last page, as in the
     * forward-scroll checks.
     */
    public int getPageItemCount(int pageIndex) {
        return mAdapter.getPageAppCount(pageIndex);
    }

    public int getPageCount() {
        return mAdapter.getPageCount();
    }

    /**
     * Keeps the flag here and forwards it to the adapter. Views change only when the adapter
     * rebinds them at the next measure.
     */
    public void setAdapterEditMode(boolean isInEditMode) {
        this.isInEditMode = isInEditMode;
        mAdapter.setEditMode(isInEditMode);

    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    /**
     * Sizes and positions change only at the next measure, since initViewSize and getPageX read
     * mMode then.
     */
    public void setMode(int mode) {
        mMode = mode;
        if (mMode == NORMAL_MODE) {
            mAdapter.setPinchMode(false);
        } else {
            mAdapter.setPinchMode(true);
        }
    }

    public void setOnDataListener(OnDataListener onDataListener) {
        mOnDataListener = onDataListener;
    }

    /**
     * Ratio of one pinch page width to the full view width. With 1080px and 45px gaps that is 472
     * / 1080, about 0.44.
     */
    public float getScaleXRate() {
        int i_mPageWidth = (this.getWidth() - mPinchModeGapVertical * (mPinchColCount + 1)) / mPinchColCount;
        return (float) (i_mPageWidth) / ((int) (this.getWidth()));
    }

    /**
     * Ratio of one pinch page height to a full normal page, which includes the 66dp bar above the
     * screen.
     */
    public float getScaleYRate() {
        int i_mPageHeight = (this.getHeight() - mPinchModeGapHorizontal * (mPinchRowCount + 1)) / mPinchRowCount;
        return (float) (i_mPageHeight) / ((int) (this.getHeight() + mNormalBarHeight));
    }

    /**
     * Counts items across every page whose current page index matches, so items moved into a page
     * are counted there.
     */
    public int getPageViewCount(int pageIndex) {
        int count = 0;
        int screenCount = this.getChildCount();
        for (int i = 0; i < screenCount; i++) {
            PageView child = (PageView) this.getChildAt(i);
            int childCount = child.getChildCount();
            for (int j = 0; j < childCount; j++) {
                ItemViewInfo info = ((ItemViewInfo) child.getChildAt(j).getTag(R.id.tag_view_info));
                if (info.getPageIndex() == pageIndex) {
                    count++;
                }
            }
        }
        return count;
    }

    public int getPinchModeGapHorizontalWidth() {
        return mPinchModeGapHorizontal;
    }

    public int getPinchModeGapVerticalWidth() {
        return mPinchModeGapVertical;
    }

    public int getPageWidth() {
        return mPageWidth;
    }

    public int getPageHeight() {
        return mPageHeight;
    }

    public int getPinchModePageCountOneScreen() {
        return mPinchColCount * mPinchRowCount;
    }

    /**
     * Starts at child 1 of each page, skipping the first child, which setPageTitleScale treats as
     * the page title view.
     */
    public void setItemNameVisibility(int visibility) {
        int screenCount = this.getChildCount();

        for (int i = 0; i < screenCount; i++) {
            PageView child = (PageView) this.getChildAt(i);
            int childCount = child.getChildCount();

            for (int j = 1; j < childCount; j++) {
                TextView tv = (TextView) child.getChildAt(j).findViewById(R.id.mine_item_name);
                tv.setVisibility(visibility);
            }
        }
    }

    /**
     * Scales only the edit_text_view inside each page's first child.
     */
    public void setPageTitleScale(float scaleXRate, float scaleYRate) {
        int screenCount = this.getChildCount();
        for (int i = 0; i < screenCount; i++) {
            PageView child = (PageView) this.getChildAt(i);
            if (child.getChildCount() > 0) {
                TextView tv = (TextView) child.getChildAt(0).findViewById(R.id.edit_text_view);
                tv.setScaleX(scaleXRate);
                tv.setScaleY(scaleYRate);
            }
        }
    }

    public void setSnapAnimateListener(SnapAnimateListener snapAnimateListener) {
        mSnapAnimateListener = snapAnimateListener;
    }

    /**
     * 在界面加载完成后，再次刷新调用，不然每次draw都有可能有问题
     */
    public void invalidatePageView() {
        // Invalidates only the page views themselves.
        int screenCount = this.getChildCount();

        for (int i = 0; i < screenCount; i++) {
            PageView child = (PageView) this.getChildAt(i);
            child.invalidate();
        }
    }

}
