/*
 * Shows an SSL error message with cancel and continue buttons and reports the user's choice to an
 * optional OnSslClickListener. Each button first calls the listener, if one is set, and then hides
 * the dialog.
 */
package com.lantevia.android.widget.customDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;

public class CustomSslErrorDialog extends Dialog {

    Activity mActivity;

    LayoutRipple mCancelLp;
    LayoutRipple mContinueLp;

    TextView mErrorContentTv;

    OnSslClickListener mOnSslClickListener;
    /**
     * Receives the button taps; each tap runs exactly one of its methods.
     */
    public interface OnSslClickListener {
        void onCancel();
        void onContinue();
    }

    public CustomSslErrorDialog(Activity activity, int theme) {
        super(activity, theme);
        mActivity = activity;
        setContentView(R.layout.custom_ssl_erro_dialog);

        mCancelLp = (LayoutRipple) findViewById(R.id.ssl_error_cancel_lp);
        mContinueLp = (LayoutRipple) findViewById(R.id.ssl_error_continue_lp);

        mErrorContentTv = (TextView) findViewById(R.id.ssl_error_content_tv);

        mCancelLp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSslClickListener != null) {
                    mOnSslClickListener.onCancel();
                }
                // hide keeps the dialog instance, so the same dialog can be shown again later.
                hide();
            }
        });
        mContinueLp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSslClickListener != null) {
                    mOnSslClickListener.onContinue();
                }
                hide();
            }
        });
    }

    /**
     * 设置错误信息表
     */
    public void setErrorContentTv(String contentTv) {
        // Can be called any time after construction, because the TextView is looked up in the
        // constructor.
        this.mErrorContentTv.setText(contentTv);
    }

    /**
     * 设置点击事件
     */
    public void setOnSslClickListener(OnSslClickListener onSslClickListener) {
        // With null, both buttons only hide the dialog.
        mOnSslClickListener = onSslClickListener;
    }
}
