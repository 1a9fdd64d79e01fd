/*
 * Contract for the settings screen: register the theme listener, then read or reset the
 * theme-change flag.
 */
package com.lantevia.android.functions.settings;

public interface SettingsView {
    void setChangeThemeListener(SettingsFragment.OnChangeThemeListener themeListener);

    boolean getIsChangeTheme();

    void setIsChangeTheme(boolean theme);
}
