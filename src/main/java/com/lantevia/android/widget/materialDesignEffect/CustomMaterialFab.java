/*
 * Empty class with no fields or methods.
 */
package com.lantevia.android.widget.materialDesignEffect;

public class CustomMaterialFab {
}
