/*
 * Drives the desktop's page overview with hand-built multi-touch events. A two-finger pinch puts
 * the WorkSpace into PINCH_MODE, and from there the tests rename a page through its title dialog
 * and reorder pages by long-press drags. Each change is checked in the views, in the database
 * through DBService, and after the desktop reloads from the database. The pinch and dispatch
 * helpers make every event of a gesture share one down time, so the events read as a single
 * gesture.
 */
package com.lantevia.android.main;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.functions.mainPage.views.MainActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.greendao.PageInfo;
import com.lantevia.android.widget.hammerDesktopEffect.WorkSpace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.lantevia.android.main.MainTestSupport.center;
import static com.lantevia.android.main.MainTestSupport.app;
import static com.lantevia.android.main.MainTestSupport.idle;
import static com.lantevia.android.main.MainTestSupport.longPressDrag;
import static com.lantevia.android.main.MainTestSupport.startMain;
import static com.lantevia.android.main.MainTestSupport.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Pinching the desktop shows the page overview, where a page is renamed or moved. */
@RunWith(RobolectricTestRunner.class)
public class OverviewTest {

    @Before
    public void setUp() throws Exception {
        MainTestSupport.reset();
    }

    /**
     * Pinches inward around c. The two fingers start at c±(120,150), which is 240×300 apart. Each
     * of five moves brings each finger 20 px closer in x and 25 px closer in y. After step 5 a
     * finger sits at c-(20,25), so they end 40×50 apart. The end points equal the last move, so
     * the lift adds no extra motion.
     */
    private static void pinch(MainActivity activity, int[] c) {
        long down = SystemClock.uptimeMillis();
        float[][] from = {{c[0] - 120, c[1] - 150}, {c[0] + 120, c[1] + 150}};
        dispatch(activity, down, MotionEvent.ACTION_DOWN, 1, from);
        // OR-ing index 1 into the pointer-index bits marks the second finger as the one going
        // down. Without it, the event would name pointer 0 again.
        dispatch(activity, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, from);
        for (int i = 1; i <= 5; i++) {
            // The 10 ms idles spread the moves over time, because each event's timestamp is read
            // fresh from SystemClock.
            idle(10);
            float[][] p = {{from[0][0] + i * 20, from[0][1] + i * 25}, {from[1][0] - i * 20, from[1][1] - i * 25}};
            dispatch(activity, down, MotionEvent.ACTION_MOVE, 2, p);
        }
        float[][] end = {{from[0][0] + 100, from[0][1] + 125}, {from[1][0] - 100, from[1][1] - 125}};
        dispatch(activity, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, end);
        dispatch(activity, down, MotionEvent.ACTION_UP, 1, end);
        // The 1000 ms idle lets queued work after the gesture finish before the caller checks the
        // mode.
        idle(1000);
    }

    /**
     * Builds one MotionEvent holding count pointers, where pointer i gets id i and the coordinates
     * points[i]. The points array must have at least count rows.
     */
    private static void dispatch(MainActivity activity, long down, int action, int count, float[][] points) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        // Every event reuses the gesture's down time, while the event time is now. The remaining
        // arguments are zero meta and button state, precision 1, and zero device, edge flags,
        // source and flags.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        activity.dispatchTouchEvent(event);
        // The event goes back to the pool straight after dispatch, so it must not be kept or
        // reused afterwards.
        event.recycle();
    }

    @Test
    public void pinchShowsTheOverviewWherePagesAreRenamed() throws Exception {
        MainActivity activity = startMain();
        WorkSpace workSpace = (WorkSpace) activity.findViewById(R.id.mWorkSpace);
        // Pinching at the centre of the WorkSpace is what switches it to PINCH_MODE, as the next
        // assertion checks.
        pinch(activity, center(workSpace));
        assertEquals(workSpace.PINCH_MODE, workSpace.mMode);

        // The title of the first page opens the naming dialog.
        TextView title = (TextView) ((android.view.ViewGroup) workSpace.getChildAt(0)).getChildAt(0).findViewById(R.id.edit_text_view);
        title.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.custom_edit_content_dialog_content)).setText("Daily");
        dialog.findViewById(R.id.custom_editable_dialog_confirm).performClick();
        // The rename is checked in the view here and in the first stored PageInfo just after, so
        // both must change on confirm.
        assertEquals("Daily", title.getText().toString());
        PageInfo first = DBService.getInstance(activity).getAllPageInfo().get(0);
        assertEquals("Daily", first.getPageTitle());

        // Back key leaves the overview.
        activity.onBackPressed();
        // The 1000 ms idle lets the exit from the overview finish before the mode is compared with
        // NORMAL_MODE.
        idle(1000);
        assertEquals(workSpace.NORMAL_MODE, workSpace.mMode);
    }

    @Test
    public void dragInTheOverviewMovesAPageAndTheOrderIsKept() throws Exception {
        MainActivity activity = startMain();
        WorkSpace workSpace = (WorkSpace) activity.findViewById(R.id.mWorkSpace);
        pinch(activity, center(workSpace));
        // Notes goes onto the blank last page, which makes it a second page; then that page goes before the first.
        longPressDrag(activity, center(tile(activity, "Notes")), center(workSpace.getChildAt(1)));
        // Dropping on the blank last page turns it into a real page, and the count of 3 shows that
        // a new blank page was added after it.
        assertEquals(3, workSpace.getChildCount());
        // Dragging child 1 onto child 0 moves Notes' new page ahead of the first page.
        longPressDrag(activity, center(workSpace.getChildAt(1)), center(workSpace.getChildAt(0)));
        MineApp notes = app(activity, "Notes");
        // A lower page_order_by means an earlier page, so Notes now has to come before Daily News.
        assertTrue(notes.getPage_order_by() < app(activity, "Daily News").getPage_order_by());
        // A PageInfo row must exist for the new page's order, otherwise a reload would have no
        // record of the page.
        assertNotNull(DBService.getInstance(activity).getPageInfoByOrderBy(notes.getPage_order_by()));
        // The desktop loaded again from the database starts with Notes' page.
        activity.refreshMineData();
        idle(500);
        assertEquals("Notes", workSpace.mAdapter.getItem(0, 0).getName());
        // Item (0,0) is Notes and item (1,0) is App Store, which shows that the moved page now
        // leads and the old first page comes second.
        assertEquals("App Store", workSpace.mAdapter.getItem(1, 0).getName());
    }
}
