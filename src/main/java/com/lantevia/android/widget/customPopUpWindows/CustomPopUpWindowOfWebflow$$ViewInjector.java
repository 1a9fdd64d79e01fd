/*
 * Binds the popup's two ripple menu items to its fields: inject looks up each view by id in the
 * given source and casts it to LayoutRipple, and it throws if either view is absent. reset clears
 * both fields.
 */
package com.lantevia.android.widget.customPopUpWindows;

import android.view.View;

import butterknife.ButterKnife;

import com.lantevia.android.R;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;

public class CustomPopUpWindowOfWebflow$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CustomPopUpWindowOfWebflow target, Object source) {
    View view;
    // Each lookup is checked before its cast, so a layout without this id fails here with a
    // message that names the field.
    view = finder.findById(source, R.id.cloud_task_mine_task_rippleView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362560' for field 'cloud_task_mine_rippleView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.cloud_task_mine_rippleView = (LayoutRipple) view;
    view = finder.findById(source, R.id.cloud_task_store_rippleView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362562' for field 'cloud_task_store_rippleView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.cloud_task_store_rippleView = (LayoutRipple) view;
  }

  /**
   * After this, both fields are null until inject runs again.
   */
  public static void reset(CustomPopUpWindowOfWebflow target) {
    target.cloud_task_mine_rippleView = null;
    target.cloud_task_store_rippleView = null;
  }
}
