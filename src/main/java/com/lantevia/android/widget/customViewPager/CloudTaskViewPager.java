/*
 * Subclasses the support ViewPager without changes, keeping the two constructors that code and
 * layout inflation call, so the carousel can be named by its own type.
 */
package com.lantevia.android.widget.customViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The carousel of featured flows at the head of the cloud-task store; a plain support ViewPager.
 */
public class CloudTaskViewPager extends ViewPager {

    public CloudTaskViewPager(Context context) {
        super(context);
    }

    public CloudTaskViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
