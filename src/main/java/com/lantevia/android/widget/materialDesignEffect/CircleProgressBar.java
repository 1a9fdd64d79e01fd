/*
 * Subclasses ProgressBar with no added behaviour; its two constructors hand straight over, so it
 * shows whatever its style and layout attributes set.
 */
package com.lantevia.android.widget.materialDesignEffect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Round indeterminate progress shown while the cloud-task store loads.
 */
public class CircleProgressBar extends ProgressBar {

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
