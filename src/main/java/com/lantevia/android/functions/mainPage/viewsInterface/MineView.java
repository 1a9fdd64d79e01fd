/*
 * Declares a paged grid with pinch, search and edit modes and a fast loading cover, plus a
 * listener for selection, reordering, deletion and search queries.
 */
package com.lantevia.android.functions.mainPage.viewsInterface;

import com.lantevia.android.adapter.MineAdapter;

public interface MineView {
    interface MineViewListener{
        /**
         * An item is identified by its index, its page index and its column and row; reorderItem
         * likewise carries both item and page positions.
         */
        void selectItem(int itemIndex, int pageIndex, int column, int row);
        void addToDeskTop(int title, int index);
        void deleteItem(int title, int index);
        void reorderItem(int fromPos, int toPos, int pageFromPos, int pageToPos);
        void reorderPage(int pageFromPos, int pageToPos);
        void passMineAdapter(MineAdapter mineAdapter);
        void onQueryText(String id);
    }

    int getMaxPage();
    int getCurrentPage();
    void setCurrentPage(int page);
    void toggleAddMenu();
    void toggleOverflowMenu();
    void notifyDataSetChange();
    boolean isPinchMode();
    void endPinchMode();
    boolean isSearchMode();
    void endSearchMode();
    void endEditMode();
    void coverMineWithFastLoadingView();
    void removeFastLoadingView();
}
