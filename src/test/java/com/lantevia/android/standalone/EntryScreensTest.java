/*
 * Starts each entry screen with the intent its real caller builds and checks where the screen
 * hands off. That may be a page loaded into a web view, an app saved to the database, an intent
 * passed to MainActivity, or a picture result sent back as a broadcast. A fresh database and the
 * servers are set up before each test. Two helpers search the view tree: one finds the first
 * WebView depth-first, the other finds a toolbar child by its exact text.
 */
package com.lantevia.android.standalone;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevia.android.JsCode.JavaScriptInterface;
import com.lantevia.android.R;
import com.lantevia.android.TestSupport;
import com.lantevia.android.bean.WebApp;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.barCodeScan.BarCodeScanActivity;
import com.lantevia.android.functions.debugWebApp.DebugAppListActivity;
import com.lantevia.android.functions.debugWebApp.DebugXwalkViewActivity;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.functions.manuallyAdd.ManuallyAddActivity;
import com.lantevia.android.functions.preview.PreviewActivity;
import com.lantevia.android.functions.schemaLaucher.SchemeLauncherActivity;
import com.lantevia.android.functions.takePicture.PickPictureActivity;
import com.lantevia.android.functions.takePicture.TakePictureActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebViewConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The entry screens, each started the way the app or the system starts it: preview, app link, shared link,
 * manual add, QR scan, take and pick a picture, and the debug list with its debug window.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    /**
     * The application context serves for intents, the package manager, system services and
     * receiver registration.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Database first, then servers, so each test starts with no saved apps.
        TestSupport.freshDb();
        TestSupport.servers();
    }

    /**
     * The WebView check comes first, so a WebView that is itself a ViewGroup is returned instead
     * of searched; returns null when the tree has none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Only direct children are searched and the text must match in full, so "Add" does not match
     * "Add app"; on no match it returns null, and the caller's performClick then throws.
     */
    private static TextView childWithText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return (TextView) child;
        }
        return null;
    }

    @Test
    public void previewShowsTheAppWithItsBridgesThenAddsAndOpensIt() {
        WebApp webApp = new WebApp();
        webApp.set_id("app01");
        webApp.setName("Block Drop");
        webApp.setUrl(VersionConfiguration.HOST + "store/site/app01");
        webApp.setIcon_src(VersionConfiguration.HOST + "store/icons/red.png");
        // As the app detail screen starts it.
        Intent intent = new Intent(app, PreviewActivity.class).putExtra(PreviewActivity.EXTRAS_WEB_APP, webApp);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();

        // The page sits under content_frame; it must have loaded the app's own address and have
        // the _DataInteraction bridge registered.
        WebView page = findWebView(preview.findViewById(R.id.content_frame));
        assertEquals(webApp.getUrl(), shadowOf(page).getLastLoadedUrl());
        assertNotNull(shadowOf(page).getJavascriptInterface("_DataInteraction"));
        assertEquals("Block Drop", ((TextView) preview.findViewById(R.id.simple_toolbar_title_tv)).getText().toString());

        ViewGroup toolbar = (ViewGroup) preview.findViewById(R.id.simple_toolbar_container_rl);
        // Add saves the app under its id; Open then starts MainActivity and finishes the preview.
        childWithText(toolbar, "Add").performClick();
        assertTrue(DBService.getInstance(app).isSaved("app01"));
        childWithText(toolbar, "Open").performClick();
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The extra keeps the key the preview received, but it now holds a MineApp carrying the
        // same id.
        assertEquals("app01", ((MineApp) open.getParcelableExtra(PreviewActivity.EXTRAS_WEB_APP)).getId());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void anAppLinkShowsTheStoreAppAndAddsIt() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cloudboxone://install-webapp?id=app01"));
        // The scheme and host must resolve to SchemeLauncherActivity through the manifest before
        // the screen is built.
        assertEquals(SchemeLauncherActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity launcher = Robolectric.buildActivity(SchemeLauncherActivity.class, link).setup().get();
        final TextView name = (TextView) launcher.findViewById(R.id.name);
        // The store details arrive asynchronously, so the test waits until the name field is
        // filled.
        TestSupport.waitUntil("the store app", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().length() > 0;
            }
        });
        assertEquals("Block Drop", name.getText().toString());
        assertEquals("Mira Hale", ((TextView) launcher.findViewById(R.id.author)).getText().toString());

        launcher.findViewById(R.id.add).performClick();
        assertTrue(DBService.getInstance(app).isSaved("app01"));
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLinkSharedByAnotherAppOpensNoBlankScreen() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, VersionConfiguration.HOST + "main/site/todo");
        // Resolving within this package must find nothing: no screen of the app accepts shared
        // plain text.
        assertNull(app.getPackageManager().resolveActivity(share.setPackage(app.getPackageName()), 0));
    }

    @Test
    public void aTypedSiteIsHandedToMainActivityAndAManifestAddressAsItIs() {
        Activity screen = Robolectric.buildActivity(ManuallyAddActivity.class).setup().get();
        String site = VersionConfiguration.HOST.substring("http://".length()) + "main/site/todo";
        ((EditText) screen.findViewById(R.id.input_url)).setText(site);
        ViewGroup toolbar = (ViewGroup) screen.findViewById(R.id.simple_toolbar_container_rl);
        childWithText(toolbar, "Add").performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(VersionConfiguration.MANIFEST_MANUALLY_ADD + "http://" + site, add.getStringExtra("barCodeContent"));
        assertEquals("manuallyAdd", add.getStringExtra("manuallyAdd"));

        // A manifest address on the clipboard is filled in and handed on as it is.
        String manifest = VersionConfiguration.HOST + "main/manifests/todo.json";
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("url", manifest));
        // A new screen is built so it reads the clipboard when created and fills the field from
        // it.
        screen = Robolectric.buildActivity(ManuallyAddActivity.class).setup().get();
        assertEquals(manifest, ((EditText) screen.findViewById(R.id.input_url)).getText().toString());
        childWithText((ViewGroup) screen.findViewById(R.id.simple_toolbar_container_rl), "Add").performClick();
        add = shadowOf(screen).getNextStartedActivity();
        assertEquals(manifest, add.getStringExtra("barCodeContent"));
        // A manifest address is handed on without the manuallyAdd marker.
        assertNull(add.getStringExtra("manuallyAdd"));
    }

    @Test
    public void aScannedCodeGoesToMainActivityOnce() {
        // A camera is declared to the package manager before the scan screen is built.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // As a page's scan(cb) starts it.
        Intent intent = new Intent(app, BarCodeScanActivity.class).putExtra("promote", "onScanned");
        BarCodeScanActivity scan = Robolectric.buildActivity(BarCodeScanActivity.class, intent).setup().get();
        String code = VersionConfiguration.HOST + "main/manifests/todo.json";
        // The same code is read twice, as consecutive frames would report it; only one
        // MainActivity may start, so the second lookup must return null.
        scan.onQRCodeRead(code, new PointF[0]);
        scan.onQRCodeRead(code, new PointF[0]);
        Intent main = shadowOf(scan).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(code, main.getStringExtra("barCodeContent"));
        // The caller's promote extra is passed on unchanged.
        assertEquals("onScanned", main.getStringExtra("promote"));
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    private List<String> listenForPictures() {
        final List<String> answers = new ArrayList<>();
        // Collects the uri extra of every picture-picker broadcast; registered as not exported, so
        // only broadcasts from inside the app arrive.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent.getStringExtra("uri"));
            }
        }, new IntentFilter("com.lantevia.android.webflow.image.picker"), Context.RECEIVER_NOT_EXPORTED);
        return answers;
    }

    @Test
    public void aPhotoForACloudTaskActionIsAnsweredByBroadcast() throws IOException {
        List<String> answers = listenForPictures();
        // As the cloud task's image picker action starts it.
        Intent intent = new Intent(app, TakePictureActivity.class).putExtra("requestCode", TakePictureActivity.WEB_FLOW_REQUEST_CODE)
                .putExtra("className", Activity.class.getName());
        TakePictureActivity take = Robolectric.buildActivity(TakePictureActivity.class, intent).setup().get();
        // The camera intent is the screen's first request for a result; its EXTRA_OUTPUT Uri says
        // where the shot must be written.
        ShadowActivity.IntentForResult camera = shadowOf(take).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes its shot where it was asked to.
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[]{1, 2, 3});
        }
        // RESULT_OK comes with no data intent, so the answer relies on the file already written;
        // it is expected to be a MediaStore images content URI.
        shadowOf(take).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        assertTrue(take.isFinishing());
    }

    @Test
    public void aPickedPictureIsAnsweredByBroadcastAndACancelledPickWithError() {
        List<String> answers = listenForPictures();
        // Here the request code is not the web flow one, yet the answer still comes by broadcast.
        Intent intent = new Intent(app, PickPictureActivity.class).putExtra("requestCode", 1)
                .putExtra("className", Activity.class.getName());
        PickPictureActivity pick = Robolectric.buildActivity(PickPictureActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult gallery = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri chosen = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(pick).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(chosen));

        // A second pick screen is cancelled, which is expected to broadcast the word error.
        pick = Robolectric.buildActivity(PickPictureActivity.class, intent).setup().get();
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Broadcasts are delivered on the main looper, so both answers appear only after it runs;
        // they arrive in result order, the chosen URI first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers.size());
        assertEquals(chosen.toString(), answers.get(0));
        assertEquals("error", answers.get(1));
    }

    @Test
    public void aDebugListAppOpensInTheDebugWindowAndAShakeStartsTheInspector() {
        // One app is stored for the debug list to show.
        DBService.getInstance(app).insertApp(new MineApp("todo", "Todo List", VersionConfiguration.HOST + "main/icons/lime.png",
                VersionConfiguration.HOST + "main/site/todo", "Eva Marsh", "", "web"));
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // An accelerometer is registered so the debug window has a sensor to listen to for shakes.
        shadowOf(sensors).addSensor(accelerometer);

        // As the developer items screen starts it.
        Intent intent = new Intent(app, DebugAppListActivity.class).putExtra("DebugId", "d42");
        DebugAppListActivity list = Robolectric.buildActivity(DebugAppListActivity.class, intent).setup().get();
        // The list screen opens a dialog on start; it is dismissed before the list is used.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("DebugID: d42", ((TextView) list.findViewById(R.id.simple_toolbar_title_tv)).getText().toString());
        ListView apps = (ListView) list.findViewById(R.id.debug_listView);
        // populateItems lays out the rows, so performItemClick has a child at position 0.
        shadowOf(apps).populateItems();
        shadowOf(apps).performItemClick(0);
        Intent debug = shadowOf(list).getNextStartedActivity();
        assertEquals(DebugXwalkViewActivity.class.getName(), debug.getComponent().getClassName());
        // The debug id is passed through to the debug window.
        assertEquals("d42", debug.getStringExtra("DebugId"));

        DebugXwalkViewActivity window = Robolectric.buildActivity(DebugXwalkViewActivity.class, debug).setup().get();
        WebView page = findWebView(window.getWindow().getDecorView());
        assertEquals(VersionConfiguration.HOST + "main/site/todo", shadowOf(page).getLastLoadedUrl());
        // Building the debug window is expected to have switched web view debugging on.
        assertTrue(CloudBoxWebViewConfig.canDebugging);
        // A strong reading on the y axis counts as a shake; the window is expected to answer by
        // running the inspector start script in the page.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0f, 20f, 0f}).setTimestamp(1L).build());
        assertEquals(JavaScriptInterface.JsCodeOfStartInspector, shadowOf(page).getLastEvaluatedJavascript());
    }
}
