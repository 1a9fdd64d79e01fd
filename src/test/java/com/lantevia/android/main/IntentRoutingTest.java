/*
 * Checks how the main page routes intents delivered to it through MainTestSupport.newIntent. The
 * intents cover view intents with web addresses or bare keywords, scanned or typed manifest
 * addresses, plain text, and web apps handed over as parcelable extras. Each test starts from a
 * reset and a newly started main page and sends one or more intents in turn. It then reads the
 * outcome from the running app and its URL, the last dialog, the database or the next started
 * activity. Dialog cases wait with waitForDialog, while view and hand-over cases are read straight
 * after send.
 */
package com.lantevia.android.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.greendao.SearchHistory;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.widget.customDialogs.CustomAlertDialog;
import com.lantevia.android.widget.customDialogs.CustomEditableDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.lantevia.android.main.MainTestSupport.app;
import static com.lantevia.android.main.MainTestSupport.idle;
import static com.lantevia.android.main.MainTestSupport.runningApp;
import static com.lantevia.android.main.MainTestSupport.runningUrl;
import static com.lantevia.android.main.MainTestSupport.startMain;
import static com.lantevia.android.main.MainTestSupport.tile;
import static com.lantevia.android.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** How the main page routes the intents it gets (MainDataHandler.handleIntent), as other apps and screens send them. */
@RunWith(RobolectricTestRunner.class)
public class IntentRoutingTest {

    /**
     * The main page started in setup; every routed intent goes to it.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        MainTestSupport.reset();
        activity = startMain();
    }

    /**
     * Delivers the intent as a new intent to the main page that is already running, as another app
     * or screen would.
     */
    private void send(Intent intent) {
        MainTestSupport.newIntent(intent);
    }

    /**
     * Polls until the newest dialog is of the wanted class and showing, then returns it; a
     * dismissed dialog of that class does not count.
     */
    private static Dialog waitForDialog(final Class<?> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void viewOfAWebAddressOpensItAndAnInstalledAppOfThatSiteIsReused() throws Exception {
        String news = app(activity, "Daily News").getUrl();
        // The query string does not stop the address from matching the installed Daily News app,
        // which opens at the full address, query included.
        send(new Intent(Intent.ACTION_VIEW, Uri.parse(news + "?page=2")));
        assertEquals("Daily News", runningApp(activity).getName());
        assertEquals(news + "?page=2", runningUrl(activity));
        // Covered by the loading view while it came from outside; uncovered once open.
        assertFalse(MainActivity.isFastOpen);

        send(new Intent(Intent.ACTION_VIEW, Uri.parse("http://other.example/a")));
        assertEquals("other.example/a", runningApp(activity).getName());
    }

    @Test
    public void aKeywordFromTheHistoryIsSearchedAgain() throws Exception {
        // A URI with no scheme is taken as a keyword: the search page opens with the keyword after
        // #/q/, and the first history entry is a keyword search.
        send(new Intent(Intent.ACTION_VIEW, Uri.parse("weather")));
        assertEquals("http://finder.tinydust.cn/#/q/weather", runningUrl(activity));
        assertEquals(SearchHistory.TYPE_SEARCH_KEYWORDS,
                DBService.getInstance(activity).getAllSearchHistory().get(0).getType().intValue());
    }

    @Test
    public void aManifestAddressShowsTheAddDialogAndTheAppGoesOnTheDesktop() throws Exception {
        // todo.json has no description, which a manifest may leave out.
        send(new Intent().putExtra("barCodeContent", VersionConfiguration.HOST + "main/manifests/todo.json"));
        // The loading banner is put into the content frame.
        View banner = ((android.view.ViewGroup) activity.findViewById(R.id.content_frame)).getChildAt(3);
        // The banner is read as the fourth child of the content frame, so adding or reordering
        // children there breaks this lookup.
        assertEquals(activity.getString(R.string.loading_webapp_data), ((TextView) banner).getText().toString());
        CustomEditableDialog dialog = (CustomEditableDialog) waitForDialog(CustomEditableDialog.class);
        // The name shown in the add dialog comes from the manifest.
        assertEquals("Todo List", dialog.getAppName());
        dialog.findViewById(R.id.custom_editable_dialog_confirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tile(activity, "Todo List") != null;
            }
        });
        assertTrue(app(activity, "Todo List").getUrl().endsWith("/main/site/todo"));

