/*
 * Callbacks for the start, halfway point and end of a rotation.
 */
package com.lantevia.android.widget.materialDesignEffect;

public interface MaterialFabRotateListener {
	public void onRotateHalf();

	public void onRotateEnd();

	public void onRotateStart();
}
