/*
 * Sets up process-wide services in onCreate: the saved language, an activity tracker, AVOSCloud,
 * the image loader, and the injected scripts and pages read from assets into static strings. Other
 * code can read those strings at any time, so each starts as "" and a failed asset read leaves "".
 * getDaoSession opens the database once on first use and hands the same session to every caller.
 */
package com.lantevia.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.avos.avoscloud.AVOSCloud;
import com.lantevia.android.greendao.DaoMaster;
import com.lantevia.android.greendao.DaoSession;
import com.lantevia.android.utils.AssetUtil;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;

/**
 * The application: keeps itself and the resumed activity at hand, owns the one DaoSession, and
 * loads the JS/HTML that the web views inject from assets.
 */
public class LanteViaApplication extends Application {

    /**
     * File name of the greenDAO database that getDaoSession opens.
     */
    private static final String DB_NAME = "lantevia-db";

    private static final String CLOUD_APP_ID = "lantevia-app-id";

    private static final String CLOUD_APP_KEY = "lantevia-app-key";

    private static LanteViaApplication mApplication;

    private static DaoSession mDaoSession;

    private Activity mCurrentActivity;

    public static String mAdRemoverJSCode = "";
    public static String mCompromiseJsCode = "";
    public static String mH5cpJsCode = "";
    public static String mJsInterfaceCode = "";
    public static String mInspector = "";
    public static String mOfflineHtml = "";
    public static String m404Html = "";
    public static String mWeinreJSCode = "";
    public static String mNightModeJsCode = "";

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        // Clearing it here makes the next getDaoSession open the database afresh for this
        // application.
        mDaoSession = null;
        // 应用保存的语言
        Utils.applyLanguage(getSharedPreferences("myPreference", MODE_PRIVATE).getString("country", "default"), this);

        // Registered before any activity starts, so the tracker sees the first resume.
        registerActivityLifecycleCallbacks(new CurrentActivityTracker());

        AVOSCloud.initialize(this, CLOUD_APP_ID, CLOUD_APP_KEY);

        // ImageLoader has to be initialised before any view loads an image through it.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());

        mAdRemoverJSCode = readAsset(AssetUtil.ADREMOVER);
        mCompromiseJsCode = readAsset(AssetUtil.COMPROMISE);
        mH5cpJsCode = readAsset(AssetUtil.H5CP_JS);
        mJsInterfaceCode = readAsset(AssetUtil.INTERFACE_JS);
        // Reads the same "myPreference" file as the language setting; when "Logger" is false the
        // inspector string stays empty.
        setInspector(getSharedPreferences("myPreference", MODE_PRIVATE).getBoolean("Logger", false));
        mOfflineHtml = readAsset(AssetUtil.OFFLINEHTML);
        m404Html = readAsset(AssetUtil.M404HTML);
        mWeinreJSCode = readAsset(AssetUtil.WEINRE_JS);
        mNightModeJsCode = readAsset(AssetUtil.NIGHT_MODE_JS);
    }

    public static LanteViaApplication getApplication() {
        return mApplication;
    }

    // 数据库会话，全局只有一个
    public static DaoSession getDaoSession(Context context) {
        if (mDaoSession == null) {
            // Using the application context keeps the session from holding on to the calling
            // activity.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
            SQLiteDatabase db = helper.getWritableDatabase();
            mDaoSession = new DaoMaster(db).newSession();
        }
        return mDaoSession;
    }

    /**
     * The activity now resumed, or null when none is.
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * The inspector code that pages get: filled only while developer items' switch (pref "Logger") is on.
     */
    public void setInspector(boolean on) {
        // Turning it on reads the asset again each time; turning it off only empties the string.
        mInspector = on ? readAsset(AssetUtil.INSPECTOR) : "";
    }

    /**
     * Only IOException is caught and logged; other exceptions from reading reach the caller.
     */
    private String readAsset(String name) {
        try {
            return AssetUtil.readFileFromAssets(this, name);
        } catch (IOException e) {
            LogUtil.e(e.getLocalizedMessage());
            return "";
        }
    }

    private class CurrentActivityTracker implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mCurrentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Only the current activity may clear the field, so a late pause from an older
            // activity can't wipe a newer one that has already resumed.
            if (mCurrentActivity == activity) {
                mCurrentActivity = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
