/*
 * Binds the views of the action list screen to the fields of an ActionListActivity, and clears
 * them again. inject looks up each of nine ids on the source through the given ButterKnife.Finder
 * and casts the result to the field's widget type. When a lookup returns null it fails fast with
 * an IllegalStateException that names both the id and the field. reset sets the same nine fields
 * back to null, which undoes inject. inject needs the layout holding these ids to be set on the
 * source first.
 */
package com.lantevia.android.functions.cloudTask.webFlowActionsLoader.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lantevia.android.R;

public class ActionListActivity$$ViewInjector {
    /**
     * Lookups run in a fixed order and stop at the first missing view, so fields bound before it
     * stay set and later ones keep their previous value. A view of another widget type raises
     * ClassCastException at the cast, not the IllegalStateException.
     */
    public static void inject(ButterKnife.Finder finder, ActionListActivity target, Object source) {
        // One local is reused for every lookup; each result is checked and cast before the next
        // lookup overwrites it.
        View view;
        view = finder.findById(source, R.id.web_flow_get_all_actions_lv);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.web_flow_get_all_actions_lv + "' for field 'mActionLv' was not found. If this view is optional add '@Optional' annotation.");
        } else {
            target.mActionLv = (android.widget.ListView) view;
        }
        view = finder.findById(source, R.id.web_flow_get_all_actions_root_view);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.web_flow_get_all_actions_root_view + "' for field 'mRootRl' was not found. If this view is optional add '@Optional' annotation.");
        } else {
            target.mRootRl = (android.widget.RelativeLayout) view;
        }
        view = finder.findById(source, R.id.activity_web_flow_get_all_actions_toolbar);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.activity_web_flow_get_all_actions_toolbar + "' for field 'mToolbar' was not found. If this view is optional add '@Optional' annotation.");
        } else {
            target.mToolbar = (android.support.v7.widget.Toolbar) view;
        }
        view = finder.findById(source, R.id.activity_web_flow_get_all_actions_back_btn);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.activity_web_flow_get_all_actions_back_btn + "' for field 'mBackBtn' was not found. If this view is optional add '@Optional' annotation.");
        } else {
            target.mBackBtn = (android.widget.RelativeLayout) view;
        }
        view = finder.findById(source, R.id.activity_web_flow_get_all_actions_title);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.activity_web_flow_get_all_actions_title + "' for field 'mTitle' was not found. If this view is optional add '@Optional' annotation.");
        } else {
            target.mTitle = (android.widget.TextView) view;
        }
        view = finder.findById(source, R.id.web_flow_get_all_actions_toolbar_rl);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.web_flow_get_all_actions_toolbar_rl + "' for field 'mToolbarRl' was not found. If this view is optional add '@Optional' annotation.");
        } else {
            target.mToolbarRl = (android.widget.RelativeLayout) view;
        }
        view = finder.findById(source, R.id.activity_web_flow_get_all_actions_ll);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.activity_web_flow_get_all_actions_ll + "' for field 'mToolbarLl' was not found. If this view is optional add '@Optional' annotation.");
        } else {
            target.mToolbarLl = (android.widget.LinearLayout) view;
        }
        view = finder.findById(source, R.id.web_flow_get_all_actions_search_iv_ll);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.web_flow_get_all_actions_search_iv_ll + "' for field 'mSearchViewLl' was not found. If this view is optional add '@Optional' annotation.");
        } else {
            target.mSearchViewLl = (android.widget.LinearLayout) view;
        }
        view = finder.findById(source, R.id.web_flow_get_all_actions_search_iv);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.web_flow_get_all_actions_search_iv + "' for field 'mSearchIv' was not found. If this view is optional add '@Optional' annotation.");
        } else {
            target.mSearchIv = (android.widget.ImageView) view;
        }
    }

    /**
     * Only the activity's references are dropped; the views stay in the hierarchy. Dereferencing
     * any of these fields afterwards throws NullPointerException.
     */
    public static void reset(ActionListActivity target) {
        target.mActionLv = null;
        target.mRootRl = null;
        target.mToolbar = null;
        target.mBackBtn = null;
        target.mTitle = null;
        target.mToolbarRl = null;
        target.mToolbarLl = null;
        target.mSearchViewLl = null;
        target.mSearchIv = null;
    }
}
