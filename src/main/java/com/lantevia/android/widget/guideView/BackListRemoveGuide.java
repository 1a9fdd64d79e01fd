/*
 * Declares an empty class with no fields or methods.
 */
package com.lantevia.android.widget.guideView;

public class BackListRemoveGuide {
}
