/*
 * Binds the four views of ManuallyAddFragment by resource id: inject finds each in source through
 * the finder, casts it to the field's type and stores it on the target, while reset sets all four
 * fields back to null. ButterKnife.inject(this, view) in the fragment's onCreateView reaches
 * inject, so the fields are filled before the rest of that method uses them.
 */
package com.lantevia.android.functions.manuallyAdd;

import android.view.View;

import butterknife.ButterKnife;

import com.lantevia.android.R;

// Generated code from Butter Knife. Do not modify!
public class ManuallyAddFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.lantevia.android.functions.manuallyAdd.ManuallyAddFragment target, Object source) {
    // Lookups run in field order; a missing id throws IllegalStateException at once, leaving
    // fields bound before it set and later ones untouched.
    View view;
    view = finder.findById(source, R.id.input_url);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362246' for field 'editText' was not found. If this view is optional add '@Optional' annotation.");
    }
    // A view found under this id but of another class fails here with ClassCastException instead.
    target.editText = (android.widget.EditText) view;
    view = finder.findById(source, R.id.simple_toolbar_back_ll);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362474' for field 'back_button_ll' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.back_button_ll = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.simple_toolbar_title_tv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362475' for field 'title_tv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.title_tv = (android.widget.TextView) view;
    view = finder.findById(source, R.id.simple_toolbar_container_rl);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361930' for field 'toolbar_container' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.toolbar_container = (android.widget.RelativeLayout) view;
  }

  public static void reset(com.lantevia.android.functions.manuallyAdd.ManuallyAddFragment target) {
    target.editText = null;
    target.back_button_ll = null;
    target.title_tv = null;
    target.toolbar_container = null;
  }
}
