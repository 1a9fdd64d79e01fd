/*
 * Calls each JavaScript bridge of a web app the way a page would. It checks the effect in the
 * database, on screen, in started activities or broadcasts, in files, or in the scripts sent back
 * to the page. The stub servers are started once for the class, and the RecordingWebView shadow's
 * shared script list is emptied before each test, so lastScript sees only that test's scripts.
 * Each test opens a web app in the main page with open, fetches a bridge by its JavaScript name
 * with bridge, and clicks through any dialog it raises.
 */
package com.lantevia.android.webviews;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.lantevia.android.R;
import com.lantevia.android.cloudGApiXWalk.SaveImage;
import com.lantevia.android.cloudGApiXWalk.SocialSharing;
import com.lantevia.android.cloudGApiXWalk.VideoHook;
import com.lantevia.android.cloudGApiXWalk.WebViewHandler;
import com.lantevia.android.cloudGapiSysWebView.AppInterface;
import com.lantevia.android.cloudGapiSysWebView.CocosRunTime;
import com.lantevia.android.cloudGapiSysWebView.DataInteraction;
import com.lantevia.android.cloudGapiSysWebView.FullScreenChange;
import com.lantevia.android.cloudGapiSysWebView.Installer;
import com.lantevia.android.cloudGapiSysWebView.Notification;
import com.lantevia.android.cloudGapiSysWebView.OpenWindow;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.stubserver.StubServers;
import com.lantevia.android.widget.customDialogs.CustomShareDialog;
import com.lantevia.android.widget.customMediaPlayer.CustomMediaPlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import static com.lantevia.android.webviews.WebViewsTestSupport.RecordingWebView;
import static com.lantevia.android.webviews.WebViewsTestSupport.app;
import static com.lantevia.android.webviews.WebViewsTestSupport.await;
import static com.lantevia.android.webviews.WebViewsTestSupport.bridge;
import static com.lantevia.android.webviews.WebViewsTestSupport.click;
import static com.lantevia.android.webviews.WebViewsTestSupport.findText;
import static com.lantevia.android.webviews.WebViewsTestSupport.latestDialog;
import static com.lantevia.android.webviews.WebViewsTestSupport.open;
import static com.lantevia.android.webviews.WebViewsTestSupport.page;
import static com.lantevia.android.webviews.WebViewsTestSupport.shadowPage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each bridge a page gets, called as the page calls it, reaches its result in the database or on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class BridgesTest {

    @BeforeClass
    public static void startServers() throws IOException {
        // Starts the hosts once for the class; every test loads its pages and files from them.
        WebViewsTestSupport.host();
    }

    @Before
    public void clearScripts() {
        // The recorded scripts live in a static list, so without this clear they would carry over
        // from earlier tests.
        RecordingWebView.scripts.clear();
    }

    /**
     * Returns the last script evaluated so far; with none recorded, the get fails with an index
     * error.
     */
    private static String lastScript() {
        return RecordingWebView.scripts.get(RecordingWebView.scripts.size() - 1);
    }

    @Test
    public void installerAddsTheAppAfterTheGrantAndTheEditableDialogAndTheDesktopShowsIt() throws Exception {
        MainActivity activity = open(app("store"));
        Installer installer = (Installer) bridge(activity, "_Installer");
        String url = VersionConfiguration.HOST + "webviews/app.html?name=notes";
        // The request gives the app's name, URL, icon and author, and names onInstalled as the
        // callback to call when done.
        installer.installAppByJson("{\"name\":\"Notes\",\"url\":\"" + url + "\",\"iconURL\":\""
                + VersionConfiguration.HOST + "webviews/picture.png\",\"author\":\"Lantevia\"}", "onInstalled");

        // The first dialog is the grant, and only after it comes the editable dialog where the
        // name can be changed.
        click(latestDialog(), R.id.custom_alert_dialog_confirm);
        Dialog edit = latestDialog();
        ((EditText) edit.findViewById(R.id.custom_editable_dialog_title)).setText("My notes");
        click(edit, R.id.custom_editable_dialog_confirm);

        java.net.URL address = new java.net.URL(url);
        // The app id is the URL without its query, so .../webviews/app.html?name=notes gives
        // .../webviews/app.html, and the stored app is found by that id.
        String id = address.getProtocol() + "://" + address.getHost() + address.getPath();
        MineApp added = DBService.getInstance(activity).getAppById(id);
        assertEquals("My notes", added.getName());
        // The callback gets null as the error and the app object as the result.
        assertTrue(lastScript().startsWith("onInstalled(null,{app:"));
        // The renamed app appears on the desktop under its new name.
        assertNotNull(findText(activity.findViewById(R.id.main_mine_container), "My notes"));
    }

    @Test
    public void installerPinPutsAShortcutOnTheHomeScreenAfterThePinDialog() {
        MainActivity activity = open(app("pinned"));
        Installer installer = (Installer) bridge(activity, "_Installer");
        installer.pin("{\"name\":\"Pinned page\"}");

        // Pinning first asks with the access warning, and the shortcut comes only after confirm.
        Dialog pin = latestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_access_warning),
                ((android.widget.TextView) pin.findViewById(R.id.custom_alert_dialog_title)).getText().toString());
        click(pin, R.id.custom_alert_dialog_confirm);

        // The last broadcast sent is the install-shortcut intent, carrying the name given in the
        // request.
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Pinned page", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void appInterfaceFindsDesktopAppsAndRunsOneAfterAGrantAskedOnlyOnce() {
        MineApp app = app("launcher");
        MainActivity activity = open(app);
        // A second app is stored so that findApps has one to find.
        DBService.getInstance(activity).insertApp(app("weather"));
        AppInterface appInterface = (AppInterface) bridge(activity, "_AppInterface");

        appInterface.findApps("{\"name\":\"weather\"}", "onFound");
        WebViewsTestSupport.idle();
        // The lookup answers through a script that contains the found app's name.
        assertTrue(lastScript(), lastScript().contains("\"name\":\"weather\""));

        String json = "{\"name\":\"weather\",\"url\":\"" + app("weather").getUrl() + "\",\"iconURL\":\"" + app.getIcon_url() + "\"}";
        appInterface.run(json, "onRun");
        // The first run asks for a grant; confirming it starts the main page with the named app
        // handed over.
        click(latestDialog(), R.id.custom_alert_dialog_confirm);
        Intent run = shadowOf(activity).getNextStartedActivity();
        assertEquals("weather", ((MineApp) run.getParcelableExtra("extras_web_app")).getName());

        // The second run raises no new dialog, since the latest dialog is still the earlier one,
        // yet it starts the activity again, so the grant is asked only once.
        Dialog before = latestDialog();
        appInterface.run(json, "onRun");
        assertSame(before, latestDialog());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dataInteractionTakesThemeColourReadyStateFormTagAndScrollPosition() {
        MainActivity activity = open(app("magazine"));
        DataInteraction dataInteraction = (DataInteraction) bridge(activity, "_DataInteraction");

        dataInteraction.passThemeColor("#3F51B5");
        WebViewsTestSupport.idle();
        assertEquals("#3F51B5", page(activity).getThemeColor());
        // The status bar takes the colour fully opaque, so #3F51B5 becomes 0xFF3F51B5.
        assertEquals(0xFF3F51B5, activity.getWindow().getStatusBarColor());

        dataInteraction.passReadyState("interactive");
        WebViewsTestSupport.idle();
        // An interactive ready state makes the app inject its document-ready listener script.
        assertTrue(RecordingWebView.scripts.contains(com.lantevia.android.JsCode.JavaScriptInterface.JsCodeOfListenDocumentReady));

        dataInteraction.passHasFormTag("true");
        WebViewsTestSupport.idle();
        android.webkit.WebViewClient client = shadowPage(activity).getWebViewClient();
        android.webkit.WebView view = (android.webkit.WebView) page(activity);
        // With a form on the page, the first navigation's result is left unchecked, and a second
        // navigation returns false, so the WebView loads it itself.
        client.shouldOverrideUrlLoading(view, VersionConfiguration.HOST + "webviews/app.html?page=2");
        assertFalse(client.shouldOverrideUrlLoading(view, VersionConfiguration.HOST + "webviews/app.html?page=3"));

        dataInteraction.passDistanceToTop(4000);
        // The scroll distance is kept on the page's data interaction object.
        assertEquals(4000, ((com.lantevia.android.widget.cloudBoxWebView.CustomSysWebView) page(activity)).mDataInteraction.getDistanceToTop());
    }

    @Test
    public void notificationIsStoredAndShownOnceThePageMayNotify() {
        MainActivity activity = open(app("mail"));
        Notification notification = (Notification) bridge(activity, "_Notification");

        // A callback that is no plain name would run as script: the request is not taken.
        Dialog before = latestDialog();
        notification.requestNotificationPermission("onPermission('granted');alert");
        WebViewsTestSupport.idle();
        // The latest dialog is unchanged, so no permission dialog was raised.
        assertSame(before, latestDialog());

        notification.requestNotificationPermission("onPermission");
        click(latestDialog(), R.id.custom_alert_dialog_confirm);
        // Granting answers the page by calling the named callback with 'granted'.
        assertTrue(lastScript().contains("onPermission('granted')"));

        notification.showNotification("New mail", "Two unread letters", null);
        WebViewsTestSupport.idle();
        // The notification is stored with its title and shown with its body on screen; its third
        // argument was null.
        assertEquals("New mail", DBService.getInstance(activity).getAllNotifications().get(0).getTitle());
        assertNotNull(findText(activity.findViewById(R.id.content_frame), "Two unread letters"));
    }

    @Test
    public void openWindowLoadsInTheAppOrHandsTheAddressToAnotherApp() {
        MainActivity activity = open(app("links"));
        OpenWindow openWindow = (OpenWindow) bridge(activity, "_Open_Window");
        String inside = VersionConfiguration.HOST + "webviews/app.html?page=inside";

        openWindow.OpenWindowInCloudG(inside);
        WebViewsTestSupport.idle();
        // An address opened inside loads in the current page.
        assertEquals(inside, shadowPage(activity).getLastLoadedUrl());

        openWindow.OpenWindowOutCloudG("mailto:someone@example.org");
        // An address opened outside goes to the system as an ACTION_VIEW with that address as its
        // data.
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("mailto:someone@example.org", out.getDataString());
    }

    @Test
    public void fullScreenChangeTurnsTheScreenToLandscape() {
        MainActivity activity = open(app("cinema"));
        ((FullScreenChange) bridge(activity, "_FullScreenChange")).videoFullScreen();
        WebViewsTestSupport.idle();
        // A full-screen request from a video asks for landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void socialSharingOpensTheShareDialogAndTheStandInReportsTheShareCancelled() {
        MainActivity activity = open(app("blog"));
        ((SocialSharing) bridge(activity, "_Social_Sharing")).shareCurrentPage();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof CustomShareDialog);
        assertTrue(dialog.isShowing());

        click(dialog, R.id.share_wei_xin_friend);
        // Picking a share target closes the dialog, and the share comes back cancelled, shown as
        // the cancel message.
        assertFalse(dialog.isShowing());
        assertNotNull(findText(activity.findViewById(R.id.content_frame),
                activity.getString(R.string.wechat_share_cancel)));
    }

    @Test
    public void videoHookPlaysThePagesVideoInTheFloatPlayer() {
        MainActivity activity = open(app("videos"));
        ((VideoHook) bridge(activity, "_VideoManager")).playURL(VersionConfiguration.HOST + "webviews/clip.mp4");
        WebViewsTestSupport.idle();

        // The player and its URL are static fields on VideoHook, so they keep their values past
        // this test.
        CustomMediaPlayer player = VideoHook.customMediaPlayer;
        // The float player hangs off the main container and is visible.
        assertSame(activity.findViewById(R.id.main_container_fl), player.getParent());
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(VersionConfiguration.HOST + "webviews/clip.mp4", VideoHook.currentUrl);
        // getBoolean defaults to true here, so false shows that the first-float-player flag was
        // written.
        assertFalse(activity.getSharedPreferences("myPreference", Context.MODE_PRIVATE).getBoolean("first_open_float_media", true));
    }

    @Test
    public void webViewHandlerReloadsThePage() {
        MainActivity activity = open(app("news"));
        ((WebViewHandler) bridge(activity, "_WebViewHandler")).reload();
        WebViewsTestSupport.idle();
        // Exactly one reload is recorded on the page.
        assertEquals(1, shadowPage(activity).getReloadInvocations());
    }

    @Test
    public void saveImageWritesThePressedImageToTheDownloadFolder() throws Exception {
        MainActivity activity = open(app("gallery"));
        ((SaveImage) bridge(activity, "_SaveImage")).saveImage(VersionConfiguration.HOST + "webviews/picture.png");
        WebViewsTestSupport.idle();
        // Saving goes through a dialog, and its save text is the option that writes the file.
        click(latestDialog(), R.id.image_save_text);

        final File folder = new File(Environment.getExternalStorageDirectory(), "Download/CloudBox");
        // Waits until the folder holds exactly one entry, then compares that file's bytes with the
        // picture the server hands out.
        assertTrue(await(new WebViewsTestSupport.Condition() {
            @Override
            public boolean holds() {
                return folder.list() != null && folder.list().length == 1;
            }
        }));
        assertArrayEquals(Files.readAllBytes(StubServers.dataFile("webviews/picture.png").toPath()),
                Files.readAllBytes(folder.listFiles()[0].toPath()));
    }

    @Test
    public void cocosRunTimeRefusesAGameOlderThanTheOneStored() throws Exception {
        MainActivity activity = open(app("games"));
        // The stored config at cocosruntime/<package>/config.json gives the installed version, 5
        // here.
        File config = new File(Environment.getExternalStorageDirectory(), "cocosruntime/org.sample.game/config.json");
        config.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(config);
        out.write("{\"version_code\":5}".getBytes("UTF-8"));
        out.close();

        ((CocosRunTime) bridge(activity, "CocosRuntime")).start("{\"package_name\":\"org.sample.game\",\"version_code\":3,"
                + "\"game_url\":\"" + VersionConfiguration.HOST + "game/sample\"}");
        WebViewsTestSupport.idle();
        // Starting version 3 of the same package is refused with the no-downgrade toast, because 3
        // is below the stored 5.
        assertEquals(activity.getString(R.string.cocos_not_support_downgrade), ShadowToast.getTextOfLatestToast());
    }
}
