/*
 * Binds the permission screen's list and toolbar views into a PermissionFragment. inject finds
 * each id in source through the finder, throws IllegalStateException naming the id and field when
 * one is missing, and casts the view into its field. reset sets the same three fields back to
 * null.
 */
package com.lantevia.android.functions.permissionConfig;

import android.view.View;

import butterknife.ButterKnife;

import com.lantevia.android.R;

public class PermissionFragment$$ViewInjector {
  /**
   * Stops at the first missing view, leaving any fields bound before it already set.
   */
  public static void inject(final ButterKnife.Finder finder, final PermissionFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.permission_listView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.permission_listView + "' for field 'permission_listView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.permission_listView = (android.widget.ListView) view;
    view = finder.findById(source, R.id.simple_toolbar_back_ll);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.simple_toolbar_back_ll + "' for field 'back_button_ll' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.back_button_ll = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.simple_toolbar_title_tv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.simple_toolbar_title_tv + "' for field 'title_tv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.title_tv = (android.widget.TextView) view;
  }

  /**
   * After this, the fragment's bound fields are null until inject runs again.
   */
  public static void reset(PermissionFragment target) {
    target.permission_listView = null;
    target.back_button_ll = null;
    target.title_tv = null;
  }
}
