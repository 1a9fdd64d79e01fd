/*
 * Opens the settings screen the way the main page does, from its overflow popup, and follows each
 * setting into the part of the app that uses it. The night theme is checked on the rebuilt
 * settings screen and on the restarted main page. The search engine is checked in the main search
 * box, the page size in where apps are placed, and the cache clear in what it removes. Each test
 * begins from reset and moves screens forward with the shared start, startMain, overflow and idle
 * helpers. The idle delays let posted work finish before any view or preference is read.
 */
package com.lantevia.android.settings;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.functions.settings.SettingsActivity;
import com.lantevia.android.functions.user.views.UserActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.greendao.SearchHistory;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customDialogs.CustomDefaultSearchEngineDialog;
import com.lantevia.android.widget.materialDesignEffect.CheckBox;
import com.lantevia.android.widget.cloudBoxWebView.WebViewDisplay;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;

import static com.lantevia.android.settings.SettingsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen as the main page's overflow popup opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Before
    public void setUp() {
        // Every test gets a fresh app; there is no shared screen, because some tests must start
        // from the main page.
        reset();
    }

    @Test
    public void themeSwitchTurnsSettingsAndThenTheMainPageNight() {
        MainActivity main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        SettingsActivity settings = start(SettingsActivity.class, overflow(main, R.id.settings_rippleView));
        // Read from resources before the switch, so the expected colour does not depend on the
        // theme the screen is in.
        int night = settings.getResources().getColor(R.color.night_bg_color_black);

        settings.findViewById(R.id.change_theme_rippleView).performClick();
        // The rebuild under the new theme is posted with a delay, so the clock must move one
        // second before the views are checked.
        idle(1000);
        assertTrue(prefs().getBoolean("night_mode", false));
        // the screen is built again under the night theme; the snapshot over it has gone
        ViewGroup content = (ViewGroup) rootOf(settings);
        // A single child means only the rebuilt layout remains in the content view.
        assertEquals(1, content.getChildCount());
        assertEquals(night, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        assertTrue(((SwitchCompat) settings.findViewById(R.id.change_theme_switch_btn)).isChecked());

        // Unlike a back press after no change, this one starts the main page again and finishes
        // settings.
        settings.onBackPressed();
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(settings.isFinishing());
        // The restart intent is passed straight into a new main page, so the theme attribute is
        // read under the stored night mode.
        MainActivity nightMain = startMain(restart);
        assertEquals(night, Utils.getColorByAttr(nightMain, R.attr.Lydia_default_bg_color_white));
        // the main page's popups take the night colours too
        nightMain.findViewById(R.id.action_overflow).performClick();
        // The overflow menu is a PopupWindow, not part of the activity layout, so its row is found
        // through the latest popup's content view.
        android.view.View row = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.settings_rippleView);
        assertEquals(night, ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void searchEngineChosenInItsDialogIsTheOneTheMainPageSearchesWith() {
        MainActivity main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        SettingsActivity settings = start(SettingsActivity.class, overflow(main, R.id.settings_rippleView));
        settings.findViewById(R.id.default_search_engine_rippleView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picking Google stores its constant at once and unchecks the other boxes, Finder among
        // them.
        dialog.findViewById(R.id.checkboxOfGoogle).performClick();
        assertEquals(CustomDefaultSearchEngineDialog.ENGINE_GOOGLE, prefs().getInt("search_engine", -1));
        assertFalse(((CheckBox) dialog.findViewById(R.id.checkboxOfFinder)).isCheck());
        // Back returns to the main page built earlier; the search below must still use the engine
        // chosen after that page started.
        settings.onBackPressed();

        EditText searchBox = (EditText) main.findViewById(R.id.search_text_input);
        searchBox.setText("cats");
        // Acts as the keyboard's search key; the result opens in a WebViewDisplay after posted
        // work, hence the idle.
        searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(1000);
        // Expected: the Google search address with the typed words appended after #q=.
        assertEquals("https://www.google.com/#q=cats",
                ((WebViewDisplay) main.getCurrentLaunchView()).getCurrentCloudBoxWebView().getUrl());
    }

    @Test
    public void itemsPerPageChosenInItsDialogDecideWhenTheDesktopStartsANewPage() {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.max_item_rippleView).performClick();
        // Sixteen is stored at once; the default of 9 in the read makes a missing key fail the
        // check.
        ShadowDialog.getLatestDialog().findViewById(R.id.checkboxOfSixteen).performClick();
        assertEquals(16, prefs().getInt("maxItemCount", 9));

        DBService db = DBService.getInstance(settings);
        // Ten apps are placed one by one, each given its order before it is inserted, so each
        // placement sees the apps stored before it.
        for (int i = 0; i < 10; i++) {
            MineApp app = new MineApp("app" + i, "App " + i, "", "http://127.0.0.1/" + i, "me");
            app.setInstalled(true);
            db.setNoOrderByAppOrderBy(app);
            db.insertApp(app);
        }
        // The cast selects assertEquals(Object, Object), so the two boxed page orders are compared
        // with equals; with sixteen per page, all ten apps share the first app's page.
        assertEquals((Object) db.getAppById("app0").getPage_order_by(), db.getAppById("app9").getPage_order_by());
    }

    @Test
    public void clearCacheEmptiesSearchHistoryAndCachedFiles() throws Exception {
        SettingsActivity settings = settings();
        DBService db = DBService.getInstance(settings);
        db.insertSearchHistory(new SearchHistory("cats"));
        MineApp app = new MineApp("app1", "Notes", "http://127.0.0.1/icon.png", "http://127.0.0.1/notes", "me");
        app.setInstalled(true);
        db.insertApp(app);
        // Two entries go into the image loader's disk cache, one for the app's icon and one no app
        // uses, to show that both are removed.
        ImageLoader.getInstance().getDiskCache().save("http://127.0.0.1/icon.png", new ByteArrayInputStream(new byte[]{1}), null);
        ImageLoader.getInstance().getDiskCache().save("http://127.0.0.1/other.png", new ByteArrayInputStream(new byte[]{2}), null);
        File stale = new File(settings.getCacheDir(), "stale.tmp");
        // Both calls sit in one assertion, so a failure to create or back-date the file stops the
        // test here; the file is dated sixty seconds back.
        assertTrue(stale.createNewFile() && stale.setLastModified(System.currentTimeMillis() - 60000));

        settings.findViewById(R.id.clear_cache_rippleView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Search history is left as it starts and cache files is checked, so one clear is expected
        // to remove the history rows, both cached images and the old file.
        dialog.findViewById(R.id.checkboxOfCacheFiles).performClick();
        dialog.findViewById(R.id.clear_cache_rippleView).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(0, db.getAllSearchHistory().size());
        assertNull(DiskCacheUtils.findInCache("http://127.0.0.1/icon.png", ImageLoader.getInstance().getDiskCache()));
        assertNull(DiskCacheUtils.findInCache("http://127.0.0.1/other.png", ImageLoader.getInstance().getDiskCache()));
        assertFalse(stale.exists());
    }

    @Test
    public void floatMediaRowAndUserRow() {
        SettingsActivity settings = settings();
        SwitchCompat floatMedia = (SwitchCompat) settings.findViewById(R.id.float_media_switch_btn);
        // The float media switch is expected to be on when nothing has been stored yet.
        assertTrue(floatMedia.isChecked());
        // Tapping the row, not the switch itself, toggles both the switch and the stored
        // use_float_media flag.
        settings.findViewById(R.id.float_media_rippleView).performClick();
        assertFalse(floatMedia.isChecked());
        assertFalse(prefs().getBoolean("use_float_media", true));
        settings.findViewById(R.id.float_media_rippleView).performClick();
        assertTrue(prefs().getBoolean("use_float_media", false));

        // On a fresh app the user row shows the login prompt and opens UserActivity.
        assertEquals(settings.getString(R.string.login_sync_app), ((TextView) settings.findViewById(R.id.user_textView)).getText().toString());
        assertEquals(UserActivity.class.getName(), clickAndNext(settings, R.id.user_rippleView).getComponent().getClassName());
    }

    /**
     * Opens settings directly, for tests that do not need the popup path.
     */
    private SettingsActivity settings() {
        return start(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
    }
}
