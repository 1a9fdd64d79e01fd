/*
 * Confirm/cancel dialog with a title, a message and a checkbox, which forwards each button press
 * and checkbox change to listener interfaces set by the caller. Title and message are fixed at
 * construction, but the button labels can be changed later. The dialog does not hide itself on a
 * button press, so closing it is left to the listeners.
 */
package com.lantevia.android.widget.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.widget.materialDesignEffect.CheckBox;

public class CustomPinDialog extends Dialog {

    private TextView title, content, positiveButton, negativeButton;

    private CheckBox checkBox;
    private PositiveOnClickListener positiveOnClickListener;
    private NegativeOnClickListener negativeOnClickListener;

    private CheckListener checkListener;

    public CustomPinDialog(Context context, int themeResId, String dialogTitle, String dialogContent) {
        super(context, themeResId);
        setContentView(R.layout.custom_pin_dialog);
        title = (TextView) findViewById(R.id.custom_alert_dialog_title);
        content = (TextView) findViewById(R.id.custom_alert_dialog_content);
        positiveButton = (TextView) findViewById(R.id.custom_alert_dialog_confirm);
        negativeButton = (TextView) findViewById(R.id.custom_alert_dialog_cancel);
        checkBox = (CheckBox) findViewById(R.id.noTipCheckBox);

        title.setText(dialogTitle);
        content.setText(dialogContent);
        getWindow().setGravity(Gravity.CENTER);
        // When no positive or negative listener has been set, that button does nothing.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveOnClickListener != null)
                    positiveOnClickListener.onClick();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeOnClickListener != null)
                    negativeOnClickListener.onClick();
            }
        });

        // Unlike the button listeners, this one is called without a null check, so
        // setOnCheckListener must be called before the box can be toggled.
        checkBox.setOncheckListener(new CheckBox.OnCheckListener() {
            @Override
            public void onCheck(boolean isChecked) {
                checkListener.checkedChanged(isChecked);
            }
        });
    }


    public void setPositiveOnClickListener(PositiveOnClickListener positiveOnClickListener) {
        this.positiveOnClickListener = positiveOnClickListener;
    }

    public void setNegativeOnClickListener(NegativeOnClickListener negativeOnClickListener) {
        this.negativeOnClickListener = negativeOnClickListener;
    }

    public void setOnCheckListener(CheckListener listener) {
        checkListener = listener;
    }

    public void setPositiveButtonText(String text) {
        positiveButton.setText(text);
    }

    public void setNegativeButtonText(String text) {
        negativeButton.setText(text);
    }

    /**
     * Callbacks take no arguments; the caller decides what each button does, including dismissing
     * the dialog.
     */
    public interface PositiveOnClickListener {
        public void onClick();
    }

    public interface NegativeOnClickListener {
        public void onClick();
    }

    public interface CheckListener {
        /**
         * The boolean from the checkbox is autoboxed into this Boolean, so it is never null when
         * it arrives from this dialog.
         */
        public void checkedChanged(Boolean isCheck);
    }
}
