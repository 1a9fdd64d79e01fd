/*
 * Walks the screens opened from the settings rows: per-app permissions, developer items, language
 * choice, about pages and feedback. Each test starts from a fresh SettingsActivity. It follows the
 * intents that clicks produce into new activities and checks the stored preferences, the views,
 * and answers fetched over HTTP from VersionConfiguration.mSettingsHost. The count and get helpers
 * read that host directly, so the about and feedback tests need the host to answer.
 */
package com.lantevia.android.settings;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.TestSupport;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.aboutCloudG.AboutUsActivity;
import com.lantevia.android.functions.aboutCloudG.AboutUsVideoActivity;
import com.lantevia.android.functions.aboutCloudG.AboutUsWebViewActivity;
import com.lantevia.android.functions.aboutCloudG.LicenseActivity;
import com.lantevia.android.functions.aboutCloudG.LicenseContentActivity;
import com.lantevia.android.functions.debugWebApp.DebugAppListActivity;
import com.lantevia.android.functions.developerItems.DeveloperItemsActivity;
import com.lantevia.android.functions.feedbackActivity.LydiaFeedbackActivity;
import com.lantevia.android.functions.internationalization.ChangeCountryActivity;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.functions.permissionConfig.PermissionActivity;
import com.lantevia.android.functions.schemaLaucher.SchemeLauncherActivity;
import com.lantevia.android.functions.settings.SettingsActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.widget.customMediaPlayer.CustomMediaPlayer;
import com.lantevia.android.widget.materialDesignEffect.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static com.lantevia.android.settings.SettingsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the settings rows open: permissions, developer items, language, about and feedback. */
@RunWith(RobolectricTestRunner.class)
public class ScreensFromSettingsTest {

    private SettingsActivity settings;

