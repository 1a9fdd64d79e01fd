/*
 * Subclasses the support ViewPager with no added behaviour; its two constructors pass straight to
 * ViewPager for creation from code or from a layout.
 */
package com.lantevia.android.widget.customViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the store screens; a plain support ViewPager that can be declared in layouts.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
