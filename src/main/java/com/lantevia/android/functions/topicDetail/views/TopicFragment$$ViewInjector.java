/*
 * Binds TopicFragment's three @InjectView fields to views found by id in the given source, and
 * reset clears them again. Every lookup is required. A missing view stops binding with an
 * IllegalStateException that names the field, and fields bound before it keep their values.
 */
package com.lantevia.android.functions.topicDetail.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lantevia.android.R;

public class TopicFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.lantevia.android.functions.topicDetail.views.TopicFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.topicDetailListView);
    // Binding runs in the order list, toolbar title, back button; a failure at any step leaves the
    // later fields unset.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362316' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (ListView) view;
    view = finder.findById(source, R.id.simple_toolbar_title_tv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362475' for field 'title_tv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.title_tv = (TextView) view;
    view = finder.findById(source, R.id.simple_toolbar_back_ll);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362474' for field 'back_button_ll' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.back_button_ll = (LinearLayout) view;
  }

  public static void reset(com.lantevia.android.functions.topicDetail.views.TopicFragment target) {
    // Dropping the references lets the views be collected once the fragment's view is gone; inject
    // must run again before the fields are used.
    target.mListView = null;
    target.title_tv = null;
    target.back_button_ll = null;
  }
}
