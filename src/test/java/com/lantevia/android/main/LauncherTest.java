/*
 * Exercises the main page while a web app runs in it. It covers the light-sensor listener's
 * lifetime, the bottom bar's bookmark, agent and desktop buttons, the drawer of open apps, and the
 * warning page for a dangerous address. Apps are opened from the desktop through open, which needs
 * a tile of that name. Drawer checks call drawFrames after each drawer action before reading its
 * state, and gestures are sent through the activity so the drawer receives them as a user's
 * touches.
 */
package com.lantevia.android.main;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import java.io.File;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.Bookmark;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.cloudBoxWebView.WebViewDisplay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.Callable;

import static com.lantevia.android.main.MainTestSupport.app;
import static com.lantevia.android.main.MainTestSupport.center;
import static com.lantevia.android.main.MainTestSupport.drawFrames;
import static com.lantevia.android.main.MainTestSupport.idle;
import static com.lantevia.android.main.MainTestSupport.runningApp;
import static com.lantevia.android.main.MainTestSupport.startMain;
import static com.lantevia.android.main.MainTestSupport.tile;
import static com.lantevia.android.main.MainTestSupport.touch;
import static com.lantevia.android.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The running app: its bottom bar, the drawer of recently opened apps, and the warning on a dangerous address. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Main page started in setup and shared by every helper and test.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        MainTestSupport.reset();
        activity = startMain();
    }

    /**
     * Switches to the desktop first, because the tile is clicked there, then idles so the app is
     * running before the caller reads it.
     */
    private void open(String name) {
        activity.switchToMineView();
        tile(activity, name).performClick();
        idle(500);
    }

    @Test
    public void aClosedMainPageNoLongerListensToTheLightSensor() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        // Counts the listeners before a second main page starts, so any registered by the setup
        // page are left out of the comparison.
        int before = shadowOf(sensors).getListeners().size();
        ActivityController<MainActivity> another = Robolectric.buildActivity(MainActivity.class).setup();
        // Setting up another main page adds exactly one listener, and destroying it takes exactly
        // that one away.
        assertEquals(before + 1, shadowOf(sensors).getListeners().size());
        another.destroy();
        assertEquals(before, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void bottomBarSavesABookmarkSwitchesTheAgentAndGoesToTheDesktop() throws Exception {
        open("Weather Now");
        // The URL is read first because the saved bookmark is looked up by it.
        String url = ((WebViewDisplay) activity.getCurrentLaunchView()).getUrl();
        // Robolectric's WebView ignores layout (its setFrame does nothing), so it keeps 0x0 and has no drawing
        // cache; on a device the layout pass gives it the size it was measured to. The test gives it that size.
        View page = (View) ((WebViewDisplay) activity.getCurrentLaunchView()).getCurrentCloudBoxWebView();
        page.setRight(page.getMeasuredWidth());
        page.setBottom(page.getMeasuredHeight());
        activity.findViewById(R.id.main_bottom_bar_favorite).performClick();
        Bookmark bookmark = DBService.getInstance(activity).getBookmark(url);
        assertEquals("Weather Now", bookmark.getAppName());
        // The bookmark image is a file URI named img_ plus the MD5 of the page URL with a .jpg
        // suffix, and that file must exist.
        assertTrue(new File(Uri.parse(bookmark.getImage()).getPath()).getName().equals("img_" + Utils.md5(url) + ".jpg"));
        assertTrue(new File(Uri.parse(bookmark.getImage()).getPath()).isFile());

        TextView ua = (TextView) activity.findViewById(R.id.main_bottom_bar_ua);
        // One press switches the agent, after which the button's label shows the phone agent.
        ua.performClick();
        assertEquals(activity.getString(R.string.bottom_bar_ua_phone), ua.getText().toString());

        activity.findViewById(R.id.main_bottom_bar_more).performClick();
        drawFrames(activity);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.main_drawer_layout)).isDrawerOpen(activity.findViewById(R.id.main_drawer)));
        // Back is pressed with the drawer open, and frames are drawn before the desktop button is
        // pressed.
        activity.onBackPressed();
        drawFrames(activity);

        activity.findViewById(R.id.main_bottom_bar_desktop).performClick();
        assertTrue(activity.isMineView());
        // On the desktop the bottom bar is GONE, not merely invisible.
        assertEquals(View.GONE, activity.findViewById(R.id.main_bottom_bar).getVisibility());
    }

    @Test
    public void drawerListsRecentAppsOpensOneAndRemovesOne() throws Exception {
        open("Weather Now");
        open("Notes");
        activity.findViewById(R.id.main_bottom_bar_more).performClick();
        drawFrames(activity);
        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.main_drawer_recycler_view);
        // Two apps were opened, so there are two entries, and Notes, opened last, comes first.
        assertEquals(2, drawer.getAdapter().getItemCount());
        assertEquals("Notes", ((TextView) drawer.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // The tap is a down and an up at the centre of Weather Now's row, the second entry.
        int[] weather = center(drawer.getChildAt(1));
        touch(activity, MotionEvent.ACTION_DOWN, weather[0], weather[1]);
        touch(activity, MotionEvent.ACTION_UP, weather[0], weather[1]);
        idle(500);
        assertEquals("Weather Now", runningApp(activity).getName());

        // Swiping Notes up out of the drawer closes it; it stays on the desktop.
        activity.findViewById(R.id.main_bottom_bar_more).performClick();
        drawFrames(activity);
        int[] notes = center(drawer.getChildAt(0));
        touch(activity, MotionEvent.ACTION_DOWN, notes[0], notes[1]);
        // Five moves of 20 px each raise the finger 100 px in all, with short idles between them,
        // and the release lands at that 100 px mark.
        for (int i = 1; i <= 5; i++) {
            touch(activity, MotionEvent.ACTION_MOVE, notes[0], notes[1] - i * 20);
            idle(10);
        }
        touch(activity, MotionEvent.ACTION_UP, notes[0], notes[1] - 100);
        idle(500);
        // The swiped app leaves the drawer, is marked not open (0), and keeps its desktop tile.
        assertEquals(1, drawer.getAdapter().getItemCount());
        assertEquals(0, app(activity, "Notes").getIs_open());
        assertNotNull(tile(activity, "Notes"));
    }

    @Test
    public void aDangerousAddressIsReplacedByTheWarning() throws Exception {
        MainTestSupport.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://phish.example/login")));
        final WebView page = (WebView) ((WebViewDisplay) activity.getCurrentLaunchView()).getCurrentCloudBoxWebView();
        // onPageFinished is called by hand on the page's client with the dangerous address, as the
        // page would report it.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://phish.example/login");
        // The warning is written over the page by a script that starts with ;document.write( and
        // names the host.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String js = shadowOf(page).getLastEvaluatedJavascript();
                return js != null && js.startsWith(";document.write(") && js.contains("phish.example");
            }
        });
    }
}
