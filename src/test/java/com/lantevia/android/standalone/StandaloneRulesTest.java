/*
 * Checks two rules the standalone mode relies on, under Robolectric with a fresh database and the
 * stub servers before each test. The first rule is how WebAppManager hands one of ten numbered
 * window activities to each app name. The second is how SchemeLauncherActivity reads an incoming
 * app link. windowFor drives the service directly and reads back the suffix of the window it
 * started. openLink first proves the manifest routes a VIEW link to SchemeLauncherActivity and
 * then builds it, and await polls a TextView until the expected text appears.
 */
package com.lantevia.android.standalone;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.TestSupport;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.schemaLaucher.SchemeLauncherActivity;
import com.lantevia.android.functions.standaloneMode.WebAppManager;
import com.lantevia.android.widget.customDialogs.CustomAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the standalone jobs rest on: which window WebAppManager gives an app, and how an app link is read
 * (a cloudg:// address and a manifest= link are manifests; an id= link is a store app; an unknown id is an error).
 */
@RunWith(RobolectricTestRunner.class)
public class StandaloneRulesTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.servers();
    }

    /**
     * Sends the start command a launcher would send, with the app name and a page address under
     * the stub host, and returns the text after the last underscore of the started class name, so
     * a started WebViewActivity_Three gives "Three". Each call takes exactly one started activity
     * off the shadow queue, so every command must start exactly one window or later calls read the
     * wrong one.
     */
    private static String windowFor(WebAppManager manager, String name) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WebAppManager.class)
                .putExtra(WebAppManager.EXTRAS_WEB_APP_NAME, name)
                .putExtra(WebAppManager.EXTRAS_WEB_APP_URL, VersionConfiguration.HOST + "main/site/" + name);
        // Flags 0 and start id 1 are passed on every call; the window choice depends only on the
        // extras and the service's own state.
        manager.onStartCommand(intent, 0, 1);
        String window = shadowOf(app).getNextStartedActivity().getComponent().getClassName();
        return window.substring(window.lastIndexOf('_') + 1);
    }

    @Test
    public void webAppManagerKeepsOneWindowPerAppAndHandsOutTheNextWhenAllTenAreHeld() {
        // One service instance serves every call, because the assignments being tested live in it:
        // "a" getting One back a second time depends on that.
        WebAppManager manager = Robolectric.buildService(WebAppManager.class).create().get();
        assertEquals("One", windowFor(manager, "a"));
        assertEquals("Two", windowFor(manager, "b"));
        assertEquals("One", windowFor(manager, "a"));
        // "b" still holds Two, so "c" skips it.
        assertEquals("Three", windowFor(manager, "c"));
        String last = null;
        // Three windows are taken (a, b, c), so these seven names take Four through Ten in turn,
        // leaving every window held.
        for (String name : new String[]{"d", "e", "f", "g", "h", "i", "j"}) {
            last = windowFor(manager, name);
        }
        assertEquals("Ten", last);
        // All ten are held: the turn goes round to One, then Two.
        assertEquals("One", windowFor(manager, "k"));
        assertEquals("Two", windowFor(manager, "l"));
    }

    /**
     * Resolving the intent through the package manager before building the activity makes the test
     * fail when the manifest's intent filter stops matching the link, not only when the activity
     * misreads it.
     */
    private static Activity openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(SchemeLauncherActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        return Robolectric.buildActivity(SchemeLauncherActivity.class, view).setup().get();
    }

    /**
     * The expected text also serves as the label waitUntil is given, so a timeout names what never
     * appeared.
     */
    private static void await(final Activity activity, final int viewId, final String text) {
        TestSupport.waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view is looked up again on every poll, so it must exist in the activity's
                // layout; contentEquals compares with the CharSequence as displayed, with no
                // toString.
                return text.contentEquals(((TextView) activity.findViewById(viewId)).getText());
            }
        });
    }

    @Test
    public void appLinksAreReadAsManifestsOrStoreIds() {
        String host = VersionConfiguration.HOST.substring("http://".length());
        await(openLink("cloudg://" + host + "main/manifests/todo.json"), R.id.name, "Todo List");
        // A manifest= link carries a full http address; this manifest is checked through its
        // author field rather than its name.
        await(openLink("cloudboxone://install-webapp?manifest=" + VersionConfiguration.HOST + "main/manifests/clock.webapp"),
                R.id.author, "Ben Hart");
        // An id= link is looked up in the store, so the name shown comes from the store's record
        // for app02.
        await(openLink("cloudboxone://install-webapp?id=app02"), R.id.name, "Word Grid");

        // A store id the store does not know ends in the error dialog.
        openLink("cloudboxone://install-webapp?id=no-such-app");
        TestSupport.waitUntil("the error dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The dialog must be both the app's CustomAlertDialog and still showing, so a
                // dialog shown and already closed does not count.
                return dialog instanceof CustomAlertDialog && dialog.isShowing();
            }
        });
    }
}
