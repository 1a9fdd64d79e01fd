/*
 * Binds WebViewFragment's mFrameLayout to the view with id content_frame_web_view found in the
 * given source, and reset clears it again.
 */
package com.lantevia.android.functions.standaloneMode;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.lantevia.android.R;

public class WebViewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.lantevia.android.functions.standaloneMode.WebViewFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.content_frame_web_view);
    // The field is required, so a missing view fails at once with IllegalStateException instead of
    // leaving mFrameLayout null.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362325' for field 'mFrameLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mFrameLayout = (FrameLayout) view;
  }
  public static void reset(com.lantevia.android.functions.standaloneMode.WebViewFragment target) {
    target.mFrameLayout = null;
  }
}
