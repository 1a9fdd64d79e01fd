/*
 * Binds the four banner image fields of the banner-row holder to views looked up by resource id in
 * the source, throwing on the first one missing. It can also clear all four fields afterwards.
 */
package com.lantevia.android.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lantevia.android.R;

// Generated code from Butter Knife. Do not modify!
public class WebAppAdapter$ViewHolderOfTopicBanner$$ViewInjector {
  /**
   * Lookups run in slot order 0 to 3. A missing slot aborts the binding and leaves only the
   * earlier slots assigned.
   */
  public static void inject(ButterKnife.Finder finder, final WebAppAdapter.ViewHolderOfTopicBanner target, Object source) {
    View view;
    view = finder.findById(source, R.id.top_banner_item_0);
    // The exception names the field and quotes the numeric id, so the layout entry that lacks the
    // view can be found.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362520" + "' for field " + "'bannerIv0'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.bannerIv0 = (ImageView) view;
    view = finder.findById(source, R.id.top_banner_item_1);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362521" + "' for field " + "'bannerIv1'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.bannerIv1 = (ImageView) view;
    view = finder.findById(source, R.id.top_banner_item_2);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362522" + "' for field " + "'bannerIv2'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.bannerIv2 = (ImageView) view;
    view = finder.findById(source, R.id.top_banner_item_3);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362523" + "' for field " + "'bannerIv3'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.bannerIv3 = (ImageView) view;
  }

  /**
   * Nulls all four image fields, so none of the row's views stay reachable through this holder.
   */
  public static void reset(WebAppAdapter.ViewHolderOfTopicBanner target) {
    target.bannerIv0 = null;
    target.bannerIv1 = null;
    target.bannerIv2 = null;
    target.bannerIv3 = null;
  }
}
