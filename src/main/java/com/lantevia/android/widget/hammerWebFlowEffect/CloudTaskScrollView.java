/*
 * Wraps a ScrollView whose first child is a CloudTaskGridView, leaving touches to that grid while
 * its isDragging flag is set. When the user drags at the very bottom, it asks a listener to load
 * more content. Interception and the bottom check both read child 0, so that child must be in
 * place before touches arrive.
 */
package com.lantevia.android.widget.hammerWebFlowEffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CloudTaskScrollView extends ScrollView {
	private int mScrollY = 0;
	private int mChildHeight = 0;
	onLoadMoreListener mLoadMoreListener;

	public CloudTaskScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScrollView(context);
	}

	public CloudTaskScrollView(Context context) {
		super(context);
		initScrollView(context);
	}

	public CloudTaskScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScrollView(context);
	}

	public void initScrollView(Context context) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		default:
			// The switch has only a default branch, so every action takes this path. While the
			// grid is dragging, the scroll view never intercepts. Otherwise, once ScrollView
			// decides to take over, the grid's timer is cancelled and its drag is ended at the
			// current point.
			CloudTaskGridView gridView = (CloudTaskGridView) getChildAt(0);
			boolean flag = false;
			if (!gridView.isDragging) {
				flag = super.onInterceptTouchEvent(ev);
				if (flag) {
					gridView.mCountDownTimer.cancel();
					gridView.endDrag(ev.getX(), ev.getY());
				}
			}
			return flag;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// This runs on every move event while at the bottom, so loadMore can be called many
			// times during one drag.
			if (isLoadMore() && mLoadMoreListener != null) {
				mLoadMoreListener.loadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	// 判断是否滚动到底部
	public boolean isLoadMore() {

		mScrollY = getScrollY();
		mChildHeight = getChildAt(0).getHeight();

		// The bottom test is exact equality. With a child height of 2000 and a view height of 800,
		// only scrollY 1200 counts as the bottom.
		if (mChildHeight == mScrollY + this.getHeight()) {
			return true;
		}
		return false;
	}

	// 提供对外的设置MoreListener的方法
	public void setLoadMoreListener(onLoadMoreListener mLoadMoreListener) {
		this.mLoadMoreListener = mLoadMoreListener;
	}

}
