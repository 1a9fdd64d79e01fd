/*
 * Checks what MainActivity's web view does around page loading. Each test opens the activity on a
 * hosted app, then calls the WebViewClient, WebChromeClient and DownloadListener callbacks
 * directly, as the web engine would. The RecordingWebView shadow appends every script the view
 * evaluates to a static list, so most checks test which scripts were injected; that list is
 * cleared before each test. Downloads, dialogs and the upload screen are observed through the
 * notification manager's shadow, the latest dialog and the intents the activities started.
 */
package com.lantevia.android.webviews;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantevia.android.JsCode.JavaScriptInterface;
import com.lantevia.android.LanteViaApplication;
import com.lantevia.android.R;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.developerItems.DeveloperItemsActivity;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.functions.uploadImage.UpLoadImageActivity;
import com.lantevia.android.utils.DownloadFileHandler;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebViewManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


import static com.lantevia.android.webviews.WebViewsTestSupport.RecordingWebView;
import static com.lantevia.android.webviews.WebViewsTestSupport.app;
import static com.lantevia.android.webviews.WebViewsTestSupport.await;
import static com.lantevia.android.webviews.WebViewsTestSupport.click;
import static com.lantevia.android.webviews.WebViewsTestSupport.idle;
import static com.lantevia.android.webviews.WebViewsTestSupport.latestDialog;
import static com.lantevia.android.webviews.WebViewsTestSupport.open;
import static com.lantevia.android.webviews.WebViewsTestSupport.page;
import static com.lantevia.android.webviews.WebViewsTestSupport.shadowPage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the view does around the page: night mode, the ad remover, the offline and 404 pages, a download with its
 * notification and its cancel, the file chooser with the upload screen's way back, and the SSL error dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class AroundThePageTest {

    /**
     * Runs once per class; every test loads its pages from this host.
     */
    @BeforeClass
    public static void startServers() throws IOException {
        WebViewsTestSupport.host();
    }

    /**
     * The recorded scripts are static, so without clearing, scripts from earlier tests would
     * satisfy the contains checks.
     */
    @Before
    public void clearScripts() {
        RecordingWebView.scripts.clear();
    }

    /**
     * The cast assumes the plain WebView engine; the Crosswalk test instead unwraps the page as a
     * FrameLayout.
     */
    private static WebView view(MainActivity activity) {
        return (WebView) page(activity);
    }

    @Test
    public void nightModeDarkensTheStartingPageAndTheSwitchReachesEveryOpenPage() {
        MainActivity activity = open(app("night"));
        // The night_mode flag in myPreference is read when a page starts, so it is set before
        // onPageStarted is replayed.
        activity.getSharedPreferences("myPreference", Context.MODE_PRIVATE).edit().putBoolean("night_mode", true).commit();
        // Replays the start of a page load with no favicon.
        shadowPage(activity).getWebViewClient().onPageStarted(view(activity), page(activity).getUrl(), null);
        assertTrue(RecordingWebView.scripts.contains(JavaScriptInterface.JsCodeOfOpenNightMode));
        // While night mode is on, the page background must be this exact color.
        assertEquals(0xFF353840, shadowPage(activity).getBackgroundColor());

        RecordingWebView.scripts.clear();
        // Turning the mode off through the manager must push the removal script to every open
        // page, this one included.
        CloudBoxWebViewManager.getInstance(activity).setWebViewNightMode(false);
        assertTrue(RecordingWebView.scripts.contains(JavaScriptInterface.JsCodeOfRemoveNightMode));
    }

    @Test
    public void pagesGetTheInspectorOnlyWhileTheDeveloperSwitchIsOn() {
        // Each click on the developer screen's row toggles the inspector switch; the first click
        // turns it on.
        DeveloperItemsActivity developer = Robolectric.buildActivity(DeveloperItemsActivity.class).setup().get();
        developer.findViewById(R.id.insert_inspector_rippleLayout).performClick();
        MainActivity activity = open(app("inspect"));
        shadowPage(activity).getWebViewClient().onPageFinished(view(activity), page(activity).getUrl());
        assertTrue(RecordingWebView.scripts.contains(LanteViaApplication.mInspector));
        // Also checks that the injected inspector script carries its marker name.
        assertTrue(LanteViaApplication.mInspector.contains("_LanteViaInspector"));

        // The second click turns the switch off; after clearing, no script injected on a finished
        // page may assign the inspector.
        developer.findViewById(R.id.insert_inspector_rippleLayout).performClick();
        RecordingWebView.scripts.clear();
        shadowPage(activity).getWebViewClient().onPageFinished(view(activity), page(activity).getUrl());
        for (String script : RecordingWebView.scripts) assertFalse(script.contains("_LanteViaInspector ="));
    }

    @Test
    public void aFinishedPageGetsTheAdRemover() {
        MainActivity activity = open(app("ads"));
        // Ensures the ad remover script is actually loaded, so the contains check below cannot
        // pass on an empty script.
        assertFalse(LanteViaApplication.mAdRemoverJSCode.isEmpty());
        shadowPage(activity).getWebViewClient().onPageFinished(view(activity), page(activity).getUrl());
        assertTrue(RecordingWebView.scripts.contains(LanteViaApplication.mAdRemoverJSCode));
    }

    @Test
    public void aLookupErrorShowsTheOfflinePageAndATimeoutThe404Page() {
        MainActivity activity = open(app("offline"));
        WebViewClient client = shadowPage(activity).getWebViewClient();
        // A host lookup failure must write the offline page into the document: its HTML with
        // newlines removed, inside a single-quoted document.write call.
        client.onReceivedError(view(activity), WebViewClient.ERROR_HOST_LOOKUP, "no host", page(activity).getUrl());
        assertTrue(RecordingWebView.scripts.contains(";document.write('" + LanteViaApplication.mOfflineHtml.replaceAll("\n", "") + "');"));
        // A timeout writes the 404 page instead, in the same form.
        client.onReceivedError(view(activity), WebViewClient.ERROR_TIMEOUT, "timeout", page(activity).getUrl());
        assertTrue(RecordingWebView.scripts.contains(";document.write('" + LanteViaApplication.m404Html.replaceAll("\n", "") + "');"));
    }

    /**
     * Inflates the notification's custom RemoteViews into a throwaway parent to read its
     * download_text label, where the download state is shown.
     */
    private static String notificationText(android.app.Notification notification) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        return ((TextView) notification.contentView.apply(RuntimeEnvironment.getApplication(), parent)
                .findViewById(R.id.download_text)).getText().toString();
    }

    private static android.app.Notification startDownload(MainActivity activity) {
        return startDownload(activity, "notes.txt");
    }

    /**
     * Starts a download of name from the host's webviews path with a declared length of 7000
     * bytes. The confirm dialog must mention the file name; the confirm button is clicked, and the
     * newest posted notification is returned.
     */
    private static android.app.Notification startDownload(MainActivity activity, String name) {
        shadowPage(activity).getDownloadListener().onDownloadStart(VersionConfiguration.HOST + "webviews/" + name,
                "", "", "text/plain", 7000);
        Dialog confirm = latestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.custom_alert_dialog_content)).getText().toString().contains(name));
        confirm.findViewById(R.id.custom_alert_dialog_confirm).performClick();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> all = shadowOf(manager).getAllNotifications();
        // The last notification is the newest; this assumes confirming posted at least one.
        return all.get(all.size() - 1);
    }

    @Test
    public void aDownloadRunsUnderItsNotificationIntoTheDownloadFolder() throws Exception {
        final MainActivity activity = open(app("files"));
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "notes.txt");
        // Removes a file left by an earlier run, so the length check measures this download only.
        file.delete();
        android.app.Notification started = startDownload(activity);
        // While the download runs, the notification is ongoing, so it cannot be swiped away.
        assertTrue((started.flags & android.app.Notification.FLAG_ONGOING_EVENT) != 0);

        final NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download runs off the main thread; await polls until the newest notification reads
        // download_complete.
        assertTrue(await(new WebViewsTestSupport.Condition() {
            @Override
            public boolean holds() {
                List<android.app.Notification> all = shadowOf(manager).getAllNotifications();
                return activity.getString(R.string.download_complete).equals(notificationText(all.get(all.size() - 1)));
            }
        }));
        // The saved file must hold exactly 7000 bytes, the length announced to the download
        // listener.
        assertEquals(7000, file.length());
    }

    @Test
    public void aDownloadTheServerDoesNotHaveEndsAsFailedWithoutAFile() throws Exception {
        final MainActivity activity = open(app("missing"));
        // The host does not serve gone.txt, so this download has to fail.
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "gone.txt");
        startDownload(activity, "gone.txt");
        final NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(await(new WebViewsTestSupport.Condition() {
            @Override
            public boolean holds() {
                List<android.app.Notification> all = shadowOf(manager).getAllNotifications();
                return activity.getString(R.string.download_fail).equals(notificationText(all.get(all.size() - 1)));
            }
        }));
        // A failed download leaves no file behind.
        assertFalse(file.exists());
    }

    @Test
    public void tappingTheDownloadNotificationAsksAndCancelsTheDownload() {
        MainActivity activity = open(app("cancel"));
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "notes.txt");
        android.app.Notification started = startDownload(activity);

        // Tapping the notification targets the DownloadFileHandler receiver; the test delivers
        // that intent by calling onReceive on a new instance.
        Intent tap = shadowOf(started.contentIntent).getSavedIntent();
        assertEquals(DownloadFileHandler.class.getName(), tap.getComponent().getClassName());
        new DownloadFileHandler().onReceive(activity, tap);
        // Confirming the dialog cancels the download: the newest notification then reads
        // download_cancel and no file remains.
        click(latestDialog(), R.id.custom_alert_dialog_confirm);

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(activity.getString(R.string.download_cancel), notificationText(all.get(all.size() - 1)));
        assertFalse(file.exists());
    }

    @Test
    public void theFileChooserOpensTheUploadScreenWhosePickGoesBackToThePage() {
        // Keeps the controller so a new intent can later be delivered to the same running
        // MainActivity.
        ActivityController<MainActivity> controller = WebViewsTestSupport.openController(app("upload"));
        MainActivity activity = controller.get();
        final List<Uri[]> answers = new ArrayList<Uri[]>();
        // The chooser must not answer at once; it starts UpLoadImageActivity, and any answer is
        // collected in answers.
        shadowPage(activity).getWebChromeClient().onShowFileChooser(view(activity), new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        }, null);
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpLoadImageActivity.class.getName(), upload.getComponent().getClassName());

        // The upload screen is built from the intent MainActivity started, and it immediately
        // requests content with ACTION_GET_CONTENT for a result.
        UpLoadImageActivity uploadScreen = Robolectric.buildActivity(UpLoadImageActivity.class, upload).setup().get();
        Intent pick = shadowOf(uploadScreen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Simulates the picker returning a picture; the upload screen then starts an intent back
        // toward MainActivity and finishes.
        shadowOf(uploadScreen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Intent back = shadowOf(uploadScreen).getNextStartedActivity();
        assertTrue(uploadScreen.isFinishing());

        // Delivering that intent through onNewIntent must answer the pending chooser callback
        // exactly once, with the single picked Uri.
        controller.newIntent(back);
        idle();
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{picture}, answers.get(0));
    }

    @Test
    public void theCrosswalkViewsFileChooserAlsoWaitsForTheUploadScreen() {
        // With this flag set, the page is a FrameLayout whose first child is the engine's WebView,
        // which is where the chrome client is registered.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPreference", Context.MODE_PRIVATE).edit()
                .putBoolean("xwalk_initialize_complete", true).commit();
        MainActivity activity = open(app("xwalk-upload"));
        WebView engine = (WebView) ((FrameLayout) page(activity)).getChildAt(0);
        final List<Uri[]> answers = new ArrayList<Uri[]>();
        shadowOf(engine).getWebChromeClient().onShowFileChooser(engine, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        }, null);
        assertEquals(UpLoadImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Starting the upload screen must leave the chooser unanswered.
        assertTrue(answers.isEmpty());

        Uri picture = Uri.parse("content://media/external/images/media/8");
        // The picked Uri goes back through the page's onReceiveValue, which must forward it to the
        // pending callback as a one-element array.
        page(activity).onReceiveValue(picture);
        assertArrayEquals(new Uri[]{picture}, answers.get(0));
    }

    @Test
    public void anSslErrorAsksAndContinuesOnlyWhenTheUserSaysSo() {
        MainActivity activity = open(app("secure"));
        // SslErrorHandler has no public constructor, so one is built reflectively; its shadow
        // records whether proceed was called.
        SslErrorHandler handler = ReflectionHelpers.callConstructor(SslErrorHandler.class);
        // An untrusted-certificate error that carries no certificate.
        SslError error = new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null,
                "https://127.0.0.1/");
        shadowPage(activity).getWebViewClient().onReceivedSslError(view(activity), handler, error);

        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        // Showing the dialog alone must not proceed; only the continue button does.
        assertFalse(shadowOf(handler).wasProceedCalled());
        click(dialog, R.id.ssl_error_continue_lp);
        assertTrue(shadowOf(handler).wasProceedCalled());
    }
}
