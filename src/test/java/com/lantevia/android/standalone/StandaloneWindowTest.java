/*
 * Follows a web app from its home-screen shortcut to its own window and then uses that window's
 * menu. The test makes the shortcut with Utils.addWebAppToScreen and takes the launch intent out
 * of the last broadcast. It runs that intent through the WebViewActivity trampoline, feeds the
 * service intent the trampoline started into WebAppManager, and builds the window activity the
 * service names. Each menu action is checked through the WebView's shadow (the last evaluated
 * JavaScript, the reload count) or through the latest dialog.
 */
package com.lantevia.android.standalone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantevia.android.JsCode.JavaScriptInterface;
import com.lantevia.android.R;
import com.lantevia.android.TestSupport;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.standaloneMode.WebAppManager;
import com.lantevia.android.functions.standaloneMode.WebViewActivity;
import com.lantevia.android.functions.standaloneMode.webViewActivities.WebViewActivity_One;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.customDialogs.CustomMenuOfStandAloneDialog;
import com.lantevia.android.widget.customDialogs.CustomShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web app's home-screen shortcut opens the app in its own window (through WebViewActivity and WebAppManager),
 * and the window's menu works: night mode on and off, refresh, share.
 */
@RunWith(RobolectricTestRunner.class)
public class StandaloneWindowTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.servers();
    }

    /**
     * Presses the menu key and idles the main looper, so work posted by the key handling has run
     * before the latest dialog is read; the cast fails if some other dialog was shown last.
     */
    private static CustomMenuOfStandAloneDialog openMenu(Activity window) {
        window.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        return (CustomMenuOfStandAloneDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theShortcutOpensTheAppInItsOwnWindowWithItsMenu() {
        Application app = RuntimeEnvironment.getApplication();
        String url = VersionConfiguration.HOST + "main/site/todo";
        Utils.addWebAppToScreen(new MineApp("todo", "Todo List", VersionConfiguration.HOST + "main/icons/lime.png", url,
                "Eva Marsh", "", "web"), app);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The shortcut is sent as a broadcast, so the last broadcast holds, under
        // EXTRA_SHORTCUT_INTENT, the intent a launcher would start.
        Intent launch = broadcasts.get(broadcasts.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

        // The launcher starts the shortcut: the trampoline hands the app to WebAppManager and closes.
        WebViewActivity trampoline = Robolectric.buildActivity(WebViewActivity.class, launch).setup().get();
        // The trampoline is expected to close at once instead of showing the app itself.
        assertTrue(trampoline.isFinishing());
        Intent command = shadowOf(app).getNextStartedService();
        Robolectric.buildService(WebAppManager.class, command).create().startCommand(0, 1);
        Intent windowIntent = shadowOf(app).getNextStartedActivity();
        // With a fresh database and a new service, the first app gets window One.
        assertEquals(WebViewActivity_One.class.getName(), windowIntent.getComponent().getClassName());

        Activity window = Robolectric.buildActivity(WebViewActivity_One.class, windowIntent).setup().get();
        WebView page = EntryScreensTest.findWebView(window.getWindow().getDecorView());
        // Proves the page address survived every hop: shortcut, trampoline, service, window.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The launch image shows the author the shortcut carried.
        assertEquals("Eva Marsh", ((TextView) window.findViewById(R.id.progressDialogTitleOfScreen)).getText().toString());

        // A new menu is opened for every action, and the night button both switches the mode on
        // and, pressed again, switches it off.
        openMenu(window).findViewById(R.id.bar_night).performClick();
        assertTrue(Utils.isNightMode(window));
        // Only the last evaluated script is readable, so each toggle must be checked before the
        // next one runs.
        assertEquals(JavaScriptInterface.JsCodeOfOpenNightMode, shadowOf(page).getLastEvaluatedJavascript());
        openMenu(window).findViewById(R.id.bar_night).performClick();
        assertFalse(Utils.isNightMode(window));
        assertEquals(JavaScriptInterface.JsCodeOfRemoveNightMode, shadowOf(page).getLastEvaluatedJavascript());

        openMenu(window).findViewById(R.id.bar_refresh).performClick();
        // Exactly one reload, so the refresh button reloads the page once and nothing earlier
        // reloaded it.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        openMenu(window).findViewById(R.id.bar_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomShareDialog);
    }
}
