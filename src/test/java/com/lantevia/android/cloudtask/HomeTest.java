/*
 * Drives the cloud-task screen through its two pager pages. On the store page a flow is installed
 * from a detail dialog; on my flows page saved flows are started, dragged to a new order, deleted
 * in edit mode and a new one is opened. Results are checked both in the database, through flows
 * sorted by their order_by value, and in the grid's cells, which always end with an "add" cell
 * after the flows.
 */
package com.lantevia.android.cloudtask;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.adapter.CloudTaskPagerAdapter;
import com.lantevia.android.functions.cloudTask.cloudTaskStore.viewsImpl.CloudTaskActivity;
import com.lantevia.android.functions.cloudTask.cloudTaskStore.viewsImpl.CloudTaskStoreView;
import com.lantevia.android.functions.cloudTask.webFlowStudio.viewsImpl.WebFlowActivity;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.WebFlow;
import com.lantevia.android.widget.hammerWebFlowEffect.CloudTaskGridView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.lantevia.android.cloudtask.CloudTaskTestSupport.app;
import static com.lantevia.android.cloudtask.CloudTaskTestSupport.idle;
import static com.lantevia.android.cloudtask.CloudTaskTestSupport.saveFlow;
import static com.lantevia.android.cloudtask.CloudTaskTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud-task home: the store page, installing from it, the store / mine menu, and my flows. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void fresh() throws Exception {
        CloudTaskTestSupport.fresh();
    }

    /**
     * Depth-first, in child order; the first TextView whose whole text equals the string is
     * returned, or null.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Copies the list before sorting so the DAO's own list is left alone. Flows are sorted by
     * order_by ascending and named from the "name" key of their JSON.
     */
    private static List<String> namesByOrder() throws Exception {
        List<WebFlow> flows = new ArrayList<>(DBService.getInstance(app()).getAllWebFlows());
        Collections.sort(flows, (x, y) -> Double.compare(x.getOrder_by(), y.getOrder_by()));
        List<String> names = new ArrayList<>();
        for (WebFlow f : flows) names.add(new JSONObject(f.getJsonString()).getString("name"));
        return names;
    }

    /**
     * Works only for flow cells; the trailing "add" cell is assumed to lack this TextView and
     * would throw.
     */
    private static String cellName(CloudTaskGridView grid, int i) {
        return ((TextView) grid.getChildAt(i).findViewById(R.id.item_cloud_task_mine_name_tv)).getText().toString();
    }

    @Test
    public void installFromTheStoreShowsUnderMineAndTheMenuSwitchesPages() throws Exception {
        // setupActivity runs create, start and resume, which starts the store load.
        final CloudTaskActivity a = Robolectric.setupActivity(CloudTaskActivity.class);
        ViewPager pager = (ViewPager) a.findViewById(R.id.cloud_task_view_pager);
        // The store page is taken from the pager's adapter rather than found by id.
        final CloudTaskStoreView store = ((CloudTaskPagerAdapter) pager.getAdapter()).getCloudTaskStoreView();
        // The grid adapter exists only once the store data has arrived from the stub server.
        waitUntil("store loaded", () -> store.getStoreGridViewAdapter() != null);
        // Five store entries and two carousel items reflect the stub server's store data.
        assertEquals(5, store.getStoreGridViewAdapter().getCount());
        // the carousel holds the featured (topic 1) flows
        assertEquals(2, store.getViewPagerItems().size());

        ((View) findText(store, "大声说").getParent()).performClick();
        // Clicking the name's parent cell opens the detail dialog; its add button installs the
        // flow.
        ShadowDialog.getLatestDialog().findViewById(R.id.cloud_task_store_dialog_add_btn).performClick();
        // 100 ms of looper time lets the insert and the page refresh run.
        idle(100);
        assertEquals("[大声说]", namesByOrder().toString());
        WebFlow added = DBService.getInstance(app()).getAllWebFlows().get(0);
        // The installed flow has the 3 actions the store entry lists.
        assertEquals(3, new JSONObject(added.getJsonString()).getJSONArray("actions").length());

        // the menu under the title switches to my flows, where the new flow waits before the "add" cell
        a.findViewById(R.id.cloud_task_tool_bar_title_ll).performClick();
        // The title click shows the store / mine menu as a popup window, which the shadow
        // application records.
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // Choosing my flows moves the pager to page 1; the 500 ms idle lets the page change and
        // title update finish.
        menu.getContentView().findViewById(R.id.cloud_task_mine_task_rippleView).performClick();
        idle(500);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("My tasks", ((TextView) a.findViewById(R.id.cloud_task_tool_bar_title_tv)).getText().toString());
        CloudTaskGridView grid = (CloudTaskGridView) a.findViewById(R.id.cloud_task_mine_grid_view);
        // Two children: the new flow and the trailing "add" cell.
        assertEquals(2, grid.getChildCount());
        assertEquals("大声说", cellName(grid, 0));
    }

    @Test
    public void myFlowsStartReorderAndDelete() throws Exception {
        // The flows are saved before the activity is created, so the grid shows them from the
        // start, in saving order A, B, C.
        WebFlow first = saveFlow("A", 11, 19);
        WebFlow second = saveFlow("B", 11, 1001, 19);
        saveFlow("C", 13, 1013, 19);
        CloudTaskActivity a = Robolectric.setupActivity(CloudTaskActivity.class);
        idle(300);
        CloudTaskGridView grid = (CloudTaskGridView) a.findViewById(R.id.cloud_task_mine_grid_view);
        // Three flows plus the "add" cell gives 4 cells.
        assertEquals(4, grid.getChildCount());

        // start: the studio opens on that flow and runs it
        grid.getChildAt(1).findViewById(R.id.item_cloud_task_mine_start_ll).performClick();
        // The studio intent carries the flow's id as "taskId" and the start string as "status",
        // the same extras RunTest.run uses.
        Intent studio = shadowOf(a).getNextStartedActivity();
        assertEquals(WebFlowActivity.class.getName(), studio.getComponent().getClassName());
        assertEquals(second.getWebFlowId(), studio.getStringExtra("taskId"));
        assertEquals(a.getString(R.string.web_flow_start), studio.getStringExtra("status"));

        // long press A and drop it on the last flow's cell
        long t = SystemClock.uptimeMillis();
        // Points 5 px inside the top-left corner of cells 0 and 2 so each touch lands within its
        // cell.
        float x0 = grid.getXByPosition(0) + 5, y0 = grid.getYByPosition(0) + 5;
        float x2 = grid.getXByPosition(2) + 5, y2 = grid.getYByPosition(2) + 5;
        // The press goes down on A and is held for 700 ms of looper time before any move, so the
        // grid sees a held press rather than a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        idle(700);
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x2, y2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x2, y2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
        idle(300);
        // Moving A from position 0 to position 2 turns A, B, C into B, C, A, both in order_by and
        // in the cells.
        assertEquals("[B, C, A]", namesByOrder().toString());
        assertEquals("A", cellName(grid, 2));

        // in edit mode the "add" cell hides and each flow has a delete badge
        assertEquals(View.INVISIBLE, grid.getChildAt(3).getVisibility());
        // After the drop, cell 2 holds A, so its delete badge removes flow A.
        grid.getChildAt(2).findViewById(R.id.task_delete_icon).performClick();
        idle(300);
        // first is A, so its row must be gone.
        assertNull(DBService.getInstance(app()).getWebFlowById(first.getWebFlowId()));
        // Two flows plus the "add" cell gives 3 cells.
        assertEquals(3, grid.getChildCount());

        // "done" leaves edit mode: the "add" cell is back and opens a new flow in the studio
        a.findViewById(R.id.cloud_task_edit_check_ll).performClick();
        idle(100);
        // With two flows left, the "add" cell is back at index 2.
        assertEquals(View.VISIBLE, grid.getChildAt(2).getVisibility());
        grid.getChildAt(2).performClick();
        // A taskId of "-1" is what the studio receives for a new flow.
        assertEquals("-1", shadowOf(a).getNextStartedActivity().getStringExtra("taskId"));
    }
}
