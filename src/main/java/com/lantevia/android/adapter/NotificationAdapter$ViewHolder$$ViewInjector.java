/*
 * Looks up each row view of a notification list item by resource id and stores it into the
 * matching NotificationAdapter.ViewHolder field, or clears those fields again. inject runs from
 * the holder's constructor through ButterKnife.inject, so all five fields are set before getView
 * uses them. reset nulls the same fields so the holder lets go of its views.
 */
package com.lantevia.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.lantevia.android.R;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;

public class NotificationAdapter$ViewHolder$$ViewInjector {
  /**
   * Each lookup goes through the Finder against source, here the inflated row. The ids are
   * resolved in a fixed order, and the first missing one throws, leaving every later field unset.
   */
  public static void inject(ButterKnife.Finder finder, final NotificationAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.notificationImage);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362381' for field 'iv_icon' was not found. If this view is optional add '@Optional' annotation.");
    }
    // This cast expects the layout to declare this id with an ImageView type; any other widget
    // type throws ClassCastException here.
    target.iv_icon = (ImageView) view;
    view = finder.findById(source, R.id.notificationTitle);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362382' for field 'tv_title' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tv_title = (TextView) view;
    view = finder.findById(source, R.id.notificationTimeStamp);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362384' for field 'tv_timeStamp' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tv_timeStamp = (RelativeTimeTextView) view;
    view = finder.findById(source, R.id.notificationAppName);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362383' for field 'tv_appName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tv_appName = (TextView) view;
    view = finder.findById(source, R.id.notificationRippleView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362380' for field 'layoutRipple' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.layoutRipple = (LayoutRipple) view;
  }

  /**
   * No lookup happens here, so it also works on a holder whose inject stopped part way.
   */
  public static void reset(NotificationAdapter.ViewHolder target) {
    target.iv_icon = null;
    target.tv_title = null;
    target.tv_timeStamp = null;
    target.tv_appName = null;
    target.layoutRipple = null;
  }
}
