/*
 * Binds the notification screen's views into a NotificationFragment. inject looks up each required
 * id in source through the finder and throws IllegalStateException, naming the id and field, when
 * a lookup returns null. Otherwise it casts the view into the matching field. reset clears the
 * same four fields to null. Lookups run in a fixed order, so a missing later view leaves the
 * fields bound before it already assigned.
 */
package com.lantevia.android.functions.notification;

import android.view.View;

import butterknife.ButterKnife;

import com.lantevia.android.R;

public class NotificationFragment$$ViewInjector {
  /**
   * finder decides how source is searched. A view of the wrong widget type passes the null check
   * and then fails the cast with ClassCastException.
   */
  public static void inject(final ButterKnife.Finder finder, final NotificationFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.notification_default_show_ll);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.notification_default_show_ll + "' for field 'mDefaultShowLl' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mDefaultShowLl = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.notificationListView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.notificationListView + "' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (android.widget.ListView) view;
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
   * After this, every bound field is null until inject runs again, so any handler that still
   * touches them will fail.
   */
  public static void reset(NotificationFragment target) {
    target.mDefaultShowLl = null;
    target.mListView = null;
    target.back_button_ll = null;
    target.title_tv = null;
  }
}
