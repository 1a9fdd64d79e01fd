/*
 * Binds the nine annotated view fields of WebAppStoreActivity to views found in a source object,
 * and clears them again. inject looks up each id through the ButterKnife finder. When a lookup
 * returns null it throws IllegalStateException naming the field; otherwise it casts the view to
 * the field's type. Fields are assigned one by one in a fixed order, so if a view is missing
 * partway through, the earlier fields stay set. reset sets the same fields back to null.
 */
package com.lantevia.android.functions.webAppStoreMain.views;

import android.view.View;

import butterknife.ButterKnife;

public class WebAppStoreActivity$$ViewInjector {
  /**
   * Precondition: source must already hold the inflated layout, such as the activity after
   * setContentView. Each result is cast without a type check, so a view of another class under one
   * of these ids throws ClassCastException at that field.
   */
  public static void inject(ButterKnife.Finder finder, final com.lantevia.android.functions.webAppStoreMain.views.WebAppStoreActivity target, Object source) {
    View view;
    view = finder.findById(source, com.lantevia.android.R.id.indicator);
    // A null result stops injection at once, and none of the later fields are set; the message
    // tells the maintainer to mark the field optional if the view may be absent.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362052' for field 'indicator' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.indicator = (com.lantevia.android.widget.customIndicator.CustomViewpagerIndicator) view;
    view = finder.findById(source, com.lantevia.android.R.id.l_storeActivity);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362053' for field 'frameLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.frameLayout = (android.widget.FrameLayout) view;
    view = finder.findById(source, com.lantevia.android.R.id.framelayout_for_coverview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362054' for field 'frameLayoutForCover' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.frameLayoutForCover = (android.widget.FrameLayout) view;
    view = finder.findById(source, com.lantevia.android.R.id.pager);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362046' for field 'viewPager' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.viewPager = (com.lantevia.android.widget.customViewPager.CustomViewPager) view;
    view = finder.findById(source, com.lantevia.android.R.id.toolbar_store);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362055' for field 'mToolBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mToolBar = (android.support.v7.widget.Toolbar) view;
    view = finder.findById(source, com.lantevia.android.R.id.backButton);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362050' for field 'backButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.backButton = (android.widget.RelativeLayout) view;
    view = finder.findById(source, com.lantevia.android.R.id.activity_web_app_store_tool_bar_linearLayout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362056' for field 'mToolbarLl' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mToolbarLl = (android.widget.LinearLayout) view;
    view = finder.findById(source, com.lantevia.android.R.id.store_shadow);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362047' for field 'store_shadow' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.store_shadow = (com.lantevia.android.widget.zdepthshadowlayout.ZDepthShadowLayout) view;
    view = finder.findById(source, com.lantevia.android.R.id.search_view_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362057' for field 'searchViewImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.searchViewImage = (android.widget.LinearLayout) view;
  }

  /**
   * Drops the activity's references to all nine views. It touches only the fields, not the views
   * themselves, so calling it before inject or calling it twice leaves the same all-null state.
   */
  public static void reset(com.lantevia.android.functions.webAppStoreMain.views.WebAppStoreActivity target) {
    target.indicator = null;
    target.frameLayout = null;
    target.frameLayoutForCover = null;
    target.viewPager = null;
    target.mToolBar = null;
    target.backButton = null;
    target.mToolbarLl = null;
    target.store_shadow = null;
    target.searchViewImage = null;
  }
}
