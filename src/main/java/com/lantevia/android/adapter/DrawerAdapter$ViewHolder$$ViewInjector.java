/*
 * Fills the three view fields of DrawerAdapter.ViewHolder by looking up their ids in the given
 * source and fails at once if any is absent; reset clears the same fields.
 */
package com.lantevia.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lantevia.android.R;

public class DrawerAdapter$ViewHolder$$ViewInjector {
  /**
   * Each lookup throws IllegalStateException naming the field when its id is not found, so the
   * item layout must contain all three ids.
   */
  public static void inject(ButterKnife.Finder finder, final DrawerAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.title + "' for field 'tv_title' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tv_title = (TextView) view;
    view = finder.findById(source, R.id.icon);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.icon + "' for field 'iv_icon' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.iv_icon = (ImageView) view;
    view = finder.findById(source, R.id.item_drawer_ll);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.item_drawer_ll + "' for field 'item_ll' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.item_ll = (LinearLayout) view;
  }

  /**
   * Nulls the fields so the holder no longer references its views.
   */
  public static void reset(DrawerAdapter.ViewHolder target) {
    target.tv_title = null;
    target.iv_icon = null;
    target.item_ll = null;
  }
}
