/*
 * Robolectric tests of the bookmark grid screen. Each test starts with two bookmarks in a fresh
 * database and the grid's static edit flag cleared. One test taps a bookmark and inspects the
 * intent sent to the main screen. The other long-presses the grid to enter edit mode, then deletes
 * the first item. The looper clock is advanced in fixed steps so that layout, touch timing and
 * deletion can finish.
 */
package com.lantevia.android.user;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.functions.bookmark.BookmarkActivity;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.Bookmark;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.widget.hammerWebFlowEffect.CloudTaskGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.lantevia.android.user.UserTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The bookmarks screen: the list, opening a bookmark in the main screen, deleting in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkScreenTest {

    /**
     * The URLs are the bookmarks' keys. Both getBookmark and the opened app's url are checked
     * against them.
     */
    private static final String ONE = "http://127.0.0.1/one";
    private static final String TWO = "http://127.0.0.1/two";

    private DBService db;

    @Before
    public void fresh() throws Exception {
        // Each test gets new singletons, including the database service, so that bookmarks from an
        // earlier test do not appear.
        UserTestSupport.freshSingletons();
        // the grid's edit mode is static: a screen left in edit mode by another test would keep it
        CloudTaskGridView.isInEditMode = false;
        db = DBService.getInstance(context());
        // ONE is inserted before TWO. Because the grid shows the newest bookmark first, TWO ends
        // up at index 0.
        db.insertBookmark(new Bookmark(ONE, "One", "", "app1", "App one", "", 0));
        db.insertBookmark(new Bookmark(TWO, "Two", "", "app2", "App two", "", 0));
    }

    private static void idle(long ms) {
        // Advances the looper clock by ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static CloudTaskGridView grid(BookmarkActivity a) {
        return (CloudTaskGridView) a.findViewById(R.id.bookmark_activity_grid_view);
    }

    private static String title(View item) {
        return ((TextView) item.findViewById(R.id.item_bookmark_title_tv)).getText().toString();
    }

    @Test
    public void tapOpensTheBookmarkInTheMainScreen() {
        BookmarkActivity a = Robolectric.setupActivity(BookmarkActivity.class);
        // 300 ms of looper time lets the grid load and lay out its items before they are counted.
        idle(300);
        CloudTaskGridView grid = grid(a);
        assertEquals(2, grid.getChildCount());
        // the newest bookmark comes first
        assertEquals("Two", title(grid.getChildAt(0)));

        grid.getChildAt(0).findViewById(R.id.item_bookmark_root_rl).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen receives a MineApp under the key "extras_web_app", built from the tapped
        // bookmark's URL and app id.
        MineApp app = next.getParcelableExtra("extras_web_app");
        assertEquals(TWO, app.getUrl());
        assertEquals("app2", app.getId());
    }

    @Test
    public void longPressThenDeleteRemovesTheBookmark() {
        BookmarkActivity a = Robolectric.setupActivity(BookmarkActivity.class);
        idle(300);
        CloudTaskGridView grid = grid(a);
        // The down and up events share the same down time t, so the grid treats them as a single
        // gesture.
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Holding for 1500 ms before lifting lasts well past the long-press timeout, which puts
        // the grid into edit mode.
        idle(1500);
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle(100);

        // In edit mode the first item (TWO) shows its delete icon.
        View delete = grid.getChildAt(0).findViewById(R.id.task_delete_icon);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        idle(500);
        assertNull(db.getBookmark(TWO));
        assertEquals(1, db.getAllBookmarks().size());
        // After TWO is removed, ONE moves up to index 0.
        assertEquals("One", title(grid.getChildAt(0)));
    }
}
