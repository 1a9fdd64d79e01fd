/*
 * Shows a title over an editable field prefilled with given text, centered on screen, and returns
 * the edited text through a confirm callback. The confirm handler reads the field at tap time
 * through getContent and passes it to PositiveOnClickListener, while cancel calls a no-argument
 * listener. Neither button closes the dialog, and taps with no listener set are ignored. editFocus
 * lets the owner focus the field and ask for the keyboard.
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

public class CustomEditContentDialog extends Dialog {

    private TextView title;
    private EditText content;
    private TextView positiveButton;
    private TextView negativeButton;

    private PositiveOnClickListener positiveOnClickListener;
    private NegativeOnClickListener negativeOnClickListener;
    private Context mContext;

    /**
     * dialogContent must not be null, because its length is taken to place the cursor.
     */
    public CustomEditContentDialog(Context context, String dialogTitle, String dialogContent) {
        super(context, R.style.customShareDialog);
        mContext = context;
        setContentView(R.layout.custom_edit_content_dialog);

        title = (TextView) findViewById(R.id.custom_edit_content_dialog_title);
        content = (EditText) findViewById(R.id.custom_edit_content_dialog_content);
        positiveButton = (TextView) findViewById(R.id.custom_editable_dialog_confirm);
        negativeButton = (TextView) findViewById(R.id.custom_editable_dialog_cancel);

        title.setText(dialogTitle);
        content.setText(dialogContent);
        // Puts the cursor after the last character, e.g. index 5 for "hello", so typing appends
        // instead of prepending.
        content.setSelection(dialogContent.length());

        getWindow().setGravity(Gravity.CENTER);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(positiveOnClickListener != null) {
                    // The text is read when the button is pressed, so it includes every edit made
                    // up to that moment.
                    positiveOnClickListener.onClick(getContent());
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
     * Returns the current field text; an emptied field gives an empty string.
     */
    public String getContent() {
       return content.getText().toString();
    }

    /**
     * The field is made focusable in touch mode before requestFocus, since a view that is not
     * focusable in touch mode cannot take focus while the device is in touch mode; the keyboard is
     * then requested for that field.
     */
    public void editFocus() {
        content.setFocusableInTouchMode(true);
        content.requestFocus();
        content.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(content, InputMethodManager.SHOW_IMPLICIT);
    }

    public interface PositiveOnClickListener {
        public void onClick(String content);
    }

    public interface NegativeOnClickListener {
        public void onClick();
    }

}
