/*
 * Binds the views of UserFindPwdActivity's layout to its fields, and clears them again. inject
 * looks up each id through the ButterKnife Finder in the given source. If a lookup returns null,
 * it throws an IllegalStateException that names the field; otherwise it casts the view and stores
 * it on the target. reset nulls the same fourteen fields. ButterKnife.inject(this) runs right
 * after setContentView in the activity's onCreate, so the layout is already inflated when these
 * lookups run.
 */
package com.lantevia.android.functions.user.views;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lantevia.android.R;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class UserFindPwdActivity$$ViewInjector {
  /**
   * Fields are bound one at a time, in the order written. If a lookup fails partway, the exception
   * propagates with the earlier fields already set and the later ones untouched. Each cast assumes
   * the view behind the id has that exact type, so a layout that uses a different widget fails
   * here with a ClassCastException rather than later in the activity. The Finder decides how
   * source is searched, for example as an activity or as a view.
   */
  public static void inject(ButterKnife.Finder finder, final com.lantevia.android.functions.user.views.UserFindPwdActivity target, Object source) {
    // One variable is reused for every lookup, so each null check tests only the lookup on the
    // line just above it.
    View view;
    view = finder.findById(source, R.id.user_find_pwd_phone_et);
    if (view == null) {
      // The message names the field, so a missing or renamed id in the inflated layout can be
      // traced to the field that needed it; no field after this point is bound.
      throw new IllegalStateException("Required view with id '2131362009' for field 'mPhoneEt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPhoneEt = (EditText) view;
    view = finder.findById(source, R.id.user_find_pwd_phone_text_line);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362012' for field 'mPhoneLine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPhoneLine = (TextView) view;
    view = finder.findById(source, R.id.user_find_pwd_code_et);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362013' for field 'mCodeEt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCodeEt = (EditText) view;
    view = finder.findById(source, R.id.user_find_pwd_code_text_line);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362014' for field 'mCodeLine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCodeLine = (TextView) view;
    view = finder.findById(source, R.id.user_find_pwd_pwd_et);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362015' for field 'mNewPwdEt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mNewPwdEt = (EditText) view;
    view = finder.findById(source, R.id.user_find_pwd_pwd_text_line);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362016' for field 'mNewPwdLine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mNewPwdLine = (TextView) view;
    view = finder.findById(source, R.id.user_find_pwd_check_info_tv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362017' for field 'mCheckInfoTv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCheckInfoTv = (TextView) view;
    view = finder.findById(source, R.id.user_find_pwd_find_btn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362018' for field 'mFindBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    // Both buttons are cast to the custom ButtonRectangle widget, so the layout must declare that
    // class for these two ids, not a plain Button.
    target.mFindBtn = (ButtonRectangle) view;
    view = finder.findById(source, R.id.user_find_pwd_get_code_btn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362011' for field 'mGetCodeBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mGetCodeBtn = (ButtonRectangle) view;
    view = finder.findById(source, R.id.user_find_pwd_clear_phone_no_iv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362010' for field 'mClearPhoneNoIv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mClearPhoneNoIv = (ImageView) view;
    view = finder.findById(source, R.id.user_find_pwd_progress_bar);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362019' for field 'mProgressBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mProgressBar = (LinearLayout) view;
    // The last three ids use the simple_toolbar naming rather than the screen's user_find_pwd
    // prefix, and they must still be present in the inflated view tree or injection stops here.
    view = finder.findById(source, R.id.toolbar_simple);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361929' for field 'mToolBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mToolBar = (Toolbar) view;
    view = finder.findById(source, R.id.simple_toolbar_back_ll);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362474' for field 'mBackLl' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBackLl = (LinearLayout) view;
    view = finder.findById(source, R.id.simple_toolbar_title_tv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362475' for field 'mToolbarTitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mToolbarTitle = (TextView) view;
  }

  /**
   * Nulls exactly the fields that inject assigns, so the activity no longer holds view references
   * after a reset. Any field added to inject needs a matching line here.
   */
  public static void reset(com.lantevia.android.functions.user.views.UserFindPwdActivity target) {
    target.mPhoneEt = null;
    target.mPhoneLine = null;
    target.mCodeEt = null;
    target.mCodeLine = null;
    target.mNewPwdEt = null;
    target.mNewPwdLine = null;
    target.mCheckInfoTv = null;
    target.mFindBtn = null;
    target.mGetCodeBtn = null;
    target.mClearPhoneNoIv = null;
    target.mProgressBar = null;
    target.mToolBar = null;
    target.mBackLl = null;
    target.mToolbarTitle = null;
  }
}
