/*
 * Binds each view field of UserChangePhoneActivity to the view found under a fixed resource id,
 * and clears those same fields again. inject asks the ButterKnife finder for sixteen views in the
 * source, throws IllegalStateException at the first id that finds nothing, and casts each view it
 * finds to the field's declared widget type. reset sets the same sixteen fields to null. The
 * activity triggers injection through ButterKnife.inject right after setContentView, so every
 * lookup runs against its inflated layout.
 */
package com.lantevia.android.functions.user.views;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Tool-generated class for ButterKnife View Injection.
 */
public class UserChangePhoneActivity$$ViewInjector {

  /**
   * Fields are filled one after another in the order below. If a view is missing, the method stops
   * at that point: fields set before it keep their views and the rest stay as they were. Each cast
   * is checked only at runtime, so a view of another class under one of these ids throws
   * ClassCastException instead of the IllegalStateException.
   */
  public static void inject (ButterKnife.Finder finder, final com.lantevia.android.functions.user.views.UserChangePhoneActivity target, Object source) {
    // A single local is reused for every lookup, because each result is assigned to its field
    // before the next lookup runs.
    View view;

    // Lookups do not follow numeric id order. Each one pairs an id with its field, so reordering
    // the blocks is harmless but changing an id rebinds the field.
    view = finder.findById(source, 2131361985);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361985' for field 'mPwdEt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPwdEt = (android.widget.EditText) view;

    view = finder.findById(source, 2131361987);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361987' for field 'mPwdTextLine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPwdTextLine = (android.widget.TextView) view;

    view = finder.findById(source, 2131361988);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361988' for field 'mPhoneEt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPhoneEt = (android.widget.EditText) view;

    view = finder.findById(source, 2131361991);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361991' for field 'mPhoneTextLine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPhoneTextLine = (android.widget.TextView) view;

    view = finder.findById(source, 2131361990);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361990' for field 'mGetCodeBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The button fields are cast to the app's own ButtonRectangle rather than a platform button,
    // so the layout must use that widget class under this id.
    target.mGetCodeBtn = (com.lantevia.android.widget.materialDesignEffect.ButtonRectangle) view;

    view = finder.findById(source, 2131361992);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361992' for field 'mCodeEt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCodeEt = (android.widget.EditText) view;

    view = finder.findById(source, 2131361994);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361994' for field 'mCodeTextLine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCodeTextLine = (android.widget.TextView) view;

    view = finder.findById(source, 2131361996);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361996' for field 'mChangeBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mChangeBtn = (com.lantevia.android.widget.materialDesignEffect.ButtonRectangle) view;

    view = finder.findById(source, 2131361997);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361997' for field 'mProgressBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The progress field is cast to a LinearLayout, so the layout must use a LinearLayout (or a
    // subclass) here.
    target.mProgressBar = (android.widget.LinearLayout) view;

    view = finder.findById(source, 2131361995);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361995' for field 'mCheckInfoTv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCheckInfoTv = (android.widget.TextView) view;

    view = finder.findById(source, 2131361989);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361989' for field 'mClearPhoneIv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mClearPhoneIv = (android.widget.ImageView) view;

    view = finder.findById(source, 2131361986);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361986' for field 'mClearPwdIv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mClearPwdIv = (android.widget.ImageView) view;

    view = finder.findById(source, 2131361993);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361993' for field 'mClearCodeIv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mClearCodeIv = (android.widget.ImageView) view;

    view = finder.findById(source, 2131361929);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361929' for field 'mToolBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast is to the support-library Toolbar, not the platform one, so the layout has to
    // declare the support widget.
    target.mToolBar = (android.support.v7.widget.Toolbar) view;

    view = finder.findById(source, 2131362474);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362474' for field 'mBackLl' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBackLl = (android.widget.LinearLayout) view;

    view = finder.findById(source, 2131362475);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362475' for field 'mToolbarTitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mToolbarTitle = (android.widget.TextView) view;
  }

  /**
   * Nulls all sixteen fields in the same order as inject and leaves the views themselves
   * untouched. Once it has run, any activity code that still reaches these fields, such as focus
   * listeners or countdown ticks, would hit a NullPointerException.
   */
  public static void reset (com.lantevia.android.functions.user.views.UserChangePhoneActivity target) {
    target.mPwdEt = null;
    target.mPwdTextLine = null;
    target.mPhoneEt = null;
    target.mPhoneTextLine = null;
    target.mGetCodeBtn = null;
    target.mCodeEt = null;
    target.mCodeTextLine = null;
    target.mChangeBtn = null;
    target.mProgressBar = null;
    target.mCheckInfoTv = null;
    target.mClearPhoneIv = null;
    target.mClearPwdIv = null;
    target.mClearCodeIv = null;
    target.mToolBar = null;
    target.mBackLl = null;
    target.mToolbarTitle = null;
  }
}
