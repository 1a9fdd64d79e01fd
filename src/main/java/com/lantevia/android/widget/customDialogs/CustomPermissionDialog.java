/*
 * Dialog showing two checkboxes for an app, notification and manage, each stored in a
 * shared-preferences file named after that app. initInfo must run before the user toggles either
 * box, because it creates the editor that both check listeners write through.
 */
package com.lantevia.android.widget.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.widget.materialDesignEffect.CheckBox;

public class CustomPermissionDialog extends Dialog {

    private TextView permission_dialog_title;
    private CheckBox checkBoxOfNotification, checkBoxOfManager;
    private Context mContext;
    /**
     * Both are assigned in initInfo and stay null until then.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;


    public CustomPermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        setContentView(R.layout.custom_permission_dialog);
        permission_dialog_title = (TextView) findViewById(R.id.permission_dialog_title);
        checkBoxOfNotification = (CheckBox) findViewById(R.id.checkboxOfNotification);
        checkBoxOfManager = (CheckBox) findViewById(R.id.checkboxOfInstaller);

        checkBoxOfNotification.setOncheckListener(new CheckBox.OnCheckListener() {
            @Override
            public void onCheck(boolean toCheck) {
                // Shows the new state on the box, then commits it synchronously under the
                // "notification" key.
                checkBoxOfNotification.setChecked(toCheck);
                editor.putBoolean("notification", toCheck);
                editor.commit();
            }
        });

        checkBoxOfManager.setOncheckListener(new CheckBox.OnCheckListener() {
            @Override
            public void onCheck(boolean toCheck) {
                checkBoxOfManager.setChecked(toCheck);
                editor.putBoolean("manage", toCheck);
                editor.commit();
            }
        });
    }

    /**
     * Uses the part of the app name after the last slash as the preferences file name, so "a/b/c"
     * becomes "c". Trailing empty parts are dropped by split, so "a/b/" gives "b", and a name
     * without a slash is used whole. Keys that are absent load as unchecked.
     */
    public void initInfo(MineApp mineApp) {
        permission_dialog_title.setText(mineApp.getName());
        String name = mineApp.getName();
        if (mineApp.getName().contains("/")) {
            String[] strings = mineApp.getName().split("/");
            name = strings[strings.length - 1];
        }
        Log.i("aaaaaa", "permission name:" + name);
        preferences = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = preferences.edit();
        checkBoxOfNotification.setChecked(preferences.getBoolean("notification", false));
        checkBoxOfManager.setChecked(preferences.getBoolean("manage", false));
    }

}
