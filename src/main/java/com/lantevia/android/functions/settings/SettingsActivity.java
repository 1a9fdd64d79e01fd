/*
 * Shows the settings screen and switches themes without restarting the activity. The fragment
 * hands over a snapshot ImageView, and changeTheme flips and saves the night flag, applies the
 * matching style, swaps in a new fragment and fades the snapshot out. The change flag lives in the
 * current fragment, read through settingsView. It is kept across recreation by onSaveInstanceState
 * and decides in onBackPressed whether MainActivity is restarted.
 */
package com.lantevia.android.functions.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lantevia.android.R;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.utils.Utils;

/**
 * Hosts the SettingsFragment. A theme switch in the fragment is saved here (pref "night_mode"), the
 * fragment is built again under the new theme behind a fading snapshot of the old screen, and the
 * changed flag is passed on so that leaving the screen restarts MainActivity in the new theme.
 */
public class SettingsActivity extends BaseActivity {
    private static String SETTINGS_FRAGMENT = "settings_fragment";
    private static String IS_CHANGE_THEME = "is_change_theme";
    private SettingsView settingsView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag comes back only through the saved bundle; on a first launch it is false, so
        // back then just finishes.
        showSettingsFragment(savedInstanceState != null && savedInstanceState.getBoolean(IS_CHANGE_THEME));
    }

    private void showSettingsFragment(boolean isChangeTheme) {
        SettingsFragment settingsFragment = new SettingsFragment();
        // 必须在用户切换主题之前设置, 否则 fragment 中 mThemeListener 为 null
        settingsFragment.setChangeThemeListener(new SettingsFragment.OnChangeThemeListener() {
            @Override
            public void onStart(ImageView imageView) {
                changeTheme(imageView);
            }
        });
        // Each new fragment starts with the flag given here; after a switch it is true, so later
        // switches and back still see that a change happened.
        settingsFragment.setIsChangeTheme(isChangeTheme);
        // settingsView always points to the newest fragment, which onSaveInstanceState and
        // onBackPressed query.
        settingsView = settingsFragment;
        getFragmentManager().beginTransaction().replace(android.R.id.content, settingsFragment, SETTINGS_FRAGMENT).commit();
    }

    private void changeTheme(ImageView snapshot) {
        // The target is the opposite of the current mode, so two switches in a row return to the
        // starting theme.
        boolean toNight = !Utils.isNightMode(this);
        SharedPreferences.Editor editor = getSharedPreferences("myPreference", MODE_PRIVATE).edit();
        editor.putBoolean("night_mode", toNight);
        // commit writes synchronously, so the preference is stored before the new theme and
        // fragment are built.
        editor.commit();

        // The drawing cache is recycled with the old views, so the snapshot keeps its own copy.
        final ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        final ImageView cover = new ImageView(this);
        // A missing or non-bitmap drawable leaves the cover empty and transparent, and the new
        // screen then shows at once with no visible fade.
        if (snapshot.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) snapshot.getDrawable()).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) snapshot.getDrawable()).getBitmap();
            cover.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }
        // The cover goes on top of the old fragment before the swap, so the rebuild happens out of
        // sight.
        content.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // setTheme has to come before the new fragment inflates its views, so that they pick up
        // the chosen style.
        setTheme(toNight ? R.style.AppTheme_Night : R.style.AppTheme);
        showSettingsFragment(true);
        // Running the replace now, not on a later frame, puts the new fragment's view into content
        // at once, so bringToFront can lift the cover above it.
        getFragmentManager().executePendingTransactions();
        cover.bringToFront();

        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        // The cover fades from fully opaque to transparent over 500 ms.
        fadeOut.setDuration(500);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal is posted, so the view leaves the hierarchy after the animation
                // callback returns, not during it.
                content.post(new Runnable() {
                    @Override
                    public void run() {
                        content.removeView(cover);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        cover.startAnimation(fadeOut);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // settingsView is set in onCreate, so it is non-null by the time state is saved.
        outState.putBoolean(IS_CHANGE_THEME, settingsView.getIsChangeTheme());
    }

    /**
     * Same as the toolbar back: after a theme change MainActivity starts anew in a cleared task.
     */
    @Override
    public void onBackPressed() {
        if (settingsView.getIsChangeTheme()) {
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK drops every activity in the task, so the whole
            // stack is rebuilt from MainActivity in the new theme.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // finish runs in both cases; without a theme change this is a plain back.
        finish();
    }
}
