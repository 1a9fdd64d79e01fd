/*
 * Binds each view field of the topic-row holder to the view that the given source holds under a
 * fixed resource id, and can clear those fields again. inject looks up seventeen views one after
 * another through the Finder, casts each one to the field's type and stores it on the target. The
 * first id that cannot be found stops the whole binding with an IllegalStateException naming that
 * field. When that happens, the fields bound before it stay set and the later ones stay untouched.
 * reset nulls the same seventeen fields, so the holder stops referring to the row's views.
 */
package com.lantevia.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lantevia.android.R;
import com.lantevia.android.widget.materialDesignEffect.ButtonRectangle;

// Generated code from Butter Knife. Do not modify!
public class WebAppAdapter$ViewHolderOfTopic$$ViewInjector {
  /**
   * Only one local is used, and it is reassigned for each lookup, so each result is stored on the
   * target before the next search starts. Every id is required: none of them is treated as
   * optional.
   */
  public static void inject(ButterKnife.Finder finder, final WebAppAdapter.ViewHolderOfTopic target, Object source) {
    View view;
    view = finder.findById(source, R.id.topicTitle);
    // A null from findById means the id is not in the source's view hierarchy. The message quotes
    // the numeric id and the field name, so the failing layout entry can be found.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362526" + "' for field " + "'tv_title'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    // If the layout puts a view of another class at this id, the cast throws ClassCastException
    // instead of the IllegalStateException above.
    target.tv_title = (TextView) view;
    view = finder.findById(source, R.id.topicSkipMoreButton);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362527" + "' for field " + "'btn_skipMore'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    // The view found here must be a ButtonRectangle and not a plain Button, or the cast fails.
    target.btn_skipMore = (ButtonRectangle) view;
    view = finder.findById(source, R.id.imageOfTopicItem_one);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362529" + "' for field " + "'iv_icon_one'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.iv_icon_one = (ImageView) view;
    view = finder.findById(source, R.id.nameOfTopicItem_one);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362530" + "' for field " + "'tv_name_one'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tv_name_one = (TextView) view;
    view = finder.findById(source, R.id.addOfTopicItem_one);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362532" + "' for field " + "'btn_add_one'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btn_add_one = (ButtonRectangle) view;
    view = finder.findById(source, R.id.imageOfTopicItem_two);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362534" + "' for field " + "'iv_icon_two'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.iv_icon_two = (ImageView) view;
    view = finder.findById(source, R.id.nameOfTopicItem_two);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362535" + "' for field " + "'tv_name_two'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tv_name_two = (TextView) view;
    view = finder.findById(source, R.id.addOfTopicItem_two);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362537" + "' for field " + "'btn_add_two'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btn_add_two = (ButtonRectangle) view;
    view = finder.findById(source, R.id.imageOfTopicItem_three);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362539" + "' for field " + "'iv_icon_three'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.iv_icon_three = (ImageView) view;
    view = finder.findById(source, R.id.nameOfTopicItem_three);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362540" + "' for field " + "'tv_name_three'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tv_name_three = (TextView) view;
    view = finder.findById(source, R.id.addOfTopicItem_three);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362542" + "' for field " + "'btn_add_three'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btn_add_three = (ButtonRectangle) view;
    // The three rating bars are looked up only after all three icon/name/button groups. A missing
    // rating bar is therefore reported after those nine fields have already been assigned.
    view = finder.findById(source, R.id.ratingOfTopicItem_one);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362531" + "' for field " + "'rb_one'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rb_one = (RatingBar) view;
    view = finder.findById(source, R.id.ratingOfTopicItem_two);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362536" + "' for field " + "'rb_two'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rb_two = (RatingBar) view;
    view = finder.findById(source, R.id.ratingOfTopicItem_three);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362541" + "' for field " + "'rb_three'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rb_three = (RatingBar) view;
    // The three row containers are bound last. The adapter hides and shows them and attaches
    // detail clicks to them, so they must exist even for topics with fewer than three apps.
    view = finder.findById(source, R.id.l_one);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362528" + "' for field " + "'l_one'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.l_one = (LinearLayout) view;
    view = finder.findById(source, R.id.l_two);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362533" + "' for field " + "'l_two'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.l_two = (LinearLayout) view;
    view = finder.findById(source, R.id.l_three);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362538" + "' for field " + "'l_three'" + " was not found. If this view is optional add '@Optional' annotation.");
    }
    target.l_three = (LinearLayout) view;
  }

  /**
   * After this, the holder must not be configured again until inject runs, because every field the
   * adapter dereferences is now null.
   */
  public static void reset(WebAppAdapter.ViewHolderOfTopic target) {
    target.tv_title = null;
    target.btn_skipMore = null;
    target.iv_icon_one = null;
    target.tv_name_one = null;
    target.btn_add_one = null;
    target.iv_icon_two = null;
    target.tv_name_two = null;
    target.btn_add_two = null;
    target.iv_icon_three = null;
    target.tv_name_three = null;
    target.btn_add_three = null;
    target.rb_one = null;
    target.rb_two = null;
    target.rb_three = null;
    target.l_one = null;
    target.l_two = null;
    target.l_three = null;
  }
}
