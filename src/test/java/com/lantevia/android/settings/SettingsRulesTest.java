/*
 * Drives the settings screen and the screens it opens under Robolectric, checking what each
 * control stores and what it shows next time. Every test starts from the shared reset and a
 * settings screen built in setUp. It then taps views by id and reads back the preferences file,
 * the database or the next started intent. Dialogs are fetched with ShadowDialog.getLatestDialog
 * straight after the click that opens them, so each lookup depends on that click having just run.
 */
package com.lantevia.android.settings;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lantevia.android.R;
import com.lantevia.android.functions.internationalization.ChangeCountryActivity;
import com.lantevia.android.functions.mainPage.dataModle.MainDataHandler;
import com.lantevia.android.functions.permissionConfig.PermissionActivity;
import com.lantevia.android.functions.settings.SettingsActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.greendao.SearchHistory;
import com.lantevia.android.widget.customDialogs.CustomDefaultSearchEngineDialog;
import com.lantevia.android.widget.materialDesignEffect.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.lantevia.android.settings.SettingsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the settings controls rest on: what each one stores, what it shows, and who reads it back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    /**
     * Built afresh before each test; a test that needs another instance after this one finishes
     * builds its own.
     */
    private SettingsActivity settings;

    @Before
    public void setUp() {
        // reset must run before start so the screen is created against fresh preferences and
        // database, not the previous test's.
        reset();
        settings = start(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
    }

    @Test
    public void choiceDialogsShowTheStoredChoiceAndNeverLeaveNone() {
        // commit rather than apply, so both values are written before the dialogs read them when
        // they open.
        prefs().edit().putInt("maxItemCount", 16).putInt("search_engine", CustomDefaultSearchEngineDialog.ENGINE_BAIDU).commit();

        settings.findViewById(R.id.max_item_rippleView).performClick();
        Dialog items = ShadowDialog.getLatestDialog();
        assertTrue(box(items, R.id.checkboxOfSixteen).isCheck());
        assertFalse(box(items, R.id.checkboxOfNine).isCheck());
        // Tapping the box that is already checked cannot leave no choice: with 16 stored, tapping
        // sixteen is expected to move the check to nine and store 9.
        items.findViewById(R.id.checkboxOfSixteen).performClick();
        assertTrue(box(items, R.id.checkboxOfNine).isCheck());
        assertEquals(9, prefs().getInt("maxItemCount", 0));

        settings.findViewById(R.id.default_search_engine_rippleView).performClick();
        Dialog engines = ShadowDialog.getLatestDialog();
        assertTrue(box(engines, R.id.checkboxOfBaidu).isCheck());
        // The engine dialog works differently from the item-count one: tapping the checked engine
        // keeps it checked and leaves the stored engine as it was.
        engines.findViewById(R.id.checkboxOfBaidu).performClick();
        assertTrue(box(engines, R.id.checkboxOfBaidu).isCheck());
        assertEquals(CustomDefaultSearchEngineDialog.ENGINE_BAIDU, prefs().getInt("search_engine", -1));
    }

    @Test
    public void themeSwitchedTwiceEndsInDayAndBackWithoutAChangeJustCloses() {
        // With nothing changed, back only finishes the screen, so no next activity is recorded.
        settings.onBackPressed();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(settings.isFinishing());

        // A new instance is needed because the first is finishing; the one-second idle after each
        // tap lets the delayed rebuild run before the next tap.
        SettingsActivity again = start(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        again.findViewById(R.id.change_theme_rippleView).performClick();
        idle(1000);
        again.findViewById(R.id.change_theme_rippleView).performClick();
        idle(1000);
        // Two toggles from day end back at false; the default given is true so a missing key would
        // fail the check.
        assertFalse(prefs().getBoolean("night_mode", true));
        // a change there and back still restarts the main page, built under the day theme
        again.findViewById(R.id.simple_toolbar_back_ll).performClick();
        // NEW_TASK together with CLEAR_TASK means the main page replaces the whole task instead of
        // being stacked on top of the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(again).getNextStartedActivity().getFlags());
    }

    @Test
    public void clearCacheCopesWithAnUncachedIconAndDoesNothingWithNothingChecked() {
        DBService db = DBService.getInstance(settings);
        MineApp app = new MineApp("app1", "Notes", "http://127.0.0.1/not-cached.png", "http://127.0.0.1/notes", "me");
        app.setInstalled(true);
        db.insertApp(app);
        // One history row is stored so each clear attempt shows whether it removed anything.
        db.insertSearchHistory(new SearchHistory("cats"));

        settings.findViewById(R.id.clear_cache_rippleView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This tap unchecks search history, and cache files is not yet checked, so the next clear
        // is expected to leave the dialog open and the row in place.
        dialog.findViewById(R.id.checkboxOfSearchHistory).performClick();
        dialog.findViewById(R.id.clear_cache_rippleView).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(1, db.getAllSearchHistory().size());

        // With only cache files checked, clear closes the dialog even though the app's icon was
        // never cached, and the history row survives because its box is off.
        dialog.findViewById(R.id.checkboxOfCacheFiles).performClick();
        dialog.findViewById(R.id.clear_cache_rippleView).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, db.getAllSearchHistory().size());
    }

    @Test
    public void languageRowsCountAStoredChoiceAsChosen() {
        // A stored cn must mark the cn row and leave the follow-system row unmarked when the
        // screen opens.
        prefs().edit().putString("country", "cn").commit();
        ChangeCountryActivity language = start(ChangeCountryActivity.class, new Intent(settings, ChangeCountryActivity.class));
        assertEquals(View.VISIBLE, language.findViewById(R.id.internationalization_flag_check_cn_iv).getVisibility());
        assertEquals(View.INVISIBLE, language.findViewById(R.id.internationalization_flag_check_followSys_iv).getVisibility());

        // Tapping the row already chosen starts nothing, even after the delay.
        language.findViewById(R.id.internationalization_cn_lp).performClick();
        idle(500);
        assertNull(shadowOf(language).getNextStartedActivity());

        // Choosing follow-system is expected to store "default", move the mark off cn at once and
        // finish the screen after the delay.
        language.findViewById(R.id.internationalization_followSys_lp).performClick();
        assertEquals("default", prefs().getString("country", null));
        assertEquals(View.INVISIBLE, language.findViewById(R.id.internationalization_flag_check_cn_iv).getVisibility());
        idle(500);
        assertTrue(language.isFinishing());
    }

    @Test
    public void permissionFileIsNamedAfterTheLastPartOfTheAppNameAndTheMainPageResetsIt() {
        // The name contains a slash; the per-app preference file is expected to take the part
        // after the last one, so Tools/Calc gives Calc.
        MineApp app = new MineApp("app1", "Tools/Calc", "", "http://127.0.0.1/calc", "me");
        app.setInstalled(true);
        DBService.getInstance(settings).insertApp(app);
        // clickAndNext returns the intent the permission row started; start checks that it targets
        // PermissionActivity before building it.
        PermissionActivity permissions = start(PermissionActivity.class, clickAndNext(settings, R.id.permission_rippleView));
        ((android.widget.ListView) permissions.findViewById(R.id.permission_listView)).getChildAt(0)
                .findViewById(R.id.permission_item_rippleView).performClick();
        // Checking the installer box is expected to write manage=true into the Calc file.
        ShadowDialog.getLatestDialog().findViewById(R.id.checkboxOfInstaller).performClick();
        assertTrue(settings.getSharedPreferences("Calc", 0).getBoolean("manage", false));

        // resetPermission is called with null as its first argument; the read uses true as the
        // default, so it passes only if manage now exists and is false.
        new MainDataHandler(null, settings).resetPermission();
        assertFalse(settings.getSharedPreferences("Calc", 0).getBoolean("manage", true));
    }

    /**
     * The cast is to the app's own CheckBox, whose isCheck is what the tests read.
     */
    private static CheckBox box(Dialog dialog, int id) {
        return (CheckBox) dialog.findViewById(id);
    }
}
