/*
 * Pages between full-width child screens by scrolling itself. onInterceptTouchEvent decides
 * whether a horizontal swipe belongs here or to the children. onTouchEvent drags the offset, with
 * rubber-band resistance at the outer ends, and a release triggers a fling, spring-back or
 * nearest-screen snap. Screen 1 defers to the WorkSpace except on its first or last page, and
 * screen 0 defers to the cloud task grid and pager. WorkSpace events reach the same listener,
 * offset by mCurrentScreen. The WorkSpace, DragLayer, grid and pager must be set before the first
 * touch.
 */
package com.lantevia.android.widget.hammerDesktopEffect;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customViewPager.CustomViewPager;
import com.lantevia.android.widget.hammerWebFlowEffect.CloudTaskGridView;

public class MineLinearLayout extends LinearLayout {

     /**
      * Value of mNextScreen when no snap is waiting to be committed.
      */
     public final static int    INVALID_SCREEN        = -1;
     public final static int    INVALID_POSITION      = -1;
     private WorkSpace          mWorkSpace;
     private DragLayer          mDragLayer;
     private CloudTaskGridView mCloudTaskGridView;
     private CustomViewPager mCloudTaskViewPager;
     /**
      * Screen index used by the touch rules: they consult the cloud task views on screen 0 and the
      * WorkSpace on screen 1.
      */
     private int                mCurrentScreen;
     /**
      * Target of the last snap; computeScroll copies it into mCurrentScreen once the Scroller
      * finishes, then resets it to INVALID_SCREEN.
      */
     private int                mNextScreen;
     private int                mScreenWidth;
     private Scroller           mScroller;
     private OnDataListener     mOnDataListener;
     private VelocityTracker    velocityTracker       = null;
     /**
      * Fling threshold in pixels per second; it is also passed as the units argument of
      * computeCurrentVelocity, where 1000 means per second.
      */
     private static final int   SNAP_VELOCITY         = 1000;
     private int                mMaximumVelocity;
     private int                mTouchSlop;
     private float               mLastMotionx;
     private float               mDownX;
     private final static int   TOUCH_STATE_REST      = 0;
     private final static int   TOUCH_STATE_SCROLLING = 1;
     private int mTouchState = TOUCH_STATE_REST;
     private OnScrollChangeListener mOnScrollChangeListener;
     /**
      * Base overscroll resistance, about 0.714, restored on every release.
      */
     private float mPullRate = (1f/1.4f);
     /**
      * Distance already pulled past an outer end in the current gesture; the resistance grows as
      * this grows.
      */
     private int mPulledX = 0;
     private int mLastPulledX = 0;


     public MineLinearLayout(Context context) {
          super(context);
          initMineLinearLayout(context);
     }
     public MineLinearLayout(Context context, AttributeSet attrs, int defStyle) {
          super(context, attrs,defStyle);
          initMineLinearLayout(context);
     }

     public MineLinearLayout(Context context, AttributeSet attrs) {
          super(context, attrs);
          initMineLinearLayout(context);
     }

