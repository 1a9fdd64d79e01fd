/*
 * Runs the settings screen: inflates its layout, binds views through ButterKnife, and wires each
 * row either to start an activity or to show a dialog. The theme switch and its row share the
 * mIsCheck guard. A real change sets mIsChangeTheme and, 200 ms later, snapshots the root layout
 * into an ImageView handed to the listener registered through setChangeThemeListener. The back
 * button reads mIsChangeTheme to decide whether to restart MainActivity before finishing. The
 * floating-media switch persists its state in the "myPreference" shared preferences, and
 * onCreateView reads it back from there.
 */
package com.lantevia.android.functions.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.avos.avoscloud.AVUser;
import com.lantevia.android.R;
import com.lantevia.android.functions.aboutCloudG.AboutUsActivity;
import com.lantevia.android.functions.developerItems.DeveloperItemsActivity;
import com.lantevia.android.functions.feedbackActivity.LydiaFeedbackActivity;
import com.lantevia.android.functions.internationalization.ChangeCountryActivity;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.functions.permissionConfig.PermissionActivity;
import com.lantevia.android.functions.user.views.UserActivity;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customDialogs.ChromiumEnableDialog;
import com.lantevia.android.widget.customDialogs.CustomClearCacheDialog;
import com.lantevia.android.widget.customDialogs.CustomDefaultSearchEngineDialog;
import com.lantevia.android.widget.customDialogs.MaxItemChooserDialog;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;

/**
 * Implements SettingsView so the host activity can register the theme listener and read or reset
 * the theme-change flag without touching the views.
 */
public class SettingsFragment extends Fragment implements SettingsView {

    /**
     * Assigned in onAttach and used for intents, preferences, dialogs and toasts; every handler
     * below assumes attachment has already happened.
     */
    private Activity mActivity;
    /**
     * Becomes true once the theme switch actually changes state; the back button then restarts
     * MainActivity instead of only finishing.
     */
    boolean mIsChangeTheme = false;
    /**
     * Defaults to true, matching the default used when the preference is read in onCreateView.
     */
    boolean mUseFloatMedia = true;
    @InjectView(R.id.simple_toolbar_back_ll)
    LinearLayout back_button_ll;

    @InjectView(R.id.change_theme_switch_btn)
    SwitchCompat change_theme_switch;

    @InjectView(R.id.settings_root_layout)
    LinearLayout mRootLl;
    @InjectView(R.id.user_rippleView)
    LayoutRipple user_rippleView;
    @InjectView(R.id.user_textView)
    TextView user_textView;
    @InjectView(R.id.simple_toolbar_title_tv)
    TextView title_tv;
    @InjectView(R.id.max_item_rippleView)
    LayoutRipple max_item_rippleView;
    @InjectView(R.id.default_search_engine_rippleView)
    LayoutRipple default_search_engine_rippleView;
    @InjectView(R.id.chromium_rippleView)
    LayoutRipple chromium_rippleView;
    @InjectView(R.id.change_theme_rippleView)
    LayoutRipple change_theme_rippleView;
    @InjectView(R.id.change_theme_textView)
    TextView change_theme_textView;
    @InjectView(R.id.permission_rippleView)
    LayoutRipple permission_rippleView;
    @InjectView(R.id.feedback_rippleView)
    LayoutRipple feedback_rippleView;
    @InjectView(R.id.about_us_rippleView)
    LayoutRipple about_us_rippleView;
    @InjectView(R.id.developer_rippleView)
    LayoutRipple developer_rippleView;
    @InjectView(R.id.clear_cache_rippleView)
    LayoutRipple clear_cache_rippleView;
    @InjectView(R.id.change_country_rippleView)
    LayoutRipple change_country_rippleView;
    @InjectView(R.id.float_media_rippleView)
    LayoutRipple float_media_rippleView;
    @InjectView(R.id.float_media_switch_btn)
    SwitchCompat float_media_switch;

