/*
 * Declares an empty class with no fields or methods.
 */
package com.lantevia.android.utils;

public class CrossWalkUtils {
	
}