     public void initMineLinearLayout(Context context){
          // The Scroller carries the snap animations, and computeScroll applies its position frame
          // by frame.
          mScroller = new Scroller(context,new DecelerateInterpolator(1));
          WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
          // All snap and scroll math treats each screen as exactly this width, read once here.
          mScreenWidth = wm.getDefaultDisplay().getWidth();                                           // 获取屏幕宽度
          ViewConfiguration configuration = ViewConfiguration.get(context);
          mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
          mTouchSlop = configuration.getScaledTouchSlop();                            // 获取触发滑动事件的最短距离
     }
     @Override
     public boolean onInterceptTouchEvent(MotionEvent ev) {
          boolean   intercepted   =   false;
          final     int  action  =  ev.getAction();
          float x = ev.getX();
          float y =  ev.getY();
          // In edit mode in either the WorkSpace or the grid, every event goes to the children.
          if(mWorkSpace.isInEditMode)   return    false;
          if(mCloudTaskGridView.isInEditMode)   return     false;
          // On screen 1 with the WorkSpace on an inner page, the WorkSpace handles swipes itself.
          if(mCurrentScreen == 1&&mWorkSpace.getCurrentScreen() != 0&&mWorkSpace.getCurrentScreen() != mWorkSpace.getScreenCount()-1){
               return  false;
          }
          // 已在滑动中，继续拦截
          if(action==MotionEvent.ACTION_MOVE&& mTouchState!=TOUCH_STATE_REST){
               return    true;
          }
          switch(action){
               case MotionEvent.ACTION_DOWN:
                    mDownX   =   x;
                    mLastMotionx  =  x;
                    break;
               case MotionEvent.ACTION_MOVE:
                    // Positive when the finger has moved left of the down point, toward the next
                    // screen.
                    int     deltaX   =   (int)(mDownX-x);
                    // && binds tighter than ||, so screen 1 yields to the children while dragging,
                    // on a leftward swipe with WorkSpace pages to the right, or on a rightward
                    // swipe with WorkSpace pages to the left. Only a rightward swipe from
                    // WorkSpace page 0, or a leftward one from its last page, can move this
                    // layout.
                    if(mCurrentScreen == 1&&
                            (deltaX>0&&mWorkSpace.getCurrentScreen() < (mWorkSpace.getScreenCount()-1)||
                             mDragLayer.isDragging ||deltaX<0&&
                              (mDragLayer.isDragging||mWorkSpace.getCurrentScreen()>0))){
                         break;
                    }
                    // On screen 0, yields while the grid is dragging, on a leftward swipe while
                    // the pager shows item 0, or on a rightward swipe while it shows item 1.
                    if(mCurrentScreen==0&&(mCloudTaskGridView.isDragging||deltaX>0&&mCloudTaskViewPager.getCurrentItem() == 0||
                                 deltaX<0&&mCloudTaskViewPager.getCurrentItem() == 1)){
                         break;
                    }
                    // With a slop of 16 px, a move from x 300 to 280 gives deltaX 20 and starts
                    // intercepting. The state persists, so later moves take the early return
                    // above.
                    boolean   isTouch  =   Math.abs(deltaX)>mTouchSlop;
                    if(isTouch){
                         mTouchState  =   TOUCH_STATE_SCROLLING;
                    }
                    break;
               case MotionEvent.ACTION_UP:
               case MotionEvent.ACTION_CANCEL:
                    mTouchState  =  TOUCH_STATE_REST;
                    break;
          }
          // Returning true on the first qualifying MOVE makes the framework send ACTION_CANCEL to
          // the child and route the rest of the gesture to onTouchEvent.
          intercepted  =   mTouchState ==  TOUCH_STATE_REST ? false:true;
          return   intercepted;

     }
     @Override
     public boolean onTouchEvent(MotionEvent  event){
          // The tracker lives from the first event until the release, where it is recycled and
          // cleared.
          if(velocityTracker==null){
               velocityTracker  = VelocityTracker.obtain();
          }
          velocityTracker.addMovement(event);
          float       x  =  event.getX();
          float       y  =  event.getY();
          int         action  =   event.getAction();
          switch(action){
               case   MotionEvent.ACTION_DOWN:
                    mDownX   =   x;
                    mLastMotionx  = x;
                    // A DOWN that lands during a running snap keeps the state scrolling.
                    mTouchState  =   mScroller.isFinished()?TOUCH_STATE_REST:TOUCH_STATE_SCROLLING;//判断是否滑动结束
                    break;
               case  MotionEvent.ACTION_MOVE:
                    Log.i("aaaaaa", "zhen de bei jiele move");
                    // Measured from the previous move, not the down point, so each event scrolls
                    // by its own step.
                    int   deltaX  =   (int) (mLastMotionx-x);
                    mLastMotionx  =   x;
                    if(deltaX<0){
                         // Finger moving right: scroll back, but never below offset 0 through this
                         // call.
                         if(getScrollX()>0){
                              scrollBy(Math.max(-getScrollX(), deltaX), 0);
                         }
                         // On screen 0 the extra scroll past the left end uses a rate that falls
                         // linearly with the distance already pulled. If dpToPx(350) is 350, a
                         // first step of -10 adds 7 to mPulledX, the rate becomes 0.714 * 343 /
                         // 350, about 0.70, and the view scrolls by about -7.
                         if (mCurrentScreen == 0) {
                              mPulledX += (int)(deltaX*(-mPullRate));

                              float rate = mPullRate * (((float)Utils.dpToPx(350, getResources()) - mPulledX) / Utils.dpToPx(350, getResources()));

                              scrollBy((int)(deltaX*rate),0);
                         }
                    }else{
                         // Pixels left before the last screen's offset. With 2 children, a width
                         // of 1080 and scrollX 1000 this is 80, so a step of 100 scrolls only 80.
                         int   avaliableX  =  getChildCount()*mScreenWidth-getScrollX()-mScreenWidth;
                         if(avaliableX>0){
                              scrollBy(Math.min(avaliableX,deltaX),0);
                         }
                         // The same resistance applies past the right end when screen 1 shows the
                         // WorkSpace's last page.
                         if (mCurrentScreen == 1 && mWorkSpace.getCurrentScreen() == mWorkSpace.getScreenCount()-1) {
                              mPulledX += deltaX*(mPullRate);
                              float rate = mPullRate * (((float)Utils.dpToPx(350, getResources()) - mPulledX) / Utils.dpToPx(350, getResources()));
                              scrollBy((int)(deltaX*rate),0);
                         }
                    }
                    break;
               case MotionEvent.ACTION_UP:
               case MotionEvent.ACTION_CANCEL:
                    mPullRate = 1f/1.4f;
                    mPulledX = 0;
                    final  VelocityTracker  tracker  =  velocityTracker;
                    // Units of 1000 give pixels per second, capped at the system's maximum fling
                    // velocity.
                    tracker.computeCurrentVelocity(SNAP_VELOCITY, mMaximumVelocity);         //计算屏幕滑动
                    int  initVelocity = (int)tracker.getXVelocity();
                    // A positive velocity means the finger moved right. A fast one on screen 1
                    // returns to screen 0, and a fast leftward one on screen 0 goes to screen 1.
                    if(initVelocity>SNAP_VELOCITY&&mCurrentScreen==1){
                         snapToScreen(mCurrentScreen-1);
                    }else if(initVelocity<-SNAP_VELOCITY&&mCurrentScreen==0){
                         snapToScreen(mCurrentScreen+1);
                    }else if(mCurrentScreen == 0 && getScrollX() < 0) {
                         //首页回弹效果
                         springAnimate(0);
                    }
                    else if(mCurrentScreen == 1 && getScrollX() > mScreenWidth) {
                         //页面左划后，回弹到左划之前的位置
                         springAnimate(mScreenWidth);
                    }
                    else{
                         snapToDestination();
                    }
                    if(velocityTracker!=null){
                         velocityTracker.recycle();
                         velocityTracker = null;
                    }
                    mTouchState   =  TOUCH_STATE_REST;
                    break;
          }
          return   true;
     }

