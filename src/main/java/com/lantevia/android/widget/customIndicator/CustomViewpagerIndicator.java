/*
 * Builds a tab strip from a CustomViewPager's adapter, with one text tab per page showing the page
 * title, and draws a bar under the current tab. setViewPager has to come before the first measure
 * that should show tabs. It captures the adapter, which onMeasure needs to size and create the
 * tabs. It also hooks the pager's callbacks, so scrolling slides the bar and page selection
 * recolours the texts, and it relays all three callbacks to an optional OnPageChangeListener.
 * setType has to come before the tabs are created, because it picks their background only then.
 */
package com.lantevia.android.widget.customIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customViewPager.CustomViewPager;
import com.lantevia.android.widget.hammerWebFlowEffect.CloudTaskGridView;

public class CustomViewpagerIndicator extends LinearLayout {
    /**
     * Values for setType that choose which themed tab background is applied; any other value
     * leaves the tabs without a background set here.
     */
    public static final int CLOUD_TASK = 0;
    public static final int STORE_APP = 1;
    //画笔
    Paint mPaint;
    //indicator的宽高
    int mIndicatorHeight;
    int mIndicatorWidth;
    //每个textView的宽度
    int mItemWidth;
    //横线的宽高
    int mLineHeight;
    int mLineWidth;
    //横线的左上坐标
    int mLineLeft;
    int mLineTop;
    //indicator  textView的个数
    int mTitleCount;
    //当前textView position
    int mCurrentPosition;
    //原来的字体颜色
    int mRawTextColor = Color.parseColor("#80ffffff");
    //被选中后textview字体颜色
    int mHighLightTextColor = Color.parseColor("#ffffff");
    Drawable mTextViewDrawable;
    //默认横线为白色，可以设置参数将其改变
    int mBlockColor = Color.parseColor("#ffffff");
    //Indicator类型（cloudtask 或 storeapp）
    int mType = CLOUD_TASK;
    /**
     * Fraction of a tab's width taken by the bar. It is read at each measure, so
     * setIndicatorLengthRate takes effect on the next layout pass.
     */
    float mIndicatorLengthRate = 4f / 7;

    PagerAdapter mPagerAdapter;

    public CustomViewpagerIndicator(Context context) {
        super(context);
        initCustomViewPagerIndicator(context);
    }

