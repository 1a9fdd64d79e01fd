/*
 * Callback that CloudTaskScrollView invokes when a drag reaches the bottom of its content.
 */
package com.lantevia.android.widget.hammerWebFlowEffect;

public interface onLoadMoreListener {
	public abstract void loadMore();
}
