/*
 * Opens an app through WebViewsTestSupport and checks that the running-app view holds that app. It
 * also checks that the page it made loaded the app's address with every name in BRIDGES
 * registered. The first test reads the system page's own shadow. The second writes the Crosswalk
 * setup flag into preferences before opening, then reads the WebView that is the Crosswalk view's
 * first child.
 */
package com.lantevia.android.webviews;

import android.content.Context;
import android.webkit.WebView;

import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.widget.cloudBoxWebView.CustomSysWebView;
import com.lantevia.android.widget.cloudBoxWebView.CustomXWalkView;
import com.lantevia.android.widget.cloudBoxWebView.WebViewDisplay;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;

import static com.lantevia.android.webviews.WebViewsTestSupport.app;
import static com.lantevia.android.webviews.WebViewsTestSupport.display;
import static com.lantevia.android.webviews.WebViewsTestSupport.open;
import static com.lantevia.android.webviews.WebViewsTestSupport.page;
import static com.lantevia.android.webviews.WebViewsTestSupport.shadowPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening an app shows it in the running-app view: a WebViewDisplay whose page is made by the factory (the system
 * WebView by default, the Crosswalk view once its setup is recorded), loads the app's address with JavaScript on
 * and gets every bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewsTestSupport.RecordingWebView.class)
public class OpenAppTest {

    /**
     * Every name a page must register, the same names BridgesTest fetches; both tests require each
     * one to be non-null.
     */
    private static final String[] BRIDGES = {"_Social_Sharing", "_Notification", "_SaveImage", "_Installer",
            "_Open_Window", "_AppInterface", "CocosRuntime", "_WebViewHandler", "_DataInteraction",
            "_FullScreenChange", "_VideoManager"};

    /**
     * Started once for the class so the app addresses under VersionConfiguration.HOST can be
     * loaded.
     */
    @BeforeClass
    public static void startServers() throws IOException {
        WebViewsTestSupport.host();
    }

    @Test
    public void openingAnAppShowsItsPageWithEveryBridgeInTheSystemWebView() {
        MineApp app = app("reader");
        MainActivity activity = open(app);

        WebViewDisplay display = display(activity);
        // The display is matched to the opened app by id, not by identity.
        assertEquals(app.getId(), display.getMineApp().getId());
        assertTrue(display.isShown());
        assertTrue(page(activity) instanceof CustomSysWebView);
        ShadowWebView shadow = shadowPage(activity);
        assertEquals(app.getUrl(), shadow.getLastLoadedUrl());
        assertTrue(((WebView) page(activity)).getSettings().getJavaScriptEnabled());
        for (String bridge : BRIDGES) {
            assertNotNull(bridge, shadow.getJavascriptInterface(bridge));
        }
    }

    @Test
    public void onceCrosswalkIsSetUpAnAppOpensInTheCrosswalkView() {
        // commit writes synchronously, so the flag is in place before open builds the page.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPreference", Context.MODE_PRIVATE).edit()
                .putBoolean("xwalk_initialize_complete", true).commit();
        MineApp app = app("crosswalk");
        MainActivity activity = open(app);

        CustomXWalkView page = (CustomXWalkView) page(activity);
        // The Crosswalk page's first child is a system WebView, so the same recording shadow reads
        // its last load and its bridges.
        ShadowWebView engine = shadowOf((WebView) page.getChildAt(0));
        assertEquals(app.getUrl(), engine.getLastLoadedUrl());
        for (String bridge : BRIDGES) {
            assertNotNull(bridge, engine.getJavascriptInterface(bridge));
        }
    }
}