        // The same manifest again: already added.
        send(new Intent().putExtra("barCodeContent", VersionConfiguration.HOST + "main/manifests/todo.json"));
        // Confirming a second add of the same manifest leads to an alert whose title says the app
        // is already added.
        waitForDialog(CustomEditableDialog.class).findViewById(R.id.custom_editable_dialog_confirm).performClick();
        waitForDialog(CustomAlertDialog.class);
        assertEquals(activity.getString(R.string.dialog_already_add), text(ShadowDialog.getLatestDialog(), R.id.custom_alert_dialog_title));
    }

    @Test
    public void aSiteAddedByHandGetsItsManifestFromTheServer() throws Exception {
        // A manual add puts MANIFEST_MANUALLY_ADD in front of the site address and marks the
        // intent with the manuallyAdd extra; the server then answers with that site's manifest.
        send(new Intent().putExtra("barCodeContent", VersionConfiguration.MANIFEST_MANUALLY_ADD + "http://chess.example/")
                .putExtra("manuallyAdd", "manuallyAdd"));
        CustomEditableDialog dialog = (CustomEditableDialog) waitForDialog(CustomEditableDialog.class);
        assertEquals("Chess Club", dialog.getAppName());
        dialog.findViewById(R.id.custom_editable_dialog_confirm).performClick();
        // No dialog follows the confirm here, so a short idle lets the app be stored before it is
        // looked up.
        idle(200);
        MineApp chess = app(activity, "Chess Club");
        // The app opens at the address the manifest gives, not at the site root that was sent.
        assertEquals("http://chess.example/play", chess.getUrl());

        // A site whose manifest names no developer is added all the same, by an anonymous author.
        send(new Intent().putExtra("barCodeContent", VersionConfiguration.MANIFEST_MANUALLY_ADD + "http://recipes.example/")
                .putExtra("manuallyAdd", "manuallyAdd"));
        assertEquals("Recipe Book", ((CustomEditableDialog) waitForDialog(CustomEditableDialog.class)).getAppName());

        // A site the server can't read: "no response".
        send(new Intent().putExtra("barCodeContent", VersionConfiguration.MANIFEST_MANUALLY_ADD + "http://unknown.example/")
                .putExtra("manuallyAdd", "manuallyAdd"));
        // A site the server cannot read ends in the no-response alert instead of an add dialog.
        waitForDialog(CustomAlertDialog.class);
        assertEquals(activity.getString(R.string.dialog_no_response), text(ShadowDialog.getLatestDialog(), R.id.custom_alert_dialog_content));
    }

    @Test
    public void badScansWarnAndOtherAddressesGoToTheBrowser() throws Exception {
        send(new Intent().putExtra("barCodeContent", VersionConfiguration.HOST + "main/manifests/broken.json"));
        waitForDialog(CustomAlertDialog.class);
        // A manifest that cannot be parsed shows the run-error alert.
        assertEquals(activity.getString(R.string.dialog_run_error), text(ShadowDialog.getLatestDialog(), R.id.custom_alert_dialog_content));

        send(new Intent().putExtra("barCodeContent", "just some text"));
        // Text that is no address is shown back in an alert's content, read here without any wait.
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.custom_alert_dialog_content).contains("just some text"));

        send(new Intent().putExtra("barCodeContent", "http://shop.example/item/7"));
        // An http address that is not a manifest leaves the app: the started intent is a plain
        // ACTION_VIEW with no component, so the system picks the app that opens it.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://shop.example/item/7", browser.getDataString());
        assertNull(browser.getComponent());
    }

    @Test
    public void anAppHandedOverIsOpenedAtItsRedirectAddress() throws Exception {
        MineApp weather = app(activity, "Weather Now");
        send(new Intent().putExtra("extras_web_app", weather));
        assertEquals("Weather Now", runningApp(activity).getName());
        // Without the redirect flag, the handed-over app opens at an address ending in
        // /main/site/pre02.
        assertTrue(runningUrl(activity).endsWith("/main/site/pre02"));

        // Goes back to the desktop before handing over the next app.
        activity.switchToMineView();
        MineApp notes = app(activity, "Notes");
        send(new Intent().putExtra("extras_web_app", notes).putExtra("isRedirectUrl", true)
                .putExtra("redirectUrl", notes.getUrl() + "#list"));
        assertEquals("Notes", runningApp(activity).getName());
        // With isRedirectUrl true, the app opens at redirectUrl exactly, fragment included.
        assertEquals(notes.getUrl() + "#list", runningUrl(activity));

        // A main page started with the app in its intent (none was running) opens it too.
        MainActivity fresh = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("extras_web_app", weather));
        // A second main page, started with the app in its launch intent, runs that app from its
        // first intent.
        assertEquals("Weather Now", runningApp(fresh).getName());
    }

    /**
     * Reads the text of a view in a dialog by id; that view must exist and be a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
