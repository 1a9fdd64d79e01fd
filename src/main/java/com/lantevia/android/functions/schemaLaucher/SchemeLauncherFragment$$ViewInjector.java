/*
 * Binds the ten view fields of a SchemeLauncherFragment to views found by numeric id, and clears
 * them again. inject must run after the fragment's layout exists and before any of those fields is
 * read. reset is its counterpart and leaves every bound field null. Both methods write the
 * target's package-level fields directly, so the field names and types here must stay in step with
 * the fragment's declarations.
 */
package com.lantevia.android.functions.schemaLaucher;

import android.view.View;

import butterknife.ButterKnife;

public class SchemeLauncherFragment$$ViewInjector {
  /**
   * Looks up each id in source through finder, in a fixed order, and assigns the result to the
   * matching field after a cast. Every view is required: a null lookup throws
   * IllegalStateException at once, so fields bound before the failing one keep their values and
   * later ones stay untouched. A view whose class differs from the field's makes the cast throw
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final SchemeLauncherFragment target, Object source) {
    View view;
    view = finder.findById(source, 2131361861);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361861' for field 'iv_icon' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.iv_icon = (android.widget.ImageView) view;
    view = finder.findById(source, 2131362280);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362280' for field 'tv_name' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tv_name = (android.widget.TextView) view;
    view = finder.findById(source, 2131362281);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362281' for field 'tv_author' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tv_author = (android.widget.TextView) view;
    view = finder.findById(source, 2131362284);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362284' for field 'tv_description' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tv_description = (android.widget.TextView) view;
    view = finder.findById(source, 2131362288);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362288' for field 'btr_add' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The two button fields are cast to the app's ButtonRectangle widget rather than to a platform
    // class.
    target.btr_add = (com.lantevia.android.widget.materialDesignEffect.ButtonRectangle) view;
    view = finder.findById(source, 2131362287);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362287' for field 'btr_cancel' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btr_cancel = (com.lantevia.android.widget.materialDesignEffect.ButtonRectangle) view;
    view = finder.findById(source, 2131362279);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362279' for field 'rl_detail' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rl_detail = (android.widget.ScrollView) view;
    view = finder.findById(source, 2131362277);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362277' for field 'rl_loading' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rl_loading = (android.widget.RelativeLayout) view;
    view = finder.findById(source, 2131362474);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362474' for field 'back_button_ll' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.back_button_ll = (android.widget.LinearLayout) view;
    view = finder.findById(source, 2131362475);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362475' for field 'title_tv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.title_tv = (android.widget.TextView) view;
  }

  /**
   * Sets all ten fields bound by inject back to null, so the target no longer holds those views;
   * reading any of them afterwards gives null until inject runs again.
   */
  public static void reset(SchemeLauncherFragment target) {
    target.iv_icon = null;
    target.tv_name = null;
    target.tv_author = null;
    target.tv_description = null;
    target.btr_add = null;
    target.btr_cancel = null;
    target.rl_detail = null;
    target.rl_loading = null;
    target.back_button_ll = null;
    target.title_tv = null;
  }
}
