/*
 * Drives MainActivity's desktop as a user would. It taps tiles found by content description, and
 * uses long-press drags that put the workspace into edit mode before moving, deleting or dropping
 * a tile. Every test starts from MainTestSupport.reset and startMain, so the desktop holds the
 * first-run apps. Results are checked in three places: the database (order_by values, deleted
 * rows), the views (tile positions, badges, the Done button) and the intents and broadcasts
 * Robolectric recorded instead of delivering.
 */
package com.lantevia.android.main;

import android.content.Intent;
import android.view.View;

import com.lantevia.android.R;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.functions.webAppStoreMain.views.WebAppStoreActivity;
import com.lantevia.android.greendao.MineApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.lantevia.android.main.MainTestSupport.app;
import static com.lantevia.android.main.MainTestSupport.center;
import static com.lantevia.android.main.MainTestSupport.idle;
import static com.lantevia.android.main.MainTestSupport.longPressDrag;
import static com.lantevia.android.main.MainTestSupport.runningApp;
import static com.lantevia.android.main.MainTestSupport.runningUrl;
import static com.lantevia.android.main.MainTestSupport.startMain;
import static com.lantevia.android.main.MainTestSupport.tile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The desktop: open an app or the store, and in edit mode reorder, delete and send an app to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class DesktopTest {

    @Before
    public void setUp() throws Exception {
        MainTestSupport.reset();
    }

    @Test
    public void tapOpensTheAppInTheLauncherAndTheStoreTileOpensTheStore() throws Exception {
        MainActivity activity = startMain();
        tile(activity, "Weather Now").performClick();
        // Launching posts work to the main looper, so 500 ms of idling lets the launch view and
        // bottom bar appear before the checks.
        idle(500);
        assertEquals("Weather Now", runningApp(activity).getName());
        assertTrue(runningUrl(activity).endsWith("/main/site/pre02"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_bottom_bar).getVisibility());

        // Returns to the desktop, where the store tile is reachable.
        activity.switchToMineView();
        tile(activity, "App Store").performClick();
        // The store is a separate activity, which Robolectric records as the next started intent
        // instead of starting it.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebAppStoreActivity.class.getName(), store.getComponent().getClassName());
    }

    @Test
    public void dragReordersAndTheOrderIsKept() throws Exception {
        MainActivity activity = startMain();
        // Desktop order: App Store, Daily News, Weather Now, Notes. Notes goes before Daily News.
        int[] newsSlot = center(tile(activity, "Daily News"));
        int[] weatherSlot = center(tile(activity, "Weather Now"));
        longPressDrag(activity, center(tile(activity, "Notes")), newsSlot);
        MineApp notes = app(activity, "Notes");
        MineApp news = app(activity, "Daily News");
        // Notes must now sort after App Store and before Daily News, so its order_by was rewritten
        // to a value between its new neighbours'.
        assertTrue(notes.getOrder_by() < news.getOrder_by());
        assertTrue(notes.getOrder_by() > app(activity, "App Store").getOrder_by());
        // Each tile is drawn at the slot the model holds it in.
        assertArrayEquals(newsSlot, center(tile(activity, "Notes")));
        // Daily News shifted one slot along, into the place Weather Now held before the drag.
        assertArrayEquals(weatherSlot, center(tile(activity, "Daily News")));
        // Edit mode shows the Done button; it ends editing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_complete_tv).getVisibility());
        activity.findViewById(R.id.edit_complete_tv).performClick();
        idle(500);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.edit_complete_tv).getVisibility());
    }

    @Test
    public void editModeDeletesAnApp() throws Exception {
        MainActivity activity = startMain();
        int[] news = center(tile(activity, "Daily News"));
        // Dragging onto the starting point is just a long press, which enters edit mode without
        // moving any tile.
        longPressDrag(activity, news, news);
        View badge = tile(activity, "Daily News").findViewById(R.id.delete_icon);
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.performClick();
        // A full second lets the delete and its view updates finish before the database and
        // workspace are checked.
        idle(1000);
        assertNull(app(activity, "Daily News"));
        // The app is gone from the database and its tile from the workspace view tree.
        assertNull(tile(activity, "Daily News"));
        // The store tile can't be deleted.
        assertEquals(View.GONE, tile(activity, "App Store").findViewById(R.id.delete_icon).getVisibility());
    }

    @Test
    public void dropOnTheCornerMakesAHomeScreenShortcut() throws Exception {
        MainActivity activity = startMain();
        View workSpace = activity.findViewById(R.id.mDragLayer);
        // Starting from the workspace centre, adding half the width and height less 5 px gives a
        // point 5 px inside its lower right corner.
        int[] corner = center(workSpace);
        corner[0] += workSpace.getWidth() / 2 - 5;
        corner[1] += workSpace.getHeight() / 2 - 5;
        longPressDrag(activity, center(tile(activity, "Daily News")), corner);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast matters, so earlier broadcasts sent during start-up don't affect
        // the check.
        Intent shortcut = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Daily News", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // Besides the broadcast, the activity starts a HOME category intent, which takes the user
        // to the home screen.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
