/*
 * Binds the six view fields of the single web-app row holder, from icon and title down to the
 * ripple container, to views looked up by resource id in the source. Binding stops with an
 * IllegalStateException at the first id that is missing, and reset nulls all six fields.
 */
package com.lantevia.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lantevia.android.R;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;

// Generated code from Butter Knife. Do not modify!
public class WebAppAdapter$ViewHolderOfWebApp$$ViewInjector {
  /**
   * Each found view is cast to its field's type. A view of the wrong class at an id causes a
   * ClassCastException rather than the missing-view exception.
   */
  public static void inject(ButterKnife.Finder finder, final WebAppAdapter.ViewHolderOfWebApp target, Object source) {
    View view;
    view = finder.findById(source, R.id.icon);
    // The exception text carries the numeric id and the field name, which tells which required
    // view the inflated layout lacks.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361861" + "' for field " + "'iv_icon'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.iv_icon = (ImageView) view;
    view = finder.findById(source, R.id.title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361862" + "' for field " + "'tv_title'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tv_title = (TextView) view;
    view = finder.findById(source, R.id.ratingBar);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362322" + "' for field " + "'rb_rating'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rb_rating = (RatingBar) view;
    view = finder.findById(source, R.id.add);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362288" + "' for field " + "'btn_add'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btn_add = (ButtonRectangle) view;
    view = finder.findById(source, R.id.web_apps_title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362396" + "' for field " + "'tv_web_apps_title'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tv_web_apps_title = (TextView) view;
    // The row container must be a LayoutRipple, because the adapter attaches its whole-row click
    // listener to this field.
    view = finder.findById(source, R.id.webAppItemRippleView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362397" + "' for field " + "'webAppItemRippleView'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.webAppItemRippleView = (LayoutRipple) view;
  }

  /**
   * After reset, every field the adapter reads is null, so the holder must be injected again
   * before it is reused.
   */
  public static void reset(WebAppAdapter.ViewHolderOfWebApp target) {
    target.iv_icon = null;
    target.tv_title = null;
    target.rb_rating = null;
    target.btn_add = null;
    target.tv_web_apps_title = null;
    target.webAppItemRippleView = null;
  }
}
