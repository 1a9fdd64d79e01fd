/*
 * Declares what a store screen view must do: show and hide a progress bar, supply a header view,
 * and fill a pager and a grid from WebFlowScheme lists.
 */
package com.lantevia.android.functions.cloudTask.cloudTaskStore.viewsInterface;

import android.view.View;

import com.lantevia.android.functions.cloudTask.cloudTaskScheme.WebFlowScheme;

import java.util.List;

import org.json.JSONException;

public interface CloudTaskStoreView {
    void showProgressBar();

    void hideProgressBar();

    View getHeadView();

    void initViewPager(List<WebFlowScheme> list) throws JSONException;

    void initGridView(List<WebFlowScheme> list);
}
