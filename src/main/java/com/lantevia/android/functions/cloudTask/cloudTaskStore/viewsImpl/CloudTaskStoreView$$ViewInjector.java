/*
 * Binds the store view's grid view and progress bar. It looks each resource id up through the
 * finder on the given source, casts the view into the matching public field of the target, and
 * throws IllegalStateException when either view is missing. reset nulls both fields, so the target
 * no longer holds those views.
 */
package com.lantevia.android.functions.cloudTask.cloudTaskStore.viewsImpl;

import android.view.View;

import butterknife.ButterKnife;

import com.lantevia.android.R;
import com.lantevia.android.widget.customGridView.CustomGridView;
import com.lantevia.android.widget.materialDesignEffect.CircleProgressBar;

public class CloudTaskStoreView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final CloudTaskStoreView target, Object source) {
        View view;
        view = finder.findById(source, R.id.web_flow_cloud_task_store_grid_view);
        if (view == null) {
            throw new IllegalStateException("Required view with id '"
                    + "2131361914"
                    + "' for field 'mStoreGridView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mStoreGridView = (CustomGridView) view;
        // The grid is looked up first, so a missing grid stops injection before the progress bar
        // lookup runs.
        view = finder.findById(source, R.id.web_flow_cloud_task_store_progress_bar);
        if (view == null) {
            throw new IllegalStateException("Required view with id '"
                    + "2131361913"
                    + "' for field 'mProgressBar' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mProgressBar = (CircleProgressBar) view;
    }

    public static void reset(CloudTaskStoreView target) {
        target.mStoreGridView = null;
        target.mProgressBar = null;
    }
}
