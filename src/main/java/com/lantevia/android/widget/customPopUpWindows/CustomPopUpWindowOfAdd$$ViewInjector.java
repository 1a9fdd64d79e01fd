/*
 * Binds the add menu's three ripple views to the popup's fields for ButterKnife and clears them
 * again, looking each one up by id in the given source.
 */
package com.lantevia.android.widget.customPopUpWindows;

import android.view.View;

import butterknife.ButterKnife;

import com.lantevia.android.R;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;

public class CustomPopUpWindowOfAdd$$ViewInjector
{
  /**
   * Looks up the store, scan and manual ripples in that order. A missing view throws
   * IllegalStateException and leaves fields bound earlier in place. A view of another type fails
   * the cast.
   */
  public static void inject(ButterKnife.Finder finder, final CustomPopUpWindowOfAdd target, Object source)
  {
    View view = finder.findById(source, R.id.store_rippleView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362058' for field 'store_ripple' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.store_ripple = ((LayoutRipple)view);
    view = finder.findById(source, R.id.scan_rippleView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362060' for field 'scan_ripple' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.scan_ripple = ((LayoutRipple)view);
    view = finder.findById(source, R.id.manually_rippleView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362062' for field 'manually_ripple' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.manually_ripple = ((LayoutRipple)view);
  }
  
  /**
   * Nulls the same three fields so the popup no longer holds the views.
   */
  public static void reset(CustomPopUpWindowOfAdd target)
  {
    target.store_ripple = null;
    target.scan_ripple = null;
    target.manually_ripple = null;
  }
}
