/*
 * Wires the seven views that DeveloperItemsFragment uses into its package-visible fields: four
 * ripple rows, the toolbar back row and title, and the inspector switch. inject searches the
 * source view in a fixed order and throws IllegalStateException at the first id that is missing.
 * Fields assigned before that one stay set and the rest keep their old values. reset nulls all
 * seven fields.
 */
package com.lantevia.android.functions.developerItems;

import android.view.View;

import butterknife.ButterKnife;

import com.lantevia.android.R;

public class DeveloperItemsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.lantevia.android.functions.developerItems.DeveloperItemsFragment target, Object source) {
    View view;
    // LayoutRipple is cast without a check, so using another view class under this id in the
    // layout fails with ClassCastException.
    view = finder.findById(source, R.id.developer_debug_rippleView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362248' for field 'btr_debug' " + "was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btr_debug = (com.lantevia.android.widget.materialDesignEffect.LayoutRipple) view;
    view = finder.findById(source, R.id.developer_addDemo_rippleView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362250' for field 'btr_addDemo' " + "was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btr_addDemo = (com.lantevia.android.widget.materialDesignEffect.LayoutRipple) view;
    view = finder.findById(source, R.id.developer_center_rippleView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362252' for field 'btr_center' " + "was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btr_center = (com.lantevia.android.widget.materialDesignEffect.LayoutRipple) view;
    // The same toolbar ids that DebugAppListActivity binds, so both screens expect the shared
    // toolbar inside their layouts.
    view = finder.findById(source, R.id.simple_toolbar_back_ll);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362474' for field 'back_button_ll' " + "was not found. If this view is optional add '@Optional' annotation.");
    }
    target.back_button_ll = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.simple_toolbar_title_tv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362475' for field 'title_tv' " + "was not found. If this view is optional add '@Optional' annotation.");
    }
    target.title_tv = (android.widget.TextView) view;
    // The row around the inspector switch. The fragment makes a tap on this row toggle the switch.
    view = finder.findById(source, R.id.insert_inspector_rippleLayout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362254' for field 'btr_inspector' " + "was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btr_inspector = (com.lantevia.android.widget.materialDesignEffect.LayoutRipple) view;
    // Must be the support-library SwitchCompat, because the fragment field and this cast both use
    // that class.
    view = finder.findById(source, R.id.insert_inspector_switch_btn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362256' for field 'switchCompat' " + "was not found. If this view is optional add '@Optional' annotation.");
    }
    target.switchCompat = (android.support.v7.widget.SwitchCompat) view;
  }

  /**
   * Clears only the references. Listeners set on these views by the fragment are left in place.
   */
  public static void reset(com.lantevia.android.functions.developerItems.DeveloperItemsFragment target) {
    target.btr_debug = null;
    target.btr_addDemo = null;
    target.btr_center = null;
    target.back_button_ll = null;
    target.title_tv = null;
    target.btr_inspector = null;
    target.switchCompat = null;
  }
}
