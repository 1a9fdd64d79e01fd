/*
 * Shows stored search history in a list over a translucent backdrop and reports user actions
 * through SearchHistoryListener. The constructor inflates the layout and then wires three things:
 * a touch listener that reports vertical drags, an adapter callback for auto-complete, and an item
 * click handler. That handler either opens a keyword in MainActivity or wipes all history from
 * both the adapter and DBService. reloadData pulls the stored entries into the adapter. Every
 * callback is skipped while no listener has been given to setSearchListener.
 */
package com.lantevia.android.widget.customSearchView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.MainSearchHistoryAdapter;
import com.lantevia.android.adapter.SearchHistoryAnimationAdapter;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.SearchHistory;

public class CustomSearchHistoryView extends LinearLayout {

    Activity mActivity;
    Handler mHandler;
    ListView mHistoryListView;
    MainSearchHistoryAdapter mMainSearchHistoryAdapter;
    DBService mDBService;

    SearchHistoryAnimationAdapter searchHistoryAnimationAdapter;
    SearchHistoryListener mSearchHistoryListener;

    public CustomSearchHistoryView(Activity activity) {
        super(activity);
        mActivity = activity;
        mDBService = DBService.getInstance(mActivity);
        setBackgroundColor(Color.parseColor("#33000000"));

        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // findViewById below can reach the list.
        LayoutInflater.from(activity).inflate(R.layout.search_history_view, this, true);
        mHistoryListView = (ListView) findViewById(R.id.history_listview);
        mHistoryListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //表示控件移动的最小像素
                int mTouchSlop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
                // The slop is read on every event. A drag counts as a scroll only once the finger
                // has moved more than this many pixels vertically from the ACTION_DOWN point.
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Down stores the start point in the lastX and lastY fields, which later
                        // move events measure against.
                        lastX = x;
                        lastY = y;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        int dx = Math.abs(lastX - x);
                        int dy = Math.abs(lastY - y);
                        // Example: with a slop of 24 px and a down at y=100, a move to y=130 gives
                        // dy=30 and fires onScroll. Because lastY is not updated, onScroll fires
                        // again on each later move that stays beyond the slop.
                        if (dy > mTouchSlop) {
                            Log.i("aaaaaa", "scroll list");
                            if (mSearchHistoryListener != null) {
                                mSearchHistoryListener.onScroll();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Returning false leaves the event unconsumed, so the ListView still scrolls and
                // delivers item clicks.
                return false;
            }
        });

        mMainSearchHistoryAdapter = new MainSearchHistoryAdapter(activity);
        mHistoryListView.setAdapter(mMainSearchHistoryAdapter);
        mMainSearchHistoryAdapter.setMainSearchHistoryItemListener(new MainSearchHistoryAdapter.MainSearchHistoryItemListener() {
            @Override
            public void autoComplete(String keywords) {
                if (mSearchHistoryListener != null) {
                    mSearchHistoryListener.autoCompleteSearch(keywords);
                }
            }
        });
        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows before the last one are read as SearchHistory entries. The last position
                // (getCount() - 1) and anything past it take the clear-all branch.
                if (position < mMainSearchHistoryAdapter.getCount() -1) {
                    SearchHistory searchHistory = (SearchHistory) mMainSearchHistoryAdapter.getItem(position);
                    String keywords = searchHistory.getKeywords();

                    // The listener hears the selection before MainActivity is started with the
                    // keywords as the intent's data URI and ACTION_VIEW as its action.
                    if (mSearchHistoryListener != null) {
                        mSearchHistoryListener.selectItem(keywords);
                    }

                    Intent intent = new Intent();
                    intent.setData(Uri.parse(keywords));
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClass(mActivity, MainActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    // Clears the adapter and invalidates the list, then deletes the stored rows,
                    // so both the on-screen list and the saved history are emptied.
                    mMainSearchHistoryAdapter.removeAll();
                    mMainSearchHistoryAdapter.notifyDataSetInvalidated();
                    mDBService.deleteAllSearchHistory();
                }
            }
        });
    }

    int lastX, lastY;
    /**
     * Hands every stored entry from DBService to the adapter and refreshes the list. Whether
     * earlier items are kept depends on the adapter's addItems.
     */
    public void reloadData() {
        mMainSearchHistoryAdapter.addItems(mDBService.getAllSearchHistory());
        mMainSearchHistoryAdapter.notifyDataSetChanged();
    }

    public CustomSearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSearchListener(SearchHistoryListener l) {
        mSearchHistoryListener = l;
    }

    /**
     * selectItem is for a tapped history row, autoCompleteSearch comes from the adapter's
     * auto-complete action, and onScroll is for vertical drags past the touch slop.
     */
    public interface SearchHistoryListener {
        void selectItem(String keywords);
        void autoCompleteSearch(String keywords);
        void onScroll();
    }
}
