/*
 * Binds the fragment's list view field from an inflated layout and clears it again. inject must
 * run before the fragment uses mListView. A missing view raises IllegalStateException instead of
 * leaving the field null.
 */
package com.lantevia.android.functions.webAppStoreMain.views;

import android.view.View;

import butterknife.ButterKnife;

import com.lantevia.android.R;
import com.lantevia.android.widget.customListView.DropListView;

public class WebAppFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WebAppFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.listView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362247' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (DropListView) view;
  }

  public static void reset(WebAppFragment target) {
    target.mListView = null;
  }
}
