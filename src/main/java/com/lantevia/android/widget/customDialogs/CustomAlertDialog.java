/*
 * Builds a centered dialog with a title, a message and confirm/cancel buttons, with a simple mode
 * that hides cancel. Taps only forward to the listeners registered through the setters. The
 * buttons never dismiss the dialog themselves, so a listener that wants it closed must call
 * dismiss. Taps made before a listener is set do nothing.
 */
package com.lantevia.android.widget.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.utils.LogUtil;

public class CustomAlertDialog extends Dialog {

    private TextView title;
    private TextView content;
    private TextView positiveButton;
    private TextView negativeButton;

    private PositiveOnClickListener positiveOnClickListener;
    private NegativeOnClickListener negativeOnClickListener;

    /**
     * theme goes straight to Dialog; isSimpleDialog true hides the cancel button with GONE, so it
     * takes no layout space.
     */
    public CustomAlertDialog(Context context, int theme,Boolean isSimpleDialog,String dialogTitle,String dialogContent) {
        super(context, theme);
        setContentView(R.layout.custom_alter_dialog);
        LogUtil.e("创建dialog");
        title = (TextView) findViewById(R.id.custom_alert_dialog_title);
        content = (TextView) findViewById(R.id.custom_alert_dialog_content);
        positiveButton = (TextView) findViewById(R.id.custom_alert_dialog_confirm);
        negativeButton = (TextView) findViewById(R.id.custom_alert_dialog_cancel);

        title.setText(dialogTitle);
        content.setText(dialogContent);
        if(isSimpleDialog){
            negativeButton.setVisibility(View.GONE);
        }

        // Gravity is set on the window after setContentView, so the dialog sits in the middle of
        // the screen whatever the theme's default is.
        getWindow().setGravity(Gravity.CENTER);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so one set after the dialog is shown still
                // receives the click.
                if(positiveOnClickListener != null) {
                    positiveOnClickListener.onClick();
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(negativeOnClickListener != null) {
                    negativeOnClickListener.onClick();
                }
            }
        });
    }

    public void setPositiveOnClickListener(PositiveOnClickListener positiveOnClickListener) {
        this.positiveOnClickListener = positiveOnClickListener;
    }

    public void setNegativeOnClickListener(NegativeOnClickListener negativeOnClickListener) {
        this.negativeOnClickListener = negativeOnClickListener;
    }

    /**
     * These overwrite any label the layout provides and can be called at any time after
     * construction.
     */
    public void setPositiveButtonText(String text) {
        positiveButton.setText(text);
    }

    public void setNegativeButtonText(String text) {
        negativeButton.setText(text);
    }

    /**
     * Both callbacks take no arguments; each button has its own interface, so the owner knows
     * which button was pressed from the setter it used.
     */
    public interface PositiveOnClickListener {
        public void onClick();
    }

    public interface NegativeOnClickListener {
        public void onClick();
    }

}
