/*
 * Binds the preview screen's toolbar and content views into a PreviewActivity. inject looks up the
 * back button, title, toolbar container and content frame in source through the finder and throws
 * IllegalStateException, naming the id and field, if any is absent. Each found view is cast into
 * its field. reset sets all four fields to null.
 */
package com.lantevia.android.functions.preview;

import android.view.View;

import butterknife.ButterKnife;

import com.lantevia.android.R;

public class PreviewActivity$$ViewInjector {
  /**
   * A view whose class does not match the field's type passes the null check and fails the cast
   * with ClassCastException.
   */
  public static void inject(final ButterKnife.Finder finder, final PreviewActivity target, Object source) {
    View view;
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
    view = finder.findById(source, R.id.simple_toolbar_container_rl);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.simple_toolbar_container_rl + "' for field 'toolbar_container' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.toolbar_container = (android.widget.RelativeLayout) view;
    view = finder.findById(source, R.id.content_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.content_frame + "' for field 'mContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mContainer = (android.widget.FrameLayout) view;
  }

  /**
   * Leaves the activity with null view fields until inject runs again.
   */
  public static void reset(PreviewActivity target) {
    target.back_button_ll = null;
    target.title_tv = null;
    target.toolbar_container = null;
    target.mContainer = null;
  }
}
