/*
 * Reads an amount typed by the user and hands it to an OnAwardListener. A Handler raises the soft
 * keyboard 400 ms after construction instead of during it. The pay button parses the text as a
 * double and calls pay, or calls error with the wrong-input string. The cancel button only
 * dismisses. The listener must be set before pay is tapped, because it is called without a null
 * check.
 */
package com.lantevia.android.widget.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.lantevia.android.R;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;

public class CustomAwardDialog extends Dialog {

    EditText mAmountEt;
    LayoutRipple mCancelLp;
    LayoutRipple mPayLp;
    OnAwardListener mAwardListener;
    Context mContext;
    /**
     * A Handler made with no Looper argument posts to the thread that builds the dialog, so the
     * delayed keyboard request runs there.
     */
    Handler mHandler = new Handler();

    public CustomAwardDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.custom_store_award_dialog);
        mContext = context;

        mAmountEt = (EditText) findViewById(R.id.web_app_detail_award_dialog_amount);
        mCancelLp = (LayoutRipple) findViewById(R.id.web_app_detail_award_dialog_cancel_lp);
        mPayLp = (LayoutRipple) findViewById(R.id.web_app_detail_award_dialog_pay_lp);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showSoftInput(mContext,mAmountEt);
            }
        },400);
        mCancelLp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mPayLp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAmountEt.getText() != null && !mAmountEt.getText().equals("")) {
                    // The 0.1 start value never reaches pay: parsing either replaces it or throws,
                    // and the catch returns. Example: "12.5" calls pay(12.5); "abc" or an empty
                    // field makes Double.valueOf throw NumberFormatException, so error is called.
                    double amount = 0.1;
                    try {
                        amount = Double.valueOf(mAmountEt.getText().toString());
                    } catch (Exception e) {
                        mAwardListener.error(Utils.getStringById(R.string.award_wrong_input));
                        return;
                    }
                    mAwardListener.pay(amount);
                } else {
                    mAwardListener.error(Utils.getStringById(R.string.award_wrong_input));
                }
            }
        });
    }

    /**
     * pay and error are the callbacks the pay button invokes; amount is whatever double the text
     * parsed to, with no range check.
     */
    public interface OnAwardListener {
        abstract void pay(double amount);
        abstract void error(String error);
        abstract void cancel();
    }

    public void setAwardListener(OnAwardListener listener) {
        mAwardListener = listener;
    }
}
