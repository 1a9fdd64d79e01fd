/*
 * Shows three mutually exclusive search-engine boxes and stores the chosen one as an int under
 * search_engine in the private myPreference file. Each box's listener clears the other two and
 * commits its constant when checked, and re-checks itself when the user tries to uncheck it.
 * initInfo opens the preferences, creates the shared editor the listeners write through, and
 * checks the box that matches the stored value.
 */
package com.lantevia.android.widget.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.lantevia.android.R;
import com.lantevia.android.widget.materialDesignEffect.CheckBox;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;

public class CustomDefaultSearchEngineDialog extends Dialog {
    private CheckBox mEngineBaidu;
    private CheckBox mEngineGoogle;
    private CheckBox mEngineFinder;

    private LayoutRipple mEngineBaiduLp;
    private LayoutRipple mEngineGoogleLp;

    /**
     * editor is created in initInfo and shared by all three listeners, which rely on initInfo
     * having run before a check event reaches them.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private Context mContext;

    /**
     * These values are what is stored under search_engine; ENGINE_FINDER is 0, the same as the
     * default read in initInfo.
     */
    public static int ENGINE_FINDER = 0;
    public static int ENGINE_BAIDU = 1;
    public static int ENGINE_GOOGLE = 2;

    public CustomDefaultSearchEngineDialog(Context context,int theme){
        super(context,theme);
        mContext = context;
        setContentView(R.layout.default_search_engine);
        mEngineBaidu = (CheckBox) findViewById(R.id.checkboxOfBaidu);
        mEngineFinder = (CheckBox) findViewById(R.id.checkboxOfFinder);
        mEngineGoogle = (CheckBox) findViewById(R.id.checkboxOfGoogle);
        mEngineBaiduLp = (LayoutRipple) findViewById(R.id.engine_baidu_lp);
        mEngineGoogleLp = (LayoutRipple) findViewById(R.id.engine_google_lp);

        // Unchecking is undone, so a choice can be replaced but never left empty.
        mEngineBaidu.setOncheckListener(new CheckBox.OnCheckListener() {
            @Override
            public void onCheck(boolean isChecked) {
                // Unchecking is undone, so a choice can be replaced but not left empty.
                if(isChecked){
                    mEngineFinder.setChecked(false);
                    mEngineGoogle.setChecked(false);
                    editor.putInt("search_engine", ENGINE_BAIDU);
                    // There is no confirm button: each choice is committed synchronously as soon
                    // as its box is checked.
                    editor.commit();
                } else {
                    mEngineBaidu.setChecked(true);
                }
            }
        });

        mEngineGoogle.setOncheckListener(new CheckBox.OnCheckListener() {
            @Override
            public void onCheck(boolean isChecked) {
                if(isChecked){
                    mEngineFinder.setChecked(false);
                    mEngineBaidu.setChecked(false);
                    editor.putInt("search_engine", ENGINE_GOOGLE);
                    editor.commit();
                } else {
                    mEngineGoogle.setChecked(true);
                }
            }
        });

        mEngineFinder.setOncheckListener(new CheckBox.OnCheckListener() {
            @Override
            public void onCheck(boolean isChecked) {
                if(isChecked){
                    mEngineGoogle.setChecked(false);
                    mEngineBaidu.setChecked(false);
                    editor.putInt("search_engine", ENGINE_FINDER);
                    editor.commit();
                } else {
                    mEngineFinder.setChecked(true);
                }
            }
        });

        // Called after the listeners are attached; from here on editor is non-null.
        initInfo();
    }

    private void initInfo() {
        preferences = mContext.getSharedPreferences("myPreference",
                Context.MODE_PRIVATE);
        editor = preferences.edit();
        // A missing key reads as 0, which is Finder. Example: stored 2 checks Google; absent or
        // any unknown value such as 7 falls to the else branch and checks Finder.
        int searchEngineType = preferences.getInt("search_engine", 0);
        if(searchEngineType == ENGINE_BAIDU){
            mEngineBaidu.setChecked(true);
            mEngineGoogle.setChecked(false);
            mEngineFinder.setChecked(false);
        } else if(searchEngineType == ENGINE_GOOGLE){
            mEngineBaidu.setChecked(false);
            mEngineGoogle.setChecked(true);
            mEngineFinder.setChecked(false);
        } else {
            mEngineGoogle.setChecked(false);
            mEngineBaidu.setChecked(false);
            mEngineFinder.setChecked(true);
        }
    }
}
