/*
 * Shows an overflow menu below a clickable anchor layout, with entries that each close the menu
 * and open the notification, settings or bookmark screen. The constructor makes the content view
 * take key events, inflates and binds the layout through ButterKnife, then wires the anchor to
 * toggle the menu and each entry to its screen. The window can close through the animated
 * popupDismiss, the immediate hide, or a menu key event on the content view.
 */
package com.lantevia.android.widget.customPopUpWindows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.functions.bookmark.BookmarkActivity;
import com.lantevia.android.functions.notification.NotificationActivity;
import com.lantevia.android.functions.settings.SettingsActivity;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebViewConfig;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebViewFactory;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;

public class CustomPopUpWindowOfOverflow extends PopupWindow {

    private Context mContext;
    private RelativeLayout anchorView;

    /**
     * Only show and hide change it.
     */
    public boolean isShown = false;

    @InjectView(R.id.notification_rippleView)
    LayoutRipple notification_ripple;
    @InjectView(R.id.settings_rippleView)
    LayoutRipple settings_ripple;
    @InjectView(R.id.bookmark_rippleView) LayoutRipple mBookmarkRippleView;

    /**
     * When true, the next menu key event on the content view passes without closing the window,
     * and that event clears the flag.
     */
    boolean isMenuShow = false;

    public CustomPopUpWindowOfOverflow(final Context context, RelativeLayout anchorView) {
        super(context);
        this.mContext = context;
        this.anchorView = anchorView;

        setTouchable(true);
        setFocusable(true);

        View view = LayoutInflater.from(mContext).inflate(R.layout.overflow_menu, null);
        // Lets the content view take focus in touch mode so that its key listener receives key
        // events.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A menu key event closes the window at once, without the exit animation, unless
                // isMenuShow is set. Returning false leaves the event to other handlers.
                if(keyCode == KeyEvent.KEYCODE_MENU) {
                    if(!isMenuShow) {
                        CustomPopUpWindowOfOverflow.this.dismiss();
                    }
                    isMenuShow = false;
                }
                return false;
            }
        });
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(new ColorDrawable(0));
        setContentView(view);
        // With the background set above, a touch outside lets the platform close the window
        // directly, without the exit animation.
        setOutsideTouchable(true);

        // Must precede initViewAction, which uses the injected ripple fields.
        ButterKnife.inject(this, view);
        initViewAction();
    }

    public void setIsMenuShow(boolean isMenuShow) {
        this.isMenuShow = isMenuShow;
    }

    private void initViewAction() {

        anchorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A closed menu is shown; an open one starts the animated close and stays showing
                // until that animation ends.
                if(isShowing()) {
                    popupDismiss();
                }

                if (!isShowing()) {
                    show();
                } else {
                    popupDismiss();
                }
            }
        });

        notification_ripple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupDismiss();
                mContext.startActivity(new Intent(mContext, NotificationActivity.class));
            }
        });

        settings_ripple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the shared default web view has been set up, it is destroyed before settings
                // open; the cast requires an Activity context.
                if(CloudBoxWebViewConfig.isFirstInitialize) {
                    CloudBoxWebView cloudBoxWebView = CloudBoxWebViewFactory.getInstance((Activity) mContext, CloudBoxWebViewFactory.DEFAULT_WEB_VIEW);
                    cloudBoxWebView.onDestroy();
                }

                popupDismiss();
                mContext.startActivity(new Intent(mContext, SettingsActivity.class));
            }
        });

        mBookmarkRippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupDismiss();
                mContext.startActivity(new Intent(mContext, BookmarkActivity.class));
            }
        });
    }

    public void show() {
        // Offsets in dp are converted to pixels, placing the menu 176 dp left and 35 dp up from
        // the anchor's lower-left corner.
        int xVal = Utils.dpToPx(-176, mContext.getResources());
        int yVal = Utils.dpToPx(-35, mContext.getResources());
        showAsDropDown(anchorView, xVal, yVal);
        isShown = true;
    }

    /**
     * Closes at once, skipping the exit animation.
     */
    public void hide() {
        Log.i("aaaaaa", "hideeeeeee");
        isShown = false;
        dismiss();
    }

    public void popupDismiss() {

        // Loads a new exit animation on each call; the window stays showing until the animation
        // ends and the posted dismiss runs on this thread's looper.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.popup_exit);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        getContentView().startAnimation(animation);
    }
}