    @Before
    public void setUp() {
        reset();
        settings = start(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
    }

    @Test
    public void permissionDialogStoresTheAppsChoicesInItsOwnFile() {
        // The app is marked installed and stored first, so the permission list has a row for it at
        // position 0.
        MineApp app = new MineApp("app1", "Notes", "", "http://127.0.0.1/notes", "me");
        app.setInstalled(true);
        DBService.getInstance(settings).insertApp(app);

        PermissionActivity permissions = start(PermissionActivity.class, clickAndNext(settings, R.id.permission_rippleView));
        ListView list = (ListView) permissions.findViewById(R.id.permission_listView);
        list.getChildAt(0).findViewById(R.id.permission_item_rippleView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Notes", ((TextView) dialog.findViewById(R.id.permission_dialog_title)).getText().toString());
        dialog.findViewById(R.id.checkboxOfNotification).performClick();

        // The choices go into a preferences file named after the app, here "Notes", and not into
        // the shared preferences.
        assertTrue(settings.getSharedPreferences("Notes", 0).getBoolean("notification", false));
        // opened again, the dialog shows what the file holds
        list.getChildAt(0).findViewById(R.id.permission_item_rippleView).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) dialog.findViewById(R.id.checkboxOfNotification)).isCheck());
        // Only the notification box was ticked, so the installer box must stay unticked.
        assertFalse(((CheckBox) dialog.findViewById(R.id.checkboxOfInstaller)).isCheck());
    }

    @Test
    public void developerItemsOpenDebugDemoAndCenterAndStoreTheInspectorSwitch() {
        DeveloperItemsActivity developer = start(DeveloperItemsActivity.class, clickAndNext(settings, R.id.developer_rippleView));

        Intent debug = clickAndNext(developer, R.id.developer_debug_rippleView);
        assertEquals(DebugAppListActivity.class.getName(), debug.getComponent().getClassName());
        // DebugId must be exactly six digits.
        assertTrue(debug.getStringExtra("DebugId").matches("[0-9]{6}"));

        Intent demo = clickAndNext(developer, R.id.developer_addDemo_rippleView);
        assertEquals(Intent.ACTION_VIEW, demo.getAction());
        assertEquals("install-webapp", demo.getData().getHost());
        // Resolving through the package manager shows that the manifest sends this URI to
        // SchemeLauncherActivity.
        assertEquals(SchemeLauncherActivity.class.getName(),
                developer.getPackageManager().resolveActivity(demo, 0).activityInfo.name);
        // the demo app's add screen, from this machine's manifest; adding puts it on the desktop
        final android.app.Activity add = Robolectric.buildActivity(SchemeLauncherActivity.class, demo).setup().get();
        // The demo app's name shows only after it loads, so the test waits before clicking add.
        TestSupport.waitUntil("the demo app", new Callable<Boolean>() {
            public Boolean call() {
                return "Bridge Demo".contentEquals(((TextView) add.findViewById(R.id.name)).getText());
            }
        });
        add.findViewById(R.id.add).performClick();
        boolean added = false;
        // The |= keeps added true once any stored app matches, whatever order the apps come in.
        for (MineApp app : DBService.getInstance(add).getAllApps()) added |= "Bridge Demo".equals(app.getName());
        assertTrue(added);

        Intent center = clickAndNext(developer, R.id.developer_center_rippleView);
        assertEquals(MainActivity.class.getName(), center.getComponent().getClassName());
        // The center row opens MainActivity carrying a web app parcel with the dashboard URL.
        assertEquals("http://developer.studio.example/dashboard/", ((MineApp) center.getParcelableExtra("extras_web_app")).getUrl());

        developer.findViewById(R.id.insert_inspector_rippleLayout).performClick();
        // The inspector switch writes Logger=true to the preferences read through prefs().
        assertTrue(prefs().getBoolean("Logger", false));
    }

    @Test
    public void choosingEnglishTheFirstTimeSwitchesLanguageAndRestartsTheMainPage() {
        ChangeCountryActivity language = start(ChangeCountryActivity.class, clickAndNext(settings, R.id.change_country_rippleView));
        // The follow-system check is shown while no language has been chosen yet.
        assertEquals(View.VISIBLE, language.findViewById(R.id.internationalization_flag_check_followSys_iv).getVisibility());

        language.findViewById(R.id.internationalization_us_lp).performClick();
        assertEquals("us", prefs().getString("country", null));
        // Choosing English stores "us" and also switches the application's configuration locale to
        // Locale.US at once.
        assertEquals(Locale.US, RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);
        assertEquals(View.VISIBLE, language.findViewById(R.id.internationalization_flag_check_us_iv).getVisibility());
        assertEquals(View.INVISIBLE, language.findViewById(R.id.internationalization_flag_check_followSys_iv).getVisibility());
        // The progress bar is shown while the main page restart waits.
        assertEquals(View.VISIBLE, language.findViewById(R.id.internationalization_progress_bar_ll).getVisibility());

        idle(500);
        Intent restart = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK means the restarted main page replaces the whole old task, so
        // no screen from the old locale remains.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(language.isFinishing());
    }

    @Test
    public void choosingChineseShowsTheRestartedMainPageInChinese() {
        ChangeCountryActivity language = start(ChangeCountryActivity.class, clickAndNext(settings, R.id.change_country_rippleView));
        language.findViewById(R.id.internationalization_cn_lp).performClick();
        idle(500);
        MainActivity main = startMain(shadowOf(language).getNextStartedActivity());
        // The restarted main page's search hint is compared with the Chinese resource text, which
        // shows the new locale reached the layout.
        assertEquals("搜索或输入网址", ((TextView) main.findViewById(R.id.search_text_input)).getHint().toString());
    }

    @Test
    public void aboutOpensTheVideoTheLicencesAndTheWebPages() {
        AboutUsActivity about = start(AboutUsActivity.class, clickAndNext(settings, R.id.about_us_rippleView));
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_us_version_tv)).getText().toString());

        AboutUsVideoActivity video = start(AboutUsVideoActivity.class, clickAndNext(about, R.id.about_us_introduce_rippleView));
        video.findViewById(R.id.introduce_play_image).performClick();
        // Tapping play a second time must not add a second player, so the frame still holds one
        // CustomMediaPlayer.
        video.findViewById(R.id.introduce_play_image).performClick();
        ViewGroup players = (ViewGroup) video.findViewById(R.id.content_frame_about_us_two);
        assertEquals(1, players.getChildCount());
        assertTrue(players.getChildAt(0) instanceof CustomMediaPlayer);

        LicenseActivity licences = start(LicenseActivity.class, clickAndNext(about, R.id.about_us_license_rippleView));
        ListView list = (ListView) licences.findViewById(R.id.license_list_view);
        assertEquals(8, list.getAdapter().getCount());
        // Item 3 opens its licence screen, which the next lines check by its title and text.
        list.performItemClick(list.getChildAt(3), 3, 3);
        LicenseContentActivity licence = start(LicenseContentActivity.class, shadowOf(licences).getNextStartedActivity());
        assertEquals("Picasso", ((TextView) licence.findViewById(R.id.simple_toolbar_title_tv)).getText().toString());
        assertTrue(((TextView) licence.findViewById(R.id.license_content_textview)).getText().toString().contains("Square, Inc."));

        AboutUsWebViewActivity page = start(AboutUsWebViewActivity.class, clickAndNext(about, R.id.about_us_terms_rippleView));
        String url = VersionConfiguration.mSettingsHost + "about/terms.html";
        // The WebView is the frame's first child, and its last loaded URL is mSettingsHost plus
        // the terms path.
        assertEquals(url, shadowOf((android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.content_frame_about_us)).getChildAt(0)).getLastLoadedUrl());
        // Fetching the same URL shows that the host really serves the page.
        assertTrue(get(url).contains("Terms of use"));
    }

    @Test
    public void feedbackIsSentToTheServerAndAnEmptyFormIsNot() throws Exception {
        final LydiaFeedbackActivity feedback = start(LydiaFeedbackActivity.class, clickAndNext(settings, R.id.feedback_rippleView));
        int before = count();
        // Sending an empty form shows the check message. The count is checked to be before + 1
        // only after the valid send, which shows the empty send stored nothing.
        feedback.findViewById(R.id.feedback_send_btn).performClick();
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.feedback_check_info_tv).getVisibility());

        ((EditText) feedback.findViewById(R.id.feedback_content_et)).setText("The night mode is too dark");
        ((EditText) feedback.findViewById(R.id.feedback_contact_et)).setText("ana@example.com");
        feedback.findViewById(R.id.feedback_send_btn).performClick();
        // The screen finishes only after the send succeeds, so waiting on isFinishing waits for
        // the server's reply.
        TestSupport.waitUntil("feedback sent", new Callable<Boolean>() {
            public Boolean call() {
                return feedback.isFinishing();
            }
        });
        assertEquals(before + 1, count());
        // The new entry's id is taken to equal the new count, so the last entry stored is fetched
        // back.
        String stored = get(VersionConfiguration.mSettingsHost + "feedback?id=" + count());
        assertTrue(stored.contains("The night mode is too dark") && stored.contains("ana@example.com") && stored.contains("\"version\":\"1.0\""));
    }

    /**
     * Reads the server's "count" field from its feedback endpoint. A body that is not JSON throws
     * and fails the test.
     */
    private static int count() throws Exception {
        return new org.json.JSONObject(get(VersionConfiguration.mSettingsHost + "feedback")).getInt("count");
    }

    private static String get(String url) {
        // The \A delimiter matches only the start of the input, so a single next() returns the
        // whole body. An empty body gives "". try-with-resources closes both the scanner and the
        // stream.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        } catch (Exception e) {
            // Any network or read failure becomes an AssertionError, so the calling test fails
            // instead of carrying on.
            throw new AssertionError(e);
        }
    }
}
