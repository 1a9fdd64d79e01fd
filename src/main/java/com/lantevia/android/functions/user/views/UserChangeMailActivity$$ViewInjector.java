/*
 * Binds twelve views of the change-mail screen into fields of UserChangeMailActivity, and releases
 * them again. inject works down a fixed list of ids. For each one it asks the Finder for the view
 * under source; if none is found, it throws IllegalStateException naming the id and the field;
 * otherwise it casts the view into the field. reset sets all twelve fields back to null. The
 * activity calls ButterKnife.inject right after setContentView, so the lookups search the freshly
 * inflated layout.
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

public class UserChangeMailActivity$$ViewInjector {
  /**
   * source is the object the Finder searches; the activity passes itself through
   * ButterKnife.inject(this). One missing view aborts the method at that point. Fields filled
   * before the failure keep their values, and later ones stay null.
   */
  public static void inject(ButterKnife.Finder finder, final UserChangeMailActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.user_change_mail_pwd_et);
    // R.id constants are ints, so the message shows the numeric resource id, not the id's name.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.user_change_mail_pwd_et + "' for field 'mPwdEt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPwdEt = (EditText) view;
    view = finder.findById(source, R.id.user_change_mail_mail_et);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.user_change_mail_mail_et + "' for field 'mMailEt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mMailEt = (EditText) view;
    view = finder.findById(source, R.id.user_change_mail_pwd_text_line);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.user_change_mail_pwd_text_line + "' for field 'mPwdLine' was not found. If this view is optional add '@Optional' annotation.");
    }
    // Each field's underline is held as a TextView. The layout element under this id must be a
    // TextView or a subclass, or the cast throws ClassCastException. The activity only recolors
    // its background.
    target.mPwdLine = (TextView) view;
    view = finder.findById(source, R.id.user_change_mail_mail_text_line);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.user_change_mail_mail_text_line + "' for field 'mMailLine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mMailLine = (TextView) view;
    view = finder.findById(source, R.id.user_change_mail_pwd_clar_iv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.user_change_mail_pwd_clar_iv + "' for field 'mClearPwdIv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mClearPwdIv = (ImageView) view;
    view = finder.findById(source, R.id.user_change_mail_mail_clear_iv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.user_change_mail_mail_clear_iv + "' for field 'mClearMailIv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mClearMailIv = (ImageView) view;
    view = finder.findById(source, R.id.user_change_mail_change_btn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.user_change_mail_change_btn + "' for field 'mChangeBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mChangeBtn = (ButtonRectangle) view;
    // The progress indicator is cast to LinearLayout, so the layout must use a LinearLayout (or
    // subclass) under this id. The activity only toggles its visibility.
    view = finder.findById(source, R.id.user_change_mail_progress_bar);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.user_change_mail_progress_bar + "' for field 'mProgressBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mProgressBar = (LinearLayout) view;
    view = finder.findById(source, R.id.user_change_mail_check_info_tv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.user_change_mail_check_info_tv + "' for field 'mCheckInfoTv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCheckInfoTv = (TextView) view;
    // The field type is the support-library Toolbar, so the layout must declare that class for
    // this id, not the framework Toolbar.
    view = finder.findById(source, R.id.toolbar_simple);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.toolbar_simple + "' for field 'mToolBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mToolBar = (Toolbar) view;
    // These two toolbar ids are the same ones the bind-mail injector looks up, so both screens'
    // layouts must carry elements under them.
    view = finder.findById(source, R.id.simple_toolbar_back_ll);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.simple_toolbar_back_ll + "' for field 'mBackLl' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBackLl = (LinearLayout) view;
    view = finder.findById(source, R.id.simple_toolbar_title_tv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.simple_toolbar_title_tv + "' for field 'mToolbarTitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mToolbarTitle = (TextView) view;
  }

  /**
   * Clears every field inject sets, in the same order. It does not check that inject ran first.
   */
  public static void reset(UserChangeMailActivity target) {
    target.mPwdEt = null;
    target.mMailEt = null;
    target.mPwdLine = null;
    target.mMailLine = null;
    target.mClearPwdIv = null;
    target.mClearMailIv = null;
    target.mChangeBtn = null;
    target.mProgressBar = null;
    target.mCheckInfoTv = null;
    target.mToolBar = null;
    target.mBackLl = null;
    target.mToolbarTitle = null;
  }
}
