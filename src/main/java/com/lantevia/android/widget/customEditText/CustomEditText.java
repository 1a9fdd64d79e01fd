/*
 * Gives the screen that holds it a hook into onKeyPreIme, which the view receives before the input
 * method handles a key.
 */
package com.lantevia.android.widget.customEditText;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that tells a listener of the keys it sees before the input method (the back key
 * that closes the keyboard).
 */
public class CustomEditText extends EditText {

    public interface OnKeyPreImeListener {
        void onKeyPreIme(int keyCode, KeyEvent event);
    }

    private OnKeyPreImeListener mOnKeyPreImeListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
        mOnKeyPreImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (mOnKeyPreImeListener != null) {
            // The listener only watches: the key still goes on to super, so the default handling,
            // such as the back key closing the keyboard, runs as usual and the listener cannot
            // consume it.
            mOnKeyPreImeListener.onKeyPreIme(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
