/*
 * Each screen inherits this locale and theme setup, and both steps run before super.onCreate so
 * that the first views inflated use them.
 */
package com.lantevia.android.functions;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lantevia.android.R;
import com.lantevia.android.utils.Utils;

/**
 * Base of the app's screens: applies the saved language (pref "country") and the day or night
 * theme before the content is built.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // "default" is passed when no language has been saved.
        Utils.applyLanguage(getSharedPreferences("myPreference", MODE_PRIVATE).getString("country", "default"), this);
        setTheme(Utils.isNightMode(this) ? R.style.AppTheme_Night : R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }
}
