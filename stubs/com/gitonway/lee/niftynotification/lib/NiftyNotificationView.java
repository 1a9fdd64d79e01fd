/*
 * Stand-in for the notification-bar view library's NiftyNotificationView (the library is not served): a text
 * banner put at the top of the ViewGroup with the given id in the activity, shown with its effect for the
 * configured time and then taken away. Nothing is shown when the activity has no such ViewGroup.
 */
package com.gitonway.lee.niftynotification.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Unlike the library's view, which also takes an icon and a click listener, this stub draws only
 * the text, always in white.
 */
public class NiftyNotificationView {
    private final Activity mActivity;
    private final CharSequence mText;
    private final Effects mEffects;
    private final int mViewGroupId;
    private final Configuration mConfiguration;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mBanner;
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private NiftyNotificationView(Activity activity, CharSequence text, Effects effects, int viewGroupId,
                                  Configuration configuration) {
        mActivity = activity;
        mText = text;
        mEffects = effects;
        mViewGroupId = viewGroupId;
        mConfiguration = configuration;
    }

    public static NiftyNotificationView build(Activity activity, CharSequence text, Effects effects, int viewGroupId,
                                              Configuration configuration) {
        return new NiftyNotificationView(activity, text, effects, viewGroupId, configuration);
    }

    public void show() {
        View group = mActivity.findViewById(mViewGroupId);
        if (!(group instanceof ViewGroup) || mBanner != null) {
            return;
        }
        mBanner = new TextView(mActivity);
        mBanner.setText(mText);
        mBanner.setTextColor(Color.WHITE);
        mBanner.setBackgroundColor(mConfiguration.backgroundColor);
        mBanner.setGravity(mConfiguration.textGravity);
        mBanner.setMaxLines(mConfiguration.textLines);
        int padding = (int) (mConfiguration.textPadding * mActivity.getResources().getDisplayMetrics().density);
        mBanner.setPadding(padding, padding, padding, padding);
        ViewGroup.LayoutParams lp;
        if (group instanceof FrameLayout) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mConfiguration.viewHeight);
        } else {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mConfiguration.viewHeight);
        }
        ((ViewGroup) group).addView(mBanner, lp);
        mEffects.in(mBanner, mConfiguration.animDuration);
        mHandler.postDelayed(mHideRunnable, mConfiguration.animDuration + mConfiguration.displayDuration);
    }

    public void hide() {
        mHandler.removeCallbacks(mHideRunnable);
        final TextView banner = mBanner;
        if (banner == null) {
            return;
        }
        mBanner = null;
        mEffects.out(banner, mConfiguration.animDuration, new Runnable() {
            @Override
            public void run() {
                if (banner.getParent() != null) {
                    ((ViewGroup) banner.getParent()).removeView(banner);
                }
            }
        });
    }
}