     /**
      * Does nothing while the Scroller is still running. Otherwise it clamps the target to the
      * children, animates from the current offset to index * width, and updates the listener and
      * both screen fields at once, not at the end of the animation.
      */
     public    void  snapToScreen(int    whichScreen){
          // get the valid layout page
          if (mScroller.isFinished()) {
               whichScreen  =  Math.max(0, Math.min(whichScreen, getChildCount() - 1));
               int  newx  =  whichScreen * mScreenWidth;
               int  delta  =   newx  -  getScrollX();
               mScroller.startScroll(getScrollX(), 0, delta, 0);
               invalidate();
               if(mOnScrollChangeListener!=null){
                    mOnScrollChangeListener.onPageChanged(whichScreen);
               }
               mNextScreen  = whichScreen;
               mCurrentScreen = mNextScreen;
          }
     }

     public    void    snapToDestination(){
          int  screenWidth  =  mScreenWidth;
          // Rounds to the nearest screen: with a width of 1080, scrollX 600 gives (600 + 540) /
          // 1080 = 1, and scrollX 500 gives 0.
          int  whichScreen  = (getScrollX() + (screenWidth/2)) / screenWidth;
          snapToScreen(whichScreen);
     }

     @Override
     public void computeScroll() {
          // While the Scroller runs, each frame applies its X and requests another frame.
          if (mScroller.computeScrollOffset()) {
               setScrollX(mScroller.getCurrX()); // 设置当前的view的偏移
               postInvalidate();
          } else if (mNextScreen != INVALID_SCREEN) {
               // Once the Scroller has finished, the pending target is clamped again and committed
               // a single time.
               mCurrentScreen = Math.max(0, Math.min(mNextScreen, getChildCount() - 1));
               mNextScreen = INVALID_SCREEN;
          }
          int    scrollX =  getScrollX();
          if(mOnScrollChangeListener != null){
               // Reports a combined page, the WorkSpace page plus this screen, and the fraction
               // scrolled past the current screen's offset. With a width of 1080, screen 0 and
               // scrollX 540, the percent is 0.5.
               mOnScrollChangeListener.onScrolled(mWorkSpace.getCurrentScreen()+mCurrentScreen, ((float)scrollX-mCurrentScreen*mScreenWidth) / (float)(mScreenWidth));
          }
     }


