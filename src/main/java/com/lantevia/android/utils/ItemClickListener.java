/*
 * Forwards a click on one row's view to the list's item-click handling, with the row position
 * fixed when the listener is built.
 */
package com.lantevia.android.utils;

import android.view.View;
import android.widget.ListView;

/**
 * Click listener of a list row's ripple layout. The ripple takes the row's touches, so the click is
 * passed on to the list view's OnItemClickListener for the row's position.
 */
public class ItemClickListener implements View.OnClickListener {
    private int mPosition;
    private ListView mListView;

    public ItemClickListener(int position, ListView listView) {
        mPosition = position;
        mListView = listView;
    }

    @Override
    public void onClick(View v) {
        if (mListView != null) {
            // The position is passed as the row id as well, so the item-click listener sees id
            // equal to position whatever ids the adapter gives.
            mListView.performItemClick(v, mPosition, mPosition);
        }
    }
}