    public CustomViewpagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomViewPagerIndicator(context);
    }

    public CustomViewpagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCustomViewPagerIndicator(context);
    }

    Context mContext;

    public void initCustomViewPagerIndicator(Context context) {
        mContext = context;
        mPaint = new Paint();
        mPaint.setColor(mBlockColor);
        mPaint.setAntiAlias(true);
    }

    /**
     * 对当前view的宽高进行测量
     * 同时生成textView并设置其点击事件
     *
     * @param widthMeasureSpec  宽度
     * @param heightMeasureSpec 高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mPagerAdapter == null) {
            // super.onMeasure has already recorded a size, so returning early still meets the
            // measure contract; no tabs exist until a pager with an adapter is set.
            return;
        }
        //获取indicator的宽高
        mIndicatorWidth = MeasureSpec.getSize(widthMeasureSpec);
        mIndicatorHeight = MeasureSpec.getSize(heightMeasureSpec);
        mTitleCount = mPagerAdapter.getCount();
        //计算每个textView的宽度
        mItemWidth = mTitleCount == 0 ? 0 : mIndicatorWidth / mTitleCount;
        //横线的宽度是一个textView宽度乘以mIndicatorLengthRate
        mLineWidth = (int) (mItemWidth * mIndicatorLengthRate);
        //横线的高度是2dp
        mLineHeight = Utils.dpToPx(2, getResources());
        //没有子view时才创建textView
        if (getChildCount() == 0) {
            for (int i = 0; i < mTitleCount; i++) {
                TextView textView = new TextView(getContext());
                textView.setText(mPagerAdapter.getPageTitle(i));
                if (mType == CLOUD_TASK) {
                    // The drawable is looked up through a theme attribute of the view's context,
                    // so the active theme decides the tab look.
                    textView.setBackgroundResource(Utils.getDrawableByAttr(mContext, R.attr.Lydia_default_tab_indicator_cloud_task_selector));
                }
                if (mType == STORE_APP) {
                    textView.setBackgroundResource(Utils.getDrawableByAttr(mContext, R.attr.Lydia_default_tab_indicator_app_store_selector));
                }
                //设置点击事件
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //根据view获取当前textView的Position
                        ViewGroup parent = (ViewGroup) v.getParent();
                        int position = parent.indexOfChild(v);
                        // A tab click changes the page only while the static
                        // CloudTaskGridView.isInEditMode flag is false. The tab's index in this
                        // layout is its page index, because tabs are added in page order.
                        if (!CloudTaskGridView.isInEditMode)
                            mViewPager.setCurrentItem(position);
                    }
                });
                //生成的textView添加到线性布局中
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mItemWidth, mIndicatorHeight);
                this.addView(textView, lp);
                textView.setGravity(Gravity.CENTER);
            }
            // The tabs came after this pass measured the children; measure them too, or they are
            // laid out with no size until something else asks for a new layout.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        // Example: with 360 px tabs, a 205 px bar and page 2 current, the bar starts at 720 +
        // (360-205)/2 = 797 px and sits flush with the bottom edge.
        mCurrentPosition = mViewPager.getCurrentItem();
        highLightText();
        //根据当前position计算横线的位置
        mLineLeft = mItemWidth * mCurrentPosition + (mItemWidth - mLineWidth) / 2;
        mLineTop = mIndicatorHeight - mLineHeight;

        // Keeps the full spec sizes, whatever their mode, in place of the size super.onMeasure
        // recorded.
        setMeasuredDimension(mIndicatorWidth, mIndicatorHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制底部横线
        canvas.drawRect(mLineLeft, mLineTop, mLineLeft + mLineWidth, mLineTop + mLineHeight, mPaint);

        super.onDraw(canvas);
    }

    /**
     * 当前滑动到中间状态时，根据positionOffset
     * 修改mLincLeft的位置，用于绘制底部小方块
     *
     * @param position               移动到第几个
     * @param positionOffsetPercents 移动的百分比
     */
    private void onScroll(int position, float positionOffsetPercents) {
        // Adding the fractional offset slides the bar between tabs: page 0 at offset 0.25 with 360
        // px tabs and a 205 px bar gives 90 + 77 = 167 px.
        mLineLeft = (int) ((position + positionOffsetPercents) * mItemWidth) + (mItemWidth - mLineWidth) / 2;
        invalidate();
    }

    public void setIndicatorLengthRate(float rate) {
        mIndicatorLengthRate = rate;
    }

    CustomViewPager mViewPager;

    public void setViewPager(CustomViewPager viewPager) {
        mViewPager = viewPager;

        // The adapter is read once here, and the tab count and titles come from this instance.
        mPagerAdapter = viewPager.getAdapter();

        mViewPager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //滑动看中间过程，包括最终滑动到position时会处理一次
                CustomViewpagerIndicator.this.onScroll(position, positionOffset);
                if (mOnPageChangeListener != null) {
                    //滑动过程中，通知外部监听
                    mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                //页面切换后，处理high light。
                highLightText();
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });

    }

    /**
     * 滑动及页面切换的回调接口
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);

        void onPageSelected(int position);
    }

    OnPageChangeListener mOnPageChangeListener;

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * 根据当前的位置（position)设置整个指示条中textview的选中状态
     */
    private void highLightText() {
        // Colours the first mTitleCount children, which are the tabs. The one at mCurrentPosition
        // gets the highlight colour and the rest get the raw colour.
        for (int i = 0; i < mTitleCount; i++) {
            TextView textView = (TextView) this.getChildAt(i);
            if (i == mCurrentPosition) {
                textView.setTextColor(mHighLightTextColor);

            } else {
                textView.setTextColor(mRawTextColor);
            }
        }
    }

    /**
     * 设置选中字体颜色、默认字体颜色以及横线颜色
     *
     * @param highLightTextColor 选中字体颜色
     * @param rawTextColor       默认字体颜色
     * @param blockColor         横线颜色
     */
    public void setTextColor(int highLightTextColor, int rawTextColor, int blockColor) {
        // The new text colours show on the next highLightText call, which runs on measure or page
        // selection; the bar colour shows at the next draw.
        mHighLightTextColor = highLightTextColor;
        mRawTextColor = rawTextColor;
        mBlockColor = blockColor;
        if (mPaint != null) {
            mPaint.setColor(mBlockColor);
        }

    }

    /**
     * Affects only tabs created after this call, because backgrounds are chosen once, when the
     * tabs are built.
     */
    public void setType(int type) {
        mType = type;
    }

}
