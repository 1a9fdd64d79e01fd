/*
 * Checks under Robolectric that the application object is running with its bundled scripts and
 * pages loaded and the image loader ready. It also checks that a MineApp written through DBService
 * is read back from the database, and that a BaseActivity applies night mode and the saved
 * language from shared preferences. Each test starts from an empty database through
 * TestSupport.freshDb.
 */
package com.lantevia.android.core;

import android.content.Context;

import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.TestSupport;
import com.lantevia.android.R;
import com.lantevia.android.functions.BaseActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The application starts as the manifest's application (assets loaded, image loader ready), its
 * database stores and reads back an app, and screens take the saved theme and language.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    /**
     * Runs before every test, so a row inserted by an earlier test can't be found by getAppById.
     */
    @Before
    public void freshDbService() {
        TestSupport.freshDb();
    }

    @Test
    public void applicationStartsAndDbServiceStoresAnApp() {
        Context context = RuntimeEnvironment.getApplication();
        // The Robolectric application must be the very instance the app's static getter returns,
        // which shows the manifest's application class was created.
        assertSame(context, LanteViaApplication.getApplication());
        assertTrue(LanteViaApplication.mJsInterfaceCode.contains("_Notification"));
        assertTrue(LanteViaApplication.m404Html.contains("404"));
        assertTrue(LanteViaApplication.mNightModeJsCode.contains("#353840"));
        assertTrue(ImageLoader.getInstance().isInited());

        MineApp app = new MineApp("app-1", "Notes", "http://127.0.0.1/icon.png", "http://127.0.0.1/notes", "me");
        app.setInstalled(true);
        DBService.getInstance(context).insertApp(app);
        // Clearing the DAO session empties its identity cache, so the following getAppById reads
        // from SQLite instead of handing back the inserted object.
        LanteViaApplication.getDaoSession(context).clear();
        MineApp stored = DBService.getInstance(context).getAppById("app-1");
        assertEquals("Notes", stored.getName());
        assertEquals("http://127.0.0.1/notes", stored.getUrl());
    }

    @Test
    public void screenTakesNightThemeAndSavedLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so both preferences are stored before the activity is
        // created and reads them.
        context.getSharedPreferences("myPreference", Context.MODE_PRIVATE).edit()
                .putBoolean("night_mode", true).putString("country", "cn").commit();

        // Only create is run, so the theme and locale must already be applied during onCreate.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();

        // With night_mode true, the theme attribute resolves to the night background colour rather
        // than a day one.
        assertEquals(context.getResources().getColor(R.color.night_bg_color_black),
                Utils.getColorByAttr(activity, R.attr.Lydia_default_bg_color_white));
        // The stored country "cn" shows up as language "zh" in the activity's configuration.
        assertEquals("zh", activity.getResources().getConfiguration().locale.getLanguage());
    }
}
