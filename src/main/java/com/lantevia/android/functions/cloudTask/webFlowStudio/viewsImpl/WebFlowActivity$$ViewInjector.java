/*
 * Binds WebFlowActivity's nine view fields to views in its layout, and clears them again. inject
 * looks up each field's id through the ButterKnife finder, fails at once when a view is absent,
 * and casts the found view to the field's type. reset sets every one of those fields back to null.
 * The fields are package-private on the activity, which lets these static methods assign them
 * directly.
 */
package com.lantevia.android.functions.cloudTask.webFlowStudio.viewsImpl;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lantevia.android.R;
import com.lantevia.android.widget.customListView.EditWebFlowListView;
import com.lantevia.android.widget.materialDesignEffect.MaterialFab;

public class WebFlowActivity$$ViewInjector {
  /**
   * Each lookup reuses the single view variable. The null check comes before the cast, so a
   * missing id raises an IllegalStateException that names the field instead of leaving null in the
   * activity. A view of another class under the same id would fail the cast with
   * ClassCastException. Lookups run in a fixed order, so the first missing view stops every later
   * field from being assigned.
   */
  public static void inject(ButterKnife.Finder finder, final com.lantevia.android.functions.cloudTask.webFlowStudio.viewsImpl.WebFlowActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.web_flow_lv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362022' for field 'mWebFlowLv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mWebFlowLv = (EditWebFlowListView) view;
    view = finder.findById(source, R.id.web_flow_start_fab);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362029' for field 'mWebFlowStartFab' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mWebFlowStartFab = (MaterialFab) view;
    view = finder.findById(source, R.id.web_flow_root_rl);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362021' for field 'mRootRl' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mRootRl = (RelativeLayout) view;
    view = finder.findById(source, R.id.web_flow_tool_bar);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362023' for field 'mToolbar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mToolbar = (Toolbar) view;
    view = finder.findById(source, R.id.web_flow_tool_bar_menu_rl);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362027' for field 'mToolbarMenuRl' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mToolbarMenuRl = (RelativeLayout) view;
    view = finder.findById(source, R.id.web_flow_tool_bar_menu_tv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362028' for field 'mToolbarMenuTv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mToolbarMenuTv = (TextView) view;
    view = finder.findById(source, R.id.web_flow_name_et);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362025' for field 'mNameEt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mNameEt = (EditText) view;
    view = finder.findById(source, R.id.web_flow_name_tv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362026' for field 'mNameTv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mNameTv = (TextView) view;
    view = finder.findById(source, R.id.web_flow_back_iv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362024' for field 'mBackIv' was not found. If this view is optional add '@Optional' annotation.");
    }
    // mBackIv is typed LinearLayout, so the layout's web_flow_back_iv must be a LinearLayout or
    // this cast throws.
    target.mBackIv = (LinearLayout) view;
  }

  /**
   * Nulls the same nine fields that inject assigns, dropping the activity's references to its
   * views. After this, any use of those fields throws NullPointerException until inject runs
   * again.
   */
  public static void reset(com.lantevia.android.functions.cloudTask.webFlowStudio.viewsImpl.WebFlowActivity target) {
    target.mWebFlowLv = null;
    target.mWebFlowStartFab = null;
    target.mRootRl = null;
    target.mToolbar = null;
    target.mToolbarMenuRl = null;
    target.mToolbarMenuTv = null;
    target.mNameEt = null;
    target.mNameTv = null;
    target.mBackIv = null;
  }
}
