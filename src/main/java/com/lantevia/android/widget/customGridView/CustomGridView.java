/*
 * Lays adapter items out as a grid inside a vertically scrolling view. The scroll view holds one
 * vertical container. notifyDataSet clears it, puts the head view first, then asks the adapter for
 * each item and packs the items left to right into horizontal rows of mNumColumns cells. Each cell
 * is as wide as the display divided by the column count. setAdapter, addHeadView and addFootView
 * each store their argument and rebuild at once, so the adapter has to be set before addHeadView,
 * whose rebuild reads it.
 */
package com.lantevia.android.widget.customGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lantevia.android.utils.Utils;

// 自定义的可以嵌套到scrollView中的gridview
public class CustomGridView extends ScrollView {
	private BaseAdapter mGridViewAdapter;
	private int mNumColumns = 2;

	private Context mContext;
	private LinearLayout mGridViewContainer;
	private int mWidth;
	private int mHeight;

	private boolean mHasSetFootView;

	private View mHeadView;
	private View mFootView;

	public CustomGridView(Context context) {
		super(context);
		initGridView(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGridView(context);
	}

	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGridView(context);
	}

	public void initGridView(Context context) {
		setOverScrollMode(OVER_SCROLL_NEVER);
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int _wight = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		// Field initializers run before the constructor body, so mNumColumns is already 2 here; a
		// 1080 px wide display gives each cell 540 px.
		mWidth = _wight / mNumColumns;
		mHeight = Utils.dpToPx(140, getResources());

		mContext = context;

		/*初始化中间容器布局*/
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mGridViewContainer = new LinearLayout(context);
		// A ScrollView accepts a single direct child, so every row and the head and foot views go
		// into this container rather than into the scroll view itself.
		this.addView(mGridViewContainer, layoutParams);

		//初始化中间容器布局方向为垂直
		mGridViewContainer.setOrientation(LinearLayout.VERTICAL);


	}

	public LinearLayout getGridViewContainer() {
		return mGridViewContainer;
	}

	/**
	 * This rebuilds rows from the adapter: the container is cleared and the head view, once set,
	 * goes first. A pending foot view skips building rows in this call and is appended after the
	 * existing rows. Its flag is cleared once it has been used.
	 */
	public void notifyDataSet() {
		int position = 0;
		if (!mHasSetFootView) {
			mGridViewContainer.removeAllViews();
			if (mHeadView != null) {
				mGridViewContainer.addView(mHeadView);
			}
			// Example with 5 items and 2 columns: rows hold positions 0–1, 2–3 and 4, and once
			// position reaches 5 both loops stop. With 0 items no row is made and only the head
			// view remains.
			while (position < mGridViewAdapter.getCount()) {
				LinearLayout rowView = new LinearLayout(mContext);//创建行Layout/线性布局
				rowView.setOrientation(LinearLayout.HORIZONTAL);//设置为水平排列
				LinearLayout.LayoutParams rowViewLP = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				rowView.setLayoutParams(rowViewLP);
				rowView.setGravity(Gravity.CENTER_VERTICAL);


				for (int i = 0; i < mNumColumns; i++) {
					// Each call asks the adapter for a fresh view, with no view to reuse and no
					// parent, so every rebuild creates all cell views again.
					View covertView = mGridViewAdapter.getView(position, null,
							null);//获取每个子项的view
					LinearLayout.LayoutParams covertViewLP = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Replaces the MATCH_PARENT width just given, so each cell is exactly the
					// precomputed column width.
					covertViewLP.width = mWidth;

					covertViewLP.gravity = Gravity.CENTER_VERTICAL;
					covertView.setLayoutParams(covertViewLP);
					if (covertView != null) {
						rowView.addView(covertView);//将子项添加进一行线性布局中
						position++;
						// Stopping here when the adapter runs out leaves the last row with fewer
						// than mNumColumns cells.
						if (position >= mGridViewAdapter.getCount()) break;
					}
				}

				rowView.setMotionEventSplittingEnabled(false);

				if (rowView.getChildCount() !=0)
				{
					mGridViewContainer.addView(rowView);//将一行添加进中间容器布局
				}

				if (position >= mGridViewAdapter.getCount()) break;
			}
		}
		if (mHasSetFootView) {
			mGridViewContainer.addView(mFootView);
			mHasSetFootView = false;
		}

	}

	public void setAdapter(BaseAdapter adapter) {
		mHasSetAdapter = false;
		mGridViewAdapter = adapter;
		notifyDataSet();
	}

	public void addHeadView(View view) {
		mHeadView = view;
		notifyDataSet();
	}

	public void addFootView(View view) {
		mHasSetFootView = true;
		mFootView = view;
		notifyDataSet();
	}

	private boolean mHasSetAdapter;

}
