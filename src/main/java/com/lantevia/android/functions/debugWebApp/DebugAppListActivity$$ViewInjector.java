/*
 * Wires the three views DebugAppListActivity uses (the list, the toolbar back row and the toolbar
 * title) into its package-visible fields, and clears them again in reset. inject looks each id up
 * through the Finder in a fixed order and throws IllegalStateException at the first one missing,
 * so any fields assigned before that one stay set.
 */
package com.lantevia.android.functions.debugWebApp;

import android.view.View;

import butterknife.ButterKnife;

import com.lantevia.android.R;

public class DebugAppListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.lantevia.android.functions.debugWebApp.DebugAppListActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.debug_listView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361942' for field 'debug_listView' " + "was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast has no type check, so a layout that puts another view class under this id fails
    // with ClassCastException.
    target.debug_listView = (android.widget.ListView) view;
    view = finder.findById(source, R.id.simple_toolbar_back_ll);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362474' for field 'back_button_ll' " + "was not found. If this view is optional add '@Optional' annotation.");
    }
    target.back_button_ll = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.simple_toolbar_title_tv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362475' for field 'title_tv' " + "was not found. If this view is optional add '@Optional' annotation.");
    }
    target.title_tv = (android.widget.TextView) view;
  }

  /**
   * Drops the view references so the activity no longer holds them. It does not touch any
   * listeners already attached.
   */
  public static void reset(com.lantevia.android.functions.debugWebApp.DebugAppListActivity target) {
    target.debug_listView = null;
    target.back_button_ll = null;
    target.title_tv = null;
  }
}
