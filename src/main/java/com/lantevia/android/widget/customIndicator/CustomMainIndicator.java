/*
 * Shows a row of two text tabs with a thin bar under the selected one, and keeps both in step with
 * a MineLinearLayout screen switcher. onMeasure creates the tabs once, reads the switcher's
 * current screen, colours the texts and places the bar, and onDraw then paints the bar.
 * setMineLinearLayout registers for scroll and page-change callbacks. Scrolling slides the bar, a
 * page change recolours the texts, and both events are passed on to an optional
 * OnPageChangeListener. setMineLinearLayout has to be called before the first measure, because
 * onMeasure and the tab clicks read the switcher.
 */
package com.lantevia.android.widget.customIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.hammerDesktopEffect.MineLinearLayout;

/**
 * 继承于LinearLayout，在计算之后会生成相应数量的textView
 */
public class CustomMainIndicator extends LinearLayout {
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
    int mRawTextColor;
    //被选中后textview字体颜色
    int mHighLightTextColor;

    /**
     * Titles are read from string resources when the view is created; their order is the screen
     * order used by clicks and highlighting.
     */
    String[] titles = {Utils.getStringById(R.string.web_app),Utils.getStringById(R.string.cloud_task)};

    public CustomMainIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        mHighLightTextColor = Color.parseColor("#ffffff");

        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#ffffff"));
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
        //获取indicator的宽高
        mIndicatorWidth = MeasureSpec.getSize(widthMeasureSpec);
        mIndicatorHeight = MeasureSpec.getSize(heightMeasureSpec);
        //宽度固定按4等分计算，与标题个数无关
        mTitleCount = 4;
        //计算每个textView的宽度
        mItemWidth = mIndicatorWidth / mTitleCount;
        //横线的宽度是一个textView的5/7
        mLineWidth = mItemWidth * 5 / 7;
        //横线的高度是2dp
        mLineHeight = Utils.dpToPx(2, getResources());

        //没有子view时才创建textView
        if (getChildCount() == 0) {
            for (int i = 0; i < titles.length; i++) {
                TextView textView = new TextView(getContext());
                textView.setText(titles[i]);
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_indicator_cloud_task_selector));

                //设置点击事件
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //根据view获取当前textView的Position
                        ViewGroup parent = (ViewGroup) v.getParent();
                        // The index within this layout equals the screen number, because the tabs
                        // are added in title order.
                        int position = parent.indexOfChild(v);

                        //切换到对应的屏幕
                        mMineLinearLayout.snapToScreen(position);

                    }
                });
                //生成的textView添加到线性布局中
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mItemWidth, mIndicatorHeight);
                this.addView(textView, lp);
                //设置默认的颜色
                mRawTextColor = Color.parseColor("#80ffffff");
                textView.setGravity(Gravity.CENTER);
            }
        }
        // Example: with 270 px tabs and screen 1 current, the bar starts at 270*1 + 39 = 309 px,
        // and mLineTop puts it flush with the bottom edge.
        mCurrentPosition = mMineLinearLayout.getCurrentScreen();//当前所在屏幕的position
        highLightText();
        //根据当前position计算横线的位置
        mLineLeft = mItemWidth * mCurrentPosition + (mItemWidth - mLineWidth) / 2;
        mLineTop = mIndicatorHeight - mLineHeight;

        // Keeps the full sizes from the measure specs, whatever their mode, in place of the size
        // super.onMeasure recorded.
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
     * @param position       移动到第几个
     * @param positionOffset 移动的百分比
     */
    private void onScroll(int position, float positionOffset) {
        // Adding the fractional offset to position moves the bar continuously. Position 0 with
        // offset 0.5 on 270 px tabs gives 135 + 39 = 174 px. invalidate then redraws the bar.
        mLineLeft = (int) ((position + positionOffset) * mItemWidth) + (mItemWidth - mLineWidth) / 2;
        invalidate();
    }

    /**
     * 滑动及页面切换的回调接口
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset);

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
        // Needs the tabs to exist, since each child is cast to TextView and coloured. Only the tab
        // at mCurrentPosition gets the highlight colour; every other tab gets the raw colour.
        for (int i = 0; i < titles.length; i++) {
            TextView textView = (TextView) this.getChildAt(i);
            if (i == mCurrentPosition) {
                textView.setTextColor(mHighLightTextColor);

            } else {
                textView.setTextColor(mRawTextColor);
            }
        }
    }

    //关联的滑动布局
    MineLinearLayout mMineLinearLayout;

    /**
     * 设置关联的滑动布局并监听其滑动：滑动时移动横线，页面切换后高亮对应的文字
     *
     * @param mMineLinearLayout 关联的滑动布局
     */
    public void setMineLinearLayout(MineLinearLayout mMineLinearLayout) {
        this.mMineLinearLayout = mMineLinearLayout;

        mMineLinearLayout.setOnScrollChangeListener(new MineLinearLayout.OnScrollChangeListener() {
            @Override
            public void onScrolled(int scrollToX, float positionOffset) {
            	
                //滑动看中间过程，包括最终滑动到position时会处理一次
                CustomMainIndicator.this.onScroll(scrollToX, positionOffset);
                if (mOnPageChangeListener != null) {
                    //滑动过程中，通知外部监听
                    mOnPageChangeListener.onPageScrolled(scrollToX, positionOffset);
                }
            }

            @Override
            public void onPageChanged(int position) {
                // Storing the position lets both this recolouring and the next measure use the new
                // screen.
                mCurrentPosition = position;
                //页面切换后，处理高亮
                highLightText();
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position);
                }
            }
        });
    }

    public void setTextColor(int highLightTextColor, int rawTextColor) {


    }
}
