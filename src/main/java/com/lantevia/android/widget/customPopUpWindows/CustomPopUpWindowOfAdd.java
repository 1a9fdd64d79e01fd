/*
 * Shows a drop-down add menu below a clickable anchor layout, with three entries that each close
 * the menu and open a screen: the store, barcode scanning or manual entry. The constructor
 * inflates the layout, binds the ripple views through ButterKnife and then attaches all the click
 * handlers. Each click on the anchor toggles the menu. Closing runs an exit animation first and
 * dismisses the window only when it ends, so isShowing stays true while the animation plays.
 */
package com.lantevia.android.widget.customPopUpWindows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.functions.barCodeScan.BarCodeScanActivity;
import com.lantevia.android.functions.manuallyAdd.ManuallyAddActivity;
import com.lantevia.android.functions.webAppStoreMain.views.WebAppStoreActivity;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebViewConfig;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebViewFactory;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;

public class CustomPopUpWindowOfAdd extends PopupWindow {

    /**
     * Used to inflate views, load resources and start activities; the store entry casts it to
     * Activity, so it must be one.
     */
    private Context mContext;
    private RelativeLayout anchorView;

    @InjectView(R.id.store_rippleView) LayoutRipple store_ripple;
    @InjectView(R.id.scan_rippleView) LayoutRipple scan_ripple;
    @InjectView(R.id.manually_rippleView) LayoutRipple manually_ripple;

    public CustomPopUpWindowOfAdd(final Context context, RelativeLayout anchorView) {
        super(context);
        this.mContext = context;
        this.anchorView = anchorView;

        // Inflated without a parent; the window's own size settings below decide its layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.add_menu, null);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A fully transparent colour, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));
        setContentView(view);
        setFocusable(true);
        // Touches outside the window start the animated close and are consumed; all other events
        // pass through unchanged.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_OUTSIDE:
                        popupDismiss();
                        flag=true;
                        break;
                }
                return flag;
            }
        });

        // Must run before initViewAction, which dereferences the injected ripple fields.
        ButterKnife.inject(this, view);
        initViewAction();
    }

    private void initViewAction() {

        anchorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A closed menu is shown; an open one starts the animated close, and isShowing
                // stays true until that animation ends.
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

        store_ripple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MixPanelStatic.Open_Store();

                // When the shared default web view has been set up, it is destroyed before the
                // store screen opens.
                if(CloudBoxWebViewConfig.isFirstInitialize) {
                    CloudBoxWebView cloudBoxWebView = CloudBoxWebViewFactory.getInstance((Activity) mContext, CloudBoxWebViewFactory.DEFAULT_WEB_VIEW);
                    cloudBoxWebView.onDestroy();
                }

                popupDismiss();
                mContext.startActivity(new Intent(mContext, WebAppStoreActivity.class));
            }
        });

        scan_ripple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupDismiss();
                mContext.startActivity(new Intent(mContext, BarCodeScanActivity.class));
            }
        });

        manually_ripple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupDismiss();
                mContext.startActivity(new Intent(mContext, ManuallyAddActivity.class));
            }
        });

    }

    public void show() {
        LogUtil.i("show window");
        // Offsets given in dp are converted to pixels for the current display, shifting the menu
        // 176 dp left and 35 dp up from the anchor's lower-left corner.
        int xVal = Utils.dpToPx(-176, mContext.getResources());
        int yVal = Utils.dpToPx(-35, mContext.getResources());

        showAsDropDown(anchorView, xVal, yVal);
    }

    /**
     * Each call loads a new exit animation on the content view; the window closes only when that
     * animation ends.
     */
    public void popupDismiss() {

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.popup_exit);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.e("on Animation End");
                // Posting the dismiss defers it to a later message on this thread's looper instead
                // of removing the view inside the animation callback.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("dismiss");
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
