/*
 * Binds the four view fields of AboutUsVideoActivity by resource id through the supplied Finder,
 * and reset clears the same four fields. Each lookup must succeed before the next one runs, so a
 * missing view stops injection partway through.
 */
package com.lantevia.android.functions.aboutCloudG;

import android.view.View;

import butterknife.ButterKnife;

import com.lantevia.android.R;

// Generated code from Butter Knife. Do not modify!
public class AboutUsVideoActivity$$ViewInjector {
  /**
   * Fields are filled in this order: back button, title, first frame, second frame; source is
   * whatever the Finder searches, such as the activity itself.
   */
  public static void inject(ButterKnife.Finder finder, final com.lantevia.android.functions.aboutCloudG.AboutUsVideoActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.simple_toolbar_back_ll);
    if (view == null) {
      // Throwing here leaves any field assigned earlier still set and all later fields untouched.
      throw new IllegalStateException("Required view with id '2131362474' for field 'back_button_ll' was not found. If this view is optional add '@Optional' annotation.");
    }
    // A view with this id but of another class fails here with ClassCastException.
    target.back_button_ll = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.simple_toolbar_title_tv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362475' for field 'title_tv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.title_tv = (android.widget.TextView) view;
    view = finder.findById(source, R.id.content_frame_about_us);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361913' for field 'container' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container = (android.widget.FrameLayout) view;
    view = finder.findById(source, R.id.content_frame_about_us_two);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131361914' for field 'containerTwo' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.containerTwo = (android.widget.FrameLayout) view;
  }

  /**
   * Drops the activity's references to the injected views; after this, any of the four fields read
   * as null.
   */
  public static void reset(com.lantevia.android.functions.aboutCloudG.AboutUsVideoActivity target) {
    target.back_button_ll = null;
    target.title_tv = null;
    target.container = null;
    target.containerTwo = null;
  }
}
