package com.lantevia.android.adapter;

/**
 * Receives click events from the items of a web flow list.
 * Clicking the delete ripple of an item calls {@link #ItemDeletePerformClick(int)},
 * clicking the add area calls {@link #ItemAddPerformClick(int)}.
 * <p>
 * @see com.lantevia.android.adapter.WebFlowAdapter
 */
public interface WebFlowAdapterListener {
    /**itemDelete click*/
    void ItemDeletePerformClick(int position);

    /**itemAdd click*/
    void ItemAddPerformClick(int position);

}
