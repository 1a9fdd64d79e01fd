/*
 * Binds the search activity's eight view fields to views in its layout, and clears them again.
 * inject looks up each id in source through the given finder, casts the view it finds to the
 * field's type and stores it on target. A missing id stops binding with an IllegalStateException
 * that names the field and carries the id as text. reset sets all eight fields back to null, after
 * which the activity must not touch them until inject runs again.
 */
package com.lantevia.android.functions.webAppStoreSearch.views;

import android.view.View;

import butterknife.ButterKnife;

import com.lantevia.android.R;

public class SearchWebAppsActivity$$ViewInjector {
  /**
   * source must already hold the inflated layout. Fields are filled in the order listed, so a
   * failure leaves the earlier fields set and the later ones untouched.
   */
  public static void inject(ButterKnife.Finder finder, final com.lantevia.android.functions.webAppStoreSearch.views.SearchWebAppsActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.activity_search_web_apps_toolbar);
    // Every lookup is required: none of the bound fields is marked optional, so each null result
    // throws.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361958"
          + "' for field 'mToolbar' was not found. If this view is optional add '@Optional'"
          + " annotation.");
    }
    // A view of another type under this id would fail the cast with a ClassCastException.
    target.mToolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findById(source, R.id.activity_search_web_apps_back_btn_rl);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361961"
          + "' for field 'mBackBtn' was not found. If this view is optional add '@Optional'"
          + " annotation.");
    }
    target.mBackBtn = (android.widget.RelativeLayout) view;
    view = finder.findById(source, R.id.activity_search_web_apps_search_iv_ll);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361963"
          + "' for field 'mSearchViewLl' was not found. If this view is optional add '@Optional'"
          + " annotation.");
    }
    target.mSearchViewLl = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.activity_search_web_apps_toolbar_rl);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361959"
          + "' for field 'mToolbarRl' was not found. If this view is optional add '@Optional'"
          + " annotation.");
    }
    target.mToolbarRl = (android.widget.RelativeLayout) view;
    view = finder.findById(source, R.id.activity_search_web_apps_search_title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361962"
          + "' for field 'mTitle' was not found. If this view is optional add '@Optional'"
          + " annotation.");
    }
    target.mTitle = (android.widget.TextView) view;
    view = finder.findById(source, R.id.content_frame);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361955"
          + "' for field 'content_frame' was not found. If this view is optional add '@Optional'"
          + " annotation.");
    }
    target.content_frame = (android.widget.FrameLayout) view;
    view = finder.findById(source, R.id.activity_search_web_apps_root_Rl);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361957"
          + "' for field 'mRootRl' was not found. If this view is optional add '@Optional'"
          + " annotation.");
    }
    target.mRootRl = (android.widget.RelativeLayout) view;
    view = finder.findById(source, R.id.linearLayout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361960"
          + "' for field 'linearLayout' was not found. If this view is optional add '@Optional'"
          + " annotation.");
    }
    target.linearLayout = (android.widget.LinearLayout) view;
  }

  /**
   * Only the references are cleared; the views themselves stay in the layout.
   */
  public static void reset(com.lantevia.android.functions.webAppStoreSearch.views.SearchWebAppsActivity target) {
    target.mToolbar = null;
    target.mBackBtn = null;
    target.mSearchViewLl = null;
    target.mToolbarRl = null;
    target.mTitle = null;
    target.content_frame = null;
    target.mRootRl = null;
    target.linearLayout = null;
  }
}
