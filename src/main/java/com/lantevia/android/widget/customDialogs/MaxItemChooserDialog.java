/*
 * Lets the user choose a maximum item count of 9 or 16 and saves it as maxItemCount in the
 * myPreference SharedPreferences. The two checkboxes act as a pair: checking one unchecks the
 * other, and unchecking one checks the other. Each change commits the matching number at once.
 * initInfo then loads the saved value into the boxes.
 */
package com.lantevia.android.widget.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.lantevia.android.R;
import com.lantevia.android.widget.materialDesignEffect.CheckBox;

public class MaxItemChooserDialog extends Dialog {

    private Context mContext;

    private CheckBox checkBoxOfNine;
    private CheckBox checkBoxOfSixteen;

    private SharedPreferences preferences;
    /**
     * Created in initInfo, which must run before any box changes because the listeners write
     * through it.
     */
    private SharedPreferences.Editor editor;

    public MaxItemChooserDialog(Context context, int theme) {
        super(context, theme);

        mContext = context;
        setContentView(R.layout.max_item_dialog);

        checkBoxOfNine = (CheckBox) findViewById(R.id.checkboxOfNine);
        checkBoxOfSixteen = (CheckBox) findViewById(R.id.checkboxOfSixteen);

        // Unchecking nine selects sixteen and the reverse, so after every change exactly 9 or 16
        // is stored.
        checkBoxOfNine.setOncheckListener(new CheckBox.OnCheckListener() {
            @Override
            public void onCheck(boolean check) {
                if (check) {
                    checkBoxOfSixteen.setChecked(false);
                    editor.putInt("maxItemCount", 9);
                    editor.commit();
                } else {
                    checkBoxOfSixteen.setChecked(true);
                    editor.putInt("maxItemCount", 16);
                    editor.commit();
                }
            }
        });

        checkBoxOfSixteen.setOncheckListener(new CheckBox.OnCheckListener() {
            @Override
            public void onCheck(boolean check) {
                if (check) {
                    checkBoxOfNine.setChecked(false);
                    editor.putInt("maxItemCount", 16);
                    editor.commit();
                } else {
                    checkBoxOfNine.setChecked(true);
                    editor.putInt("maxItemCount", 9);
                    editor.commit();
                }
            }
        });

        initInfo();
    }

    private void initInfo() {
        preferences = mContext.getSharedPreferences("myPreference",
                Context.MODE_PRIVATE);
        // Assigned before the setChecked calls below, so any listener they trigger can already
        // write.
        editor = preferences.edit();
        // Defaults to 9 when nothing is saved; any stored value other than 9, not only 16, selects
        // the sixteen box.
        int maxItemCount = preferences.getInt("maxItemCount", 9);
        if (maxItemCount == 9) {
            checkBoxOfNine.setChecked(true);
            checkBoxOfSixteen.setChecked(false);
        } else {
            checkBoxOfSixteen.setChecked(true);
            checkBoxOfNine.setChecked(false);
        }
    }
}
