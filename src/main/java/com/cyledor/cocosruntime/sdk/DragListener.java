package com.cyledor.cocosruntime.sdk;

/**
 * Positions are window origin coordinates: the raw touch point minus the touch offset captured on
 * down.
 */
public abstract interface DragListener {
	public abstract void onDrag(int x, int y);

	public abstract void onDragStart(int x, int y);

	/**
	 * @param dragState
	 *            : true for drag, false for click
	 */
	public abstract void onDragEnd(int x, int y, boolean dragState);
}
