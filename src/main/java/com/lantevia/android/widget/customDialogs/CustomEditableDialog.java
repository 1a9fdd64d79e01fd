/*
 * Shows an app name in an editable title field above a read-only author line, in a centered
 * dialog. Buttons forward to optional no-argument listeners, so a confirm handler must read the
 * edited name through getAppName. Neither button closes the dialog itself. editFocus focuses the
 * name field and asks for the soft keyboard.
 */
package com.lantevia.android.widget.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lantevia.android.R;

public class CustomEditableDialog extends Dialog {

    private EditText title;
    private TextView content;
    private TextView positiveButton;
    private TextView negativeButton;

    private PositiveOnClickListener positiveOnClickListener;
    private NegativeOnClickListener negativeOnClickListener;
    private Context mContext;

    /**
     * name fills the editable field; author goes into a plain TextView the user cannot edit.
     */
    public CustomEditableDialog(Context context, String name, String author) {
        super(context, R.style.customShareDialog);
        mContext = context;
        setContentView(R.layout.custom_editable_dialog);

        title = (EditText) findViewById(R.id.custom_editable_dialog_title);
        content = (TextView) findViewById(R.id.custom_editable_dialog_content);
        positiveButton = (TextView) findViewById(R.id.custom_editable_dialog_confirm);
        negativeButton = (TextView) findViewById(R.id.custom_editable_dialog_cancel);

        title.setText(name);
        content.setText(author);

        getWindow().setGravity(Gravity.CENTER);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(positiveOnClickListener != null) {
                    // The callback carries no text, so the owner reads the name with getAppName.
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
     * Reads the field at call time, so it reflects edits made since construction.
     */
    public String getAppName(){
          return title.getText().toString();
    }

    /**
     * Touch-mode focusability is switched on first so requestFocus succeeds while the device is in
     * touch mode; SHOW_IMPLICIT marks the keyboard request as not coming directly from the user.
     */
    public void editFocus() {
        title.setFocusableInTouchMode(true);
        title.requestFocus();
        title.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(title, InputMethodManager.SHOW_IMPLICIT);
    }

    public interface PositiveOnClickListener {
        public void onClick();
    }

    public interface NegativeOnClickListener {
        public void onClick();
    }

}
