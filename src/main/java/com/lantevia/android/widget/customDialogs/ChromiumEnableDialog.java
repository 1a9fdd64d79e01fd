/*
 * Shows either a notice that the Chromium (XWalk) engine is already on, or a choice to turn it on;
 * the constructor picks the mode from isEnabled. In the notice mode the single button only closes
 * the dialog. In the choice mode each button records an analytics event, closes the dialog and
 * stores the answer as should_init_xwalk in the private myPreference file. The enable button also
 * starts ChromiumEnableInitializer before that flag is written.
 */
package com.lantevia.android.widget.customDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.utils.ChromiumEnableInitializer;
import com.lantevia.android.utils.MixPanelStatic;
import com.lantevia.android.utils.Utils;

import org.xwalk.core.XWalkInitializer;
import org.xwalk.core.XWalkUpdater;

public class ChromiumEnableDialog extends Dialog{

    Activity mActivity;
    XWalkUpdater mXWalkUpdater;
    XWalkInitializer mXWalkInitializer;
    TextView mEnableButton;
    TextView mDisableButton;
    TextView mTextOne;
    LinearLayout mLaterTip;
    LinearLayout mLinearOne;
    /**
     * isEnabled selects the notice mode; isInSetting is read only in the choice mode, where it
     * hides the tip about enabling later.
     */
    public ChromiumEnableDialog(Activity activity, boolean isEnabled, boolean isInSetting) {
        super(activity, R.style.customShareDialog);
        mActivity = activity;
        setContentView(R.layout.chromuim_dialog);
        mEnableButton = (TextView) findViewById(R.id.chromuim_enable_button);
        mDisableButton = (TextView) findViewById(R.id.chromuim_disable_button);
        mTextOne = (TextView) findViewById(R.id.chromuim_text_one);
        mLaterTip = (LinearLayout) findViewById(R.id.chromuim_later_enable_tip);
        mLinearOne = (LinearLayout) findViewById(R.id.linear_one);
        if(isEnabled) {
            mTextOne.setText(Utils.getStringById(R.string.already_use_chromium_kernel));
            mLaterTip.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the disable button's layout space, so the
            // relabelled enable button does not shift position.
            mDisableButton.setVisibility(View.INVISIBLE);
            mEnableButton.setText(Utils.getStringById(R.string.got_it));
            mEnableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } else {
            // When the dialog is opened from settings, the user is already where the engine can be
            // switched, so the later-enable tip is hidden.
            if(isInSetting) {
                mLaterTip.setVisibility(View.GONE);
            }
            mEnableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    MixPanelStatic.Enable_Chromium();
                    // The initializer gets the activity, not this dialog, so it can keep working
                    // after dismiss on the next line closes the window.
                    ChromiumEnableInitializer.startInitializer(mActivity);
                    dismiss();
                    SharedPreferences preferences = mActivity.getSharedPreferences("myPreference",
                            Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // commit writes synchronously, so the flag is on disk before the click handler
                    // returns.
                    editor.putBoolean("should_init_xwalk",true);
                    editor.commit();
                }
            });

            mDisableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MixPanelStatic.Not_Enable_Chromium();
                    dismiss();
                    SharedPreferences preferences = mActivity.getSharedPreferences("myPreference",
                            Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Records a refusal under the same key that the enable path sets to true,
                    // overwriting any earlier answer.
                    editor.putBoolean("should_init_xwalk",false);
                    editor.commit();
                }
            });
        }
    }


}
