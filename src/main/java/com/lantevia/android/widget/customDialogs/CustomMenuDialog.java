/*
 * Shows a single save-image menu item and reports taps to a SaveImageListener. The listener must
 * be set through setSaveImageListener before the item can be tapped, because the click handler
 * calls it without a null check. The dialog stays open after the tap unless the listener closes
 * it.
 */
package com.lantevia.android.widget.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lantevia.android.R;

public class CustomMenuDialog extends Dialog {

    private TextView tv_save;
    private SaveImageListener saveImageListener;

    public CustomMenuDialog(Context context) {
        super(context, R.style.customShareDialog);
        setContentView(R.layout.save_image_menu);
        tv_save = (TextView) findViewById(R.id.image_save_text);

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog passes no image or state, so the listener must already know which
                // image to save.
                saveImageListener.save();
            }
        });
    }

    public void setSaveImageListener(SaveImageListener saveImageListener) {
        this.saveImageListener = saveImageListener;
    }

    public interface SaveImageListener {
        public void save();
    }


}
