/*
 * Lets the user choose whether the drawer opens from the left or the right, and saves the choice
 * as drawerGravity in the myPreference SharedPreferences. The two checkboxes work as a pair:
 * checking one unchecks the other, and unchecking one checks the other. Each change commits
 * Gravity.START or Gravity.END at once. initInfo loads the saved value into the boxes after the
 * listeners are attached.
 */
package com.lantevia.android.widget.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;

import com.lantevia.android.R;
import com.lantevia.android.widget.materialDesignEffect.CheckBox;

public class DrawerChooserDialog extends Dialog {

    private Context mContext;

    private CheckBox checkBoxOfLeft;
    private CheckBox checkBoxOfRight;

    private SharedPreferences preferences;
    /**
     * Created in initInfo rather than at declaration; the listeners write through it, so initInfo
     * must run before any box changes.
     */
    private SharedPreferences.Editor editor;

    public DrawerChooserDialog(Context context, int theme) {
        super(context, theme);

        mContext = context;
        setContentView(R.layout.drawer_chooser_dialog);

        checkBoxOfLeft = (CheckBox) findViewById(R.id.checkboxOfLeft);
        checkBoxOfRight = (CheckBox) findViewById(R.id.checkboxOfRight);

        // Unchecking left checks right, so one side always stays selected and the stored gravity
        // always matches it.
        checkBoxOfLeft.setOncheckListener(new CheckBox.OnCheckListener() {
            @Override
            public void onCheck(boolean check) {
                if (check) {
                    checkBoxOfRight.setChecked(false);
                    editor.putInt("drawerGravity", Gravity.START);
                    editor.commit();
                } else {
                    checkBoxOfRight.setChecked(true);
                    editor.putInt("drawerGravity", Gravity.END);
                    editor.commit();
                }
            }
        });

        checkBoxOfRight.setOncheckListener(new CheckBox.OnCheckListener() {
            @Override
            public void onCheck(boolean check) {
                if (check) {
                    checkBoxOfLeft.setChecked(false);
                    editor.putInt("drawerGravity", Gravity.END);
                    editor.commit();
                } else {
                    checkBoxOfLeft.setChecked(true);
                    editor.putInt("drawerGravity", Gravity.START);
                    editor.commit();
                }
            }
        });

        // Runs after the listeners are attached, and it also creates the editor they write with.
        initInfo();
    }

    private void initInfo() {
        preferences = mContext.getSharedPreferences("myPreference",
                Context.MODE_PRIVATE);
        // The editor is assigned before the setChecked calls below, so any listener those calls
        // trigger has an editor to write with.
        editor = preferences.edit();
        // Defaults to START when nothing is saved; any stored value other than START selects the
        // right box.
        int gravity = preferences.getInt("drawerGravity", Gravity.START);
        if (gravity == Gravity.START) {
            checkBoxOfLeft.setChecked(true);
            checkBoxOfRight.setChecked(false);
        } else {
            checkBoxOfRight.setChecked(true);
            checkBoxOfLeft.setChecked(false);
        }
    }
}
