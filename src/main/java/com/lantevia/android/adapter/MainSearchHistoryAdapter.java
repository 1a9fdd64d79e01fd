/*
 * Backs a list of search-history rows followed by one extra footer row of type TYPE_CLEAR. The
 * entries are shown in reverse of the given order, with the first clipboard entry moved to the
 * top. Each row's layout is chosen from its entry's type. Tapping a row's auto-complete button
 * passes that entry's keywords to a MainSearchHistoryItemListener.
 */
package com.lantevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.greendao.SearchHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainSearchHistoryAdapter extends BaseAdapter {
    // The web page type under the name widget/customXWalkView/CustomXWalkView reads.
    public static final int TYPE_WEB_PAGE = SearchHistory.TYPE_WEB_PAGE;
    private Context mContext;
    private List<SearchHistory> mSearchHistories = new ArrayList<>();
    private MainSearchHistoryItemListener mMainSearchHistoryItemListener;

    public MainSearchHistoryAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the current contents and reorders the caller's list in place, without notifying the
     * list view. Example: for [K1, C, K2] with C the clipboard entry, the swap gives [K1, K2, C]
     * and the reverse gives [C, K2, K1]. Only the first clipboard entry is moved.
     */
    public void addItems(List<SearchHistory> searchHistories) {
        mSearchHistories.clear();
        for (int i = 0; i < searchHistories.size(); i++) {
            SearchHistory searchHistory = searchHistories.get(i);
            if (searchHistory.getType() == SearchHistory.TYPE_CLIP_BOARD) {
                // move the clipboard entry to the end so it shows first after reversing
                searchHistories.set(i, searchHistories.get(searchHistories.size() - 1));
                searchHistories.set(searchHistories.size() -1, searchHistory);
                break;
            }
        }
        if (searchHistories != null) {
            Collections.reverse(searchHistories);
            mSearchHistories.addAll(searchHistories);
        }
    }

    @Override
    public int getCount() {
        // Adds one row for the clear footer whenever there is any history. An empty history shows
        // no rows at all, footer included.
        return mSearchHistories.size() > 0 ? mSearchHistories.size()+1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Valid only below mSearchHistories.size(). The footer position, which equals that size,
        // would throw.
        return mSearchHistories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated for every row and convertView is ignored, so a recycled view
        // never has to match the new row's type.
        int type = getItemViewType(position);
        View view = null;
        if (type == SearchHistory.TYPE_WEB_PAGE){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_search_history_web_app, null);
            TextView title = (TextView)view.findViewById(R.id.history_title);
            TextView content = (TextView)view.findViewById(R.id.history_content);
            title.setText(mSearchHistories.get(position).getContent());
            RelativeLayout autoCompleteBtn = (RelativeLayout)view.findViewById(R.id.auto_complete_search_button);
            // The row position is stored as the button's tag and read back on click to look up the
            // keywords.
            autoCompleteBtn.setTag(position);
            autoCompleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer)v.getTag();
                    if (mMainSearchHistoryItemListener != null) {
                        mMainSearchHistoryItemListener.autoComplete(mSearchHistories.get(position).getKeywords());
                    }
                }
            });
            // Web-page rows show the entry's content as the title and its keywords on the second
            // line.
            content.setText(mSearchHistories.get(position).getKeywords());
        } else if (type == SearchHistory.TYPE_SEARCH_KEYWORDS){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_search_keywords, null);

            RelativeLayout autoCompleteBtn = (RelativeLayout)view.findViewById(R.id.auto_complete_search_button);
            autoCompleteBtn.setTag(position);
            autoCompleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer)v.getTag();
                    if (mMainSearchHistoryItemListener != null) {
                        mMainSearchHistoryItemListener.autoComplete(mSearchHistories.get(position).getKeywords());
                    }
                }
            });

            TextView keywords = (TextView)view.findViewById(R.id.history_keywords);
            keywords.setText(mSearchHistories.get(position).getKeywords());
        } else if (type == SearchHistory.TYPE_CLEAR) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_search_history_end, null);
        } else if (type == SearchHistory.TYPE_CLIP_BOARD){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_search_history_web_app, null);
            TextView title = (TextView)view.findViewById(R.id.history_title);
            TextView content = (TextView)view.findViewById(R.id.history_content);
            title.setText(mSearchHistories.get(position).getContent());
            RelativeLayout autoCompleteBtn = (RelativeLayout)view.findViewById(R.id.auto_complete_search_button);
            autoCompleteBtn.setTag(position);
            autoCompleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer)v.getTag();
                    if (mMainSearchHistoryItemListener != null) {
                        mMainSearchHistoryItemListener.autoComplete(mSearchHistories.get(position).getKeywords());
                    }
                }
            });
            content.setText(mSearchHistories.get(position).getKeywords());
        }
        // Returns null for a type that none of the branches handle.
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value returned by getItemViewType to lie between 0 and 3 for
        // recycling.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the last history entry are the footer.
        if (position < mSearchHistories.size()) {
            return mSearchHistories.get(position).getType();
        } else {
            return SearchHistory.TYPE_CLEAR;
        }
    }

    /**
     * Clears the entries without notifying the list view.
     */
    public void removeAll() {
        this.mSearchHistories.clear();
    }

    public interface MainSearchHistoryItemListener {
        void autoComplete(String keywords);
    }

    /**
     * While no listener is set, auto-complete taps are ignored.
     */
    public void setMainSearchHistoryItemListener(MainSearchHistoryItemListener l) {
        this.mMainSearchHistoryItemListener = l;
    }
}
