/*
 * Rectangular ripple button: a LayoutRipple holding one centred, bold, single-line TextView. The
 * label's text and colour come from the ButtonRectangle styled attributes, and the text setters
 * and getters go straight to that TextView.
 */
package com.lantevia.android.widget.materialDesignEffect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.utils.Utils;

public class ButtonRectangle extends LayoutRipple {

	Paint paint;
	int textColor;
	float textSize;
	String text;
	TextView textButton;

	public ButtonRectangle(Context context, AttributeSet attrs) {
		super(context, attrs);

		// LayoutRipple's constructor already ran this override once, and this call reads the
		// attributes again. The fields it fills have no initializers, so values set during the
		// super constructor are not reset.
		setAttributes(context, attrs);
		paint = new Paint();
		textButton = new TextView(getContext());
		textButton.setText(text);
		textButton.setTextColor(textColor);
		textButton.setTypeface(null, Typeface.BOLD);
		textButton.setSingleLine(true);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which centres the label. The margins are 8dp left and right
		// and 1dp top and bottom.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		params.setMargins(Utils.dpToPx(8, getResources()),
				Utils.dpToPx(1, getResources()),
				Utils.dpToPx(8, getResources()),
				Utils.dpToPx(1, getResources()));
		textButton.setLayoutParams(params);
		addView(textButton);
		// A transparent label lets the fill and ripple that LayoutRipple draws show behind the
		// text.
		textButton.setBackgroundColor(Color.parseColor("#00000000"));
	}

	@Override
	protected void setAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ButtonRectangle, 0, 0);
		// Indices are positions within the ButtonRectangle styleable: 0 background, 1 text colour,
		// 2 text, 3 ripple colour, 4 text size. The second argument is the default used when an
		// attribute is absent.
		rippleColor = ta.getColor(3,
				Color.parseColor("#c9cfd2"));
		textColor = ta.getColor(1,
				Color.parseColor("#1E88E5"));
		text = ta.getString(2);
		textSize = ta.getDimension(4, 12);
		backgroundColor = ta.getColor(0,
				backgroundColor);
		// A fully transparent background makes LayoutRipple use its theme attribute colours for
		// press and ripple.
		if (backgroundColor == Color.parseColor("#00000000")) {
			isTransparent = true;
		}
		// This goes through LayoutRipple's override, which also stores the colour in
		// backgroundColor.
		setBackgroundColor(backgroundColor);
		ta.recycle();
	}

	public void setText(String text) {
		textButton.setText(text);
	}

	public String getText() {
		return textButton.getText().toString();
	}

	public void setTextColor(int textColor) {
		textButton.setTextColor(textColor);
	}

	public int getTextColor() {
		return textButton.getTextColors().getDefaultColor();
	}
}
