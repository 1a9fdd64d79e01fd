/*
 * Callbacks for ripple start, ripple end and release; LayoutRipple calls onEventUp when the finger
 * lifts.
 */
package com.lantevia.android.widget.materialDesignEffect;

public interface LayoutRippleListener {
	public void onRippleEnd();

	public void onRippleStart();

	public void onEventUp();
}