     /**
      * Springs the offset back with a ValueAnimator and scrollTo. This bypasses mScroller, so
      * snapToScreen's isFinished check does not see it, and mCurrentScreen is left unchanged.
      */
     private void springAnimate(int endX) {
          int startX = getScrollX();
          ValueAnimator animator = ValueAnimator.ofInt(startX, endX);
          animator.setInterpolator(new DecelerateInterpolator(1.5f));
          animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
               @Override
               public void onAnimationUpdate(ValueAnimator animation) {
                    scrollTo((Integer) animation.getAnimatedValue(),0);
               }
          });
          animator.start();
     }

     public void setWorkSpace(WorkSpace workSpace){
          mWorkSpace = workSpace;
          if(mWorkSpace!=null){
               // Re-reports WorkSpace positions shifted by this layout's current screen, so the
               // one listener sees a single page numbering.
               mWorkSpace.setOnScrollChangeListener(new com.lantevia.android.widget.hammerDesktopEffect.WorkSpace.OnScrollChangeListener() {
                    @Override
                    public void onScrolled(int position, float percent) {
                         if(mOnScrollChangeListener!=null){
                              mOnScrollChangeListener.onScrolled(mCurrentScreen+position,percent);
                         }
                    }
                    @Override
                    public void onPageChanged(int position) {
                         if(mOnScrollChangeListener!=null){
                              mOnScrollChangeListener.onPageChanged(mCurrentScreen+position);
                         }
                    }
               });
               mWorkSpace.setOnDataListener(new com.lantevia.android.widget.hammerDesktopEffect.WorkSpace.OnDataListener() {
                    @Override
                    public void OnFinishLoadPageCount(int currentPageIndex, int pageCount) {
                         // Adds one to the WorkSpace page count. setOnDataListener must be called
                         // before the WorkSpace reports, since the listener is called directly.
                         mOnDataListener.OnFinishLoadPageCount(pageCount+1);
                    }
               });
          }
     }
     public void setDragLayer(DragLayer dragLayer){
          mDragLayer = dragLayer;
     }
     public void setCloudTaskGridView(CloudTaskGridView cloudTaskGridView){
          mCloudTaskGridView = cloudTaskGridView;
     }
     public void setCloudTaskViewPager(CustomViewPager cloudTaskViewPager){
          mCloudTaskViewPager = cloudTaskViewPager;
     }
     public void setOnScrollChangeListener(
               OnScrollChangeListener listener) {
          mOnScrollChangeListener = listener;
     }

     public void setCurrentScreen(int screenId) {
          // Jumps without animation, and only to an index inside the children that differs from
          // the current one. Clearing mNextScreen keeps computeScroll from overwriting the new
          // screen with an older target.
          if(screenId>=0&&screenId<getChildCount()&&mCurrentScreen!=screenId){
               setScrollX(mScreenWidth*screenId);
               mCurrentScreen = screenId;
               mNextScreen = INVALID_SCREEN;
          }

     }

     public int getCurrentScreen(){
          return mCurrentScreen;
     }
     public interface OnScrollChangeListener {
          public void onPageChanged(int page);

          /**
           * 滚动时执行的回调方法
           *
           * @param page
           *            当前显示的画面
           * @param percent
           *            滑动的百分比
           */
          public void onScrolled(int page, float percent);
     }

     public void setOnDataListener(OnDataListener onDataListener){
          mOnDataListener = onDataListener;
     }

     public interface OnDataListener{
          void OnFinishLoadPageCount(int pageCount);
     }


     /**
      * Returns the LinearLayout default unchanged.
      */
     @Override
     protected int computeHorizontalScrollRange() {
               return  super.computeHorizontalScrollRange();
     }
}
