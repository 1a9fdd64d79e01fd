/*
 * Lets the user pick the app language from three rows: "cn", "us", or following the system.
 * onCreate binds the views, reads the saved choice under the key "country" in the private
 * "myPreference" file and shows the check mark on that row. Each row's click listener rereads the
 * same key. Only when the stored value differs does it move the check mark, call
 * Utils.changeLanguage with the row's code and show a progress overlay. 500 ms later it restarts
 * MainActivity in a fresh task and finishes this screen.
 */
package com.lantevia.android.functions.internationalization;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantevia.android.R;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;

/**
 * Class to change language(cn,us,default)
 *
 *
 */
public class ChangeCountryActivity extends BaseActivity {

    /**
     * ButterKnife.inject fills these in onCreate; they stay null until then, so nothing may touch
     * them earlier.
     */
    @InjectView(R.id.simple_toolbar_back_ll)
    LinearLayout mBackLl;
    @InjectView(R.id.simple_toolbar_title_tv)
    TextView mTitleTv;
    @InjectView(R.id.internationalization_main_rl)
    RelativeLayout mMainRl;
    @InjectView(R.id.internationalization_cn_lp)
    LayoutRipple mCNRipple;
    @InjectView(R.id.internationalization_flag_check_cn_iv)
    ImageView mCheckCnIv;
    @InjectView(R.id.internationalization_us_lp)
    LayoutRipple mUSRipple;
    @InjectView(R.id.internationalization_flag_check_us_iv)
    ImageView mCheckUsIv;
    @InjectView(R.id.internationalization_followSys_lp)
    LayoutRipple mSysRipple;
    @InjectView(R.id.internationalization_flag_check_followSys_iv)
    ImageView mSysIv;
    @InjectView(R.id.internationalization_progress_bar_ll)
    LinearLayout mBarLl;

    /**
     * Holds the last choice read from preferences. Each click rereads it rather than relying on
     * the value read in onCreate.
     */
    String mCountry;
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;

    /**
     * These are the stored values for the three rows. onCreate and the click checks compare
     * against the literals "cn", "us" and "default" directly, so changing a constant's value also
     * requires changing those literals.
     */
    public static final String COUNTRY_CN = "cn";
    public static final String COUNTRY_US = "us";
    public static final String COUNTRY_DEFAULT = "default";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before injection, because the view lookups search this content.
        setContentView(R.layout.activity_internationalization);
        //Inject annotation layout view
        ButterKnife.inject(this);
        //Set label Title
        mTitleTv.setText(R.string.choose_language);
        //Set back listener
        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //Instantiating sharedPreferences
        mSharedPreferences = getSharedPreferences("myPreference", MODE_PRIVATE);
        //Instantiating mEditor
        mEditor = mSharedPreferences.edit();
        //Get default value
        mCountry = mSharedPreferences.getString("country", COUNTRY_DEFAULT);
        //Show the check mark of the saved choice
        if (mCountry.equals("cn")) {
            mCheckCnIv.setVisibility(View.VISIBLE);
        } else if (mCountry.equals("us")) {
            mCheckUsIv.setVisibility(View.VISIBLE);
        } else {
            // Any value other than "cn" or "us" marks the follow-system row. That includes the
            // "default" fallback and any unknown string.
            mSysIv.setVisibility(View.VISIBLE);
        }
        //COUNTRY_CN
        mCNRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no saved value the screen follows the system, as in onCreate.
                mCountry = mSharedPreferences.getString("country", COUNTRY_DEFAULT);
                //If not select it before, restart app
                if (!mCountry.equals("cn")) {
                    // This runs only when the saved value is not "cn", so clicking the row already
                    // chosen does nothing and causes no restart. All three visibilities are set so
                    // that only this row's mark shows.
                    mCheckCnIv.setVisibility(View.VISIBLE);
                    mCheckUsIv.setVisibility(View.INVISIBLE);
                    mSysIv.setVisibility(View.INVISIBLE);
                    //Change the language
                    Utils.changeLanguage(COUNTRY_CN,
                            ChangeCountryActivity.this);
                    //Show the progress loader
                    mBarLl.setVisibility(View.VISIBLE);
                    //Set handler to post the change after 500 ms.
                    new Handler().postDelayed(new Runnable() {
                        // Runs on the main thread 500 ms after the click, because the Handler was
                        // created in the click callback on that thread. The overlay stays visible
                        // in the meantime.
                        @Override
                        public void run() {
                            //Restart the app
                            Intent intent = new Intent(ChangeCountryActivity.this, MainActivity.class);
                            // NEW_TASK with CLEAR_TASK clears the existing task and starts
                            // MainActivity as its root, so screens built before the language
                            // change are not kept. finish() then also ends this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);
                }
            }
        });
        //COUNTRY_US
        mUSRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same fallback as the cn row.
                mCountry = mSharedPreferences.getString("country", COUNTRY_DEFAULT);
                //如果上次未选择过
                if (!mCountry.equals("us")) {
                    //设置check状态
                    mCheckUsIv.setVisibility(View.VISIBLE);
                    // Same steps as the "cn" row, using "us"; only the code and the mark left
                    // visible differ.
                    mCheckCnIv.setVisibility(View.INVISIBLE);
                    mSysIv.setVisibility(View.INVISIBLE);
                    //设置此次选择，并调用changelanguage改变语言
                    Utils.changeLanguage(COUNTRY_US,
                            ChangeCountryActivity.this);
                    //显示progress loader
                    mBarLl.setVisibility(View.VISIBLE);
                    //使用handler在500ms后post
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //重启App
                            Intent intent = new Intent(ChangeCountryActivity.this, MainActivity.class);
                            // Same restart as the "cn" row.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);
                }
            }
        });
        //跟随系统
        mSysRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, this row's code matches the fallback. A user with no
                // saved choice who clicks this row therefore gets no language change and no
                // restart.
                mCountry = mSharedPreferences.getString("country", COUNTRY_DEFAULT);
                //如果上次未选择过
                if (!mCountry.equals("default")) {
                    // Both flag marks are hidden before the system mark is shown, so only one
                    // check is visible after a change.
                    mCheckUsIv.setVisibility(View.INVISIBLE);
                    mCheckCnIv.setVisibility(View.INVISIBLE);
                    //显示跟随系统的check状态
                    mSysIv.setVisibility(View.VISIBLE);
                    //调用changelanguage改变语言
                    Utils.changeLanguage(COUNTRY_DEFAULT,
                            ChangeCountryActivity.this);
                    //显示progress loader
                    mBarLl.setVisibility(View.VISIBLE);
                    //使用handler在500ms后post
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //重启App
                            Intent intent = new Intent(ChangeCountryActivity.this, MainActivity.class);
                            // Same restart into a fresh MainActivity task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);
                }
            }
        });
    }
}
