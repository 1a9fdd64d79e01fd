/*
 * Binds the settings screen's views to SettingsFragment's fields and can clear them again. inject
 * looks up each of the 19 view ids in the inflated layout, casts each result and stores it in the
 * matching package-visible field. reset later nulls the same 19 fields. The fragment's
 * ButterKnife.inject(this, view) call in onCreateView leads here, so every field the fragment
 * touches afterwards depends on this step succeeding.
 */
package com.lantevia.android.functions.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.lantevia.android.R;

/**
 * Has no state of its own; both methods act only on the SettingsFragment passed in, which is why
 * the bound fields there cannot be private.
 */
public class SettingsFragment$$ViewInjector {
    /**
     * Each lookup follows one pattern: find the id through finder in source (here the inflated
     * fragment view), throw IllegalStateException if it is absent, otherwise cast and assign. A
     * missing id stops injection at that point, leaving earlier fields set and later ones null. A
     * view of the wrong class fails the cast with ClassCastException instead.
     */
    public static void inject(ButterKnife.Finder finder, final com.lantevia.android.functions.settings.SettingsFragment target, Object source) {
        // One local is reused for every lookup, since each result is stored in a field before the
        // next lookup overwrites it.
        View view;
        // The root layout comes first; the fragment later snapshots this LinearLayout's drawing
        // cache when the theme changes.
        view = finder.findById(source, R.id.settings_root_layout);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362290' for field 'mRootLl' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mRootLl = (android.widget.LinearLayout) view;
        // The LayoutRipple rows are the clickable settings entries; the fragment attaches a click
        // listener to each one.
        view = finder.findById(source, R.id.user_rippleView);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362291' for field 'user_rippleView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.user_rippleView = (com.lantevia.android.widget.materialDesignEffect.LayoutRipple) view;
        view = finder.findById(source, R.id.user_textView);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362292' for field 'user_textView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.user_textView = (android.widget.TextView) view;
        view = finder.findById(source, R.id.permission_rippleView);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362293' for field 'permission_rippleView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.permission_rippleView = (com.lantevia.android.widget.materialDesignEffect.LayoutRipple) view;
        view = finder.findById(source, R.id.change_theme_textView);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362297' for field 'change_theme_textView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.change_theme_textView = (android.widget.TextView) view;
        // The field is named change_theme_switch while the id ends in _btn; the error message
        // reports the field name, not the id name.
        view = finder.findById(source, R.id.change_theme_switch_btn);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362296' for field 'change_theme_switch' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.change_theme_switch = (android.support.v7.widget.SwitchCompat) view;
        // The message text carries its own numeric id literal, separate from the R.id value passed
        // to findById, so the two are not tied together.
        view = finder.findById(source, R.id.clear_cache_rippleView);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362125' for field 'clear_cache_rippleView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.clear_cache_rippleView = (com.lantevia.android.widget.materialDesignEffect.LayoutRipple) view;
        view = finder.findById(source, R.id.max_item_rippleView);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362299' for field 'max_item_rippleView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.max_item_rippleView = (com.lantevia.android.widget.materialDesignEffect.LayoutRipple) view;
        view = finder.findById(source, R.id.default_search_engine_rippleView);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362301' for field 'default_search_engine_rippleView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.default_search_engine_rippleView = (com.lantevia.android.widget.materialDesignEffect.LayoutRipple) view;
        view = finder.findById(source, R.id.chromium_rippleView);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362306' for field 'chromium_rippleView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.chromium_rippleView = (com.lantevia.android.widget.materialDesignEffect.LayoutRipple) view;
        view = finder.findById(source, R.id.feedback_rippleView);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362308' for field 'feedback_rippleView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.feedback_rippleView = (com.lantevia.android.widget.materialDesignEffect.LayoutRipple) view;
        view = finder.findById(source, R.id.about_us_rippleView);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362310' for field 'about_us_rippleView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.about_us_rippleView = (com.lantevia.android.widget.materialDesignEffect.LayoutRipple) view;
        view = finder.findById(source, R.id.developer_rippleView);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362312' for field 'developer_rippleView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.developer_rippleView = (com.lantevia.android.widget.materialDesignEffect.LayoutRipple) view;
        view = finder.findById(source, R.id.change_country_rippleView);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362314' for field 'change_country_rippleView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.change_country_rippleView = (com.lantevia.android.widget.materialDesignEffect.LayoutRipple) view;
        view = finder.findById(source, R.id.change_theme_rippleView);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362295' for field 'change_theme_rippleView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.change_theme_rippleView = (com.lantevia.android.widget.materialDesignEffect.LayoutRipple) view;
        // The back button and title come from simple_toolbar_ ids, so the settings layout must
        // contain views with those ids, or injection fails here.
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
        view = finder.findById(source, R.id.float_media_rippleView);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362303' for field 'float_media_rippleView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.float_media_rippleView = (com.lantevia.android.widget.materialDesignEffect.LayoutRipple) view;
        // This is the last lookup; only when it succeeds has every field the fragment uses been
        // assigned.
        view = finder.findById(source, R.id.float_media_switch_btn);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362304' for field 'float_media_switch' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.float_media_switch = (android.support.v7.widget.SwitchCompat) view;
    }

    /**
     * Sets all 19 fields to null, which drops the fragment's references to the views. Any listener
     * that later reads one of these fields would then hit a NullPointerException.
     */
    public static void reset(com.lantevia.android.functions.settings.SettingsFragment target) {
        target.mRootLl = null;
        target.user_rippleView = null;
        target.user_textView = null;
        target.permission_rippleView = null;
        target.change_theme_textView = null;
        target.change_theme_switch = null;
        target.clear_cache_rippleView = null;
        target.max_item_rippleView = null;
        target.default_search_engine_rippleView = null;
        target.chromium_rippleView = null;
        target.feedback_rippleView = null;
        target.about_us_rippleView = null;
        target.developer_rippleView = null;
        target.change_country_rippleView = null;
        target.change_theme_rippleView = null;
        target.back_button_ll = null;
        target.title_tv = null;
        target.float_media_rippleView = null;
        target.float_media_switch = null;
    }
}
