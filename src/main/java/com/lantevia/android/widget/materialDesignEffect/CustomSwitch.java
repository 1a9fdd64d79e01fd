/*
 * ImageView toggle that flips a checked flag on each click and shows the setting_on or setting_off
 * drawable to match. It then reports the new state to an optional listener.
 */
package com.lantevia.android.widget.materialDesignEffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lantevia.android.R;
import com.lantevia.android.utils.LogUtil;

public class CustomSwitch extends ImageView implements View.OnClickListener {
	boolean is_checked = false;
	CustomSwitchListener mSwitchListener;

	public CustomSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor registers the click handler, so a view built with the one-argument
		// constructor does not toggle on tap.
		setOnClickListener(this);
	}

	public CustomSwitch(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		if (!is_checked) {
			is_checked = true;
			setBackgroundDrawable(getResources().getDrawable(
					R.drawable.setting_on));
		} else {
			is_checked = false;
			setBackgroundDrawable(getResources().getDrawable(
					R.drawable.setting_off));
		}
		// The listener receives the state after the flip.
		if (mSwitchListener != null) {
			LogUtil.e("is_checked值为" + is_checked + "");
			mSwitchListener.checkedChange(is_checked);
		}
	}

	public interface CustomSwitchListener {
		void checkedChange(boolean is_checked);
	}

	public void setSwitchListener(CustomSwitchListener mSwitchListener) {
		this.mSwitchListener = mSwitchListener;
	}

	/**
	 * Updates the drawable and the state without calling the listener.
	 */
	public void setChecked(boolean is_checked) {
		if (is_checked)
			setBackgroundDrawable(getResources().getDrawable(
					R.drawable.setting_on));
		else
			setBackgroundDrawable(getResources().getDrawable(
					R.drawable.setting_off));
		this.is_checked = is_checked;
	}

	public boolean getChecked() {
		return is_checked;
	}
}
