/*
 * Binds the language screen's views to ChangeCountryActivity's fields. inject looks up each id
 * through the Finder on the given source, casts the result to the field's type and stores it.
 * reset sets the same ten fields back to null. The lookups run one after another, so the first
 * missing id throws and leaves the later fields unset. ChangeCountryActivity calls this through
 * ButterKnife.inject after setContentView, so every id must exist in that layout.
 */
package com.lantevia.android.functions.internationalization;

import android.view.View;

import butterknife.ButterKnife;

import com.lantevia.android.R;

public class ChangeCountryActivity$$ViewInjector {
  /**
   * source is whatever the Finder knows how to search, here the activity itself. A found view of
   * the wrong class fails at the cast with ClassCastException rather than with the
   * IllegalStateException used for a missing view.
   */
  public static void inject(ButterKnife.Finder finder, final ChangeCountryActivity target, Object source) {
    // One local is reused for every lookup, and each block overwrites it before its null check.
    View view;
    view = finder.findById(source, R.id.internationalization_cn_lp);
    // A null result means the id is absent from the inflated layout. No field here is optional, so
    // any of the ten lookups can end the injection at this point with a message naming the field.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131361944" + "' for field 'mCNRipple' was not found. If this view is optional add '@Optional'"
          + " annotation.");
    }
    // The ripple row is a project widget, so this cast assumes the layout declares this id with
    // that class.
    target.mCNRipple = (com.lantevia.android.widget.materialDesignEffect.LayoutRipple) view;
    view = finder.findById(source, R.id.internationalization_flag_check_cn_iv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131361946" + "' for field 'mCheckCnIv' was not found. If this view is optional add '@Optional'"
          + " annotation.");
    }
    target.mCheckCnIv = (android.widget.ImageView) view;
    view = finder.findById(source, R.id.internationalization_us_lp);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131361947" + "' for field 'mUSRipple' was not found. If this view is optional add '@Optional'"
          + " annotation.");
    }
    target.mUSRipple = (com.lantevia.android.widget.materialDesignEffect.LayoutRipple) view;
    view = finder.findById(source, R.id.internationalization_flag_check_us_iv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131361948" + "' for field 'mCheckUsIv' was not found. If this view is optional add '@Optional'"
          + " annotation.");
    }
    target.mCheckUsIv = (android.widget.ImageView) view;
    view = finder.findById(source, R.id.internationalization_followSys_lp);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131361949" + "' for field 'mSysRipple' was not found. If this view is optional add '@Optional'"
          + " annotation.");
    }
    target.mSysRipple = (com.lantevia.android.widget.materialDesignEffect.LayoutRipple) view;
    view = finder.findById(source, R.id.internationalization_flag_check_followSys_iv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131361950" + "' for field 'mSysIv' was not found. If this view is optional add '@Optional'"
          + " annotation.");
    }
    target.mSysIv = (android.widget.ImageView) view;
    // The back button and the title come from a toolbar layout, so these ids must also be included
    // in the screen's layout.
    view = finder.findById(source, R.id.simple_toolbar_back_ll);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131362474" + "' for field 'mBackLl' was not found. If this view is optional add '@Optional'"
          + " annotation.");
    }
    target.mBackLl = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.simple_toolbar_title_tv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131362475" + "' for field 'mTitleTv' was not found. If this view is optional add '@Optional'"
          + " annotation.");
    }
    target.mTitleTv = (android.widget.TextView) view;
    view = finder.findById(source, R.id.internationalization_main_rl);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131361943" + "' for field 'mMainRl' was not found. If this view is optional add '@Optional'"
          + " annotation.");
    }
    target.mMainRl = (android.widget.RelativeLayout) view;
    view = finder.findById(source, R.id.internationalization_progress_bar_ll);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131361951" + "' for field 'mBarLl' was not found. If this view is optional add '@Optional'"
          + " annotation.");
    }
    target.mBarLl = (android.widget.LinearLayout) view;
  }

  /**
   * Clears exactly the fields that inject sets, in a different order. Any field added to inject
   * needs a matching line here, or its view stays referenced.
   */
  public static void reset(ChangeCountryActivity target) {
    target.mCNRipple = null;
    target.mCheckCnIv = null;
    target.mUSRipple = null;
    target.mCheckUsIv = null;
    target.mSysRipple = null;
    target.mSysIv = null;
    target.mBackLl = null;
    target.mTitleTv = null;
    target.mMainRl = null;
    target.mBarLl = null;
  }
}
