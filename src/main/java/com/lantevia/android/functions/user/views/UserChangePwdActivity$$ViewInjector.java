/*
 * Binds the twelve annotated view fields of UserChangePwdActivity to views in its layout and
 * clears them again. inject looks up each id through the ButterKnife finder in the given source,
 * fails at once when a view is missing, and casts the result to the field's declared type. reset
 * sets the same fields back to null. The activity must inflate its layout before inject runs.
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

public class UserChangePwdActivity$$ViewInjector {
  /**
   * Each lookup follows one pattern: find by resource id, throw IllegalStateException naming the
   * field if the view is absent, then cast and store it. If a view of the wrong widget class sits
   * under a matching id, the failure is a ClassCastException at the cast, not this message. The
   * assignments write straight into the activity's package-private fields, so this class has to
   * stay in the same package.
   */
  public static void inject(ButterKnife.Finder finder, final UserChangePwdActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.user_change_pwd_old_pwd_et);
    // A missing view stops the whole injection. Fields assigned before this point keep their
    // views, while later fields stay unset.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361999' for field 'mOldPwdEt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mOldPwdEt = (EditText) view;
    view = finder.findById(source, R.id.user_change_pwd_new_pwd_et);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362002' for field 'mNewPwdEt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mNewPwdEt = (EditText) view;
    view = finder.findById(source, R.id.user_change_pwd_clear_old_pwd_iv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362000' for field 'mClearOldPwdIv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mClearOldPwdIv = (ImageView) view;
    view = finder.findById(source, R.id.user_change_pwd_clear_new_pwd_iv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362003' for field 'mClearNewPwdIv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mClearNewPwdIv = (ImageView) view;
    view = finder.findById(source, R.id.user_change_pwd_change_btn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362006' for field 'mChangeBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast is to the custom ButtonRectangle widget, so the layout element under this id must
    // be that class or a subclass of it.
    target.mChangeBtn = (ButtonRectangle) view;
    view = finder.findById(source, R.id.user_change_pwd__progress_bar);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362007' for field 'mProgressBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mProgressBar = (LinearLayout) view;
    view = finder.findById(source, R.id.user_change_pwd_old_pwd_text_line);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362001' for field 'mOldPwdLine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mOldPwdLine = (TextView) view;
    view = finder.findById(source, R.id.user_change_pwd_new_pwd_text_line);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362004' for field 'mNewPwdLine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mNewPwdLine = (TextView) view;
    view = finder.findById(source, R.id.user_change_pwd_check_info_tv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362005' for field 'mCheckInfoTv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCheckInfoTv = (TextView) view;
    // The last three views use the shared simple toolbar ids rather than user_change_pwd ones, so
    // the inflated layout must contain that toolbar.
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
   * Nulls exactly the fields that inject filled, so the views can be released. Any later code that
   * touches these fields, such as a listener that runs afterwards, would get a
   * NullPointerException.
   */
  public static void reset(UserChangePwdActivity target) {
    target.mOldPwdEt = null;
    target.mNewPwdEt = null;
    target.mClearOldPwdIv = null;
    target.mClearNewPwdIv = null;
    target.mChangeBtn = null;
    target.mProgressBar = null;
    target.mOldPwdLine = null;
    target.mNewPwdLine = null;
    target.mCheckInfoTv = null;
    target.mToolBar = null;
    target.mBackLl = null;
    target.mToolbarTitle = null;
  }
}
