/*
 * Draws a circle that expands across the screen or shrinks to nothing over a centred
 * icon-and-title card, advancing one frame per onDraw call. startAnimate records the mode, resets
 * the frame clocks, shifts the view by the touch point's offset from the screen centre and makes
 * the view visible. Each onDraw then steps mInterpolatorTime by 1/mFramesCount, eases the view
 * back toward its origin, sizes and draws the circle, and invalidates itself until time passes 1.
 * At that point the view is hidden and onAnimateFinished fires, after a 1500 ms hold in
 * MODE_NO_ANIMATION. setImage and setTitle fill the card.
 */
package com.lantevia.android.widget.materialDesignEffect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class PoPCircleLayout extends LinearLayout {
    /**
     * Reference to this layout, used inside the delayed Runnable in onDraw.
     */
    private PoPCircleLayout mSelf;
    /**
     * Mode values passed to startAnimate and kept in actionMode; onDraw compares against them, so
     * they must stay distinct.
     */
    public static int MODE_OPEN=0;
    public static int MODE_CLOSE=1;
    public static int MODE_OPEN_NO_IMAGE=2;
    public static int MODE_NO_ANIMATION=3;
    private Context mContext;


    /**
     * 屏幕信息
     */
    private int mScreenWidth, mScreenHeight;


    /**
     * 屏幕对角线的长度，保证全屏效果
     */
    private int maxRadius;

    /**
     * 圆的半径
     */
    private int mRadius;

    /**
     * Fill for the circle; the no-image fade lowers its alpha to zero, and startAnimate restores
     * it.
     */
    private Paint mPaint;
    /**
     * X Y 的补差
     */
    private int mOffsetX;
    /**
     * Set only in the open modes; onDraw scales both offsets toward zero each frame.
     */
    private int mOffsetY;
    /**
     * 需要进行重绘
     */

    private boolean needRedraw = false;
    /**
     * 圆动画插值器*
     */
    private DecelerateInterpolator mCircleInterpolator_open;
    /**
     * Factor 3 gives 1-(1-t)^6, so the closing circle loses most of its radius early.
     */
    private DecelerateInterpolator mCircleInterpolator_close;
    /**
     * Factor 7 gives 1-(1-t)^14: at t=0.1 about 23% of the offset remains, so the view snaps back
     * within the first few frames.
     */
    private DecelerateInterpolator mInterpolator_open;
    /**
     * Factor 0.5 makes the curve t^1, so the card's alpha rises linearly with time.
     */
    private AccelerateInterpolator mContainerInterpolator_open;
    /**
     * 动画帧数
     */
    private int mFramesCount = 40;
    /**
     * Frames for the no-image paint fade, counted separately and only once the circle covers the
     * screen.
     */
    private int mNoFramesCount=20;


    /**
     * onAnimateStart is fired from startAnimate and onAnimateFinished from the last frame.
     */
    public interface CircleListener {
        void onAnimateFinished();
        void onAnimateStart();

        void onAnimateFullOfScreen();
    }

    private CircleListener mListener;


    /**
     * Normalised time from 0 to just past 1, stepped in onDraw and reset by startAnimate.
     */
    private float mInterpolatorTime=0;
    /**
     * 圆的alpha 动画插值
     */
    private float mNoImgInterpolatorTime=0;

    /**
     * 移动比例
     */
    private float mOffsetRate=1;
    private int actionMode=0;


    public PoPCircleLayout(Context context)
    {
        super(context);
        initOptions(context);
    }

    public PoPCircleLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initOptions(context);

    }



    private DisplayImageOptions options;
    private LinearLayout mContainer;
    private ImageView mIcon;
    private TextView mTitle;

    /**
     * The context must be an Activity because the window manager is taken through a cast. Height
     * excludes the status bar. For a 1080 by 1800 area, maxRadius is sqrt(1080²+1800²) ≈ 2099, the
     * full diagonal.
     */
    private void initOptions(Context context)
    {
        mSelf=this;
        mContext=context;
        WindowManager wm = ((Activity)context).getWindowManager();
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScreenHeight = wm.getDefaultDisplay().getHeight()-Utils.getStatusBarHeight(mContext);
        maxRadius = (int) Math.sqrt((float) (mScreenHeight * mScreenHeight + mScreenWidth * mScreenWidth));
        //move interpolator
        mInterpolator_open= new DecelerateInterpolator(7f);
        //circle interpolator
        mCircleInterpolator_open =new DecelerateInterpolator(1.5f);
        //container alpha
        mContainerInterpolator_open=new AccelerateInterpolator(0.5f);
        //circle interpolator_close
        mCircleInterpolator_close=new DecelerateInterpolator(3f);
        /**
         * initOptions paint
         */
        mPaint = new Paint();
        mPaint.setColor(Utils.getColorByAttr(mContext,R.attr.Lydia_default_bg_color_white));


        // ViewGroups skip onDraw by default; clearing this flag lets the circle be drawn.
        setWillNotDraw(false);

        /**
         * add Container;
         */
        mContainer = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.container_in_pop_launch,null);
        mIcon=(ImageView)mContainer.findViewById(R.id.pop_launcher_view_image);
        mTitle=(TextView)mContainer.findViewById(R.id.pop_launcher_view_title);
        this.setGravity(Gravity.CENTER);
        addView(mContainer);
        // The placeholder covers loading, empty and failed URIs; images are cached in memory and
        // on disk and shown with corner radius 25.
        options= new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_placeholder) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_placeholder) // resource or drawable
                .showImageOnFail(R.drawable.ic_placeholder) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(25)) // round image
                .build();
    }





    /**
     * Each call restarts time at zero, even in the middle of a run. setColor resets alpha from the
     * colour, and the check below reopens alpha that the no-image fade left at zero.
     */
    public void startAnimate(int touchX, int touchY,int mode)
    { mPaint.setColor(Utils.getColorByAttr(mContext,R.attr.Lydia_default_bg_color_white));
        actionMode=mode;
        if (mListener != null)
            mListener.onAnimateStart();
        mNoImgInterpolatorTime=0f;
        mInterpolatorTime = 0f;
        needRedraw = true;
        if (mPaint.getAlpha()==0){
            mPaint.setAlpha(255);
        }
        if(mode==MODE_OPEN) {
            // 开始移动layout
            mOffsetX = touchX - mScreenWidth / 2;
            mOffsetY = touchY - mScreenHeight / 2;
            moveSelf(mOffsetX, mOffsetY);
            // 60 frames for opening and 30 for closing; MODE_NO_ANIMATION keeps the previous run's
            // count, initially 40.
            mFramesCount=60;
        }
        if(mode==MODE_OPEN_NO_IMAGE) {
            // 开始移动layout
            mOffsetX = touchX - mScreenWidth / 2;
            mOffsetY = touchY - mScreenHeight / 2;
            moveSelf(mOffsetX, mOffsetY);
            mFramesCount=60;
        }
        if(mode==MODE_CLOSE){
            mFramesCount=30;
        }

        // Only MODE_NO_ANIMATION shows the card at once; other modes start it transparent, and
        // only MODE_OPEN raises it in onDraw.
        if(mode==MODE_NO_ANIMATION){
            mContainer.setAlpha(1f);
        }else{
            mContainer.setAlpha(0f);
        }
        setVisibility(View.VISIBLE);
        // Triggers the first onDraw; each frame then invalidates again while needRedraw holds.
        invalidate();
    }




    /**
     * setX and setY set absolute positions, so a shrinking offset slides the view back toward 0,0.
     */
    private void moveSelf(float offsetX, float offsetY)
    {
        setX(mOffsetRate*offsetX);
        setY(mOffsetRate * offsetY);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (needRedraw)
        {  float circleX,circleY;

            // One step per draw call, so duration depends on frame rate, not on a clock.
            if (mInterpolatorTime <= 1f)
            {

                if(actionMode==MODE_OPEN||actionMode==MODE_OPEN_NO_IMAGE) {
                    float currentFrameOffsetX = mOffsetX * (1-mInterpolator_open.getInterpolation(mInterpolatorTime));
                    float currentFrameOffsetY = mOffsetY * (1-mInterpolator_open.getInterpolation(mInterpolatorTime));
                    moveSelf(currentFrameOffsetX, currentFrameOffsetY);
                    // Grows from 15 dp to the diagonal plus 15 dp; the curve is 1-(1-t)^3, so at
                    // t=0.5 the radius is already 87.5% of maxRadius.
                    mRadius = (int) (maxRadius * mCircleInterpolator_open.getInterpolation(mInterpolatorTime)+ Utils.dpToPx(15,getResources()));
                    circleX = mScreenWidth / 2;
                    circleY = mScreenHeight / 2;
                    if(actionMode==MODE_OPEN) {
                            mContainer.setAlpha(mContainerInterpolator_open.getInterpolation(mInterpolatorTime));
                    }
                    if(actionMode==MODE_OPEN_NO_IMAGE){
                        // The fade starts only once the radius exceeds the half-diagonal, when the
                        // circle covers the whole screen from the centre; on 1080×1800 that
                        // threshold is about 1050 px.
                        if((double)mRadius>Math.sqrt(mScreenHeight/2*(mScreenHeight/2)+(mScreenWidth/2)*(mScreenWidth/2))){
                            if(mNoImgInterpolatorTime<1f){
                                // The interpolator is linear, so alpha drops by about 12.75 per
                                // frame: after 10 frames it is 127 after the cast, and it reaches
                                // 0 after 20.
                                float alphaValue=255*(1-mContainerInterpolator_open.getInterpolation(mNoImgInterpolatorTime));
                                mPaint.setAlpha((int)alphaValue);
                                mNoImgInterpolatorTime+=(float) (1f/mNoFramesCount);
                            }else{
                                mPaint.setAlpha(0);
                            }
                        }
                    }

                    canvas.drawCircle(circleX, circleY, mRadius, mPaint);
                }
                if(actionMode==MODE_CLOSE){

                    // Shrinks from 30% of the diagonal to zero; at t=0.25, (0.75)^6 ≈ 18% of that
                    // start radius remains.
                    mRadius = (int) (0.3*maxRadius * (1-mCircleInterpolator_close.getInterpolation(mInterpolatorTime)));

                    circleX = mScreenWidth / 2;
                    circleY = mScreenHeight / 2;

                    canvas.drawCircle(circleX, circleY, mRadius, mPaint);

                }
                if(actionMode==MODE_NO_ANIMATION){

                    // Fills the whole view instead of drawing a circle, so the card sits on a
                    // solid background.
                    canvas.drawColor(Utils.getColorByAttr(mContext,R.attr.Lydia_default_bg_color_white));
                }
                // Float accumulation; the branch below runs on the first frame where the sum
                // exceeds 1.
                mInterpolatorTime += (float) (1f/mFramesCount);
            }


            // Checked after the step, so hiding happens on the same draw as the last frame.
            if (mInterpolatorTime > 1f)
            {

                needRedraw = false;
                // The filled view stays up for 1500 ms. The Handler posts to the current thread's
                // looper, which is the UI thread during onDraw.
                if(actionMode==MODE_NO_ANIMATION){
                    Handler mHandler=new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSelf.setVisibility(View.GONE);
                            if(mListener!=null)
                                mListener.onAnimateFinished();
                        }
                    },1500);
                }else{
                    setVisibility(View.GONE);
                    if(mListener!=null)
                        mListener.onAnimateFinished();
                }
            }
            // Schedules the next frame only while the run is not finished.
            if (needRedraw)
                invalidate();
        }
    }
    /**
     * imageUrl must be non-null. Only strings starting with "http", checked before trimming, are
     * loaded; anything else shows the placeholder.
     */
    public void setImage(String imageUrl){
        if(imageUrl.startsWith("http")) {
            ImageLoader.getInstance().displayImage(imageUrl.trim(), mIcon, options);
        }else{
            mIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_placeholder));
        }
    }
    public void setTitle(String title){
        mTitle.setText(title);
    }

    public void setCircleListener(CircleListener listener)
    {
        mListener = listener;
    }
}