    /**
     * Stays null until setChangeThemeListener is called, and the delayed snapshot runnable calls
     * it without a check, so it must be registered before the first theme toggle.
     */
    private OnChangeThemeListener mThemeListener;
    /**
     * Last theme-switch state already handled. Clicking the row calls setChecked, which also fires
     * the switch listener, and this value stops the change from being handled twice.
     */
    boolean mIsCheck = false;

    /**
     * Receives an ImageView holding a bitmap of the settings screen as it looked before the theme
     * change.
     */
    public interface OnChangeThemeListener {
        void onStart(ImageView imageView);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.inject must run right after inflation and before any bound field is used,
        // because every field is null until then.
        View view = inflater.inflate(R.layout.fragment_settings, null);
        ButterKnife.inject(this, view);

        back_button_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsChangeTheme) {
                    Intent intent = new Intent(mActivity, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK clears the existing task, so MainActivity
                    // starts as its new root rather than returning to activities already on the
                    // stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                // Runs whether or not the theme changed, so this screen always closes on back.
                mActivity.finish();
            }
        });
        title_tv.setText(Utils.getStringById(R.string.settings));
        // Picks the user row label from whether an AVUser is logged in; onResume repeats this
        // after returning from another screen.
        if (AVUser.getCurrentUser() != null) {
            setUserInfoText();
        } else {
            setUserLoginText();
        }

        //初始化主题
        if (Utils.isNightMode(mActivity)) {
            // The initial state is set before the listener is attached further down, so restoring
            // it neither counts as a theme change nor posts a snapshot.
            change_theme_switch.setChecked(true);
            mIsCheck = true;
        } else {
            change_theme_switch.setChecked(false);
            mIsCheck = false;
        }

        user_rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserActivity.class);
                startActivity(intent);

            }
        });

        permission_rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, PermissionActivity.class));
            }
        });
        // The preferences and editor created here are used only for the user_has_send_phone_info
        // write further down; other handlers fetch "myPreference" again.
        final SharedPreferences preferences = mActivity.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        clear_cache_rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomClearCacheDialog customClearCacheDialog = new CustomClearCacheDialog(mActivity, R.style.customShareDialog);
                customClearCacheDialog.show();
            }
        });
        change_theme_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Handles only a real change. Example: mIsCheck false and isChecked true lead to
                // handling, and mIsCheck becomes true; a repeated true is then ignored.
                if (mIsCheck != isChecked) {
                    mIsChangeTheme = true;
                    mIsCheck = change_theme_switch.isChecked();
                    // The Handler is created on the UI thread, so the runnable runs there 200 ms
                    // later rather than inside the check-change callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Enabling the drawing cache lets getDrawingCache return a bitmap of
                            // the whole root layout for the transition image.
                            mRootLl.setDrawingCacheEnabled(true);
                            Bitmap bitmap = mRootLl.getDrawingCache();
                            ImageView imageView = new ImageView(mActivity);
                            imageView.setImageBitmap(bitmap);
                            mThemeListener.onStart(imageView);
                        }
                    }, 200);
                }

            }
        });
        change_theme_rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked fires the listener above first, and that listener updates mIsCheck.
                // Example: switch off, mIsCheck false, click turns it on, the listener posts and
                // sets mIsCheck true, so the check below finds them equal and posts no second
                // snapshot.
                change_theme_switch.setChecked(!change_theme_switch.isChecked());
                if (mIsCheck != change_theme_switch.isChecked()) {
                    mIsChangeTheme = true;
                    mIsCheck = change_theme_switch.isChecked();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRootLl.setDrawingCacheEnabled(true);
                            Bitmap bitmap = mRootLl.getDrawingCache();
                            ImageView imageView = new ImageView(mActivity);
                            imageView.setImageBitmap(bitmap);
                            mThemeListener.onStart(imageView);
                        }
                    }, 200);
                }

            }
        });
        max_item_rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MaxItemChooserDialog maxItemChooserDialog = new MaxItemChooserDialog(mActivity, R.style.customShareDialog);
                maxItemChooserDialog.show();
            }
        });
        default_search_engine_rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDefaultSearchEngineDialog customDefaultSearchEngineDialog = new CustomDefaultSearchEngineDialog(mActivity, R.style.customShareDialog);
                customDefaultSearchEngineDialog.show();
            }
        });
        // Reads the stored preference with true as its default, so an install with no stored value
        // shows the switch on.
        mUseFloatMedia = mActivity.getSharedPreferences("myPreference", Context.MODE_PRIVATE).getBoolean("use_float_media", true);
        // This runs before the switch listener below is attached, so restoring the stored value
        // neither writes it again nor shows the toast; only later changes do.
        float_media_switch.setChecked(mUseFloatMedia);
        // setChecked fires the switch listener, which stores the value and shows the toast.
        float_media_rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row only flips the switch; saving and the toast happen in the
                // switch's listener.
                if (float_media_switch.isChecked()) {
                    float_media_switch.setChecked(false);
                } else {
                    float_media_switch.setChecked(true);
                }
            }
        });
        // Each change writes the new value and shows the toast, including changes made by tapping
        // the row.
        float_media_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setUseFloatMedia(true);
                } else {
                    setUseFloatMedia(false);
                }
            }
        });
        // Sets user_has_send_phone_info to false every time the view is created, whatever value
        // was stored before.
        editor.putBoolean("user_has_send_phone_info", false);
        editor.commit();
        chromium_rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time, so the dialog always receives the currently
                // stored xwalk_initialize_complete value, defaulting to false.
                boolean isEnabledChromium = mActivity.getSharedPreferences("myPreference", Context.MODE_PRIVATE).getBoolean("xwalk_initialize_complete", false);
                ChromiumEnableDialog chromiumEnableDialog = new ChromiumEnableDialog(mActivity, isEnabledChromium, true);
                chromiumEnableDialog.show();
                Log.i("aaaaaa", "start initialize chromium kernel");
            }
        });
        feedback_rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LydiaFeedbackActivity.class);
                startActivity(intent);
            }
        });
        about_us_rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, AboutUsActivity.class));
            }
        });
        developer_rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, DeveloperItemsActivity.class));
            }
        });
        change_country_rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, ChangeCountryActivity.class));
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the user row label, since login state may have changed while UserActivity or
        // another screen was in front.
        if (AVUser.getCurrentUser() != null) {
            setUserInfoText();
        } else {
            setUserLoginText();
        }
    }

    /**
     * commit writes synchronously before the toast appears. The value lands under use_float_media,
     * the same key onCreateView reads to restore the switch.
     */
    public void setUseFloatMedia(boolean canUse) {
        SharedPreferences preferences_media = mActivity.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences_media.edit();
        editor.putBoolean("use_float_media", canUse);
        editor.commit();
        SuperToastUtil.showMessage(mActivity, Utils.getStringById(R.string.refresh_to_work));
    }


    public void setUserInfoText() {
        user_textView.setText(Utils.getStringById(R.string.user_center));
    }

    public void setUserLoginText() {
        user_textView.setText(Utils.getStringById(R.string.login_sync_app));
    }

    /**
     * Sets the theme row label to the night-mode string; nothing in this fragment calls it itself.
     */
    public void setToNightText() {
        change_theme_textView.setText(Utils.getStringById(R.string.night_mode));
    }

    /**
     * Sets the theme row label to the day-mode string.
     */
    public void setToDayText() {
        change_theme_textView.setText(Utils.getStringById(R.string.day_mode));
    }


    /**
     * Stores the listener that the delayed snapshot runnables call; it must be set before the
     * first theme toggle.
     */
    @Override
    public void setChangeThemeListener(OnChangeThemeListener themeListener) {
        mThemeListener = themeListener;
    }

    @Override
    public boolean getIsChangeTheme() {
        return mIsChangeTheme;
    }

    @Override
    public void setIsChangeTheme(boolean theme) {
        mIsChangeTheme = theme;
    }

}
