/*
 * Binds the sixteen view fields of WebAppDetailFragment to the views found in an inflated layout,
 * and can clear them again. The fragment's ButterKnife.inject call in onCreateView leads here, so
 * inject runs after the layout exists and before initPage reads any of those fields. reset is the
 * counterpart and sets the same fields back to null.
 */
package com.lantevia.android.functions.webAppDetail.views;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lantevia.android.R;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;

/**
 * Holds no state and has only static methods. It can assign the target's fields directly because
 * they are package-private and this class is in the same package.
 */
public class WebAppDetailFragment$$ViewInjector {
  /**
   * Finder hides what kind of object source is. The fragment passes its inflated root view. Each
   * step looks up one id, fails if it is missing, casts the view and stores it. The first missing
   * id throws at once: fields bound before it keep their views and the rest stay unset.
   */
  public static void inject(ButterKnife.Finder finder, final WebAppDetailFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.web_app_detail_root_rl);
    if (view == null) {
      // The message holds the integer value of the id, not its resource name, so a failure has to
      // be mapped back through R to find the view.
      throw new IllegalStateException("Required view with id '" + R.id.web_app_detail_root_rl + "' for field 'mRootRl' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast is checked at run time. If a view with this id exists but is not a RelativeLayout,
    // a ClassCastException is thrown instead of the IllegalStateException above.
    target.mRootRl = (RelativeLayout) view;
    view = finder.findById(source, R.id.icon);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.icon + "' for field 'mIconIv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mIconIv = (ImageView) view;
    view = finder.findById(source, R.id.name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.name + "' for field 'mNameTv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mNameTv = (TextView) view;
    view = finder.findById(source, R.id.author);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.author + "' for field 'mAuthorTv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAuthorTv = (TextView) view;
    view = finder.findById(source, R.id.description);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.description + "' for field 'mDescriptionTv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mDescriptionTv = (TextView) view;
    view = finder.findById(source, R.id.ratingBar);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.ratingBar + "' for field 'mRatingBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mRatingBar = (RatingBar) view;
    view = finder.findById(source, R.id.showRating);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.showRating + "' for field 'mShowRating' was not found. If this view is optional add '@Optional' annotation.");
    }
    // mRatingBar and mShowRating are both RatingBar, so swapping their two ids in the layout would
    // still pass every check here and only show up as wrong behaviour in the fragment.
    target.mShowRating = (RatingBar) view;
    view = finder.findById(source, R.id.web_app_detail_add);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.web_app_detail_add + "' for field 'mAddBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The add and open buttons must be declared as ButtonRectangle in the layout. A plain Button
    // under these ids fails the cast.
    target.mAddBtn = (ButtonRectangle) view;
    view = finder.findById(source, R.id.open);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.open + "' for field 'mOpenBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mOpenBtn = (ButtonRectangle) view;
    view = finder.findById(source, R.id.ratingText);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.ratingText + "' for field 'mRatingTv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mRatingTv = (TextView) view;
    view = finder.findById(source, R.id.web_app_detail_pay_iv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.web_app_detail_pay_iv + "' for field 'mAwardIv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAwardIv = (ImageView) view;
    view = finder.findById(source, R.id.web_app_detail_pay_ll);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.web_app_detail_pay_ll + "' for field 'mAwardLl' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAwardLl = (LinearLayout) view;
    view = finder.findById(source, R.id.web_app_detail_pay_tv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.web_app_detail_pay_tv + "' for field 'mAwardTv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAwardTv = (TextView) view;
    // The three toolbar views are searched in the same source, so the fragment's layout must
    // contain these ids somewhere under its root.
    view = finder.findById(source, R.id.toolbar_simple);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.toolbar_simple + "' for field 'mToolbar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mToolbar = (Toolbar) view;
    view = finder.findById(source, R.id.simple_toolbar_back_ll);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.simple_toolbar_back_ll + "' for field 'mBackButtonLl' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBackButtonLl = (LinearLayout) view;
    view = finder.findById(source, R.id.simple_toolbar_title_tv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.simple_toolbar_title_tv + "' for field 'mTitleTv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTitleTv = (TextView) view;
  }

  /**
   * Clears exactly the fields that inject sets. After this, any fragment code that reads them,
   * such as initPage or the click handlers, would throw NullPointerException until inject runs
   * again.
   */
  public static void reset(WebAppDetailFragment target) {
    target.mRootRl = null;
    target.mIconIv = null;
    target.mNameTv = null;
    target.mAuthorTv = null;
    target.mDescriptionTv = null;
    target.mRatingBar = null;
    target.mShowRating = null;
    target.mAddBtn = null;
    target.mOpenBtn = null;
    target.mRatingTv = null;
    target.mAwardIv = null;
    target.mAwardLl = null;
    target.mAwardTv = null;
    target.mToolbar = null;
    target.mBackButtonLl = null;
    target.mTitleTv = null;
  }
}
