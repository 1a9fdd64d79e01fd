/*
 * Shared helpers for the web-view tests: they start the stub servers, build a MineApp for a name
 * and open MainActivity on it through a new intent. They then reach the display, page, page shadow
 * and bridges through getCurrentLaunchView. RecordingWebView replaces the system WebView's shadow
 * and logs every evaluated script in one static list that the tests clear themselves. idle runs
 * posted main-thread work, await also waits on other threads, and latestDialog with click answers
 * dialogs.
 */
package com.lantevia.android.webviews;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.stubserver.StubServers;
import com.lantevia.android.widget.cloudBoxWebView.CloudBoxWebView;
import com.lantevia.android.widget.cloudBoxWebView.WebViewDisplay;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens a web app the way the app does (MainActivity with extra "extras_web_app"), reaches the page's bridges,
 * and waits for answers that come on other threads.
 */
class WebViewsTestSupport {

    /** Every script run in any system WebView, in order (the framework shadow keeps only the last). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static and shared across WebViews and tests; BridgesTest clears it before each test.
         */
        static final List<String> scripts = new ArrayList<String>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
            scripts.add(script);
            // Calling through keeps the framework shadow's own record of the last script and its
            // callback.
            super.evaluateJavascript(script, resultCallback);
        }
    }

    static String host() throws IOException {
        return StubServers.start();
    }

    /**
     * Each name gives its own address through the query, e.g. app("reader") points at HOST +
     * webviews/app.html?name=reader; the page, icon and other fields are the same for every name.
     */
    static MineApp app(String name) {
        String url = VersionConfiguration.HOST + "webviews/app.html?name=" + name;
        return new MineApp(url, name, VersionConfiguration.HOST + "webviews/picture.png", url, "Lantevia", "", "web");
    }

    /** The main page, running, then asked to open the app (as another screen or a page's bridge asks it). */
    static ActivityController<MainActivity> openController(MineApp app) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        // setup takes the activity through create, start and resume; idling lets its posted work
        // finish before the app is delivered.
        idle();
        // The app arrives through newIntent on the running activity, and the second idle lets the
        // display be built.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("extras_web_app", app));
        idle();
        return controller;
    }

    static MainActivity open(MineApp app) {
        return openController(app).get();
    }

    static WebViewDisplay display(MainActivity activity) {
        return (WebViewDisplay) activity.getCurrentLaunchView();
    }

    static CloudBoxWebView page(MainActivity activity) {
        return display(activity).getCurrentCloudBoxWebView();
    }

    /**
     * Works only when the page is itself a WebView, as the system page is; a Crosswalk page is
     * read through its first child instead.
     */
    static ShadowWebView shadowPage(MainActivity activity) {
        return shadowOf((WebView) page(activity));
    }

    /**
     * Null when no bridge has that name; callers cast the result to the bridge's class.
     */
    static Object bridge(MainActivity activity, String name) {
        return shadowPage(activity).getJavascriptInterface(name);
    }

    static void idle() {
        // Runs only tasks already due; delayed ones need await, which also advances the looper
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    static boolean await(Condition condition) throws InterruptedException {
        // Each round advances the looper clock 20 ms, checks, then sleeps 20 ms of real time so
        // other threads progress; after 250 rounds, 5 s of each, it gives false.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    static Dialog latestDialog() {
        // It stays the same object while no new dialog is shown, which BridgesTest uses to show
        // that no second dialog appeared.
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) {
        // Throws NullPointerException when the dialog has no view with that id; the idle lets the
        // click's posted effects run.
        dialog.findViewById(id).performClick();
        idle();
    }

    /** The first TextView under root whose text contains the given text, or null. */
    static TextView findText(View root, String text) {
        // Searches depth-first in child order and matches on contains, so "unread" finds "Two
        // unread letters"; hidden views are searched too.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
