/*
 * Binds six views of WebAppSortActivity's layout to its fields by resource id and fails at once
 * when any of them is absent. reset clears those fields again.
 */
package com.lantevia.android.functions.webAppStoreCategory.views;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lantevia.android.R;
import com.lantevia.android.widget.customIndicator.CustomViewpagerIndicator;
import com.lantevia.android.widget.customViewPager.CustomViewPager;
import com.lantevia.android.widget.zdepthshadowlayout.ZDepthShadowLayout;

public class WebAppSortActivity$$ViewInjector {
    /**
     * Looks up each id in source through the finder, casts the view to its field's type and stores
     * it on target. The lookups run in a fixed order, so the first missing view stops the rest
     * from being bound.
     */
    public static void inject(ButterKnife.Finder finder, final WebAppSortActivity target, Object source) {
        View view;
        view = finder.findById(source, R.id.indicator);
        // A null lookup means the layout lacks this required view, so an IllegalStateException is
        // thrown. Fields assigned before this point keep their values.
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362052' for field 'indicator' was not found. If this view is optional add '@Optional' annotation.");
        }
        // The cast throws ClassCastException if the view found under this id has another type than
        // the field.
        target.indicator = (CustomViewpagerIndicator) view;
        view = finder.findById(source, R.id.pager);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362046' for field 'viewPager' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.viewPager = (CustomViewPager) view;
        view = finder.findById(source, R.id.toolbar_sort);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362048' for field 'mToolbar' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mToolbar = (Toolbar) view;
        view = finder.findById(source, R.id.backButton);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362050' for field 'backButton' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.backButton = (RelativeLayout) view;
        view = finder.findById(source, R.id.store_shadow);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362047' for field 'store_shadow' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.store_shadow = (ZDepthShadowLayout) view;
        view = finder.findById(source, R.id.sortTitle);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362051' for field 'tv_title' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.tv_title = (TextView) view;
    }

    /**
     * Nulls each field that inject assigned, so the target keeps no view references after its
     * views are released.
     */
    public static void reset(WebAppSortActivity target) {
        target.indicator = null;
        target.viewPager = null;
        target.mToolbar = null;
        target.backButton = null;
        target.store_shadow = null;
        target.tv_title = null;
    }
}
