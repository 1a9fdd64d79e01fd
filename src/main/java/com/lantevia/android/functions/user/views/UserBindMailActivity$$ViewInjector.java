/*
 * Binds the five views of the mail-binding screen into fields of UserBindMailActivity, and clears
 * them again. inject looks up each id through the ButterKnife Finder against the given source. It
 * throws IllegalStateException as soon as one is absent, and otherwise casts the view to the
 * field's type. reset nulls the same five fields. inject can only succeed after the activity's
 * layout has been set, which is why onCreate calls ButterKnife.inject after setContentView.
 */
package com.lantevia.android.functions.user.views;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lantevia.android.R;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;

public class UserBindMailActivity$$ViewInjector {
  /**
   * The lookups run in a fixed order and reuse one local. If a view is missing, injection stops
   * there: fields assigned before it stay set, and later ones are left untouched. If the layout
   * holds a different widget type under an id, the cast throws ClassCastException instead.
   */
  public static void inject(ButterKnife.Finder finder, final UserBindMailActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.user_bind_mail_mail_et);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.user_bind_mail_mail_et + "' for field 'mMailAddress' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mMailAddress = (EditText) view;
    view = finder.findById(source, R.id.user_bind_mail_change_btn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.user_bind_mail_change_btn + "' for field 'mSubBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSubBtn = (ButtonRectangle) view;
    view = finder.findById(source, R.id.user_bind_mail_check_info_tv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.user_bind_mail_check_info_tv + "' for field 'mCheckInfo' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCheckInfo = (TextView) view;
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
   * Drops all five view references so the activity no longer holds them. It does not check whether
   * inject ran first.
   */
  public static void reset(UserBindMailActivity target) {
    target.mMailAddress = null;
    target.mSubBtn = null;
    target.mCheckInfo = null;
    target.mBackLl = null;
    target.mToolbarTitle = null;
  }
}
