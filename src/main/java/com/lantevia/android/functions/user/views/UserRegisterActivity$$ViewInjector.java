/*
 * Binds twelve views of UserRegisterActivity from a view source to its fields and can clear them
 * again. inject looks up each view by its R.id through the ButterKnife Finder. If a lookup returns
 * null it throws IllegalStateException naming the field; otherwise it casts the view to the
 * field's type and stores it. reset sets the same twelve fields back to null. The activity calls
 * ButterKnife.inject(this) right after setContentView, so the lookups see the inflated register
 * layout.
 */
package com.lantevia.android.functions.user.views;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lantevia.android.R;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;

/**
 * Holds only static methods and no state; each call works directly on the activity passed in.
 */
public class UserRegisterActivity$$ViewInjector {
  /**
   * Binding stops at the first missing view, so any field after it keeps its earlier value. A view
   * of the wrong class fails at its cast with ClassCastException rather than with the
   * IllegalStateException.
   */
  public static void inject(ButterKnife.Finder finder, UserRegisterActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.register_user_phone_text);
    if (view == null) {
      // The message gives the numeric resource id and the field name, so a failure points to the
      // layout entry that lacks this view.
      throw new IllegalStateException("Required view with id '2131362036' for field 'userPhoneText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.userPhoneText = (EditText) view;
    view = finder.findById(source, R.id.register_user_pwd_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362038' for field 'userPwdText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.userPwdText = (EditText) view;
    view = finder.findById(source, R.id.register_user_code_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362041' for field 'userCodeText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.userCodeText = (EditText) view;
    view = finder.findById(source, R.id.register_user_code_text_line);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362042' for field 'userCodeTextTextLine' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.userCodeTextTextLine = (TextView) view;
    view = finder.findById(source, R.id.register_check_user_info);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362043' for field 'checkUserInfo' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.checkUserInfo = (TextView) view;
    view = finder.findById(source, R.id.register_user_register_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362044' for field 'register' was not found. If this view is optional add '@Optional' annotation.");
    }
    // register and userGetCode are cast to ButtonRectangle, so the layout must declare these ids
    // with that widget or a subclass of it.
    target.register = (ButtonRectangle) view;
    view = finder.findById(source, R.id.register_user_get_code_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362037' for field 'userGetCode' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.userGetCode = (ButtonRectangle) view;
    view = finder.findById(source, R.id.register_user_code_linear_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362040' for field 'userCodeLinearLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    // userCodeLinearLayout and userProgressBar are both bound as plain LinearLayouts; the activity
    // only changes their visibility.
    target.userCodeLinearLayout = (LinearLayout) view;
    view = finder.findById(source, R.id.register_user_progress_bar);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362045' for field 'userProgressBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.userProgressBar = (LinearLayout) view;
    // The last three bindings are the toolbar views. onCreate sets the back click and the title on
    // two of them right after inject returns.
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
   * Clears exactly the twelve fields that inject sets; any handler that touches these fields after
   * this call would hit null.
   */
  public static void reset(UserRegisterActivity target) {
    target.userPhoneText = null;
    target.userPwdText = null;
    target.userCodeText = null;
    target.userCodeTextTextLine = null;
    target.checkUserInfo = null;
    target.register = null;
    target.userGetCode = null;
    target.userCodeLinearLayout = null;
    target.userProgressBar = null;
    target.mToolBar = null;
    target.mBackLl = null;
    target.mToolbarTitle = null;
  }
}
