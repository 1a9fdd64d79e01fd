/*
 * Resolves the three row views of a permission list item into a PermissionAdapter.ViewHolder: an
 * app image, an app name and a ripple layout. reset nulls them again. inject runs from the
 * holder's constructor, so a layout missing any of these ids fails while the row is being created.
 */
package com.lantevia.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lantevia.android.R;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;

public class PermissionAdapter$ViewHolder$$ViewInjector {
  /**
   * Lookups run in order and stop with an IllegalStateException at the first missing id, leaving
   * later fields unset.
   */
  public static void inject(ButterKnife.Finder finder, final PermissionAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.permission_AppImage);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362333' for field 'imageView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imageView = (ImageView) view;
    view = finder.findById(source, R.id.permission_AppName);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362334' for field 'textView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.textView = (TextView) view;
    view = finder.findById(source, R.id.permission_item_rippleView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362332' for field 'layoutRipple' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if this id is declared with a widget type other than
    // LayoutRipple.
    target.layoutRipple = (LayoutRipple) view;
  }

  public static void reset(PermissionAdapter.ViewHolder target) {
    target.imageView = null;
    target.textView = null;
    target.layoutRipple = null;
  }
}
