/*
 * Installs itself as its own scroll listener and adds a footer row in init, so scroll events drive
 * both the direction callback and paging. Paging works as a small state machine: reaching the
 * bottom while hasMore is set and isLoading is clear sets isLoading, shows the loading text and
 * calls the bottom listener. The owner then calls onBottomComplete when the page has arrived, or
 * setHasMore(false) to show the end text, and only after that can another request start.
 */
package com.lantevia.android.widget.customListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevia.android.R;

/**
 * A list that asks for more rows when its last row comes into view, shows a loading or an end
 * footer, and reports the scroll direction. It adds no header views of its own.
 */
public class DropListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * up is true when the content moves up (the finger moves up).
     */
    public interface Callbacks {
        void onScrollChanged(boolean up);
    }

    private View.OnClickListener mOnBottomListener;
    private Callbacks mCallbacks;
    private TextView mFooterView;
    private boolean hasMore = true;
    private boolean isLoading = false;
    private int mLastFirstVisibleItem = 0;
    private int mLastTop = 0;

    public DropListView(Context context) {
        super(context);
        init(context);
    }

    public DropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View footer = LayoutInflater.from(context).inflate(R.layout.drop_list_view_footer, this, false);
        mFooterView = (TextView) footer.findViewById(R.id.drop_list_view_footer_tv);
        // Added as not selectable, so tapping the footer fires no item click.
        addFooterView(footer, null, false);
        // Installing itself here is what makes paging and the direction reports work.
        super.setOnScrollListener(this);
    }

    public void setOnBottomListener(View.OnClickListener onBottomListener) {
        mOnBottomListener = onBottomListener;
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void onBottomComplete() {
        isLoading = false;
        if (hasMore) {
            // When there are no more pages the end text has to stay shown, so the footer is hidden
            // only while more pages exist.
            mFooterView.setVisibility(View.GONE);
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (!hasMore) {
            isLoading = false;
            mFooterView.setText(R.string.drop_list_view_no_more);
            mFooterView.setVisibility(View.VISIBLE);
        } else if (!isLoading) {
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount > 0) {
            // Direction comes from the first visible row's index and its top edge: a higher index,
            // or the same index with a smaller top, means the content moved up.
            int top = getChildAt(0).getTop();
            // An equal index and top mean nothing moved, so no callback is made.
            if (mCallbacks != null && (firstVisibleItem != mLastFirstVisibleItem || top != mLastTop)) {
                boolean up = firstVisibleItem > mLastFirstVisibleItem
                        || (firstVisibleItem == mLastFirstVisibleItem && top < mLastTop);
                mCallbacks.onScrollChanged(up);
            }
            // Saved even with no callbacks set, so the first report after setCallbacks compares
            // against the current position.
            mLastFirstVisibleItem = firstVisibleItem;
            mLastTop = top;
        }

        // The footer is the last row: it comes into view once every data row has been shown.
        boolean atBottom = totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount;
        // isLoading is set before the listener is called, so further onScroll calls at the same
        // bottom position send no second request.
        if (atBottom && hasMore && !isLoading && mOnBottomListener != null) {
            isLoading = true;
            mFooterView.setText(R.string.loading_footer_loading_text);
            mFooterView.setVisibility(View.VISIBLE);
            // The list itself is passed as the clicked view.
            mOnBottomListener.onClick(this);
        }
    }
}
