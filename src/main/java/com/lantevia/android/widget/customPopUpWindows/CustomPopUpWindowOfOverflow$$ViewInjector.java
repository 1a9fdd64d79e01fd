/*
 * Binds the overflow menu's notification, settings and bookmark ripple views to the popup's fields
 * for ButterKnife, and clears them again.
 */
package com.lantevia.android.widget.customPopUpWindows;

import android.view.View;

import butterknife.ButterKnife;

import com.lantevia.android.R;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;

public class CustomPopUpWindowOfOverflow$$ViewInjector
{
  /**
   * Looks up the three ids in that order in the source. The first missing one throws
   * IllegalStateException with earlier fields already set. A view that is not a LayoutRipple fails
   * the cast.
   */
  public static void inject(ButterKnife.Finder finder, final CustomPopUpWindowOfOverflow target, Object source)
  {
    View view = finder.findById(source, R.id.notification_rippleView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362455' for field 'notification_ripple' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.notification_ripple = ((LayoutRipple)view);
    view = finder.findById(source, R.id.settings_rippleView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362457' for field 'settings_ripple' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.settings_ripple = ((LayoutRipple)view);
    view = finder.findById(source, R.id.bookmark_rippleView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362453' for field 'mBookmarkRippleView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBookmarkRippleView = ((LayoutRipple)view);
  }
  
  /**
   * Nulls all three fields, releasing the popup's hold on the views.
   */
  public static void reset(CustomPopUpWindowOfOverflow target)
  {
    target.notification_ripple = null;
    target.settings_ripple = null;
    target.mBookmarkRippleView = null;
  }
}
