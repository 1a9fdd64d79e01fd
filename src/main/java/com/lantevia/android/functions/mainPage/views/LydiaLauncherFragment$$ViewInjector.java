/*
 * Binds the fragment's webviews_framelayout field to the view found under
 * R.id.xwalkviews_framelayout in the given source, throwing IllegalStateException when that view
 * is absent. reset clears the field again. inject must have run before any fragment method touches
 * the frame.
 */
package com.lantevia.android.functions.mainPage.views;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.lantevia.android.R;

public class LydiaLauncherFragment$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, LydiaLauncherFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.xwalkviews_framelayout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362257' for field 'webviews_framelayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.webviews_framelayout = (FrameLayout) view;
  }

  public static void reset(LydiaLauncherFragment target) {
    target.webviews_framelayout = null;
  }
}
