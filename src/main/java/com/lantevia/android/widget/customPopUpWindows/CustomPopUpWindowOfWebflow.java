/*
 * Shows a drop-down menu below a LinearLayout, which opens and closes it on tap. The menu offers
 * two ripple items that ask the CloudTaskView to show either the mine fragment or the store
 * fragment, and then close the menu. The constructor inflates the menu layout, configures the
 * popup, binds the ripple fields through ButterKnife and only then attaches listeners, because
 * those listeners need the bound fields. Outside touches, anchor taps and item taps all close the
 * menu through popupDismiss. popupDismiss plays an exit animation and calls dismiss only after the
 * animation ends.
 */
package com.lantevia.android.widget.customPopUpWindows;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.functions.cloudTask.cloudTaskStore.viewsInterface.CloudTaskView;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;

public class CustomPopUpWindowOfWebflow extends PopupWindow {

    private Context mContext;
    private LinearLayout anchorView;
    /**
     * Receives the menu choices, since the popup itself only forwards the two item clicks.
     */
    private CloudTaskView mActivity;

    @InjectView(R.id.cloud_task_mine_task_rippleView) LayoutRipple cloud_task_mine_rippleView;
    @InjectView(R.id.cloud_task_store_rippleView) LayoutRipple cloud_task_store_rippleView;

    public CustomPopUpWindowOfWebflow(Context context, LinearLayout anchorView, CloudTaskView activity) {
        super(context);
        this.mContext = context;
        this.anchorView = anchorView;
        this.mActivity = activity;

        // initialize view
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.webflow_menu, null);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // A background drawable is set alongside focusability.
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.menu_shape));

        setContentView(layout);

        setFocusable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside touch is consumed and routed to the animated close instead of being
                // handled by the default popup behaviour.
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupDismiss();
                    return true;
                }
                return false;
            }
        });
        // Binding must come before initViewAction, or both ripple fields would still be null when
        // their listeners are set.
        ButterKnife.inject(this, layout);

        initViewAction();
    }

    private void initViewAction() {
        anchorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anchor works as a toggle: a tap while the menu is showing closes it, and any
                // other tap opens it.
                if (isShowing())
                    popupDismiss();
                else
                    show();
            }
        });
        cloud_task_mine_rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment switch is requested first, and the exit animation starts
                // afterwards.
                mActivity.showMineFragment();
                popupDismiss();
            }
        });
        cloud_task_store_rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showStoreFragment();
                popupDismiss();
            }
        });
    }

    public void show() {
        int offsetX = Utils.dpToPx(0, mContext.getResources());
        // The x offset is 0, and the y offset of -45 goes through Utils.dpToPx, which pulls the
        // popup up from the anchor's lower edge instead of placing it fully below.
        int offsetY = Utils.dpToPx(-45, mContext.getResources());

        showAsDropDown(anchorView, offsetX, offsetY);
    }

    public void popupDismiss() {
        Animation exitAnim = AnimationUtils.loadAnimation(mContext, R.anim.popup_exit);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting the dismiss to a Handler on the current thread's looper runs it as a
                // later message rather than inside the animation callback.
                new Handler().post(new Runnable() {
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
        // The popup remains showing while the animation plays, so isShowing stays true until the
        // posted dismiss runs.
        getContentView().startAnimation(exitAnim);
    }
}
