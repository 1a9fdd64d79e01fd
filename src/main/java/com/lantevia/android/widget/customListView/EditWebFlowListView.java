/*
 * Adds a refresh call to ListView that tells the adapter its data changed and then, in a posted
 * runnable, fades in those inserted rows that are currently on screen.
 */
package com.lantevia.android.widget.customListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * The list of the flow studio. The adapter changes its data first and then tells the list which
 * rows were inserted and which were removed; the list shows the new rows fading in.
 */
public class EditWebFlowListView extends ListView {

    public EditWebFlowListView(Context context) {
        super(context);
    }

    public EditWebFlowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditWebFlowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param insertedPositions rows that are new in the adapter (empty: none)
     * @param removedPositions  rows that left the adapter (empty: none)
     */
    public void notifyDataSetChanged(final int[] insertedPositions, int[] removedPositions) {
        // With no adapter set, nothing is refreshed or animated.
        if (getAdapter() == null) {
            return;
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        if (insertedPositions.length == 0) {
            return;
        }
        // 新加入的行在下一次布局后淡入
        post(new Runnable() {
            @Override
            public void run() {
                for (int position : insertedPositions) {
                    // Positions are adapter positions, but child indexes count from the first
                    // visible row. With first visible 5, inserted 7 is child 2. Rows outside the
                    // visible children are skipped.
                    int index = position - getFirstVisiblePosition();
                    if (index >= 0 && index < getChildCount()) {
                        getChildAt(index).setAlpha(0f);
                        getChildAt(index).animate().alpha(1f).setDuration(300).start();
                    }
                }
            }
        });
    }
}
